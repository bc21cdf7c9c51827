/*
 * Loads one genre's home layout and shows it as sections in a RecyclerView with pull-to-refresh.
 * The genre comes from the "code" argument with "genre/" removed. A code without that text leaves
 * the error view up and sends no request. setData calls CategoryViewClass.getGenreList. Its
 * callback builds a fresh list of ZoneMainData rows, made of an optional banner and margin
 * followed by one row per section. It also constructs a MainPopup for each popup and binds a new
 * ZoneMainAdapter. onRefresh repeats the same request.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class FragmentGenre extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout llLoading;
    private LinearLayout llError;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvFrame;
    private LinearLayoutManager mLayoutManager;
    private ZoneMainAdapter mAdapter;
    private List<ZoneMainData> arrData;

    private NativeBaseActivity mActivity;
    private Context mContext;
    private CategoryViewClass mCategoryViewClass;

    public static FragmentGenre newInstance(String code) {
        FragmentGenre fragment = new FragmentGenre();
        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        rvFrame = (RecyclerView) v.findViewById(R.id.rv_fragment_recyclerview);
        rvFrame.setBackgroundColor(Color.parseColor("#eeeeee"));
        llLoading = (LinearLayout) v.findViewById(R.id.ll_contents_loading);
        llError = (LinearLayout) v.findViewById(R.id.ll_contents_error);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.sr_fragment_recyclerview);
        swipeRefreshLayout.setOnRefreshListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        mActivity = (NativeBaseActivity) getActivity();
        mLayoutManager = new LinearLayoutManager(mContext);
        rvFrame.setLayoutManager(mLayoutManager);
        rvFrame.setHasFixedSize(true);
        rvFrame.setItemViewCacheSize(10);
        // The error view is shown first. It stays up when the code argument is absent or lacks
        // "genre/", since no request is made then.
        llLoading.setVisibility(View.GONE);
        rvFrame.setVisibility(View.GONE);
        llError.setVisibility(View.VISIBLE);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.getString("code") != null) {
                String strCode = mBundle.getString("code");
                // replace removes every "genre/" occurrence, so "genre/abc" requests "abc".
                if (strCode.indexOf("genre/") != -1) {
                    strCode = strCode.replace("genre/", "");
                    setData(strCode);
                }
            }
        }
    }

    /**
     * Shows the loading view and sends the request, creating a new CategoryViewClass on each call.
     * The callback replaces the whole list and adapter rather than appending to them.
     */
    private void setData(String strCode) {
        llLoading.setVisibility(View.VISIBLE);
        rvFrame.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
        mCategoryViewClass.getGenreList(strCode, new CategoryViewClass.onGenreListener() {
            @Override
            public void onComplete(MainHomeData mMainHomeData) {
                llLoading.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);
                llError.setVisibility(View.GONE);
                // The pull-to-refresh spinner is stopped on both outcomes, since onRefresh turns
                // it on before calling setData.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (mMainHomeData != null) {
                    MainHomeResultData result_object = mMainHomeData.getResult();
                    // A new list is built on each reply, so a refresh discards the earlier rows.
                    arrData = new ArrayList<>();
                    FlickingsData flickingsData = result_object.getFlickings();
                    if (flickingsData != null) {
                        List<FlickingImageData> flickingsList = flickingsData.getItems();
                        // The banner row holds all the flicking images and is followed by a margin
                        // row. With no images, neither row is added.
                        if (flickingsList.size() > 0) {
                            ZoneMainData mArrData = new ZoneMainData("banner", flickingsList);
                            arrData.add(mArrData);
                            mArrData = new ZoneMainData(null, "margin");
                            arrData.add(mArrData);
                        }
                    }
                    if (result_object.getPopup() != null) {
                        // A MainPopup is constructed for each popup in the reply, on every load
                        // including refreshes.
                        for (int i = 0; i < result_object.getPopup().size(); i++) {
                            new MainPopup(mActivity, mContext, (PopupData) result_object.getPopup().get(i));
                        }
                    }
                    List<SectionData> sectionDataList = result_object.getSections();
                    if (sectionDataList != null) {
                        for (int i = 0; i < sectionDataList.size(); i++) {
                            // Each section becomes one row whose view type is the section's own
                            // section_type string.
                            String strSection_type = sectionDataList.get(i).getSection_type();
                            ZoneMainData mArrData = new ZoneMainData(strSection_type, sectionDataList.get(i));
                            arrData.add(mArrData);
                        }
                    } else {
                        // Without sections the error view is shown, but the adapter below is still
                        // bound and holds any banner rows.
                        llLoading.setVisibility(View.GONE);
                        rvFrame.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }
                    mAdapter = new ZoneMainAdapter(mActivity, mContext, arrData, false);
                    rvFrame.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure() {
                // A failed request or refresh hides the list and shows the error view, leaving the
                // previous adapter attached.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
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
        // Keeps the spinner on until a reply arrives, then reads the argument exactly as
        // onActivityCreated does and reloads.
        swipeRefreshLayout.setRefreshing(true);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.getString("code") != null) {
                String strCode = mBundle.getString("code");
                if (strCode.indexOf("genre/") != -1) {
                    strCode = strCode.replace("genre/", "");
                    setData(strCode);
                }
            }
        }
    }
}
