/*
 * Feeds a RecyclerView from a list of CategoryMonopolyData entries, turning each one into one of
 * three rows chosen by its type string: a section card, a load-more footer, or a horizontal book
 * row. getItemViewType maps the string to an int. onCreateViewHolder builds the holder for that
 * int, and onBindViewHolder dispatches on the same mapping, so its casts always match the holder
 * that was created. A card row shows a section header and only the first book of that section,
 * with extra decoration picked by the section's type code. A book row fills a CardHorizontalView
 * from one BookItemData. The paddings and screen metrics are computed once in the constructor and
 * reused for every bind.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.CardHorizontalView;
import com.dalvatix.view.RoundLinearLayout;
import com.dalvatix.view.RoundTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryMonopolyData;
import kr.co.dalvatix.webnovel.data.SectionData;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.UI;
import kr.co.dalvatix.webnovel.util.Util;

public class CategoryMonopolyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows, held by reference. Position n in the RecyclerView is index n here, and a null
     * list is shown as zero rows.
     */
    private List<CategoryMonopolyData> arrData;
    private Context mContext;
    private NativeBaseActivity mActivity;
    private ProgressAlertClass likeProgressDialog;
    /**
     * Pixel paddings computed once in the constructor and applied only to CardHorizontalView rows
     * in onBindViewHolder.
     */
    private int paddingLeft,  paddingTop, paddingRight, paddingBottom;
    private DisplayMetrics metrics;
    int device_width = 0;

    /**
     * View-type ids returned by getItemViewType. onCreateViewHolder and onBindViewHolder must use
     * the same three values, or the holder casts fail.
     */
    private final int VIEW_TYPE_CARD = 0;
    private final int VIEW_TYPE_VIEWS = 1;
    private final int VIEW_TYPE_LOAD_MORE = 2;
    private CategoryViewClass mCategoryViewClass;

    /**
     * Needs the activity as well as a context, because the display metrics are read from the
     * activity's window manager and the activity is passed on to CardHorizontalView, Util and the
     * link handlers.
     */
    public CategoryMonopolyAdapter(NativeBaseActivity mActivity,Context context, List<CategoryMonopolyData> arrData) {
        // 생성자에서 데이터 리스트 객체를 전달받음.
        this.arrData = arrData;
        mContext = context;
        this.mActivity = mActivity;

        // Horizontal padding is the value Util.getDptoPx returns for 10 and vertical padding is
        // the value it returns for 1. Both are computed here once rather than on every bind.
        paddingLeft = Util.getDptoPx(mContext, 10);
        paddingRight = Util.getDptoPx(mContext, 10);
        paddingTop = Util.getDptoPx(mContext, 1);
        paddingBottom = Util.getDptoPx(mContext, 1);

        metrics = new DisplayMetrics();
        // Fills metrics with the default display's size, so the screen width in pixels can be read
        // from widthPixels on the next line.
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        device_width = metrics.widthPixels;

        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);

    }

    //================================================================================
    // 커스텀 뷰홀더
    //================================================================================
    public class EventCardViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds one section card: a header with title, sub-title or timer, and event link, plus a
         * single slanted book cover with its text. Views that are optional are hidden below, and
         * onBindViewHolder shows them again only when the data calls for them.
         */
        private LinearLayout llTitle, llEvents, llSubTimer, llSubTitle, llAddView, llFestivalFrame;
        private RelativeLayout rlBottoms,rlBookBackground;
        private TextView tvTitle, tvExpansionSubTitle, tvSubTimer, tvEvent, tvBookTitle, tvWriterName, tvTag, tvEpub, tvBookInfo, tvBookInfoFree;
        private RoundTextView tvWriterFamous;
        private ImageView ivCover, ivSlantingIcon, ivMonopoly, ivAdult, ivNew, ivFestival;

        public EventCardViewHolder(View itemView) {
            super(itemView);

            llTitle = itemView.findViewById(R.id.ll_card_frame_expansion_title);
            rlBottoms = itemView.findViewById(R.id.rl_card_frame_expansion_bottom);
            llEvents = itemView.findViewById(R.id.ll_card_frame_expansion_event);
            llSubTimer = itemView.findViewById(R.id.ll_card_frame_expansion_sub_timer);

            tvTitle = itemView.findViewById(R.id.tv_card_frame_expansion_title);
            tvExpansionSubTitle = itemView.findViewById(R.id.tv_card_frame_expansion_sub_title);
            tvSubTimer = itemView.findViewById(R.id.tv_card_frame_expansion_sub_timer);
            tvEvent = itemView.findViewById(R.id.tv_card_frame_expansion_event);
            // The timer, sub-title and bottom strip start hidden, so a section without time, label
            // or comment shows only its title.
            llSubTimer.setVisibility(View.GONE);
            tvExpansionSubTitle.setVisibility(View.GONE);
            rlBottoms.setVisibility(View.GONE);

            rlBookBackground = itemView.findViewById(R.id.rl_item_horizontal_slanting_background);
            llSubTitle = itemView.findViewById(R.id.ll_item_horizontal_slanting_subtitle);
            llAddView = itemView.findViewById(R.id.ll_item_horizontal_slanting_addview);

            ivCover = itemView.findViewById(R.id.iv_item_horizontal_slanting_cover);
            ivSlantingIcon = itemView.findViewById(R.id.iv_item_horizontal_slanting_cover_icon);

            ivMonopoly = itemView.findViewById(R.id.iv_item_horizontal_slanting_monopoly);

            ivAdult = itemView.findViewById(R.id.iv_item_horizontal_slanting_adult);
            ivNew = itemView.findViewById(R.id.iv_item_horizontal_slanting_new);

            tvBookTitle = itemView.findViewById(R.id.tv_item_horizontal_slanting_booktitle);
            tvWriterName = itemView.findViewById(R.id.tv_item_horizontal_slanting_writer);
            tvWriterFamous = itemView.findViewById(R.id.tv_item_horizontal_slanting_famous);
            tvTag = itemView.findViewById(R.id.tv_item_horizontal_slanting_tag);
            tvEpub = itemView.findViewById(R.id.tv_epub);

            tvBookInfo = itemView.findViewById(R.id.tv_item_horizontal_slanting_bookinfo);
            tvBookInfoFree = itemView.findViewById(R.id.tv_item_horizontal_slanting_bookinfo_free);

            llFestivalFrame = itemView.findViewById(R.id.ll_item_horizontal_slanting_festival);
            ivFestival = itemView.findViewById(R.id.iv_item_horizontal_slanting_festival);

            // The epub badge, sub-title, added-view slot, monopoly mark, festival frame and cover
            // icon also start hidden. Binding turns on the added-view slot and cover icon only for
            // certain section types.
            tvEpub.setVisibility(View.GONE);
            llSubTitle.setVisibility(View.GONE);
            llAddView.setVisibility(View.GONE);
            ivMonopoly.setVisibility(View.GONE);
            llFestivalFrame.setVisibility(View.GONE);
            ivSlantingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps a CardHorizontalView that is built in code rather than inflated, and keeps a typed
     * reference so binding needs no findViewById.
     */
    public static class CardHorizontalViewHolder extends RecyclerView.ViewHolder {
        protected CardHorizontalView mCardHorizontalView;

        public CardHorizontalViewHolder(CardHorizontalView cardHorizontalView) {
            super(cardHorizontalView);
            mCardHorizontalView = cardHorizontalView;
        }
    }

    /**
     * Footer row with no data of its own; binding does nothing with it beyond the cast.
     */
    public static class LoadMoreViewHolder  extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);

            // The layout is inflated with a null parent, so its XML layout params are dropped.
            // Setting MATCH_PARENT width and WRAP_CONTENT height here makes the footer span the
            // list.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    //================================================================================
    // 오버라이드 메소드
    //================================================================================

    // 데이터 타입에 따라 view type 을 결정함
    @Override
    public int getItemViewType(int position) {
        // Exact, case-sensitive match: "card" gives VIEW_TYPE_CARD and "loadmore" gives
        // VIEW_TYPE_LOAD_MORE. Any other string, such as "book", falls through to VIEW_TYPE_VIEWS.
        // getType() is dereferenced, so each entry needs a non-null type.
        if (arrData.get(position).getType().equals("card"))
            return VIEW_TYPE_CARD;
        else if (arrData.get(position).getType().equals("loadmore"))
            return VIEW_TYPE_LOAD_MORE;
        else
            return VIEW_TYPE_VIEWS;
    }

    @Override
    public int getItemCount() {

        // A null list reports zero rows, so the RecyclerView never calls getItemViewType or
        // onBindViewHolder against it.
        return arrData != null ? arrData.size() : 0;
    }

    // onCreateViewHolder() - 아이템 뷰를 위한 뷰홀더 객체 생성, 여기서 각 view type 별로 다른 layout을 사용하는 viewholder를 설정함.

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup , int viewType) {

        // Both layouts are inflated without attaching them to viewGroup. The default branch needs
        // no layout file because CardHorizontalView builds its own views.
        if (viewType == VIEW_TYPE_CARD)
            return new EventCardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_card_frame_expansion_monopoly, null));

        else if (viewType == VIEW_TYPE_LOAD_MORE)
            return new LoadMoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_load_more, null));

        else
            return new CardHorizontalViewHolder(new CardHorizontalView(mContext, mActivity, null));

    }


    // onBindViewHolder() - position에 해당하는 데이터를 뷰홀더의 아이템뷰에 표시.

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Calls getItemViewType again for the same position, so the branch taken always agrees
        // with the holder type that onCreateViewHolder produced.
        if (getItemViewType(position) == VIEW_TYPE_CARD) {
            EventCardViewHolder mEventCardViewHolder = (EventCardViewHolder) viewHolder;
            SectionData mSectionData = arrData.get(position).getSectionData();

            // With no section data the card is not bound at all, and its views keep the state they
            // already had.
            if (mSectionData != null) {

                mEventCardViewHolder.tvTitle.setText(mSectionData.getSection_title());

                // The section type code drives three separate choices: the title background here,
                // the sub-title colour below, and the decoration added under the book. The
                // groupings differ slightly between them; for example, type16 gets decoration but
                // no title background.
                String pattern = mSectionData.getSection_type();
                // type06 and type14 get pattern1, type07, type08 and type15 get pattern2, and
                // type12 and type17 get pattern3. Any other code leaves the background as it is.
                if (pattern.equals("type06") || pattern.equals("type14")) {
                    mEventCardViewHolder.llTitle.setBackgroundResource(R.drawable.section_title_pattern1);
                } else if (pattern.equals("type07") || pattern.equals("type08") || pattern.equals("type15")) {
                    mEventCardViewHolder.llTitle.setBackgroundResource(R.drawable.section_title_pattern2);
                } else if (pattern.equals("type12") || pattern.equals("type17")) {
                    mEventCardViewHolder.llTitle.setBackgroundResource(R.drawable.section_title_pattern3);
                }

                // Time takes priority over label. When both are non-empty, the timer is shown and
                // the label is hidden. The bottom strip is shown, but the event link is hidden
                // here and may be shown again by the comment check below.
                if (mSectionData.getSection_time() != null && !TextUtils.isEmpty(mSectionData.getSection_time())) {
                    mEventCardViewHolder.tvExpansionSubTitle.setVisibility(View.GONE);
                    mEventCardViewHolder.llSubTimer.setVisibility(View.VISIBLE);
                    mEventCardViewHolder.tvSubTimer.setText(mSectionData.getSection_time());

                    mEventCardViewHolder.rlBottoms.setVisibility(View.VISIBLE);
                    mEventCardViewHolder.llEvents.setVisibility(View.GONE);
                } else if (mSectionData.getSection_label() != null && !TextUtils.isEmpty(mSectionData.getSection_label())) {
                    mEventCardViewHolder.llSubTimer.setVisibility(View.GONE);
                    mEventCardViewHolder.tvExpansionSubTitle.setVisibility(View.VISIBLE);
                    mEventCardViewHolder.tvExpansionSubTitle.setText(mSectionData.getSection_label());

                    // The label colour follows the same grouping as the title background, so a
                    // type07 section gets the yellow text that matches pattern2.
                    if (pattern.equals("type06") || pattern.equals("type14")) {
                        mEventCardViewHolder.tvExpansionSubTitle.setTextColor(ContextCompat.getColor(mContext, R.color.event_title_blue_text));
                    } else if (pattern.equals("type07") || pattern.equals("type08") || pattern.equals("type15")) {
                        mEventCardViewHolder.tvExpansionSubTitle.setTextColor(ContextCompat.getColor(mContext, R.color.event_title_yellow_text));
                    } else if (pattern.equals("type12") || pattern.equals("type17")) {
                        mEventCardViewHolder.tvExpansionSubTitle.setTextColor(ContextCompat.getColor(mContext, R.color.event_title_light_yellow_text));
                    }
                    mEventCardViewHolder.rlBottoms.setVisibility(View.VISIBLE);
                    mEventCardViewHolder.llEvents.setVisibility(View.VISIBLE);
                } else {
                    mEventCardViewHolder.llSubTimer.setVisibility(View.GONE);
                    mEventCardViewHolder.tvExpansionSubTitle.setVisibility(View.GONE);
                    mEventCardViewHolder.rlBottoms.setVisibility(View.GONE);
                }

                // Runs after the time/label branch and overrides its visibility. A section with a
                // comment and a more-link always gets the bottom strip and event link, even if it
                // has a timer.
                if (mSectionData.getSection_comment() != null && mSectionData.getSection_more_link() != null) {
                    mEventCardViewHolder.rlBottoms.setVisibility(View.VISIBLE);
                    mEventCardViewHolder.llEvents.setVisibility(View.VISIBLE);
                    mEventCardViewHolder.tvEvent.setText(mSectionData.getSection_comment());
                    // The section is stored on the view, so the click handler reads the section
                    // from its tag rather than from the enclosing bind call.
                    mEventCardViewHolder.llEvents.setTag(mSectionData);
                    mEventCardViewHolder.llEvents.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SectionData mCardData = (SectionData) v.getTag();

                            Util.loadLink(mActivity, mContext, mCardData.getSection_more_link(), mCardData.getSection_comment());
                        }
                    });
                } else {
                    // Clearing the text, tag and listener keeps a reused holder from opening a
                    // link that belonged to an earlier section. llEvents visibility is not changed
                    // here.
                    mEventCardViewHolder.tvEvent.setText("");
                    mEventCardViewHolder.llEvents.setTag(null);
                    mEventCardViewHolder.llEvents.setOnClickListener(null);
                }

                // Only the first book of the section is shown. An empty or null list leaves the
                // cover area as it was.
                List<BookItemData> mListBooks = mSectionData.getItems();
                if (mListBooks != null && mListBooks.size() > 0) {
                    // The first book rides on the cover background's tag. A click opens it through
                    // Util.loadView only if its bid is non-empty; otherwise the click does
                    // nothing.
                    mEventCardViewHolder.rlBookBackground.setTag(mListBooks.get(0));
                    mEventCardViewHolder.rlBookBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookItemData mBookData = (BookItemData) v.getTag();
                            if (mBookData != null && !TextUtils.isEmpty(mBookData.getBid()))
                                Util.loadView(mContext, mBookData.getBid(), mBookData);

                        }
                    });

                    // Hands the cover and text views to the shared UI helpers, so this card is
                    // filled the same way as other book cards that use them.
                    UI.setCoverBottomRight(mEventCardViewHolder.llFestivalFrame, mEventCardViewHolder.ivMonopoly, mEventCardViewHolder.ivFestival, mListBooks.get(0));
                    UI.setBookCard(mContext,
                            mEventCardViewHolder.ivCover,
                            mEventCardViewHolder.tvBookTitle,
                            mEventCardViewHolder.tvWriterName,
                            mEventCardViewHolder.tvTag,
                            mEventCardViewHolder.ivAdult,
                            mEventCardViewHolder.ivNew,
                            mEventCardViewHolder.tvBookInfo,
                            mEventCardViewHolder.tvBookInfoFree,
                            mEventCardViewHolder.tvWriterFamous,
                            mEventCardViewHolder.tvEpub,
                            mListBooks.get(0));

                    // Hidden first so that only the type12/type17 branch below shows the cover
                    // icon, whatever a reused holder showed before.
                    mEventCardViewHolder.ivSlantingIcon.setVisibility(View.GONE);
                    // type06 and type14 show a countdown pill only when the first book has a
                    // non-empty event time; without it they fall to the final else and the slot is
                    // hidden. The pill is a rounded row with a clock icon followed by the time
                    // text.
                    if ((pattern.equals("type06") || pattern.equals("type14")) && !TextUtils.isEmpty(mListBooks.get(0).getEvent_time())){
                        RoundLinearLayout mLinearLayoutTitle = new RoundLinearLayout(mContext);
                        mLinearLayoutTitle.setHorizontalGravity(LinearLayout.HORIZONTAL);
                        mLinearLayoutTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        mLinearLayoutTitle.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.event_text_back));
                        mLinearLayoutTitle.getDelegate().setCornerRadius(10);
                        mLinearLayoutTitle.setPadding(Util.getDptoPx(mContext, 5), 0, Util.getDptoPx(mContext, 5), 0);

                        AppCompatImageView ivClock = new AppCompatImageView(mContext);
                        ivClock.setImageResource(R.drawable.ic_access_alarm_black_24dp);
                        ivClock.setColorFilter(ContextCompat.getColor(mContext, R.color.clock_2));
                        // The icon is square. Util.getChargeDpiSize's result for 18 is treated as
                        // dp and converted with Util.getMetrix; for example, 18 dp at density 3.0
                        // gives 54 px per side.
                        ivClock.setLayoutParams(new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 18), Util.getMetrix(mActivity)), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 18), Util.getMetrix(mActivity))));
                        mLinearLayoutTitle.addView(ivClock);

                        TextView mTextView = new TextView(mContext);
                        // A leading space separates the time text from the clock icon.
                        mTextView.setText(" " + mListBooks.get(0).getEvent_time());
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));
                        mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.font_free));
                        mTextView.setLines(1);
                        mTextView.setEllipsize(TextUtils.TruncateAt.END);
                        mLinearLayoutTitle.addView(mTextView);

                        mEventCardViewHolder.llAddView.setVisibility(View.VISIBLE);
                        // removeAllViews comes before addView on every branch, so a reused holder
                        // never collects more than one decoration view.
                        mEventCardViewHolder.llAddView.removeAllViews();
                        // Adds a top gap equal to 5 dp converted with the activity's metrics; for
                        // example, 10 px at density 2.0.
                        mEventCardViewHolder.llAddView.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)), 0, 0);
                        mEventCardViewHolder.llAddView.addView(mLinearLayoutTitle);
                    } else if (pattern.equals("type07") || pattern.equals("type15")){
                        RoundTextView mRoundTextView = new RoundTextView(mContext);
                        mRoundTextView.setText(mListBooks.get(0).getDescription());

                        mRoundTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));
                        mRoundTextView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.navigation_category_gray_back));
                        mRoundTextView.getDelegate().setCornerRadius(10);
                        mRoundTextView.setPadding(Util.getDptoPx(mContext, 5), 0, Util.getDptoPx(mContext, 5), 0);
                        mRoundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.font_md_review));
                        mRoundTextView.setLines(1);
                        mRoundTextView.setEllipsize(TextUtils.TruncateAt.END);

                        mEventCardViewHolder.llAddView.setVisibility(View.VISIBLE);
                        mEventCardViewHolder.llAddView.removeAllViews();
                        mEventCardViewHolder.llAddView.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)), 0, 0);
                        mEventCardViewHolder.llAddView.addView(mRoundTextView);
                    } else if (pattern.equals("type08") || pattern.equals("type16")){
                        TextView mTextView = new TextView(mContext);
                        mTextView.setText("· " + mListBooks.get(0).getDescription());
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));
                        mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                        mTextView.setLines(1);
                        mTextView.setEllipsize(TextUtils.TruncateAt.END);

                        mEventCardViewHolder.llAddView.setVisibility(View.VISIBLE);
                        mEventCardViewHolder.llAddView.removeAllViews();
                        mEventCardViewHolder.llAddView.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)), 0, 0);
                        mEventCardViewHolder.llAddView.addView(mTextView);
                    } else if (pattern.equals("type12") || pattern.equals("type17")) {
                        mEventCardViewHolder.ivSlantingIcon.setVisibility(View.VISIBLE);

                        RoundTextView mRoundEventTextView = new RoundTextView(mContext);
                        mRoundEventTextView.setText(mListBooks.get(0).getDescription());

                        mRoundEventTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));
                        mRoundEventTextView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.navigation_category_gray_back));
                        mRoundEventTextView.getDelegate().setCornerRadius(10);
                        mRoundEventTextView.setPadding(Util.getDptoPx(mContext, 5), 0, Util.getDptoPx(mContext, 5), 0);
                        mRoundEventTextView.setTextColor(ContextCompat.getColor(mContext, R.color.font_md_review));
                        mRoundEventTextView.setLines(1);
                        mRoundEventTextView.setEllipsize(TextUtils.TruncateAt.END);

                        mEventCardViewHolder.llAddView.setVisibility(View.VISIBLE);
                        mEventCardViewHolder.llAddView.removeAllViews();
                        mEventCardViewHolder.llAddView.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)), 0, 0);
                        mEventCardViewHolder.llAddView.addView(mRoundEventTextView);
                    } else {
                        mEventCardViewHolder.llAddView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
            LoadMoreViewHolder mLoadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
        } else {

            // Plain book rows read getItem(), so every non-card, non-loadmore entry needs a
            // non-null item.
            BookItemData item = arrData.get(position).getItem();
            final CardHorizontalViewHolder vh = (CardHorizontalViewHolder) viewHolder;
            vh.mCardHorizontalView.setBID(item);
            vh.mCardHorizontalView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            vh.mCardHorizontalView.setEpub(item.getBid(), Util.getInteger(item.getBook_type()));

            // Book rows in this list never show a ranking badge.
            vh.mCardHorizontalView.setRanking(false, "", "");

            vh.mCardHorizontalView.setBookTitle(item.getTitle());

            vh.mCardHorizontalView.setWriterName(item.getWr_name());
            vh.mCardHorizontalView.setBookTag("· " + item.getSubject());

            vh.mCardHorizontalView.setAdult(item.is_adult());
            vh.mCardHorizontalView.setNewUp(item.is_mark_new(), item.is_mark_up());
            vh.mCardHorizontalView.setCoverImage(item.getZone(), item.getBid(), item.getCover(), item.is_adult());
            vh.mCardHorizontalView.setCoverIcon(item);

            // The update time is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as "· "
            // followed by the date in yyyy.MM.dd form, so the time of day is dropped.
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date getDate = format.parse(item.getDate_update());
                format = new SimpleDateFormat("yyyy.MM.dd");

                // The date is added as an extra TextView through addViewBookInfo, built in code
                // with the grey info colour and a 12 size.
                TextView tvLate = new TextView(mContext);
                tvLate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));
                tvLate.setText("· " + format.format(getDate));
                tvLate.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));

                vh.mCardHorizontalView.addViewBookInfo(tvLate);
            } catch (ParseException e) {
                e.printStackTrace();
                TextView tvLate = new TextView(mContext);
                tvLate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));
                tvLate.setText("· " + item.getDate_update());
                tvLate.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));

                vh.mCardHorizontalView.addViewBookInfo(tvLate);
            }

            // Builds the status line from flags and counts. A new, ongoing book with 12 chapters
            // yields "· 신작 | 연재 | 총12화 | ", and a finished book that is not new yields "· 완결 |
            // 총12화 | ".
            String bookInfo = "· ";
            if (item.is_new())
                bookInfo += "신작 | ";

            if (item.is_finished())
                bookInfo += "완결 | ";
            else
                bookInfo += "연재 | ";

            bookInfo += "총" + item.getChapter_count() + "화";
            bookInfo += " | ";

            vh.mCardHorizontalView.setBookInfo(bookInfo);
            // The free-chapter count is set as its own text, separate from the status line; 3 free
            // chapters give "3화 무료".
            vh.mCardHorizontalView.setBookInfoFree(item.getChapter_count_free() + "화 무료");

            vh.mCardHorizontalView.setWriterFamous(item.getWr_level());

            // Captured as final so the click callback below can pass the same description on.
            final String helpString = item.getDescription();
            vh.mCardHorizontalView.setBookHelpText(true, helpString);

            // When the help control is clicked, the view reports a text back and this callback
            // shows it through the one-argument setBookHelpText. The row's own holder is captured,
            // so the text goes to the view bound here.
            vh.mCardHorizontalView.setOnClickBookHelp(helpString, new CardHorizontalView.OnClickBookInfoDetailsActionListener() {
                @Override
                public void onClickBookInfoDetailsActionListener(String helpText) {
                    vh.mCardHorizontalView.setBookHelpText(helpText);
                }
            });
        }
    }

}
