/*
 * Searches the user's owned books in the local shelf database as the user types, and keeps a
 * history of search terms in the same database. Each text change in the search field either runs a
 * query and shows the matching books in the RecyclerView, or, when the trimmed text is empty,
 * hides the results and reloads the history list. A term is saved to history when the keyboard's
 * search action fires, when a history row is picked, or through goItemClick when the term has at
 * least one match. Each database helper opens its own ShelfDBMgr; three of them swallow
 * exceptions, while the book search rebuilds the table and retries once.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.MyPocketHistorySearchHistoryAdapter;
import kr.co.dalvatix.adapter.MyPocketSearchBookAdapter;
import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.data.MyPocketSearchHistoryData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentMyPocketSearch extends Fragment implements View.OnClickListener, ScrollTabHolderRecyclerView{

    private final String TAG = FragmentMyPocketSearch.class.getSimpleName();
    private MyPocketBookActivity mActivity;
    private RecyclerView rvFrame;
    private Context mContext;
    /**
     * Backing list for the results adapter; goSearch clears and refills this same list on every
     * search instead of replacing it.
     */
    private ArrayList<MyPocketBookData> arrData;
    private ListView lv_list;
    private LinearLayout lay_error, lay_search_history;
    private EditText et_search;
    private RelativeLayout lay_back, lay_search_clear, lay_loading, lay_alldelete;
    private TextView tv_error, tv_help, tv_alldelete;
    private MyPocketSearchBookAdapter mMyPocketSearchBookAdapter = null;
    private MyPocketHistorySearchHistoryAdapter mMyPocketHistorySearchHistoryAdapter = null;
    /**
     * Set to this fragment in onCreateView, so the OnScroll listener's callbacks arrive in this
     * class's own onScrolled.
     */
    protected ScrollTabHolderRecyclerView mScrollTabHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_mypocket_search, container, false);

        // The cast requires the host to be a MyPocketBookActivity; any other host throws
        // ClassCastException here.
        mActivity = (MyPocketBookActivity) getActivity();
        mContext = getContext();
        // Routes the scroll callbacks back into this fragment rather than to the host.
        mScrollTabHolder = FragmentMyPocketSearch.this;
        arrData = new ArrayList<>();

        lay_back = (RelativeLayout) rootView.findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);

        et_search = (EditText) rootView.findViewById(R.id.et_search);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String search = et_search.getText().toString().trim();

                    try{
                        // The query is re-run only when the adapter's last term differs from the
                        // trimmed text, since the TextWatcher has usually searched already; any
                        // exception from this comparison is swallowed so that saving to history
                        // and hiding the keyboard still happen.
                        if(!mMyPocketSearchBookAdapter.getSearch().equals(search)){
                            goSearch(search);
                        }
                    }catch (Exception ex){}

                    // Runs whether or not the search was repeated; insertSearch ignores an empty
                    // term.
                    insertSearch(search);
                    Util.disableKeyboard(mContext, et_search);
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {}

            public void onTextChanged(CharSequence text, int start,
                                      int before, int count) {

                String word = text.toString().trim();

                // Clearing the field switches the screen back from results to the history list.
                if (TextUtils.isEmpty(word)) {
                    lay_search_clear.setVisibility(View.INVISIBLE);

                    rvFrame.setVisibility(View.GONE);
                    mMyPocketSearchBookAdapter.clear();
                    lay_error.setVisibility(View.GONE);

                    initSearchList();

                } else {
                    // A database query runs on every keystroke that leaves non-empty trimmed text.
                    goSearch(word);
                    lay_search_history.setVisibility(View.GONE);
                    lay_search_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        lay_search_clear = (RelativeLayout) rootView.findViewById(R.id.lay_search_clear);
        lay_search_clear.setOnClickListener(this);
        lay_search_clear.setVisibility(View.INVISIBLE);

        lay_alldelete = (RelativeLayout) rootView.findViewById(R.id.lay_alldelete);
        lay_alldelete.setOnClickListener(this);

        lay_search_history = (LinearLayout) rootView.findViewById(R.id.lay_search_history);
        lv_list = (ListView) rootView.findViewById(R.id.lv_list);
        lay_error = (LinearLayout) rootView.findViewById(R.id.lay_error);
        tv_error = (TextView) rootView.findViewById(R.id.tv_error);
        tv_help = (TextView) rootView.findViewById(R.id.tv_help);
        tv_alldelete = (TextView) rootView.findViewById(R.id.tv_alldelete);
        lay_loading = (RelativeLayout) rootView.findViewById(R.id.lay_loading);
        lay_loading.setVisibility(View.GONE);
        rvFrame = (RecyclerView) rootView.findViewById(R.id.rv_recyclerview);;
        rvFrame.setVisibility(View.GONE);

        mMyPocketSearchBookAdapter = new MyPocketSearchBookAdapter(mActivity, this, null);
        rvFrame.setAdapter(mMyPocketSearchBookAdapter);

        mMyPocketHistorySearchHistoryAdapter = new MyPocketHistorySearchHistoryAdapter(mActivity, null, new MyPocketHistorySearchHistoryAdapter.OnListItemClickListener() {
            @Override
            public void onClick(int position, int pos) {
                // The first argument is an action code: 0 deletes the history row at pos, and 1
                // reuses its text as the search term.
                if(position == 0){
                    MyPocketSearchHistoryData item = (MyPocketSearchHistoryData) mMyPocketHistorySearchHistoryAdapter.getItem(pos);
                    delete(item.getUid());
                }else if(position == 1){
                    MyPocketSearchHistoryData item = (MyPocketSearchHistoryData) mMyPocketHistorySearchHistoryAdapter.getItem(pos);
                    // setText fires the TextWatcher, which runs the search; the cursor is then
                    // moved to the end of the inserted text.
                    et_search.setText(item.getText());
                    et_search.setSelection(et_search.length());
                    insertSearch(item.getText());
                    Util.disableKeyboard(mContext, et_search);
                }
            }
        });
        lv_list.setAdapter(mMyPocketHistorySearchHistoryAdapter);

        initSearchList();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        rvFrame.setLayoutManager(new LinearLayoutManager(mContext));
        rvFrame.addItemDecoration(new DividerItemDecoration(mActivity, mContext, 1, true));
        rvFrame.setHasFixedSize(true);
        rvFrame.addOnScrollListener(new OnScroll());

        // On devices where Util.isPhone is false, the delete-all label is set to 17dip.
        if(!Util.isPhone(mContext)){
            tv_alldelete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }

        return rootView;
    }

    /**
     * Queries again with the term the results adapter last searched for, and saves that term only
     * if it matches at least one book; with no adapter, an empty term is queried and nothing is
     * saved.
     */
    public void goItemClick(){
        String search = "";

        if (mMyPocketSearchBookAdapter != null) {
            search = mMyPocketSearchBookAdapter.getSearch();
        }

        List<MyPocketBookData> result = searchBook(search);

        if( (result != null)&& (result.size() > 0)){
            insertSearch(search);
        }

        Util.disableKeyboard(mContext, et_search);
    }

    /**
     * Returns an empty list, not null, when the history query throws.
     */
    private List<MyPocketSearchHistoryData> getSearchData(){

        List<MyPocketSearchHistoryData> arrData = new ArrayList<>();
        ShelfDBMgr shelfDBMgr = new ShelfDBMgr();
        shelfDBMgr.open(mActivity);

        try{
            arrData = shelfDBMgr.getMyPocketSearchList();
        }catch (Exception ex){}

        return arrData;
    }

    /**
     * Removes history entries by uid and then calls initSearchList, which also clears any book
     * results. The delete-all button passes an empty uid.
     */
    private void delete(String uid) {
        ShelfDBMgr shelfDBMgr = new ShelfDBMgr();
        shelfDBMgr.open(mActivity);

        try{
            shelfDBMgr.myPocketSearchDelete(uid);
        }catch (Exception ex){}

        initSearchList();
    }

    /**
     * TextUtils.isEmpty also covers null, so blank or null terms are never written; write errors
     * are ignored.
     */
    private void insertSearch(String search){

        if(!TextUtils.isEmpty(search)) {

            ShelfDBMgr shelfDBMgr = new ShelfDBMgr();
            shelfDBMgr.open(mActivity);

            try {
                shelfDBMgr.setSearchText(search);
            } catch (Exception ex) {
            }
        }
    }

    public void showKeyboard(){
        Util.enableKeyboard(mContext, et_search);
    }

    /**
     * The null checks let this run before the adapters exist. When the reloaded history is empty,
     * the help text replaces the history panel; otherwise the panel is shown and the help text
     * hidden.
     */
    public void initSearchList(){
        if (mMyPocketSearchBookAdapter != null) {
            mMyPocketSearchBookAdapter.clear();
            mMyPocketSearchBookAdapter.notifyDataSetChanged();
        }

        if (mMyPocketHistorySearchHistoryAdapter != null) {
            mMyPocketHistorySearchHistoryAdapter.clear();
            mMyPocketHistorySearchHistoryAdapter.reload(getSearchData());

            if(mMyPocketHistorySearchHistoryAdapter.getCount() == 0){
                lay_search_history.setVisibility(View.GONE);
                tv_help.setVisibility(View.VISIBLE);
            }else{
                lay_search_history.setVisibility(View.VISIBLE);
                tv_help.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The match count comes from the first query. The list shown comes from a second query of the
     * same term, and the count alone decides between the error panel and the results list.
     */
    private void goSearch(String search){

        int count = 0;
        List<MyPocketBookData> result = searchBook(search);

        if(result != null){
            count = result.size();
        }

        arrData.clear();
        // Because arrData was just cleared, its size is 0 and the rows are added from index 0.
        arrData.addAll(arrData.size(), searchBook(search));
        mMyPocketSearchBookAdapter.reload(arrData, search);

        if(count == 0){
            lay_error.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.GONE);
            // Shown when the owned-book search returns no matches.
            tv_error.setText("소장내역중 검색 내용이 없습니다.");
        }else{
            lay_error.setVisibility(View.GONE);
            rvFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if the view was never created. Clearing the text fires the TextWatcher, which
     * reloads history; the two clear calls that follow then leave both adapters empty.
     */
    public void closeEpisode() {

        if (mContext != null && et_search != null) {
            Util.disableKeyboard(mContext, et_search);
            et_search.setText("");

            mMyPocketSearchBookAdapter.clear();
            mMyPocketHistorySearchHistoryAdapter.clear();
        }
    }

    /**
     * If the query throws, the table is recreated and the query is tried once more. A second
     * failure is not caught and reaches the caller.
     */
    private List<MyPocketBookData> searchBook(String keyword){

        List<MyPocketBookData> myPocketBookDataList = new ArrayList<>();

        ShelfDBMgr shelfDBMgr = new ShelfDBMgr();
        shelfDBMgr.open(mContext);

        try{
            myPocketBookDataList = shelfDBMgr.getMyPocketBookSearchList(keyword);
        }catch (Exception ex){
            shelfDBMgr.reCreateTable();
            myPocketBookDataList = shelfDBMgr.getMyPocketBookSearchList(keyword);
        }


        return myPocketBookDataList;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.lay_back){
            mActivity.onBackPressed();
        }else if (v.getId() == R.id.lay_search_clear){
            // Emptying the field restores the history view through the TextWatcher, and the
            // keyboard is opened again for new input.
            et_search.setText("");
            showKeyboard();
        }else if (v.getId() == R.id.lay_alldelete){
            delete("");
        }
    }

    public class OnScroll extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Uses 0 when the list has no child views, because findFirstVisibleItemPosition is
            // only consulted when a first child exists.
            int firstVisibleItem = view.getChildAt(0) != null ? ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition() : 0;

            mScrollTabHolder.onScrolled(view, dx, dy, firstVisibleItem);
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int x, int y, int firstVisibleItem) {

        getScrollY(view);

        // Any vertical scroll of the results hides the keyboard.
        if(y != 0){
            Util.disableKeyboard(mContext, et_search);
        }
    }

    /**
     * Estimates the scroll offset by assuming every row has the first visible row's height. For
     * example, first visible position 3, row height 100 and top -40 give 40 + 3*100 = 340. Returns
     * 0 when the list has no children.
     */
    public int getScrollY(RecyclerView view) {
        View c = view.getChildAt(0);

        if (c == null) {
            return 0;
        }
        int scrollY = -c.getTop() + ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition() * c.getHeight();
        return scrollY;

    }



    @Override
    public void adjustScroll(int scrollHeight) {

    }
}
