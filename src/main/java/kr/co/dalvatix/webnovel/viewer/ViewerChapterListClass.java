/*
 * Fetches a novel's chapter list through ViewClass while a progress dialog is shown, and shows a
 * given chapter list in a popup anchored to the bottom-right of the activity window. Both flows
 * read the activity, context, ViewClass and display metrics set by the two-argument constructor;
 * the no-argument constructor leaves them null. Results return through two listener interfaces:
 * one receives the fetched items or a failure, the other receives the list and the tapped
 * position. The latest popup is kept in a field so closeChapterPopup can dismiss it.
 */
package kr.co.dalvatix.webnovel.viewer;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import kr.co.dalvatix.adapter.ChapterListAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.ChaptersData;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class ViewerChapterListClass
{
    private NativeBaseActivity		    mActivity;
    private Context				        mContext;
    private ProgressAlertClass		    m_ProgressDialog;
    private ViewClass					mViewClass;

    private PopupWindow                 popupChapterWindow;
    private DisplayMetrics              metrics;

    /**
     * Each listener field is overwritten on every call, and the callbacks read the field when they
     * fire, so a newer call redirects any pending earlier result to the newer listener.
     */
    private onClickChapterListListener  m_onClickChpaterListListener;
    private onClickChapterListItemListenter      m_onClickChpaterListItemListener;

    public interface onClickChapterListListener{
        void onComplete(List<ChapterItemData> arrChapterListData);
        void onFailure();
    }

    public interface onClickChapterListItemListenter{
        void onClickChapterListItem (List<ChapterItemData> arrChapterItemData, int position);
    }

    public ViewerChapterListClass(){}

    public ViewerChapterListClass(NativeBaseActivity activity, Context context){
        this.mActivity = activity;
        this.mContext = context;
        mViewClass = new ViewClass(this.mActivity, this.mContext);

        metrics = new DisplayMetrics();

        // Captured once here and later used to size the popup, so popup dimensions follow the
        // display size at construction time.
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public void onClickChapterList(String nid, onClickChapterListListener callback){
        this.m_onClickChpaterListListener = callback;
        // An already showing dialog is reused rather than stacking a second one over it.
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing()){}else{
            m_ProgressDialog = new ProgressAlertClass(mActivity, mContext,mContext.getString(R.string.viewer_loading),true);
            m_ProgressDialog.show();
        }
        // The request is asynchronous; each branch of the callback dismisses the progress dialog
        // before notifying the listener.
        mViewClass.getChaptersData(nid, Util.getMB_NO(mContext), "desc", "", "viewer", new ViewClass.onChapterComlpetedListener() {
            @Override
            public void onComplete(ChaptersData mChaptersData) {
                // A null result dismisses the progress dialog and is reported as a failure.
                if (mChaptersData != null)
                {
                    if (m_ProgressDialog != null)
                    {
                        if (m_ProgressDialog != null && !mActivity.isFinishing())
                        {
                            m_ProgressDialog.dismiss();
                        }
                    }

                    // A non-null response whose result is null is still reported as a failure,
                    // after the dialog is dismissed.
                    if(mChaptersData != null && mChaptersData.getResult() != null){
                        m_onClickChpaterListListener.onComplete(mChaptersData.getResult().getItems());
                    }else{
                        m_onClickChpaterListListener.onFailure();
                    }
                }
                else
                {
                    if (m_ProgressDialog != null && !mActivity.isFinishing())
                    {
                        m_ProgressDialog.dismiss();
                    }
                    m_onClickChpaterListListener.onFailure();
                }
            }

            @Override
            public void onFailure() {

                // Unlike onComplete, this path dismisses without checking whether the activity is
                // finishing.
                if (m_ProgressDialog != null)
                {
                    if (m_ProgressDialog != null)
                    {
                        m_ProgressDialog.dismiss();
                    }
                }

                m_onClickChpaterListListener.onFailure();
            }
        });
    }

    //목차 팝업
    public void showChapterPopUp(String nid, String cid,final List<ChapterItemData> arrNewData, onClickChapterListItemListenter callback)
    {
        // getIdentifier returns 0 when a system resource is absent, so both lookups are checked
        // against 0 before use.
        int resourceId = mActivity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeightId = mActivity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = navigationBarHeightId > 0 && mActivity.getResources().getBoolean(navigationBarHeightId);

        int navigationBarHeight = 0;
        // The bar height counts only when the system reports the bar as shown and its dimension
        // exists; otherwise the offset gets 0.
        if (hasNavigationBar)
        {
            if (resourceId > 0)
            {
                navigationBarHeight = mActivity.getResources().getDimensionPixelSize(resourceId);
            }
        }

        m_onClickChpaterListItemListener = callback;

        LayoutInflater mInflater = (LayoutInflater) mActivity.getLayoutInflater();
        View popupView = mInflater.inflate(R.layout.popup_window_chapterlist, null);

        ListView ChapterListView = (ListView)popupView.findViewById( R.id.lv_chapterlist );
        ChapterListAdapter chapterAdapter = new ChapterListAdapter(mContext, arrNewData, cid);
        ChapterListView.setAdapter(chapterAdapter);

        ChapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes back the same list the adapter displays, so position indexes it directly.
                m_onClickChpaterListItemListener.onClickChapterListItem(arrNewData, position);
            }
        });

        // For example, a 1080 px wide display gives a 486 px wide popup.
        int width = (int)(metrics.widthPixels*0.45); //** 팝업윈도우 넓이

        // Webtoons get 30% of the screen height and other titles 25%; on a 1920 px tall display
        // that is 576 or 480 px.
        double height = Util.isWebToon(nid) ? 0.3 : 0.25;
        int iHeiht = (int) (metrics.heightPixels * height);

        popupChapterWindow = new PopupWindow(popupView, width, iHeiht);
        popupChapterWindow.setFocusable(true);
        popupChapterWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it.
        popupChapterWindow.setBackgroundDrawable(new BitmapDrawable());

        // With bottom gravity the y offset is measured up from the bottom edge, lifting the popup
        // above the viewer's bottom bar and any navigation bar.
        int offset = (int)mContext.getResources().getDimension(Util.isWebToon(nid) ? R.dimen.webtoon_viewer_bottom_height : R.dimen.viewer_bottom_tab_size) + navigationBarHeight;
        // Zero dp converts to 0 px, so the popup sits flush with the right edge.
        int offsetX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics);
        popupChapterWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.RIGHT, offsetX, offset);

        // The popup is already showing at this point; the scroll below is skipped when the list or
        // cid is missing.
        if (arrNewData == null || !Util.isNotNull(cid)) return;

        //cid 값에 해당하는 ChapterList의 해당 position으로 스크롤
        try{
            for(int i=0; i < arrNewData.size() ; i++) {
                // Only the first entry with a matching cid is selected; with no match the list
                // stays at its top.
                if(arrNewData.get(i).getCid().equals(cid)){
                    ChapterListView.setSelection(i);
                    break;
                }
            }
        }catch(NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no popup has been created or the last one is already dismissed.
     */
    public void closeChapterPopup() {
        if (popupChapterWindow != null && popupChapterWindow.isShowing()) {
            popupChapterWindow.dismiss();
        }
    }
}
