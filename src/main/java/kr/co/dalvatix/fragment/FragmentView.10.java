package kr.co.dalvatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.List;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshItemBookmarkEvent;
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.AuthOverseasActivity;
import kr.co.dalvatix.webnovel.activity.CommentsActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.BookMarkData;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.CouponsData;
import kr.co.dalvatix.webnovel.data.DiscountData;
import kr.co.dalvatix.webnovel.data.Middle_SectionLinkData;
import kr.co.dalvatix.webnovel.data.UserGradeData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.dialog.BonusCouponViewDialog;
import kr.co.dalvatix.webnovel.dialog.SerialsViewDialog;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Detail-screen fragment for a single book. Every clickable view is wired through setOnClick with
 * a type string, and that string alone selects the action taken on click.
 */
public class FragmentView extends Fragment implements ScrollTabHolder {

    private int nTabType; // 메뉴

    private Context mContext;
    private NativeBaseActivity mActivity;

    private String LastViewCID; // 마지막(미열람 첫화)
    private String FirstCID; // 첫번째
    private List<ChapterItemData> arrChaptersData;

    private List<CouponsData> arrCouponsData;

    private CategoryViewClass mCategoryViewClass;

    private BookItemData bookData; // 책 기본 데이타
    private boolean isBookShelf;
    private boolean isOneBook;
    private String BID;
    private String BOOK_TITLE; // 책 제목
    private TextView tvBookmarks; // 북마크 수
    private TextView tvTitle; // 책제목
    private TextView tvWriterName; // 저자
    private String strYouTube;
    private String strStopInfo, descriptionContents, IntentionContents;

    private EditText etReviews;
    private ProgressAlertClass mLoadReviewProgress;

    private ProgressAlertClass likeProgressDialog;

    /** 중단알림 */
    private Middle_SectionLinkData mMiddleSection_A_Data;
    /** 리뷰이벤트 */
    private Middle_SectionLinkData mMiddleSection_E_Data;

    // 회원등급
    private UserGradeData mUserGradeData;

    private DiscountData.Discount_Info mDiscount_info;

    /**
     * The type is compared with equals, so an unknown string silently does nothing, and a null
     * type throws on the first comparison. The listener reads the fields when the click happens,
     * not when it is attached, so it always sees their current values.
     */
    private void setOnClick(View v, final String type) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tab clicks map to fixed indices 0 to 5 (chapter, extra, character, review,
                // relation, epub). setChapterData reads nTabType, so the field must be assigned
                // before the call.
                if (type.equals("tab_chapter")) {
                    nTabType = 0;
                    setChapterData();
                } else if (type.equals("tab_extra")) {
                    nTabType = 1;
                    setChapterData();
                } else if (type.equals("tab_character")) {
                    nTabType = 2;
                    setChapterData();
                } else if (type.equals("tab_review")) {
                    nTabType = 3;
                    setChapterData();
                } else if (type.equals("tab_relation")) {
                    nTabType = 4;
                    setChapterData();
                } else if (type.equals("tab_epub")) { // 전자책 탭
                    nTabType = 5;
                    setChapterData();
                } else if (type.equals("tab_review_refresh")) {
                    setReviewRefresh();
                }

                // 북마크 클릭
                else if (type.equals("bookmark")) {
                    // An empty member number means the user is not logged in. In that case a login
                    // prompt is shown and nothing is sent to the server.
                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        AlertClass alertClass = new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int index, List<ViewerAlertButtonArray> alertLinkButtonArrayList) {

                                // Only button type "1" opens the login screen. Any other button
                                // just closes the prompt.
                                if (alertLinkButtonArrayList.get(index).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "CategoryAllAdapter");
                                    mActivity.startActivity(intent);
                                }
                            }
                        });
                    } else {

                        // A bookmark request is never sent when BID is empty, and no progress
                        // dialog is shown in that case.
                        if (!TextUtils.isEmpty(BID)) {
                            likeProgressDialog = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                            likeProgressDialog.show();
                            //서버에 북마크 정보 전송

                            mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
                            // The position argument is passed as 0 because this call is not tied
                            // to a list row. The same position comes back in onComplete, where it
                            // is ignored.
                            mCategoryViewClass.postBookMark(0, BID, Util.getMB_NO(mContext), new CategoryViewClass.onBookMarkComlpetedListener() {
                                @Override
                                public void onComplete(BookMarkData bookMarkData, int nPosition) {

                                    // Dismissal is guarded because the dialog may already be gone
                                    // by the time the callback runs.
                                    if (likeProgressDialog != null && likeProgressDialog.isShowing()) {
                                        likeProgressDialog.dismiss();
                                    }

                                    if (bookMarkData != null && bookMarkData.getResult() != null) {

                                        // The icon state follows the server's is_my_bookmark
                                        // result, not the previous local state.
                                        setBookMark(bookMarkData.getResult().is_my_bookmark());

                                        RefreshItemBookmarkEvent refreshItemBookmarkEvent = new RefreshItemBookmarkEvent();
                                        // The change is posted on the bus so that other screens
                                        // listing this BID can update their own bookmark state and
                                        // count.
                                        refreshItemBookmarkEvent.setBookMarkData("bookmark", BID, bookMarkData.getResult().is_my_bookmark(), bookMarkData.getResult().getCount_bookmark());
                                        BusProvider.getInstance().post(refreshItemBookmarkEvent);

                                        if (bookMarkData.getResult().is_my_bookmark()) {
                                            // The count shown here is adjusted locally by one, not
                                            // taken from getCount_bookmark. For example, "12"
                                            // becomes "13" when a bookmark is added. If the label
                                            // is not a plain integer, the parse fails and the text
                                            // is left unchanged.
                                            String strCount = tvBookmarks.getText().toString();
                                            try {

                                                int nCount = Integer.parseInt(strCount) + 1;
                                                tvBookmarks.setText(nCount + "");
                                            } catch (NumberFormatException e) {

                                            }

                                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_bookmark_on), Toast.LENGTH_LONG, 80);

                                        } else {

                                            String strCount = tvBookmarks.getText().toString();
                                            try {

                                                // Removing a bookmark decrements without a floor, so
                                                // a label showing "0" would become "-1".
                                                int nCount = Integer.parseInt(strCount) - 1;
                                                tvBookmarks.setText(nCount + "");
                                            } catch (NumberFormatException e) {

                                            }

                                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_bookmark_off), Toast.LENGTH_LONG, 80);

                                        }

                                    } else {

                                        Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG, 80);
                                    }
                                }

                                @Override
                                public void onFailure() {

                                    if (likeProgressDialog != null && likeProgressDialog.isShowing()) {
                                        likeProgressDialog.dismiss();
                                    }

                                    Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG, 80);
                                }
                            });

                        }
                    }

                } else if (type.equals("readbook")) {
                    //책 보기

                    if (Util.isWebToon(BID)) {
                        // Webtoons can be opened if the user is logged in and certified, or if the
                        // book is not adult. When bookData is null, the book is treated as
                        // non-adult.
                        if ((Util.isLogin(mContext) && Util.getMB_Certified(mContext)) || (bookData == null || !bookData.is_adult())) { // 웹툰 성인일때 인증체크

                            // The next unread chapter takes priority over the first chapter. If
                            // neither id parses to a positive number, the click does nothing.
                            if (Util.getInteger(LastViewCID) > 0) {

                                Util.loadViewer(mActivity, mContext, (bookData != null ? bookData.is_adult() : false), (bookData != null ? bookData.getZone() : ""), BID, LastViewCID, false);
                            } else if (Util.getInteger(FirstCID) > 0) {

                                Util.loadViewer(mActivity, mContext, (bookData != null ? bookData.is_adult() : false), (bookData != null ? bookData.getZone() : ""), BID, FirstCID, false);
                            }
                        } else if (Util.isLogin(mContext)) { // 성인 인증
                            // This branch means the user is logged in but not certified for an
                            // adult book. Button "1" follows the purchase link, button "3" opens
                            // overseas verification, and any other button only closes the dialog.
                            AlertClass dialog = new AlertClass(mContext, mActivity, mActivity, Util.getAdultDialog(mContext), "adult", new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int index, List<ViewerAlertButtonArray> alertLinkButtonArrayList) {

                                    if (alertLinkButtonArrayList.get(index).getBtn_type().equals("1")) { // 성인구매 이동
                                        Util.loadLink(mActivity, mContext, alertLinkButtonArrayList.get(index).getLink(), "");
                                    } else if (alertLinkButtonArrayList.get(index).getBtn_type().equals("3")) { // 성인 해외이동
                                        Intent intent2 = new Intent(mContext, AuthOverseasActivity.class);
                                        mActivity.startActivity(intent2);
                                    }
                                }
                            });

                        } else {
                            // A user who is not logged in must log in first. Adult certification
                            // is only checked on a later attempt.
                            AlertClass alertClass = new AlertClass(mContext, mActivity, Util.getLoginDialogQ("로그인이 필요 합니다.\n로그인을 하시겠습니까?"), new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int index, List<ViewerAlertButtonArray> alertLinkButtonArrayList) {

                                    if (alertLinkButtonArrayList.get(index).getBtn_type().equals("1")) {
                                        Intent intent = new Intent(mContext, SubNativeActivity.class);
                                        intent.putExtra("native_subtitle", "login");
                                        intent.putExtra("login_path", "CategoryAllAdapter");
                                        mActivity.startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {

                        // Titles that are not webtoons skip the adult check here. The is_adult
                        // flag is still passed to loadViewer.
                        if (Util.getInteger(LastViewCID) > 0) {

                            Util.loadViewer(mActivity, mContext, (bookData != null ? bookData.is_adult() : false), (bookData != null ? bookData.getZone() : ""), BID, LastViewCID, false);
                        } else if (Util.getInteger(FirstCID) > 0) {

                            Util.loadViewer(mActivity, mContext, (bookData != null ? bookData.is_adult() : false), (bookData != null ? bookData.getZone() : ""), BID, FirstCID, false);
                        }
                    }

                } else if (type.equals("comments")) {

                    // 댓글보기

                    Intent intentComments = new Intent(mActivity, CommentsActivity.class);
                    // The uid is sent as the fixed string "0" and the bid is this book.
                    // CommentsActivity decides what to do with these values.
                    intentComments.putExtra("uid", "0");
                    intentComments.putExtra("bid", BID);

                    mActivity.startActivity(intentComments);
                    // The animation is overridden right after startActivity so it applies to this
                    // transition.
                    mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_hold);

                } else if (type.equals("mypocket")) {

                    // 단행본 - 소장하기
                    onLinkMyPocketEpub(true, isBookShelf);

                } else if (type.equals("onebook")) {

                    // The chapter list can be sorted either way, so the smaller of the first and
                    // last ids is chosen. For example, with ids 10 to 1 the preview opens at "1",
                    // and with ids 1 to 10 it also opens at "1".
                    if (arrChaptersData != null && arrChaptersData.size() > 0) {

                        String strCID = ((ChapterItemData) arrChaptersData.get(arrChaptersData.size() - 1)).getCid();

                        if (Util.getInteger(((ChapterItemData) arrChaptersData.get(arrChaptersData.size() - 1)).getCid()) > Util.getInteger(((ChapterItemData) arrChaptersData.get(0)).getCid())) {
                            strCID = ((ChapterItemData) arrChaptersData.get(0)).getCid();
                        }

                        Intent intent = new Intent(mContext, SubNativeActivity.class);
                        intent.putExtra("native_subtitle", "epub_preview");
                        intent.putExtra("cid", strCID);
                        mActivity.startActivity(intent);

                        // 탭 이동
                        if (nTabType != 5) {
                            nTabType = 5;
                            setChapterData();
                        }
                    } else {
                        // 단행본 - 읽기
                        onLinkMyPocketEpub(false, isOneBook);
                    }
                }

                // 친구와 공유하기
                else if (type.equals("share")) {

                    if (!TextUtils.isEmpty(BID)) {

                        // Sharing is turned off for webtoons. Other titles share a link of the
                        // form <base>/view/<BID>/ad.
                        if (Util.isWebToon(BID)) {
                            Util.showCustomToast(mActivity, "웹툰작품 공유하기는 추후 서비스예정입니다.", Toast.LENGTH_SHORT);
                        } else {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");

                            sendIntent.putExtra(Intent.EXTRA_TEXT, Util.getBaseWebviewUrl(mContext) + "/view/" + BID + "/ad");
                            mActivity.startActivity(Intent.createChooser(sendIntent, "친구와 공유하기"));
                        }
                    }
                } else if (type.equals("discount_link")) { // 정주행 할인

                    // 회원확인
                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        AlertClass alertClass = new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int index, List<ViewerAlertButtonArray> alertLinkButtonArrayList) {

                                if (alertLinkButtonArrayList.get(index).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "CategoryAllAdapter");
                                    mActivity.startActivity(intent);
                                }
                            }
                        });
                    } else {

                        // This path assumes mDiscount_info was loaded before the click. Adult
                        // certification is checked before any discount is offered.
                        if (mDiscount_info.is_Adult_auth()) { //성인인증필요
                            AlertClass alertClass = new AlertClass(mContext, mActivity, Util.getUserOneDialog("성인인증필요", "성인인증이 필요한 챕터가 있습니다.\n메인홈, 장르홈의 메뉴에서 성인인증이 가능합니다.", "확인"), null);
                        } else if (Util.getInteger(mDiscount_info.getCoupon_sell()) >= 30) { //정주행 할인
                            String message_1 = mDiscount_info.getCoupon_sell() + "개 회차, 쿠폰 <font color='#C62125'>" + mDiscount_info.getCoupon_discount() + "개(<strong>" + mDiscount_info.getDiscount() + "%</strong>할인)";
                            String message_2 = "<small>※ 기존 구매 회차는 쿠폰이 소모되지 않습니다.<br/>※ 개별 구매 시 할인이 적용되지 않습니다.<br/>※ 쿠폰으로만 구매가능(루비,보너스쿠폰 사용불가)<br/>※ 구매된 회차는 마이포켓에 자동소장됩니다.<br/>※ 기특혜 구매시 환불이 진행불가합니다.</small>";
                            AlertClass alertClass = new AlertClass(mContext, mActivity, message_1, message_2, 30, (Util.getInteger(mDiscount_info.getCoupon_sell()) > 49 ? 50 : 0), new AlertClass.AlertWebToonButtonListener() {
                                @Override
                                public void onClickListener(int index) {

                                    // Index 1 buys 30 chapters and index 2 buys 50. Index 3 opens
                                    // the discount popup with true, while the under-30 path opens
                                    // it with false.
                                    if (index == 1 || index == 2) {
                                        setDiscountChapters((index == 1 ? 30 : 50));
                                    } else if (index == 3) {
                                        showDiscountPopup(true);
                                    }
                                }
                            });
                        } else {
                            showDiscountPopup(false); // 구매가능회차 확인
                        }
                    }
                } else if (type.equals("bonusQ") || type.equals("freeQ") || type.equals("festivalQ")) {

                    popupQ(type);

                } else if (type.equals("stopQ")) { // 중단알림
                    // If the section has no link, the built-in popup is shown; otherwise the link
                    // is opened. mMiddleSection_A_Data must be set before this view can be
                    // clicked.
                    if (TextUtils.isEmpty(mMiddleSection_A_Data.getLink())) {
                        popupQ(type);
                    } else {

                        Util.loadLink(mActivity, mContext, mMiddleSection_A_Data.getLink(), mMiddleSection_A_Data.getTitle());
                    }

                } else if (type.equals("revieweventQ")) { // 리뷰이벤트
                    // This follows the same rule as stopQ, but uses mMiddleSection_E_Data.
                    if (TextUtils.isEmpty(mMiddleSection_E_Data.getLink())) {
                        popupQ(type);
                    } else {

                        Util.loadLink(mActivity, mContext, mMiddleSection_E_Data.getLink(), mMiddleSection_E_Data.getTitle());
                    }

                } else if (type.equals("more_coupon_bonus")) { // 기다리면 무료 쿠폰+보너스

                    // The writer name is read from the on-screen label, so that label must already
                    // be filled in.
                    BonusCouponViewDialog couponViewDialog = new BonusCouponViewDialog(mActivity, mContext, BOOK_TITLE, tvWriterName.getText().toString(), arrCouponsData);
                    couponViewDialog.show();

                } else if (type.equals("more_serials")) { // 웹툰 연재처 더 보기

                    if (!TextUtils.isEmpty(BID)) {
                        SerialsViewDialog couponViewDialog = new SerialsViewDialog(mActivity, mContext, BID);
                        couponViewDialog.show();
                    }
                }
                //리뷰 저장
                else if (type.equals("send_review")) {
                    String strReview = etReviews.getText().toString();
                    // An empty BID is reported with the same "enter at least one character"
                    // message as an empty review.
                    if (TextUtils.isEmpty(strReview) || TextUtils.isEmpty(BID)) {
                        Util.showCustomToast(mActivity, "한 글자 이상 입력하세요.", Toast.LENGTH_LONG, 80);
                    } else {

                        sendReviewReg(strReview);
                    }
                }
                //리뷰새로고침
                else if (type.equals("review_fresh")) {

                    // A new progress dialog is created only when none is visible, so repeated taps
                    // never stack dialogs. The refresh itself runs on every tap.
                    if (mLoadReviewProgress == null || (mLoadReviewProgress != null && !mLoadReviewProgress.isShowing())) {
                        mLoadReviewProgress = new ProgressAlertClass(mActivity, mContext, getString(R.string.input_server), true);
                        mLoadReviewProgress.show();
                    }

                    setReviewRefresh();
                } else if (type.equals("bookinfomore")) {

                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                    // The type string "bookinfomore" itself serves as the subtitle that selects
                    // the screen in SubNativeActivity.
                    intent.putExtra("native_subtitle", type);
                    intent.putExtra("bid", BID);
                    intent.putExtra("youtube", strYouTube);
                    intent.putExtra("bookTitle", tvTitle.getText().toString());
                    intent.putExtra("descriptionContents", descriptionContents);
                    intent.putExtra("IntentionContents", IntentionContents);
                    intent.putExtra("willStopInfo", strStopInfo);
                    mActivity.startActivity(intent);

                } else if (type.equals("myreview")) {

                    // 회원등급 체크
                    popupReview(Util.getInteger(mUserGradeData.getPoint()));
                }
            }
        });
    }

}
