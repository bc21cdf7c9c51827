/*
 * Loads a paged category listing from CategoryViewClass.getNewAllList and shows it in a
 * RecyclerView as one flat list of SearchData rows. A response for page 1 rebuilds the list: a
 * header spacer row sized to the banner and option bar, then optional section or notice rows, then
 * book rows. Later pages are asked for by the scroll listener. It first appends a "loadmore" row,
 * and the response removes that row before appending its own books. Bus events update matching
 * rows in place or reload the whole list.
 */
package kr.co.dalvatix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.SwipeBannerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CategoryAllAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshEpubBuyEvent;
import kr.co.dalvatix.eventbus.RefreshItemBookmarkEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.data.SearchData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentAllNew extends FragmentDefList {

	private CategoryAllAdapter mAdapter;
	private String TAG = "FragmentAll";

	/**
	 * Row list shared by the adapter, the scroll listener and the bus handlers. Its identity marks
	 * which request is current, because setInitDefData swaps in a new list.
	 */
	private ArrayList<SearchData> arrData;

	public static FragmentAllNew newInstance(int idx, int start, String category_type) {
		FragmentAllNew fragment = new FragmentAllNew();
		Bundle args = new Bundle();
		args.putInt("index", idx);
		args.putInt("start", start);
		args.putString("category_type", category_type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void getItemList(String page, int start) {
		// The page number is parsed once here, so the callbacks can tell a first page (1) from a
		// later one and can roll back on failure.
		int itemPage = Util.getInteger(page);

		mPage = page;
		// Only a request with start 0 shows the loading view. Paging requests pass the index of
		// their loadmore row instead.
		if (start == 0) {
			llLoading.setVisibility(View.VISIBLE);
			rvFrame.setVisibility(View.VISIBLE);
			llError.setVisibility(View.GONE);
		}

		mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
		// The list at request time is captured, so the callbacks can drop a response after the
		// list has been replaced.
		final ArrayList<SearchData> reqData = arrData;

		mCategoryViewClass.getNewAllList(start, strDepth, getTapOption(1), getTapOption(0), getPreference(), mPage, getOnOff("category_all_monopoly"), getOnOff("category_all_adult"),
				getOnOff("category_all_payfree"), getOnOff("category_all_serials"), getOnOff("category_all_chapter"), getHashTag(), strSearchTxt, new CategoryViewClass.onNewAllDataComlpetedListener() {

					@Override
					public void onComplete(SearchData data, int start) {
						// Drops a stale response. It arrives after setInitDefData made a new list,
						// and applying it would mix old rows into the new list.
						if (reqData != arrData) return;
						llLoading.setVisibility(View.GONE);
						llError.setVisibility(View.GONE);
						rvFrame.setVisibility(View.VISIBLE);

						// For a paging response, start is the index of the loadmore row. For
						// example, with 21 rows the row is added at index 21 and start is 21, so
						// that row is removed before new items are appended.
						if(start != 0 && arrData != null && mAdapter != null) {
							if (start < arrData.size()) {
								arrData.remove(start);
								mAdapter.notifyItemRemoved(start);
							}
						}

						// Now we call setRefreshing(false) to signal refresh has finished
						if (swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
						}

						if (data != null) {
							// Page 1 clears and rebuilds the header rows. Later pages only append
							// items.
							if (itemPage == 1) {
								if (arrData == null) {
									arrData = new ArrayList<SearchData>();
								} else {
									arrData.clear();
								}

								llHeader.removeAllViews();

								// A search-type listing whose search_cnt is 0 shows a toast
								// quoting the search text.
								if (strCategoryType.equals(Util.getString(mContext, R.string.all_listsearch)) && data.getResult().getInfo() != null && Util.getInteger(data.getResult().getInfo().getSearch_cnt()) == 0) {
									Util.showCustomToast(mActivity, "<big><font color='yellow'>[" + strSearchTxt + "]</font></big>에 대한 검색내용이 없습니다.", Toast.LENGTH_SHORT);
								}

								if (data.getResult().getFlickings() != null && data.getResult().getFlickings().getItems() != null && data.getResult().getFlickings().getItems().size() > 0) {
									int mWidth = metrics.widthPixels;
									// banner_height is a width-to-height ratio, not pixels. At
									// 1080px width and 2.18, the header is (int)(1080 / 2.18) =
									// 495px.
									float height = Util.getFloat(data.getResult().getFlickings().getBanner_height());

									// A missing or unparsable ratio falls back to 2.18, which also
									// keeps the division off zero.
									if(height == 0) {
										height = 2.18F;
									}
									mMinHeaderHeight = (int)(mWidth / height);
									mHeaderHeight = mMinHeaderHeight;
									mMinHeaderTranslation = -mMinHeaderHeight;

									vSwipeBannerView = new SwipeBannerView(mContext, mActivity);
									vSwipeBannerView.setBannerHeight(mMinHeaderHeight);

									llHeader.addView(vSwipeBannerView);

									vSwipeBannerView.setBannerContents(data.getResult().getFlickings().getItems());
									vSwipeBannerView.setSwipeBannerTouch(swipeRefreshLayout);
								}

								int optionHeight = 0;

								// The option bar adds 45dp, and the tab bar adds 50dp. This is
								// included in the header row's height so that the first real rows
								// start below the whole llHeader content.
								if(arrOptionMenu.size() > 0) {
									if(nOptionMenuType == 0) {
										llHeader.addView(viewOption);
										optionHeight = Util.getDptoPx(mContext, 45);
									} else if(nOptionMenuType == 1) {
										llHeader.addView(viewTab);
										optionHeight = Util.getDptoPx(mContext, 50);
									}
								}

								SearchData first = new SearchData("header", mHeaderHeight + optionHeight);
								arrData.add(first);

								boolean isRollingBannerType = false;

								// The section row is added only when the page has items and the
								// section has a type and at least one item.
								if (data.getResult().getSectionitems() != null && data.getResult().getItems() != null && data.getResult().getItems().size() > 0 && !TextUtils.isEmpty(data.getResult().getSectionitems().getSection_type_new()) && data.getResult().getSectionitems().getItems() != null && data.getResult().getSectionitems().getItems().size() > 0) {
									SearchData search_new_type = new SearchData(data.getResult().getSectionitems().getSection_type_new(), data.getResult().getSectionitems());
									arrData.add(search_new_type);

									// A "type03" section counts as the rolling banner, so the
									// list_review notice row below is not added as a second type03
									// row.
									if (data.getResult().getSectionitems().getSection_type_new().equals("type03")) {
										isRollingBannerType = true;
									}
								}

								if(strDepth.equals("list_review") && !isRollingBannerType) {
									SearchData search_new_type = new SearchData("type03", "※ 댓글 입력시 추첨을 통해 쿠폰이 지급됩니다!");
									arrData.add(search_new_type);
								}
							}

							try {
								SearchData.ResultData result = data.getResult();
								CategoryInfoData info = result.getInfo();
								// A totalCount that is not a number throws here, and the catch
								// shows the error view.
								if (info != null) totalCount = Integer.parseInt(info.getTotalCount());
								List<BookItemData> resultItems = result.getItems();
								if (resultItems != null) {
									// count adds up items across pages, so the check below uses
									// the running total and not this page alone.
									count += resultItems.size();

								Bundle args = getArguments();
								// An empty result for a fragment opened with a "q" argument shows
								// the search error message. Other empty results show the
								// no-contents message.
								if (args != null
										&& !TextUtils.isEmpty(args.getString("q"))
										&& totalCount == 0) {
									// 검색 결과가 없습니다.
									llLoading.setVisibility(View.GONE);
									rvFrame.setVisibility(View.GONE);
									llError.setVisibility(View.VISIBLE);
									tvError.setText(mActivity.getString(R.string.msg_search_error));
								} else if (totalCount > 0 && count > 0) {
									setData(resultItems);
								} else {
									// 해당 카테고리에 등록된 컨텐츠가 없습니다.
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

								// The adapter and scroll listener are created only once; later
								// pages reuse them, and notifyDataSetChanged runs on every
								// response.
								if (mAdapter == null) {
									mAdapter = new CategoryAllAdapter(mActivity, mContext, nItemType == 1, arrData, arrOptionMenu);
									rvFrame.setAdapter(mAdapter);
									rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
										@Override
										public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
											super.onScrolled(recyclerView, dx, dy);

											// Skips the paging check until at least one row
											// exists.
											if (arrData.size() < 1) return;

											visibleItemCount = rvFrame.getChildCount();
											totalItemCount = mLayoutManager.getItemCount();
											firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

											// Paging starts when the visible window comes within
											// 10 rows of the end. For example, first visible 15
											// and 6 visible give 31, which is more than 30 items,
											// so the next page loads.
											int lastItem = firstVisibleItemIndex + visibleItemCount + 10;

											if (lastItem > totalItemCount && preLast != lastItem) {
												// Loads only while the server total exceeds the rows
												// held (less one) and the last row is not already a
												// loadmore row. This stops duplicate requests.
												if (totalCount != 0 && totalCount > 10 && totalCount > arrData.size() - 1 && !arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
													SearchData add = new SearchData("loadmore");
													arrData.add(add);

													// The insert notification is posted because
													// RecyclerView rejects adapter change notifications
													// made inside a scroll callback.
													rvFrame.post(new Runnable() {
														@Override
														public void run() {
															if (mAdapter != null && arrData.size() > 0) {
																mAdapter.notifyItemInserted(arrData.size() - 1);
															}
														}
													});

													// Asks for the next page, passing the new loadmore
													// row's index as start so the response can remove
													// that row.
													int newPage = Integer.parseInt(mPage) + 1;
													getItemList(newPage + "", arrData.size() - 1);
													// 중복 방지
													preLast = lastItem;
												}
											}
										}
									});

									mAdapter.notifyDataSetChanged();
								} else {
									mAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
								// 전체 화면일때 네트워크 에러, 검색이 없음
								llLoading.setVisibility(View.GONE);
								rvFrame.setVisibility(View.GONE);
								llError.setVisibility(View.VISIBLE);
							}

						} else {
							// 전체화면일때 네트워크 에러, 검색이 없음
							llLoading.setVisibility(View.GONE);
							rvFrame.setVisibility(View.GONE);
							llError.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(int start) {
						if (reqData != arrData) return;
						llLoading.setVisibility(View.GONE);
						if (start == 0) {
							rvFrame.setVisibility(View.GONE);
							llError.setVisibility(View.VISIBLE);
						} else {
							// Rolls mPage back to the previous page, so the next scroll asks for
							// the failed page again.
							mPage = (itemPage - 1) + "";
						}

						// Removes the loadmore row added for the failed page.
						if (start != 0 && start < arrData.size()) {
							arrData.remove(start);

							mAdapter.notifyItemRemoved(arrData.size());
						}

						if (swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				});

	}

	@Override
	protected void setInitDefData() {
		// Clearing the adapter makes the next response create it again. The new list makes
		// responses still pending for the old list be ignored.
		mAdapter = null;
		arrData = new ArrayList<SearchData>();
	}

	private void setData(List<BookItemData> data) { // 데이터 설정
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				// Each book is wrapped in a row of type VIEW_CODE and appended after any header or
				// earlier rows.
				SearchData search = new SearchData(VIEW_CODE, data.get(i));
				arrData.add(search);
			}
			// Records how many items had been shown when the rows were last filled.
			preCount = count;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here and unregistration in onDestroy mean the @Subscribe handlers only run
		// while the fragment exists.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Subscribe
	public void FinishLoad(RefreshItemBookmarkEvent event) {
		if(event != null && arrData != null) {
			// Updates the first row whose book id matches. Bookmark fields change only for a
			// "bookmark" event, but the row is redrawn in every case.
			for (int i = 0; i < arrData.size(); i++) {
				if(arrData.get(i).getItem() != null && arrData.get(i).getItem().getBid() != null && arrData.get(i).getItem().getBid().equals(event.getBid())) {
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
	public void FinishLoad(RefreshAllEvent event) {
		if(event != null) {
			// Reloads the listing through the inherited setDefaultData.
			setDefaultData();
		}
	}

	@Subscribe
	public void FinishLoad(RefreshEpubBuyEvent event) {
		if(event != null && event != null && arrData != null && Util.getInteger(event.getBid()) > 0) {
			// idx follows the row position, so every matching discount row, not just the first, is
			// marked bought and redrawn.
			int idx = 0;
			for(SearchData data : arrData) {
				if(data.getType().equals("epubdiscountview") && Util.getInteger(data.getItem().getBid()) == Util.getInteger(event.getBid())) {
					data.getItem().getDiscountinfo().setIs_buy(true);
					mAdapter.notifyItemChanged(idx);
				}
				idx++;
			}
		}
	}
}
