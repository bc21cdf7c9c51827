/*
 * Feeds a RecyclerView with a category listing whose rows are SearchData entries, each choosing
 * its layout through a type string. getItemViewType maps that string to a view-type number,
 * onCreateViewHolder builds the matching holder for that number, and onBindViewHolder casts the
 * holder back and fills it. Book rows go to setViews, setEpisodeDiscountViews or
 * setEpubDiscountViews. On an e-book discount card, a tap on the bottom strip runs goEpisodeBuy,
 * which may first show a discount notice, and then sendEpubBuy, which opens the pocket-book screen
 * or asks a guest to log in. Every bind reads the shared row list, screen metrics and dp paddings
 * that the constructors set.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.CardHorizontalView;
import com.dalvatix.view.CardMyfavoriteSectionFrameView;
import com.dalvatix.view.CardMyfavoriteSectionView;
import com.dalvatix.view.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.EpisodeAllDiscountData;
import kr.co.dalvatix.webnovel.data.EpubAllDiscountData;
import kr.co.dalvatix.webnovel.data.OptionMenuData;
import kr.co.dalvatix.webnovel.data.SearchData;
import kr.co.dalvatix.webnovel.data.SubSectionData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.task.FreeTimer;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.UI;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Every view type that getItemViewType can return must have a matching branch in
 * onCreateViewHolder and in onBindViewHolder. Each bind casts the holder to the class that
 * creation chose for that number, so a mismatch fails with a ClassCastException.
 */
public class CategoryAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view-type numbers only have to be distinct from one another. The values 0 to 6 cover
     * title, header, load-more and section rows.
     */
    private static final int VIEW_TYPE_OPTIONS_TITLE = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_LOAD_MORE = 2;
    private static final int VIEW_TYPE_SECTION_TYPE_01 = 3;
    private static final int VIEW_TYPE_SECTION_TYPE_02 = 4;
    private static final int VIEW_TYPE_SECTION_TYPE_03 = 5;
    private static final int VIEW_TYPE_OPTIONS_TEXT_TITLE = 6;

    /**
     * The two discount types share one holder class but use separate numbers. RecyclerView
     * therefore recycles each type in its own pool, so visibility that one binder sets never
     * reaches a row of the other type.
     */
    private static final int VIEW_TYPE_EPUB_DISCOUNT_VIEWS = 100;
    private static final int VIEW_TYPE_EPISODE_DISCOUNT_VIEWS = 101;
    /**
     * This is the fallback type for any unrecognised row type string, and it is drawn with a
     * CardHorizontalView.
     */
    private static final int VIEW_TYPE_VIEWS = 99;

    /**
     * The caller's list is stored by reference, so changes the caller makes show up here once the
     * adapter is notified. Positions are used as direct indexes into it throughout.
     */
    private List<SearchData> arrData;
    private List<OptionMenuData> arrMenuData;
    private Context mContext;
    /**
     * This is the activity used for window metrics, resources, starting the pocket-book screen and
     * anchoring dialogs. mContext is used for inflation-free views and dp conversions.
     */
    private NativeBaseActivity mActivity;
    private CategoryViewClass mCategoryViewClass;
    private boolean isBest;
    /**
     * Filled once in the constructor from the default display. It later sizes the
     * favourite-section items and the 13 dp info icon.
     */
    private DisplayMetrics metrics;
    /**
     * Static, so every adapter instance shares it. Header rows use it as their width.
     */
    static int device_width;
    private ProgressAlertClass likeProgressDialog;
    /**
     * Horizontal padding is 10 dp and vertical padding is 0. These are applied to the book card
     * rows and used as the side margins of type01 sections.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * Holds a placeholder view whose height each bind sets from the row data.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        View mHeaderView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderView = itemView;
            // Starts at full width with wrapped height. The bind replaces this with an explicit
            // size, or hides the view.
            mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Holds the load-more footer. Binding changes nothing on it, so its look comes from the
     * inflated layout alone.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Uses the same title layout as TitleOptionsViewHolder but also keeps the outer
     * RelativeLayout, so the bind can give it a 1 dp bottom padding.
     */
    public class CardSubSectionType03Holder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private LinearLayout llFrame;
        private RelativeLayout rlFrame;

        public CardSubSectionType03Holder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTitle = (TextView) itemView.findViewById(R.id.tv_options_category_title);
            llFrame = (LinearLayout) itemView.findViewById(R.id.ll_options_category_title_frame);
            // The layout must contain all three ids; if any is missing, the field stays null and
            // the bind fails on it.
            rlFrame = (RelativeLayout) itemView.findViewById(R.id.rl_options_category_title_frame);
        }
    }

    /**
     * The title row whose text gets a small info icon prepended during binding.
     */
    public class TitleOptionsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private LinearLayout llFrame;

        public TitleOptionsViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTitle = (TextView) itemView.findViewById(R.id.tv_options_category_title);
            llFrame = (LinearLayout) itemView.findViewById(R.id.ll_options_category_title_frame);
        }
    }

    /**
     * The plain bold text title row, inflated from the title layout variant that has no margin.
     */
    public class TextTitleOptionsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private LinearLayout llFrame;

        public TextTitleOptionsViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTitle = (TextView) itemView.findViewById(R.id.tv_options_category_title);
            llFrame = (LinearLayout) itemView.findViewById(R.id.ll_options_category_title_frame);
        }
    }

    /**
     * Needs the activity before anything else, since the constructor reads the display metrics
     * through the activity's window manager. isBest turns on the ranking badges in setViews.
     */
    public CategoryAllAdapter(NativeBaseActivity mActivity, Context context, boolean isBest, List<SearchData> arrData
            , List<OptionMenuData> arrData2) {
        this.isBest = isBest;
        this.arrData = arrData;
        this.arrMenuData = arrData2;
        this.mContext = context;
        this.mActivity = mActivity;
        // Paddings are converted from dp to px once here rather than on every bind.
        this.paddingLeft = Util.getDptoPx(mContext, 10);
        this.paddingRight = Util.getDptoPx(mContext, 10);
        this.paddingTop = Util.getDptoPx(mContext, 0);
        this.paddingBottom = Util.getDptoPx(mContext, 0);
        // getMetrics fills the DisplayMetrics object in place, so it must be created before the
        // call.
        metrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mCategoryViewClass = new CategoryViewClass(this.mActivity, this.mContext);
    }

    /**
     * Does the same work as the other constructor, with isBest fixed to false so book cards never
     * show ranking numbers.
     */
    public CategoryAllAdapter(NativeBaseActivity mActivity, Context context, List<SearchData> arrData
            , List<OptionMenuData> arrData2) {
        this.isBest = false;
        this.arrData = arrData;
        this.arrMenuData = arrData2;
        this.mContext = context;
        this.mActivity = mActivity;
        this.paddingLeft = Util.getDptoPx(mContext, 10);
        this.paddingRight = Util.getDptoPx(mContext, 10);
        this.paddingTop = Util.getDptoPx(mContext, 0);
        this.paddingBottom = Util.getDptoPx(mContext, 0);
        metrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mCategoryViewClass = new CategoryViewClass(this.mActivity, this.mContext);
    }

    /**
     * Builds one CardMyfavoriteSectionView for each book in the section, in list order. An empty
     * item list gives an empty list. Each view is given the section colour and the item count
     * doubled as its third argument.
     */
    private List<View> setMyFavoteSectionItems(SubSectionData mSubSectionData){
        List<BookItemData> arrData = mSubSectionData.getItems();
        List<View> arrCardMyfavoriteSectionView = new ArrayList<>();
        //for 문 추가 후 각 아이템을 for 문 돌면서 셋팅한다.
        int widthPx = ((metrics.widthPixels - Util.getDptoPx(mContext, 16)) / 4) - Util.getDptoPx(mContext, 10); // 한 로우당 4개
        // The width handed to each item is one quarter of the screen, after 16 dp is taken off,
        // minus 10 dp, all in integer division. For example, on a 1080 px screen where 16 dp comes
        // to 48 px and 10 dp to 30 px, the width is (1080 − 48) / 4 − 30 = 258 − 30 = 228 px.
        for(int i = 0 ; i < arrData.size(); i++){
            CardMyfavoriteSectionView mCardMyfavoriteSectionFrameView = new CardMyfavoriteSectionView(mContext, widthPx, arrData.size() * 2);
            mCardMyfavoriteSectionFrameView.setData(arrData.get(i) , mSubSectionData.getSection_color());
            arrCardMyfavoriteSectionView.add(mCardMyfavoriteSectionFrameView);
        }
        return arrCardMyfavoriteSectionView;
    }

    /**
     * Holds the view_item_horizontal layout that both discount row types use. It looks up every
     * sub-view once, so binding can toggle and fill them without searching again.
     */
    public class CardHorizontalEpubDiscountViewHolder extends RecyclerView.ViewHolder {
        private FreeTimer timer;
        private RelativeLayout rlBackground;
        private LinearLayout llNo;
        private TextView tvNo;
        private LinearLayout llMore;
        private RelativeLayout rlCoverInfo;
        private ImageView ivCover;
        private ImageView ivMonopoly;
        private TextView tvRanking;
        private TextView tvRanking2;
        private ImageView ivAdult;
        private ImageView ivNew;
        private TextView tvBookTitle;
        private TextView tvWriterName;
        private RoundTextView tvWriterFamous;
        private LinearLayout llSubTitle;
        private TextView tvSubTitle;
        private TextView tvEpub;
        private RoundTextView tvTag;
        private TextView tvBuyOk;
        private TextView tvBookInfo;
        private TextView tvBookInfoFree;
        private TextView tvBookInfoDetailsMore;
        private LinearLayout llAddView;
        private LinearLayout llBookInfoDetails;
        private LinearLayout llBookInfoDetailsOne;
        private LinearLayout llBookInfoDetailsTwo;
        private LinearLayout llBookInfoDetailsAction1;
        private LinearLayout llBookInfoDetailsAction2;
        private RelativeLayout rlMyFavorite;
        private LinearLayout llFestivalFrame;
        private ImageView ivFestival;
        private RelativeLayout rlDiscount;
        private TextView tvDiscount;
        private ImageView ivDiscount;
        private LinearLayout llTopLeft;


        /**
         * The constructor runs once for each created holder, not on every bind. The views it hides
         * stay hidden unless a binder sets them visible again.
         */
        public CardHorizontalEpubDiscountViewHolder(View v) {
            super(v);

            // LinearLayout params with full width let the card stretch across the list. The
            // padding below applies the adapter's 10 dp sides.
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            rlBackground = (RelativeLayout) v.findViewById(R.id.rl_item_horizontal_background);
            llNo = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_no);
            llSubTitle = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_subtitle);
            llBookInfoDetails = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_bookinfo_details);
            llBookInfoDetailsOne = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_bookinfo_details_one);
            llBookInfoDetailsTwo = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_bookinfo_details_two);
            llBookInfoDetailsAction1 = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_bookinfo_details_actions1);
            llBookInfoDetailsAction2 = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_bookinfo_details_actions2);
            llAddView = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_addview);
            rlCoverInfo = (RelativeLayout) v.findViewById(R.id.rl_item_horizontal_coverinfo);
            ivCover = (ImageView) v.findViewById(R.id.iv_item_horizontal_cover);
            llMore = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_more);
            tvNo = (TextView) v.findViewById(R.id.tv_item_horizontal_no);
            ivMonopoly = (ImageView) v.findViewById(R.id.iv_item_horizontal_monopoly);
            ivAdult = (ImageView) v.findViewById(R.id.iv_item_horizontal_adult);
            ivNew = (ImageView) v.findViewById(R.id.iv_item_horizontal_new);
            tvBookTitle = (TextView) v.findViewById(R.id.tv_item_horizontal_booktitle);
            tvRanking = (TextView) v.findViewById(R.id.tv_item_horizontal_ranking);
            tvRanking2 = (TextView) v.findViewById(R.id.tv_item_horizontal_ranking2);
            tvWriterName = (TextView) v.findViewById(R.id.tv_item_horizontal_writer);
            tvWriterFamous = (RoundTextView) v.findViewById(R.id.tv_item_horizontal_famous);
            tvSubTitle = (TextView) v.findViewById(R.id.tv_item_horizontal_subtitle);
            tvTag = (RoundTextView) v.findViewById(R.id.tv_item_horizontal_tag);
            tvEpub = (TextView) v.findViewById(R.id.tv_epub);
            tvBuyOk = (TextView) v.findViewById(R.id.tv_item_horizontal_buyok);
            tvBookInfo = (TextView) v.findViewById(R.id.tv_item_horizontal_bookinfo);
            tvBookInfoFree = (TextView) v.findViewById(R.id.tv_item_horizontal_bookinfo_free);
            tvBookInfoDetailsMore = (TextView) v.findViewById(R.id.tv_view_item_horizontal_bookinfo_details);
            rlMyFavorite = (RelativeLayout) v.findViewById(R.id.rl_item_horizontal_myfavorite);
            llFestivalFrame = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_festival);
            ivFestival = (ImageView) v.findViewById(R.id.iv_item_horizontal_festival);
            rlDiscount = (RelativeLayout) v.findViewById(R.id.rl_item_horizontal_discount);
            tvDiscount = (TextView) v.findViewById(R.id.tv_item_horizontal_discount);
            ivDiscount = (ImageView) v.findViewById(R.id.iv_item_horizontal_discount);
            llTopLeft = (LinearLayout) v.findViewById(R.id.ll_item_horizontal_top_left);

            // Hides every optional part of the card up front. The epub binder later shows
            // llAddView, llBookInfoDetails and tvBuyOk as needed, and the episode binder shows
            // only llAddView.
            rlMyFavorite.setVisibility(View.GONE);
            llNo.setVisibility(View.GONE);
            llSubTitle.setVisibility(View.GONE);
            llAddView.setVisibility(View.GONE);
            llBookInfoDetails.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
            tvBookInfoFree.setVisibility(View.GONE);
            ivMonopoly.setVisibility(View.GONE);
            llFestivalFrame.setVisibility(View.GONE);
            tvBookInfoDetailsMore.setVisibility(View.GONE);

            // Both ranking labels and the top-left area start hidden. The binders still call
            // UI.setCoverTopLeft, which may change the top-left area.
            tvRanking.setVisibility(View.GONE);
            tvRanking2.setVisibility(View.GONE);
            llTopLeft.setVisibility(View.GONE);

            // tvEpub starts hidden, and UI.setBookCard receives it and may show it again.
            tvEpub.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps a CardHorizontalView that is built in code, not inflated. setViews drives it through
     * its own setter methods.
     */
    public class CardHorizontalViewHolder extends RecyclerView.ViewHolder {
        protected CardHorizontalView mCardHorizontalView;

        public CardHorizontalViewHolder(CardHorizontalView v) {
            super(v);
            mCardHorizontalView = v;
        }
    }

    /**
     * The single-book section row. Its title and the book line are filled from the first item of
     * the section.
     */
    public class CardSubSectionType01Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvBookTitle;
        RelativeLayout rl_main;
        public CardSubSectionType01Holder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTitle = (TextView) itemView.findViewById(R.id.iv_card_type01_title);
            tvBookTitle = (TextView) itemView.findViewById(R.id.iv_card_type01_book_title);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_card_type01_frame);

        }
    }
    /**
     * Wraps a CardMyfavoriteSectionFrameView. Each bind gives it a title and a list of item views
     * from setMyFavoteSectionItems.
     */
    public class CardMyfavoriteSectionHolder extends RecyclerView.ViewHolder {
        CardMyfavoriteSectionFrameView mCardMyfavoriteSectionFrameView;
        public CardMyfavoriteSectionHolder(CardMyfavoriteSectionFrameView view) {
            super(view);
            // The frame view is built in code and gets no parent params, so full-width,
            // wrap-height params are set here.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCardMyfavoriteSectionFrameView = view;
        }
    }

    /**
     * Chooses a layout or custom view for each view-type number. Inflating with a null parent is
     * why each holder constructor sets its own layout params afterwards.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The header branch returns right away, so the missing else before the next if does not
        // change the result.
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header_placeholder, null));
        }if (viewType == VIEW_TYPE_OPTIONS_TITLE) {
            // SECTION_TYPE_03 below inflates this same title layout but wraps it in a different
            // holder class.
            return new TitleOptionsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_options_category_title_free, null));
        }else if (viewType == VIEW_TYPE_OPTIONS_TEXT_TITLE) {
            return new TextTitleOptionsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_options_category_title_notmargin, null));
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            return new LoadMoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_load_more, null));
        } else if (viewType == VIEW_TYPE_SECTION_TYPE_01) {
            return new CardSubSectionType01Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_sub_section_type01, null));
        } else if (viewType == VIEW_TYPE_SECTION_TYPE_02) {
            // The favourite section and the default book card are built directly from the activity
            // and context, with no layout inflation.
            return new CardMyfavoriteSectionHolder(new CardMyfavoriteSectionFrameView(mActivity, mContext));
        } else if (viewType == VIEW_TYPE_SECTION_TYPE_03) {
            // Reuses the options title layout, because the type03 section heading needs the same
            // text frame plus the outer RelativeLayout.
            return new CardSubSectionType03Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_options_category_title_free, null));
        } else if (viewType == VIEW_TYPE_EPUB_DISCOUNT_VIEWS) {
            // EPUB_DISCOUNT_VIEW rows get the inflated item layout with its own holder, because
            // setEpubDiscountViews casts the holder to CardHorizontalEpubDiscountViewHolder.
            return new CardHorizontalEpubDiscountViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_horizontal, null));
        } else if (viewType == VIEW_TYPE_EPISODE_DISCOUNT_VIEWS) {
            // Episode discount rows use the same layout and holder class as epub discount rows,
            // but they are bound by setEpisodeDiscountViews.
            return new CardHorizontalEpubDiscountViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_horizontal, null));
        } else {
            // Every unmatched type, VIEW_TYPE_VIEWS included, gets a CardHorizontalView. setViews
            // casts its holder to CardHorizontalViewHolder.
            return new CardHorizontalViewHolder(new CardHorizontalView(mContext, mActivity, null));
        }
    }

    /**
     * Works out the view type again for the position and runs the matching branch. Each branch
     * first casts the holder to the class onCreateViewHolder produced for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Options title rows show the row's strTitle with an info icon in front of it.
        if (getItemViewType(position) == VIEW_TYPE_OPTIONS_TITLE) {
            TitleOptionsViewHolder tmpHolder = (TitleOptionsViewHolder) holder;
            SearchData mData = arrData.get(position);
            // Two leading spaces are added. The first is covered by the icon span, and the second
            // keeps a gap between the icon and the text.
            SpannableString spannableString = new SpannableString("  " + mData.strTitle);
                // The icon bitmap is scaled to a 13 dp square using the stored display metrics. On
                // a 3.0 density screen this gives 39 × 39 px.
                final Drawable drawable = new BitmapDrawable(mActivity.getResources(),
                        Bitmap.createScaledBitmap(((BitmapDrawable) ContextCompat.getDrawable(mActivity, co.adison.offerwall.R.drawable.ic_info)).getBitmap(),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, metrics),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, metrics), true));
                // ImageSpan measures the drawable from its bounds, so the bounds are set to the
                // scaled size first. Without them the span would have zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                // The span covers only character 0, the first space. EXCLUSIVE_INCLUSIVE keeps
                // text inserted at its start out of the span and text inserted at its end inside
                // it.
                spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            tmpHolder.tvTitle.setText(spannableString);
            // Each bind sets 5 dp padding on every side. The text title branch below sets 10 dp
            // instead.
            tmpHolder.llFrame.setPadding(Util.getDptoPx(mContext,5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5));
        }else if (getItemViewType(position) == VIEW_TYPE_OPTIONS_TEXT_TITLE) {
            // Text title rows set bold, black, size-20 text on each bind. This overrides whatever
            // the shared layout set.
            TextTitleOptionsViewHolder tmpHolder = (TextTitleOptionsViewHolder) holder;
            SearchData mData = arrData.get(position);
            tmpHolder.llFrame.setPadding(Util.getDptoPx(mContext,10), Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10));
            tmpHolder.tvTitle.setText(mData.strTitle);
            tmpHolder.tvTitle.setTypeface(null, Typeface.BOLD);
            tmpHolder.tvTitle.setTextColor(Color.parseColor("#000000"));
            // Util.getTextSize adjusts the base size of 20, and the result is applied in dip
            // units.
            tmpHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 20));
        } else if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            // Header rows take their height from the data. A height of zero or less hides the
            // placeholder.
            HeaderViewHolder tmpHolder = (HeaderViewHolder) holder;
            // Only heights above zero are shown. For a height of 120, the header gets a new size
            // of device_width × 120 px.
            if (arrData.get(position).getHeight() > 0) {
                tmpHolder.mHeaderView.setVisibility(View.VISIBLE);
                tmpHolder.mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(device_width, arrData.get(position).getHeight()));
            } else {
                // GONE hides the placeholder, so a header with no height takes up no space in the
                // list.
                tmpHolder.mHeaderView.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
            LoadMoreViewHolder tmpHolder = (LoadMoreViewHolder) holder;
        } else if (getItemViewType(position) == VIEW_TYPE_SECTION_TYPE_01) {
            // Type01 rows read only the first book of the section. The section's item list must
            // hold at least one book, or get(0) throws.
            final SubSectionData subSectionData = arrData.get(position).getSubSectionData();
            // The book data and its bid are captured as finals so the click listener below can use
            // them.
            final BookItemData mBookItemData = subSectionData.getItems().get(0);
            final String strBid = subSectionData.getItems().get(0).getBid();
            CardSubSectionType01Holder vh = (CardSubSectionType01Holder) holder;
            // The frame gets 10 dp side margins from the adapter padding fields. New params are
            // made on each bind.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(paddingLeft, 0, paddingRight, 0);
            vh.rl_main.setLayoutParams(params);
            vh.tvTitle.setText(subSectionData.getSection_title());
            vh.tvBookTitle.setText(subSectionData.getItems().get(0).getGenre_title() + subSectionData.getItems().get(0).getTitle() + " / " + subSectionData.getItems().get(0).getWr_name() + " 작가님");
            // A tap opens the book through Util.loadView, but only when the first item has a
            // non-empty bid.
            vh.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(strBid)){
                        Util.loadView(mContext, strBid, mBookItemData);
                    }
                }
            });

        } else if (getItemViewType(position) == VIEW_TYPE_SECTION_TYPE_02) {
            // Type02 rows show a favourite section. Its item views are rebuilt on every bind from
            // the section's books.
            SubSectionData subSectionData = arrData.get(position).getSubSectionData();
            final String section_title = subSectionData.getSection_title();

            CardMyfavoriteSectionHolder vh = (CardMyfavoriteSectionHolder) holder;
            vh.mCardMyfavoriteSectionFrameView.setTitle(section_title);

            // The helper returns a fresh list that is never null. It is empty when the section has
            // no books.
            List<View> arrCardMyfavoriteSectionView = setMyFavoteSectionItems(subSectionData);

            // Items are handed over only when at least one view exists, so an empty section passes
            // nothing to addItems.
            if(arrCardMyfavoriteSectionView != null && arrCardMyfavoriteSectionView.size() > 0){
                vh.mCardMyfavoriteSectionFrameView.addItems(arrCardMyfavoriteSectionView);
            }

        } else if (getItemViewType(position) == VIEW_TYPE_SECTION_TYPE_03) {
            // Type03 rows use the row's strTitle when it has text. Otherwise they fall back to the
            // section title of the row's sub-section data.
            SearchData mData = arrData.get(position);
            CardSubSectionType03Holder tmpHolder = (CardSubSectionType03Holder) holder;
            // A null or empty strTitle sends the row to the fallback, which then needs
            // getSubSectionData to be non-null.
            if(! TextUtils.isEmpty(mData.strTitle)){
                tmpHolder.tvTitle.setText(" " +mData.strTitle);
            }else{
                String section_title = arrData.get(position).getSubSectionData().getSection_title();
                tmpHolder.tvTitle.setText(" " +section_title);
            }

            // Padding is reset on every bind because holders of this type are recycled between
            // rows.
            tmpHolder.rlFrame.setPadding(0, 0, 0, Util.getDptoPx(mContext, 1));
            tmpHolder.llFrame.setPadding(0, Util.getDptoPx(mContext, 10), 0, Util.getDptoPx(mContext, 10));
        } else if (getItemViewType(position) == VIEW_TYPE_EPUB_DISCOUNT_VIEWS) {
            // Both discount rows and the default book card are bound in their own helpers, which
            // receive the holder and the position.
            setEpubDiscountViews(holder, position);
        } else if (getItemViewType(position) == VIEW_TYPE_EPISODE_DISCOUNT_VIEWS) {
            setEpisodeDiscountViews(holder, position);
        } else {
            setViews(holder, position);
        }
    }
    /**
     * Fills a CardHorizontalView from the row's BookItemData. Many setters each handle one part of
     * the card: cover, titles, icons, info line and description.
     */
    private void setViews(RecyclerView.ViewHolder holder, final int position) {
        final BookItemData itemdata = arrData.get(position).getItem();
        final CardHorizontalViewHolder vh = (CardHorizontalViewHolder) holder;

        // setBID receives the row's type string together with the item, so the card can know which
        // kind of row it belongs to.
        vh.mCardHorizontalView.setBID(itemdata, arrData.get(position).getType());
        vh.mCardHorizontalView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // Ranking badges are drawn only when the adapter was built with isBest true. In that
            // case the card switches to the mini cover and shows ranking_index as the number icon
            // at size 15.
            if (isBest) {
                // Adding an empty string turns the numeric ranking into text; for example 3
                // becomes "3".
                String ranking = itemdata.getRanking_index() + "";
                vh.mCardHorizontalView.setMiniCover();
                vh.mCardHorizontalView.setNomberIcon(ranking, 15);
            }

        // Book_type is a string that Util.getInteger turns into an int before it is passed with
        // the bid.
        vh.mCardHorizontalView.setEpub(itemdata.getBid(), Util.getInteger(itemdata.getBook_type()));
        // Clears the ranking display with empty values on every bind, so a recycled card does not
        // keep a ranking from an earlier row.
        vh.mCardHorizontalView.setRanking(false, "", "");
        vh.mCardHorizontalView.setBookTitle(itemdata.getTitle());
        vh.mCardHorizontalView.setWriterName(itemdata.getWr_name());
        vh.mCardHorizontalView.setBookTag("· " + itemdata.getSubject());
        vh.mCardHorizontalView.setAdult(itemdata.is_adult());
        vh.mCardHorizontalView.setNewUp(itemdata.is_mark_new(), itemdata.is_mark_up());
        vh.mCardHorizontalView.setCoverIcon(itemdata);
        vh.mCardHorizontalView.setCoverImage(itemdata.getZone(), itemdata.getBid(), itemdata.getCover(), itemdata.is_adult());
        vh.mCardHorizontalView.addViewBookInfo(Util.getBookInfoView(mActivity, mContext, itemdata.getCount_bookmark(), itemdata.getCount_view(), itemdata.getDate_update(), itemdata.getGong()));
        // isCoupon becomes true only for a non-member, and only when the book is not free for all.
        // Members always pass false.
        boolean isCoupon = false;
        if (Constant.ISNONMEMBER)  {
            //비회원일 경우

            if (!Util.isFreeAllView(mContext, itemdata)) {
                //전체 무료가 아닐 경우 쿠폰 아이콘 표시
                isCoupon = true;
            }
        } else {
            // Members never see the coupon icon, whatever the book's free state.
            isCoupon = false;
        }
        // The coupon flag and the free-coupon value from Util are passed together, and the card
        // decides what to draw from them.
        vh.mCardHorizontalView.setFreeIcon(isCoupon, Util.getFreeCoupon(mContext, itemdata));

        // Builds the info line. For a new, finished book with 30 chapters it reads "· 신작 | 완결 |
        // 총30화 | ". A serialising book that is not new gives "· 연재 | 총30화 | ".
        StringBuilder strBookInfo = new StringBuilder();
        strBookInfo.append("· ");

        //작품 정보
            if(itemdata.is_new()){
                // The new marker goes in before the finished or serialising word, so it always
                // comes first in the line.
                strBookInfo.append("신작 | ");
            }
        // Exactly one of the finished or serialising labels is added, chosen by is_finished.
        if (itemdata.is_finished())
            strBookInfo.append("완결");
        else
            strBookInfo.append("연재");

        // The trailing " | " stays at the end, and the free-chapter text is set separately just
        // below.
        strBookInfo.append(" | ");
        // getChapter_count is joined in as given, so a chapter count of 0 shows "총0화".
        strBookInfo.append("총" + itemdata.getChapter_count() + "화");
        strBookInfo.append(" | ");
        vh.mCardHorizontalView.setBookInfo(strBookInfo.toString());
        // The free count is joined in as given; 5 free chapters give "5화 무료".
        vh.mCardHorizontalView.setBookInfoFree(itemdata.getChapter_count_free() + "화 무료");
        vh.mCardHorizontalView.setWriterFamous(itemdata.getWr_level());

        //책 작가 소개
        final String strIntroduce = itemdata.getDescription();
        // The description is shown with the first flag set to true. The click listener below shows
        // it again through the one-argument overload.
        vh.mCardHorizontalView.setBookHelpText(true, strIntroduce);
        // The listener gets the description back and hands it to setBookHelpText on the same
        // captured holder.
        vh.mCardHorizontalView.setOnClickBookHelp(strIntroduce, new CardHorizontalView.OnClickBookInfoDetailsActionListener() {
            @Override
            public void onClickBookInfoDetailsActionListener(String mIntroduce) {
                vh.mCardHorizontalView.setBookHelpText(mIntroduce);
            }
        });
    }

    /**
     * Binds an episode discount card. The discount value sets the cover margins, the shared
     * UI.setBookCard fills the card, and any end-date text is added as a grey label under the
     * book.
     */
    private void setEpisodeDiscountViews(RecyclerView.ViewHolder holder, final int position) {
        final BookItemData itemdata = arrData.get(position).getItem();
        // discount may be null. Every use below checks for that before reading it.
        final EpisodeAllDiscountData discount = itemdata.getDiscount();
        final CardHorizontalEpubDiscountViewHolder vh = (CardHorizontalEpubDiscountViewHolder) holder;
        // The position is stored as a tag, and the click reads it back. Each bind rewrites the
        // tag, so a recycled holder opens the row it currently shows.
        vh.rlBackground.setTag(position);
        vh.rlBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is checked for null and for an empty bid before the book is opened.
                int mIndex = (int) view.getTag();
                if(arrData.get(mIndex).getItem() != null && ! TextUtils.isEmpty(arrData.get(mIndex).getItem().getBid())){
                    Util.loadView(mContext, arrData.get(mIndex).getItem().getBid(),arrData.get(mIndex).getItem());
                }
            }
        });
        vh.tvRanking.setVisibility(View.GONE);
        UI.setCoverBottomRight(vh.llFestivalFrame, vh.ivMonopoly, vh.ivFestival, itemdata);
        UI.setCoverTopLeft(vh.llTopLeft,itemdata);

        // discountValue stays 0 unless the discount exists and parses to a positive number. For
        // example, "20" gives 20, while a missing discount or "0" gives 0.
        int discountValue = 0;
        // Util.getInteger is called twice on the same string, once for the test and once for the
        // value.
        if(discount != null && Util.getInteger(discount.getDiscount()) > 0){
            discountValue = Util.getInteger(discount.getDiscount());
        }
        // The cover frame params come from UI.getDiscountParam, which gets 0 when there is no
        // discount.
        vh.rlCoverInfo.setLayoutParams(UI.getDiscountParam(mContext, discountValue));

        // UI.setBookCard fills the shared card parts: discount badge, cover, title, writer, tag,
        // adult and new marks, info lines, writer level and epub label.
        UI.setBookCard(mContext,vh.rlDiscount, vh.tvDiscount, vh. ivDiscount, vh.ivCover, vh.tvBookTitle, vh.tvWriterName,
                vh.tvTag, vh.ivAdult, vh.ivNew, vh.tvBookInfo, vh.tvBookInfoFree, vh.tvWriterFamous, vh.tvEpub, itemdata);

        // llAddView was hidden by the holder constructor, so it is shown here on every bind.
        vh.llAddView.setVisibility(View.VISIBLE);
        // Earlier children are removed first. Without this, a recycled holder would gather another
        // label on every bind.
        vh.llAddView.removeAllViews();

        // The end-date label is added only when the discount has non-empty end-date text.
        // Otherwise llAddView stays visible but empty.
        if(discount != null && ! TextUtils.isEmpty(discount.getEnd_date_text())){
            TextView tvUpdate = new TextView(mContext);
            tvUpdate.setText(discount.getEnd_date_text());
            tvUpdate.setPadding(Util.getDptoPx(mContext, 3), 0, Util.getDptoPx(mContext, 3), 0);
            tvUpdate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 11));
            tvUpdate.setBackgroundColor(Color.parseColor("#F2F2F2"));
            tvUpdate.setTextColor(Color.parseColor("#9F4C4C"));
            tvUpdate.setLines(1);
            tvUpdate.setEllipsize(TextUtils.TruncateAt.END);

            vh.llAddView.addView(tvUpdate);
        }

    }

    /**
     * Binds an e-book discount card: tap behaviour, cover margins, the shared card fill, the
     * bought badge, a period label and a bottom strip that leads to buying.
     */
    private void setEpubDiscountViews(RecyclerView.ViewHolder holder, final int position) {
        final BookItemData itemdata = arrData.get(position).getItem();
        // discountInfo may be null. The checks below treat null as no active discount, and in that
        // case the bottom strip is not added.
        final EpubAllDiscountData discountInfo = itemdata.getDiscountinfo();
        final CardHorizontalEpubDiscountViewHolder vh = (CardHorizontalEpubDiscountViewHolder) holder;
        // The position is stored as a tag, like in the episode binder, so the click handler reads
        // the current position of a recycled holder.
        vh.rlBackground.setTag(position);
        vh.rlBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before opening the book, its item is marked as an epub through setIs_epub(true),
                // and the flag stays on that shared item object.
                int mIndex = (int) view.getTag();
                if(arrData.get(mIndex).getItem() != null && ! TextUtils.isEmpty(arrData.get(mIndex).getItem().getBid())){
                    // Like the e-book discount card, the book opens on its e-book tab.
                    arrData.get(mIndex).getItem().setIs_epub(true);
                    Util.loadView(mContext, arrData.get(mIndex).getItem().getBid(),arrData.get(mIndex).getItem());
                }
            }
        });
        vh.tvRanking.setVisibility(View.GONE);
        UI.setCoverBottomRight(vh.llFestivalFrame, vh.ivMonopoly, vh.ivFestival, itemdata);
        UI.setCoverTopLeft(vh.llTopLeft,itemdata);

        // An active discount with a rate above zero moves the cover 8 dp right and 10 dp down.
        // Otherwise it keeps zero margins. The size is 65 × 97 dp after getChargeDpiSize in both
        // cases.
        if(discountInfo != null && discountInfo.isStatus() && Util.getInteger(discountInfo.getDiscount()) > 0){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.getDptoPx(mContext, Util.getChargeDpiSize(mContext, 65)), Util.getDptoPx(mContext, Util.getChargeDpiSize(mContext, 97)));
            params.setMargins(Util.getDptoPx(mContext, 8), Util.getDptoPx(mContext, 10), 0, 0);
            vh.rlCoverInfo.setLayoutParams(params);
        }else{
            // The else branch builds the same-size params again, so a recycled holder never keeps
            // the offset of an earlier discounted row.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.getDptoPx(mContext, Util.getChargeDpiSize(mContext, 65)), Util.getDptoPx(mContext, Util.getChargeDpiSize(mContext, 97)));
            params.setMargins(0, 0, 0, 0);
            vh.rlCoverInfo.setLayoutParams(params);
        }

        // Runs the same shared card fill as episode rows. The cover frame params are already set
        // at this point.
        UI.setBookCard(mContext,vh.rlDiscount, vh.tvDiscount, vh. ivDiscount, vh.ivCover, vh.tvBookTitle, vh.tvWriterName,
                vh.tvTag, vh.ivAdult, vh.ivNew, vh.tvBookInfo, vh.tvBookInfoFree, vh.tvWriterFamous, vh.tvEpub, itemdata);
        // Hidden first and then shown only for bought books, because recycling could otherwise
        // leave the badge on an unbought row.
        vh.tvBuyOk.setVisibility(View.GONE);
        // The bought badge depends on discountInfo.is_buy(), and a null discountInfo leaves it
        // hidden.
        if(discountInfo != null && discountInfo.is_buy()){
            vh.tvBuyOk.setVisibility(View.VISIBLE);
        }

        // The label area is shown and cleared on every bind, just as in the episode binder, so
        // labels do not pile up.
        vh.llAddView.setVisibility(View.VISIBLE);
        vh.llAddView.removeAllViews();

        // The period label appears only while the discount status is true, even when the end date
        // is missing.
        if(discountInfo != null && discountInfo.isStatus()){
            TextView tvUpdate = new TextView(mContext);

            // These defaults stay in place when the end date is empty. The label then shows them
            // in place of a real end date.
            String endWidDay = "9999";
            String endMon = "12";
            String endDay = "31";
            String endHour = "00";

            // An empty end date skips parsing entirely, and the four defaults are used.
            if(!TextUtils.isEmpty(discountInfo.getDate_end())){
                try{
                    // Reads fixed positions from a "YYYY-MM-DD HH" style string: year from
                    // characters 0–3, month 5–6, day 8–9 and hour 11–12. If the string is shorter
                    // than 13 characters, a substring call throws and is caught. Parts already
                    // read are kept, so a 10-character date keeps its year, month and day, and the
                    // hour stays "00".
                    endWidDay = discountInfo.getDate_end().substring(0, 4);
                    endMon = discountInfo.getDate_end().substring(5, 7);
                    endDay = discountInfo.getDate_end().substring(8, 10);
                    endHour = discountInfo.getDate_end().substring(11, 13);
                }catch (Exception e){
                }
            }

            // Assembles the label with the Korean year, month, day and hour suffixes, followed by
            // "until".
            tvUpdate.setText("기간 : " + endWidDay + "년 " +  endMon + "월 " +  endDay + "일 " +  endHour + "시까지");
            tvUpdate.setPadding(Util.getDptoPx(mContext, 3), 0, Util.getDptoPx(mContext, 3), 0);
            tvUpdate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 11));
            tvUpdate.setBackgroundColor(Color.parseColor("#F2F2F2"));
            tvUpdate.setTextColor(Color.parseColor("#9F4C4C"));
            tvUpdate.setLines(1);
            tvUpdate.setEllipsize(TextUtils.TruncateAt.END);

            vh.llAddView.addView(tvUpdate);
        }

        // Shows the details area with only its first panel. The second panel is hidden on every
        // bind.
        vh.llBookInfoDetails.setVisibility(View.VISIBLE);
        vh.llBookInfoDetails.setBackgroundColor(Color.parseColor("#E2E2E2"));
        vh.llBookInfoDetailsOne.setVisibility(View.VISIBLE);
        // The episode type never reaches this layout state, because its pool is separate and its
        // holders keep the hidden details from the constructor.
        vh.llBookInfoDetailsTwo.setVisibility(View.GONE);

        // The first panel is cleared before the bottom strip is added, so each bind shows exactly
        // one strip, or none if there is no discount info.
        vh.llBookInfoDetailsOne.removeAllViews();
        // The discount info is fetched again here. A null value leaves the panel empty but still
        // clickable.
        if(itemdata.getDiscountinfo() != null){
            vh.llBookInfoDetailsOne.addView(getEpubDiscountBottomUI(itemdata.getDiscountinfo()));
        }

        vh.llBookInfoDetailsOne.setBackgroundColor(Color.parseColor("#F3F3F3"));
        // The tag is set, but the listener below uses the captured position parameter. The
        // listener is replaced on every bind.
        vh.llBookInfoDetailsOne.setTag(position);
        vh.llBookInfoDetailsOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the buy flow for the row this holder was last bound to.
                goEpisodeBuy(position);
            }
        });
    }

    /**
     * Runs the e-book purchase flow for a row. A surprise-discount notice comes first when one
     * applies and the book is not bought; otherwise it goes straight to sendEpubBuy. Rows with no
     * item or a null bid do nothing.
     */
    private void goEpisodeBuy(int mPosition){
        // Only a null bid is rejected here. An empty bid still passes on to sendEpubBuy.
        if(arrData.get(mPosition).getItem() != null && arrData.get(mPosition).getItem().getBid() != null){
            BookItemData itemdata = arrData.get(mPosition).getItem();
            final EpubAllDiscountData discountInfo = itemdata.getDiscountinfo();
            final String strBID = itemdata.getBid();

            // The notice applies only when the discount offers an "another" deal, that deal has
            // not been paid, and its text is non-empty.
            boolean isAnotherCheck = false;
            // isAnotherPay must be false. A paid "another" discount goes straight to purchase.
            if(discountInfo != null && discountInfo.isAnother() && discountInfo.isAnotherPay() == false && ! TextUtils.isEmpty(discountInfo.getAnother_text())){
                //깜짝할인 안내 대상 도서
                isAnotherCheck = true;
            }
            final boolean isAnotherCheckFinal = isAnotherCheck;
            // The check is copied into a final local, which is the form a value needs before an
            // anonymous class can capture it.
            if(isAnotherCheckFinal){
                // Books already bought skip the notice even when it would apply, and go straight
                // to the pocket-book screen.
                if(discountInfo != null && discountInfo.is_buy()){
                    sendEpubBuy(discountInfo, strBID);
                }else{
                    // Shows a two-button dialog with the notice text. Its listener gets the
                    // pressed index and the button list.
                    AlertClass mAlertClass = new AlertClass(mContext, mActivity,true, Util.getUserTwoDialog("깜짝할인안내", discountInfo.getAnother_text(), "그냥 구매", "할인혜택받기"), new AlertClass.AlertButtonListener() {
                        @Override
                        public void onClickListener(int alertType, List<ViewerAlertButtonArray> arrButton) {
                            // Button type "1" opens a SubNativeActivity on the coupon-charge page,
                            // and type "0" continues with the purchase. Any other type does
                            // nothing.
                            if(arrButton.get(alertType).getBtn_type().equals("1")){
                                //쿠폰 충전하기
                                Intent mIntent = new Intent(mContext, SubNativeActivity.class);
                                mIntent.putExtra("navigation_drawer", "쿠폰 충전");
                                mIntent.putExtra("link", mActivity.getString(R.string.url_webview_ordercoupon));
                                mContext.startActivity(mIntent);
                            }else if(arrButton.get(alertType).getBtn_type().equals("0")){
                                //그냥구입
                                sendEpubBuy(discountInfo, strBID);
                            }
                            return;
                        }
                    });
                }
            }else{
                // With no notice to show, the purchase screen or login prompt opens straight away.
                sendEpubBuy(discountInfo, strBID);
            }
        }
    }

    /**
     * Builds the horizontal icon-and-text strip for the bottom of an e-book discount card. Three
     * states are checked in order: bought, an active "another" discount, then the plain download
     * label.
     */
    private LinearLayout getEpubDiscountBottomUI(EpubAllDiscountData mEpubAllDiscountData){
        // Both rates go through Util.getInteger before they are compared with zero below.
        int discountRate = Util.getInteger(mEpubAllDiscountData.getDiscount());
        int anotherRate = Util.getInteger(mEpubAllDiscountData.getAnother_discount());

        // The strip fills its parent, centres its children and has 10 dp padding on every side.
        LinearLayout llEpubDownInfo = new LinearLayout(mContext);
        llEpubDownInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llEpubDownInfo.setOrientation(LinearLayout.HORIZONTAL);
        llEpubDownInfo.setGravity(Gravity.CENTER);
        llEpubDownInfo.setPadding(Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10));

        ImageView ivIcon = new ImageView(mContext);

        TextView tmpView = new TextView(mContext);
        tmpView.setTypeface(tmpView.getTypeface(), Typeface.BOLD);
        tmpView.setPadding(Util.getDptoPx(mContext, 5),0,0,0);
        // A bought book always shows the go-to-book label and the read icon, whatever its discount
        // values.
        if(mEpubAllDiscountData != null && mEpubAllDiscountData.is_buy()){
            tmpView.setText(Util.fromHtml("<font color='" + "#545454" + "'>단행본 보러가기</font>"));
            ivIcon.setImageResource(R.drawable.ic_epub_read);
        }else if(mEpubAllDiscountData.isAnother() && anotherRate > 0){
            tmpView.setText(Util.fromHtml("<font color='" + "#F63F55" + "'>단행본 깜짝할인 (▼" + anotherRate + "%)</font>"));
            ivIcon.setImageResource(R.drawable.ic_epub_buy_sale);
        }else{
            // The normal rate is shown only while the status is true and the rate is above zero.
            // For example, a rate of 30 shows "(▼30%)", while a rate of 0 or an inactive status
            // shows the plain download text.
            if(mEpubAllDiscountData.isStatus() && discountRate > 0){
                tmpView.setText(Util.fromHtml("<font color='" + "#F49140" + "'>단행본 다운로드 (▼" + discountRate + "%)</font>"));
            }else{
                tmpView.setText(Util.fromHtml("<font color='" + "#F49140" + "'>단행본 다운로드</font>"));
            }
            ivIcon.setImageResource(R.drawable.ic_epub_buy);
        }
        // The text colour here is set after the HTML text. The font colours inside the HTML still
        // apply to the text they wrap.
        tmpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));
        tmpView.setTextColor(Color.parseColor("#F49140"));

        // The icon is added before the text, so it sits to the left, with the text's 5 dp left
        // padding between them.
        llEpubDownInfo.addView(ivIcon);
        llEpubDownInfo.addView(tmpView);

        return llEpubDownInfo;
    }

    /**
     * Opens the pocket-book screen when a member number is stored. Otherwise it asks the user to
     * log in.
     */
    private void sendEpubBuy(EpubAllDiscountData discountInfo, String strBID){
        // An empty member number counts as logged out and leads to the login dialog.
        if(!TextUtils.isEmpty(Util.getMB_NO(mContext))){
            Intent mIntent = new Intent(mActivity, MyPocketBookActivity.class);
            // Bought books send the bid as MYPOCKET_SUBBOOKID, and unbought books send it as
            // MYPOCKET_BOOKID. A null discountInfo counts as unbought.
            if(discountInfo != null && discountInfo.is_buy()){
                mIntent.putExtra("MYPOCKET_SUBBOOKID", strBID);
            }else{
                mIntent.putExtra("MYPOCKET_BOOKID", strBID);
            }
            // MYPOCKET_TYPE is always 1 from this adapter.
            mIntent.putExtra("MYPOCKET_TYPE", 1);
            mActivity.startActivity(mIntent);
        }else{
            // The login question dialog opens the login screen only for button type "1". The
            // adapter's name is passed on as the login path.
            new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int alertType, List<ViewerAlertButtonArray> arrButton) {
                    if(arrButton.get(alertType).getBtn_type().equals("1")){
                        Intent mIntent = new Intent(mContext, SubNativeActivity.class);
                        mIntent.putExtra("native_subtitle", "login");
                        mIntent.putExtra("login_path", "CategoryAllAdapter");
                        mContext.startActivity(mIntent);
                    }
                }
            });
        }
    }

    /**
     * The count follows the list's current size. A null list gives zero rows, so no other method
     * is ever called with a position.
     */
    @Override
    public int getItemCount() {
        return arrData != null ? arrData.size() : 0;
    }

    /**
     * Maps each row's type string to a view-type number. Matching is exact and case-sensitive, so
     * "Header" falls to the default book card.
     */
    @Override
    public int getItemViewType(int position) {

        // Each row's getType() must be non-null, because equals is called on it. The type is also
        // read again for each comparison.
        if (arrData.get(position).getType().equals("options_title")) {
            return VIEW_TYPE_OPTIONS_TITLE;
        }else if (arrData.get(position).getType().equals("text_title")) {
            return VIEW_TYPE_OPTIONS_TEXT_TITLE;
        }else if (arrData.get(position).getType().equals("header")) {
            return VIEW_TYPE_HEADER;
        } else if (arrData.get(position).getType().equals("loadmore")) {
            return VIEW_TYPE_LOAD_MORE;
        } else if (arrData.get(position).getType().equals("type01")) {
            return VIEW_TYPE_SECTION_TYPE_01;
        } else if (arrData.get(position).getType().equals("type02")) {
            return VIEW_TYPE_SECTION_TYPE_02;
        } else if (arrData.get(position).getType().equals("type03")) {
            return VIEW_TYPE_SECTION_TYPE_03;
        } else if (arrData.get(position).getType().equals("EPUB_DISCOUNT_VIEW")) {
            return VIEW_TYPE_EPUB_DISCOUNT_VIEWS;
        } else if (arrData.get(position).getType().equals("EPISODE_DISCOUNT_VIEW")) {
            return VIEW_TYPE_EPISODE_DISCOUNT_VIEWS;
        } else {
            // Any type not listed above, including an empty string, is drawn as a book card and
            // bound by setViews. That row then needs a non-null item.
            return VIEW_TYPE_VIEWS;
        }
    }

}
