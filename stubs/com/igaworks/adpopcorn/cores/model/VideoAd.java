// Stand-in for the IGAWorks Adpopcorn SDK (not served): a video ad as the video parser fills it.
package com.igaworks.adpopcorn.cores.model;

public class VideoAd {
    private boolean result;
    private int resultCode;
    private String resultMessage = "";
    private String landscapeImageUrl = "";
    private String iconImageUrl = "";
    private String title = "";
    private String description = "";
    private String videoUrl = "";
    private String redirectUrl = "";
    private double averageRating;
    private String numberOfDownloads = "";
    private int adType;
    private String clickAction = "";
    private String auth = "";
    private String key = "";
    private boolean autoRedirect;
    private int skipAllowSeconds;
    private String videoImpressionUrl = "";
    private String moreClickReportUrl = "";
    private String reward = "";
    private String rewardCondition = "";
    private int partiTypeCode;

    public void setResult(boolean result) { this.result = result; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
    public void setResultMessage(String resultMessage) { this.resultMessage = resultMessage; }
    public void setLandscapeImageUrl(String url) { this.landscapeImageUrl = url; }
    public void setIconImageUrl(String url) { this.iconImageUrl = url; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setVideoUrl(String url) { this.videoUrl = url; }
    public void setRedirectUrl(String url) { this.redirectUrl = url; }
    public void setAverageRating(double averageRating) { this.averageRating = averageRating; }
    public void setNumberOfDownloads(String numberOfDownloads) { this.numberOfDownloads = numberOfDownloads; }
    public void setAdType(int adType) { this.adType = adType; }
    public void setClickAction(String clickAction) { this.clickAction = clickAction; }
    public void setAuth(String auth) { this.auth = auth; }
    public void setKey(String key) { this.key = key; }
    public void setAutoRedirect(boolean autoRedirect) { this.autoRedirect = autoRedirect; }
    public void setSkipAllowSeconds(int seconds) { this.skipAllowSeconds = seconds; }
    public void setVideoImpressionUrl(String url) { this.videoImpressionUrl = url; }
    public void setMoreClickReportUrl(String url) { this.moreClickReportUrl = url; }
    public void setReward(String reward) { this.reward = reward; }
    public void setRewardCondition(String rewardCondition) { this.rewardCondition = rewardCondition; }
    public void setPartiTypeCode(int partiTypeCode) { this.partiTypeCode = partiTypeCode; }
}
