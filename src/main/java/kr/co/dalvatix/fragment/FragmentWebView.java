/*
 * Shows web pages from the app's base web URL inside a WebView and turns some of the navigations
 * into native screens. It also gives page scripts a bridge named "android" and runs a
 * profile-photo pick, crop and upload flow. newInstance keeps the link in the arguments, and
 * onActivityCreated sets up the WebView, turns the link into a path and loads it. mPageUrl records
 * the current page; the page callbacks and loadUrl write it, and the bridge methods check it
 * before they act. The photo flow runs in this order: showImageChoice, then camera or album, then
 * onActivityResult, then callCropActivity, then postMyInfoUplode.
 */
package kr.co.dalvatix.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshDrawerEvents;
import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.MainInterface;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.activity.AuthOverseasActivity;
import kr.co.dalvatix.webnovel.activity.FreeChargeActivity;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubCategoryActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ZoneMainActivity;
import kr.co.dalvatix.webnovel.data.SectionListData;
import kr.co.dalvatix.webnovel.data.UploadMyInfo;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.KeyboardHeightObserver;
import kr.co.dalvatix.webnovel.util.KeyboardHeightProvider;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.Util;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements KeyboardHeightObserver so that the vEmpty spacer can take the soft keyboard's height
 * while the fragment is resumed.
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class FragmentWebView extends Fragment implements KeyboardHeightObserver {
	private WebView mWebView;
	private NativeBaseActivity mActivity;
	private ProgressBar mWebLoadingBar = null;
	private Context mContext;
	// Tied to the looper of the thread that constructs the fragment; the bridge methods post their
	// UI work through it.
	private final Handler handler = new Handler();
	private KeyboardHeightProvider keyboardHeightProvider;
	private View rootView, vEmpty;
	private LinearLayout llLoading, llError;
	// Error callbacks set this flag and onPageStarted clears it, so onPageFinished shows the error
	// layout only for a failure seen during the current load.
	private boolean isError;
	// Volatile because WebView calls the bridge methods on its own thread, while page callbacks
	// and loadUrl write this field on the UI thread.
	private volatile String mPageUrl;
	// One file name serves the camera output, the album copy and the crop result, so each step
	// overwrites the last one.
	public static final String TEMP_THUMB_IMAGE = "thumb.jpg";

	// Stores the URL under "link", which onActivityCreated reads back; the URL is not loaded until
	// then.
	public static FragmentWebView newInstance(String url) {
		FragmentWebView fragment = new FragmentWebView();
		Bundle bundle = new Bundle();
		bundle
				.putString("link", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	// Only the URL is lowercased, so the appfinish resource string must itself be lowercase to
	// match.
	private boolean isFinish(String url) {
		return url.toLowerCase(Locale.ENGLISH).indexOf(Util.getString(mContext, R.string.appfinish)) > -1;
	}

	// The list order must stay in step with the indices in onClick: 0 opens the camera and 1 opens
	// the album.
	private void showImageChoice() {
		ArrayList<String> items = new ArrayList<>();
		items.add(getString(R.string.btn_take_picture));
		items.add(getString(R.string.btn_select_picture));
		AlertDialog.Builder innerItem = new AlertDialog.Builder(mContext);
		ArrayAdapter<String> itemAdit = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_item, items);
		DialogInterface.OnClickListener innerDialog = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				if (paramInt == 0) {
					takePhoto();
				} else if (paramInt == 1) {
					goToAlbum();
				}
			}
		};
		innerItem.setAdapter(itemAdit, innerDialog);
		innerItem.setCancelable(true);
		innerItem.show();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Only finds the views here; the WebView setup waits for onActivityCreated because it
		// needs the host activity.
		rootView = inflater.inflate(R.layout.fragment_native_webview, container, false);
		mWebView = rootView.findViewById(R.id.wv_native_webview);
		vEmpty = rootView.findViewById(R.id.v_native_empty);
		mWebLoadingBar = rootView.findViewById(R.id.pb_webpage_loading);
		llLoading = rootView.findViewById(R.id.ll_contents_loading);
		llError = rootView.findViewById(R.id.ll_contents_error);
		llError.setBackgroundColor(Color.parseColor("#FFFFFF"));

		return rootView;
	}


	@SuppressLint("JavascriptInterface")
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be a NativeBaseActivity; any other host throws
		// ClassCastException.
		mActivity = (NativeBaseActivity) getActivity();
		mContext = getContext();
		keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
		// Posted so that start runs after the current layout pass, once the root view is attached
		// to a window.
		rootView.post(new Runnable() {
			public void run() {
				keyboardHeightProvider.start();
			}
		});
		Bundle bundle = getArguments();
		String weblink = null;

		if (android.os.Build.VERSION.SDK_INT >= 21) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);//자바스크립트 허용
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Turns off the cache, so every load comes from the network.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		if (bundle != null && !TextUtils.isEmpty(bundle.getString("link"))) {
			String sourceLink = bundle.getString("link");
			if (sourceLink.indexOf(Util.getBaseWebviewUrl(mContext) + "/") != -1) {
				String tempLink = sourceLink.replace(Util.getBaseWebviewUrl(mContext) + "/", "");
				weblink = tempLink.substring(0, tempLink.length());
			} else if (sourceLink.startsWith("http://")) {
				weblink = sourceLink.substring(7, sourceLink.length());
			} else if (sourceLink.indexOf("https://") != -1) {
				weblink = sourceLink.substring(8, sourceLink.length());
			} else {
				weblink = sourceLink;
			}
			loadUrl(weblink);
		} else {
			// With no link nothing is loaded and the error layout shows at once.
			llLoading.setVisibility(View.GONE);
			mWebLoadingBar.setVisibility(View.GONE);
			llError.setVisibility(View.VISIBLE);
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				String scheme = "";
				String host = "";
				// Parse errors are swallowed, and scheme and host keep their starting values.
				try {
					URI myURL = new URI(url);
					scheme = myURL.getScheme();
					host = myURL.getHost();
				} catch (Exception e) {
				}
				//Url 종료
				if (isFinish(url)) {
					url.replaceAll(getString(R.string.appfinish), "");
					mActivity.finish();
				} else if (url != null && url.startsWith("intent://")) {
					// Clearing the component and selector leaves the parsed intent to resolve by
					// itself. When the target package has no launch intent, the market details
					// page for that package opens instead. If parsing or launching fails, the URL
					// falls through to WebView.
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						Intent existPackage = mActivity.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
						if (existPackage != null) {
							mActivity.startActivity(intent);
						} else {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW);
							marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
							mActivity.startActivity(marketIntent);
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						result = false;
					}
				} else if (url.startsWith(scheme + "://viewer/")) {
					String bid = url.replace(scheme + "://viewer/", "");
					goViewer(bid);
				} else if (url.startsWith("dalvatix://viewer/")) {
					String bid = url.replace("dalvatix://viewer/", "");
					goViewer(bid);
				} else if (url.startsWith(scheme + "://" + host + "/viewer/")) {
					String bid = url.replace(scheme + "://" + host + "/viewer/", "");
					goViewer(bid);
				} else if (url.startsWith(scheme + "://view/")) {
					String bid = url.replace(scheme + "://view/", "");
					goView(bid);
				} else if (url.startsWith("dalvatix://view/")) {
					String bid = url.replace("dalvatix://view/", "");
					goView(bid);
				} else if (url.startsWith(scheme + "://" + host + "/view/")) {
					// The id is found by removing the base web URL plus "/view/", so it is the
					// bare remainder only when the page's scheme and host make up that base.
					String bid = url.replace(Util.getBaseWebviewUrl(mContext) + "/view/", "");
					goView(bid);
				} else if (url.equals(scheme + "://" + host + "/index") || url.equals(scheme + "://" + host + "/")) {
					if (Util.loadHome(mContext)) {
						mActivity.appHome();
					}
				} else if (url.startsWith(scheme + "://" + host + "/" + mContext.getString(R.string.all_free))
						|| url.startsWith(scheme + "://" + mContext.getString(R.string.all_free))
						|| url.startsWith("dalvatix://" + mContext.getString(R.string.all_free))) {


					// When the current activity shows a zone other than the app name, that zone's
					// subcategory screen opens. Otherwise ZoneMainActivity opens with the section
					// list of the first global navigation entry. If that list is empty or null,
					// result becomes false and WebView loads the URL itself.
					if (!TextUtils.isEmpty(mActivity.getZONETitle()) && !mActivity.getZONETitle().equals(mContext.getString(R.string.app_name))) {
						Intent intent = new Intent(mActivity, SubCategoryActivity.class);
						intent.putExtra("navigation_zone_code", mActivity.getZONECode());
						intent.putExtra("navigation_zone_title", mActivity.getZONETitle());
						intent.putExtra("navigation_subcategory_title", "내일도무료");
						intent.putExtra("navigation_subcategory_code", mContext.getString(R.string.all_free));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
						return result;
					}
					if (Util.listGrobalNavigation != null && Util.listGrobalNavigation.size() > 0) {
						ArrayList<SectionListData> subCategoryList = (ArrayList<SectionListData>) Util.listGrobalNavigation.get(0).getSection_list();
						if (subCategoryList != null) {
							Intent intent = new Intent(mActivity, ZoneMainActivity.class);
							intent.putExtra("navigation_subcategory_list", subCategoryList);
							intent.putExtra("navigation_zone_title", mContext.getString(R.string.romance_logo));
							intent.putExtra("navigation_zone_code", mContext.getString(R.string.romance_code));
							intent.putExtra("navigation_subcategory_title", "내일도무료");
							intent.putExtra("navigation_subcategory_code", mContext.getString(R.string.all_free));
							intent.putExtra("submain_go_subcategory",true);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						} else {
							result = false;
						}
					} else {
						result = false;
					}
				} else if (url.startsWith(scheme + "://" + host + "/" + mContext.getString(R.string.myfavorite_gift))
						|| url.startsWith(scheme + "://" + mContext.getString(R.string.myfavorite_gift))
						|| url.startsWith("dalvatix://" + mContext.getString(R.string.myfavorite_gift))) {
					// All three forms of the gift route are rewritten to the custom-scheme form
					// before they go to Util.loadLink.
					Util.loadLink(mActivity, mContext, "dalvatix://" + mContext.getString(R.string.myfavorite_gift), "");
				} else if (url.equals("dalvatix://aside")) {
					if (mActivity instanceof NativeBaseActivity) {
						mActivity.getAsideData();
					}
					Util.showCustomToast(mActivity, "성인인증에 성공하였습니다.", 1, Gravity.BOTTOM);
					mActivity.finish();
				} else if (url.equals("bookpalweb://profile")) {
					// The photo flow runs only on API 24 and above; older devices get a toast.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						showImageChoice();
					} else {
						Util.showCustomToast(mActivity, Util.getString(mContext, R.string.os_24_noservice), Toast.LENGTH_LONG);
					}
				} else if (url.equals("logout://")) {
					mActivity.onClickLogout();
				} else if (url.equals("appclose://")) {
					mActivity.finish();
				} else if (url.startsWith("dalvatix://")) {
					Util.loadLink(mActivity, mContext, url, "");
				} else {
					result = false;
				}
				// A navigation that WebView will load outside the base URL is recorded at once,
				// before onPageStarted. Bridge calls made before the new page starts then already
				// fail the page check.
				if (!result && !isTrustedUrl(url)) mPageUrl = url;
				return result;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each load starts clean: the error flag is cleared and both loading indicators
				// show.
				mPageUrl = url;
				isError = false;
				llError.setVisibility(View.GONE);
				llLoading.setVisibility(View.VISIBLE);
				mWebLoadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mWebLoadingBar.setVisibility(View.INVISIBLE);
				llError.setVisibility(isError ? View.VISIBLE : View.GONE);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				isError = true;
				switch (errorCode) {
					default: {
						// Above API 29 the flag is cleared again, so there the error layout never
						// shows after these callbacks.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
							isError = false;
						}
					}
				}
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Forwards to the legacy overload so both paths share one handling. This overload
				// also fires for failed subresources, not only for the main page.
				isError = true;
				onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
			}

			// The load waits on the dialog. Button type "0" cancels it and closes the activity,
			// and type "1" goes on with it.
			@Override public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
				new AlertClass(mContext, mActivity, Util.getSSLErrorDialog(), new AlertClass.AlertButtonListener() {
					@Override public void onClickListener(int which, List<ViewerAlertButtonArray> arrayList) {
						if (arrayList.get(which).getBtn_type().equals("0")) {
							handler.cancel();
							mActivity.finish();
						} else if (arrayList.get(which).getBtn_type().equals("1")) {
							handler.proceed();
						}
					}
				});
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				llLoading.setVisibility(View.GONE);
				mWebLoadingBar.setProgress(newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return false;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return false;
			}
		});

		// Scripts reach WebViewInterface through window.android. Every bridge method that does
		// anything checks the page URL first.
		mWebView.addJavascriptInterface(new WebViewInterface(), "android");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The observer is attached only while the fragment is resumed. The provider is null until
		// onActivityCreated has run.
		if (keyboardHeightProvider != null) {
			keyboardHeightProvider.setKeyboardHeightObserver(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (keyboardHeightProvider != null) {
			keyboardHeightProvider.setKeyboardHeightObserver(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (keyboardHeightProvider != null) {
			keyboardHeightProvider.close();
		}
	}

	// The cast requires vEmpty's parent to be a RelativeLayout. The spacer takes the keyboard's
	// height when it is above zero and is hidden when it is zero.
	@Override public void onKeyboardHeightChanged(int height, int orientation) {
		if (height > 0) {
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) vEmpty.getLayoutParams();
			rp.height = height;
			vEmpty.setVisibility(View.VISIBLE);
			vEmpty.setLayoutParams(rp);
		} else {
			vEmpty.setVisibility(View.GONE);
		}
	}

	// Takes a path relative to the base web URL, so "novel/1" becomes B + "/novel/1". mPageUrl is
	// set before loading so that bridge checks see the new page at once; Util.getDalvatixHeader
	// supplies the extra headers.
	public void loadUrl(String result) {
		llLoading.setVisibility(View.VISIBLE);
		Map<String, String> extraHeaders = Util.getDalvatixHeader(mContext, false);
		mPageUrl = Util.getBaseWebviewUrl(mContext) + "/" + result;
		mWebView.loadUrl(mPageUrl, extraHeaders);
	}

	// Calls made before onActivityCreated has set mActivity are dropped.
	private void goViewer(String bookId) {
		if (mActivity != null) {
			Util.loadViewer(mActivity, mContext, bookId);
		}
	}

	// Checks mActivity but passes only the context on.
	private void goView(String bookId) {
		if (mActivity != null) {
			Util.loadView(mContext, bookId);
		}
	}

	public WebView getWebView() {
		return mWebView;
	}

	private boolean isTrustedPage() {
		return isTrustedUrl(mPageUrl);
	}

	// Null gives false. With base B, "B/x" passes, while "B" alone or "Bx/..." fail because "/"
	// must come right after B.
	private boolean isTrustedUrl(String pageUrl) {
		return pageUrl != null && pageUrl.startsWith(Util.getBaseWebviewUrl(mContext) + "/");
	}

	@Override
	public String toString() {
		return super.toString();
	}

	// WebView calls these methods on its own thread, not the UI thread. Each method that acts
	// first checks that the current page is under the base URL.
	private class WebViewInterface {

		@JavascriptInterface
		public void requestLogin(String provider, String type, String mb_no, String mb_id, String mb_token_no, String mb_token_id, String provider_token, String web_token, String level) {
			if (!isTrustedPage()) return;
			handler.post(new Runnable() {
				public void run() {
					if (!TextUtils.isEmpty(mb_no) && !TextUtils.isEmpty(mb_id)) {
						Util.setLoginType(mContext, provider, provider_token);
						Util.setMBInfo(mContext, mb_no, mb_id, mb_token_no, mb_token_id, web_token, level);
						BusProvider.getInstance().post(new RefreshDrawerEvents());
						BusProvider.getInstance().post(new RefreshAllEvent());
						Util.showCustomToast(mActivity, getString(R.string.msg_login_sucess), 1, Gravity.BOTTOM);
						mActivity.getAsideData();
						if (type.equals("appclose")) {
							mActivity.finish();
						}
					} else {
						Util.showCustomToast(mActivity, getString(R.string.msg_login_error), 1, Gravity.BOTTOM);
					}
				}
			});
		}

		@JavascriptInterface
		public void tnk_call() {
			if (!isTrustedPage()) return;
			if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
				new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
					@Override
					public void onClickListener(int which, List<ViewerAlertButtonArray> arrayList) {
						if (arrayList.get(which).getBtn_type().equals("1")) {
							Intent intent = new Intent(mContext, SubNativeActivity.class);
							intent.putExtra("native_subtitle", "login");
							intent.putExtra("login_path", "CategoryAllAdapter");
							mActivity.startActivity(intent);
						}
					}
				});
			} else {
				mActivity.startActivity(new Intent(mActivity, FreeChargeActivity.class));
			}
		}

		@JavascriptInterface
		public void logout() {
		}

		@JavascriptInterface
		public void login() {
		}

		@JavascriptInterface
		public void login_hook(String provider, String reason) {
		}

		@JavascriptInterface
		public void iap_pay(String jsonData) {
		}

		@JavascriptInterface
		public void cardPay(String url) {
			if (!isTrustedPage()) return;
			final String strUrl = url.trim();
			handler.post(new Runnable() {
				public void run() {
					try {
						if (strUrl.indexOf("http") == 0) {
							Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
							mActivity.startActivity(myIntent);
						}
					} catch (Exception e) {
					}
				}
			});
		}

		/**
		 * The overseas authentication screen opens only on API 24 and above; older devices get a
		 * toast.
		 */
		@JavascriptInterface public void global() {
			if (!isTrustedPage()) return;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				startActivity(new Intent(mContext, AuthOverseasActivity.class));
			} else {
				Util.showCustomToast(mActivity, Util.getString(mContext, R.string.os_24_noservice), Toast.LENGTH_LONG);
			}
		}

		/**
		 * Every button of the one-button dialog calls appFinish and then starts MainNativeActivity
		 * again.
		 */
		@JavascriptInterface public void authBAT() {
			if (!isTrustedPage()) return;
			new AlertClass(mContext, mActivity, 0,
					Util.getUserOneDialog("성인인증", "성인인증이 완료되었습니다.\n앱 재실행이 필요합니다.", "재실행"), new AlertClass.AlertButtonListener() {
				@Override
				public void onClickListener(int which, List<ViewerAlertButtonArray> arrayList) {
					mActivity.appFinish();
					startActivity(new Intent(mContext, MainNativeActivity.class));
				}
			});
		}
	}

	// The camera writes straight into the profile thumb file. On API 24 and above it goes through
	// a FileProvider URI with read and write grants, and on older devices through a UFile URI. The
	// result comes back as PICK_FROM_CAMERA.
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri imageUri = FileProvider.getUriForFile(mContext, "kr.co.dalvatix.webnovel.bl.provider", new File(getDirectory(mContext), TEMP_THUMB_IMAGE));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, UFile.getFileUri(getDirectory(mContext), TEMP_THUMB_IMAGE));
		}
		startActivityForResult(intent, Constant.PICK_FROM_CAMERA);
	}

	// The picked image comes back as the result's data URI under PICK_FROM_ALBUM.
	private void goToAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, Constant.PICK_FROM_ALBUM);
	}

	// The trailing slash lets callers build file paths by plain concatenation, as in
	// getDirectory(...) + TEMP_THUMB_IMAGE. The directory is made on every call.
	public static String getDirectory(Context context) {
		String cacheDir = context.getFilesDir().getPath() + "/dalvaTixProfile/";
		UFile.makeDirectory(cacheDir);
		return cacheDir;
	}

	// A non-null URI is only the input, and the crop is asked to return its bitmap under "data". A
	// null URI on API 24 and above points input and output at the thumb file through FileProvider.
	private void callCropActivity(Uri imageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && imageUri == null) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			imageUri = FileProvider.getUriForFile(mContext, "kr.co.dalvatix.webnovel.bl.provider", new File(getDirectory(mContext), TEMP_THUMB_IMAGE));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, Constant.CROP_FROM_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Only RESULT_OK is handled, so a cancel at any step ends the flow without a message.
		if (resultCode == Activity.RESULT_OK) {
			Uri tempUri = null;
			if (data != null && data.getData() != null) {
				tempUri = data.getData();
			}
			switch (requestCode) {
				case Constant.PICK_FROM_CAMERA: {
					// When the camera returns no data URI, tempUri is null, so the crop works on
					// the file written through EXTRA_OUTPUT on API 24 and above.
					callCropActivity(tempUri);
					break;
				}
				case Constant.PICK_FROM_ALBUM: {
					// The picked image is first copied into the thumb file. API 24 and above crop
					// that copy; older devices upload it uncropped.
					Util.saveUriImage(mActivity, mContext, tempUri, getDirectory(mContext), TEMP_THUMB_IMAGE);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						callCropActivity(null);
					} else {
						postMyInfoUplode(getDirectory(mContext) + TEMP_THUMB_IMAGE);
					}
					break;
				}
				case Constant.CROP_FROM_CAMERA: {
					// A bitmap is decoded from the data URI only when no "data" bitmap came back,
					// and it is saved as PNG bytes under the .jpg name. The upload always sends
					// whatever the thumb file holds, and an exception skips the upload without a
					// message.
					try {
						Bundle extras = data != null ? data.getExtras() : null;
						if (extras != null) {
							Bitmap bitmap = (Bitmap) extras.get("data");
							if (bitmap == null && tempUri != null) {
								bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), tempUri);
								byte[] bitmapData = Util.bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
								UFile.saveFile(getDirectory(mContext), TEMP_THUMB_IMAGE, bitmapData);
							}
						}
						postMyInfoUplode(getDirectory(mContext) + TEMP_THUMB_IMAGE);
					} catch (Exception e1) {
					}
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	// Builds a new Retrofit service on each call and sends the member number, the token number and
	// the file as part "picture" named "userPhoto.jpg". On success the WebView reloads. On code
	// "401" the token is refreshed and the whole upload runs again.
	private void postMyInfoUplode(String imgUrl) {
		MainInterface apiService = new Retrofit.Builder()
				.baseUrl(Util.getBaseWebviewUrl(mContext) + "/")
				.addConverterFactory(GsonConverterFactory.create())
				.client(Util.getHeader(mContext))
				.build()
				.create(MainInterface.class);
		RequestBody id = RequestBody.create(MediaType.parse("text/plain"), Util.getMB_NO(mContext));
		RequestBody token = RequestBody.create(MediaType.parse("text/plain"), Util.getMB_TOKEN_NO(mContext).getBytes());

		File file = new File(imgUrl);
		RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		MultipartBody.Part fileReb = MultipartBody.Part.createFormData("picture", "userPhoto.jpg", fileBody);

		Call<UploadMyInfo> call = apiService.postUploadMyInfo(id, token, fileReb);
		call.enqueue(new Callback<UploadMyInfo>() {
			@Override
			public void onResponse(@NonNull Call<UploadMyInfo> call, @NonNull Response<UploadMyInfo> response) {
				if (response.isSuccessful()) {
					UploadMyInfo info = response.body();
					if (info != null && info.isStatus()) {
						Util.showCustomToast(mActivity, "프로필사진 전송에 성공하였습니다.", Toast.LENGTH_LONG);
						mWebView.reload();
					} else if (info != null && !info.isStatus() && info.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								postMyInfoUplode(imgUrl);
							}

							@Override
							public void onFailure(int num, onAuthTokenCompletedListener instance) {
								// Token refresh is tried again while the attempt number is below
								// 5; after that a failure toast ends the flow.
								if (num < 5) {
									Util.postAuthToken(mContext, num, instance);
								} else {
									Util.showCustomToast(mActivity, "프로필사진 전송에 실패하였습니다.", Toast.LENGTH_LONG);
								}
							}
						});
					} else if (info != null && !TextUtils.isEmpty(info.getMessage())) {
						Util.showCustomToast(mActivity, "프로필사진 전송에 실패하였습니다.\n" + info.getMessage(), Toast.LENGTH_LONG);
					} else {
						Util.showCustomToast(mActivity, "프로필사진 전송에 실패하였습니다.", Toast.LENGTH_LONG);
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call<UploadMyInfo> call, @NonNull Throwable t) {
				Util.showCustomToast(mActivity, "프로필사진 전송에 실패하였습니다.", Toast.LENGTH_LONG);
			}
		});
	}
}
