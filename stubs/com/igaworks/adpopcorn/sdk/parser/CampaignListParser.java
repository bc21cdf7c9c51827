// Stand-in for the IGAWorks Adpopcorn SDK (not served): reads one page of the campaign list from its JSON text.
package com.igaworks.adpopcorn.sdk.parser;

import android.content.Context;
import android.util.Log;

import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.CampaignListResult;
import com.igaworks.adpopcorn.sdk.AdpopcornSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CampaignListParser {
    private CampaignListParser() {
    }

    /**
     * Keys: Result, ResultCode, TotalPages, RewardCurrency, IsTest and the Campaigns array. Text
     * that is not a JSON object gives null.
     */
    public static CampaignListResult parse(Context context, String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has("IsTest")) {
                AdpopcornSdk.isTestMode = o.getBoolean("IsTest");
            }
            List<Campaign> campaigns = new ArrayList<>();
            JSONArray array = o.optJSONArray("Campaigns");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) campaigns.add(new Campaign(item));
                }
            }
            return new CampaignListResult(o.optBoolean("Result", false), o.optInt("ResultCode", 0),
                    Math.max(1, o.optInt("TotalPages", 1)), o.optString("RewardCurrency", ""), campaigns);
        } catch (JSONException e) {
            Log.w("CampaignListParser", "not a campaign list: " + e.getMessage());
            return null;
        }
    }
}
