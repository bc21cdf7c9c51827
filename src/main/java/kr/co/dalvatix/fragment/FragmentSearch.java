/*
 * Shows search results as a tab strip over a ViewPager, one page fragment per tab. Tabs come from
 * Util.getDepthList() when it has entries; otherwise four fixed "search" tabs are used. nPosition
 * holds the selected tab and is shared by the page listener, initFragment, setData, initSearch and
 * initReload, so each child knows whether it is the visible page. onActivityCreated must run
 * before clickSearch or goSearch, because it creates mActivity, arrData and the pager adapter. A
 * submitted query goes from clickSearch to setData, which moves to the first tab flagged as search
 * and reloads it, and then to initSearch, which resets the search tabs.
 */
package kr.co.dalvatix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvatix.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.dalvatix.adapter.SectionsPagerAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.DepthListData;
import kr.co.dalvatix.webnovel.data.SectionsPagerData;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * [프래그먼트]검색 검색결과 페이지
 */
public class FragmentSearch extends Fragment {
	private String TAG = "FragmentSwipeView";

	private Context mContext;
	private NativeBaseActivity mActivity;

	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;
	private SectionsPagerAdapter mSectionsPagerAdapter;

	// 전달받은 변수
	private String zone;
	private String code;
	private String sub_category;

	/**
	 * Tab entries in pager order; an index here is a ViewPager page index, and isSearch() marks
	 * the pages that take the query text.
	 */
	private List<SectionsPagerData> arrData = new ArrayList<SectionsPagerData>();

	/**
	 * Index of the selected tab, kept in step with the ViewPager by onPageSelected and passed to
	 * each child fragment when it is built.
	 */
	private int nPosition = 0;

	// 도메인 변경 다이아로그
	private Dialog dialog;

	// 검색어
	private String strSearchText;

	/**
	 * Builds a new fragment and stores the three values as arguments; the instance it is called on
	 * is not used.
	 */
	public FragmentSearch newInstance(String zone, String code, String sub_category) {
		FragmentSearch fragment = new FragmentSearch();

		Bundle args = new Bundle();
		args.putString("zone", zone);
		args.putString("code", code);
		args.putString("sub_category", sub_category);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before the views exist; on first creation arrData is empty so this does nothing,
		// while on a view rebuild it tells each listed child whether it is the selected one.
		initReload();
		View rootView = inflater.inflate(R.layout.fragment_native_swipe, container, false);

		mViewPager = (ViewPager) rootView.findViewById(R.id.vp_fragment_native_swipe);
		mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.pts_fragment_native_swipe);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast requires the host activity to be a NativeBaseActivity, which clickSearch and
		// initFragment rely on.
		mActivity = (NativeBaseActivity) getActivity();
		mContext = getContext();
		Util.setFileNavigation(mContext);

		Bundle bundle = getArguments();

		// 변수초기화
		if (bundle != null) {
			this.code = bundle.getString("code");
			this.sub_category = bundle.getString("sub_category");
			this.zone = bundle.getString("zone");

			// DepthList 가 있을 경우 선택된 카테고리와 맞추기위해
			if (Util.getDepthList().size() != 0) {
				this.code = Util.getStartDepthCode(code);

				for (int n = 0; n < Util.getDepthList().size(); n++) {
					if (((DepthListData) Util.getDepthList().get(n)).getDepth_code().equals(code)) {
						nPosition = n;
						break;
					}
				}
			} else {
				// No depth list means the four fixed fallback tabs, so index 3 opens the last of
				// them ("BL").
				nPosition = 3;
			}
		}

		// ViewPager 콜백함수 추가
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Only when depth-list tabs exist does leaving the search page hide the search box
				// and re-initialise the newly shown list.
				nPosition = position;
				if(getActivity() instanceof NativeBaseActivity) {
					if(Util.getDepthList().size() > 0) {
						// getSearchIndex returns -1 when no tab is flagged as search, so in that
						// case the search box is hidden on every page change.
						if (nPosition != getSearchIndex()) {
							((NativeBaseActivity) getActivity()).setSearchVisible(View.GONE);
						}
						Fragment fragment = arrData.get(nPosition).getFragment();
						if (fragment instanceof FragmentDefList) {
							((FragmentDefList) fragment).onInitResume();
						}
					}
				}
			}
		});

		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return ContextCompat.getColor(mContext, R.color.unit_color);
			}
		});
		mSlidingTabLayout.setCustomTabView(R.layout.layout_tab_text, R.id.tv_tab_text, R.id.ic_icon);

		initFragment();
	}

	/**
	 * 검색페이지 위치 반환
	 *
	 * @return 검색페이지 인덱스
	 */
	private int getSearchIndex() {
		// Returns the first tab flagged as search, or -1 when there is none.
		for(int n = 0; n < arrData.size(); n ++) {
			if(arrData.get(n).isSearch()) {
				return n;
			}
		}

		return -1;
	}

	/**
	 * 검색페이지로 이동
	 */
	public void goSearch() {
		// Only the first search tab is selected; with no search tab the pager does not move.
		for(int n = 0; n < arrData.size(); n ++) {
			if(arrData.get(n).isSearch()) {
				mViewPager.setCurrentItem(n);
				break;
			}
		}
	}

	/**
	 * 검색어 입력 함수
	 */
	public void clickSearch(EditText edSearchText) {
		// A null field ends the call silently, without the toast shown for empty text.
		if(edSearchText == null) {
			return;
		}

		// This local hides the field of the same name; the field changes only in setData, so
		// initSearch below sees the new text only on the search path.
		String strSearchText = edSearchText.getText().toString();

		if(!TextUtils.isEmpty(strSearchText)) {
			// 도메인 변경 다이아로그(테스트)
			int value = 0;

			Calendar cal = Calendar.getInstance();
			try
			{
				// The value is derived from the current calendar date: year plus 1-based month
				// plus day of month.
				value = (cal.get(Calendar.YEAR) + (cal.get(Calendar.MONTH) + 1)) + cal.get(Calendar.DATE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A match opens the server-selection dialog instead of running a search; the keyboard
			// then stays open.
			if (strSearchText.equals("dalvatix" + value)) {
				showDomainSettingDialog();
			} else {
				// Searches from the current tab; setData redirects to a search tab when the
				// current one is not a search tab.
				setData(strSearchText, arrData.get(nPosition));
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edSearchText.getWindowToken(), 0);
			}

			// Runs after both branches, so the search tabs are reset even when the dialog was
			// opened.
			initSearch();
		} else {
			Util.showCustomToast(mActivity, "한글자 이상 입력해주세요.",  3000, Gravity.BOTTOM);
		}
	}

	/**
	 * 검색을 위해 프래그먼트 초기화
	 */
	public synchronized void initSearch() {
		// Resets only search tabs, passing true to the selected one so it alone reloads with the
		// stored query.
		if(arrData != null) {
			for(int n = 0; n < arrData.size(); n ++) {
				if(arrData.get(n).isSearch()) {
					// The cast to FragmentDefList relies on FragmentAllNew and FragmentAll being
					// FragmentDefList types.
					if (arrData.get(n).getFragment() instanceof FragmentAllNew || arrData.get(n).getFragment() instanceof FragmentAll) {
						((FragmentDefList) arrData.get(n).getFragment()).setReload(nPosition == n, strSearchText);
					}
				}
			}
		}
	}

	/**
	 * 테이블상에 위치한 프래그먼트 초기화
	 */
	public synchronized void initReload() {
		// Unlike initSearch, this resets every list tab, including FragmentFreeZone; non-search
		// tabs get an empty query.
		if(arrData != null) {
			for(int n = 0; n < arrData.size(); n ++) {
				if (arrData.get(n).getFragment() instanceof FragmentAllNew || arrData.get(n).getFragment() instanceof FragmentAll || arrData.get(n).getFragment() instanceof FragmentFreeZone) {
					((FragmentDefList) arrData.get(n).getFragment()).setReload(nPosition == n, arrData.get(n).isSearch() ? strSearchText : "");
				}
			}
		}
	}

	/**
	 * 도메인 변경 다이아로그
	 */
	private void showDomainSettingDialog() {
		// A new dialog is built each call and kept in the field, so the click handlers dismiss the
		// latest one.
		dialog = new Dialog(mContext);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_setting_domain);
		dialog.show();

		LinearLayout llRealServer = (LinearLayout)dialog.findViewById(R.id.ll_setting_domain_real_server);
		LinearLayout llTestServer = (LinearLayout)dialog.findViewById(R.id.ll_setting_domain_test_server);
		LinearLayout llCancel = (LinearLayout)dialog.findViewById(R.id.ll_setting_domain_cancel);

		// Each server choice writes both the auth URL and the base API URL through Util, keeping
		// the pair consistent, then closes the dialog.
		llRealServer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Util.setBaseAuthAPIUrl(mContext, getString(R.string.url_base_api_auth));
				Util.setBaseAPIUrl(mContext, getString(R.string.url_base_api));
				Util.dismiss(dialog);
			}
		});

		llTestServer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Util.setBaseAuthAPIUrl(mContext, getString(R.string.url_base_api_test_auth));
				Util.setBaseAPIUrl(mContext, getString(R.string.url_base_api_test));
				Util.dismiss(dialog);
			}
		});

		llCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Util.dismiss(dialog);
			}
		});
	}

	/**
	 * 프래그먼트 초기화
	 */
	private void initFragment() {
		// Rebuilding the tabs clears any previous query and tab list, so a second call starts from
		// an empty state.
		this.strSearchText = "";
		arrData.clear();

		if(Util.getDepthList().size() > 0) {
			for(int n = 0; n < Util.getDepthList().size(); n ++) {
				DepthListData item = (DepthListData) Util.getDepthList().get(n);
				SectionsPagerData data = null;

				// Each known depth code becomes one tab, keeping arrData aligned with the depth
				// list while every code is known. Only the all_listsearch tab is flagged as search.
				if(item.getDepth_code().equals(mContext.getString(R.string.all_bestpay))) {
					Fragment mFragment = new FragmentAllNew();
					mFragment = FragmentAllNew.newInstance(n, nPosition, item.getDepth_code());

					data = new SectionsPagerData(item.getDepth_title(), false, mFragment);
				} else if(item.getDepth_code().equals(mContext.getString(R.string.all_bestfree))) {
					Fragment mFragment = new FragmentAllNew();
					mFragment = FragmentAllNew.newInstance(n, nPosition, item.getDepth_code());

					data = new SectionsPagerData(item.getDepth_title(), false, mFragment);
				} else if(item.getDepth_code().equals(mContext.getString(R.string.all_listpopular))) {
					Fragment mFragment = new FragmentAllNew();
					mFragment = FragmentAllNew.newInstance(n, nPosition, item.getDepth_code());

					data = new SectionsPagerData(item.getDepth_title(), false, mFragment);
				} else if(item.getDepth_code().equals(mContext.getString(R.string.all_listreview))) {
					Fragment mFragment = new FragmentAllNew();
					mFragment = FragmentAllNew.newInstance(n, nPosition, item.getDepth_code());

					data = new SectionsPagerData(item.getDepth_title(), false, mFragment);
				} else if(item.getDepth_code().equals(mContext.getString(R.string.all_listfreedom))) {
					Fragment mFragment = new FragmentAllNew();
					mFragment = FragmentAllNew.newInstance(n, nPosition, item.getDepth_code());

					data = new SectionsPagerData(item.getDepth_title(), false, mFragment);
				} else if(item.getDepth_code().startsWith(mContext.getString(R.string.all_listnext))) {
					// next defaults to sfree; when sfree is not empty, code picks nfree or cfree.
					// The check reads code from the arguments, not the depth code of the item.
					String next = mContext.getString(R.string.sfree);
					if(!TextUtils.isEmpty(mContext.getString(R.string.sfree))) {
						 if (code.equals(mContext.getString(R.string.all_listnext))) {
							next = mContext.getString(R.string.nfree);
						} else if (code.equals(mContext.getString(R.string.all_listnext_cfree))) {
							next = mContext.getString(R.string.cfree);
						}
					}

					Fragment mFragment = new FragmentSwipeView().newInstance(next);
					data = new SectionsPagerData(item.getDepth_title(), false,  mFragment);
				} else if(item.getDepth_code().equals(mContext.getString(R.string.all_listepisode))) {
					Fragment mFragment = new FragmentAllNew();
					mFragment = FragmentAllNew.newInstance(n, nPosition, item.getDepth_code());

					data = new SectionsPagerData(item.getDepth_title(), false, mFragment);
				} else if(item.getDepth_code().equals(mContext.getString(R.string.all_listend))) {
					Fragment mFragment = new FragmentAllNew();
					mFragment = FragmentAllNew.newInstance(n, nPosition, item.getDepth_code());

					data = new SectionsPagerData(item.getDepth_title(), false, mFragment);
				} else if(item.getDepth_code().equals(mContext.getString(R.string.all_listdiscount))) {
					Fragment mFragment = new FragmentAllNew();
					mFragment = FragmentAllNew.newInstance(n, nPosition, item.getDepth_code());

					data = new SectionsPagerData(item.getDepth_title(), false, mFragment);
				} else if(item.getDepth_code().equals(mContext.getString(R.string.all_listsearch))) {
					Fragment mFragment = new FragmentAllNew();
					mFragment = FragmentAllNew.newInstance(n, nPosition, item.getDepth_code());

					data = new SectionsPagerData(item.getDepth_title(), true, mFragment);
				}

				// An entry whose code matched no branch is skipped.
				if (data != null) {
					arrData.add(data);
				}
			}
		} else {
			// Fallback tabs are all flagged as search, so a query from any of them reloads the
			// current page and initSearch resets all four.
			Fragment mFragment1 = new FragmentAll();
			mFragment1 = FragmentAll.newInstance("search", "unit", 0, nPosition, "all");

			SectionsPagerData data1 = new SectionsPagerData("통합", true, mFragment1);
			arrData.add(data1);

			Fragment mFragment2 = new FragmentAll();
			mFragment2 = FragmentAll.newInstance("search", "romance", 1, nPosition, "all");

			SectionsPagerData data2 = new SectionsPagerData("로맨스", true, mFragment2);
			arrData.add(data2);

			Fragment mFragment3 = new FragmentAll();
			mFragment3 = FragmentAll.newInstance("search", "fantasy", 2, nPosition, "all");

			SectionsPagerData data3 = new SectionsPagerData("판타지", true, mFragment3);
			arrData.add(data3);

			Fragment mFragment4 = new FragmentAll();
			mFragment4 = FragmentAll.newInstance("search", "bl", 3, nPosition, "all");

			SectionsPagerData data4 = new SectionsPagerData("BL", true, mFragment4);
			arrData.add(data4);
		}

		// The adapter receives the same arrData list; later changes to the list's contents would
		// be visible to it without a new adapter.
		mSectionsPagerAdapter  = new SectionsPagerAdapter(mContext, mActivity.getSupportFragmentManager(), arrData);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Tabs are spread evenly only for the fixed fallback set; depth-list tabs keep their
		// natural widths.
		mSlidingTabLayout.setDistributeEvenly(Util.getDepthList().size() != 0 ? false : true);
		mSlidingTabLayout.setViewPager(mViewPager);

		// Selecting the start page is posted with a short delay, so it runs after the adapter and
		// tab strip set up in the lines above.
		mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				mViewPager.setCurrentItem(nPosition);
			}
		}, 1L);
	}

	/**
	 * 검색페이지 데이터 세팅
	 */
	private void setData(String strSearchText, SectionsPagerData data) {
		// Stored in the field so initSearch and initReload can pass the query to the search tabs
		// later.
		this.strSearchText = strSearchText;

		// 현재 페이지가 검색페이지가 아니면 검색페이지로 이동
		boolean isSearch = false;
		// When the current tab is not a search tab, nPosition moves to the first search tab; if
		// none exists, isSearch stays false and nothing is reloaded.
		if(!data.isSearch()) {
			for(int n = 0; n < arrData.size(); n ++) {
				if(arrData.get(n).isSearch()) {
					nPosition = n;
					isSearch = true;

					break;
				}
			}
		}

		// The pager is moved as well, which makes onPageSelected update nPosition and the search
		// box visibility.
		if(isSearch) {
			data = arrData.get(nPosition);
			mViewPager.setCurrentItem(nPosition);
		}

		// Reaches the reload either when the search tab was already selected or after switching to
		// it above.
		if(data.isSearch()) {
			if(data.getFragment() instanceof FragmentDefList) {
				((FragmentDefList) data.getFragment()).reload(strSearchText);
			}
		}
	}
}
