/*
 * A wide vertical book card that shows a cover, title, writer, adult flag, and favorite and view
 * counts. initView hides the exclusive icon, festival frame and top-left badges, and setCoverIcon
 * then hands them to the shared UI helpers; this layout has no discount badge. Every constructor
 * reads the bid from a BookItemData, so none may receive null. A tap opens that book, and for
 * cards built with an activity, category and section title, it also logs two analytics click
 * events.
 */
package com.dalvatix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.util.UI;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 세로 카드 Wide View (VerticalWide)
 */
public class CardVerticalWideView extends LinearLayout implements View.OnClickListener {

    /**
     * Stored only by the activity constructor; sendLog runs tracking only when the category and
     * section title, which that constructor also sets, are non-empty.
     */
    private NativeBaseActivity mActivity;
    private Context mContext;
    private BookItemData mBookItemData;

    private ImageView ivCover, ivMonopoly, ivFestival, ivAdult;
    private LinearLayout llFestivalFrame, llTopLeft;
    private TextView tvBookTitle, tvWriterName, tvFavorite, tvViewCount;
    private RoundTextView tvWriterFamous;

    /**
     * Taken from the BookItemData in every constructor; an empty value makes taps do nothing.
     */
    private String BID = "";
    /**
     * Empty unless the activity constructor supplies them, which leaves click logging off for
     * cards built with the other constructors.
     */
    private String strCategory = "";
    private String strSectionTitle = "";

    public CardVerticalWideView(Context context, AttributeSet attrs, BookItemData bookItemData) {
        super(context, attrs);
        mContext = context;
        mBookItemData = bookItemData;
        BID = mBookItemData.getBid();
        setOnClickListener(this);
        initView();
    }

    public CardVerticalWideView(Context context, AttributeSet attrs, int defStyle, BookItemData bookItemData) {
        super(context, attrs);
        mContext = context;
        mBookItemData = bookItemData;
        BID = mBookItemData.getBid();
        setOnClickListener(this);
        initView();
    }

    public CardVerticalWideView(NativeBaseActivity activity, Context context, BookItemData bookItemData, String category, String section_title) {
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

    public CardVerticalWideView(Context context, BookItemData bookItemData) {
        super(context);
        mContext = context;
        mBookItemData = bookItemData;
        BID = mBookItemData.getBid();
        setOnClickListener(this);
        initView();
    }

    /**
     * Inflates view_item_vertical_wide directly into this layout and caches its children. The
     * corner decorations start GONE until setCoverIcon runs.
     */
    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_item_vertical_wide, this, true);

        llTopLeft = findViewById(R.id.ll_item_vertical_wide_top_left);
        ivCover = findViewById(R.id.iv_item_vertical_wide_cover);
        ivMonopoly = findViewById(R.id.iv_item_vertical_wide_monopoly);
        llFestivalFrame = findViewById(R.id.ll_item_vertical_wide_festival);
        ivFestival = findViewById(R.id.iv_item_vertical_wide_festival);
        ivAdult = findViewById(R.id.iv_item_vertical_wide_adult);
        tvBookTitle = findViewById(R.id.tv_item_vertical_wide_booktitle);
        tvWriterName = findViewById(R.id.tv_item_vertical_wide_writer);
        tvWriterFamous = findViewById(R.id.tv_item_vertical_wide_writerfamous);
        tvFavorite = findViewById(R.id.tv_item_vertical_wide_favorite);
        tvViewCount = findViewById(R.id.tv_item_vertical_wide_viewcount);

        ivMonopoly.setVisibility(GONE);
        llFestivalFrame.setVisibility(GONE);
        llTopLeft.setVisibility(GONE);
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
     * True shows the adult icon; false removes it from the layout entirely.
     */
    public final void setAdult(boolean str) {
        if (str) ivAdult.setVisibility(VISIBLE);
        else ivAdult.setVisibility(View.GONE);
    }

    /**
     * Uses the passed book, which shadows the field, to set the bottom-right exclusive or festival
     * icons and the top-left badges.
     */
    public void setCoverIcon(BookItemData mBookItemData) {
        UI.setCoverBottomRight(llFestivalFrame, ivMonopoly, ivFestival, mBookItemData);
        UI.setCoverTopLeft(llTopLeft, mBookItemData);
    }

    /**
     * Both counts go through Util.Comma_won before display, so the raw strings from the data
     * appear in that formatted form.
     */
    public final void setFavorite_ViewCount(String str_favorite, String str_viewcount) {
        tvFavorite.setText(Util.Comma_won(str_favorite));
        tvViewCount.setText(Util.Comma_won(str_viewcount));
    }

    /**
     * Unlike the narrow card, there is no webtoon branch: every book uses the same four-argument
     * image load.
     */
    public final void setCoverImage(String url, boolean isRound) {
        Util.setDefaultImage(mContext, url, ivCover, isRound);
    }

    /**
     * Logs a category-to-section click, then a section-to-title click; exceptions are swallowed so
     * tracking cannot break the tap.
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
        // Opens the book first and logs second; an empty BID skips both.
        if (!TextUtils.isEmpty(BID)) {
            Util.loadView(mContext, BID, mBookItemData);

            sendLog();
        }
    }
}
