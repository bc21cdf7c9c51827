/*
 * Adapter that renders a list of MyFavoriteData rows in a RecyclerView, turning each row's type
 * string into a view kind such as a header spacer, notice title, load-more footer, section strip
 * or book card. The TYPE string passed to the constructor selects a screen variant (recently
 * viewed, purchased, favorites), which changes the card texts, which date field is parsed and
 * which popup actions appear. getItemViewType maps a row to a constant, onCreateViewHolder builds
 * the matching holder and onBindViewHolder fills it from the same row. Popup, progress dialogs and
 * the interest helper are instance fields reused across rows, and the row list is the caller's own
 * list, which the delete callback shrinks in place.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.CardHorizontalView;
import com.dalvatix.view.CardMyfavoriteSectionFrameView;
import com.dalvatix.view.CardMyfavoriteSectionView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.dalvatix.interfaces.OnDeleteListener;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.BookMarkData;
import kr.co.dalvatix.webnovel.data.MyBookMarksData;
import kr.co.dalvatix.webnovel.data.MyFavoriteData;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Mixed-type adapter. Holder classes are inner (non-static), so each holder keeps a reference to
 * the adapter that created it.
 */
public class MyFavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same list object the caller passed in. Removing a row in the delete callback also changes
     * the caller's list.
     */
    private List<MyFavoriteData> arrData;
    private Context mContext;
    private NativeBaseActivity mActivity;
    /**
     * View-type constants returned by getItemViewType and read by onCreateViewHolder. Values 4 and
     * 5 are not used. Any row type that matches none of the strings maps to VIEW_TYPE_VIEWS and
     * gets a book card.
     */
    private final int VIEW_TYPE_OPTIONS_TITLE = 0;
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_VIEWS = 2;
    private final int VIEW_TYPE_LOAD_MORE = 3;
    private final int VIEW_TYPE_OPTIONS_NONE_MARGIN = 6;
    private final int VIEW_TYPE_OPTIONS_NONE_ITEM = 7;
    private final int VIEW_TYPE_MYFAVORITE_SECTION = 8;
    /**
     * Static, so every adapter instance shares this value. Header rows read it as their layout
     * width when their height is positive.
     */
    static int device_width = 0;
    /**
     * Card paddings in pixels, converted once in the constructor: 10dp left and right, 0dp top and
     * bottom. They are applied to every book card on bind.
     */
    private int paddingLeft ;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Screen name compared against "FragmentMyView", "FragmentMyBuyView" and "FragmentMyFavorite".
     * Any other value takes the default branches, for example the update-date text and the subject
     * tag.
     */
    private String TYPE = "";
    /**
     * Replaced each time a card's more button is tapped. The delete success callback dismisses
     * whichever popup is current at that moment.
     */
    private PopupWindow pwMore;   //더보기 레이어
    /**
     * Delete and alarm requests use separate progress dialogs. A new dialog is created only when
     * the current one is null or not showing, so repeated taps do not stack dialogs.
     */
    private ProgressAlertClass mProgressDialog;
    private ProgressAlertClass mAlramProgressDialog;
    /**
     * May be null when the caller passes null. Delete then does nothing past the login check.
     * Tapping an alarm replaces this field with a fresh instance.
     */
    private MyInterestClass mMyInterestClass;
    /**
     * Set only by the longer constructor and null otherwise.
     */
    private onSortListener mOnSortListener;
    /**
     * Starts as "all" and is changed only through setOrder.
     */
    private String ORDER = "all";
    /**
     * Null with the shorter constructor. When set, it is called after a delete request both
     * succeeds and fails.
     */
    private OnDeleteListener mOnDeleteListener;
    /**
     * Filled from the default display in the constructor. The section-card widths and the popup
     * width are computed from it.
     */
    private DisplayMetrics metrics;

    /**
     * Constructor without delete or sort listeners. The activity must be usable right away,
     * because its window manager is queried here to fill the metrics.
     */
    public MyFavoriteAdapter(NativeBaseActivity activity,Context context, List<MyFavoriteData> arr, String type,MyInterestClass myInterestClass) {
        arrData = arr;
        mContext = context;
        TYPE = type;
        mMyInterestClass = myInterestClass;
        mActivity = activity;

        paddingLeft = (int) Util.getDptoPx(mContext, 10);
        paddingRight = (int) Util.getDptoPx(mContext, 10);
        paddingTop = (int) Util.getDptoPx(mContext, 0);
        paddingBottom = (int) Util.getDptoPx(mContext, 0);
        // Display metrics are read once; a later rotation or resize is not picked up by this
        // adapter.
        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

   /**
    * Same setup as the shorter constructor, plus the delete and sort listeners.
    */
   public MyFavoriteAdapter(NativeBaseActivity activity,Context context, List<MyFavoriteData> arr, String type,MyInterestClass myInterestClass,OnDeleteListener onDeleteListener, onSortListener onSortListener) {
       this.mOnSortListener = onSortListener;
       arrData = arr;
       mContext = context;
       TYPE = type;
       mMyInterestClass = myInterestClass;
       mOnDeleteListener = onDeleteListener;
       mActivity = activity;

       paddingLeft = (int) Util.getDptoPx(mContext, 10);
       paddingRight = (int) Util.getDptoPx(mContext, 10);
       paddingTop = (int) Util.getDptoPx(mContext, 0);
       paddingBottom = (int) Util.getDptoPx(mContext, 0);
       metrics = new DisplayMetrics();
       mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
   }

    /**
     * Only stores the value; nothing is rebound here.
     */
    public void setOrder(String order){
        this.ORDER = order;
    }

    /**
     * Builds one CardMyfavoriteSectionView per section item. The screen width minus 16dp is split
     * into four columns, then 10dp is taken off each card. Example: a 1080px-wide screen at
     * density 3 gives (1080 - 48) / 4 = 258, minus 30 = 228px per card. An empty item list yields
     * an empty list of views.
     */
    private List<View> setMyFavoteSectionItems(MyFavoriteData myFavoriteData){
        List<BookItemData> items = myFavoriteData.getSectionItems();
        List<View> views = new ArrayList<>();
        int devicedpi = (metrics.widthPixels - Util.getDptoPx(mContext, 16))/4;
        int width = devicedpi - (int) Util.getDptoPx(mContext, 10);
        // New views are created on every bind, so a recycled section holder receives a fresh set
        // each time.
        for(int i = 0; i < items.size(); i ++){
            CardMyfavoriteSectionView cardMyfavoriteSectionView = new CardMyfavoriteSectionView(mContext, width, items.size());
            // Each card also receives the section's color items together with its own book data.
            cardMyfavoriteSectionView.setData(items.get(i), myFavoriteData.getColorItems());
            views.add(cardMyfavoriteSectionView);
        }
        return views;
    }
    /**
     * Layouts are inflated with a null parent, so their XML root layout params are dropped. The
     * holders then set their own layout params. VIEW_TYPE_VIEWS and any unmatched value both get a
     * CardHorizontalView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_placeholder, null));
        }else if (viewType == VIEW_TYPE_OPTIONS_TITLE) {
            return new TitleOptionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_options_category_title, null));
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, null));
        } else if (viewType == VIEW_TYPE_OPTIONS_NONE_MARGIN) {
            return new NONEMarginOptionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_options_none_margin, null));
        } else if (viewType == VIEW_TYPE_OPTIONS_NONE_ITEM) {
            return new NotMarginOptionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_options_category_title_notmargin, null));
        } else if (viewType == VIEW_TYPE_MYFAVORITE_SECTION) {
            // Section rows wrap a frame view built in code rather than an inflated layout.
            return new CardMyfavoriteSectionHolder(new CardMyfavoriteSectionFrameView(mActivity, mContext));
        }else {
            return new CardHorizontalViewHolder(new CardHorizontalView(mContext, mActivity, null));
        }
    }

    /**
     * Branches on getItemViewType(position) for the same row. The row is read first, so an
     * out-of-range position fails before any branch runs.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MyFavoriteData data = arrData.get(position);

        if (getItemViewType(position) == VIEW_TYPE_OPTIONS_TITLE) {
            TitleOptionsViewHolder titleOptionsViewHolder = (TitleOptionsViewHolder) holder;
            // The notice text is set only for the viewed and purchased screens. For other screens
            // the text from the layout, or from a recycled holder, stays as it is.
            if(TYPE.equals("FragmentMyView")){
                titleOptionsViewHolder.tvTitle.setText("※[최근 본 작품]은 최근 한달까지만 표시됩니다.");
            }else if(TYPE.equals("FragmentMyBuyView")) {
                titleOptionsViewHolder.tvTitle.setText("※ 구매한 책 리스트가 표시 됩니다.");
            }
        } else if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A positive height shows the spacer at that height. Zero or a negative height hides
            // it with GONE, so it takes no space.
            if (arrData.get(position).getHeight() > 0) {
                headerViewHolder.mHeaderView.setVisibility(View.VISIBLE);
                headerViewHolder.mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(device_width, arrData.get(position).getHeight()));
            } else {
                headerViewHolder.mHeaderView.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == VIEW_TYPE_OPTIONS_NONE_ITEM) {
            NotMarginOptionsViewHolder notMarginOptionsViewHolder = (NotMarginOptionsViewHolder) holder;
            // The empty-list row shows the contents-error string from resources.
            notMarginOptionsViewHolder.tvTitle.setText(mActivity.getString(R.string.msg_contents_error));
        } else if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE || getItemViewType(position) == VIEW_TYPE_OPTIONS_NONE_MARGIN ) {
            // nothing to bind

        }else if (getItemViewType(position) == VIEW_TYPE_MYFAVORITE_SECTION ) {
            // Sets the section title, then adds the freshly built item cards to the frame.
            // addItems is skipped when the section has no items.
            String title = data.getSectiontitle();
            CardMyfavoriteSectionHolder cardMyfavoriteSectionHolder = (CardMyfavoriteSectionHolder) holder;
            cardMyfavoriteSectionHolder.mCardMyfavoriteSectionFrameView.setTitle(title);
            List<View> myFavoriteViews = setMyFavoteSectionItems(data);
            if (myFavoriteViews != null && myFavoriteViews.size() > 0) {
                cardMyfavoriteSectionHolder.mCardMyfavoriteSectionFrameView.addItems(myFavoriteViews);
            }
        }else {
            // Book-card branch. The row must carry a non-null BookItemData, since its fields are
            // read directly.
            final BookItemData item = arrData.get(position).getItem();
            CardHorizontalViewHolder cardHorizontalViewHolder = (CardHorizontalViewHolder) holder;
            cardHorizontalViewHolder.mCardHorizontalView.setBID(item);
            cardHorizontalViewHolder.mCardHorizontalView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cardHorizontalViewHolder.mCardHorizontalView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // Ranking display is turned off for every card in this adapter.
            cardHorizontalViewHolder.mCardHorizontalView.setRanking(false, "", "");

            cardHorizontalViewHolder.mCardHorizontalView.setBookTitle(item.getTitle());
            cardHorizontalViewHolder.mCardHorizontalView.setWriterName(item.getWr_name());
            // On the purchase screen the tag shows the last-read chapter number, highlighted with
            // a font tag, followed by its title. It does so only when both values are non-empty,
            // and otherwise shows a long-unread notice. Other screens show the book subject.
            if(TYPE.equals("FragmentMyBuyView")){
                if(!TextUtils.isEmpty(item.getMy_read_chapter()) && !TextUtils.isEmpty(item.getMy_read_chapter_title())){
                    cardHorizontalViewHolder.mCardHorizontalView.setBookTag("· 최근 본 챕터 : <font color='#32a3b0'>"+item.getMy_read_chapter() +"화</font>" + " [" + item.getMy_read_chapter_title() + "]");
                }else{
                    cardHorizontalViewHolder.mCardHorizontalView.setBookTag("· 읽은지 오래됨");
                }
            }else{
                cardHorizontalViewHolder.mCardHorizontalView.setBookTag("· " + item.getSubject());
            }

            // Completed-versus-serializing label, used in the info line of the viewed and default
            // screens.
            String status = item.is_finished() ? "완결" : "연재";
            String txt = "";
            // The parsed date field depends on the screen: read date for viewed, purchase date for
            // purchased and update date otherwise. Each is parsed as yyyy-MM-dd HH:mm:ss and
            // passed to Util.formatTimeString, together with a yyyy.MM.dd string of the same date.
            try{
                if(TYPE.equals("FragmentMyView")){
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = dateFormat.parse(item.getMy_read_date());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");

                    txt = Util.formatTimeString(date, simpleDateFormat.format(date));
                    cardHorizontalViewHolder.mCardHorizontalView.setBookInfo("· " + status + " | "+ txt +" 읽음");
                }else if(TYPE.equals("FragmentMyBuyView")){
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = dateFormat.parse(item.getMy_buy_date());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    txt = Util.formatTimeString(date, simpleDateFormat.format(date));
                    cardHorizontalViewHolder.mCardHorizontalView.setBookInfo("· 구매일 : " + txt);
                }else{
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = dateFormat.parse(item.getDate_update());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    txt = Util.formatTimeString(date, simpleDateFormat.format(date));
                    cardHorizontalViewHolder.mCardHorizontalView.setBookInfo("· " + status + " | "+ txt +" 출간");
                }
            }catch(ParseException e){
                e.printStackTrace();
                if(TYPE.equals("FragmentMyView")){
                    if(item.getMy_read_date() != null){
                        cardHorizontalViewHolder.mCardHorizontalView.setBookInfo("· " + status + " | "+item.getMy_read_date() +" 읽음");
                    }
                }else if(TYPE.equals("FragmentMyBuyView")){
                    cardHorizontalViewHolder.mCardHorizontalView.setBookInfo("· 구매일 : 알수없음");
                }else{
                    if(item.getDate_update() != null) {
                        cardHorizontalViewHolder.mCardHorizontalView.setBookInfo("· " + status + " | " + item.getDate_update() + " 출간");
                    }
                }
            }
            // Example: chapter_count 12 with my_read_chapter "5" gives "· 총12화 | 5화 읽음". With an
            // empty read chapter only the total part remains.
            String bookTag = "· 총" + item.getChapter_count() + "화 ";

            if(!TextUtils.isEmpty(item.getMy_read_chapter())){
                bookTag += "| " + item.getMy_read_chapter()+"화 읽음";
            }


            // A new TextView is built on each bind and handed to addViewBookInfo. It is hidden
            // with GONE on the purchase screen.
            TextView chapterCountView = new TextView(mContext);
            chapterCountView.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
            chapterCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  Util.getTextSize(mContext,12));
            chapterCountView.setText(bookTag);
            chapterCountView.setVisibility(TYPE.equals("FragmentMyBuyView") ? View.GONE:View.VISIBLE);
            cardHorizontalViewHolder.mCardHorizontalView.addViewBookInfo(chapterCountView);

            // The book type string is converted with Util.getInteger before being passed along
            // with the book id.
            cardHorizontalViewHolder.mCardHorizontalView.setEpub(item.getBid(), Util.getInteger(item.getBook_type()));

            cardHorizontalViewHolder.mCardHorizontalView.setCoverImage(item.getZone(), item.getBid(), item.getCover(), item.is_adult());

            //adult
            cardHorizontalViewHolder.mCardHorizontalView.setAdult(item.is_adult());

            // new, up 표시
            cardHorizontalViewHolder.mCardHorizontalView.setNewUp(item.is_mark_new(), item.is_mark_up());

            cardHorizontalViewHolder.mCardHorizontalView.setCoverIcon(item);
            cardHorizontalViewHolder.mCardHorizontalView.setWriterFamous(item.getWr_level());

            // The more-menu listener is attached only outside the purchase screen. The position
            // captured here is the one passed into the delete callback below.
            if(!TYPE.equals("FragmentMyBuyView")) {
                cardHorizontalViewHolder.mCardHorizontalView.setMoreOnClickListener(cardHorizontalViewHolder.mCardHorizontalView, item, position, new CardHorizontalView.onClickMoreListener() {
                    @Override
                    public void onClickMoreListener(View view, View v, BookItemData item, final int position) {
                        View popupView = mActivity.getLayoutInflater().inflate(R.layout.popup_window_myfavoritemore, null);
                        TextView Tv_view = (TextView) popupView.findViewById(R.id.tv_popup_window_myfavoritemore_view);
                        TextView Tv_delete = (TextView) popupView.findViewById(R.id.tv_popup_window_myfavoritemore_delete);
                        TextView Tv_share = (TextView) popupView.findViewById(R.id.tv_popup_window_myfavoritemore_share);

                        View View_delete = popupView.findViewById(R.id.v_popup_window_myfavoritemore_delete);

                        // The delete entry and its divider are hidden on the viewed and purchase
                        // screens, so it shows for the favorites screen and any other TYPE.
                        if (TYPE.equals("FragmentMyView") || TYPE.equals("FragmentMyBuyView")) {
                            Tv_delete.setVisibility(View.GONE);
                            View_delete.setVisibility(View.GONE);
                        }

                        // The continue-reading entry is hidden when the book has no last-read
                        // chapter id.
                        if(TextUtils.isEmpty(item.getMy_read_chapter_id())){
                            Tv_view.setVisibility(View.GONE);
                        }

                        // Each popup entry gets the book as its tag, and the click handler reads
                        // it back from the clicked view.
                        Tv_view.setTag(item);
                        Tv_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BookItemData item = (BookItemData) v.getTag();
                                if (!TextUtils.isEmpty(item.getMy_read_chapter_id())) {
                                    // Opens the viewer at the last-read chapter. A false result,
                                    // or a missing chapter id, shows a retry toast at offset 80.
                                    if(!Util.loadViewer(mActivity,mContext, item.is_adult(), item.getZone(),
                                            item.getBid(), item.getMy_read_chapter_id(), false)) {
                                        Util.showCustomToast(mActivity, "다시 시도해 주시기 바랍니다.", Toast.LENGTH_LONG,80);

                                    }
                                } else {
                                    Util.showCustomToast(mActivity, "다시 시도해 주시기 바랍니다.", Toast.LENGTH_LONG,80);
                                }
                            }
                        });

                        Tv_delete.setTag(item);
                        Tv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty member number is treated as logged out. A login dialog
                                // is shown, and only a button whose type is "1" starts
                                // SubNativeActivity with login extras.
                                if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                                    new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                                        @Override
                                        public void onClickListener(int btn, List<ViewerAlertButtonArray> alertBtnList) {
                                            if (alertBtnList.get(btn).getBtn_type().equals("1")) {
                                                Intent intent = new Intent(mContext, SubNativeActivity.class);
                                                intent.putExtra("native_subtitle", "login");
                                                intent.putExtra("login_path", "CategoryAllAdapter");
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    if (mMyInterestClass != null) {
                                        // Shows the delete progress dialog unless one is already
                                        // showing, then asks the helper to delete this book for
                                        // the current member.
                                        if (mProgressDialog == null || (mProgressDialog != null && !mProgressDialog.isShowing())) {
                                            mProgressDialog = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                                            mProgressDialog.show();
                                        }
                                        final  BookItemData item = (BookItemData) v.getTag();
                                        mMyInterestClass.deleteMyFavoriteItem(item.getBid(), Util.getMB_NO(mContext), "delete", new MyInterestClass.onDeleteComlpetedListener() {
                                            @Override
                                            public void onComplete(BookMarkData callback) {
                                                if (mProgressDialog != null) {
                                                    mProgressDialog.dismiss();
                                                }
                                                // Dismisses the popup on success. pwMore is the
                                                // popup most recently created by any card.
                                                pwMore.dismiss();
                                                // Removes the row at the position captured when the
                                                // listener was attached. Any exception from the
                                                // removal, such as an index out of range, is caught
                                                // and ignored.
                                                try{
                                                    arrData.remove(position);
                                                }catch(Exception e){
                                                }
                                                if(mOnDeleteListener != null){
                                                    mOnDeleteListener.OnDeleteCompleteListener();
                                                }

                                            }

                                            @Override
                                            public void onFailure() {
                                                if (mProgressDialog != null) {
                                                    mProgressDialog.dismiss();
                                                }
                                                if(mOnDeleteListener != null){
                                                    mOnDeleteListener.OnDeleteCompleteListener();
                                                }
                                                // On failure the row stays in the list. The delete
                                                // listener is still called before the error toast is
                                                // shown.
                                                Util.showCustomToast(mActivity, "관심작품 삭제에 실패하였습니다.", Toast.LENGTH_LONG);
                                            }
                                        });
                                    }
                                }
                            }
                        });


                        Tv_share.setTag(item);
                        Tv_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final  BookItemData item = (BookItemData) v.getTag();
                                // Sharing needs a non-empty book id. The link is the base web URL
                                // plus /view_toon/ or /view/, chosen by Util.isWebToon, followed
                                // by the id and /ad. It is offered through the system chooser.
                                if (!TextUtils.isEmpty(item.getBid())) {

                                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    if(Util.isWebToon(item.getBid())){
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, Util.getBaseWebviewUrl(mContext) + "/view_toon/" + item.getBid() + "/ad");
                                    }else {
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, Util.getBaseWebviewUrl(mContext) + "/view/" + item.getBid() + "/ad");
                                    }
                                    mActivity.startActivity(Intent.createChooser(sendIntent, "친구와 공유하기"));

                                }
                            }
                        });

                        // Popup width is 130dp in pixels, for example 390px at density 3.
                        int devicedpi = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, metrics);
                        pwMore = new PopupWindow(popupView, devicedpi, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // 외부 영역 선택시 popupwindow dismiss 시키기 위해
                        // force dismiss 시키는 경우는 setBackgroundDrawable() 함수를 호출해 주어야한다.
                        // popup window 를 focusable 하게 만들어 주자
                        pwMore.setFocusable(true);
                        pwMore.setOutsideTouchable(true);
                        pwMore.setBackgroundDrawable(new BitmapDrawable());

                        int[] loc = new int[2];
                        v.getLocationOnScreen(loc);

                        // Places the popup's right edge at the button's right edge, just below the
                        // button. Example: a button at x=900 that is 60px wide, with a 390px
                        // popup, gives x=570, and 570+390=960=900+60.
                        pwMore.showAtLocation(view, Gravity.NO_GRAVITY, loc[0] - devicedpi + v.getWidth(), loc[1] + v.getHeight());
                    }
                });
            }

            // The alarm toggle is wired only on the favorites screen, and only when the book
            // already has a non-empty bookmark_bell value.
            if (TYPE.equals("FragmentMyFavorite") && !TextUtils.isEmpty(item.getBookmark_bell())) {
                cardHorizontalViewHolder.mCardHorizontalView.setAlarmOnClickListener(item, position, new CardHorizontalView.onClickAlramListener() {
                    @Override
                    public void onClickAlramListener(final BookItemData item,final  int position) {
                        if (mAlramProgressDialog == null || (mAlramProgressDialog != null && !mAlramProgressDialog.isShowing())) {
                            mAlramProgressDialog = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                            mAlramProgressDialog.show();
                        }
                        // Replaces the shared helper, so later deletes from this adapter use the
                        // instance created here.
                        mMyInterestClass = new MyInterestClass(mActivity, mContext);
                        // Sends the bookmark id with the row position. The response comes back
                        // with currentPos, which selects the row to update.
                        mMyInterestClass.postMyBookmarks(item.getBookmark_id(), position, new MyInterestClass.onMyBookmarksComlpetedListener() {
                            @Override
                            public void onComplete(MyBookMarksData callback, int currentPos) {
                                if (mAlramProgressDialog != null) {
                                    mAlramProgressDialog.dismiss();
                                }
                                // Success requires a non-null result, a non-null bookmark and a
                                // non-empty bell value. Only then are the confirmation dialog
                                // shown, the row's bell stored and that row rebound.
                                if (callback != null && callback.getResult() != null && callback.getResult().getBookmark() != null &&
                                        !TextUtils.isEmpty(callback.getResult().getBookmark().getBookmark_bell())) {
                                    showAlram(callback.getResult().getBookmark().getBookmark_bell());
                                    arrData.get(currentPos).getItem().setBookmark_bell(callback.getResult().getBookmark().getBookmark_bell());
                                    notifyItemChanged(currentPos);
                                } else {
                                    // This branch is also reached when callback is null, so
                                    // callback is checked before its message is read, as in
                                    // onFailure.
                                    if (callback != null && !TextUtils.isEmpty(callback.getMessage())) {
                                        Util.showCustomToast(mActivity, "알림설정에 실패하였습니다.\n" + callback.getMessage(), Toast.LENGTH_LONG);

                                    } else {
                                        Util.showCustomToast(mActivity, "알림설정에 실패하였습니다.", Toast.LENGTH_LONG);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(MyBookMarksData callback) {
                                if (mAlramProgressDialog != null) {
                                    mAlramProgressDialog.dismiss();
                                }
                                // The failure toast appends the server message when one is
                                // present.
                                if (callback != null && !TextUtils.isEmpty(callback.getMessage())) {
                                    Util.showCustomToast(mActivity, "알림설정에 실패하였습니다.\n" + callback.getMessage(), Toast.LENGTH_LONG);

                                } else {
                                    Util.showCustomToast(mActivity, "알림설정에 실패하였습니다.", Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view shows nothing instead of failing.
        return arrData != null ? arrData.size() : 0;
    }

    /**
     * Compares the row's type string with each known value. The type must be non-null, because
     * equals is called on it. Unmatched types become book cards.
     */
    @Override
    public int getItemViewType(int position) {
        if (arrData.get(position).getType().equals("options_title")) {
            return VIEW_TYPE_OPTIONS_TITLE;
        } else if (arrData.get(position).getType().equals("header")) {
            return VIEW_TYPE_HEADER;
        } else if (arrData.get(position).getType().equals("loadmore")) {
            return VIEW_TYPE_LOAD_MORE;
        } else if (arrData.get(position).getType().equals("options_none_margin")) {
            return VIEW_TYPE_OPTIONS_NONE_MARGIN;
        } else if (arrData.get(position).getType().equals("options_none_item")) {
            return VIEW_TYPE_OPTIONS_NONE_ITEM;
        }else if(arrData.get(position).getType().equals("options_section")){
            return VIEW_TYPE_MYFAVORITE_SECTION;
        }else {
            return VIEW_TYPE_VIEWS;
        }
    }

    /**
     * Holder for the spacer row. onBindViewHolder binds nothing to it.
     */
    public class NONEMarginOptionsViewHolder extends RecyclerView.ViewHolder {
        public NONEMarginOptionsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a book card. The card view is both the item view and the bound target.
     */
    public class CardHorizontalViewHolder extends RecyclerView.ViewHolder {

        protected CardHorizontalView mCardHorizontalView;

        public CardHorizontalViewHolder(CardHorizontalView v) {
            super(v);
            mCardHorizontalView = v;
        }
    }

    public class CardMyfavoriteSectionHolder extends RecyclerView.ViewHolder {

        CardMyfavoriteSectionFrameView mCardMyfavoriteSectionFrameView;
        public CardMyfavoriteSectionHolder(CardMyfavoriteSectionFrameView v) {
            super(v);
            // Section frames stretch to the full width of the list and wrap their content height.
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCardMyfavoriteSectionFrameView = v;
        }
    }

    public class NotMarginOptionsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;


        public NotMarginOptionsViewHolder(View itemView) {
            super(itemView);
            // The empty-list message is centered and the row fills the width.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTitle = (TextView) itemView.findViewById(R.id.tv_options_category_title);
            tvTitle.setGravity(Gravity.CENTER);
        }
    }

    public class TitleOptionsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private LinearLayout llLine;

        public TitleOptionsViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTitle = (TextView) itemView.findViewById(R.id.tv_options_category_title);
            llLine = (LinearLayout) itemView.findViewById(R.id.ll_view_line);
            // The separator line in the title layout is hidden for notice rows.
            llLine.setVisibility(View.GONE);
        }
    }


    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            // The load-more footer only gets full-width params. onBindViewHolder binds nothing to
            // it.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        View mHeaderView;

        public HeaderViewHolder(View v) {
            super(v);
            mHeaderView = v;
            // Initial params for the spacer. A bind with a positive height replaces them with
            // device_width and that height.
            mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Builds a one-button alert. A bell value of "Y" shows the registered text and any other value
     * shows the released text. The value must be non-null; the alarm callback calls this only with
     * a non-empty value. The button listener does nothing.
     */
    public void showAlram( String bookmark_bell) {
        List<ViewerAlertArray> alartArray = new ArrayList<>();
        List<ViewerAlertButtonArray> btnArray = new ArrayList<>();
        ViewerAlertButtonArray btn1 = new ViewerAlertButtonArray();
        btn1.setBtn_type("0");
        btn1.setMsg("확인");
        btnArray.add(btn1);

        ViewerAlertArray alert = new ViewerAlertArray();
        alert.setAlert_type("alert");
        alert.setTitle("알림");
        if(bookmark_bell.equals("Y")){
            alert.setText("정상적으로 알림이 등록되었습니다.");
        }else{
           alert.setText("정상적으로 알림이 해제되었습니다.");
        }
        alert.setBtn_list(btnArray);
        alartArray.add(alert);
        new AlertClass(mContext, mActivity, alartArray, new AlertClass.AlertButtonListener() {
            @Override
            public void onClickListener(int btn, List<ViewerAlertButtonArray> alertBtnList) {
            }
        });
    }




    //set TextView on Background
    private void setBackground(TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        // Highlights the first view with white text on unit_color. The other three are reset to
        // font_info text on a transparent background.
        tv1.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        tv1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.unit_color));
        tv2.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
        tv2.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        tv3.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
        tv3.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        tv4.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
        tv4.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
    }

    /**
     * Four category callbacks. The longer constructor stores the instance in mOnSortListener.
     */
    public interface onSortListener {
        public void onAllListerer();

        public void onFantasyListener();

        public void onRomanceListener();

        public void onBLListener();
    }


}
