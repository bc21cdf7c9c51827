/*
 * Shows a RecyclerView list of bonus coupons, each row with a title, an expiry date, a coupon
 * count and a collapsible panel listing the books the coupon covers. onBindViewHolder fills a row
 * from the MyBonusCouponsItem at its position, rebuilds the book views inside llFrame and makes
 * the header toggle the panel. Tapping a book passes its bid and the book to Util.loadView when
 * the bid is non-empty. Otherwise it follows the index link and shows a help toast. In both cases
 * the BonusCouponDialog given to the constructor is dismissed if it is showing.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.MyBonusCouponsItem;
import kr.co.dalvatix.webnovel.dialog.BonusCouponDialog;
import kr.co.dalvatix.webnovel.util.Util;

public class BonusCouponsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate the book views and for the Util calls made from book taps.
     */
    private Context mContext;
    /**
     * Needed by Util.loadLink and Util.showCustomToast when a book has no bid.
     */
    private NativeBaseActivity mActivity;
    private List<MyBonusCouponsItem> arrData;
    /**
     * May be null; the click handler checks it before dismissing.
     */
    private BonusCouponDialog mBonusCouponDialog;

    public BonusCouponsAdapter(NativeBaseActivity activity, Context _context,
                               List<MyBonusCouponsItem> _arrData, BonusCouponDialog _Dialog) {
        mActivity = activity;
        mContext = _context;
        arrData = _arrData;
        mBonusCouponDialog = _Dialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params are lost; ViewHolder sets full
        // width and wrap-content height itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_bonuscoupons, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vh = (ViewHolder) holder;
        if (arrData.get(position).getTitle() != null)
            vh.tvTitle.setText(arrData.get(position).getTitle());
        if (arrData.get(position).getExpire() != null)
            vh.tvDate.setText("유효기간:" + arrData.get(position).getExpire());
        if (arrData.get(position).getCoupon() != null)
            vh.tvCount.setText(arrData.get(position).getCoupon());

        // Rows are reused, so book views from an earlier binding are removed before new ones
        // are added, and also when this coupon has no books.
        vh.llFrame.removeAllViews();
        // A null item list leaves llFrame empty, because it was just cleared; an empty list has
        // the same result.
        if (arrData.get(position).getItems() != null) {
            final List<BookItemData> bookList = arrData.get(position).getItems();

            int size = bookList.size();
            for (int i = 0; i < size; i++) {
                // One view is inflated per book and added to llFrame in list order.
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bonuscoupon_item, null);

                TextView tvTitle = view.findViewById(R.id.tv_bonuscoupons_item_title);
                TextView tvWriterName = view.findViewById(R.id.tv_bonuscoupons_item_writername);
                TextView tvDetails = view.findViewById(R.id.tv_bonuscoupons_item_view);

                // A null or empty title hides the text view instead of leaving a blank line; the
                // writer name below follows the same rule.
                if (!TextUtils.isEmpty(bookList.get(i).getTitle()))
                    tvTitle.setText(bookList.get(i).getTitle());
                else
                    tvTitle.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(bookList.get(i).getWr_name()))
                    tvWriterName.setText(bookList.get(i).getWr_name());
                else
                    tvWriterName.setVisibility(View.GONE);

                if(bookList.get(i) != null) {
                    // The book is stored on the view's tag, and the listener reads it back from
                    // the clicked view instead of capturing the loop index.
                    view.setTag(bookList.get(i));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookItemData book = (BookItemData) v.getTag();
                            if(book != null) {
                                if(!TextUtils.isEmpty(book.getBid())) {
                                    Util.loadView(mContext, book.getBid(), book);
                                } else {
                                    // With no bid, the tap goes to the index link and shows the
                                    // all_freecoupon_help string as a short toast.
                                    Util.loadLink(mActivity, mContext, "dalvatix://index", "");
                                    Util.showCustomToast(mActivity, Util.getString(mContext, R.string.all_freecoupon_help), Toast.LENGTH_SHORT);
                                }

                                // Dismisses the dialog only while it is showing, so a tap made
                                // with no dialog open does nothing more.
                                if(mBonusCouponDialog != null && mBonusCouponDialog.isShowing()) {
                                    mBonusCouponDialog.dismiss();
                                }
                            }
                        }
                    });
                } else {
                    tvDetails.setVisibility(View.GONE);
                }

                vh.llFrame.addView(view);
            }
        }
        // The arrow is reset to point down on every bind.
        vh.ivShow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        // Each header tap flips the panel: if it is visible it is hidden and the arrow points
        // down; otherwise it is shown and the arrow points up.
        vh.llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vh.llDetails.getVisibility() == View.VISIBLE) {
                    vh.ivShow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    vh.llDetails.setVisibility(View.GONE);
                } else {
                    vh.ivShow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                    vh.llDetails.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return arrData != null ? arrData.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated row so that binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvCount;
        LinearLayout llBack;
        LinearLayout llDetails;
        LinearLayout llFrame;
        ImageView ivShow;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTitle = itemView.findViewById(R.id.tv_bonuscoupons_title);
            tvCount = itemView.findViewById(R.id.tv_bonuscoupons_count);
            tvDate = itemView.findViewById(R.id.tv_bonuscoupons_validitydate);

            llFrame = itemView.findViewById(R.id.ll_bonuscoupons_items);
            llBack = itemView.findViewById(R.id.ll_bonuscoupons_back);
            llDetails = itemView.findViewById(R.id.ll_bonuscoupons_details);
            // Each newly created holder starts with its details panel collapsed.
            llDetails.setVisibility(View.GONE);
            ivShow = itemView.findViewById(R.id.iv_bonuscoupons_show);
        }
    }
}
