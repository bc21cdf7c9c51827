// Stand-in for the IGAWorks Adpopcorn SDK (not served): one page of the campaign list.
package com.igaworks.adpopcorn.cores.model;

import java.util.List;

public class CampaignListResult {
    private final boolean success;
    private final int resultCode;
    private final int totalPages;
    private final String rewardCurrency;
    private final List<Campaign> campaigns;

    public CampaignListResult(boolean success, int resultCode, int totalPages, String rewardCurrency, List<Campaign> campaigns) {
        this.success = success;
        this.resultCode = resultCode;
        this.totalPages = totalPages;
        this.rewardCurrency = rewardCurrency;
        this.campaigns = campaigns;
    }

    public boolean isSuccess() { return success; }
    public int getResultCode() { return resultCode; }
    public int getTotalPages() { return totalPages; }
    public String getRewardCurrency() { return rewardCurrency; }
    public List<Campaign> getCampaigns() { return campaigns; }
}
