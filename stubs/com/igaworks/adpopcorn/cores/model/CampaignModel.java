// Stand-in for the IGAWorks Adpopcorn SDK (not served): the values the campaign dialog shows.
package com.igaworks.adpopcorn.cores.model;

public class CampaignModel {
    private final String title;
    private final String subText;
    private final String description;
    private final String iconUrl;
    private final String typeName;
    private final long rewardAmount;
    private final String rewardUnit;

    public CampaignModel(String title, String subText, String description, String iconUrl, String typeName, long rewardAmount, String rewardUnit) {
        this.title = title;
        this.subText = subText;
        this.description = description;
        this.iconUrl = iconUrl;
        this.typeName = typeName;
        this.rewardAmount = rewardAmount;
        this.rewardUnit = rewardUnit;
    }

    public String getTitle() { return title; }
    public String getSubText() { return subText; }
    public String getDescription() { return description; }
    public String getIconUrl() { return iconUrl; }
    public String getTypeName() { return typeName; }
    public long getRewardAmount() { return rewardAmount; }
    public String getRewardUnit() { return rewardUnit; }
}
