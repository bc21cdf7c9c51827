// Stand-in for the IGAWorks Adpopcorn SDK (not served): builds the offer wall's list row (ids 0-13: the regular row, ids 100-106: the feed card).
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.view.ColorImageView;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

public class LayoutFactory {
    private LayoutFactory() {
    }

    /**
     * compact rows (the landscape grid) are 80% of the style's row height; isListView gives the
     * row AbsListView params; displayType 2 (feed offer wall) starts with the feed card shown;
     * listType 4 puts the reward on a wider box; highlightRewards sets the reward in bold.
     */
    public static View createItemView(Context context, boolean compact, boolean isListView, int displayType, int listType,
                                      boolean highlightRewards) {
        StyleManager style = StyleManager.getInstance();
        FrameLayout root = new FrameLayout(context);
        if (isListView) {
            root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        int side = DensityUtil.dpToPx(context, 20);

        // regular row
        LinearLayout main = new LinearLayout(context);
        main.setId(0);
        main.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mainParams.leftMargin = side;
        mainParams.rightMargin = side;
        main.setLayoutParams(mainParams);

        ImageView topMarker = new ImageView(context);
        topMarker.setId(12);
        topMarker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 3)));
        topMarker.setBackgroundColor(style.getInt("OFFERWALL_THEME_COLOR"));
        topMarker.setVisibility(View.GONE);
        main.addView(topMarker);

        int rowHeight = DensityUtil.dpToPx(context, style.getInt("OFFERWALL_LIST_ITEM_HEIGHT"));
        if (compact) rowHeight = rowHeight * 4 / 5;
        LinearLayout background = new LinearLayout(context);
        background.setId(1);
        background.setOrientation(LinearLayout.HORIZONTAL);
        background.setGravity(Gravity.CENTER_VERTICAL);
        background.setPadding(DensityUtil.dpToPx(context, 15), 0, DensityUtil.dpToPx(context, 15), 0);
        background.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        main.addView(background);

        APSize iconSize = style.getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
        FrameLayout iconHolder = new FrameLayout(context);
        LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, iconSize.getWidth()),
                DensityUtil.dpToPx(context, iconSize.getHeight()));
        holderParams.rightMargin = DensityUtil.dpToPx(context, 12);
        iconHolder.setLayoutParams(holderParams);
        ColorImageView appIcon = new ColorImageView(context, DensityUtil.dpToPx(context, 10));
        appIcon.setId(2);
        appIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        appIcon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        iconHolder.addView(appIcon);
        ImageView videoIcon = new ImageView(context);
        videoIcon.setId(3);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 24), DensityUtil.dpToPx(context, 24));
        videoParams.gravity = Gravity.CENTER;
        videoIcon.setLayoutParams(videoParams);
        videoIcon.setVisibility(View.GONE);
        iconHolder.addView(videoIcon);
        ImageView badgeIcon = new ImageView(context);
        badgeIcon.setId(9);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 24), DensityUtil.dpToPx(context, 12));
        badgeParams.gravity = Gravity.TOP | Gravity.LEFT;
        badgeIcon.setLayoutParams(badgeParams);
        badgeIcon.setVisibility(View.GONE);
        iconHolder.addView(badgeIcon);
        background.addView(iconHolder);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_VERTICAL);
        texts.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        TextView title = new TextView(context);
        title.setId(5);
        title.setIncludeFontPadding(false);
        texts.addView(title);
        LinearLayout typeRow = new LinearLayout(context);
        typeRow.setOrientation(LinearLayout.HORIZONTAL);
        typeRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams typeRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        typeRowParams.topMargin = DensityUtil.dpToPx(context, 4);
        typeRow.setLayoutParams(typeRowParams);
        TextView partiType = new TextView(context);
        partiType.setId(10);
        partiType.setGravity(Gravity.CENTER);
        partiType.setIncludeFontPadding(false);
        typeRow.addView(partiType);
        TextView schedule = new TextView(context);
        schedule.setId(6);
        schedule.setVisibility(View.GONE);
        typeRow.addView(schedule);
        texts.addView(typeRow);
        background.addView(texts);

        LinearLayout rewardContainer = new LinearLayout(context);
        rewardContainer.setId(4);
        rewardContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rewardContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rewardContainerParams.leftMargin = DensityUtil.dpToPx(context, 10);
        rewardContainer.setLayoutParams(rewardContainerParams);
        LinearLayout rewardLayout = new LinearLayout(context);
        rewardLayout.setId(7);
        rewardLayout.setGravity(Gravity.CENTER);
        TextView rewardText = new TextView(context);
        rewardText.setId(8);
        rewardText.setGravity(Gravity.CENTER);
        rewardText.setSingleLine();
        rewardText.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, listType == 4 ? 90 : 70), DensityUtil.dpToPx(context, 32)));
        if (highlightRewards) rewardText.setTypeface(Typeface.DEFAULT_BOLD);
        rewardLayout.addView(rewardText);
        rewardContainer.addView(rewardLayout);
        background.addView(rewardContainer);

        ImageView divider = new ImageView(context);
        divider.setId(11);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1)));
        main.addView(divider);

        ImageView comingSoonMarker = new ImageView(context);
        comingSoonMarker.setId(13);
        comingSoonMarker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 3)));
        comingSoonMarker.setBackgroundColor(style.getInt("COMING_SOON_BADGE_LINE_COLOR"));
        comingSoonMarker.setVisibility(View.GONE);
        main.addView(comingSoonMarker);
        root.addView(main);

        // feed card
        LinearLayout feed = new LinearLayout(context);
        feed.setId(100);
        feed.setOrientation(LinearLayout.VERTICAL);
        feed.setBackgroundColor(style.getInt("CAMPAIGN_LIST_BG_COLOR"));
        int pad = DensityUtil.dpToPx(context, 16);
        feed.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams feedParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        feedParams.leftMargin = side;
        feedParams.rightMargin = side;
        feedParams.bottomMargin = side;
        feed.setLayoutParams(feedParams);
        ImageView feedIcon = new ImageView(context);
        feedIcon.setId(101);
        feedIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        feedIcon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 48), DensityUtil.dpToPx(context, 48)));
        feed.addView(feedIcon);
        TextView feedTitle = new TextView(context);
        feedTitle.setId(102);
        feed.addView(feedTitle);
        TextView feedSchedule = new TextView(context);
        feedSchedule.setId(103);
        feed.addView(feedSchedule);
        LinearLayout feedRewardRow = new LinearLayout(context);
        feedRewardRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView feedReward = new TextView(context);
        feedReward.setId(104);
        feedRewardRow.addView(feedReward);
        TextView feedSubReward = new TextView(context);
        feedSubReward.setId(105);
        feedSubReward.setPadding(DensityUtil.dpToPx(context, 4), 0, 0, 0);
        feedRewardRow.addView(feedSubReward);
        feed.addView(feedRewardRow);
        TextView feedButton = new TextView(context);
        feedButton.setId(106);
        feedButton.setGravity(Gravity.CENTER);
        feedButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        feedButton.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 40));
        buttonParams.topMargin = DensityUtil.dpToPx(context, 12);
        feedButton.setLayoutParams(buttonParams);
        feed.addView(feedButton);
        root.addView(feed);

        boolean feedFirst = displayType == 2;
        main.setVisibility(feedFirst ? View.GONE : View.VISIBLE);
        feed.setVisibility(feedFirst ? View.VISIBLE : View.GONE);
        return root;
    }
}
