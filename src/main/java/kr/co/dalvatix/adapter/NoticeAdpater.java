/*
 * Feeds a RecyclerView of notice rows and runs a notice-settings dialog. Each MyNoticeData entry's
 * type string picks one of five row layouts in getItemViewType. onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it from the entry's item, wiring taps to open a
 * link, open a book, or post a gift-box event on the bus. The options row opens showPopup, which
 * loads four notice switches from the server, shows them in a dialog, and lets setOnClick edit
 * them and post them back. The switch flags, dialog views, progress alert and dialog are adapter
 * fields shared by those methods, so the dialog views must be looked up before any setOption
 * method runs.
 */
package kr.co.dalvatix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.RoundTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.GoGiftBoxTabEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.MyNoticeData;
import kr.co.dalvatix.webnovel.data.MyNoticeItemData;
import kr.co.dalvatix.webnovel.data.MyNoticeSetData;
import kr.co.dalvatix.webnovel.data.NoticeSetOptionsData;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.UI;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Keeps the caller's list rather than a copy, so the caller must notify the adapter after changing
 * arrData.
 */
public class NoticeAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final int VIEW_TYPE_OPTIONS_TITLE = 0;        //알림 옵션
    private final int VIEW_TYPE_VIEW_BOOK = 1;          //내서재 알림
    private final int VIEW_TYPE_VIEW_EVENT = 2;         //이벤트
    private final int VIEW_TYPE_VIEW_GIFT = 3;               //선물함
    private final int VIEW_TYPE_LOAD_MORE = 4;               //로딩

    /**
     * mContext supplies colors, the dialog and the link and book loaders, while mActivity supplies
     * strings, the window manager, toasts and the isFinishing check.
     */
    private Context mContext;
    private NativeBaseActivity mActivity;

    private int img_size;
    private int padding;
    private DisplayMetrics metrics;

    /**
     * Every position's entry must have a non-null type string, because getItemViewType compares it
     * with equals.
     */
    private List<MyNoticeData> arrData;

    /**
     * Replaced with a new instance for each settings load and each save, so no request state
     * carries over between them.
     */
    private MyInterestClass mMyInterestClass;
    /**
     * One progress alert is shared by the settings load and the save, and a new one is made only
     * when none is showing, so repeated taps don't stack alerts.
     */
    private ProgressAlertClass mProgress;

    /**
     * Rebuilt by showPopup unless the current dialog is still showing, which keeps at most one
     * settings dialog on screen.
     */
    private Dialog popupDialog;

    /**
     * These icons are looked up from the current popupDialog in showPopup, and the setOption
     * methods tint them, so those methods must not run before the lookup.
     */
    private ImageView ivAll;
    private ImageView ivNewBook;
    private ImageView ivNewChapter;
    private ImageView ivFree;
    private ImageView ivFinished;

    private TextView tvCancel;
    private TextView tvOk;

    /**
     * The four flags are the dialog's working copy of the switches. They are loaded from the
     * server's Y/N options when the dialog is built, flipped by taps, and sent back as Y/N on ok.
     */
    private boolean isNewBook = false;      //신작추가
    private boolean isNewChapter = false;       //새챕터 등록
    private boolean isFree = false;     //무료연재 발생시
    private boolean isFinished = false;     //완결발생시

    public NoticeAdpater(NativeBaseActivity activity, Context mContext, List<MyNoticeData> arrData)
    {
        this.arrData = arrData;
        this.mContext = mContext;
        this.mActivity = activity;
        // applyDimension multiplies dp by the density from Util.getMetrix and the cast truncates,
        // so at a density of 2.0, padding becomes 20 px and img_size 30 px.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, Util.getMetrix(mActivity));
        img_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, Util.getMetrix(mActivity));

        metrics = new DisplayMetrics();
        // The default display is read once at construction, so later display changes are not
        // reflected in metrics.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_OPTIONS_TITLE)            //알림설정 옵션
        {
            // Inflating with a null root drops the layout's own root params, which is why each
            // holder constructor sets MATCH_PARENT width and WRAP_CONTENT height itself.
            return new TitleOptionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_options_notice, null));
        }
        else if (viewType == VIEW_TYPE_VIEW_EVENT)  //이벤트
        {
            return new CardEventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notice_event, null));
        }
        else if (viewType == VIEW_TYPE_VIEW_GIFT)  //선물함
        {
            return new CardGiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notice_gift, null));
        }
        else if (viewType == VIEW_TYPE_LOAD_MORE){
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, null));
        }
        else {                                       //내서재 알림인경우
            return new CardBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notice_none, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The options row binds no data from its entry. Its only job is a tap on llAlarm that
        // opens the settings dialog.
        if (getItemViewType(position) == VIEW_TYPE_OPTIONS_TITLE)
        {
            ((TitleOptionsViewHolder) holder).llAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    showPopup();
                }
            });
        }
        else if (getItemViewType(position) == VIEW_TYPE_VIEW_EVENT) //이벤트 데이터 셋팅
        {
            final CardEventViewHolder holder_event = (CardEventViewHolder) holder;

            // Event rows show the item's title in tvType and its content in tvTitle.
            MyNoticeItemData data_event = arrData.get(position).getItem();
            holder_event.tvType.setText(data_event.getTitle());

            if (!TextUtils.isEmpty(data_event.getLink())){
                // The click listener is only attached when a link exists; otherwise the listener
                // and tag are cleared so a recycled holder does not keep those of an earlier
                // event row.
                holder_event.llBack.setTag(data_event);
                holder_event.llBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyNoticeItemData tag = (MyNoticeItemData)view.getTag();
                        Util.loadLink(mActivity, mContext, tag.getLink(), tag.getTitle() );
                    }
                });
            }
            else
            {
                holder_event.llBack.setTag(null);
                holder_event.llBack.setOnClickListener(null);
            }

            holder_event.tvTitle.setText(data_event.getContent());
        }
        else if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE){
            // The loading row has nothing to bind, so its layout is shown as inflated.
            LoadMoreViewHolder holder_loadmore = (LoadMoreViewHolder) holder;

        }
        else if (getItemViewType(position) == VIEW_TYPE_VIEW_GIFT) //선물함 데이터 셋팅
        {
            final CardGiftViewHolder holder_gift = (CardGiftViewHolder) holder;

            // The gift row uses only the item's content. The tap below ignores the row's data.
            MyNoticeItemData data_gift = arrData.get(position).getItem();
            if (!TextUtils.isEmpty(data_gift.getContent()))
            {
                holder_gift.tvTitle.setText(data_gift.getContent());
            }

            // Every gift row posts the same GoGiftBoxTabEvent on the shared bus, and whichever
            // subscriber handles that event decides what happens next.
            holder_gift.llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    BusProvider.getInstance().post(new GoGiftBoxTabEvent());
                }
            });
        }
        else        //내서재 알림 데이터 셋팅
        {
            final CardBookViewHolder holder_none = (CardBookViewHolder) holder;

            MyNoticeItemData data_none = arrData.get(position).getItem();
            holder_none.tvType.setText(data_none.getTitle());

            // All book-specific fields are filled only when book_info is present. A row without it
            // shows just the notice title in tvType.
            final BookItemData book_info = data_none.getBook_info();
            if (book_info != null)
            {
                holder_none.ivAdult.setVisibility(book_info.is_adult() ? View.VISIBLE : View.GONE);
                holder_none.tvBookTitle.setText(book_info.getTitle());

                if (!TextUtils.isEmpty(book_info.getSubject()))
                {
                    // The subject follows the writer name after two spaces, and the combined
                    // string is passed through Util.fromHtml. With an empty subject, the plain
                    // name is set instead.
                    String subject = "  "+book_info.getSubject();
                    String wr_name = book_info.getWr_name()+subject;
                    holder_none.tvWriterName.setText(Util.fromHtml(wr_name));
                }
                else
                {
                    holder_none.tvWriterName.setText(book_info.getWr_name());
                }

                // The writer level goes to UI.setWriterFamous, which styles the RoundTextView for
                // that level.
                UI.setWriterFamous(mContext, holder_none.tvWriterFamous, book_info.getWr_level());

                try
                {
                    // The update time is parsed with the pattern yyyy-MM-dd HH:mm:ss in the
                    // device's default time zone. The same instant, reformatted as yyyy.MM.dd, is
                    // passed along with it to Util.formatTimeString, whose result is the text
                    // shown.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date time = formatter.parse(book_info.getDate_update());

                    DateFormat format2 = new SimpleDateFormat("yyyy.MM.dd");
                    String finalDay = format2.format(time);
                    String date = Util.formatTimeString(time, finalDay);

                    // A non-empty type_sub makes getSubType append its event label after the date
                    // text.
                    if (!TextUtils.isEmpty(data_none.getType_sub()))
                    {
                        date = getSubType(data_none.getType_sub(), date, book_info);
                    }

                    holder_none.tvDate.setText(date);
                }
                catch (ParseException e1)
                {
                    e1.printStackTrace();
                    String date = book_info.getDate_update();

                    if (!TextUtils.isEmpty(data_none.getType_sub()))
                    {
                        date = getSubType(data_none.getType_sub(), date, book_info);
                    }

                    holder_none.tvDate.setText(date);
                }

                // The info line joins the total count and, if present, the read chapter. For
                // example, 50 chapters with my_read_chapter "12" gives "총50화 12화 읽음", and with no
                // read chapter it is "총50화 " with a trailing space.
                String info = "총"+book_info.getChapter_count()+"화 ";
                if (!TextUtils.isEmpty(book_info.getMy_read_chapter()))
                {
                    info += book_info.getMy_read_chapter()+"화 읽음";
                }
                holder_none.tvInfo.setText(info);
            }

            // The listener reads the book back from the view's tag rather than capturing it, so a
            // recycled row opens whichever book was bound to it last.
            holder_none.llBack.setTag(book_info);
            holder_none.llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    BookItemData book_info = (BookItemData)view.getTag();
                    Util.loadView(mContext, book_info.getBid(), book_info);
                }
            });
        }
    }

    /**
     * Shows the progress alert, then asks the server for the member's notice settings. On failure,
     * or on a response with no result or options, it closes the progress alert and shows an error
     * toast without opening a dialog. Otherwise it builds the dialog, loads the flags, paints
     * every icon and wires every button.
     */
    private void showPopup() {
        if (mProgress==null || (mProgress!=null && !mProgress.isShowing()))
        {
            mProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
            mProgress.show();
        }

        mMyInterestClass = new MyInterestClass(mActivity, mContext);
        mMyInterestClass.getNoticeSetData(Util.getMB_NO(mContext), new MyInterestClass.onNoticeSetComlpetedListener() {
            @Override
            public void onComplete(MyNoticeSetData data)
            {
                // A response missing result or options is handled exactly like onFailure, so code
                // after this check can read the options freely.
                if (data == null || data.getResult() == null || data.getResult().getOptions() == null)
                {
                    if (mProgress!=null)
                    {
                        mProgress.dismiss();
                    }
                    Util.showCustomToast(mActivity, "서버와의 통신이 원할하지 않습니다\n다시 시도해주시기 바랍니다.", 3000);
                    return;
                }

                if (mProgress!=null)
                {
                    mProgress.dismiss();
                }

                // When a settings dialog is already showing, a second tap only repeats the request
                // and leaves the open dialog and its edited flags untouched.
                if (popupDialog == null || (popupDialog != null && !popupDialog.isShowing()))
                {
                    popupDialog = new Dialog(mContext);
                    popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    popupDialog.setContentView(R.layout.dialog_alarm_set);

                    ivAll = (ImageView) popupDialog.findViewById(R.id.iv_alarm_set_all);
                    ivNewBook = (ImageView) popupDialog.findViewById(R.id.iv_alarm_set_new_book);
                    ivNewChapter = (ImageView) popupDialog.findViewById(R.id.iv_alarm_set_new_chapter);
                    ivFree = (ImageView) popupDialog.findViewById(R.id.iv_alarm_set_free);
                    ivFinished = (ImageView) popupDialog.findViewById(R.id.iv_alarm_set_finished);

                    tvCancel = (TextView) popupDialog.findViewById(R.id.tv_alarm_set_cancel);
                    tvOk = (TextView) popupDialog.findViewById(R.id.tv_alarm_set_ok);

                    NoticeSetOptionsData data_options = data.getResult().getOptions();
                    // Only the exact string "Y" turns a switch on. "N" or any other value leaves
                    // it off.
                    isNewBook = data_options.getNew_book().equals("Y");      //신작추가
                    isNewChapter = data_options.getNew_chapter().equals("Y");       //새챕터 등록
                    isFree = data_options.getFree().equals("Y");     //무료연재 발생시
                    isFinished = data_options.getFinished().equals("Y");     //완결발생시

                    // All five icons are painted before the listeners go on, so the dialog opens
                    // showing the loaded state.
                    setOptionAll();
                    setOptionNewBook();
                    setOptionNewChapter();
                    setOptionFree();
                    setOptionFinished();

                    // Each view gets a listener keyed by a fixed type string, which setOnClick's
                    // branches compare against, so these strings must match those branches
                    // exactly.
                    setOnClick("all", ivAll);
                    setOnClick("new_book", ivNewBook);
                    setOnClick("new_chapter", ivNewChapter);
                    setOnClick("free", ivFree);
                    setOnClick("finished", ivFinished);

                    setOnClick("cancel", tvCancel);
                    setOnClick("ok", tvOk);

                    // The response arrives asynchronously and the activity may already be closing,
                    // so the dialog is shown only while it is not finishing.
                    if (!mActivity.isFinishing())
                    {
                        popupDialog.show();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (mProgress!=null)
                {
                    mProgress.dismiss();
                }

                Util.showCustomToast(mActivity, "서버와의 통신이 원할하지 않습니다\n다시 시도해주시기 바랍니다.", 3000);
            }
        });
    }

    /**
     * The All icon is white only when all four switches are on. With three on and one off, for
     * example, it takes unit_color.
     */
    private void setOptionAll()
    {
        if (isNewBook && isNewChapter && isFree && isFinished)      //4개가 모두 ON일때만 ALL아이콘 ON
        {
            ivAll.setColorFilter(ContextCompat.getColor(mContext, android.R.color.white));
        }
        else
        {
            ivAll.setColorFilter(ContextCompat.getColor(mContext, R.color.unit_color));
        }
    }

    private void setOptionNewBook()
    {
        // A switch that is on is tinted grey #666666 and one that is off is tinted white. The
        // three methods below use the same pair for their own switches.
        ivNewBook.setColorFilter(Color.parseColor(isNewBook?"#666666":"#FFFFFF"));
    }

    private void setOptionNewChapter()
    {
        ivNewChapter.setColorFilter(Color.parseColor(isNewChapter?"#666666":"#FFFFFF"));
    }

    private void setOptionFree()
    {
        ivFree.setColorFilter(Color.parseColor(isFree?"#666666":"#FFFFFF"));
    }

    private void setOptionFinished()
    {
        ivFinished.setColorFilter(Color.parseColor(isFinished?"#666666":"#FFFFFF"));
    }

    /**
     * Attaches one click listener to v whose action is chosen by type. The four switch types edit
     * the flags and repaint, cancel closes the dialog, and ok posts the flags to the server. An
     * unknown type gives a listener that does nothing.
     */
    private void setOnClick(final String type, View v)
    {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type.equals("all")) {
                    // All acts on the combined state. If all four switches are on, every one turns
                    // off. With any other mix, for example two on and two off, all four turn on.
                    if (isNewBook && isNewChapter && isFree & isFinished) {
                        // all이 켜져있으면 니머지 off전환
                        isNewBook = isNewChapter = isFree = isFinished = false;
                    } else {
                        // all이 꺼져있으면 네개 모두 on
                        isNewBook = isNewChapter = isFree = isFinished = true;
                    }
                    setOptionAll();
                    setOptionNewBook();
                    setOptionNewChapter();
                    setOptionFree();
                    setOptionFinished();
                }
                else if(type.equals("new_book")) {
                    // Flips one switch and repaints its icon, then repaints All, because All
                    // depends on all four switches.
                    isNewBook = !isNewBook;
                    setOptionNewBook();
                    setOptionAll();
                }
                else if(type.equals("new_chapter")) {
                    isNewChapter = !isNewChapter;
                    setOptionNewChapter();
                    setOptionAll();
                }
                else if(type.equals("free")) {
                    isFree = !isFree;
                    setOptionFree();
                    setOptionAll();
                }
                else if(type.equals("finished")) {
                    isFinished = !isFinished;
                    setOptionFinished();
                    setOptionAll();
                }
                else if(type.equals("cancel")) {
                    // Cancel sends nothing. The edited flags remain in the fields but are replaced
                    // from the server the next time showPopup builds the dialog.
                    Util.dismiss(popupDialog);
                }
                else if(type.equals("ok")) {
                    mMyInterestClass = new MyInterestClass(mActivity, mContext);

                    // The flags go out as Y/N strings, the same encoding that showPopup reads
                    // back.
                    final String new_book = isNewBook?"Y":"N";
                    final String new_chapter = isNewChapter?"Y":"N";
                    final String free = isFree?"Y":"N";
                    final String finished = isFinished?"Y":"N";

                    if (mProgress==null || (mProgress!=null && !mProgress.isShowing()))
                    {
                        mProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                        mProgress.show();
                    }
                    // The dialog stays open while the save runs, and both callbacks below close
                    // it.
                    mMyInterestClass.postNoticeSetData(Util.getMB_NO(mContext), new_book, new_chapter, free, finished, new MyInterestClass.onNoticeSetComlpetedListener() {
                        @Override
                        public void onComplete(MyNoticeSetData data)
                        {
                            if (mProgress!=null)
                            {
                                mProgress.dismiss();
                            }

                            // Whether the save worked or not, both callbacks close the progress
                            // alert and the dialog. Only the toast differs, and any non-null
                            // response counts as success.
                            if (popupDialog!=null && popupDialog.isShowing())
                            {
                                popupDialog.dismiss();
                            }

                            if (data != null)
                            {
                                Util.showCustomToast(mActivity, "알림설정에 성공하였습니다.", 3000);
                            }
                            else
                            {
                                Util.showCustomToast(mActivity, "서버와의 통신이 원할하지 않습니다\n다시 시도해주시기 바랍니다.", 3000);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (mProgress!=null)
                            {
                                mProgress.dismiss();
                            }

                            if (popupDialog!=null && popupDialog.isShowing())
                            {
                                popupDialog.dismiss();
                            }

                            Util.showCustomToast(mActivity, "서버와의 통신이 원할하지 않습니다\n다시 시도해주시기 바랍니다.", 3000);
                        }
                    });
                }
            }
        });
    }

    /**
     * Appends a space and a label for the four known sub-types, and returns date unchanged for any
     * other value. For "free", the label carries the book's free chapter count, so a count of 10
     * turns date into date + " 10화 무료화".
     */
    private String getSubType(String sub, String date, BookItemData book_info)
    {
        if (sub.equals("new_book"))     //신작추가
        {
            date += " 신작출간";
        }
        else if (sub.equals("new_chapter"))     //새챕터 등록
        {
            date += " 새 챕터 출간";
        }
        else if (sub.equals("free"))    //무료연재 발생시
        {
            date += " "+book_info.getChapter_count_free()+"화 무료화";
        }
        else if (sub.equals("finished")) //완결발생시
        {
            date += " 완결";
        }

        return date;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no view types or bindings.
        return arrData!=null?arrData.size():0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type strings map to view types by exact match. Any unrecognized type falls back to the
        // book card, just like "book".
        if(arrData.get(position).getType().equals("options_title"))
        {
            return VIEW_TYPE_OPTIONS_TITLE;
        }
        else if (arrData.get(position).getType().equals("book"))
        {
            return VIEW_TYPE_VIEW_BOOK;
        }
        else if (arrData.get(position).getType().equals("event"))
        {
            return VIEW_TYPE_VIEW_EVENT;
        }
        else if (arrData.get(position).getType().equals("gift"))
        {
            return VIEW_TYPE_VIEW_GIFT;
        }
        else if (arrData.get(position).getType().equals("loadmore"))
        {
            return VIEW_TYPE_LOAD_MORE;
        }
        else
        {
            return VIEW_TYPE_VIEW_BOOK;
        }
    }

    /**
     * Holds the options row, whose llAlarm is the tap target that onBindViewHolder wires to
     * showPopup.
     */
    public class TitleOptionsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llAlarm;

        public TitleOptionsViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            llAlarm = (LinearLayout) itemView.findViewById(R.id.ll_options_notice_alram);
        }
    }


    /**
     * Looks up the book card's views once per inflated row, so onBindViewHolder only sets values
     * and listeners on them.
     */
    public static class CardBookViewHolder extends RecyclerView.ViewHolder {
        TextView tvType, tvBookTitle, tvWriterName, tvDate, tvInfo;
        RoundTextView tvWriterFamous;
        ImageView ivAdult;
        LinearLayout llBack;

        public CardBookViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            tvType =  (TextView) itemView.findViewById(R.id.tv_notice_none_type);

            ivAdult = (ImageView)itemView.findViewById(R.id.iv_notice_none_adult);

            tvBookTitle =  (TextView) itemView.findViewById(R.id.tv_notice_none_booktitle);

            tvWriterName =  (TextView) itemView.findViewById(R.id.tv_notice_none_writer);
            tvWriterFamous =  (RoundTextView) itemView.findViewById(R.id.tv_notice_none_writerfamous);

            tvDate =  (TextView) itemView.findViewById(R.id.tv_notice_none_date);
            tvInfo =  (TextView) itemView.findViewById(R.id.tv_notice_none_info);

            llBack =  (LinearLayout) itemView.findViewById(R.id.ll_notice_none_back);
        }
    }

    /**
     * Caches the event card's two text views and the llBack layout that carries the optional link
     * tap.
     */
    public static class CardEventViewHolder extends RecyclerView.ViewHolder {
        TextView tvType, tvTitle;
        LinearLayout llBack;

        public CardEventViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            tvType =  (TextView) itemView.findViewById(R.id.tv_notice_event_type);
            tvTitle =  (TextView) itemView.findViewById(R.id.tv_notice_event_title);

            llBack =  (LinearLayout) itemView.findViewById(R.id.ll_notice_event_back);
        }
    }

    /**
     * Caches the gift card's content text and the llBack layout that posts the gift-box event.
     */
    public static class CardGiftViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        LinearLayout llBack;

        public CardGiftViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            llBack = (LinearLayout) itemView.findViewById(R.id.ll_notice_gift_back);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_notice_gift_title);
        }
    }

    /**
     * Only sizes the loading row to full width, since onBindViewHolder binds nothing to it.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
