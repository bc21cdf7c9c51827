/*
 * Shows a list of CategoryData entries as tappable rows, each built from the
 * listitem_category_navigation layout. For each row, onBindViewHolder sets the title, one rating
 * or "new" badge, a free icon for three section codes, and colours that depend on whether the item
 * is selected. The first and last rows get rounded top or bottom corners. A tap passes the row's
 * position to the OnClickListener given to the constructor. The adapter never changes the
 * selection flags itself; it only reads isSelect from the shared list each time a row is bound.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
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
import kr.co.dalvatix.webnovel.util.Util;

public class CategoryNavigationAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The adapter has only one row type, so getItemViewType returns this for every position and
     * RecyclerView can recycle any holder into any row.
     */
    private final int VIEW_TYPE_VIEWS = 1;
    /**
     * The caller's list is stored as given, not copied, so isSelect flags the caller changes show
     * up on the next bind after a notify call.
     */
    private List<CategoryData> arrData;
    private OnClickListener mOnClickListener;
    private DisplayMetrics metrics;
    private CategoryNavigationActivity mActivity;

    /**
     * Gets the adapter position of the tapped row, as recorded on the row when it was last bound.
     */
    public interface OnClickListener {
        void onClick(int pos);
    }

    /**
     * The activity's default display metrics are read once here into metrics.
     */
    public CategoryNavigationAdpater(CategoryNavigationActivity activity, Context context, List<CategoryData> items, OnClickListener clickListener) {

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
        // Passing the parent with attachToRoot false gives the row layout params from the parent
        // but leaves attaching it to RecyclerView.
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = li.inflate(R.layout.listitem_category_navigation, parent, false);

        return new CategoryNavigationAdpater.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CategoryNavigationAdpater.ViewHolder viewHolder = (CategoryNavigationAdpater.ViewHolder) holder;

        viewHolder.tvTitle.setText(arrData.get(position).getTitle());

        // The position goes in the frame's tag so the click handler reports the position this
        // holder was last bound to.
        viewHolder.llFrame.setTag(position);
        viewHolder.llFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // With no listener a tap does nothing, and the highlight only moves once the
                // caller changes isSelect and rebinds.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(pos);
                }
            }
        });

        // Only one badge shows, checked in order: "19", then "12", then is_new; for example, a
        // section with adult level "19" that is also new shows only the adult badge. Each branch
        // sets all three views, because a recycled holder may still show the badge from an earlier
        // row.
        if (arrData.get(position).getSectionListData() != null) {
            if (arrData.get(position).getSectionListData().getAdult_level().equals("19")) {
                viewHolder.ivAdualt.setVisibility(View.VISIBLE);
                viewHolder.ivTwelve.setVisibility(View.GONE);
                viewHolder.tvNew.setVisibility(View.GONE);
            } else if (arrData.get(position).getSectionListData().getAdult_level().equals("12")) {
                viewHolder.ivTwelve.setVisibility(View.VISIBLE);
                viewHolder.ivAdualt.setVisibility(View.GONE);
                viewHolder.tvNew.setVisibility(View.GONE);
            } else if (arrData.get(position).getSectionListData().is_new()) {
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


        // Layout params and a 10dp padding on every side are reapplied on each bind, so earlier
        // changes to the frame do not carry over.
        viewHolder.llFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewHolder.llFrame.setPadding(Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10), Util.getDptoPx(mContext, 10));

        // The select check mark stays hidden in this list for every row, selected or not.
        viewHolder.ivSelect.setVisibility(View.GONE);
        
        // A selected row gets the gray background and the unit_color title. A row that is not
        // selected gets a white background and the font_info title.
        if (arrData.get(position).isSelect() == true) {
            viewHolder.llFrame.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.navigation_category_gray_back));

            // Position 0 is tested first, so in a one-item list the only row gets just its top
            // corners rounded, never the bottom ones.
            if (position == 0) {
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
                viewHolder.llFrame.getDelegate().setCornerRadius_TR(10);
                viewHolder.llFrame.getDelegate().setCornerRadius_TL(10);
            } else if (position == arrData.size() - 1) {
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
                viewHolder.llFrame.getDelegate().setCornerRadius_BR(10);
                viewHolder.llFrame.getDelegate().setCornerRadius_BL(10);
            } else {
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            }

            // The free icon shows when the section code matches any of the romance, fantasy or BL
            // free string resources. It is tinted unit_color here and font_free when the row is
            // not selected.
            if (arrData.get(position).getSection_code().equals(mContext.getString(R.string.romance_free)) ||
                    arrData.get(position).getSection_code().equals(mContext.getString(R.string.fantasy_free)) ||
                    arrData.get(position).getSection_code().equals(mContext.getString(R.string.bl_free))) {
                viewHolder.ivFree.setVisibility(View.VISIBLE);
                viewHolder.ivFree.setColorFilter(ContextCompat.getColor(mContext, R.color.unit_color));
            } else {
                viewHolder.ivFree.setVisibility(View.GONE);
            }
            
        } else {
            viewHolder.llFrame.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));

            if (position == 0) {
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                viewHolder.llFrame.getDelegate().setCornerRadius_TR(10);
                viewHolder.llFrame.getDelegate().setCornerRadius_TL(10);
            } else if (position == arrData.size() - 1) {
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                viewHolder.llFrame.getDelegate().setCornerRadius_BR(10);
                viewHolder.llFrame.getDelegate().setCornerRadius_BL(10);
            } else {
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
            }

            if (arrData.get(position).getSection_code().equals(mContext.getString(R.string.romance_free)) ||
                    arrData.get(position).getSection_code().equals(mContext.getString(R.string.fantasy_free)) ||
                    arrData.get(position).getSection_code().equals(mContext.getString(R.string.bl_free))) {
                viewHolder.ivFree.setVisibility(View.VISIBLE);
                viewHolder.ivFree.setColorFilter(ContextCompat.getColor(mContext, R.color.font_free));
            } else {
                viewHolder.ivFree.setVisibility(View.GONE);
            }
            
            
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound.
        return arrData != null ? arrData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_VIEWS;
    }

    /**
     * Looks up the row's child views once, so binding does not search the view tree again.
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

            // This default title colour is always replaced in onBindViewHolder, which sets
            // unit_color or font_info on every bind.
            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.navigation_category_text));

        }
    }
}
