/*
 * Shows a list of CategoryData entries as a selectable zone list, one row per entry built from the
 * listitem_category_navigation layout. Unlike a plain list, this adapter owns the selection: a tap
 * clears every item's isSelect flag, sets it on the tapped item, redraws all rows, and then
 * reports the position to the OnClickListener. Binding picks the title, a rating or "new" badge, a
 * free icon, and the selected or unselected look, with rounded corners at the ends of the list.
 * While binding a selected row it also calls setMenuArrow on the hosting activity, passing whether
 * that row is the first or the only one.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.RoundLinearLayout;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.CategoryNavigationActivity;
import kr.co.dalvatix.webnovel.data.CategoryData;
import kr.co.dalvatix.webnovel.data.SectionListData;
import kr.co.dalvatix.webnovel.util.Util;

public class CategoryNavigationZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private static final int VIEW_TYPE_VIEWS = 1;
    /**
     * The caller's list is stored as given; selectPosition writes isSelect flags straight into its
     * items, so the caller sees the new selection too.
     */
    private List<CategoryData> arrData;
    private OnClickListener mOnClickListener;
    private DisplayMetrics metrics;
    private CategoryNavigationActivity mActivity;

    public interface OnClickListener {
        void onClick(int pos);
    }

    /**
     * Besides reading display metrics, the activity is kept so that selected rows can call its
     * setMenuArrow during binding.
     */
    public CategoryNavigationZoneAdapter(CategoryNavigationActivity activity, Context context, List<CategoryData> items, OnClickListener clickListener) {

        this.arrData = items;
        this.mContext = context;
        this.mOnClickListener = clickListener;
        this.mActivity = activity;

        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = li.inflate(R.layout.listitem_category_navigation, parent, false);

        return new CategoryNavigationZoneAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CategoryNavigationZoneAdapter.ViewHolder viewHolder = (CategoryNavigationZoneAdapter.ViewHolder) holder;

        // sectionListData may be null. The badge code checks for that, but the title fallback
        // below does not.
        CategoryData categoryData = arrData.get(position);
        SectionListData sectionListData = categoryData.getSectionListData();

        // An entry with a non-empty section code uses its own title. Otherwise the title comes
        // from its SectionListData's section title.
        if (!TextUtils.isEmpty(categoryData.getSection_code())) {
            viewHolder.tvTitle.setText(categoryData.getTitle());
        } else {
            viewHolder.tvTitle.setText(categoryData.getSectionListData().getSection_title());
        }

        // The bound position goes in the frame's tag so the shared click handler knows which item
        // was tapped.
        viewHolder.llFrame.setTag(position);
        viewHolder.llFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // The order matters: the flags are changed first, then every row is redrawn, then
                // the listener is told. For example, tapping row 2 while row 0 is selected clears
                // row 0, sets row 2, and redraws both before onClick(2) runs. With no listener, a
                // tap changes nothing, not even the highlight.
                if (mOnClickListener != null) {
                    selectPosition(pos);
                    notifyDataSetChanged();
                    mOnClickListener.onClick(pos);
                }
            }
        });


        // The badges are checked in order: adult level "19", then "12", then is_new, so at most
        // one shows. Every branch sets all three views because holders are recycled.
        if (sectionListData != null) {
            if (sectionListData.getAdult_level().equals("19")) {
                viewHolder.ivAdualt.setVisibility(View.VISIBLE);
                viewHolder.ivTwelve.setVisibility(View.GONE);
                viewHolder.tvNew.setVisibility(View.GONE);
            } else if (categoryData.getSectionListData().getAdult_level().equals("12")) {
                viewHolder.ivTwelve.setVisibility(View.VISIBLE);
                viewHolder.ivAdualt.setVisibility(View.GONE);
                viewHolder.tvNew.setVisibility(View.GONE);
            }  else if (categoryData.getSectionListData().is_new()) {
                viewHolder.tvNew.setVisibility(View.VISIBLE);
                viewHolder.ivAdualt.setVisibility(View.GONE);
                viewHolder.ivTwelve.setVisibility(View.GONE);
            } else {
                viewHolder.ivTwelve.setVisibility(View.GONE);
                viewHolder.ivAdualt.setVisibility(View.GONE);
                viewHolder.tvNew.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ivTwelve.setVisibility(View.GONE);
            viewHolder.ivAdualt.setVisibility(View.GONE);
            viewHolder.tvNew.setVisibility(View.GONE);
        }

        // Here the free icon depends only on the SectionListData section code being exactly
        // "free", and it is never tinted.
        if (categoryData.getSectionListData() != null) {
            if (categoryData.getSectionListData().getSection_code().equals("free")) {
                viewHolder.ivFree.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivFree.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ivFree.setVisibility(View.GONE);
        }

        // The layout params and a 10dp padding are reapplied on every bind.
        viewHolder.llFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewHolder.llFrame.setPadding(Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10));

        // A selected item in a one-item list is both first and last, so all four corners are
        // rounded and the menu arrow is set to true.
        if (arrData.size() == 1 && arrData.get(position).isSelect() == true) {
            viewHolder.ivSelect.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            viewHolder.llFrame.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
            viewHolder.llFrame.getDelegate().setCornerRadius(10);
            if (mActivity != null) mActivity.setMenuArrow(true);
        } else {
            // A selected row has a white background, the check mark and a unit_color title. Its
            // corners and menu arrow depend on where it sits: first gives top corners and arrow
            // true, last gives bottom corners and arrow false, any other row gives square corners
            // and arrow false.
            if (categoryData.isSelect()) {
                viewHolder.llFrame.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));

                if (position == 0) {
                    viewHolder.ivSelect.setVisibility(View.VISIBLE);
                    viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
                    viewHolder.llFrame.getDelegate().setCornerRadius_TL(10);
                    viewHolder.llFrame.getDelegate().setCornerRadius_TR(10);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BL(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BR(0);
                    if (mActivity != null) mActivity.setMenuArrow(true);
                } else if (position == arrData.size() - 1) {
                    viewHolder.ivSelect.setVisibility(View.VISIBLE);
                    viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
                    viewHolder.llFrame.getDelegate().setCornerRadius_TL(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_TR(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BL(10);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BR(10);
                    if (mActivity != null) mActivity.setMenuArrow(false);
                } else {
                    viewHolder.ivSelect.setVisibility(View.VISIBLE);
                    viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
                    viewHolder.llFrame.getDelegate().setCornerRadius_TL(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_TR(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BL(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BR(0);
                    if (mActivity != null) mActivity.setMenuArrow(false);
                }
            } else {
                // A row that is not selected never calls setMenuArrow, so the arrow state comes
                // only from whichever selected row was bound last.
                viewHolder.llFrame.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.navigation_zone_back));

                // All four radii are set in every branch, so a recycled holder never keeps corners
                // from the position it showed before. In a one-item list with nothing selected,
                // position 0 wins, so only the top corners are rounded.
                if (position == 0) {
                    viewHolder.ivSelect.setVisibility(View.GONE);
                    viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                    viewHolder.llFrame.getDelegate().setCornerRadius_TL(10);
                    viewHolder.llFrame.getDelegate().setCornerRadius_TR(10);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BL(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BR(0);
                } else if (position == arrData.size() - 1) {
                    viewHolder.ivSelect.setVisibility(View.GONE);
                    viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                    viewHolder.llFrame.getDelegate().setCornerRadius_TL(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_TR(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BL(10);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BR(10);
                } else {
                    viewHolder.ivSelect.setVisibility(View.GONE);
                    viewHolder.llFrame.getDelegate().setCornerRadius_TL(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_TR(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BL(0);
                    viewHolder.llFrame.getDelegate().setCornerRadius_BR(0);
                    viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                }
            }

        }
    }

    /**
     * Keeps at most one item selected by clearing every flag before setting the one at pos. A pos
     * outside the list throws IndexOutOfBoundsException, but only after all flags have already
     * been cleared.
     */
    private void selectPosition(int pos) {
        for(CategoryData data : arrData) {
            data.setSelect(false);
        }

        arrData.get(pos).setSelect(true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrData != null ? arrData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_VIEWS;
    }

    /**
     * Looks up the row's child views once per holder, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivAdualt, ivTwelve, ivFree;
        TextView tvNew;
        ImageView ivSelect;
        RoundLinearLayout llFrame;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_listitem_category_navigation_title);
            ivAdualt = itemView.findViewById(R.id.iv_listitem_category_navigation_adult);
            ivTwelve = itemView.findViewById(R.id.iv_listitem_category_navigation_twelve);
            tvNew = itemView.findViewById(R.id.tv_listitem_category_navigation_new);
            ivFree = itemView.findViewById(R.id.iv_listitem_category_navigation_free);
            ivSelect = itemView.findViewById(R.id.iv_listitem_category_navigation_select);
            llFrame = itemView.findViewById(R.id.ll_listitem_category_navigation);

            // The title colour set here is always replaced on bind. The free icon starts hidden,
            // and each bind then sets its visibility explicitly.
            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.navigation_zone_text));
            ivFree.setVisibility(View.GONE);

        }
    }
}
