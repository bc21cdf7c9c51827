/*
 * Pages through a list of image paths for full-screen viewing, building a ZoomImageView for each
 * page and loading its image with Glide. A tap on a page reports that page's index through an
 * optional OnViewerCheckListener. reload swaps in a new list and notifies the pager.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalvatix.view.ZoomImageView;
import com.bumptech.glide.Glide;

import java.util.List;

import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;

public class ViewPagerViewerAdapter extends PagerAdapter
{
	private List<String> arrImagePath;
	private Context mContext;
	private NativeBaseActivity mActivity;
	private OnViewerCheckListener mOnViewerCheckListener;

	public ViewPagerViewerAdapter(NativeBaseActivity ac, Context c, List<String> arrImagePath) {
		this.mActivity = ac;
		this.arrImagePath = arrImagePath;
		this.mContext = c;
	}

	@Override
	public int getCount() {
		return arrImagePath.size();
	}

	/**
	 * Replaces the backing list and tells the pager its size may have changed; pages created after
	 * this read from the new list.
	 */
	public void reload(List<String> arrImagePath) {
		this.arrImagePath = arrImagePath;

		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ZoomImageView view = new ZoomImageView(mContext);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,	ViewGroup.LayoutParams.MATCH_PARENT));

		if (!mActivity.isFinishing()) {
			Glide.with(mContext).load(arrImagePath.get(position)).dontAnimate().into(view);
		}

		// Keeps the page index on the view so the click handler can report which image was tapped.
		view.setTag(position);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (int) v.getTag();

				// The listener is optional; taps are ignored until setOnViewerCheckListener
				// supplies one.
				if (mOnViewerCheckListener != null) {
					mOnViewerCheckListener.onChecked(tag);
				}
			}
		});

		container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnViewerCheckListener(OnViewerCheckListener listener) {
		mOnViewerCheckListener = listener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public interface OnViewerCheckListener {
		void onChecked(int position);
	}
}
