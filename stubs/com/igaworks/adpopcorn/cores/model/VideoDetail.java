// Stand-in for the IGAWorks Adpopcorn SDK (not served): the detail of a reward video, read from its JSON object.
package com.igaworks.adpopcorn.cores.model;

import org.json.JSONObject;

public class VideoDetail {
    private final double averageRating;
    private final String landscapeImageUrl;
    private final String clickAction;
    private final String description;
    private final String iconImageUrl;
    private final String campaignName;
    private final String numberOfDownloads;
    private final String redirectUrl;
    private final String videoUrl;
    private final int adType;
    private final boolean autoRedirect;
    private final int skipAllowSeconds;
    private final String videoImpressionUrl;
    private final String moreClickReportUrl;

    /** Reads the same keys as the video list (Name, Desc, VideoURL, ...); absent ones are empty. */
    public VideoDetail(JSONObject o) {
        averageRating = o.optDouble("AverageRating", 0);
        landscapeImageUrl = o.optString("LandscapeImageURL", "");
        clickAction = o.isNull("ClickAction") ? "" : o.optString("ClickAction", "");
        description = o.optString("Desc", "");
        iconImageUrl = o.optString("IconImageURL", "");
        campaignName = o.optString("Name", "");
        numberOfDownloads = o.isNull("NumberOfDownloads") ? "" : o.optString("NumberOfDownloads", "");
        redirectUrl = o.optString("RedirectURL", "");
        videoUrl = o.optString("VideoURL", "");
        adType = o.optInt("ADType", 0);
        autoRedirect = o.optBoolean("AutoRedirect", false);
        skipAllowSeconds = o.optInt("SkipAllowSeconds", 0);
        videoImpressionUrl = o.isNull("VideoImpressionURL") ? "" : o.optString("VideoImpressionURL", "");
        moreClickReportUrl = o.isNull("MoreClickReportURL") ? "" : o.optString("MoreClickReportURL", "");
    }

    public double getAverageRating() { return averageRating; }
    public String getLandscapeImageUrl() { return landscapeImageUrl; }
    public String getClickAction() { return clickAction; }
    public String getDescription() { return description; }
    public String getIconImageUrl() { return iconImageUrl; }
    public String getCampaignName() { return campaignName; }
    public String getNumberOfDownloads() { return numberOfDownloads; }
    public String getRedirectUrl() { return redirectUrl; }
    public String getVideoUrl() { return videoUrl; }
    public int getAdType() { return adType; }
    public boolean isAutoRedirect() { return autoRedirect; }
    public int getSkipAllowSeconds() { return skipAllowSeconds; }
    public String getVideoImpressionUrl() { return videoImpressionUrl; }
    public String getMoreClickReportUrl() { return moreClickReportUrl; }
}
