/*
 * Lists EPUB chapters as single text rows, indenting and numbering chapter entries and colouring
 * each row by its isShow flag. The caller's list is used directly, and each method that changes it
 * redraws through notifyDataSetChanged.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.MyPocketEpubChapterData;

public class MyPocketEpubChapterAdapter extends BaseAdapter {
	
	/**
	 * Held by reference. add, deleteItem and clear need it non-null, while getCount treats null as
	 * no rows.
	 */
	private List<MyPocketEpubChapterData> arrData = null;
	private LayoutInflater mInflater = null;
	private Activity activity;
	
	public MyPocketEpubChapterAdapter(Activity activity, List<MyPocketEpubChapterData> arrData) {
		super();
		mInflater = LayoutInflater.from(activity);
		this.arrData = arrData;
		this.activity = activity;
	}
	
	public void reload(List<MyPocketEpubChapterData> newArrData){
		arrData = newArrData;
		notifyDataSetChanged();
	}
	
	public void add(List<MyPocketEpubChapterData> list){
		arrData.addAll(list);
		notifyDataSetChanged();
	}
	
	public void deleteItem(int nIndex){
		arrData.remove(nIndex);
		notifyDataSetChanged();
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
		// A new row is inflated on every call, so no text or colour carries over from an earlier
		// row.
		view = mInflater.inflate(R.layout.item_mypocket_epub_chapter, null);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.lay_background = (RelativeLayout) view.findViewById(R.id.lay_background);
		
		view.setTag(holder);
		holder = (ViewHolder)view.getTag();
		holder.lay_background.setTag(position);
		MyPocketEpubChapterData mData = arrData.get(position);
		
		// A negative nChapterIndex shows the title alone. Otherwise the title gets two leading
		// spaces and the index as a suffix: title Intro with index 3 shows "  Intro_3".
		if(mData.nChapterIndex < 0){
			holder.tv_title.setText(mData.strTitle);
		}else{
			holder.tv_title.setText("  "+mData.strTitle+"_"+mData.nChapterIndex);
		}
		
		// isShow true uses the mypocket colour; false uses the unselected colour.
		if(mData.isShow){
			holder.tv_title.setTextColor(ContextCompat.getColor(activity, R.color.mypocket_color));
		}else{
			holder.tv_title.setTextColor(ContextCompat.getColor(activity, R.color.unselect_color));
		}
		return view;
	}

	static class ViewHolder {
		TextView tv_title;
		RelativeLayout lay_background;
	}
}
