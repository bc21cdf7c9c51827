/*
 * Shows one story character's profile, its ability radar chart and vote bars, and a paged review
 * list inside a single ScrollView. The character comes from the ResultData handed in through
 * setItems before the view exists. Only its first item is used, and that item's id is kept in
 * Character_ID for every review, like and vote request. After the header is laid out, its height
 * is measured and setDefaultData loads the first review page. Scrolling is then handled in two
 * ways: past the header, a floating review input bar appears, and at the bottom the next page is
 * requested behind a "loadmore" placeholder row. Like and vote results are posted as
 * RefreshItemCharacterEvent on the bus so that other listeners can update too.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.CustomLinearLayoutManager;
import com.dalvatix.view.DividerItemDecoration;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CharacterReviewAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshItemCharacterEvent;
import kr.co.dalvatix.interfaces.ScrollTabHolderNestedScrollView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.BuffData;
import kr.co.dalvatix.webnovel.data.CategoryCharacterLikeData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersItemData;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.data.ReviewData;
import kr.co.dalvatix.webnovel.data.ReviewItemData;
import kr.co.dalvatix.webnovel.data.ReviewsData;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentCharacterMain extends Fragment implements ScrollTabHolderNestedScrollView {

    private static final String ARG_POSITION = "position";
    /**
     * Created again on each review fetch in getCharacterReviewData, and the latest instance is the
     * one used to post a new review.
     */
    private CategoryViewClass mCategoryViewClass;

    private Context mContext;
    private NativeBaseActivity mActivity;

    /**
     * Set to this fragment itself, so the OnScroll listener forwards ScrollView scroll changes to
     * onScrollChanged below.
     */
    protected ScrollTabHolderNestedScrollView mScrollTabHolder;
    private FragmentCharacterMain mFragment;

    /* 등장인물 캐릭터 부분 */
    private TextView tvBookTitle, tvWriterName, tvName, tvSex, tvAge, tvSpeciality, tvLikeCount, tvInfo;
    private ImageView ivImage, ivLike, ivRefresh, ivRefresh2;
    private LinearLayout llSpider, llBar, llLike, mHeader, llReviews2;
    private RadarChart rcAbility;
    /**
     * Scroll offset in pixels past which the floating review bar llReviews2 is shown; computed
     * once in initLayout from the header's height.
     */
    private int mMinHeaderHeight;

    /* 등장인물 리뷰 부분 */
    private RecyclerView rvFrame;
    private ScrollView svFrame;
    private View view_loadmore;

    private CharacterReviewAdapter mAdapter;
    private CustomLinearLayoutManager mLayoutManager;
    /**
     * Backing list shared with the adapter; it holds "view" rows and at most one trailing
     * "loadmore" placeholder, and setDefaultData swaps it for a new list to drop stale responses.
     */
    private ArrayList<ReviewsData> arrData;

    private TextView tvReviewsCount1, tvReviewsCount2, tvSend, tvSend2;
    private EditText etReview, etReview2;

    /**
     * Must be set through setItems before onActivityCreated, or no character data is shown and
     * Character_ID stays empty.
     */
    private CategoryCharactersData.ResultData resultData;

    /**
     * Running number of review rows received so far, added to on each successful page.
     */
    private int count = 0;
    private int preCount = 0;
    /**
     * Server-reported total number of reviews; paging only starts when it is above 10 and above
     * the rows already held.
     */
    private int totalCount = 0;
    /**
     * Current page number kept as a string, because it is passed straight to the request and
     * parsed back when the next page is built.
     */
    private String mPage = "1";

    int visibleItemCount = 0;
    /**
     * Paging threshold value that last triggered a load, so the same scroll position does not
     * request the same page twice.
     */
    int preLast = 0;
    int totalItemCount = 0;
    int firstVisibleItemIndex = 0;

    private ProgressAlertClass ReviewProgressDialog;
    private ProgressAlertClass likeProgressDialog;
    private ProgressAlertClass VoteProgressDialog;
    /**
     * Progress dialog for review list loads; it is dismissed by either callback of
     * getCharacterReviewData.
     */
    private ProgressAlertClass mProgressReviews;

    /**
     * Id of the character shown; an empty value blocks review posting and review loading.
     */
    private String Character_ID = "";

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public FragmentCharacterMain(){}

    /**
     * Arguments bundle is empty; the character data is passed later through setItems rather than
     * through arguments.
     */
    public static FragmentCharacterMain newInstance(){
        FragmentCharacterMain fragment = new FragmentCharacterMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setItems(CategoryCharactersData.ResultData resultData){
        this.resultData = resultData;
    }

    /**
     * Only looks up views here; listeners, the list adapter and data binding are all set up in
     * onActivityCreated, after the activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

        v =  inflater.inflate(R.layout.fragment_charactermain, container, false);
        tvBookTitle = (TextView)v.findViewById(R.id.tv_charactermain_booktitle);
        tvWriterName = (TextView)v.findViewById(R.id.tv_charactermain_writername);
        tvName = (TextView)v.findViewById(R.id.tv_charactermain_name);

        tvSex = (TextView)v.findViewById(R.id.tv_charactermain_sex);
        tvAge = (TextView)v.findViewById(R.id.tv_charactermain_age);
        tvSpeciality = (TextView)v.findViewById(R.id.tv_charactermain_speciality);
        tvLikeCount = (TextView)v.findViewById(R.id.tv_charactermain_favorite);
        tvInfo = (TextView)v.findViewById(R.id.tv_charactermain_info);

        tvReviewsCount1 = (TextView)v.findViewById(R.id.tv_charactermain_reviewscount);
        tvReviewsCount2 = (TextView)v.findViewById(R.id.tv_charactermain_reviewscount2);
        tvSend = (TextView)v.findViewById(R.id.tv_charactermain_review_send);
        tvSend2 = (TextView)v.findViewById(R.id.tv_charactermain_review2_send);

        etReview = (EditText)v.findViewById(R.id.et_charactermain_review);
        etReview2 = (EditText)v.findViewById(R.id.et_charactermain_review2);

        ivLike = (ImageView)v.findViewById(R.id.iv_charactermain_favorite);
        ivImage = (ImageView)v.findViewById(R.id.iv_charactermain_img);
        ivRefresh = (ImageView)v.findViewById(R.id.iv_charactermain_refresh);
        ivRefresh2 = (ImageView)v.findViewById(R.id.iv_charactermain_refresh2);

        llSpider = (LinearLayout)v.findViewById(R.id.ll_charactermain_spiderchart);
        llBar = (LinearLayout)v.findViewById(R.id.ll_charactermain_barchart);
        llLike = (LinearLayout)v.findViewById(R.id.ll_charactermain_favorite);

        rcAbility = (RadarChart)v.findViewById(R.id.rc_charactermain_ability);

        rvFrame = (RecyclerView) v.findViewById(R.id.rv_charactermain_frame);
        mHeader = (LinearLayout) v.findViewById(R.id.ll_charactermain_header);
        svFrame = (ScrollView)v.findViewById(R.id.nv_charactermain);

        llReviews2 = (LinearLayout)v.findViewById(R.id.ll_charactermain_reviews2);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is a NativeBaseActivity; mActivity is used later for layout
        // inflation, window metrics and dialogs.
        mActivity = (NativeBaseActivity) getActivity();
        mContext = getContext();
        mScrollTabHolder = this;
        mFragment = this;

        mLayoutManager = new CustomLinearLayoutManager(mContext);
        rvFrame.setLayoutManager(mLayoutManager);
        // Adds a divider between review rows, using the shown constructor arguments.
        rvFrame.addItemDecoration(new DividerItemDecoration(mContext, 1, true));
        rvFrame.setHasFixedSize(false);
        // The RecyclerView sits inside the ScrollView, so its own nested scrolling is turned off
        // and the outer view drives all scrolling and paging.
        rvFrame.setNestedScrollingEnabled(false);

        LayoutInflater vi = (LayoutInflater) mActivity.getLayoutInflater();
        view_loadmore = vi.inflate(R.layout.layout_load_more, null);

        OnScroll onScroll = new OnScroll();
        // Every scroll change of the outer ScrollView goes through OnScroll to onScrollChanged,
        // which drives both the floating input bar and paging.
        svFrame.getViewTreeObserver().addOnScrollChangedListener(onScroll);

        // 등장인물 캐릭터 가져오기
        if(resultData != null && resultData.getItems() != null && resultData.getItems().size() > 0) {
            // The first item's id becomes the key for all later review, like and vote requests.
            Character_ID = resultData.getItems().get(0).getId();
            setCharacterMainData(resultData.getItems());
        }

        // The inline input and the floating bar each have their own send and refresh buttons, and
        // both lead to the same two actions.
        setOnClick(tvSend, "send_review");
        setOnClick(tvSend2, "send_review");
        setOnClick(ivRefresh, "review_refresh");
        setOnClick(ivRefresh2, "review_refresh");
    }

    /**
     * Attaches a click handler chosen by the type string: "send_review" posts the text from
     * whichever input box is visible, and "review_refresh" reloads the review list from page 1.
     * Any other type string gives a listener that does nothing.
     */
    private void setOnClick(View view, final String type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("send_review")) {
                    String strReview = "";

                    // When the floating bar is visible, its input is the one the user is typing
                    // in; otherwise the inline input holds the draft.
                    if (llReviews2.getVisibility() == View.VISIBLE) {
                        strReview = etReview2.getText().toString();
                    }
                    else {
                        strReview = etReview.getText().toString();
                    }

                    // Empty text or no character id returns quietly, with no request and no
                    // message.
                    if (TextUtils.isEmpty(strReview) || TextUtils.isEmpty(Character_ID))
                        return;

                    // Hides the keyboard from the same input whose text is being sent.
                    if (llReviews2.getVisibility() == View.VISIBLE) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etReview2.getWindowToken(), 0);
                    }
                    else {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etReview.getWindowToken(), 0);
                    }

                    // The blocking progress dialog covers the network call and is dismissed in
                    // both onComplete and onFailure.
                    ReviewProgressDialog = new ProgressAlertClass(mActivity, mContext, getString(R.string.input_server), true);
                    ReviewProgressDialog.show();

                    // Relies on mCategoryViewClass having been created by an earlier review fetch;
                    // the member number from Util identifies the author.
                    mCategoryViewClass.postCharacterReview(Character_ID, Util.getMB_NO(mContext), strReview, new CategoryViewClass.onCharacterReviewDataComlpetedListener() {
                        @Override
                        public void onComplete(ReviewData reviewData) {
                            if (ReviewProgressDialog != null)
                                ReviewProgressDialog.dismiss();

                            // On success the whole list reloads from page 1 and both inputs are
                            // cleared, so the new review appears at its server position.
                            if(reviewData != null)
                                setDefaultData();
                            else {
                                Util.showCustomToast(mActivity, getString(R.string.msg_error), Toast.LENGTH_LONG, Gravity.BOTTOM);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (ReviewProgressDialog != null)
                                ReviewProgressDialog.dismiss();

                            Util.showCustomToast(mActivity, getString(R.string.msg_error), Toast.LENGTH_LONG, Gravity.BOTTOM);
                        }
                    });

                }
                else if (type.equals("review_refresh")) {
                    // A new progress dialog is only made when none is showing, so repeated taps
                    // don't stack dialogs.
                    if (mProgressReviews == null || (mProgressReviews != null && !mProgressReviews.isShowing())) {
                        mProgressReviews = new ProgressAlertClass(mActivity, mContext, "댓글을 불러오고있습니다.\n잠시만 기다려주세요", true);
                        mProgressReviews.show();
                    }

                    // Resets paging and fetches page 1; the dialog above is dismissed in the fetch
                    // callbacks.
                    setDefaultData();
                }
            }
        });
    }

    /**
     * Binds the first character item to the header views, builds its ability graphs and wires the
     * like button. It then waits for the header's first layout to size the scroll threshold and
     * load reviews. An empty list skips the binding but still registers the layout listener.
     */
    private void setCharacterMainData(final List<CategoryCharactersItemData> items) {
        if (items.size() > 0) {
            final CategoryCharactersItemData data = items.get(0);

            // The book title and writer come from the character's first linked book; with no books
            // both fields are blanked.
            if (items.get(0).getBooks().size() > 0) {
                BookItemData bookData = items.get(0).getBooks().get(0);
                tvBookTitle.setText(bookData.getTitle());
                tvWriterName.setText("[" + bookData.getWr_name() + "]");
            }
            else {
                tvBookTitle.setText("");
                tvWriterName.setText("");
            }

            tvName.setText(data.getName());
            tvSex.setText(data.getSex());
            // Age is shown with a Korean age suffix appended to the raw value.
            tvAge.setText(data.getAge() + "살");
            tvSpeciality.setText(data.getSpeciality_original());
            tvLikeCount.setText(data.getLike_count());

            // Like state is shown by tinting the heart icon and the count text: the unit colour
            // when liked, gray otherwise.
            if (data.is_my_like()) {
                ivLike.setColorFilter(ContextCompat.getColor(mContext, R.color.unit_color));
                tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            }
            else {
                ivLike.setColorFilter(ContextCompat.getColor(mContext, R.color.color_data_gray));
                tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
            }

            DisplayMetrics met= new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(met);

            tvInfo.setText(data.getInfo());

            // Builds both the radar chart and the list of vote bars from the character's buff
            // list.
            addGraph(data.getBuff());

            Util.setDefaultCharacterImage(mContext, data.getImage(), ivImage);

            // A guest with no member number is sent toward login instead of liking.
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 로그인
                    if(TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        // The login question dialog opens the login screen only for the button
                        // whose type is "1"; "login_path" tells that screen where the request came
                        // from.
                        new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int clickID, List<ViewerAlertButtonArray> data) {
                                if(data.get(clickID).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "FragmentCharacterMain");
                                    mActivity.startActivity(intent);
                                }
                            }
                        });
                    }
                    // Like
                    else {
                        // Shows a blocking dialog during the like toggle; both callbacks dismiss
                        // it.
                        likeProgressDialog = new ProgressAlertClass(mActivity, mContext, getString(R.string.input_server), true);
                        likeProgressDialog.show();
                        // The server toggles the like and returns the new checked state and count,
                        // which replace the local display rather than changing it locally.
                        new CategoryViewClass(mActivity, mContext).postLikeCharacters(data.getId(), new CategoryViewClass.onCategoryCharacterLikeDataComlpetedListener() {
                            @Override
                            public void onComplete(CategoryCharacterLikeData data) {
                                if (likeProgressDialog != null) {
                                    likeProgressDialog.dismiss();
                                }

                                // A response without a character id counts as an error and shows
                                // the generic error toast.
                                if(data != null && data.getResult().getCharacter_id() != null) {
                                    // EventBus
                                    RefreshItemCharacterEvent event = new RefreshItemCharacterEvent();
                                    // Broadcasts the new like state so other screens listing this
                                    // character can update their own rows.
                                    event.setLikeData("like", data.getResult().getCharacter_id(), data.getResult().isChecked());
                                    BusProvider.getInstance().post(event);

                                    // Both branches update the count from the server; only the
                                    // colours and the toast text differ by the new state.
                                    if (data.getResult().isChecked()) {
                                        ivLike.setColorFilter(ContextCompat.getColor(mContext, R.color.unit_color));
                                        tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
                                        tvLikeCount.setText(data.getResult().getCount());
                                        Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_character_like_on), Toast.LENGTH_LONG, Gravity.BOTTOM);
                                    }
                                    else {
                                        ivLike.setColorFilter(ContextCompat.getColor(mContext, R.color.color_data_gray));
                                        tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                                        tvLikeCount.setText(data.getResult().getCount());
                                        Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_character_like_off), Toast.LENGTH_LONG, Gravity.BOTTOM);
                                    }
                                }
                                else {
                                    Util.showCustomToast(mActivity, getString(R.string.msg_error), Toast.LENGTH_LONG, Gravity.BOTTOM);
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (likeProgressDialog != null) {
                                    likeProgressDialog.dismiss();
                                }

                                Util.showCustomToast(mActivity, getString(R.string.msg_error), Toast.LENGTH_LONG, Gravity.BOTTOM);
                            }
                        });
                    }
                }
            });
        }

        // 헤더 Layout 결정
        mHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so initLayout and the first review load run
                // once per registration rather than on every layout pass.
                mHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initLayout();

                // The first review page is only requested after the header has been laid out, so
                // mMinHeaderHeight is already set when scroll events arrive.
                setDefaultData();
            }
        });
    }

    /**
     * Measures how tall a TextView would be for the given text and size when wrapped at most at
     * deviceWidth pixels, with no height limit. The size goes through Util.getTextSize and is then
     * applied in pixels. It returns the measured height in pixels.
     */
    public static int getHeight(Context mContext, String text, int textSize, int deviceWidth) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getTextSize(mContext, textSize));
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * Styles the radar chart, then for each buff adds a radar point and a bar row to llBar. Last,
     * it sets the chart's axis range, its labels and its data set. Bar rows are appended, so a
     * caller that redraws must clear llBar first.
     */
    private void addGraph(List<BuffData> data) {
        rcAbility.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        rcAbility.setWebLineWidth(0.5f);
        rcAbility.setWebColor(ContextCompat.getColor(mContext, R.color.chart_color));
        rcAbility.setWebLineWidthInner(0.5f);
        rcAbility.setWebColorInner(ContextCompat.getColor(mContext, R.color.chart_color));
        rcAbility.setWebAlpha(200);

        Legend l = rcAbility.getLegend();
        l.setEnabled(false);

        XAxis xAxis = rcAbility.getXAxis();
        xAxis.setTextSize(8f);
        xAxis.setYOffset(0);
        xAxis.setXOffset(0);
        xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.chart_color));

        final ArrayList<RadarEntry> radarEntries = new ArrayList<>();
        final ArrayList<String> mLabels = new ArrayList<>();
        // Highest ability level parsed, which sets the radar's outer ring.
        int maxAbility_level = 0;
        int Ability_level = 0;

        // A buff whose level is not a number is left out of the radar and its labels, but its bar
        // row below is still added.
        for (int i = 0; i < data.size(); i++) {

            try {
                // The level arrives as a string; a value like "3" gives a radar point at 3 and the
                // label "Lv3.<name>".
                Ability_level = Integer.parseInt(data.get(i).getAbility_level());
                radarEntries.add(new RadarEntry(Ability_level));
                mLabels.add("Lv" + data.get(i).getAbility_level() + "." + data.get(i).getAbility_name());

                // With levels 2, 5 and 3 the maximum ends at 5; the zero check also lets the first
                // parsed level set it.
                if (maxAbility_level == 0 || (maxAbility_level < Ability_level))
                    maxAbility_level = Ability_level;
            }
            catch(NumberFormatException ex) {
                ex.printStackTrace();
            }

            //목록형태의 추가적인 능력들
            LayoutInflater vi = (LayoutInflater) mActivity.getLayoutInflater();
            // Each buff gets its own row view with name, percentage text, progress bar and vote
            // button.
            View viewGraph = vi.inflate(R.layout.view_graph_bar_action, null);
            TextView tvName = (TextView)viewGraph.findViewById(R.id.tv_graph_bar_action_name);
            TextView tvPercentage = (TextView)viewGraph.findViewById(R.id.tv_graph_bar_action_percentage);
            ProgressBar pbPercentage = (ProgressBar) viewGraph.findViewById(R.id.pb_graph_bar_action_percentage);
            ImageView ivUpdate = (ImageView)viewGraph.findViewById(R.id.ll_graph_bar_action_update);

            tvName.setText(data.get(i).getAbility_name());
            tvPercentage.setText(data.get(i).getAbility_percentage() + "%");
            // The percentage string is parsed again here for the bar, apart from the try block
            // above.
            pbPercentage.setProgress(Integer.parseInt(data.get(i).getAbility_percentage()));

            // A buff already voted on today shows a red button with no click listener, so only one
            // vote per buff a day is offered from this screen.
            if (data.get(i).isAbility_is_my_today_vote()) {
                ivUpdate.setColorFilter(Color.parseColor("#C62125"));
            }
            else {
                ivUpdate.setColorFilter(Color.parseColor("#7c7c7c"));
                // The ability id is stored on the button and read back from the tag in the click
                // handler, since the loop index isn't captured.
                ivUpdate.setTag(data.get(i).getAbility_id());
                ivUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //투표
                        if(TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                            new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int clickID, List<ViewerAlertButtonArray> data) {
                                    if(data.get(clickID).getBtn_type().equals("1")) {
                                        Intent intent = new Intent(mContext, SubNativeActivity.class);
                                        intent.putExtra("native_subtitle", "login");
                                        intent.putExtra("login_path", "FragmentCharacterMain");
                                        mActivity.startActivity(intent);
                                    }
                                }
                            });
                        }
                        else {
                            VoteProgressDialog = new ProgressAlertClass(mActivity, mContext, getString(R.string.input_server), true);
                            VoteProgressDialog.show();

                            // Reads back the ability id stored on this button.
                            String Buff_ID = (String)view.getTag();

                            // Votes for the first character's ability; the response carries the
                            // character with updated buff values.
                            new CategoryViewClass(mActivity, mContext).postVoteCharacters(resultData.getItems().get(0).getId(), Buff_ID, new CategoryViewClass.onCategoryCharacterVoteDataComlpetedListener() {
                                @Override
                                public void onComplete(CategoryCharactersData data) {
                                    if (VoteProgressDialog != null) {
                                        VoteProgressDialog.dismiss();
                                    }

                                    if(data != null) {
                                        // Buff 업데이트
                                        if(data.getResult().getItems() != null && data.getResult().getItems().size() > 0) {
                                            // EventBus
                                            RefreshItemCharacterEvent event = new RefreshItemCharacterEvent();
                                            event.setVoteData("vote", data.getResult().getItems().get(0).getId(), data.getResult().getItems().get(0).getBuff());
                                            BusProvider.getInstance().post(event);

                                            List<BuffData> buffList = data.getResult().getItems().get(0).getBuff();
                                            // Old bar rows are cleared because addGraph appends
                                            // new rows rather than replacing them.
                                            llBar.removeAllViews();
                                            addGraph(buffList);
                                            // The confirmation is shown only when the response
                                            // contained a character item; a non-null response with
                                            // no items shows nothing.
                                            showConfirmDialog();
                                        }
                                    }
                                    else {
                                        Util.showCustomToast(mActivity, getString(R.string.msg_error), Toast.LENGTH_LONG, Gravity.BOTTOM);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (VoteProgressDialog != null) {
                                        VoteProgressDialog.dismiss();
                                    }

                                    Util.showCustomToast(mActivity, getString(R.string.msg_error), Toast.LENGTH_LONG, Gravity.BOTTOM);
                                }
                            });
                        }
                    }
                });

            }

            // The row is added whether or not the level parsed, so the bar list can hold more rows
            // than the radar has points.
            llBar.addView(viewGraph);
        }

        YAxis yAxis = rcAbility.getYAxis();
        // One step above the highest level keeps the largest point inside the outer ring, for
        // example maximum 5 gives an axis top of 6.
        yAxis.setAxisMaxValue(maxAbility_level + 1);
        // Web rings are the maximum plus 2, capped at 7: maximum 3 gives 5 rings, while maximum 8
        // gives 5 + 2 = 7.
        yAxis.setLabelCount(((maxAbility_level > 5) ? 5 : maxAbility_level) + 2, true);
        yAxis.setAxisMinValue(0);
        yAxis.setTextSize(8f);
        yAxis.setDrawLabels(false);

        xAxis.setValueFormatter(new AxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an axis position to its label; the modulo keeps the index in range, so with
                // 4 labels the value 5 gives label 1.
                return mLabels.get((int) (value % mLabels.size()));
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // One filled data set carries all points; values are not drawn, only the filled shape and
        // axis labels.
        RadarDataSet dataSet = new RadarDataSet(radarEntries, "");
        dataSet.setHighLightColor(ContextCompat.getColor(mContext, R.color.unit_color));
        dataSet.setColor(ContextCompat.getColor(mContext, R.color.chart_color));
        dataSet.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color));

        dataSet.setDrawFilled(true);
        dataSet.setFillAlpha(150);
        dataSet.setLineWidth(1f);
        dataSet.setDrawHighlightCircleEnabled(true);
        dataSet.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(dataSet);

        RadarData datas = new RadarData(sets);
        datas.setValueTextSize(8f);
        datas.setDrawValues(false);
        datas.setValueTextColor(ContextCompat.getColor(mContext, R.color.chart_color));

        // The empty description removes the chart's default caption, and invalidate redraws with
        // the new data.
        rcAbility.setData(datas);
        rcAbility.setDescription("");
        rcAbility.invalidate();
    }

    /**
     * Resets all paging counters and scroll state to page 1, clears both inputs and replaces the
     * list so in-flight responses for the old list are dropped. It then requests page 1 with index
     * 0, which means no placeholder to remove. Setting the adapter to null makes the next response
     * build a new adapter.
     */
    public void setDefaultData() {
        // 전체 초기화 및 재세팅
        count = 0;
        preCount = 0;
        totalCount = 0;
        mPage = "1";

        visibleItemCount = 0;
        preLast = 0;
        totalItemCount = 0;
        firstVisibleItemIndex = 0;

        etReview2.setText("");
        etReview.setText("");

        // A new list object makes reqData checks in pending callbacks fail, so late pages from the
        // previous load are ignored.
        arrData = new ArrayList<>();
        mAdapter = null;
        getCharacterReviewData(mPage, 0);

    }

    /**
     * Sets mMinHeaderHeight to the header height plus 10dp, minus the review tab size. For
     * example, a 600px header with 30px for 10dp and a 120px tab gives 510px.
     */
    private void initLayout() {
        // A height of zero means the header is not laid out yet, so it is measured without limits
        // instead.
        if (mHeader.getHeight() != 0) {
            mMinHeaderHeight = mHeader.getHeight()  + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, Util.getMetrix(mActivity)) -
                    getResources().getDimensionPixelSize(R.dimen.view_tab_size_review);
        }
        else {
            mHeader.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mMinHeaderHeight = mHeader.getMeasuredHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, Util.getMetrix(mActivity)) -
                    getResources().getDimensionPixelSize(R.dimen.view_tab_size_review);
        }
    }

    /**
     * Builds a single-button "확인" alert from plain data objects to confirm that a vote was
     * recorded.
     */
    private void showConfirmDialog() {
        List<ViewerAlertArray> viewerAlertArrayData = new ArrayList<>();
        List<ViewerAlertButtonArray> viewerAlertButtonArrayList = new ArrayList<>();

        ViewerAlertButtonArray btnItem = new ViewerAlertButtonArray();
        btnItem.setBtn_type("0");
        btnItem.setMsg("확인");
        viewerAlertButtonArrayList.add(btnItem);

        ViewerAlertArray alertItem = new ViewerAlertArray();
        alertItem.setAlert_type("alert");
        alertItem.setTitle("알림");
        alertItem.setText("점수가 부여되었습니다.");
        alertItem.setBtn_list(viewerAlertButtonArrayList);
        viewerAlertArrayData.add(alertItem);

        // The button listener is empty, so tapping the button only closes the alert.
        new AlertClass(mContext, mActivity, viewerAlertArrayData, new AlertClass.AlertButtonListener() {
            @Override
            public void onClickListener(int position, List<ViewerAlertButtonArray> data) {

            }
        });
    }

    /** 등장인물 리뷰 리스트 가져오기 **/
    private void getCharacterReviewData(String page, final int NoIndex) {
        // Fetches one page of reviews for Character_ID. NoIndex is the position of the "loadmore"
        // placeholder to remove when the answer arrives; 0 means there is none. With no character
        // id nothing is sent.
        if(Util.isNotNull(Character_ID)) {
            // mPage moves forward before the response, and onFailure moves it back when a
            // placeholder load fails.
            mPage = page;
            mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
            // Captures the list this request was made for, so callbacks can tell if setDefaultData
            // has since replaced it.
            final ArrayList<ReviewsData> reqData = arrData;
            mCategoryViewClass.getReviewCharacter(mPage, Character_ID, NoIndex, new CategoryViewClass.onCategoryCharacterReviewDataComlpetedListener() {
                @Override
                public void onComplete(ReviewsData reviewsData, int index) {

                    //프로그래시브 중지
                    if (mProgressReviews != null && mProgressReviews.isShowing()) {
                        mProgressReviews.dismiss();
                    }
                    // The dialog is closed even for a stale response, but a stale response must
                    // not touch the new list or adapter.
                    if (reqData != arrData) return;

                    // Removes the placeholder at the index handed back. Since the placeholder is
                    // always the last row, after removal the list size equals its old index, for
                    // example index 10 and size 10.
                    if (index != 0 && index < arrData.size()) {
                        //로딩 테이그 제거
                        arrData.remove(index);
                        mAdapter.notifyItemRemoved(arrData.size());
                    }

                    if(reviewsData != null) {
                        try {
                            ReviewsData.ResultData result = reviewsData.getResult();
                            CategoryInfoData categoryInfoData = result.getInfo();

                            if (categoryInfoData != null) {
                                // The total from the server drives both count labels and the stop
                                // condition for paging.
                                totalCount = Integer.parseInt(categoryInfoData.getTotalCount());
                            }

                            tvReviewsCount1.setText(totalCount + "개의 리뷰가 있습니다.");
                            tvReviewsCount2.setText(totalCount + "개의 리뷰가 있습니다.");

                            List<ReviewItemData> itemList = result.getItems();
                            if (itemList != null) {
                                // Counts received rows before adding them, so setItemData copies
                                // the updated total into preCount.
                                count += itemList.size();

                                setItemData(itemList);
                            }

                            // The first successful page after a reset creates and attaches the
                            // adapter; later pages only notify it.
                            if (mAdapter == null) {
                                mAdapter = new CharacterReviewAdapter(mActivity, mContext, arrData, Character_ID, mFragment);
                                rvFrame.setAdapter(mAdapter);
                            }
                            else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        catch(NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int a) {
                    if (mProgressReviews != null) {
                        mProgressReviews.dismiss();
                    }
                    // A failed load for a replaced list is ignored after closing the dialog.
                    if (reqData != arrData) return;

                    if (a != 0 && a < arrData.size()) {
                        //로딩 테이그 제거
                        arrData.remove(a);
                        mAdapter.notifyItemRemoved(arrData.size());
                        // Steps the page back, so the next bottom-of-scroll requests the failed
                        // page again, for example page "3" failing sets mPage to "2".
                        mPage = (Integer.parseInt(page) - 1) + "";
                    }
                }
            });
        }
    }

    /** ScollView 반응 **/
    @Override
    public void onScrollChanged() {
        //리뷰 타이틀 스크롤 반응
        int scroll = svFrame.getScrollY(); // For ScrollView

        // Below the threshold the inline input is in view; past it the floating bar is shown
        // instead. The draft text is copied across on each switch, so typing carries over.
        if (scroll < mMinHeaderHeight) {
            if (llReviews2.getVisibility() == View.VISIBLE) {
                llReviews2.setVisibility(View.GONE);

                // Copied only when the visibility changes, not on every scroll event.
                String strText = etReview2.getText().toString();
                etReview.setText(strText);
            }
        }
        else {
            if (llReviews2.getVisibility() == View.GONE) {
                llReviews2.setVisibility(View.VISIBLE);

                String strText = etReview.getText().toString();
                etReview2.setText(strText);
            }
        }

        //마지막 콘텐츠 인지 확인
        View view = (View) svFrame.getChildAt(svFrame.getChildCount() - 1);
        // Zero means the ScrollView's last child bottom is exactly at the bottom of the viewport,
        // meaning the user has scrolled to the end.
        int diff = (view.getBottom() - (svFrame.getHeight() + svFrame.getScrollY()));

        if (diff == 0) {
            visibleItemCount = rvFrame.getChildCount(); // 실제 보여지는 카운트
            totalItemCount = mLayoutManager.getItemCount(); // 아이템 총 갯수 판단
            firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition(); // 첫번째 리스트 기준

            // Loads when the first visible index plus the visible count plus 10 is above the item
            // count, and only if that sum differs from the one that last triggered a load.
            if ((firstVisibleItemIndex + visibleItemCount + 10) > totalItemCount && (firstVisibleItemIndex + visibleItemCount + 10) != preLast) {
                // Needs more than 10 reviews in total and fewer rows held than the total; for
                // example 25 total with 10 held allows page 2.
                if (totalCount != 0 && totalCount > 10 && totalCount > arrData.size()) {
                    //리스트 마지막 아이템이 로딩이면 넘어감
                    if (arrData.get(arrData.size() - 1).getType().equals("loadmore"))
                        return;

                    //로딩 태그 적용
                    ReviewsData data = new ReviewsData("loadmore", null);
                    // Appends the placeholder row that the adapter shows while the next page
                    // loads; the check above stops a second one being added.
                    arrData.add(data);
                    // Saved as a final copy for the Runnable, because the list can change before
                    // it runs.
                    final int loadMoreIndex = arrData.size() - 1;
                    // The insert notification is posted to the RecyclerView's queue rather than
                    // sent during the scroll callback.
                    rvFrame.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyItemInserted(loadMoreIndex);
                        }
                    });

                    // Requests the page after mPage and passes the placeholder's index so the
                    // callback can remove it.
                    int page = Integer.parseInt(mPage) + 1;
                    getCharacterReviewData("" + page, arrData.size() - 1);
                    // Stores the value that triggered this load, so the same scroll position
                    // doesn't fire the same request again.
                    preLast = (firstVisibleItemIndex + visibleItemCount + 10);
                }
            }
        }
    }

    /**
     * Wraps each review item as a "view" row and appends it to the end of arrData, after any rows
     * already held.
     */
    private void setItemData(List<ReviewItemData> item_data) {
        if(item_data != null) {
            for(int i = 0; i < item_data.size(); i++){
                ReviewsData data = new ReviewsData("view", item_data.get(i));
                arrData.add(data);
            }
            // preCount is set to count, which the caller has already updated for this page.
            preCount = count;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the self reference that was handed to the review adapter.
        mFragment = null;
        super.onDestroy();
    }

    /**
     * Forwards the ScrollView's tree scroll events to mScrollTabHolder, which onActivityCreated
     * sets to this fragment.
     */
    public class OnScroll implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public void onScrollChanged() {
            if (mScrollTabHolder != null)
                mScrollTabHolder.onScrollChanged();
        }
    }




}
