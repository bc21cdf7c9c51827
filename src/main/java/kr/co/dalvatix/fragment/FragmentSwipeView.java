/*
 * Builds a swipeable tab screen whose set of tabs depends on the "code" argument, with optional
 * "sub_category" and "zone" arguments. onCreateView only finds the pager and tab strip, so it must
 * run before onActivityCreated. onActivityCreated reads the arguments and fills arrData with tab
 * titles and child fragments for the matching code family. It also picks a starting index,
 * nViewPosition, hands the list to a SectionsPagerAdapter, and binds the tab strip. About 100 ms
 * later it moves to that starting tab. Between onCreate and onDestroy the fragment is registered
 * on the event bus, so a GoGiftBoxTabEvent can jump straight to the gift box tab, and reload
 * passes a key to every FragmentDefList tab.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dalvatix.view.SlidingTabLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.SectionsPagerAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.GoGiftBoxTabEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.SectionsPagerData;
import kr.co.dalvatix.webnovel.data.ZoneTabData;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentSwipeView extends Fragment {

	private String TAG = "FragmentSwipeView";
	private Context mContext;
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	/**
	 * Ordered tab list: an entry's index is its pager position, and both onPageSelected and reload
	 * look fragments up by that index.
	 */
	private List<SectionsPagerData> arrData = new ArrayList<>();
	/**
	 * Start empty and are overwritten from the arguments; zone is read without a default, so it
	 * can become null when that key is absent.
	 */
	private String code = "", sub_category = "", zone = "";
	/**
	 * Starts as the tab chosen from code/sub_category, then the page listener overwrites it with
	 * each selected page.
	 */
	private int nViewPosition;
	private FragmentActivity mActivity;
	private SectionsPagerAdapter mSectionsPagerAdapter;

	public FragmentSwipeView() {

	}

	/**
	 * Argument keys written by the factories are the ones onActivityCreated reads back; the
	 * instance this is called on is not used, a new fragment is returned.
	 */
	public FragmentSwipeView newInstance(String code) {
		FragmentSwipeView mFragmentSwipeView = new FragmentSwipeView();
		Bundle args = new Bundle();
		args.putString("code", code);
		mFragmentSwipeView.setArguments(args);
		return mFragmentSwipeView;
	}

	public FragmentSwipeView newInstance(String code, String sub_category) {
		FragmentSwipeView mFragmentSwipeView = new FragmentSwipeView();
		Bundle args = new Bundle();
		args.putString("code", code);
		args.putString("sub_category", sub_category);
		mFragmentSwipeView.setArguments(args);
		return mFragmentSwipeView;
	}

	/**
	 * Only this factory sets "zone"; the free-zone branch overwrites zone from the code anyway.
	 */
	public FragmentSwipeView newInstance(String zone, String code, String sub_category) {
		FragmentSwipeView mFragmentSwipeView = new FragmentSwipeView();
		Bundle args = new Bundle();
		args.putString("zone", zone);
		args.putString("code", code);
		args.putString("sub_category", sub_category);
		mFragmentSwipeView.setArguments(args);
		return mFragmentSwipeView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_native_swipe, container, false);

		mViewPager = view.findViewById(R.id.vp_fragment_native_swipe);
		mSlidingTabLayout = view.findViewById(R.id.pts_fragment_native_swipe);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mActivity = getActivity();
		mContext = getContext();

		// The indicator gets the same colour for every position, since position is ignored.
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return ContextCompat.getColor(mContext, R.color.unit_color);
			}
		});

		mSlidingTabLayout.setCustomTabView(R.layout.layout_tab_text, R.id.tv_tab_text, R.id.ic_icon); // 커스텀View 추가 한줄
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			code = bundle.getString("code");
			// The "" default means sub_category is never null below, even when the key is missing.
			sub_category = bundle.getString("sub_category", "");
			zone = bundle.getString("zone");
		}

		// arrData is a field that outlives the view, so it is cleared to avoid appending a second
		// set of tabs if this runs again.
		arrData.clear();

		// With no arguments or a null code no tabs are added and the pager gets an empty adapter.
		if(bundle != null && this.code != null) {
			//ranking
			if(this.code.equals(getString(R.string.toon_ranking))) {
				// A sub_category matching none of the three leaves nViewPosition at its current
				// value, 0 on first creation.
				if (sub_category.equals(mContext.getString(R.string.romance_code))) {
					nViewPosition = 0; // 로맨스
				} else if (sub_category.equals(mContext.getString(R.string.bl_code))) {
					nViewPosition = 1; // BL
				} else if (sub_category.equals(mContext.getString(R.string.fantasy_code))) {
					nViewPosition = 2; // 판타지
				}
				// Each tab fragment gets its own index and the starting index, plus the genre code
				// it lists.
				arrData.add(new SectionsPagerData("로맨스", FragmentRankingToon.newInstance(0, nViewPosition, this.code, mContext.getString(R.string.romance_code))));
				arrData.add(new SectionsPagerData("BL", FragmentRankingToon.newInstance(1, nViewPosition, this.code, mContext.getString(R.string.bl_code))));
				arrData.add(new SectionsPagerData("판타지", FragmentRankingToon.newInstance(2, nViewPosition, this.code, mContext.getString(R.string.fantasy_code))));

			} else if(this.code.equals(getString(R.string.ending_ranking))) {
				// Here the sub_category names a list type, but the tabs built below are still the
				// three genres.
				if (sub_category.equals("top")) {
					nViewPosition = 0;
				} else if (sub_category.equals("free")) {
					nViewPosition = 1;
				} else if (sub_category.equals("finished")) {
					nViewPosition = 2;
				}
				arrData.add(new SectionsPagerData("로맨스", FragmentRanking.newInstance(0, nViewPosition, this.code, mContext.getString(R.string.romance_code))));
				arrData.add(new SectionsPagerData("BL", FragmentRanking.newInstance(1, nViewPosition, this.code, mContext.getString(R.string.bl_code))));
				arrData.add(new SectionsPagerData("판타지", FragmentRanking.newInstance(2, nViewPosition, this.code, mContext.getString(R.string.fantasy_code))));

			} else if(this.code.equals(getString(R.string.romance_ranking)) || this.code.equals(getString(R.string.fantasy_ranking)) || this.code.equals(getString(R.string.bl_ranking))) {
				// Example: sub_category "new" gives nViewPosition 3, the fourth tab.
				if (sub_category.equals("top")) {
					nViewPosition = 0;
				} else if (sub_category.equals("free")) {
					nViewPosition = 1;
				} else if (sub_category.equals("finished")) {
					nViewPosition = 2;
				} else if (sub_category.equals("new")) {
					nViewPosition = 3;
				}
				arrData.add(new SectionsPagerData("TOP", FragmentRanking.newInstance(0, nViewPosition, this.code, "top")));
				arrData.add(new SectionsPagerData("무료", FragmentRanking.newInstance(1, nViewPosition, this.code, "free")));
				arrData.add(new SectionsPagerData("완결", FragmentRanking.newInstance(2, nViewPosition, this.code, "finished")));
				arrData.add(new SectionsPagerData("신작", FragmentRanking.newInstance(3, nViewPosition, this.code, "new")));

			} else if(this.code.startsWith(getString(R.string.free)) || this.code.startsWith(getString(R.string.sfree)) || this.code.startsWith(getString(R.string.nfree)) || this.code.startsWith(getString(R.string.cfree))) {
				// Codes starting with free or sfree open the first tab, nfree the second, cfree
				// the third.
				if(this.code.startsWith(getString(R.string.free)) || this.code.startsWith(getString(R.string.sfree))) {
					nViewPosition = 0;
				} else if (this.code.startsWith(getString(R.string.nfree))) {
					nViewPosition = 1;
				} else if (this.code.startsWith(getString(R.string.cfree))) {
					nViewPosition = 2;
				}

				String[] arrCode;
				// A code shaped like prefix/segment uses the text after the first slash as zone; a
				// code with no slash uses "all".
				arrCode = this.code.split("/");
				if(arrCode.length > 1) {
					this.zone = arrCode[1];
				} else {
					this.zone = "all";
				}

				arrData.add(new SectionsPagerData("미리보기", FragmentFreeZone.newInstance(0, nViewPosition, getString(R.string.sfree), this.zone, "genreall")));
				arrData.add(new SectionsPagerData("라이브", FragmentFreeZone.newInstance(1, nViewPosition, getString(R.string.nfree), this.zone, "genreall")));
				// The third tab exists only while this preference is on, and it defaults to on
				// when unset.
				if (UPreferences.getBoolean(mContext, "pref_cfree_show", true)) {
					arrData.add(new SectionsPagerData("다시보기", FragmentFreeZone.newInstance(2, nViewPosition, getString(R.string.cfree), this.zone, "genreall")));

				}

			} else if(this.code.equals(getString(R.string.romance_monopoly)) || this.code.equals(getString(R.string.fantasy_monopoly)) || this.code.equals(getString(R.string.bl_monopoly))) {
				// No starting index is set, and the delayed block below leaves the pager on the
				// first tab for these codes.
				arrData.add(new SectionsPagerData("화제의 연재작", FragmentMonopoly.newInstance("event", this.code)));
				arrData.add(new SectionsPagerData("전체 선공개 연재작", FragmentMonopoly.newInstance("all", this.code)));

			} else if(this.code.equals(getString(R.string.romance_adult_on)) || this.code.equals(getString(R.string.romance_adult_off)) ||
					this.code.equals(getString(R.string.fantasy_adult_on)) || this.code.equals(getString(R.string.fantasy_adult_off)) ||
					this.code.equals(getString(R.string.bl_adult_on)) || this.code.equals(getString(R.string.bl_adult_off))
					) {
				// Same four tabs for each adult on/off genre code; the code is passed through so
				// each tab filters by it.
				arrData.add(new SectionsPagerData("메인", FragmentGenre.newInstance(this.code)));
				arrData.add(new SectionsPagerData("연재", FragmentAll.newInstance("serials", this.code, 0, 0, "genre")));
				arrData.add(new SectionsPagerData("완결", FragmentAll.newInstance("finished", this.code, 1, 0, "genre")));
				arrData.add(new SectionsPagerData("무료", FragmentAll.newInstance("free", this.code, 2, 0, "genre")));

			} else if(this.code.equals("myinterest")) {
				int nViewGift;

				// 구매내역 탭 표시 여부에 따라 선물함 탭 위치가 달라진다
				if(UPreferences.getBoolean(mContext, "pref_app_sales", true)) {
					// With the purchase-history tab shown the tabs are interest, recent, news,
					// purchases, gift, so gift is index 4; without it gift is 3.
					nViewGift = 4;
				} else {
					nViewGift = 3;
				}

				// An empty sub_category keeps the interest tab, index 0 on first creation.
				if (!TextUtils.isEmpty(sub_category)) {
					if (sub_category.equals(mContext.getString(R.string.myfavorite_readings))) {
						nViewPosition = 1; // 최근본
					} else if (sub_category.equals(mContext.getString(R.string.myfavorite_alram))) {
						nViewPosition = 2; // 새소식
					} else if (sub_category.equals(mContext.getString(R.string.myfavorite_buylist))) {
						nViewPosition = 3; // 구매내역
					} else if (sub_category.equals(mContext.getString(R.string.myfavorite_gift))) {
						// Example: preference off and sub_category gift gives 3, matching the
						// shorter tab list.
						nViewPosition = nViewGift; // 선물함
					}
				}

				arrData.add(new SectionsPagerData("관심", FragmentMyFavorite.newInstance(0, nViewPosition, mContext.getString(R.string.myfavorite_favorite))));
				arrData.add(new SectionsPagerData("최근 본", FragmentMyView.newInstance(1, nViewPosition, mContext.getString(R.string.myfavorite_readings))));
				arrData.add(new SectionsPagerData("새소식", new FragmentNotice()));
				if(UPreferences.getBoolean(mContext, "pref_app_sales",true)) {
					// Added conditionally, which is why the gift tab index shifts between 3 and 4.
					arrData.add(new SectionsPagerData("구매내역", FragmentMyView.newInstance(3, nViewPosition, mContext.getString(R.string.myfavorite_buylist))));
				}

				arrData.add(new SectionsPagerData("선물함", new FragmentGiftBox()));

				// 선물함 탭으로 들어왔을 때 받을 수 있는 선물 개수 안내
				if (Util.isLogin(mContext)) {

					if ((nViewPosition == nViewGift) && Constant.GIFT_BOX_COUNT > 0) {
						Util.showCustomToast(mActivity, "<big><font color=#FFFF00>" + Constant.GIFT_BOX_COUNT + "개</font></big> 선물을 받을 수 있습니다.<br/>지금 바로 선물함에서 받으세요!", 0, Gravity.CENTER);
					}
				}

			} else if(this.code.equals(mContext.getString(R.string.myfavorite_favorite))) {
				arrData.add(new SectionsPagerData("웹소설", FragmentMyFavorite.newInstance(0, nViewPosition, mContext.getString(R.string.myfavorite_favorite))));
				arrData.add(new SectionsPagerData("웹툰", FragmentMyFavorite.newInstance(1, nViewPosition, mContext.getString(R.string.myfavorite_favorite_toon))));

			} else if(this.code.equals(getString(R.string.event)) || this.code.equals(getString(R.string.event_romance)) || this.code.equals(getString(R.string.event_fantasy)) || this.code.equals(getString(R.string.event_bl)) || this.code.equals(getString(R.string.event_ending)) || this.code.equals(getString(R.string.event_toon))) {
				// Tabs come from Util.getZoneTab for the event zone rather than a fixed list.
				List<ZoneTabData> tabData = Util.getZoneTab(getString(R.string.event));

				// The search starts at 1, so tab 0 is chosen only when no later tab's code
				// matches, leaving nViewPosition unchanged.
				for(int i=1; i<tabData.size(); i++) {
					if(this.code.equals(tabData.get(i).getAllCode())) {
						nViewPosition = i;
						break;
					}
				}

				for (int i = 0; i < tabData.size(); i++) {
					ZoneTabData data = tabData.get(i);

					// Each tab is bound to that entry's all-code and name, in list order.
					arrData.add(new SectionsPagerData(data.getName(), FragmentEvent.newInstance(i, nViewPosition, data.getAllCode())));
				}

			} else if(this.code.startsWith(getString(R.string.ranking_all))) {
				// Codes starting with ranking_all_ending open the second tab; any other
				// ranking_all code opens the first.
				if(this.code.startsWith(getString(R.string.ranking_all_ending))) {
					nViewPosition = 1; // 완결관
				} else {
					nViewPosition = 0; // 연재관
				}
				arrData.add(new SectionsPagerData("연재관", FragmentRankingAll.newInstance(0, nViewPosition, Util.getString(mContext, R.string.ranking_all_serials))));
				arrData.add(new SectionsPagerData("완결관", FragmentRankingAll.newInstance(1, nViewPosition, Util.getString(mContext, R.string.ranking_all_ending))));

			} else if(this.code.equals(getString(R.string.all_listsearch))) {
				// The second tab uses the toon search code, not the incoming code.
				arrData.add(new SectionsPagerData("웹소설", FragmentAllNew.newInstance(0, 0, this.code)));
				arrData.add(new SectionsPagerData("웹툰", FragmentAllNew.newInstance(1, 1, Util.getString(mContext, R.string.all_list_toonsearch))));

			}
		}

		Context context = mContext;
		// The child fragment manager makes the tab fragments children of this fragment, tied to
		// its lifecycle.
		FragmentManager fm = getChildFragmentManager();
		mSectionsPagerAdapter = new SectionsPagerAdapter(context, fm, arrData);

		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(final int pos, final float posOffset, final int posOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {

				// Keeps nViewPosition pointing at the visible tab so the lookup below matches the
				// pager.
				nViewPosition = pos;

				// onInitResume is only sent when the host is a NativeBaseActivity and the selected
				// tab is a FragmentDefList.
				if (getActivity() instanceof NativeBaseActivity) {
					Fragment d = arrData.get(nViewPosition).getFragment();

					if (d instanceof FragmentDefList) {
						((FragmentDefList) d).onInitResume();
					}
				}
			}

		});

		mSlidingTabLayout.setDistributeEvenly(true);
		// Called after the adapter is set so the strip can build its tabs from the adapter's
		// pages.
		mSlidingTabLayout.setViewPager(mViewPager);
		// The jump waits 100 ms after setup and is skipped if the activity is already finishing.
		mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!mActivity.isFinishing()) {
					try {
						// Ranking, free, free-prefixed, event, and myinterest-with-sub_category
						// codes always jump to nViewPosition, even when it is 0.
						if(code.equals(getString(R.string.romance_ranking)) || code.equals(getString(R.string.fantasy_ranking)) || code.equals(getString(R.string.bl_ranking))) {
							mViewPager.setCurrentItem(nViewPosition);

						} else if(code.equals(getString(R.string.romance_free)) ||  code.equals(getString(R.string.fantasy_free)) || code.equals(getString(R.string.bl_free)) || code.equals(getString(R.string.all_free)) || code.equals(getString(R.string.free))) {
							mViewPager.setCurrentItem(nViewPosition);

						} else if(code.startsWith(getString(R.string.free)) || code.startsWith(getString(R.string.sfree)) || code.startsWith(getString(R.string.nfree)) || code.startsWith(getString(R.string.cfree))) {
							mViewPager.setCurrentItem(nViewPosition);

						} else if(code.equals(getString(R.string.romance_monopoly)) || code.equals(getString(R.string.fantasy_monopoly)) || code.equals(getString(R.string.bl_monopoly))) {
							// 첫 탭 유지

						} else if(code.equals(getString(R.string.romance_adult_on)) || code.equals(getString(R.string.romance_adult_off)) ||
								code.equals(getString(R.string.fantasy_adult_on)) || code.equals(getString(R.string.fantasy_adult_off)) ||
								code.equals(getString(R.string.bl_adult_on)) || code.equals(getString(R.string.bl_adult_off))
								) {
							// 첫 탭 유지

						} else if(code.equals("myinterest") && !TextUtils.isEmpty(sub_category)) {
							mViewPager.setCurrentItem(nViewPosition);

						} else if(code.equals(getString(R.string.event)) || code.equals(getString(R.string.event_romance))  || code.equals(getString(R.string.event_fantasy)) || code.equals(getString(R.string.event_bl))) {
							mViewPager.setCurrentItem(nViewPosition);

						} else {
							// Every other code, such as toon or ending ranking, ranking_all,
							// favourites, and the ending/toon event codes, moves only when the
							// index is not the first tab.
							if(nViewPosition > 0) {
								mViewPager.setCurrentItem(nViewPosition);
							}
						}
					} catch (Exception e) {
						// Any exception while choosing the tab closes the host activity instead of
						// leaving a half-set-up screen.
						mActivity.finish();
					}
				}
			}
		}, 100);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here pairs with the unregister in onDestroy, so bus events reach FinishLoad
		// only during that span.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * Passes the key to every FragmentDefList tab in list order, and only when hosted by a
	 * NativeBaseActivity.
	 */
	public void reload(String key) {
		if (getActivity() instanceof NativeBaseActivity) {

			for (int k = 0; k < arrData.size(); k++) {
				Fragment d = arrData.get(k).getFragment();

				if (d instanceof FragmentDefList) {
					((FragmentDefList) d).reload(key);
				}
			}
		}
	}

	@Subscribe
	public void FinishLoad(GoGiftBoxTabEvent goGiftBoxTabEvent){
		if(goGiftBoxTabEvent != null){

			if (getArguments() != null) {
				// code is re-read from the arguments so the check does not depend on
				// onActivityCreated having run.
				code = getArguments().getString("code");
			}

			if("myinterest".equals(code)) {
				// mViewPager is null until onCreateView has run, because registration happens
				// earlier in onCreate.
				if (mViewPager != null) {
					// 구매내역 탭 표시 여부에 따라 선물함 탭 위치가 달라진다
					if (UPreferences.getBoolean(mContext, "pref_app_sales", true)) {
						// Same rule as nViewGift: index 4 when the purchase-history tab is shown,
						// otherwise 3.
						mViewPager.setCurrentItem(4);
					} else {
						mViewPager.setCurrentItem(3);
					}
				}
			}
		}
	}


}
