/*
 * Book card that inflates a slanted horizontal item layout, exposes setters that fill its texts,
 * badges and cover, and opens the book when tapped. Each constructor stores the context, activity
 * and book id, registers itself as its own click listener, then inflates; setDefaultLayout hides
 * the optional parts so callers reveal only what they set. A tap with a non-empty BID hands BID
 * and the stored BookItemData to Util.loadView, then sends analytics events only when a category
 * was given at construction.
 */
package com.dalvatix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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

public class CardHorizontalSlantingView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private NativeBaseActivity mActivity;

    private LinearLayout llTitleInfo, llWriterInfo, llSubTitle, llTag, llBookInfo, llAddView;
    private ImageView ivCover, ivSlantingIcon;
    private ImageView ivMonopoly;
    private LinearLayout llFestivalFrame;
    private ImageView ivFestival;

    private ImageView ivAdult, ivNew;
    private TextView tvBookTitle, tvWriterName, tvSubTitle, tvTag, tvBookInfo, tvBookInfoFree;
    private RoundTextView tvWriterFamous;

    private boolean isCheck = false;
    /**
     * BID gates clicking: while it is empty, onClick does nothing. strCategory and strSectionTitle
     * are set only by the five-argument BookItemData constructor; while strCategory is empty,
     * sendLog sends nothing.
     */
    private String BID = "", strCategory = "", strSectionTitle = "";
    /**
     * Stays null when the card is built from the AttributeSet constructors, in which case onClick
     * passes null data to Util.loadView.
     */
    private BookItemData mBookItemData;
    private DisplayMetrics metrics;

    /**
     * Takes the book id directly, so mBookItemData stays null and no tracking category is set.
     */
    public CardHorizontalSlantingView(Context context, NativeBaseActivity activity, AttributeSet attrs, int defStyle, String strBid) {
        super(context, attrs);
        mContext = context;
        mActivity = activity;
        BID = strBid;

        this.setOnClickListener(this);
        initView();
    }

    public CardHorizontalSlantingView(Context context, NativeBaseActivity activity, AttributeSet attrs, String strBid) {
        super(context, attrs);
        mContext = context;
        mActivity = activity;
        BID = strBid;

        this.setOnClickListener(this);
        initView();
    }

    /**
     * Reads BID from mData, so mData must not be null; no category is set, so taps are not
     * tracked.
     */
    public CardHorizontalSlantingView(Context context, NativeBaseActivity activity, BookItemData mData) {
        super(context);
        mContext = context;
        mActivity = activity;
        mBookItemData = mData;
        BID = mBookItemData.getBid();

        this.setOnClickListener(this);
        initView();
    }

    /**
     * The only constructor that sets strCategory and strSectionTitle, which turns on the two
     * tracker events in sendLog when the card is tapped.
     */
    public CardHorizontalSlantingView(Context context, NativeBaseActivity activity, BookItemData mData, String strCategory, String strSectionTitle) {
        super(context);

        mContext = context;
        mActivity = activity;
        this.strCategory = strCategory;
        this.strSectionTitle = strSectionTitle;
        mBookItemData = mData;
        BID = mBookItemData.getBid();

        this.setOnClickListener(this);
        initView();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout
     * and findViewById on this view can find them; the lookups must come after the inflate.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_item_horizontal_slanting, this, true);

        llTitleInfo = (LinearLayout) findViewById(R.id.ll_item_horizontal_slanting_titleinfo);
        llWriterInfo = (LinearLayout) findViewById(R.id.ll_item_horizontal_slanting_writerinfo);
        llSubTitle = (LinearLayout) findViewById(R.id.ll_item_horizontal_slanting_subtitle);
        llTag = (LinearLayout) findViewById(R.id.ll_item_horizontal_slanting_tag);
        llBookInfo = (LinearLayout) findViewById(R.id.ll_item_horizontal_slanting_bookinfo);
        llAddView = (LinearLayout) findViewById(R.id.ll_item_horizontal_slanting_addview);

        ivCover = (ImageView) findViewById(R.id.iv_item_horizontal_slanting_cover);
        ivSlantingIcon = (ImageView) findViewById(R.id.iv_item_horizontal_slanting_cover_icon);

        ivMonopoly = findViewById(R.id.iv_item_horizontal_slanting_monopoly);
        llFestivalFrame = findViewById(R.id.ll_item_horizontal_slanting_festival);
        ivFestival = findViewById(R.id.iv_item_horizontal_slanting_festival);

        ivAdult = (ImageView) findViewById(R.id.iv_item_horizontal_slanting_adult);
        ivNew = (ImageView) findViewById(R.id.iv_item_horizontal_slanting_new);

        tvBookTitle = (TextView) findViewById(R.id.tv_item_horizontal_slanting_booktitle);
        tvWriterName = (TextView) findViewById(R.id.tv_item_horizontal_slanting_writer);
        tvWriterFamous = (RoundTextView) findViewById(R.id.tv_item_horizontal_slanting_famous);
        tvSubTitle = (TextView) findViewById(R.id.tv_item_horizontal_slanting_subtitle);
        tvTag = (TextView) findViewById(R.id.tv_item_horizontal_slanting_tag);
        tvBookInfo = (TextView) findViewById(R.id.tv_item_horizontal_slanting_bookinfo);
        tvBookInfoFree = (TextView) findViewById(R.id.tv_item_horizontal_slanting_bookinfo_free);

        setDefaultLayout();
    }

    /**
     * Hides every optional part; setBookInfoFree, addViewBookInfo, setSlantingIcon and
     * setCoverIcon are the calls that can show them again. Nothing in this class shows the
     * subtitle row again.
     */
    private void setDefaultLayout() {
        llSubTitle.setVisibility(View.GONE);
        llAddView.setVisibility(View.GONE);
        tvBookInfoFree.setVisibility(View.GONE);

        ivMonopoly.setVisibility(View.GONE);
        llFestivalFrame.setVisibility(View.GONE);
        ivSlantingIcon.setVisibility(View.GONE);
    }

    /**
     * Changes which book a later tap opens, without touching mBookItemData.
     */
    public final void setBID(String strBid) {
        BID = strBid;
    }

    public final void setBookTitle(String Title) {
        tvBookTitle.setText(Title);
    }

    public final void setWriterName(String Name) {
        tvWriterName.setText(Name);
    }

    public final void setAdult(boolean bAdult) {
        if (bAdult) {
            ivAdult.setVisibility(View.VISIBLE);
        } else {
            ivAdult.setVisibility(View.GONE);
        }
    }

    /**
     * New wins over up: with both true the new icon is shown, and with both false the badge is
     * hidden.
     */
    public final void setNewUp(boolean bNew, boolean bUp) {
        if (bNew) {
            ivNew.setVisibility(View.VISIBLE);
            ivNew.setImageResource(R.drawable.ic_book_new);
        } else if (bUp) {
            ivNew.setVisibility(View.VISIBLE);
            ivNew.setImageResource(R.drawable.ic_book_up);
        } else {
            ivNew.setVisibility(View.GONE);
        }
    }

    public final void setWriterFamous(boolean bFamous) {
        if (bFamous) {
            tvWriterFamous.setVisibility(View.VISIBLE);
        } else {
            tvWriterFamous.setVisibility(View.GONE);
        }
    }

    public final void setBookTag(String Tag) {
        tvTag.setText(Tag);
    }

    public final void setBookInfo(String Info) {
        tvBookInfo.setText(Info);
    }

    /**
     * Unlike setBookInfo, this also makes the free label visible after setDefaultLayout hid it; no
     * call in this class hides it again.
     */
    public final void setBookInfoFree(String Info) {
        tvBookInfoFree.setVisibility(View.VISIBLE);

        tvBookInfoFree.setText(Info);
    }

    /**
     * Replaces whatever was added before, so the container holds at most one view; top padding set
     * earlier by the two-argument form stays in place.
     */
    public final void addViewBookInfo(View view) {
        llAddView.setVisibility(VISIBLE);
        llAddView.removeAllViews();
        llAddView.addView(view);
    }

    /**
     * The marginTop value is applied as the container's top padding, in pixels as given, and it
     * persists through later single-argument calls.
     */
    public final void addViewBookInfo(View view, int marginTop) {
        llAddView.setVisibility(VISIBLE);
        llAddView.removeAllViews();
        llAddView.setPadding(0, marginTop, 0, 0);
        llAddView.addView(view);
    }

    public final void setCoverImage(String strUrl, boolean isAdult) {
        Util.setDefaultImage(mContext, strUrl, ivCover, isAdult);
    }

    public final void setSlantingIcon(boolean bSet) {
        if (bSet) {
            ivSlantingIcon.setVisibility(View.VISIBLE);
        } else {
            ivSlantingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the monopoly and festival marks that setDefaultLayout hid come back is decided per
     * item inside UI.setCoverBottomRight.
     */
    public void setCoverIcon(final BookItemData item) {
        UI.setCoverBottomRight(llFestivalFrame, ivMonopoly, ivFestival, item);
    }

    @Override
    public void onClick(View v) {
        // A null or empty BID makes the tap a no-op, so no view is loaded and no event is sent.
        if (!TextUtils.isEmpty(BID)) {
            Util.loadView(mContext, BID, mBookItemData);

            sendLog();
        }
    }

    public interface onClickMoreListener {
        void onClickMoreListener(View headerView, View view, BookItemData item, int position);
    }

    public interface OnSelectCheckBoxListener {
        void onClickSelectCheckBoxListener(String strBid, boolean isCheck);
    }

    public interface onClickListener {
        void onClickListener(String strBid);
    }

    /**
     * Sends two events: the category with action click and the section title, then the section
     * title with action click and the book title. The empty catch discards any failure, so a
     * tracking error never propagates out of onClick.
     */
    private void sendLog() {
        if (!TextUtils.isEmpty(strCategory)) {
            try {
                Util.sendTracker(mActivity.mFirebaseAnalytics, strCategory, "click", strSectionTitle);
                Util.sendTracker(mActivity.mFirebaseAnalytics, strSectionTitle, "click", mBookItemData.getTitle());
            } catch (Exception e) {
            }
        }
    }
}
