package kr.co.dalvatix.fragment;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.dalvatix.view.CardHorizontalView;
import com.dalvatix.view.CardVerticalView;
import com.dalvatix.view.RoundLinearLayout;
import com.dalvatix.view.RoundTextView;
import com.nineoldandroids.view.ViewHelper;
import java.util.List;
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.DiscountData;
import kr.co.dalvatix.webnovel.data.ReviewData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentView extends Fragment implements ScrollTabHolder {

    private NativeBaseActivity mActivity;
    private Context mContext;
    private ViewClass mViewClass;
    private ProgressAlertClass mProgress;


    private int mMinHeaderTranslation = 0;
    private int mScrollY = 0;
    private int mLastY = 0;
    private int mLastYPosition = 0;
    private int mMinHeaderHeight;

    private DisplayMetrics metrics;


    // ListView
    private ListView mListView;
    private EditText etReviews;
    private ImageView iv_screen_backup;
    private LinearLayout llCommentFrame;

    private ImageView ivBookMark;
    private TextView tvBookMark;
    private ImageView ivMyPocket;
    private TextView tvMyPocket;
    private ImageView ivOneBook;
    private TextView tvOneBook;
    private RoundTextView tv_free_first;
    private RoundLinearLayout[] llTab;
    private TextView tvMiddleSectionDiscountTime;

    private DiscountData.Discount_Info mDiscount_info;

    private String BID;
    private String FirstCID;

    private boolean isBookShelf;


    private void sendReviewReg(String Comment) {

        // A new progress dialog is created only when none is showing, so repeated taps do not
        // stack dialogs.
        if (mProgress == null || mProgress != null && !mProgress.isShowing()) {
            mProgress = new ProgressAlertClass(mActivity, mContext, getString(R.string.input_server), true);
            mProgress.show();
        }

        mViewClass = new ViewClass(mActivity, mContext);

        mViewClass.postReviewData("", BID, Util.getMB_NO(mContext), Comment, new ViewClass.onReviewDataComlpetedListener() {

            @Override
            public void onComplete(ReviewData mReviewData) {

                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }

                // The keyboard is hidden and the input cleared on every completed post, even when
                // mReviewData is null.
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etReviews.getWindowToken(), 0);
                etReviews.setText("");

                // The review list is refreshed only when the server returned data.
                if (mReviewData != null) {
                    setReviewRefresh();


                    // Alerts are shown only when the result carries a non-empty alert list.
                    if (mReviewData.getResult() != null &&
                            mReviewData.getResult().getAlert_lists() != null &&
                            mReviewData.getResult().getAlert_lists().size() > 0) {
                        new AlertClass(mContext, mActivity, mActivity, mReviewData.getResult().getAlert_lists(), "send_review");
                    }

                }


            }

            @Override
            public void onFailure() {
                // On failure the progress is dismissed before the toast, and the typed comment is
                // kept so the user can retry.
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }

                Util.showCustomToast(mActivity, "댓글 등록에 실패하였습니다.\n다시 시도해주시기 바랍니다.", Toast.LENGTH_LONG, Gravity.BOTTOM);
            }
        });

    }

    public void setReviewRefresh() {
        setBackground(3);
        llCommentFrame.setVisibility(LinearLayout.VISIBLE);

        // Header height is the top bar plus 108dp, each term converted and truncated separately.
        // On a phone at density 2.0: 40dp gives 80 px and 108dp gives 216 px, so the total is 296
        // px. A tablet uses 60dp instead of 40dp.
        int headerSize = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, Util.isPhone(mContext)? 40 : 60, metrics );
        headerSize += (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 108, metrics );

        initLayout(headerSize, 12);
    }

    private void addListViewLayoutChangeListener() {
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on first call, so the scroll restore runs only once.
                // Without this, every later layout pass would jump the list back to the saved
                // position.
                mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Posting defers the restore until this layout pass has finished, when the list's
                // children are measured and scrolling by pixels or position can take effect.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The header moves up by the saved scroll amount but is clamped at
                        // mMinHeaderTranslation, which is zero or negative. For example, mLastY
                        // 300 with a minimum of -200 gives -200.
                        ViewHelper.setTranslationY(
                                mHeader,
                                Math.max(-mLastY, mMinHeaderTranslation));

                        // A saved offset inside the header height is restored by pixel scrolling.
                        // Past it, the list is restored by item position plus top offset.
                        if (mLastY < mMinHeaderHeight) {
                            // scrollListBy exists only from API 19. Below that, no pixel scroll is
                            // applied for short offsets.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mListView.scrollListBy(mLastY);
                            }
                        } else {
                            mListView.setSelectionFromTop(mLastYPosition, mScrollY);
                        }

                        // The saved values are cleared so a later restore cannot reapply a stale
                        // position.
                        mLastYPosition = 0;
                        mLastY = 0;
                        mScrollY = 0;

                        Handler mHandler_ScrollView = new Handler();
                        // The 10 ms delay lets the restored list draw before the snapshot image
                        // covering it is hidden.
                        mHandler_ScrollView.postDelayed(new Runnable() {
                            public void run() {

                                iv_screen_backup.setVisibility(View.GONE);

                                Drawable mDraw = iv_screen_backup.getDrawable();
                                if (mDraw instanceof BitmapDrawable) {
                                    ((BitmapDrawable)mDraw).getBitmap().recycle();
                                    mDraw.setCallback(null);
                                }
                            }
                        }, 10);
                    }
                });

            }

        });
    }

    /**
     * 작가의 다른작품
     * @param mListBook
     */
    private void setWriterOthersData(final List<BookItemData> mListBook) {


        // Clearing and adding views go through runOnUiThread because cards may be built off the UI
        // thread. Posts keep their order, so the clear runs before the adds. On the UI thread each
        // call runs at once.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llWriterOthersItems.removeAllViews();
            }
        });

        int layout_margin_left = Util.getDptoPx(mContext, 10);
        int layout_margin_right = Util.getDptoPx(mContext, 10);
        int layout_margin_top = Util.getDptoPx(mContext, 0);
        int layout_margin_bottom = Util.getDptoPx(mContext, 2);

        for (int i = 0; i < mListBook.size(); i++) {
            final BookItemData mBookItem = mListBook.get(i);

            // Each card is fully configured before being added, so it appears complete.
            final CardHorizontalView mCardHorizontalView = new CardHorizontalView(mContext, mActivity, mListBook.get(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mCardHorizontalView.setLayoutParams(params);
            mCardHorizontalView.setPadding(layout_margin_left, layout_margin_top, layout_margin_right, layout_margin_bottom);
            mCardHorizontalView.setRanking(false, "", "");
            mCardHorizontalView.setEpub(mBookItem.getBid(), Util.getInteger(mBookItem.getBook_type()));
            mCardHorizontalView.setBookTitle(mBookItem.getTitle());
            mCardHorizontalView.setWriterName(mBookItem.getWr_name());

            mCardHorizontalView.setBookTag("· " + mBookItem.getSubject());
            mCardHorizontalView.setAdult(mBookItem.is_adult());

            mCardHorizontalView.setNewUp(mBookItem.is_mark_new(), mBookItem.is_mark_up());
            mCardHorizontalView.setCoverIcon(mBookItem);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCardHorizontalView.setCoverImage(mBookItem.getZone(), mBookItem.getBid(), mBookItem.getCover(), mBookItem.is_adult());
                }
            });


            View vwInfo = Util.getBookInfoView(mActivity, mContext, mBookItem.getCount_bookmark(), mBookItem.getCount_view(), mBookItem.getDate_update(), mBookItem.getGong());
            mCardHorizontalView.addViewBookInfo(vwInfo);

            // Example: a new, ongoing book with 30 chapters gives "· 신작 | 연재 | 총30화", and
            // setBookInfo then appends " | ".
            String DESC = "· ";
            if (mBookItem.is_new()) {
                DESC += "신작 | ";
            }

            if (mBookItem.is_finished()) {
                DESC += "완결 | ";

            } else {
                DESC += "연재 | ";
            }
            DESC += "총" + mBookItem.getChapter_count() + "화";

            mCardHorizontalView.setBookInfo(DESC + " | ");
            // Free count example: 5 free chapters gives "5화 무료".
            mCardHorizontalView.setBookInfoFree(mBookItem.getChapter_count_free() + "화 무료");


            mCardHorizontalView.setWriterFamous(mBookItem.getWr_level());

            String description = mBookItem.getDescription();
            mCardHorizontalView.setBookHelpText(true, description);

            mCardHorizontalView.setOnClickBookHelp(description, new CardHorizontalView.OnClickBookInfoDetailsActionListener() {
                @Override
                public void onClickBookInfoDetailsActionListener(String mHelpText) {
                    mCardHorizontalView.setBookHelpText(mHelpText);
                }
            });

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    llWriterOthersItems.addView(mCardHorizontalView);

                }
            });
        }

    }

    /**
     * 할인 표시
     */
    @SuppressLint("SetTextI18n")
    private void displayDisCount(final String tmp) {
        tvMiddleSectionDiscountTime.setText(tmp + "남음");

    }

    private void setBookMark(boolean hasBook) {

        // The icon and the label both use red when the book is bookmarked and gray when it is not.
        ivBookMark.setColorFilter(Color.parseColor((hasBook? "#B92228" : "#4f4f4f")));
        tvBookMark.setTextColor(Color.parseColor((!hasBook? "#4F4F4F" : "#B92228")));
    }

    private boolean isOneBook;

    private BookItemData bookData;


    private void setOneBook(boolean isOneBook) {

        boolean isWebToon = Util.isWebToon(bookData.getBid());

        this.isOneBook = false;
        if (isWebToon) this.isOneBook = false;

        if (this.isOneBook) {

            ivOneBook.setImageResource(R.drawable.ic_view_onebook_on);
            tvOneBook.setTextColor(Color.parseColor("#FF9800"));
        } else {

            ivOneBook.setImageResource(R.drawable.ic_view_onebook_off);
            tvOneBook.setTextColor(Color.parseColor("#C6C6C6"));
        }

        if (Util.isLogin(mContext)) {
            tv_free_first.setVisibility(TextView.VISIBLE);
            llTab[5].setVisibility(this.isOneBook? LinearLayout.VISIBLE : LinearLayout.GONE);
        }

        llTab[5].setVisibility(LinearLayout.GONE);

        // Tab 3 is visible exactly when tab 5 is hidden. Since tab 5 is set GONE just before, tab
        // 3 ends up visible here.
        llTab[3].setVisibility(llTab[5].getVisibility() == LinearLayout.VISIBLE ? LinearLayout.GONE : LinearLayout.VISIBLE);

    }

    private void setMyPocket(boolean isBook) {
        isBookShelf = false;
        ivMyPocket.setImageResource(R.drawable.ic_view_pocket_off);
        tvMyPocket.setTextColor(Color.parseColor("#C6C6C6"));

    }

    private LinearLayout llOthers;
    private LinearLayout llOthersItems;
    private LinearLayout llWriterOthersItems;
    private LinearLayout mHeader;

    private void setOthersData(List<BookItemData> alOthers) {
        llOthers.setVisibility(LinearLayout.VISIBLE);
        // Old cards are removed first, so calling this again replaces the row instead of appending
        // to it.
        llOthersItems.removeAllViews();

        for (int i = 0; i < alOthers.size(); i++) {
            CardVerticalView cardVerticalView = new CardVerticalView(mContext, alOthers.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardVerticalView.setLayoutParams(params);
            cardVerticalView.setWriterName(alOthers.get(i).getWr_name());
            cardVerticalView.setWriterFamous(alOthers.get(i).getWr_level());
            cardVerticalView.setBookTitle(alOthers.get(i).getTitle());
            cardVerticalView.setAdult(alOthers.get(i).is_adult());
            cardVerticalView.setCoverImage(BID, alOthers.get(i).getCover(), alOthers.get(i).is_adult());
            cardVerticalView.setCoverIcon(alOthers.get(i));
            llOthersItems.addView(cardVerticalView);
        }
    }


    private LinearLayout llHotissueds;
    private LinearLayout llHotissuedsItems;

    private void setHotissuedsData(List<BookItemData> alHotissueds) {
        llHotissueds.setVisibility(LinearLayout.VISIBLE);
        // Old cards are removed first, so repeated calls do not duplicate items.
        llHotissuedsItems.removeAllViews();

        for (int i = 0; i < alHotissueds.size(); i++) {
            CardVerticalView cardVerticalView = new CardVerticalView(mContext, alHotissueds.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardVerticalView.setLayoutParams(params);
            cardVerticalView.setWriterName(alHotissueds.get(i).getWr_name());
            cardVerticalView.setWriterFamous(alHotissueds.get(i).getWr_level());
            cardVerticalView.setBookTitle(alHotissueds.get(i).getTitle());
            cardVerticalView.setAdult(alHotissueds.get(i).is_adult());
            cardVerticalView.setCoverImage(BID, alHotissueds.get(i).getCover(), alHotissueds.get(i).is_adult());
            cardVerticalView.setCoverIcon(alHotissueds.get(i));
            llHotissuedsItems.addView(cardVerticalView);
        }
    }

    private String strTITLE;

    private void onLinkMyPocketEpub(final boolean isBookSheInquiry, boolean hasFreeBook) {

        // The method stops when the fragment is not attached, since starting screens and showing
        // dialogs need a live activity.
        if (!isAdded()) {
            return;
        }

        // Without a free book or a first chapter id, only a toast is shown. The text depends on
        // whether this came from the bookshelf inquiry.
        if (!hasFreeBook || TextUtils.isEmpty(FirstCID)) {

            Util.showCustomToast(mActivity,
                    isBookSheInquiry? "마이포켓은 통합 북팔웹소설에서 지원합니다." : "단행본은 통합 북팔웹소설에서 지원합니다.", Toast.LENGTH_SHORT);
            return;

        }

        //마이북shelf시 로그인 정보 필요

        if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {


            // Users without a member number get a login prompt instead. Button type "1" opens the
            // login screen, and any other button just closes the prompt.
            new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int which, List<ViewerAlertButtonArray> mBtn) {
                    if (mBtn.get(which).getBtn_type().equals("1")) {

                        Intent login_intent = new Intent(mContext, SubNativeActivity.class);
                        login_intent.putExtra("native_subtitle", "login");
                        login_intent.putExtra("login_path", "CategoryAllAdapter");
                        mActivity.startActivity(login_intent);
                    }
                }
            });

            return;
        }

        // The title is stored before the pocket screen starts, so it is already set when that
        // screen opens.
        UPreferences.setString(mContext, "book_title_name", strTITLE);
        Intent intent = new Intent(mActivity, MyPocketBookActivity.class);
        intent.putExtra("MYPOCKET_BOOKID", BID);
        // Type 0 marks a bookshelf inquiry and 1 the other entry.
        intent.putExtra("MYPOCKET_TYPE", isBookSheInquiry ? 0 : 1);
        mActivity.startActivity(intent);

    }

    private void showDiscountPopup(boolean isDoPurchaseAll) {

        // The coupon balance is checked first. If the user holds fewer coupons than the discounted
        // price, for example 5 against 8, a recharge offer is shown and nothing is bought.
        if (Util.getInteger(mDiscount_info.getCoupon_user()) < Util.getInteger(mDiscount_info.getCoupon_discount())) {


            new AlertClass(mContext, mActivity, 17, Util.getUserTwoDialog("구매에 필요한 쿠폰 개수가 부족합니다.\n충전 페이지로 이동하시겠습니까?", "취소", "충전하기"), new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int which, List<ViewerAlertButtonArray> mBtn) {
                    // Button type "1" opens the coupon charge page; any other button only closes
                    // the dialog.
                    if (mBtn.get(which).getBtn_type().equals("1")) {
                        Util.loadLink(mActivity, mContext, getString(R.string.url_webview_ordercoupon), "쿠폰 충전");
                    }
                }
            });

            return;

        }


        // Purchase is refused when no chapters are on sale, or when fewer remain than the minimum.
        // For example, 3 on sale with a minimum of 5 is refused.
        if (Util.getInteger(mDiscount_info.getCoupon_sell()) == 0 || Util.getInteger(mDiscount_info.getCoupon_sell_min()) > Util.getInteger(mDiscount_info.getCoupon_sell())) {

            String msg = "구매 가능한 회차가 없습니다.";
            // A non-zero count means the minimum was not met, so the message names the required
            // number of chapters.
            if (Util.getInteger(mDiscount_info.getCoupon_sell()) != 0) {

                msg = "구매 가능한 회차가 " + mDiscount_info.getCoupon_sell_min() + "회차 이상남은 경우에만 구매 가능합니다.";
            }

            new AlertClass(mContext, mActivity, Util.getUserOneDialog("알림", msg, "확인"), null);

            return;
        }


        // The message is HTML, using font, strong, br and small tags, and the dialog is expected
        // to render it as markup.
        String message = mDiscount_info.getCoupon_sell() + "개 회차, " +
                "쿠폰 <font color='#C62125'>" + mDiscount_info.getCoupon_discount() + "개" +
                "(<strong>" + mDiscount_info.getDiscount() + "%</strong>할인)</font>가 소모됩니다.<br/>구매하시겠습니까?<br/><br/>";
        // Non-empty help text from the server replaces the default notes.
        if (mDiscount_info.getAlert() != null && !TextUtils.isEmpty(mDiscount_info.getAlert().getHelp())) {

            message += "<small>" + mDiscount_info.getAlert().getHelp() + "</small>";
        } else {
            message += "<small>" +
                    "※ 기존 구매 회차는 쿠폰이 소모되지 않습니다.<br/>" +
                    "※ 개별 구매 시 할인이 적용되지 않습니다.<br/>" +
                    "※ 쿠폰으로만 구매가능(루비,보너스쿠폰 사용불가)<br/>" +
                    "※ 구매된 회차는 마이포켓에 자동소장됩니다.<br/>" +
                    "※ 기특혜 구매시 환불이 진행불가합니다." +
                    "</small>";
        }

        // A purchase-all request goes straight to the purchase without the confirmation dialog.
        // Both checks above still apply first.
        if (isDoPurchaseAll) {
            setPurchaseAll(0);
        } else {

            // With no alert object, the confirmation dialog has an empty title.
            String title = mDiscount_info.getAlert() != null ? mDiscount_info.getAlert().getTitle() : "";
            new AlertClass(mContext, mActivity, Util.getUserTwoDialog(title, message, "취소", "구매하기"), new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int which, List<ViewerAlertButtonArray> mBtn) {
                    // Only button type "1" (buy) starts the purchase.
                    if (mBtn.get(which).getBtn_type().equals("1")) {
                        setPurchaseAll(0);
                    }
                }
            });

        }

    }
}
