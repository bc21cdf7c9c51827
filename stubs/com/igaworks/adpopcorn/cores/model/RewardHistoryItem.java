// Stand-in for the IGAWorks Adpopcorn SDK (not served): one row of the reward history.
package com.igaworks.adpopcorn.cores.model;

public class RewardHistoryItem {
    private String date = "";
    private String title = "";
    private String reward = "";

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getReward() { return reward; }
    public void setReward(String reward) { this.reward = reward; }
}
