/*
 * Renders a ranked book section as a title row with optional "more" and subtitle links, a row of
 * equal-width category tabs, and a strip of columns that each hold three book cards. Callers must
 * call setSectionItem before setBookListData, because that method reads the section to decide
 * whether the tabs and "more" buttons show. The Link field is shared: setLink,
 * setMoreClickListener and setCategory overwrite it, and every "more" or subtitle click handler
 * reads it when clicked and does nothing while it is empty. addCategory builds the tab views that
 * setCategory later restyles, and setBookListData and setFailure switch between the item strip and
 * the error panel.
 */
package com.dalvatix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.SectionData;
import kr.co.dalvatix.webnovel.data.TabsData;
import kr.co.dalvatix.webnovel.util.UI;
import kr.co.dalvatix.webnovel.util.Util;

public class ListHorizontalSlideView extends LinearLayout {
    private Context mContext;
    /**
     * Held separately from the context because initView and addCategory need the Activity for
     * window display metrics; a null activity makes every constructor throw inside initView.
     */
    private Activity mActivity;

    /**
     * Target passed to every "more" callback. It is read when a click happens, not when a listener
     * is installed, so a later setLink or setCategory changes where existing buttons lead.
     */
    private String Link = "";
    private LinearLayout llCategory;
    private LinearLayout llItems;
    private TextView tvTitle;
    private LinearLayout llSubtitle;
    private TextView tvSubTitle;
    private LinearLayout llMore;
    private LinearLayout llMore2;
    private LinearLayout llCategoryMore;
    private LinearLayout llError;
    private LinearLayout llLoading;

    private List<BookItemData> arrData;
    private SectionData mSectionData;

    /**
     * Records the last tab index given to setCategory; nothing in this class reads it back.
     */
    private int nPos;
    /**
     * Screen width in pixels, captured once in initView; getList sizes each column from it.
     */
    private int device_width;

    public void setSectionItem(SectionData item) {
        this.mSectionData = item;
    }

    public ListHorizontalSlideView(Activity activity, Context context) {
        super(context);
        this.mActivity = activity;
        this.mContext = context;
        initView();
    }

    public ListHorizontalSlideView(Activity activity, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = activity;
        this.mContext = context;
        initView();
    }

    public ListHorizontalSlideView(Activity activity, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.mActivity = activity;
        this.mContext = context;
        initView();
    }

    /**
     * Reads the display width before inflating, so device_width is ready for any later
     * setBookListData call. The child lookups below need the inflated layout to be attached to
     * this view first.
     */
    private void initView() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        device_width = metrics.widthPixels;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_list_horizontal_slide, this, true);

        llCategory = findViewById(R.id.ll_view_list_horizontal_category);
        llItems = findViewById(R.id.ll_list_horizontal_realtime_items);
        llSubtitle = findViewById(R.id.ll_view_list_horizontal_subtitle);
        tvTitle = findViewById(R.id.tv_view_list_horizontal_title);
        tvSubTitle = findViewById(R.id.tv_view_list_horizontal_subtitle);
        llMore = findViewById(R.id.ll_view_list_horizontal_more);
        llMore2 = findViewById(R.id.ll_view_list_horizontal_more2);
        llCategoryMore = findViewById(R.id.ll_view_list_horizontal_category_more);

        llError = findViewById(R.id.ll_contents_error);
        llLoading = findViewById(R.id.ll_contents_loading);

        setDefaultLayout();
    }

    /**
     * All optional header controls start hidden, so a section shows none of them until the setters
     * below turn them on.
     */
    private void setDefaultLayout() {
        llMore.setVisibility(GONE);
        llMore2.setVisibility(GONE);
        llCategoryMore.setVisibility(GONE);
        llSubtitle.setVisibility(GONE);
    }

    /**
     * Shows the subtitle link in place of every "more" button. An empty title falls back to a
     * fixed default label for display, but the callback still receives the original title.
     */
    public final void setFrameSubTitleMoreClick(final String title, final CardFrameView.onMoreClickListener m_onMoreClickListener) {
        llCategoryMore.setVisibility(GONE);
        llMore.setVisibility(GONE);
        llMore2.setVisibility(GONE);
        llSubtitle.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            tvSubTitle.setText(title);
        } else {
            tvSubTitle.setText("더보기");
        }

        // The guard reads Link when clicked, so this does nothing until setLink,
        // setMoreClickListener or setCategory supplies a non-empty value.
        llSubtitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);
                }
            }
        });
    }

    public final void setLink(String str) {
        Link = str;
    }

    public final void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Rebuilds the tab row from scratch, one rounded text view per entry, all sharing the row
     * width through weight 1. Each view stores its list index as a tag, and the click handler
     * passes that index to the listener.
     */
    public final void addCategory(final List<TabsData> list, final onCategoryClickListener m_onCategoryClickListener) {
        llCategory.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            RoundTextView tvCategory = new RoundTextView(mContext);
            tvCategory.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // applyDimension returns a float that the cast truncates; at a density of 2.0, 7.5dp
            // gives 15 px of side padding and 5dp gives 10 px of top and bottom padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, Util.getMetrix(mActivity));
            int padding_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity));
            int gap_width = Util.getDptoPx(mContext, 3);

            // A zero width with weight 1 splits the row evenly. Margins go only on inner edges:
            // with three tabs the first gets a right margin, the middle gets both and the last a
            // left margin, so neighbours sit two gaps apart and the outer edges stay flush.
            LayoutParams llCategory_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            if (i > 0) llCategory_params.leftMargin = gap_width;
            if (i < list.size() - 1) llCategory_params.rightMargin = gap_width;
            tvCategory.setLayoutParams(llCategory_params);

            tvCategory.setGravity(Gravity.CENTER);
            tvCategory.setPadding(padding, padding_top, padding, padding_top);
            tvCategory.setText(list.get(i).getTitle());
            tvCategory.setTag(i);

            tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, Util.getTextSize(mContext, 15));

            tvCategory.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int n = (int) view.getTag();
                    m_onCategoryClickListener.onClick(n);
                }
            });

            llCategory.addView(tvCategory);
        }
    }

    public interface onCategoryClickListener {
        void onClick(int n);
    }

    /**
     * Stores the link and installs the same handler on both "more" buttons; their visibility is
     * controlled separately by setMore or setBookListData.
     */
    public final void setMoreClickListener(final String link, final String title, final onMoreClickListener m_onMoreClickListener) {
        Link = link;
        llMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);
                }
            }
        });
        llMore2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);
                }
            }
        });
    }

    /**
     * Both "more" buttons always change visibility together.
     */
    public final void setMore(boolean b) {
        llMore.setVisibility(b ? VISIBLE : GONE);
        llMore2.setVisibility(b ? VISIBLE : GONE);
    }

    public final void setCategoryMore(boolean b) {
        llCategoryMore.setVisibility(b ? VISIBLE : GONE);
    }

    /**
     * Uses the shared Link, so the category "more" button follows whatever tab setCategory last
     * selected.
     */
    public final void setCategoryMoreClickListener(final String title, final ListHorizontalView.onMoreClickListener m_onMoreClickListener) {
        llCategoryMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);
                }
            }
        });
    }

    /**
     * Restyles the tabs that addCategory created. A tab counts as selected when its text equals
     * selected exactly, so titles must match what addCategory set. Tabs whose index is at or
     * beyond list.size() are hidden rather than removed; for example, five built tabs and a
     * three-item list leave indexes 3 and 4 hidden. The given link then replaces the shared Link.
     */
    public void setCategory(int n, List<TabsData> list, String selected, String link) {
        nPos = n;
        for (int i = 0; i < llCategory.getChildCount(); i++) {
            RoundTextView v = (RoundTextView) llCategory.getChildAt(i);
            // A radius of 100 is larger than the tab height, which rounds the ends fully.
            v.getDelegate().setCornerRadius(100);
            v.getDelegate().setStrokeWidth(1);
            v.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.ranktab_select));
            v.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, selected.equals(v.getText().toString()) ? R.color.ranktab_select : android.R.color.transparent));

            v.setTextColor(ContextCompat.getColor(mContext, selected.equals(v.getText().toString()) ? R.color.type21_selected_text_color : R.color.type21_unselected_text_color));
            if (i < list.size()) {
                v.setVisibility(VISIBLE);
            } else {
                v.setVisibility(GONE);
            }
        }
        this.Link = link;
    }

    /**
     * Hides the error and loading panels and rebuilds every column from the given list.
     * mSectionData must already be set, since it decides whether the tab row and both "more"
     * buttons are visible.
     */
    public final void setBookListData(final List<BookItemData> list) {
        llError.setVisibility(View.GONE);
        llItems.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);

        llItems.removeAllViews();

        llCategory.setVisibility(this.mSectionData.is_tab() ? VISIBLE : GONE);
        llMore.setVisibility(TextUtils.isEmpty(this.mSectionData.getSection_more_link()) ? GONE : VISIBLE);
        llMore2.setVisibility(TextUtils.isEmpty(this.mSectionData.getSection_more_link()) ? GONE : VISIBLE);

        // The input is copied into a new list, so later changes to the caller's list do not alter
        // the columns built here.
        arrData = new ArrayList<>();
        arrData.addAll(list);

        // each slide column holds up to three books
        for (int i = 0; i < arrData.size(); i += 3) {
            llItems.addView(getList(arrData.get(i), arrData.size() > i + 1 ? arrData.get(i + 1) : null, arrData.size() > i + 2 ? arrData.get(i + 2) : null));
        }
    }

    /**
     * Each column is 80% of the screen width, for example 864 px on a 1080 px screen, so part of
     * the next column stays visible beside it. The position argument lets only the top card draw
     * its top divider.
     */
    private View getList(BookItemData model1, BookItemData model2, BookItemData model3) {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setLayoutParams(new LayoutParams((int) (device_width * 0.8), LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.addView(getListItem(model1, 0));
        ll.addView(getListItem(model2, 1));
        ll.addView(getListItem(model3, 2));
        return ll;
    }

    /**
     * Inflates one card. It is inflated without a parent, so the layout file's root layout
     * attributes are not applied and the containing column's defaults are used instead. A null
     * model keeps the card's space as INVISIBLE, so a short final column stays aligned with full
     * ones.
     */
    private View getListItem(BookItemData model, int pos) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_item_horizontal_slide, null);
        RelativeLayout bg = root.findViewById(R.id.rl_item_horizontal_background);
        LinearLayout ll_no = root.findViewById(R.id.ll_item_horizontal_no);
        LinearLayout ll_subtitle = root.findViewById(R.id.ll_item_horizontal_subtitle);
        LinearLayout ll_add = root.findViewById(R.id.ll_item_horizontal_addview);

        View view_line_top = root.findViewById(R.id.view_line_top);
        view_line_top.setVisibility(pos == 0 ? VISIBLE : GONE);

        RelativeLayout rl_cover = root.findViewById(R.id.rl_item_horizontal_coverinfo);
        ImageView iv_cover = root.findViewById(R.id.iv_item_horizontal_cover);
        ImageView iv_crown = root.findViewById(R.id.iv_item_horizontal_crown);
        TextView tv_no = root.findViewById(R.id.tv_item_horizontal_no);

        ImageView iv_monopoly = root.findViewById(R.id.iv_item_horizontal_monopoly);
        LinearLayout ll_festival = root.findViewById(R.id.ll_item_horizontal_festival);
        ImageView iv_festival = root.findViewById(R.id.iv_item_horizontal_festival);
        LinearLayout ll_top_left = root.findViewById(R.id.ll_item_horizontal_top_left);

        ImageView iv_adult = root.findViewById(R.id.iv_item_horizontal_adult);
        ImageView iv_new = root.findViewById(R.id.iv_item_horizontal_new);

        TextView tv_booktitle = root.findViewById(R.id.tv_item_horizontal_booktitle);
        TextView tv_ranking = root.findViewById(R.id.tv_item_horizontal_ranking);
        TextView tv_ranking2 = root.findViewById(R.id.tv_item_horizontal_ranking2);
        TextView tv_writer = root.findViewById(R.id.tv_item_horizontal_writer);
        RoundTextView tv_famous = root.findViewById(R.id.tv_item_horizontal_famous);
        TextView tv_tag = root.findViewById(R.id.tv_item_horizontal_tag);
        TextView tv_bookinfo = root.findViewById(R.id.tv_item_horizontal_bookinfo);
        TextView tv_bookinfo_free = root.findViewById(R.id.tv_item_horizontal_bookinfo_free);
        TextView tv_epub = root.findViewById(R.id.tv_epub);
        RelativeLayout rl_discount = root.findViewById(R.id.rl_item_horizontal_discount);
        TextView tv_discount = root.findViewById(R.id.tv_item_horizontal_discount);
        ImageView iv_discount = root.findViewById(R.id.iv_item_horizontal_discount);
        LinearLayout ll_bookinfo_list = root.findViewById(R.id.ll_item_horizontal_bookinfo_list);

        if (model != null) {
            ll_bookinfo_list.setVisibility(VISIBLE);
            // The model rides on the background's tag and is read back in the handler, which opens
            // the book only when it has a non-empty id.
            bg.setTag(model);
            bg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookItemData model = (BookItemData) v.getTag();
                    if (model != null && !TextUtils.isEmpty(model.getBid())) {
                        Util.loadView(mContext, model.getBid(), model);
                    }
                }
            });
            // These views are first hidden as a baseline; the ranking change, free-chapter text
            // and rank number are turned back on further down, while the rest stay hidden.
            ll_no.setVisibility(View.GONE);
            ll_subtitle.setVisibility(View.GONE);
            ll_add.setVisibility(ll_bookinfo_list.GONE);
            tv_bookinfo_free.setVisibility(View.GONE);
            iv_monopoly.setVisibility(View.GONE);
            ll_festival.setVisibility(View.GONE);
            tv_ranking.setVisibility(View.GONE);
            tv_ranking2.setVisibility(View.GONE);
            ll_top_left.setVisibility(View.GONE);
            tv_epub.setVisibility(View.GONE);

            tv_booktitle.setText(model.getTitle());
            tv_writer.setText(model.getWr_name());

            iv_adult.setVisibility(model.is_adult() ? VISIBLE : GONE);

            // "new" wins over "up" when both marks are set, so only one badge image shows.
            if (model.is_mark_new()) {
                iv_new.setVisibility(VISIBLE);
                iv_new.setImageResource(R.drawable.ic_book_new);
            } else if (model.is_mark_up()) {
                iv_new.setVisibility(VISIBLE);
                iv_new.setImageResource(R.drawable.ic_book_up);
            } else {
                iv_new.setVisibility(GONE);
            }

            tv_ranking2.setVisibility(View.VISIBLE);
            tv_ranking.setVisibility(View.GONE);
            // Size and weight are reset to the defaults first; the "new" and dash branches then
            // override them. tv_ranking's typeface supplies the font family for every branch.
            tv_ranking2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Util.getTextSize(mContext, 10));
            tv_ranking2.setTypeface(tv_ranking.getTypeface(), Typeface.NORMAL);
            // The flag must be non-null here, since equals is called on it. Any value other than
            // the four known flags shows the same dash as "same".
            if (model.getRanking_flag().equals("new")) {
                tv_ranking2.setText("NEW");
                tv_ranking2.setTypeface(tv_ranking.getTypeface(), Typeface.BOLD);
                tv_ranking2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Util.getTextSize(mContext, 8));
                tv_ranking2.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else if (model.getRanking_flag().equals("up")) {
                tv_ranking2.setText("▲" + model.getRanking_change());
                tv_ranking2.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else if (model.getRanking_flag().equals("same")) {
                tv_ranking2.setText("━");
                tv_ranking2.setTypeface(tv_ranking.getTypeface(), Typeface.BOLD);
                tv_ranking2.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else if (model.getRanking_flag().equals("down")) {
                tv_ranking2.setText("▼" + model.getRanking_change());
                tv_ranking2.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
            } else {
                tv_ranking2.setText("━");
                tv_ranking2.setTypeface(tv_ranking.getTypeface(), Typeface.BOLD);
                tv_ranking2.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            }

            // The writer badge shows only when the level is non-empty, is not "0", and
            // Util.getWriterLevelRes maps it to a colour resource; a negative result hides it.
            if (!TextUtils.isEmpty(model.getWr_level()) && !(!TextUtils.isEmpty(model.getWr_level()) && model.getWr_level().equals("0"))) {
                int res = Util.getWriterLevelRes(model.getWr_level());
                if (res > -1) {
                    tv_famous.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, res));
                    tv_famous.setTextColor(ContextCompat.getColor(mContext, res));
                    tv_famous.setText(Util.getWriterLevelString(model.getWr_level()));
                    tv_famous.setVisibility(VISIBLE);
                } else {
                    tv_famous.setVisibility(GONE);
                }
            } else {
                tv_famous.setVisibility(GONE);
            }
            tv_tag.setText(Util.fromHtml("\u00B7 " + model.getSubject()));

            tv_bookinfo.setText(model.getInfo());

            // The count is prefixed to a fixed suffix as-is, so a free count of 3 shows "3"
            // followed by that suffix.
            tv_bookinfo_free.setVisibility(View.VISIBLE);
            tv_bookinfo_free.setText(model.getChapter_count_free() + "화 무료");

            ll_no.setVisibility(View.VISIBLE);
            tv_no.setText(model.getRanking_num());
            tv_no.setTextSize(TypedValue.COMPLEX_UNIT_SP, Util.getTextSize(mContext, 15));
            // Ranks 1, 2 and 3, parsed with Util.getInteger, each get their own tint on both the
            // crown and the number. Any other rank hides the crown and uses one dark text colour;
            // for example, a ranking_num of "2" takes the second tint.
            iv_crown.setVisibility(View.VISIBLE);
            if (Util.getInteger(model.getRanking_num()) == 1) {
                iv_crown.setColorFilter(Color.parseColor("#F4CC2C"));
                tv_no.setTextColor(Color.parseColor("#F4CC2C"));
            } else if (Util.getInteger(model.getRanking_num()) == 2) {
                iv_crown.setColorFilter(Color.parseColor("#9C9C9C"));
                tv_no.setTextColor(Color.parseColor("#9C9C9C"));
            } else if (Util.getInteger(model.getRanking_num()) == 3) {
                iv_crown.setColorFilter(Color.parseColor("#BE8325"));
                tv_no.setTextColor(Color.parseColor("#BE8325"));
            } else {
                iv_crown.setVisibility(View.GONE);
                tv_no.setTextColor(Color.parseColor("#2C0D0D"));
            }

            rl_cover.setVisibility(View.VISIBLE);
            // Books that Util.isWebToon identifies use the overload with two extra flags; all
            // others use the four-argument call.
            if (Util.isWebToon(model.getBid())) {
                Util.setDefaultImage(mContext, model.getCover(), iv_cover, model.is_adult(), true, true);
            } else {
                Util.setDefaultImage(mContext, model.getCover(), iv_cover, model.is_adult());
            }

            // The cover badges are delegated to UI helpers after the baseline hiding above, so
            // those helpers decide their final visibility.
            UI.setCoverBottomRight(ll_festival, iv_monopoly, iv_festival, model);
            UI.setCoverTopLeft(ll_top_left, model);
        } else {
            root.setVisibility(INVISIBLE);
        }

        return root;
    }

    /**
     * Callback used by setMoreClickListener; it receives the shared Link current at click time
     * together with the title captured when the listener was installed.
     */
    public interface onMoreClickListener {
        void onClick(String link, String title);
    }

    /**
     * Mirror of setBookListData's panel switch: it shows the error panel and hides both the item
     * strip and the loading panel, but leaves the existing columns in place.
     */
    public final void setFailure() {
        llError.setVisibility(View.VISIBLE);
        llItems.setVisibility(View.GONE);
        llLoading.setVisibility(View.GONE);
    }
}
