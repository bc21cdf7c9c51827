/*
 * Fetches the user's completed-campaign reward history from a server and shows it in a dialog as a
 * three-column table of date, title and reward. onCreate sets up the window, loads the shared
 * config and user settings, builds the top bar and body in code, then calls requestHistory.
 * requestHistory shows a loading dialog and posts a JSON request; the answer returns through
 * onNetResponseListener into onHistoryLoaded. On success onHistoryLoaded refills the list it
 * shares with the inner adapter, shows or hides an empty-list footer and notifies the adapter. On
 * failure it opens a retry dialog whose retry button sends the request again.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.campaign.CampaignDialogs;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.ApiResponse;
import com.igaworks.adpopcorn.cores.model.RewardHistoryItem;
import com.igaworks.adpopcorn.sdk.AdpopcornSdk;
import com.igaworks.adpopcorn.sdk.PreferenceStore;
import com.igaworks.adpopcorn.sdk.ResourceLocator;
import com.igaworks.adpopcorn.sdk.UserSettings;
import com.igaworks.adpopcorn.sdk.network.ApiRequester;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the response listener so requestHistory can pass this dialog as the callback for its
 * own request.
 */
public class RewardHistoryDialog extends Dialog implements ApiRequester.ResponseListener {

    private Context context;
    private int themeId;
    /**
     * Set true only by the second constructor; requestHistory then sends customUsn, or the
     * advertising id when customUsn is null or empty, in place of the stored user number.
     */
    private boolean useCustomUsn = false;
    private boolean wideLayout;
    private boolean fullScreen;
    private String customUsn = "";
    /**
     * Created in createBodyLayout and given to the adapter as the same list object, so
     * onHistoryLoaded clears and fills it in place and only has to call notifyDataSetChanged to
     * update the rows.
     */
    private ArrayList<RewardHistoryItem> historyItems;
    private ListView listView;
    private LinearLayout emptyView;
    private TextView emptyText;
    private RewardHistoryAdapter adapter;
    private LinearLayout rootLayout;
    private CampaignDialogs.ErrorDialog errorDialog;
    private CampaignDialogs.LoadingDialog loadingDialog;
    /**
     * Set by the constructor but replaced in onCreate by the shared config instance, so every text
     * on screen comes from that instance.
     */
    private AdpopcornConfig textConfig;
    private UserSettings userSettings;
    private ApiRequester apiRequester;
    /**
     * A value of 2 makes onHistoryLoaded prefer FeedTitle; the custom-usn constructor leaves it at
     * 0.
     */
    private int listType = 0;
    /**
     * Built in onCreate before buildContent, because the table header made in createBodyLayout
     * uses it as its background.
     */
    private GradientDrawable headerBackground;
    private TextView titleView;

    /**
     * Requests made after this constructor send the stored user number; listType chooses which
     * title field is read from each history entry.
     */
    public RewardHistoryDialog(Context context, int themeResId, boolean wideLayout, AdpopcornConfig textConfig, boolean fullScreen, int listType) {
        super(context, themeResId);
        this.context = context;
        this.themeId = themeResId;
        this.wideLayout = wideLayout;
        this.textConfig = textConfig;
        this.fullScreen = fullScreen;
        this.useCustomUsn = false;
        this.listType = listType;
    }

    /**
     * Requests made after this constructor send customUsn as the user id; listType stays 0, so
     * entries always show their plain Title.
     */
    public RewardHistoryDialog(Context context, int themeResId, boolean wideLayout, AdpopcornConfig textConfig, boolean fullScreen, String customUsn) {
        super(context, themeResId);
        this.context = context;
        this.themeId = themeResId;
        this.wideLayout = wideLayout;
        this.textConfig = textConfig;
        this.fullScreen = fullScreen;
        this.customUsn = customUsn;
        this.useCustomUsn = true;
    }

    /**
     * Replaces any earlier error dialog with one that can't be cancelled. The user must choose
     * cancel, which only closes it, or retry, which starts requestHistory again (with its loading
     * dialog) and then closes it. If building or showing the dialog throws, the exception is
     * dropped and no dialog appears.
     */
    private void showRetryDialog() {
        try {
            dismissErrorDialog();
            String str = this.textConfig.errorDialogTitle;
            String str2 = this.textConfig.errorDialogMessage;
            String str3 = this.textConfig.cancelText;
            String str4 = this.textConfig.retryText;
            this.errorDialog = new CampaignDialogs.ErrorDialog(this.context, this.themeId, str, str2, -1, str3, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RewardHistoryDialog.this.dismissErrorDialog();
                }
            }, str4, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RewardHistoryDialog.this.requestHistory();
                    RewardHistoryDialog.this.dismissErrorDialog();
                }
            }, this.wideLayout);
            this.errorDialog.setCancelable(false);
            this.errorDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Only a body whose Result is true and whose CompletedCampaigns is present and not null counts
     * as success, and that path returns early. A null response, an empty body, Result false, a
     * missing list or any parse error all end in showRetryDialog. Example:
     * {"Result":true,"CompletedCampaigns":[]} empties the table and shows the footer message,
     * while {"Result":false} keeps the old rows and opens the retry dialog.
     */
    private void onHistoryLoaded(ApiResponse apiResponse) {
        dismissLoadingDialog();
        if (apiResponse != null) {
            try {
                if (apiResponse.getResult() != null && apiResponse.getResult().length() > 0) {
                    JSONObject jSONObject = new JSONObject(apiResponse.getResult());
                    if (jSONObject.getBoolean("Result")) {
                        if (jSONObject.has("CompletedCampaigns") && !jSONObject.isNull("CompletedCampaigns")) {
                            JSONArray jSONArray = jSONObject.getJSONArray("CompletedCampaigns");
                            // Old rows are cleared only after the new array has been found, so a
                            // failed response leaves the previous history on screen.
                            if (this.historyItems != null) {
                                this.historyItems.clear();
                            }
                            // Walks the array by index, turning each element into one
                            // RewardHistoryItem in the same order.
                            int i = 0;
                            while (true) {
                                int i2 = i;
                                if (i2 >= jSONArray.length()) {
                                    break;
                                }
                                JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                                // A missing or null field becomes an empty string, so one
                                // incomplete entry doesn't fail the whole response.
                                String string = (!jSONObject2.has("Title") || jSONObject2.isNull("Title")) ? "" : jSONObject2.getString("Title");
                                // Feed lists show the feed title instead of the campaign title
                                if (this.listType == 2 && jSONObject2.has("FeedTitle") && !jSONObject2.isNull("FeedTitle")) {
                                    string = jSONObject2.getString("FeedTitle");
                                }
                                String string2 = (!jSONObject2.has("Date") || jSONObject2.isNull("Date")) ? "" : jSONObject2.getString("Date");
                                String string3 = (!jSONObject2.has("Reward") || jSONObject2.isNull("Reward")) ? "" : jSONObject2.getString("Reward");
                                RewardHistoryItem rewardHistoryItem = new RewardHistoryItem();
                                rewardHistoryItem.setTitle(string);
                                rewardHistoryItem.setDate(string2);
                                rewardHistoryItem.setReward(string3);
                                // If an element fails part way through the array, the exception
                                // leaves the items added so far in the list. The adapter is
                                // notified before the retry dialog is shown.
                                this.historyItems.add(rewardHistoryItem);
                                i = i2 + 1;
                            }
                            // The footer shows the empty-list message only when there is no history
                            String emptyMessage = "";
                            if (this.historyItems != null && this.historyItems.size() == 0) {
                                this.emptyView.setVisibility(View.VISIBLE);
                                emptyMessage = this.textConfig.emptyHistoryText;
                            } else {
                                this.emptyView.setVisibility(View.GONE);
                            }
                            int parseColor = Color.parseColor("#8c8c8c");
                            // The style is applied on both branches, so when entries exist the
                            // empty string clears text left from an earlier empty answer. Example:
                            // 0 entries give a visible footer with emptyHistoryText in grey at
                            // size 10; 3 entries hide the footer and clear its text.
                            TextStyler.applyStyle(this.emptyText, emptyMessage, 10, parseColor, null, 0, 0, TextUtils.TruncateAt.END, false);
                            this.adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // This call does nothing, because the loading dialog reference was already nulled
                // at the top of the method.
                dismissLoadingDialog();
                this.adapter.notifyDataSetChanged();
            }
        }
        // Reached on every path that isn't a success, including after the catch block.
        showRetryDialog();
    }

    /**
     * Clears the reference only while the dialog is showing; a dialog no longer showing keeps its
     * reference until showRetryDialog replaces it.
     */
    private void dismissErrorDialog() {
        if (this.errorDialog != null && this.errorDialog.isShowing()) {
            this.errorDialog.dismiss();
            this.errorDialog = null;
        }
    }

    /**
     * Nulling the reference turns repeated calls into no-ops. Both onNetResponseListener and
     * onHistoryLoaded call this for the same response.
     */
    private void dismissLoadingDialog() {
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after onCreate has set userSettings and apiRequester. Shows a loading dialog that
     * can't be cancelled, builds the JSON body and posts it with request code 9.
     * onNetResponseListener checks that code before passing the answer to onHistoryLoaded. If
     * building the body throws, only the loading dialog is closed and no retry dialog is offered.
     */
    private void requestHistory() {
        try {
            showLoadingDialog(false);
            Locale locale = Locale.getDefault();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("app_key", this.userSettings.getAppKey());
            jSONObject.put("adid", this.userSettings.getAdid());
            // Sends only the language code of the default locale, e.g. "en" for an English locale,
            // with no country part.
            jSONObject.put("language", locale.getLanguage());
            // Example: created with customUsn "" sends the advertising id; created with "u42"
            // sends "u42"; created through the first constructor sends the stored user number.
            if (this.useCustomUsn) {
                // Without a custom user id the advertising id is sent instead
                if (this.customUsn == null || this.customUsn.length() <= 0) {
                    jSONObject.put("usn", this.userSettings.getAdid());
                } else {
                    jSONObject.put("usn", this.customUsn);
                }
            } else {
                jSONObject.put("usn", this.userSettings.getUsn());
            }
            // The staging flag picks only the endpoint; the body and the request code are the same
            // in both cases.
            if (AdpopcornSdk.stagingMode) {
                this.apiRequester.request(9, "https://api-staging.rewards.example/ap/v1/sdk/media/campaignhistory", jSONObject, this);
            } else {
                this.apiRequester.request(9, "https://api.rewards.example/ap/v1/sdk/media/campaignhistory", jSONObject, this);
            }
        } catch (Exception e) {
            dismissLoadingDialog();
        }
    }

    /**
     * Stacks the top bar above the body in a vertical layout that fills the dialog.
     */
    private void buildContent() {
        this.rootLayout = new LinearLayout(this.context);
        this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.rootLayout.setOrientation(1);
        RelativeLayout createTopBar = createTopBar();
        this.rootLayout.addView(createTopBar);
        LinearLayout createBodyLayout = createBodyLayout();
        this.rootLayout.addView(createBodyLayout);
        setContentView(this.rootLayout);
    }

    /**
     * Builds the description text, the rounded column header, and the list with its footer. It
     * also creates historyItems and the adapter, so it must run before any response is handled.
     */
    private LinearLayout createBodyLayout() {
        LinearLayout bodyLayout = new LinearLayout(this.context);
        // A height of 0 with weight 1 lets the body fill whatever height the top bar leaves.
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
        bodyLayout.setOrientation(1);
        bodyLayout.setBackgroundColor(-1);
        bodyLayout.setGravity(1);
        bodyLayout.setFocusable(true);
        bodyLayout.setFocusableInTouchMode(true);
        bodyLayout.setGravity(17);
        // Paddings come from the style in dp and are converted to pixels. The bottom padding stays
        // 0, so the list reaches the bottom edge of the dialog.
        int lrPadding = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_LR_PADDING");
        int topPadding = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TOP_PADDING");
        bodyLayout.setPadding(DensityUtil.dpToPx(this.context, lrPadding),
                DensityUtil.dpToPx(this.context, topPadding), DensityUtil.dpToPx(this.context, lrPadding), 0);
        this.titleView = new TextView(this.context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        titleParams.bottomMargin = DensityUtil.dpToPx(this.context, 10);
        this.titleView.setLayoutParams(titleParams);
        bodyLayout.addView(this.titleView);
        TextStyler.applyStyle(this.titleView, this.textConfig.historyDescriptionText, 13, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);

        // Table header: date, title and reward columns
        LinearLayout tableHeader = new LinearLayout(this.context);
        tableHeader.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtil.dpToPx(this.context, 35)));
        tableHeader.setOrientation(0);
        tableHeader.setGravity(1);
        tableHeader.setBackgroundDrawable(this.headerBackground);
        int headTextColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR");
        int headTextSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP");
        TextView dateHeader = new TextView(this.context);
        LinearLayout.LayoutParams dateParams;
        // In the narrow layout the header spans 90 + (10 + 140 + 10) + 70 = 320dp, the same column
        // widths getView uses for each row.
        if (this.wideLayout) {
            dateParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 158), -1);
        } else {
            dateParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 90), -1);
        }
        dateParams.rightMargin = 0;
        dateHeader.setLayoutParams(dateParams);
        dateHeader.setGravity(17);
        TextStyler.applyStyle(dateHeader, this.textConfig.dateColumnText, headTextSize, headTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        tableHeader.addView(dateHeader);
        TextView titleHeader = new TextView(this.context);
        LinearLayout.LayoutParams titleHeaderParams;
        if (this.wideLayout) {
            titleHeaderParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 278), -1);
        } else {
            titleHeaderParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 140), -1);
        }
        titleHeaderParams.rightMargin = DensityUtil.dpToPx(this.context, 10);
        titleHeaderParams.leftMargin = DensityUtil.dpToPx(this.context, 10);
        titleHeader.setLayoutParams(titleHeaderParams);
        titleHeader.setGravity(17);
        TextStyler.applyStyle(titleHeader, this.textConfig.titleColumnText, headTextSize, headTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        tableHeader.addView(titleHeader);
        TextView rewardHeader = new TextView(this.context);
        rewardHeader.setLayoutParams(this.wideLayout
                ? new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 158), -1)
                : new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 70), -1));
        rewardHeader.setGravity(17);
        TextStyler.applyStyle(rewardHeader, this.textConfig.rewardColumnText, headTextSize, headTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        tableHeader.addView(rewardHeader);
        bodyLayout.addView(tableHeader);

        // The adapter keeps this exact list object. Assigning a new list to the field later would
        // leave the adapter showing the old one.
        this.historyItems = new ArrayList<>();
        this.listView = new ListView(this.context);
        // Weight 1 lets the list take the space below the description and the header.
        this.listView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
        this.adapter = new RewardHistoryAdapter(this.context, this.historyItems);
        this.listView.setAdapter(this.adapter);
        // A divider height of 0 leaves no gap between rows; each row draws its own 1dp line
        // instead. The transparent selector removes the press highlight.
        this.listView.setDivider(new ColorDrawable(16777215));
        this.listView.setDividerHeight(0);
        this.listView.setSelector(new ColorDrawable(0));

        // Footer that holds the empty-list message
        this.emptyView = new LinearLayout(this.context);
        // 42dp is a 41dp text area plus a 1dp line, the same height as a row, so the footer looks
        // like one more row.
        this.emptyView.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dpToPx(this.context, 42)));
        this.emptyView.setGravity(49);
        this.emptyView.setOrientation(1);
        // The footer keeps its space until a response decides between VISIBLE and GONE.
        this.emptyView.setVisibility(View.INVISIBLE);
        this.emptyText = new TextView(this.context);
        AbsListView.LayoutParams emptyTextParams = new AbsListView.LayoutParams(-1, DensityUtil.dpToPx(this.context, 41));
        this.emptyText.setLayoutParams(emptyTextParams);
        this.emptyText.setGravity(17);
        this.emptyView.addView(this.emptyText);
        LinearLayout footerDivider = new LinearLayout(this.context);
        footerDivider.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dpToPx(this.context, 1)));
        footerDivider.setGravity(17);
        footerDivider.setBackgroundColor(Color.parseColor("#f7f7f8"));
        footerDivider.setOrientation(0);
        this.emptyView.addView(footerDivider);
        // As a footer, the message sits below any rows and scrolls with them; onHistoryLoaded
        // switches its visibility to show the empty state.
        this.listView.addFooterView(this.emptyView);
        bodyLayout.addView(this.listView);
        return bodyLayout;
    }

    /**
     * Draws each history entry as a 42dp row of three centered texts with end truncation. It reads
     * the same list object the dialog fills, so it shows changes only after notifyDataSetChanged.
     */
    private class RewardHistoryAdapter extends BaseAdapter {
        private int rewardColor;
        private int rewardTextSize;
        private List<RewardHistoryItem> items;
        private Context context;
        private int textColor;
        private int textSize;

        /**
         * Row colors and text sizes are read from the style once, so style changes made after
         * construction don't reach existing rows.
         */
        public RewardHistoryAdapter(Context context2, List<RewardHistoryItem> list) {
            this.context = context2;
            this.items = list;
            this.textColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR");
            this.rewardColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR");
            StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR");
            this.textSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP");
            this.rewardTextSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP");
        }

        /**
         * Returns 0 for a null list; with the list from createBodyLayout it is the current number
         * of entries.
         */
        public int getCount() {
            if (this.items == null) {
                return 0;
            }
            return this.items.size();
        }

        /**
         * getView reads the list directly and doesn't go through these placeholder values.
         */
        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Builds a new row the first time and gives the three texts ids 1 to 3, so a recycled row
         * can find them again with findViewById. Both paths then set the texts for position i.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            LinearLayout layout;
            TextView dateText;
            TextView titleText;
            TextView rewardText;
            if (view == null) {
                layout = new LinearLayout(this.context);
                // The outer height of 42dp is a 41dp content row plus a 1dp bottom line.
                layout.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dpToPx(this.context, 42)));
                layout.setOrientation(1);
                LinearLayout linearLayout = new LinearLayout(this.context);
                linearLayout.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dpToPx(this.context, 41)));
                linearLayout.setGravity(17);
                linearLayout.setOrientation(0);
                linearLayout.setId(0);
                dateText = new TextView(this.context);
                LinearLayout.LayoutParams layoutParams = wideLayout
                        ? new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 142), -1)
                        : new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 90), -1);
                dateText.setLayoutParams(layoutParams);
                dateText.setGravity(17);
                dateText.setId(1);
                linearLayout.addView(dateText);
                titleText = new TextView(this.context);
                LinearLayout.LayoutParams layoutParams2 = wideLayout
                        ? new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 264), -1)
                        : new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 140), -1);
                layoutParams2.rightMargin = DensityUtil.dpToPx(this.context, 10);
                layoutParams2.leftMargin = DensityUtil.dpToPx(this.context, 10);
                titleText.setLayoutParams(layoutParams2);
                titleText.setGravity(17);
                titleText.setId(2);
                linearLayout.addView(titleText);
                rewardText = new TextView(this.context);
                LinearLayout.LayoutParams layoutParams3 = wideLayout
                        ? new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 142), -1)
                        : new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.context, 70), -1);
                rewardText.setLayoutParams(layoutParams3);
                rewardText.setGravity(17);
                rewardText.setId(3);
                linearLayout.addView(rewardText);
                layout.addView(linearLayout);
                LinearLayout linearLayout2 = new LinearLayout(this.context);
                linearLayout2.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dpToPx(this.context, 1)));
                linearLayout2.setGravity(17);
                linearLayout2.setBackgroundColor(Color.parseColor("#f7f7f8"));
                linearLayout2.setOrientation(0);
                linearLayout2.setId(4);
                layout.addView(linearLayout2);
            } else {
                // A recycled row is assumed to have the structure built above; the cast and the id
                // lookups depend on it.
                layout = (LinearLayout) view;
                LinearLayout rowLayout = (LinearLayout) layout.findViewById(0);
                dateText = (TextView) layout.findViewById(1);
                titleText = (TextView) layout.findViewById(2);
                rewardText = (TextView) layout.findViewById(3);
            }
            // The reward text uses its own size and color, set apart from the date and title,
            // which share the row style.
            TextStyler.applyStyle(dateText, this.items.get(i).getDate(), this.textSize, this.textColor, null, 0, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(titleText, this.items.get(i).getTitle(), this.textSize, this.textColor,
                    null, 0, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(rewardText, this.items.get(i).getReward(), this.rewardTextSize, this.rewardColor, null, 0, 1, TextUtils.TruncateAt.END, false);
            return layout;
        }
    }

    /**
     * Builds the top bar with height and colors from the style. It adds the title, a back arrow,
     * and a wider transparent strip; both the arrow and the strip dismiss the dialog.
     */
    private RelativeLayout createTopBar() {
        RelativeLayout.LayoutParams buildTopBar;
        boolean b = StyleManager.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE");
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        int c = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, DensityUtil.dpToPx(this.context, c)));
        relativeLayout.setBackgroundColor(StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR"));
        TextView textView = new TextView(this.context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // In navigation mode the title gets a 58dp left margin, which clears the back button
        // placed at 20dp. Otherwise no margin is set and a different placement rule is used.
        if (b) {
            layoutParams.leftMargin = DensityUtil.dpToPx(this.context, 58);
            layoutParams.addRule(9);
        } else {
            layoutParams.addRule(14);
        }
        layoutParams.addRule(15);
        textView.setLayoutParams(layoutParams);
        TextStyler.applyStyle(textView, this.textConfig.rewardHistoryTitle, StyleManager.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP"),
                StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, StyleManager.getInstance().getBoolean("TOP_BAR_TEXT_BOLD"));
        textView.setGravity(17);
        relativeLayout.addView(textView);
        ImageView imageView = new ImageView(this.context);
        // -100 means no custom back button resource is configured
        if (StyleManager.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID") == -100) {
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(this.context, 24), DensityUtil.dpToPx(this.context, 24));
            ResourceLocator.loadImage(this.context, "igaw_ap_ic_arrow_back.png", imageView, false);
            buildTopBar = layoutParams2;
        } else {
            // A configured back button takes its width and height in dp from the style and is
            // stretched to fill them; the default arrow is 24dp square.
            APSize a2 = StyleManager.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                    DensityUtil.dpToPx(this.context, a2.getWidth()), DensityUtil.dpToPx(this.context, a2.getHeight()));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.onestore_gnb_gnb_back);
            buildTopBar = layoutParams3;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RewardHistoryDialog.this.dismiss();
            }
        });
        // Applied after either branch, so both button variants sit 20dp from the left edge and are
        // centered the same way.
        buildTopBar.leftMargin = DensityUtil.dpToPx(this.context, 20);
        buildTopBar.addRule(15);
        buildTopBar.addRule(9);
        imageView.setLayoutParams(buildTopBar);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        relativeLayout.addView(imageView);
        // Larger invisible touch area over the back button
        LinearLayout linearLayout = new LinearLayout(this.context);
        // The strip is 42dp wide and as tall as the top bar, so taps near the arrow also close the
        // dialog. It is added after the image, so it lies on top of it.
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(this.context, 42), DensityUtil.dpToPx(this.context, c));
        layoutParams4.addRule(15);
        layoutParams4.addRule(9);
        linearLayout.setLayoutParams(layoutParams4);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RewardHistoryDialog.this.dismiss();
            }
        });
        relativeLayout.addView(linearLayout);
        return relativeLayout;
    }

    /**
     * Closes any loading dialog first, so only one is tracked at a time. The context is cast to
     * Activity: if the activity is finishing nothing is shown. If the context isn't an Activity,
     * the cast fails and the exception is only printed.
     */
    public void showLoadingDialog(boolean cancelable) {
        try {
            dismissLoadingDialog();
            if (!((Activity) this.context).isFinishing()) {
                this.loadingDialog = new CampaignDialogs.LoadingDialog(this.context, CampaignDialogs.getLoadingDialogStyle(this.context));
                this.loadingDialog.setCancelable(cancelable);
                this.loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an extra window flag only when the stored SDK preference is true; otherwise the window
     * flags are left unchanged.
     */
    public void onAttachedToWindow() {
        if (PreferenceStore.getInstance().getBoolean(this.context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(524288);
        }
    }

    /**
     * Order matters here. Window attributes are set first, then the shared config, user settings,
     * requester and header drawable. Only then do buildContent and requestHistory run, since both
     * use those values.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // DIALOG_BG_OPACITY is a percentage; e.g. 70 gives a dim amount of 0.7.
        float c = ((float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY")) / 100.0f;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = 2;
        layoutParams.dimAmount = c;
        getWindow().setAttributes(layoutParams);
        this.textConfig = AdpopcornConfig.getInstance();
        if (this.fullScreen) {
            getWindow().setFlags(1024, 1024);
        }
        this.userSettings = AdpopcornSdk.getInstance(this.context).getUserSettings();
        this.apiRequester = new ApiRequester(this.context);
        // Both gradient colors are the same, so the header is a flat rectangle with 5dp rounded
        // corners.
        this.headerBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-526344, -526344});
        this.headerBackground.setShape(0);
        this.headerBackground.setCornerRadius((float) DensityUtil.dpToPxFloat(this.context, 5.0f));
        this.headerBackground.setGradientType(0);
        // On API 23 and above, the status bar is made white and extra window and system UI flags
        // are set.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().addFlags(Integer.MIN_VALUE);
            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
            getWindow().getDecorView().setSystemUiVisibility(8192);
        }
        buildContent();
        requestHistory();
    }

    /**
     * Called by the requester with the code given to request; only code 9, the one requestHistory
     * uses, is handled. Any exception thrown while handling it is dropped.
     */
    public void onNetResponseListener(int i, ApiResponse apiResponse) {
        try {
            dismissLoadingDialog();
            if (i == 9) {
                onHistoryLoaded(apiResponse);
            }
        } catch (Exception e) {
        }
    }
}
