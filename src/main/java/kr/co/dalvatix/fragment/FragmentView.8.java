package kr.co.dalvatix.fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.ViewChaptersAdapter;
import kr.co.dalvatix.adapter.ViewCharactersAdapter;
import kr.co.dalvatix.adapter.ViewEpubAdapter;
import kr.co.dalvatix.adapter.ViewReviewAdapter;
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MyPocketEpubViewerActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.EpubClass;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersItemData;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubBuyResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubResultData;
import kr.co.dalvatix.webnovel.data.ReviewItemData;
import kr.co.dalvatix.webnovel.data.ReviewsData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.data.TopSectionData;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentView extends Fragment implements ScrollTabHolder
{
	private Context mContext;
	private NativeBaseActivity mActivity;

	private ProgressAlertClass mLoadReviewProgress;

	private ListView mListView;

	private int nTabType;

	private BookItemData bookData;
	private String BID;

	private DisplayMetrics metrics;

	private List<CategoryCharactersItemData> arrNewCharactersData;
	private ViewCharactersAdapter mCharactersAdapter;

	private List<CategoryCharactersItemData> arrCharactersData;
	private int MORE_COUNT_CHARACTERS;

	private List<ReviewItemData> arrReviewsData;
	private String mPage;
	private TextView tvComments;
	private TextView tvReviewCount;
	private ViewReviewAdapter mReviewAdapter;

	private List<ChapterItemData> arrNewEmptyData;
	private ViewChaptersAdapter mEmptyAdapter;

	private List<MyPocketEpisodeData> arrEpubData;
	private MyPocketEpisodeData selectInfo;
	private ViewEpubAdapter mViewEpubAdapter;

	private EpubClass mEpubClass;

	private TextView[] tvTab;

	private ViewClass mViewClass;

	private void setCharactersListData()
	{
		if(arrNewCharactersData == null)
		{
			arrNewCharactersData = new ArrayList<CategoryCharactersItemData>();
		}

		// The load count is capped at the source size so the loop below never reads past
		// arrCharactersData.
		if(arrCharactersData.size() < MORE_COUNT_CHARACTERS) MORE_COUNT_CHARACTERS = arrCharactersData.size();

		int n = 0;
		// The display list always starts with one "header" row that carries the total character
		// count, so it is added only when the list is still empty.
		if(arrNewCharactersData.size() == 0)
		{
			CategoryCharactersItemData data2 = new CategoryCharactersItemData("header", arrCharactersData.size());
			arrNewCharactersData.add(data2);
		}

		// Because the header takes index 0, the display list size minus one is the number of
		// characters already shown. For example, with 25 characters and MORE_COUNT_CHARACTERS 10,
		// the first call adds the header and characters 0–9. A later call with a limit of 20
		// starts at i = 10 and adds 10–19.
		if(arrNewCharactersData.size() > 0) n = arrNewCharactersData.size() - 1;
		for(int i=n; i<MORE_COUNT_CHARACTERS; i++)
		{
			CategoryCharactersItemData data = arrCharactersData.get(i);
			data.setType("view");
			arrNewCharactersData.add(data);
		}

		setCharactersAdapter();
	}

	/**
	 * The adapter, dividers and layout listener are set up only on the first call. Later calls
	 * just refresh the same list object, so arrNewCharactersData must keep being mutated in place
	 * rather than replaced.
	 */
	private void setCharactersAdapter()
	{
		if(mCharactersAdapter == null)
		{
			mCharactersAdapter = new ViewCharactersAdapter(mContext, arrNewCharactersData);
			mListView.setDivider(null);
			mListView.setDividerHeight(0);
			mListView.setAdapter(mCharactersAdapter);
			addListViewLayoutChangeListener();
		}
		else
		{
			mCharactersAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * This records mPage as the page being requested. The "more" click handler adds one to it, so
	 * it must hold an integer string.
	 */
	private void setReviewListData(String pingYouPage, final int position,final boolean isFrist, final boolean isMore)
	{
		mPage = pingYouPage;

		mViewClass = new ViewClass(mActivity, mContext);
		mViewClass.getBookReviewData(mPage, position, "", BID, Util.getMB_NO(mContext), new ViewClass.onCommentCompletedListener() {
			@Override
			public void onComplete(ReviewsData data, int result) {

				if(mLoadReviewProgress != null)
				{
					mLoadReviewProgress.dismiss();
				}
				// Any trailing "loadmore" placeholder left by the "more" click is dropped before
				// the new page's rows are appended.
				if(arrReviewsData == null) arrReviewsData = new ArrayList<ReviewItemData>();

				if(arrReviewsData.size() > 0)
				{
					if (arrReviewsData.get(arrReviewsData.size() -1).getType().equals("loadmore")) {
						arrReviewsData.remove(arrReviewsData.size() - 1);
					}
				}

				if(data != null){
					if (data.getResult() != null) {

						ReviewsData.ResultData resultData = data.getResult();
						TopSectionData topSection = resultData.getTop_section();

						if(topSection != null)
						{
							// Writer rows go in first, then best rows, then the regular items, and
							// that is the order they appear in the list.
							if (resultData.getTop_section().getWriter() != null
									&& resultData.getTop_section().getWriter().size() > 0)
							{

								for (int i = 0; i < resultData.getTop_section().getWriter().size(); i++) {

									ReviewItemData itemViewData = new ReviewItemData("view", resultData.getTop_section().getWriter().get(i));
									arrReviewsData.add(itemViewData);
								}
							}

							if (resultData.getTop_section().getBest() != null
									&& resultData.getTop_section().getBest().size() > 0)
							{

								for (int i = 0; i < resultData.getTop_section().getBest().size(); i++) {

									ReviewItemData itemViewData = new ReviewItemData("view", resultData.getTop_section().getBest().get(i));
									arrReviewsData.add(itemViewData);
								}
							}
						}

						if (resultData.getItems() != null) {
							for (int i = 0; i < resultData.getItems().size(); i++) {

								ReviewItemData itemViewData = new ReviewItemData("view", resultData.getItems().get(i));
								arrReviewsData.add(itemViewData);
							}

							if(resultData.getInfo() != null)
							{
								// A "more" row is appended only when this page came back full and
								// the server reports more reviews than one page holds. For
								// example, 20 items with pagePerNum 20 and totalCount 57 adds it,
								// while 12 items with pagePerNum 20 does not. If either count is
								// not a number, the row is simply not added.
								if(!TextUtils.isEmpty(resultData.getInfo().getPagePerNum())) {
									try {
										int pagePerNum = Integer.parseInt(resultData.getInfo().getPagePerNum());
										int totalCount = Integer.parseInt(resultData.getInfo().getTotalCount());
										if (resultData.getItems().size() >= pagePerNum) {
											if (pagePerNum < totalCount) {
												ReviewItemData itemViewData = new ReviewItemData("more", null);
												arrReviewsData.add(itemViewData);
											}
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							}
						}

						// The review count label, tab 3 and tvComments all show the server's total
						// count. tvComments drops the count when it is zero.
						tvReviewCount.setText(data.getResult().getInfo().getTotalCount()+"개의 리뷰가 있습니다.");

						tvTab[3].setText(Util.fromHtml("리뷰<small>("+data.getResult().getInfo().getTotalCount()+")</small>"));

						if(Util.getInteger(data.getResult().getInfo().getTotalCount()) > 0)
							tvComments.setText(Util.fromHtml("리뷰<small><small>("+data.getResult().getInfo().getTotalCount()+")</small></small>"));
						else tvComments.setText(Util.fromHtml("리뷰"));

						// The chapter data is reloaded only for the first page while tab 3 is
						// active, not when appending more pages.
						if(nTabType == 3 && !isMore) setChapterData();
					}
				}

				// On success the adapter is built or refreshed only when isFrist is false. On
				// failure it is built only when isFrist is true.
				if(!isFrist) {
					setReviewAdapter(isMore);
				}
			}

			@Override
			public void onFailure(int result) {

				if(mLoadReviewProgress != null)
				{
					mLoadReviewProgress.dismiss();
				}

				if(arrReviewsData.size() > 0)
				{
					if (arrReviewsData.get(arrReviewsData.size() -1).getType().equals("loadmore")) {
						arrReviewsData.remove(arrReviewsData.size() - 1);
					}
				}

				if(isFrist) {
					setReviewAdapter(isMore);
				}
			}
		});
	}

	/**
	 * The review adapter is created once. Later pages only notify it, because they append to the
	 * same arrReviewsData.
	 */
	private void setReviewAdapter(final boolean isMore)
	{
		if(mReviewAdapter == null)
		{
			mReviewAdapter = new ViewReviewAdapter(this, mActivity, mContext, arrReviewsData, BID, new ViewReviewAdapter.moreOnClickListener() {
				@Override
				public void onClickListener() {

					// The last row (the "more" row) is replaced with a "loadmore" placeholder
					// while the next page loads. The load callbacks remove that placeholder again.
					if (arrReviewsData.size() > 0) {

						arrReviewsData.remove(arrReviewsData.size() - 1);

						if (mReviewAdapter != null) {

							mReviewAdapter.notifyDataSetChanged();
						}

						ReviewItemData itemData = new ReviewItemData("loadmore", null);
						arrReviewsData.add(itemData);

						if (mReviewAdapter != null) {

							mReviewAdapter.notifyDataSetChanged();
						}
					}

					int page = Integer.parseInt(mPage) + 1;
					// The position passed is the index of the placeholder row.
					setReviewListData(page + "", arrReviewsData.size() - 1, false, true);
				}

				@Override
				public void onReloadListener() {
					setReviewRefresh();
				}
			});

			mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.line_gray)));
			mListView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,  metrics));
			mListView.setAdapter(mReviewAdapter);
			// The layout change listener is attached only on a non-"more" load, so paging does not
			// add it again.
			if(!isMore) addListViewLayoutChangeListener();
		}
		else
		{
			mReviewAdapter.notifyDataSetChanged();
		}
	}

	private void setEmptyData()
	{
		if(arrNewEmptyData == null)
		{
			arrNewEmptyData = new ArrayList<ChapterItemData>();
		}

		setEmptyAdapter();
	}

	private void setEmptyAdapter()
	{
		if(mEmptyAdapter == null)
		{
			mEmptyAdapter = new ViewChaptersAdapter(mActivity, mContext, arrNewEmptyData);
			mListView.setDivider(null);
			mListView.setDividerHeight(0);
			mListView.setAdapter(mEmptyAdapter);
			addListViewLayoutChangeListener();
		}
		else
		{
			mEmptyAdapter.notifyDataSetChanged();
		}
	}

	private void setEPubListData(){setEPubListData(false);}
	private void setEPubListData(final boolean isBtnReq) {
		// The last sync time is kept per book id and defaults to "0" before the first sync. The
		// server's date is stored back, so each later request carries the time of the previous
		// one.
		String strLastTime = UPreferences.getString(mContext, "sync_epub_last_time_"+BID, "0");
		mEpubClass = new EpubClass(mActivity, mContext);
		mEpubClass.getEpubAllBookList(BID, strLastTime, new EpubClass.onEpubSubBookListener() {
			@Override
			public void onComplete(MyPocketEpubResultData data) {
				if(data.getResult().getinfo() != null) {
					UPreferences.setString(mContext, "sync_epub_last_time_" + BID, data.getResult().getinfo().date);

					if (!TextUtils.isEmpty(data.getResult().getinfo().title))
						UPreferences.setString(mContext, "book_title_name", data.getResult().getinfo().title);
				}

				// arrEpubData is replaced and saved only when the response has at least one item.
				// An empty response keeps the previous list.
				if(data.getResult().getItems() != null && data.getResult().getItems().size()>0) {
					arrEpubData = data.getResult().getItems();
					insertEpub(arrEpubData);
					if(arrEpubData.size() > 0) {
						tvTab[5].setText(Util.fromHtml("단행본<small>(" + arrEpubData.size() + ")</small>"));
					}
				}

				// The list view is rebuilt only when a caller asks for it, as after a purchase.
				// Otherwise only the data, preferences and tab label are refreshed.
				if(isBtnReq) setEpubAdapter();
			}

			@Override
			public void onFailure() {

			}
		});
	}

	private void setEpubAdapter()
	{
		// nDownState is 0 when the episode's list.bp file exists in its final directory, and 1
		// otherwise.
		for(MyPocketEpisodeData p : arrEpubData)
		{
			p.nDownState = 1;
			File file = new File(UFile.getPocketBookFinalDirectory(mContext, BID, p.getEpid()), "list.bp");
			if(file.isFile())
				p.nDownState = 0;
		}

		// The adapter is cleared first, so every call builds a new one and reattaches it to the
		// list view.
		mViewEpubAdapter = null;
		if(mViewEpubAdapter == null)
		{
			mViewEpubAdapter = new ViewEpubAdapter(mActivity, mContext, BID, arrEpubData);
			mViewEpubAdapter.setCover(bookData.getCover());
			mViewEpubAdapter.setOnEpisodeItemClickListener(new ViewEpubAdapter.OnEpisodeItemClickListener() {
				@Override
				public void onItemClick(int position) {
					goChapter(position);
				}

				@Override
				public void onEpubBuy(MyPocketEpisodeData row) {
					selectInfo = row;
					if(Util.isNetConnected(mContext))
					{
						// Purchase goes through the cookie alert, and selectInfo holds the row
						// until a button is pressed.
						showCookieAlertList(row.getCookie_alert_content());
					}
					else
					{
						String msg = "네트워크 연결된 상태에서 사용 가능합니다.";
						Util.showCustomToast(mActivity, msg, Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onItemDownloadClick(String epId) {
					epubDown(epId);
				}

				@Override
				public void onDownLoadCompleted() {
					if(mViewEpubAdapter != null) mViewEpubAdapter.notifyDataSetChanged();
				}

				@Override
				public void onDownLoadError() {

				}
			});
			mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.line_gray)));
			mListView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
			mListView.setAdapter(mViewEpubAdapter);
			addListViewLayoutChangeListener();
		}
		mViewEpubAdapter.reload(arrEpubData);
		mViewEpubAdapter.notifyDataSetChanged();
	}

	private void goChapter(int pos) {
		MyPocketEpisodeData data = (MyPocketEpisodeData) mViewEpubAdapter.getItem(pos);
		if(data != null) {
			Intent intent = new Intent(mActivity, MyPocketEpubViewerActivity.class);
			intent.putExtra("MYPOCKET_CHAPTERID", data.getEpid());
			intent.putExtra("MYPOCKET_BOOKID", data.getBid());
			intent.putExtra("MYPOCKET_BOOK_TITLE", data.getTitle());
			mActivity.startActivity(intent);
		}
	}

	private void showCookieAlertList(ViewerAlertArray alertArray) {
		List<ViewerAlertButtonArray> btnLst = new ArrayList<ViewerAlertButtonArray>();
		// Buttons whose type is 3 are left out of the dialog. Non-numeric types are passed to
		// Util.getInteger as they are.
		for(int i=0; i<alertArray.getBtn_list().size(); i++)
		{
			if(Util.getInteger(alertArray.getBtn_list().get(i).getBtn_type()) != 3)
				btnLst.add(alertArray.getBtn_list().get(i));

		}

		ViewerAlertArray alertArray1 = new ViewerAlertArray();
		alertArray1.setAlert_type("alert");
		alertArray1.setTitle(alertArray.getTitle());
		alertArray1.setText(alertArray.getText());
		alertArray1.setBtn_list(btnLst);

		List<ViewerAlertArray> arrAlertArray = new ArrayList<ViewerAlertArray>();
		arrAlertArray.add(alertArray1);
		new AlertClass(mContext, mActivity, false, 1, Gravity.CENTER, arrAlertArray, new AlertClass.AlertButtonListener() {
			@Override
			public void onClickListener(int position, List<ViewerAlertButtonArray> arrayList) {
				// Only a button of type "2" starts the purchase, and it uses the row saved in
				// selectInfo.
				if(arrayList.get(position).getBtn_type().equals("2")) {
					if(selectInfo != null)
						sendEpubBuy(selectInfo.getEpid());
				}
			}
		});
	}

	private void sendEpubBuy(String mJEpid) {
		mEpubClass = new EpubClass(mActivity, mContext);
		mEpubClass.getEpubBuy(mJEpid, new EpubClass.onEpubBuyListener() {
			@Override
			public void onComplete(MyPocketEpubBuyResultData data) {
				String title = "구매완료";
				String msg = "정상 구매되었습니다.";
				new AlertClass(mContext, mActivity, 1, Util.getUserOneDialog(title, msg, " 확인"), new AlertClass.AlertButtonListener() {
					@Override
					public void onClickListener(int position, List<ViewerAlertButtonArray> arrayList) {
						// After a purchase is confirmed, the list is fetched again with the
						// adapter rebuild, so the bought episode shows its new state.
						setEPubListData(true);
					}
				});
			}

			@Override
			public void onShortage() {
				String title = "쿠폰이 부족하여 구매가 안됩니다.\n충전하시겠습니까?";
				new AlertClass(mContext, mActivity, 1, Util.getUserTwoDialog(title, "닫기", "충전하기"), new AlertClass.AlertButtonListener() {
					@Override
					public void onClickListener(int position, List<ViewerAlertButtonArray> arrayList) {
						// Button type "1" is "충전하기", which opens the coupon charge web view.
						if(arrayList.get(position).getBtn_type().equals("1")) {
							Intent intent = new Intent(mContext, SubNativeActivity.class);
							intent.putExtra("navigation_drawer", "쿠폰 충전");
							intent.putExtra("link", getString(R.string.url_webview_ordercoupon));
							mActivity.startActivity(intent);
						}
					}
				});
			}

			@Override
			public void onFailure() {
				Util.showCustomToast(mActivity, "정상구매되지 않았습니다.", Toast.LENGTH_SHORT);
			}
		});
	}

	private void epubDown(String epId)
	{
		// Downloads are ignored until the adapter exists and has rows.
		if(mViewEpubAdapter != null && mViewEpubAdapter.getCount() > 0)
		{
			mViewEpubAdapter.epubDownload(epId);
		}
	}

	/**
	 * This saves every item to the shelf database. It returns true when any episode whose status
	 * is not 3 has a renewal value above 0. Epids with status 3 are collected in arrEpId.
	 */
	private boolean insertEpub(List<MyPocketEpisodeData> items) {
		List<String> arrEpId = new ArrayList<String>();
		boolean bNew = false;

		for(MyPocketEpisodeData b : items)
		{
			if(Util.getInteger(b.getStatus()) == 3)
				arrEpId.add(b.getEpid());
			else
			{
				if(Util.getInteger(b.getRenewal()) > 0) bNew = true;
			}
		}

		ShelfDBMgr mDBMgr = new ShelfDBMgr();
		mDBMgr.open(mContext);
		mDBMgr.setMyPocketEpubList(items);

		return bNew;
	}
}
