// Stand-in for the IGAWorks Adpopcorn SDK (not served): posts the SDK's JSON requests over HTTP on a worker thread and answers on the main thread; the package check is answered from this device.
package com.igaworks.adpopcorn.sdk.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.adpopcorn.cores.model.ApiResponse;
import com.igaworks.adpopcorn.sdk.AdpopcornSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiRequester {
    private static final String TAG = "ApiRequester";
    /** Request type of the campaign list, as the offer wall routes it. */
    private static final int REQUEST_CAMPAIGN_LIST = 6;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public interface ResponseListener {
        void onNetResponseListener(int requestType, ApiResponse response);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiRequester(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** POSTs params as JSON to url; the listener gets requestType and the answer. */
    public void postRequest(final int requestType, final String url, final JSONObject params, final ResponseListener listener) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(requestType, post(url, params), listener);
            }
        });
    }

    public void request(int requestType, String url, JSONObject params, ResponseListener listener) {
        postRequest(requestType, url, params, listener);
    }

    /** Asks for one page of the campaign list with the user's parameters. */
    public void requestCampaignList(int page, JSONObject userParameter, ResponseListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("user_parameter", userParameter != null ? userParameter : new JSONObject());
        } catch (JSONException ignored) {
            // values are never null here
        }
        String url = AdpopcornSdk.useStagingServer
                ? "https://api-staging.offerwall.example/ap/v1/sdk/media/campaignlist"
                : "https://api.offerwall.example/ap/v1/sdk/media/campaignlist";
        postRequest(REQUEST_CAMPAIGN_LIST, url, params, listener);
    }

    /** Whether packageName is installed here; succeeded means installed. */
    public void requestPackageCheck(final int requestType, final String packageName, String extra, final ResponseListener listener) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            installed = false;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("Result", installed);
            body.put("PackageName", packageName);
        } catch (JSONException ignored) {
            // values are never null here
        }
        deliver(requestType, new ApiResponse(body.toString(), installed, false), listener);
    }

    private void deliver(final int requestType, final ApiResponse response, final ResponseListener listener) {
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNetResponseListener(requestType, response);
            }
        });
    }

    private static ApiResponse post(String url, JSONObject params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = (params != null ? params.toString() : "{}").getBytes(StandardCharsets.UTF_8);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = "";
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) buf.write(chunk, 0, n);
                in.close();
                text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
            boolean ok = status >= 200 && status < 300;
            return new ApiResponse(text, ok, !ok);
        } catch (Exception e) {
            Log.w(TAG, "request to " + url + " failed: " + e);
            return new ApiResponse("", false, true);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
