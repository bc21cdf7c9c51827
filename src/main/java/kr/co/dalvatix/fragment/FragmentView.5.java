package kr.co.dalvatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.dalvatix.view.RoundLinearLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.AuthOverseasActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersItemData;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.NoticeData;
import kr.co.dalvatix.webnovel.data.SuperRookieData;
import kr.co.dalvatix.webnovel.data.UserGradeData;
import kr.co.dalvatix.webnovel.data.ViewData;
import kr.co.dalvatix.webnovel.data.ViewFreeInfoData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentView extends Fragment implements ScrollTabHolder {

    private NativeBaseActivity mActivity;
    private Context mContext;

    private RelativeLayout rlFrame;
    private View v_black;
    private LinearLayout llLoading;
    private LinearLayout llError;

    private LinearLayout llRookie;
    private TextView tvRookie;
    private SuperRookieData superRookieData;

    private TextView[] tvTab;
    private RoundLinearLayout[] llTab;

    private int nTabType;
    private boolean isSendView;

    private String strGiftCouponId;

    private ViewClass mViewClass;
    private ImageView iv_bonuscoupon;

    private TextView tvRecommendsTitle;
    private TextView tvHotissuedsTitle;

    private UserGradeData mUserGradeData;

    private String BID;

    private int nWriterOtherCount;

    private List<ChapterItemData> arrExtrasData; // 외전
    private List<CategoryCharactersItemData> arrCharactersData; // 등장인물 리스트
    private List<CategoryCharactersItemData> arrNewCharactersData;
    private List<NoticeData> arrNoticeData; // 공지사항
    private List<ChapterItemData> arrEmptyData;

    private boolean isFirstEpub;

    private boolean isFirstSend;
    private boolean isFirstLoad;

    private boolean isCookie_AleartPopup;

    private void getViewData() {
        getViewData(false);
    }

    /**
     * Loads the book's view data for BID. isSendView guards against overlapping requests: a second
     * call while one is in flight returns at once, and both callbacks clear it. When isRefresh is
     * true the loading layer stays hidden and only the book info, grade prefs, load time and
     * finished-state view are updated; tabs, popups and coupons are set only on a non-refresh
     * load.
     */
    private void getViewData(final boolean isRefresh) {
        if (isSendView)
            return;
        isSendView = true;
        llError.setVisibility(View.GONE);
        llLoading.setVisibility(isRefresh ? View.GONE : View.VISIBLE);
        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getViewData(BID, Util.getMB_NO(mContext), new ViewClass.onDataComlpetedListener() {

            @Override
            public void onComplete(ViewData data) {
                isSendView = false;
                if (data != null) {
                    ViewData.ResultData resultData = data.getResult();

                    // getUsergrade() is read through data.getResult() without a null check on the
                    // result, so a response with no result object throws here instead of reaching
                    // the error branch.
                    mUserGradeData = data.getResult().getUsergrade();
                    if (mUserGradeData != null) {
                        UPreferences.setString(mContext, "pref_review_closeday", mUserGradeData.getCloseday());
                        UPreferences.setString(mContext, "pref_review_open_chapter", mUserGradeData.getOpenchapter());
                    }

                    setBookInfoUI(resultData.getBook());

                    if (!isRefresh) {
                        // Webtoon titles are never blocked by the black cover.
                        // Constant.IS_ADULT_BOOK is a static flag, so its value outlives this
                        // fragment, and it gates the daily free and cookie popups further down.
                        if (resultData.getBook().is_adult() && !Util.isWebToon(BID)) {
                            v_black.setVisibility(Util.getMB_Certified(mContext) ? View.GONE : View.VISIBLE);
                            Constant.IS_ADULT_BOOK = Util.getMB_Certified(mContext) ? false : true;
                        }
                        setUserGrade();
                        int size;
                        arrCharactersData = new ArrayList<>();
                        arrNewCharactersData = new ArrayList<>();
                        if (resultData.getCharacters() != null)
                            arrCharactersData.addAll(resultData.getCharacters());
                        // Characters are never null after the line above, so size is just the list
                        // size. The characters tab is shown only when there is at least one, while
                        // its label always shows the count, including (0).
                        size = arrCharactersData != null && arrCharactersData.size() > 0 ? arrCharactersData.size() : 0;
                        tvTab[2].setText(Util.fromHtml("등장인물<small>(" + size + ")</small>"));
                        if (size > 0) {
                            llTab[2].setVisibility(View.VISIBLE);
                        }

                        arrEmptyData = new ArrayList<>();

                        if (resultData.getRelations() != null && resultData.getRelations().size() > 0) {
                            // nWriterOtherCount is zero only on the first load with relations.
                            // After that the count and the background task are not repeated, so
                            // later loads never start a second WriterOthersTask.
                            if (nWriterOtherCount == 0) {
                                nWriterOtherCount = resultData.getRelations().size();
                                tvTab[4].setText(Util.fromHtml("작가작품<small>(" + nWriterOtherCount + ")</small>"));
                                new WriterOthersTask().execute(resultData.getRelations());
                            }
                        }

                        if (nWriterOtherCount > 0) {
                            llTab[4].setVisibility(View.VISIBLE);
                        }

                        // arrExtrasData must already be non-null here or this throws. Tab 1 is
                        // hidden only when both the writer tab and the characters tab have content
                        // and there are no extras.
                        if (nWriterOtherCount > 0 && size > 0 && arrExtrasData.size() == 0) {
                            llTab[1].setVisibility(View.GONE);
                        }

                        if (resultData.getRecommends() != null && resultData.getRecommends().size() > 0) {
                            if (!TextUtils.isEmpty(resultData.getRecommends_title())) {
                                tvRecommendsTitle.setText(resultData.getRecommends_title());
                            }
                            setOthersData(resultData.getRecommends());
                        }

                        if (resultData.getHotissueds() != null && resultData.getHotissueds().size() > 0) {
                            if (!TextUtils.isEmpty(resultData.getHotissueds_title())) {
                                tvHotissuedsTitle.setText(resultData.getHotissueds_title());
                            }
                            setHotissuedsData(resultData.getHotissueds());
                        }

                        if (resultData.getNotice() != null) {
                            // Notices are appended, not replaced, so arrNoticeData must be created
                            // before the first load, and every non-refresh load adds the same
                            // notices again.
                            arrNoticeData.addAll(resultData.getNotice());
                        }

                        if (resultData.getSuperRookie() != null && resultData.getSuperRookie().is_superRookie()) {
                            llRookie.setVisibility(View.VISIBLE);

                            String strLabel = resultData.getSuperRookie().getLabel();
                            String strHtml = "[" + resultData.getSuperRookie().getZone() + " " + strLabel + "]";
                            Spannable span = new SpannableString(strHtml);
                            // The label is coloured by finding its first occurrence in the
                            // bracketed text. If the zone text itself contains the label, the
                            // wrong span is coloured; if the label is empty, the span has zero
                            // length. For zone "A" and label "B", strHtml is "[A B]" and the span
                            // covers index 3 to 4.
                            int start_index = strHtml.indexOf(strLabel);
                            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.event_title_light_yellow_text)), start_index, start_index + strLabel.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvRookie.setText(span);
                            // The per-book cookie makes the rookie data get stored only on the
                            // first visit to this book; later visits show the label but leave
                            // superRookieData unset.
                            if (!Util.isCookieExist(mContext, BID + "/superRookie")) {
                                superRookieData = resultData.getSuperRookie();
                                Util.setCookie(mContext, BID + "/superRookie");
                            }
                        }

                        ViewFreeInfoData freeInfoData = resultData.getFreeInfo();
                        // 매일 무료 팝업
                        if (!Constant.IS_ADULT_BOOK && isFirstSend && freeInfoData != null && freeInfoData.isPopup()) {
                            // isFirstSend is cleared before the popup is shown, so the daily free
                            // popup appears at most once per fragment instance even if the data
                            // reloads.
                            isFirstSend = false;
                            List<ViewerAlertButtonArray> lists = new ArrayList<ViewerAlertButtonArray>();
                            ViewerAlertButtonArray data1 = new ViewerAlertButtonArray();
                            data1.setBtn_type("0");
                            data1.setMsg("확인");
                            lists.add(data1);
                            new AlertClass(mContext, mActivity, "내일도 무료 시작", R.drawable.img_pop_free, "오늘부터 <font color='#C62125'>매일 무료이용권</font>이 지급됩니다.",
                                    "※ 사용 제한 회차, 외전에서는 이용권 사용이 불가능합니다.", lists, new AlertClass.AlertButtonListener() {

                                @Override
                                public void onClickListener(int nButtonIndex, List<ViewerAlertButtonArray> lists) {
                                    if (lists.get(nButtonIndex).getBtn_type().equals("0")) {
                                        sendLiveFree();
                                    }
                                }

                            });
                        }

                        // isCookie_AleartPopup keeps a second cookie alert from opening while one
                        // is on screen; it is cleared only when a button is pressed. The alert key
                        // also works as a cookie name, and button type "3" stores it so the alert
                        // is not shown again.
                        if (!Constant.IS_ADULT_BOOK && !isCookie_AleartPopup && !TextUtils.isEmpty(resultData.getCookie_alert()) && resultData.getCookie_alert_content() != null) {
                            if (!Util.isCookieExist(mContext, resultData.getCookie_alert())) {
                                isCookie_AleartPopup = true;
                                new AlertClass(mContext, mActivity, "", resultData.getCookie_alert_content(), resultData.getCookie_alert(), new AlertClass.AlertCoookieButtonListener() {

                                    @Override
                                    public void onClickListener(int nButtonIndex, List<ViewerAlertButtonArray> lists, String cookieAlert, String cookieKey) {
                                        isCookie_AleartPopup = false;
                                        if (lists.get(nButtonIndex).getBtn_type().equals("1")) {
                                            if (Util.isNotNull(lists.get(nButtonIndex).getLink())) {
                                                // Links that point back into the view screen are
                                                // ignored, so the viewer does not reopen itself from
                                                // its own popup.
                                                if (!lists.get(nButtonIndex).getLink().startsWith(getString(R.string.link_view))) {
                                                    Util.loadLink(mActivity, mContext, lists.get(nButtonIndex).getLink(), lists.get(nButtonIndex).getTitle());
                                                }
                                            }
                                        } else if (lists.get(nButtonIndex).getBtn_type().equals("3")) {
                                            if (Util.isNotNull(cookieKey))
                                                Util.setCookie(mContext, cookieKey);
                                        }
                                    }

                                });
                            }
                        }

                        if (resultData.getAlert_lists() != null && resultData.getAlert_lists().size() > 0) {
                            String _visit_msg = resultData.getAlert_lists().get(0).getText();
                            // Only the first alert decides which kind of popup appears; it is
                            // matched by substring on its Korean text.
                            if (_visit_msg.indexOf("성인인증") > -1) {
                                // 웹툰 성인작품은 성인인증으로 제한시키지 않는다.
                                if (!Util.isWebToon(BID)) {
                                    resultData.getAlert_lists().get(0).setText("인증하시면 더 많은 인기작 감상이 가능합니다.");
                                    List<ViewerAlertButtonArray> btnlists = resultData.getAlert_lists().get(0).getBtn_list();
                                    // This assumes the server sends at least two buttons in the
                                    // first alert; index 1 is rewritten as the domestic
                                    // verification link.
                                    btnlists.get(1).setMsg(Util.getString(mContext, R.string.btn_korea));
                                    btnlists.get(1).setLink(Util.getString(mContext, R.string.url_webview_adult_auth));

                                    ViewerAlertButtonArray btnData = new ViewerAlertButtonArray();
                                    btnData.setMsg(Util.getString(mContext, R.string.btn_overseas));
                                    btnData.setBtn_type("3");

                                    // Inserted at index 1, the overseas button ends up between the
                                    // two server buttons. btnlists is the same list, so the
                                    // reverse below includes it: for [a, b] the order becomes [a,
                                    // overseas, b] and then [b, overseas, a].
                                    resultData.getAlert_lists().get(0).getBtn_list().add(1, btnData);

                                    Collections.reverse(btnlists);

                                    new AlertClass(mContext, mActivity, mActivity, resultData.getAlert_lists(), "adult", new AlertClass.AlertButtonListener() {

                                        @Override
                                        public void onClickListener(int nButtonIndex, List<ViewerAlertButtonArray> lists) {
                                            // Type "1" opens the link, type "3" starts overseas
                                            // verification, and any other button closes the
                                            // activity, so cancelling the adult prompt leaves the
                                            // book.
                                            if (lists.get(nButtonIndex).getBtn_type().equals("1")) {
                                                Util.loadLink(mActivity, mContext, lists.get(nButtonIndex).getLink(), "");
                                            } else if (lists.get(nButtonIndex).getBtn_type().equals("3")) {
                                                startActivity(new Intent(mContext, AuthOverseasActivity.class));
                                            } else {
                                                mActivity.finish();
                                            }
                                        }
                                    });
                                }
                            } else if (_visit_msg.indexOf("로그인") > -1) {
                                // 로그인 팝업시 웹툰은 비로그인으로 진입이 가능하게.
                                if (!Util.isWebToon(BID)) {
                                    new AlertClass(mContext, mActivity, mActivity, resultData.getAlert_lists(), "view");
                                }
                            } else {
                                new AlertClass(mContext, mActivity, mActivity, resultData.getAlert_lists(), "view");
                            }
                        }

                        if (resultData.getGiftCoupon() != null && resultData.getGiftCoupon().isGift()) {
                            strGiftCouponId = resultData.getGiftCoupon().getGift_coupon_id();
                        } else {
                            strGiftCouponId = "";
                        }
                        // A missing or non-gift coupon becomes an empty id, and the bonus icon
                        // appears only when the id parses to a positive integer.
                        iv_bonuscoupon.setVisibility(Util.getInteger(strGiftCouponId) > 0 ? View.VISIBLE : View.GONE);

                    }
                    UPreferences.setLong(mContext, "view_load_time", System.currentTimeMillis());
                    isFirstLoad = false;
                    setViewFinishedData(View.GONE);

                    if (isFirstEpub) {
                        isFirstEpub = false;
                        // Posting the tab switch lets the UI above finish its layout first.
                        // isFirstEpub is cleared before posting, so it runs only once.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                llTab[5].setVisibility(View.VISIBLE);
                                nTabType = 5;
                                setChapterData();
                            }
                        });
                    }
                } else {
                    // A null response gets the same error state as onFailure: the error view is
                    // shown and the content frame is hidden.
                    setViewFinishedData(View.VISIBLE);
                    rlFrame.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                isSendView = false;
                setViewFinishedData(View.VISIBLE);
                rlFrame.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Passes the writer's other books to setWriterOthersData on a background thread. Anything done
     * in that method runs off the main thread.
     */
    public class WriterOthersTask extends AsyncTask<List<BookItemData>, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(List<BookItemData>... data) {
            setWriterOthersData(data[0]);
            return null;
        }
    }

}
