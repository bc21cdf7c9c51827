/*
 * Shows a swipeable strip of banner images loaded with Glide. When there are several banners, each
 * page the pager creates is mapped back to a real banner by taking the page number modulo the
 * banner count. Tapping a banner opens its link through Util.loadLink and, when a category was
 * given, sends two analytics events. Each page is a new ImageView that is added to the container
 * and removed again in destroyItem.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.FlickingImageData;
import kr.co.dalvatix.webnovel.util.Util;

public class ViewPagerBannerAdapter extends PagerAdapter
{
	private List<FlickingImageData> arrImagePath;
	private Context mContext;
	private NativeBaseActivity mActivity;
	private String strCategory = "";

	public ViewPagerBannerAdapter(NativeBaseActivity ac, Context c, List<FlickingImageData> arrImagePath, String strCategory) {
		this.mActivity = ac;
		this.arrImagePath = arrImagePath;
		this.mContext = c;
		this.strCategory = strCategory;
	}

	@Override
	public int getCount() {
		// Multiple banners report a large count so the pager can keep swiping around them
		if(arrImagePath.size() > 1) {
			return arrImagePath.size() * 500;
		} else {
			return arrImagePath.size();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the page number onto a real banner; with 3 banners, page 1201 becomes 1201 % 3 = 1,
		// the second banner. A single banner is not looped and keeps index 0.
		if (arrImagePath.size() > 1) {
			position %= arrImagePath.size();
		}

		final ImageView ivBanner = new ImageView(mContext);
		ivBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,	ViewGroup.LayoutParams.MATCH_PARENT));
		ivBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// No image request is made once the hosting activity is finishing, which leaves the
		// ImageView empty.
		if (!mActivity.isFinishing()) {
			Glide.with(mContext)
					.load(arrImagePath.get(position).getImage())
					.asBitmap()
					.placeholder(R.drawable.bg_thumb)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onLoadStarted(Drawable placeholder) {
							super.onLoadStarted(placeholder);
							// Shows the placeholder while loading, because a SimpleTarget does not
							// draw into any view by itself.
							ivBanner.setImageDrawable(placeholder);
						}

						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							if (resource != null) {
								ivBanner.setImageBitmap(resource);
							}
						}
					});
		}

		// Stores the real banner index, not the page number, so the click handler reads a valid
		// list index.
		ivBanner.setTag(position);

		ivBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (int) v.getTag();

				Util.loadLink(mActivity, mContext, arrImagePath.get(tag).getLink(), "");

				sendLog(arrImagePath.get(tag));
			}
		});

		container.addView(ivBanner);

		return ivBanner;
	}

	/**
	 * Sends two events per click, one under the screen category and one keyed by the banner's
	 * title. With an empty category nothing is sent, and any tracker exception is swallowed so
	 * logging never breaks the click.
	 */
	private void sendLog(FlickingImageData imageData) {
		if (!TextUtils.isEmpty(strCategory)) {
			try {
				Util.sendTracker(mActivity.mFirebaseAnalytics, strCategory, "click", "상단광고배너");
				Util.sendTracker(mActivity.mFirebaseAnalytics, "상단광고배너", "click", imageData.getTitle());
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
