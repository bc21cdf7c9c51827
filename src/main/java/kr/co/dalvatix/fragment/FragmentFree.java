/*
 * Shows a list of books handed in through setItems, without making any request. setDefaultData
 * resets the counters and the list and adds a header row and an options title row. getMyViewList
 * then appends one "view" row per book and binds a new CategoryFreeAdapter. Scroll movement is
 * forwarded to the inherited mScrollTabHolder together with this tab's position, and adjustScroll
 * lets the holder set this list's offset. Bus events either rebuild the whole list or replace a
 * single book row.
 */
package kr.co.dalvatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CategoryFreeAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshItemFreeEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryFreeData;

public class FragmentFree extends ScrollTabHolderFragment {

    private String TAG = FragmentFree.class.getSimpleName();

    private LinearLayout llLoading;
    private LinearLayout llError;
    private TextView tvError;

    private RecyclerView rvFrame;
    private LinearLayoutManager mLayoutManager;
    private CategoryFreeAdapter mAdapter;
    private ArrayList<CategoryFreeData> arrData;

    private Activity mActivity;
    private Context mContext;

    /**
     * Books supplied by setItems. The reference is kept and is read only when the list is rebuilt.
     */
    private List<BookItemData> arrItems;

    private static final String STATUS_CODE_SUCCESS = "200";

    private int count = 0;
    private int preCount = 0;
    private int totalCount = 0;
    private String mPage = "1";
    int visibleItemCount = 0, preLast = 0, totalItemCount = 0, firstVisibleItemIndex = 0;

    private int mPosition;
    private int mScrollY;

    public static FragmentFree newInstance(int position) {
        FragmentFree fragment = new FragmentFree();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recyclerview_none, container, false);
        rvFrame = (RecyclerView) v.findViewById(R.id.rv_fragment_recyclerview);
        llLoading = (LinearLayout) v.findViewById(R.id.ll_contents_loading);
        llError = (LinearLayout) v.findViewById(R.id.ll_contents_error);
        tvError = (TextView) v.findViewById(R.id.tv_contents_error);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        mActivity = getActivity();
        // The position is sent with each scroll event forwarded to the holder.
        mPosition = getArguments().getInt("position");
        mLayoutManager = new LinearLayoutManager(mContext);
        rvFrame.setLayoutManager(mLayoutManager);
        rvFrame.setHasFixedSize(true);
        // A view cache of 500 keeps off-screen rows bound instead of rebinding them as they scroll
        // back into view.
        rvFrame.setItemViewCacheSize(500);
        rvFrame.addOnScrollListener(new OnScroll());
        //진입시
        setDefaultData();
    }

    /**
     * Creates a new adapter on every call, so a rebuild after a refresh event replaces the old
     * adapter. The list must already hold the two fixed rows added by setDefaultData.
     */
    private void getMyViewList() {
        llLoading.setVisibility(View.GONE);
        rvFrame.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        if (arrItems != null) {
            setData(arrItems);
        }
        mAdapter = new CategoryFreeAdapter((NativeBaseActivity) mActivity, mContext, arrData, null, null);
        rvFrame.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        rvFrame.scrollTo(0, mScrollY);
        // More than two rows means at least one book besides the header and options title rows.
        // Otherwise the contents-error message is shown.
        if (arrData.size() > 2) {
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

    /**
     * Wraps each book as a "view" row and appends it after the fixed rows.
     */
    private void setData(List<BookItemData> arrItems) {
        if (arrItems != null) {
            for (int i = 0; i < arrItems.size(); i++) {
                CategoryFreeData mArrData = new CategoryFreeData("view", arrItems.get(i), null);
                arrData.add(mArrData);
            }
            preCount = count;
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // With a zero height and a list already scrolled past row 0, the position is kept.
        // Otherwise row 1 is placed scrollHeight pixels from the top. For example, 120 puts the
        // options title row 120 pixels down.
        if (scrollHeight == 0 && ((LinearLayoutManager) rvFrame.getLayoutManager()).findFirstVisibleItemPosition() >= 1) {
            return;
        }
        ((LinearLayoutManager) (rvFrame.getLayoutManager())).scrollToPositionWithOffset(1, scrollHeight);
    }

    /**
     * Resets every counter and creates a fresh list, so rows from before are not reused. The list
     * always starts with the header and options title rows, ahead of the books.
     */
    private void setDefaultData() {
        count = 0;
        preCount = 0;
        totalCount = 0;
        mPage = "1";
        arrData = new ArrayList<>();
        visibleItemCount = 0;
        preLast = 0;
        totalItemCount = 0;
        firstVisibleItemIndex = 0;
        mAdapter = null;
        CategoryFreeData mHeaderData = new CategoryFreeData("header", null, null);
        arrData.add(mHeaderData);
        CategoryFreeData mOptionfTitle = new CategoryFreeData("options_title", null, null);
        arrData.add(mOptionfTitle);
        getMyViewList();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Forwards each scroll to the holder only when one is attached. Scroll-state changes are
     * ignored.
     */
    public class OnScroll extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (null != mScrollTabHolder)
                mScrollTabHolder.onScrolled(recyclerView, dx, dy, mPosition);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Must be called before onActivityCreated for the books to appear on entry. A later call takes
     * effect only after a RefreshAllEvent rebuild.
     */
    public void setItems(List<BookItemData> arrItems) {
        this.arrItems = arrItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * A RefreshAllEvent rebuilds the list from the books currently held and resets the
     * scroll-related counters.
     */
    @Subscribe
    public void FinishLoad(RefreshAllEvent refreshAllEvent) {
        if (refreshAllEvent != null) {
            setDefaultData();
        }
    }

    /**
     * Replaces the first row whose book id matches the event's, using the event's book data.
     * Header rows have no book and are skipped, and only the replaced row is redrawn.
     */
    @Subscribe
    public void FinishLoad(RefreshItemFreeEvent refreshItemFreeEvent) {
        if (refreshItemFreeEvent != null) {

            if (arrData != null) {
                for (int i = 0; i < arrData.size(); i++) {
                    if (arrData.get(i).getItem() != null && arrData.get(i).getItem().getBid() != null) {
                        if ((arrData.get(i).getItem().getBid()).equals(refreshItemFreeEvent.getBid())) {
                            CategoryFreeData mArrData = new CategoryFreeData("view", refreshItemFreeEvent.getFreeItemData(), null);
                            arrData.set(i, mArrData);
                            mAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }
}
