/*
 * Turns a list of ZoneMainData rows into RecyclerView rows. getItemViewType maps each row's view
 * type string to header, margin or section. onCreateViewHolder gives spacers an inflated
 * placeholder and sections an empty vertical LinearLayout, and onBindViewHolder either sizes the
 * spacer or fills the frame with a section view. Section views are built lazily by getSectionView
 * through one shared MainViewClass and cached on the row data, so the cache lives as long as the
 * list, not the holder. The realtime row is the only one that fetches its own data, through
 * CategoryViewClass, both when it is built and on each refresh tap.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.BannerView;
import com.dalvatix.view.CardCharacterView;
import com.dalvatix.view.CardFrameView;
import com.dalvatix.view.CardWriterFrameView;
import com.dalvatix.view.HalfBannerView;
import com.dalvatix.view.ListHorizontalRealTimeView;
import com.dalvatix.view.ListHorizontalSlideView;
import com.dalvatix.view.ListHorizontalView;
import com.dalvatix.view.ListVerticalView;
import com.dalvatix.view.SwipeBannerView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.base.MainViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.FlickingImageData;
import kr.co.dalvatix.webnovel.data.SearchData;
import kr.co.dalvatix.webnovel.data.SectionData;
import kr.co.dalvatix.webnovel.data.ZoneMainData;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * RecyclerView adapter for the home screen (FragmentMain), and through ZoneMainAdapter for the zone
 * home and the genre and promotion pages. Row 0 is the "header" spacer under the banner and tab
 * bar; the others are a "banner" of flicking images, a "margin" spacer, or one section, built once
 * by MainViewClass and kept in its ZoneMainData (setView), so a row scrolled out and back keeps its
 * selected tab.
 *
 * Section type → view:
 *   type01                          BannerView (full-width banners)
 *   type03                          HalfBannerView (the half banner, banner_half)
 *   type02, type21, type22          ListVerticalView (tabs, ranking switch; a tab tap reaches the listener)
 *   type06-08, type12, type14-17    CardFrameExpansionView
 *   type09                          CardCharacterView
 *   type10                          CardWriterFrameView
 *   type13                          BannerView with the ad banner links (dalvatix://tnk)
 *   type20, type_t01                ListHorizontalView
 *   type23                          ListHorizontalSlideView (ranking slide)
 *   type04                          CardFrameView with the boxed item background
 *   "realtime"                      ListHorizontalRealTimeView, loaded here
 *   any other type                  CardFrameView
 */
public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType. Header and margin rows both use
     * HeaderViewHolder; any other row string, known or not, maps to SECTION.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_MARGIN = 1;
    private static final int VIEW_TYPE_SECTION = 2;

    // Analytics category of the home screen, the same as FragmentMain's.
    private static final String CATEGORY = "MAIN_HOME";

    /**
     * The caller's list, kept by reference. The adapter reads rows by position and writes each
     * built section view back into them, so the caller's list and this adapter see the same rows.
     */
    private List<ZoneMainData> arrData;
    private Context mContext;
    private NativeBaseActivity mActivity;
    /**
     * One builder for every section view of this list, created once in the constructor.
     */
    private MainViewClass mMainViewClass;
    private MainViewClass.onItemTabClickListener mOnItemTabClickListener;
    private boolean isMain;
    private String category;
    /**
     * Screen width in pixels, read only in the constructor. It sizes both spacers and the swipe
     * banner height, and it is not read again on a later configuration change.
     */
    private int device_width;

    /**
     * The listener is called with the section type and the row position when a tab of a
     * ListVerticalView section is tapped.
     */
    public MainAdapter(NativeBaseActivity mActivity, Context context, List<ZoneMainData> arrData, MainViewClass.onItemTabClickListener listener) {
        // The public constructor is the home screen's: isMain is true and the home category is
        // used for click logging.
        this(mActivity, context, arrData, true, CATEGORY, listener);
    }

    /**
     * isMain: ranking slides start on the home tab and the first type02 list opens on the home tab.
     * category: the analytics category of card clicks ("" logs none).
     */
    protected MainAdapter(NativeBaseActivity mActivity, Context context, List<ZoneMainData> arrData, boolean isMain, String category, MainViewClass.onItemTabClickListener listener) {
        this.arrData = arrData;
        this.mContext = context;
        this.mActivity = mActivity;
        this.isMain = isMain;
        this.category = category;
        this.mOnItemTabClickListener = listener;
        // Built here rather than per bind, so all section views of this list come from the same
        // MainViewClass.
        mMainViewClass = new MainViewClass(mActivity, mContext);

        DisplayMetrics metrics = new DisplayMetrics();
        // The default display's metrics; widthPixels is the full display width that the spacers
        // are stretched to.
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        device_width = metrics.widthPixels;
    }

    //================================================================================
    // 커스텀 뷰홀더
    //================================================================================
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        View mHeaderView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderView = itemView;
            // These layout params are replaced on every bind by a fixed width and height, or the
            // view is hidden, so they only matter before the first bind.
            mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llFrame;

        public SectionViewHolder(LinearLayout itemView) {
            super(itemView);
            // The frame wraps its content height, so a frame whose section view is null takes no
            // space.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setOrientation(LinearLayout.VERTICAL);
            llFrame = itemView;
        }
    }

    //================================================================================
    // 오버라이드 메소드
    //================================================================================
    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return arrData != null ? arrData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The viewtype must not be null, since equals is called on it. Any string other than
        // header or margin becomes a section row, including types getSectionView does not list.
        String type = arrData.get(position).getViewtype();
        if (type.equals("header"))
            return VIEW_TYPE_HEADER;
        else if (type.equals("margin"))
            return VIEW_TYPE_MARGIN;
        else
            return VIEW_TYPE_SECTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Spacer views are inflated with no parent, so their size comes only from the holder and
        // the bind step. Section holders start as an empty LinearLayout that is filled at bind
        // time.
        if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_MARGIN)
            return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header_placeholder, null));
        else
            return new SectionViewHolder(new LinearLayout(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ZoneMainData mData = arrData.get(position);
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            // The spacer is as high as the header above the list; 0 hides it.
            if (mData.getHeight() > 0) {
                vh.mHeaderView.setVisibility(View.VISIBLE);
                // Example: a row height of 150 gives a spacer of device_width by 150 pixels.
                vh.mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(device_width, mData.getHeight()));
            } else {
                vh.mHeaderView.setVisibility(View.GONE);
            }
        } else if (viewType == VIEW_TYPE_MARGIN) {
            // 배너 아래 여백 (10dp)
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            vh.mHeaderView.setVisibility(View.VISIBLE);
            // The 10 dp are converted to pixels for this context on every bind.
            vh.mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(device_width, Util.getDptoPx(mContext, 10)));
        } else {
            SectionViewHolder vh = (SectionViewHolder) holder;

            // The section view is built on the first bind and kept in the row data.
            View vSection = mData.getView();
            // A null result is stored as well, so a row with no view is tried again on each bind
            // and is never cached as empty.
            if (vSection == null) {
                vSection = getSectionView(position, mData);
                mData.setView(vSection);
            }

            // The frame is cleared first so that a recycled holder never shows the previous row's
            // section next to this one.
            vh.llFrame.removeAllViews();
            if (vSection != null) {
                // A kept view may still sit in the holder that showed this row before.
                if (vSection.getParent() != null)
                    ((ViewGroup) vSection.getParent()).removeView(vSection);
                vh.llFrame.addView(vSection);
            }
        }
    }

    /**
     * Builds the view of one row from its type. A banner row without items gives no view, so the
     * row takes no space.
     */
    private View getSectionView(int position, ZoneMainData mData) {
        // Only the realtime and banner rows skip the section data. Every other type needs a
        // SectionData and otherwise yields no view.
        String type = mData.getViewtype();

        if (type.equals("realtime"))
            return getRealTimeView();
        if (type.equals("banner"))
            return getSwipeBannerView(mData.getFlickingImageItems());

        SectionData section = mData.getSectionData();
        if (section == null)
            return null;

        // Example: a type01 row with an empty item list returns null before any BannerView is
        // made, so its frame stays empty.
        if (type.equals("type01") || type.equals("type03") || type.equals("type13")) {
            List<BookItemData> items = section.getItems();
            if (items == null || items.size() == 0)
                return null;

            if (type.equals("type03")) {
                HalfBannerView mHalfBannerView = new HalfBannerView(mActivity, mContext);
                mMainViewClass.getHalfBannerView(section, mHalfBannerView);
                return mHalfBannerView;
            }

            // type01 and type13 share BannerView. type13 feeds its items straight in with its
            // type, while type01 is filled through MainViewClass.
            BannerView mBannerView = new BannerView(mActivity, mContext, category);
            if (type.equals("type13"))
                mBannerView.addItems(items, type);      // 광고 배너 (dalvatix://tnk)
            else
                mMainViewClass.getBannerView(section, mBannerView);
            return mBannerView;

        } else if (type.equals("type02") || type.equals("type21") || type.equals("type22")) {
            ListVerticalView mListVerticalView = new ListVerticalView(mActivity, mContext);
            // The row position and the listener go to MainViewClass, so that a tab tap can report
            // which row it came from.
            mMainViewClass.getListVerticalView(position, section, mListVerticalView, isMain, category, mOnItemTabClickListener);
            return mListVerticalView;

        } else if (type.equals("type06") || type.equals("type07") || type.equals("type08") || type.equals("type12")
                || type.equals("type14") || type.equals("type15") || type.equals("type16") || type.equals("type17")) {
            // This builder creates the view itself rather than filling one made here.
            return mMainViewClass.getCardFrameExpansionView(section, category);

        } else if (type.equals("type09")) {
            CardCharacterView mCardCharacterView = new CardCharacterView(mActivity, mContext);
            mMainViewClass.getCardCharacterView(section, mCardCharacterView);
            return mCardCharacterView;

        } else if (type.equals("type10")) {
            CardWriterFrameView mCardWriterFrameView = new CardWriterFrameView(mActivity, mContext);
            mMainViewClass.getCardWriterFrameView(section, mCardWriterFrameView);
            return mCardWriterFrameView;

        } else if (type.equals("type20") || type.equals("type_t01")) {
            ListHorizontalView mListHorizontalView = new ListHorizontalView(mActivity, mContext);
            mMainViewClass.getListHorizontalView(section, mListHorizontalView, category);
            return mListHorizontalView;

        } else if (type.equals("type23")) {
            ListHorizontalSlideView mListHorizontalSlideView = new ListHorizontalSlideView(mActivity, mContext);
            mMainViewClass.getHorizontalSlideView(isMain, section, mListHorizontalSlideView);
            return mListHorizontalSlideView;

        } else {
            CardFrameView mCardFrameView = new CardFrameView(mActivity, mContext);
            // The flag is true only for type04, which gives the boxed background. Every unmatched
            // type, including unknown ones, lands in this branch.
            mMainViewClass.getCardFrameView(section, mCardFrameView, type.equals("type04"), category);
            return mCardFrameView;
        }
    }

    /**
     * Flicking banner of the genre and promotion pages, as high as the list banners elsewhere
     * (width / 2.18), sliding on its own when it has more than one image.
     */
    private View getSwipeBannerView(List<FlickingImageData> items) {
        // No images gives no view, so the row collapses like an empty banner.
        if (items == null || items.size() == 0)
            return null;

        SwipeBannerView mSwipeBannerView = new SwipeBannerView(mContext, mActivity);
        // Example: a 1080-pixel-wide screen gives 1080 / 2.18 ≈ 495.4, cut to 495 pixels.
        mSwipeBannerView.setBannerHeight((int) (device_width / 2.18f));
        mSwipeBannerView.setBannerContents(items);
        // Sliding starts as soon as the view is built. Because the view is cached on the row, that
        // happens once per row.
        mSwipeBannerView.startAutoSlider();
        return mSwipeBannerView;
    }

    //---------------------------------------------------------------------------------------------------
    // 실시간 차트
    //---------------------------------------------------------------------------------------------------
    private View getRealTimeView() {
        // Built with the adapter's category so its clicks are logged the same way as the other
        // sections.
        ListHorizontalRealTimeView mRealTimeView = new ListHorizontalRealTimeView(mActivity, mContext, category);
        mRealTimeView.setTitle("지금 가장 인기있는 회차는?");
        // A refresh tap hands the same view back, and the list is loaded again into it.
        mRealTimeView.setRefreshClickListener(mRealTimeView, new ListHorizontalRealTimeView.onRefreshClickListener() {
            @Override
            public void onClickListener(ListHorizontalRealTimeView view) {
                getRealTimeList(view);
            }
        });
        // The first load starts at once, so the request goes out when the row is first bound, not
        // when the adapter is made.
        getRealTimeList(mRealTimeView);
        return mRealTimeView;
    }

    /**
     * The view shows its loading state until the list arrives; an empty list counts as a
     * failure.
     */
    private void getRealTimeList(ListHorizontalRealTimeView mRealTimeView) {
        // A new CategoryViewClass is made for each load. The view passed in comes back in the
        // callback and is the one updated.
        new CategoryViewClass(mActivity, mContext).getRealTimeList(mRealTimeView, new CategoryViewClass.onRealTimeComlpetedListener() {
            @Override
            public void onComplete(SearchData mData, ListHorizontalRealTimeView position_view) {
                List<BookItemData> items = mData.getResult().getItems();
                if (items != null && items.size() > 0)
                    position_view.setRealTimeHistoryData(items);
                else
                    position_view.setFailure();
            }

            @Override
            public void onFailure(ListHorizontalRealTimeView position_view) {
                position_view.setFailure();
            }
        });
    }
}
