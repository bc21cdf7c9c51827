/*
 * Shows one promotion page as a list of zone rows with pull-to-refresh. The "code" argument must
 * contain "promotion/"; that text is removed and the rest goes to
 * CategoryViewClass.getPromotionList, both on setup and on each refresh. A good response becomes
 * banner, margin and section rows in a new arrData with a new ZoneMainAdapter, and each popup
 * entry in it creates a MainPopup. A null result, missing sections, no rows at all or a failed
 * request end in the error view.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.ZoneMainAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.FlickingImageData;
import kr.co.dalvatix.webnovel.data.FlickingsData;
import kr.co.dalvatix.webnovel.data.MainHomeData;
import kr.co.dalvatix.webnovel.data.MainHomeResultData;
import kr.co.dalvatix.webnovel.data.PopupData;
import kr.co.dalvatix.webnovel.data.SectionData;
import kr.co.dalvatix.webnovel.data.ZoneMainData;
import kr.co.dalvatix.webnovel.dialog.MainPopup;

public class FragmentPromotion extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String TAG = "FragmentPromotion";

    private RecyclerView rvFrame;
    private LinearLayout llLoading, llError;
    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayoutManager mLayoutManager;
    private ZoneMainAdapter mAdapter;

    /**
     * Rebuilt from scratch on each response that has a result.
     */
    private List<ZoneMainData> arrData;

    /**
     * TextView tvError
     * 에러메시지
     */
    private TextView tvError;

    private NativeBaseActivity mActivity;
    private Context mContext;

    /**
     * 프로모션 데이터를 받아오기 위한 변수 선언
     */
    private CategoryViewClass mCategoryViewClass;

    /**
     * newInstance.
     *
     * @param code 코드를 전달함
     * @return FragmentPromotion object
     */
    public static FragmentPromotion newInstance(final String code) {
        FragmentPromotion fragment = new FragmentPromotion();

        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        rvFrame = (RecyclerView) rootView.findViewById(R.id.rv_fragment_recyclerview);
        rvFrame.setBackgroundColor(Color.parseColor("#eeeeee"));
        llLoading = (LinearLayout) rootView.findViewById(R.id.ll_contents_loading);
        llError = (LinearLayout) rootView.findViewById(R.id.ll_contents_error);

        tvError = (TextView) rootView.findViewById(R.id.tv_contents_error);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_fragment_recyclerview);
        swipeRefreshLayout.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        mActivity = (NativeBaseActivity) getActivity();

        mLayoutManager = new LinearLayoutManager(mContext);
        rvFrame.setLayoutManager(mLayoutManager);
        rvFrame.setHasFixedSize(true);
        // Keeps up to 10 off-screen row views cached so scrolling back to them does not rebind
        // them.
        rvFrame.setItemViewCacheSize(10);

        // The error view shows until a load starts, so a code without "promotion/" leaves it on
        // screen.
        llLoading.setVisibility(View.GONE);
        rvFrame.setVisibility(View.GONE);
        llError.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("code") != null) {
            String code = bundle.getString("code");

            // replace removes every occurrence, e.g. "promotion/summer" becomes "summer".
            if (code.indexOf("promotion/") != -1) {
                setData(code.replace("promotion/", ""));
            }
        }
    }

    // 프로모션 데이터를 받아와 화면에 세팅하는 함수
    private void setData(final String cate_code) {
        llLoading.setVisibility(View.VISIBLE);
        rvFrame.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
        mCategoryViewClass.getPromotionList(cate_code, new CategoryViewClass.onPromotionListener() {
            @Override
            public void onComplete(final MainHomeData mainHomeData) {
                // The list is shown before the response is checked, and the checks below switch
                // back to the error view where needed; a null mainHomeData leaves the list visible
                // with whatever adapter it had.
                llLoading.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);
                llError.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                if (mainHomeData != null) {
                    final MainHomeResultData resultData = mainHomeData.getResult();
                    // A null result stops here, before arrData is replaced, so the old adapter
                    // keeps its previous rows.
                    if (resultData == null) {
                        llLoading.setVisibility(View.GONE);
                        rvFrame.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                        return;
                    }

                    arrData = new ArrayList<>();

                    // A response with no result shows the error view above.
                    final FlickingsData tmpFlickingsData = resultData.getFlickings();

                    if (tmpFlickingsData != null) {

                        final List<FlickingImageData> flickingsData = tmpFlickingsData.getItems();

                        // The banner row and the margin row after it are added only when there is
                        // at least one image.
                        if (flickingsData.size() > 0) {
                            ZoneMainData orgData = new ZoneMainData("banner", flickingsData);
                            arrData.add(orgData);

                            orgData = new ZoneMainData(null, "margin");
                            arrData.add(orgData);
                        }
                    }

                    // PopUp 데이터가 존재한다면 생성.
                    if (resultData.getPopup() != null) {

                        final List<PopupData> popupData = resultData.getPopup();
                        // One MainPopup is created per entry on every load, a refresh included.
                        for (int i = 0; i < popupData.size(); i++) {
                            new MainPopup(mActivity, mContext, popupData.get(i));
                        }
                    }

                    // Section 데이터가 존재한다면 모두 배열에 저장해준다.
                    final List<SectionData> sectionDatas = resultData.getSections();
                    // Each section becomes one row keyed by its section type, in response order.
                    if (sectionDatas != null) {
                        for (int i = 0; i < sectionDatas.size(); i++) {
                            final String type = sectionDatas.get(i).getSection_type();
                            final ZoneMainData orgData = new ZoneMainData(type, sectionDatas.get(i));
                            arrData.add(orgData);
                        }
                    } else {
                        // Missing sections show the error view, but the code goes on and still
                        // sets an adapter holding any banner rows.
                        llLoading.setVisibility(View.GONE);
                        rvFrame.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }

                    // Only this path sets the empty message; the other error paths leave tvError's
                    // text as it was.
                    if (arrData.size() <= 0) {
                        llLoading.setVisibility(View.GONE);
                        rvFrame.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                        tvError.setText(mContext.getString(R.string.msg_promotion_empty));
                    }

                    // The adapter is set even when the error view is showing.
                    mAdapter = new ZoneMainAdapter(mActivity, mContext, arrData, false);
                    rvFrame.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure() {
                // Stops the spinner so a failed refresh does not leave it running.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                llLoading.setVisibility(View.GONE);
                rvFrame.setVisibility(View.GONE);
                llError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onRefresh() {
        // Either callback of setData turns the spinner off. The argument check repeats
        // onActivityCreated's, so a code without "promotion/" starts no request.
        swipeRefreshLayout.setRefreshing(true);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("code") != null) {
            String code = bundle.getString("code");

            if (code.indexOf("promotion/") != -1) {
                setData(code.replace("promotion/", ""));
            }
        }
    }
}
