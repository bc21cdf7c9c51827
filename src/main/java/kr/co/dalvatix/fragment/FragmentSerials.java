/*
 * Shows a list of books in a RecyclerView whose row 0 is always a header entry, followed by one
 * row per supplied item that passes the genre filter. Items and the filter come from setItems and
 * setZonse and must be set before onActivityCreated or before a RefreshAllEvent, because both
 * rebuild the rows through setDefaultData and getMyViewList. The fragment listens on the Otto bus
 * from onCreate to onDestroy. Scroll movement and tab-header alignment go through the
 * ScrollTabHolder contract via OnScroll and adjustScroll.
 */
package kr.co.dalvatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.DividerItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CategorySerialsAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategorySerialsData;

public class FragmentSerials extends ScrollTabHolderFragment {
	private String TAG = "FragmentSerials";
	private Activity mActivity;
	private Context mContext;

	private RecyclerView rvFrame;
	private int count = 0;
	private int preCount = 0;
	private int totalCount = 0;
	private String mPage = "1";
	private LinearLayoutManager mLayoutManager;
	/**
	 * Tab index reported with each scroll event; 0 when the fragment was made without a position.
	 */
	private int mPosition;

	private DisplayMetrics metrics;
	private static final String STATUS_CODE_SUCCESS = "200";
	private LinearLayout llLoading, llError;
	private TextView tvError;

	private CategorySerialsAdapter mAdapter;
	/**
	 * Row model for the adapter; setDefaultData replaces it with a new list holding only the
	 * header.
	 */
	private ArrayList<CategorySerialsData> arrData;
	private List<BookItemData> arrItems;

	int visibleItemCount = 0;
	int preLast = 0;
	int totalItemCount = 0;
	int firstVisibleItemIndex = 0;
	/**
	 * Genre filter: "all" keeps every item, any other value keeps only items whose getGenre()
	 * equals it.
	 */
	private String SORT_ZONE = "all";

	public static FragmentSerials newInstance(String category_code) {

		FragmentSerials mFragment = new FragmentSerials();
		Bundle args = new Bundle();
		args.putString("category_code", category_code);
		mFragment.setArguments(args);

		return mFragment;
	}

	/**
	 * Use this variant inside a tabbed holder so scroll events carry the right tab index.
	 */
	public static FragmentSerials newInstance(String category_code, int position) {

		FragmentSerials mFragment = new FragmentSerials();
		Bundle args = new Bundle();
		args.putString("category_code", category_code);
		args.putInt("position", position);
		mFragment.setArguments(args);

		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewFrame = inflater.inflate(R.layout.fragment_recyclerview_none, container, false);
		rvFrame = viewFrame.findViewById(R.id.rv_fragment_recyclerview);
		llLoading = viewFrame.findViewById(R.id.ll_contents_loading);
		llError = viewFrame.findViewById(R.id.ll_contents_error);
		tvError = viewFrame.findViewById(R.id.tv_contents_error);

		return viewFrame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mContext = getContext();
		mActivity = getActivity();
		metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Bundle.getInt gives 0 when the key is absent, which is the case for the one-argument
		// newInstance.
		mPosition = getArguments().getInt("position");

		mLayoutManager = new LinearLayoutManager(mContext);
		rvFrame.setLayoutManager(mLayoutManager);
		rvFrame.addItemDecoration(new DividerItemDecoration(mActivity, mContext, 1, true));
		rvFrame.setHasFixedSize(true);
		// Forwards scroll movement to the holder, which keeps a shared header in step across tabs.
		rvFrame.addOnScrollListener(new OnScroll());

		setDefaultData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so refresh events reach the fragment for
		// its whole life.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	private void getMyViewList() {
		// Shows the loading view while rows are built; the branch below then picks the list or the
		// error view.
		llLoading.setVisibility(View.VISIBLE);
		rvFrame.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);

		// Items not yet supplied through setItems leave only the header row.
		if(arrItems != null) {
			setData(arrItems);
		}

		// A new adapter is created each time, because setDefaultData has replaced arrData.
		mAdapter = new CategorySerialsAdapter(mActivity, mContext, arrData);
		rvFrame.setAdapter(mAdapter);

		// More than one row means at least one item besides the header; for example, three items
		// with one matching the filter give two rows, and the list is shown.
		if (arrData.size() > 1) {
			llLoading.setVisibility(View.GONE);
			rvFrame.setVisibility(View.VISIBLE);
			llError.setVisibility(View.GONE);
		} else {
			llLoading.setVisibility(View.GONE);
			rvFrame.setVisibility(View.GONE);
			llError.setVisibility(View.VISIBLE);

			tvError.setText(mActivity.getString(R.string.msg_contents_error));
		}
	}

	private void setData(List<BookItemData> item) {
		if(item != null) {
			for (int n = 0; n < item.size(); n ++) {
				// The filter is checked per item, so the order of the kept items follows the input
				// list.
				if (SORT_ZONE.equals("all")) {
					CategorySerialsData data = new CategorySerialsData("view", item.get(n));
					arrData.add(data);
				} else if (SORT_ZONE.equals(item.get(n).getGenre())) {
					CategorySerialsData data = new CategorySerialsData("view", item.get(n));
					arrData.add(data);
				}
			}

			preCount = count;
		}
	}

	public void setDefaultData() {
		// Resets paging and scroll counters and rebuilds the rows from arrItems; used both at
		// start-up and on refresh.
		this.count = 0;
		this.preCount = 0;
		this.totalCount = 0;
		this.mPage = "1";
		arrData = new ArrayList<CategorySerialsData>();
		visibleItemCount = 0;
		preLast = 0;
		totalItemCount = 0;
		firstVisibleItemIndex = 0;

		// 첫번째는 Header로
		CategorySerialsData data = new CategorySerialsData("header", null);
		arrData.add(data);

		getMyViewList();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// When asked for offset 0 while the header is already scrolled out of view, the list keeps
		// its position; otherwise row 1 is placed scrollHeight pixels below the top, e.g. 120 puts
		// it 120 px down.
		if (scrollHeight == 0 && ((LinearLayoutManager) rvFrame.getLayoutManager()).findFirstVisibleItemPosition() >= 1) {
			return;
		}
		((LinearLayoutManager) rvFrame.getLayoutManager()).scrollToPositionWithOffset(1, scrollHeight);
	}

	/**
	 * Only stored; the rows change at the next setDefaultData.
	 */
	public void setItems(List<BookItemData> item) {
		this.arrItems = item;
	}

	/**
	 * Takes effect at the next rebuild, like setItems.
	 */
	public void setZonse(String str) {
		this.SORT_ZONE = str;
	}

	@Subscribe
	public void FinishLoad(RefreshAllEvent event) {
		// Any non-null refresh event rebuilds the list from the stored items and filter.
		if (event != null) {
			setDefaultData();
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy, int position) {
	}

	public class OnScroll extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Nothing is forwarded until the holder has been set.
			if (mScrollTabHolder != null)
				mScrollTabHolder.onScrolled(recyclerView, dx, dy, mPosition);
		}
	}
}
