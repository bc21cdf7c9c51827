/*
 * Fills item_sms rows from a list of SmsData, with SmsHolder drawing each item and receiving its
 * position as well. A tap on a row passes the bound item to the listener set through
 * setOnItemClickListener. The list is kept by reference. Every method that changes or replaces it
 * then calls notifyDataSetChanged, so the whole list redraws. getLastIndex reads the id of the
 * list's final element.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.dalvatix.adapter.holder.SmsHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.SmsData;

public class SmsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SmsData                   >   mlist   = null;
    private Context mContext           = null;
    private Activity mActivity          = null;
    public  static  int     VIEW_TYPE_DEFAULT   = 0x0000;

    public SmsAdapter(Activity activity, Context context, List<SmsData> data) {
        this.mActivity  = activity;
        this.mContext   = context;
        this.mlist      = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Inflated without a parent, so the root's XML layout attributes are not applied.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms, null);
        SmsHolder viewHolder = new SmsHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(viewType == VIEW_TYPE_DEFAULT) {
            SmsHolder viewHolder   = (SmsHolder) holder;
            final SmsData info   = mlist.get(position);
            // The position goes to the holder too, so it can vary the display by row index.
            viewHolder.setDisplay(mContext, info, position);
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up at click time, and clicks are dropped while none
                    // is set.
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(info);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (mlist != null) ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With a non-null list this is always VIEW_TYPE_DEFAULT. A null list has zero rows, so the
        // position fallback is never bound.
        return (mlist != null) ? VIEW_TYPE_DEFAULT : position;
    }

    // 아이템아이디 얻기-마지막 아이템의 아이디 가져오기
    public String getLastIndex() {
        // An empty list makes the index -1 and throws IndexOutOfBoundsException, and a null list
        // throws NullPointerException. Callers must check for at least one item first.
        return mlist.get(mlist.size() - 1).getId();
    }

    /**
     * Appends to the held list and redraws every row, not just the new one.
     */
    public void add(SmsData data) {
        mlist.add(data);
        this.notifyDataSetChanged();
    }

    public void add(List<SmsData      > data) {
        mlist.addAll(data);
        this.notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // An invalid position throws IndexOutOfBoundsException before any refresh happens.
        mlist.remove(position);
        this.notifyDataSetChanged();
    }

    public void clear() {
        mlist.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Swaps in the given list without copying it. A null list gives zero rows, but later calls to
     * add, clear or getLastIndex then throw NullPointerException.
     */
    public void reload(List<SmsData       > data) {
        mlist = data;
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(SmsData tmpInfos);
    }

    /**
     * Null by default, and it can also be set directly since the field is public.
     */
    public OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
