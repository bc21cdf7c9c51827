/*
 * Pages a fixed list of prebuilt views, taking each page's view from its MainTabSwipeData instead
 * of inflating one. The data objects therefore own the views, and a view must have no parent when
 * its page is created because addView would reject it.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import kr.co.dalvatix.webnovel.data.MainTabSwipeData;

public class ViewPagerAdapter extends PagerAdapter
{
	private List<MainTabSwipeData> arrData;
	private Context mContext;

	public ViewPagerAdapter(Context c, List<MainTabSwipeData> d) {
		arrData = d;
		mContext = c;
	}

	@Override
	public int getCount() {
		return arrData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = arrData.get(position).getView();

		view.setTag(position);

		((ViewPager) container).addView(view, 0);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by the view itself, since instantiateItem returns the view as the page
		// object.
		return view == object;
	}
}
