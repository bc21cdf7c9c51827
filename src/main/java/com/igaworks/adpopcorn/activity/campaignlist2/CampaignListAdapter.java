/*
 * Binds a list of Campaign objects to list rows, in one of two layouts: a banner cell when
 * displayMode is 2, or a standard row otherwise. Each row is built once by
 * CampaignItemView.create, and its children are found by fixed numeric ids and cached in a
 * ViewHolder kept as the view's tag. The constructor builds one rounded button background and one
 * text color list, which every row's action button shares. getView fills titles, reward text, the
 * action label and images, then keeps a weak reference to each view it returns. recycleViews hands
 * those views to ViewCleaner and then drops the list, so it must run only after the list stops
 * asking for rows.
 */
package com.igaworks.adpopcorn.activity.campaignlist2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.sdk.PreferenceStore;
import com.igaworks.adpopcorn.activity.widget.ColorImageView;
import com.igaworks.adpopcorn.activity.layout.offerwall.CampaignItemView;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewCleaner;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CampaignListAdapter extends BaseAdapter {

	/**
	 * Gets one weak reference per getView call, so recycleViews can reach row views without
	 * keeping them alive; a reused view is added again on every bind, so the list can hold the
	 * same view many times.
	 */
	private List<WeakReference<View>> viewRefs = new ArrayList<>();

	private List<Campaign> items;

	private Context context;

	/**
	 * Supplies the action, participated and default description texts that getView chooses
	 * between.
	 */
	private AdpopcornConfig labels;

	/**
	 * Both flags are passed straight to CampaignItemView.create when a new row is built.
	 */
	private boolean hasBorder;
	private boolean hasIcon;
	
	/**
	 * Built once in the constructor and set on every row's action button, so styling changes here
	 * affect all rows at once.
	 */
	private ColorStateList textColors;
	private StateListDrawable pressedBackground;

	/**
	 * displayMode 2 selects the banner cell in getView; any other value gives the standard row.
	 */
	private int itemStyle;
	private int displayMode;

	public void recycleViews() {
		// Any exception during cleanup is swallowed so teardown carries on. Afterwards the adapter
		// tracks no views.
		try {
			if (viewRefs != null) {
				for (WeakReference<View> ref : viewRefs) {
					View v = ref.get();
					ViewCleaner.recycle(v);
				}
				viewRefs.clear();
				viewRefs = null;
			}
		} catch (Exception e) {
			// ignore
		}
	}

	public CampaignListAdapter(Context context, List<Campaign> items, AdpopcornConfig labels, boolean hasIcon, int itemStyle, int displayMode, boolean hasBorder) {

		this.context = context;

		this.itemStyle = itemStyle;

		this.displayMode = displayMode;

		this.items = items;

		this.labels = labels;

		this.hasIcon = hasIcon;
		this.hasBorder = hasBorder;
		
		// This one style color fills both the normal and the pressed button shapes.
		int javelinColor = StyleManager.getInstance().getColor("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");

		// NORMAL
		GradientDrawable d1 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { javelinColor, javelinColor});
		// The fill is solid because both gradient stops use the same color; the drawable is used
		// for its rounded rectangle shape.
		d1.setShape(GradientDrawable.RECTANGLE);
		d1.setCornerRadius(DensityUtil.convertDpToPixel(context,22.5f));
		d1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		// PRESSED
		GradientDrawable d2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { javelinColor, javelinColor});
		d2.setShape(GradientDrawable.RECTANGLE);
		// An alpha of 204 out of 255 (80%) shows the pressed button as a slightly faded normal
		// fill.
		d2.setAlpha(204);
		d2.setCornerRadius(DensityUtil.convertDpToPixel(context,22.5f));
		d2.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// DISABLED
		GradientDrawable d3 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF272558, 0xFF272558 });
		// An alpha of 127 out of 255 is about half opacity, for the disabled state.
		d3.setAlpha(127);
		d3.setShape(GradientDrawable.RECTANGLE);
		d3.setCornerRadius(DensityUtil.convertDpToPixel(context,22.5f));
		d3.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		pressedBackground = new StateListDrawable();
		// StateListDrawable takes the first state set that matches, so pressed and disabled are
		// added first and WILD_CARD last as the fallback.
		pressedBackground.addState(new int[] { android.R.attr.state_pressed }, d2);
		// State drawable - disabled
		pressedBackground.addState(new int[] { -android.R.attr.state_enabled }, d3);

		// State drawable - default
		pressedBackground.addState(StateSet.WILD_CARD, d1);

		// Text color
		textColors = new ColorStateList(new int[][] { { android.R.attr.state_pressed }, { -android.R.attr.state_enabled }, {} },
				new int[] { Color.parseColor("#ffffff"), Color.parseColor("#80ffffff"), Color.parseColor("#ffffff") });
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		// No item object is exposed for a position; this always returns null, and getItemId always
		// returns 0.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Position i is expected to be in the range 0 to getCount()-1.
		final Campaign item = items.get(i);

		String iconUrl = item.getIconUrl();
		String bannerUrl = item.getBannerImageUrl();

		String title = item.getTitle();
		int campaignType = item.getCampaignType();
		String campaignKey = item.getCampaignKey();

		ColorImageView iconView;
		TextView titleView;
		TextView actionBtn;
		TextView descView;
		TextView rewardView;
		ImageView appIcon;

		LinearLayout rootLayout;
		LinearLayout contentLayout;
		LinearLayout badgeContainer;

		LinearLayout bannerContainer;
		ImageView bannerImage;
		TextView bannerTitle;
		TextView bannerDesc;
		TextView bannerReward;
		TextView bannerExtra;
		TextView bannerButton;

		final ViewHolder viewHolder;
		String formattedCount;

		// A new row is inflated only when there is no view to reuse. Ids 0–8 are the standard-row
		// children and 100–106 the banner children, and they must match the ids the created layout
		// assigns.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();

			convertView = CampaignItemView.create(context, hasIcon, true, itemStyle, displayMode, hasBorder);

			rootLayout = (LinearLayout) convertView.findViewById(0);
			viewHolder.rootLayout = rootLayout;

			contentLayout = (LinearLayout) convertView.findViewById(1);
			viewHolder.contentLayout = contentLayout;

			iconView = (ColorImageView) convertView.findViewById(2);
			viewHolder.iconView = iconView;

			badgeContainer = (LinearLayout) convertView.findViewById(3);
			viewHolder.badgeContainer = badgeContainer;

			titleView = (TextView) convertView.findViewById(4);
			viewHolder.titleView = titleView;

			descView = (TextView) convertView.findViewById(5);
			viewHolder.descView = descView;

			rewardView = (TextView) convertView.findViewById(6);
			viewHolder.rewardView = rewardView;

			actionBtn = (TextView) convertView.findViewById(7);
			viewHolder.actionButton = actionBtn;

			appIcon = (ImageView) convertView.findViewById(8);
			viewHolder.appIcon = appIcon;

			bannerContainer = (LinearLayout) convertView.findViewById(100);
			viewHolder.bannerContainer = bannerContainer;

			bannerImage = (ImageView) convertView.findViewById(101);
			viewHolder.bannerImage = bannerImage;

			bannerTitle = (TextView) convertView.findViewById(102);
			viewHolder.bannerTitle = bannerTitle;

			bannerDesc = (TextView) convertView.findViewById(103);
			viewHolder.bannerDesc = bannerDesc;

			bannerReward = (TextView) convertView.findViewById(104);
			viewHolder.bannerReward = bannerReward;

			bannerExtra = (TextView) convertView.findViewById(105);
			viewHolder.bannerExtra = bannerExtra;

			bannerButton = (TextView) convertView.findViewById(106);
			viewHolder.bannerButton = bannerButton;
			
			// Keeping the holder as the tag lets a reused convertView skip all the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			// A reused view is assumed to come from this adapter, so its tag is a ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			// Groups digits in threes; under a comma-grouping locale, 12500 becomes "12,500". If
			// formatting fails, the plain number string is used instead.
			DecimalFormat comma = new DecimalFormat("###,###");
			formattedCount = comma.format(item.getRewardQuantity());
		} catch (Exception e) {
			formattedCount = item.getRewardQuantity() + "";
		}

		// banner cell layout
		if (this.displayMode == 2) {
			// Every row view holds both layouts, so banner mode hides the standard row and shows
			// the banner container.
			viewHolder.rootLayout.setVisibility(View.GONE);
			viewHolder.bannerContainer.setVisibility(View.VISIBLE);

			// Clipping to the outline runs only when SDK_INT is above 21, that is from API 22 on.
			if (android.os.Build.VERSION.SDK_INT > 21)
				viewHolder.bannerContainer.setClipToOutline(true);

			// The first banner gets a 20dp top margin and later ones get 0, with a 20dp bottom
			// margin on all of them. Between neighbours this gives a single 20dp gap, not 40dp.
			if (i == 0) {
				// The cast requires the banner container's parent to be a FrameLayout.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.bannerContainer.getLayoutParams();

				params.leftMargin = DensityUtil.dpToPx(context, 20);
				params.rightMargin = DensityUtil.dpToPx(context, 20);
				params.topMargin = DensityUtil.dpToPx(context, 20);
				params.bottomMargin = DensityUtil.dpToPx(context, 20);

				viewHolder.bannerContainer.setLayoutParams(params);

			} else {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.bannerContainer.getLayoutParams();

				params.leftMargin = DensityUtil.dpToPx(context, 20);
				params.rightMargin = DensityUtil.dpToPx(context, 20);
				params.bottomMargin = DensityUtil.dpToPx(context, 20);
				params.topMargin = DensityUtil.dpToPx(context, 0);

				viewHolder.bannerContainer.setLayoutParams(params);
			}

			TextStyler.applyStyle(viewHolder.bannerTitle,
					item.getBannerTitle(), 13, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);

			// The line count is valid only after the text is laid out, so the check is posted to
			// run later on the UI thread. A title that wraps past one line gets a fixed height of
			// 38dp with a 2dp bottom margin.
			viewHolder.bannerTitle.post(new Runnable(){
				                                           
			    @Override
			    public void run() {
			        if (viewHolder.bannerTitle.getLineCount() > 1){
			        	LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 38));

						titleTextParams.bottomMargin = DensityUtil.dpToPx(context, 2);

						viewHolder.bannerTitle.setLayoutParams(titleTextParams);
			        } 
			                                                               
			    } 
			});

			TextStyler.applyStyle(viewHolder.bannerDesc,
					item.getDescription() + " ", 11, Color.parseColor("#8c8c8c"), null, 0, 0, TextUtils.TruncateAt.END, false);

			// Banner mode shows the count and the unit in two separate views; the standard row
			// joins them into one.
			TextStyler.applyStyle(viewHolder.bannerReward,
					formattedCount,
					11, StyleManager.getInstance().getColor("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);

			TextStyler.applyStyle(viewHolder.bannerExtra,
					item.getRewardUnit(),
					11, StyleManager.getInstance().getColor("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);

			String actionLabel = labels.actionButtonText;

			// Participation is stored per campaign key and defaults to false, so a campaign with
			// no record shows the normal action label.
			boolean participated = PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignKey, false);

			// Only types 7 and 23 switch to the participated label, and only type 25 to the
			// alternative one. Every other type keeps the action label even after participation.
			if (campaignType == 7 || campaignType == 23) {

				if (participated)
					actionLabel = labels.participatedButtonText;

			}

			if (campaignType == 25) {

				if (participated)
					actionLabel = labels.altParticipatedButtonText;

			}

			TextStyler.applyStyle(viewHolder.bannerButton,
					actionLabel, 11, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);

			// The banner button gets the shared background but keeps plain white text, because
			// textColors is set only on the standard row's button.
			viewHolder.bannerButton.setBackgroundDrawable(this.pressedBackground);

			// Clearing the drawable keeps a reused view from showing the previous row's banner
			// while the new one loads; the tag records the URL this view was bound to.
			viewHolder.bannerImage.setTag(bannerUrl);
			viewHolder.bannerImage.setImageDrawable(null);

			// Passes 0 for both sizes, while the icon load below passes the configured icon size
			// in pixels.
			ImageLoader.loadImage(context, bannerUrl, viewHolder.bannerImage, 0, 0, null);

		} else {

			// Standard row: every reused view has its visibility, background and margins reset
			// here, because they vary with position.
			viewHolder.rootLayout.setVisibility(View.VISIBLE);

			viewHolder.bannerContainer.setVisibility(View.GONE);

			viewHolder.badgeContainer.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.appIcon.setVisibility(View.VISIBLE);
	
			viewHolder.contentLayout.setBackgroundColor(StyleManager.getInstance().getColor("CAMPAIGN_LIST_BG_COLOR"));

			LinearLayout.LayoutParams contentLinearParams = (LinearLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
			LinearLayout.LayoutParams iconLinearParams = (LinearLayout.LayoutParams) viewHolder.appIcon.getLayoutParams();

			// Even positions get a 20dp left margin and odd ones a 20dp right margin. For example,
			// position 0 gets left 20 and right 0, and position 1 gets left 0 and right 20.
			if (i % 2 == 0) {
				
				contentLinearParams.leftMargin = DensityUtil.dpToPx(context, 20);
				contentLinearParams.rightMargin = DensityUtil.dpToPx(context, 0);
			
				iconLinearParams.leftMargin = DensityUtil.dpToPx(context, 20);
				iconLinearParams.rightMargin = DensityUtil.dpToPx(context, 0);
			} else {
				
				contentLinearParams.leftMargin = DensityUtil.dpToPx(context, 0);
				contentLinearParams.rightMargin = DensityUtil.dpToPx(context, 20);
			
				iconLinearParams.leftMargin = DensityUtil.dpToPx(context, 0);
				iconLinearParams.rightMargin = DensityUtil.dpToPx(context, 20);
			}
			
			// The params were changed in place, so setting them again makes the views lay out with
			// the new margins.
			viewHolder.appIcon.setLayoutParams(iconLinearParams);
			viewHolder.contentLayout.setLayoutParams(contentLinearParams);
			
			String actionLabel = labels.actionButtonText;

			boolean participated = PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignKey, false);

			if (campaignType == 7 || campaignType == 23) {

				if (participated)
					actionLabel = labels.participatedButtonText;

			}

			if (campaignType == 25) {

				if (participated)
					actionLabel = labels.altParticipatedButtonText;

			}

			TextStyler.applyStyle(viewHolder.actionButton,
					actionLabel, 11, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);

			viewHolder.actionButton.setBackgroundDrawable(this.pressedBackground);
			// Text turns semi-transparent white when the button is disabled, and stays white when
			// pressed or in its default state.
			viewHolder.actionButton.setTextColor(this.textColors);

			TextStyler.applyStyle(viewHolder.titleView,
					title, 13, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);

			// An empty description is replaced with the default description text from the labels.
			String description = item.getDescription();
			if (description.isEmpty())
				description = labels.defaultDescriptionText;

			TextStyler.applyStyle(viewHolder.descView,
					description, 11, Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);

			// Removes any color filter left over from an earlier bind of this reused row.
			viewHolder.iconView.clearColorFilter();

			// New params on every bind fix the description at 16dp high with a 6dp right margin.
			LinearLayout.LayoutParams descMargins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 16));
			descMargins.rightMargin = DensityUtil.dpToPx(context, 6);
			viewHolder.descView.setLayoutParams(descMargins);			

			// The count and unit are joined with no space; for example, a quantity of 1500 with
			// unit "X" reads "1,500X".
			TextStyler.applyStyle(viewHolder.rewardView,
					formattedCount + item.getRewardUnit(), 11, StyleManager.getInstance().getColor("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);

			viewHolder.iconView.setTag(iconUrl);
			viewHolder.iconView.setImageDrawable(null);

			// Load the icon scaled to the configured icon size.
			APSize iconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");

			// The configured icon size is in dp and is converted to pixels before the image is
			// loaded.
			ImageLoader.loadImage(context, iconUrl, viewHolder.iconView, DensityUtil.dpToPx(context, iconSize.getWidth()), DensityUtil.dpToPx(context, iconSize.getHeight()), null);

		}
		
		// Registered after binding, so recycleViews can later reach this view even though the list
		// is not holding on to it.
		viewRefs.add(new WeakReference<View>(convertView));
		return convertView;
	}

	/**
	 * Holds direct references to one row's children, both the standard and the banner set, so that
	 * rebinding needs no view lookups.
	 */
	public class ViewHolder {
		public LinearLayout rootLayout;
		public LinearLayout contentLayout;
		public ColorImageView iconView;
		public LinearLayout badgeContainer;
		public TextView titleView;
		public TextView descView;
		public TextView rewardView;
		public TextView actionButton;
		public ImageView appIcon;

		public LinearLayout bannerContainer;
		public ImageView bannerImage;
		public TextView bannerTitle;
		public TextView bannerDesc;
		public TextView bannerReward;
		public TextView bannerExtra;
		public TextView bannerButton;
	}
}
