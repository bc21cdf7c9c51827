package kr.co.dalvatix.fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.dalvatix.view.RoundTextView;
import com.nex3z.flowlayout.FlowLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import kr.co.dalvatix.interfaces.FreeTimerListener;
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CouponsData;
import kr.co.dalvatix.webnovel.data.DiscountData;
import kr.co.dalvatix.webnovel.data.DiscountSettingData;
import kr.co.dalvatix.webnovel.data.Middle_SectionData;
import kr.co.dalvatix.webnovel.data.Middle_SectionLinkData;
import kr.co.dalvatix.webnovel.task.FreeTimer;
import kr.co.dalvatix.webnovel.util.UI;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentView extends Fragment implements ScrollTabHolder  {

    private Context mContext;

    private NativeBaseActivity mActivity;

    private BookItemData bookData;

    private Middle_SectionLinkData mMiddleSection_A_Data;
    private String strStopInfo;
    private String strYouTube;

    private Middle_SectionLinkData mMiddleSection_E_Data;
    private List<CouponsData> arrCouponsData;

    private boolean isTomorrowFree;

    private String BID;
    private String BOOK_TITLE;
    private String strTITLE;
    private FreeTimer mFreeTimer;
    private FreeTimer mDiscountTimer;
    private DiscountData.Discount_Info mDiscount_info;
    private DisplayMetrics metrics;
    private Animation ani_event;
    private String descriptionContents;
    private String IntentionContents;

    private View[] view_line;
    private int nBonusCouponCount;
    private boolean isBookShelfEvent;

    // 보여질 화면 부문
    private LinearLayout ll_Middle_Gap;
    private LinearLayout ll_Middle;

    private RelativeLayout rlMiddleSectionReviewEvent;
    private RelativeLayout rlReviewEventMore;
    private TextView tvMiddleSectionReviewEvent;


    private LinearLayout llMiddleSectionWillBeStop;
    private RelativeLayout rlStopQ;
    private TextView tvMiddleSectionWillBeStop;

    private LinearLayout llMiddleSectionCouponFreeOn;
    private LinearLayout llMiddleSectionCouponFreeOff;

    private TextView tvMiddleSectionFreeTime;
    private ProgressBar pbFree;


    private RelativeLayout rlMiddleSectionDiscountEvent;
    private ImageView ivMiddleSectionDiscountTimer;
    private TextView tvMiddleSectionDiscountRate;
    private TextView tvMiddleSectionDiscountTime;
    private TextView tvMiddleSectionDiscountLink;

    private LinearLayout llMiddleSectionBonusCoupon;
    private TextView tvMiddleSectionBonusCoupon;

    private LinearLayout llMiddleSectionFreeCoupon;
    private TextView tvMiddleSectionFreeCoupon;

    private LinearLayout llMiddleSectionSerials;
    private TextView tvMiddleSectionSerials;

    private RelativeLayout rlMiddleSectionPreviewCount;
    private TextView tvMiddleSectionPreviewCount;
    private RoundTextView tv_epub_view;

    private FlowLayout fl_Tag;

    private TextView[] tvTab;
    private TextView tvBookInfoDetails, tvTitle, tvWriterName, tvSubject, tvBookmarks, tvViews, tvFree, tvBookinfo;
    private RoundTextView tvWriterFamous;

    private LinearLayout llTag;

    private LinearLayout llWebToonCoupon;

    private LinearLayout llViewBookinfoCount, llFestivalFrame;
    private ImageView ivAdult, ivMonopoly, ivFestival;

    private ImageView ivCover;
    private RelativeLayout rlBookInfoCover;
    private RelativeLayout rlBookInfoYoutube;

    private LinearLayout llTopLeft;

    /**
     * Binds one book's detail data into the header, the middle-section notices and the counters.
     * When itemdata is null, only bookData is cleared and every view keeps whatever it showed
     * before.
     */
    private void setBookInfoUI(final BookItemData itemdata) {
        bookData = itemdata;

        // One flag per middle-section row, in this order: stop or guide notice, discount, bonus
        // coupon, preview count, free coupon, review event, serials. The final visibility pass and
        // the divider lines read these indexes, so the order must match view_line.
        boolean[] visible = new boolean[7];

        if (itemdata != null) {
            isBookShelfEvent = itemdata.is_three_event();

            strYouTube = itemdata.getYoutube();
            // An empty or null YouTube value hides the button.
            if (TextUtils.isEmpty(strYouTube)) {
                rlBookInfoYoutube.setVisibility(View.GONE);
            }else{
                rlBookInfoYoutube.setVisibility(View.VISIBLE);
            }

            // Each pass of the animation starts a fresh copy when it ends, so the pulse loops for
            // as long as the view is attached.
            if (!TextUtils.isEmpty(strYouTube)) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ani_event);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation nextAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ani_event);
                        nextAnimation.setAnimationListener(this);
                        rlBookInfoYoutube.startAnimation(nextAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rlBookInfoYoutube.startAnimation(animation);
            }

            if (itemdata.getCover() != null) {
                // The view tag holds the last cover URL that was loaded. The image is only
                // requested again when the URL changes, so rebinding the same book does not reload
                // or flicker the cover.
                String strTag = (String) rlBookInfoCover.getTag();
                if(strTag == null){
                    strTag = "";
                }
                if(!strTag.equals(itemdata.getCover())) {
                    rlBookInfoCover.setTag(itemdata.getCover());
                    if (Util.isWebToon(BID)) {
                        // Webtoon books pick between two image options based on whether the zone
                        // is "comic". Every other book uses the four-argument overload.
                        if (!TextUtils.isEmpty(itemdata.getZone()) && itemdata.getZone().equals("comic")) {
                            Util.setDefaultImage(mContext, itemdata.getCover(), ivCover, itemdata.is_adult());
                        } else {
                            Util.setDefaultImage(mContext, itemdata.getCover(), ivCover, itemdata.is_adult(), false, true);
                        }
                    } else {
                        Util.setDefaultImage(mContext, itemdata.getCover(), ivCover, itemdata.is_adult(), false);
                    }
                }
            }

            strTITLE = itemdata.getTitle();

            // Each weekday code "1" to "7" becomes one Korean day label, and a comma goes after
            // every entry except the list's last. If the last code is unrecognised, the text keeps
            // a trailing comma. For example, ["1","3","5"] gives "월,수,금".
            if ((itemdata.getDescription() != null) && (itemdata.getWeekdays() != null) && (itemdata.getWeekdays().size() > 0)) {
                descriptionContents = itemdata.getDescription();

                List<String> strTempText = itemdata.getWeekdays();
                String strData = "";
                for(int i=0; i<strTempText.size(); i++){
                    if(strTempText.get(i).equals("1")){
                        if(i != strTempText.size()-1){
                            strData += "월,";
                        }else{
                            strData += "월";
                        }
                    }else if(strTempText.get(i).equals("2")){
                        if(i != strTempText.size()-1){
                            strData += "화,";
                        }else{
                            strData += "화";
                        }
                    }else if(strTempText.get(i).equals("3")){
                        if(i != strTempText.size()-1){
                            strData += "수,";
                        }else{
                            strData += "수";
                        }
                    }else if(strTempText.get(i).equals("4")){
                        if(i != strTempText.size()-1){
                            strData += "목,";
                        }else{
                            strData += "목";
                        }
                    }else if(strTempText.get(i).equals("5")){
                        if(i != strTempText.size()-1){
                            strData += "금,";
                        }else{
                            strData += "금";
                        }
                    }else if(strTempText.get(i).equals("6")){
                        if(i != strTempText.size()-1){
                            strData += "토,";
                        }else{
                            strData += "토";
                        }
                    }else if(strTempText.get(i).equals("7")){
                        if(i != strTempText.size()-1){
                            strData += "일,";
                        }else{
                            strData += "일";
                        }
                    }
                }

                String strContent = "";
                if(!TextUtils.isEmpty(strData)){
                    // Example: the labels "월,수" give "[월,수 연재]" followed by the description.
                    strContent = "[" + strData + " 연재]" + itemdata.getDescription();
                }else{
                    strContent = itemdata.getDescription();
                }

                Spannable sp = new SpannableString(strContent);

                // Colours only the day labels inside the brackets. When strData is empty, indexOf
                // returns 0 and the length is 0, so the span is empty and does no harm.
                int nStart = strContent.indexOf(strData);
                int nEnd = strData.length();

                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.unit_color)), nStart, nStart + nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvBookInfoDetails.setText(sp);
            } else if (itemdata.getDescription() != null) {
                descriptionContents = itemdata.getDescription();

                // Without weekdays, the description is shown as plain text flattened to a single
                // line.
                tvBookInfoDetails.setText(itemdata.getDescription().replaceAll("\n", " "));
            }
            if (itemdata.getIntention() != null){
                IntentionContents = itemdata.getIntention();
            }

            if(itemdata.getMiddle_section() != null){
                strStopInfo = itemdata.getMiddle_section().getWill_be_stop_info();
            }

            Middle_SectionData middle_section = itemdata.getMiddle_section();

            // 중단메뉴 : 연재중단
            if ((middle_section != null) && !TextUtils.isEmpty(middle_section.getWill_be_stop())) {
                llMiddleSectionWillBeStop.setVisibility(View.VISIBLE);
                tvMiddleSectionWillBeStop.setText(middle_section.getWill_be_stop());
                // The stop notice never shows the more button. The guide variants show it only
                // when there is a link or a popup to open.
                rlStopQ.setVisibility(View.GONE);
                visible[0] = true;
            } else {
                visible[0] = false;
            }

            // 중단메뉴 : 연재리메이크 안내
            if (!visible[0] && middle_section != null) {
                mMiddleSection_A_Data = middle_section.getRemake_book();
                if ((mMiddleSection_A_Data != null) && !TextUtils.isEmpty(mMiddleSection_A_Data.getContent())) {
                    // A default title is filled into the shared data object, which is read later
                    // when the guide is opened.
                    if (TextUtils.isEmpty(mMiddleSection_A_Data.getTitle()))
                        mMiddleSection_A_Data.setTitle("리메이크 안내");

                    llMiddleSectionWillBeStop.setVisibility(View.VISIBLE);
                    tvMiddleSectionWillBeStop.setText(mMiddleSection_A_Data.getContent());
                    if (TextUtils.isEmpty(mMiddleSection_A_Data.getLink()) && TextUtils.isEmpty(mMiddleSection_A_Data.getPopup())) {
                        rlStopQ.setVisibility(View.GONE);
                    } else {
                        rlStopQ.setVisibility(View.VISIBLE);
                    }
                    visible[0] = true;
                } else {
                    visible[0] = false;
                }

            }

            // 중단메뉴 : 연재관 이동 안내
            if (!visible[0] && middle_section != null) {
                mMiddleSection_A_Data = middle_section.getSerially_book();
                if ((mMiddleSection_A_Data != null) && !TextUtils.isEmpty(mMiddleSection_A_Data.getContent())) {
                    if (TextUtils.isEmpty(mMiddleSection_A_Data.getTitle()))
                        mMiddleSection_A_Data.setTitle("연재관 이동안내");

                    llMiddleSectionWillBeStop.setVisibility(View.VISIBLE);
                    tvMiddleSectionWillBeStop.setText(mMiddleSection_A_Data.getContent());
                    // 안내 링크 버튼 보이기/안보이기
                    if (TextUtils.isEmpty(mMiddleSection_A_Data.getLink()) && TextUtils.isEmpty(mMiddleSection_A_Data.getPopup())) {
                        rlStopQ.setVisibility(View.GONE);
                    } else {
                        rlStopQ.setVisibility(View.VISIBLE);
                    }
                    visible[0] = true;
                } else {
                    visible[0] = false;
                }
            }

            // The epub button stays hidden unless an active discount turns it on below.
            tv_epub_view.setVisibility(View.GONE);

            // 중단메뉴 : 할인 안내
            if (middle_section != null) {
                DiscountData discount_book = itemdata.getMiddle_section().getDiscount_book();

                // Reset on every bind, so a stale discount from an earlier bind is never kept.
                mDiscount_info = null;

                if ((itemdata.getMiddle_section() != null) && (discount_book != null) && discount_book.isStatus()) {
                    DiscountSettingData setting = discount_book.getSetting();

                    mDiscount_info = discount_book.getDiscount_info();

                    if (mDiscount_info != null) {
                        String timer = mDiscount_info.getDate_end();

                        // The remaining time is formatted from now until date_end. A result that
                        // contains "-" means the discount has expired, so the row stays hidden.
                        String duration = Util.getDurationDate(System.currentTimeMillis(), Util.getTimeSec(timer));

                        displayDisCount(duration);

                        if (duration.indexOf("-") < 0) {
                            // Starting Animation
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ani_timer);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Animation nextAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ani_timer);
                                    nextAnimation.setAnimationListener(this);
                                    ivMiddleSectionDiscountTimer.startAnimation(nextAnimation);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            ivMiddleSectionDiscountTimer.startAnimation(animation);

                            // The countdown is created only once for the fragment's lifetime.
                            // Later binds reuse it, even if date_end has changed.
                            if (mDiscountTimer == null) {
                                mDiscountTimer = new FreeTimer(Util.getTimeSec(timer), Util.getTimeSec(timer) - System.currentTimeMillis(), 1000, new FreeTimerListener() {
                                    @Override
                                    public void getTime(long total, long now) {
                                        String duration = Util.getDurationDate(System.currentTimeMillis(), total);

                                        displayDisCount(duration);
                                    }
                                });
                                mDiscountTimer.start();
                            }

                            rlMiddleSectionDiscountEvent.setVisibility(View.VISIBLE);

                            if (setting != null) {
                                rlMiddleSectionDiscountEvent.setBackgroundColor(Util.getColor(setting.getBody_color()));
                                // This reads indexes 1 and 2 after checking only that the list
                                // size is greater than 0. Index 0 styles the rate text, index 1
                                // the time text, and index 2 the link text.
                                if ((setting.getColor() != null) && (setting.getColor().size() > 0)) {
                                    if (setting.getColor().get(0) != null) {
                                        tvMiddleSectionDiscountRate.setTextColor(Util.getColor(setting.getColor().get(0).getColor()));
                                        tvMiddleSectionDiscountRate.setText(Util.fromHtml("기특혜 <big><strong>" + mDiscount_info.getDiscount() + "</strong></big>" + setting.getColor().get(0).getText()));
                                    }
                                    if (setting.getColor().get(1) != null) {
                                        tvMiddleSectionDiscountTime.setTextColor(Util.getColor(setting.getColor().get(1).getColor()));
                                    }
                                    if (setting.getColor().get(2) != null) {
                                        tvMiddleSectionDiscountLink.setTextColor(Util.getColor(setting.getColor().get(2).getColor()));
                                        tvMiddleSectionDiscountLink.setText(setting.getColor().get(2).getText());
                                    }
                                }
                            }

                            // The epub button appears only when coupon_sell is at least 30.
                            tv_epub_view.setVisibility(Util.getInteger(mDiscount_info.getCoupon_sell()) < 30 ? View.GONE : View.VISIBLE);

                            visible[1] = true;
                        } else {
                            visible[1] = false;
                        }
                    } else {
                        visible[1] = false;
                    }
                } else {
                    visible[1] = false;
                }
            } else {
                visible[1] = false;
            }


            // 중단메뉴 : 보너스쿠폰
            if ((middle_section != null) && (middle_section.getBonus_coupons() != null) && (middle_section.getBonus_coupons().size() > 0)) {
                // A copy is made so that later changes to this list do not touch the section data.
                arrCouponsData = new ArrayList<>();
                arrCouponsData.addAll(middle_section.getBonus_coupons());

                if (arrCouponsData != null) {
                    llMiddleSectionBonusCoupon.setVisibility(View.VISIBLE);
                    tvMiddleSectionBonusCoupon.setText(Util.fromHtml("· 발급 가능한 보너스 쿠폰이 <font color='#C62125'>" + arrCouponsData.size() + "개</font> 있습니다."));
                    visible[2] = true;
                } else {
                    visible[2] = false;
                }
            } else {
                visible[2] = false;
            }

            // When bonus_coupons_count is positive, its wording replaces the "available to issue"
            // message above. It reuses the same row and overwrites arrCouponsData.
            if (middle_section != null) {
                nBonusCouponCount= Util.getInteger(middle_section.getBonus_coupons_count());

                if ((nBonusCouponCount > 0)) {
                    arrCouponsData = new ArrayList<>();
                    arrCouponsData.addAll(middle_section.getBonus_coupons());

                    if (arrCouponsData != null) {
                        llMiddleSectionBonusCoupon.setVisibility(View.VISIBLE);
                        tvMiddleSectionBonusCoupon.setText(Util.fromHtml("· 사용 가능한 보너스 쿠폰 <strong><font color='#C62125'>" + nBonusCouponCount + "개</font></strong>"));
                        visible[2] = true;
                    } else {
                        visible[2] = false;
                    }
                }
            }

            if ( (middle_section != null) && (!TextUtils.isEmpty(middle_section.getPayable_to_free())) ) {
                rlMiddleSectionPreviewCount.setVisibility(View.VISIBLE);
                tvMiddleSectionPreviewCount.setText(Util.fromHtml(middle_section.getPayable_to_free()));
                visible[3] = true;
            } else {
                visible[3] = false;
            }

            isTomorrowFree = false;
            if ( (middle_section != null) && (middle_section.getFree_coupons() != null) && (!TextUtils.isEmpty(middle_section.getFree_coupons().getFree_book_coupon())) ) {
                isTomorrowFree = true;
                llMiddleSectionFreeCoupon.setVisibility(View.VISIBLE);
                tvMiddleSectionFreeCoupon.setText(Util.fromHtml("· 무료 이용권 <strong><font color='#C62125'> " + middle_section.getFree_coupons().getFree_book_coupon() + "개</font></strong>"));
                visible[4] = true;

                // Free coupons are added to the bonus count, so nBonusCouponCount holds the total
                // of both kinds after this block.
                nBonusCouponCount = nBonusCouponCount + Util.getInteger(middle_section.getFree_coupons().getFree_book_coupon());

                // A coupon time means the free pass is still recharging. In that case the
                // countdown view is shown instead of the "available" view.
                if (!TextUtils.isEmpty(middle_section.getFree_coupons().getFree_book_coupon_time())) {
                    llMiddleSectionCouponFreeOff.setVisibility(View.VISIBLE);
                    llMiddleSectionCouponFreeOn.setVisibility(View.GONE);

                    if (mFreeTimer == null) {
                        try {
                            TimeZone tz;
                            Date currentTime;
                            SimpleDateFormat dateFormat;

                            // The current time is formatted and then reparsed with the same
                            // Seoul-zoned format. This drops milliseconds so both timestamps share
                            // one basis before they are subtracted.
                            tz = TimeZone.getTimeZone("Asia/Seoul");
                            currentTime = new Date();
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            dateFormat.setTimeZone(tz);

                            long currentTimeMs = dateFormat.parse(dateFormat.format(currentTime)).getTime();
                            long targetTimeMs = dateFormat.parse(middle_section.getFree_coupons().getFree_book_coupon_time()).getTime();

                            final long totalTimer = targetTimeMs - currentTimeMs;
                            // The recharge block defaults to 12 hours when time_block is missing
                            // or not a number.
                            int nWebtoonFreeTime = 12;
                            if (!TextUtils.isEmpty(middle_section.getFree_coupons().getTime_block())) {
                                try {
                                    nWebtoonFreeTime = Integer.parseInt(middle_section.getFree_coupons().getTime_block());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Example: 12 hours is 12*60*60*1000 = 43,200,000 ms, which fits in an
                            // int. Blocks longer than about 596 hours would overflow.
                            int nFreeTimeMs = nWebtoonFreeTime * 60 * 60 * 1000;
                            pbFree.setMax(nFreeTimeMs);
                            mFreeTimer = new FreeTimer(nFreeTimeMs, totalTimer, 1000, new FreeTimerListener() {
                                @Override
                                public void getTime(long total, long now) {
                                    // The bar fills up as the remaining time drops. total is the
                                    // full block and now is the time left, which is shown in
                                    // seconds.
                                    pbFree.setProgress((int)(total - now));
                                    tvMiddleSectionFreeTime.setText(Util.getDurationString((int)(now/1000)));
                                }
                            });
                            mFreeTimer.start();
                        } catch(ParseException e){
                        }
                    }
                } else {
                    llMiddleSectionCouponFreeOff.setVisibility(View.GONE);
                    llMiddleSectionCouponFreeOn.setVisibility(View.VISIBLE);
                }
            } else {
                visible[4] = false;
            }

            if (middle_section != null) {
                mMiddleSection_E_Data = middle_section.getReviewfree_book();
                if ( (mMiddleSection_E_Data != null) && (!TextUtils.isEmpty(mMiddleSection_E_Data.getContent())) ) {
                    if (TextUtils.isEmpty(mMiddleSection_E_Data.getTitle())) mMiddleSection_E_Data.setTitle("리뷰무료관 안내");

                    rlMiddleSectionReviewEvent.setVisibility(View.VISIBLE);
                    tvMiddleSectionReviewEvent.setText(mMiddleSection_E_Data.getContent());


                    if (TextUtils.isEmpty(mMiddleSection_E_Data.getLink()) && TextUtils.isEmpty(mMiddleSection_E_Data.getPopup()) ) {
                        rlReviewEventMore.setVisibility(View.GONE);
                    } else {
                        rlReviewEventMore.setVisibility(View.VISIBLE);
                    }
                    visible[5] = true;
                } else {
                    visible[5] = false;
                }
            } else {
                visible[5] = false;
            }

            // 웹툰 : 리뷰무료관 혼용
            if (Util.isWebToon(BID) && !visible[5]) {

                mMiddleSection_E_Data = new Middle_SectionLinkData();
                mMiddleSection_E_Data.setTitle("리뷰무료관 안내");
                mMiddleSection_E_Data.setContent("리뷰 추첨 쿠폰 지급 이벤트중!");
                tvMiddleSectionReviewEvent.setText(mMiddleSection_E_Data.getContent());
                mMiddleSection_E_Data.setLink("http://event_detail/679");
                rlMiddleSectionReviewEvent.setVisibility(View.VISIBLE);
                rlReviewEventMore.setVisibility(View.VISIBLE);
                visible[5] = true;
            }

            if(middle_section != null && !TextUtils.isEmpty(middle_section.getTo_publish_list())){
                llMiddleSectionSerials.setVisibility(View.VISIBLE);
                tvMiddleSectionSerials.setText(Util.fromHtml(middle_section.getTo_publish_list()));
                visible[6] = true;
                getSerialsList();
            }else{
                visible[6] = false;
            }

            // Both containers start hidden and are shown only if isLine finds at least one row to
            // display.
            ll_Middle_Gap.setVisibility(View.GONE);
            ll_Middle.setVisibility(View.GONE);

            // This final pass overrides every earlier visibility change, so the flags are the only
            // thing that decides which rows are shown.
            llMiddleSectionWillBeStop.setVisibility((visible[0]) ? View.VISIBLE : View.GONE);
            rlMiddleSectionDiscountEvent.setVisibility((visible[1]) ? View.VISIBLE : View.GONE);
            llMiddleSectionBonusCoupon.setVisibility((visible[2]) ? View.VISIBLE: View.GONE);
            rlMiddleSectionPreviewCount.setVisibility((visible[3]) ? View.VISIBLE : View.GONE);
            llMiddleSectionFreeCoupon.setVisibility((visible[4]) ? View.VISIBLE: View.GONE);
            rlMiddleSectionReviewEvent.setVisibility((visible[5]) ? View.VISIBLE: View.GONE);
            llMiddleSectionSerials.setVisibility((visible[6]) ? View.VISIBLE: View.GONE);

            if (isLine(visible)) {
                for(int i=0; i<visible.length; i++){
                    // Divider lines are only switched on here and never hidden, so a line shown by
                    // an earlier bind stays visible.
                    if(isShowLine(visible, i)){
                        view_line[i].setVisibility(View.VISIBLE);
                    }
                }
                ll_Middle_Gap.setVisibility(View.VISIBLE);
                ll_Middle.setVisibility(View.VISIBLE);
            }

            if (itemdata.is_adult()) {
                ivAdult.setVisibility(View.VISIBLE);
            } else {
                ivAdult.setVisibility(View.GONE);
            }

            UI.setCoverBottomRight(llFestivalFrame, ivMonopoly, ivFestival, itemdata);
            UI.setCoverTopLeft(llTopLeft, itemdata);

            BOOK_TITLE = itemdata.getTitle();
            if (!TextUtils.isEmpty(BOOK_TITLE)) {
                mActivity.setToolbarBackTitle(BOOK_TITLE);

                if(itemdata.is_mark_new() || itemdata.is_mark_up()) {
                    if (!mActivity.isFinishing()) {
                        // Two leading spaces are added, and the first one is replaced by the new
                        // or up badge image through the span on [0,1).
                        SpannableString spannableString = new SpannableString((TextUtils.isEmpty(BOOK_TITLE)) ? "" : "  " + BOOK_TITLE);
                        if (itemdata.is_mark_new() || itemdata.is_mark_up()) {
                            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(mActivity, (itemdata.is_mark_new()) ? R.drawable.ic_book_new : R.drawable.ic_book_up);

                            Bitmap bitmap = drawable.getBitmap();
                            // The badge is scaled to 17dp tall, adjusted by getChargeDpiSize, with
                            // its width set to keep the bitmap's aspect ratio.
                            float asepect = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());

                            drawable = new BitmapDrawable(mActivity.getResources(), Bitmap.createScaledBitmap(bitmap,
                                    (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, asepect * 17), metrics)),
                                    (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 17f), metrics)), true));
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        tvTitle.setText(spannableString);
                    }
                } else {
                    tvTitle.setText(BOOK_TITLE);
                }
            } else {
                BOOK_TITLE = "책 제목 없음";
                mActivity.setToolbarBackTitle(BOOK_TITLE);
                tvTitle.setText(BOOK_TITLE);
            }

            tvWriterName.setText(itemdata.getWr_name());
            // A writer level of "0" or an empty level hides the badge, and so does a level that
            // has no colour resource (-1).
            if (!TextUtils.isEmpty(itemdata.getWr_level()) && !(!TextUtils.isEmpty(itemdata.getWr_level()) && itemdata.getWr_level().equals("0"))) {
                // 작가 레벨
                int nLevelColor = Util.getWriterLevelRes(itemdata.getWr_level());
                if (nLevelColor > -1) {
                    tvWriterFamous.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, nLevelColor));
                    tvWriterFamous.setTextColor(ContextCompat.getColor(mContext, nLevelColor));
                    tvWriterFamous.setText(Util.getWriterLevelString(itemdata.getWr_level()));
                    tvWriterFamous.setVisibility(View.VISIBLE);
                } else {
                    tvWriterFamous.setVisibility(View.GONE);
                }
            } else {
                tvWriterFamous.setVisibility(View.GONE);
            }

            // A gong value of 0, or one that cannot be parsed, shows the counts. Otherwise the
            // romance, fantasy and bl zones hide them. If gong or zone is empty, the previous
            // visibility is left as it was.
            if (Util.getInteger(itemdata.getGong()) == 0) {
                llViewBookinfoCount.setVisibility(View.VISIBLE);
            } else if(!TextUtils.isEmpty(itemdata.getGong()) && !TextUtils.isEmpty(itemdata.getZone())){
                llViewBookinfoCount.setVisibility(itemdata.getZone().equals("romance") || itemdata.getZone().equals("fantasy") || itemdata.getZone().equals("bl") ? View.GONE : View.VISIBLE);
            }

            tvSubject.setText(Util.fromHtml("· " + itemdata.getSubject2("#DDDDDD")));

            String[] subjectArray = itemdata.getSubjectArray();
            if ((subjectArray != null) && (subjectArray.length > 0)) {
                // The tags are cleared first so that rebinding does not add them twice.
                fl_Tag.removeAllViews();

                for (String strTag : subjectArray) {
                    RoundTextView btnTag = new RoundTextView(mContext);
                    btnTag.setText("#" + strTag);
                    btnTag.setTextColor(ContextCompat.getColor(mContext, R.color.font_writer_name));
                    btnTag.setTextSize((Util.isPhone(mContext)) ? 13 : 20);
                    btnTag.setIncludeFontPadding(false);
                    btnTag.getDelegate().setCornerRadius(5);
                    btnTag.getDelegate().setBackgroundColor(0xfff0f0f0);
                    btnTag.getDelegate().setBackgroundPressColor(0xffe0e0e0);
                    btnTag.setPadding(Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5));
                    fl_Tag.addView(btnTag);

                    btnTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped text includes the "#" prefix, which is kept in the link
                            // path and stripped from the title argument.
                            String strTag = ((TextView) v).getText().toString();
                            if (!TextUtils.isEmpty(strTag)) {
                                Util.loadLink(mActivity, mContext, "dalvatix://tag/" + strTag, strTag.replace("#", ""), BID);
                            }
                        }
                    });
                }
                llTag.setVisibility(View.VISIBLE);
            } else {
                llTag.setVisibility(View.GONE);
            }

            tvBookmarks.setText(Util.Comma_won(itemdata.getCount_bookmark()));
            tvViews.setText(Util.Comma_won(itemdata.getCount_view()));

            llWebToonCoupon.setVisibility(Util.isWebToon(BID) ? View.VISIBLE: View.GONE);

            String strTemp = "· ";

            if (itemdata.is_new()) {
                strTemp += "신작 | ";
            }

            if (itemdata.is_finished()) {
                strTemp += "완결 | ";
            } else {
                strTemp += "연재 | ";
            }

            strTemp += "총" + itemdata.getChapter_count() + "화";

            strTemp += " | ";

            tvBookinfo.setText(strTemp);

            tvFree.setText(itemdata.getChapter_count_free() + "화 무료");

            tvTab[0].setText(Util.fromHtml("회차<small>(" + itemdata.getChapter_count() + ")</small>"));

            setBookMark(itemdata.is_my_bookmark());
            setMyPocket(itemdata.isBookshelf());
            // A book_type of 2 marks a single-volume book.
            setOneBook(Util.getInteger(itemdata.getBook_type()) == 2);
        }
    }
}
