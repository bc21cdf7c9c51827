/*
 * Shows a paged category list whose rows are SearchData entries in arrData: a header spacer,
 * optional title and section rows, book rows and a temporary loadmore row. getItemList works out
 * the zone, serial and pay filters from the fragment arguments and inherited category state, then
 * asks CategoryViewClass for a page; its callbacks rebuild the list on page 1 or append later
 * pages. A scroll listener adds the loadmore row and requests the next page as the user nears the
 * end. setInitDefData swaps in a new list so answers to older requests are ignored, and bus
 * subscriptions patch bookmark state or reload.
 */
package kr.co.dalvatix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.SwipeBannerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CategoryAllAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshItemBookmarkEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.data.SearchData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentAll extends FragmentDefList {

    private String TAG = "FragmentAll";
    /**
     * Row model handed to CategoryAllAdapter; the code mutates this same list and notifies the
     * adapter by position, so every index change must be reported.
     */
    private ArrayList<SearchData> arrData;
    /**
     * Created on the first successful answer after setInitDefData resets it to null; later answers
     * only call notifyDataSetChanged.
     */
    private CategoryAllAdapter mAdapter;

    public FragmentAll() { }

    /**
     * Genre-page factory: code is stored under "type", theme under "home" and pos under "index";
     * getItemList reads "type" for the serials, finished or free filter and "home" for the zone.
     */
    public static FragmentAll newInstance(String code, String theme, int pos, int startAd, String type) {
        FragmentAll f = new FragmentAll();
        Bundle args = new Bundle();
        args.putString("type", code);
        args.putString("home", theme);
        args.putInt("index", pos);
        args.putInt("lostartad", startAd);
        args.putString("category_type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Factory without theme arguments, so getItemList keeps the app-wide zone unless the category
     * type or a tag changes it.
     */
    public static FragmentAll newInstance(boolean isAll, String type) {
        FragmentAll f = new FragmentAll();
        Bundle args = new Bundle();
        args.putBoolean("load", isAll);
        args.putString("category_type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Same as the two-argument factory, plus a bid stored under "bid".
     */
    public static FragmentAll newInstance(boolean isAll, String type, String bid) {
        FragmentAll f = new FragmentAll();
        Bundle args = new Bundle();
        args.putBoolean("load", isAll);
        args.putString("category_type", type);
        args.putString("bid", bid);
        f.setArguments(args);
        return f;
    }

    /**
     * Requests one page; page is a numeric string, and size is 0 for a fresh load or, when
     * appending, the index of the loadmore row added by the scroll listener.
     */
    @Override
    protected void getItemList(String page, int size) {

        // Resources and views are used below, so a fragment that is not attached stops here.
        if (!isAdded()) return;

        int nPage = Util.getInteger(page);
        // Stored before the request so the scroll listener can compute the next page and onFailure
        // can step it back.
        this.mPage = page;

        /* 로딩 에니메이터 */
        if (size == 0){
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }

        // API로 처리한다.
        Bundle arg = getArguments();
        // The zone starts from the app-wide value and the filters from the stored switches; the
        // arguments then override them in order, so later rules win.
        String zoneCode = NativeBaseActivity.getZONECode();
        String serialData = getOnOff("category_all_serials");
        String payData = getOnOff("category_all_payfree");
        if (arg != null) {
            String homeThema = arg.getString("home");
            String type = arg.getString("type");
            // The genre page's tabs send their own filter: running, finished or free.
            if ("serials".equals(type)) serialData = "off";
            else if ("finished".equals(type)) serialData = "on";
            else if ("free".equals(type)) payData = "off";
            // A theme applies only when both theme and type arguments are present; "unit" clears
            // the zone, the other listed themes set it to the same word, and an unknown theme
            // keeps the app value.
            if (!TextUtils.isEmpty(homeThema) && !TextUtils.isEmpty(type)) {
                if (homeThema.equals("unit"))
                    zoneCode = "";
                else if (homeThema.equals("romance"))
                    zoneCode = "romance";
                else if (homeThema.equals("fantasy"))
                    zoneCode = "fantasy";
                else if (homeThema.equals("bl"))
                    zoneCode = "bl";
                else if(homeThema.equals("epub")){
                    zoneCode = "epub";
                }
            }

            // A category type such as "X/Y" whose first part equals the ending code string uses Y
            // as the zone and forces the serial filter to "on".
            String[] type2 = strCategoryType.split("/");
            if (type2.length > 1 && type2[0].equals(getString(R.string.ending_code))) {
                zoneCode = type2[1];
                serialData = "on";
            }
        }

        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
        String tagTitle = "";
        // tagTitle is sent only for a subgenre or epub sub-category with both parts filled;
        // otherwise it stays empty.
        if (arrSubCategory != null && arrSubCategory.length > 1 && !TextUtils.isEmpty(arrSubCategory[0]) && !TextUtils.isEmpty(arrSubCategory[1])) {
            if (arrSubCategory[0].equals(getString(R.string.subgenre)) || arrSubCategory[0].equals(getString(R.string.epub))) {
                tagTitle = arrSubCategory[1];
            }
        }

        // Tag categories search by the tag text with '#' removed and use zone "tag", overriding
        // every earlier zone rule.
        if (arrSubCategory[0].equals(Util.getString(mContext, R.string.tag))) {
            strSearchTxt = arrSubCategory[1].replace("#", "");
            zoneCode = "tag";
        }

        // Captures the list current at request time; setInitDefData installs a new list, so a
        // callback whose list no longer matches belongs to a stale request and is dropped.
        final ArrayList<SearchData> reqData = arrData;
        mCategoryViewClass.getAllList(zoneCode, mPage, size, strSearchTxt, getTapOption(0), Util.getMB_NO(mContext), "", getOnOff("category_all_adult"), payData, serialData, getOnOff("category_all_chapter"), getHashTag(), tagTitle, strBid, new CategoryViewClass.onAllDataComlpetedListener() {
            @Override
            public void onComplete(SearchData data, int size) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);

                // When appending, size is the loadmore row's index; removing that row first keeps
                // new books from landing after it. Example: 21 rows, loadmore added at index 21,
                // size 21, so row 21 is removed.
                if (size != 0 && arrData != null && mAdapter != null) {
                    if (size < arrData.size()) {
                        arrData.remove(size);
                        mAdapter.notifyItemRemoved(size);
                    }
                }
                // The pull-to-refresh spinner stops on every answer, success or failure.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                if (data != null) {
                    // Page 1 rebuilds the rows and header views from scratch; later pages go
                    // straight to appending books.
                    if (nPage == 1) {
                        if (arrData == null)
                            arrData = new ArrayList<>();
                        else
                            arrData.clear();
                        llHeader.removeAllViews();

                        if (data.getResult().getFlickings() != null && data.getResult().getFlickings().getItems() != null && data.getResult().getFlickings().getItems().size() > 0) {
                            // Banner height keeps a width-to-height ratio of 2.18; for example
                            // 1080 px wide gives 495 px after the int cast, and the header offsets
                            // are reset to match.
                            int height = (int) (metrics.widthPixels / 2.18f);
                            mHeaderHeight = mMinHeaderHeight = height;
                            mMinHeaderTranslation = -mMinHeaderHeight;
                            vSwipeBannerView = new SwipeBannerView(mContext, mActivity);
                            vSwipeBannerView.setBannerHeight(height);
                            llHeader.addView(vSwipeBannerView);
                            vSwipeBannerView.setBannerContents(data.getResult().getFlickings().getItems());
                            vSwipeBannerView.setSwipeBannerTouch(swipeRefreshLayout);
                        }

                        int optionHeight = 0;
                        // The option row or the tab row goes below the banner; the height used is
                        // a fixed 43 dp or 50 dp, not the measured getHeight value.
                        if (arrOptionMenu.size() > 0) {
                            if (nOptionMenuType == 0) {
                                optionHeight = viewOption.getHeight();
                                llHeader.addView(viewOption);
                                optionHeight = Util.getDptoPx(mContext, 43);
                            } else if (nOptionMenuType == 1) {
                                optionHeight = viewTab.getHeight();
                                llHeader.addView(viewTab);
                                optionHeight = Util.getDptoPx(mContext, 50);
                            }
                        }

                        // Row 0 is a "header" entry carrying the combined banner and option height
                        // for the adapter.
                        SearchData newData = new SearchData("header", mHeaderHeight + optionHeight);
                        arrData.add(newData);

                        // Tag pages add a title row joining the second and third sub-category
                        // parts, e.g. "love" and "office" give "love/office".
                        if (arrSubCategory[0].equals(Util.getString(mContext, R.string.tag))) {
                            String strTitle = arrSubCategory[1];
                            if (arrSubCategory.length > 2) strTitle += "/" + arrSubCategory[2];

                            SearchData rowData = new SearchData("text_title", strTitle);
                            arrData.add(rowData);
                        }

                        // A section row is added only when there are items and a non-empty section
                        // type, which becomes the row's type.
                        if (data.getResult().getSectionitems() != null && data.getResult().getItems() != null && data.getResult().getItems().size() > 0 && !TextUtils.isEmpty(data.getResult().getSectionitems().getSection_type_new())) {
                            SearchData firstData = new SearchData(data.getResult().getSectionitems().getSection_type_new(), data.getResult().getSectionitems());
                            arrData.add(firstData);
                        }
                    }

                    try {
                        SearchData.ResultData resultData = data.getResult();
                        CategoryInfoData info = resultData.getInfo();
                        if(info != null){
                            // parseInt throws NumberFormatException on a non-numeric count, which
                            // the catch below turns into the error view.
                            totalCount = Integer.parseInt(info.getTotalCount());
                        }

                        List<BookItemData> bookList = resultData.getItems();
                        if (bookList != null){
                            // count accumulates across pages; setData copies it into preCount
                            // after appending.
                            count += bookList.size();
                            Bundle args = getArguments();
                            // An empty result with a "q" argument shows the search message; any
                            // other non-positive total shows the contents message, and books are
                            // appended only when the total is positive.
                            if(args != null && !TextUtils.isEmpty(args.getString("q")) && totalCount == 0){
                                llLoading.setVisibility(View.GONE);
                                rvFrame.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                                tvError.setText(mActivity.getString(R.string.msg_search_error));
                            }else if (0 >= totalCount) {
                                llLoading.setVisibility(View.GONE);
                                rvFrame.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                                tvError.setText(mActivity.getString(R.string.msg_contents_error));
                            }else
                                setData(bookList);
                        } else {
                            // A missing item list shows the error view without changing the
                            // message text.
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }

                        if (mAdapter == null) {
                            mAdapter = new CategoryAllAdapter(mActivity, mContext, nItemType == 1, arrData, arrOptionMenu);
                            rvFrame.setAdapter(mAdapter);
                            rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    // Prefetch rule: lastItem adds a 10-row margin past the
                                    // visible window; for example, first visible 15 with 8
                                    // children gives 33, which exceeds 30 items, so the next page
                                    // loads.
                                    visibleItemCount = rvFrame.getChildCount();
                                    totalItemCount = mLayoutManager.getItemCount();
                                    firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();
                                    int lastItem = firstVisibleItemIndex + visibleItemCount + 10;
                                    if (lastItem > totalItemCount) {
                                        // preLast blocks repeat requests for the same scroll
                                        // position; more are fetched only while the total exceeds
                                        // 10 and exceeds the row count minus one.
                                        if (preLast != lastItem && totalCount != 0 && totalCount > 10 && totalCount > arrData.size() - 1) {
                                            // A trailing loadmore row means a request is already
                                            // pending.
                                            if (!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                                SearchData loadMore = new SearchData("loadmore");
                                                arrData.add(loadMore);
                                                // The notification is posted because RecyclerView
                                                // rejects adapter changes made inside a scroll
                                                // callback.
                                                rvFrame.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mAdapter != null && arrData.size() > 0)
                                                            mAdapter.notifyItemInserted(arrData.size() - 1);
                                                    }
                                                });
                                                // The next page follows mPage, and the size argument
                                                // is the new loadmore row's index, which the
                                                // callbacks remove.
                                                int cPage = Integer.parseInt(mPage);
                                                cPage++;
                                                getItemList(cPage + "", arrData.size() - 1);
                                                preLast = lastItem;
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        llLoading.setVisibility(View.GONE);
                        rvFrame.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }
                } else {
                    llLoading.setVisibility(View.GONE);
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int size) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                // A failed first load shows the error view; a failed append steps mPage back one
                // so the next scroll asks for the same page again, e.g. page 3 failing leaves
                // mPage "2".
                if (size == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    mPage = (nPage - 1) + "";
                }

                // Drops the loadmore row so the listener can add it again on a later scroll.
                if (size != 0 && size < arrData.size()) {
                    arrData.remove(size);
                    mAdapter.notifyItemRemoved(arrData.size());
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Resets the rows and adapter; the new list object invalidates callbacks of requests already
     * in flight, and the next answer creates a fresh adapter.
     */
    @Override
    protected void setInitDefData() {
        mAdapter = null;
        arrData = new ArrayList<>();
    }

    /**
     * Wraps each book as a "view" row appended to the field list; the parameter shadows the field,
     * hence this.arrData.
     */
    private void setData(List<BookItemData> arrData) {
        if (arrData != null) {
            for (int i = 0 ; i < arrData.size() ; i++){
                SearchData item = new SearchData("view", arrData.get(i));
                this.arrData.add(item);
            }
            // preCount records how many books have been loaded so far.
            preCount = count;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus stops delivering to this
        // fragment once it is destroyed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void FinishLoad(RefreshItemBookmarkEvent event) {
        if (event == null || arrData == null) return;
        for (int i = 0 ; i < arrData.size() ; i++){
            if (arrData.get(i).getItem() == null || arrData.get(i).getItem().getBid() == null) continue;
            if (arrData.get(i).getItem().getBid().equals(event.getBid())){
                if (event.getType().equals("bookmark")) {
                    arrData.get(i).getItem().setIs_my_bookmark(event.getLike());
                    arrData.get(i).getItem().setCount_bookmark(event.getLike_count());
                }
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Subscribe
    public void FinishLoad(RefreshAllEvent event) {
        if (event == null) return;
        setDefaultData();
    }
}
