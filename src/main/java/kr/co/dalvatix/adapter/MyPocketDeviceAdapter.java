/*
 * Shows the registered devices as list rows, each with registration date, model, device id and an
 * OS icon. The adapter keeps the caller's list itself rather than a copy. add, deleteItem, clear
 * and reload change that list and call notifyDataSetChanged so the list view redraws. Each row's
 * close area carries its position as a tag, and a tap on it goes to the listener set through
 * setOnDeviceItemClickListener.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.MyPocketDeviceData;
import kr.co.dalvatix.webnovel.util.Util;

public class MyPocketDeviceAdapter extends BaseAdapter {
	
	/**
	 * Held by reference. add, deleteItem and clear need it non-null, while getCount treats null as
	 * zero rows.
	 */
	private List<MyPocketDeviceData> arrData = null;
	private LayoutInflater mInflater = null;
	private Activity activity;
	private OnDeviceItemClickListener mOnDeviceItemClickListener;
	
	public MyPocketDeviceAdapter(Activity activity, List<MyPocketDeviceData> arrData) {
		super();
		mInflater = LayoutInflater.from(activity);
		this.arrData = arrData;
		this.activity = activity;
	}
	
	public void add(List<MyPocketDeviceData> list){
		arrData.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * nIndex must lie in 0..size-1, or List.remove throws IndexOutOfBoundsException; rows after it
	 * move up by one.
	 */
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
	
	/**
	 * Swaps in the given list, so later add, deleteItem and clear act on it.
	 */
	public void reload(List<MyPocketDeviceData> newArrData){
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
		// A fresh row view is inflated on every call, so the holder is built anew and stored as
		// the view's tag each time.
		ViewHolder holder = new ViewHolder();
		View view;
		view = mInflater.inflate(R.layout.item_mypocket_device, null);
		holder.tv_date = (TextView) view.findViewById(R.id.tv_update);
		holder.tv_device_id = (TextView) view.findViewById(R.id.tv_deviceid);
		holder.tv_model = (TextView) view.findViewById(R.id.tv_model);
		
		holder.iv_os = (ImageView) view.findViewById(R.id.iv_os);
		
		holder.lay_close = (RelativeLayout) view.findViewById(R.id.lay_close);
		// The listener field is read at click time, so a listener set after the rows are drawn
		// still gets taps; with none set, a tap does nothing.
		holder.lay_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnDeviceItemClickListener!=null){
					int pos = (int)v.getTag();
					mOnDeviceItemClickListener.onItemClick(pos);
				}	
			}
		});
		view.setTag(holder);
		
		holder = (ViewHolder)view.getTag();
		// The click handler reports this tag: tapping close on the third row calls onItemClick(2).
		holder.lay_close.setTag(position);
		
		MyPocketDeviceData mData = arrData.get(position);
		holder.tv_date.setText(mData.getReg_date());
		holder.tv_model.setText(mData.getModel_name());
		holder.tv_device_id.setText(mData.getDevice_id());
		// The id equal to Util.getDevicesUUID for this activity is drawn in orange; every other id
		// is black.
		if(mData.getDevice_id().equals(Util.getDevicesUUID(activity))){
			holder.tv_device_id.setTextColor(Color.parseColor("#FF9800"));
		}else{
			holder.tv_device_id.setTextColor(Color.parseColor("#000000"));
		}
		
		// Only the exact string android gets the Android icon; any other os_type value shows the
		// iOS icon.
		if(mData.getOs_type().equals("android")){
			holder.iv_os.setImageResource(R.drawable.ic_android);
		}else{
			holder.iv_os.setImageResource(R.drawable.ic_ios);
		}
		return view;
	}

	static class ViewHolder {
		TextView tv_date;
		TextView tv_device_id;
		TextView tv_model;
		ImageView iv_os;	
		RelativeLayout lay_close;
	}
	
	public void setOnDeviceItemClickListener(OnDeviceItemClickListener onDeviceItemClickListener) {
		this.mOnDeviceItemClickListener = onDeviceItemClickListener;
	}
	
	public interface OnDeviceItemClickListener{
		public void onItemClick(int nIndex);
	};
}
