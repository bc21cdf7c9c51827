/*
 * Shows a navigation overlay with two lists: zones plus standalone sections, and the
 * sub-categories of one zone. The data comes from the navigation list passed in the intent, or
 * from MainHomeClass when none arrives. onCreate reads the preselected zone and sub-category
 * codes, then setData calls setZoneList to build the zone rows; the preselected zone triggers
 * setSubCategoryList to fill the second list. A zone-row click either refills the second list or
 * opens a section or web link and closes. A sub-category click opens ZoneMainActivity or
 * SubCategoryActivity, or loads a web link, then closes. listGrobalNavigation is the shared tree
 * that every builder and handler reads, and onBackPressed writes the launch codes back through
 * base-class setters.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.DividerItemDecoration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CategoryNavigationAdpater;
import kr.co.dalvatix.adapter.CategoryNavigationZoneAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.data.CategoryData;
import kr.co.dalvatix.webnovel.data.MainNavigationData;
import kr.co.dalvatix.webnovel.data.NavigationResultData;
import kr.co.dalvatix.webnovel.data.SectionListData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class CategoryNavigationActivity extends NativeBaseActivity {
    private String TAG = "CategoryNavigationActivity";
    /**
     * Both mContext and mActivity hold this activity, so the anonymous listeners below can pass it
     * as a Context or as a NativeBaseActivity (for mFirebaseAnalytics) without qualifying this.
     */
    private Context mContext;
    private NativeBaseActivity mActivity;

    private LinearLayout llHome, llMyPocket, llMyBookShelf, llWriter, llRubyShop, llListView;
    private RecyclerView rvZone, rvSubCategory;
    private RelativeLayout rlFrame;
    private ImageView ivMenuArrow;
    private LinearLayoutManager mLayoutManager, mLayoutManagerCategory;
    private MainHomeClass mMainHomeClass;

    /**
     * Rows of the first list, rebuilt in place by setZoneList; the zone adapter gets this same
     * list and its click handler reads rows back from it by position.
     */
    private List<CategoryData> arrZoneData = new ArrayList<>();
    private CategoryNavigationZoneAdapter mZoneCategoryAdapter;

    /**
     * Rows of the second list, cleared and refilled by setSubCategoryList for one zone at a time;
     * the sub-category click handler reads rows from it by position.
     */
    private List<CategoryData> arrSubCategoryData = new ArrayList<>();
    private CategoryNavigationAdpater mSubCategoryAdapter;

    /**
     * Codes and titles the overlay was opened with. onCreate overwrites them from the intent, so
     * each is null when its extra is absent; onBackPressed writes the codes back.
     */
    private String pre_ZONE_CODE = "", pre_ZONE_TITLE = "", pre_SUB_CATEGORY_CODE = "", pre_SUB_CATEGORY_TITLE = "";
    /**
     * Entries with a zone code are zones holding a section list; entries without one are
     * standalone sections whose first section is the shown item. The fetched result replaces this
     * field when nothing was passed in.
     */
    public List<NavigationResultData> listGrobalNavigation = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_category_navigation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        Util.setSystemBarColor(mActivity, "#00000000");

        Intent intent = getIntent();

        initLayout();

        pre_ZONE_CODE = intent.getStringExtra("navigation_zone_code");
        pre_ZONE_TITLE = intent.getStringExtra("navigation_zone_title");
        pre_SUB_CATEGORY_CODE = intent.getStringExtra("navigation_subcategory_code");
        pre_SUB_CATEGORY_TITLE = intent.getStringExtra("navigation_subcategory_title");
        // The cast assumes the sender put an ArrayList; a missing extra gives null, which is
        // handled next.
        listGrobalNavigation = (ArrayList<NavigationResultData>)intent.getSerializableExtra("navigation_grobal_list");

        // An empty list is what makes setData fetch the navigation through MainHomeClass.
        if(listGrobalNavigation == null){
            listGrobalNavigation = new ArrayList<>();
        }


        // Builds the rows with the launch selection, so the incoming zone and sub-category appear
        // marked.
        setData(pre_ZONE_CODE, pre_SUB_CATEGORY_CODE, pre_ZONE_TITLE, pre_SUB_CATEGORY_TITLE);
    }

    /**
     * Tints the menu arrow white when isHeaderM is true and dark grey otherwise.
     */
    public void setMenuArrow(boolean isHeaderM){
        if(isHeaderM){
            ivMenuArrow.setColorFilter(Color.parseColor("#FFFFFF"));
        }else{
            ivMenuArrow.setColorFilter(Color.parseColor("#2D2F2F"));
        }
    }

    /**
     * Finds the views and wires their click listeners; it does not read the navigation data.
     */
    private void initLayout(){
        ivMenuArrow = findViewById(R.id.iv_category_navigation_menu);

        rlFrame = findViewById(R.id.rl_category_navigation);
        // Tapping the surrounding frame closes the overlay without a choice. finish() does not go
        // through onBackPressed, so the launch codes are not written back on this path.
        rlFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mLayoutManager = new LinearLayoutManager(mContext);
        rvZone = findViewById(R.id.rv_category_navigation_zone);
        rvZone.setLayoutManager(mLayoutManager);

        rvZone.addItemDecoration(new DividerItemDecoration(mContext, 1, R.drawable.divider_navigation_zone));
        rvZone.setHasFixedSize(true);

        mLayoutManagerCategory = new LinearLayoutManager(mContext);
        rvSubCategory = findViewById(R.id.rv_category_navigation_sub);
        rvSubCategory.setLayoutManager(mLayoutManagerCategory);
        rvSubCategory.addItemDecoration(new DividerItemDecoration(mContext, 1, R.drawable.divider_navigation_sub_category));
        rvSubCategory.setHasFixedSize(true);
        // The second list stays hidden until setSubCategoryList runs for a value that
        // Util.isZoneCode accepts.
        rvSubCategory.setVisibility(View.INVISIBLE);

        llHome = findViewById(R.id.ll_category_navigation_home);
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home opens only when Util.loadHome returns true, and the tracker event is sent
                // only in that case.
                if(Util.loadHome(mContext)){
                    appHome();
                    sendLog("통합홈");
                }
            }
        });

        llMyPocket = findViewById(R.id.ll_category_navigation_mypocket);
        llMyPocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty value from Util.getMB_NO counts as logged in; otherwise a login
                // dialog is shown and the tracker event is still sent.
                String getToken = Util.getMB_NO(mContext);
                if (!TextUtils.isEmpty(getToken)) {
                    Intent intent = new Intent(mActivity, MyPocketBookActivity.class);
                    startActivity(intent);
                } else {
                    new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                        @Override
                        public void onClickListener(int button, List<ViewerAlertButtonArray> list_alert_button) {
                            // Only the button whose type is "1" starts SubNativeActivity on its
                            // login screen; other buttons do nothing in this callback.
                            if (list_alert_button.get(button).getBtn_type().equals("1")) { // 로그인 버튼
                                Intent loginIntent = new Intent(mContext, SubNativeActivity.class);
                                loginIntent.putExtra("native_subtitle", "login");
                                loginIntent.putExtra("login_path", "CategoryAllAdapter");
                                mContext.startActivity(loginIntent);
                            }
                        }
                    });
                }

                // tracker
                sendLog("마이포켓");
            }
        });

        llMyBookShelf = findViewById(R.id.ll_category_navigation_mybookshelf);
        llMyBookShelf.setVisibility(Util.isBookShelf(mContext) ? View.VISIBLE : View.GONE);
        llMyBookShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getToken = Util.getMB_NO(mContext);
                if (!TextUtils.isEmpty(getToken)) {
                    // isBookShelf is checked again at click time; when it is false, only a toast
                    // is shown.
                    if(Util.isBookShelf(mContext)){
                        Intent intent = new Intent(mActivity, BookShelfActivity.class);
                        startActivity(intent);
                    }else{
                        Util.showCustomToast(mActivity, "내책장이 비었습니다.\n내책장은 더이상 지원하지 않습니다.", Toast.LENGTH_SHORT);
                    }
                } else {
                    new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                        @Override
                        public void onClickListener(int button, List<ViewerAlertButtonArray> list_alert_button) {
                            if (list_alert_button.get(button).getBtn_type().equals("1")) { // 로그인 버튼
                                Intent loginIntent = new Intent(mContext, SubNativeActivity.class);
                                loginIntent.putExtra("native_subtitle", "login");
                                loginIntent.putExtra("login_path", "CategoryAllAdapter");
                                mContext.startActivity(loginIntent);
                            }
                        }
                    });
                }
            }
        });

        llWriter = findViewById(R.id.ll_category_navigation_writer);
        llWriter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tracker
                sendLog("작가홈");

                // Logged-in users go through getWriterHome; everyone else gets the page from
                // R.string.url_writerhome through goWriterWebPage.
                if (Util.isLogin(mContext)) {
                    getWriterHome();
                } else {
                    goWriterWebPage(getString(R.string.url_writerhome));
                }
            }
        });

        llRubyShop = findViewById(R.id.ll_category_navigation_rubi);
        llRubyShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store URL resource through Util.loadLink and logs the click without
                // closing the overlay.
                Util.loadLink(mActivity, mContext, getString(R.string.url_webview_store), "루비샵");
                sendLog("루비샵");
            }
        });

        llListView = findViewById(R.id.ll_category_navigation_listview);

        // These three rows are hidden after their listeners are set, which overrides the bookshelf
        // visibility chosen above; a GONE view takes no clicks, so their handlers are unreachable
        // while the rows stay hidden.
        llHome.setVisibility(View.GONE);
        llMyPocket.setVisibility(View.GONE);
        llMyBookShelf.setVisibility(View.GONE);


    }

    /**
     * Returns true when section_code matches the first section of a navigation entry that has no
     * zone code. A code starting with the ranking string compares its second slash-separated part,
     * a code starting with the free or all string compares its first part, and any other code is
     * compared whole. Example: for "<free>/abc", split gives ["<free>", "abc"], index 0 is taken,
     * and "<free>" is compared.
     */
    private boolean isCombineSection(List<NavigationResultData> listGrobalNavigation, String section_code){
        if(section_code == null){
            return false;
        }
        // 2 means compare the whole code; 1 and 0 are the split index to keep.
        int start_point = 2;
        if(section_code.indexOf(getString(R.string.ranking)) == 0){
            start_point = 1;
        }
        // This test runs after the ranking test, so a free or all prefix wins over a ranking
        // prefix.
        if(section_code.indexOf(getString(R.string.free)) == 0 || section_code.indexOf(getString(R.string.all)) == 0){
            start_point = 0;
        }

        if(start_point < 2){
            String[] arrTmpSection = section_code.split("/");
            // A code without a slash is compared whole even when a prefix matched.
            if(arrTmpSection.length > 1){
                section_code = arrTmpSection[start_point];
            }
        }
        List<String> listZoneSectionData = new ArrayList<>();

        // Every zoneless entry is assumed to have at least one section; get(0) on an empty section
        // list throws.
        for(int i = 0; i < listGrobalNavigation.size(); i++){
            // 존 코드가 없는 경우, 즉 단독 섹션인 경우 담아준다.
            if(TextUtils.isEmpty(listGrobalNavigation.get(i).getZone_code())){
                // 섹션코드를 넣는다.
                listZoneSectionData.add(listGrobalNavigation.get(i).getSection_list().get(0).getSection_code());
            }
        }
        // Needs an exact string match; an empty collected list returns false.
        for(String code : listZoneSectionData){
            if(code.equals(section_code)){
                return true;
            }
        }

        return false;
    }


    /**
     * Builds the zone rows from the list already held. Only when that list is empty does it
     * request the navigation through MainHomeClass and rebuild with the same preselection. The
     * first setZoneList call on an empty list still installs an adapter over an empty row list.
     */
    private void setData(final String zone_code, final String sub_code, final String zone_title, final String sub_title){
        setZoneList(listGrobalNavigation, zone_code, sub_code, zone_title, sub_title);

        if(listGrobalNavigation.size() == 0){ // 전달받은 네비게이션 데이터가 없으면 새로 받아온다
            mMainHomeClass = new MainHomeClass(mActivity, mContext);
            mMainHomeClass.getMainNavigationData(new MainHomeClass.onNavigationDataComlpetedListener() {
                @Override
                public void onComplete(MainNavigationData result) {
                    if(result != null){
                        // The result is stored through Util.setGlobalNavigation and also replaces
                        // the shared field, so later clicks and setSubCategoryList see the fetched
                        // tree.
                        Util.setGlobalNavigation(result.getResult());
                        listGrobalNavigation = result.getResult();
                        setZoneList(listGrobalNavigation, zone_code, sub_code, zone_title, sub_title);
                        // Sets the Crashlytics user id to the device UUID; if that throws, the
                        // same id is sent as an analytics event instead.
                        try {
                            FirebaseCrashlytics.getInstance().setUserId(Util.getDevicesUUID(mContext));
                        } catch (Exception e) {
                            Util.sendTracker(mFirebaseAnalytics, "Crashlytics", "click", "CategoryNavigation_ID:"+Util.getDevicesUUID(mContext));
                        }
                    }
                }

                @Override
                public void onFailure() {

                }
            });

        }
    }

    /**
     * Rebuilds arrZoneData from listData and installs a new zone adapter; a null listData leaves
     * the rows and adapter as they were. Zone entries become rows with their name and code, and
     * the selected one also fills the second list. Zoneless entries become rows for their first
     * section, but only when that section is_open_index.
     */
    private void setZoneList(final List<NavigationResultData> listData, final String zone_code, final String sub_code, final String zone_title, final String sub_title) {
        if (listData != null) {
            if (arrZoneData != null) {
                arrZoneData.clear();
            }
            for(int i = 0; i < listData.size(); i++){
                // 네비게이션 리스트에서 존 코드가 있는 경우 존으로 담아준다.
                if(!TextUtils.isEmpty(listData.get(i).getZone_code())){
                    // 선택된 존이면 선택 상태로 담고 서브카테고리를 구성한다.
                    if(Util.isNotNull(zone_code) && zone_code.equals("index") && listData.get(i).getZone_code().equals("romance") && !isCombineSection(listData, sub_code)){
                        // Reached when the caller passed the zone code "index": the romance zone
                        // is marked and expanded instead, unless sub_code is a standalone section
                        // according to isCombineSection.
                        CategoryData data = new CategoryData(listData.get(i).getZone_name(), listData.get(i).getZone_code(), null, true, true);
                        arrZoneData.add(data);

                        setSubCategoryList(listData.get(i).getZone_code(), sub_code, listData.get(i).getZone_name());
                    }else if(Util.isNotNull(zone_code) && listData.get(i).getZone_code().equals(zone_code) && !isCombineSection(listData, sub_code)){
                        CategoryData data = new CategoryData(listData.get(i).getZone_name(), listData.get(i).getZone_code(), null, true, true);
                        arrZoneData.add(data);

                        setSubCategoryList(listData.get(i).getZone_code(), sub_code, listData.get(i).getZone_name());
                    }else{
                        // Unselected zone row; it differs from the selected rows only in the first
                        // boolean flag.
                        CategoryData data = new CategoryData(listData.get(i).getZone_name(), listData.get(i).getZone_code(), null, false, true);
                        arrZoneData.add(data);
                    }
                }else{
                    // 네비게이션 리스트안에 있는 섹션 리스트에 담긴 섹션의 첫번째 아이템을 꺼내면서 내용을 구성한다.
                    SectionListData sectionListData = listData.get(i).getSection_list().get(0);

                    // Zoneless sections whose is_open_index is false get no row at all.
                    if(sectionListData.is_open_index()){
                        // This is a prefix match, so a sub_code such as "<section>/x" still marks
                        // this section. Hiding the second list here overrides any visible state
                        // set by a zone earlier in the same loop.
                        if(Util.isNotNull(sub_code) && sub_code.indexOf(sectionListData.getSection_code()) == 0){
                            CategoryData data = new CategoryData("", "", sectionListData, true, false);
                            arrZoneData.add(data);

                            rvSubCategory.setVisibility(View.INVISIBLE);
                        }else{
                            CategoryData data = new CategoryData("", "", sectionListData, false, false);
                            arrZoneData.add(data);
                        }
                    }
                }
            }

            // A row whose code Util.isZoneCode accepts refills the second list and keeps the
            // overlay open. Any other row is handled through its SectionListData and closes the
            // overlay.
            mZoneCategoryAdapter = new CategoryNavigationZoneAdapter((CategoryNavigationActivity)mActivity, mContext, arrZoneData, new CategoryNavigationZoneAdapter.OnClickListener() {
                @Override
                public void onClick(int position) {
                    CategoryData categoryData = arrZoneData.get(position);

                    final String nav_zone_title = categoryData.getTitle();
                    final String nav_zone_code = categoryData.getSection_code();

                    if(Util.isZoneCode(mContext, nav_zone_code)){
                        // Passes the launch sub_code, so a sub-category marked at launch stays
                        // marked if it belongs to the zone just chosen.
                        setSubCategoryList(nav_zone_code, sub_code, nav_zone_title);
                    }else{
                        rvSubCategory.setVisibility(View.INVISIBLE);

                        String nav_sub_title = "";
                        String nav_sub_code = "";

                        // A web link type with a non-empty link opens through Util.loadLink and
                        // only logs; every other section opens SubCategoryActivity.
                        if(!TextUtils.isEmpty(categoryData.getSectionListData().getLink_type()) && categoryData.getSectionListData().getLink_type().equals("web") && !TextUtils.isEmpty(categoryData.getSectionListData().getLink())){
                            Util.loadLink(mActivity, mContext, categoryData.getSectionListData().getLink(), categoryData.getSectionListData().getSection_title());
                            nav_sub_title = categoryData.getSectionListData().getSection_title();
                            sendLog(nav_sub_title);
                        }else{
                            nav_sub_title = categoryData.getSectionListData().getSection_title();
                            nav_sub_code = categoryData.getSectionListData().getSection_code();

                            // The free section is redirected: its title comes from
                            // Util.getDepthTitle and its code becomes R.string.all_listnext_sfree.
                            if(categoryData.getSectionListData().getSection_code().equals(getString(R.string.free))){
                                nav_sub_title = Util.getDepthTitle();
                                nav_sub_code = getString(R.string.all_listnext_sfree);
                            }

                            Intent intent = new Intent(mActivity, SubCategoryActivity.class);
                            intent.putExtra("navigation_zone_code", nav_zone_code);
                            intent.putExtra("navigation_zone_title", nav_zone_title);
                            intent.putExtra("navigation_subcategory_title", nav_sub_title);
                            intent.putExtra("navigation_subcategory_code", nav_sub_code);
                            // FLAG_ACTIVITY_CLEAR_TOP makes an existing SubCategoryActivity in the
                            // task receive this launch, and removes the activities above it
                            // instead of stacking another instance.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            sendLog(nav_sub_title);
                        }

                        // Both standalone paths close the overlay through finish(), so the launch
                        // codes are not written back here.
                        finish();
                    }
                }
            });

            rvZone.setAdapter(mZoneCategoryAdapter);

        }
    }

    /**
     * Sends a navigation click event with the given label; an exception from the tracker is caught
     * and ignored, so logging cannot stop a click from completing.
     */
    private void sendLog(String label){
        try{
            Util.sendTracker(mActivity.mFirebaseAnalytics, "네비게이션", "click",label);
        }catch (Exception ex){

        }
    }

    /**
     * Refills arrSubCategoryData from the first entry of listGrobalNavigation whose zone code
     * equals zone_code. It keeps only sections that are open and have a non-empty link, and marks
     * the one whose code equals subcategory_code. It then shows the list for a recognised zone and
     * installs a new adapter. zone_code must be non-null, since equals is called on it.
     */
    private void setSubCategoryList(final String zone_code, final String subcategory_code, final String zone_title) {
        if (arrSubCategoryData != null) {
            arrSubCategoryData.clear();
        }

        for (int i = 0; i < listGrobalNavigation.size(); i++) {
            if (zone_code.equals(listGrobalNavigation.get(i).getZone_code())) {
                List<SectionListData> sectionListDataArr = listGrobalNavigation.get(i).getSection_list();
                for (int j = 0; j < sectionListDataArr.size(); j++) {
                    if (sectionListDataArr.get(j).is_open() && !TextUtils.isEmpty(sectionListDataArr.get(j).getLink())) {
                        // 실제 쓰일 데이터와 클릭의 값이 같다면 클릭되었다고 체크하고 내용을 구성한다..
                        if(Util.isNotNull(subcategory_code) && sectionListDataArr.get(j).getSection_code().equals(subcategory_code)) {
                            CategoryData data = new CategoryData(sectionListDataArr.get(j).getSection_title(), sectionListDataArr.get(j).getSection_code(), sectionListDataArr.get(j), true, false);
                            arrSubCategoryData.add(data);
                        }else{
                            CategoryData data = new CategoryData(sectionListDataArr.get(j).getSection_title(), sectionListDataArr.get(j).getSection_code(), sectionListDataArr.get(j), false, false);
                            arrSubCategoryData.add(data);
                        }
                    }
                }
                // Stops at the first matching entry, so a repeated zone code contributes only its
                // first section list.
                break;
            }
        }
        // This method can only make the list visible; the paths for non-zone rows hide it
        // themselves.
        if (Util.isZoneCode(mContext, zone_code)) {
            rvSubCategory.setVisibility(View.VISIBLE);
        }

        // zone_code and zone_title are captured from this call, so each rebuild binds its clicks
        // to the zone it was built for.
        mSubCategoryAdapter = new CategoryNavigationAdpater((CategoryNavigationActivity)mActivity, mContext, arrSubCategoryData, new CategoryNavigationAdpater.OnClickListener() {
            @Override
            public void onClick(int position) {

                CategoryData clickData = arrSubCategoryData.get(position);

                // 메인으로인 경우
                if(clickData.getSection_code().equals(getString(R.string.romance_home))
                        || clickData.getSection_code().equals(getString(R.string.fantasy_home))
                        || clickData.getSection_code().equals(getString(R.string.bl_home))
                        || clickData.getSection_code().equals(getString(R.string.epub_home))
                        || clickData.getSection_code().equals(getString(R.string.toon_home))
                        || clickData.getSection_code().equals(getString(R.string.ending_home))){
                    // Rows whose code equals one of the six zone-home string resources open
                    // ZoneMainActivity with that zone's whole section list attached.
                    Intent intent = new Intent(mActivity, ZoneMainActivity.class);
                    intent.putExtra("navigation_zone_code", zone_code);
                    intent.putExtra("navigation_zone_title", zone_title);

                    for (int i = 0; i < listGrobalNavigation.size(); i++) {
                        if (zone_code.equals(listGrobalNavigation.get(i).getZone_code())) {
                            // The cast assumes getSection_list returns an ArrayList; putExtra
                            // needs it as a Serializable.
                            ArrayList<SectionListData> sectionListDataArr = (ArrayList<SectionListData>)listGrobalNavigation.get(i).getSection_list();
                            intent.putExtra("navigation_subcategory_list", sectionListDataArr);
                            break;
                        }
                    }

                    // CLEAR_TOP together with SINGLE_TOP hands the intent to an existing
                    // ZoneMainActivity through onNewIntent rather than recreating it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                    sendLog(zone_title+"_"+"홈");
                }else{
                    // When getZoneMainActivity returns an instance whose stored zone differs from
                    // this row's zone, that activity first gets the new zone's code, title and
                    // section list through resetZoneData.
                    if(getZoneMainActivity() != null){ // 존 메인을 들려서 들어오는 경우
                        if(!zone_code.equals(getZONECode())){ // 지역이 변경된 경우
                            // 리스트 값만 업데이트 해준다.
                            for (int i = 0; i < listGrobalNavigation.size(); i++) {
                                if (zone_code.equals(listGrobalNavigation.get(i).getZone_code())) {
                                    ArrayList<SectionListData> sectionListDataArr = (ArrayList<SectionListData>)listGrobalNavigation.get(i).getSection_list();
                                    getZoneMainActivity().resetZoneData(zone_code, zone_title, sectionListDataArr);
                                    break;
                                }
                            }
                        }

                        // Same web-link rule as the zone list; otherwise SubCategoryActivity opens
                        // with CLEAR_TOP and the sub-category's code and title.
                        if(!TextUtils.isEmpty(clickData.getSectionListData().getLink_type()) && clickData.getSectionListData().getLink_type().equals("web") && !TextUtils.isEmpty(clickData.getSectionListData().getLink())){
                            Util.loadLink(mActivity, mContext, arrSubCategoryData.get(position).getSectionListData().getLink(), arrSubCategoryData.get(position).getSectionListData().getSection_title());
                            sendLog(zone_title+"_"+arrSubCategoryData.get(position).getSectionListData().getSection_title());
                        }else{
                            Intent intent = new Intent(mActivity, SubCategoryActivity.class);
                            intent.putExtra("navigation_zone_code", zone_code);
                            intent.putExtra("navigation_zone_title", zone_title);
                            intent.putExtra("navigation_subcategory_title",  arrSubCategoryData.get(position).getTitle());
                            intent.putExtra("navigation_subcategory_code", arrSubCategoryData.get(position).getSection_code());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            sendLog(zone_title+"_"+arrSubCategoryData.get(position).getTitle());
                        }

                    }else{ // 존 메인을 거치지 않고 들어오는 경우
                        if(!TextUtils.isEmpty(clickData.getSectionListData().getLink_type()) && clickData.getSectionListData().getLink_type().equals("web") && !TextUtils.isEmpty(clickData.getSectionListData().getLink())){
                            Util.loadLink(mActivity, mContext, arrSubCategoryData.get(position).getSectionListData().getLink(), arrSubCategoryData.get(position).getSectionListData().getSection_title());
                            sendLog(zone_title+"_"+arrSubCategoryData.get(position).getSectionListData().getSection_title());
                        }else{
                            // With no zone main instance, ZoneMainActivity opens instead; it
                            // carries the zone's section list, the chosen sub-category's code and
                            // title, and submain_go_subcategory set to true.
                            Intent intent = new Intent(mActivity, ZoneMainActivity.class);
                            intent.putExtra("navigation_zone_code", zone_code);
                            intent.putExtra("navigation_zone_title", zone_title);

                            for (int i = 0; i < listGrobalNavigation.size(); i++) {
                                if (zone_code.equals(listGrobalNavigation.get(i).getZone_code())) {
                                    ArrayList<SectionListData> sectionListDataArr = (ArrayList<SectionListData>)listGrobalNavigation.get(i).getSection_list();
                                    intent.putExtra("navigation_subcategory_list", sectionListDataArr);
                                    break;
                                }
                            }

                            intent.putExtra("navigation_subcategory_title", arrSubCategoryData.get(position).getTitle());
                            intent.putExtra("navigation_subcategory_code", arrSubCategoryData.get(position).getSection_code());
                            intent.putExtra("submain_go_subcategory", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            sendLog(zone_title+"_"+arrSubCategoryData.get(position).getTitle());
                        }
                    }

                    // Every non-home path closes the overlay after starting its target or loading
                    // its link.
                    finish();
                }

            }
        });

        rvSubCategory.setAdapter(mSubCategoryAdapter);


    }

    @Override
    public void onBackPressed() {
        if(Util.isNotNull(pre_ZONE_CODE) && !pre_ZONE_CODE.equals(getZONECode())){
            setZONECode(pre_ZONE_CODE);
        }

        if(Util.isNotNull(pre_SUB_CATEGORY_CODE) && !pre_SUB_CATEGORY_CODE.equals(getSubCategoryCode())){
            setSubCategoryCode(pre_SUB_CATEGORY_CODE);
        }

        super.onBackPressed();
    }
}
