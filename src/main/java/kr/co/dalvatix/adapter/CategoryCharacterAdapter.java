/*
 * Binds a list of CategoryCharactersData to a RecyclerView, using each entry's type string to pick
 * one of three rows: a spacer header, a load-more row, or a character card. Binding a card fills
 * text from the character and its first book, then calls addGraph to draw a radar chart and one
 * percentage bar per buff. It also wires a like button and an expand toggle. The like button sends
 * a request through CategoryViewClass, stores the server's liked flag on the entry and rebinds
 * that row. The constructor reads the screen width into a static field for header rows, and card
 * taps go to a static listener set through setOnItemClickListener.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.RoundLinearLayout;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.BuffData;
import kr.co.dalvatix.webnovel.data.CategoryCharacterLikeData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersItemData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class CategoryCharacterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored by reference, so changes the caller makes to it appear here once
     * the matching notify method is called.
     */
    private List<CategoryCharactersData> arrData;
    private Context mContext;
    private NativeBaseActivity mActivity;
    /**
     * Static, so every adapter instance shares one listener and the latest call to
     * setOnItemClickListener wins; a card tap calls it with no null check, so it must be set
     * before cards can be tapped.
     */
    private static ClickListener clickListener;

    //전체 디바이스 넓이
    private static int device_width = 0;

    /**
     * These codes are chosen from each entry's type string in getItemViewType and read back in
     * onCreateViewHolder and onBindViewHolder.
     */
    private final int VIEW_TYPE_SEARCH_HEADER = 0;
    private final int VIEW_TYPE_VIEWS = 1;
    private final int VIEW_TYPE_LOAD_MORE = 2;

    private DisplayMetrics metrics;

    private String ORDER = "update";

    /**
     * One field serves every row: each like request replaces it, and each callback dismisses
     * whatever dialog the field holds when it runs.
     */
    private ProgressAlertClass likeProgressDialog;

    /**
     * mActivity must already have a window, because its default display supplies the metrics whose
     * pixel width becomes device_width.
     */
    public CategoryCharacterAdapter(final NativeBaseActivity mActivity, Context mContext, List<CategoryCharactersData> arrData) {
        this.arrData = arrData;
        this.mContext = mContext;
        this.mActivity = mActivity;

        metrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        device_width = metrics.widthPixels;

    }

    public void setOnItemClickListener(ClickListener clickListener) {
        CategoryCharacterAdapter.clickListener = clickListener;
    }

    public void setOrder(String order){
        this.ORDER = order;
    }

    /**
     * Layouts are inflated with a null parent, so their root layout parameters are not applied;
     * each holder, or the header bind step, sets its own parameters instead.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SEARCH_HEADER) {

            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_header_placeholder, null));

        } else if (viewType == VIEW_TYPE_LOAD_MORE) {

            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_load_more, null));

        } else {
            return new CardHorizontalViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_card_character_item2, null));
        }
    }

    /**
     * Keeps the root view so onBindViewHolder can give it a size taken from the data.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        View mHeaderView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderView = itemView;
        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            // Full width with wrapped height, needed because the view was inflated without a
            // parent.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_SEARCH_HEADER) {

            HeaderViewHolder vh = (HeaderViewHolder) holder;

            // The spacer takes the full device width and the entry's own height: a 1080-pixel
            // screen and a height of 300 give a 1080 by 300 blank row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(device_width, arrData.get(position).getHeight());
            vh.mHeaderView.setLayoutParams(lp);

        } else if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {

            LoadMoreViewHolder vh = (LoadMoreViewHolder) holder;

        } else {
            final CardHorizontalViewHolder vh = (CardHorizontalViewHolder) holder;

            CategoryCharactersItemData item = (arrData.get(position).getItem());

            // Only the first book is shown; with no books, the adult mark is hidden, the title
            // shows the no-appearance placeholder and the writer line is cleared.
            if (arrData.get(position).getItem().getBooks().size() > 0) {
                final BookItemData data = arrData.get(position).getItem().getBooks().get(0);
                if (data.is_adult()) {
                    vh.ivAdult.setVisibility(View.VISIBLE);
                } else {
                    vh.ivAdult.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.getTitle())) {
                    vh.tvBookTitle.setText(data.getTitle());
                } else {
                    // An empty title gets the same placeholder as a character with no books.
                    vh.tvBookTitle.setText("(아직 출연한 작품이 없는 캐릭터!!)");
                }

                if (!TextUtils.isEmpty(data.getWr_name())) {
                    vh.tvWriter.setText("[" + data.getWr_name() + "]");
                } else {
                    vh.tvWriter.setText("");
                }
            } else {
                vh.ivAdult.setVisibility(View.GONE);
                vh.tvBookTitle.setText("(아직 출연한 작품이 없는 캐릭터!!)");
                vh.tvWriter.setText("");
            }


            vh.tvCharacterName.setText(item.getName());
            // The age number is followed by the Korean word for years old, for example 17 becomes
            // "17살".
            vh.tvAge.setText(item.getAge() + "살");
            vh.tvSex.setText(item.getSex());
            vh.tvBookInfo.setText(item.getInfo());

            // The image and the graph are redrawn on every bind because holders are reused across
            // rows.
            Util.setDefaultCharacterImage(mContext, item.getImage(), vh.ivCover);
            addGraph(item.getBuff(), vh.rcDetail, vh.llDetailBar);

            // Liked characters get the accent color on both icon and label; others get the muted
            // colors, so a reused holder never keeps a stale state.
            if (item.is_my_like()) {
                vh.ivFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.unit_color));
                vh.tvFavorite.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else {
                vh.ivFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.font_bookinfo_more));
                vh.tvFavorite.setTextColor(ContextCompat.getColor(mContext, R.color.font_default));
            }

            // The position at bind time is stored on the view and read back on click;
            // notifyItemChanged after a like rebinds the row and refreshes this tag.
            vh.llFavorite.setTag(position);
            vh.llFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = (int) v.getTag();

                    // An empty member number means no login, so a login prompt is shown instead;
                    // only a button whose type is "1" opens the login screen, passing this
                    // adapter's name as the login path.
                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int i, List<ViewerAlertButtonArray> item) {
                                if (item.get(i).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "CategoryCharacterAdapter");
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // The request is sent only when both the character item and its id exist;
                        // otherwise the tap does nothing.
                        if (arrData.get(pos).getItem() != null) {
                            if (arrData.get(pos).getItem().getId() != null) {
                                likeProgressDialog = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                                likeProgressDialog.show();

                                CategoryViewClass viewClass = new CategoryViewClass(mActivity, mContext);
                                // The server decides the new state: the result's checked flag is
                                // stored, rather than the local flag being flipped.
                                viewClass.postLikeCharacters(arrData.get(pos).getItem().getId(), new CategoryViewClass.onCategoryCharacterLikeDataComlpetedListener() {
                                    @Override
                                    public void onComplete(CategoryCharacterLikeData item) {
                                        if (likeProgressDialog != null) {
                                            likeProgressDialog.dismiss();
                                        }

                                        if (item != null) {
                                            // The flag is set before notifyItemChanged, so the
                                            // rebind repaints the heart colors; the rebind also
                                            // collapses that row's detail panel.
                                            arrData.get(pos).getItem().setIs_my_like(item.getResult().isChecked());
                                            notifyItemChanged(pos);

                                            if (item.getResult().isChecked()) {
                                                Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_character_like_on), 3000, Gravity.BOTTOM);
                                            } else {
                                                Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_character_like_off), 3000, Gravity.BOTTOM);
                                            }
                                        } else {
                                            // A null response shows a generic error toast, while
                                            // onFailure below only closes the dialog without any
                                            // message.
                                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), 3000, Gravity.BOTTOM);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (likeProgressDialog != null) {
                                            likeProgressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });

            // Each bind starts collapsed with a transparent button, so an expanded panel never
            // carries over into a reused holder.
            vh.llDetail.setVisibility(View.GONE);
            vh.ivMore.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            vh.llMore.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            vh.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing clears only the button's delegate fill and stroke; expanding
                    // gives both the panel and the button a light gray fill and a 1-pixel gray
                    // stroke.
                    if (vh.llDetail.getVisibility() == View.VISIBLE) {
                        vh.llDetail.setVisibility(View.GONE);
                        vh.ivMore.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                        vh.llMore.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
                        vh.llMore.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, android.R.color.transparent));
                        vh.llMore.getDelegate().setStrokeWidth(0);
                    } else {
                        vh.llDetail.setVisibility(View.VISIBLE);
                        vh.ivMore.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                        vh.llDetail.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.line_gray_light));
                        vh.llDetail.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.line_gray));
                        vh.llDetail.getDelegate().setStrokeWidth(1);
                        vh.llMore.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.line_gray_light));
                        vh.llMore.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.line_gray));
                        vh.llMore.getDelegate().setStrokeWidth(1);
                    }
                }
            });
        }
    }

    /**
     * Holds the card's views, found once per holder, and handles taps on the whole card; the
     * favorite and more areas have their own listeners, which take their own taps.
     */
    public static class CardHorizontalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivAdult;
        private TextView tvBookTitle;
        private TextView tvWriter;
        private TextView tvCharacterName;
        private TextView tvSex;
        private TextView tvAge;
        private TextView tvBookInfo;
        private ImageView ivCover;
        private ImageView ivFavorite;
        private RoundLinearLayout llDetail;
        private LinearLayout llDetailBar;
        private RadarChart rcDetail;
        private LinearLayout llFavorite;
        private RoundLinearLayout llMore;
        private ImageView ivMore;
        private TextView tvFavorite;

        public CardHorizontalViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(this);

            ivAdult = (ImageView) itemView.findViewById(R.id.iv_card_character_adult);
            tvBookTitle = (TextView) itemView.findViewById(R.id.tv_card_character_booktitle);
            tvWriter = (TextView) itemView.findViewById(R.id.tv_card_character_writer);
            tvCharacterName = (TextView) itemView.findViewById(R.id.tv_card_character_name);
            tvSex = (TextView) itemView.findViewById(R.id.tv_card_character_sex);
            tvAge = (TextView) itemView.findViewById(R.id.tv_card_character_age);
            tvBookInfo = (TextView) itemView.findViewById(R.id.tv_card_character_bookinfo);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_card_character_img);
            ivFavorite = (ImageView) itemView.findViewById(R.id.iv_card_character_favorite);
            llDetail = (RoundLinearLayout) itemView.findViewById(R.id.ll_card_character_more_details);
            llDetailBar = (LinearLayout) itemView.findViewById(R.id.ll_card_character_more_details_bar);
            rcDetail = (RadarChart) itemView.findViewById(R.id.rc_card_character_more_details);
            llFavorite = (LinearLayout) itemView.findViewById(R.id.ll_card_character_favorite);
            llMore = (RoundLinearLayout) itemView.findViewById(R.id.ll_card_character_more);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_card_character_more);
            tvFavorite = (TextView) itemView.findViewById(R.id.tv_card_character_favorite);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is passed on as given; RecyclerView reports NO_POSITION (-1)
            // when the holder is not bound to a current position.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no other method is called.
        return arrData != null ? arrData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the strings "search_header" and "loadmore" are special; any other type is bound as
        // a character card, which reads getItem().
        if (arrData.get(position).getType().equals("search_header")) {
            return VIEW_TYPE_SEARCH_HEADER;
        } else if (arrData.get(position).getType().equals("loadmore")) {
            return VIEW_TYPE_LOAD_MORE;
        } else {
            return VIEW_TYPE_VIEWS;
        }
    }

    /**
     * Rebuilds the chart and the bar list from scratch for one character; both containers are
     * cleared first, because the same holder may have shown another character's buffs.
     */
    private void addGraph(List<BuffData> buffData, RadarChart detail_chart, LinearLayout detail_bar) {

        detail_chart.removeAllViews();

        detail_bar.removeAllViews();

        detail_chart.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        detail_chart.setWebLineWidth(0.5f);
        detail_chart.setWebColor(ContextCompat.getColor(mContext, R.color.chart_color));
        detail_chart.setWebLineWidthInner(0.5f);
        detail_chart.setWebColorInner(ContextCompat.getColor(mContext, R.color.chart_color));
        detail_chart.setWebAlpha(200);

        Legend legend = detail_chart.getLegend();
        legend.setEnabled(false);

        final ArrayList<String> chartName = new ArrayList<>();
        ArrayList<RadarEntry> detailArray = new ArrayList<>();
        TextView chartPerson = new TextView(mContext);
        chartPerson.setText("참여지수(%)");
        chartPerson.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 8));
        chartPerson.setTextColor(ContextCompat.getColor(mContext, R.color.chart_color));

        XAxis xAxis = detail_chart.getXAxis();
        xAxis.setTextSize(8);
        xAxis.setYOffset(0);
        xAxis.setXOffset(0);
        xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.chart_color));

        int max = 0;
        // A chart point and its label are added only when the level parses as an integer, but a
        // bar row is added for every buff, so the chart can have fewer axes than there are bars.
        for (int i = 0; i < buffData.size(); i++) {
            try {
                int value = Integer.parseInt(buffData.get(i).getAbility_level());

                detailArray.add(new RadarEntry(value));
                // A label joins "Lv", the level, a dot and the name, so level 3 named Strength
                // reads "Lv3.Strength".
                chartName.add("Lv" + buffData.get(i).getAbility_level() + "." + buffData.get(i).getAbility_name());

                // Tracks the highest parsed level: levels 3, 7 and 2 leave max at 7, and it stays
                // 0 if no level parses.
                if (max == 0 || max < value) {
                    max = value;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            View chartInfoBar = mActivity.getLayoutInflater().inflate(R.layout.view_graph_bar_white, null);
            TextView tvInfoBarTitle = (TextView) chartInfoBar.findViewById(R.id.tv_graph_bar_title);
            tvInfoBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 8));
            TextView tvInfoBarNumber = (TextView) chartInfoBar.findViewById(R.id.tv_graph_bar_number);
            tvInfoBarNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 8));
            ProgressBar pbInfoBarPercent = (ProgressBar) chartInfoBar.findViewById(R.id.pb_graph_bar_percent);
            tvInfoBarTitle.setText(buffData.get(i).getAbility_name());
            tvInfoBarNumber.setText(buffData.get(i).getAbility_percentage());
            // A percentage that is not a whole number leaves the bar empty.
            try {
                pbInfoBarPercent.setProgress(Integer.parseInt(buffData.get(i).getAbility_percentage()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            detail_bar.addView(chartInfoBar);
        }

        // The axis tops out one above the highest level, with labels forced evenly from zero: max
        // 7 gives a top of 8 and, once capped at 5, 7 labels; max 3 gives a top of 4 and 5 labels.
        YAxis yAxis = detail_chart.getYAxis();
        yAxis.setAxisMaxValue(max + 1);
        max = max > 5 ? 5 : max;
        yAxis.setLabelCount(max + 2, true);
        yAxis.setAxisMinValue(0);
        yAxis.setTextSize(8);
        // Labels are computed but hidden, so only the axis range and label spacing apply.
        yAxis.setDrawLabels(false);

        xAxis.setValueFormatter(new AxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // The x value is a point index; the modulo keeps it inside the label list, so with
                // 5 labels an index of 5 maps back to label 0.
                return chartName.get((int) (value % chartName.size()));
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // A single data set with an empty label is enough because the legend is turned off above.
        RadarDataSet radarDataSet = new RadarDataSet(detailArray, "");
        radarDataSet.setHighLightColor(ContextCompat.getColor(mContext, R.color.unit_color));
        radarDataSet.setColor(ContextCompat.getColor(mContext, R.color.chart_color));

        radarDataSet.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color));
        radarDataSet.setDrawFilled(true);
        radarDataSet.setFillAlpha(150);
        radarDataSet.setLineWidth(1f);
        radarDataSet.setDrawHighlightCircleEnabled(true);
        // Touching the chart draws only the highlight circle, not the indicator lines.
        radarDataSet.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(radarDataSet);


        RadarData data = new RadarData(sets);

        data.setValueTextSize(8f);
        // Point values are hidden; the level already appears in each axis label.
        data.setDrawValues(false);
        data.setValueTextColor(ContextCompat.getColor(mContext, R.color.chart_color));

        // The data is set before invalidate so the redraw uses this character's entries, and the
        // empty description removes the chart's default caption text.
        detail_chart.setData(data);
        detail_chart.setDescription("");
        detail_chart.invalidate();
    }

    /**
     * Receives the tapped card's adapter position and the card view; it is set through
     * setOnItemClickListener and stored statically.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
