/*
 * Wraps five chat, story and room calls of an SMS API behind one shared dispatcher, which enqueues
 * each Retrofit call and hands the raw response bytes to an onComlpetedListener. The dispatcher
 * parses the bytes only to read status and code. A 401 refreshes the token and replays a clone of
 * the same call once. Every outcome arrives through the single onComplete method, and null there
 * means no body could be obtained.
 */
package kr.co.dalvatix.webnovel.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.SmsInterface;
import kr.co.dalvatix.webnovel.data.APIResultData;
import kr.co.dalvatix.webnovel.util.Util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SmsClass {

    private Context mContext;
    private Context mAppContext;
    private Activity mActivity;
    private SmsInterface mInterface;

    public SmsClass() {
    }

    /**
     * context must not be null. The service built from its application context serves every call
     * made by this instance.
     */
    public SmsClass(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        mAppContext = mContext.getApplicationContext();
        mInterface = (new Retrofit.Builder())
                .baseUrl(Util.getSmsApi(mAppContext))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Util.getHeader(mAppContext))
                .build().create(SmsInterface.class);
    }

    /**
     * sendChat, sendChatList and sendSetChat add the current member number from Util.getMB_NO as
     * their last argument. sendStory and sendRoom send only what the caller gives.
     */
    public void sendChat(String ho, String msg, String mb_no, onComlpetedListener listener) {
        setOnListener(mInterface.setChat(ho, msg, mb_no, Util.getMB_NO(mContext)), listener);
    }

    public void sendStory(String mb_no, onComlpetedListener listener) {
        setOnListener(mInterface.getStory(mb_no), listener);
    }

    public void sendChatList(String mb_no, String page, onComlpetedListener listener) {
        // A null or empty page is sent as "1", so callers may omit it for the first page.
        if (TextUtils.isEmpty(page)) {
            page = "1";
        }
        setOnListener(mInterface.getChatList(mb_no, page, Util.getMB_NO(mContext)), listener);
    }

    public void sendSetChat(String mb_no, String chk, onComlpetedListener listener) {
        setOnListener(mInterface.getSetChat(mb_no, chk, Util.getMB_NO(mContext)), listener);
    }

    public void sendRoom(onComlpetedListener listener) {
        setOnListener(mInterface.getRoomList(), listener);
    }


    private void setOnListener(Call<ResponseBody> call, onComlpetedListener mListener) {
        setOnListener(call, mListener, false);
    }

    /**
     * A Retrofit Call can be enqueued only once, which is why the replay below uses call.clone()
     * rather than the same object. retried is true only for that replay.
     */
    private void setOnListener(Call<ResponseBody> call, final onComlpetedListener mListener, final boolean retried) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    byte[] bytes = null;
                    try {
                        // A read error is reported to the listener as null.
                        bytes = response.body().bytes();
                    } catch (Exception e) {
                        // mListener may be null. Every path checks it, so a null listener simply
                        // drops the result.
                        if (mListener != null) {
                            mListener.onComplete(null);
                        }
                        return;
                    }
                    // The bytes are decoded with the platform default charset only to read status
                    // and code. The listener still receives the original bytes.
                    APIResultData data = new APIResultData(new String(bytes));
                    if (data.isStatus()) {
                        if (mListener != null) {
                            mListener.onComplete(bytes);
                        }
                    } else if (!retried && !data.isStatus() && data.getCode().equals("401")) {
                        // Auth token expired: refresh it and replay the original call once
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // A clone of the call is replayed, so every request, sendChat and
                                // sendStory included, is sent again with all of its arguments.
                                setOnListener(call.clone(), mListener, true);
                            }

                            @Override
                            public void onFailure(int i, onAuthTokenCompletedListener completedListener) {
                                // After five failed refresh attempts the listener receives null,
                                // the same value it gets for a transport error.
                                if (i < 5) {
                                    Util.postAuthToken(mContext, i, completedListener);
                                } else if (mListener != null) {
                                    mListener.onComplete(null);
                                }
                            }
                        });
                    } else {
                        // Any other error, or a 401 on the replay, still arrives through onComplete
                        // with the raw body, so listeners have to check the status themselves.
                        if (mListener != null) {
                            mListener.onComplete(bytes);
                        }
                    }

                } else {
                    // A non-2xx response is reported as null, and its body is not read.
                    if (mListener != null) {
                        mListener.onComplete(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mListener != null) {
                    mListener.onComplete(null);
                }
            }
        });
    }

    public interface onComlpetedListener {
        void onComplete(byte[] result);
    }

}
