/*
 * Loads a paged webtoon category list into a RecyclerView as a flat list of SearchData rows: a
 * header spacer, an optional section row, one "view" row per book, and a "loadmore" placeholder
 * while more pages remain. getItemList asks CategoryViewClass for a page. Its callback rebuilds
 * the list on page 1, appends rows on later pages, and switches between the loading, list and
 * error views. Scrolling near the end requests the next page. Bus events update one book's
 * bookmark state or reset the whole list.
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

public class FragmentWebToon extends FragmentDefList {
	private String TAG = "FragmentAll";
	private CategoryAllAdapter mAdapter;
	private ArrayList<SearchData> arrData;


	/**
	 * The flags go into the arguments bundle rather than fields, so the platform restores them
	 * when it recreates the fragment.
	 */
	public static FragmentWebToon newInstance(final boolean isLoad, String strTitle) {
		FragmentWebToon fragmentMyLib = new FragmentWebToon();
		Bundle args = new Bundle();
		args.putBoolean("load", isLoad);
		args.putString("category_type", strTitle);
		fragmentMyLib.setArguments(args);
		return fragmentMyLib;
	}

	/**
	 * position is 0 for a fresh load; otherwise it is the index of the "loadmore" placeholder that
	 * the response replaces.
	 */
	@Override
	protected void getItemList(String strPage, int position) {
		if (isAdded() == false)
			return;
		int page = Util.getInteger(strPage);
		// mPage holds the last requested page; the scroll listener adds one to it, and a failed
		// request rolls it back.
		mPage = strPage;

		if (position == 0) {
			llLoading.setVisibility(View.VISIBLE);
			rvFrame.setVisibility(View.VISIBLE);
			llError.setVisibility(View.GONE);
		}

		NativeBaseActivity.getZONECode();
		// strCategoryType must contain a "/", and the part after the first one is sent; with no
		// "/" this line throws.
		String strCategory = strCategoryType.split("/")[1];
		mCategoryViewClass = new CategoryViewClass(mActivity, mContext);

		String strSubCategoryType = "";
		// A sub-genre is sent only when the first entry matches the subgenre label and both
		// entries are non-empty.
		if(arrSubCategory != null && (arrSubCategory.length>1) && !TextUtils.isEmpty(arrSubCategory[0]) && !TextUtils.isEmpty(arrSubCategory[1])  && arrSubCategory[0].equals(getString(R.string.subgenre))){
			strSubCategoryType = arrSubCategory[1];
		}
		// The list's identity at request time lets the callbacks detect that setInitDefData
		// replaced arrData and drop stale responses.
		final ArrayList<SearchData> reqData = arrData;
		mCategoryViewClass.getWebToonList(strCategory, mPage, position, strSearchTxt, getTapOption(0), Util.getMB_NO(mContext), "", getOnOff("category_all_adult"), getOnOff("category_all_payfree"), getOnOff("category_all_serials"), getOnOff("category_all_chapter"), getHashTag(), strSubCategoryType, new CategoryViewClass.onAllDataComlpetedListener() {
					@Override
					public void onComplete(SearchData mData, final int position) {
						if (reqData != arrData) return;
						llLoading.setVisibility(View.GONE);
						llError.setVisibility(View.GONE);
						rvFrame.setVisibility(View.VISIBLE);
						// This takes out the "loadmore" placeholder before the new page's rows are
						// appended.
						if(position != 0 && arrData != null && mAdapter != null){
							if(position < arrData.size()) {
								arrData.remove(position);
								mAdapter.notifyItemRemoved(position);
							}
						}

						if(swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
						}

						if (mData != null) {
							// Page 1 clears the list and rebuilds the header; later pages only
							// append.
							if (page == 1) {
								if(arrData==null){
									arrData = new ArrayList<SearchData>();
								}else{
									arrData.clear();
								}
								llHeader.removeAllViews();

								if(mData.getResult().getFlickings() != null && mData.getResult().getFlickings().getItems() != null && mData.getResult().getFlickings().getItems().size()>0){
									// The banner keeps a width-to-height ratio of 2.18; a screen
									// 1080 px wide gives (int)(1080 / 2.18) = 495 px.
									mHeaderHeight =  (int) (metrics.widthPixels / 2.18f);
									mMinHeaderHeight = mHeaderHeight;
									mMinHeaderTranslation = -mMinHeaderHeight;
									vSwipeBannerView = new SwipeBannerView(mContext, mActivity);
									vSwipeBannerView.setBannerHeight(mHeaderHeight);
									llHeader.addView(vSwipeBannerView);
									vSwipeBannerView.setBannerContents(mData.getResult().getFlickings().getItems());
									vSwipeBannerView.setSwipeBannerTouch(swipeRefreshLayout);
								}

								// The spacer row's height is the banner height plus the option bar
								// (43 dp for menu type 0, 50 dp for type 1), so list rows start
								// below the views added to llHeader.
								int mOptionHeight = 0;
								if (arrOptionMenu.size() > 0) {
									if (nOptionMenuType == 0) {
										llHeader.addView(viewOption);
										mOptionHeight = Util.getDptoPx(mContext, 43);
									} else if(nOptionMenuType == 1){
										llHeader.addView(viewTab);
										mOptionHeight = Util.getDptoPx(mContext, 50);
									}
								}

								SearchData headerdata = new SearchData("header",  mHeaderHeight + mOptionHeight);
								arrData.add(headerdata);

								if(mData.getResult().getSectionitems() != null && mData.getResult().getItems() != null && mData.getResult().getItems().size()>0 && !TextUtils.isEmpty(mData.getResult().getSectionitems().getSection_type_new())){
									SearchData viewdata = new SearchData(mData.getResult().getSectionitems().getSection_type_new(), mData.getResult().getSectionitems());
									arrData.add(viewdata);
								}
							}


							try {
								List<BookItemData> viewItems;
								SearchData.ResultData resultData = mData.getResult();
								CategoryInfoData info = resultData.getInfo();
								// A non-numeric total count throws NumberFormatException, and the
								// catch below shows the error view.
								if (info != null)
									totalCount = Integer.parseInt(info.getTotalCount());
								viewItems = resultData.getItems();
								if (viewItems != null) {
									count += viewItems.size();
									Bundle bn = getArguments();
									// A non-empty "q" argument marks a search, so an empty result
									// shows the search message instead of the generic one.
									if(bn!= null &&  !TextUtils.isEmpty(bn.getString("q")) && totalCount == 0){
										llLoading.setVisibility(View.GONE);
										rvFrame.setVisibility(View.GONE);
										llError.setVisibility(View.VISIBLE);
										tvError.setText(mActivity.getString(R.string.msg_search_error));
									}else if (totalCount <= 0) {
										llLoading.setVisibility(View.GONE);
										rvFrame.setVisibility(View.GONE);
										llError.setVisibility(View.VISIBLE);
										tvError.setText(mActivity.getString(R.string.msg_contents_error));
									} else {
										setData(viewItems);
									}
								} else {
									llLoading.setVisibility(View.GONE);
									rvFrame.setVisibility(View.GONE);
									llError.setVisibility(View.VISIBLE);
								}

								// The adapter and scroll listener are created on the first
								// successful response after a reset; later responses only notify
								// the existing adapter.
								if (mAdapter == null) {
									mAdapter = new CategoryAllAdapter(mActivity, mContext, (nItemType == 1), arrData,  arrOptionMenu);
									rvFrame.setAdapter(mAdapter);
									rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
										@Override
										public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
											super.onScrolled(recyclerView, dx, dy);
											visibleItemCount = rvFrame.getChildCount();
											totalItemCount = mLayoutManager.getItemCount();
											firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();
											// Loading starts when the last visible row is within
											// 10 rows of the end. preLast stops the same compare
											// value from firing twice.
											int compare = firstVisibleItemIndex + visibleItemCount + 10;
											if (compare > totalItemCount) {
												if (preLast != compare) {
													// arrData.size() - 1 leaves out the header row, so
													// another page is requested only while fewer rows
													// than totalCount are loaded.
													if (totalCount != 0 && totalCount > 10 && totalCount > (arrData.size() - 1)) {
														// Only one placeholder may be pending at a time.
														if(!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
															SearchData item = new SearchData("loadmore");
															arrData.add(item);
															// The notification is posted because RecyclerView
															// does not allow adapter changes inside a scroll
															// callback.
															rvFrame.post(new Runnable() {
																@Override
																public void run() {
																	if (mAdapter != null && arrData.size() > 0) {
																		mAdapter.notifyItemInserted(arrData.size() - 1);
																	}
																}
															});
															// The new placeholder's index is passed as position,
															// so the response knows which row to remove.
															int nPage = Integer.parseInt(mPage) + 1;
															getItemList(nPage + "", arrData.size() - 1);
															preLast = compare;
														}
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
					public void onFailure(int position) {
						if (reqData != arrData) return;
						llLoading.setVisibility(View.GONE);
						if (position == 0) {
							rvFrame.setVisibility(View.GONE);
							llError.setVisibility(View.VISIBLE);
						} else {
							// Rolling mPage back makes the next scroll retry the same page.
							mPage = (page - 1) + "";
						}
						// The failed placeholder is removed from the list.
						if(position != 0 && position < arrData.size()){
							arrData.remove(position);
							mAdapter.notifyItemRemoved(arrData.size());
						}
						if(swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				}
		);
	}

	@Override
	protected void setInitDefData() {
		// Replacing the list invalidates pending callbacks through the identity check. A null
		// adapter makes the next response build a fresh one.
		mAdapter = null;
		arrData = new ArrayList<SearchData>();
	}

	private void setData(List<BookItemData> viewItems) {
		if (viewItems != null) {
			for (int idx = 0; idx < viewItems.size(); idx++) {
				SearchData item = new SearchData("view", viewItems.get(idx));
				arrData.add(item);
			}
			// preCount records how many items were counted when rows were last added.
			preCount = count;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, so bus events stop reaching the fragment
		// once it is destroyed.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * Finds the first row whose book bid matches the event. Bookmark fields change only for type
	 * "bookmark", but the row is redrawn either way.
	 */
	@Subscribe
	public void FinishLoad(RefreshItemBookmarkEvent event) {
		if (event != null && arrData != null) {
			for (int index = 0; index < arrData.size(); index++) {
				if (arrData.get(index).getItem() != null && arrData.get(index).getItem().getBid()  != null && arrData.get(index).getItem().getBid().equals(event.getBid())) {
					if (event.getType().equals("bookmark")) {
						arrData.get(index).getItem().setIs_my_bookmark(event.getLike());
						arrData.get(index).getItem().setCount_bookmark(event.getLike_count());
					}
					mAdapter.notifyItemChanged(index);
					break;
				}
			}
		}
	}

	/**
	 * Any refresh-all event resets the list through setDefaultData.
	 */
	@Subscribe
	public void FinishLoad(RefreshAllEvent event) {
		if (event != null) {
			setDefaultData();
		}
	}
}
