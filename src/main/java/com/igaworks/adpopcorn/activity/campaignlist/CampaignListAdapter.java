/*
 * Turns a list of Campaign objects into rows for an Android list view, in one of three forms. If
 * APCustomOfferwallLayout.layoutResId is zero, rows come from LayoutFactory: list types 2 and 3
 * show a feed-style block, and other types show the standard row. Otherwise rows are inflated from
 * the host's resource and only the child ids it registered are filled. The constructor builds the
 * shared background drawables once from StyleManager values, and getView reuses convert views
 * through a ViewHolder kept in the view tag. Participation state is read from PreferenceStore, and
 * every bound view is remembered weakly so recycleViews can clean it later.
 */
package com.igaworks.adpopcorn.activity.campaignlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.util.ResourceLocator;
import com.igaworks.adpopcorn.util.PreferenceStore;
import com.igaworks.adpopcorn.activity.view.ColorImageView;
import com.igaworks.adpopcorn.activity.layout.LayoutFactory;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewCleaner;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.APCustomOfferwallLayout;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are built entirely in getView; it holds no item ids and looks campaigns up
 * only by position in the list passed to the constructor.
 */
public class CampaignListAdapter extends BaseAdapter {
    /**
     * Cached child views for one row, stored as the row's tag. The generated layout path fills
     * every field except campaignIcon and conditionText. The custom layout path fills only the
     * fields whose resource id in APCustomOfferwallLayout is non-zero and leaves the rest null, so
     * every later use on that path repeats the same id check.
     */
    public class ViewHolder {
        public LinearLayout mainLayout;

        public ColorImageView appIcon;
        public ImageView videoIcon;
        public TextView titleText;
        public TextView scheduleText;
        public LinearLayout rewardContainer;
        public TextView rewardText;

        public ImageView badgeIcon;
        public TextView partiTypeText;
        public ImageView divider;
        public ImageView topMarker;
        public ImageView comingSoonMarker;

        public LinearLayout backgroundLayout;
        public ImageView campaignIcon;
        public TextView conditionText;

        public LinearLayout feedContainer;
        public ImageView feedIcon;
        public TextView feedTitle;
        public TextView feedSchedule;
        public TextView feedReward;
        public TextView feedSubReward;
        public TextView feedButton;
    }
    private Context context;
    /**
     * Backing list read directly by position; getCount treats null as empty, and getView reads its
     * size to decide first, last and divider styling.
     */
    private List<Campaign> campaigns;
    /**
     * Source of the participation, feed button and coming-soon label strings, plus the
     * participation-type label passed to TextStyler.
     */
    private AdpopcornConfig labels;
    /**
     * Passed to LayoutFactory when a row is created and also suppresses the top marker when true.
     */
    private boolean compactView;
    private boolean highlightRewards;
    /**
     * Weak references to every view returned by getView, so the adapter does not keep rows alive.
     * A reused view is added again on each bind, so the same view can appear several times.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<>();
    /**
     * Chooses the row form: 2 and 3 give feed rows, 4 changes reward and badge styling, and any
     * other value gives the plain standard row. The reward backgrounds are chosen from the value
     * given to the constructor, so setListType does not rebuild them.
     */
    private int listType;
    private int displayType;
    /**
     * Shared drawables, built once and set on many rows. Because they are shared, any change made
     * to one of them after the constructor would show on every row that uses it.
     */
    private GradientDrawable rewardBackground;
    private GradientDrawable rewardCheckedBackground;
    private GradientDrawable comingSoonBadgeBackground;
    private GradientDrawable comingSoonRewardBackground;
    private GradientDrawable firstItemBackground;
    private GradientDrawable lastItemBackground;
    private GradientDrawable comingSoonFirstBackground;
    private GradientDrawable comingSoonLastBackground;
    private GradientDrawable feedButtonBackground;
    private GradientDrawable feedButtonOutlineBackground;


    /**
     * Stores the arguments and builds the shared drawables. Every color, radius and stroke width
     * is read from StyleManager once, so later style changes reach only drawables built per row,
     * such as the badge background in getView.
     */
    public CampaignListAdapter(Context context, List<Campaign> campaigns, AdpopcornConfig labels, boolean compactView, int displayType, int listType, boolean highlightRewards) {
        this.context = context;
        this.displayType = displayType;
        this.listType = listType;
        this.campaigns = campaigns;
        this.labels = labels;
        this.compactView = compactView;
        this.highlightRewards = highlightRewards;

        // For list type 4, both reward backgrounds are solid fills in the reward line color with
        // rounded corners and no stroke, so the checked and unchecked states look the same.
        if (listType == 4) {
            rewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"),
                            StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            rewardBackground.setShape(GradientDrawable.RECTANGLE);
            rewardBackground.setCornerRadius(DensityUtil.dpToPx(context,
                    StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            rewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            rewardCheckedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"),
                            StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            rewardCheckedBackground.setShape(GradientDrawable.RECTANGLE);
            rewardCheckedBackground.setCornerRadius(DensityUtil.dpToPx(context,
					StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            rewardCheckedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        } else {
            // For every other list type, the unchecked reward background is transparent with only
            // a stroke, and the checked one is filled in the line color with the same stroke. This
            // lets a participated campaign stand out from one that can still be joined.
            rewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {0x00000000, 0x00000000});
            rewardBackground.setShape(GradientDrawable.RECTANGLE);
            rewardBackground.setCornerRadius(DensityUtil.dpToPx(context,
                    StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            rewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            rewardBackground.setStroke(
                    DensityUtil.dpToPx(context, StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")),
                    Color.parseColor(StyleManager.instance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));

            rewardCheckedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"),
                            StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            rewardCheckedBackground.setShape(GradientDrawable.RECTANGLE);
            rewardCheckedBackground.setCornerRadius(DensityUtil.dpToPx(context,
                    StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            rewardCheckedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            rewardCheckedBackground.setStroke(
                    DensityUtil.dpToPx(context, StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")),
                    Color.parseColor(StyleManager.instance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
        }

        // The coming-soon badge gets a corner radius of half its height in pixels, which gives it
        // a pill shape. For example, a 20dp-tall badge gets a 10dp radius, converted to pixels.
        APSize comingSoonBadgeSize = StyleManager.instance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");
        comingSoonBadgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {StyleManager.instance().getInt("COMING_SOON_BADGE_COLOR"),
                        StyleManager.instance().getInt("COMING_SOON_BADGE_COLOR")});
        comingSoonBadgeBackground.setShape(GradientDrawable.RECTANGLE);
        comingSoonBadgeBackground.setCornerRadius(DensityUtil.dpToPx(context, comingSoonBadgeSize.getHeight()) / 2);
        comingSoonBadgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        comingSoonBadgeBackground.setStroke(
                DensityUtil.dpToPx(context, 1),
                Color.parseColor(StyleManager.instance().getColor("COMING_SOON_BADGE_LINE_COLOR")));

        // Transparent, stroked reward frame used only on coming-soon rows; getView sets it after
        // the normal reward styling so it replaces whichever reward background was chosen there.
        comingSoonRewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x00000000, 0x00000000});
        comingSoonRewardBackground.setShape(GradientDrawable.RECTANGLE);
        comingSoonRewardBackground.setCornerRadius(DensityUtil.dpToPx(context,
                StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
        comingSoonRewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        comingSoonRewardBackground.setStroke(
                DensityUtil.dpToPx(context, StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")),
                Color.parseColor(StyleManager.instance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));

        // One pixel radius shared by the four first/last row drawables, so the outer corners of
        // the list match.
        int borderRadius = DensityUtil.dpToPx(context, StyleManager.instance().getInt("CAMPAIGN_LIST_CORNER_ROUND_DP"));

        firstItemBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {StyleManager.instance().getInt("CAMPAIGN_LIST_BG_COLOR"),
                        StyleManager.instance().getInt("CAMPAIGN_LIST_BG_COLOR")});
        firstItemBackground.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable corner radii come as x/y pairs for top-left, top-right, bottom-right
        // and bottom-left. Here only the first two pairs are set, so only the top corners of the
        // first row are rounded.
        firstItemBackground.setCornerRadii(new float[] {borderRadius, borderRadius, borderRadius, borderRadius, 0, 0, 0, 0});
        firstItemBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        lastItemBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {StyleManager.instance().getInt("CAMPAIGN_LIST_BG_COLOR"),
                        StyleManager.instance().getInt("CAMPAIGN_LIST_BG_COLOR")});
        lastItemBackground.setShape(GradientDrawable.RECTANGLE);
        // Mirror of the first-row drawable: only the bottom-right and bottom-left pairs are set,
        // so only the bottom corners of the last row are rounded.
        lastItemBackground.setCornerRadii(new float[] {0, 0, 0, 0, borderRadius, borderRadius, borderRadius, borderRadius});
        lastItemBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        comingSoonFirstBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {StyleManager.instance().getInt("COMING_SOON_LAYOUT_BG_COLOR"),
                        StyleManager.instance().getInt("COMING_SOON_LAYOUT_BG_COLOR")});
        comingSoonFirstBackground.setShape(GradientDrawable.RECTANGLE);
        comingSoonFirstBackground.setCornerRadii(new float[] {borderRadius, borderRadius, borderRadius, borderRadius, 0, 0, 0, 0});
        comingSoonFirstBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        comingSoonLastBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {StyleManager.instance().getInt("COMING_SOON_LAYOUT_BG_COLOR"),
                        StyleManager.instance().getInt("COMING_SOON_LAYOUT_BG_COLOR")});
        comingSoonLastBackground.setShape(GradientDrawable.RECTANGLE);
        comingSoonLastBackground.setCornerRadii(new float[] {0, 0, 0, 0, borderRadius, borderRadius, borderRadius, borderRadius});
        comingSoonLastBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Filled feed button used when the campaign can still be joined; the next drawable is its
        // outlined counterpart for participated campaigns, drawn in the same color.
        feedButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {StyleManager.instance().getInt("FEED_OFFERWALL_BTN_COLOR"),
                        StyleManager.instance().getInt("FEED_OFFERWALL_BTN_COLOR")});
        feedButtonBackground.setShape(GradientDrawable.RECTANGLE);
        feedButtonBackground.setCornerRadius(DensityUtil.dpToPx(context, 3));
        feedButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        feedButtonOutlineBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x00000000, 0x00000000});
        feedButtonOutlineBackground.setShape(GradientDrawable.RECTANGLE);
        feedButtonOutlineBackground.setCornerRadius(DensityUtil.dpToPx(context, 3));
        feedButtonOutlineBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        feedButtonOutlineBackground.setStroke(DensityUtil.dpToPx(context, 1),
                Color.parseColor(StyleManager.instance().getColor("FEED_OFFERWALL_BTN_COLOR")));
    }

    /**
     * Runs ViewCleaner.clean on each view that is still reachable, then clears the list and drops
     * the reference. Any exception is swallowed, so a failure part way through leaves the
     * remaining views uncleaned and the list in place.
     */
    public void recycleViews() {
        try {
            List<WeakReference<View>> tmpViewRefs = viewRefs;

            if (tmpViewRefs != null) {
                for (WeakReference<View> viewRef : tmpViewRefs) {
                    // The referent may already be collected, so view can be null here.
                    View view = viewRef.get();
                    ViewCleaner.clean(view);
                }
                viewRefs.clear();
                viewRefs = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Changes only which branch later getView calls take. The reward drawables built in the
     * constructor keep the style chosen for the original list type.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getView for it.
        return campaigns == null ? 0 : campaigns.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; row content is built in getView directly from the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every value the row needs is read up front from the campaign and from TextStyler, so the
        // branches below only apply them.
        Campaign campaign = campaigns.get(position);

        String iconUrl = campaign.getIconUrl();
        String feedIconUrl = campaign.getFeedIconUrl();

        String title = campaign.getTitle();
        String rewardText = campaign.getRewardText();

        int campaignType = campaign.getCampaignType();
        String campaignKey = campaign.getKey();
        int badgeType = campaign.getBadgeType();
        int badgeTextColor = TextStyler.getBadgeTextColor(campaignType);
        int badgeColor = TextStyler.getBadgeColor(campaignType);
        String partiTypeLabel = TextStyler.getPartiTypeLabel(labels, campaignType);
        boolean comingSoon = campaign.isComingSoon();
        int comingSoonType = campaign.getComingSoonType();
        String comingSoonDesc = campaign.getComingSoonDesc();

        APSize badgeSize = StyleManager.instance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
        APSize comingSoonBadgeSize = StyleManager.instance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");

        // Built fresh on each call because its fill color depends on this campaign's type. Its
        // radius of half the badge height gives the same pill shape as the coming-soon badge.
        GradientDrawable badgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {badgeColor, badgeColor});
        badgeBackground.setShape(GradientDrawable.RECTANGLE);
        badgeBackground.setCornerRadius(DensityUtil.dpToPx(context, badgeSize.getHeight()) / 2);
        badgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        ViewHolder h;
        View v;

        // A zero layout id means no host layout is registered, so the row comes from LayoutFactory
        // and uses the fixed child ids.
        if (APCustomOfferwallLayout.layoutResId == 0) {
            // A new view is built only when the list view offers none to reuse; otherwise the
            // holder saved in the tag is reused and every field is rebound below.
            if (convertView == null) {
                h = new ViewHolder();

                // child views of the generated item layout are looked up by fixed ids
                v = LayoutFactory.createItemView(context, compactView, true, displayType, listType, highlightRewards);
                h.mainLayout = v.findViewById(0);
                h.backgroundLayout = v.findViewById(1);
                h.appIcon = v.findViewById(2);
                h.videoIcon = v.findViewById(3);
                h.rewardContainer = v.findViewById(4);
                h.titleText = v.findViewById(5);
                h.scheduleText = v.findViewById(6);
                LinearLayout rewardLayout = v.findViewById(7);
                h.rewardText = v.findViewById(8);
                h.badgeIcon = v.findViewById(9);
                h.partiTypeText = v.findViewById(10);
                h.divider = v.findViewById(11);
                h.topMarker = v.findViewById(12);
                h.comingSoonMarker = v.findViewById(13);
                h.feedContainer = v.findViewById(100);
                h.feedIcon = v.findViewById(101);
                h.feedTitle = v.findViewById(102);
                h.feedSchedule = v.findViewById(103);
                h.feedReward = v.findViewById(104);
                h.feedSubReward = v.findViewById(105);
                h.feedButton = v.findViewById(106);

                v.setTag(h);
            } else {
                v = convertView;
                h = (ViewHolder) v.getTag();
            }

            // Feed rows hide the standard row and both markers and show the feed container
            // instead. Only the feed views are rebound here, because the standard views stay
            // hidden.
            if (listType == 2 || listType == 3) {
                h.mainLayout.setVisibility(View.GONE);
                h.topMarker.setVisibility(View.GONE);
                h.comingSoonMarker.setVisibility(View.GONE);
                h.feedContainer.setVisibility(View.VISIBLE);

                // Outline clipping is enabled only when the SDK level is above 21, so on level 21
                // and below the container is drawn unclipped.
                if (Build.VERSION.SDK_INT > 21)
                    h.feedContainer.setClipToOutline(true);

                TextStyler.apply(h.feedTitle, campaign.getFeedTitle(),
                        16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                TextStyler.apply(h.feedSchedule, campaign.getSchedule() + " ",
                        14, Color.parseColor("#6c757d"), null, 0, 0, TextUtils.TruncateAt.END, false);

                // Formats the amount with grouping, so 1234567 becomes "1,234,567" under a locale
                // that groups with commas. If formatting throws, the raw amount is appended to the
                // empty string instead.
                String rewardAmount = "";

                try {
                    rewardAmount = new DecimalFormat("###,###").format(campaign.getRewardAmount());
                } catch (Exception ex) {
                    rewardAmount += campaign.getRewardAmount();
                }

                // The leading plus sign is added here, so the amount read from the campaign has no
                // sign.
                TextStyler.apply(h.feedReward, "+" + rewardAmount, 14,
                        StyleManager.instance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.apply(h.feedSubReward, campaign.getRewardSubText(), 14,
                        StyleManager.instance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);
                String partiText = labels.feedParticipateButtonLabel;

                // Only campaign types 7 and 23 check the stored participation flag, keyed by the
                // campaign key. When it is set, the button shows the participated label on the
                // outlined background. Every other case shows the feed button label on the filled
                // background.
                if ((campaignType == 7 || campaignType == 23)
                        && PreferenceStore.instance().getBoolean(context,
                        "participateFlag", campaignKey, false)) {
                    TextStyler.apply(h.feedButton, labels.participatedLabel, 14, Color.parseColor("#4169e1"),
                            null, 0, 0, TextUtils.TruncateAt.END, false);
                    h.feedButton.setBackgroundDrawable(feedButtonOutlineBackground);
                } else {
                    TextStyler.apply(h.feedButton, partiText, 14, Color.parseColor("#ffffff"),
                            null, 0, 0, TextUtils.TruncateAt.END, false);
                    h.feedButton.setBackgroundDrawable(feedButtonBackground);
                }

                // The tag is set to the new URL and the old image cleared before loading, so a
                // reused view does not keep showing the previous row's icon.
                h.feedIcon.setTag(feedIconUrl);
                h.feedIcon.setImageDrawable(null);
                ImageLoader.load(context, feedIconUrl, h.feedIcon, 0, 0, null);

                viewRefs.add(new WeakReference(v));
            } else {
                // Standard row: the feed container is hidden and every standard view is set
                // explicitly, because a reused view may still hold another campaign's state.
                h.mainLayout.setVisibility(View.VISIBLE);
                h.feedContainer.setVisibility(View.GONE);
                // The top marker shows only on the first row, and only when the campaign asks for
                // it, the view is not compact and the list type is not 4.
                if (position == 0 && campaign.isNewMarkerVisible()
                        && !compactView && listType != 4)
                    h.topMarker.setVisibility(View.VISIBLE);
                else h.topMarker.setVisibility(View.GONE);

                h.comingSoonMarker.setVisibility(View.GONE);
                h.rewardContainer.setBackgroundColor(0x00000000);

                // Coming-soon rows use their own background color. The first row has rounded top
                // corners, the last has rounded bottom corners, and the rows between get a flat
                // color. In a one-row list, position 0 matches first, so only the top corners are
                // rounded.
                if (comingSoon) {
                    if (position == 0)
                        h.backgroundLayout.setBackgroundDrawable(comingSoonFirstBackground);
                    else if (position != campaigns.size() - 1)
                        h.backgroundLayout.setBackgroundColor(
                                StyleManager.instance().getInt("COMING_SOON_LAYOUT_BG_COLOR"));
                    else h.backgroundLayout.setBackgroundDrawable(comingSoonLastBackground);
                } else {
                    // Same first/middle/last choice for ordinary rows. Because the first check
                    // wins, a single-row list also gets only the top-rounded drawable.
                    if (position == 0) h.backgroundLayout.setBackgroundDrawable(firstItemBackground);
                    else if (position == campaigns.size() - 1)
                        h.backgroundLayout.setBackgroundDrawable(lastItemBackground);
                    else h.backgroundLayout.setBackgroundColor(
                                StyleManager.instance().getInt("CAMPAIGN_LIST_BG_COLOR"));
                }

                // Campaign types 16, 26 and 27 show the play icon asset; every other type hides
                // the icon, which a reused view may still be showing.
                if (campaignType == 16 || campaignType == 26 || campaignType == 27) {
                    h.videoIcon.setVisibility(View.VISIBLE);
                    ResourceLocator.loadAsset(context, "igaw_ap_ic_play.png", h.videoIcon, false);
                } else {
                    h.videoIcon.setVisibility(View.GONE);
                }

                String partiText = "";
                boolean participated = false;

                // Types 7, 23 and 25 read the same stored flag keyed by the campaign key; type 25
                // uses its own participated label. For any other type, participated stays false
                // and the reward text is shown.
                if (campaignType == 7 || campaignType == 23) {
                    participated = PreferenceStore.instance().getBoolean(context, "participateFlag", campaignKey, false);
                    if (participated) partiText = labels.participatedLabel;
                }

                if (campaignType == 25) {
                    participated = PreferenceStore.instance().getBoolean(context, "participateFlag", campaignKey, false);
                    if (participated) partiText = labels.type25ParticipatedLabel;
                }

                // Resets alpha on every bind because the coming-soon branch below lowers it, and a
                // reused view would otherwise stay faded.
                if (Build.VERSION.SDK_INT >= 11)
                    h.rewardText.setAlpha(1.0f);

                // The participated label is padded with a space on each side and shown in the
                // checked text color on the checked background.
                if (participated) {
                    TextStyler.apply(h.rewardText, " " + partiText + " ",
                            StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"),
                            Color.parseColor(StyleManager.instance()
                                    .getColor("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR")),
                            null, 0, 0, TextUtils.TruncateAt.END, false);
                    h.rewardText.setBackgroundDrawable(rewardCheckedBackground);
                } else if (rewardText == null || rewardText.length() == 0) {
                    TextStyler.apply(h.rewardText, "",
                            StyleManager.instance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"),
                            Color.parseColor(StyleManager.instance()
                                    .getColor("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR")),
                            null, 0, 1, TextUtils.TruncateAt.END, false);
                    h.rewardText.setBackgroundDrawable(null);
                } else {
                    // Long reward strings are drawn smaller: 9 or more characters lose 4 from the
                    // style size, and 7 or 8 characters lose 2. For example, with a base size of
                    // 14, a 10-character reward is drawn at 10 and a 7-character one at 12.
                    int textSize = StyleManager.instance()
                            .getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP");

                    if (rewardText != null && rewardText.length() >= 9)
                        textSize -= 4;
					else if (rewardText != null && rewardText.length() >= 7)
						textSize -= 2;

                    TextStyler.apply(h.rewardText, rewardText, textSize,
                            Color.parseColor(StyleManager.instance()
                                    .getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")),
                            null, 0, 0, TextUtils.TruncateAt.END, false);
                    h.rewardText.setBackgroundDrawable(rewardBackground);
                }

                TextStyler.apply(h.titleText, title,
                        StyleManager.instance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"),
                        Color.parseColor(StyleManager.instance().getColor("CAMPAIGN_LIST_TITLE_TEXT_COLOR")),
                        null, 0, 2, TextUtils.TruncateAt.END, false);

                // Ordinary rows: the participation-type label sits in a badge, the schedule text
                // is hidden, and any grey filter left on the icon from a coming-soon row is
                // cleared.
                if (!comingSoon) {
                    // List type 4 leaves the badge drawable unchanged and applies only text and
                    // color; the other types set the per-row badge background first.
                    if (listType == 4) {
                        TextStyler.apply(h.partiTypeText, partiTypeLabel,
                                StyleManager.instance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"),
                                badgeTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

                        // Labels longer than 9 characters are forced down to 9dip, replacing the
                        // style size that TextStyler just applied.
                        if (partiTypeLabel != null && partiTypeLabel.length() > 9)
                            h.partiTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    } else {
                        h.partiTypeText.setBackgroundDrawable(badgeBackground);
                        TextStyler.apply(h.partiTypeText, partiTypeLabel,
                                StyleManager.instance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"),
                                badgeTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

                        if (partiTypeLabel != null && partiTypeLabel.length() > 9)
                            h.partiTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    }

                    h.scheduleText.setVisibility(View.GONE);

                    // The divider shows under every row except the last, so no line is drawn below
                    // the end of the list.
                    if (position < campaigns.size() - 1) {
                        h.divider.setVisibility(View.VISIBLE);
                        h.divider.setBackgroundColor(Color.parseColor(
                                StyleManager.instance().getColor("CAMPAIGN_LIST_DIVIDER_COLOR")));
                    }
                    else h.divider.setVisibility(View.GONE);

                    h.appIcon.clearColorFilter();
                    // The badge is sized from the CAMPAIGN_LIST_BADGE_SIZE style in pixels with a
                    // 10dp right margin; the coming-soon branch uses its own size instead, so both
                    // branches must set this.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            DensityUtil.dpToPx(context, badgeSize.getWidth()),
                            DensityUtil.dpToPx(context, badgeSize.getHeight())
                    );
                    param.rightMargin = DensityUtil.dpToPx(context, 10);
                    h.partiTypeText.setLayoutParams(param);
                } else {
                    // Coming-soon rows: comingSoonType 1 shows the primary label, and any other
                    // value shows the secondary label. The description goes into the schedule
                    // text, which is made visible.
                    TextStyler.apply(h.partiTypeText,
                            (comingSoonType == 1) ? labels.comingSoonPrimaryLabel : labels.comingSoonSecondaryLabel,
                            StyleManager.instance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"),
                            Color.parseColor(StyleManager.instance().getColor("COMING_SOON_BADGE_TEXT_COLOR")),
                            null, 0, 1, TextUtils.TruncateAt.END, false);
                    TextStyler.apply(h.scheduleText, comingSoonDesc,
                            StyleManager.instance().getInt("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP"),
                            Color.parseColor(StyleManager.instance().getColor("COMING_SOON_BADGE_DESC_TEXT_COLOR")),
                            null, 0, 2, TextUtils.TruncateAt.END, false);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            DensityUtil.dpToPx(context, comingSoonBadgeSize.getWidth()),
                            DensityUtil.dpToPx(context, comingSoonBadgeSize.getHeight())
                    );
                    param.rightMargin = DensityUtil.dpToPx(context, 10);
                    h.partiTypeText.setLayoutParams(param);
                    // Set after the layout params so the badge takes the pill drawable built in
                    // the constructor.
                    h.partiTypeText.setBackgroundDrawable(comingSoonBadgeBackground);
                    h.scheduleText.setVisibility(View.VISIBLE);
                    // This replaces the reward background chosen above, so coming-soon rows always
                    // show the stroked frame, whatever their participation or reward state.
                    h.rewardText.setBackgroundDrawable(comingSoonRewardBackground);

                    // The opacity style value is a percentage: 40 becomes an alpha of 0.4. This is
                    // undone on the next bind by the alpha reset above.
                    if (Build.VERSION.SDK_INT >= 11) {
                        float opacity = StyleManager.instance()
                                .getInt("CAMPAIGN_LIST_COMING_SOON_REWARD_VIEW_OPACITY") / 100.0f;
                        h.rewardText.setAlpha(opacity);
                    }

                    // Coming-soon rows use a separate divider color key, with the same rule that
                    // the last row has no divider.
                    if (position < campaigns.size() - 1) {
                        h.divider.setVisibility(View.VISIBLE);
                        h.divider.setBackgroundColor(Color.parseColor(
                                StyleManager.instance().getColor("SCHEDULE_CAMPAIGN_LIST_DIVIDER_COLOR")));
                    } else {
                        h.divider.setVisibility(View.GONE);
                    }

                    // Lays a light translucent black over the icon to mark it as not yet
                    // available; the ordinary branch clears this filter.
                    h.appIcon.setColorFilter(0x1a000000, PorterDuff.Mode.SRC_ATOP);
                }

                // When DISABLE_CAMPAIGN_BADGE is enabled, the badge is hidden for every row.
                // Otherwise badge types 1, 2 and 3 load the new, hot and end badge assets, and any
                // other value hides the badge.
                if (!StyleManager.instance().isEnabled("DISABLE_CAMPAIGN_BADGE")) {
                    if (badgeType == 1) {
                        h.badgeIcon.setVisibility(View.VISIBLE);
                        ResourceLocator.loadAsset(context, "igaw_ap_badge_new.png", h.badgeIcon, false);
                    } else if (badgeType == 2) {
                        h.badgeIcon.setVisibility(View.VISIBLE);
                        ResourceLocator.loadAsset(context, "igaw_ap_badge_hot.png", h.badgeIcon, false);
                    } else if (badgeType == 3) {
                        h.badgeIcon.setVisibility(View.VISIBLE);
                        ResourceLocator.loadAsset(context, "igaw_ap_badge_end.png", h.badgeIcon, false);
                    } else {
                        h.badgeIcon.setVisibility(View.GONE);
                    }
                } else {
                    h.badgeIcon.setVisibility(View.GONE);
                }

                // Same order as the feed icon: tag the view with the new URL, clear the reused
                // image, then load at the app icon size converted to pixels.
                h.appIcon.setTag(iconUrl);
                h.appIcon.setImageDrawable(null);

                APSize iconSize = StyleManager.instance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                ImageLoader.load(context, iconUrl, h.appIcon,
                        DensityUtil.dpToPx(context, iconSize.getWidth()),
                        DensityUtil.dpToPx(context, iconSize.getHeight()),
                        null);
                // Each bind adds another reference, so a view reused for many rows is listed many
                // times.
                viewRefs.add(new WeakReference(v));
            }
        } else {
            // Custom layout path: the host's layout resource is inflated with the parent for
            // layout params but not attached. Each child id is looked up only when non-zero.
            if (convertView == null) {
                h = new ViewHolder();

                v =((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(APCustomOfferwallLayout.layoutResId, parent, false);

                if (APCustomOfferwallLayout.backgroundLayoutResId != 0)
                    h.backgroundLayout = v.findViewById(APCustomOfferwallLayout.backgroundLayoutResId);
                if (APCustomOfferwallLayout.campaignIconIvResId != 0)
                    h.campaignIcon = v.findViewById(APCustomOfferwallLayout.campaignIconIvResId);
                if (APCustomOfferwallLayout.videoIconIvResId != 0)
                    h.videoIcon = v.findViewById(APCustomOfferwallLayout.videoIconIvResId);
                if (APCustomOfferwallLayout.titleTvResId != 0)
                    h.titleText = v.findViewById(APCustomOfferwallLayout.titleTvResId);
                if (APCustomOfferwallLayout.scheduleTvResId != 0)
                    h.scheduleText = v.findViewById(APCustomOfferwallLayout.scheduleTvResId);
                if (APCustomOfferwallLayout.rewardTvResId != 0)
                    h.rewardText = v.findViewById(APCustomOfferwallLayout.rewardTvResId);
                if (APCustomOfferwallLayout.badgeIconIvResId != 0)
                    h.badgeIcon = v.findViewById(APCustomOfferwallLayout.badgeIconIvResId);
                if (APCustomOfferwallLayout.partiTypeTvResId != 0)
                    h.partiTypeText = v.findViewById(APCustomOfferwallLayout.partiTypeTvResId);
                if (APCustomOfferwallLayout.conditionTvResId != 0)
                    h.conditionText = v.findViewById(APCustomOfferwallLayout.conditionTvResId);

                v.setTag(h);
            } else {
                v = convertView;
                h = (ViewHolder) convertView.getTag();
            }

            // Coming-soon rows get a translucent black background and others get white; this, like
            // every step below, runs only when the matching id was registered.
            if (APCustomOfferwallLayout.backgroundLayoutResId != 0)
                h.backgroundLayout.setBackgroundColor(Color.parseColor((comingSoon) ? "#1a000000" : "#ffffff"));

            // The row height comes from APCustomOfferwallLayout.height on every bind, so the host
            // controls it. This runs only when a background layout id was set.
            if (APCustomOfferwallLayout.backgroundLayoutResId != 0)
                h.backgroundLayout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    APCustomOfferwallLayout.height
            ));

            // Same play icon rule as the generated path: types 16, 26 and 27 show it, and the rest
            // hide it.
            if (APCustomOfferwallLayout.videoIconIvResId != 0) {
                if (campaignType == 16 || campaignType == 26 || campaignType == 27) {
                    h.videoIcon.setVisibility(View.VISIBLE);
                    ResourceLocator.loadAsset(context, "igaw_ap_ic_play.png", h.videoIcon, false);
                } else {
                    h.videoIcon.setVisibility(View.GONE);
                }
            }

            // Same participation rules as the generated path, but only the text is set. Styling
            // and backgrounds are left to the host layout.
            if (APCustomOfferwallLayout.rewardTvResId != 0) {
                String partiText = "";
                boolean participated = false;

                if (campaignType == 7 || campaignType == 23) {
                    participated = PreferenceStore.instance().getBoolean(context, "participateFlag", campaignKey, false);
                    if (participated) partiText = labels.participatedLabel;
                }

                if (campaignType == 25) {
                    participated = PreferenceStore.instance().getBoolean(context, "participateFlag", campaignKey, false);
                    if (participated) partiText = labels.type25ParticipatedLabel;
                }

                if (participated) {
                    h.rewardText.setText(" " + partiText + " ");
                } else if (rewardText == null || rewardText.length() == 0) {
                    h.rewardText.setText("");
                } else {
                    h.rewardText.setText(rewardText);
                }
            }

            if (APCustomOfferwallLayout.titleTvResId != 0)
                h.titleText.setText(title);

            // Ordinary rows show the participation-type label, hide the schedule and clear the
            // icon filter; coming-soon rows below undo each of these.
            if (!comingSoon) {
                if (APCustomOfferwallLayout.partiTypeTvResId != 0)
                    h.partiTypeText.setText(partiTypeLabel);
                if (APCustomOfferwallLayout.scheduleTvResId != 0)
                    h.scheduleText.setVisibility(View.GONE);
                if (APCustomOfferwallLayout.campaignIconIvResId != 0)
                    h.campaignIcon.clearColorFilter();
            } else {
                // Both branches put the same description into the schedule text and differ only in
                // which label goes into the badge text.
                if (comingSoonType == 1) {
                    if (APCustomOfferwallLayout.partiTypeTvResId != 0)
                        h.partiTypeText.setText(labels.comingSoonPrimaryLabel);
                    if (APCustomOfferwallLayout.scheduleTvResId != 0)
                        h.scheduleText.setText(comingSoonDesc);
                } else {
                    if (APCustomOfferwallLayout.partiTypeTvResId != 0)
                        h.partiTypeText.setText(labels.comingSoonSecondaryLabel);
                    if (APCustomOfferwallLayout.scheduleTvResId != 0)
                        h.scheduleText.setText(comingSoonDesc);
                }

                if (APCustomOfferwallLayout.scheduleTvResId != 0)
                    h.scheduleText.setVisibility(View.VISIBLE);
                if (APCustomOfferwallLayout.campaignIconIvResId != 0)
                    h.campaignIcon.setColorFilter(0x1a000000, PorterDuff.Mode.SRC_ATOP);
            }

            // Same badge rule as the generated path. Hiding happens only if a badge view was
            // registered.
            if (!StyleManager.instance().isEnabled("DISABLE_CAMPAIGN_BADGE")) {
                if (APCustomOfferwallLayout.badgeIconIvResId != 0) {
                    if (badgeType == 1) {
                        h.badgeIcon.setVisibility(View.VISIBLE);
                        ResourceLocator.loadAsset(context, "igaw_ap_badge_new.png", h.badgeIcon, false);
                    } else if (badgeType == 2) {
                        h.badgeIcon.setVisibility(View.VISIBLE);
                        ResourceLocator.loadAsset(context, "igaw_ap_badge_hot.png", h.badgeIcon, false);
                    } else if (badgeType == 3) {
                        h.badgeIcon.setVisibility(View.VISIBLE);
                        ResourceLocator.loadAsset(context, "igaw_ap_badge_end.png", h.badgeIcon, false);
                    } else {
                        h.badgeIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                // This hides the badge when a badge id was set.
                if (APCustomOfferwallLayout.badgeIconIvResId != 0)
                    h.badgeIcon.setVisibility(View.GONE);
            }

            // The condition text is shown only on this path; the generated layout has no view for
            // it.
            if (APCustomOfferwallLayout.conditionTvResId != 0)
                h.conditionText.setText(campaign.getCondition());

            // Unlike the generated path, the old image is not cleared before loading, so a reused
            // view keeps its previous icon until this load replaces it.
            if (APCustomOfferwallLayout.campaignIconIvResId != 0) {
                h.campaignIcon.setTag(iconUrl);
                APSize iconSize = StyleManager.instance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                ImageLoader.load(context, iconUrl, h.campaignIcon,
                        DensityUtil.dpToPx(context, iconSize.getWidth()),
                        DensityUtil.dpToPx(context, iconSize.getHeight()),
                        null);
            }

            // Every path ends by recording the view weakly for recycleViews before returning it.
            viewRefs.add(new WeakReference(v));
        }

        return v;
    }
}
