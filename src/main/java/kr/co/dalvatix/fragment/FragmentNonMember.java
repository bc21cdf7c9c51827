/*
 * Shows a paged list of book rows for visitors who are not logged in, built on the list fragment
 * base class and its shared views and fields. getItemList asks CategoryViewClass for one page, and
 * its callback rebuilds the header rows on page 1, appends book rows through setData and binds one
 * CategoryAllAdapter to the shared arrData list. A scroll listener attached with that adapter adds
 * a "loadmore" row and requests the next page, whose callback removes that row again. Otto bus
 * subscribers registered between onCreate and onDestroy patch single rows in place when bookmark,
 * purchase or reading events arrive.
 */
package kr.co.dalvatix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.SwipeBannerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CategoryAllAdapter;
import kr.co.dalvatix.eventbus.BookViewEvent;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshEpubBuyEvent;
import kr.co.dalvatix.eventbus.RefreshItemBookmarkEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.data.SearchData;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Row state lives in arrData and is rendered by mAdapter; page, counters, header and loading views
 * all come from FragmentDefList.
 */
public class FragmentNonMember extends FragmentDefList {
    private String TAG = "FragmentAll";
    /**
     * The type is stored under the "category_type" argument key for the base class to read.
     */
    public static FragmentNonMember newInstance(String type) {
        FragmentNonMember fragment = new FragmentNonMember();
        Bundle bundle = new Bundle();
        bundle.putString("category_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    private CategoryAllAdapter mAdapter;
    /**
     * Rows in display order: on page 1, index 0 is always the "header" spacer row, followed by
     * optional section and notice rows, then book rows and at most one trailing "loadmore" row.
     */
    private ArrayList<SearchData> arrData;

    @Override
    protected void getItemList(final String cpage, final int view_index) {
        // The page number is parsed once here so both callbacks can compare against or roll back
        // to it.
        final int page = Util.getInteger(cpage);
        mPage = cpage;
        // Only the first request, where view_index is 0, shows the full-screen loading state;
        // later pages show the "loadmore" row instead.
        if (view_index == 0) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }
        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
        // The list instance at request time is captured so that a response arriving after
        // setInitDefData has replaced arrData can be recognised as stale.
        final ArrayList<SearchData> reqData = arrData;
        // The view_index passed in comes back as myPosition, so a page request knows which
        // placeholder row it owns.
        mCategoryViewClass.getNewUserBookList(view_index, "bl", mPage, new CategoryViewClass.onNewAllDataComlpetedListener() {
            @Override
            public void onComplete(final SearchData vResultList, int myPosition) {
                // Identity check, not equality: a reset installs a new list, so callbacks for the
                // old list are dropped instead of writing into the new one.
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);
                boolean isTypeAdult = false;

                // A non-zero position is the "loadmore" row added by the scroll listener; it is
                // removed before new rows are appended so it never stays between pages.
                if (myPosition != 0 && (arrData != null && mAdapter != null)) {
                    if(myPosition < arrData.size()) {
                        arrData.remove(myPosition);
                        mAdapter.notifyItemRemoved(myPosition);
                    }
                }

                // Now we call setRefreshing(false) to signal refresh has finished
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (vResultList != null) {
                    // Page 1 rebuilds everything, including when a refresh restarts paging on a
                    // list that already has rows.
                    if (page == 1) {
                        if (arrData == null) {
                            arrData = new ArrayList<>();
                        } else {
                            arrData.clear();
                        }

                        // The header views are removed first so a refresh does not stack a second
                        // banner or option bar.
                        llHeader.removeAllViews();
                        // Hot Banner 있으면 Hot Banner 붙이고 없으면 제외 하고 Option Menu 타입에 따라 붙임
                        if(vResultList.getResult().getFlickings() != null
                                && vResultList.getResult().getFlickings().getItems() != null
                                && vResultList.getResult().getFlickings().getItems().size() > 0) {
                            // The banner height comes from the screen width divided by the server
                            // ratio, e.g. width 1080 with no usable ratio uses 2.18 and gives
                            // (int)(1080 / 2.18) = 495 px.
                            int width = metrics.widthPixels;
                            float ratio = Util.getFloat(vResultList.getResult().getFlickings().getBanner_height());
                            // A ratio of 0 would divide by zero in the float division below and
                            // give an infinite height, so it falls back to 2.18.
                            if(ratio == 0) ratio = 2.18F;
                            mMinHeaderHeight  = (int)(width / ratio);
                            mHeaderHeight = mMinHeaderHeight;
                            // The header may scroll up by at most its own height, so the
                            // translation limit is the negated height.
                            mMinHeaderTranslation = -mMinHeaderHeight;

                            vSwipeBannerView = new SwipeBannerView(mContext, mActivity);
                            vSwipeBannerView.setBannerHeight(mMinHeaderHeight);
                            llHeader.addView(vSwipeBannerView);
                            vSwipeBannerView.setBannerContents(vResultList.getResult().getFlickings().getItems());
                            vSwipeBannerView.setSwipeBannerTouch(swipeRefreshLayout);
                        }
                        // Without a banner, mHeaderHeight keeps whatever value the base class
                        // already holds, and only the option bar height is added here.
                        int optionHeight = 0;

                        // nOptionMenuType picks one bar: 0 adds viewOption at 45 dp, 1 adds
                        // viewTab at 50 dp; any other value adds none and leaves optionHeight at
                        // 0.
                        if(arrOptionMenu.size() > 0) {
                            if(nOptionMenuType == 0) {
                                llHeader.addView(viewOption);
                                optionHeight = Util.getDptoPx(mContext, 45);
                            } else if(nOptionMenuType == 1) {
                                llHeader.addView(viewTab);
                                optionHeight = Util.getDptoPx(mContext, 50);
                            }
                        }

                        // This first row is an empty spacer sized to the header views so the first
                        // real row starts below the overlaid header.
                        SearchData data = new SearchData("header", mHeaderHeight + optionHeight);
                        arrData.add(data);
                        // The section row is only added when the page itself also has book items,
                        // and only if its section type and items are both present.
                        if(vResultList.getResult().getSectionitems() != null
                                && vResultList.getResult().getItems() != null
                                && vResultList.getResult().getItems().size() > 0 ) {
                            if(!TextUtils.isEmpty(vResultList.getResult().getSectionitems().getSection_type_new())
                                    && vResultList.getResult().getSectionitems().getItems() != null
                                    && vResultList.getResult().getSectionitems().getItems().size() > 0) {
                                SearchData listData = new SearchData(vResultList.getResult().getSectionitems().getSection_type_new(), vResultList.getResult().getSectionitems());
                                arrData.add(listData);
                                // A "type03" section sets isTypeAdult, which stops the
                                // "list_review" notice below from adding a second "type03" row.
                                if(vResultList.getResult().getSectionitems().getSection_type_new().equals("type03")) isTypeAdult = true;
                            }
                        }
                        // The notice row reuses the "type03" row type with a fixed text message.
                        if (strDepth.equals("list_review")) {
                            if(!isTypeAdult) {
                                SearchData listData = new SearchData("type03", "\u203b \ub313\uae00 \uc785\ub825\uc2dc \ucd94\ucca8\uc744 \ud1b5\ud574 \ucfe0\ud3f0\uc774 \uc9c0\uae09\ub429\ub2c8\ub2e4!");
                                arrData.add(listData);
                            }
                        }

                    }
                    // Any exception below, including a non-numeric total count, falls through to
                    // the catch and shows the error view.
                    try {
                        SearchData.ResultData resultData = vResultList.getResult();
                        CategoryInfoData categoryInfoData = resultData.getInfo();
                        if (categoryInfoData != null) {
                            // totalCount is only replaced when the response has info, so a later
                            // page without info keeps the earlier total.
                            totalCount =Integer.parseInt(categoryInfoData.getTotalCount());
                        }
                        List<BookItemData> itemList = resultData.getItems();

                        if (itemList != null) {
                            // count accumulates across pages and is not reset here.
                            count += itemList.size();

                            // search 검색 결과가 있음에도 잘못된 API 리턴 값 일 때 에러 처리
                            Bundle b = getArguments();
                            // When a search query argument is present and the server reports zero
                            // matches although it returned a list, the search error message is
                            // shown instead of the generic one.
                            if(b != null && !TextUtils.isEmpty(b.getString("q")) && totalCount == 0) {
                                llLoading.setVisibility(View.GONE);
                                rvFrame.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                                tvError.setText(mActivity.getString(R.string.msg_search_error));
                            } else if (totalCount > 0 && count > 0) {
                                // Rows are appended only when both the server total and the
                                // running count are positive.
                                setData(itemList);
                            } else {
                                llLoading.setVisibility(View.GONE);
                                rvFrame.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                                tvError.setText(mActivity.getString(R.string.msg_contents_error));
                            }
                        } else {
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }
                        // The adapter and its scroll listener are created once per reset, so the
                        // listener is never attached twice to the same list.
                        if (mAdapter == null) {
                            mAdapter = new CategoryAllAdapter(mActivity, mContext, arrData, arrOptionMenu);
                            rvFrame.setAdapter(mAdapter);
                            rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    // An empty list has no last row to inspect below, so the check
                                    // stops early.
                                    if (arrData.size() < 1) {
                                        return;
                                    }
                                    visibleItemCount = rvFrame.getChildCount();
                                    totalItemCount = mLayoutManager.getItemCount();
                                    firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();
                                    // start loading when within 10 items of the end
                                    if ((firstVisibleItemIndex + visibleItemCount + 10) > totalItemCount && preLast != (firstVisibleItemIndex + visibleItemCount + 10)) {
                                        // Paging continues only while the server total exceeds 10
                                        // and the loaded rows minus the header are fewer than it,
                                        // and never while a "loadmore" row is already last; e.g.
                                        // total 35 with 31 rows gives 35 > 30, so it loads.
                                        if(totalCount != 0 && totalCount > 10 && totalCount > (arrData.size()-1) && !arrData.get(arrData.size()-1).getType().equals("loadmore")) {
                                            //Do pagination.. i.e. fetch new data
                                            SearchData data = new SearchData("loadmore");
                                            arrData.add(data);
                                            // The insert notification is posted because
                                            // RecyclerView rejects adapter changes made during a
                                            // scroll callback.
                                            rvFrame.post(new Runnable() {
                                                public void run() {
                                                    if (mAdapter != null && arrData.size() > 0) {
                                                        mAdapter.notifyItemInserted(arrData.size() - 1);
                                                    }
                                                }
                                            });

                                            // mPage is always a decimal string here, so
                                            // incrementing it asks for the next page, e.g. "2"
                                            // becomes "3".
                                            int cPage = Integer.parseInt(mPage);
                                            cPage++;
                                            // The index of the new "loadmore" row is passed so the
                                            // response can remove exactly that row.
                                            getItemList("" + cPage, (arrData.size() - 1));
                                            // Recording the threshold stops further scroll events
                                            // at the same position from firing a duplicate
                                            // request.
                                            preLast = (firstVisibleItemIndex + visibleItemCount + 10);
                                        }
                                    }
                                }
                            });
                            // The first build notifies the whole set here; later pages notify the
                            // existing adapter below.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // The error view replaces the list whenever the response could not be
                        // read.
                        e.printStackTrace();
                        llLoading.setVisibility(View.GONE);
                        rvFrame.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A null result with no failure callback is still treated as a failed load.
                    llLoading.setVisibility(View.GONE);
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int myPosition) {
                // Stale failures are ignored in the same way as stale results.
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                // Only a failed first page hides the list; a failed later page keeps the rows
                // already shown.
                if (myPosition == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    // Rolling mPage back means the next scroll asks for the same page again, e.g.
                    // failing page 3 sets mPage to "2" so the retry requests "3".
                    mPage = (page - 1) + "";
                }
                if (myPosition != 0 && (myPosition < arrData.size())) {
                    arrData.remove(myPosition);
                    mAdapter.notifyItemRemoved(arrData.size());
                }
                // Now we call setRefreshing(false) to signal refresh has finished
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    @Override
    protected void setInitDefData() {
        // Clearing the adapter makes the next response build a fresh adapter and scroll listener,
        // and the new list invalidates in-flight callbacks through the identity check.
        mAdapter = null;
        arrData = new ArrayList<>();
    }

    /**
     * Appends one row per book item using the view code of the base class, after the header rows
     * already built for page 1.
     */
    private void setData(List<BookItemData> itemList) {
        if (itemList != null) {
            BookItemData romanceItem = null;
            BookItemData blItem = null;
            BookItemData fantasyItem = null;
            // The first-member check is read once instead of on every item.
            boolean firstCheck = Util.isFirstMember(mContext);
            for (int i = 0; i < itemList.size(); i++) {
                SearchData data = new SearchData(VIEW_CODE, itemList.get(i));
                arrData.add(data);
                BookItemData item = data.getItem();
                // Only unread, non-adult items are candidates, and for each zone only the first
                // matching item in page order is kept.
                if(firstCheck && Util.getInteger(item.getLast_view_cid()) == 0 && !item.is_adult()) {
                    if(romanceItem == null && item.getZone().equals(getString(R.string.romance_code))) romanceItem = item;
                    if(blItem == null && item.getZone().equals(getString(R.string.bl_code))) blItem = item;
                    if(fantasyItem == null && item.getZone().equals(getString(R.string.fantasy_code))) fantasyItem = item;
                }
            }
            // preCount records the running total after this page's rows are appended.
            preCount = count;
        }
    }

    /**
     * The alert reports a button type: 1, 2 and 3 open the romance, BL and fantasy item
     * respectively, and any other value does nothing.
     */
    private void showZoneSelectPopup(final BookItemData romance, final BookItemData bl, final BookItemData fantasy) {
      new AlertClass(mContext, mActivity, new AlertClass.AlertWebToonButtonListener() {
          @Override
          public void onClickListener(int vType) {
              if(vType==1){
                  // Romance
                  if(romance != null && !TextUtils.isEmpty(romance.getBid())) {
                      // The book view always opens; the viewer additionally opens on the first
                      // chapter only for a non-adult book with a positive first cid that has not
                      // been read.
                      Util.loadView(mContext, romance.getBid());
                      // After opening, the last viewed cid is set to the first cid, so the same
                      // item will not auto-open the viewer again.
                      if (!romance.is_adult() && Util.getInteger(romance.getFirst_cid()) > 0 && Util.getInteger(romance.getLast_view_cid()) == 0) {
                          Util.loadViewer(mActivity, mContext, romance.is_adult(), romance.getZone(), romance.getBid(), romance.getFirst_cid(), false);
                          romance.setLast_view_cid(romance.getFirst_cid());
                      }
                  }
              } else if(vType==2){
                  // BL
                  if(bl != null && !TextUtils.isEmpty(bl.getBid())) {
                      Util.loadView(mContext, bl.getBid());
                      if (!bl.is_adult() && Util.getInteger(bl.getFirst_cid()) > 0 && Util.getInteger(bl.getLast_view_cid()) == 0) {
                          Util.loadViewer(mActivity, mContext, bl.is_adult(), bl.getZone(), bl.getBid(), bl.getFirst_cid(), false);
                          bl.setLast_view_cid(bl.getFirst_cid());
                      }
                  }
              } else if(vType==3){
                  // FANTASY
                  if(fantasy != null && !TextUtils.isEmpty(fantasy.getBid())) {
                      Util.loadView(mContext, fantasy.getBid());
                      if (!fantasy.is_adult() && Util.getInteger(fantasy.getFirst_cid()) > 0 && Util.getInteger(fantasy.getLast_view_cid()) == 0) {
                          Util.loadViewer(mActivity, mContext, fantasy.is_adult(), fantasy.getZone(), fantasy.getBid(), fantasy.getFirst_cid(), false);
                          fantasy.setLast_view_cid(fantasy.getFirst_cid());
                      }
                  }
              }
          }
      });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); //super의 onCreate 호출
        // Registration here and unregistration in onDestroy bound the period in which the
        // subscribers below receive events.
        BusProvider.getInstance().register(this);
        // The static flag stays true while this fragment exists and goes back to false when it is
        // destroyed.
        Constant.ISNONMEMBER = true;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        Constant.ISNONMEMBER = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Redrawing before super.onResume shows row data changed by events while the fragment was
        // paused.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Subscribe
    public void FinishLoad(RefreshItemBookmarkEvent event){
        // Only the first row whose book bid matches is updated, and the loop stops there.
        if(event != null && arrData != null){
            for(int i = 0; i < arrData.size(); i++){
                if(arrData.get(i).getItem() != null
                        && arrData.get(i).getItem().getBid() != null
                        && arrData.get(i).getItem().getBid().equals(event.getBid())){
                    // Bookmark fields change only for the "bookmark" type, but the matched row is
                    // redrawn for any type.
                    if(event.getType().equals("bookmark")) {
                        arrData.get(i).getItem().setIs_my_bookmark(event.getLike());
                        arrData.get(i).getItem().setCount_bookmark(event.getLike_count());
                    }
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Subscribe
    public void FinishLoad(RefreshAllEvent event){
        if(event != null){
            // Any refresh-all event closes the hosting activity rather than reloading this list.
            mActivity.finish();
        }
    }

    @Subscribe
    public void FinishLoad(RefreshEpubBuyEvent event){
        // The event bid must convert to a positive integer, and both bids go through
        // Util.getInteger before they are compared.
        if(event != null && arrData != null && Util.getInteger(event.getBid()) > 0){
            int i = 0;
            for(SearchData item : arrData){
                // Every matching discount row is marked bought, without stopping at the first, and
                // i tracks the adapter position of each row.
                if(item.getType().equals("epubdiscountview")
                        && Util.getInteger(item.getItem().getBid()) == Util.getInteger(event.getBid())){
                    // 구매처리
                    item.getItem().getDiscountinfo().setIs_buy(true);
                    mAdapter.notifyItemChanged(i);
                }
                i++;
            }
        }
    }

    @Subscribe
    public void FinishLoad(BookViewEvent event) {
        // Both the bid and the cid must convert to positive integers before any row is searched.
        if (event != null && arrData != null && Util.getInteger(event.getBid()) > 0 && Util.getInteger(event.getCid()) > 0) {
            int i = 0;
            for (SearchData item : arrData) {
                // Only rows of type "NONMEMBER_VIEW" are updated, and only the first with the same
                // bid.
                if (item.getType().equals("NONMEMBER_VIEW")
                        && Util.getInteger(item.getItem().getBid()) == Util.getInteger(event.getBid())) {
                    // 읽던 목록 cid 갱신
                    item.getItem().setLast_view_cid(event.getCid());
                    mAdapter.notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }
    }

}
