/*
 * Fills home-screen section widgets with book, character and writer cards built from a
 * SectionData. Each public get method takes a section and a target view, or for the expansion
 * frame builds its own. It sets the title and any "more" links, and either fills the items
 * straight from the section or, when the section has tabs, wires a category listener and preloads
 * one tab. Category listeners close over the tab lists and rebuild card views from the tapped tab
 * through the private builders (setHorizontalItems, setVerticalItems, setCharacterData,
 * setWriterItems). The stored activity and context create every view and open every link.
 * Ranking-tab choice and slide-tab selection are read from and written to UPreferences.
 */
package kr.co.dalvatix.webnovel.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dalvatix.view.BannerView;
import com.dalvatix.view.CardCharacterItemView;
import com.dalvatix.view.CardCharacterView;
import com.dalvatix.view.CardFrameExpansionView;
import com.dalvatix.view.CardFrameView;
import com.dalvatix.view.CardHorizontalSlantingView;
import com.dalvatix.view.CardHorizontalView;
import com.dalvatix.view.CardVerticalView;
import com.dalvatix.view.CardVerticalWideView;
import com.dalvatix.view.CardWriterFrameView;
import com.dalvatix.view.CardWriterView;
import com.dalvatix.view.CharacteristicBarView;
import com.dalvatix.view.HalfBannerView;
import com.dalvatix.view.ListHorizontalSlideView;
import com.dalvatix.view.ListHorizontalView;
import com.dalvatix.view.ListVerticalView;
import com.dalvatix.view.RoundLinearLayout;
import com.dalvatix.view.RoundTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.BuffData;
import kr.co.dalvatix.webnovel.data.SectionData;
import kr.co.dalvatix.webnovel.data.TabsData;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * One instance serves one activity. Every view it creates uses the stored context, and every
 * "more" tap routes through Util.loadLink with the stored activity and context.
 */
@SuppressWarnings({"SameParameterValue", "unused"})
public class MainViewClass {

    // Kept as NativeBaseActivity because the card constructors and Util.loadLink receive it
    // alongside the plain context.
    private NativeBaseActivity mActivity;
    private Context mContext;
    // Derived from mContext in the constructor, so it follows whatever context the caller passed.
    private Context mAppContext;

    // The activity must be a NativeBaseActivity. Any other Activity subclass makes the cast below
    // throw ClassCastException before the object exists.
    public MainViewClass(Activity activity, Context context) {
        mActivity = (NativeBaseActivity) activity;
        mContext = context;
        mAppContext = mContext.getApplicationContext();
    }

    //---------------------------------------------------------------------------------------------------
    // Banner
    //---------------------------------------------------------------------------------------------------
    public void getBannerView(SectionData section, BannerView banner) {
        // Hands the section's raw item list to the banner as is; no card views are built for it
        // here.
        banner.addItems(section.getItems());
    }

    //---------------------------------------------------------------------------------------------------
    // HalfBanner
    //---------------------------------------------------------------------------------------------------
    public void getHalfBannerView(SectionData section, HalfBannerView halfBanner) {
        // Same as the banner: the half banner receives the section's item list directly.
        halfBanner.addItems(section.getItems());

    }

    //---------------------------------------------------------------------------------------------------
    // Card Frame LIst 형식
    //---------------------------------------------------------------------------------------------------
    public void getCardFrameView(final SectionData SectionItem, final CardFrameView mCardFrameView, boolean is_simple_info, String more_link_prefix) {

        // Full width and content height, using the layout-param type that children of an
        // AbsListView carry, so the frame can be a list row.
        mCardFrameView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // For type14 through type17 only the title is hidden. Tabs, items, the more button and the
        // label are all skipped, so the frame keeps whatever content it already had.
        if(SectionItem.getSection_type().equals("type14") ||
                SectionItem.getSection_type().equals("type15") ||
                SectionItem.getSection_type().equals("type16") ||
                SectionItem.getSection_type().equals("type17")){
            mCardFrameView.setTitleGONE();
        }else{
            // Captured once so the anonymous category listener can pass the same section name to
            // every card it builds.
            String section_title = SectionItem.getSection_title();

            mCardFrameView.setTitle(SectionItem.getSection_title());

            // is_simple_info only swaps the items background; it does not change which cards are
            // built.
            if (is_simple_info) mCardFrameView.setItemsBackground();

            // With tabs, the section-wide more button is switched off, and more links come from
            // the individual tabs instead.
            if (SectionItem.is_tab()) {
                mCardFrameView.setMore(false);

                final List<TabsData> arrZones = SectionItem.getTabs();
                // On a category tap, the listener scans all tabs for one whose title equals the
                // tapped title and rebuilds cards from that tab. If titles repeat, each matching
                // tab is processed in order. If none match, the frame is left unchanged.
                mCardFrameView.addCategory(arrZones, SectionItem.getSection_type(), new CardFrameView.onCategoryClickListener() {
                    @Override
                    public void onClick(String title, String link, String param) {
                        for (int i = 0; i < arrZones.size(); i++) {
                            if (title.equals(arrZones.get(i).getTitle())) {
                                List<BookItemData> sub_item_data = arrZones.get(i).getItems();
                                if (sub_item_data != null) {
                                    List<View> items = new ArrayList<>();
                                    if (!TextUtils.isEmpty(param)) {
                                        // The category's param is passed as the card type, so
                                        // type-specific rows (such as the event row for
                                        // type11/18/19) follow the tapped category rather than the
                                        // section. Number icons and ranking marks stay off.
                                        items = setHorizontalItems(sub_item_data, false, true, false, param, more_link_prefix, section_title);
                                    } else {
                                        items = setHorizontalItems(sub_item_data, false, true, false, "", more_link_prefix, section_title);
                                    }
                                    if (items != null) {
                                        mCardFrameView.addItems(items);
                                        mCardFrameView.setCategory(title, link);
                                        mCardFrameView.invalidate();
                                    }
                                }
                            }
                        }
                    }
                });

                // The initial fill loads items only from tab 0. Every tab with a more link still
                // turns on the category more button and registers a listener under that tab's
                // title.
                for (int i = 0; i < arrZones.size(); i++) {
                    //0번만 한개 열어주기(가장 처음것만 열어주기)
                    if (i == 0) {
                        List<BookItemData> items_data = arrZones.get(i).getItems();
                        if (items_data != null) {
                            List<View> items = new ArrayList<>();
                            // For the first load the section type drives card decoration, because
                            // no category param exists yet.
                            if (!TextUtils.isEmpty(SectionItem.getSection_type())) {
                                items = setHorizontalItems(items_data, false, true, false, SectionItem.getSection_type(), more_link_prefix, section_title);
                            } else {
                                items = setHorizontalItems(items_data, false, true, false, "", more_link_prefix, section_title);
                            }
                            if (items != null) {
                                mCardFrameView.addItems(items);
                                // The highlighted category is set only when tab 0 has a non-empty
                                // title and a non-null more link. Otherwise setCategory is not
                                // called at all.
                                if (!TextUtils.isEmpty(arrZones.get(i).getTitle())) {
                                    if(arrZones.get(i).getMore_link() != null) {
                                        mCardFrameView.setCategory(arrZones.get(i).getTitle(), arrZones.get(i).getMore_link());
                                    }
                                }
                            }
                        }
                    }

                    // Runs for every tab, not only tab 0, so each tab title gets its own more
                    // listener on the frame.
                    if (Util.isNotNull(arrZones.get(i).getMore_link())) {
                        mCardFrameView.setCategoryMore(true);
                        mCardFrameView.setCategoryMoreClickListener(arrZones.get(i).getTitle(), new CardFrameView.onMoreClickListener() {
                            @Override
                            public void onClick(String title, String link) {
                                Util.loadLink(mActivity, mContext, title, link);
                            }
                        });
                    }
                }
            } else {
                // Without tabs, the plain more button appears only when the section carries a more
                // link accepted by Util.isNotNull.
                if (Util.isNotNull(SectionItem.getSection_more_link())) {
                    mCardFrameView.setMore(true);
                    mCardFrameView.setMoreClickListener(SectionItem.getSection_more_link(), SectionItem.getSection_title(), new CardFrameView.onMoreClickListener() {
                        @Override
                        public void onClick(String title, String link) {
                            Util.loadLink(mActivity, mContext, title, link);
                        }
                    });
                }

                // A null item list leaves the frame without cards; an empty list produces no cards
                // either, because the builder loop never runs.
                List<BookItemData> items_data = SectionItem.getItems();
                if (items_data != null) {
                    List<View> items = new ArrayList<>();
                    if (!TextUtils.isEmpty(SectionItem.getSection_type())) {
                        items = setHorizontalItems(items_data, false, true, false, SectionItem.getSection_type(), more_link_prefix, section_title);
                    } else {
                        items = setHorizontalItems(items_data, false, true, false, "", more_link_prefix, section_title);
                    }
                    if (items != null) {
                        mCardFrameView.addItems(items);
                    }
                }
            }

            // A non-empty label becomes a clickable subtitle that opens the section's more link
            // when that link exists. Otherwise it is shown as plain text padded with one space on
            // each side, so a label "HOT" is displayed as " HOT ".
            if (SectionItem.getSection_label() != null && !TextUtils.isEmpty(SectionItem.getSection_label())) {
                if (Util.isNotNull(SectionItem.getSection_more_link())) {
                    mCardFrameView.setFrameSubTitleMoreClick(SectionItem.getSection_label(), SectionItem.getSection_more_link(), new CardFrameView.onMoreClickListener() {
                        @Override
                        public void onClick(String title, String link) {
                            Util.loadLink(mActivity, mContext, title, link);
                        }
                    });
                } else {
                    mCardFrameView.setFrameSubTitle(" " + SectionItem.getSection_label() + " ");
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    // Card Frame Expansion Lis 형식
    //---------------------------------------------------------------------------------------------------
    public View getCardFrameExpansionView(SectionData SectionItem, String more_link_prefix) {

        // Unlike the other get methods, this one creates a fresh expansion view on every call and
        // returns it, so the caller owns and attaches the result.
        CardFrameExpansionView mCardFrameExpantionView = new CardFrameExpansionView(mActivity, mContext);
        mCardFrameExpantionView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        mCardFrameExpantionView.setTitle(SectionItem.getSection_title());

        String type = SectionItem.getSection_type();

        // The section type is handed to the view so it can pick the title background, and it is
        // passed again for the subtitle style below.
        mCardFrameExpantionView.setTitleBackground(type);

        // A non-empty section time wins over the label: with both present only the timer is shown,
        // and the label appears only when the time is null or empty.
        if (SectionItem.getSection_time() != null && !TextUtils.isEmpty(SectionItem.getSection_time())) {
            mCardFrameExpantionView.setSubTimer(SectionItem.getSection_time());
        }else if(SectionItem.getSection_label() != null && !TextUtils.isEmpty(SectionItem.getSection_label())){
            mCardFrameExpantionView.setSubTitle(SectionItem.getSection_label(), type);
        }

        //이벤트 단락
        if(SectionItem.getSection_comment() != null && SectionItem.getSection_more_link() != null) {
            mCardFrameExpantionView.setEvents(SectionItem.getSection_comment(), SectionItem.getSection_more_link());
        }

        List<BookItemData> items = SectionItem.getItems();
        // Uses the four-argument setHorizontalItems overload, so these cards are slanting cards
        // with no separators, and the section type selects their extra row.
        if (items != null && items.size() > 0) {
            List<View> itemView = setHorizontalItems(items, type, more_link_prefix, SectionItem.getSection_title());
            if (itemView != null) mCardFrameExpantionView.addItems(itemView);
        }

        return mCardFrameExpantionView;
    }

    //---------------------------------------------------------------------------------------------------
    // ListVerticalView
    //---------------------------------------------------------------------------------------------------
    public void getListVerticalView(SectionData SectionItem, final ListVerticalView mListVerticalView, boolean isFirst, String more_link_prefix) {
        // Shortcut for screens that need no tab callback: position 0 and a null listener are
        // passed, so tab taps only rebuild the list.
        getListVerticalView(0, SectionItem, mListVerticalView, isFirst, more_link_prefix, null);
    }

    // Fills a ranking-style vertical list. With tabs it may choose among three tab lists: getTabs
    // at index 0, getTabs_none at index 1 and getTabs_adult at index 2. The index comes from
    // getRankingIndex and, for type22, a switch on the view. Taps on a category rebuild numbered
    // ranking cards and then notify m_onItemTabClickListener with the section type and the given
    // position.
    public void getListVerticalView(final int position, final SectionData SectionItem, final ListVerticalView mListVerticalView, boolean isFirst, String more_link_prefix, final onItemTabClickListener m_onItemTabClickListener) {
        mListVerticalView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,   //width
                AbsListView.LayoutParams.WRAP_CONTENT));   //height

        mListVerticalView.setTitle(SectionItem.getSection_title());
        if (SectionItem.is_tab()) {

            // Read once here for the initial choice. The category listener reads it again on each
            // tap, so a preference change between loads is picked up at tap time.
            int nNote = getRankingIndex();

            final List<TabsData> arrRankItems = SectionItem.getTabs();
            final List<TabsData> arrRankItems_none = SectionItem.getTabs_none();
            final List<TabsData> arrRankItems_adult = SectionItem.getTabs_adult();

            // Defaults to getTabs. For type22 only, index 2 with a non-empty adult list selects
            // that list, and index 1 with a non-empty none list selects that one. For example,
            // index 2 with an empty adult list falls back to getTabs.
            List<TabsData> basic = arrRankItems;
            if (SectionItem.getSection_type().equals("type22") && arrRankItems_adult != null && arrRankItems_adult.size() > 0 && nNote == 2)
                basic = arrRankItems_adult;
            else if (SectionItem.getSection_type().equals("type22") && arrRankItems_none != null && arrRankItems_none.size() > 0 && nNote == 1)
                basic = arrRankItems_none;

            // The switch appears only for type22 sections that have a non-empty none list. Other
            // sections keep the basic list chosen above.
            if (SectionItem.getSection_type().equals("type22") && arrRankItems_none != null && arrRankItems_none.size() > 0) {
                // 랜덤랭킹 옵션/일반/성인 선택시.
                ListVerticalView.onSwitchListener listener = new ListVerticalView.onSwitchListener() {

                    // Maps the switch index to a tab list with the same rule as above, then always
                    // loads the first tab of that list with numbers and ranking marks. An empty
                    // chosen list makes nextInt and get(0) throw before any view changes.
                    @Override
                    public void onSelected(int index) {

                        List<TabsData> tab_items;
                        if (SectionItem.getSection_type().equals("type22") && arrRankItems_none != null && arrRankItems_none.size() > 0 && index == 1)
                            tab_items = arrRankItems_none;
                        else if (SectionItem.getSection_type().equals("type22") && arrRankItems_adult != null && arrRankItems_adult.size() > 0 && index == 2)
                            tab_items = arrRankItems_adult;
                        else tab_items = arrRankItems;

                        Random r = new Random();
                        final int nIndex = r.nextInt(tab_items.size());

                        List<BookItemData> items_data = tab_items.get(0).getItems();
                        if (items_data != null) {

                            List<View> listitems = new ArrayList<>();

                            if (!TextUtils.isEmpty(SectionItem.getSection_type())) {
                                listitems = setHorizontalItems(items_data, true, true, true, SectionItem.getSection_type(), more_link_prefix, SectionItem.getSection_title());

                            } else {
                                listitems = setHorizontalItems(items_data, true, true, true, "", more_link_prefix, SectionItem.getSection_title());

                            }
                            if (listitems != null) {

                                mListVerticalView.addItems(listitems);

                                // For type21 and type22 the whole tab list goes to
                                // setCategoryType21 together with the first tab's title and link;
                                // other types only mark that tab. Neither runs unless the first
                                // tab has a title and a non-null more link.
                                if (!TextUtils.isEmpty(tab_items.get(0).getTitle()) && tab_items.get(0).getMore_link() != null) {
                                    if (SectionItem.getSection_type().equals("type21") || SectionItem.getSection_type().equals("type22")) {
                                        mListVerticalView.setCategoryType21(tab_items, tab_items.get(0).getTitle(), tab_items.get(0).getMore_link());

                                    } else
                                        mListVerticalView.setCategory(tab_items.get(0).getTitle(), tab_items.get(0).getMore_link());

                                }
                            }
                        }
                    }
                };

                // setSwitch must run before getChoice is read. The choice the view reports
                // afterwards overrides the basic list picked from the preference, with 0, 1 and 2
                // mapping to the same three lists.
                mListVerticalView.setSwitch(SectionItem.getSection_title(), nNote, listener);

                if (mListVerticalView.getChoice() == 0) basic = arrRankItems;
                else if (mListVerticalView.getChoice() == 1) basic = arrRankItems_none;
                else if (mListVerticalView.getChoice() == 2) basic = arrRankItems_adult;
            }

            // The type22 test here uses the category's param instead of the section type, and the
            // ranking index is re-read at tap time. The external callback runs after the scan even
            // when no tab title matched.
            ListVerticalView.onCategoryClickListener click_listener = new ListVerticalView.onCategoryClickListener() {
                @Override
                public void onClick(String title, String link, String param) {
                    int nNote = getRankingIndex();

                    List<TabsData> tab_items;
                    if (param.equals("type22") && arrRankItems_adult != null && arrRankItems_adult.size() > 0 && nNote == 2)
                        tab_items = arrRankItems_adult;
                    else if (param.equals("type22") && arrRankItems_none != null && arrRankItems_none.size() > 0 && nNote == 1)
                        tab_items = arrRankItems_none;
                    else tab_items = arrRankItems;

                    // Every tab whose title equals the tapped one gets its cards added, so
                    // duplicate titles are processed in list order.
                    for (int i = 0; i < tab_items.size(); i++) {
                        if (title.equals(tab_items.get(i).getTitle())) {
                            List<BookItemData> data = tab_items.get(i).getItems();
                            if (data != null) {
                                List<View> items = new ArrayList<>();

                                if (!TextUtils.isEmpty(param)) {
                                    items = setHorizontalItems(data, true, true, true, param, more_link_prefix, SectionItem.getSection_title());

                                } else {
                                    items = setHorizontalItems(data, true, true, true, "", more_link_prefix, SectionItem.getSection_title());
                                }
                                if (items != null) {
                                    mListVerticalView.addItems(items);

                                    if (SectionItem.getSection_type().equals("type21") || SectionItem.getSection_type().equals("type22")) {
                                        mListVerticalView.setCategoryType21(tab_items, title, link);
                                    } else {
                                        mListVerticalView.setCategory(title, link);
                                    }
                                }
                            }
                        }
                    }
                    if(m_onItemTabClickListener != null){
                        m_onItemTabClickListener.onClick(SectionItem.getSection_type(), position);
                    }
                }
            };

            // The view receives all three lists plus the active one, so it can build its category
            // bar from whichever list is current.
            mListVerticalView.addCategory(arrRankItems, arrRankItems_none, arrRankItems_adult, basic, SectionItem.getSection_type(), click_listener);

            // Iterates over the active list. Each pass either loads a chosen tab, on the
            // first-type02 or random type21/22 path, or, on other sections, loads only tab 0. Each
            // pass then registers that tab's more listener.
            for (int i = 0; i < basic.size(); i++) {
                //0번만 한개 열어주기(가장 처음것만 열어주기)
                if ((isFirst && SectionItem.getSection_type().equals("type02")) || (SectionItem.is_tab_random() && (SectionItem.getSection_type().equals("type21") || SectionItem.getSection_type().equals("type22")))) {
                    // The index becomes 1 only for the first type02 section that is not epub and
                    // whose section code has no "ending" in it. For example, code "daily_best"
                    // picks the second tab and "ending_week" keeps the first. Index 1 requires at
                    // least two tabs in the list.
                    int index = 0;
                    if (isFirst && SectionItem.getSection_type().equals("type02") && !SectionItem.is_epub() && SectionItem.getSection_code().indexOf("ending") < 0)
                        index = 1;

                    List<BookItemData> items_data = basic.get(index).getItems();
                    if (items_data != null) {
                        List<View> items = new ArrayList<>();
                        if (!TextUtils.isEmpty(SectionItem.getSection_type())) {
                            items = setHorizontalItems(items_data, true, true, true, SectionItem.getSection_type(), more_link_prefix, SectionItem.getSection_title());
                        } else {
                            items = setHorizontalItems(items_data, true, true, true, "", more_link_prefix, SectionItem.getSection_title());
                        }
                        if (items != null) {

                            mListVerticalView.addItems(items);

                            if (!TextUtils.isEmpty(basic.get(index).getTitle()) && basic.get(index).getMore_link() != null) {

                                if (SectionItem.getSection_type().equals("type21") || SectionItem.getSection_type().equals("type22")) {

                                    mListVerticalView.setCategoryType21(basic, basic.get(index).getTitle(), basic.get(index).getMore_link());
                                } else {
                                    mListVerticalView.setCategory(basic.get(index).getTitle(), basic.get(index).getMore_link());
                                }
                            }
                        }
                    }

                } else if (i == 0) {
                    List<BookItemData> items_data = basic.get(i).getItems();
                    if (items_data != null) {
                        List<View> items = new ArrayList<>();
                        if (!TextUtils.isEmpty(SectionItem.getSection_type())) {
                            items = setHorizontalItems(items_data, true, true, true, SectionItem.getSection_type(), more_link_prefix, SectionItem.getSection_title());
                        } else {
                            items = setHorizontalItems(items_data, true, true, true, "", more_link_prefix, SectionItem.getSection_title());
                        }
                        if (items != null) {

                            mListVerticalView.addItems(items);

                            if (!TextUtils.isEmpty(basic.get(i).getTitle()) && basic.get(i).getMore_link() != null) {

                                if (SectionItem.getSection_type().equals("type21") || SectionItem.getSection_type().equals("type22")) {
                                    mListVerticalView.setCategoryType21(basic, basic.get(i).getTitle(), basic.get(i).getMore_link());
                                } else {
                                    mListVerticalView.setCategory(basic.get(i).getTitle(), basic.get(i).getMore_link());
                                }

                            }
                        }
                    }
                }

                // Each tab with a more link turns on the category more button and registers a
                // listener under its own title.
                if (Util.isNotNull(basic.get(i).getMore_link())) {
                    mListVerticalView.setCategoryMore(true);
                    mListVerticalView.setCategoryMoreClickListener(basic.get(i).getTitle(), new ListVerticalView.onMoreClickListener() {
                        @Override
                        public void onClick(String title, String link) {
                            Util.loadLink(mActivity, mContext, title, link);
                        }
                    });
                }
            }
        } else {
            // Without tabs, the section's own more link, when present, drives a single more
            // button.
            if (Util.isNotNull(SectionItem.getSection_more_link())) {
                mListVerticalView.setMore(true);
                mListVerticalView.setMoreClickListener(SectionItem.getSection_more_link(), SectionItem.getSection_title(), new ListVerticalView.onMoreClickListener() {
                    @Override
                    public void onClick(String title, String link) {
                        Util.loadLink(mActivity, mContext, title, link);
                    }
                });
            }

            List<BookItemData> items_data = SectionItem.getItems();
            if (items_data != null) {
                List<View> items = new ArrayList<>();
                if (!TextUtils.isEmpty(SectionItem.getSection_type())) {
                    // The untabbed list shows ranking marks and the first-item divider, but no
                    // number icons, since is_num is false here.
                    items = setHorizontalItems(items_data, false, true, true, SectionItem.getSection_type(), more_link_prefix, SectionItem.getSection_title());
                } else {
                    items = setHorizontalItems(items_data, false, true, true, "", more_link_prefix, SectionItem.getSection_title());
                }
                if (items != null) {
                    mListVerticalView.addItems(items);
                }
            }
        }
    }

    //-------------------------------------------------------------------------------------
    //ListHorizontalView 에 대한 Display 요소들
    //-------------------------------------------------------------------------------------
    public void getListHorizontalView(final SectionData SectionItem, final ListHorizontalView mListHorizontalView, final String more_link_prefix) {

        // Same layout-param setup as the other list rows: full width, height wrapped to the cards.
        mListHorizontalView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,   //width
                AbsListView.LayoutParams.WRAP_CONTENT));   //height
        mListHorizontalView.setTitle(SectionItem.getSection_title());

        // Tabs here are rebuilt through setVerticalItems, so each tab shows vertical cover cards,
        // or wide cards for type20.
        if (SectionItem.is_tab()) {
            final List<TabsData> arrZones = SectionItem.getTabs();
            // Category taps match by title exactly as in the frame view. Every matching tab's
            // cards are added, and that tab is then marked with its title and link.
            mListHorizontalView.addCategory(arrZones, new ListHorizontalView.onCategoryClickListener() {
                @Override
                public void onClick(String title, String link) {
                    for (int i = 0; i < arrZones.size(); i++) {
                        if (title.equals(arrZones.get(i).getTitle())) {
                            List<BookItemData> data = arrZones.get(i).getItems();
                            if (data != null) {
                                List<View> items = setVerticalItems(data, SectionItem.getSection_type(), more_link_prefix, SectionItem.getSection_title());
                                if (items != null) {
                                    mListHorizontalView.addItems(items);
                                    mListHorizontalView.setCategory(title, link);
                                }
                            }
                        }
                    }

                }
            });

            for (int i = 0; i < arrZones.size(); i++) {
                // For type20, each pass of the loop draws a new random tab index in the range 0 to
                // size minus 1 and loads that tab. With three tabs, three draws and three addItems
                // calls happen. An empty tab list skips the loop, so nextInt never receives zero.
                if (SectionItem.getSection_type().equals("type20")) {

                    Random rand = new Random();
                    int nRandomIndex = rand.nextInt(arrZones.size());

                    List<BookItemData> data = arrZones.get(nRandomIndex).getItems();
                    if (data != null) {

                        List<View> items = setVerticalItems(data, SectionItem.getSection_type(), more_link_prefix, SectionItem.getSection_title());
                        if (items != null) {

                            mListHorizontalView.addItems(items);

                            if (!TextUtils.isEmpty(arrZones.get(nRandomIndex).getTitle())) {
                                if(arrZones.get(nRandomIndex).getMore_link() != null) {
                                    mListHorizontalView.setCategory(arrZones.get(nRandomIndex).getTitle(), arrZones.get(nRandomIndex).getMore_link());
                                }

                            }
                        }
                    }

                    // For type20 the more action is attached to the section label as a clickable
                    // subtitle, using the frame view's listener type, instead of enabling the
                    // category more button.
                    if (Util.isNotNull(arrZones.get(i).getMore_link())) {
                        mListHorizontalView.setFrameSubTitleMoreClick(SectionItem.getSection_label(), new CardFrameView.onMoreClickListener() {
                            @Override
                            public void onClick(String title, String link) {
                                Util.loadLink(mActivity, mContext, title, link);
                            }
                        });
                    }
                } else {
                    //0번만 한개 열어주기(가장 처음것만 열어주기)
                    if (i == 0) {
                        List<BookItemData> data = arrZones.get(i).getItems();
                        if (data != null) {
                            List<View> items = setVerticalItems(data, SectionItem.getSection_type(), more_link_prefix, SectionItem.getSection_title());
                            if (items != null) {
                                mListHorizontalView.addItems(items);
                                if (!TextUtils.isEmpty(arrZones.get(i).getTitle())) {
                                    if(arrZones.get(i).getMore_link() != null) {
                                        mListHorizontalView.setCategory(arrZones.get(i).getTitle(), arrZones.get(i).getMore_link());
                                    }
                                }
                            }
                        }
                    }

                    if (Util.isNotNull(arrZones.get(i).getMore_link())) {
                        mListHorizontalView.setCategoryMore(true);
                        mListHorizontalView.setCategoryMoreClickListener(arrZones.get(i).getTitle(), new ListHorizontalView.onMoreClickListener() {
                            @Override
                            public void onClick(String title, String link) {
                                Util.loadLink(mActivity, mContext, title, link);
                            }
                        });
                    }
                }

            }

        }else{
            // Without tabs, type20 stores the section link on the view and makes the label
            // clickable. Every other type gets the regular more button and title.
            if(SectionItem.getSection_type().equals("type20")){
                if (Util.isNotNull(SectionItem.getSection_more_link())) {
                    mListHorizontalView.setLink(SectionItem.getSection_more_link());

                    mListHorizontalView.setFrameSubTitleMoreClick(SectionItem.getSection_label(), new CardFrameView.onMoreClickListener() {
                        @Override
                        public void onClick(String title, String link) {
                            Util.loadLink(mActivity, mContext, title, link);
                        }
                    });
                }
            }else {
                if (Util.isNotNull(SectionItem.getSection_more_link())) {
                    mListHorizontalView.setMore(true);
                    mListHorizontalView.setMoreClickListener(SectionItem.getSection_more_link(), SectionItem.getSection_title(), new ListHorizontalView.onMoreClickListener() {
                        @Override
                        public void onClick(String title, String link) {
                            Util.loadLink(mActivity, mContext, title, link);
                        }
                    });
                }
            }

            // Both untabbed branches end the same way: the section's items become vertical or wide
            // cards through setVerticalItems.
            List<BookItemData> data = SectionItem.getItems();
            if (data != null) {
                List<View> items = setVerticalItems(data, SectionItem.getSection_type(), more_link_prefix, SectionItem.getSection_title());
                if (items != null) {
                    mListHorizontalView.addItems(items);
                }
            }
        }
    }


    //-------------------------------------------------------------------------------------
    //ListHorizontalSlideView 에 대한 Display 요소들
    //-------------------------------------------------------------------------------------
    public void getHorizontalSlideView(boolean isMain, final SectionData SectionItem, final ListHorizontalSlideView mListHorizontalSlideView) {

        mListHorizontalSlideView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,   //width
                AbsListView.LayoutParams.WRAP_CONTENT));   //height
        mListHorizontalSlideView.setTitle(SectionItem.getSection_title());
        // The whole section is handed to the slide view in addition to the separate title, tab and
        // list calls below.
        mListHorizontalSlideView.setSectionItem(SectionItem);

        // With tabs, the section more link still shows the main more button. Per-tab more buttons
        // are added below only when the section has no such link.
        if (SectionItem.is_tab()) {
            if (Util.isNotNull(SectionItem.getSection_more_link())) {
                mListHorizontalSlideView.setMore(true);
                mListHorizontalSlideView.setMoreClickListener(SectionItem.getSection_more_link(), SectionItem.getSection_title(), new ListHorizontalSlideView.onMoreClickListener() {
                    @Override
                    public void onClick(String title, String link) {
                        Util.loadLink(mActivity, mContext, title, link);
                    }
                });
            }

            final List<TabsData> arrZones = SectionItem.getTabs();
            // This listener receives a tab index rather than a title. When the user is logged in,
            // the index is saved under "home_ranking_" plus the section code, so code "best" is
            // stored as "home_ranking_best" and restored on the next build.
            mListHorizontalSlideView.addCategory(arrZones, new ListHorizontalSlideView.onCategoryClickListener() {
                @Override
                public void onClick(int index) {

                    for (int i = 0; i < arrZones.size(); i++) {
                        if (i == index) {
                            List<BookItemData> data = arrZones.get(i).getItems();
                            if (data != null) {

                                if (Util.isLogin(mContext)) {
                                    UPreferences.setInt(mContext, "home_ranking_" + SectionItem.getSection_code(), index);
                                }

                                mListHorizontalSlideView.setBookListData(data);
                                // Reads the tabs from the section again; this is the same list as
                                // arrZones, and it is passed whole so the view can mark the chosen
                                // entry.
                                mListHorizontalSlideView.setCategory(i, SectionItem.getTabs(), SectionItem.getTabs().get(i).getTitle(), SectionItem.getTabs().get(i).getMore_link());

                            }
                        }
                    }
                }
            });

            // Selects which tab to show first. A logged-in user gets the saved index, which
            // defaults to 1 on the main screen and 0 elsewhere; a logged-out user always gets 0. A
            // saved index at or beyond the tab count matches no pass, so no book list is set.
            for (int i = 0; i < arrZones.size(); i++) {
                int nSelected = 0;
                if (Util.isLogin(mContext)) {
                    nSelected = UPreferences.getInt(mContext, "home_ranking_" + SectionItem.getSection_code(), isMain?1:0);
                }

                if (i == nSelected) {

                    List<BookItemData> data = arrZones.get(i).getItems();
                    if (data != null) {

                        //해당 리스트 저장
                        mListHorizontalSlideView.setBookListData(data);

                        if (!TextUtils.isEmpty(arrZones.get(i).getTitle())) {
                            if (arrZones.get(i).getMore_link() != null) {
                                // The category is marked only when the selected tab has a
                                // non-empty title and a non-null more link; the book list itself
                                // is set regardless.
                                mListHorizontalSlideView.setCategory(i, arrZones, arrZones.get(i).getTitle(), arrZones.get(i).getMore_link());
                            }
                        }
                    }
                }

                // Per-tab more buttons are added only when the section has no more link of its
                // own, so the two kinds never both appear.
                if (!Util.isNotNull(SectionItem.getSection_more_link()) && Util.isNotNull(arrZones.get(i).getMore_link())) {
                    mListHorizontalSlideView.setCategoryMore(true);
                    mListHorizontalSlideView.setCategoryMoreClickListener(arrZones.get(i).getTitle(), new ListHorizontalView.onMoreClickListener() {
                        @Override
                        public void onClick(String title, String link) {
                            Util.loadLink(mActivity, mContext, title, link);
                        }
                    });
                }

            }

        } else {
            if (Util.isNotNull(SectionItem.getSection_more_link())) {
                mListHorizontalSlideView.setMore(true);
                mListHorizontalSlideView.setMoreClickListener(SectionItem.getSection_more_link(), SectionItem.getSection_title(), new ListHorizontalSlideView.onMoreClickListener() {
                    @Override
                    public void onClick(String title, String link) {
                        Util.loadLink(mActivity, mContext, title, link);
                    }
                });
            }

            // Without tabs the raw book list goes straight to the slide view. No card views are
            // built in this class for it.
            List<BookItemData> data = SectionItem.getItems();
            if (data != null) {
                mListHorizontalSlideView.setBookListData(data);
            }
        }
    }

    // Builds one CardHorizontalView per book, with 1dp gray divider Views between cards and 3dp
    // margins above and below each divider. With three books and no ranking and no type18, the
    // result is card, line, card, line, card: five views. With is_ranking or type18 and at least
    // two books, an extra line comes first, giving six. An empty list yields an empty list.
    private List<View> setHorizontalItems(List<BookItemData> book_list, boolean is_num, boolean use_free_info, boolean is_ranking, String type, String more_link_prefix, String section_title) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < book_list.size(); i++) {
            final CardHorizontalView mCardHorizontalView = new CardHorizontalView(mContext, mActivity, book_list.get(i), more_link_prefix, section_title);
            mCardHorizontalView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (is_num) {
                // Number icons are centered and appear only when is_num is true, which is set only
                // for the tabbed ranking lists.
                mCardHorizontalView.setNomberIcon(book_list.get(i).getRanking_num(), Gravity.CENTER);
            }

            // The book type string is turned into an int by Util.getInteger before setEpub sees
            // it.
            mCardHorizontalView.setEpub(book_list.get(i).getBid(), Util.getInteger(book_list.get(i).getBook_type()));
            mCardHorizontalView.setBookTitle(book_list.get(i).getTitle());
            mCardHorizontalView.setCoverImage(book_list.get(i).getZone(), book_list.get(i).getBid(), book_list.get(i).getCover(), book_list.get(i).is_adult());
            mCardHorizontalView.setBookTag("\u00B7 " + book_list.get(i).getSubject());
            mCardHorizontalView.setWriterName(book_list.get(i).getWr_name());
            mCardHorizontalView.setAdult(book_list.get(i).is_adult());
            mCardHorizontalView.setNewUp(book_list.get(i).is_mark_new(), book_list.get(i).is_mark_up());
            mCardHorizontalView.setCoverIcon(book_list.get(i));
            mCardHorizontalView.setRanking(is_ranking, book_list.get(i).getRanking_flag(), book_list.get(i).getRanking_change());
            //new, 연재 | 총 0화
            String info_data = "";
            if (book_list.get(i).is_new()) {
                info_data += "\u00B7 " + "신작 | ";
            } else {
                info_data += "\u00B7 ";
            }

            if (book_list.get(i).is_finished()) {
                info_data += "완결" + " | ";
            } else {
                info_data += "연재" + " | ";
            }
            info_data += "총" + book_list.get(i).getChapter_count() + "화";

            // type11, type18 and type19 books with a non-empty event time get a rounded row
            // holding an alarm icon and a timer text. The info line then has no free-chapter
            // suffix, since this branch does not reach the use_free_info path.
            if ((type.equals("type11") || type.equals("type18") || type.equals("type19")) && !TextUtils.isEmpty(book_list.get(i).getEvent_time())) {

                mCardHorizontalView.setBookInfo(info_data);
                RoundLinearLayout event_round_layout = new RoundLinearLayout(mContext);
                event_round_layout.setHorizontalGravity(LinearLayout.HORIZONTAL);
                event_round_layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                event_round_layout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.event_text_back));
                event_round_layout.getDelegate().setCornerRadius(10);
                event_round_layout.setPadding(Util.getDptoPx(mContext, 5), 0, Util.getDptoPx(mContext, 5), 0);

                AppCompatImageView event_icon = new AppCompatImageView(mContext);
                event_icon.setImageResource(R.drawable.ic_access_alarm_black_24dp);
                event_icon.setColorFilter(ContextCompat.getColor(mContext, R.color.clock_2));
                // The icon is square: both sides are Util.getChargeDpiSize(18) in dips, converted
                // to pixels with the activity's display metrics.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 18), Util.getMetrix(mActivity));
                LinearLayout.LayoutParams event_icon_params = new LinearLayout.LayoutParams(size, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 18), Util.getMetrix(mActivity)));
                event_icon.setLayoutParams(event_icon_params);
                event_round_layout.addView(event_icon);
                final TextView event_text = new TextView(mContext);
                // The description set here is only a placeholder, because both the parse path and
                // the fallback below overwrite this text before the row is attached.
                event_text.setText(" " + book_list.get(i).getDescription());
                event_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));
                event_text.setTextColor(ContextCompat.getColor(mContext, R.color.font_free));
                event_text.setLines(1);
                event_text.setEllipsize(TextUtils.TruncateAt.END);
                try {
                    // The event time is parsed with the pattern yyyy-MM-dd HH:mm:ss in the Korean
                    // locale. On success, Util.formatTimeEventString shapes the timer and the
                    // free-chapter count follows. If parsing fails, the raw string is shown
                    // instead, so "soon" with 3 free chapters reads " soon [ 3화 무료 ]".
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                    Date free_time = dateFormatter.parse(book_list.get(i).getEvent_time());
                    event_text.setText(" " + Util.formatTimeEventString(free_time, book_list.get(i).getEvent_time()) + " [ " + book_list.get(i).getChapter_count_free() + "화 무료 ]");
                    event_round_layout.addView(event_text);
                    mCardHorizontalView.addViewBookInfo(event_round_layout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)));
                } catch (ParseException e) {
                    event_text.setText(" " + book_list.get(i).getEvent_time() + " [ " + book_list.get(i).getChapter_count_free() + "화 무료 ]");
                    event_round_layout.addView(event_text);
                    mCardHorizontalView.addViewBookInfo(event_round_layout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)));
                }
            } else {
                // With use_free_info the info line gets a trailing " | ", and the free-chapter
                // count is set separately, for example "5화 무료". Every caller in this class passes
                // true.
                if (use_free_info) {
                    mCardHorizontalView.setBookInfo(info_data + " | ");
                    mCardHorizontalView.setBookInfoFree(book_list.get(i).getChapter_count_free() + "화 무료");
                } else {
                    mCardHorizontalView.setBookInfo(info_data);
                }
                // The same three types without an event time get a one-line rounded description
                // chip. Long text is cut with an ellipsis at the end.
                if (type.equals("type11") || type.equals("type18") || type.equals("type19")) {
                    final RoundTextView book_description = new RoundTextView(mContext);
                    book_description.setText(book_list.get(i).getDescription());
                    book_description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));
                    book_description.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.navigation_category_gray_back));
                    book_description.getDelegate().setCornerRadius(10);
                    book_description.setPadding(Util.getDptoPx(mContext, 5), 0, Util.getDptoPx(mContext, 5), 0);
                    book_description.setTextColor(ContextCompat.getColor(mContext, R.color.font_md_review));
                    book_description.setLines(1);
                    book_description.setEllipsize(TextUtils.TruncateAt.END);
                    mCardHorizontalView.addViewBookInfo(book_description, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)));
                }
            }

            // The writer level is passed as is; the slanting builder instead derives a boolean
            // from the licensed flag.
            mCardHorizontalView.setWriterFamous(book_list.get(i).getWr_level());
            // The extra leading divider is added before the first card, and only when there are at
            // least two books. Ranking lists and type18 both trigger it; the else-if keeps it from
            // being added twice.
            if (is_ranking) {
                if (i == 0 && book_list.size() > 1) {
                    View line_view1 = new View(mContext);
                    int dpi1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Util.getMetrix(mActivity));
                    LinearLayout.LayoutParams line_view_params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpi1);
                    line_view_params1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Util.getMetrix(mActivity));
                    line_view_params1.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Util.getMetrix(mActivity));
                    line_view1.setLayoutParams(line_view_params1);
                    line_view1.setBackgroundResource(R.color.line_gray);
                    items.add(line_view1);
                }
            }else if(type.equals("type18")){
                if (i == 0 && book_list.size() > 1) {
                    View line_view1 = new View(mContext);
                    int dpi1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Util.getMetrix(mActivity));
                    LinearLayout.LayoutParams line_view_params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpi1);
                    line_view_params1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Util.getMetrix(mActivity));
                    line_view_params1.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Util.getMetrix(mActivity));
                    line_view1.setLayoutParams(line_view_params1);
                    line_view1.setBackgroundResource(R.color.line_gray);
                    items.add(line_view1);
                }
            }

            items.add(mCardHorizontalView);
            // The divider goes after every card except the last, so nothing trails the final book.
            if (i != book_list.size() - 1) {
                View line_view = new View(mContext);
                int dpi = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Util.getMetrix(mActivity));
                LinearLayout.LayoutParams line_view_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpi);
                line_view_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Util.getMetrix(mActivity));
                line_view_params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Util.getMetrix(mActivity));
                line_view.setLayoutParams(line_view_params);
                line_view.setBackgroundResource(R.color.line_gray);
                items.add(line_view);
            }
        }

        return items;
    }

    // slanting list
    public List<View> setHorizontalItems(List<BookItemData> book_list, String type, String more_link_prefix, String section_title) {
        // Builds slanting cards with no divider views. The free-chapter info is always shown, with
        // the same info text as the other builder. The type selects at most one extra row: an
        // event timer, a rounded description chip, a plain description line, or a slanting icon
        // with a chip. Other types get none.
        List<View> items = new ArrayList<>();
        for (int i = 0; i < book_list.size(); i++) {
            final CardHorizontalSlantingView mCardHorizontalSlantingView = new CardHorizontalSlantingView(mContext, mActivity, book_list.get(i), more_link_prefix, section_title);
            mCardHorizontalSlantingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCardHorizontalSlantingView.setBookTitle(book_list.get(i).getTitle());
            mCardHorizontalSlantingView.setCoverImage(book_list.get(i).getCover(), book_list.get(i).is_adult());
            mCardHorizontalSlantingView.setBookTag("\u00B7 " + book_list.get(i).getSubject());
            mCardHorizontalSlantingView.setWriterName(book_list.get(i).getWr_name());
            mCardHorizontalSlantingView.setAdult(book_list.get(i).is_adult());
            mCardHorizontalSlantingView.setNewUp(book_list.get(i).is_mark_new(), book_list.get(i).is_mark_up());
            mCardHorizontalSlantingView.setCoverIcon(book_list.get(i));
            //new, 연재 | 총 0화
            String info_data = "";
            if (book_list.get(i).is_new()) {
                info_data += "\u00B7 " + "신작 | ";
            } else {
                info_data += "\u00B7 ";
            }

            if (book_list.get(i).is_finished()) {
                info_data += "완결" + " | ";
            } else {
                info_data += "연재" + " | ";
            }
            info_data += "총" + book_list.get(i).getChapter_count() + "화";

            mCardHorizontalSlantingView.setBookInfo(info_data + " | ");
            mCardHorizontalSlantingView.setBookInfoFree(book_list.get(i).getChapter_count_free() + "화 무료");

            // The famous-writer mark here follows the licensed flag, not the writer level used by
            // the other builders.
            if (book_list.get(i).is_licensed()) {
                mCardHorizontalSlantingView.setWriterFamous(true);
            } else {
                mCardHorizontalSlantingView.setWriterFamous(false);
            }

            // For type06 and type14, the raw event time string is shown unparsed at text size 13.
            // Without an event time these types fall through the chain and get no extra row.
            if ((type.equals("type06") || type.equals("type14")) && !TextUtils.isEmpty(book_list.get(i).getEvent_time())) {
                RoundLinearLayout event_round_layout = new RoundLinearLayout(mContext);
                event_round_layout.setHorizontalGravity(LinearLayout.HORIZONTAL);
                event_round_layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                event_round_layout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.event_text_back));
                event_round_layout.getDelegate().setCornerRadius(10);
                event_round_layout.setPadding(Util.getDptoPx(mContext, 5), 0, Util.getDptoPx(mContext, 5), 0);

                AppCompatImageView event_icon = new AppCompatImageView(mContext);
                event_icon.setImageResource(R.drawable.ic_access_alarm_black_24dp);
                event_icon.setColorFilter(ContextCompat.getColor(mContext, R.color.clock_2));
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 18), Util.getMetrix(mActivity));
                LinearLayout.LayoutParams event_icon_params = new LinearLayout.LayoutParams(size, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 18), Util.getMetrix(mActivity)));
                event_icon.setLayoutParams(event_icon_params);
                event_round_layout.addView(event_icon);
                final TextView event_text = new TextView(mContext);
                event_text.setText(" " + book_list.get(i).getEvent_time());
                event_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));
                event_text.setTextColor(ContextCompat.getColor(mContext, R.color.font_free));
                event_text.setLines(1);
                event_text.setEllipsize(TextUtils.TruncateAt.END);
                event_round_layout.addView(event_text);
                mCardHorizontalSlantingView.addViewBookInfo(event_round_layout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)));
            } else if ((type.equals("type07") || type.equals("type15"))) {
                final RoundTextView book_description = new RoundTextView(mContext);
                book_description.setText(book_list.get(i).getDescription());
                book_description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));
                book_description.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.navigation_category_gray_back));
                book_description.getDelegate().setCornerRadius(10);
                book_description.setPadding(Util.getDptoPx(mContext, 5), 0, Util.getDptoPx(mContext, 5), 0);
                book_description.setTextColor(ContextCompat.getColor(mContext, R.color.font_md_review));
                book_description.setLines(1);
                book_description.setEllipsize(TextUtils.TruncateAt.END);
                mCardHorizontalSlantingView.addViewBookInfo(book_description, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)));
            } else if (type.equals("type08") || type.equals("type16")) {
                final TextView book_description = new TextView(mContext);
                book_description.setText("\u00B7 " + book_list.get(i).getDescription());
                book_description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));
                book_description.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                book_description.setLines(1);
                book_description.setEllipsize(TextUtils.TruncateAt.END);
                mCardHorizontalSlantingView.addViewBookInfo(book_description);
            } else if (type.equals("type12") || type.equals("type17")) {
                mCardHorizontalSlantingView.setSlantingIcon(true);

                final RoundTextView book_description = new RoundTextView(mContext);
                book_description.setText(book_list.get(i).getDescription());
                book_description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));
                book_description.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.navigation_category_gray_back));
                book_description.getDelegate().setCornerRadius(10);
                book_description.setPadding(Util.getDptoPx(mContext, 5), 0, Util.getDptoPx(mContext, 5), 0);
                book_description.setTextColor(ContextCompat.getColor(mContext, R.color.font_md_review));
                book_description.setLines(1);
                book_description.setEllipsize(TextUtils.TruncateAt.END);
                mCardHorizontalSlantingView.addViewBookInfo(book_description, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)));
            }

            items.add(mCardHorizontalSlantingView);
        }
        return items;
    }

    //-------------------------------------------------------------------------------------
    //ListHorizontalView 에 대한 Display 요소들  -->가로로 리스트가 길게 나감
    //-------------------------------------------------------------------------------------
    private List<View> setVerticalItems(List<BookItemData> book_list, String type, String more_link_prefix, String section_title) {
        // Builds one cover card per book with no dividers. type20 uses the wide card with the wide
        // cover plus bookmark and view counts; every other type uses the regular vertical card.
        // Both constructors take the activity first, unlike the horizontal cards.
        List<View> items = new ArrayList<>();
        for (int i = 0; i < book_list.size(); i++) {
            if (type.equals("type20")) {
                final CardVerticalWideView mCardVerticalView = new CardVerticalWideView(mActivity, mContext, book_list.get(i), more_link_prefix, section_title);
                mCardVerticalView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mCardVerticalView.setWriterName(book_list.get(i).getWr_name());
                mCardVerticalView.setWriterFamous(book_list.get(i).getWr_level());
                mCardVerticalView.setBookTitle(book_list.get(i).getTitle());
                mCardVerticalView.setCoverImage(book_list.get(i).getWide_cover(), book_list.get(i).is_adult());
                mCardVerticalView.setCoverIcon(book_list.get(i));
                mCardVerticalView.setAdult(book_list.get(i).is_adult());
                mCardVerticalView.setFavorite_ViewCount(book_list.get(i).getCount_bookmark(), book_list.get(i).getCount_view());
                items.add(mCardVerticalView);
            } else {
                final CardVerticalView mCardVerticalView = new CardVerticalView(mActivity, mContext, book_list.get(i), more_link_prefix, section_title);
                mCardVerticalView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mCardVerticalView.setWriterName(book_list.get(i).getWr_name());
                mCardVerticalView.setWriterFamous(book_list.get(i).getWr_level());
                mCardVerticalView.setBookTitle(book_list.get(i).getTitle());
                mCardVerticalView.setCoverImage(book_list.get(i).getBid(), book_list.get(i).getCover(), book_list.get(i).is_adult());
                mCardVerticalView.setAdult(book_list.get(i).is_adult());
                // Only type_t01 enlarges the cover; every other non-type20 type keeps the default
                // size.
                if (type.equals("type_t01")) {
                    mCardVerticalView.setBigCover();
                }

                mCardVerticalView.setCoverIcon(book_list.get(i));
                items.add(mCardVerticalView);
            }
        }
        return items;
    }

    // Same tab pattern as the frame view, but cards come from setCharacterData. The view's layout
    // params are left as the caller set them.
    public void getCardCharacterView(SectionData SectionItem, final CardCharacterView mListVerticalCharacterView) {

        mListVerticalCharacterView.setTitle(SectionItem.getSection_title());
        if (SectionItem.is_tab()) {
            // Tabbed character sections hide the section-wide more button; tab-level more links
            // are registered in the loop below.
            mListVerticalCharacterView.setMore(false);

            final List<TabsData> arrZones = SectionItem.getTabs();
            mListVerticalCharacterView.addCategory(arrZones, new CardCharacterView.onCategoryClickListener() {
                @Override
                public void onClick(String title, String link) {
                    for (int i = 0; i < arrZones.size(); i++) {
                        if (title.equals(arrZones.get(i).getTitle())) {
                            List<BookItemData> data = arrZones.get(i).getItems();
                            if (data != null) {
                                List<View> items = setCharacterData(data);
                                if (items != null) {

                                    mListVerticalCharacterView.addItems(items);
                                    mListVerticalCharacterView.setCategory(title, link);

                                }
                            }
                        }
                    }

                }
            });

            // Only tab 0 is loaded at first. Each tab with a more link still gets a category more
            // listener under its title.
            for (int i = 0; i < arrZones.size(); i++) {
                //0번만 한개 열어주기(가장 처음것만 열어주기)
                if (i == 0) {
                    List<BookItemData> data = arrZones.get(i).getItems();
                    if (data != null) {
                        List<View> items = setCharacterData(data);
                        if (items != null) {

                            mListVerticalCharacterView.addItems(items);

                            if (!TextUtils.isEmpty(arrZones.get(i).getTitle())) {
                                if(arrZones.get(i).getMore_link() != null) {
                                    mListVerticalCharacterView.setCategory(arrZones.get(i).getTitle(), arrZones.get(i).getMore_link());
                                }

                            }
                        }
                    }
                }

                if (Util.isNotNull(arrZones.get(i).getMore_link())) {
                    mListVerticalCharacterView.setCategoryMore(true);
                    mListVerticalCharacterView.setCategoryMoreClickListener(arrZones.get(i).getTitle(), new CardCharacterView.onMoreClickListener() {
                        @Override
                        public void onClick(String title, String link) {
                            Util.loadLink(mActivity, mContext, title, link);
                        }
                    });
                }


            }
        } else {
            // Untabbed sections show the more button only when the section link passes
            // Util.isNotNull, then load all items at once.
            if (Util.isNotNull(SectionItem.getSection_more_link())) {
                mListVerticalCharacterView.setMore(true);
                mListVerticalCharacterView.setMoreClickListener(SectionItem.getSection_more_link(), SectionItem.getSection_title(), new CardCharacterView.onMoreClickListener() {
                    @Override
                    public void onClick(String title, String link) {
                        Util.loadLink(mActivity, mContext, title, link);
                    }
                });
            }

            List<BookItemData> data = SectionItem.getItems();
            if (data != null) {
                List<View> items = setCharacterData(data);
                if (items != null) {
                    mListVerticalCharacterView.addItems(items);
                }
            }
        }
    }

    // Builds one character card per entry, with 1dp gray dividers between cards and no margins.
    // Each entry's buff list becomes bars split into two groups: the first three bars go to group
    // one and the rest to group two, so five buffs give three and two. getBuff must return a
    // non-null list.
    private List<View> setCharacterData(List<BookItemData> book_list) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < book_list.size(); i++) {
            CardCharacterItemView mCardCharacterView = new CardCharacterItemView(mContext);
            mCardCharacterView.setCharacterId(book_list.get(i).getId());
            mCardCharacterView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCardCharacterView.setCharacterName(book_list.get(i).getName());
            mCardCharacterView.setCharacterImage(book_list.get(i).getImage(), book_list.get(i).is_adult());
            mCardCharacterView.setCharacterSex(book_list.get(i).getSex());
            // The age is suffixed directly, so 17 is shown as "17살".
            mCardCharacterView.setCharacterAge(book_list.get(i).getAge() + "살");
            mCardCharacterView.setCharacterDetails(book_list.get(i).getSpeciality_original());
            List<View> mBar = new ArrayList<>();
            List<View> mBar2 = new ArrayList<>();
            List<BuffData> mBuff = book_list.get(i).getBuff();

            for (int j = 0; j < mBuff.size(); j++) {
                CharacteristicBarView mListVerticalBarCharacterView = new CharacteristicBarView(mContext);
                mListVerticalBarCharacterView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mListVerticalBarCharacterView.setTitle(mBuff.get(j).getAbility_name());
                mListVerticalBarCharacterView.setNumber(mBuff.get(j).getAbility_percentage());
                // The bar maximum is the fixed string "100", so each ability percentage is drawn
                // against a scale of 100.
                mListVerticalBarCharacterView.setPercent("100", mBuff.get(j).getAbility_percentage());
                if (j < 3)
                    mBar.add(mListVerticalBarCharacterView);
                else
                    mBar2.add(mListVerticalBarCharacterView);
            }

            mCardCharacterView.addCharacteristic1(mBar);
            mCardCharacterView.addCharacteristic2(mBar2);

            items.add(mCardCharacterView);
            if (i != book_list.size() - 1) {
                View line_view = new View(mContext);
                int dpi = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Util.getMetrix(mActivity));
                ViewGroup.LayoutParams line_view_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpi);
                line_view.setLayoutParams(line_view_params);
                line_view.setBackgroundResource(R.color.line_gray);
                items.add(line_view);
            }
        }
        return items;
    }

    // Writer frames have no tabs or more links: only the title and, when the item list is
    // non-null, one writer card per entry.
    public void getCardWriterFrameView(SectionData SectionItem, final CardWriterFrameView mListVerticalWriterFrameView) {
        mListVerticalWriterFrameView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,   //width
                AbsListView.LayoutParams.WRAP_CONTENT));   //height

        mListVerticalWriterFrameView.setTitle(SectionItem.getSection_title());

        List<BookItemData> data = SectionItem.getItems();
        if (data != null) {

            List<View> items = setWriterItems(data);
            if (items != null) {
                mListVerticalWriterFrameView.addItems(items);
            }
        }
    }

    // Builds one writer card per book with no dividers. The whole book item goes to setBID, and
    // the famous mark follows the licensed flag.
    private List<View> setWriterItems(List<BookItemData> book_list) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < book_list.size(); i++) {
            CardWriterView mCardWriterView = new CardWriterView(mContext);
            mCardWriterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCardWriterView.setWriterName(book_list.get(i).getWr_name());
            mCardWriterView.setCoverImage(book_list.get(i).getCover());
            mCardWriterView.setSubject(book_list.get(i).getSubject());
            mCardWriterView.setBID(book_list.get(i));
            if (book_list.get(i).is_licensed()) {
                mCardWriterView.setWriterFamous(true);
            } else {
                mCardWriterView.setWriterFamous(false);
            }
            mCardWriterView.setDetails(book_list.get(i).getDescription());
            items.add(mCardWriterView);
        }

        return items;
    }

    // Called by getListVerticalView after a category tap has been handled, with the section type
    // and the position given to that method. It fires even when no tab title matched.
    public interface onItemTabClickListener{
        void onClick(String type, int position);
    }

    /*  RANKING TYPE   */
    private int getRankingIndex(){
        // -99 marks "never saved". The adult-display default follows login state. If no value was
        // saved, the result is 0 when adult display is on and 1 otherwise. A saved value is forced
        // to 1 whenever adult display is off, so a saved 2 becomes 1. With adult display on, a
        // saved 0, 1 or 2 is returned unchanged.
        int nNote = UPreferences.getInt(mContext, "home_ranking_type", -99);
        boolean adultShow = UPreferences.getBoolean(mContext, "pref_adult_show", Util.isLogin(mContext));

        if(nNote == -99) nNote = adultShow? 0 : 1;
        else if(!adultShow) nNote = 1;
        return nNote;
    }
}
