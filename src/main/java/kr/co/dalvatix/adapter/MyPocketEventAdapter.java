/*
 * Shows notice and event entries, each row with a type badge, a title, an end-date countdown and a
 * thumbnail that Glide loads. Every thumbnail takes the height passed to the constructor. The
 * adapter edits the caller's list in place and redraws through notifyDataSetChanged.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvatix.view.RoundTextView;
import com.bumptech.glide.Glide;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.FlickingImageData;
import kr.co.dalvatix.webnovel.util.Util;

public class MyPocketEventAdapter extends BaseAdapter{
	/**
	 * Held by reference. add, deleteItem and clear need it non-null, while getCount treats null as
	 * no rows.
	 */
	private List<FlickingImageData> arrData = null;
	private LayoutInflater mInflater = null;
	private Activity activity;
	private Context mContext;
	private String strBid;
	private int nHeight;
	
	/**
	 * nHeight is a pixel height applied to every thumbnail. c supplies the badge colours, and
	 * activity drives inflation and Glide.
	 */
	public MyPocketEventAdapter(Activity activity, Context c, List<FlickingImageData> arrData, int nHeight) {
		super();
		mInflater = LayoutInflater.from(activity);
		this.arrData = arrData;
		this.activity = activity;
		this.mContext = c;
		this.nHeight = nHeight;
	}
	
	public void add(List<FlickingImageData> list){
		arrData.addAll(list);
		notifyDataSetChanged();
	}
	
	public void deleteItem(int nIndex){
		arrData.remove(nIndex);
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
	
	public void clear() {
		arrData.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (arrData != null) {
			return arrData.size();
		}
		return 0;
	}
	
	public void reload(List<FlickingImageData> newArrData){
		arrData = newArrData;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view;
		view = mInflater.inflate(R.layout.item_mypocket_event, null);
		
		holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_type = (RoundTextView) view.findViewById(R.id.tv_type);
		holder.iv_thumb = (ImageView)view.findViewById(R.id.iv_thumb);
		holder.lay_background = (LinearLayout)view.findViewById(R.id.lay_background);
		// The thumbnail fills the row width at exactly nHeight, and nHeight is also its minimum
		// width.
		holder.iv_thumb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nHeight));
		holder.iv_thumb.setMinimumWidth(nHeight);
		view.setTag(holder);
		holder.lay_background.setTag(position);
		
		FlickingImageData mData = arrData.get(position);
		holder.tv_title.setText(mData.getTitle());
		
		// list_opt 1 gives the 알림 badge on clock_back and 2 gives the 이벤트 badge on event_back. Any
		// other value leaves the badge as the layout defines it.
		if(Util.getInteger(mData.getList_opt()) == 1){
			holder.tv_type.setText("알림");
			holder.tv_type.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.clock_back));
		}else if(Util.getInteger(mData.getList_opt()) == 2){
			holder.tv_type.setText("이벤트");
			holder.tv_type.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.event_back));
		}
		
		// The countdown shows only when date_end is set and does not contain 0000-00-00; otherwise
		// the date line is removed from the layout.
		if(mData.getDate_end()!=null && (mData.getDate_end().indexOf("0000-00-00") <= -1)){
			holder.tv_date.setVisibility(View.VISIBLE);
			// Util.getD_Day is called up to three times. A result of 0 shows 금일종료, a negative one
			// shows 종료, and a positive one shows the days left, so 5 gives 종료 5일전.
			if(Util.getD_Day(mData.getDate_end())==0){
				holder.tv_date.setText("금일종료");
			}else if(Util.getD_Day(mData.getDate_end())< 0){
				holder.tv_date.setText("종료");
			}else{
				holder.tv_date.setText("종료 "+Util.getD_Day(mData.getDate_end())+"일전");
			}
		}else{
			holder.tv_date.setVisibility(View.GONE);
		}
		
		// bg_thumb shows until the image arrives; since each call builds a new row, each call also
		// starts its own load.
		Glide.with(activity)
		 .load(mData.getImage())
		 .placeholder(R.drawable.bg_thumb)
		 .into(holder.iv_thumb);
				
		return view;
	}

	static class ViewHolder {
		TextView tv_date;
		TextView tv_title;
		RoundTextView tv_type;
		ImageView iv_thumb;
		LinearLayout lay_background;
	}
}
