/*
 * Builds one offerwall list row with a flipper area and, in horizontal mode, a column holding two
 * campaign item views. The constructor prepares one pressed/disabled/default button background and
 * text color set for the badges of both items, then buildLayout creates either a horizontal row
 * (flipper beside an empty info column) or a vertical stack (a padding view above an item holding
 * a local flipper). updateCampaigns is called after construction: its first successful call
 * resizes the row and flipper and creates the two item views, and later calls only rebind them.
 * bindItem fills one item view from a campaign, or shows its placeholder when the campaign is
 * null.
 */
package com.igaworks.adpopcorn.activity.layout.offerwall;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.storage.PreferenceStore;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

import java.text.DecimalFormat;
import java.util.List;

public class OfferWallListView extends LinearLayout
{
	private Context context;
	private View.OnClickListener clickListener;
	private boolean horizontal;
	/**
	 * Passed unchanged to CampaignItemView.create for both item views.
	 */
	private int itemType = 0;
	/**
	 * Read only in vertical mode, where it sets the flipper height.
	 */
	private int listHeight = 0;
    /**
     * Supplies the badge labels and the text shown for an empty description.
     */
    private AdpopcornConfig textConfig;

	/**
	 * These three are assigned only in horizontal mode; the two item views below are created on
	 * the first updateCampaigns call.
	 */
	private LinearLayout flipperRow;
	private ViewFlipper flipper;
	private LinearLayout infoColumn;
	private CampaignItemView firstItemView;
	private CampaignItemView secondItemView;

    /**
     * False until updateCampaigns finishes once; it decides between creating the item views and
     * only rebinding them.
     */
    private boolean listLoaded;

    /**
     * Built once here and set on the badge of every bound item.
     */
    private StateListDrawable buttonBackground;
    private ColorStateList buttonTextColor;

	@SuppressWarnings("deprecation")
	public OfferWallListView(final Context context, int listHeight, final boolean horizontal, final int itemType, AdpopcornConfig textConfig, final View.OnClickListener clickListener)
	{
		super(context);
		this.context = context;
		this.listHeight = listHeight;
		this.horizontal = horizontal;
		this.itemType = itemType;
		this.clickListener = clickListener;
        this.textConfig = textConfig;
        listLoaded = false;

        // Button Background Color
        int b_color = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");

        // Default state: an opaque pill in the style color, with 22.5dp corners.
        GradientDrawable getDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM ,new int[]{b_color,b_color});
        getDrawable1.setShape(GradientDrawable.RECTANGLE);
        getDrawable1.setCornerRadius(DensityUtil.dpToPx(context, 22.5f));
        getDrawable1.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        //눌렸을 시 (투명도 배경이미지 변경)
        GradientDrawable getDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{b_color,b_color});
        getDrawable2.setShape(GradientDrawable.RECTANGLE);
        // 204 of 255 gives about 80% opacity, so a pressed badge looks slightly faded.
        getDrawable2.setAlpha(204);
        getDrawable2.setCornerRadius(DensityUtil.dpToPx(context, 22.5f));
        getDrawable2.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable getDrawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff272558,0xff272558});
        // 127 of 255 is about half opacity for the disabled state.
        getDrawable3.setAlpha(127);
        getDrawable3.setShape(GradientDrawable.RECTANGLE);
        getDrawable3.setCornerRadius(DensityUtil.dpToPx(context, 22.5f));
        getDrawable3.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        buttonBackground = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so pressed wins over disabled and
        // the wildcard must stay last as the fallback.
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, getDrawable2);
        buttonBackground.addState(new int[]{-android.R.attr.state_enabled}, getDrawable3);
        buttonBackground.addState(StateSet.WILD_CARD, getDrawable1);


        /*
         *  Text Color
         */
        buttonTextColor = new ColorStateList(
                new int[][]{
                        new int[]{ android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_enabled},
                        new int[0] },

                new int[] { Color.parseColor("#ffffff"),
                        Color.parseColor("#80ffffff"),
                        Color.parseColor("#ffffff")
                });


		// AbsListView layout params, the kind a view placed as a list row carries.
		this.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);

        setBackgroundColor(Color.parseColor( StyleManager.getInstance().getString("OFFERWALL_BG_COLOR") ) );
		buildLayout();
		
	}

	/**
	 * Returns the height for a 720:376 width-to-height ratio, truncated to an int; for example 720
	 * gives 376 and 450 gives 235.
	 */
	private int scaleHeight(int originHeight){
		return (int) (  ( (double) originHeight/ (double)720 ) * (double)376 );
	}

	private void buildLayout() {
		if (horizontal) {
			// Half the screen width after removing 60dp (20dp side margins plus a 20dp gap),
			// scaled; on a 1080px screen at density 3 that is (1080 - 180) / 2 = 450, giving
			// 235px.
			int flipperRowHeight = scaleHeight((DensityUtil.getScreenWidth() - DensityUtil.dpToPx(context, 60)) / 2);

			flipperRow = new LinearLayout(context);
			LinearLayout.LayoutParams flipperRowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
                    flipperRowHeight);
			flipperRowParams.leftMargin = DensityUtil.dpToPx(context, 20);
			flipperRowParams.rightMargin = DensityUtil.dpToPx(context, 20);
			flipperRow.setLayoutParams(flipperRowParams);

			flipperRow.setOrientation(LinearLayout.HORIZONTAL);
			// Fixed small ids, matching those given to the same views in vertical mode.
			flipperRow.setId(0);

			flipper = new ViewFlipper(context);
			
			// Zero width with weight 1 makes the flipper and the info column split the row evenly;
			// the flipper is 1dp shorter than the row.
			LinearLayout.LayoutParams flipperParams = new LinearLayout.LayoutParams(
					0,
                    flipperRowHeight - DensityUtil.dpToPx(context, 1),
					1);
			flipperParams.rightMargin = DensityUtil.dpToPx(context, 20);
			
            flipper.setLayoutParams(flipperParams);
            
			flipper.setId(1);
			// Tag 0 marks the flipper for the shared click listener; the item views get tags 1 and
			// 2 in updateCampaigns.
			flipper.setTag(0);
            flipper.setOnClickListener(this.clickListener);

            flipperRow.addView(flipper);
        

			infoColumn = new LinearLayout(context);
			LinearLayout.LayoutParams infoColumnParams = new LinearLayout.LayoutParams(
					0,
                    flipperRowHeight + DensityUtil.dpToPx(context, 2), 1);
			infoColumn.setLayoutParams(infoColumnParams);

			infoColumn.setOrientation(LinearLayout.VERTICAL);
			infoColumn.setGravity(Gravity.TOP);

			flipperRow.addView(infoColumn);
			this.addView(flipperRow);
		} else {
            int topPadding = StyleManager.getInstance().getInt("OFFERWALL_TOP_PADDING");

            View topPaddingView = new View(context);

            LinearLayout.LayoutParams topPaddingParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);

            // A zero or negative style value leaves the padding view at zero height.
            if(topPadding > 0){
                topPaddingParams.height =  DensityUtil.dpToPx(context, topPadding);

            }

            topPaddingView.setLayoutParams(topPaddingParams);


            // Takes 17dp off the given list height before applying the 720:376 scale.
            int flipperHeight = scaleHeight(listHeight - DensityUtil.dpToPx(context, 17));


			LinearLayout item = new LinearLayout(context);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			item.setLayoutParams(itemParams);

			item.setOrientation(LinearLayout.VERTICAL);
						
	        int bottomMarginDP = StyleManager.getInstance().getInt("SPECIAL_OFFER_BOTTOM_MARGIN_DP");
	        // The style's bottom margin is applied as bottom padding of the item.
	        item.setPadding(0, 0, 0, DensityUtil.dpToPx(context, bottomMarginDP));
	        item.setId(0);
			
			LinearLayout.LayoutParams flipperParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					flipperHeight);
			// In this mode the flipper is local; the flipper field stays unset
			ViewFlipper flipper = new ViewFlipper(context);
			flipper.setLayoutParams(flipperParams);
			flipper.setId(1);
			flipper.setTag(0);
            flipper.setOnClickListener(this.clickListener);
			
			item.addView(flipper);
	                     
			this.addView(topPaddingView);
			this.addView(item);
			
			
		}

	}

	@SuppressWarnings("deprecation")
	private void bindItem(int idx, Campaign campaign) {
        LinearLayout contentLayout;
        LinearLayout itemBackground;

		ImageView appIcon;
		LinearLayout infoLayout;
		TextView appTitle;
		TextView appDesc;
		TextView appPrice;
		TextView badgeText;

		FrameLayout itemLayout;

        /*
         * 리스트 뷰
         */
        if (idx == 0) {
            contentLayout = (LinearLayout)firstItemView.findViewById(0);
            itemBackground = (LinearLayout)firstItemView.findViewById(1);

            appIcon = (ImageView)firstItemView.findViewById(2);
			infoLayout = (LinearLayout)firstItemView.findViewById(3);
			appTitle = (TextView)firstItemView.findViewById(4);
			appDesc = (TextView)firstItemView.findViewById(5);
			appPrice = (TextView)firstItemView.findViewById(6);
			badgeText = (TextView)firstItemView.findViewById(7);
			itemLayout = firstItemView;
        } else {
            contentLayout = (LinearLayout)secondItemView.findViewById(0);
            itemBackground = (LinearLayout)secondItemView.findViewById(1);

            appIcon = (ImageView)secondItemView.findViewById(2);
			infoLayout = (LinearLayout)secondItemView.findViewById(3);
			appTitle = (TextView)secondItemView.findViewById(4);
			appDesc = (TextView)secondItemView.findViewById(5);
			appPrice = (TextView)secondItemView.findViewById(6);
			badgeText = (TextView)secondItemView.findViewById(7);
			itemLayout = secondItemView;
        }

		LinearLayout empty = (LinearLayout)itemLayout.findViewById(100);

		// The content is shown and the empty placeholder hidden before the null check. A null
		// campaign then hides the content again and shows the placeholder.
		contentLayout.setVisibility(View.VISIBLE);
		// Visibility is reset on every bind because the same views are reused between calls.
		empty.setVisibility(View.GONE);

		infoLayout.setBackgroundColor(Color.TRANSPARENT);

        itemBackground.setBackgroundColor(StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));

        if(campaign == null) {
            contentLayout.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            return;
        }

		String iconUrl = campaign.getIconUrl();
		String title = campaign.getTitle();
		// 캠페인 타입
		int type = campaign.getType();
		// 캠페인 키
		String campaignKey = campaign.getCampaignKey();
		// 좋아요 아이템 참여 여부.
		String targetText;

		targetText = this.textConfig.participateText;
		// Types 7 and 23 switch to the participated label, and type 25 to the completed label,
		// only when a stored flag for this campaign key is true (default false); all other cases
		// keep the participate label.
		if ((type == 7 || type == 23)
				&& PreferenceStore.getInstance().getBoolean(this.context, "participateFlag", campaignKey, false)) {
			targetText = this.textConfig.participatedText;
		} else if ((type == 25)
				&& PreferenceStore.getInstance().getBoolean(this.context, "participateFlag", campaignKey, false)) {
			targetText = this.textConfig.completedText;
		}

        TextStyler.setStyledText(appTitle, title, 13,  Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
        String campaignDesc = campaign.getDescription();
        // An empty description is replaced by the configured fallback text, shown on one line.
        TextStyler.setStyledText(appDesc, campaignDesc.isEmpty() ? this.textConfig.emptyDescriptionText : campaignDesc, 11, Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);

		appIcon.clearColorFilter();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 16));
		params.rightMargin = DensityUtil.dpToPx(context, 6);
		appDesc.setLayoutParams(params);

		String priceString;
		try {
			// Groups thousands, so a reward of 12345 becomes 12,345 under a locale that uses comma
			// grouping; if formatting throws, the raw value is concatenated instead.
			DecimalFormat df = new DecimalFormat("###,###");
			priceString = df.format(campaign.getReward());
		} catch (Exception e) {

			priceString = campaign.getReward() + "";
		}

        // The reward unit is appended directly, with no separator.
        TextStyler.setStyledText(appPrice, priceString + campaign.getRewardUnit(), 11, Color.parseColor("#3e3877"), null, 0, 0, TextUtils.TruncateAt.END, true);
        TextStyler.setStyledText(badgeText, targetText, 11, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);

        // Button Background Color
        badgeText.setBackgroundDrawable(buttonBackground);
        badgeText.setTextColor(buttonTextColor);


        appIcon.setTag(iconUrl);
        // Clearing the drawable stops a reused view from showing the previous campaign's icon
        // while the new one loads.
        appIcon.setImageDrawable(null);
		APSize s = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
		// The icon is requested at the style's icon size, converted from dp to pixels.
		ImageLoader.loadImage(this.context, iconUrl, appIcon, DensityUtil.dpToPx(context, s.getWidth()), DensityUtil.dpToPx(context, s.getHeight()), null);
	}

    /**
     * A null list returns at once without touching listLoaded; any exception is printed and
     * swallowed.
     */
    public void updateCampaigns(List<Campaign> campaignList, final boolean reload) {
        try {
            if(campaignList == null)
                return;

                if(listLoaded){
                    // Exactly two slots are always bound; a list shorter than two leaves the
                    // missing slots showing the placeholder, and entries after index 1 are
                    // ignored.
                    for (int i = 0; i < 2; i++) {
                        if (i < campaignList.size()) {
                            this.bindItem(i, campaignList.get(i));
                        } else {
                            this.bindItem(i, null);
                        }
                    }
                } else {

                    // Same height formula as the horizontal layout, but here the flipper gets the
                    // full row height rather than 1dp less.
                    int flipperHeight = scaleHeight((DensityUtil.getScreenWidth() - DensityUtil.dpToPx(context, 60)) / 2);

                    LinearLayout.LayoutParams flipperParams;

                    flipperParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            flipperHeight);

                    flipperParams.leftMargin = DensityUtil.dpToPx(context, 20);
                    flipperParams.rightMargin = DensityUtil.dpToPx(context, 20);
                    flipperRow.setLayoutParams(flipperParams);
                    flipperParams = new LinearLayout.LayoutParams(0, flipperHeight, 1);
                    flipperParams.rightMargin = DensityUtil.dpToPx(context, 20);
                    flipper.setLayoutParams(flipperParams);

                    // Both item views are built with the same settings, including the reload flag
                    // passed through.
                    firstItemView = CampaignItemView.create(context, true, false, itemType, 0, reload);
                    firstItemView.setTag(1);
                    firstItemView.setOnClickListener(this.clickListener);
                    infoColumn.addView(firstItemView);

                    secondItemView = CampaignItemView.create(context, true, false, itemType, 0, reload);
                    secondItemView.setTag(2);
                    secondItemView.setOnClickListener(this.clickListener);
                    infoColumn.addView(secondItemView);
                    for (int j = 0; j < 2; j++) {
                        if (j < campaignList.size()) {

                            this.bindItem(j, campaignList.get(j));
                        } else {
                            this.bindItem(j, null);
                        }
                    }
                }

                // Reached only when every step above finished without throwing.
                listLoaded = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
