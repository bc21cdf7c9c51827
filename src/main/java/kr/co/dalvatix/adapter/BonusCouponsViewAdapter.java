/*
 * Lists coupons, each with a check mark the user can toggle, backed by the checked flag on each
 * CouponsData. Rows whose isMine is true show the mine label instead of the check area and are set
 * unchecked every time they are bound. Other rows show ivCheck according to isChecked. Tapping the
 * check area flips that flag and has RecyclerView rebind the row. The list reference is stored as
 * given, so the caller sees every change to the checked flags.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.CouponsData;

public class BonusCouponsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CouponsData> arrData;

    public BonusCouponsViewAdapter(Context _context, List<CouponsData> _arrData) {
        mContext = _context;
        arrData = _arrData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_bonuscoupons_view, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vh = (ViewHolder) holder;
        if (arrData.get(position).getTitle() != null)
            vh.tvTitle.setText(arrData.get(position).getTitle());
        if (arrData.get(position).getDate_expire() != null)
            vh.tvDate.setText(arrData.get(position).getDate_expire());
        if (arrData.get(position).getCoupon() != null)
            vh.tvCount.setText(arrData.get(position).getCoupon());

        if (arrData.get(position).isMine()) {
            vh.tvMine.setVisibility(View.VISIBLE);
            vh.rlCheck.setVisibility(View.GONE);
            // Clears the flag in the data itself, not only in the view, so an isMine row is never
            // left marked as checked.
            arrData.get(position).setChecked(false);
        } else {
            vh.tvMine.setVisibility(View.GONE);
            vh.rlCheck.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the check mark's space in the layout, so unchecked rows keep the
            // same alignment as checked ones.
            vh.ivCheck.setVisibility(arrData.get(position).isChecked() ? View.VISIBLE : View.INVISIBLE);
            // The position is stored on the tag at bind time and read back on click. For example,
            // tapping row 2 while its flag is false sets it to true, and notifyItemChanged(2)
            // rebinds the row so ivCheck becomes VISIBLE.
            vh.rlCheck.setTag(position);
            vh.rlCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (arrData.get(pos).isChecked()) {
                        arrData.get(pos).setChecked(false);
                    } else {
                        arrData.get(pos).setChecked(true);
                    }
                    notifyItemChanged(pos);
                    String eid = arrData.get(pos).getEid();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrData != null ? arrData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvCount;
        RelativeLayout rlCheck;
        ImageView ivCheck;
        TextView tvMine;

        public ViewHolder(View itemView) {
            super(itemView);
            // The layout params are set here because the row was inflated without a parent.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTitle = itemView.findViewById(R.id.tv_bonuscoupons_view_title);
            tvCount = itemView.findViewById(R.id.tv_bonuscoupons_view_count);
            tvDate = itemView.findViewById(R.id.tv_bonuscoupons_view_date);
            ivCheck = itemView.findViewById(R.id.iv_bonuscoupons_view_check);
            rlCheck = itemView.findViewById(R.id.rl_bonuscoupons_view_check);
            tvMine = itemView.findViewById(R.id.tv_bonuscoupons_view_mine);
        }
    }
}
