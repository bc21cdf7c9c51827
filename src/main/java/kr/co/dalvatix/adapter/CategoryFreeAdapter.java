/*
 * Turns a flat list of CategoryFreeData rows into RecyclerView rows. getItemViewType maps each
 * row's type string to a view type, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills it from the same row. Book rows become CardHorizontalView cards filled by
 * setViews. On the live list, a card's extra line shows the remaining free time; otherwise it
 * shows bookmark, view and update counts. Sub-section rows become a single-book text line, a grid
 * of covers or a titled bar. The adapter holds no data of its own: it reads the list passed in and
 * the screen metrics measured once in the constructor.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.CardHorizontalView;
import com.dalvatix.view.CardMyfavoriteSectionFrameView;
import com.dalvatix.view.CardMyfavoriteSectionView;
import com.dalvatix.view.RoundLinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryFreeData;
import kr.co.dalvatix.webnovel.data.OptionMenuData;
import kr.co.dalvatix.webnovel.data.SubSectionData;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * RecyclerView adapter for the free lists (미리보기 / 라이브 / 다시보기). The type string of each row
 * picks a header spacer, the options title, a sub-section block (type01 / type02 / type03, drawn
 * as in CategoryAllAdapter), a load-more row or a horizontal book card.
 */
public class CategoryFreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Internal view type ids. Only their distinctness matters, and getItemViewType and
     * onCreateViewHolder must agree on them.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_OPTIONS_TITLE = 1;
    private static final int VIEW_TYPE_LOAD_MORE = 2;
    private static final int VIEW_TYPE_SECTION_TYPE_01 = 3;
    private static final int VIEW_TYPE_SECTION_TYPE_02 = 4;
    private static final int VIEW_TYPE_SECTION_TYPE_03 = 5;
    private static final int VIEW_TYPE_VIEWS = 99;

    /**
     * Read on every count and bind, and never copied here.
     */
    private List<CategoryFreeData> arrData;
    private List<OptionMenuData> arrMenuData;
    private String strFreeType;
    private Context mContext;
    private NativeBaseActivity mActivity;
    /**
     * Measured once from the activity's default display; the header spacer width and the cover
     * widths both come from these values.
     */
    private DisplayMetrics metrics;
    private int device_width;
    /**
     * Card side padding and type01 side margins are 10 dip each; top and bottom padding are 0.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * The list is kept by reference, so the caller's add / remove / set calls followed by the
     * notify methods are what the list shows. freeType is the free list shown (R.string.sfree,
     * nfree or cfree); the live list (nfree) shows the remaining free time on its cards.
     */
    public CategoryFreeAdapter(NativeBaseActivity mActivity, Context context, List<CategoryFreeData> arrData
            , List<OptionMenuData> arrMenuData, String freeType) {
        this.arrData = arrData;
        this.arrMenuData = arrMenuData;
        this.strFreeType = freeType;
        this.mContext = context;
        this.mActivity = mActivity;
        this.paddingLeft = Util.getDptoPx(mContext, 10);
        this.paddingRight = Util.getDptoPx(mContext, 10);
        this.paddingTop = Util.getDptoPx(mContext, 0);
        this.paddingBottom = Util.getDptoPx(mContext, 0);
        metrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        device_width = metrics.widthPixels;
    }

    //================================================================================
    // 커스텀 뷰홀더
    //================================================================================
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        View mHeaderView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderView = itemView;
            // LinearLayout params are set here and again on bind, where the width becomes the
            // screen width.
            mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            // Layouts are inflated with a null parent, which drops the root's layout params. Each
            // holder therefore sets full width and wrapped height itself.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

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

    public class CardMyfavoriteSectionHolder extends RecyclerView.ViewHolder {
        CardMyfavoriteSectionFrameView mCardMyfavoriteSectionFrameView;

        /**
         * Wraps a frame view built in code for type02 blocks; the covers are added to it on bind.
         */
        public CardMyfavoriteSectionHolder(CardMyfavoriteSectionFrameView view) {
            super(view);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCardMyfavoriteSectionFrameView = view;
        }
    }

    public class CardSubSectionType03Holder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private LinearLayout llFrame;
        private RelativeLayout rlFrame;

        /**
         * Reuses the options-title layout and also finds its outer RelativeLayout, so that bottom
         * padding can be set on bind.
         */
        public CardSubSectionType03Holder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTitle = (TextView) itemView.findViewById(R.id.tv_options_category_title);
            llFrame = (LinearLayout) itemView.findViewById(R.id.ll_options_category_title_frame);
            rlFrame = (RelativeLayout) itemView.findViewById(R.id.rl_options_category_title_frame);
        }
    }

    public class CardHorizontalViewHolder extends RecyclerView.ViewHolder {
        protected CardHorizontalView mCardHorizontalView;

        public CardHorizontalViewHolder(CardHorizontalView v) {
            super(v);
            mCardHorizontalView = v;
        }
    }

    //================================================================================
    // 오버라이드 메소드
    //================================================================================
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrData != null ? arrData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type strings are matched exactly and case-sensitively. The order of checks settles
        // overlaps, so a row typed type01 or type03 keeps that type even when it also carries
        // sub-section data.
        CategoryFreeData mData = arrData.get(position);
        String type = mData.getType();

        if (type.equals("header")) {
            return VIEW_TYPE_HEADER;
        } else if (type.equals("options_title")) {
            return VIEW_TYPE_OPTIONS_TITLE;
        } else if (type.equals("loadmore")) {
            return VIEW_TYPE_LOAD_MORE;
        } else if (type.equals("type01")) {
            return VIEW_TYPE_SECTION_TYPE_01;
        } else if (type.equals("type03")) {
            return VIEW_TYPE_SECTION_TYPE_03;
        } else if (type.equals("type02") || mData.getSubSectionData() != null) {
            // A sub-section row of any other type has no book of its own, so it is drawn as the
            // type02 block of the section's books.
            return VIEW_TYPE_SECTION_TYPE_02;
        } else {
            // Every remaining row is a book card, which setViews fills from the row's item.
            return VIEW_TYPE_VIEWS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The spacer layout; its height is set per row on bind.
            return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header_placeholder, null));
        } else if (viewType == VIEW_TYPE_OPTIONS_TITLE) {
            return new TitleOptionsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_options_category_title_free, null));
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            return new LoadMoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_load_more, null));
        } else if (viewType == VIEW_TYPE_SECTION_TYPE_01) {
            return new CardSubSectionType01Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_sub_section_type01, null));
        } else if (viewType == VIEW_TYPE_SECTION_TYPE_02) {
            // Built in code rather than inflated, with the activity handed in along with the
            // context.
            return new CardMyfavoriteSectionHolder(new CardMyfavoriteSectionFrameView(mActivity, mContext));
        } else if (viewType == VIEW_TYPE_SECTION_TYPE_03) {
            // Type03 shares the options-title layout, with its own padding set on bind.
            return new CardSubSectionType03Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_options_category_title_free, null));
        } else {
            return new CardHorizontalViewHolder(new CardHorizontalView(mContext, mActivity, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is derived again from the row, and it matches the holder RecyclerView
        // created for this type.
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder tmpHolder = (HeaderViewHolder) holder;
            // A height of 0 or less hides the spacer (FragmentFree's header row has no height).
            // Otherwise the spacer takes the banner + option bar height given by the fragment.
            if (arrData.get(position).getHeight() > 0) {
                tmpHolder.mHeaderView.setVisibility(View.VISIBLE);
                // The width is the full screen width in pixels and the height comes straight from
                // the row; for example, a height of 480 gives a 480 px spacer.
                tmpHolder.mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(device_width, arrData.get(position).getHeight()));
            } else {
                tmpHolder.mHeaderView.setVisibility(View.GONE);
            }
        } else if (viewType == VIEW_TYPE_OPTIONS_TITLE) {
            TitleOptionsViewHolder tmpHolder = (TitleOptionsViewHolder) holder;
            String strTitle = arrData.get(position).strTitle;
            // A title row without a title keeps its place in the list but shows no text.
            if (!TextUtils.isEmpty(strTitle)) {
                tmpHolder.tvTitle.setVisibility(View.VISIBLE);
                tmpHolder.tvTitle.setText(strTitle);
            } else {
                tmpHolder.tvTitle.setVisibility(View.GONE);
            }
            // 5 dip on every side of the title frame.
            tmpHolder.llFrame.setPadding(Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5));
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            // Load-more rows have nothing to bind; the inflated layout is shown as is.
            LoadMoreViewHolder tmpHolder = (LoadMoreViewHolder) holder;
        } else if (viewType == VIEW_TYPE_SECTION_TYPE_01) {
            setSubSectionType01(holder, position);
        } else if (viewType == VIEW_TYPE_SECTION_TYPE_02) {
            SubSectionData subSectionData = arrData.get(position).getSubSectionData();
            CardMyfavoriteSectionHolder vh = (CardMyfavoriteSectionHolder) holder;
            vh.mCardMyfavoriteSectionFrameView.setTitle(subSectionData.getSection_title());

            // One cover view per book of the section; an empty list adds nothing, so the frame
            // shows only its title.
            List<View> arrCardMyfavoriteSectionView = setMyFavoteSectionItems(subSectionData);
            if (arrCardMyfavoriteSectionView.size() > 0) {
                vh.mCardMyfavoriteSectionFrameView.addItems(arrCardMyfavoriteSectionView);
            }
        } else if (viewType == VIEW_TYPE_SECTION_TYPE_03) {
            CategoryFreeData mData = arrData.get(position);
            CardSubSectionType03Holder tmpHolder = (CardSubSectionType03Holder) holder;
            // The row's own title wins; the section title is used when the row has none.
            if (!TextUtils.isEmpty(mData.strTitle)) {
                // A single leading space is put before the title text in both branches.
                tmpHolder.tvTitle.setText(" " + mData.strTitle);
            } else if (mData.getSubSectionData() != null) {
                tmpHolder.tvTitle.setText(" " + mData.getSubSectionData().getSection_title());
            }
            // 1 dip of bottom padding under the outer frame, and 10 dip above and below the title
            // row.
            tmpHolder.rlFrame.setPadding(0, 0, 0, Util.getDptoPx(mContext, 1));
            tmpHolder.llFrame.setPadding(0, Util.getDptoPx(mContext, 10), 0, Util.getDptoPx(mContext, 10));
        } else {
            setViews(holder, position);
        }
    }

    /**
     * Type01 shows the first book of the sub-section as one line of text under the section title.
     * A section without books shows only its title.
     */
    private void setSubSectionType01(RecyclerView.ViewHolder holder, int position) {
        // Type01 rows are expected to carry sub-section data. Its title is set before the book
        // check so that an empty section still shows it.
        final SubSectionData subSectionData = arrData.get(position).getSubSectionData();
        CardSubSectionType01Holder vh = (CardSubSectionType01Holder) holder;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(paddingLeft, 0, paddingRight, 0);
        vh.rl_main.setLayoutParams(params);
        vh.tvTitle.setText(subSectionData.getSection_title());

        if (subSectionData.getItems() == null || subSectionData.getItems().size() == 0) {
            vh.tvBookTitle.setText("");
            // Clearing the listener keeps a recycled holder from opening the book of an earlier
            // row.
            vh.rl_main.setOnClickListener(null);
            return;
        }

        final BookItemData mBookItemData = subSectionData.getItems().get(0);
        // The genre title and the book title are joined with no separator, followed by " / ", the
        // writer name and the suffix.
        vh.tvBookTitle.setText(mBookItemData.getGenre_title() + mBookItemData.getTitle() + " / " + mBookItemData.getWr_name() + " 작가님");
        vh.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A book without a bid does nothing on tap.
                if (!TextUtils.isEmpty(mBookItemData.getBid())) {
                    Util.loadView(mContext, mBookItemData.getBid(), mBookItemData);
                }
            }
        });
    }

    /**
     * Four covers to a row, as in CategoryAllAdapter's type02 block.
     */
    private List<View> setMyFavoteSectionItems(SubSectionData mSubSectionData) {
        List<View> arrCardMyfavoriteSectionView = new ArrayList<>();
        List<BookItemData> arrItems = mSubSectionData.getItems();
        // A section with no item list gives an empty list, which the bind step treats as nothing
        // to add.
        if (arrItems == null) {
            return arrCardMyfavoriteSectionView;
        }
        // Example: on a 1080 px screen where 16 dip is 48 px and 10 dip is 30 px, (1080 − 48) / 4
        // = 258, minus 30 gives 228 px per cover. Integer division drops any remainder.
        int widthPx = ((metrics.widthPixels - Util.getDptoPx(mContext, 16)) / 4) - Util.getDptoPx(mContext, 10); // 한 로우당 4개
        for (int i = 0; i < arrItems.size(); i++) {
            // Every cover gets the same width, and the third argument is twice the section's book
            // count.
            CardMyfavoriteSectionView mCardMyfavoriteSectionView = new CardMyfavoriteSectionView(mContext, widthPx, arrItems.size() * 2);
            mCardMyfavoriteSectionView.setData(arrItems.get(i), mSubSectionData.getSection_color());
            arrCardMyfavoriteSectionView.add(mCardMyfavoriteSectionView);
        }
        return arrCardMyfavoriteSectionView;
    }

    /**
     * Fills a CardHorizontalView row from the row's BookItemData. Every setter is called on each
     * bind so that a recycled card shows nothing of an earlier row.
     */
    private void setViews(RecyclerView.ViewHolder holder, final int position) {
        // Book rows are expected to carry an item, and every card field below comes from it.
        final BookItemData itemdata = arrData.get(position).getItem();
        final CardHorizontalViewHolder vh = (CardHorizontalViewHolder) holder;

        // The row's type string goes to the card together with the item.
        vh.mCardHorizontalView.setBID(itemdata, arrData.get(position).getType());
        vh.mCardHorizontalView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        vh.mCardHorizontalView.setEpub(itemdata.getBid(), Util.getInteger(itemdata.getBook_type()));
        // Ranking is turned off on every card in the free lists.
        vh.mCardHorizontalView.setRanking(false, "", "");
        vh.mCardHorizontalView.setBookTitle(itemdata.getTitle());
        vh.mCardHorizontalView.setWriterName(itemdata.getWr_name());
        vh.mCardHorizontalView.setBookTag("· " + itemdata.getSubject());
        vh.mCardHorizontalView.setAdult(itemdata.is_adult());
        vh.mCardHorizontalView.setNewUp(itemdata.is_mark_new(), itemdata.is_mark_up());
        vh.mCardHorizontalView.setCoverIcon(itemdata);
        vh.mCardHorizontalView.setCoverImage(itemdata.getZone(), itemdata.getBid(), itemdata.getCover(), itemdata.is_adult());

        // The live free list (nfree) shows how long the book stays free; the other lists, and live
        // books without an end time, show the bookmark / view / update line.
        if (isLiveFree() && !TextUtils.isEmpty(itemdata.getEvent_time())) {
            vh.mCardHorizontalView.addViewBookInfo(getFreeTimeView(itemdata), Util.getDptoPx(mContext, 5));
        } else {
            vh.mCardHorizontalView.addViewBookInfo(Util.getBookInfoView(mActivity, mContext, itemdata.getCount_bookmark(), itemdata.getCount_view(), itemdata.getDate_update(), itemdata.getGong()));
        }

        // The coupon icon shows only for non-members, and only when the book is not entirely free.
        boolean isCoupon = false;
        if (Constant.ISNONMEMBER) {
            //비회원일 경우
            if (!Util.isFreeAllView(mContext, itemdata)) {
                //전체 무료가 아닐 경우 쿠폰 아이콘 표시
                isCoupon = true;
            }
        }
        // Called on every bind with false as well as true, so a recycled card's icon state is
        // reset.
        vh.mCardHorizontalView.setFreeIcon(isCoupon, Util.getFreeCoupon(mContext, itemdata));

        //작품 정보 : "· 신작 | 완결 | 총120화 | " + "N화 무료"
        StringBuilder strBookInfo = new StringBuilder();
        strBookInfo.append("· ");
        if (itemdata.is_new()) {
            strBookInfo.append("신작 | ");
        }
        if (itemdata.is_finished())
            strBookInfo.append("완결");
        else
            strBookInfo.append("연재");
        strBookInfo.append(" | ");
        strBookInfo.append("총" + itemdata.getChapter_count() + "화");
        strBookInfo.append(" | ");
        // The free-chapter count is not part of this string; it goes to setBookInfoFree as its own
        // text, e.g. "3화 무료".
        vh.mCardHorizontalView.setBookInfo(strBookInfo.toString());
        vh.mCardHorizontalView.setBookInfoFree(itemdata.getChapter_count_free() + "화 무료");
        vh.mCardHorizontalView.setWriterFamous(itemdata.getWr_level());

        //책 작가 소개
        final String strIntroduce = itemdata.getDescription();
        // The click listener receives the introduction text and passes it back to the same card
        // through the one-argument setBookHelpText.
        vh.mCardHorizontalView.setBookHelpText(true, strIntroduce);
        vh.mCardHorizontalView.setOnClickBookHelp(strIntroduce, new CardHorizontalView.OnClickBookInfoDetailsActionListener() {
            @Override
            public void onClickBookInfoDetailsActionListener(String mIntroduce) {
                vh.mCardHorizontalView.setBookHelpText(mIntroduce);
            }
        });
    }

    private boolean isLiveFree() {
        // Compares against the localized nfree string; a null free type counts as not live.
        return strFreeType != null && strFreeType.equals(mContext.getString(R.string.nfree));
    }

    /**
     * Clock chip with the remaining free time, built like the event line of the home cards. An
     * end time that does not parse as "yyyy-MM-dd HH:mm:ss" is shown as it came.
     */
    private View getFreeTimeView(BookItemData itemdata) {
        RoundLinearLayout event_round_layout = new RoundLinearLayout(mContext);
        event_round_layout.setHorizontalGravity(LinearLayout.HORIZONTAL);
        event_round_layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        event_round_layout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.event_text_back));
        event_round_layout.getDelegate().setCornerRadius(10);
        event_round_layout.setPadding(Util.getDptoPx(mContext, 5), 0, Util.getDptoPx(mContext, 5), 0);

        AppCompatImageView event_icon = new AppCompatImageView(mContext);
        event_icon.setImageResource(R.drawable.ic_access_alarm_black_24dp);
        event_icon.setColorFilter(ContextCompat.getColor(mContext, R.color.clock_2));
        // The icon size of 18 goes through getChargeDpiSize and is then converted from dip to
        // pixels with the activity's metrics.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 18), Util.getMetrix(mActivity));
        event_icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        event_round_layout.addView(event_icon);

        TextView event_text = new TextView(mContext);
        event_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));
        event_text.setTextColor(ContextCompat.getColor(mContext, R.color.font_free));
        event_text.setLines(1);
        event_text.setEllipsize(TextUtils.TruncateAt.END);
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            Date free_time = dateFormatter.parse(itemdata.getEvent_time());
            // The formatted remaining time is followed by the free chapter count, e.g. " … [ 3화 무료
            // ]".
            event_text.setText(" " + Util.formatTimeEventString(free_time, itemdata.getEvent_time()) + " [ " + itemdata.getChapter_count_free() + "화 무료 ]");
        } catch (ParseException e) {
            // On a parse failure the raw end time is shown instead, so the chip still appears with
            // the free count.
            event_text.setText(" " + itemdata.getEvent_time() + " [ " + itemdata.getChapter_count_free() + "화 무료 ]");
        }
        event_round_layout.addView(event_text);

        return event_round_layout;
    }
}
