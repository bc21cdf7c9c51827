// Stand-in for the Adison offer-wall SDK (not served): no offers are served here, so the wall is only logged and the available reward is 0.
package co.adison.offerwall;

import android.util.Log;

public class Adison {
    private static final String TAG = "Adison";

    private static String sUid;

    private Adison() {
    }

    public interface RewardCallback {
        void onCalculated(String uid, String rewardUnit, int reward);
    }

    public static void setUid(String uid) {
        sUid = uid;
        Log.i(TAG, "uid " + uid);
    }

    /** There is no offer to show: the request is written to the log. */
    public static void showOfferwall() {
        Log.i(TAG, "showOfferwall for " + sUid + ": no offers");
    }

    /** The reward still to be earned from the offers, which is 0 with no offers. */
    public static void availableReward(RewardCallback callback) {
        if (callback != null) {
            callback.onCalculated(sUid, "", 0);
        }
    }
}
