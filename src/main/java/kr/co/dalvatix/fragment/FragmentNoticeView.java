/*
 * Shows the notices for one id passed through newInstance. onActivityCreated reads the "bid"
 * argument, and getData asks ViewClass for that id's notices. A non-empty result gets a new list
 * and adapter; an empty, null or failed result shows the error view. Without a bid no request is
 * made and the error view stays.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.NoticeViewAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.NoticeData;
import kr.co.dalvatix.webnovel.data.WriterNoticeData;

public class FragmentNoticeView extends Fragment {
    private String TAG = "FragmentNoticeView";

    private RecyclerView rvFrame;
    private LinearLayout llLoading, llError;
    private LinearLayoutManager mLayoutManager;
    private NoticeViewAdapter mAdapter;

    private NativeBaseActivity mActivity;
    private Context mContext;

    private List<NoticeData> arrData;
    private ViewClass mViewClass;

    /**
     * newInstance.
     *
     * @param id id 값을 전달함
     * @return FragmentNoticeView object
     */
    public static FragmentNoticeView newInstance(final String id) {

        // The id is kept under "bid" in the arguments, which the platform keeps when it re-creates
        // the fragment.
        FragmentNoticeView fragment = new FragmentNoticeView();
        Bundle bundle = new Bundle();
        bundle.putString("bid", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notice_view, container, false);

        rvFrame = (RecyclerView) rootView.findViewById(R.id.rv_notice_view_main);
        llLoading = (LinearLayout) rootView.findViewById(R.id.ll_contents_loading);
        llError = (LinearLayout) rootView.findViewById(R.id.ll_contents_error);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = (NativeBaseActivity) getActivity();
        mContext = getContext();

        mLayoutManager = new LinearLayoutManager(mContext);
        rvFrame.setLayoutManager(mLayoutManager);
        rvFrame.addItemDecoration(new DividerItemDecoration(mContext, 1, true));
        rvFrame.setHasFixedSize(true);

        // The error view shows until a request starts, so a missing or empty bid leaves it on
        // screen.
        llLoading.setVisibility(View.GONE);
        llError.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("bid"))) {
            getData(bundle.getString("bid"));
        }
    }

    // Notice View Data를 받아오는 함수
    private void getData(final String bid) {
        // Loading shows while the request runs and is hidden by either callback.
        llLoading.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);

        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getNoticeView(bid, new ViewClass.onNoticeViewCompletedListener() {
            @Override
            public void onComplete(WriterNoticeData noticeData) {
                // All four checks must pass; an empty notice list counts as no data and shows the
                // error view.
                if (noticeData != null && noticeData.getResult() != null && noticeData.getResult().getNotices() != null && noticeData.getResult().getNotices().size() > 0) {
                    llLoading.setVisibility(View.GONE);
                    llError.setVisibility(View.GONE);

                    // Each good response replaces the list and the adapter instead of updating the
                    // old ones.
                    arrData = new ArrayList<>();
                    arrData.addAll(noticeData.getResult().getNotices());
                    mAdapter = new NoticeViewAdapter(mContext, arrData);
                    rvFrame.setAdapter(mAdapter);
                } else {
                    llLoading.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                // A failed request ends in the same error view as an empty one.
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.VISIBLE);
            }
        });
    }
}
