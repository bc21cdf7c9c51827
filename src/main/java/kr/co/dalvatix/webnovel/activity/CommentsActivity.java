/*
 * Shows a book's comments as a paged list and lets the user post a new comment. onCreate resets
 * state, reads the book and item ids from the intent, and requests page 1 through
 * ViewClass.getBookReviewData. Each response is wrapped into arrData by setResultData. A scroll
 * listener appends a "loadmore" placeholder and requests the next page when the user nears the
 * end. Posting a comment calls ViewClass.postReviewData and then reLoadComments, which swaps in a
 * new arrData so any reply still in flight for the old list is dropped. The arrData list object,
 * mPage, preLast and isReload are shared by every load path.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.DividerItemDecoration;
import com.dalvatix.view.UDialog;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CommentAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.LoadCommentUrlEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.data.ReviewData;
import kr.co.dalvatix.webnovel.data.ReviewItemData;
import kr.co.dalvatix.webnovel.data.ReviewsData;
import kr.co.dalvatix.webnovel.data.ViewerCommentSendResultData;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

import retrofit2.Call;

/**
 * 댓글보기 페이지
 */
public class CommentsActivity extends NativeBaseActivity implements UDialog.UDialogClickListener {

    private String TAG = "CommentsActivity";

    private Context mContext;
    private NativeBaseActivity mActivity;
    private ViewerActivity mParentsActivity;
    private Handler progressInfoHandler;
    private UDialog mUDialog;
    /**
     * Dialog type handled by showUDialog and onClick; nDialogType records which type is currently
     * shown.
     */
    private final int DIALOG_COUNTENTS_ERROR = 1;
    private int nDialogType = 0;

    private TextView tvTitle;

    private RecyclerView rvComment;

    private LinearLayoutManager mLayoutManager;

    /**
     * Backing list for the adapter. It is replaced rather than cleared on reload, and its identity
     * tells a callback whether its request still belongs to the current list.
     */
    private List<ReviewItemData> arrData;

    private String c_BID = "", c_CID = "";
    /**
     * Last requested page number, kept as a string and parsed with Integer.parseInt before being
     * incremented for the next page.
     */
    private String mPage = "1";
    private int count = 0;
    private int preCount = 0;
    /**
     * Total comment count reported by the server; it gates paging and fills the title.
     */
    private int totalCount = 0;

    private ProgressAlertClass mProgressDialog;
    private ViewClass mViewClass;

    /**
     * Set by reLoadComments so that the next setResultData builds a fresh adapter over the new
     * arrData list.
     */
    private boolean isReload = false;

    private Call<ViewerCommentSendResultData> ViewerCommentsSendData;

    private Button btSend;
    private EditText etSend;

    private LinearLayout llDefault, llError, llLoading;

    private CommentAdapter adapter;

    /**
     * The Activity is constructed on the main thread, so this Handler posts back to the UI looper.
     */
    public CommentsActivity() {
        progressInfoHandler = new Handler();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_comments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this call precedes
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so finishUrl can post events while the
        // screen is alive.
        BusProvider.getInstance().register(this);

        mContext = this;
        mActivity = this;

        // status bar 색 변경
        String color = "#00000000";
        Util.setSystemBarColor(mActivity, color);

        mViewClass = new ViewClass(mActivity, mContext);

        InitLayout();
        // setDefaultData blanks c_BID and c_CID, so it must run before the intent extras are read
        // below, or the ids would be wiped.
        setDefaultData();

        Intent intent = getIntent();
        c_BID = intent.getStringExtra("bid");
        c_CID = intent.getStringExtra("uid");

        // Position 0 marks the initial load: no placeholder row exists to remove, and a failure
        // shows the error view.
        setData(mPage, 0);
    }

    private void InitLayout() {
        mUDialog = new UDialog(this);
        mUDialog.setUDialogClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_comments_title);

        rvComment = (RecyclerView) findViewById(R.id.rv_comments);

        llDefault = (LinearLayout) findViewById(R.id.ll_comments_default);
        llError = (LinearLayout) findViewById(R.id.ll_comments_loaderror);
        llLoading = (LinearLayout) findViewById(R.id.ll_comments_loading);

        btSend = (Button) findViewById(R.id.bt_comments_send);
        etSend = (EditText) findViewById(R.id.et_comments_send);

        mLayoutManager = new LinearLayoutManager(mContext);

        rvComment.setLayoutManager(mLayoutManager);
        rvComment.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, true));
        rvComment.setHasFixedSize(true);

        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_comments_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only the loading view is shown (0 is View.VISIBLE, 8 is View.GONE) until the first
        // response arrives.
        setResultLayout(8, 8, 0, 8);

        setCommentsSend();
    }

    /**
     * Requests one page and merges the result into arrData. preItemPosition is the index of the
     * "loadmore" placeholder, or 0 for a first or reloaded page, and both callbacks use it to
     * remove that placeholder.
     */
    private void setData(String page, final int preItemPosition) {

        mPage = page;
        // Captures the list this request was made for, so both callbacks can tell whether
        // reLoadComments has replaced it in the meantime.
        final List<ReviewItemData> reqData = arrData;

        mViewClass.getBookReviewData(mPage, preItemPosition, c_CID, c_BID, Util.getMB_NO(mContext), new ViewClass.onCommentCompletedListener() {

            @Override
            public void onComplete(ReviewsData reviewData, int preItemPosition) {
                // A reply for a list that has since been replaced is ignored, which keeps old
                // pages out of the fresh list.
                if (reqData != arrData) return;
                if (reviewData != null && reviewData.getResult() != null) {
                    CategoryInfoData infoData = reviewData.getResult().getInfo();

                    if (infoData != null) {
                        totalCount = Integer.parseInt(infoData.getTotalCount());
                    }

                    //로딩 아이템 삭제
                    if (preItemPosition != 0 && preItemPosition < arrData.size()) {
                        arrData.remove(preItemPosition);
                        adapter.notifyItemRemoved(arrData.size());
                    }

                    if (reviewData != null && reviewData.getResult() != null) {
                        ReviewsData.ResultData reviewResultData = reviewData.getResult();
                        // Rows are appended in a fixed order: writer comments, then best comments,
                        // then the regular items. On later pages only whichever sections the
                        // server returns are appended.
                        if (reviewResultData.getTop_section() != null) {
                            if (reviewResultData.getTop_section().getWriter() != null && reviewResultData.getTop_section().getWriter().size() > 0) {
                                setResultData(reviewResultData.getTop_section().getWriter());
                            }

                            if (reviewResultData.getTop_section().getBest() != null && reviewResultData.getTop_section().getBest().size() > 0) {
                                setResultData(reviewResultData.getTop_section().getBest());
                            }
                        }

                        if (reviewResultData.getItems() != null) {
                            setResultData(reviewData.getResult().getItems());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int preItemPosition) {
                if (reqData != arrData) return;
                //로딩 아이템 삭제
                if (preItemPosition != 0 && preItemPosition < arrData.size()) {
                    arrData.remove(preItemPosition);
                    adapter.notifyItemRemoved(arrData.size());
                }

                // A failed later page keeps the loaded list and steps the page back for a retry;
                // only a failed first page shows the error view.
                if (preItemPosition != 0) {
                    mPage = (Integer.parseInt(page) - 1) + "";
                } else {
                    setResultLayout(8, 0, 8, 8);
                }
            }
        });
    }

    /**
     * Each argument is a View visibility constant. For example, (8, 0, 8, 8) shows only the error
     * view, and (0, 8, 8, 0) shows the empty-state view together with the list.
     */
    private void setResultLayout(int defaultType, int errorType, int loadingType, int resultType) {
        llDefault.setVisibility(defaultType);
        llError.setVisibility(errorType);
        llLoading.setVisibility(loadingType);
        rvComment.setVisibility(resultType);
    }

    /**
     * Scroll metrics shared with the listener below; preLast remembers the threshold value that
     * last triggered a page request.
     */
    int visibleItemCount, preLast, totalItemCount;
    int firstVisibleItemIndex = 0;

    /**
     * Wraps each server item as a "view" row and appends it to arrData, makes sure an adapter is
     * attached, installs the paging scroll listener, and updates the title and the visible layout.
     */
    private void setResultData(List<ReviewItemData> items) {
        //데이터 담기
        for (int i = 0; i < items.size(); i++) {
            ReviewItemData reviewItemData = new ReviewItemData("view", items.get(i));
            arrData.add(reviewItemData);
        }

        // A new adapter is built on the first load or after a reload, when arrData has become a
        // different list object.
        if (adapter == null || isReload) {
            adapter = new CommentAdapter(this, mContext, arrData, c_BID, new CommentAdapter.viewOnClickListener() {
                @Override
                public void onReloadListener() {
                    reLoadComments();
                }

                @Override
                public void onClickListener() {

                }
            });
            rvComment.setAdapter(adapter);
            isReload = false;
        }

        adapter.notifyDataSetChanged();

        //스크롤 리스너
        rvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = rvComment.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

                // Example: first visible 5 plus 8 visible plus 10 gives 23, which exceeds 20
                // items, so the next page is requested.
                int lastItem = firstVisibleItemIndex + visibleItemCount + 10;
                if (lastItem > totalItemCount) {
                    // Skips repeated scroll events that compute the same threshold, so one
                    // position does not fire duplicate requests.
                    if (preLast != lastItem) {
                        try {
                            // Pages only when the server reports more than 10 comments, fewer rows
                            // than the total are loaded, and no placeholder is already at the
                            // tail.
                            if (totalCount != 0 && totalCount > 10 && totalCount > arrData.size() - 1 && !arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                if (!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {

                                    ReviewItemData reviewItemData = new ReviewItemData("loadmore", null);
                                    arrData.add(reviewItemData);

                                    int int_page = Integer.parseInt(mPage);
                                    int_page = int_page + 1;

                                    String page = int_page + "";

                                    // The placeholder's index is passed along so the response can
                                    // remove it; mPage advances inside setData.
                                    setData(page, arrData.size() - 1);

                                    preLast = lastItem;
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });

        tvTitle.setText(totalCount + "개의 댓글이 있습니다");

        // With zero comments the empty-state view is shown alongside the list; otherwise only the
        // list is shown.
        if (totalCount == 0) {
            setResultLayout(0, 8, 8, 0);
        } else {
            setResultLayout(8, 8, 8, 0);
        }
    }

    /**
     * Resets the paging state and creates the backing list; in onCreate this happens before the
     * ids are read from the intent.
     */
    private void setDefaultData() {
        arrData = new ArrayList<>();

        c_BID = "";
        c_CID = "";
        mPage = "1";
        totalCount = 0;
        preLast = 0;
        isReload = false;
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_hold, R.anim.slide_out_down);
    }

    /**
     * Configures the dialog only for DIALOG_COUNTENTS_ERROR and shows it after a 10 ms post on the
     * UI handler.
     */
    private void showUDialog(final int dialogType) {
        nDialogType = dialogType;
        if (nDialogType == DIALOG_COUNTENTS_ERROR) {
            mUDialog.setTitle(getString(R.string.title_noti));
            mUDialog.setText(getString(R.string.comments_loaderror_alert));
            mUDialog.setButton(getString(R.string.btn_yes), getString(R.string.btn_no));
            mUDialog.setCancel(true);

            progressInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUDialog.showDialog();
                }
            }, 10);
        }
    }

    /**
     * Button id 1 leaves the dialog with no further action, while id 2 closes the screen for the
     * load-error dialog.
     */
    @Override
    public void onClick(UDialog view, int id) {
        if (id == 1) {
            switch (nDialogType) {
                case DIALOG_COUNTENTS_ERROR:
                    break;
            }
        } else if (id == 2) {
            switch (nDialogType) {
                case DIALOG_COUNTENTS_ERROR:
                    finish();
                    break;
            }
        }
    }

    /**
     * Sends the typed comment. Empty text only shows a toast. Otherwise a progress dialog stays up
     * until the post completes or fails.
     */
    private void setCommentsSend() {
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(etSend.getText().toString())) {

                    // A new progress dialog is shown only if none is currently showing, so
                    // repeated taps do not stack dialogs.
                    if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                        mProgressDialog = new ProgressAlertClass(mActivity, mContext, getString(R.string.input_server), true);
                        mProgressDialog.show();
                    }

                    // Posting needs both ids; if Util.isNotNull rejects either, an error toast is
                    // shown and no request is made.
                    if (Util.isNotNull(c_BID) && Util.isNotNull(c_CID)) {
                        mViewClass = new ViewClass(mActivity, mContext);
                        mViewClass.postReviewData(c_CID, c_BID, Util.getMB_NO(mContext), etSend.getText().toString(), new ViewClass.onReviewDataComlpetedListener() {
                            @Override
                            public void onComplete(ReviewData reviewData) {
                                if (mProgressDialog != null)
                                    mProgressDialog.dismiss();

                                etSend.setText("");

                                // After a successful post the list is reloaded from page 1, and
                                // any alert lists returned by the server are shown through
                                // AlertClass.
                                if (reviewData != null) {
                                    reLoadComments();

                                    //alert list
                                    if (reviewData.getResult() != null) {
                                        if (reviewData.getResult().getAlert_lists() != null && reviewData.getResult().getAlert_lists().size() > 0) {
                                            new AlertClass(mContext, mActivity, mActivity, reviewData.getResult().getAlert_lists(), "send_review");
                                        }
                                    }
                                } else {
                                    Util.showCustomToast(mActivity, mContext.getString(R.string.comments_send_error), Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (mProgressDialog != null)
                                    mProgressDialog.dismiss();

                                Util.showCustomToast(mActivity, mContext.getString(R.string.comments_send_error), Toast.LENGTH_LONG);
                            }
                        });
                    } else {
                        Util.showCustomToast(mActivity, mContext.getString(R.string.comments_send_error), Toast.LENGTH_LONG);
                    }
                } else {
                    Util.showCustomToast(mActivity, "한 글자 이상 입력해주세요.", Toast.LENGTH_LONG);
                }


            }
        });
    }

    /**
     * Starts over from page 1 with a new list object. Replies to requests already in flight carry
     * the old list and are discarded by the identity check in setData.
     */
    public void reLoadComments() {
        arrData = new ArrayList<>();
        mPage = "1";
        preLast = 0;
        isReload = true;
        setData(mPage, 0);
    }

    /**
     * Hands the link and comment uid to whichever subscriber listens on the bus, then closes this
     * screen.
     */
    public void finishUrl(String link, String c_uid) {
        BusProvider.getInstance().post(new LoadCommentUrlEvent(link, c_uid));
        finish();
    }
}
