/*
 * Shows a read-only preview of one chapter as a vertical scroll: title images, an optional second
 * title image, then text and image blocks in response order. The chapter id comes from the "cid"
 * argument. An empty id finishes the activity; otherwise setData requests the chapter through
 * ViewClass and fills ll_content in the callback. Text blocks are Base64-decoded and passed
 * through Util.getByteData before display, and images are resized to the screen width once loaded.
 * Reaching the bottom offers a dialog about continuing, and a failed or empty response shows a
 * network error and closes the activity.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.InteractiveScrollView;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.data.ViewerChapterData;
import kr.co.dalvatix.webnovel.data.ViewerContentsArray;
import kr.co.dalvatix.webnovel.data.ViewerData;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 파일명 : FragmentEpubPreViewer
 * 화면명 : 웹뷰어 미리보기
 * 화면설명 : 표지, 제목페이지, 텍스트, 이미지 화면
 */
public class FragmentEpubPreViewer extends Fragment {

    private String TAG = "FragmentEpubPreViewer";

    private NativeBaseActivity mActivity;
    private Context mContext;
    private DisplayMetrics metrics;
    private ViewClass mViewClass;

    private String strCid;
    private LinearLayout ll_content;
    private InteractiveScrollView sv_content;

    // 챕터 내용 관련
    private List<ViewerContentsArray> c_arrContents = new ArrayList<ViewerContentsArray>();
    /**
     * Replaced by the response's list when chapter_info is present; that list may be null, which
     * the check in setData allows for.
     */
    private List<String> c_arrImgTitle = new ArrayList<String>();
    /**
     * Shown after the title images only when Util.isNotNull accepts it.
     */
    private String c_ImgTitle2;

    private ViewerChapterData nextChapter;

    /**
     * Loading overlay, shown from the start of the request until success or failure.
     */
    private RelativeLayout rl_loading;

    public FragmentEpubPreViewer() {
        // Required empty public constructor
    }

    public static FragmentEpubPreViewer newInstance(String cid) {
        FragmentEpubPreViewer fragment = new FragmentEpubPreViewer();
        Bundle args = new Bundle();
        args.putString("cid", cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_previewer, container, false);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        sv_content = (InteractiveScrollView) view.findViewById(R.id.sv_content);
        // Only the bottom-reached callback acts; the touch, click and not-reached callbacks are
        // empty.
        sv_content.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                new AlertClass(mContext, mActivity, true, Util.getUserTwoDialog("단행본 이어보기", "이후 내용을 감상하시려면 단행본을 소장하셔야 합니다.\n단행본 리스트로 이동하시겠습니까?", "아니오", "예"), new AlertClass.AlertButtonListener() {
                    @Override
                    public void onClickListener(int id, List<ViewerAlertButtonArray> btnArr) {
                        // Only a button whose type is "1" finishes the activity; any other button
                        // leaves the preview open.
                        if(btnArr.get(id).getBtn_type().equals("1")) mActivity.finish();
                    }
                });
            }

            @Override
            public void onTouch(MotionEvent motionEvent) {

            }

            @Override
            public void onClicked(float x, float y) {

            }

            @Override
            public void onBottomNotReached(int state) {
            }
        });

        rl_loading = (RelativeLayout) view.findViewById(R.id.lay_loading);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SubNativeActivity or this cast fails; the field keeps it under its
        // NativeBaseActivity type.
        mActivity = (SubNativeActivity) getActivity();
        mContext = getContext();

        metrics = new DisplayMetrics();
        // loadImage later uses metrics to size each image to the screen width.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Bundle args = getArguments();
        if (args != null) {
            strCid = args.getString("cid");
            // Without a chapter id there is nothing to request, so the activity is closed.
            if(TextUtils.isEmpty(strCid)) {
                mActivity.finish();
            } else {
                setData(strCid);
            }
        }
    }

    /**
     * Requests the chapter and appends its views in this order: title images, the second title
     * image, then the body blocks. A response with no result is handled as a failure.
     */
    private void setData(final String cid) {
        rl_loading.setVisibility(View.VISIBLE);

        // Creates ViewClass lazily, so repeated requests reuse one instance.
        setContentsClass();
        mViewClass.getViewer(cid, Util.getMB_NO(mContext), new ViewClass.onViewerCompletedListener() {

            @Override
            public void onComplete(ViewerData entity) {
                // A null entity or result takes the same path as a network failure: the error
                // toast, then closing the activity.
                if (entity != null && entity.getResult() != null) {
                    if (entity.getResult().getChapter_info() != null) {
                        ViewerChapterData data = entity.getResult().getChapter_info();
                        c_arrImgTitle = data.getTitle_img();
                    }

                    if (entity.getResult().getContents() != null) {
                        c_arrContents = entity.getResult().getContents();
                    }

                    if (c_arrImgTitle != null) { // 표지
                        for (int i = 0; i < c_arrImgTitle.size(); i++) {
                            ImageView iv_image;
                            iv_image = new ImageView(mContext);
                            loadImage(c_arrImgTitle.get(i), iv_image);
                            ll_content.addView(iv_image);
                        }
                    }

                    if(Util.isNotNull(c_ImgTitle2)) {
                        ImageView iv_image;
                        iv_image = new ImageView(mContext);
                        loadImage(c_ImgTitle2, iv_image);
                        ll_content.addView(iv_image);
                    }

                    if (c_arrContents != null) {
                        for (int i = 0; i < c_arrContents.size(); i++) {
                            // Blocks with a missing or unknown content type are skipped.
                            if (Util.isNotNull(c_arrContents.get(i).getContent_type()) && c_arrContents.get(i).getContent_type().equals("text")) {
                                try {
                                    TextView tv = new TextView(mContext);
                                    tv.setPadding(0, 0, 0, Util.getDptoPx(mContext, 20));
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                    // Adds 9dp of extra line spacing with a multiplier of 1.
                                    tv.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()), 1);
                                    tv.setTextColor(Color.parseColor("#000000"));
                                    tv.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "NanumMyeongjo.ttf"));

                                    // 본문은 Base64 디코딩 후 키로 복호화
                                    String strValue = c_arrContents.get(i).getContent_value();
                                    // Flag 0 is Base64.DEFAULT; the decoded bytes go through
                                    // Util.getByteData with the key string, and the result becomes
                                    // a String in the platform default charset, with every \r
                                    // turned into \n.
                                    byte[] pureURL = Util.getByteData(Base64.decode(strValue, 0), "YOUR_CONTENT_KEY");
                                    tv.setText(new String(pureURL).replace("\r", "\n"));
                                    ll_content.addView(tv);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (Util.isNotNull(c_arrContents.get(i).getContent_type()) && c_arrContents.get(i).getContent_type().equals("img") && UPreferences.getBoolean(mContext, "online_viewer_image", true)) {
                                ImageView iv_image;
                                iv_image = new ImageView(mContext);
                                loadImage(c_arrContents.get(i).getContent_value(), iv_image);
                                ll_content.addView(iv_image);
                            }
                        }
                    }

                    // Hidden only after every view has been added.
                    rl_loading.setVisibility(View.GONE);
                } else {
                    onFailure(entity);
                }
            }

            @Override
            public void onFailure(ViewerData entity) {
                rl_loading.setVisibility(View.GONE);
                Util.showCustomToast(mActivity, Util.getString(mContext, R.string.netwrok_err), Toast.LENGTH_SHORT);
                mActivity.finish();
            }
        });
    }

    /**
     * Loads path into imageView as a bitmap; once it arrives, the view's height is set so that its
     * width-to-height ratio matches the bitmap's. Nothing is loaded while the activity is
     * finishing.
     */
    private void loadImage(final String path, final ImageView imageView) {
        if (!mActivity.isFinishing()) {
            Glide.with(mContext)
                    .load(path)
                    .asBitmap()
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                            super.onResourceReady(bitmap, anim);

                            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
                            int realWidth = metrics.widthPixels - margin;
                            // At 1080 px and density 3, the 14dp margin is 42, so realWidth is
                            // 1038; an 800 by 1200 bitmap gives 1038 * 1200 / 800 = 1557. The
                            // product is divided in integer arithmetic before Math.ceil sees it.
                            int realHeight = (int) Math.ceil((realWidth * bitmap.getHeight()) / bitmap.getWidth());

                            // The width stays MATCH_PARENT; only the computed height is fixed.
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, realHeight));
                        }
                    });
        }
    }

    private void setContentsClass() {
        // Built on first use with the activity and context, then kept for this fragment's
        // lifetime.
        if(mViewClass == null) mViewClass = new ViewClass(mActivity, mContext);
    }
}
