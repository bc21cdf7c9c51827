/*
 * Feeds a ListView with saved search-history entries, each row showing the search text and how
 * long ago the search was made. The adapter keeps a reference to the caller's list, and add,
 * deleteItem, clear and reload change or replace it before notifying the list so rows are rebuilt.
 * getView stores each row's position in the tags of the title and close views. Their click
 * handlers read that tag and report it to the OnListItemClickListener with a type code: 1 for the
 * title and 0 for the close area.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.MyPocketSearchHistoryData;
import kr.co.dalvatix.webnovel.util.Util;

public class MyPocketHistorySearchHistoryAdapter extends BaseAdapter
{

    /**
     * Backing list shared with the caller by reference, so add, deleteItem and clear change the
     * caller's list in place.
     */
    private List<MyPocketSearchHistoryData> arrData = null;
    private OnListItemClickListener mOnListItemClickListener;
    private LayoutInflater mInflater = null;
    private Activity activity = null;

    static class ViewHolder
    {
        TextView tv_title;
        TextView tv_date;
        RelativeLayout lay_background;
        RelativeLayout lay_close;
    }

    public MyPocketHistorySearchHistoryAdapter(Activity a, List<MyPocketSearchHistoryData> arr, OnListItemClickListener l )
    {
        mInflater = LayoutInflater.from(a);
        arrData = arr;

        mOnListItemClickListener = l;
        activity = a;
    }

    public void add(List<MyPocketSearchHistoryData> list)
    {
        arrData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, so an index outside the list throws from List.remove. Positions tagged on
     * rows already shown stay stale until the notify call rebinds them.
     */
    public void deleteItem(int nPosition)
    {
        arrData.remove(nPosition);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    public void clear()
    {
        if( arrData != null ) arrData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return arrData != null ? arrData.size() : 0;
    }

    public void reload(List<MyPocketSearchHistoryData> res) {
        reload(res, false);
    }

    /**
     * Swaps in the new list reference. Passing true uses notifyDataSetInvalidated; otherwise the
     * rows are refreshed with notifyDataSetChanged.
     */
    public void reload(List<MyPocketSearchHistoryData> res, boolean isInvalidate) {
        arrData = res;
        if ( isInvalidate ) notifyDataSetInvalidated();
        else notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_mypocket_search_history, null);

        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ( mOnListItemClickListener != null )
                {
                    // The position comes from the tag set near the end of getView for this row.
                    int pos = (int)v.getTag();
                    // Type 1 reports a tap on the title text.
                    mOnListItemClickListener.onClick(1, pos);
                }
            }
        });
        holder.lay_background = (RelativeLayout) convertView.findViewById(R.id.lay_background);
        holder.lay_close = (RelativeLayout) convertView.findViewById(R.id.lay_close);
        holder.lay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ( mOnListItemClickListener != null )
                {
                    int pos = (int)v.getTag();
                    // Type 0 reports a tap on the close area.
                    mOnListItemClickListener.onClick(0, pos);
                }
            }
        });

        // tablet
        if( activity != null && !Util.isPhone( activity ) )
        {
            // When Util.isPhone is false, the text grows to 18 and 15 dip and the background is
            // set to 60 dp tall, converted to pixels by Util.getDptoPx.
            holder.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            holder.tv_date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            holder.lay_background.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getDptoPx(activity, 60)));
        }

        convertView.setTag(holder);
        holder = (ViewHolder)convertView.getTag();
        // Both clickable views carry the row position so the shared handlers know which entry was
        // tapped.
        holder.lay_close.setTag(position);
        holder.tv_title.setTag(position);

        MyPocketSearchHistoryData data = arrData.get(position);
        holder.tv_title.setText(data.getText());
        holder.tv_date.setText(getSearchDate(data.getDate()));

        return convertView;
    }

    /**
     * Builds a relative label from the stored date. An empty or null string gives a fixed label.
     * Otherwise the difference from Util.doDiffOfDate is compared against 10, 60, 3600, 86400 and
     * 604800. Values under 10, including negative ones, give the first label. For example, 90
     * gives 90 / 60 = 1 with the minute suffix, and 3725 gives 3725 / 3600 = 1 with the hour
     * suffix.
     */
    private String getSearchDate(String strDate)
    {
        String strSearchDate = "";

        if( TextUtils.isEmpty(strDate) )
        {
            strSearchDate = "알수없음";
        }
        else
        {
            long nDiffSec = Util.doDiffOfDate(strDate);
            if( nDiffSec < 10 )
            {
                strSearchDate = "방금전";
            }
            else if( nDiffSec < (60) )
            {
                strSearchDate = nDiffSec + "초전";
            }
            else if( nDiffSec < (60*60) )
            {
                strSearchDate = nDiffSec / 60 + "분전";
            }
            else if( nDiffSec < (60*60*24) )
            {
                strSearchDate = nDiffSec / (60*60) + "시간전";
            }
            else if( nDiffSec < (60*60*24*7) )
            {
                strSearchDate = nDiffSec / (60*60*24) + "일전";
            }
            else
            {
                // At 604800 or more, characters 4 through 8 of the raw date string are shown. The
                // string must be at least 9 characters long or substring throws.
                strSearchDate = strDate.substring(4, 9);
            }
        }

        return strSearchDate;
    }



    /**
     * Receives the type code (0 for close, 1 for title) and the tapped row's position.
     */
    public interface OnListItemClickListener
    {
        void onClick( int type, int position );
    }
}
