package kr.co.dalvatix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.dalvatix.adapter.ViewChaptersAdapter;
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.LiveFreeResultData;
import kr.co.dalvatix.webnovel.data.NoticeData;
import kr.co.dalvatix.webnovel.data.SuperRookieData;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentView extends Fragment implements ScrollTabHolder {

    private Context mContext;
    private NativeBaseActivity mActivity;

    private RelativeLayout rlFrame, rlViewTab;

    private LinearLayout llLoading, llError;
    private ListView mListView;
    private TextView tvWriterName;
    private Dialog popupDialog;
    private ViewChaptersAdapter mChaptersAdapter, mChaptersExtraAdapter;
    private ViewClass mViewClass;
    private BookItemData bookData;
    private SuperRookieData superRookieData;
    // listview
    private int MORE_COUNT_CHAPTERS, MORE_COUNT_EXTRA_CHAPTERS;
    private List<ChapterItemData> arrChaptersData, arrNewChaptersData, arrExtrasData;
    private List<ChapterItemData> arrNewExtrasData;
    private List<NoticeData> arrNoticeData;
    private String FirstCID, LastViewCID, BID;
    private int nHeaderSize, nTabType;
    private DisplayMetrics metrics;
    private boolean isReverseChapterList, isReverseChapterExtraList, isSendView, isSendChapter, isFirstSend, isNotice;
    private boolean isTomorrowFree;
    private String mChapterPage;
    private int nChapterTotalCount, nReadCnt;

    private void sendLiveFree(){

        llError.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);

        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getLiveFree(BID, new ViewClass.onLiveFreeComlpetedListener() {

            @Override
            public void onComplete(LiveFreeResultData data) {

                if(data != null){

                    llLoading.setVisibility(View.GONE);

                    // A result whose alert is null ends here with loading hidden and no further
                    // action.
                    LiveFreeResultData.AlertContextData alert = data.getResult().getAlert();

                    if(alert != null){

                        // A successful status reloads the view data with the header size reset to
                        // 0.
                        if(data.getResult().isStatus()){

                            nHeaderSize = 0;
                            getViewData();

                            // The first chapter opens automatically only when nothing has been
                            // viewed yet (last id 0) and a first chapter id exists.
                            if(Util.getInteger(LastViewCID) == 0 && Util.getInteger(FirstCID) > 0){
                                Util.loadViewer(mActivity, mContext, bookData != null ? bookData.is_adult() : false, bookData != null ? bookData.getZone() : "" , BID, FirstCID, false);
                            }

                        }else{

                            // Code 300 asks the user to log in, and 400 asks for verification. Any
                            // other failure code shows a single-button alert with the server's
                            // title and text.
                            if(Util.getInteger(data.getResult().getCode()) == 300){

                                new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                                    @Override
                                    public void onClickListener(int type, final List<ViewerAlertButtonArray> settingButton) {
                                        // Only a button of type "1" acts. Other buttons just close
                                        // the alert.
                                        if(settingButton.get(type).getBtn_type().equals("1")){
                                            isFirstSend = true;
                                            Intent intent = new Intent(mContext, SubNativeActivity.class);
                                            intent.putExtra("native_subtitle", "login");
                                            intent.putExtra("login_path", "CategoryAllAdapter");
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                });

                            }else if(Util.getInteger(data.getResult().getCode()) == 400) {

                                List<ViewerAlertArray> dialog = Util.getUserTwoDialog(alert.getTitle(), alert.getContent(), "아니요", "인증하기");
                                // The verification link from the result is attached to the second
                                // button ("인증하기"), and its click handler reads it back.
                                dialog.get(0).getBtn_list().get(1).setLink(data.getResult().getCode_link());

                                new AlertClass(mContext, mActivity, dialog, new AlertClass.AlertButtonListener() {
                                    @Override
                                    public void onClickListener(int type, final List<ViewerAlertButtonArray> settingButton) {

                                        if(settingButton.get(type).getBtn_type().equals("1")){
                                            isFirstSend = true;
                                            Intent intent = new Intent(mContext, SubNativeActivity.class);
                                            intent.putExtra("navigation_drawer", "인증하기");
                                            intent.putExtra("link", settingButton.get(type).getLink());
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                });

                            }else{

                                new AlertClass(mContext, mActivity, Util.getUserOneDialog(alert.getTitle(), alert.getContent(), "확인"), null);
                            }
                        }

                    }

                }else{

                    // A null result is treated like a network failure: the error view shows and
                    // the content frame is hidden.
                    llError.setVisibility(View.VISIBLE);
                    llLoading.setVisibility(View.GONE);
                    rlFrame.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure() {

                llError.setVisibility(View.VISIBLE);
                llLoading.setVisibility(View.GONE);
                rlFrame.setVisibility(View.GONE);

            }
        });

    }

    // Shows the super rookie popup for this book

    private void showRookiePopup(final SuperRookieData data){

        if (data != null){

            popupDialog = new Dialog(mContext);
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.setContentView(R.layout.dialog_super_rookie);

            TextView tvTitle = popupDialog.findViewById(R.id.tv_super_rookie_title);
            TextView tvDescription = popupDialog.findViewById(R.id.tv_super_rookie_description);
            TextView tvClose = popupDialog.findViewById(R.id.tv_super_rookie_close);
            TextView tvView = popupDialog.findViewById(R.id.tv_super_rookie_view);
            ImageView ivClose = popupDialog.findViewById(R.id.iv_super_rookie_close);

            tvTitle.setText(data.getTitle());
            tvDescription.setText(data.getDescription());

            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                }

            });

            tvView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The popup closes before the viewer opens. Nothing is opened when there is no
                    // first chapter id.
                    Util.dismiss(popupDialog);
                    if(!TextUtils.isEmpty(FirstCID))
                        Util.loadViewer(mActivity, mContext, bookData != null ? bookData.is_adult() : false, bookData != null ? bookData.getZone() : "" , BID, FirstCID, false);

                }
            });

        }

        // Shows the dialog only while the host activity is not finishing. Showing a dialog on a
        // finishing activity can fail with a window error.
        if(!mActivity.isFinishing())
            popupDialog.show();

    }

    private void setChapterFinishedData(){

        // The rookie popup is offered each time either finishing step runs while superRookieData
        // is set.
        if(superRookieData != null)
            showRookiePopup(superRookieData);

        // The chapter list is built only once both the view request and the chapter request have
        // finished. Whichever callback runs last does it.
        if(!isSendView && !isSendChapter){
            llLoading.setVisibility(View.GONE);
            // Tab type 12 hides the loading view but builds no chapter list.
            if(nTabType != 12)
                setChapterData();
        }

    }

    private void setViewFinishedData(int errorCode){

        if(superRookieData != null)
            showRookiePopup(superRookieData);

        // errorCode is passed straight through as a View visibility constant, such as View.GONE or
        // View.VISIBLE.
        llError.setVisibility(errorCode);

        if(!isSendView && !isSendChapter){
            llLoading.setVisibility(View.GONE);
            if(nTabType != 12)
                setChapterData();
        }
    }

    private void setChpaterListData(){

        if(arrNewChaptersData == null)
            arrNewChaptersData = new ArrayList<>();

        // The limit is clamped to the total, so the loop never aims past the last chapter and no
        // "more" row appears once everything fits.
        if(nChapterTotalCount < MORE_COUNT_CHAPTERS)
            MORE_COUNT_CHAPTERS = nChapterTotalCount;

        int header = 0;

        if(arrNewChaptersData.size() == 0){

            int viewCnt = 0;

            // When the list is empty, the header row (plus an optional notice row) is built first,
            // and chapter rows follow it.
            for(int i = 0; i < arrChaptersData.size(); i++){
                if(arrChaptersData.get(i).is_my_view())
                    viewCnt ++;
            }

            // The read count prefers nReadCnt; when that is 0, it falls back to counting loaded
            // chapters marked is_my_view. The header gets the opposite of the reverse flag, so the
            // two always disagree.
            ChapterItemData mHeaderData = new ChapterItemData("header", nChapterTotalCount, nReadCnt != 0 ? nReadCnt : viewCnt, !isReverseChapterList);
            arrNewChaptersData.add(mHeaderData);

            if(arrNoticeData != null && arrNoticeData.size() > 0){
                ChapterItemData mNoticeData = new ChapterItemData("notice", arrNoticeData.get(0).getType(), arrNoticeData.get(0).getTitle(), arrNoticeData.get(0).getReg_date());
                arrNewChaptersData.add(mNoticeData);
                isNotice = true;
            }

            // A "none_title" row stands in for the chapter rows when nothing was loaded, so the
            // list still shows more than the header.
            if(arrChaptersData.size() <= 0){
                ChapterItemData mChaptersData = new ChapterItemData("none_title", 0);
                arrNewChaptersData.add(mChaptersData);
            }

        }else{

            // On later calls, the trailing "more" row is dropped first. It is re-added after the
            // new chapters, which keeps it the last row.
            if(arrNewChaptersData.size() > 0){
                if(arrNewChaptersData.get(arrNewChaptersData.size() - 1).getType().equals("more"))
                    arrNewChaptersData.remove(arrNewChaptersData.size() - 1);
            }
        }

        // Gives the number of chapter rows already in the list, so the loop resumes at the next
        // chapter index. Example: header + notice + 20 chapters is 22 rows, so header = 20 and the
        // loop starts at arrChaptersData[20].
        if(arrNewChaptersData.size() > 0){
            if(isNotice)
                header = arrNewChaptersData.size() - 2;
            else
                header = arrNewChaptersData.size() - 1;
        }

        // Runs up to MORE_COUNT_CHAPTERS. The size check skips indexes not yet fetched from the
        // server, because the limit is set from the total count, not the loaded count.
        for(int i = header; i < MORE_COUNT_CHAPTERS; i++){

            if(i < arrChaptersData.size()){
                ChapterItemData data = arrChaptersData.get(i);
                data.setType("view");
                arrNewChaptersData.add(data);
            }
        }

        // The "more" row appears only while the limit is below the server total. After clamping,
        // the final page leaves none.
        if(MORE_COUNT_CHAPTERS < nChapterTotalCount){
            ChapterItemData mooreData = new ChapterItemData("more");
            arrNewChaptersData.add(mooreData);
        }

        setChaptersAdapter();

    }

    private void setChaptersAdapter(){

        // The adapter, divider and layout listener are set up only on the first call. Later calls
        // reuse the same adapter and just refresh it. This works because the row list is a field
        // the adapter was built with.
        if(mChaptersAdapter == null){

            mChaptersAdapter = new ViewChaptersAdapter(mActivity, mContext, arrNewChaptersData, bookData, tvWriterName.getText().toString(), BID, false, bookData != null ? bookData.getCover() : "", bookData != null ? bookData.is_adult() : false, new ViewChaptersAdapter.moreOnClickListener() {
                @Override
                public void onClickListener() {

                    // Webtoon chapters are all held in memory, so "more" only widens the window by
                    // 50. Other books fetch the next server page, mChapterPage.
                    if(Util.isWebToon(BID)){

                        MORE_COUNT_CHAPTERS += 50;
                        setChpaterListData();

                    }else{
                        getChapters(mChapterPage);
                    }

                }
            });

            mChaptersAdapter.setOnHeaderClickListener(new ViewChaptersAdapter.headerOnClickListener() {
                @Override
                public void onClickListener(String type) {
                    if(type.equals("first")){
                        // Each header button only acts when it would change the current order, so
                        // repeated taps do nothing.
                        if(!isReverseChapterList){

                            isReverseChapterList = true;

                            // For webtoons the loaded list is reversed in place and the rows are
                            // rebuilt from scratch. Other books store the new order first, then
                            // clear both lists and reload from page "1", because only part of the
                            // list is held locally.
                            if(Util.isWebToon(BID)){
                                Collections.reverse(arrChaptersData);
                                arrNewChaptersData = new ArrayList<>();
                                if(arrChaptersData != null)
                                    initLayout(rlViewTab.getHeight(), 10);
                                setChapterOrder("chapter_order", isReverseChapterList);
                            }else{
                                setChapterOrder("chapter_order", isReverseChapterList);
                                arrNewChaptersData = new ArrayList<>();
                                arrChaptersData = new ArrayList<>();
                                getChapters("1");
                            }

                        }
                    }else if(type.equals("new")){
                        if(isReverseChapterList){

                            isReverseChapterList = false;

                            if(Util.isWebToon(BID)){
                                Collections.reverse(arrChaptersData);
                                arrNewChaptersData = new ArrayList<>();
                                if(arrChaptersData != null)
                                    initLayout(rlViewTab.getHeight(), 10);
                                setChapterOrder("chapter_order", isReverseChapterList);
                            }else{
                                setChapterOrder("chapter_order", isReverseChapterList);
                                arrNewChaptersData = new ArrayList<>();
                                arrChaptersData = new ArrayList<>();
                                getChapters("1");
                            }
                        }
                    }
                }
            });

            mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.line_gray)));
            // The divider is 1dp converted to pixels with the current display metrics.
            mListView.setDividerHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
            mListView.setAdapter(mChaptersAdapter);
            mChaptersAdapter.setTomorrowFreeCoupon(isTomorrowFree);
            addListViewLayoutChangeListener();

        }else{

            mChaptersAdapter.setTomorrowFreeCoupon(isTomorrowFree);
            mChaptersAdapter.notifyDataSetChanged();

        }

        mListView.setVisibility(View.VISIBLE);

    }

    private void setExtraListData(){

        if(arrNewExtrasData == null)
            arrNewExtrasData = new ArrayList<>();

        // The extras are all local, so the limit is clamped to the loaded size. This also keeps
        // the unchecked get(i) below inside the list.
        if(arrExtrasData.size() < MORE_COUNT_EXTRA_CHAPTERS)
            MORE_COUNT_EXTRA_CHAPTERS = arrExtrasData.size();

        int header = 0;

        if(arrNewExtrasData.size() == 0){

            int viewCnt = 0;

            for(int i = 0; i < arrExtrasData.size(); i++){
                if(arrExtrasData.get(i).is_my_view())
                    viewCnt ++;
            }

            // The extras header counts only loaded items. No server total is used here.
            ChapterItemData mHeaderData = new ChapterItemData("header", arrExtrasData.size(), viewCnt, !isReverseChapterExtraList);
            arrNewExtrasData.add(mHeaderData);

            if(arrNoticeData != null && arrNoticeData.size() > 0){
                ChapterItemData mNoticeData = new ChapterItemData("notice", arrNoticeData.get(0).getType(), arrNoticeData.get(0).getTitle(), arrNoticeData.get(0).getReg_date());
                arrNewExtrasData.add(mNoticeData);
                isNotice = true;
            }

            if(arrExtrasData.size() <= 0){
                ChapterItemData mChaptersData = new ChapterItemData("none_title", 0);
                arrNewExtrasData.add(mChaptersData);
            }

        }else{

            if(arrNewExtrasData.size() > 0){
                if(arrNewExtrasData.get(arrNewExtrasData.size() - 1).getType().equals("more"))
                    arrNewExtrasData.remove(arrNewExtrasData.size() - 1);
            }
        }

        if(arrNewExtrasData.size() > 0){
            if(isNotice)
                header = arrNewExtrasData.size() - 2;
            else
                header = arrNewExtrasData.size() - 1;
        }

        // Unlike the chapter loop, there is no size check here. The clamp above is what keeps i in
        // range.
        for(int i = header; i < MORE_COUNT_EXTRA_CHAPTERS; i++){
            ChapterItemData data = arrExtrasData.get(i);
            data.setType("view");
            arrNewExtrasData.add(data);
        }

        // Row count minus one (the header) is compared with the number of extras to decide whether
        // a "more" row is still needed.
        if(arrNewExtrasData.size() - 1 < arrExtrasData.size()){
            ChapterItemData mooreData = new ChapterItemData("more");
            arrNewExtrasData.add(mooreData);
        }

        setChaptersExtraAdapter();
    }

    private void setChaptersExtraAdapter(){

        if(mChaptersExtraAdapter == null){

            mChaptersExtraAdapter = new ViewChaptersAdapter(mActivity, mContext, arrNewExtrasData, bookData, tvWriterName.getText().toString(), BID, true, bookData.getCover(), bookData.is_adult(), new ViewChaptersAdapter.moreOnClickListener() {
                @Override
                public void onClickListener() {
                    // Extras page locally in steps of 50, with no server request.
                    MORE_COUNT_EXTRA_CHAPTERS += 50;
                    setExtraListData();
                }
            });

            mChaptersExtraAdapter.setOnHeaderClickListener(new ViewChaptersAdapter.headerOnClickListener() {
                @Override
                public void onClickListener(String type) {

                    // Extras toggle order by reversing the loaded list and rebuilding the rows.
                    if(type.equals("first")){
                        if(!isReverseChapterExtraList){

                            isReverseChapterExtraList = true;
                            Collections.reverse(arrExtrasData);
                            arrNewExtrasData = new ArrayList<>();
                            if(arrExtrasData != null)
                                initLayout(rlViewTab.getHeight(), 11);
                        }
                    }else if(type.equals("new")){
                        if(isReverseChapterExtraList){

                            isReverseChapterExtraList = false;
                            Collections.reverse(arrExtrasData);
                            arrNewExtrasData = new ArrayList<>();
                            if(arrExtrasData != null)
                                initLayout(rlViewTab.getHeight(), 11);
                        }
                    }

                    // The extras order is saved after every header click, whether or not the order
                    // changed.
                    setChapterOrder("chapter_extra_order", isReverseChapterExtraList);
                }
            });

            mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.line_gray)));
            mListView.setDividerHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
            mListView.setAdapter(mChaptersExtraAdapter);
            mChaptersExtraAdapter.setTomorrowFreeCoupon(isTomorrowFree);
            addListViewLayoutChangeListener();

        }else{

            mChaptersExtraAdapter.setTomorrowFreeCoupon(isTomorrowFree);
            mChaptersExtraAdapter.notifyDataSetChanged();

        }

    }

}
