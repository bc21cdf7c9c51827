/*
 * Shows one zone's home screen: a header holding a row of shared section tabs, a row of the zone's
 * own sub-category tabs and an optional swipe banner, above a RecyclerView of content sections and
 * a bottom image banner. Views are bound in onCreateView, and onActivityCreated must run before
 * initLayout because the tab rows need the screen width, ZONE_CODE and listSubCategory. Loading
 * starts in onResume through setData(), which compares a server "last update" stamp with the one
 * stored in preferences and then either reads a cached JSON file or fetches from the network in
 * setData(boolean). Both paths end in setZoneHomeUI, which rebuilds the adapter list. Scroll
 * callbacks move the header up until only the tabs remain and slide the bottom banner out or back
 * in, while pull-to-refresh and a bus RefreshAllEvent re-run the load from the fragment arguments.
 */
package kr.co.dalvatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvatix.view.SwipeBannerView;
import com.bumptech.glide.Glide;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.ZoneMainAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.interfaces.OnDetectScrollListener;
import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubCategoryActivity;
import kr.co.dalvatix.webnovel.activity.ZoneMainActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.base.MainPopupHandlerClass;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.data.FlickingImageData;
import kr.co.dalvatix.webnovel.data.FlickingsData;
import kr.co.dalvatix.webnovel.data.GiftBoxData;
import kr.co.dalvatix.webnovel.data.ItemsData;
import kr.co.dalvatix.webnovel.data.MainBannerData;
import kr.co.dalvatix.webnovel.data.MainHomeData;
import kr.co.dalvatix.webnovel.data.MainHomeResultData;
import kr.co.dalvatix.webnovel.data.NavigationResultData;
import kr.co.dalvatix.webnovel.data.PageUpdateResultData;
import kr.co.dalvatix.webnovel.data.PopupData;
import kr.co.dalvatix.webnovel.data.SectionData;
import kr.co.dalvatix.webnovel.data.SectionListData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.data.ZoneMainData;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

import org.json.JSONObject;

/**
 * Acts as its own ScrollTabHolderRecyclerView and OnDetectScrollListener, so the inner OnScroll
 * listener calls back into this fragment's onScrolled, onUpScrolling and onDownScrolling through
 * the mScrollTabHolder and onDetectScrollListener fields.
 */
public class FragmentZoneMain extends Fragment implements ScrollTabHolderRecyclerView, OnDetectScrollListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Content list; position 0 is always a "header" placeholder row whose height matches the
     * overlaid header, so real sections start at position 1.
     */
    private RecyclerView rvFrame;
    private NativeBaseActivity mActivity;
    private Context mContext;
    private LinearLayoutManager mLayoutManager;
    /**
     * Full header height in px: banner height plus tab row height, or only the tab row when no
     * banner is open; set in setZoneHomeUI and used by getScrollY.
     */
    private int mHeaderHeight;
    /**
     * Banner height in px when a banner is shown, otherwise 0; this is how far the header may
     * slide up.
     */
    private int mMinHeaderHeight;
    /**
     * Lowest translationY allowed for rlHeader, the negative of mMinHeaderHeight, so scrolling can
     * hide the banner but never the tab row beneath it.
     */
    private int mMinHeaderTranslation;
    private RelativeLayout rlHeader;
    /**
     * Stays null until setZoneHomeUI has built a list at least once; onResume relies on that null
     * to decide whether to start a load.
     */
    private List<ZoneMainData> arrData;
    private ZoneMainAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DisplayMetrics metrics;
    private LinearLayout llHeader;
    private LinearLayout llBottom;
    /**
     * One container per entry of listCommonSubCategory, built by getBottomNavigation; an entry
     * skipped there gets no view.
     */
    private LinearLayout[] llZone;
    private SwipeBannerView vSwipeBannerView;
    private MainHomeClass mMainHomeClass;
    private MyInterestClass mMyInterestClass;
    /**
     * Passed to the swipe banner and used as the analytics category in sendLog.
     */
    private final String CATEGORY = "ZONE_HOME";
    private FrameLayout flContainer;
    /**
     * Zone code from the fragment arguments; compared with string resources to choose page keys,
     * cache files and whether a tab links elsewhere.
     */
    private String ZONE_CODE = "";
    private String ZONE_TITLE = "";
    /**
     * Filled by getTopButtons with the open first section of each zone-less navigation entry;
     * entries are appended to the list without clearing it first.
     */
    public List<SectionListData> mTopCategory = new ArrayList<>();
    /**
     * Rebuilt on each getBottomNavigation call: shared zone-less sections first, then this zone's
     * open sub-categories.
     */
    public List<SectionListData> listCommonSubCategory = new ArrayList<>();
    /**
     * Sub-categories of the current zone, taken from the "category" argument or, when absent, from
     * the first global navigation entry.
     */
    public List<SectionListData> listSubCategory = new ArrayList<>();
    /**
     * Parallel to the tabs built in getTopNavigation: index 0 is the home entry and each later
     * index matches the tab with the same tag.
     */
    public List<NavigationResultData> listTop = new ArrayList<>();
    /**
     * Points back at this fragment; OnScroll forwards every scroll to it so the header translation
     * is recomputed.
     */
    protected ScrollTabHolderRecyclerView mScrollTabHolder;
    private OnDetectScrollListener onDetectScrollListener;
    /**
     * Screen width in px from the display metrics; every tab fit test and banner height is derived
     * from it.
     */
    private int device_width = 0;
    /**
     * Tab row height in px from R.dimen.main_buttons_size_half; read again in setZoneHomeUI only
     * while the fragment is attached.
     */
    private int nTabButtonHeight = 0;
    private LinearLayout mTop;
    private TextView[] tvNavigation;
    private TextView[] tvTop;
    /**
     * Code and link of a sub-category whose section code contains "ranking" but which is not open
     * in the zone; captured by getNavigationButtons and reset to empty on each build.
     */
    private String strRankCode;
    private String strRankLink;
    /**
     * True only for an instance made by newInstance, until the first setZoneHomeUI; while true,
     * popups are shown even when the data came from the cache.
     */
    private boolean isFirstStart = false;

    /**
     * Creates the fragment with zone code, title and sub-category list stored in its arguments,
     * which reFresh and onActivityCreated read back.
     */
    public static FragmentZoneMain newInstance(String code, String title, ArrayList<SectionListData> arrSubCategory)
    {
        final FragmentZoneMain f = new FragmentZoneMain();

        Bundle bundle = new Bundle();
        bundle.putString("zone_code", code);
        bundle.putString("zone_title", title);
        // The list travels as a Serializable, so it comes back in onActivityCreated as a plain
        // object that is cast to List<SectionListData>.
        bundle.putSerializable("category", arrSubCategory);
        f.setArguments(bundle);


        // Set on the instance rather than in the bundle, so a fragment the system recreates from
        // its arguments starts with false and skips the first-start popup rule.
        f.isFirstStart = true;

        return f;
    }
    
    /**
     * Only binds views and registers the refresh listener; nothing is laid out or loaded until
     * onActivityCreated and onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_native_zonemain, container, false);

        rvFrame = view.findViewById(R.id.rv_native_zonemain);
        llHeader = view.findViewById(R.id.ll_fragment_native_zonemain_header);
        mTop = view.findViewById(R.id.ll_fragment_native_zonemain_top);
        flContainer = view.findViewById(R.id.fl_drawer_navigation_main);
        rlHeader = view.findViewById(R.id.rl_fragment_native_zonemain_header);
        llBottom = view.findViewById(R.id.ll_fragment_native_zonemain_bottom);
        swipeRefreshLayout = view.findViewById(R.id.sr_fragment_recyclerview);
        // Pull-to-refresh calls onRefresh on this fragment, which reloads through reFresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    /**
     * Resolves the host activity, metrics and arguments, configures the list, and only then builds
     * the tab rows, because initLayout reads all of these.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The host must be a NativeBaseActivity; its analytics handle, window manager and gift box
        // UI are used later.
        mActivity = (NativeBaseActivity) getActivity();
        mContext = getContext();
        // Self-references that let OnScroll reach this fragment's scroll handlers; while they are
        // null, OnScroll forwards nothing.
        mScrollTabHolder = this;
        onDetectScrollListener = this;
        metrics = new DisplayMetrics();
        // Fills metrics with the default display size before initLayout copies widthPixels into
        // device_width.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Bundle bundle = getArguments();

        if(bundle != null)
        {
            ZONE_CODE = bundle.getString("zone_code");
            ZONE_TITLE = bundle.getString("zone_title");
            // Read with the untyped get and cast, because the list was stored with
            // putSerializable.
            listSubCategory = (List<SectionListData>)bundle.get("category");

            // Fallback when no list was passed: the sub-sections of the first global navigation
            // entry, which assumes Util.listGrobalNavigation is non-empty.
            if(listSubCategory == null)
                listSubCategory = Util.listGrobalNavigation.get(0).getSection_list();
        }

        // Vertical layout manager; OnScroll, adjustScroll and getScrollY read first-visible
        // positions from it.
        mLayoutManager = new LinearLayoutManager(mContext);
        rvFrame.setLayoutManager(mLayoutManager);
        // Declares that adapter changes do not change the RecyclerView's own size, letting it skip
        // relayout of itself on item changes.
        rvFrame.setHasFixedSize(true);
        rvFrame.setItemViewCacheSize(10);
        // Every scroll goes through OnScroll, which moves the header and detects scroll direction.
        rvFrame.addOnScrollListener(new OnScroll());

        // Must follow the argument read above, since the tab rows are built from ZONE_CODE and
        // listSubCategory.
        initLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers with the Otto bus so FinishLoad receives RefreshAllEvent; onDestroy
        // unregisters, keeping registration paired with the fragment's life.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy()
    {
        // Unregisters before super.onDestroy so no bus event reaches a destroyed fragment.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the swipe banner object and the two tab rows once per view creation; the banner is
     * added to llHeader later by setZoneHomeUI, only when the server sends open banner items.
     */
    private void initLayout()
    {
        device_width = metrics.widthPixels;
        nTabButtonHeight = getResources().getDimensionPixelSize(R.dimen.main_buttons_size_half);
        // Measures the header with unspecified size specs so it has measured dimensions before
        // children are added.
        llHeader.measure(0, 0);
        vSwipeBannerView = new SwipeBannerView(mContext, mActivity, CATEGORY);
        // Banner height is the screen width divided by Constant.ZONE_BANNER, e.g. a 1080 px width
        // and a divisor of 3 would give 360 px.
        vSwipeBannerView.setBannerHeight((int) (device_width / Constant.ZONE_BANNER));
        vSwipeBannerView.setOnSwipeBannerClickListener(new SwipeBannerView.OnSwipeBannerClickListener()
        {
            @Override
            public void onDefaultImageClick()
            {

            }

            // Tapping the banner's number indicator opens the event link for the zone, but only
            // for the three zone codes tested below; other zones ignore the tap.
            @Override
            public void onNumberClick()
            {
                if(ZONE_CODE.equals("romance") || ZONE_CODE.equals("fantasy") || ZONE_CODE.equals("bl"))
                    Util.loadLink(mActivity, mContext, "dalvatix://event/"+ZONE_CODE, "");
            }
        });

        // The shared section tabs go into the top bar, and the zone's sub-category tabs go into
        // llHeader, where the banner is later inserted at index 0 above them.
        mTop.addView(getTopButtons());
        llHeader.addView(getNavigationButtons());
    }

    /**
     * Builds a zone switcher strip: a home tab followed by one tab per global navigation entry
     * that has a zone code, laid out with weights when all titles fit the screen and inside a
     * horizontal scroll view when they do not.
     */
    private View getTopNavigation()
    {
        LinearLayout viewBack = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_native_main_zonenavigation, null);
        int nHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.main_buttons_size_half);
        viewBack.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nHeight));
        viewBack.setGravity(Gravity.CENTER);

        // Used only when the tabs are too wide for the screen; it receives the tab row instead of
        // viewBack.
        HorizontalScrollView hScroll = new HorizontalScrollView(mContext);
        hScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nHeight));
        hScroll.setHorizontalScrollBarEnabled(false);
        hScroll.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // The pull-to-refresh gesture is disabled while the tab strip is touched, and
                // re-enabled on finger up or cancel. Returning false lets the strip still scroll.
                swipeRefreshLayout.setEnabled(false);
                if (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                {
                    swipeRefreshLayout.setEnabled(true);
                }
                return false;
            }
        });

        // Holds the tabs and separators; its size depends on the fit test below.
        LinearLayout ll = new LinearLayout(mContext);
        ll.setBackgroundResource(R.drawable.bg_gradient_tab);

        // Concatenates every tab title so the total text width can be measured in one call.
        StringBuffer sbText = new StringBuffer();
        // Starts at 1 for the home tab and grows by one for each navigation entry with a zone
        // code.
        int nTabItemCount = 1;

        // With no global navigation list, the strip contains only the home tab.
        if(Util.listGrobalNavigation != null)
        {
            for(int i = 0; i < Util.listGrobalNavigation.size(); i++)
            {
                if(!TextUtils.isEmpty(Util.listGrobalNavigation.get(i).getZone_code()))
                {
                    nTabItemCount++;
                    sbText.append(Util.listGrobalNavigation.get(i).getZone_name());
                }
            }
        }

        // The home label is measured too, because the home tab is always present at index 0.
        sbText.append("홈");

        // Throwaway TextView whose paint, at the same 15 dp size as the tabs, measures the title
        // text.
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 15));
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        float desiredWidth = StaticLayout.getDesiredWidth(sbText.toString(), textView.getPaint());
        // Per-tab spacing allowance in px, derived from a 17 dp text size after Util.getTextSize
        // scaling.
        int nSize = Util.getDptoPx(mContext, Util.getTextSize(mContext, 17));
        boolean isScroll = false;

        // Scrolls when the text does not fit the width left after spacing, e.g. width 1080,
        // allowance 50 px and 4 tabs leave 880 px, so 900 px of text scrolls while 850 px fits.
        if((device_width - (nSize * nTabItemCount)) < desiredWidth)
            isScroll = true;

        // Scrolling rows wrap their content so the scroll view can measure the full width; fitting
        // rows fill the parent and share it by weight.
        if(isScroll)
        {
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.TOP);
        }
        else
        {
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nHeight));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.TOP);
        }

        // Sized to the tab count; each tab's index is also stored as its tag for the click
        // handler.
        tvTop = new TextView[nTabItemCount];
        String strLink;
        String strTitle;
        int nIndex = 0;

        // Index 0 is the home tab; every later index takes the next navigation entry that has a
        // zone code.
        for(int i = 0; i < nTabItemCount; i++)
        {
            // Non-empty default so the home tab is never greyed out by the empty-link test below.
            strLink = "dalvatix://";

            if(i != 0)
            {
                strTitle = "";
                strLink = "";

                // Resumes from nIndex so each pass claims the next zone entry instead of finding
                // the same one again.
                for(int j = nIndex; j < Util.listGrobalNavigation.size(); j++)
                {
                    if(!TextUtils.isEmpty(Util.listGrobalNavigation.get(j).getZone_code()))
                    {
                        strTitle = Util.listGrobalNavigation.get(j).getZone_name();

                        // The tab for the zone being shown gets an empty link, which greys it out
                        // below.
                        if(!ZONE_CODE.equals(Util.listGrobalNavigation.get(j).getZone_code()))
                            strLink = "dalvatix://" + Util.listGrobalNavigation.get(j).getZone_code();
                        else
                            strLink = "";

                        // Added in the same order as the tabs, so listTop.get(tag) in the click
                        // handler returns this tab's entry.
                        listTop.add(Util.listGrobalNavigation.get(j));
                        nIndex = j + 1;
                        break;
                    }
                }
            }
            else
            {
                strTitle = "홈";
                // Placeholder entry keeping listTop aligned with the tabs at index 0.
                listTop.add(new NavigationResultData(getString(R.string.unit_home), "홈", ""));
            }

            tvTop[i] = new TextView(mContext);
            tvTop[i].setGravity(Gravity.CENTER);
            tvTop[i].setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));

            // Scrolling tabs get fixed side padding and wrap their text; fitting tabs get a weight
            // instead.
            if(isScroll)
            {
                tvTop[i].setPadding(Util.getDptoPx(mContext, Util.getTextSize(mContext, 8)), 0, Util.getDptoPx(mContext, Util.getTextSize(mContext, 8)), 0);
                tvTop[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            else
            {
                // Longer titles get proportionally more width: weight is 1 + (length - 2) / 5,
                // e.g. a 4-character title gets 1.4 and a 2-character one gets 1.0.
                float dWeight = ((float) (strTitle.length() - 2)) / 5;
                tvTop[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1 + dWeight));
            }

            tvTop[i].setMaxLines(1);
            String strColor = "";

            if(!TextUtils.isEmpty(strColor))
            {
                tvTop[i].setTextColor(Util.getColor(strColor));
                tvTop[i].setShadowLayer(3, 2, 2, Color.parseColor("#000000"));
            }
            else
                tvTop[i].setTextColor(ContextCompat.getColor(mContext, R.color.font_main));

            // Keeps the current typeface but makes it bold.
            tvTop[i].setTypeface(tvTop[i].getTypeface(), Typeface.BOLD);
            tvTop[i].setText(strTitle);
            // The tag is the tab index, read back in onClick to look up listTop.
            tvTop[i].setTag(i);
            tvTop[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 15));

            // Marks a tab with no link in the info color, so the current zone's tab looks
            // inactive.
            if(TextUtils.isEmpty(strLink))
            {
                tvTop[i].setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                tvTop[i].setClickable(false);
            }

            tvTop[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Taps are ignored while a refresh is running, so navigation cannot start
                    // mid-load.
                    if(!swipeRefreshLayout.isRefreshing())
                    {
                        int index = (int) view.getTag();
                        String strTitle = "";

                        if(index == 0)
                        {
                            strTitle = "홈";
                            // The home tab returns by finishing the hosting activity.
                            mActivity.finish();
                        }
                        else if(index < listTop.size())
                        {
                            NavigationResultData resultData = listTop.get(index);

                            if(resultData != null)
                            {
                                // Another zone opens ZoneMainActivity with that zone's code, name
                                // and sub-category list; CLEAR_TOP with SINGLE_TOP reuses an
                                // existing instance instead of stacking a new one.
                                if(!ZONE_CODE.equals(resultData.getZone_code()))
                                {
                                    Intent intent = new Intent(mActivity, ZoneMainActivity.class);
                                    intent.putExtra("navigation_zone_code", resultData.getZone_code());
                                    intent.putExtra("navigation_zone_title", resultData.getZone_name());

                                    // Looks up the target zone's sub-category list in the global
                                    // navigation so the new screen receives its own tabs.
                                    for(int i = 0; i < Util.listGrobalNavigation.size(); i++)
                                    {
                                        if(resultData.getZone_code().equals(Util.listGrobalNavigation.get(i).getZone_code()))
                                        {
                                            ArrayList<SectionListData> listSubCategory = (ArrayList<SectionListData>)Util.listGrobalNavigation.get(i).getSection_list();
                                            intent.putExtra("navigation_subcategory_list", listSubCategory);
                                            break;
                                        }
                                    }

                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                                else
                                {
                                    // Tapping the current zone only shows a toast naming it.
                                    Util.showCustomToast(mActivity, "현재 "+resultData.getZone_name()+"관 입니다.", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                                }

                                strTitle = resultData.getZone_name();
                            }
                        }

                        // Logged for every accepted tap; the title stays empty when the index had
                        // no entry.
                        sendLog(strTitle);
                    }
                }
            });

            // A thin grey separator goes before every tab except the first, with 14 dp vertical
            // margins.
            if(i > 0)
            {
                View view = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.getDptoPx(mContext, 1.3f), LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, Util.getDptoPx(mContext, 14), 0, Util.getDptoPx(mContext, 14));
                view.setBackgroundColor(Color.parseColor("#AAAAAA"));
                view.setLayoutParams(params);
                ll.addView(view);
            }

            ll.addView(tvTop[i]);
        }

        // Wraps the row in the scroll view only when the fit test failed.
        if(isScroll)
        {
            hScroll.addView(ll);
            viewBack.addView(hScroll);
        }
        else
        {
            viewBack.addView(ll);
        }

        return viewBack;
    }

    /**
     * Builds a strip of section tabs for this zone: shared zone-less sections followed by the
     * zone's open sub-categories, each tab opening a web link or SubCategoryActivity.
     */
    private View getBottomNavigation()
    {
        LinearLayout viewBack = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_native_main_zonenavigation, null);
        int nHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.main_buttons_size_half);
        viewBack.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nHeight));
        viewBack.setGravity(Gravity.CENTER);

        // Same touch handling as in getTopNavigation: pull-to-refresh is off while the strip is
        // touched.
        HorizontalScrollView hScroll = new HorizontalScrollView(mContext);
        hScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nHeight));
        hScroll.setHorizontalScrollBarEnabled(false);
        hScroll.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                swipeRefreshLayout.setEnabled(false);
                if (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                {
                    swipeRefreshLayout.setEnabled(true);
                }
                return false;
            }
        });

        LinearLayout ll = new LinearLayout(mContext);
        ll.setBackgroundResource(R.drawable.bg_gradient_tab);

        StringBuffer sbText = new StringBuffer();
        // Cleared first so a rebuild does not duplicate entries; click handlers index into this
        // list.
        listCommonSubCategory.clear();
        NavigationResultData resultData;

        for(int i = 0; i < Util.listGrobalNavigation.size(); i++)
        {
            resultData = Util.listGrobalNavigation.get(i);

            // Zone-less navigation entries contribute their first section, except in the zones
            // whose codes match the epub, toon and ending resources.
            if(TextUtils.isEmpty(resultData.getZone_code()) && !ZONE_CODE.equals(getString(R.string.epub_code)) && !ZONE_CODE.equals(getString(R.string.toon_code)) && !ZONE_CODE.equals(getString(R.string.ending_code)))
            {
                // Expects each zone-less entry to have at least one section; only an open first
                // section is added.
                if(resultData.getSection_list().get(0).is_open())
                    listCommonSubCategory.add(resultData.getSection_list().get(0));
            }
        }

        // The zone's own sub-categories follow, kept only when open both in the zone and in
        // general.
        for(int i = 0; i < listSubCategory.size(); i++)
        {
            if(listSubCategory.get(i).is_open_zone() && listSubCategory.get(i).is_open())
                listCommonSubCategory.add(listSubCategory.get(i));
        }

        // Reset here although this method does not assign them again.
        strRankLink = "";
        strRankCode = "";
        boolean isFree = false;
        boolean isFantasy = false;
        SectionListData sectionListData;

        // Gathers the titles for the width test and flags the free-tomorrow section, whose title
        // is compared after removing spaces.
        for(int i = 0; i < listCommonSubCategory.size(); i++)
        {
            sectionListData = listCommonSubCategory.get(i);

            sbText.append(sectionListData.getSection_title());

            // In the fantasy zone that section is flagged so it is both left out of the count and
            // skipped when building tabs.
            if(sectionListData.getSection_title().replaceAll(" ", "").equals("내일도무료"))
            {
                isFree = true;

                if(ZONE_CODE.equals(Util.getString(mContext, R.string.fantasy_code)))
                    isFantasy = true;
            }
        }

        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 15));
        float desiredWidth = StaticLayout.getDesiredWidth(sbText.toString(), textView.getPaint());

        // Reserves 19 dp for the clock icon added next to the flagged section's title.
        if(isFree)
            desiredWidth += Util.getDptoPx(mContext, 19);

        // Per-tab text allowance from a 15 dp size, times the number of tabs actually drawn, which
        // is one fewer in the fantasy zone.
        int nSize = Util.getDptoPx(mContext, Util.getTextSize(mContext, 15)) * (listCommonSubCategory.size() - (isFantasy ? 1 : 0));
        boolean isScroll = false;

        // Adds one side-padding allowance per drawn tab; e.g. 5 tabs at 45 px plus 24 px each
        // leave 1080 - 345 = 735 px, so more than 735 px of text turns on scrolling.
        if((device_width - (nSize + ((listCommonSubCategory.size() - (isFantasy ? 1 : 0)) * Util.getDptoPx(mContext, Util.getTextSize(mContext, 8))))) < desiredWidth)
            isScroll = true;

        if(isScroll)
        {
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.TOP);
        }
        else
        {
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nHeight));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.TOP);
        }

        // Sized to the full list, though a skipped entry gets no container.
        llZone = new LinearLayout[listCommonSubCategory.size()];
        String strLink;
        String strTitle;
        boolean isAddFree;

        // Each tab is a container with a title and, for the flagged section, an alarm icon.
        for(int i = 0; i < listCommonSubCategory.size(); i++)
        {
            // Only tested for emptiness below; any non-empty title counts as a link.
            strLink = listCommonSubCategory.get(i).getSection_title();
            strTitle = listCommonSubCategory.get(i).getSection_title();
            isAddFree = false;

            // Space-insensitive match on the flagged section title.
            if(strTitle.replaceAll(" ", "").equals("내일도무료"))
            {
                // The fantasy zone drops this tab entirely, matching the count reduction above.
                if(ZONE_CODE.equals(Util.getString(mContext, R.string.fantasy_code)))
                    continue;
                else
                    isAddFree = true;
            }

            // The container, not the TextView, receives the tag and click listener, so taps on the
            // icon count too.
            llZone[i] = new LinearLayout(mContext);
            llZone[i].setGravity(Gravity.CENTER);
            llZone[i].setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));

            if(isScroll)
            {
                llZone[i].setPadding(Util.getDptoPx(mContext, Util.getTextSize(mContext, 8)), 0, Util.getDptoPx(mContext, Util.getTextSize(mContext, 8)), 0);
                llZone[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            else
            {
                // Same weight rule as the zone strip: 1 + (length - 2) / 5.
                float dWeight = ((float) (strTitle.length() - 2)) / 5;
                llZone[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1 + dWeight));
            }

            TextView textView1 = new TextView(mContext);
            textView1.setGravity(Gravity.CENTER);
            textView1.setMaxLines(1);
            String strColor = "";

            if(!TextUtils.isEmpty(strColor))
            {
                textView1.setTextColor(Util.getColor(strColor));
                textView1.setShadowLayer(3, 2, 2, Color.parseColor("#000000"));
            }
            else
                textView1.setTextColor(ContextCompat.getColor(mContext, R.color.font_main));

            textView1.setTypeface(textView1.getTypeface(), Typeface.BOLD);
            textView1.setText(strTitle);
            // The tag is the index into listCommonSubCategory, read back in onClick.
            llZone[i].setTag(i);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 15));

            if(TextUtils.isEmpty(strLink))
            {
                textView1.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                textView1.setClickable(false);
            }

            // Ignored while refreshing; otherwise a "web" link with a non-empty URL opens through
            // Util.loadLink with the zone code, and any other section opens SubCategoryActivity
            // for this zone and section.
            llZone[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(!swipeRefreshLayout.isRefreshing())
                    {
                        int index = (int) view.getTag();
                        String strTitle = "";

                        // Bounds check, since the list is shared and cleared on rebuild.
                        if(index < listCommonSubCategory.size())
                        {
                            SectionListData sectionListData = listCommonSubCategory.get(index);

                            if(!TextUtils.isEmpty(sectionListData.getLink_type()) && sectionListData.getLink_type().equals("web") && !TextUtils.isEmpty(sectionListData.getLink()))
                            {
                                Util.loadLink(mActivity, mContext, sectionListData.getLink(), sectionListData.getSection_title(), ZONE_CODE);
                            }
                            else
                            {
                                Intent intent = new Intent(mActivity, SubCategoryActivity.class);
                                intent.putExtra("navigation_zone_code", ZONE_CODE);
                                intent.putExtra("navigation_zone_title", ZONE_TITLE);
                                intent.putExtra("navigation_subcategory_title", sectionListData.getSection_title());
                                intent.putExtra("navigation_subcategory_code", sectionListData.getSection_code());
                                // CLEAR_TOP removes activities above an existing
                                // SubCategoryActivity instead of stacking another.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mActivity.startActivity(intent);
                            }

                            strTitle = sectionListData.getSection_title();
                        }

                        sendLog(strTitle);
                    }
                }
            });

            // Separators go before later tabs; in the fantasy zone the threshold moves up by one
            // to account for the skipped tab.
            if(i > (isFantasy ? 1 : 0))
            {
                View view = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.getDptoPx(mContext, 1.3f), LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, Util.getDptoPx(mContext, 14), 0, Util.getDptoPx(mContext, 14));
                view.setBackgroundColor(Color.parseColor("#AAAAAA"));
                view.setLayoutParams(params);
                ll.addView(view);
            }

            llZone[i].addView(textView1);

            // Adds an 18 dp alarm icon tinted with the clock_2 color, 1 dp after the title.
            if(isAddFree)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.getDptoPx(mContext, 18), Util.getDptoPx(mContext, 18));
                params.setMargins(Util.getDptoPx(mContext, 1), 0, 0, 0);
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.ic_access_alarm_black_24dp);
                imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.clock_2));
                imageView.setLayoutParams(params);
                llZone[i].addView(imageView);
            }

            ll.addView(llZone[i]);
        }

        if(isScroll)
        {
            hScroll.addView(ll);
            viewBack.addView(hScroll);
        }
        else
        {
            viewBack.addView(ll);
        }

        return viewBack;
    }

    /**
     * Builds the fixed-height top bar from the open first section of each zone-less navigation
     * entry, scoped to this zone where needed, with tabs sharing the width by weight.
     */
    private View getTopButtons()
    {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nTabButtonHeight));
        ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.TOP);
        NavigationResultData resultData;
        SectionListData sectionListData;

        // Every zone-less global navigation entry is scanned; entries with a zone code are zones,
        // not shared sections.
        for(int i = 0; i < Util.listGrobalNavigation.size(); i++)
        {
            resultData = Util.listGrobalNavigation.get(i);

            if(TextUtils.isEmpty(resultData.getZone_code()))
            {
                // Only the first section of each entry is used, so the entry must have at least
                // one.
                sectionListData = resultData.getSection_list().get(0);

                if(sectionListData.is_open())
                {
                    // Ranking and event sections need zone-specific targets, so their code and
                    // link get the zone code appended.
                    if(sectionListData.getSection_code().equals("ranking") || sectionListData.getSection_code().equals("event"))
                    {
                        // Works on a copy so the shared entry in the global navigation keeps its
                        // original code and link.
                        SectionListData sectionListData2 = new SectionListData(sectionListData);

                        // E.g. section code "ranking" in zone "romance" becomes "ranking/romance".
                        sectionListData2.setSection_code(sectionListData2.getSection_code()+"/"+ZONE_CODE);

                        // Avoids a double slash: a link ending in "/" gets the code directly,
                        // otherwise "/" and the code; this expects a non-empty link.
                        if(sectionListData2.getLink().substring(sectionListData2.getLink().length()-1, sectionListData2.getLink().length()).equals("/"))
                            sectionListData2.setLink(sectionListData2.getLink()+ZONE_CODE);
                        else
                            sectionListData2.setLink(sectionListData2.getLink()+"/"+ZONE_CODE);

                        // The copy, not the original, is what the tab and its click handler use.
                        mTopCategory.add(sectionListData2);
                    }
                    else
                    {
                        mTopCategory.add(sectionListData);
                    }
                }
            }
        }

        // One tab per collected section; tags are indices into mTopCategory.
        tvTop = new TextView[mTopCategory.size()];

        for(int i = 0; i < mTopCategory.size(); i++)
        {
            sectionListData = mTopCategory.get(i);

            tvTop[i] = new TextView(mContext);
            tvTop[i].setGravity(Gravity.CENTER);
            tvTop[i].setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            // Gentler weight than the strips: 1 + (length - 2) / 10, e.g. a 6-character title gets
            // 1.4.
            float dWeight = ((float) (sectionListData.getSection_title().length() - 2)) / 10;
            tvTop[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1 + dWeight));
            tvTop[i].setMaxLines(1);
            tvTop[i].setText(sectionListData.getSection_title());
            tvTop[i].setTag(i);
            tvTop[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 15));
            tvTop[i].setTypeface(tvTop[i].getTypeface(), Typeface.BOLD);
            tvTop[i].setTextColor(ContextCompat.getColor(mContext, R.color.font_main));

            if(TextUtils.isEmpty(sectionListData.getLink()))
            {
                tvTop[i].setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                tvTop[i].setClickable(false);
            }

            // Same routing as the other tabs: web links open in place, other sections open
            // SubCategoryActivity with the zone and section code.
            tvTop[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(!swipeRefreshLayout.isRefreshing())
                    {
                        int index = (int) view.getTag();
                        SectionListData sectionListData;
                        String strTitle = "";

                        // Bounds and null checks guard the lookup by tag.
                        if(index < mTopCategory.size())
                        {
                            sectionListData = mTopCategory.get(index);

                            if(sectionListData != null)
                            {
                                // A "web" type with a non-empty link opens through Util.loadLink
                                // without a zone code argument.
                                if(!TextUtils.isEmpty(sectionListData.getLink_type()) && sectionListData.getLink_type().equals("web") && !TextUtils.isEmpty(sectionListData.getLink()))
                                {
                                    Util.loadLink(mActivity, mContext, sectionListData.getLink(), sectionListData.getSection_title());
                                }
                                else
                                {
                                    // Passes the possibly zone-suffixed section code, so ranking
                                    // and event pages open scoped to this zone.
                                    Intent intent = new Intent(mActivity, SubCategoryActivity.class);
                                    intent.putExtra("navigation_zone_code", ZONE_CODE);
                                    intent.putExtra("navigation_zone_title", ZONE_TITLE);
                                    intent.putExtra("navigation_subcategory_title", sectionListData.getSection_title());
                                    intent.putExtra("navigation_subcategory_code", sectionListData.getSection_code());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mActivity.startActivity(intent);
                                }

                                strTitle = sectionListData.getSection_title();
                            }
                        }

                        sendLog(strTitle);
                    }
                }
            });

            // Added without separators; the equal-height row spans the full width.
            ll.addView(tvTop[i]);
        }

        return ll;
    }

    /**
     * Builds the zone's sub-category row: open entries become weighted tabs, and a closed ranking
     * entry is remembered in strRankCode and strRankLink.
     */
    private View getNavigationButtons()
    {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nTabButtonHeight));
        ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.TOP);

        // Cleared on each build so a ranking entry from a previous build does not linger.
        strRankLink = "";
        strRankCode = "";
        SectionListData sectionListData;
        // Sized to the full list so a tab's index equals its position in listSubCategory; closed
        // entries leave gaps.
        tvNavigation = new TextView[listSubCategory.size()];

        for(int i = 0; i < listSubCategory.size(); i++)
        {
            sectionListData = listSubCategory.get(i);

            // Only sections open both in the zone and in general get a tab.
            if(sectionListData.is_open_zone() && sectionListData.is_open())
            {
                tvNavigation[i] = new TextView(mContext);
                tvNavigation[i].setGravity(Gravity.CENTER);
                tvNavigation[i].setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
                float dWeight = ((float) (sectionListData.getSection_title().length() - 2)) / 10;
                tvNavigation[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1 + dWeight));
                tvNavigation[i].setText(sectionListData.getSection_title());
                // Index into listSubCategory, not into the visible tabs, so gaps from closed
                // entries do not shift lookups.
                tvNavigation[i].setTag(i);
                tvNavigation[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 15));
                tvNavigation[i].setTypeface(tvNavigation[i].getTypeface(), Typeface.BOLD);
                tvNavigation[i].setTextColor(ContextCompat.getColor(mContext, R.color.font_main));

                if(TextUtils.isEmpty(sectionListData.getLink()))
                {
                    tvNavigation[i].setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                    tvNavigation[i].setClickable(false);
                }

                // Same routing as the top buttons: web links via Util.loadLink, otherwise
                // SubCategoryActivity.
                tvNavigation[i].setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if(!swipeRefreshLayout.isRefreshing())
                        {
                            int index = (int) view.getTag();
                            SectionListData sectionListData;
                            String strTitle = "";

                            // Bounds and null checks guard the lookup by tag.
                            if(index < listSubCategory.size())
                            {
                                sectionListData = listSubCategory.get(index);

                                if(sectionListData != null)
                                {
                                    // Requires both the "web" type and a non-empty link; otherwise
                                    // falls back to the sub-category screen.
                                    if(!TextUtils.isEmpty(sectionListData.getLink_type()) && sectionListData.getLink_type().equals("web") && !TextUtils.isEmpty(sectionListData.getLink()))
                                    {
                                        Util.loadLink(mActivity, mContext, sectionListData.getLink(), sectionListData.getSection_title());
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(mActivity, SubCategoryActivity.class);
                                        intent.putExtra("navigation_zone_code", ZONE_CODE);
                                        intent.putExtra("navigation_zone_title", ZONE_TITLE);
                                        intent.putExtra("navigation_subcategory_title", sectionListData.getSection_title());
                                        intent.putExtra("navigation_subcategory_code", sectionListData.getSection_code());
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mActivity.startActivity(intent);
                                    }

                                    strTitle = sectionListData.getSection_title();
                                }
                            }

                            sendLog(strTitle);
                        }
                    }
                });

                ll.addView(tvNavigation[i]);
            }
            else
            {
                // Any closed section whose code contains "ranking" overwrites the saved values, so
                // the last one in the list wins.
                if(sectionListData.getSection_code().indexOf("ranking") >= 0)
                {
                    strRankCode = sectionListData.getSection_code();
                    strRankLink = sectionListData.getLink();
                }
            }
        }

        return ll;
    }

    /**
     * Turns a loaded MainHomeData into the screen: stops the refresh spinner, sets up or drops the
     * banner and header sizes, fills the bottom banner, rebuilds the adapter list and shows
     * popups; feelLuck is true when the data came from the cache.
     */
    private void setZoneHomeUI(boolean feelLuck, MainHomeData homeData)
    {
        // Ends the pull-to-refresh spinner even when the data turns out to be null.
        if(swipeRefreshLayout != null)
        {
            if(swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }

        // Nothing else changes when the data, its result or the header is missing.
        if(homeData != null && homeData.getResult() != null && llHeader != null)
        {
            MainHomeResultData result = homeData.getResult();
            FlickingsData flickingsData = result.getFlickings();

            // Removes the banner before possibly re-adding it, so repeated loads never add it
            // twice.
            llHeader.removeView(vSwipeBannerView);

            // getResources throws while detached, so the height is refreshed only when attached.
            if(isAdded())
                nTabButtonHeight = getResources().getDimensionPixelSize(R.dimen.main_buttons_size_half);

            // The banner is shown only when open and holding at least one item.
            if(flickingsData != null && flickingsData.getItems() != null && flickingsData.getItems().size() > 0 && flickingsData.is_open())
            {
                // E.g. a 1080 px width with a divisor of 3 and a 60 px tab row gives min header
                // 360, header 420 and min translation -360.
                mMinHeaderHeight = (int) (device_width / Constant.ZONE_BANNER);
                mHeaderHeight = ((int) (device_width / Constant.ZONE_BANNER)) + nTabButtonHeight;
                mMinHeaderTranslation = -mMinHeaderHeight;
                List<FlickingImageData> arrData = flickingsData.getItems();
                vSwipeBannerView.setBannerContents(arrData);
                vSwipeBannerView.setSwipeBannerTouch(swipeRefreshLayout);
                llHeader.addView(vSwipeBannerView, 0);
                setRandomBanner(true);
                vSwipeBannerView.startAutoSlider();
            }
            else
            {
                // Without a banner the header is just the tab row and the minimum translation is
                // 0, so the header never moves.
                mMinHeaderHeight = 0;
                mHeaderHeight = nTabButtonHeight;
                mMinHeaderTranslation = -mMinHeaderHeight;
            }

            // Each server banner with items replaces llBottom's content, so the last qualifying
            // banner is the one shown.
            List<MainBannerData> arrBannerData = result.getBanner();

            if(arrBannerData != null && arrBannerData.size() > 0)
            {
                for(int i = 0; i < arrBannerData.size(); i++)
                {
                    MainBannerData mainBannerData = arrBannerData.get(i);

                    // Only the first item of a banner is used, for both the image and the click
                    // target.
                    if(mainBannerData.getItems() != null && mainBannerData.getItems().size() > 0)
                    {
                        ImageView imageView = new ImageView(mContext);
                        // Full-width image whose height is the width divided by
                        // Constant.BOTTOM_BANNER.
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(device_width, (int) (device_width / Constant.BOTTOM_BANNER)));

                        // Glide is not started for a finishing activity; the context is cast to
                        // Activity here.
                        if(!((Activity) mContext).isFinishing())
                            Glide.with(mContext).load(mainBannerData.getItems().get(0).getImage()).into(imageView);

                        // Cleared so each load shows a single banner image.
                        llBottom.removeAllViews();
                        llBottom.addView(imageView);
                        // The item is kept as the tag so the click handler can read its link.
                        llBottom.setTag(mainBannerData.getItems().get(0));

                        // Opens the item's link through Util.loadLink; an item without a link
                        // ignores the tap.
                        llBottom.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                ItemsData itemsData = (ItemsData) view.getTag();

                                if(itemsData != null && !TextUtils.isEmpty(itemsData.getLink()))
                                {
                                    Util.loadLink(mActivity, mContext, itemsData.getLink(), "");
                                }
                            }
                        });
                    }
                }
            }

            // A new list each load; it replaces the field that onResume tests for null.
            arrData = new ArrayList<>();
            // Header placeholder row at position 0, sized to mHeaderHeight so sections begin below
            // the overlaid header.
            ZoneMainData homeData2 = new ZoneMainData("header", mHeaderHeight);
            arrData.add(homeData2);

            // One list row per server section, in server order.
            if(result.getSections() != null)
            {
                List<SectionData> arrSection = result.getSections();

                for(int i = 0; i < arrSection.size(); i++)
                {
                    String strSectionType = arrSection.get(i).getSection_type();

                    // "type_t02" sections are shown as "type_t04"; the type is also written back
                    // into the section object the adapter receives.
                    if(strSectionType.equals("type_t02"))
                    {
                        arrSection.get(i).setSection_type("type_t04");
                        strSectionType = "type_t04";
                    }

                    // The section type string selects the row kind inside ZoneMainAdapter.
                    ZoneMainData zoneMainData = new ZoneMainData(strSectionType, arrSection.get(i));
                    arrData.add(zoneMainData);
                }
            }

            // The getTnk_banner entry, when present, becomes a last row of type "type13".
            if(result.getTnk_banner() != null)
            {
                ZoneMainData zoneMainData = new ZoneMainData("type13", result.getTnk_banner());
                arrData.add(zoneMainData);
            }

            // A fresh adapter is set on every load instead of updating the old one.
            mAdapter = new ZoneMainAdapter(mActivity, mContext, arrData, true);
            rvFrame.setAdapter(mAdapter);

            // Popups appear on the first load of a new instance or whenever the data came from the
            // network, but not for cached data after the first load.
            if(isFirstStart || !feelLuck)
            {
                if(result.getPopup() != null && result.getPopup().size() > 0)
                {
                    for(int i = 0; i < result.getPopup().size(); i++)
                    {
                        if(!mActivity.isFinishing())
                        {
                            if(result.getPopup().get(i).getItems() != null && result.getPopup().get(i).getItems().size() > 0)
                            {
                                // Each popup with items is posted separately to the main looper,
                                // so it runs after the current UI work finishes.
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.post(new MainPopupHandlerClass(mActivity, mContext, result.getPopup().get(i)));
                            }
                        }
                    }
                }
            }

            // Cleared after the first successful render, so later cached loads skip popups.
            isFirstStart = false;
        }
    }

    /**
     * Requests the first page of the gift box for the current member and, on complete data, stores
     * the received-count in the global Constant.GIFT_BOX_COUNT and asks the activity to redraw its
     * gift box UI.
     */
    private void getGiftCount()
    {
        mMyInterestClass = new MyInterestClass(mActivity, mContext);
        mMyInterestClass.getGiftBox(Util.getMB_NO(mContext), 0, "1", new MyInterestClass.onGiftBoxComlpetedListener()
        {
            @Override
            public void onComplete(GiftBoxData data, int flag)
            {
                if(data != null && data.getResult() != null && data.getResult().getGift_boxes() != null && data.getResult().getInfo() != null)
                {
                    // Converts the server's count through Util.getInteger before storing it.
                    Constant.GIFT_BOX_COUNT = Util.getInteger(data.getResult().getInfo().getIs_get_cnt());
                    mActivity.setGiftBoxUi();
                }
            }

            // Failures are ignored, leaving the previous count in place.
            @Override
            public void onFailure(int flag)
            {

            }
        });
    }

    /**
     * Decides between cache and network: maps the zone code to a preference key and a page key,
     * fetches the server's last-update stamp, stores it and calls setData(false) to try the cache
     * only when it equals the stamp stored before.
     */
    private void setData()
    {
        String strCategory = "";
        String strPageKey = "";

        // The zone codes come from string resources; each pair names the preference key holding
        // the stamp and the page key sent to the server.
        if(mContext.getString(R.string.fantasy_code).equals(ZONE_CODE))
        {
            strCategory = "intro/fantasy";
            strPageKey = "index_fantasy";
        }
        else if(mContext.getString(R.string.bl_code).equals(ZONE_CODE))
        {
            strCategory = "intro/bl";
            strPageKey = "index_bl";
        }
        else if(mContext.getString(R.string.epub_code).equals(ZONE_CODE))
        {
            strCategory = "intro/epub";
            strPageKey  = "index_epub";
        }
        else if(mContext.getString(R.string.ending_code).equals(ZONE_CODE))
        {
            strCategory = "intro/end";
            strPageKey  = "index_ending";
        }
        else if(mContext.getString(R.string.toon_code).equals(ZONE_CODE))
        {
            strCategory = "intro/toon";
            strPageKey  = "index_toon";
        }
        else
        {
            // Any zone code that matches none of the resources uses the romance keys.
            strCategory = "intro/romance";
            strPageKey  = "index_romance";
        }

        // A new MainHomeClass is created for each load.
        mMainHomeClass = new MainHomeClass(mActivity, mContext);
        // Read before the request so the comparison uses the stamp from the previous load.
        String strLastUpdate = UPreferences.getString(mContext, strCategory);
        // Final copy of the key for use inside the anonymous callback.
        final String strUPrefLastData = strCategory;

        mMainHomeClass.getPageUpdate(strPageKey, new MainHomeClass.onPageUpdateComlpetedListener()
        {
            @Override
            public void onComplete(PageUpdateResultData pageUpdateResultData)
            {
                // A missing result forces a network load.
                if(pageUpdateResultData.getResult() == null)
                {
                    setData(true);
                }
                else
                {
                    // A missing info block gives an empty stamp.
                    PageUpdateResultData.InfoData info = pageUpdateResultData.getResult().getInfo();
                    String strUpdate = "";

                    if(info != null)
                        strUpdate = info.date_last;

                    // The new stamp is saved before comparing; strLastUpdate still holds the old
                    // value.
                    UPreferences.setString(mContext, strUPrefLastData, strUpdate);

                    // Equal stamps mean the cached page is current, so setData(false) tries the
                    // cache; any change reloads from the network.
                    if(strUpdate.equals(strLastUpdate))
                        setData(false);
                    else
                        setData(true);
                }
            }

            // If the stamp cannot be fetched, the page is always loaded from the network.
            @Override
            public void onFailure()
            {
                setData(true);
            }
        });

        // Sent on every load, independent of the stamp result.
        Util.postFcmID(mContext);

        // Runs right after the request is issued, before its callback, so it redraws the rows
        // already shown.
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the zone page: when feelLuck is false it first tries the cached JSON file named after
     * the zone, and it falls back to the network when the cache is skipped, missing, empty or
     * unparseable.
     */
    private void setData(boolean feelLuck)
    {
        String strCategory = "";

        // The file name per zone, e.g. HOME_FANTASY; unknown codes use HOME_ROMANCE.
        if(mContext.getString(R.string.fantasy_code).equals(ZONE_CODE))
            strCategory = "HOME_FANTASY";
        else if(mContext.getString(R.string.bl_code).equals(ZONE_CODE))
            strCategory = "HOME_BL";
        else if(mContext.getString(R.string.epub_code).equals(ZONE_CODE))
            strCategory = "HOME_EPUB";
        else if(mContext.getString(R.string.ending_code).equals(ZONE_CODE))
            strCategory = "HOME_ENDING";
        else if(mContext.getString(R.string.toon_code).equals(ZONE_CODE))
            strCategory = "HOME_TOON";
        else
            strCategory = "HOME_ROMANCE";

        // Starts true so the network is used unless a cache read succeeds below.
        boolean isException = true;
        MainHomeData data = null;

        // feelLuck true skips the cache completely.
        if(!feelLuck)
        {
            try
            {
                // Reads the file from the app's temp directory; a null or empty result keeps
                // isException true.
                byte[] arrByte = UFile.readFile(UFile.getTempDirectory(mContext), strCategory);

                if(arrByte != null && arrByte.length > 0)
                {
                    JSONObject jsonObject;
                    // Only a parse that yields a JSONObject clears isException and builds the
                    // data.
                    jsonObject = UJson.createJsonObject(new String(arrByte));

                    if (jsonObject != null)
                        data = new MainHomeData(UJson.createJsonObject(new String(arrByte)));

                    // The flag mirrors the parse result.
                    if (jsonObject == null)
                        isException = true;
                    else
                        isException = false;
                }

            }
            catch(Exception e)
            {
                isException = true;
            }
        }

        // A new MainHomeClass is created for the fetch or left unused on the cache path.
        mMainHomeClass = new MainHomeClass(mActivity, mContext);

        // Network path: success renders with feelLuck false, so popups may be shown.
        if(isException)
        {
            mMainHomeClass.getZoneHomeData(ZONE_CODE, new MainHomeClass.onDataComlpetedListener()
            {
                @Override
                public void onComplete(MainHomeData data)
                {
                    setZoneHomeUI(false, data);
                }

                // On failure the spinner stops and, if the activity is still running, a reload
                // dialog appears.
                @Override
                public void onFailure()
                {
                    if(swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);

                    if(mActivity != null && !mActivity.isFinishing())
                    {
                        new AlertClass(mContext, mActivity, Util.getReloadDialog(), new AlertClass.AlertButtonListener()
                        {
                            @Override
                            public void onClickListener(int index, List<ViewerAlertButtonArray> arrData)
                            {
                                // A button of type "1" retries the whole load from the stamp
                                // check; any other button calls appFinish on the activity.
                                if(arrData.get(index).getBtn_type().equals("1"))
                                {
                                    setData();
                                }
                                else
                                {
                                    mActivity.appFinish();
                                }
                            }
                        });
                    }
                }
            });
        }
        else
        {
            // Cache path: rendered with feelLuck true.
            setZoneHomeUI(true, data);
        }
    }

    /**
     * Sets the banner's current item through setRandomCurrentItem; posting to the banner view runs
     * the change after the current layout work.
     */
    public void setRandomBanner(final boolean isFirst)
    {
        if(vSwipeBannerView != null)
        {
            vSwipeBannerView.post(new Runnable()
            {
                public void run()
                {
                    vSwipeBannerView.setRandomCurrentItem(isFirst);
                }
            });
        }
    }

    /**
     * Sends a "click" event under CATEGORY with the label "[TAB] " plus the title; any exception
     * during tracking is swallowed so a tap never fails because of logging.
     */
    public void sendLog(String strTitle)
    {
        try
        {
            Util.sendTracker(mActivity.mFirebaseAnalytics, CATEGORY, "click", "[TAB] "+strTitle);
        }
        catch (Exception e){}
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    /**
     * Forwards each scroll to the header translation and compares positions between calls to tell
     * scroll direction.
     */
    public class OnScroll extends RecyclerView.OnScrollListener
    {
        /**
         * Previous top of the first visible child and previous first visible position; both start
         * at 0.
         */
        private int oldTop;
        private int oldFirstVisibleItem;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i)
        {

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i1)
        {
            // The first visible adapter position, used by the direction check.
            int i2 = mLayoutManager.findFirstVisibleItemPosition();

            // Passes the view and its scroll deltas on; mScrollTabHolder.onScrolled reads only the
            // view.
            if(mScrollTabHolder != null)
                mScrollTabHolder.onScrolled(recyclerView, i, i1, 0);

            if(onDetectScrollListener != null)
                onDetectedListScroll(recyclerView, i2);
        }

        /**
         * Same first row: a larger top means content moved down (up-scroll) and a smaller top
         * means down-scroll, e.g. top -20 then -50 calls onDownScrolling(-50); a changed first row
         * compares positions instead, and equal tops call nothing.
         */
        private void onDetectedListScroll(RecyclerView view, int firstVisibleItem)
        {
            int newTop;

            // With no child the top is taken as 0.
            if(view.getChildAt(0) != null)
                newTop = view.getChildAt(0).getTop();
            else
                newTop = 0;

            if(firstVisibleItem == oldFirstVisibleItem)
            {
                if(newTop > oldTop)
                    onDetectScrollListener.onUpScrolling(newTop);
                else if(newTop < oldTop)
                    onDetectScrollListener.onDownScrolling(newTop);
            }
            else
            {
                // A lower first position means the list moved back toward the start.
                if(firstVisibleItem < oldFirstVisibleItem)
                    onDetectScrollListener.onUpScrolling(newTop);
                else
                    onDetectScrollListener.onDownScrolling(newTop);
            }

            // Saved for the next callback.
            oldTop = newTop;
            oldFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Scrolls so position 1, the first real section after the header placeholder, sits
     * scrollHeight px from the top; with scrollHeight 0 this happens only when the list is at its
     * start.
     */
    @Override
    public void adjustScroll(int scrollHeight)
    {
        // The list must use a LinearLayoutManager for these casts.
        if(scrollHeight != 0 || ((LinearLayoutManager)rvFrame.getLayoutManager()).findFirstVisibleItemPosition() < 1)
            ((LinearLayoutManager)rvFrame.getLayoutManager()).scrollToPositionWithOffset(1, scrollHeight);
    }

    /**
     * Moves the header up with the list: translation is -scrollY but never below
     * mMinHeaderTranslation, e.g. scrollY 200 with min -360 gives -200, and scrollY 500 stops at
     * -360 so the tab row stays.
     */
    @Override
    public void onScrolled(RecyclerView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // An estimated scroll offset built from the first visible child.
        int scrollY = getScrollY(view);
        // Uses the nineoldandroids helper to set the header's translationY.
        ViewHelper.setTranslationY(rlHeader, Math.max(-scrollY, mMinHeaderTranslation));
    }

    /**
     * Estimates the scrolled distance in px, treating every row as tall as the first visible child
     * and adding the header height once that header row is off screen.
     */
    public int getScrollY(RecyclerView view)
    {
        View c = view.getChildAt(0);

        // An empty list counts as not scrolled.
        if(c == null)
            return 0;

        int firstVisiblePosition = ((LinearLayoutManager)view.getLayoutManager()).findFirstVisibleItemPosition();
        int top = c.getTop();
        int headerHeight = 0;

        // Once position 0, the header placeholder, is off screen, its full height is added.
        if(firstVisiblePosition >= 1)
            headerHeight = mHeaderHeight;

        // E.g. first position 2, child height 300, top -50 and header 420 give 50 + 600 + 420 =
        // 1070 px.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * Near the top, scrolling up hides the banner's background and brings the bottom banner back
     * when it is gone.
     */
    @Override
    public void onUpScrolling(int difference)
    {
        // Acts only while the background is visible and the estimated scroll is within the banner
        // height.
        if(vSwipeBannerView.getBackgroundVisible() == View.VISIBLE && Math.abs(getScrollY(rvFrame)) < Math.abs(mMinHeaderTranslation))
        {
            vSwipeBannerView.setBackgroundVisibleZoneMain(View.INVISIBLE);

            // Slides the bottom banner back only when it is gone, so repeated calls do not restart
            // the animation.
            if(llBottom.getVisibility() == View.GONE)
                setBackgroundVisible(View.VISIBLE);
        }
    }

    /**
     * Further down, scrolling shows the banner's background and hides the bottom banner.
     */
    @Override
    public void onDownScrolling(int difference)
    {
        // The difference is the first child's new top, usually negative; the test passes when its
        // size exceeds the banner height.
        if(vSwipeBannerView.getBackgroundVisible() == View.INVISIBLE && Math.abs(difference) > Math.abs(mMinHeaderTranslation))
        {
            vSwipeBannerView.setBackgroundVisibleZoneMain(View.VISIBLE);

            // Starts the hide animation only while the bottom banner is visible.
            if(llBottom.getVisibility() == View.VISIBLE)
                setBackgroundVisible(View.GONE);
        }
    }


    //------ 앱 하단 바가 사라지거나 나타날 때 처리하기 위함 ------//
    public void setBackgroundVisible(int visible)
    {
        // Hiding slides the banner down by its own height over 500 ms and sets it gone when the
        // animation ends; showing makes it visible and clickable first, then slides it up from one
        // height below.
        if(visible == View.GONE)
        {
            // Relative-to-self values: from y offset 0 to 1, i.e. one full height downward.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            // Keeps the end position after the animation instead of snapping back.
            animation.setFillAfter(true);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation){}

                // Visibility, clickability and focus change only after the slide finishes, so the
                // banner stays visible while it moves.
                public void onAnimationEnd(Animation animation)
                {
                    llBottom.setVisibility(View.GONE);
                    llBottom.setClickable(false);
                    llBottom.setFocusable(false);
                }

                public void onAnimationRepeat(Animation animation){}
            });

            llBottom.startAnimation(animation);
        }
        else
        {
            // Made visible before animating so the slide-in is drawn.
            llBottom.setVisibility(View.VISIBLE);
            llBottom.setClickable(true);
            llBottom.setFocusable(true);
            // Starts one height below (y 1) and ends in place (y 0).
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            animation.setFillAfter(true);
            animation.setDuration(500);
            llBottom.startAnimation(animation);
        }
    }
    //------ 앱 하단 바가 사라지거나 나타날 때 처리하기 위함 ------//

    @Override
    public void onResume()
    {
        // Loads only when no list has been built yet, so returning to the screen keeps the current
        // list while pull-to-refresh and the bus event reload on demand.
        if(arrData == null)
            setData();

        // Restarts banner auto-sliding, which onPause stops.
        if(vSwipeBannerView != null)
            vSwipeBannerView.startAutoSlider();

        // Refreshes the gift count on every resume.
        getGiftCount();
        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Auto-sliding runs only while the fragment is resumed.
        if(vSwipeBannerView != null)
            vSwipeBannerView.stopAutoSlider();

        super.onPause();
    }

    /**
     * Calls finish on the banner when the fragment's view is destroyed.
     */
    @Override
    public void onDestroyView()
    {
        // Guard for a banner that was never created.
        if(vSwipeBannerView != null)
            vSwipeBannerView.finish();

        super.onDestroyView();
    }

    /**
     * Re-reads the arguments as onActivityCreated does and restarts the load from the stamp check;
     * without arguments nothing is loaded.
     */
    private void reFresh()
    {
        Bundle bundle = getArguments();

        if(bundle != null)
        {
            ZONE_CODE = bundle.getString("zone_code");
            ZONE_TITLE = bundle.getString("zone_title");
            listSubCategory = (List<SectionListData>)bundle.get("category");

            // Same fallback as in onActivityCreated: the first global navigation entry's sections.
            if(listSubCategory == null)
                listSubCategory = Util.listGrobalNavigation.get(0).getSection_list();

            // Runs the full cache-or-network decision again.
            setData();
        }
    }

    /**
     * Pull-to-refresh handler: shows the spinner, then reloads; setZoneHomeUI or the failure path
     * turns the spinner off.
     */
    @Override
    public void onRefresh()
    {
        // Sets the spinner explicitly before reloading.
        swipeRefreshLayout.setRefreshing(true);
        reFresh();
    }

    /**
     * Otto subscriber for RefreshAllEvent, registered in onCreate; it reloads the page when a
     * context is available.
     */
    @Subscribe
    public void FinishLoad(RefreshAllEvent event)
    {
        // The event can arrive before onActivityCreated has set mContext, so the context is
        // fetched directly.
        if(mContext == null)
            mContext = getContext();

        // No reload for a null event or while detached from any context.
        if(event != null && mContext != null)
        {
            reFresh();
        }
    }

}
