/*
 * Fills item_room rows from a list of RoomData, with RoomHolder drawing each item. A tap on a row
 * is passed to the listener set through setOnItemClickListener. The list is kept by reference, and
 * the add, delete, clear and reload methods change or replace it. All of them except the
 * single-item add then redraw the whole list.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.dalvatix.adapter.holder.RoomHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.RoomData;

public class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RoomData               >   mlist   = null;
    private Context mContext           = null;
    private Activity mActivity          = null;
    public  static  int VIEW_TYPE_DEFAULT   = 0x0000;

    public RoomAdapter(Activity activity, Context context, List<RoomData> data) {
        this.mActivity  = activity;
        this.mContext   = context;
        this.mlist      = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Inflated without a parent, so the root's XML layout attributes are not applied here.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, null);
        RoomHolder viewHolder = new RoomHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType returns VIEW_TYPE_DEFAULT whenever the list is non-null. A null list has
        // a count of zero, so bind is not reached in that case.
        int viewType = getItemViewType(position);
        if(viewType == VIEW_TYPE_DEFAULT) {
            RoomHolder viewHolder   = (RoomHolder) holder;
            // The item is captured when the row is bound, so a click delivers the item shown at
            // that moment.
            final RoomData info   = mlist.get(position);
            viewHolder.setDisplay(mContext, info);
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks.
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
        return (mlist != null) ? VIEW_TYPE_DEFAULT : position;
    }

    /**
     * This overload appends without notifying the adapter, so the new row appears only after some
     * later notify call.
     */
    public void add(RoomData data) {
        mlist.add(data);
    }

    public void add(List<RoomData      > data) {
        mlist.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * An invalid position throws IndexOutOfBoundsException from the list.
     */
    public void deleteItem(int position) {
        mlist.remove(position);
        this.notifyDataSetChanged();
    }

    public void clear() {
        mlist.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the held reference, so the old list is no longer touched. Passing null makes the
     * count zero, but a later add, delete or clear then throws NullPointerException.
     */
    public void reload(List<RoomData       > data) {
        mlist = data;
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(RoomData tmpInfos);
    }

    /**
     * Null until set, and clicks are ignored while it stays null.
     */
    public OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
