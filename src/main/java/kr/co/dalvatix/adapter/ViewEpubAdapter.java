/*
 * Builds the rows of a list of one pocket book's episodes and starts their downloads. A bought row
 * shows its download state and a reading gauge, worked out from the saved reading position and the
 * chapter files already unpacked on disk. An unbought row shows its price, and a tap on it asks
 * for purchase. Row taps go to OnEpisodeItemClickListener, chosen by the episode's nDownState.
 * epubDownload marks an item as downloading and runs DownloadTask, which fetches the zip through
 * Retrofit, unpacks it and writes the new state back onto the shared item objects. getView draws
 * those objects again on the next refresh.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dalvatix.view.NumberProgressBar;
import com.dalvatix.view.RoundRelativeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.dalvatix.retrofit.EpubInterface;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.EpubChapterData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeData;
import kr.co.dalvatix.webnovel.task.DelayTask;
import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.CustomBitmapPool;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 포켓북 목록 아답타
 */
public class ViewEpubAdapter extends BaseAdapter {

    /**
     * Used for toasts, for the finishing check before an illustration fetch, and to find
     * illustration files.
     */
    private NativeBaseActivity mActivity;
    private Context mContext;
    /**
     * Gets row taps and download results. It may be null; the row tap handler then ignores taps.
     */
    private OnEpisodeItemClickListener mOnEpisodeItemClickListener;

    /**
     * The item objects are shared with the caller. getView, epubDownload and the download
     * callbacks write nDownState, strDownState and isRead directly on them.
     */
    private List<MyPocketEpisodeData> arrData = null;
    private LayoutInflater mInflater = null;

    // 포켓북 일련번호
    private String BID = "";
    /**
     * The same cover URL is drawn on every row. It is only applied when it differs from the URL
     * already tagged on a recycled row.
     */
    private String strCover;

    // 갱신 표시가 이미 적용된 회차
    private final Set<MyPocketEpisodeData> setRenewApplied = Collections.newSetFromMap(new IdentityHashMap<MyPocketEpisodeData, Boolean>());

    /**
     * Returned by DownloadTask.doInBackground and compared in onPostExecute and in epubDownload's
     * error callback. A result other than 0 counts as an error.
     */
    public final int RESULT_COMPLETE = 0;                    // 다운로드 완료
    public final int RESULT_CANCEL = 1;                        // 다운로드 취소
    public final int RESULT_ERROR_NETWORK = 2;                // 다운로드중 네트워크 오류
    public final int RESULT_ERROR_IO = 3;                    // 다운로드중 IO 오류
    public final int RESULT_ERROR_UNZIP = 4;                // 압축풀기 오류


    /**
     * 전자책 목록 아답타 생성자
     *
     * @param mActivity - activity 객체
     * @param mContext  - context 객체
     * @param BID       - 포켓북 일련번호
     * @param arrData   - 포켓북 목록 데이터
     */
    public ViewEpubAdapter(NativeBaseActivity mActivity, Context mContext, String BID, List<MyPocketEpisodeData> arrData) {
        // 포켓북 목록 데이터 초기화
        this.mInflater = LayoutInflater.from(mContext);
        this.mActivity = mActivity;
        this.arrData = arrData;
        this.mContext = mContext;
        // BID is part of the preference keys and the on-disk paths for this book, so it must match
        // the id the reader used when it saved the position.
        this.BID = BID;
    }

    /**
     * getView reads this on each bind, so a new cover shows once the list is refreshed.
     */
    public void setCover(String strCover) {
        this.strCover = strCover;
    }

    @Override
    public int getItemViewType(int i) {
        // Both methods defer to BaseAdapter, so every row has one view type. A non-null
        // convertView is therefore always a recycled item_mypocket_episode row that holds a
        // ViewHolder tag.
        return super.getItemViewType(i);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list. getItem and getView still index arrData directly, so they are
        // only called while the list is set.
        return arrData != null ? arrData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return arrData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever the list is replaced or reordered.
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View v = convertView;

        // Child views are looked up once, when the row is inflated, and kept in a ViewHolder on
        // the row's tag. The tap listener is attached at the same time, so it finds its position
        // through the view tag rather than a captured index.
        if (v == null) {
            holder = new ViewHolder();

            // Inflating with a null parent means LayoutInflater does not apply the root's layout_
            // attributes to the row.
            v = mInflater.inflate(R.layout.item_mypocket_episode, null);

            holder.tv_no = (TextView) v.findViewById(R.id.tv_no);
            holder.rl_check = (RoundRelativeLayout) v.findViewById(R.id.rl_check);
            holder.iv_check = (ImageView) v.findViewById(R.id.iv_check);
            holder.iv_ep_read = (ImageView) v.findViewById(R.id.iv_ep_read);
            holder.tv_date = (TextView) v.findViewById(R.id.tv_date);
            holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
            holder.tv_coupon = (TextView) v.findViewById(R.id.tv_coupon);
            holder.tv_download = (TextView) v.findViewById(R.id.tv_download);
            holder.iv_adult = (ImageView) v.findViewById(R.id.iv_adult);
            holder.rl_download = (RoundRelativeLayout) v.findViewById(R.id.rl_download);

            holder.iv_illustration = (ImageView) v.findViewById(R.id.iv_illustration);
            holder.rl_illustration = (RelativeLayout) v.findViewById(R.id.rl_illustration);

            holder.iv_epub_cover = (ImageView) v.findViewById(R.id.iv_epub_cover);
            holder.rl_epub_cover = (RelativeLayout) v.findViewById(R.id.rl_epub_cover);

            // 다운로드 영역 레이아웃
            holder.lay_download = (RelativeLayout) v.findViewById(R.id.lay_download);

            // 아래 배경 레이아웃
            holder.lay_background = (RelativeLayout) v.findViewById(R.id.lay_background);
            holder.lay_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mOnEpisodeItemClickListener == null) {
                        return;
                    }

                    // The position comes from the tag set on each bind, because the same listener
                    // stays on the row after it is recycled for another position.
                    int nPos = (int) view.getTag();
                    // 포지션 값이 유효한 경우에만 처리
                    if (nPos < arrData.size()) {
                        MyPocketEpisodeData data = arrData.get(nPos);
                        // 구매된 회차인경우
                        if (data.isBuy()) {
                            //최신 데이터가 있으면 다운로드 처리
                            if (data.nDownState == 1) {
                                // A bought episode with state 1 starts a download. State 0 opens
                                // it. State 2, which means downloading, falls through both
                                // branches, so taps do nothing while a download runs.
                                mOnEpisodeItemClickListener.onItemDownloadClick(data.getEpid());
                            } else if (data.nDownState == 0) {
                                // 이북 아이템 클릭 처리
                                mOnEpisodeItemClickListener.onItemClick(nPos);
                            }
                        } else {
                            // EPUB 결제화면으로 전환
                            mOnEpisodeItemClickListener.onEpubBuy((MyPocketEpisodeData) getItem(nPos));
                        }

                    }

                }
            });
            // 다운로드 게이지
            holder.npb_gauge = (NumberProgressBar) v.findViewById(R.id.npb_gauge);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Must be reset on every bind so the shared click listener resolves to the row's current
        // position.
        holder.lay_background.setTag(pos);

        MyPocketEpisodeData info = arrData.get(pos);

        // Recycled rows keep the visibility, colours and text of their previous item. These lines
        // put back a baseline before the bought or unbought branch changes it.
        holder.lay_background.setVisibility(View.VISIBLE);
        // 게이지 표시
        holder.npb_gauge.setVisibility(View.GONE);
        // 다운로드 상태
        holder.lay_download.setVisibility(View.GONE);

        holder.tv_date.setVisibility(View.VISIBLE);

        holder.iv_check.setColorFilter(ContextCompat.getColor(mContext, R.color.color_data_gray));
        holder.rl_check.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.empty));
        holder.rl_check.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.color_data_gray));
        holder.rl_check.getDelegate().setStrokeWidth(1);
        holder.lay_background.setBackgroundColor(Color.parseColor("#FFFFFF"));

        if (info.isBuy()) {

            holder.tv_no.setVisibility(View.GONE);

            holder.lay_download.setVisibility(View.VISIBLE);

            holder.tv_coupon.setVisibility(View.GONE);

            holder.iv_ep_read.setVisibility(View.GONE);

            holder.rl_check.setVisibility(View.GONE);

            holder.tv_date.setVisibility(View.GONE);

            // A positive renewal value on a connected device marks the episode for re-download once
            // per item, overriding its earlier state. nDownState means 0 = ready to read, 1 =
            // needs download, 2 = downloading.
            if (Util.getInteger(info.getRenewal()) > 0 && Util.isNetConnected(mContext) && setRenewApplied.add(info)) {
                // The set holds item objects by identity, not by equals. If reload supplies new
                // objects for the same episodes, they are marked again, even though earlier
                // objects were already marked.
                info.nDownState = 1;
            }

            // State 1 shows the download button. State 2 shows the strDownState text, keeping the
            // old text when that string is empty. Any other state hides both.
            if (info.nDownState == 1) {
                holder.tv_download.setVisibility(View.GONE);
                holder.rl_download.setVisibility(View.VISIBLE);
            } else if (info.nDownState == 2) {
                holder.tv_download.setVisibility(View.VISIBLE);
                holder.rl_download.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(info.strDownState)) {
                    holder.tv_download.setText(info.strDownState);
                }
            } else {
                holder.tv_download.setVisibility(View.GONE);
                holder.rl_download.setVisibility(View.GONE);
            }

            // 읽음 확인 체크
            if (info.isRead) {
                holder.iv_ep_read.setVisibility(View.VISIBLE);
            } else {
                holder.iv_ep_read.setVisibility(View.GONE);
            }

            // 게이지 표시
            holder.npb_gauge.setVisibility(View.VISIBLE);

            // 게이지 계산
            UPreferences.getString(mContext, "view_last_epub_eid_" + Util.getMB_NO(mContext) + "_" + BID, "");
            // The reading position is kept per member and episode as a chapter index, a page index
            // within that chapter and a fraction within the page. Each defaults to 0 when never
            // saved.
            int nCid = UPreferences.getInt(mContext, "view_last_epub_cid_" + Util.getMB_NO(mContext) + "_" + info.getEpid(), 0);
            int nPid = UPreferences.getInt(mContext, "view_last_epub_pid_" + Util.getMB_NO(mContext) + "_" + info.getEpid(), 0);
            int nPidRatio = (int) UPreferences.getFloat(mContext, "view_last_epub_pid__" + Util.getMB_NO(mContext) + "_" + info.getEpid(), 0f);

            int nTotalCount = 0;
            int nChapterPageCount = 0;

            // list.bp is the chapter list unpacked by a finished download. Without it, readData is
            // null and the gauge uses only zero counts.
            byte[] readData = UFile.readFile(new File(UFile.getPocketBookFinalDirectory(mContext, BID, info.getEpid()), "list.bp"));

            if (readData != null) {
                try {
                    String body = new String(readData);

                    JSONObject rootObject = new JSONObject(body);

                    List<EpubChapterData> arrItems = ArrJSon.getEpubChapterData(UJson.getJSONArray(rootObject, "ct_list"));

                    nTotalCount = arrItems.size();

                    // nCid indexes the chapter list directly. If it is out of range, get throws
                    // and the catch leaves nChapterPageCount at 0 while nTotalCount keeps the
                    // chapter count.
                    File fileCahpter = new File(UFile.getPocketBookFinalDirectory(mContext, BID, info.getEpid()), arrItems.get(nCid).strFile);

                    if (fileCahpter.exists()) {

                        byte[] bodyData = UFile.readFile(fileCahpter);

                        // The chapter body is passed through Util.getEncContent before paging.
                        // &nbsp; entities are removed so the text length matches the reader's own
                        // paging.
                        String tempContents = Util.getEncContent(new String(bodyData));

                        tempContents = tempContents.replace("&nbsp;", "");        // &nbsp; 제거

                        // The chapter's page count is the number of text chunks contentProcessing
                        // splits it into.
                        nChapterPageCount = contentProcessing(tempContents);

                    }

                } catch (Exception e) {
                    // 목록 또는 챕터 파일을 읽을 수 없으면 페이지 수는 0
                }

            }

            // Each chapter is worth 100/total percent. Each page is worth that share divided by
            // the chapter's page count. The last term adds the fraction of the current page.
            // Example: 10 chapters, nCid 3, 4 pages, nPid 2 and nPidRatio 50 give 10*3 + 2.5*2 +
            // 0.025*50 = 36.25.
            float nCidRatio = nTotalCount > 0 ? 100f / (float) nTotalCount : 0f;
            // A chapter count or page count of 0 makes the matching ratio 0 instead of dividing by
            // zero. When the chapter file is missing, only whole chapters count.
            float nPidRatioCount = nChapterPageCount > 0 ? nCidRatio / (float) nChapterPageCount : 0f;
            float nGauge = (nCidRatio * nCid) + (nPidRatioCount * nPid) + ((nPidRatioCount / 100) * nPidRatio);

            // The episode saved as last read, the one whose iv_ep_read was just made visible, gets
            // the coloured gauge (tag 0). Every other bought episode gets the grey style (tag 1).
            setNumberProgressGauge(holder.npb_gauge, holder.iv_ep_read.getVisibility() == View.VISIBLE ? 0 : 1, nGauge);

        } else {
            holder.tv_no.setVisibility(View.GONE);

            holder.lay_download.setVisibility(View.GONE);

            // 구매안된 회차는 소장하기 표시
            holder.tv_coupon.setVisibility(View.VISIBLE);

            holder.iv_ep_read.setVisibility(View.GONE);

            holder.rl_check.setVisibility(View.GONE);

            holder.tv_date.setVisibility(View.VISIBLE);

            // The list prices come first. With a positive discount, the sale counts replace them,
            // and the free check below uses the sale counts.
            int nCouponCount = Util.getInteger(info.getCoupon());
            int nRubyCount = Util.getInteger(info.getRuby());

            if (Util.getInteger(info.getDiscount()) > 0) {

                nCouponCount = Util.getInteger(info.getCoupon_sales());
                nRubyCount = Util.getInteger(info.getRuby_sales());
            }

            String strTemp = "";

            // The grey small text always shows the list price. Coupons and rubies are both shown
            // only when both are positive. Otherwise it shows coupons if positive, or else rubies,
            // even when the ruby count is 0.
            if (Util.getInteger(info.getCoupon()) > 0 && Util.getInteger(info.getRuby()) > 0) {
                strTemp = "<small><font color='#c7c7c7'>쿠폰 " + info.getCoupon() + "개 + 루비 " + info.getRuby() + "개";
            } else if (Util.getInteger(info.getCoupon()) > 0) {
                strTemp = "<small><font color='#c7c7c7'>쿠폰 " + info.getCoupon() + "개";
            } else {
                strTemp = "<small><font color='#c7c7c7'>루비 " + info.getRuby() + "개";
            }

            strTemp += "</font></small>";

            if (Util.getInteger(info.getDiscount()) > 0) {

                // The string starts with a closing font tag because it is appended right after the
                // sale price. That price was opened inside a separate font tag that has not been
                // closed yet.
                String strDiscount = "</font><font color='#F63F55'> (▼" + info.getDiscount() + "%)</font>";

                String strPrice;

                if (nCouponCount > 0 && nRubyCount > 0) {
                    strPrice = "쿠폰 " + nCouponCount + "개 + 루비 " + nRubyCount + "개";
                } else if (nCouponCount > 0) {
                    strPrice = "쿠폰 " + nCouponCount + "개";
                } else {
                    strPrice = "루비 " + nRubyCount + "개";
                }

                // Example: coupon 2, ruby 0, discount 50 and coupon_sales 1 give the grey "쿠폰 2개",
                // then " ▶ 쿠폰 1개 (▼50%)".
                strTemp += " ▶" + " <font color='#6d6d6d'>" + strPrice + strDiscount;
            }

            // Both final counts being 0 shows "무료" in place of the price.
            if (nRubyCount == 0 && nCouponCount == 0) {
                holder.tv_date.setText("무료");
            } else {
                holder.tv_date.setText(Util.fromHtml(strTemp));
            }

            holder.tv_coupon.setText("소장하기");

        }

        holder.tv_no.setText(info.getChapter_no() + "권");

        // 제목은 패치데이터의 타이틀로
        holder.tv_title.setText(info.getTitle());

        // 날짜는 여기서는 구매일자로
        if (!TextUtils.isEmpty(info.getBuy_date())) {
            // A non-empty purchase date replaces whatever tv_date holds, price text included. The
            // date string must be at least 10 characters long, or substring throws.
            holder.tv_date.setText(info.getBuy_date().substring(0, 10));
        }

        if (Util.getInteger(info.getAdult()) == 1) {
            holder.iv_adult.setVisibility(View.VISIBLE);
        } else {
            holder.iv_adult.setVisibility(View.GONE);
        }

        // The cover URL last loaded into this recycled row is kept on rl_epub_cover's tag, so an
        // unchanged cover is not loaded again on each bind.
        String strTag = (String) holder.rl_epub_cover.getTag();

        // 표지가 바뀐 경우에만 이미지 다시 설정
        if (!TextUtils.isEmpty(strCover)) {
            if (!strCover.equals(strTag)) {
                Util.setDefaultImage(mContext, strCover, holder.iv_epub_cover);
                holder.rl_epub_cover.setTag(strCover);
            }
        }

        // 일러스트 처리
        final ImageView iv_illust = holder.iv_illustration;
        final RelativeLayout rl_illust = holder.rl_illustration;
        final TextView tv_title = holder.tv_title;
        // The episode object is kept on the title's tag. The asynchronous illustration callbacks
        // compare against it to tell whether the row has since been rebound to another episode.
        tv_title.setTag(info);

        // 일러스트 데이터가 존재하는지 체크 한다.
        if (TextUtils.isEmpty(info.getIllust())) {
            holder.rl_illustration.setVisibility(View.GONE);
        } else {

            // 저장된 일러스트 파일이 존재하는지 확인
            File file = UFile.getPocketIllustFile(mActivity, info.getEpid());

            // isFile is captured at bind time. The callback below draws the fetched image only
            // when no file existed then, so a row that already shows the saved file is not
            // redrawn.
            final boolean isFile = file.exists();

            if (isFile) {
                // 이미지 넣기 처리
                Glide.with(mContext).load(file).dontAnimate().bitmapTransform(new CropCircleTransformation(new CustomBitmapPool())).into(iv_illust);

                // The title is given the illustration prefix here. It replaces the plain title set
                // a few lines above.
                tv_title.setText("[삽화] " + info.getTitle());

                rl_illust.setVisibility(View.VISIBLE);

            }

            // 원격 일러스트를 받아 파일로 저장
            Handler mHandler = new Handler();
            // The remote illustration is fetched and saved on every bind of an episode that has
            // one, even when a saved file already exists. The work is posted to the Handler of the
            // thread running getView.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    DelayTask delayTask = new DelayTask(new DelayTask.OnDelayTaskListener() {
                        @Override
                        public void onDelayComplte(HashMap<String, String> data) {

                            // Skips the fetch once the activity has gone, so Glide is not started
                            // for a closing screen.
                            if (mActivity == null || mActivity.isFinishing()) {
                                return;
                            }

                            //원격서버 이미지 URL
                            String fullUrl = Util.getString(mContext, R.string.url_base_webview) + info.getIllust();

                            Glide.with((Context) mContext).load(fullUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                    // 이미지를 파일로 저장
                                    if (!UFile.saveFile(UFile.getPocketIllustDirectory(mActivity), UFile.getPocketIllustFileName(info.getEpid()), resource)) {
                                        // If saving the image fails, the illustration area is
                                        // hidden, but only if the row still shows this episode.
                                        if (tv_title.getTag() == info) {
                                            rl_illust.setVisibility(View.GONE);
                                        }
                                        return;
                                    }

                                    // The row is redrawn from the file just saved, not from the
                                    // bitmap in memory. The saved file is what later binds load
                                    // directly.
                                    if (!isFile && tv_title.getTag() == info) {

                                        File file = UFile.getPocketIllustFile(mActivity, info.getEpid());

                                        // 이미지 넣기 처리
                                        Glide.with((Context) mContext).load(file).dontAnimate().bitmapTransform(new CropCircleTransformation(new CustomBitmapPool())).into(iv_illust);

                                        tv_title.setText("[삽화] " + info.getTitle());

                                        rl_illust.setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                        }
                    });

                    // The fetch runs in DelayTask's completion callback. Its listener type is the
                    // only contract shown for it.
                    delayTask.execute(Integer.toString(0), Integer.toString(0));

                }
            });

        }

        return v;
    }

    /**
     * Counts the chunks a chapter's text is cut into. Each pass of the loop cuts one leading chunk
     * while 5000 or more characters remain. Whatever is left, even an empty string, counts as one
     * more chunk.
     */
    private int contentProcessing(String strText) {

        List<String> arrTemp = new ArrayList<String>();
        String strTempText = strText;

        //쪼개지는 텍스트가 없을때까지 반복
        while (strTempText.length() >= 5000) {
            int idx = 0;
            // Text over 8000 characters is cut at the first newline at or after offset 5000.
            // Shorter text is cut at the first newline at or after its midpoint. Example: 6000
            // characters with a newline at 3100 give a 3100-character chunk, leaving 2900, so the
            // count is 2.
            if (strTempText.length() > 8000) {
                idx = strTempText.indexOf("\n", 5000);
            } else {
                idx = strTempText.indexOf("\n", (strTempText.length() / 2));
            }
            // indexOf returns -1 when no newline follows, and a newline at index 0 gives an empty
            // chunk. Both fall back to cutting at half the length.
            if (idx < 1) {
                idx = strTempText.length() / 2;
            }

            String str = strTempText.substring(0, idx);
            // String.replace removes every occurrence of the chunk text, not only the leading one.
            // The remainder can therefore shrink by more than the chunk length.
            strTempText = strTempText.replace(str, "");

            arrTemp.add(str);
        }

        arrTemp.add(strTempText);

        return arrTemp.size();
    }

    /**
     * Holds the row's child views, found once at inflate time and read back from the row tag on
     * reuse.
     */
    public static class ViewHolder {
        ImageView iv_ep_read;
        TextView tv_no;
        RoundRelativeLayout rl_check;
        ImageView iv_check;
        TextView tv_date;
        TextView tv_title;
        TextView tv_coupon;
        TextView tv_download;
        ImageView iv_adult;
        RoundRelativeLayout rl_download;
        ImageView iv_illustration;
        RelativeLayout rl_illustration;
        ImageView iv_epub_cover;
        RelativeLayout rl_epub_cover;
        // 백그라운드 레이아웃
        RelativeLayout lay_background;
        // 다운로드 프로그레스바
        NumberProgressBar npb_gauge;
        // 다운로드 영역 레이아웃
        RelativeLayout lay_download;
    }

    /**
     * 게이지바 셋팅 함수
     *
     * @param npb_gauge - 게이지바
     * @param nTag      - 0: 기본 표시, 1: 회색 표시, 그 외: 숨김
     * @param progress  - 진행률
     */
    public void setNumberProgressGauge(NumberProgressBar npb_gauge, int nTag, float progress) {

        npb_gauge.setVisibility(View.VISIBLE);
        // The unreached part of the bar gets a colour with zero alpha, so only the reached part is
        // visible.
        npb_gauge.setUnreachedBarColor(Color.parseColor("#00CCCCCC"));

        // 게이지 색상 정의
        if (progress < 20) {
            // The colour band is picked by progress: below 20, below 40, below 60, below 80, and
            // 80 and above. The 36.25 example from getView falls in the second band.
            npb_gauge.setProgressTextColor(Color.parseColor("#3498DB"));					// 푸른색
            npb_gauge.setReachedBarColor(Color.parseColor("#3498DB"));
        } else if (progress < 40) {
            npb_gauge.setProgressTextColor(Color.parseColor("#6DBCDB"));					// 푸른색
            npb_gauge.setReachedBarColor(Color.parseColor("#6DBCDB"));
        } else if (progress < 60) {
            npb_gauge.setProgressTextColor(Color.parseColor("#FFC73B"));					// 노란색
            npb_gauge.setReachedBarColor(Color.parseColor("#FFC73B"));
        } else if (progress < 80) {
            npb_gauge.setProgressTextColor(Color.parseColor("#FF530D"));					// 주황색
            npb_gauge.setReachedBarColor(Color.parseColor("#FF530D"));
        } else {
            npb_gauge.setProgressTextColor(Color.parseColor("#E74C3C"));					// 빨간색
            npb_gauge.setReachedBarColor(Color.parseColor("#E74C3C"));
        }

        int nFontSize = 10;
        // Tag 1 overrides the band colours with grey and a 9sp font. Any tag other than 0 or 1
        // hides the bar, although the value is still set.
        switch (nTag) {
            case 0:
                // 기본 색상으로 표시
                break;
            case 1:
                // 회색으로 표시
                nFontSize = 9;
                npb_gauge.setProgressTextColor(Color.parseColor("#C8C8C8"));
                npb_gauge.setReachedBarColor(Color.parseColor("#AAC8C8C8"));
                break;
            default:
                // 게이지 표시 없음
                npb_gauge.setVisibility(View.GONE);
                break;
        }

        // The font size is given in sp and turned into pixels for the current display, so it
        // follows the user's font scale.
        npb_gauge.setProgressTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, nFontSize, mContext.getResources().getDisplayMetrics()));

        npb_gauge.setValue(progress);
    }

    /**
     * 이북화일 다운로드 AsyncTask
     */
    public class DownloadTask extends AsyncTask<MyPocketEpisodeData, Void, Integer> {

        // 핸들러 정의
        private final Handler handler = new Handler();

        /**
         * The listener type comes from MyPocketEpisodeAdapter, not from the OnDownloadTaskListener
         * declared in this class.
         */
        private MyPocketEpisodeAdapter.OnDownloadTaskListener mOnDownloadTaskListener;

        private MyPocketEpisodeData info;

        /**
         * totalSize starts at 100 and is replaced by the response's content length before any
         * bytes are counted.
         */
        private long totalSize;
        private long downSize;

        /**
         * Written on the background thread and read in onProgressUpdate on the UI thread. The
         * value read is the one from the previous chunk, because publishProgress runs before the
         * update.
         */
        private int nPersent;
        private int nAniCount = 0;

        private Context mContext;

        // 생성자
        public DownloadTask(Context context, MyPocketEpisodeData info, MyPocketEpisodeAdapter.OnDownloadTaskListener onDownloadTaskListener) {

            // setInit holds all field setup, so the constructor and any later call start with the
            // same counters and listener.
            setInit(context, info, onDownloadTaskListener);
        }

        // onProgressUpdate 에서 상태값을 전달하기 위한 초기화 작업
        public void setInit(Context context, MyPocketEpisodeData info, MyPocketEpisodeAdapter.OnDownloadTaskListener onDownloadTaskListener) {

            this.info = info;

            mContext = context;

            totalSize = 100;
            downSize = 0;

            mOnDownloadTaskListener = onDownloadTaskListener;
        }

        // 취소된 상태를 확인하여 처리하주도록
        private boolean checkCancel(InputStream aInputStream, OutputStream aOutputStream) {

            // Once the task is cancelled, this tells the listener and closes both streams, then
            // returns true so a caller can stop copying.
            if (isCancelled()) {
                if (mOnDownloadTaskListener != null) {
                    mOnDownloadTaskListener.onDownloadCancel(info);
                }
                // 파일 정리
                streamFree(aInputStream, aOutputStream);
                return true;
            }
            return false;
        }

        // 스트림정리
        private void streamFree(InputStream aInputStream, OutputStream aOutputStream) {

            // Each stream is closed on its own, and close errors are swallowed, so a failure on
            // one still lets the other close. Closing an already closed stream is harmless for
            // these JDK streams.
            if (aOutputStream != null) {
                try {
                    aOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (aInputStream != null) {
                try {
                    aInputStream.close();
                } catch (Exception e) {
                }
            }

        }

        @Override
        protected Integer doInBackground(MyPocketEpisodeData... info) {

            // epub 화일의 고유번호
            String epid = info[0].getEpid();

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {

                //Retrofit Interface 생성
                EpubInterface service = new Retrofit.Builder()
                        .baseUrl(Util.getEpubApi(mContext))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(Util.getHeader(mContext))
                        .build().create(EpubInterface.class);

                // The zip path below joins this directory string, the epid and ".zip" with no
                // separator, so the string decides whether the file lands inside the directory.
                String url = UFile.getPocketBookFinalDirectory(mContext, BID);

                UFile.makeDirectory(url);

                Call<ResponseBody> res = service.getEpubDownLoad(epid);

                // execute runs the request on this background thread. Its body is the zip stream,
                // and its content length drives the percentage.
                ResponseBody responseBody = res.execute().body();

                byte[] buf = new byte[4096];
                int read;

                // 전체 사이즈를 알아옴
                totalSize = responseBody.contentLength();

                // The zip is written under the book's directory before it is unpacked. A later
                // download of the same epid overwrites it.
                outputStream = new BufferedOutputStream(new FileOutputStream(url + epid + ".zip"));

                inputStream = new BufferedInputStream(responseBody.byteStream(), 8192);

                // 화일 다운로드
                while ((read = inputStream.read(buf)) != -1) {

                    publishProgress();

                    downSize += read;

                    // Percent is bytes so far times 100 over the total. Example: 2048 of 8192
                    // bytes gives 25.
                    nPersent = (int) ((downSize * 100) / totalSize);

                    outputStream.write(buf, 0, read);
                }

                outputStream.flush();

                outputStream.close();

                inputStream.close();

            } catch (IOException e) {
                // IOException is caught before the general Exception, so stream and file failures
                // map to the IO code. Everything else, including a missing response body, maps to
                // the network code. finally runs streamFree again on every path.
                streamFree(inputStream, outputStream);
                return RESULT_ERROR_IO;
            } catch (Exception e) {
                streamFree(inputStream, outputStream);
                return RESULT_ERROR_NETWORK;
            } finally {
                streamFree(inputStream, outputStream);
            }

            // 압축 풀기 후 목록 파일 확인
            try {
                // The zip is unpacked into the same book and epid directory that getView reads
                // list.bp from.
                Util.unZip(mContext, BID, epid);

                byte[] readData = UFile.readFile(UFile.getPocketBookFinalDirectory(mContext, BID, epid), "list.bp");

                // If list.bp could not be read and readData is null, the String constructor
                // throws. An unpack that left no chapter list then ends on the unzip-error path.
                new String(readData);

            } catch (Exception e) {
                // On any unpack or list failure, the episode's directory is deleted, so getView
                // finds no partial chapter files.
                UFile.deleteFile(UFile.getPocketBookFinalDirectory(mContext, BID, epid));
                return RESULT_ERROR_UNZIP;
            }

            return RESULT_COMPLETE;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            if (mOnDownloadTaskListener != null) {
                // Runs on the UI thread for each chunk published from doInBackground, and passes
                // the latest percentage to the listener.
                mOnDownloadTaskListener.onDownloadPersent(info, nPersent);
            }

            super.onProgressUpdate(values);
        }

        // 다운로드 결과를 리스너로 전달
        @Override
        protected void onPostExecute(Integer result) {

            if (mOnDownloadTaskListener != null) {
                // The Integer result is unboxed and compared with the result codes. Only 0 counts
                // as completed; every other code goes to onDownloadError.
                if (result == RESULT_COMPLETE) {
                    mOnDownloadTaskListener.onDownloadCompleted(info);
                } else {
                    mOnDownloadTaskListener.onDownloadError(info, result);
                }
            }
        }
    }

    /**
     * 화일 다운로드 결과를 리스너로 통보하기 위한 인터페이스 함수
     */
    public interface OnDownloadTaskListener {
        public void onDownloadCompleted(MyPocketEpisodeData data);

        /**
         * Gets the episode and a whole-number percentage from 0 to 100.
         */
        public void onDownloadPersent(MyPocketEpisodeData data, int nPersents);

        public void onDownloadCancel(MyPocketEpisodeData data);

        /**
         * nResult is one of the RESULT_ codes other than RESULT_COMPLETE.
         */
        public void onDownloadError(MyPocketEpisodeData data, int nResult);
    }

    /**
     * view Epub 이벤트 인터페이스
     */
    public interface OnEpisodeItemClickListener {

        /**
         * Gets the list position of a bought episode in state 0.
         */
        public void onItemClick(int pos);

        /**
         * Gets the epid of a bought episode in state 1, so the caller can pass it to epubDownload.
         */
        public void onItemDownloadClick(String epid);

        public void onDownLoadError();

        public void onDownLoadCompleted();

        /**
         * Gets the unbought episode that was tapped.
         */
        public void onEpubBuy(MyPocketEpisodeData data);

    }

    /**
     * view Epub 이벤트 리스너 셋팅 함수
     *
     * @param onEpisodeItemClickListener
     */
    public void setOnEpisodeItemClickListener(OnEpisodeItemClickListener onEpisodeItemClickListener) {
        // Replaces any earlier listener. Passing null makes row taps do nothing.
        mOnEpisodeItemClickListener = onEpisodeItemClickListener;
    }

    /**
     * 목록 데이터 갱신
     */
    public void reload(List<MyPocketEpisodeData> arrData) {
        // 포켓북 목록 데이터 초기화
        this.arrData = arrData;

        // 읽은 회차 처리
        setReadCid();

        // 리스트 업데이트
        notifyDataSetChanged();
    }

    /**
     * 읽은 회차 처리
     */
    public void setReadCid() {

        // 포켓북 일련번호가 있는 경우에만 처리
        if (!TextUtils.isEmpty(BID)) {

            // Only the episode whose epid equals the stored last-read id is marked as read. Every
            // other item has its flag cleared, so at most the matching ids are marked.
            String strEpid = UPreferences.getString(mContext, "view_last_epub_eid_" + Util.getMB_NO(mContext) + "_" + BID);

            for (MyPocketEpisodeData data : arrData) {
                data.isRead = strEpid.equals(data.getEpid());
            }
        }

    }

    /**
     * epub 화일 iD 에 해당하는 목록 위치 확인
     *
     * @param epid - epub 화일 iD
     * @return 목록 위치, 없으면 -1
     */
    public int getEpubIdPosition(String epid) {

        // Returns -1 for a null or empty list, and also when no id matches.
        if (arrData == null || arrData.size() <= 0) return -1;

        // epid 에 해당하는 위치 검색
        for (int i = 0; i < arrData.size(); i++) {
            // 일치하는 화일일경우 해당 위치 리턴
            if (Util.getInteger(arrData.get(i).getEpid()) == Util.getInteger(epid)) {
                // Both ids pass through Util.getInteger before the comparison, so the match is on
                // that value and not on the raw strings. The first match wins.
                return i;
            }
        }
        return -1;
    }

    /**
     * epub 화일 다운로드 시작
     *
     * @param epid - epub 화일 iD
     */
    public void epubDownload(String epid) {

        // 네트워크 연결상태 확인
        if (!Util.isNetConnected(mContext)) {
            // 네트워크를 확인하세요
            Util.showCustomToast(mActivity, "네트워크를 확인하세요", Toast.LENGTH_SHORT);
            // Without a connection, a toast is shown and the item's state stays unchanged.
            return;
        }

        // 아이디에 해당하는 위치값을 확인
        int pos = getEpubIdPosition(epid);
        // An epid that is not in the current list is ignored.
        if (pos <= -1) return;

        final MyPocketEpisodeData info = arrData.get(pos);

        // 다운로드중 상태로 표시
        info.nDownState = 2;
        // The state is set before the task is posted, and notifyDataSetChanged at the end of this
        // method redraws the row as downloading at once. Row taps are ignored while the state is
        // 2.
        info.strDownState = "다운로드중";

        Handler mHandler = new Handler();
        // The task is created and executed in a posted runnable, so it starts after this method
        // returns, on the Handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // 태스크 실행
                new DownloadTask(mContext, info, new MyPocketEpisodeAdapter.OnDownloadTaskListener() {

                    @Override
                    public void onDownloadCompleted(MyPocketEpisodeData data) {

                        // 다운로드 완료처리
                        try {
                            // On success the item becomes readable (state 0) and
                            // onDownLoadCompleted is called. This branch does not refresh the
                            // adapter itself. The try also covers a null click listener.
                            data.nDownState = 0;
                            data.strDownState = "";
                            mOnEpisodeItemClickListener.onDownLoadCompleted();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onDownloadPersent(MyPocketEpisodeData data, int nPersents) {
                    }

                    @Override
                    public void onDownloadCancel(MyPocketEpisodeData data) {
                    }

                    @Override
                    public void onDownloadError(MyPocketEpisodeData data, int nResult) {

                        // Only the network and unzip errors show a toast. An IO error shows none.
                        if (nResult == RESULT_ERROR_NETWORK) {
                            // 네트워크를 확인하세요
                            Util.showCustomToast(mActivity, "네트워크를 확인하세요", Toast.LENGTH_SHORT);
                        } else if (nResult == RESULT_ERROR_UNZIP) {
                            // ZPI파일 오류 관리자에게 문의하세요.
                            Util.showCustomToast(mActivity, "ZPI파일 오류 관리자에게 문의하세요.", Toast.LENGTH_SHORT);
                        }

                        try {
                            // Any failure puts the item back to state 1, so the row shows the
                            // download button again.
                            data.nDownState = 1;
                            data.strDownState = "";
                            notifyDataSetChanged();
                        } catch (Exception e) {
                        }

                        // Called outside the try, so a null click listener here is not caught,
                        // unlike on the success path.
                        mOnEpisodeItemClickListener.onDownLoadError();
                    }

                }).execute(info);

            }
        });
        notifyDataSetChanged();
    }

    public boolean isDownLoadEpub() {
        // A list with one item returns false without checking it. Otherwise the result is true
        // when any item is in state 1.
        if (arrData == null || arrData.size() <= 1) {
            return false;
        }
        for (MyPocketEpisodeData data : arrData) {
            if (data.nDownState == 1) {
                return true;
            }
        }
        return false;
    }

}
