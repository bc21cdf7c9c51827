// Stand-in for the IGAWorks Adpopcorn SDK (not served): one offer-wall campaign, read from its JSON object in the campaign list.
package com.igaworks.adpopcorn.cores.model;

import org.json.JSONObject;

import java.text.DecimalFormat;

public class Campaign {
    private String campaignKey = "";
    private String auth = "";
    private int partiTypeCode;
    private String title = "";
    private String description = "";
    private String iconUrl = "";
    private String imageUrl = "";
    private String feedIconUrl = "";
    private String feedImageUrl = "";
    private String feedTitle = "";
    private String bannerImageUrl = "";
    private String bannerTitle = "";
    private String detailImageUrl = "";
    private String defaultImageUrl = "";
    private String detailText = "";
    private String specialImageUrl = "";
    private String advertiserName = "";
    private String packageName = "";
    private String landingUrl = "";
    private String reward = "";
    private long rewardQuantity;
    private String rewardUnit = "";
    private String rewardName = "";
    private String rewardSubText = "";
    private String rewardCondition = "";
    private String schedule = "";
    private int badgeType;
    private boolean comingSoon;
    private int comingSoonType;
    private String comingSoonDesc = "";
    private boolean hidden;
    private boolean newMarker;
    private boolean specialOffer;
    private boolean requireConfirm;

    public Campaign() {
    }

    /** Reads the campaign's keys; absent keys keep their empty defaults. */
    public Campaign(JSONObject o) {
        campaignKey = o.optString("Key", campaignKey);
        auth = o.optString("Auth", auth);
        partiTypeCode = o.optInt("PartiTypeCode", partiTypeCode);
        title = o.optString("Title", title);
        description = o.optString("Desc", description);
        iconUrl = o.optString("IconImageURL", iconUrl);
        imageUrl = o.optString("ImageURL", imageUrl);
        feedIconUrl = o.optString("FeedIconURL", feedIconUrl);
        feedImageUrl = o.optString("FeedImageURL", feedImageUrl);
        feedTitle = o.optString("FeedTitle", feedTitle);
        bannerImageUrl = o.optString("BannerImageURL", bannerImageUrl);
        bannerTitle = o.optString("BannerTitle", bannerTitle);
        detailImageUrl = o.optString("DetailImageURL", detailImageUrl);
        defaultImageUrl = o.optString("DefaultImageURL", defaultImageUrl);
        detailText = o.optString("DetailText", detailText);
        specialImageUrl = o.optString("SpecialImageURL", specialImageUrl);
        advertiserName = o.optString("AdvertiserName", advertiserName);
        packageName = o.optString("PackageName", packageName);
        landingUrl = o.optString("LandingURL", landingUrl);
        reward = o.optString("Reward", reward);
        rewardQuantity = o.optLong("RewardQuantity", rewardQuantity);
        rewardUnit = o.optString("RewardUnit", rewardUnit);
        rewardName = o.optString("RewardName", rewardName);
        rewardSubText = o.optString("RewardSubText", rewardSubText);
        rewardCondition = o.optString("RewardCondition", rewardCondition);
        schedule = o.optString("Schedule", schedule);
        badgeType = o.optInt("BadgeType", badgeType);
        comingSoon = o.optBoolean("IsComingSoon", comingSoon);
        comingSoonType = o.optInt("ComingSoonType", comingSoonType);
        comingSoonDesc = o.optString("ComingSoonDesc", comingSoonDesc);
        hidden = o.optBoolean("IsHidden", hidden);
        newMarker = o.optBoolean("IsNew", newMarker);
        specialOffer = o.optBoolean("IsSpecialOffer", specialOffer);
        requireConfirm = o.optBoolean("RequireConfirm", requireConfirm);
    }

    public String getCampaignKey() { return campaignKey; }
    /** The same key as getCampaignKey. */
    public String getKey() { return campaignKey; }
    public String getAuth() { return auth; }
    /** The participation type code (1 install, 2 execute, 16 video, ...). */
    public int getParticipateType() { return partiTypeCode; }
    public int getCampaignType() { return partiTypeCode; }
    public int getType() { return partiTypeCode; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getIconUrl() { return iconUrl; }
    public String getImageUrl() { return imageUrl; }
    public String getFeedIconUrl() { return feedIconUrl; }
    public String getFeedImageUrl() { return feedImageUrl; }
    public String getFeedTitle() { return feedTitle; }
    public String getBannerImageUrl() { return bannerImageUrl; }
    public String getBannerTitle() { return bannerTitle; }
    public String getDetailImageUrl() { return detailImageUrl; }
    public String getDefaultImageUrl() { return defaultImageUrl; }
    public String getDetailText() { return detailText; }
    public String getSpecialImageUrl() { return specialImageUrl; }
    public String getAdvertiserName() { return advertiserName; }
    public String getPackageName() { return packageName; }
    public String getLandingUrl() { return landingUrl; }
    public boolean hasLandingUrl() { return landingUrl != null && landingUrl.length() > 0; }
    /** The reward as the server words it. */
    public String getReward() { return reward; }
    public long getRewardQuantity() { return rewardQuantity; }
    public long getRewardAmount() { return rewardQuantity; }
    public String getRewardUnit() { return rewardUnit; }
    public String getRewardName() { return rewardName; }
    public String getRewardSubText() { return rewardSubText; }
    /** The quantity with thousands separators and its unit, e.g. "1,000P"; "" without a quantity. */
    public String getRewardText() {
        return rewardQuantity > 0 ? new DecimalFormat("###,###").format(rewardQuantity) + rewardUnit : "";
    }
    public String getCampaignCondition() { return rewardCondition; }
    public String getCondition() { return rewardCondition; }
    public String getSchedule() { return schedule; }
    /** 0 none, 1 new, 2 hot, 3 ending. */
    public int getBadgeType() { return badgeType; }
    public boolean isComingSoon() { return comingSoon; }
    public int getComingSoonType() { return comingSoonType; }
    public String getComingSoonDesc() { return comingSoonDesc; }
    public boolean isHidden() { return hidden; }
    public boolean isNewMarkerVisible() { return newMarker; }
    public boolean isSpecialOffer() { return specialOffer; }
    public boolean requiresConfirm() { return requireConfirm; }
}
