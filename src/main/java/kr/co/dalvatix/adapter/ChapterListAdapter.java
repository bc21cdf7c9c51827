/*
 * Binds a list of ChapterItemData rows to a list view and reuses inflated rows through a
 * ViewHolder kept in each view's tag. Each row shows the chapter number or extra number, an adult
 * mark and a lock state, and it is highlighted when its cid equals the cid given to the
 * constructor.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.ChapterItemData;

public class ChapterListAdapter extends BaseAdapter {
	private List<ChapterItemData> arrData = null;
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private Activity mActivity = null;
	private String mCid = "";

    static class ViewHolder {
    	RelativeLayout rlMain;

		TextView tvNo;
		ImageView ivAdult;
		TextView tvExtra;
		RelativeLayout rlLock;
		ImageView ivLockOn;
		ImageView ivLockOff;
    }

    public ChapterListAdapter(Context context, List<ChapterItemData> list, String cid) {
		mInflater = LayoutInflater.from(context);
		this.arrData = list;
		this.mContext = context;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		this.mActivity = (Activity)context;
		this.mCid = cid;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getCount() {
		if(arrData!=null){
			return arrData.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not stay with a chapter when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates the layout and looks up its children; a recycled row gets its
		// holder back from the tag.
		if(view==null){
			view = mInflater.inflate(R.layout.listitem_chapter, null);
			holder = new ViewHolder();
			holder.rlMain = (RelativeLayout) view.findViewById(R.id.rl_simple);

			holder.tvNo = (TextView) view.findViewById(R.id.tv_simple_num);
			holder.ivAdult = (ImageView) view.findViewById(R.id.iv_simple_adult);
			holder.tvExtra = (TextView) view.findViewById(R.id.tv_simple_extra);
			holder.rlLock = (RelativeLayout) view.findViewById(R.id.rl_simple_lock);
			holder.ivLockOn = (ImageView) view.findViewById(R.id.iv_simple_lock_on);
			holder.ivLockOff = (ImageView) view.findViewById(R.id.iv_simple_lock_off);

			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

		// Every branch below sets each view's state explicitly, because a recycled row still
		// carries the previous row's colors and visibility.
		holder.tvNo.setText(arrData.get(position).getNo());
		if(arrData.get(position).is_adult()){
			holder.ivAdult.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the mark's space reserved in the row.
			holder.ivAdult.setVisibility(View.INVISIBLE);
		}
		if(arrData.get(position).is_extra()){
			holder.tvExtra.setVisibility(View.VISIBLE);
			// Extra chapters replace the number set above with getNo_extra.
			holder.tvNo.setText(arrData.get(position).getNo_extra());
		}else{
			holder.tvExtra.setVisibility(View.INVISIBLE);
		}
		// Color priority: the default is "#ffffff", viewed chapters get "#6c6c6c", and the current
		// chapter (matching mCid) is forced back to "#ffffff" on a "#000000" background.
		holder.tvNo.setTextColor(Color.parseColor("#ffffff"));
		if(arrData.get(position).is_my_view()){
			holder.tvNo.setTextColor(Color.parseColor("#6c6c6c"));
		}
		// An empty mCid highlights no row.
		if(!TextUtils.isEmpty(mCid) && mCid.equals(arrData.get(position).getCid())){
			holder.tvNo.setTextColor(Color.parseColor("#ffffff"));
			holder.rlMain.setBackgroundColor(Color.parseColor("#000000"));
			// The lock rule is the same in both branches: a payable chapter shows the lock area
			// with ivLockOn if paid or ivLockOff if not, and a non-payable chapter hides the area
			// but keeps its space.
			if(arrData.get(position).is_payable()){
				holder.rlLock.setVisibility(View.VISIBLE);
				if(arrData.get(position).is_paid()){
					holder.ivLockOn.setVisibility(View.VISIBLE);
					holder.ivLockOff.setVisibility(View.GONE);
				}else{
					holder.ivLockOn.setVisibility(View.GONE);
					holder.ivLockOff.setVisibility(View.VISIBLE);
				}
			}else{
				holder.rlLock.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.rlMain.setBackgroundColor(Color.TRANSPARENT);
			if(arrData.get(position).is_payable()){
				holder.rlLock.setVisibility(View.VISIBLE);
				if(arrData.get(position).is_paid()){
					holder.ivLockOn.setVisibility(View.VISIBLE);
					holder.ivLockOff.setVisibility(View.GONE);
				}else{
					holder.ivLockOn.setVisibility(View.GONE);
					holder.ivLockOff.setVisibility(View.VISIBLE);
				}
			}else{
				holder.rlLock.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}

	public void init(final int position){
		
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
