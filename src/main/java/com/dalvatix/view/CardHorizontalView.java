/*
 * A horizontal book card: a RelativeLayout that inflates one fixed item layout, hides every
 * optional part, and then lets the caller fill title, writer, rank badges, cover, discount badges
 * and action buttons through its setters. Tapping the card opens the book through Util.loadView
 * using the stored BID and BookItemData; some view types also log analytics events or open the
 * viewer directly. The state the methods share is BID, strViewType and mBookItemData, set by the
 * constructors or setBID. The help panel and the intro toggle keep their open or closed state only
 * in view visibility, not in fields. Both constructors run initView, so every setter works on an
 * inflated layout.
 */
package com.dalvatix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.util.UI;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * The card is its own click listener, so a tap anywhere that is not caught by a child (more,
 * alarm, help arrow) reaches onClick below.
 */
public class CardHorizontalView extends RelativeLayout implements View.OnClickListener {

    // View
    private LinearLayout llNo;
    private LinearLayout llNonMemberFree;
    private TextView tvNonMemberFree;
    private LinearLayout llMore;
    private LinearLayout llAlram;
    private ImageView ivAlramOn;
    private ImageView ivAlramOff;
    private LinearLayout llSubTitle;
    private LinearLayout llTopLeft;
    private ImageView ivAdult;
    private ImageView ivNew;
    private ImageView ivCrown;
    private LinearLayout llFestivalFrame;
    private ImageView ivMonopoly;
    private ImageView ivFestival;
    private TextView tvNo;
    private TextView tvBookTitle;
    private TextView tvRanking;
    private TextView tvRanking2;
    private TextView tvWriterName;
    /**
     * Unlike the other badges this is a RoundTextView, so its outline color can be changed through
     * getDelegate in setWriterFamous.
     */
    private RoundTextView tvWriterFamous;
    private TextView tvTag;
    private TextView tvBookInfo;
    private TextView tvBookInfoFree;
    private TextView tvEpub;
    private LinearLayout llAddView;
    private View v_line;
    private RelativeLayout rlCoverInfo;
    private RelativeLayout rlMyFavorite;
    private RelativeLayout rlDiscount;
    private TextView tvDiscount;
    private ImageView ivDiscount;
    private ImageView ivCover;
    private LinearLayout llBookInfoDetails;
    private LinearLayout llBookInfoDetailsActionLeft;
    private LinearLayout llBookInfoDetailsActionRight;
    private TextView tvBookInfoDetailsMore;
    /**
     * Not found in the inflated layout; it stays null until setBookInfoDetailsActionBookMark
     * builds it. setBookMark checks for null for that reason.
     */
    private AppCompatImageView ivFavorite;
    private TextView tvFavorite;
    private LinearLayout llBookHelpArrow;
    private RelativeLayout rlBookHelpText;
    private RoundRelativeLayout rlBookHelpLeft;
    private RoundRelativeLayout rlBookHelpRight;
    private TextView tvBookHelp;
    private LinearLayout llBookInfoList;

    private Context mContext;
    private NativeBaseActivity mActivity;

    /**
     * Starts empty, and onClick does nothing while it is empty, so a card built with a null item
     * ignores taps until a setBID overload fills it.
     */
    private String BID = "";
    /**
     * Empty by default, which makes the equals checks in onClick safe and sends a card with no
     * view type down the plain open-and-log path.
     */
    private String strViewType = "";
    /**
     * Category and section title are filled only by the five-argument constructor; sendLog sends
     * nothing unless both are non-empty.
     */
    private String strCategory = "";
    private String strSectionTitle = "";

    private BookItemData mBookItemData;

    /**
     * Copies the id from the item only when the item is non-null, so a null item leaves BID empty
     * rather than failing here.
     */
    public CardHorizontalView(Context context, NativeBaseActivity activity, BookItemData bookItemData) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        this.mBookItemData = bookItemData;
        if(this.mBookItemData != null){
            BID = this.mBookItemData.getBid();
        }
        setOnClickListener(this);
        initView();
    }

    /**
     * Same as the three-argument constructor, and also stores the analytics labels that sendLog
     * needs.
     */
    public CardHorizontalView(Context context, NativeBaseActivity activity, BookItemData bookItemData, String category, String strSectionTitle) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        this.strCategory = category;
        this.strSectionTitle = strSectionTitle;
        this.mBookItemData = bookItemData;
        if(this.mBookItemData != null){
            BID = this.mBookItemData.getBid();
        }
        setOnClickListener(this);
        initView();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this card and
     * findViewById can find them right away. setDefaultLayout must run after the lookups, because
     * it changes the visibility of the views they return.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_item_horizontal, this, true);
        llNo = findViewById(R.id.ll_item_horizontal_no);
        llSubTitle = findViewById(R.id.ll_item_horizontal_subtitle);
        llBookInfoDetails = findViewById(R.id.ll_item_horizontal_bookinfo_details);
        llBookInfoDetailsActionLeft = findViewById(R.id.ll_item_horizontal_bookinfo_details_actions1);
        llBookInfoDetailsActionRight = findViewById(R.id.ll_item_horizontal_bookinfo_details_actions2);
        llAddView = findViewById(R.id.ll_item_horizontal_addview);
        rlCoverInfo = findViewById(R.id.rl_item_horizontal_coverinfo);
        ivCover = findViewById(R.id.iv_item_horizontal_cover);
        llNonMemberFree = findViewById(R.id.ll_item_horizonetal_nonmember_free);
        tvNonMemberFree = findViewById(R.id.tv_item_horizonetal_nonmember_free);
        llMore = findViewById(R.id.ll_item_horizontal_more);
        llAlram = findViewById(R.id.ll_item_horizontal_alram);
        ivAlramOn = findViewById(R.id.iv_item_horizontal_alram_on);
        ivAlramOff = findViewById(R.id.iv_item_horizontal_alram_off);
        ivCrown = findViewById(R.id.iv_item_horizontal_crown);
        rlBookHelpLeft = findViewById(R.id.rl_item_horizontal_bookhelp_left);
        rlBookHelpRight = findViewById(R.id.rl_item_horizontal_bookhelp_right);
        tvNo = findViewById(R.id.tv_item_horizontal_no);
        ivMonopoly = findViewById(R.id.iv_item_horizontal_monopoly);
        llFestivalFrame = findViewById(R.id.ll_item_horizontal_festival);
        ivFestival = findViewById(R.id.iv_item_horizontal_festival);
        llTopLeft = findViewById(R.id.ll_item_horizontal_top_left);
        ivAdult = findViewById(R.id.iv_item_horizontal_adult);
        ivNew = findViewById(R.id.iv_item_horizontal_new);
        tvBookTitle = findViewById(R.id.tv_item_horizontal_booktitle);
        tvRanking = findViewById(R.id.tv_item_horizontal_ranking);
        tvRanking2 = findViewById(R.id.tv_item_horizontal_ranking2);
        tvWriterName = findViewById(R.id.tv_item_horizontal_writer);
        tvWriterFamous = findViewById(R.id.tv_item_horizontal_famous);
        tvTag = findViewById(R.id.tv_item_horizontal_tag);
        tvBookInfo = findViewById(R.id.tv_item_horizontal_bookinfo);
        tvBookInfoFree = findViewById(R.id.tv_item_horizontal_bookinfo_free);
        tvBookInfoDetailsMore = findViewById(R.id.tv_view_item_horizontal_bookinfo_details);
        tvEpub = findViewById(R.id.tv_epub);
        tvBookHelp = findViewById(R.id.tv_item_horizontal_bookhelp);
        rlMyFavorite = findViewById(R.id.rl_item_horizontal_myfavorite);

        rlBookHelpText = findViewById(R.id.rl_item_horizontal_bookhelp_text);
        llBookHelpArrow = findViewById(R.id.ll_item_horizontal_bookhelp_arrow);
        llBookInfoList = findViewById(R.id.ll_item_horizontal_bookinfo_list);
        v_line = findViewById(R.id.view_line);
        rlDiscount = findViewById(R.id.rl_item_horizontal_discount);
        tvDiscount = findViewById(R.id.tv_item_horizontal_discount);
        ivDiscount = findViewById(R.id.iv_item_horizontal_discount);

        setDefaultLayout();
    }

    /**
     * Puts the card in a neutral state: the book info list is shown, and every badge, rank, action
     * row and extra container is hidden until a setter turns it on. Setters such as
     * setBookInfoFree or setNumber only ever show their view, so this method is the one place
     * where they start hidden.
     */
    private void setDefaultLayout() {
        llBookInfoList.setVisibility(View.VISIBLE);
        rlDiscount.setVisibility(GONE);
        llNo.setVisibility(GONE);
        llSubTitle.setVisibility(GONE);
        llAddView.setVisibility(GONE);
        llBookInfoDetails.setVisibility(GONE);
        llMore.setVisibility(GONE);
        tvBookInfoFree.setVisibility(GONE);
        ivMonopoly.setVisibility(GONE);
        llFestivalFrame.setVisibility(GONE);
        tvBookInfoDetailsMore.setVisibility(GONE);
        tvRanking.setVisibility(GONE);
        tvRanking2.setVisibility(GONE);
        rlMyFavorite.setVisibility(GONE);
        llTopLeft.setVisibility(GONE);
        v_line.setVisibility(GONE);
        tvEpub.setVisibility(GONE);
        llNonMemberFree.setVisibility(GONE);
        setBookHelpLayout();
    }

    /**
     * Starts the help panel collapsed with the left block visible. The toggles in setBookHelpText
     * and setBookInfoDetailsActionBookInfo read rlBookHelpLeft's visibility, so the first call
     * made by either of them opens the panel.
     */
    private void setBookHelpLayout() {
        rlBookHelpText.setVisibility(GONE);
        llBookHelpArrow.setVisibility(GONE);
        rlBookHelpLeft.setVisibility(VISIBLE);
        rlBookHelpRight.setVisibility(GONE);
    }

    /**
     * The item must be non-null, because getBid is called on it directly; unlike the constructors
     * there is no null check here.
     */
    public final void setBID(BookItemData bookItemData) {
        this.mBookItemData = bookItemData;
        BID = this.mBookItemData.getBid();
    }

    /**
     * Also sets the view type that onClick branches on, such as EPUB_DISCOUNT_VIEW or
     * NONMEMBERVIEW.
     */
    public final void setBID(BookItemData bookItemData, String viewType) {
        this.strViewType = viewType;
        this.mBookItemData = bookItemData;
        BID = this.mBookItemData.getBid();
    }

    /**
     * Changes only the id; mBookItemData keeps its old value, so onClick branches that read the
     * item still need it set by another route.
     */
    public final void setBID(String bid) {
        BID = bid;
    }

    public final void setBookTitle(String title) {
        tvBookTitle.setText(title);
    }

    public final void setWriterName(String name) {
        tvWriterName.setText(name);
    }

    public final void setAdult(boolean isAdult) {
        if (isAdult) {
            ivAdult.setVisibility(View.VISIBLE);
        } else {
            ivAdult.setVisibility(View.GONE);
        }
    }

    /**
     * "New" wins over "updated": when both flags are true the new icon is shown. Only when both
     * are false is the badge hidden.
     */
    public final void setNewUp(boolean isNew, boolean isUpdate) {

        if (isNew) {
            ivNew.setVisibility(View.VISIBLE);
            ivNew.setImageResource(R.drawable.ic_book_new);
        } else {
            if (isUpdate) {
                ivNew.setVisibility(View.VISIBLE);
                ivNew.setImageResource(R.drawable.ic_book_up);
            } else {
                ivNew.setVisibility(View.GONE);
            }
        }
    }

    public void setEpub(String Epub, int visibleEpub) {
        tvEpub.setVisibility(View.GONE);
    }

    /**
     * Applies one rank-change badge to the given TextView. Each call first resets the size to 10
     * and the style to normal, so a view that showed NEW before does not keep its bold 8-sized
     * text. RankingType must be non-null when visible is true. Example: type "up" with count "3"
     * shows "▲3" in unit_color; "down" with "2" shows "▼2" in font_info. Any unknown type is drawn
     * like "same".
     */
    public final void setRanking(TextView view, boolean visible, String RankingType, String RankingUpDownCount) {
        if (visible) {
            view.setVisibility(VISIBLE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 10));
            view.setTypeface(view.getTypeface(), Typeface.NORMAL);
            if (RankingType.equals("new")) {
                view.setText("NEW");
                view.setTypeface(view.getTypeface(), Typeface.BOLD);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 8));
                view.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else if (RankingType.equals("up")) {
                view.setText("▲" + RankingUpDownCount);
                view.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else if (RankingType.equals("same")) {
                view.setText("━");
                view.setTypeface(view.getTypeface(), Typeface.BOLD);
                view.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else if (RankingType.equals("down")) {
                view.setText("▼" + RankingUpDownCount);
                view.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
            } else {
                view.setText("━");
                view.setTypeface(view.getTypeface(), Typeface.BOLD);
                view.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            }
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Applies the badge to the first rank slot.
     */
    public final void setRanking(boolean visible, String RankingType, String RankingUpDownCount) {
        setRanking(tvRanking, visible, RankingType, RankingUpDownCount);
    }

    /**
     * Applies the badge to the second rank slot; both slots use the same rules.
     */
    public final void setRanking2(boolean visible, String RankingType, String RankingUpDownCount) {
        setRanking(tvRanking2, visible, RankingType, RankingUpDownCount);
    }

    /**
     * A null, empty or "0" level hides the badge. Any other level is mapped by Util to a color
     * resource, which tints both the outline and the text; a result of -1 or lower also hides the
     * badge.
     */
    public final void setWriterFamous(String level){
        if(TextUtils.isEmpty(level) || level.equals("0")){
            tvWriterFamous.setVisibility(GONE);
        }else{
            int resId = Util.getWriterLevelRes(level);
            if(resId > -1) {
                tvWriterFamous.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, resId));
                tvWriterFamous.setTextColor(ContextCompat.getColor(mContext, resId));
                tvWriterFamous.setText(Util.getWriterLevelString(level));
                tvWriterFamous.setVisibility(VISIBLE);
            }else{
                tvWriterFamous.setVisibility(GONE);
            }
        }
    }

    /**
     * The tag string is run through Util.fromHtml, so callers may pass markup and it will be drawn
     * as styled text.
     */
    public final void setBookTag(String title) {
        tvTag.setText(Util.fromHtml(title));
    }

    public final void setBookInfo(String info) {
        tvBookInfo.setText(info);
    }

    /**
     * Showing and setting go together, so a card that never calls this keeps the free label hidden
     * from setDefaultLayout.
     */
    public final void setBookInfoFree(String info) {
        tvBookInfoFree.setVisibility(View.VISIBLE);
        tvBookInfoFree.setText(info);
    }

    /**
     * Sizes the rank number by its numeric value: "1000" and above get 14, so a four-digit rank
     * fits, while "12" gets 19. isBackground picks the dim color font_ranking_num_none instead of
     * font_ranking_num.
     */
    public final void setNumber(String no, boolean isBackground) {

        llNo.setVisibility(VISIBLE);
        tvNo.setText(no);
        if (Util.getInteger(no) > 999) {
            tvNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 14));
        } else {
            tvNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 19));
        }

        if (isBackground) {
            tvNo.setTextColor(ContextCompat.getColor(mContext, R.color.font_ranking_num_none));
        } else {
            tvNo.setTextColor(ContextCompat.getColor(mContext, R.color.font_ranking_num));
        }
    }

    /**
     * Ranks 1, 2 and 3 show the crown and tint both crown and number with that rank's own color;
     * any other value hides the crown and uses the default dark color. The crown is made visible
     * first, so only the else branch hides it again.
     */
    public final void setNomberIcon(String no, int title_size_large){

        llNo.setVisibility(VISIBLE);
        tvNo.setText(no);
        tvNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, title_size_large));
        ivCrown.setVisibility(VISIBLE);
        if(Util.getInteger(no) == 1){
            ivCrown.setColorFilter(Color.parseColor("#F4CC2C"));
            tvNo.setTextColor(Color.parseColor("#F4CC2C"));
        }else if(Util.getInteger(no) == 2){
            ivCrown.setColorFilter(Color.parseColor("#9C9C9C"));
            tvNo.setTextColor(Color.parseColor("#9C9C9C"));
        }else if(Util.getInteger(no) == 3){
            ivCrown.setColorFilter(Color.parseColor("#BE8325"));
            tvNo.setTextColor(Color.parseColor("#BE8325"));
        }else{
            ivCrown.setVisibility(GONE);
            tvNo.setTextColor(Color.parseColor("#2C0D0D"));
        }
    }

    /**
     * Same four-digit size rule as the other setNumber, but the normal size comes from the caller.
     * Ranks below 4 get the highlight color; note that this is the reverse color choice of the
     * isBackground overload.
     */
    public final void setNumber(String no, int title_size_large) {

        llNo.setVisibility(VISIBLE);
        tvNo.setText(no);
        if (Util.getInteger(no) > 999) {
            tvNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 14));
        } else {
            tvNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, title_size_large));
        }

        if (Util.getInteger(no) < 4) {
            tvNo.setTextColor(ContextCompat.getColor(mContext, R.color.font_ranking_num));
        } else {
            tvNo.setTextColor(ContextCompat.getColor(mContext, R.color.font_ranking_num_none));
        }

    }

    /**
     * Clears the container before adding, so it holds one caller view at a time. Padding set by
     * the other overload is not reset here and stays in effect.
     */
    public final void addViewBookInfo(View view) {
        llAddView.setVisibility(VISIBLE);
        llAddView.removeAllViews();

        llAddView.addView(view);
    }

    /**
     * The top value goes straight to setPadding, so it is in pixels, not dp.
     */
    public final void addViewBookInfo(View view, int top) {
        llAddView.setVisibility(VISIBLE);
        llAddView.removeAllViews();
        llAddView.setPadding(0, top, 0, 0);


        llAddView.addView(view);
    }

    /**
     * Webtoon genres that are not of content type "comic" (including an empty type) use the
     * extended Util.setDefaultImage call with two extra true flags; every other case uses the
     * plain call.
     */
    public final void setCoverImage(String contenttype, String genre, String url, boolean isCrop) {
        rlCoverInfo.setVisibility(VISIBLE);
        if (Util.isWebToon(genre)) {
            if (TextUtils.isEmpty(contenttype) || !contenttype.equals("comic")) {
                Util.setDefaultImage(mContext, url, ivCover, isCrop, true, true);
            } else {
                Util.setDefaultImage(mContext, url, ivCover, isCrop);
            }
        } else {
            Util.setDefaultImage(mContext, url, ivCover, isCrop);
        }
    }

    /**
     * Shrinks the cover to 90% of the section cover size, for example a 100 by 150 pixel dimension
     * becomes 90 by 135. The new params replace the old ones, so any margins set before on
     * rlCoverInfo are dropped.
     */
    public final void setMiniCover() {
        float width = getResources().getDimension(R.dimen.section_cover_width) * 0.9f;
        float height = getResources().getDimension(R.dimen.section_cover_height) * 0.9f;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
        rlCoverInfo.setLayoutParams(params);
    }

    /**
     * Gives the cover a fixed 65 by 97 size, scaled by Util.getChargeDpiSize, with 8 dp left and
     * 10 dp top margins, replacing any earlier layout params.
     */
    public void setCoverDiscount(BookItemData mBookItemData) {
        final float width = Util.getChargeDpiSize(mContext, 65);
        final float height = Util.getChargeDpiSize(mContext, 97);
        RelativeLayout.LayoutParams discountParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        discountParams.setMargins(Util.getDptoPx(mContext, 8), Util.getDptoPx(mContext, 10), 0, 0);
        rlCoverInfo.setVisibility(VISIBLE);
        rlCoverInfo.setLayoutParams(discountParams);
    }

    /**
     * Works out the discount percent to badge. An active discountinfo sets it first; a discount
     * block with a non-empty end date text and a positive value then overrides it. Example:
     * discountinfo 10 active plus discount 20 with an end date gives 20. A gift box shows its icon
     * in place of the percent text.
     */
    public void setCoverIcon(BookItemData mBookItemData) {
        int discount = 0;
        if (mBookItemData.getDiscountinfo() != null && mBookItemData.getDiscountinfo().isStatus()) {
            discount = Util.getInteger(mBookItemData.getDiscountinfo().getDiscount());
        }

        if (mBookItemData.getDiscount() != null && !TextUtils.isEmpty(mBookItemData.getDiscount().getEnd_date_text()) && Util.getInteger(mBookItemData.getDiscount().getDiscount()) > 0) {
            discount = Util.getInteger(mBookItemData.getDiscount().getDiscount());
        }

        if (discount > 0 || mBookItemData.is_giftbox()) {
            rlDiscount.setVisibility(VISIBLE);
            rlDiscount.setBackgroundResource(UI.getDiscountBackground(discount, mBookItemData.is_giftbox()));
            tvDiscount.setText(discount + "%");
            ivDiscount.setVisibility(mBookItemData.is_giftbox() ? View.VISIBLE : View.GONE);
            tvDiscount.setVisibility(mBookItemData.is_giftbox() ? View.GONE : View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE, so the badge keeps its space and the cover does not
            // shift between cards that have a discount and cards that do not.
            rlDiscount.setVisibility(INVISIBLE);
        }

        // The cover's params are replaced on every call, even when the discount is 0, so this
        // overrides any size set earlier by setMiniCover or setCoverDiscount.
        RelativeLayout.LayoutParams params = UI.getDiscountParam(mContext, discount);
        rlCoverInfo.setLayoutParams(params);

        UI.setCoverBottomRight(llFestivalFrame, ivMonopoly, ivFestival, mBookItemData);
        UI.setCoverTopLeft(llTopLeft, mBookItemData);
    }

    /**
     * The count text is written even when isShow is false, so the label is correct if it is shown
     * later.
     */
    public void setFreeIcon(boolean isShow, int FreeCount) {
        llNonMemberFree.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvNonMemberFree.setText("X " + FreeCount);
    }

    /**
     * Shows the favorite area and the more button. The callback receives the caller's parentView,
     * the clicked more view, and the item and position captured at this call.
     */
    public void setMoreOnClickListener(final View parentView, final BookItemData item, final int position, final onClickMoreListener m_onClickListener) {
        rlMyFavorite.setVisibility(VISIBLE);
        llMore.setVisibility(VISIBLE);
        llMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                m_onClickListener.onClickMoreListener(parentView, view, item, position);
            }
        });
    }


    /**
     * Both bell icons are hidden first so that exactly one of them ends up visible.
     * getBookmark_bell must be non-null; only "Y" counts as on, and any other value shows the off
     * icon.
     */
    public void setAlarmOnClickListener(final BookItemData item, final int position, final onClickAlramListener m_onClickListener) {
        rlMyFavorite.setVisibility(VISIBLE);
        llAlram.setVisibility(VISIBLE);
        ivAlramOn.setVisibility(GONE);
        ivAlramOff.setVisibility(GONE);

        if (item.getBookmark_bell().equals("Y")) {
            ivAlramOn.setVisibility(VISIBLE);
        } else {
            ivAlramOff.setVisibility(VISIBLE);
        }

        llAlram.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                m_onClickListener.onClickAlramListener(item, position);
            }
        });
    }

    /**
     * Does nothing until setBookInfoDetailsActionBookMark has created the favorite icon and text;
     * after that it tints both with unit_color when marked and font_bookinfo_more when not.
     */
    public void setBookMark(boolean isMark) {
        if (ivFavorite != null && tvFavorite != null) {
            ivFavorite.setColorFilter(ContextCompat.getColor(mContext, isMark == true ? R.color.unit_color : R.color.font_bookinfo_more));
            tvFavorite.setTextColor(ContextCompat.getColor(mContext, isMark != true ? R.color.font_bookinfo_more : R.color.unit_color));
        }
    }

    /**
     * Builds the bookmark button in the right action slot and keeps its icon and label in fields
     * so setBookMark can recolor them later. Any earlier content of the slot is removed first. The
     * button container is returned so the caller can attach its own click handler.
     */
    public View setBookInfoDetailsActionBookMark(int color) {

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setGravity(Gravity.CENTER);

        ivFavorite = new AppCompatImageView(mContext);
        ivFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
        ivFavorite.setColorFilter(ContextCompat.getColor(mContext, color));
        // The icon is 20 units, scaled by Util.getChargeDpiSize and then turned from dp to pixels
        // with the activity's display metrics.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( //Width,height
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 20), Util.getMetrix(mActivity)))
                , (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 20), Util.getMetrix(mActivity))));
        params.setMargins(0, 0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity))), 0);

        ivFavorite.setLayoutParams(params);
        linearLayout.addView(ivFavorite);

        tvFavorite = new TextView(mContext);
        tvFavorite.setText("관심등록");
        tvFavorite.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));
        tvFavorite.setTextColor(ContextCompat.getColor(mContext, color));

        linearLayout.addView(tvFavorite);
        llBookInfoDetails.setVisibility(VISIBLE);
        llBookInfoDetailsActionRight.removeAllViews();
        llBookInfoDetailsActionRight.setBackgroundColor(Color.parseColor("#FFFFFF"));
        llBookInfoDetailsActionRight.addView(linearLayout);

        return linearLayout;

    }

    public void setBookInfoDetailsActionBookInfo(String message) {
        setBookInfoDetailsActionBookInfo(false, message);
    }

    public void setBookHelpText(String message) {
        setBookHelpText(false, message);
    }

    /**
     * Toggles the help panel, but only for logged-in users; logged-out users and empty messages
     * only hide the arrow and leave the panel as it is. With a message, the panel opens when the
     * left block is visible and closes when it is gone, unless isShow forces it closed. Example:
     * after setDefaultLayout the left block is visible, so the first call hides it and shows the
     * right block and the text, and a second call reverses that.
     */
    public void setBookHelpText(boolean isShow, String message) {

        v_line.setVisibility(VISIBLE);

        if(Util.isLogin(mContext) == true) {

            if (TextUtils.isEmpty(message)) {
                llBookHelpArrow.setVisibility(GONE);
            } else {

                llBookHelpArrow.setVisibility(VISIBLE);
                boolean isVisible = (rlBookHelpLeft.getVisibility() == GONE || isShow ? true : false);
                rlBookHelpLeft.setVisibility(isVisible ? VISIBLE : GONE);
                rlBookHelpRight.setVisibility(isVisible ? GONE : VISIBLE);
                rlBookHelpText.setVisibility(isVisible ? GONE : VISIBLE);
                // INVISIBLE keeps the book info list's space while the help text is shown, so the
                // card height does not jump when the panel opens.
                llBookInfoList.setVisibility(isVisible ? VISIBLE : INVISIBLE);
                tvBookHelp.setText(message);
            }

        }else{
            llBookHelpArrow.setVisibility(GONE);
        }
    }

    /**
     * Runs two independent toggles. The help panel flips the same way as in setBookHelpText, but
     * the book info list is not touched. The intro text flips based on tvBookInfoDetailsMore's
     * current visibility: when it is hidden the text is shown with an up arrow and a grey button,
     * and when it is shown, or isShow is true, the text is hidden with a down arrow and a white
     * button.
     */
    public void setBookInfoDetailsActionBookInfo(boolean isShow, String message) {

        llBookHelpArrow.setVisibility(VISIBLE);
        boolean isVisible = (rlBookHelpLeft.getVisibility() == GONE || isShow ? true : false);
        rlBookHelpLeft.setVisibility(isVisible ? VISIBLE : GONE);
        rlBookHelpRight.setVisibility(isVisible ? GONE : VISIBLE);
        rlBookHelpText.setVisibility(isVisible ? GONE : VISIBLE);
        tvBookHelp.setText(message);

        // Read before setBookInfoDetailsMore changes the visibility further down, so the arrow
        // matches the state this call moves into.
        int res_id = getBookInfoDetailsMore() == View.VISIBLE || isShow ? R.drawable.ic_keyboard_arrow_down_black_24dp : R.drawable.ic_keyboard_arrow_up_black_24dp;
        llBookInfoDetails.setVisibility(VISIBLE);
        // The left slot is rebuilt on every call, so repeated toggles never stack buttons.
        llBookInfoDetailsActionLeft.removeAllViews();

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(mContext);
        textView.setText("책소개");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.font_bookinfo_more));
        linearLayout.addView(textView);

        AppCompatImageView img = new AppCompatImageView(mContext);
        img.setImageResource(res_id);
        img.setColorFilter(ContextCompat.getColor(mContext, R.color.font_bookinfo_more));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( //Width,height

                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 20), Util.getMetrix(mActivity)))
                , (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 20), Util.getMetrix(mActivity))));
        params.setMargins((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity))), (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Util.getMetrix(mActivity))), 0, 0);

        img.setLayoutParams(params);
        linearLayout.addView(img);

        if (getBookInfoDetailsMore() == View.VISIBLE || isShow) {
            llBookInfoDetailsActionLeft.setBackgroundColor(Color.parseColor("#FFFFFF"));
            llBookInfoDetailsActionLeft.addView(linearLayout);

            setBookInfoDetailsMore(false, "");
        } else {
            llBookInfoDetailsActionLeft.setBackgroundColor(Color.parseColor("#EEEEEE"));
            llBookInfoDetailsActionLeft.addView(linearLayout);

            setBookInfoDetailsMore(true, message);
        }
    }

    /**
     * The callback gets the message captured at registration, not whatever text tvBookHelp holds
     * when the arrow is tapped.
     */
    public void setOnClickBookHelp(final String message, final OnClickBookInfoDetailsActionListener book_info_details_action_listener){
        llBookHelpArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                book_info_details_action_listener.onClickBookInfoDetailsActionListener(message);
            }
        });
    }

    /**
     * Returns a View visibility constant, which setBookInfoDetailsActionBookInfo compares with
     * View.VISIBLE to decide the toggle direction.
     */
    public int getBookInfoDetailsMore(){
        return tvBookInfoDetailsMore.getVisibility();
    }

    /**
     * The message is written only when showing; hiding leaves the old text in place.
     */
    public void setBookInfoDetailsMore(boolean isVisible, String message){
        if(isVisible) {
            tvBookInfoDetailsMore.setVisibility(VISIBLE);
            tvBookInfoDetailsMore.setText(message);
        }else{
            tvBookInfoDetailsMore.setVisibility(GONE);
        }
    }

    /**
     * Sends two click events, category to section, then section to book title, only for cards
     * built with both labels. Exceptions are swallowed so that an analytics failure cannot break
     * the tap, which has already started loadView by then.
     */
    private void sendLog(){

        if(!TextUtils.isEmpty(strCategory) && !TextUtils.isEmpty(strSectionTitle)) {

            try {

                Util.sendTracker(mActivity.mFirebaseAnalytics, strCategory, "click", strSectionTitle);
                Util.sendTracker(mActivity.mFirebaseAnalytics, strSectionTitle, "click", mBookItemData.getTitle());

            }catch(Exception e){}
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until BID is non-empty. Both the EPUB and NONMEMBERVIEW branches read
        // mBookItemData, so those view types need a non-null item.
        if (!TextUtils.isEmpty(BID)) {

            if(strViewType.equals("EPUB_DISCOUNT_VIEW")){
                // Marks the item as EPUB before opening, so Util.loadView gets the flag; this
                // branch sends no analytics.
                mBookItemData.setIs_epub(true);

                Util.loadView(mContext, BID, mBookItemData);

            }else{

                Util.loadView(mContext, BID, mBookItemData);
                sendLog();

                if(strViewType.equals("NONMEMBERVIEW")) {

                    // Opens the viewer at the first chapter only for non-adult books that have a
                    // first chapter id above 0 and no last-viewed chapter. Afterwards the first
                    // chapter is recorded as the last viewed, so a second tap on the same item
                    // opens only the book page.
                    if (mBookItemData.is_adult() == false && Util.getInteger(mBookItemData.getFirst_cid()) > 0 && Util.getInteger(mBookItemData.getLast_view_cid()) == 0) {

                        Util.loadViewer(mActivity
                                , mContext
                                , mBookItemData.is_adult()
                                , mBookItemData.getZone()
                                , mBookItemData.getBid()
                                , mBookItemData.getFirst_cid()
                                , false);

                        mBookItemData.setLast_view_cid(mBookItemData.getFirst_cid());
                    }

                    try {

                        Util.sendTracker(mActivity.mFirebaseAnalytics, strViewType, "click", mBookItemData.getTitle());

                    }catch(Exception e){}

                }
            }
        }
    }

    /**
     * Callback that receives a book id.
     */
    public interface onClickListener {
        void onClickListener(String bid);
    }

    /**
     * Callback for the alarm button, with the item and position captured in
     * setAlarmOnClickListener.
     */
    public interface onClickAlramListener {
        void onClickAlramListener(BookItemData item, int position);
    }

    /**
     * Callback for the more button; see setMoreOnClickListener for the argument order.
     */
    public interface onClickMoreListener {
        void onClickMoreListener(View parentView, View more, BookItemData item, int position);
    }

    /**
     * Callback for the help arrow; it receives the message captured in setOnClickBookHelp.
     */
    public interface OnClickBookInfoDetailsActionListener {
        void onClickBookInfoDetailsActionListener(String message);
    }
}
