/*
 * Builds and runs an offerwall screen inside a FrameLayout: a one-column list in portrait or a
 * two-column grid with a rotating special-offer header in landscape, filled page by page from
 * campaign-list responses. Every network reply comes back through onNetResponseListener, which
 * routes it by request type to a handler. A click then walks a fixed chain: check the campaign
 * (type 0), optionally check its package (3 or 4), join it (1), then either open its URL, play a
 * video (11), or report completion (5 for install, 19 for execute). The chain shares
 * selectedCampaign, campaignKey, authToken, participateType and campaignStatus, so each step reads
 * what the previous step stored. Setters such as setOfferwallType must run before initLayout, and
 * initLayout before checkAndShowOfferwall, because they supply the style values, string table and
 * requester that later steps use.
 */
package com.igaworks.adpopcorn.activity.layout.offerwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.adapter.campaign.CampaignListAdapter;
import com.igaworks.adpopcorn.activity.dialog.CampaignDetailDialog;
import com.igaworks.adpopcorn.activity.dialog.CommonDialogs;
import com.igaworks.adpopcorn.activity.campaign.SplashRewardDialog;
import com.igaworks.adpopcorn.activity.dialog.FeedDetailDialog;
import com.igaworks.adpopcorn.activity.dialog.custom.InfoDialog;
import com.igaworks.adpopcorn.activity.dialog.custom.LandscapeCampaignDetailDialog;
import com.igaworks.adpopcorn.activity.dialog.custom.OfferwallMenuDialog;
import com.igaworks.adpopcorn.activity.layout.FooterLoadingLayout;
import com.igaworks.adpopcorn.activity.layout.TitleBarLayout;
import com.igaworks.adpopcorn.activity.view.ColorImageView;
import com.igaworks.adpopcorn.activity.view.ItemGridView;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.AppCollector;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.SignReporter;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewCleaner;
import com.igaworks.adpopcorn.cores.model.ApiResponse;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.CampaignListResult;
import com.igaworks.adpopcorn.cores.model.VideoDetail;
import com.igaworks.adpopcorn.sdk.AdpopcornSdk;
import com.igaworks.adpopcorn.sdk.PreferenceStore;
import com.igaworks.adpopcorn.sdk.ResourceLocator;
import com.igaworks.adpopcorn.sdk.UserSettings;
import com.igaworks.adpopcorn.sdk.network.ApiRequester;
import com.igaworks.adpopcorn.sdk.parser.CampaignListParser;
import com.igaworks.adpopcorn.sdk.parser.VideoDetailParser;
import com.igaworks.adpopcorn.style.APCustomOfferwallLayout;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the response listener for every request it sends, so one object owns the paging state,
 * the participation chain and the two dialog slots: currentDialog for notices and offerwallDialog
 * for the campaign detail view.
 */
public class OneStoreOfferWallLayout extends FrameLayout implements ApiRequester.ResponseListener {
    /**
     * Special-offer campaigns of the current build, cleared and refilled by buildDisplayCampaigns;
     * each one gets an image page in the flipper, and specialIndex points at the page on screen.
     */
    private ArrayList<Campaign> specialOffers;
    /**
     * Campaign keys whose special-offer impression has already been tracked, so
     * reportSpecialImpression sends at most one event per key for the lifetime of this layout.
     */
    private ArrayList<String> impressedSpecialKeys;
    private ArrayList<String> clickedSpecialKeys;
    /**
     * Main-looper handler that runs rotateRunnable; stopFlipping and scheduleRotation both go
     * through it, so each of them is a no-op until initRotationHandler has run.
     */
    private Handler handler;
    private Runnable rotateRunnable;
    /**
     * The "Status" value of the last successful check response; handleCampaignStatus branches on
     * 0, 50 and 125 and ignores any other value for most participation types.
     */
    private int campaignStatus;
    /**
     * Set when a package check returns status 125 for types 7 or 23; the next successful join then
     * sends the complete-install request instead of opening a URL, and clears the flag.
     */
    private boolean retryJoin = false;
    /**
     * Gate for scroll-triggered paging: set false when a page request leaves and true once its
     * response has been handled, so at most one page request is in flight.
     */
    private boolean canLoadMore;
    /**
     * Set once the page just loaded is at or past totalPages; after that, scrolling only hides the
     * loading footer.
     */
    private boolean allLoaded;
    /**
     * Once true, scroll paging stops for good, because only initialize resets it to false.
     */
    private boolean loadFailed;
    private boolean isSplashRewardShown;
    /**
     * Auth taken from the clicked campaign and sent to the check endpoint; authToken, by contrast,
     * holds the auth returned by the check and join responses and is sent to the later steps.
     */
    private String checkAuth;
    private String authToken;
    private String campaignKey;
    /**
     * Endpoint fields like this one are filled by initApiUrls and stay null until it has run.
     */
    private String joinCampaignUrl;
    private String videoDetailUrl;
    private String completeInstallUrl;
    private String completeExecuteUrl;
    private String checkCampaignUrl;
    /**
     * Number of the next page to request. It is incremented after each successful list response,
     * so once the first page has loaded it reads 2.
     */
    private int currentPage = 0;
    /**
     * Campaign keys already placed during the current build. buildDisplayCampaigns clears it
     * before each pass. destroy sets it to null, and registerCampaignKey then skips the
     * de-duplication.
     */
    private HashMap<String, String> shownCampaignKeys = new HashMap<>();
    /**
     * Display mode supplied by setOfferwallType. Mode 1 adds padding, mode 2 lists only campaigns
     * with a feed image and uses the feed detail dialog, and mode 3 refuses a landscape
     * configuration outside multi-window.
     */
    private int showType = 0;
    /**
     * Single slot for the notice and confirm dialogs; each show method dismisses the old dialog
     * through dismissCurrentDialog before storing the new one.
     */
    Dialog currentDialog;
    private TextView rewardPrefixText;
    private TextView rewardAmountText;
    private TextView noticeText;
    private ItemGridView gridView;
    private TextView testModeLabel;
    private APOfferwallTabInfo tabInfo;
    /**
     * Theme passed to every dialog this layout creates; initialize fills it from
     * CommonDialogs.getDialogTheme.
     */
    int dialogTheme = 0;

    /**
     * The value isLandscape returns when it is not asked to read the configuration; this picks
     * grid versus list, the background colours and the dialog layouts.
     */
    private boolean useApOrientation;
    /**
     * In custom view mode the screen metrics are not reset before use, the notice text overlay is
     * enabled, and list responses measure density against contentLayout's width.
     */
    private boolean customViewMode = false;
    /**
     * Sent as channel_code with every join request: item clicks set it to 1 and special-offer
     * clicks set it to 3.
     */
    private int channelCode = 1;

    /**
     * The campaign detail dialog that is currently open; its dismiss listener sets the field back
     * to null so other code can test for an open dialog.
     */
    private Dialog offerwallDialog;

    /**
     * Cast to Activity in several places (screen init, isFinishing, configuration), so the context
     * passed to the constructor must be an Activity.
     */
    Context hostContext;
    private FrameLayout contentLayout;
    private ItemGridView listView;
    private LinearLayout listContainer;
    private LinearLayout headerContainer;
    private CampaignListAdapter campaignAdapter;
    /**
     * Raw campaigns gathered across pages by updateCampaignList; page 1 replaces the list and
     * later pages append to it.
     */
    private List<Campaign> campaigns;
    /**
     * Filtered campaigns shown by the adapter. buildDisplayCampaigns clears and refills this same
     * list object instead of assigning a new one, and the adapter is built with it and notified
     * after each rebuild.
     */
    private ArrayList<Campaign> displayCampaigns;
    /**
     * In landscape, up to two campaigns moved out of displayCampaigns and handed to
     * SpecialOfferLayout, so they appear beside the flipper rather than in the grid.
     */
    private ArrayList<Campaign> specialCampaigns;
    private LinearLayout summaryBar;
    private GradientDrawable rewardSummaryBackground;
    private GradientDrawable roundedBackground;
    private CommonDialogs.LoadingDialog progressDialog;
    private LinearLayout rewardSummaryBar;
    /**
     * Starts at 1 so that the first page passes the paging check before any response has reported
     * the real count.
     */
    private int totalPages = 1;
    AdpopcornConfig stringTable;
    private UserSettings sdkStatus;
    private AdpopcornSdk sdkManager;
    private Context appContext;
    private int screenWidth;
    /**
     * Index into specialOffers of the page on screen; rotateSpecialOffer wraps it back to 0 at the
     * end of the list.
     */
    private int specialIndex = 0;
    private ViewFlipper specialOfferFlipper;
    private SpecialOfferLayout specialOfferLayout;
    private LinearLayout specialOfferContainer;
    private ApiRequester networkRequester;
    /**
     * The first special offer of the current build, which is also the campaign that a tap on
     * flipper position 0 selects. initialize sets it to an empty Campaign and
     * buildDisplayCampaigns resets it to null.
     */
    private Campaign specialOfferCampaign;
    private Activity hostActivity;
    private Dialog infoDialog;
    /**
     * Copied from selectedCampaign.requiresConfirm() on each check response; when true, the
     * participate button first shows the re-participate dialog instead of joining.
     */
    private boolean joinRequired;
    private boolean hideBrowser = false;
    /**
     * Target opened after a successful join; set to "" when the join response has no RedirectURL,
     * and replaced by the campaign's landing URL when it has one.
     */
    private String redirectUrl;
    /**
     * Updated only when the join response carries ParticipatedTid; otherwise the earlier value
     * remains and is passed on to openCampaignUrl.
     */
    private String participatedTid;
    /**
     * Campaign the participation chain is working on. It is set by item and special-offer clicks
     * and read by every later response handler.
     */
    private Campaign selectedCampaign = new Campaign();
    /**
     * Participation type of selectedCampaign; it is copied on click and again on each check
     * response, and it chooses the branch in every later handler.
     */
    private int participateType;
    private LinearLayout loadingFooter;
    /**
     * When true, no title bar is built and finishHostActivity only notifies the SDK without
     * finishing the activity.
     */
    private boolean embeddedMode = false;
    private boolean hideCloseButton = false;
    private boolean isMultiWindow = false;
    private String rewardCurrency = "";
    /**
     * Sum of reward quantities gathered during buildDisplayCampaigns; refreshOfferwall resets it
     * to 0 before each rebuild.
     */
    private long totalReward = 0L;
    private int tabIndex = 0;
    /**
     * Page opened by openUrl from the bottom-bar terms entries and from feed dialog tag 1; faqUrl
     * and storeMainUrl below are opened the same way from their dialogs.
     */
    private String termsUrl = "https://m.onestore.co.kr/mobilepoc/web/clause/page.omp?termsCode=US010605";
    private String faqUrl = "https://m.onestore.co.kr/mobilepoc/web/customer/faqList.omp?category=MW000406";
    private String storeMainUrl = "https://m.onestore.co.kr/mobilepoc/main/main.omp";

    /**
     * Campaign keys that registerCampaignKey rejects, so they never reach displayCampaigns.
     */
    private List<String> filterCampaignKeys;
    /**
     * Set to 0 for display mode 0 and to 2 for mode 2, and left unchanged for other modes. Values
     * 2 and 3 turn off special offers and select the feed detail dialog.
     */
    private int subCategoryType = 0;
    /**
     * Type of the first tab, read in setOfferwallType. Type 8 shows campaigns that no other tab
     * matches, and type 0 matches every campaign.
     */
    private int firstTabType = 0;

    /**
     * Participate button of the detail dialogs. It needs authToken from a successful check
     * response, since the join request sends that value and not checkAuth.
     */
    View.OnClickListener participateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (OneStoreOfferWallLayout.this.joinRequired) {
                OneStoreOfferWallLayout.this.showReparticipateDialog();
            } else {
                // Types 7 and 23 store a participate flag under the campaign key; notifying the
                // adapter lets the list redraw that row right away, before the join reply arrives.
                if (OneStoreOfferWallLayout.this.participateType == 7 || OneStoreOfferWallLayout.this.participateType == 23) {
                    PreferenceStore.getInstance().putBoolean(OneStoreOfferWallLayout.this.appContext, "participateFlag",
                            OneStoreOfferWallLayout.this.campaignKey, true);
                    if (OneStoreOfferWallLayout.this.campaignAdapter != null) {
                        OneStoreOfferWallLayout.this.campaignAdapter.notifyDataSetChanged();
                    }
                }
                OneStoreOfferWallLayout.this.sdkManager.trackEvent("click_participate_campaign", OneStoreOfferWallLayout.this.campaignKey);
                try {
                    JSONObject params = new JSONObject();
                    params.put("auth", OneStoreOfferWallLayout.this.authToken);
                    params.put("network", NetworkUtil.getNetworkType(OneStoreOfferWallLayout.this.hostContext));
                    params.put("channel_code", OneStoreOfferWallLayout.this.channelCode);
                    // Request type 1; handleJoinCampaignResult receives the reply.
                    OneStoreOfferWallLayout.this.networkRequester.postRequest(1, OneStoreOfferWallLayout.this.joinCampaignUrl, params,
                            OneStoreOfferWallLayout.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The detail dialog closes as soon as the join is sent, so a second tap cannot
                // send a second join.
                if (OneStoreOfferWallLayout.this.offerwallDialog != null) {
                    OneStoreOfferWallLayout.this.offerwallDialog.dismiss();
                    OneStoreOfferWallLayout.this.offerwallDialog = null;
                }
            }
        }
    };

    /**
     * Starts the participation chain for a tapped list or grid row.
     */
    AdapterView.OnItemClickListener campaignItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The click position is used directly as an index into displayCampaigns.
                OneStoreOfferWallLayout.this.selectedCampaign = OneStoreOfferWallLayout.this.displayCampaigns.get(position);
                // Hidden campaigns ignore taps, and nothing else in the chain changes.
                if (OneStoreOfferWallLayout.this.selectedCampaign.isHidden()) {
                    return;
                }
                OneStoreOfferWallLayout.this.participateType = OneStoreOfferWallLayout.this.selectedCampaign.getParticipateType();
                OneStoreOfferWallLayout.this.checkAuth = OneStoreOfferWallLayout.this.displayCampaigns.get(position).getAuth();
                OneStoreOfferWallLayout.this.campaignKey = OneStoreOfferWallLayout.this.displayCampaigns.get(position).getCampaignKey();
                // The progress dialog stays up until handleCampaignCheckResult or a later step
                // dismisses it.
                OneStoreOfferWallLayout.this.showProgress(OneStoreOfferWallLayout.this.stringTable.checkingCampaignText, false);
                OneStoreOfferWallLayout.this.sdkManager.trackEvent("click_campaign", OneStoreOfferWallLayout.this.campaignKey);
                OneStoreOfferWallLayout.this.channelCode = 1;
                JSONObject params = new JSONObject();
                params.put("auth", OneStoreOfferWallLayout.this.checkAuth);
                params.put("network", NetworkUtil.getNetworkType(OneStoreOfferWallLayout.this.hostContext));
                // Request type 0: handleCampaignCheckResult decides whether to show details, check
                // the package, or report a result.
                OneStoreOfferWallLayout.this.networkRequester.postRequest(0, OneStoreOfferWallLayout.this.checkCampaignUrl, params,
                        OneStoreOfferWallLayout.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Scroll listener that toggles the summary bar, reports special-offer impressions, and
     * triggers the next page load when the last row comes into view.
     */
    AbsListView.OnScrollListener campaignScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstChild = view.getChildAt(0);
            if (firstChild != null) {
                // How far the first visible child has scrolled above the top edge. For example, a
                // child whose top is -50 px gives 50.
                int scrollY = -firstChild.getTop();
                int barHeight = StyleManager.getInstance().getInt("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT");
                // Once the first row is off screen the bar is shown. While the first row is still
                // visible, the bar shows only after the row has scrolled at least the bar height:
                // with a 40 dp bar at density 2 the threshold is 80 px, so 50 px hides it and 90
                // px shows it.
                if (firstVisibleItem >= 1) {
                    if (OneStoreOfferWallLayout.this.summaryBar != null) {
                        OneStoreOfferWallLayout.this.summaryBar.setVisibility(View.VISIBLE);
                    }
                } else if (scrollY < DensityUtil.dpToPx((Context) OneStoreOfferWallLayout.this.appContext, barHeight)) {
                    if (OneStoreOfferWallLayout.this.summaryBar != null) {
                        OneStoreOfferWallLayout.this.summaryBar.setVisibility(View.GONE);
                    }
                } else if (OneStoreOfferWallLayout.this.summaryBar != null) {
                    OneStoreOfferWallLayout.this.summaryBar.setVisibility(View.VISIBLE);
                }
            } else if (OneStoreOfferWallLayout.this.summaryBar != null) {
                OneStoreOfferWallLayout.this.summaryBar.setVisibility(View.GONE);
            }
            try {
                // Impressions are only counted while the header row, which holds the flipper, is
                // the first visible item and more than one special offer exists.
                if (firstVisibleItem == 0 && OneStoreOfferWallLayout.this.specialOffers != null
                        && OneStoreOfferWallLayout.this.specialOffers.size() > 1) {
                    OneStoreOfferWallLayout.this.reportSpecialImpression();
                }
            } catch (Exception e) {
            }
            if (OneStoreOfferWallLayout.this.canLoadMore && !OneStoreOfferWallLayout.this.loadFailed) {
                // Paging continues only while pages remain. Once allLoaded is set, or currentPage
                // has passed totalPages, the footer is hidden instead.
                if (!OneStoreOfferWallLayout.this.allLoaded && OneStoreOfferWallLayout.this.currentPage <= OneStoreOfferWallLayout.this.totalPages) {
                    // Reached the end of the list: load the next page
                    if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
                        // Posting moves the footer change and the request out of the scroll
                        // callback into a later message on the current looper.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                OneStoreOfferWallLayout.this.setLoadingFooterHidden(false);
                                if (NetworkUtil.isConnected(OneStoreOfferWallLayout.this.hostContext)) {
                                    // Closing the gate here keeps further scroll callbacks from
                                    // sending the same page again before the response arrives.
                                    OneStoreOfferWallLayout.this.canLoadMore = false;
                                    OneStoreOfferWallLayout.this.allLoaded = false;
                                    OneStoreOfferWallLayout.this.networkRequester.requestCampaignList(OneStoreOfferWallLayout.this.currentPage,
                                            PreferenceStore.getInstance().getUserParameter(OneStoreOfferWallLayout.this.hostContext),
                                            OneStoreOfferWallLayout.this);
                                } else {
                                    // Without a connection paging stops until the layout is
                                    // initialized again, because loadFailed is never reset here.
                                    OneStoreOfferWallLayout.this.loadFailed = true;
                                    OneStoreOfferWallLayout.this.setLoadingFooterHidden(true);
                                }
                            }
                        });
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            OneStoreOfferWallLayout.this.setLoadingFooterHidden(true);
                        }
                    });
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    /**
     * The constructor only stores contexts and fills the parent; no views or SDK objects exist
     * until initLayout runs.
     */
    public OneStoreOfferWallLayout(Context context) {
        super(context);
        this.hostContext = context;
        this.appContext = context.getApplicationContext();
        this.isSplashRewardShown = false;
        // -1 is MATCH_PARENT for both width and height.
        this.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Removes any pending rotation; rotation resumes only when scheduleRotation or
     * rotateSpecialOffer posts it again.
     */
    private void stopFlipping() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.rotateRunnable);
        }
    }

    /**
     * Rebuilds the whole view tree and reloads from page 1, dropping any open detail or info
     * dialog; closeOfferwall also uses it to reset an offerwall that has no host activity.
     */
    public void applyConfiguration(Configuration configuration) {
        try {
            if (!this.customViewMode) {
                DensityUtil.resetScreen();
            }

            // Screen metrics are re-read because orientation or window size may have changed since
            // initialize.
            DensityUtil.initScreen((Activity) this.hostContext);
            this.screenWidth = ((WindowManager) this.hostContext.getSystemService("window")).getDefaultDisplay().getWidth();
            // Display mode 1 insets the layout by 9 dp at the sides and 15 dp at top and bottom;
            // the stored width loses one 9 dp side, so at density 2 a 1080 px screen leaves 1062.
            if (this.showType == 1) {
                this.setPadding(DensityUtil.dpToPx(this.hostContext, 9), DensityUtil.dpToPx(this.hostContext, 15),
                        DensityUtil.dpToPx(this.hostContext, 9), DensityUtil.dpToPx(this.hostContext, 15));
                this.screenWidth -= DensityUtil.dpToPx(this.hostContext, 9);
            }

            // Paging restarts from the first page; updateCampaignList then replaces rather than
            // appends.
            this.currentPage = 1;
            this.allLoaded = false;
            this.channelCode = 1;
            // The URLs are re-read in case the staging flag has changed.
            this.initApiUrls();
            if (this.offerwallDialog != null && this.offerwallDialog.isShowing()) {
                this.offerwallDialog.dismiss();
                this.offerwallDialog = null;
            }

            if (this.infoDialog != null && this.infoDialog.isShowing()) {
                this.infoDialog.dismiss();
                this.infoDialog = null;
            }

            // Pending rotations are removed before the views go, so the runnable does not flip a
            // detached flipper.
            this.stopFlipping();
            // Views are removed before buildLayout, so the old and new trees never overlap in this
            // FrameLayout.
            this.removeAllViewsInLayout();
            this.removeAllViews();
            this.invalidate();
            this.buildLayout();
            this.checkAndShowOfferwall(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any open progress dialog with a fresh one. Nothing is shown while the activity is
     * finishing. The text argument is not displayed by the dialog built here.
     */
    public void showProgress(String text, boolean cancelable) {
        try {
            this.dismissProgressDialog();
            if (!((Activity) this.hostContext).isFinishing()) {
                this.progressDialog = new CommonDialogs.LoadingDialog(this.hostContext, this.dialogTheme);
                this.progressDialog.setCancelable(cancelable);
                this.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down dialogs, rotation, adapter resources, cached images and view bindings. Any
     * exception stops the remaining steps without being reported.
     */
    public void destroy() {
        try {
            this.dismissProgressDialog();
            this.stopFlipping();
            // The runnable is dropped after its callbacks are removed, so a later scheduleRotation
            // posts null unless initRotationHandler runs again.
            if (this.rotateRunnable != null) {
                this.rotateRunnable = null;
            }

            if (this.offerwallDialog != null && this.offerwallDialog.isShowing()) {
                this.offerwallDialog.dismiss();
                this.offerwallDialog = null;
            }

            if (this.infoDialog != null && this.infoDialog.isShowing()) {
                this.infoDialog.dismiss();
                this.infoDialog = null;
            }

            // After this the map is null, and registerCampaignKey no longer de-duplicates.
            if (this.shownCampaignKeys != null && this.shownCampaignKeys.size() > 0) {
                this.shownCampaignKeys.clear();
                this.shownCampaignKeys = null;
            }

            if (this.campaignAdapter != null) {
                this.campaignAdapter.release();
            }
            ResourceLocator.clear();

            ImageLoader.release(this.hostContext);
            ViewCleaner.unbindViews(this);
        } catch (Exception e) {
        }
    }

    /**
     * With a host activity it finishes without a transition animation; without one, the layout is
     * rebuilt in place as a fresh offerwall.
     */
    public void closeOfferwall() {
        try {
            if (this.sdkManager != null) {
                this.sdkManager.onOfferwallClosed();
            }

            if (this.hostActivity != null) {
                this.hostActivity.finish();
                this.hostActivity.overridePendingTransition(0, 0);
            } else {
                this.applyConfiguration(new Configuration());
            }
        } catch (Exception e) {
        }
    }

    public int getOfferwallType() {
        return this.showType;
    }

    public void setFilterCampaignKeyList(List<String> list) {
        this.filterCampaignKeys = list;
    }

    public void setOfferwallActivity(Activity activity) {
        this.hostActivity = activity;
    }

    /**
     * The first tab type is read only if setTabOfferwallInfo ran before this, so the tab info must
     * be supplied first.
     */
    public void setOfferwallType(int type) {
        this.showType = type;
        if (type == 0) {
            this.subCategoryType = 0;
        } else if (type == 2) {
            this.subCategoryType = 2;
        }
        if (this.tabInfo != null) {
            this.firstTabType = this.tabInfo.getTabType(0);
        }
    }

    public void setTabOfferwallInfo(APOfferwallTabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    public void setApOfferWallOrientation(boolean useApOrientation) {
        this.useApOrientation = useApOrientation;
    }

    public void setCustomViewMode(boolean customViewMode) {
        this.customViewMode = customViewMode;
    }

    /**
     * Entry point after initLayout. It refuses unsupported windows, asks once for user agreement,
     * then starts loading; reload is only passed on to the call that follows acceptance.
     */
    public void checkAndShowOfferwall(final boolean reload) {
        try {
            this.isMultiWindow = false;
            // isInMultiWindowMode exists from API 24, so older devices are never treated as
            // multi-window.
            if (Build.VERSION.SDK_INT >= 24 && this.hostActivity != null && this.hostActivity.isInMultiWindowMode()) {
                this.isMultiWindow = true;
            }

            // Display mode 3 outside multi-window cannot run in a landscape configuration; it
            // shows a toast and closes.
            if (!this.isMultiWindow && this.showType == 3) {
                if (this.isLandscape(this.hostContext, true)) {
                    Toast.makeText(this.hostContext, this.stringTable.landscapeUnsupportedMessage, Toast.LENGTH_LONG).show();
                    this.finishHostActivity();
                    return;
                }
            } else if (this.isMultiWindow && (DensityUtil.getScreenWidth() <= DensityUtil.dpToPx(this.hostContext, 300)
                    || DensityUtil.getScreenHeight() <= DensityUtil.dpToPx(this.hostContext, 260))) {
                Toast.makeText(this.hostContext, this.stringTable.screenTooSmallMessage, Toast.LENGTH_LONG).show();
                this.finishHostActivity();
                return;
            }

            if (this.sdkManager != null) {
                this.sdkManager.refreshUserReward(false);
            }

            // Agreement is stored once in preferences; until it is true, the list is not loaded.
            boolean agreed = PreferenceStore.getInstance().getBoolean(this.hostContext, "adpopcorn_parameter", "check_user_agreement", false);
            if (!agreed) {
                this.dismissCurrentDialog();
                this.currentDialog = new CommonDialogs.AgreementDialog(this.hostContext, this.dialogTheme, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OneStoreOfferWallLayout.this.dismissCurrentDialog();
                        OneStoreOfferWallLayout.this.finishHostActivity();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferenceStore.getInstance().putBoolean(OneStoreOfferWallLayout.this.hostContext, "adpopcorn_parameter",
                                "check_user_agreement", true);
                        OneStoreOfferWallLayout.this.dismissCurrentDialog();
                        // Running again after accepting now passes the agreement check and goes on
                        // to startCampaignLoading.
                        OneStoreOfferWallLayout.this.checkAndShowOfferwall(reload);
                    }
                }, this.isLandscape(this.hostContext, false));
                this.currentDialog.setCancelable(false);
                this.currentDialog.show();
            } else {
                this.startCampaignLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging and requests the first page, and at most once per day shows the splash reward
     * dialog built from the total stored by a previous updateRewardSummary.
     */
    private void startCampaignLoading() {
        this.canLoadMore = false;
        this.allLoaded = false;
        this.currentPage = 1;
        long quantity = PreferenceStore.getInstance().getLong(this.hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);
        // Field 6 is Calendar.DAY_OF_YEAR, which is compared against the last day the splash
        // dialog was shown.
        int day = Calendar.getInstance().get(6);
        int impLimitedDay = PreferenceStore.getInstance().getInt(this.hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0);
        if (day == impLimitedDay) {
            this.isSplashRewardShown = true;
        }

        // Just after the reset, this fails only if totalPages has dropped below 1; for example, a
        // previous response with 0 pages hides the footer and sends nothing.
        if (!this.allLoaded && this.currentPage <= this.totalPages) {
            Logger.debug(this.hostContext, "ApOneStoreOfferWallLayout", "initCampaignLoading", 3);
            if (NetworkUtil.isConnected(this.hostContext)) {
                // The progress dialog shows only when the splash dialog will not, so the two never
                // stack at start.
                if (this.showType == 3 || quantity == 0L || this.isSplashRewardShown) {
                    this.showProgress(this.stringTable.loadingListText, false);
                }

                // When loading is deferred, no list request is sent from here; the splash dismiss
                // listener below then shows a cancelable progress dialog.
                if (!this.sdkStatus.isLoadDeferred()) {
                    this.networkRequester.requestCampaignList(this.currentPage, PreferenceStore.getInstance().getUserParameter(this.hostContext), this);
                }
            } else {
                this.showConfirmDialog(this.stringTable.networkErrorMessage, this.stringTable.confirmText, true);
            }
        } else {
            this.setLoadingFooterHidden(true);
        }

        try {
            // The splash dialog needs a stored quantity above 0, a display mode other than 3, and
            // no showing earlier the same day.
            if (this.showType != 3 && !this.isSplashRewardShown && quantity > 0L) {
                String currency = PreferenceStore.getInstance().getString(this.hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");
                Dialog dialog = new SplashRewardDialog(this.hostContext, quantity, currency, this.dialogTheme);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (OneStoreOfferWallLayout.this.sdkStatus.isLoadDeferred()) {
                            OneStoreOfferWallLayout.this.showProgress(OneStoreOfferWallLayout.this.stringTable.loadingListText, true);
                        }
                    }
                });
                // Recording today's day of year makes the check above suppress the dialog until
                // the day changes.
                PreferenceStore.getInstance().putInt(this.hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", day);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each reply by the request type it was sent with: 0 and 2 are checks, 1 is join, 3 and
     * 4 are package checks, 5 and 19 are completions, 6 is a list page, 11 is video detail, and 23
     * is the collection period. Other types are ignored.
     */
    @Override
    public void onNetResponseListener(int requestType, ApiResponse response) {
        switch (requestType) {
            case 0:
            case 2:
                this.handleCampaignCheckResult(requestType, response);
                break;
            case 1:
                this.handleJoinCampaignResult(response);
                break;
            case 3:
            case 4:
                this.handleCampaignStatus(requestType, response);
                break;
            case 5:
                this.handleRewardInstallResponse(response);
                break;
            case 6:
                this.handleCampaignListResponse(response);
                break;
            case 11:
                this.handleVideoDetailResponse(response);
                break;
            case 19:
                this.handleRewardExecuteResponse(response);
                break;
            case 23:
                this.saveCollectionPeriod(response);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the start time and period for installed-app collection. An error, an empty body,
     * Result false, a period of 0 or less, or a parse failure all store zeros; for example, Result
     * true with PeriodHours 24 stores the current millis and 24.
     */
    private void saveCollectionPeriod(ApiResponse response) {
        try {
            if (response != null && response.getResult().length() > 0) {
                if (response.hasError()) {
                    AppCollector.saveCollectPeriod(this.hostContext, 0L, 0L);
                } else {
                    JSONObject data = new JSONObject(response.getResult());
                    boolean result = data.getBoolean("Result");
                    int periodHours = data.getInt("PeriodHours");
                    if (result && periodHours > 0) {
                        long nowTimeMillis = Calendar.getInstance().getTimeInMillis();
                        AppCollector.saveCollectPeriod(this.hostContext, nowTimeMillis, periodHours);
                    } else {
                        AppCollector.saveCollectPeriod(this.hostContext, 0L, 0L);
                    }
                }
            } else {
                AppCollector.saveCollectPeriod(this.hostContext, 0L, 0L);
            }
        } catch (Exception e) {
            AppCollector.saveCollectPeriod(this.hostContext, 0L, 0L);
        }
    }

    //액트비티 실행
    private void startVideoAdActivity(String cKey, String joinAuth, double averageRating, String landscapeImageURL, String clickAction,
            String campaignDescription, String iconImageURL, String campaignName, String numberOfDownloads, String redirectURL,
            String videoURL, int aDType, boolean autoRedirect, String rewardName, int skipAllowSeconds, String videoImpURL,
            String moreClickReportURL, String campaignCondition) {
        // Passes the video details to ApVideoAdActivity as extras; PartiTypeCode comes from the
        // participateType field, so it reflects the campaign the chain is handling.
        try {
            Intent intent = (new Intent(this.hostContext, ApVideoAdActivity.class)).putExtra("cKey", cKey).putExtra("joinAuth", joinAuth)
                    .putExtra("averageRating", averageRating).putExtra("landscapeImageURL", landscapeImageURL).putExtra("clickAction", clickAction)
                    .putExtra("campaignDescription", campaignDescription).putExtra("iconImageURL", iconImageURL).putExtra("campaignName", campaignName)
                    .putExtra("numberOfDownloads", numberOfDownloads).putExtra("redirectURL", redirectURL).putExtra("videoURL", videoURL)
                    .putExtra("ADType", aDType).putExtra("AutoRedirect", autoRedirect).putExtra("fromVideoAPI", false)
                    .putExtra("rewardName", rewardName).putExtra("skipAllowSeconds", skipAllowSeconds).putExtra("videoImpressionURL", videoImpURL)
                    .putExtra("moreClickReportURL", moreClickReportURL).putExtra("PartiTypeCode", this.participateType)
                    .putExtra("campaignCondition", campaignCondition);
            this.hostContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * A transport error offers a retry with the load-failed text. Result false, unparseable
     * detail, a JSON error, or an empty body fall through to the request-failed text; only a
     * parsed detail starts the video activity.
     */
    private void handleVideoDetailResponse(ApiResponse response) {
        if (response != null && response.hasError()) {
            this.showRewardConfirmDialog(true);
            return;
        } else if (response != null && response.getResult().length() > 0) {
            try {
                Logger.debug(this.hostContext, "ApOneStoreOfferWallLayout", "callbackVideoAdDetailInfoRequest result = " + response.getResult(), 3);
                if (new JSONObject(response.getResult()).getBoolean("Result")) {
                    VideoDetail detail = VideoDetailParser.parse(response.getResult());
                    if (detail != null) {
                        this.startVideoAdActivity(this.selectedCampaign.getCampaignKey(), this.authToken, detail.getAverageRating(),
                                detail.getLandscapeImageUrl(), detail.getClickAction(), detail.getDescription(), detail.getIconImageUrl(),
                                detail.getCampaignName(), detail.getNumberOfDownloads(), detail.getRedirectUrl(), detail.getVideoUrl(),
                                detail.getAdType(), detail.isAutoRedirect(), this.selectedCampaign.getRewardName(),
                                detail.getSkipAllowSeconds(), detail.getVideoImpressionUrl(), detail.getMoreClickReportUrl(),
                                this.selectedCampaign.getCampaignCondition());
                        return;
                    }
                }
            } catch (JSONException e) {
            }
        }
        this.showRewardConfirmDialog(false);
    }

    /**
     * Handles the execute-completion reply (type 19). Success shows result 1004, reloads and
     * refreshes the user reward; code 2000 shows result 1005; code 2050 clears the participate
     * flag; any other code shows the server's message.
     */
    private void handleRewardExecuteResponse(ApiResponse response) {
        this.dismissProgressDialog();
        String title;
        String message;
        if (response != null && response.hasError()) {
            title = this.stringTable.errorText;
            message = this.stringTable.requestFailedMessage;
        } else {
            if (response != null && response.getResult().length() > 0) {
                try {
                    Logger.debug(this.hostContext, "ApOneStoreOfferWallLayout", "callbackRewardAppExecute result = " + response.getResult(), 3);
                    JSONObject data = new JSONObject(response.getResult());
                    boolean result = data.getBoolean("Result");
                    int resultCode = data.getInt("ResultCode");
                    String resultMsg = data.getString("ResultMsg");
                    if (result) {
                        this.showResultDialog(1004);
                        this.refreshOfferwall(false);
                        if (this.sdkManager != null) {
                            this.sdkManager.refreshUserReward(false);
                        }
                        return;
                    }
                    // Codes 2000 and 2050 both end in refreshOfferwall so the row is redrawn; only
                    // 2000 also tells the user.
                    if (resultCode == 2000) {
                        this.showResultDialog(1005);
                    } else {
                        if (resultCode != 2050) {
                            this.showErrorDialog(this.stringTable.joinFailedTitle, resultMsg, true);
                            return;
                        }
                        PreferenceStore.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
                    }
                    this.refreshOfferwall(false);
                    return;
                } catch (JSONException e) {
                    this.showErrorDialog(this.stringTable.dialogTitle, this.stringTable.errorText, true);
                    e.printStackTrace();
                    return;
                }
            }
            // An empty body is reported as a network error, with a non-critical dialog.
            title = this.stringTable.dialogTitle;
            message = this.stringTable.networkErrorMessage;
        }
        this.showErrorDialog(title, message, false);
    }

    /**
     * Decides what follows a package check. Type 3 comes from an item check and type 4 from a
     * check sent with type 2. Depending on participation type and campaignStatus, it shows a
     * result dialog, opens the detail dialog, joins, or sends the completion request.
     */
    private void handleCampaignStatus(int requestType, ApiResponse response) {
        try {
            if (response != null && response.isSucceeded()) {
                // Types other than 6, 7 and 23 stop here with no dialog change, because only those
                // three are sent to a package check.
                if (this.participateType != 6) {
                    if (this.participateType != 7 && this.participateType != 23) {
                        return;
                    }
                    if (this.campaignStatus != 0) {
                        // For types 7 and 23, status 50 either asks type 23 to run the app (result
                        // 1013) or reports completion directly; the progress dialog stays up while
                        // that request runs.
                        if (this.campaignStatus == 50) {
                            if (this.participateType == 23) {
                                this.dismissProgressDialog();
                                this.showResultDialog(1013);
                                return;
                            }
                            this.sendCompleteRewardRequest(true, this.selectedCampaign.getPackageName());
                            return;
                        }
                        // Status 125 joins again with retryJoin set, so the join reply goes
                        // straight to the complete-install request instead of opening a URL.
                        if (this.campaignStatus == 125) {
                            this.retryJoin = true;
                            this.sdkManager.trackEvent("click_participate_campaign", this.campaignKey);
                            try {
                                JSONObject params = new JSONObject();
                                params.put("auth", this.authToken);
                                params.put("network", NetworkUtil.getNetworkType(this.hostContext));
                                params.put("channel_code", this.channelCode);
                                this.networkRequester.postRequest(1, this.joinCampaignUrl, params, this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                    // Status 0 on a successful check shows result 1002, the already-installed
                    // text.
                    this.dismissProgressDialog();
                    this.showResultDialog(1002);
                    return;
                }
                this.dismissProgressDialog();
                if (this.campaignStatus == 0) {
                    this.showResultDialog(1002);
                    return;
                }
                if (this.campaignStatus != 50 && this.campaignStatus != 125) {
                    return;
                }
                // For type 6 with status 50 or 125, a type 4 check joins at once, while a type 3
                // check falls through to the detail dialog below.
                if (requestType == 4) {
                    this.sdkManager.trackEvent("click_participate_campaign", this.campaignKey);
                    try {
                        JSONObject params = new JSONObject();
                        params.put("auth", this.authToken);
                        params.put("network", NetworkUtil.getNetworkType(this.hostContext));
                        params.put("channel_code", this.channelCode);
                        this.networkRequester.postRequest(1, this.joinCampaignUrl, params, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            } else {
                // A failed or missing check result for a type 4 request still joins, without
                // looking at the status.
                if (requestType == 4) {
                    this.sdkManager.trackEvent("click_participate_campaign", this.campaignKey);
                    try {
                        JSONObject params = new JSONObject();
                        params.put("auth", this.authToken);
                        params.put("network", NetworkUtil.getNetworkType(this.hostContext));
                        params.put("channel_code", this.channelCode);
                        this.networkRequester.postRequest(1, this.joinCampaignUrl, params, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                this.dismissProgressDialog();
                // For type 6, statuses 0, 50 and 125 open the detail dialog; any other status only
                // closes the progress dialog.
                if (this.participateType == 6) {
                    if (this.campaignStatus != 0 && this.campaignStatus != 50 && this.campaignStatus != 125) {
                        return;
                    }
                } else {
                    if (this.participateType != 7 && this.participateType != 23) {
                        return;
                    }
                    // For types 7 and 23, status 0 opens the detail dialog, 50 and 125 show result
                    // 1003 (which also opens it), and other statuses stop.
                    if (this.campaignStatus != 0) {
                        if (this.campaignStatus != 50 && this.campaignStatus != 125) {
                            return;
                        }
                        this.showResultDialog(1003);
                        return;
                    }
                }
            }
            this.showCampaignDetailDialog();
        } catch (Exception e) {
            this.dismissProgressDialog();
        }
    }

    /**
     * Handles the campaign check (types 0 and 2). It stores the returned auth and status, then
     * either reports a refusal, opens the detail dialog, sends a package check, or joins directly.
     */
    private void handleCampaignCheckResult(int requestType, ApiResponse response) {
        String title;
        String message;
        if (response != null && response.hasError()) {
            this.dismissProgressDialog();
            title = this.stringTable.errorText;
            message = this.stringTable.requestFailedMessage;
        } else {
            if (response != null && response.getResult().length() > 0) {
                try {
                    Logger.debug(this.hostContext, "ApOneStoreOfferWallLayout", "callbackCheckCampaign result = " + response.getResult(), 3);
                    JSONObject data = new JSONObject(response.getResult());
                    int resultCode = data.getInt("ResultCode");
                    boolean result = data.getBoolean("Result");
                    // Read on every reply, before Result is checked, so it always reflects the
                    // campaign being checked.
                    this.joinRequired = this.selectedCampaign.requiresConfirm();
                    if (!result) {
                        this.dismissProgressDialog();
                        // Code 2000 marks the campaign completed, except for types 24 and 25, and
                        // reloads; buildDisplayCampaigns skips completed keys, so the row
                        // disappears.
                        if (resultCode == 2000) {
                            if (this.participateType != 25 && this.participateType != 24) {
                                PreferenceStore.getInstance().saveCompletedCampaign(this.hostContext, this.selectedCampaign.getCampaignKey());
                            }
                            this.showErrorDialog(this.stringTable.noticeTitle, this.stringTable.alreadyRewardedMessage, true);
                            this.refreshOfferwall(false);
                            return;
                        }
                        this.showErrorDialog(this.stringTable.errorText, this.stringTable.participationUnavailableMessage, true);
                        return;
                    }
                    // Later requests (join, video detail, completion) send this auth, not
                    // checkAuth.
                    this.authToken = data.getString("Auth");
                    this.campaignStatus = data.getInt("Status");
                    this.participateType = this.selectedCampaign.getParticipateType();
                    if (requestType != 2) {
                        // Types 1 and 2 need no package check: statuses 0, 50 and 125 open the
                        // detail dialog, and any other status shows result 1004.
                        if (this.participateType == 1 || this.participateType == 2) {
                            this.dismissProgressDialog();
                            if (this.campaignStatus != 0 && this.campaignStatus != 50 && this.campaignStatus != 125) {
                                this.showResultDialog(1004);
                                return;
                            }
                            this.showCampaignDetailDialog();
                            return;
                        }
                        if (this.participateType != 6 && this.participateType != 7 && this.participateType != 23) {
                            this.showCampaignDetailDialog();
                            return;
                        }
                        // Types 6, 7 and 23 check their package first, and handleCampaignStatus
                        // receives the reply as type 3.
                        this.networkRequester.requestPackageCheck(3, this.selectedCampaign.getPackageName(), "", this);
                        return;
                    }
                    // Type 2 skips the detail dialog: the same three types check as type 4, and
                    // every other type falls out of the try block and joins below.
                    if (this.participateType == 6 || this.participateType == 7 || this.participateType == 23) {
                        this.networkRequester.requestPackageCheck(4, this.selectedCampaign.getPackageName(), "", this);
                        return;
                    }
                    this.sdkManager.trackEvent("click_participate_campaign", this.campaignKey);
                } catch (JSONException e) {
                    this.dismissProgressDialog();
                    this.showErrorDialog(this.stringTable.dialogTitle, this.stringTable.errorText, true);
                    e.printStackTrace();
                    return;
                }
                // Only the type 2 path reaches this join; every other branch above returns.
                try {
                    JSONObject params = new JSONObject();
                    params.put("auth", this.authToken);
                    params.put("network", NetworkUtil.getNetworkType(this.hostContext));
                    params.put("channel_code", this.channelCode);
                    this.networkRequester.postRequest(1, this.joinCampaignUrl, params, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // An empty body reaches this point after the progress dialog is closed, and is
            // reported as a network error.
            this.dismissProgressDialog();
            title = this.stringTable.dialogTitle;
            message = this.stringTable.networkErrorMessage;
        }
        this.showErrorDialog(title, message, true);
    }

    /**
     * Opens the detail dialog for selectedCampaign. Display mode 2 and sub-categories 2 and 3 get
     * the feed dialog; otherwise the configuration orientation picks the landscape or portrait
     * layout, whatever useApOrientation says.
     */
    private void showCampaignDetailDialog() {
        this.dismissProgressDialog();
        try {
            Dialog dialog;
            DialogInterface.OnDismissListener listener;
            if (this.showType != 2 && this.subCategoryType != 2 && this.subCategoryType != 3) {
                if (this.showType == 3) {
                    // The display mode 3 branch and the branch after it build the same dialogs
                    // with the same arguments.
                    this.offerwallDialog = this.isLandscape(this.hostContext, true)
                            ? new LandscapeCampaignDetailDialog(this.hostContext, this.dialogTheme, this.selectedCampaign, this.stringTable,
                                    this.participateClickListener, true, this.isMultiWindow)
                            : new CampaignDetailDialog(this.hostContext, this.dialogTheme, this.selectedCampaign, this.stringTable,
                                    this.participateClickListener, false, this.isMultiWindow);
                    this.offerwallDialog.show();
                    dialog = this.offerwallDialog;
                    listener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (OneStoreOfferWallLayout.this.offerwallDialog != null) {
                                OneStoreOfferWallLayout.this.offerwallDialog = null;
                            }
                        }
                    };
                } else {
                    this.offerwallDialog = this.isLandscape(this.hostContext, true)
                            ? new LandscapeCampaignDetailDialog(this.hostContext, this.dialogTheme, this.selectedCampaign, this.stringTable,
                                    this.participateClickListener, true, this.isMultiWindow)
                            : new CampaignDetailDialog(this.hostContext, this.dialogTheme, this.selectedCampaign, this.stringTable,
                                    this.participateClickListener, false, this.isMultiWindow);
                    this.offerwallDialog.show();
                    dialog = this.offerwallDialog;
                    listener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (OneStoreOfferWallLayout.this.offerwallDialog != null) {
                                OneStoreOfferWallLayout.this.offerwallDialog = null;
                            }
                        }
                    };
                }
            } else {
                // Feed dialog links are told apart by an Integer tag: 0 opens the info dialog, 1
                // the terms page, 2 the store-link dialog, and other tags do nothing.
                this.offerwallDialog = new FeedDetailDialog(this.hostContext, this.dialogTheme, this.selectedCampaign, this.stringTable,
                        this.participateClickListener, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int tag = (Integer) view.getTag();
                            if (tag == 0) {
                                OneStoreOfferWallLayout.this.showInfoDialog();
                            } else if (tag == 1) {
                                OneStoreOfferWallLayout.this.openUrl(OneStoreOfferWallLayout.this.termsUrl);
                            } else if (tag == 2) {
                                OneStoreOfferWallLayout.this.showStoreLinkDialog();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                this.offerwallDialog.show();
                dialog = this.offerwallDialog;
                listener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (OneStoreOfferWallLayout.this.offerwallDialog != null) {
                            OneStoreOfferWallLayout.this.offerwallDialog = null;
                        }
                    }
                };
            }
            // Each listener only nulls offerwallDialog, so code that tests the field sees that the
            // dialog is gone.
            dialog.setOnDismissListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the flipper one page and schedules the next step. For example, with three offers
     * and index 2, the index becomes 3, wraps to 0, and the first image is shown; with one offer
     * or none, nothing flips and no new step is scheduled.
     */
    private void rotateSpecialOffer() {
        try {
            specialIndex++;
            if (specialOffers != null && specialOffers.size() > 1) {
                if (specialIndex >= specialOffers.size()) {
                    specialIndex = 0;
                }
                specialOfferCampaign = specialOffers.get(specialIndex);
                if (specialOfferCampaign != null) {
                    specialOfferFlipper.showNext();
                    scheduleRotation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 회전
    private void scheduleRotation() {
        // Removing before posting keeps at most one rotation pending, so repeated calls restart
        // the 5-second wait rather than stacking flips.
        try {
            if (handler != null) {
                handler.removeCallbacks(rotateRunnable);
                // 5초
                handler.postDelayed(rotateRunnable, 5000L);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps a result code to a text and a dialog. 1000, 1001, 1002, 1004 and 1005 get one confirm
     * button; 1003 and 1012 reopen the detail dialog; 1013 offers to run the app. Any other code
     * only closes the open dialogs.
     */
    private void showResultDialog(final int resultCode) {
        try {
            this.dismissCurrentDialog();
            this.dismissProgressDialog();
            String title = this.stringTable.noticeTitle;
            String message;
            if (resultCode == 1000) {
                message = this.stringTable.completedMessage;
            } else if (resultCode == 1001) {
                message = this.stringTable.launchFailedMessage;
            } else if (resultCode == 1002) {
                message = this.stringTable.alreadyInstalledMessage;
            } else if (resultCode == 1004) {
                message = this.stringTable.rewardCompleteMessage;
            } else if (resultCode == 1003) {
                message = this.stringTable.notInstalledMessage;
            } else if (resultCode == 1005) {
                message = this.stringTable.alreadyRewardedMessage;
            } else if (resultCode == 1012) {
                message = this.stringTable.executeRequiredMessage;
            } else if (resultCode == 1013) {
                message = this.stringTable.runAppMessage;
            } else {
                message = "";
            }

            if (resultCode == 1000 || resultCode == 1001 || resultCode == 1002 || resultCode == 1004 || resultCode == 1005) {
                String buttonText = this.stringTable.confirmText;
                try {
                    this.currentDialog = new CommonDialogs.ErrorDialog(this.hostContext, this.dialogTheme, title, message, -1, buttonText,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Confirming result 1004 reloads currentPage. The list response
                                // has already advanced that counter past the last page loaded.
                                if (resultCode == 1004) {
                                    if (NetworkUtil.isConnected(OneStoreOfferWallLayout.this.hostContext)) {
                                        OneStoreOfferWallLayout.this.showProgress(OneStoreOfferWallLayout.this.stringTable.loadingListText, false);
                                        OneStoreOfferWallLayout.this.networkRequester.requestCampaignList(OneStoreOfferWallLayout.this.currentPage,
                                                PreferenceStore.getInstance().getUserParameter(OneStoreOfferWallLayout.this.hostContext),
                                                OneStoreOfferWallLayout.this);
                                    } else {
                                        OneStoreOfferWallLayout.this.showConfirmDialog(OneStoreOfferWallLayout.this.stringTable.networkErrorMessage,
                                                OneStoreOfferWallLayout.this.stringTable.confirmText, false);
                                    }
                                }
                                // Notifying the adapter redraws rows whose participate flag or
                                // completion state changed while the dialog was open.
                                if (OneStoreOfferWallLayout.this.campaignAdapter != null) {
                                    OneStoreOfferWallLayout.this.campaignAdapter.notifyDataSetChanged();
                                }
                                OneStoreOfferWallLayout.this.dismissCurrentDialog();
                            } catch (Exception e) {
                            }
                        }
                    }, this.isLandscape(this.hostContext, false), false);
                    this.currentDialog.setCancelable(false);
                    this.currentDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 1003 || resultCode == 1012) {
                try {
                    this.showCampaignDetailDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 1013) {
                try {
                    String cancelText = this.stringTable.cancelText;
                    String runText = this.stringTable.runAppText;
                    this.currentDialog = new CommonDialogs.ErrorDialog(this.hostContext, this.dialogTheme, title, message, -1, cancelText,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OneStoreOfferWallLayout.this.dismissCurrentDialog();
                        }
                    }, runText, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The completion request goes out only if some launch path
                                // succeeded, so a missing app leaves the reward unreported.
                                if (OneStoreOfferWallLayout.this.launchApp(OneStoreOfferWallLayout.this.selectedCampaign.getPackageName())) {
                                    OneStoreOfferWallLayout.this.sendCompleteRewardRequest(true,
                                            OneStoreOfferWallLayout.this.selectedCampaign.getPackageName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            OneStoreOfferWallLayout.this.dismissCurrentDialog();
                        }
                    }, this.isLandscape(this.hostContext, false));
                    this.currentDialog.setCancelable(false);
                    this.currentDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the install-completion reply (type 5). Type 23 is silent and only records results,
     * while other types also show dialogs and reload. Success and code 2000 both mark the campaign
     * completed, and code 2050 clears the participate flag.
     */
    private void handleRewardInstallResponse(ApiResponse response) {
        this.dismissProgressDialog();
        String title;
        String message;
        if (response != null && response.hasError()) {
            // Type 23 arrives here after the app was launched from the 1013 dialog, so errors are
            // swallowed and not shown.
            if (this.participateType == 23) {
                return;
            }
            title = this.stringTable.errorText;
            message = this.stringTable.requestFailedMessage;
        } else {
            if (response != null && response.getResult().length() > 0) {
                try {
                    Logger.debug(this.hostContext, "ApOneStoreOfferWallLayout", "callbackRewardAppInstall result = " + response.getResult(), 3);
                    JSONObject data = new JSONObject(response.getResult());
                    boolean result = data.getBoolean("Result");
                    int resultCode = data.getInt("ResultCode");
                    String resultMsg = data.getString("ResultMsg");
                    if (result) {
                        // Other types show result 1004, mark the campaign completed, reload, and
                        // refresh the user's reward.
                        if (this.participateType != 23) {
                            this.showResultDialog(1004);
                            PreferenceStore.getInstance().saveCompletedCampaign(this.hostContext, this.selectedCampaign.getCampaignKey());
                            this.refreshOfferwall(false);
                            if (this.sdkManager != null) {
                                this.sdkManager.refreshUserReward(false);
                            }
                            return;
                        }
                        PreferenceStore.getInstance().saveCompletedCampaign(this.hostContext, this.selectedCampaign.getCampaignKey());
                    } else {
                        if (this.participateType != 23) {
                            if (resultCode == 2000) {
                                this.showResultDialog(1005);
                                PreferenceStore.getInstance().saveCompletedCampaign(this.hostContext, this.selectedCampaign.getCampaignKey());
                            } else {
                                if (resultCode != 2050) {
                                    this.showErrorDialog(this.stringTable.joinFailedTitle, resultMsg, true);
                                    return;
                                }
                                PreferenceStore.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
                            }
                            this.refreshOfferwall(false);
                            return;
                        }
                        // For type 23, 2000 marks the campaign completed, 2050 clears the flag,
                        // and other codes are ignored.
                        if (resultCode != 2000) {
                            if (resultCode == 2050) {
                                PreferenceStore.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
                            }
                            return;
                        }
                        PreferenceStore.getInstance().saveCompletedCampaign(this.hostContext, this.selectedCampaign.getCampaignKey());
                    }
                    return;
                } catch (JSONException e) {
                    if (this.participateType != 23) {
                        this.showErrorDialog(this.stringTable.dialogTitle, this.stringTable.errorText, true);
                    }
                    e.printStackTrace();
                    return;
                }
            }
            if (this.participateType == 23) {
                return;
            }
            title = this.stringTable.dialogTitle;
            message = this.stringTable.networkErrorMessage;
        }
        this.showErrorDialog(title, message, false);
    }

    /**
     * Error dialog for the video detail step with a retry button, which sends the detail request
     * again with a progress dialog. The boolean selects the load-failed or request-failed text.
     */
    private void showRewardConfirmDialog(boolean loadFailed) {
        try {
            this.dismissProgressDialog();
            this.dismissCurrentDialog();
            String title = this.stringTable.dialogTitle;
            String buttonText = this.stringTable.confirmText;
            String retryText = this.stringTable.retryText;
            String message = loadFailed ? this.stringTable.loadFailedMessage : this.stringTable.requestFailedMessage;

            this.currentDialog = new CommonDialogs.ErrorDialog(this.hostContext, this.dialogTheme, title, message, -1, buttonText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                }
            }, retryText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OneStoreOfferWallLayout.this.requestVideoDetail(true);
                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                }
            }, this.isLandscape(this.hostContext, false));
            this.currentDialog.setCancelable(false);
            this.currentDialog.setCanceledOnTouchOutside(false);
            this.currentDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FooterLoadingLayout exposes its container as id 0 and its label as id 1; the container
     * starts hidden and the scroll listener shows it during paging.
     */
    private LinearLayout createLoadingFooter(int height) {
        FooterLoadingLayout footer = new FooterLoadingLayout(this.appContext, height);
        this.loadingFooter = (LinearLayout) footer.findViewById(0);
        TextView footerText = (TextView) footer.findViewById(1);
        this.loadingFooter.setVisibility(View.GONE);
        footerText.setText(this.stringTable.footerLoadingText);
        return footer;
    }

    /**
     * Rebuilds displayCampaigns, specialOffers and totalReward from campaigns, skipping
     * duplicates, filtered and completed keys. It applies tab matching and display-mode rules,
     * moves special offers to the front, and in landscape moves the first two entries out to the
     * special-offer view. Any exception stops the build and leaves a partial list without a
     * report.
     */
    private void buildDisplayCampaigns() {
        try {
            if (this.specialOfferCampaign != null) {
                this.specialOfferCampaign = null;
            }
            if (this.specialOffers != null) {
                this.specialOffers.clear();
            }
            if (this.displayCampaigns.size() != 0) {
                this.displayCampaigns.clear();
            }
            if (this.shownCampaignKeys != null) {
                this.shownCampaignKeys.clear();
            }
            // Special offers can be turned off by style, and are always off for sub-categories 2
            // and 3, whose rows need feed images instead.
            boolean disableSpecialOffer = StyleManager.getInstance().getBoolean("DISABLE_SPECIAL_OFFER");
            if (this.subCategoryType == 2 || this.subCategoryType == 3) {
                disableSpecialOffer = true;
            }
            for (int i = 0; i < this.campaigns.size(); i++) {
                Campaign campaign = this.campaigns.get(i);
                // Registration happens before the completed check, so a completed campaign still
                // claims its key and a later duplicate of it is also skipped.
                if (!this.registerCampaignKey(campaign.getCampaignKey())
                        || PreferenceStore.getInstance().isCompletedCampaign(this.hostContext, campaign.getCampaignKey())) {
                    continue;
                }
                boolean matchesTab;
                if (this.firstTabType == 8) {
                    // The "other" tab holds campaigns that no other tab of the offerwall shows
                    matchesTab = true;
                    // Example: with tabs [8, 1, 2], a type 6 campaign matches tab 1 and is left
                    // out, while a type 35 campaign matches neither tab 1 nor tab 2 and stays in
                    // this tab.
                    for (int tab = 0; tab < this.tabInfo.getTabCount(); tab++) {
                        if (this.tabInfo.getTabType(tab) != 8 && this.tabInfo.getTabType(tab) != 0
                                && this.matchesTabType(this.tabInfo.getTabType(tab), campaign.getParticipateType())) {
                            matchesTab = false;
                        }
                    }
                } else {
                    matchesTab = this.matchesTabType(this.firstTabType, campaign.getParticipateType());
                }
                // Display mode 2 drops hidden campaigns and those without a feed image before the
                // tab test, so such campaigns add nothing to the reward total either.
                if (this.showType == 2) {
                    if (campaign.isHidden() || campaign.getFeedImageUrl() == null || campaign.getFeedImageUrl().length() <= 0) {
                        continue;
                    }
                    if (matchesTab) {
                        this.displayCampaigns.add(campaign);
                    }
                } else if (this.showType == 3) {
                    if (matchesTab && !campaign.isHidden()) {
                        if (!disableSpecialOffer && campaign.isSpecialOffer()) {
                            this.specialOffers.add(campaign);
                            if (this.specialOffers != null && this.specialOffers.size() <= 1) {
                                this.specialOfferCampaign = campaign;
                                this.displayCampaigns.add(0, campaign);
                            } else {
                                this.displayCampaigns.add(campaign);
                            }
                        } else {
                            this.displayCampaigns.add(campaign);
                        }
                    }
                    // Hidden campaigns in display mode 3 are excluded from the reward total as
                    // well as from the list.
                    if (campaign.isHidden()) {
                        continue;
                    }
                } else {
                    if (matchesTab && !campaign.isHidden()) {
                        // The special-offer ordering applies only outside sub-categories 2 and 3;
                        // those keep only campaigns with a feed image.
                        if (this.subCategoryType != 2 && this.subCategoryType != 3) {
                            if (!disableSpecialOffer && campaign.isSpecialOffer()) {
                                this.specialOffers.add(campaign);
                                if (this.specialOffers != null && this.specialOffers.size() <= 1) {
                                    this.specialOfferCampaign = campaign;
                                    this.displayCampaigns.add(0, campaign);
                                } else {
                                    this.displayCampaigns.add(campaign);
                                }
                            } else {
                                this.displayCampaigns.add(campaign);
                            }
                        } else if (campaign.getFeedImageUrl() != null && campaign.getFeedImageUrl().length() > 0) {
                            this.displayCampaigns.add(campaign);
                        }
                    }
                    try {
                        // When several tabs exist, a type 35 campaign that is hidden or has no
                        // feed image adds nothing to the total; matchesTabType(9, ...) is true
                        // only for type 35.
                        if (this.tabInfo != null && this.tabInfo.getTabCount() > 1 && this.matchesTabType(9, campaign.getParticipateType())
                                && (campaign.isHidden() || campaign.getFeedImageUrl() == null || campaign.getFeedImageUrl().length() <= 0)) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
                try {
                    // The total counts every non-hidden, non-duplicate, not-completed campaign
                    // that reached this point, whether or not it matched the tab.
                    this.totalReward = this.totalReward + campaign.getRewardQuantity();
                } catch (Exception e) {
                }
            }
            // Landscape moves the first two entries into specialCampaigns when a lead special
            // offer exists. For example, [S, A, B, C] becomes specialCampaigns [S, A] and a grid
            // of [B, C].
            if (this.isLandscape(this.hostContext, false)) {
                if (this.specialCampaigns != null) {
                    this.specialCampaigns.clear();
                }
                if (this.specialOfferCampaign != null) {
                    if (this.displayCampaigns != null && this.displayCampaigns.size() > 0) {
                        this.specialCampaigns.add(this.displayCampaigns.get(0));
                        this.displayCampaigns.remove(0);
                    }
                    if (this.displayCampaigns != null && this.displayCampaigns.size() > 0) {
                        this.specialCampaigns.add(this.displayCampaigns.get(0));
                        this.displayCampaigns.remove(0);
                    }
                    this.specialOfferLayout.setCampaigns(this.specialCampaigns, this.customViewMode);
                }
            }
            // The flipper is refilled with one rounded image per special offer, in list order, and
            // the index restarts at 0 to match its first page.
            if (this.specialOffers != null) {
                this.specialIndex = 0;
                if (this.specialOfferFlipper != null) {
                    this.specialOfferFlipper.removeAllViews();
                }
                for (int i = 0; i < this.specialOffers.size(); i++) {
                    ColorImageView imageView = new ColorImageView(this.hostContext, DensityUtil.dpToPx(this.hostContext, 15));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(params);
                    this.specialOfferFlipper.addView(imageView);
                    ImageLoader.loadImage(this.hostContext, this.specialOffers.get(i).getSpecialImageUrl(), imageView, 0, 0, null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a single-button notice that cannot be cancelled by back or an outside touch, after
     * closing any progress or notice dialog. The boolean argument does not change the dialog.
     */
    private void showErrorDialog(String title, String message, boolean critical) {
        this.dismissProgressDialog();
        this.dismissCurrentDialog();
        String buttonText = this.stringTable.confirmText;
        try {
            this.currentDialog = new CommonDialogs.ErrorDialog(this.hostContext, this.dialogTheme, title, message, -1, buttonText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                }
            }, this.isLandscape(this.hostContext, false), false);
            this.currentDialog.setCancelable(false);
            this.currentDialog.setCanceledOnTouchOutside(false);
            this.currentDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Merges a page into campaigns. A non-empty page 1 replaces the list and later pages are
     * appended; a null or empty page 1 empties the existing list, and a null or empty later page
     * changes nothing.
     */
    private void updateCampaignList(List<Campaign> list, int page) {
        try {
            if (list == null) {
                if (this.campaigns == null || page != 1) {
                    return;
                }
            } else {
                if (list.size() > 0) {
                    if (page == 1) {
                        if (this.campaigns != null) {
                            // The old list is cleared before being replaced, so any other holder
                            // of that list object also sees it empty.
                            this.campaigns.clear();
                        }
                        this.campaigns = list;
                        return;
                    }
                    this.campaigns.addAll(list);
                    return;
                }
                if (page != 1 || this.campaigns == null) {
                    return;
                }
            }
            this.campaigns.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Requests video details (type 11) with the join's auth. A missing requester is created first,
     * and a failure while building the request only closes the progress dialog.
     */
    private void requestVideoDetail(boolean showLoading) {
        try {
            if (showLoading) {
                this.showProgress(this.stringTable.checkingCampaignText, false);
            }
            if (this.networkRequester == null) {
                this.networkRequester = new ApiRequester(this.hostContext);
            }
            JSONObject params = new JSONObject();
            params.put("auth", this.authToken);
            params.put("network", NetworkUtil.getNetworkType(this.hostContext));
            this.networkRequester.postRequest(11, this.videoDetailUrl, params, this);
        } catch (Exception e) {
            this.dismissProgressDialog();
        }
    }

    /**
     * Reports install (type 5) or execute (type 19) completion. The sign is built from the current
     * campaign key and auth; if the installer cannot be read it stays null, and org.json's put
     * then leaves the key out.
     */
    private void sendCompleteRewardRequest(boolean isInstall, String packageName) {
        String auth = this.authToken;
        String key = this.campaignKey;
        String installer = null;
        try {
            installer = this.hostContext.getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception e) {
        }
        try {
            Logger.debug(this.hostContext, "ApOneStoreOfferWallLayout", "sendCompleteRewardRequest installer = " + installer, 3);
            JSONObject params = new JSONObject();
            params.put("auth", this.authToken);
            params.put("network", NetworkUtil.getNetworkType(this.hostContext));
            params.put("sign", NetworkUtil.makeSign(key, auth));
            params.put("installer", installer);
            if (isInstall) {
                this.networkRequester.postRequest(5, this.completeInstallUrl, params, this);
            } else {
                this.networkRequester.postRequest(19, this.completeExecuteUrl, params, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Whether a campaign of the given participation type belongs to the given tab
    private boolean matchesTabType(int tabType, int type) {
        // Tab 0 and any tab type not listed here, including 8, accept every campaign. For example,
        // tab 1 accepts type 6 but tab 2 does not, and tab 3 accepts only 7 and 23.
        if (tabType == 0) {
            return true;
        }
        if (tabType == 1) {
            return type == 1 || type == 7 || type == 23 || type == 6 || type == 28 || type == 31 || type == 32 || type == 33 || type == 36
                    || type == 34 || type == 37;
        }
        if (tabType == 2) {
            return type == 2 || type == 18 || type == 29 || type == 30;
        }
        if (tabType == 3) {
            return type == 7 || type == 23;
        }
        if (tabType == 4) {
            return type == 6;
        }
        if (tabType == 5) {
            return type == 2;
        }
        if (tabType == 6) {
            return type == 28 || type == 31 || type == 32 || type == 33 || type == 36 || type == 37;
        }
        if (tabType == 7) {
            return type == 29;
        }
        if (tabType == 9) {
            return type == 35;
        }
        return true;
    }

    // Returns false if the campaign was already listed or is filtered out
    private boolean registerCampaignKey(String key) {
        // Checks and records in one call: a key that passes is stored immediately, so the next
        // campaign with the same key in this build is rejected.
        if (this.shownCampaignKeys != null && this.shownCampaignKeys.containsKey(key)) {
            return false;
        }
        if (this.filterCampaignKeys != null && this.filterCampaignKeys.contains(key)) {
            return false;
        }
        if (this.shownCampaignKeys != null) {
            this.shownCampaignKeys.put(key, key);
        }
        return true;
    }

    /**
     * Handles a list page. On page 1 the campaign cache is reset first, the UI work is posted to
     * the main looper, and the installed-app collection flag is read on the calling thread
     * afterwards.
     */
    private void handleCampaignListResponse(final ApiResponse response) {
        if (this.currentPage == 1) {
            PreferenceStore.getInstance().resetCampaignCache(this.hostContext);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean failed = false;
                OneStoreOfferWallLayout.this.setNoticeText("", false);
                // Density is recalculated before the rebuild; in custom view mode it is based on
                // the width of contentLayout rather than the screen.
                if (OneStoreOfferWallLayout.this.customViewMode) {
                    DensityUtil.initScreenWithWidth((Activity) OneStoreOfferWallLayout.this.hostContext,
                            OneStoreOfferWallLayout.this.contentLayout.getWidth());
                } else {
                    DensityUtil.resetScreen();
                }
                // A blocked user or media shows a closing notice and returns before canLoadMore is
                // set again, so scroll paging stays off.
                if (OneStoreOfferWallLayout.this.sdkStatus != null
                        && (OneStoreOfferWallLayout.this.sdkStatus.isUserBlocked() || OneStoreOfferWallLayout.this.sdkStatus.isMediaBlocked())) {
                    OneStoreOfferWallLayout.this.showConfirmDialog(OneStoreOfferWallLayout.this.stringTable.serviceBlockedMessage,
                            OneStoreOfferWallLayout.this.stringTable.confirmText, true);
                    OneStoreOfferWallLayout.this.setNoticeText(OneStoreOfferWallLayout.this.stringTable.serviceBlockedMessage, true);
                    return;
                }
                // A transport error on page 1 shows a dialog that closes the offerwall; on later
                // pages the dialog only reports the failure. Either way, an empty list also shows
                // the load-failed notice. loadFailed is not set on this path.
                if (response != null && response.hasError()) {
                    if (OneStoreOfferWallLayout.this.currentPage == 1) {
                        OneStoreOfferWallLayout.this.showConfirmDialog(OneStoreOfferWallLayout.this.stringTable.loadFailedMessage,
                                OneStoreOfferWallLayout.this.stringTable.confirmText, true);
                        if (OneStoreOfferWallLayout.this.campaigns == null
                                || OneStoreOfferWallLayout.this.campaigns != null && OneStoreOfferWallLayout.this.campaigns.size() == 0) {
                            OneStoreOfferWallLayout.this.setNoticeText(OneStoreOfferWallLayout.this.stringTable.loadFailedMessage, true);
                        }
                    } else {
                        OneStoreOfferWallLayout.this.showErrorDialog(OneStoreOfferWallLayout.this.stringTable.errorText,
                                OneStoreOfferWallLayout.this.stringTable.requestFailedMessage, false);
                        if (OneStoreOfferWallLayout.this.campaigns == null
                                || OneStoreOfferWallLayout.this.campaigns != null && OneStoreOfferWallLayout.this.campaigns.size() == 0) {
                            OneStoreOfferWallLayout.this.setNoticeText(OneStoreOfferWallLayout.this.stringTable.loadFailedMessage, true);
                        }
                    }
                } else if (response != null && response.getResult() != null && response.getResult().length() > 0) {
                    try {
                        CampaignListResult result = CampaignListParser.parse(OneStoreOfferWallLayout.this.hostContext, response.getResult());
                        int resultCode;
                        // Only a successful parse updates campaigns, totalPages and currency; an
                        // unsuccessful one keeps the old list and logs result code 0.
                        if (result != null && result.isSuccess()) {
                            OneStoreOfferWallLayout.this.updateCampaignList(result.getCampaigns(), OneStoreOfferWallLayout.this.currentPage);
                            resultCode = result.getResultCode();
                            OneStoreOfferWallLayout.this.totalPages = result.getTotalPages();
                            OneStoreOfferWallLayout.this.rewardCurrency = result.getRewardCurrency();
                        } else {
                            resultCode = 0;
                        }
                        Logger.info(OneStoreOfferWallLayout.this.hostContext, "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultCode, 3);
                        // Example: loading page 3 of 3 sets allLoaded, so the next scroll to the
                        // bottom only hides the footer.
                        if (OneStoreOfferWallLayout.this.currentPage >= OneStoreOfferWallLayout.this.totalPages) {
                            OneStoreOfferWallLayout.this.allLoaded = true;
                        }
                        OneStoreOfferWallLayout.this.initApiUrls();
                        OneStoreOfferWallLayout.this.updateTestModeLabel();
                        // Result code 500 makes an empty list show the restricted-list text
                        // instead of the ordinary empty text.
                        if (resultCode == 500) {
                            OneStoreOfferWallLayout.this.refreshOfferwall(true);
                        } else {
                            OneStoreOfferWallLayout.this.refreshOfferwall(false);
                        }
                        // The counter advances only after refreshOfferwall, so updateRewardSummary
                        // there still sees page 1 during the first load and shows the total only
                        // then.
                        OneStoreOfferWallLayout.this.currentPage++;
                        OneStoreOfferWallLayout.this.dismissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                    }
                } else {
                    failed = true;
                }
                // The gate reopens after success and after failure, but a failure also sets
                // loadFailed, which keeps scroll paging off.
                OneStoreOfferWallLayout.this.canLoadMore = true;
                if (failed) {
                    if (OneStoreOfferWallLayout.this.currentPage == 1) {
                        OneStoreOfferWallLayout.this.showConfirmDialog(OneStoreOfferWallLayout.this.stringTable.loadFailedMessage,
                                OneStoreOfferWallLayout.this.stringTable.confirmText, true);
                        if (OneStoreOfferWallLayout.this.campaigns == null
                                || OneStoreOfferWallLayout.this.campaigns != null && OneStoreOfferWallLayout.this.campaigns.size() == 0) {
                            OneStoreOfferWallLayout.this.setNoticeText(OneStoreOfferWallLayout.this.stringTable.loadFailedMessage, true);
                        }
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                OneStoreOfferWallLayout.this.setLoadingFooterHidden(true);
                            }
                        });
                    }
                    OneStoreOfferWallLayout.this.loadFailed = true;
                    OneStoreOfferWallLayout.this.dismissProgressDialog();
                }
            }
        });
        if (response != null) {
            try {
                if (response.getResult().length() > 0) {
                    JSONObject data = new JSONObject(response.getResult());
                    // Installed-app collection starts only when the reply explicitly sets
                    // CollectInstalledApps to true; its result comes back as request type 23.
                    if (data.has("CollectInstalledApps") && data.getBoolean("CollectInstalledApps")) {
                        AppCollector.collectInstalledApps(this.hostContext, this);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Single-button notice that cannot be cancelled. When finishOnClose is true, the button also
     * closes the offerwall through finishHostActivity.
     */
    private void showConfirmDialog(String message, String buttonText, final boolean finishOnClose) {
        try {
            this.dismissProgressDialog();
            this.dismissCurrentDialog();
            String title = this.stringTable.dialogTitle;
            this.currentDialog = new CommonDialogs.ErrorDialog(this.hostContext, this.dialogTheme, title, message, 1, buttonText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                    if (finishOnClose) {
                        OneStoreOfferWallLayout.this.finishHostActivity();
                    }
                }
            }, this.isLandscape(this.hostContext, false), false);
            this.currentDialog.setCancelable(false);
            this.currentDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Works only in custom view mode. The centred notice label is created in contentLayout the
     * first time it is needed, and hiding it uses INVISIBLE, so it keeps its place in the layout.
     */
    private void setNoticeText(String text, boolean visible) {
        try {
            if (!this.customViewMode) {
                return;
            }
            if (this.noticeText == null) {
                this.noticeText = new TextView(this.appContext);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                params.gravity = 17;
                this.noticeText.setLayoutParams(params);
                this.noticeText.setGravity(17);
                this.noticeText.setText(text);
                this.noticeText.setTextColor(Color.parseColor("#000000"));
                this.noticeText.setTextSize(15.0F);
                this.contentLayout.addView(this.noticeText);
            } else {
                this.noticeText.setText(text);
            }
            if (visible) {
                this.noticeText.setVisibility(View.VISIBLE);
            } else {
                this.noticeText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Assumes createLoadingFooter has already run, since loadingFooter is null before buildLayout.
     */
    private void setLoadingFooterHidden(boolean hidden) {
        if (hidden) {
            this.loadingFooter.setVisibility(View.GONE);
        } else {
            this.loadingFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Launches an installed app. If there is no launch intent, the resulting exception falls back
     * to a custom-scheme VIEW intent when TextStyler allows it. Returns false when neither can
     * start.
     */
    private boolean launchApp(String packageName) {
        try {
            Intent launchIntent = this.hostContext.getPackageManager().getLaunchIntentForPackage(packageName);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
            launchIntent.setFlags(268435456);
            this.hostContext.startActivity(launchIntent);
            return true;
        } catch (Exception e) {
            try {
                if (TextStyler.canUseCustomScheme(this.hostContext)) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("adpopcorn://" + packageName));
                    intent.setFlags(268435456);
                    this.hostContext.startActivity(intent);
                    return true;
                }
            } catch (Exception e1) {
            }
            return false;
        }
    }

    /**
     * Tracks one impression per special-offer key, and only while the flipper is visible on
     * screen; a missing lead campaign throws and is ignored.
     */
    private void reportSpecialImpression() {
        try {
            if (this.impressedSpecialKeys != null && !this.impressedSpecialKeys.contains(this.specialOfferCampaign.getCampaignKey())
                    && TextStyler.isVisibleOnScreen(this.specialOfferFlipper)) {
                this.sdkManager.trackEvent("impression_special_campaign", this.specialOfferCampaign.getCampaignKey());
                this.impressedSpecialKeys.add(this.specialOfferCampaign.getCampaignKey());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles the join reply. It stores the redirect target and the new auth, then either reports
     * completion on a retry, launches an app, requests video details, runs the execute flow, or
     * opens the campaign URL, depending on participateType.
     */
    private void handleJoinCampaignResult(ApiResponse response) {
        String title;
        String message;
        if (response != null && response.hasError()) {
            this.dismissProgressDialog();
            title = this.stringTable.errorText;
            message = this.stringTable.requestFailedMessage;
        } else {
            if (response != null && response.getResult().length() > 0) {
                try {
                    Logger.debug(this.hostContext, "ApOneStoreOfferWallLayout", "callbackJoinCampaign result = " + response.getResult(), 3);
                    JSONObject data = new JSONObject(response.getResult());
                    boolean result = data.getBoolean("Result");
                    String resultMsg = data.getString("ResultMsg");
                    int resultCode = data.getInt("ResultCode");
                    // A missing or null RedirectURL becomes "", so later code can rely on a
                    // non-null string.
                    if (data.has("RedirectURL") && !data.isNull("RedirectURL")) {
                        this.redirectUrl = data.getString("RedirectURL");
                    } else {
                        this.redirectUrl = "";
                    }
                    if (data.has("HideBrowser") && !data.isNull("HideBrowser")) {
                        this.hideBrowser = data.getBoolean("HideBrowser");
                    } else {
                        this.hideBrowser = false;
                    }
                    if (data.has("ParticipatedTid") && !data.isNull("ParticipatedTid")) {
                        this.participatedTid = "" + data.getLong("ParticipatedTid");
                    }
                    if (!result) {
                        this.dismissProgressDialog();
                        // Codes 999 and 1000 get the local join-failed text; every other failure
                        // code shows the server's ResultMsg.
                        if (resultCode != 999 && resultCode != 1000) {
                            this.showErrorDialog(this.stringTable.joinFailedTitle, resultMsg, true);
                            return;
                        }
                        this.showErrorDialog(this.stringTable.joinFailedTitle, this.stringTable.joinFailedMessage, true);
                        return;
                    }
                    Logger.debug(this.hostContext, "ApOneStoreOfferWallLayout",
                            "callbackJoinCampaign success, useHiddenBrowser = " + this.hideBrowser + ", redirectURL = " + this.redirectUrl, 3);
                    // The join's Auth replaces the check's, and completion and video requests send
                    // it.
                    this.authToken = data.getString("Auth");
                    if (this.retryJoin) {
                        this.sendCompleteRewardRequest(true, this.selectedCampaign.getPackageName());
                        this.retryJoin = false;
                        return;
                    }
                    // For type 10 the redirect value is used as a package name and launched
                    // directly.
                    if (this.participateType == 10) {
                        this.dismissProgressDialog();
                        this.launchApp(this.redirectUrl);
                        return;
                    }
                    // Types 16, 26 and 27 continue to the video detail request; its reply starts
                    // ApVideoAdActivity.
                    if (this.participateType == 16 || this.participateType == 26 || this.participateType == 27) {
                        this.requestVideoDetail(false);
                        return;
                    }
                    // Type 25 reports execute completion if the app launches. Otherwise it sets
                    // the participate flag and shows a guide dialog whose participate button opens
                    // the redirect URL.
                    if (this.participateType == 25) {
                        this.dismissProgressDialog();
                        try {
                            if (this.launchApp(this.selectedCampaign.getPackageName())) {
                                this.sendCompleteRewardRequest(false, this.selectedCampaign.getPackageName());
                                return;
                            }
                            this.dismissCurrentDialog();
                            PreferenceStore.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, true);
                            String dialogTitle = this.stringTable.dialogTitle;
                            String guideMessage = this.stringTable.executeGuideMessage;
                            String cancelText = this.stringTable.cancelText;
                            String participateText = this.stringTable.participateText;
                            this.currentDialog = new CommonDialogs.ErrorDialog(this.hostContext, this.dialogTheme, dialogTitle, guideMessage, -1,
                                    cancelText, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                                }
                            }, participateText, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        OneStoreOfferWallLayout.this.sdkManager.openCampaignUrl(OneStoreOfferWallLayout.this.redirectUrl,
                                                OneStoreOfferWallLayout.this.campaignKey, OneStoreOfferWallLayout.this.participatedTid);
                                    } catch (Exception e) {
                                    }
                                }
                            }, this.isLandscape(this.hostContext, false));
                            this.currentDialog.setCancelable(false);
                            this.currentDialog.show();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    this.dismissProgressDialog();
                    try {
                        // Type 7 saves package name, auth, sign and key as a pending reward before
                        // the URL is opened.
                        if (this.participateType == 7) {
                            String sign = NetworkUtil.makeSign(this.campaignKey, this.authToken);
                            PreferenceStore.getInstance().savePendingReward(this.hostContext, this.selectedCampaign.getPackageName(),
                                    this.authToken, sign, this.campaignKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A landing URL on the campaign takes precedence over the join response's
                    // RedirectURL.
                    if (this.selectedCampaign.hasLandingUrl()) {
                        this.redirectUrl = this.selectedCampaign.getLandingUrl();
                    }
                    this.sdkManager.openCampaignUrl(this.redirectUrl, this.campaignKey, this.participatedTid);
                    return;
                } catch (JSONException e) {
                    this.dismissProgressDialog();
                    this.showErrorDialog(this.stringTable.errorText, this.stringTable.requestFailedMessage, false);
                    e.printStackTrace();
                    return;
                }
            }
            this.dismissProgressDialog();
            title = this.stringTable.noticeTitle;
            message = this.stringTable.networkErrorMessage;
        }
        this.showErrorDialog(title, message, false);
    }

    /**
     * Opens the URL with a VIEW intent; if no activity can handle it, the exception is ignored and
     * nothing happens.
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            this.hostContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Redraws from campaigns: an empty source or an empty portrait result shows the empty-list
     * dialog and notice; otherwise it rebuilds the display lists, starts rotation, binds or
     * notifies the adapter, and updates the reward summary. restricted selects the restricted-list
     * text.
     */
    private void refreshOfferwall(boolean restricted) {
        try {
            this.totalReward = 0L;
            this.dismissProgressDialog();
            if (this.campaigns == null || this.campaigns != null && this.campaigns.size() == 0) {
                this.showEmptyListDialog(restricted);
                this.setNoticeText(this.stringTable.emptyListMessage, true);
                return;
            }
            this.setNoticeText("", false);
            // When the SDK settings require a sign, SignReporter sends one before the list is
            // rebuilt.
            if (this.sdkStatus != null && this.sdkStatus.isSignRequired()) {
                Logger.debug(this.hostContext, "ApOneStoreOfferWallLayout", "sign1 : true", 3);
                SignReporter.sendSign(this.hostContext);
            }
            this.buildDisplayCampaigns();
            // Portrait needs at least one row. Landscape may have moved every entry into
            // specialCampaigns, so it is tested in the block below instead.
            if (!this.isLandscape(this.hostContext, false)) {
                if (this.displayCampaigns == null || this.displayCampaigns != null && this.displayCampaigns.size() == 0) {
                    this.showEmptyListDialog(restricted);
                    this.setNoticeText(this.stringTable.emptyListMessage, true);
                    return;
                }
            }
            // Display mode 3 on the all-campaigns tab, or another mode on the "other" tab, also
            // counts as empty when landscape has nothing in either the grid or the special-offer
            // view.
            if (this.showType == 3 && this.firstTabType == 0 || this.showType != 3 && this.firstTabType == 8) {
                if (this.displayCampaigns == null || this.displayCampaigns.size() == 0) {
                    if (!this.isLandscape(this.hostContext, false)) {
                        this.showEmptyListDialog(false);
                        this.setNoticeText(this.stringTable.emptyListMessage, true);
                        return;
                    }
                    if (this.specialCampaigns == null || this.specialCampaigns.size() == 0) {
                        this.showEmptyListDialog(false);
                        this.setNoticeText(this.stringTable.emptyListMessage, true);
                        return;
                    }
                }
            }
            if (this.showType != 2) {
                // Rotation is scheduled even with a single offer; rotateSpecialOffer then does
                // nothing and stops rescheduling.
                this.scheduleRotation();
                if (this.specialOfferCampaign != null && this.specialOfferContainer != null) {
                    // A custom layout resource can hide the special-offer area even when a lead
                    // special offer exists.
                    if (APCustomOfferwallLayout.layoutResId != 0 && !APCustomOfferwallLayout.specialOfferVisibility) {
                        this.specialOfferContainer.setVisibility(View.GONE);
                    } else {
                        this.specialOfferContainer.setVisibility(View.VISIBLE);
                    }
                } else if (this.specialOfferContainer != null) {
                    this.specialOfferContainer.setVisibility(View.GONE);
                }
            }
            // The adapter is attached only on the first page; later pages reuse it and are shown
            // through notifyDataSetChanged.
            if (this.isLandscape(this.hostContext, false)) {
                if (this.currentPage == 1) {
                    this.gridView.setAdapter(this.campaignAdapter);
                }
            } else if (this.currentPage == 1) {
                this.listView.setAdapter(this.campaignAdapter);
            }
            BaseAdapter adapter = this.campaignAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            this.updateRewardSummary();
        } catch (Exception e) {
            e.printStackTrace();
            this.dismissProgressDialog();
        }
    }

    /**
     * Cancelable two-button dialog; its open button closes the dialog and sends storeMainUrl to
     * openUrl.
     */
    private void showStoreLinkDialog() {
        try {
            this.dismissCurrentDialog();
            String title = this.stringTable.noticeTitle;
            String message = this.stringTable.storeLinkMessage;
            String closeText = this.stringTable.closeText;
            String openText = this.stringTable.openStoreText;
            this.currentDialog = new CommonDialogs.ErrorDialog(this.hostContext, this.dialogTheme, title, message, -1, closeText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                }
            }, openText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                    OneStoreOfferWallLayout.this.openUrl(OneStoreOfferWallLayout.this.storeMainUrl);
                }
            }, this.isLandscape(this.hostContext, false));
            this.currentDialog.setCancelable(true);
            this.currentDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a showing dialog is dismissed and released; a stored dialog that is not showing keeps
     * its reference.
     */
    final void dismissCurrentDialog() {
        if (this.currentDialog != null && this.currentDialog.isShowing()) {
            this.currentDialog.dismiss();
            this.currentDialog = null;
        }
    }

    /**
     * Creates the rotation handler and runnable once; the calls are idempotent, so repeated
     * initialization keeps the same instances.
     */
    private void initRotationHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        if (this.rotateRunnable == null) {
            this.rotateRunnable = new Runnable() {
                @Override
                public void run() {
                    OneStoreOfferWallLayout.this.rotateSpecialOffer();
                }
            };
        }
    }

    /**
     * Empty-list notice whose second button opens the FAQ page. restricted swaps the empty-list
     * text for the restricted-list text, and both versions add the FAQ guide line.
     */
    private void showEmptyListDialog(boolean restricted) {
        try {
            this.dismissProgressDialog();
            this.dismissCurrentDialog();
            String title = this.stringTable.dialogTitle;
            String defaultMessage = this.stringTable.emptyListMessage + "\n" + this.stringTable.faqGuideMessage;
            String buttonText = this.stringTable.confirmText;
            String faqText = this.stringTable.faqText;
            String message = restricted ? this.stringTable.restrictedListMessage + "\n" + this.stringTable.faqGuideMessage : defaultMessage;
            this.currentDialog = new CommonDialogs.ErrorDialog(this.hostContext, this.dialogTheme, title, message, -1, buttonText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                }
            }, faqText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                    OneStoreOfferWallLayout.this.openUrl(OneStoreOfferWallLayout.this.faqUrl);
                }
            }, this.isLandscape(this.hostContext, false));
            this.currentDialog.setCancelable(false);
            this.currentDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Only the progress dialog that this layout stored is closed; the field is null afterwards.
     */
    private void dismissProgressDialog() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always notifies the SDK first. In embedded mode the host activity is left running, because
     * the layout lives inside another screen.
     */
    private void finishHostActivity() {
        try {
            if (this.sdkManager != null) {
                this.sdkManager.onOfferwallClosed();
            }
            if (!this.embeddedMode) {
                if (this.hostActivity != null) {
                    this.hostActivity.finish();
                    this.hostActivity.overridePendingTransition(0, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Chooses staging or production endpoints from AdpopcornSdk.useStagingServer on each call, so
     * list responses and rebuilds pick up a changed flag.
     */
    private void initApiUrls() {
        if (AdpopcornSdk.useStagingServer) {
            this.checkCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
            this.joinCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
            this.completeInstallUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
            this.videoDetailUrl = "https://api-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
            this.completeExecuteUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeexecutecampaign";
        } else {
            this.checkCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/checkcampaign";
            this.joinCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
            this.completeInstallUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
            this.videoDetailUrl = "https://api.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
            this.completeExecuteUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeexecutecampaign";
        }
    }

    /**
     * Builds contentLayout holding the list container, the loading footer and a bottom bar laid
     * over the bottom edge, with a title bar unless embedded. Landscape uses a two-column grid
     * whose header holds the reward summary and special offers; portrait uses a one-column list
     * with only the reward summary.
     */
    private void buildLayout() {
        int bottomBarHeight = StyleManager.getInstance().getInt("BOTTOM_BAR_HEIGHT");
        this.contentLayout = new FrameLayout(this.appContext);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, -1);
        this.contentLayout.setLayoutParams(contentParams);
        int backgroundColor;
        if (this.isLandscape(this.hostContext, false)) {
            backgroundColor = Color.parseColor(StyleManager.getInstance().getString("OFFERWALL_BG_COLOR"));
        } else {
            backgroundColor = Color.parseColor("#f7f7f8");
        }
        this.contentLayout.setBackgroundColor(backgroundColor);
        this.listContainer = new LinearLayout(this.appContext);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, -1);
        this.listContainer.setOrientation(1);
        this.listContainer.setLayoutParams(containerParams);
        if (this.isLandscape(this.hostContext, false)) {
            this.listContainer.setBackgroundColor(StyleManager.getInstance().getInt("OFFERWALL_BG_COLOR"));
        } else {
            this.listContainer.setBackgroundColor(Color.parseColor("#f7f7f8"));
            // Bottom padding equal to the bottom bar's height keeps the last portrait rows from
            // sitting under the overlaid bar.
            this.listContainer.setPadding(0, 0, 0, DensityUtil.dpToPx(this.hostContext, bottomBarHeight));
        }
        this.contentLayout.addView(this.listContainer);
        this.contentLayout.addView(this.createLoadingFooter(bottomBarHeight));
        if (!this.embeddedMode) {
            this.listContainer.addView(this.createTitleBar());
        }
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -1);
        if (this.isLandscape(this.hostContext, false)) {
            this.gridView = new ItemGridView(this.appContext);
            this.gridView.setLayoutParams(listParams);
            this.gridView.setSelector(new StateListDrawable());
            this.gridView.setNumColumns(2);
            this.gridView.setHorizontalSpacing(DensityUtil.dpToPx(this.hostContext, 20));
            this.gridView.setVerticalSpacing(0);
            // The grid header holds the special-offer view, so the flipper and its containers
            // exist only in landscape.
            this.gridView.addHeader(this.createGridHeader());
            this.listContainer.addView(this.gridView);
            this.campaignAdapter = new CampaignListAdapter(this.appContext, this.displayCampaigns, this.stringTable, true, this.showType,
                    this.subCategoryType, this.customViewMode);
            this.gridView.setOnItemClickListener(this.campaignItemClickListener);
            this.gridView.setOnScrollListener(this.campaignScrollListener);
            int footerMargin = StyleManager.getInstance().getInt("CAMPAIGN_LIST_FOOTER_MARGIN_DP");
            int barHeight = StyleManager.getInstance().getInt("BOTTOM_BAR_HEIGHT");
            LinearLayout footer = new LinearLayout(this.appContext);
            // The spacer's height is the style's footer margin plus the bottom bar height, in dp,
            // so the last grid row can scroll clear of the bar.
            footer.setLayoutParams(new FrameLayout.LayoutParams(-1, DensityUtil.dpToPx(this.hostContext, footerMargin + barHeight)));
            footer.setOrientation(1);
            footer.setGravity(80);
            this.gridView.addFooter(footer);
            this.contentLayout.addView(this.createBottomBar());
        } else {
            this.listView = new ItemGridView(this.appContext);
            this.listView.setVerticalScrollBarEnabled(false);
            this.listView.setLayoutParams(listParams);
            this.listView.setSelector(new StateListDrawable());
            this.listView.setNumColumns(1);
            this.listView.setHorizontalSpacing(0);
            this.listView.setVerticalSpacing(0);
            // In portrait only the reward summary header is added; createSpecialOfferView is not
            // called, so the flipper fields stay unset.
            this.listView.addHeader(this.createHeaderContainer());
            this.listContainer.addView(this.listView);
            this.contentLayout.addView(this.createBottomBar());
            this.campaignAdapter = new CampaignListAdapter(this.appContext, this.displayCampaigns, this.stringTable, false, this.showType,
                    this.subCategoryType, this.customViewMode);
            this.listView.setSelector(new StateListDrawable());
            this.listView.setOnItemClickListener(this.campaignItemClickListener);
            this.listView.setOnScrollListener(this.campaignScrollListener);
        }
        this.addView(this.contentLayout);
    }

    /**
     * Gathers the SDK objects, string table, screen metrics, lists, drawables, requester and
     * rotation handler that later methods rely on. It also clears the per-day impression
     * preferences once the day of year changes.
     */
    private void initialize() {
        this.sdkManager = AdpopcornSdk.getInstance(this.hostContext);
        this.sdkStatus = this.sdkManager.getUserSettings();
        ImageLoader.init(this.hostContext);
        if (!this.customViewMode) {
            DensityUtil.resetScreen();
        }
        DensityUtil.initScreen((Activity) this.hostContext);
        this.stringTable = AdpopcornConfig.getInstance();
        this.stringTable.init();
        this.currentPage = 1;
        this.allLoaded = false;
        this.joinRequired = false;
        this.loadFailed = false;
        this.channelCode = 1;
        // New list objects are created here, before buildLayout hands displayCampaigns to the
        // adapter.
        this.displayCampaigns = new ArrayList<>();
        this.specialOffers = new ArrayList<>();
        this.specialOfferCampaign = new Campaign();
        this.specialCampaigns = new ArrayList<>();
        this.impressedSpecialKeys = new ArrayList<>();
        this.clickedSpecialKeys = new ArrayList<>();
        this.rewardSummaryBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-15199176, -15199176});
        this.rewardSummaryBackground.setShape(0);
        this.rewardSummaryBackground.setCornerRadius(DensityUtil.dpToPx(this.hostContext, 15));
        this.rewardSummaryBackground.setGradientType(0);
        this.roundedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-14211752, -14211752});
        this.roundedBackground.setShape(0);
        this.roundedBackground.setCornerRadius(DensityUtil.dpToPxFloat(this.hostContext, 17.5F));
        this.roundedBackground.setGradientType(0);
        // The width comes from the default display, in pixels; applyConfiguration reads it again
        // and narrows it for display mode 1.
        this.screenWidth = ((WindowManager) this.hostContext.getSystemService("window")).getDefaultDisplay().getWidth();
        if (this.networkRequester == null) {
            this.networkRequester = new ApiRequester(this.hostContext);
        }
        this.dialogTheme = CommonDialogs.getDialogTheme(this.hostContext);
        PreferenceStore.getInstance().putBoolean(this.hostContext, "adpopcorn_sdk_flag", "isAdPopcornUser", true);
        this.initRotationHandler();
        try {
            int day = Calendar.getInstance().get(6);
            // A stored day of -1 (never visited) also differs from today, so the first run also
            // clears the impression preferences.
            if (day != PreferenceStore.getInstance().getInt(this.hostContext, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1)) {
                PreferenceStore.getInstance().clearPreferences(this.hostContext, "adpopcorn_choice_impression_sp");
                PreferenceStore.getInstance().putInt(this.hostContext, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", day);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Vertical header for the landscape grid: reward summary on top, special-offer view below it.
     */
    private View createGridHeader() {
        LinearLayout header = new LinearLayout(this.hostContext);
        header.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        header.setOrientation(1);
        header.addView(this.createHeaderContainer());
        header.addView(this.createSpecialOfferView());
        return header;
    }

    /**
     * TitleBarLayout exposes the close button as id 1 and the menu text as id 2. The menu is
     * optional and wired only if present, and the close button is hidden but keeps its space when
     * hideCloseButton is set.
     */
    private RelativeLayout createTitleBar() {
        RelativeLayout titleBar = new TitleBarLayout(this.hostContext);
        LinearLayout closeButton = (LinearLayout) titleBar.findViewById(1);
        TextView menuText = (TextView) titleBar.findViewById(2);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneStoreOfferWallLayout.this.finishHostActivity();
            }
        });
        if (menuText != null) {
            menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        new OfferwallMenuDialog(OneStoreOfferWallLayout.this.hostContext,
                                CommonDialogs.getDialogTheme(OneStoreOfferWallLayout.this.hostContext), OneStoreOfferWallLayout.this.stringTable,
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OneStoreOfferWallLayout.this.showInfoDialog();
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (this.hideCloseButton) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        return titleBar;
    }

    /**
     * Builds the rounded reward summary bar: icon, prefix label, amount label and cash icon. The
     * labels stay empty until updateRewardSummary fills them, and any exception leaves a partly
     * built bar.
     */
    private LinearLayout createRewardSummaryBar() {
        this.rewardSummaryBar = new LinearLayout(this.appContext);
        try {
            int barHeight = StyleManager.getInstance().getInt("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT");
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, DensityUtil.dpToPx(this.appContext, barHeight));
            barParams.gravity = 17;
            barParams.leftMargin = DensityUtil.dpToPx(this.hostContext, 20);
            barParams.rightMargin = DensityUtil.dpToPx(this.hostContext, 20);
            barParams.bottomMargin = DensityUtil.dpToPx(this.hostContext, 20);
            this.rewardSummaryBar.setOrientation(0);
            this.rewardSummaryBar.setGravity(17);
            this.rewardSummaryBar.setLayoutParams(barParams);
            this.rewardSummaryBar.setBackgroundDrawable(this.rewardSummaryBackground);
            ImageView rewardIcon = new ImageView(this.appContext);
            APSize iconSize = StyleManager.getInstance().getSize("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_SIZE");
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.hostContext, iconSize.width),
                    DensityUtil.dpToPx(this.hostContext, iconSize.height));
            iconParams.rightMargin = DensityUtil.dpToPx(this.hostContext, 6);
            rewardIcon.setLayoutParams(iconParams);
            this.rewardSummaryBar.addView(rewardIcon);
            // A resource id of -100 from the style selects the bundled asset image instead of an
            // app resource.
            if (StyleManager.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID") == -100) {
                ResourceLocator.loadAssetImage(this.hostContext, "igaw_ap_ic_reward.png", rewardIcon, false);
            } else {
                rewardIcon.setImageResource(StyleManager.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID"));
            }
            this.rewardPrefixText = new TextView(this.appContext);
            LinearLayout.LayoutParams prefixParams = new LinearLayout.LayoutParams(-2, -1);
            prefixParams.rightMargin = DensityUtil.dpToPx(this.hostContext, 16);
            this.rewardPrefixText.setLayoutParams(prefixParams);
            this.rewardPrefixText.setGravity(17);
            this.rewardPrefixText.setSingleLine();
            this.rewardSummaryBar.addView(this.rewardPrefixText);
            this.rewardAmountText = new TextView(this.appContext);
            LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(-2, -1);
            this.rewardAmountText.setLayoutParams(amountParams);
            this.rewardAmountText.setGravity(17);
            this.rewardAmountText.setSingleLine();
            this.rewardSummaryBar.addView(this.rewardAmountText);
            ImageView cashIcon = new ImageView(this.appContext);
            LinearLayout.LayoutParams cashParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.hostContext, 10),
                    DensityUtil.dpToPx(this.hostContext, 15));
            cashParams.leftMargin = DensityUtil.dpToPx(this.hostContext, 2);
            cashIcon.setLayoutParams(cashParams);
            cashIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            cashIcon.setImageResource(R.drawable.onestore_ic_my_cash);
            this.rewardSummaryBar.addView(cashIcon);
        } catch (Exception e) {
        }
        return this.rewardSummaryBar;
    }

    /**
     * Builds the special-offer view whose taps start the check chain with channel code 3. Tag 0
     * selects the lead special offer and tag n selects specialCampaigns[n-1], so tag 2 picks index
     * 1. If construction fails, a zero-height view takes its place.
     */
    private View createSpecialOfferView() {
        try {
            if (this.specialOfferContainer != null) {
                this.specialOfferContainer.removeAllViews();
                this.specialOfferContainer = null;
            }
            this.specialOfferLayout = new SpecialOfferLayout(this.appContext, this.screenWidth, this.isLandscape(this.hostContext, false),
                    this.showType, this.stringTable, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int position = (Integer) view.getTag();
                        if (NetworkUtil.isConnected(OneStoreOfferWallLayout.this.hostContext)) {
                            if (position == 0) {
                                OneStoreOfferWallLayout.this.selectedCampaign = OneStoreOfferWallLayout.this.specialOfferCampaign;
                            } else {
                                position--;
                                OneStoreOfferWallLayout.this.selectedCampaign = OneStoreOfferWallLayout.this.specialCampaigns.get(position);
                            }
                            OneStoreOfferWallLayout.this.participateType = OneStoreOfferWallLayout.this.selectedCampaign.getParticipateType();
                            OneStoreOfferWallLayout.this.checkAuth = OneStoreOfferWallLayout.this.selectedCampaign.getAuth();
                            OneStoreOfferWallLayout.this.campaignKey = OneStoreOfferWallLayout.this.selectedCampaign.getCampaignKey();
                            OneStoreOfferWallLayout.this.showProgress(OneStoreOfferWallLayout.this.stringTable.checkingCampaignText, false);
                            OneStoreOfferWallLayout.this.channelCode = 3;
                            JSONObject params = new JSONObject();
                            params.put("auth", OneStoreOfferWallLayout.this.checkAuth);
                            params.put("network", NetworkUtil.getNetworkType(OneStoreOfferWallLayout.this.hostContext));
                            OneStoreOfferWallLayout.this.networkRequester.postRequest(0, OneStoreOfferWallLayout.this.checkCampaignUrl, params,
                                    OneStoreOfferWallLayout.this);
                            // The click event is tracked only once, and only while the lead
                            // offer's key is not in the clicked list.
                            if (OneStoreOfferWallLayout.this.clickedSpecialKeys != null
                                    && !OneStoreOfferWallLayout.this.clickedSpecialKeys.contains(OneStoreOfferWallLayout.this.specialOfferCampaign.getCampaignKey())) {
                                OneStoreOfferWallLayout.this.sdkManager.trackEvent("click_special_campaign", OneStoreOfferWallLayout.this.campaignKey);
                                OneStoreOfferWallLayout.this.clickedSpecialKeys.add(OneStoreOfferWallLayout.this.campaignKey);
                            }
                        } else {
                            OneStoreOfferWallLayout.this.showConfirmDialog(OneStoreOfferWallLayout.this.stringTable.networkErrorMessage,
                                    OneStoreOfferWallLayout.this.stringTable.confirmText, false);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            this.specialOfferContainer = (LinearLayout) this.specialOfferLayout.findViewById(0);
            this.specialOfferFlipper = (ViewFlipper) this.specialOfferLayout.findViewById(1);
            // Type 1 is RELATIVE_TO_SELF: the incoming image slides in from one full width to the
            // right and the outgoing one slides out one width to the left, each over 1000 ms.
            TranslateAnimation inAnimation = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
            inAnimation.setFillAfter(true);
            inAnimation.setDuration(1000L);
            TranslateAnimation outAnimation = new TranslateAnimation(1, 0.0F, 1, -1.0F, 1, 0.0F, 1, 0.0F);
            outAnimation.setFillAfter(false);
            outAnimation.setDuration(1000L);
            this.specialOfferFlipper.setInAnimation(inAnimation);
            this.specialOfferFlipper.setOutAnimation(outAnimation);
            return this.specialOfferLayout;
        } catch (Exception e) {
            e.printStackTrace();
            View emptyView = new View(this.appContext);
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(-1, 0));
            return emptyView;
        }
    }

    /**
     * White header container for the reward summary bar; the same builder is used for the portrait
     * list header and the landscape grid header.
     */
    private LinearLayout createHeaderContainer() {
        this.headerContainer = new LinearLayout(this.appContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.gravity = 17;
        this.headerContainer.setOrientation(1);
        this.headerContainer.setGravity(17);
        this.headerContainer.setLayoutParams(params);
        this.headerContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        this.headerContainer.addView(this.createRewardSummaryBar());
        return this.headerContainer;
    }

    /**
     * Bottom bar laid over the bottom edge: help icon and text open the info dialog, terms icon
     * and text open the terms page, and a right-aligned link fills the rest. All colours, sizes
     * and flags come from StyleManager.
     */
    private LinearLayout createBottomBar() {
        String language = Locale.getDefault().getLanguage();
        int textColor = StyleManager.getInstance().getInt("BOTTOM_BAR_TEXT_COLOR");
        int iconColor = StyleManager.getInstance().getInt("BOTTOM_BAR_ICON_COLOR");
        int textSize = StyleManager.getInstance().getInt("BOTTOM_BAR_TEXT_SIZE_DP");
        int dividerColor = StyleManager.getInstance().getInt("BOTTOM_BAR_TEXT_DIVIDER_COLOR");
        int linkTextColor = StyleManager.getInstance().getInt("BOTTOM_BAR_IGAWORKS_LINK_TEXT_COLOR");
        boolean disableIcon = StyleManager.getInstance().getBoolean("DISABLE_BOTTOM_BAR_ICON");
        boolean boldText = StyleManager.getInstance().getBoolean("BOTTOM_BAR_TEXT_BOLD");
        LinearLayout bottomBar = new LinearLayout(this.appContext);
        int barHeight = StyleManager.getInstance().getInt("BOTTOM_BAR_HEIGHT");
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-1, DensityUtil.dpToPx(this.appContext, barHeight));
        barParams.gravity = 80;
        bottomBar.setLayoutParams(barParams);
        bottomBar.setBackgroundColor(StyleManager.getInstance().getInt("BOTTOM_BAR_BG_COLOR"));
        bottomBar.setPadding(DensityUtil.dpToPx(this.hostContext, 20), 0, DensityUtil.dpToPx(this.hostContext, 20), 0);
        bottomBar.setOrientation(0);
        bottomBar.setGravity(16);
        ImageView helpIcon = new ImageView(this.hostContext);
        LinearLayout.LayoutParams helpIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.hostContext, 11),
                DensityUtil.dpToPx(this.hostContext, 11));
        helpIconParams.rightMargin = DensityUtil.dpToPx(this.hostContext, 4);
        helpIcon.setLayoutParams(helpIconParams);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneStoreOfferWallLayout.this.showInfoDialog();
            }
        });
        ResourceLocator.loadAssetImage(this.hostContext, "igaw_ap_ic_ques.png", helpIcon, false);
        helpIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        TextView helpText = new TextView(this.appContext);
        LinearLayout.LayoutParams helpTextParams = new LinearLayout.LayoutParams(-2, -1);
        helpTextParams.rightMargin = DensityUtil.dpToPx(this.hostContext, 10);
        helpText.setLayoutParams(helpTextParams);
        helpText.setGravity(17);
        TextStyler.applyStyle(helpText, this.stringTable.helpText, textSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, boldText);
        helpText.setIncludeFontPadding(false);
        // English and Japanese locales shrink the help text to 8 sp, overriding the style size set
        // just above.
        if (language.contains("ja") || language.contains("en")) {
            helpText.setTextSize(1, 8.0F);
        }
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneStoreOfferWallLayout.this.showInfoDialog();
            }
        });
        TextView divider = new TextView(this.appContext);
        divider.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.hostContext, 1), DensityUtil.dpToPx(this.hostContext, 6)));
        divider.setBackgroundColor(dividerColor);
        ImageView termsIcon = new ImageView(this.appContext);
        LinearLayout.LayoutParams termsIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this.hostContext, 11),
                DensityUtil.dpToPx(this.hostContext, 11));
        termsIconParams.leftMargin = DensityUtil.dpToPx(this.hostContext, 7);
        termsIconParams.rightMargin = DensityUtil.dpToPx(this.hostContext, 5);
        termsIcon.setLayoutParams(termsIconParams);
        termsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneStoreOfferWallLayout.this.openUrl(OneStoreOfferWallLayout.this.termsUrl);
            }
        });
        ResourceLocator.loadAssetImage(this.hostContext, "igaw_ap_ic_lock.png", termsIcon, false);
        termsIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        TextView termsText = new TextView(this.appContext);
        LinearLayout.LayoutParams termsTextParams = new LinearLayout.LayoutParams(-2, -1);
        // Without icons, the terms text gets a 10 dp left margin in place of the icon spacing.
        if (disableIcon) {
            termsTextParams.leftMargin = DensityUtil.dpToPx(this.hostContext, 10);
        }
        termsText.setLayoutParams(termsTextParams);
        termsText.setGravity(17);
        TextStyler.applyStyle(termsText, this.stringTable.termsText, textSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, boldText);
        if (language.contains("ja") || language.contains("en")) {
            termsText.setTextSize(1, 8.0F);
        }
        termsText.setIncludeFontPadding(false);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneStoreOfferWallLayout.this.openUrl(OneStoreOfferWallLayout.this.termsUrl);
            }
        });
        boolean clickableLink = StyleManager.getInstance().getBoolean("BOTTOM_BAR_CLICKABLE_IGAWORKS_LINK_TEXT");
        String linkText = StyleManager.getInstance().getString("BOTTOM_BAR_IGAWORKS_LINK_TEXT");
        TextView linkView = new TextView(this.appContext);
        // Width 0 with weight 1 lets the link take the remaining width; gravity 21 aligns it right
        // and centred vertically.
        linkView.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0F));
        linkView.setGravity(21);
        // The store-link dialog is wired only when the style allows it; otherwise the link is
        // plain text.
        if (clickableLink) {
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OneStoreOfferWallLayout.this.showStoreLinkDialog();
                }
            });
        }
        TextStyler.applyStyle(linkView, linkText, textSize, linkTextColor, null, 0, 1, TextUtils.TruncateAt.END, boldText);
        linkView.setIncludeFontPadding(false);
        // With icons disabled, only the help text, divider, terms text and link are added.
        if (disableIcon) {
            bottomBar.addView(helpText);
            bottomBar.addView(divider);
        } else {
            bottomBar.addView(helpIcon);
            bottomBar.addView(helpText);
            bottomBar.addView(divider);
            bottomBar.addView(termsIcon);
        }
        bottomBar.addView(termsText);
        bottomBar.addView(linkView);
        return bottomBar;
    }

    /**
     * Asks before joining again when the campaign requires confirmation. The participate button
     * sends the same join as the detail dialog's button, then closes the detail dialog and this
     * one.
     */
    private void showReparticipateDialog() {
        try {
            this.dismissCurrentDialog();
            String title = this.stringTable.dialogTitle;
            String message = this.stringTable.reparticipateMessage;
            String cancelText = this.stringTable.cancelText;
            String participateText = this.stringTable.participateText;
            this.currentDialog = new CommonDialogs.ErrorDialog(this.hostContext, this.dialogTheme, title, message, -1, cancelText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                }
            }, participateText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As on the main participate path, types 7 and 23 set the participate flag
                    // before the join is sent.
                    if (OneStoreOfferWallLayout.this.participateType == 7 || OneStoreOfferWallLayout.this.participateType == 23) {
                        PreferenceStore.getInstance().putBoolean(OneStoreOfferWallLayout.this.appContext, "participateFlag",
                                OneStoreOfferWallLayout.this.campaignKey, true);
                        if (OneStoreOfferWallLayout.this.campaignAdapter != null) {
                            OneStoreOfferWallLayout.this.campaignAdapter.notifyDataSetChanged();
                        }
                    }
                    try {
                        JSONObject params = new JSONObject();
                        params.put("auth", OneStoreOfferWallLayout.this.authToken);
                        params.put("network", NetworkUtil.getNetworkType(OneStoreOfferWallLayout.this.hostContext));
                        params.put("channel_code", OneStoreOfferWallLayout.this.channelCode);
                        OneStoreOfferWallLayout.this.networkRequester.postRequest(1, OneStoreOfferWallLayout.this.joinCampaignUrl, params,
                                OneStoreOfferWallLayout.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (OneStoreOfferWallLayout.this.offerwallDialog != null) {
                        OneStoreOfferWallLayout.this.offerwallDialog.dismiss();
                        OneStoreOfferWallLayout.this.offerwallDialog = null;
                    }
                    OneStoreOfferWallLayout.this.dismissCurrentDialog();
                }
            }, this.isLandscape(this.hostContext, false));
            this.currentDialog.setCancelable(false);
            this.currentDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the info dialog and pauses flipping while it is open; dismissing it advances the
     * flipper one page and restarts the rotation timer.
     */
    private void showInfoDialog() {
        try {
            // Only the translucent full-screen theme makes the info dialog full screen.
            boolean fullscreen = this.dialogTheme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            this.infoDialog = new InfoDialog(this.hostContext, this.dialogTheme, this.isLandscape(this.hostContext, false), this.stringTable,
                    fullscreen, this);
            this.infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    OneStoreOfferWallLayout.this.rotateSpecialOffer();
                }
            });
            this.infoDialog.show();
            this.stopFlipping();
        } catch (Exception e) {
        }
    }

    /**
     * The test label is created once in contentLayout, centred, and visible only while staging
     * endpoints are in use.
     */
    private void updateTestModeLabel() {
        try {
            if (this.testModeLabel == null) {
                this.testModeLabel = new TextView(this.appContext);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                params.gravity = 17;
                this.testModeLabel.setLayoutParams(params);
                this.testModeLabel.setGravity(17);
                TextStyler.applyStyle(this.testModeLabel, "Test Mode", 20, StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"), null, 0, 1,
                        TextUtils.TruncateAt.END, false);
                this.contentLayout.addView(this.testModeLabel);
            }
            if (AdpopcornSdk.useStagingServer) {
                this.testModeLabel.setVisibility(View.VISIBLE);
            } else {
                this.testModeLabel.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    // Shows the total reward of the first page and stores it for the splash reward dialog
    private void updateRewardSummary() {
        // Writes the formatted total with thousands grouping (12345 becomes "12,345") into the
        // summary bar and saves it with the currency for the next splash dialog. This runs only on
        // page 1 with a positive total.
        try {
            if (this.currentPage != 1) {
                return;
            }
            if (this.totalReward <= 0L) {
                return;
            }
            String amount = "";
            try {
                amount = new DecimalFormat("###,###").format(this.totalReward);
            } catch (Exception e) {
            } finally {
                // The finally block still styles the labels and saves the total if formatting
                // fails, in which case the amount label is empty.
                TextStyler.applyStyle(this.rewardPrefixText, this.stringTable.totalRewardText, 14,
                        StyleManager.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_PRE_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, false);
                TextStyler.applyStyle(this.rewardAmountText, amount, 17,
                        StyleManager.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
                this.rewardSummaryBar.setVisibility(View.VISIBLE);
                PreferenceStore.getInstance().putLong(this.hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", this.totalReward);
                PreferenceStore.getInstance().putString(this.hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", this.rewardCurrency);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must run after the setters and before checkAndShowOfferwall: it sets up SDK objects,
     * endpoints and views, and stores the embedding flags that buildLayout and finishHostActivity
     * read.
     */
    public void initLayout(boolean embeddedMode, boolean hideCloseButton) {
        this.embeddedMode = embeddedMode;
        this.hideCloseButton = hideCloseButton;
        try {
            this.initialize();
            this.initApiUrls();
            this.buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In multi-window this always returns false. Otherwise, when fromConfiguration is true it
     * reads the Activity configuration (orientation 2 is ORIENTATION_LANDSCAPE), and when false it
     * returns useApOrientation.
     */
    public boolean isLandscape(Context context, boolean fromConfiguration) {
        if (Build.VERSION.SDK_INT >= 24) {
            if (this.hostActivity != null && this.hostActivity.isInMultiWindowMode()) {
                return false;
            }
        }
        if (fromConfiguration) {
            Configuration configuration = ((Activity) context).getResources().getConfiguration();
            return configuration != null && configuration.orientation == 2;
        }
        return this.useApOrientation;
    }
}
