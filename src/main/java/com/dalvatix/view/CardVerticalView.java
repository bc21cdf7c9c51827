/*
 * A vertical book card that shows a cover, title, writer, adult flag and discount badge. It
 * inflates its layout and hides the badge and corner decorations, and the caller then fills each
 * part through setters. setCoverIcon works out one discount percentage from the book's discount
 * data, shows a badge for it or for a gift box, and sizes the cover frame from that percentage,
 * while setBigCover replaces that frame size. A tap opens the book by its BID through
 * Util.loadView. For cards built with an activity, category and section title, it then sends two
 * analytics click events.
 */
package com.dalvatix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.EpubAllDiscountData;
import kr.co.dalvatix.webnovel.util.UI;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 세로 카드 View (Vertical)
 */
public class CardVerticalView extends LinearLayout implements View.OnClickListener {

    /**
     * Set only by the constructor that also takes a category and section title; the other
     * constructors leave it null, and sendLog reads it only when both of those strings are
     * non-empty.
     */
    private NativeBaseActivity mActivity;
    private Context mContext;
    private BookItemData mBookItemData;

    private RelativeLayout rlCoverInfo, rlDiscount;
    private ImageView ivCover, ivMonopoly, ivFestival;
    private ImageView ivAdult, ivDiscount;
    private LinearLayout llFestivalFrame;
    private LinearLayout llTopLeft;
    private TextView tvBookTitle, tvWriterName, tvDiscount;
    private RoundTextView tvWriterFamous;

    /**
     * Book id used by onClick, either passed in directly or read from the BookItemData; while it
     * is empty a tap does nothing.
     */
    private String BID = "";
    /**
     * Set only by the (Context, String, String) constructor, and only after initView has already
     * run.
     */
    private String code = "";
    /**
     * Category and section title for analytics. They stay empty unless the activity constructor
     * supplies them, and sendLog needs both to be non-empty.
     */
    private String strCategory = "";
    private String strSectionTitle = "";

    public CardVerticalView(Context context, AttributeSet attrs, String bid) {
        super(context, attrs);
        mContext = context;
        BID = bid;
        setOnClickListener(this);
        initView();
    }

    public CardVerticalView(Context context, AttributeSet attrs, int defStyle, String bid) {
        super(context, attrs);
        mContext = context;
        BID = bid;
        setOnClickListener(this);
        initView();
    }

    /**
     * The only constructor that turns on click logging, since only it stores the activity and the
     * category and section strings. bookItemData must not be null, because its bid is read here.
     */
    public CardVerticalView(NativeBaseActivity activity, Context context, BookItemData bookItemData, String category, String section_title) {
        super(context);
        mActivity = activity;
        mContext = context;
        mBookItemData = bookItemData;
        strCategory = category;
        strSectionTitle = section_title;
        BID = mBookItemData.getBid();
        setOnClickListener(this);
        initView();
    }

    public CardVerticalView(Context context, BookItemData bookItemData) {
        super(context);
        mContext = context;
        mBookItemData = bookItemData;
        BID = mBookItemData.getBid();
        setOnClickListener(this);
        initView();
    }

    public CardVerticalView(Context context, String bid, String type) {
        super(context);
        mContext = context;
        BID = bid;
        setOnClickListener(this);
        initView();
        code = type;
    }

    /**
     * Inflates view_item_vertical into this layout itself (attachToRoot true) and caches its child
     * views. The discount badge, top-left badges, exclusive icon and festival frame start GONE, so
     * a card shows none of them until setCoverIcon decides.
     */
    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_item_vertical, this, true);

        rlCoverInfo = findViewById(R.id.rl_item_vertical_coverinfo);
        ivCover = findViewById(R.id.iv_item_vertical_cover);
        ivMonopoly = findViewById(R.id.iv_item_vertical_monopoly);
        llFestivalFrame = findViewById(R.id.ll_item_vertical_festival);
        ivFestival = findViewById(R.id.iv_item_vertical_festival);
        llTopLeft = findViewById(R.id.ll_item_vertical_top_left);
        ivAdult = findViewById(R.id.iv_item_vertical_adult);
        tvBookTitle = findViewById(R.id.tv_item_vertical_booktitle);
        tvWriterName = findViewById(R.id.tv_item_vertical_writer);
        tvWriterFamous = findViewById(R.id.tv_item_vertical_writerfamous);
        rlDiscount = findViewById(R.id.rl_item_vertical_discount);
        tvDiscount = findViewById(R.id.tv_item_vertical_discount);
        ivDiscount = findViewById(R.id.iv_item_vertical_discount);

        rlDiscount.setVisibility(GONE);
        llTopLeft.setVisibility(GONE);
        ivMonopoly.setVisibility(GONE);
        llFestivalFrame.setVisibility(GONE);
    }

    public final void setBookTitle(String str) {
        tvBookTitle.setText(str);
    }

    public final void setWriterName(String str) {
        tvWriterName.setText(str);
    }

    public final void setWriterFamous(String str) {
        UI.setWriterFamous(mContext, tvWriterFamous, str);
    }

    /**
     * True shows the adult icon; false removes it from the layout (GONE), so it takes no space.
     */
    public final void setAdult(boolean str) {
        if (str) ivAdult.setVisibility(VISIBLE);
        else ivAdult.setVisibility(GONE);
    }

    /**
     * The parameter shadows the field of the same name, so the book passed here decides the
     * badges, not the one given to the constructor. Example: discountinfo with status true and
     * discount "10", plus a time sale of "20" with an end-date text, ends with 20. Without the
     * end-date text it stays 10.
     */
    public void setCoverIcon(BookItemData mBookItemData) {

        int discount_ = 0;

        EpubAllDiscountData alldiscountData = mBookItemData.getDiscountinfo();
        // The base discount comes from the all-discount info, but only when that info exists and
        // its status is on; otherwise the percentage stays 0.
        if (alldiscountData != null && mBookItemData.getDiscountinfo().isStatus()) {
            discount_ = Util.getInteger(mBookItemData.getDiscountinfo().getDiscount());
        }

        // 타임세일 할인 우선 적용
        if (mBookItemData.getDiscount() != null && !TextUtils.isEmpty(mBookItemData.getDiscount().getEnd_date_text()) && Util.getInteger(mBookItemData.getDiscount().getDiscount()) > 0) {
            // A time-sale value replaces the base one only when it has an end-date text and parses
            // above 0, so a zero time sale never hides a base discount.
            discount_ = Util.getInteger(mBookItemData.getDiscount().getDiscount());
        }

        // A gift box shows the badge even at 0 percent. In that case the gift icon replaces the
        // percentage text, and the background is chosen from both the percentage and the gift
        // flag.
        if (discount_ > 0 || mBookItemData.is_giftbox()) {
            rlDiscount.setVisibility(VISIBLE);
            rlDiscount.setBackgroundResource(UI.getDiscountBackground(discount_, mBookItemData.is_giftbox()));
            tvDiscount.setText(discount_ + "%");
            ivDiscount.setVisibility(mBookItemData.is_giftbox() ? VISIBLE : GONE);
            tvDiscount.setVisibility(mBookItemData.is_giftbox() ? GONE : VISIBLE);
        } else {
            // INVISIBLE rather than GONE hides the badge but keeps its space in the layout.
            rlDiscount.setVisibility(View.INVISIBLE);
        }

        // 공통 적용
        rlCoverInfo.setLayoutParams(UI.getDiscountParam(mContext, discount_));
        // Runs for every book, with or without a discount. The cover frame is sized from the
        // percentage, and the corner icons are left to the UI helpers.
        UI.setCoverBottomRight(llFestivalFrame, ivMonopoly, ivFestival, mBookItemData);
        UI.setCoverTopLeft(llTopLeft, mBookItemData);
    }

    /**
     * Scales the section cover dimensions by 1.2 and applies them to the cover frame; for example,
     * 100 by 140 pixels become 120 by 168 after the int cast truncates. It replaces whatever
     * layout params setCoverIcon set, so whichever of the two runs last decides the frame size.
     */
    public final void setBigCover() {

        float default_width = getResources().getDimension(R.dimen.section_cover_width);
        float default_height = getResources().getDimension(R.dimen.section_cover_height);
        float scaling = 1.2f;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (default_width * scaling), (int) (default_height * scaling));
        rlCoverInfo.setLayoutParams(params);
    }

    /**
     * Webtoon books go through the longer setDefaultImage overload with two extra true flags;
     * every other book type uses the four-argument form.
     */
    public final void setCoverImage(String book_type, String url, boolean isCircle) {
        if(Util.isWebToon(book_type)) {
            Util.setDefaultImage(mContext, url, ivCover, isCircle, true, true);
        } else {
            Util.setDefaultImage(mContext, url, ivCover, isCircle);
        }
    }

    /**
     * Sends a category-to-section click, then a section-to-book-title click. Any exception from
     * tracking is swallowed, so logging never undoes the tap, which has already navigated.
     */
    private void sendLog() {
        if (!TextUtils.isEmpty(strCategory) && !TextUtils.isEmpty(strSectionTitle)) {
            try {
                Util.sendTracker(mActivity.mFirebaseAnalytics, strCategory, "click", strSectionTitle);
                Util.sendTracker(mActivity.mFirebaseAnalytics, strSectionTitle, "click", mBookItemData.getTitle());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation runs before logging, so a tracking failure cannot block opening the book;
        // with an empty BID neither one happens.
        if (!TextUtils.isEmpty(BID)) {
            Util.loadView(mContext, BID, mBookItemData);

            sendLog();
        }
    }
}
