/*
 * Binds a list of MyPocketEpisodeData rows into a RecyclerView, with each row's layout, labels and
 * click behaviour chosen by the list mode nType: episode list, owned-list selection with check
 * boxes, purchase history, or e-pub volumes that are bought and then downloaded. onBindViewHolder
 * reads saved reading positions from UPreferences and chapter files on disk to fill a progress
 * gauge. It also fetches illustrations in the background into a local cache. Row clicks go to an
 * OnEpisodeItemClickListener. epubDownload runs the nested DownloadTask, which fetches a zip
 * through Retrofit, unpacks it and reports back through OnDownloadTaskListener. strBid, set by
 * setBookInfo, feeds the preference keys and the book directory used while binding and
 * downloading.
 */
package kr.co.dalvatix.adapter;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.dalvatix.retrofit.EpubInterface;
import kr.co.dalvatix.webnovel.R;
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

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyPocketEpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only VIEW_TYPE_VIEWS, and onCreateViewHolder ignores the type, so
     * every row uses the one episode layout.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_VIEWS = 1;

    /**
     * The constructor and reload keep the given list itself rather than a copy, so add,
     * deleteItem, clear and the sort methods change the caller's list as well.
     */
    private List<MyPocketEpisodeData> arrData = null;

    // Items whose renewal has already switched them to "needs download"
    private final Set<MyPocketEpisodeData> renewApplied = Collections.newSetFromMap(new IdentityHashMap<MyPocketEpisodeData, Boolean>());

    /**
     * The constructor stores the same Activity in both fields; mContext is used for resources and
     * preferences, and mActivity for files, toasts and the finishing check.
     */
    private Context mContext;
    private Activity mActivity;

    /**
     * List mode. EP_LIST, EP_OWNLIST, EP_HISTORY and EP_EPUB are passed in as nType. EP_FINAL and
     * EP_OWNFINAL are what onBindViewHolder derives for bought and unbought rows when nType is
     * EP_EPUB.
     */
    private int nType = 0; // 0은 에피소드, 1은 소장 리스트, 2는 최근함
    public static int EP_LIST = 0;
    public static int EP_OWNLIST = 1;
    public static int EP_HISTORY = 2;
    public static int EP_FINAL = 3;
    public static int EP_OWNFINAL = 4;
    public static int EP_EPUB = 5;

    /**
     * Book id. It is part of the preference keys for the last-read position and of the directory
     * that e-pub files are written to and read from.
     */
    private String strBid = null;

    /**
     * doInBackground returns RESULT_COMPLETE, RESULT_ERROR_IO, RESULT_ERROR_NETWORK or
     * RESULT_ERROR_UNZIP. onPostExecute tests for the literal 0 as success, so RESULT_COMPLETE has
     * to stay 0.
     */
    public final int RESULT_COMPLETE = 0;
    public final int RESULT_CANCEL = 1;
    public final int RESULT_ERROR_NETWORK = 2;
    public final int RESULT_ERROR_IO = 3;
    public final int RESULT_ERROR_UNZIP = 4;

    /**
     * Null until setOnEpisodeItemClickListener is called; while it is null, the row click handler
     * does nothing.
     */
    private OnEpisodeItemClickListener mOnEpisodeItemClickListener;

    public MyPocketEpisodeAdapter(Activity activity, List<MyPocketEpisodeData> arrData, int nType) {
        super();
        this.arrData = arrData;
        this.nType = nType;
        this.mActivity = activity;
        this.mContext = activity;
    }

    // 본문을 글자수 기준으로 나눈 페이지 수
    private int contentProcessing(String strContent) {
        int nCnt = 0;
        List<String> strChild = new ArrayList<String>();
        while (strContent.length() >= 5000) {
            int index;
            if (strContent.length() > 8000)
                index = strContent.indexOf("\n", 5000);
            else
                index = strContent.indexOf("\n", strContent.length() / 2);

            // indexOf returns -1 when no newline follows. That case, and a newline at index 0,
            // fall back to cutting at half the length, so each pass still removes text.
            if (index < 1) index = strContent.length() / 2;
            String str = strContent.substring(0, index);
            strChild.add(str);
            strContent = strContent.replace(str, "");
        }
        strChild.add(strContent);
        nCnt = strChild.size();

        return nCnt;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same row layout and holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypocket_episode, null);
        MyPocketEpisodeHolder viewHolder = new MyPocketEpisodeHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        MyPocketEpisodeHolder holder = (MyPocketEpisodeHolder) _holder;
        final MyPocketEpisodeData info = arrData.get(position);

        // The position is stored as a tag, so the shared click listener reads which row was tapped
        // at click time. The size check below guards against the list having shrunk since this
        // bind.
        holder.lay_background.setTag(position);
        holder.lay_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEpisodeItemClickListener != null) {
                    int position = (Integer) v.getTag();
                    if (position < arrData.size()) {
                        MyPocketEpisodeData dto = arrData.get(position);

                        // Bought e-pub rows ask for a download when nDownState is 1 and open the
                        // volume when it is 0. While a download is running (state 2), the tap does
                        // nothing. Unbought rows go to the purchase callback.
                        if (nType == EP_EPUB) {
                            if (dto.isBuy()) {
                                if (dto.nDownState == 1) {
                                    //다운로드를 받지않았다면 다운 버튼 활성화
                                    mOnEpisodeItemClickListener.onItemDownloadClick(dto.getEpid());
                                } else if (dto.nDownState == 0) {
                                    //다운로드를 받았다면 에피소드 아이템 클릭
                                    mOnEpisodeItemClickListener.onItemClick(position);
                                }
                            } else {
                                mOnEpisodeItemClickListener.onEpubBuy((MyPocketEpisodeData) getItem(position));
                            }
                        } else if (nType == EP_OWNLIST) {
                            // In the owned list, a tap toggles the selection, reports the new
                            // selected count and rebinds only this row, so its check box colours
                            // update.
                            dto.isCheck = !dto.isCheck;
                            mOnEpisodeItemClickListener.onCheckCount(getCheckCount());
                            notifyItemChanged(position);
                        } else {
                            mOnEpisodeItemClickListener.onItemClick(position);
                        }
                    }
                }
            }
        });

        // Holders are recycled, so these views are reset to a default on every bind, and each
        // branch below turns on only what it needs.
        holder.npb_gauge.setVisibility(View.GONE);
        holder.lay_download.setVisibility(View.GONE);
        holder.tv_date.setVisibility(View.VISIBLE);
        holder.lay_background.setBackgroundColor(Color.parseColor("#FFFFFF")); // 배경색 초기화

        // nShowType drives the text and gauge section further down. For e-pub rows it becomes
        // EP_FINAL or EP_OWNFINAL, while nType still decides the click handling and the cover.
        int nShowType = nType;

        if (nType == EP_OWNLIST) {
            holder.tv_no.setVisibility(View.GONE);
            holder.tv_coupon.setVisibility(View.GONE);
            holder.iv_ep_read.setVisibility(View.GONE);
            holder.rl_check.setVisibility(View.VISIBLE);

            // The check box fill, stroke, tick tint and row background all follow isCheck, so a
            // toggled row changes colour as soon as it is rebound.
            holder.rl_check.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, info.isCheck ? R.color.mypocket_color : R.color.empty));
            holder.rl_check.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, info.isCheck ? R.color.mypocket_color : R.color.color_data_gray));
            holder.rl_check.getDelegate().setStrokeWidth(1);
            holder.lay_background.setBackgroundColor(Color.parseColor(info.isCheck ? "#F6F6F6" : "#FFFFFF"));

            holder.iv_check.setColorFilter(ContextCompat.getColor(mContext, info.isCheck ? android.R.color.white : R.color.color_data_gray));

            // set text
            if (Util.getInteger(info.getOwn_count()) > 0 && Util.getInteger(info.getOwn_count_ruby()) > 0) {
                // The date view is reused for the owned cost. When both the coupon and ruby counts
                // are positive, both are shown; otherwise the single positive one is shown; when
                // neither is positive, the free label is shown.
                holder.tv_date.setText("쿠폰 " + info.getOwn_count() + "개 + 루비 " + info.getOwn_count_ruby() + "개");
            } else if (Util.getInteger(info.getOwn_count()) > 0) {
                holder.tv_date.setText("쿠폰 " + info.getOwn_count() + "개");
            } else if (Util.getInteger(info.getOwn_count_ruby()) > 0) {
                holder.tv_date.setText("루비 " + info.getOwn_count_ruby() + "개");
            } else {
                holder.tv_date.setText("소장무료");
            }
        } else if (nType == EP_HISTORY) {
            // 최근 구매소장한
            holder.tv_no.setVisibility(View.GONE);
            holder.tv_coupon.setVisibility(View.VISIBLE);
            holder.iv_ep_read.setVisibility(View.GONE);
            holder.rl_check.setVisibility(View.GONE);

            // Only method_type 3 is labelled as rubies; every other value is labelled as coupons.
            if (Util.getInteger(info.getMethod_type()) == 3) {
                holder.tv_coupon.setText("루비 " + info.getMethod_count() + "개");
            } else {
                holder.tv_coupon.setText("쿠폰 " + info.getMethod_count() + "개");
            }
        }
        // e-pub (구매 및 소장내역)
        else if (nType == EP_EPUB) {
            // Bought volumes are drawn like the finished-book list with a download area, and
            // unbought ones like an owned-price row.
            if(info.isBuy()) {
                //구매한 경우 (EP_FINAL)
                nShowType = EP_FINAL;
            } else {
                //구매하지 않은 경우 (EP_OWNFINAL)
                nShowType = EP_OWNFINAL;
            }

            if (info.isBuy()) {
                holder.tv_no.setVisibility(View.GONE);
                holder.lay_download.setVisibility(View.VISIBLE);
                holder.tv_coupon.setVisibility(View.GONE);
                holder.iv_ep_read.setVisibility(View.GONE);
                holder.rl_check.setVisibility(View.GONE);
                // The renewal check that follows runs before the button state is chosen.
                // renewApplied.add is true only on the first bind of this exact object, so a
                // renewed item is switched to needs-download once, and a later successful download
                // (state 0) is not undone when the row is rebound. It is skipped while offline, so
                // the switch can happen on a later bind; a reload with new data objects starts
                // over.
                holder.tv_date.setVisibility(View.GONE); // 구매내역에선 날짜 없음

                //renewal이 존재하면 재다운로드가 필요
                if (Util.getInteger(info.getRenewal()) > 0 && Util.isNetConnected(mContext) && renewApplied.add(info)) { info.nDownState = 1; }
                //재다운로드가 필요한 상태라면 다운로드 버튼으로 보일 수 있도록 visibility
                if (info.nDownState == 1) {
                    // State 1 shows the download button, and state 2 shows the text that
                    // epubDownload updates with progress. Any other value, such as 0 after a
                    // finished download, hides both.
                    holder.tv_download.setVisibility(View.GONE);
                    holder.rl_download.setVisibility(View.VISIBLE);
                } else if (info.nDownState == 2) { //다운로드중이면 다운로드 중 으로 활성화
                    holder.tv_download.setVisibility(View.VISIBLE);
                    holder.rl_download.setVisibility(View.GONE);
                } else {
                    holder.tv_download.setVisibility(View.GONE);
                    holder.rl_download.setVisibility(View.GONE);
                }

                // isRead is set by setReadCid from the last-read epub id saved for this book.
                if (info.isRead) {
                    holder.iv_ep_read.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_ep_read.setVisibility(View.GONE);
                }
            } else {
                // An unbought volume shows its price in tv_date and the buy label in tv_coupon;
                // both are filled in the EP_OWNFINAL branch below.
                holder.tv_no.setVisibility(View.GONE);
                holder.lay_download.setVisibility(View.GONE);
                holder.tv_coupon.setVisibility(View.VISIBLE);
                holder.iv_ep_read.setVisibility(View.GONE);
                holder.rl_check.setVisibility(View.GONE);
                holder.tv_date.setVisibility(View.VISIBLE);

            }
        } else {
            // 에피소드 리스트: 마지막으로 읽은 화 표시
            holder.tv_no.setVisibility(View.VISIBLE);
            holder.tv_coupon.setVisibility(View.GONE);
            holder.iv_ep_read.setVisibility(View.VISIBLE);
            holder.rl_check.setVisibility(View.GONE);
            holder.iv_ep_read.setVisibility(info.isRead ? View.VISIBLE : View.GONE);
        }

        // This section covers episode, owned-list and bought e-pub rows; history and unbought
        // e-pub rows take the else branch.
        if (nShowType != EP_HISTORY && nShowType != EP_OWNFINAL) {
            if (nShowType == EP_FINAL) { //완결책
                // Bought volumes are labelled by volume number. Serial episodes with a positive
                // no_extra are labelled as side stories numbered by chapter_no_extra, and all
                // others by chapter_no.
                holder.tv_no.setText(info.getChapter_no() + "권");

            } else if (Util.getInteger(info.getNo_extra()) > 0) { //연재책
                holder.tv_no.setText("외전" + info.getChapter_no_extra() + "화");
            } else {
                holder.tv_no.setText(info.getChapter_no() + "화");
            }

            holder.tv_title.setText(info.getTitle());

            if (!TextUtils.isEmpty(info.getBuy_date())) {
                // Keeps only the first ten characters, so a non-empty buy_date shorter than ten
                // characters would throw.
                holder.tv_date.setText(info.getBuy_date().substring(0, 10));
            }


            // Only the last-read episode list row, the one with its read marker visible, gets a
            // gauge, so the style passed below is always 0. The saved percent is keyed by book
            // rather than by episode.
            if (nShowType == EP_LIST) {
                if (holder.iv_ep_read.getVisibility() == View.VISIBLE) {
                    holder.npb_gauge.setVisibility(View.VISIBLE);

                    float persent = UPreferences.getFloat(mContext, "view_last_persent__" + Util.getMB_NO(mContext) + "_" + strBid, 0);

                    setNumberProgressGauge(holder.npb_gauge, holder.iv_ep_read.getVisibility() == View.VISIBLE ? 0 : 2, persent);
                }
            } else if (nShowType == EP_FINAL) {
                UPreferences.getString(mContext, "view_last_epub_eid_" + Util.getMB_NO(mContext) + "_" + strBid, "");
                // Saved reading position for this volume: cid is the chapter index, pid the page
                // index within that chapter, and persent the progress within that page.
                int cid = UPreferences.getInt(mContext, "view_last_epub_cid_" + Util.getMB_NO(mContext) + "_" + info.getEpid(), 0);
                int nPageAllCnt = 0;
                int pid = UPreferences.getInt(mContext, "view_last_epub_pid_" + Util.getMB_NO(mContext) + "_" + info.getEpid(), 0);
                int persent = (int) UPreferences.getFloat(mContext, "view_last_epub_pid__" + Util.getMB_NO(mContext) + "_" + info.getEpid(), 0);
                // 챕터 총 개수 구하기
                File listFile = new File(UFile.getPocketBookFinalDirectory(mContext, strBid, info.getEpid()), "list.bp");


                // The total chapter count comes from the ct_list array in the volume's list.bp. If
                // cid is out of range, arrChapter.get throws and the catch leaves the page count
                // at 0, but the chapter count already read is kept.
                int nTotalChapterCnt = 0;
                byte[] dataArray = UFile.readFile(listFile);
                if (dataArray != null) {
                    try {
                        JSONObject jsBody = new JSONObject(new String(dataArray));
                        JSONArray jsList = UJson.getJSONArray(jsBody, "ct_list");
                        List<EpubChapterData> arrChapter = ArrJSon.getEpubChapterData(jsList);
                        nTotalChapterCnt = arrChapter.size();
                        File file = new File(UFile.getPocketBookFinalDirectory(mContext, strBid, info.getEpid()), arrChapter.get(cid).strFile);
                        if (file.exists()) {
                            // The chapter file is decoded with Util.getEncContent and stripped of
                            // &nbsp; before contentProcessing counts its pages.
                            String strContent = new String(UFile.readFile(file));
                            strContent = Util.getEncContent(strContent);
                            strContent = strContent.replace("&nbsp;", "");

                            nPageAllCnt = contentProcessing(strContent);
                        }
                    } catch (Exception e) {
                        // 읽을 수 없으면 페이지 수는 0
                    }
                }

                // Each chapter is worth 100/chapters percent, and each page is worth that share
                // divided by the page count. For example, 4 chapters give 25, 5 pages give 5, and
                // persent 40 gives 5/100*40 = 2, so cid 2 and pid 3 read as 50 + 15 + 2 = 67. With
                // no chapter data, every term is 0; with chapters but no page count, only 25*cid
                // remains.
                float nChapterPerSize = nTotalChapterCnt > 0 ? 100 / (float) nTotalChapterCnt : 0;
                float nPagePerSize = nPageAllCnt > 0 ? nChapterPerSize / (float) nPageAllCnt : 0;
                float nPageRealPerSize = ((float) nPagePerSize / 100) * persent;
                float nReadPercent = (nChapterPerSize * cid) + (nPagePerSize * pid) + nPageRealPerSize;

                // A visible read marker gives the style 0 gauge with the larger text; otherwise it
                // is the grey style 1 gauge.
                setNumberProgressGauge(holder.npb_gauge, holder.iv_ep_read.getVisibility() == View.VISIBLE ? 0 : 1, nReadPercent);
            }


        } else {
            // 구매하거나 소장한
            holder.tv_title.setText(info.getTitle());

            // Unbought volume price, built as HTML for Util.fromHtml. When discount is positive,
            // the sale coupon and ruby prices replace the normal ones.
            if (nShowType == EP_OWNFINAL) {
                int nCoupon = Util.getInteger(info.getCoupon());
                int nRuby = Util.getInteger(info.getRuby());

                if (Util.getInteger(info.getDiscount()) > 0) {
                    nCoupon = Util.getInteger(info.getCoupon_sales());
                    nRuby = Util.getInteger(info.getRuby_sales());
                }

                // For example, 2 coupons and 0 rubies give a grey "2 coupons" label. When both
                // prices are 0, this falls to the ruby form, but the free label replaces it below.
                String strPrice = null;
                if (nCoupon > 0 && nRuby > 0) {
                    strPrice = "<font color='#9A9A9A'>쿠폰 " + nCoupon + "개" + " + " + "루비 " + nRuby + "개";
                } else if (nCoupon > 0) {
                    strPrice = "<font color='#9A9A9A'>쿠폰 " + nCoupon + "개";
                } else {
                    strPrice = "<font color='#9A9A9A'>루비 " + nRuby + "개";
                }
                strPrice += "</font>";

                if (Util.getInteger(info.getDiscount()) > 0) {

                    // The crossed-out original price picks its coupon/ruby form from the sale
                    // counts, then shows the normal prices in that form.
                    String strOriginPrice = "루비 " + info.getRuby() + "개";
                    if (nCoupon > 0 && nRuby > 0) {
                        strOriginPrice = "쿠폰 " + info.getCoupon() + "개 + 루비 " + info.getRuby() + "개";
                    } else if (nCoupon > 0) {
                        strOriginPrice = "쿠폰 " + info.getCoupon() + "개";
                    }

                    strPrice += " ← <small>" + "<font color='#B8B8B8'>" + strOriginPrice;

                    String strDiscount = "";
                    // A discount below 50 gets one badge colour, and 50 or more gets the other.
                    if (Util.getInteger(info.getDiscount()) < 50) {
                        strDiscount = "#32a3b0";
                    } else {
                        strDiscount = "#F63F55";
                    }

                    strPrice += "</font>" + "<font color='" + strDiscount + "'>" + " " + "(▼" + info.getDiscount() + "%)" + "</font></small>";
                }


                if (nRuby == 0 && nCoupon == 0) {
                    holder.tv_date.setText("무료");
                } else {
                    holder.tv_date.setText(Util.fromHtml(strPrice));
                }

                holder.tv_coupon.setText("소장하기");
            } else {
                // History rows show the first ten characters of date_buy; a shorter non-empty
                // value would throw.
                if (!TextUtils.isEmpty(info.getDate_buy())) {
                    holder.tv_date.setText(info.getDate_buy().substring(0, 10));
                }
            }
        }

        // The adult badge appears only when adult parses to exactly 1.
        if (Util.getInteger(info.getAdult()) == 1) {
            holder.iv_adult.setVisibility(View.VISIBLE);
        } else {
            holder.iv_adult.setVisibility(View.GONE);
        }

        // 삽화 처리
        final ImageView iv_illust = holder.iv_illustration;
        final RelativeLayout rl_illust = holder.rl_illustration;
        final TextView tv_title = holder.tv_title;
        // The row's data object is tagged on the title, so the asynchronous illustration callback
        // can check that this recycled holder still shows the same row before it touches the
        // views.
        tv_title.setTag(info);

        // e-pub (구매 및 소장내역) 표지(epub)의 경우
        holder.rl_epub_cover.setVisibility((nType == EP_EPUB) ? View.VISIBLE : View.GONE);
        if (nType == EP_EPUB) {
            File coverFile = UFile.getPocketCoverFile(mActivity, info.getBid());
            if (coverFile.exists()) {
                Glide.with(mActivity).load(coverFile).into(holder.iv_epub_cover);
            }
        }

        // 삽화가 없다면
        if (TextUtils.isEmpty(info.getIllust())) {
            // With no illustration path, the illustration area stays hidden and the title keeps
            // its plain text.
            holder.rl_illustration.setVisibility(View.GONE);
        }
        // 삽화가 있다면
        else {
            // A cached illustration is shown at once with a circular crop, and the title gets the
            // illustration prefix.
            final File file = UFile.getPocketIllustFile(mActivity, info.getEpid());

            final boolean isFile = file.exists();
            if (isFile) {
                Glide.with(mContext).load(file).dontAnimate().bitmapTransform(new CropCircleTransformation(new CustomBitmapPool())).into(iv_illust);
                tv_title.setText("[삽화] " + info.getTitle());
                rl_illust.setVisibility(View.VISIBLE);
            }

            // 서버의 삽화를 받아 로컬에 저장
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Every bind of a row with an illustration downloads it again from the base
                    // web URL plus the illust path and overwrites the cached file, even when a
                    // cached copy was just shown.
                    new DelayTask(new DelayTask.OnDelayTaskListener() {
                        @Override
                        public void onDelayComplte(HashMap<String, String> hs) {
                            // Skipped once the activity is finishing, so Glide is not started for
                            // a screen that is going away.
                            if (mActivity != null && !mActivity.isFinishing()) {
                                String url = Util.getString(mContext, R.string.url_base_webview) + info.getIllust();
                                Glide.with((Context)mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap> () {
                                    @Override
                                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        String saveDirectory = UFile.getPocketIllustDirectory(mActivity);
                                        String strFileName = UFile.getPocketIllustFileName(info.getEpid());

                                        if (UFile.saveFile(saveDirectory, strFileName, resource)) {
                                            // The views are updated only when no cached file was
                                            // shown at bind time and the holder still belongs to
                                            // this row. Otherwise, the refreshed file is picked up
                                            // on the next bind.
                                            if (!isFile && tv_title.getTag() == info) {
                                                File file = UFile.getPocketIllustFile(mActivity, info.getEpid());
                                                Glide.with(mContext).load(file).dontAnimate().bitmapTransform(new CropCircleTransformation(new CustomBitmapPool())).into(iv_illust);
                                                tv_title.setText("[삽화] " + info.getTitle());
                                                rl_illust.setVisibility(View.VISIBLE);
                                            }
                                        } else if (tv_title.getTag() == info) {
                                            // When saving fails, the area is hidden, including the
                                            // case where a cached image was already visible.
                                            rl_illust.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }
                    }).execute(Integer.toString(0), Integer.toString(0));
                }
            });
        }
    }

    /**
     * Progress Gauge
     *
     * @param npb_gauge
     * @param nPersent
     */
    public void setNumberProgressGauge(NumberProgressBar npb_gauge, int nType, float nPersent) {

        // Shows the gauge, with its colour picked by fifths of the percent: below 20, 40, 60 and
        // 80, with 80 and above using the last colour. For example, 67 falls in the fourth band.
        npb_gauge.setVisibility(View.VISIBLE);

        npb_gauge.setUnreachedBarColor(Color.parseColor("#00CCCCCC"));
        if (nPersent < 20) {
            npb_gauge.setProgressTextColor(Color.parseColor("#3498DB"));
            npb_gauge.setReachedBarColor(Color.parseColor("#3498DB"));
        } else if (nPersent < 40) {
            npb_gauge.setProgressTextColor(Color.parseColor("#6DBCDB"));
            npb_gauge.setReachedBarColor(Color.parseColor("#6DBCDB"));
        } else if (nPersent < 60) {
            npb_gauge.setProgressTextColor(Color.parseColor("#FFC73B"));
            npb_gauge.setReachedBarColor(Color.parseColor("#FFC73B"));
        } else if (nPersent < 80) {
            npb_gauge.setProgressTextColor(Color.parseColor("#FF530D"));
            npb_gauge.setReachedBarColor(Color.parseColor("#FF530D"));
        } else {
            npb_gauge.setProgressTextColor(Color.parseColor("#E74C3C"));
            npb_gauge.setReachedBarColor(Color.parseColor("#E74C3C"));
        }

        // The style argument shadows the field nType. Style 0 uses 10sp text, and style 1 uses 9sp
        // with grey colours that override the band colour. Any other value hides the gauge, though
        // the size and value are still set.
        int nSize = 10;

        switch (nType) {
            case 0: {//최근 봤던 페이지의 상태
                nSize = 10;
            }
            break;

            case 1: {// 현재 보고있는 화면의 퍼센트 % 값
                nSize = 9;
                npb_gauge.setProgressTextColor(Color.parseColor("#C8C8C8"));
                npb_gauge.setReachedBarColor(Color.parseColor("#AAC8C8C8"));
            }
            break;

            default: {
                npb_gauge.setVisibility(View.GONE);
            }
            break;
        }

        npb_gauge.setProgressTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, nSize, mContext.getResources().getDisplayMetrics())
        );

        // The value is passed as is; this method does not clamp it to 0–100.
        npb_gauge.setValue(nPersent);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_VIEWS;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the adapter can be built before data arrives. add and
        // clear, however, need a non-null list.
        if (arrData == null) {
            return 0;
        } else {
            return arrData.size();
        }
    }

    /*
     * View Holder Class
     */
    public class MyPocketEpisodeHolder extends RecyclerView.ViewHolder {
        public TextView tv_no;
        public ImageView iv_ep_read;
        public TextView tv_date;
        public TextView tv_title;
        public TextView tv_coupon;
        public ImageView iv_adult;
        public RoundRelativeLayout rl_download;
        public TextView tv_download;
        public ImageView iv_illustration;
        public RelativeLayout rl_illustration;
        public ImageView iv_epub_cover;
        public RelativeLayout rl_epub_cover;

        public NumberProgressBar npb_gauge;
        public RelativeLayout lay_download;
        public RoundRelativeLayout rl_check;
        public RelativeLayout lay_background;
        public ImageView iv_check;

        /**
         * Looks up every row view once per holder. The ids must exist in item_mypocket_episode, or
         * the binds that use them will fail.
         */
        public MyPocketEpisodeHolder(View itemView) {
            super(itemView);

            tv_no = itemView.findViewById(R.id.tv_no);
            rl_check = itemView.findViewById(R.id.rl_check);
            iv_check = itemView.findViewById(R.id.iv_check);
            iv_ep_read = itemView.findViewById(R.id.iv_ep_read);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_coupon = itemView.findViewById(R.id.tv_coupon);
            rl_download = itemView.findViewById(R.id.rl_download);
            tv_download = itemView.findViewById(R.id.tv_download);
            iv_adult = itemView.findViewById(R.id.iv_adult);
            iv_illustration = itemView.findViewById(R.id.iv_illustration);
            rl_illustration = itemView.findViewById(R.id.rl_illustration);
            iv_epub_cover = itemView.findViewById(R.id.iv_epub_cover);
            rl_epub_cover = itemView.findViewById(R.id.rl_epub_cover);
            lay_download = itemView.findViewById(R.id.lay_download);
            npb_gauge = itemView.findViewById(R.id.npb_gauge);
            lay_background = itemView.findViewById(R.id.lay_background);
        }
    }

    /**
     * Appends to the stored list and rebinds every row, so the list must not be null.
     */
    public void add(List<MyPocketEpisodeData> arrData) {
        this.arrData.addAll(arrData);
        notifyDataSetChanged();
    }

    /**
     * nPos must be a valid index; the whole list is rebound afterwards, which refreshes the
     * position tags on the remaining rows.
     */
    public void deleteItem(int nPos) {
        this.arrData.remove(nPos);
        notifyDataSetChanged();
    }

    /**
     * 에피소드 다운로드
     *
     * @param info
     */
    public void epubDownload(MyPocketEpisodeData info, TextView tv_down, RoundRelativeLayout rl_down) {
        // Needs a connection; without one, it only shows a toast. The state is set to 2 before the
        // task starts, so a rebind during the download keeps showing the progress text. tv_down
        // and rl_down are the views of the row at call time.
        if (Util.isNetConnected(mContext)) {

            info.nDownState = 2;
            rl_down.setVisibility(View.GONE);
            tv_down.setVisibility(View.VISIBLE);
            tv_down.setText("접속중");

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The task is built and executed from a runnable posted to this thread's
                    // Handler, which defers the start until after the current call returns. The
                    // task hands back the same info object it was given, so every equals check
                    // below matches.
                    new DownloadTask(mContext, info, new OnDownloadTaskListener() {
                        @Override
                        public void onDownloadCompleted(MyPocketEpisodeData dto) {
                            if (info.equals(dto)) {

                                try {
                                    // On success, the item moves to state 0, so a tap now opens
                                    // it. The try block also catches any exception thrown by the
                                    // listener call.
                                    info.nDownState = 0;
                                    tv_down.setVisibility(View.GONE);
                                    mOnEpisodeItemClickListener.onDownLoadCompleted();
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onDownloadPersent(MyPocketEpisodeData dto, int nPersent) {
                            if (info.equals(dto)) {
                                try {
                                    tv_down.setText(nPersent + "%");
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onDownloadError(MyPocketEpisodeData dto, int error) {
                            if (info.equals(dto)) {
                                // Network and unzip errors show a toast, and an IO error shows
                                // none. In every error case, the item goes back to state 1 so the
                                // download button reappears.
                                if (error == RESULT_ERROR_NETWORK) {
                                    Util.showCustomToast(mActivity, "네트워크를 확인하세요", Toast.LENGTH_SHORT);
                                } else if (error == RESULT_ERROR_UNZIP) { //압축풀기
                                    Util.showCustomToast(mActivity, "ZPI파일 오류 관리자에게 문의하세요.", Toast.LENGTH_SHORT);
                                }

                                try {
                                    info.nDownState = 1;
                                    tv_down.setVisibility(View.GONE);
                                    rl_down.setVisibility(View.VISIBLE);
                                } catch (Exception e) { }

                                mOnEpisodeItemClickListener.onDownLoadError();
                            }
                        }

                        // The task never reports a cancel through a path the adapter reacts to;
                        // this callback leaves the row as it is.
                        @Override
                        public void onDownloadCancel(MyPocketEpisodeData dto) {
                        }
                    }).execute(info);
                }
            });
        } else {
            Util.showCustomToast(mActivity, "네트워크를 확인하세요", Toast.LENGTH_SHORT);
        }
    }

    public boolean isDownLoadEpub() {
        // When the list has more than one item, scans it and returns true at the first item whose
        // nDownState is 1.
        boolean isEpubDownload = false;

        // 다운로드가 필요한 항목이 있는지 확인
        if (arrData != null && arrData.size() > 1) {
            for (MyPocketEpisodeData dto : arrData) {
                if (dto.nDownState == 1) {
                    isEpubDownload = true;
                    break;
                }
            }
        }
        return isEpubDownload;
    }

    /**
     * 에피소드 다운로드 Task
     */
    public interface OnDownloadTaskListener {
        /**
         * onDownloadPersent is called from onProgressUpdate, and completion and error from
         * onPostExecute, so all three run on the main thread.
         */
        void onDownloadCompleted(MyPocketEpisodeData dto);

        void onDownloadPersent(MyPocketEpisodeData dto, int nPersent);

        void onDownloadError(MyPocketEpisodeData dto, int error);

        void onDownloadCancel(MyPocketEpisodeData dto);
    }

    /**
     * Background download of one e-pub zip into the book directory, followed by unpacking. As an
     * inner class, it reads the adapter's strBid and result codes when it runs, so setBookInfo
     * must have set the book id first.
     */
    public class DownloadTask extends AsyncTask<MyPocketEpisodeData, Void, Integer> {
        private final String TAG = DownloadTask.class.getSimpleName();

        private OnDownloadTaskListener mOnDownloadTaskListener;
        private Context mContext;
        private MyPocketEpisodeData info;
        private final Handler handler = new Handler();
        /**
         * totalSize starts at 100 and is replaced by the response length before the first chunk is
         * counted. downSize accumulates the bytes written.
         */
        private long totalSize, downSize;
        /**
         * nPersent is written on the background thread and read by onProgressUpdate on the main
         * thread.
         */
        private int nPersent, nAniCount;

        public DownloadTask(Context context, MyPocketEpisodeData info, OnDownloadTaskListener listener) {
            setInit(context, info, listener);
        }

        public void setInit(Context context, MyPocketEpisodeData info, OnDownloadTaskListener listener) {
            this.info = info;
            mContext = context;
            totalSize = 100;
            downSize = 0;
            mOnDownloadTaskListener = listener;
        }

        /**
         * When the task has been cancelled, this notifies the listener and closes both streams,
         * and it returns true so a caller can stop reading.
         */
        private boolean checkCancel(InputStream is, OutputStream os) {
            if (isCancelled()) {
                if (mOnDownloadTaskListener != null) {
                    mOnDownloadTaskListener.onDownloadCancel(info);
                }
                streamFree(is, os);
                return true;
            }
            return false;
        }

        /**
         * Null streams are skipped and close failures are ignored, so this can run from any catch
         * or finally path, including after the streams were already closed.
         */
        private void streamFree(InputStream is, OutputStream os) {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected Integer doInBackground(final MyPocketEpisodeData... info) {
            // Only the first argument is used; execute is called with a single item.
            String strEpid = info[0].getEpid();
            InputStream is = null;
            OutputStream os = null;

            int nError = RESULT_COMPLETE;
            try {
                String bookDir = UFile.getPocketBookFinalDirectory(mContext, strBid);
                UFile.makeDirectory(bookDir);
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(Util.getEpubApi(mContext))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(Util.getHeader(mContext))
                        .build();
                EpubInterface service = retrofit.create(EpubInterface.class);
                Call<ResponseBody> repos = service.getEpubDownLoad(strEpid);
                // Runs the call synchronously, which is allowed here because doInBackground is off
                // the main thread. Retrofit gives a null body for an unsuccessful response, and
                // the resulting exception lands in the generic catch as a network error.
                ResponseBody body = repos.execute().body();

                int count;
                byte data[] = new byte[4096];

                totalSize = body.contentLength();
                os = new BufferedOutputStream(new FileOutputStream(bookDir + strEpid + ".zip"));

                is = new BufferedInputStream(body.byteStream(), 8192);
                while ((count = is.read(data)) != -1) {
                    publishProgress();
                    downSize += count;
                    // Multiplying as a long before dividing keeps the fraction. For example, 4096
                    // bytes of 16384 give 409600/16384 = 25.
                    nPersent = (int) (downSize * 100 / totalSize);

                    os.write(data, 0, count);
                }
                os.flush();
                os.close();
                is.close();

            } catch (IOException e) {
                streamFree(is, os);
                return RESULT_ERROR_IO;
            } catch (Exception e) {
                streamFree(is, os);
                return RESULT_ERROR_NETWORK;
            } finally {
                // Runs on every exit from the try, so the streams are released even after a normal
                // close or an early return.
                streamFree(is, os);
            }


            // 이어 zip 파일 압축해제.
            try {
                //압축풀기
                Util.unZip(mContext, strBid, strEpid);
                // 압축해제된 list.bp 검증 (없으면 예외 발생)
                byte[] dataArray = UFile.readFile(UFile.getPocketBookFinalDirectory(mContext, strBid, strEpid), "list.bp");
                new String(dataArray);

            } catch (Exception e) {
                nError = RESULT_ERROR_UNZIP;
                // A failed unpack removes the volume directory, so a half-written volume is not
                // opened later.
                UFile.deleteFile(UFile.getPocketBookFinalDirectory(mContext, strBid, strEpid));
            }
            return nError;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            if(mOnDownloadTaskListener != null) {
                mOnDownloadTaskListener.onDownloadPersent(info, nPersent);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (mOnDownloadTaskListener != null) {
                // 0 is RESULT_COMPLETE; any other code is passed to onDownloadError as the error
                // value.
                if(result == 0){
                    mOnDownloadTaskListener.onDownloadCompleted(info);
                }else{
                    mOnDownloadTaskListener.onDownloadError(info, result);
                }
            }
        }
    }

    public void clear() {
        // Empties the stored list, which is also the caller's list, and rebinds.
        this.arrData.clear();
        notifyDataSetChanged();
    }

    /**
     * Setting the book id recomputes the read markers before the rebind, because the markers are
     * looked up by book id.
     */
    public void setBookInfo(String bid) {
        this.strBid = bid;
        setReadCid();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and recomputes read markers. The mode and renewApplied are kept; objects
     * already in renewApplied are not switched to needs-download again.
     */
    public void reload(List<MyPocketEpisodeData> arrData) {
        this.arrData = arrData;
        setReadCid();
        notifyDataSetChanged();
    }

    /**
     * Changes the mode before reload, so setReadCid uses the new mode's preference key.
     */
    public void reload(List<MyPocketEpisodeData> arrData, int nType) {
        this.nType = nType;
        reload(arrData);
    }

    /**
     * A positive cid is matched against getCid when the list mode is 0 and against getEpid
     * otherwise; a cid that is not found returns 0, the same as the first row. A cid that is not
     * positive returns the last index when the nType argument is 0, or 0 otherwise, so an empty
     * list with argument 0 gives -1.
     */
    public int getIndex(String cid, int nType) {
        int nRet = 0;
        int nCid = Util.getInteger(cid);
        if (nCid > 0) {
            for (int i = 0; i < arrData.size(); i++) {
                int nId = Util.getInteger(this.nType == 0 ? arrData.get(i).getCid() : arrData.get(i).getEpid());
                if (nId == Util.getInteger(cid)) {
                    nRet = i;
                    break;
                }
            }
        } else {
            if (nType == 0) {
                nRet = arrData.size() - 1;
            } else {
                nRet = 0;
            }
        }
        return nRet;
    }

    /**
     * 소장 리스트 데이터
     */
    public int[] getOwnData() {
        // Slots: [0] is the row count, [1] the coupon total, [2] the ruby total, and [3] a
        // discount. The owned list counts only checked rows and their owned counts. Other modes
        // count every row at sale prices when discounted, and [3] holds the last positive discount
        // in list order. For example, rows with coupons 2 and discount 20 with coupon_sales 1 give
        // {2, 3, 0, 20}, assuming the second row has coupons 2 and no discount.
        int[] arrInt = new int[4];

        for (MyPocketEpisodeData info : arrData) {
            if (nType == EP_OWNLIST) {
                if (info.isCheck) {
                    arrInt[0]++;
                    arrInt[1] += Util.getInteger(info.getOwn_count());
                    arrInt[2] += Util.getInteger(info.getOwn_count_ruby());
                }
            } else {
                int nCoupon = Util.getInteger(info.getCoupon());
                int nRuby = Util.getInteger(info.getRuby());
                int nDiscount = Util.getInteger(info.getDiscount());

                if (Util.getInteger(info.getDiscount()) > 0) {
                    nCoupon = Util.getInteger(info.getCoupon_sales());
                    nRuby = Util.getInteger(info.getRuby_sales());
                }

                arrInt[0]++;
                arrInt[1] += nCoupon;
                arrInt[2] += nRuby;

                if (nDiscount > 0) {
                    arrInt[3] = (nDiscount);
                }
            }
        }
        return arrInt;
    }

    /**
     * 선택된 항목의 cid 목록
     */
    public List<String> getCheckData() {
        // cids of the checked rows, in current list order.
        ArrayList<String> arrString = new ArrayList<String>();

        for (MyPocketEpisodeData info : arrData) {
            if (info.isCheck) arrString.add(info.getCid());
        }
        return arrString;
    }

    public List<String> getAllEpubData() {
        ArrayList<String> arrString = new ArrayList<String>();

        for (MyPocketEpisodeData info : arrData) {
            // Every row's epid in current list order, whether or not the row is checked or bought.
            arrString.add(info.getEpid());
        }
        return arrString;
    }

    /**
     * 선택된 항목 수
     */
    public int getCheckCount() {
        // The count is recomputed by a full scan on each call, so it stays correct after
        // setAllCheck or individual toggles.
        int nCount = 0;
        for (MyPocketEpisodeData info : arrData) {
            if (info.isCheck) nCount++;
        }
        return nCount;
    }

    /**
     * 전체 선택/해제
     */
    public void setAllCheck(boolean isCheck) {
        // Sets every row's selection and rebinds all rows; onCheckCount is not called from here.
        for (MyPocketEpisodeData info : arrData) {
            info.isCheck = isCheck;
        }
        notifyDataSetChanged();
    }

    /**
     * 마지막으로 읽은 항목 표시 갱신
     */
    public void setReadCid() {
        // Does nothing while no book id is set. In mode 0, rows are matched by cid against the
        // last-read cid; in any other mode, by epid against the last-read epub id. Every row's
        // flag is recomputed, so the previous marker is cleared.
        if (!TextUtils.isEmpty(strBid)) {
            if (nType == 0) {
                String strCid = UPreferences.getString(mContext, "view_last_cid_" + Util.getMB_NO(mContext) + "_" + strBid);

                for (MyPocketEpisodeData info : arrData) {
                    info.isRead = strCid.equals(info.getCid());
                }
            } else {
                String strEpid = UPreferences.getString(mContext, "view_last_epub_eid_" + Util.getMB_NO(mContext) + "_" + strBid);
                for (MyPocketEpisodeData info : arrData) {
                    info.isRead = strEpid.equals(info.getEpid());
                }
            }

        }
    }

    /**
     * 역순정렬
     */
    public void setOrderUp() {
        // Descending by chapter_no, then chapter_extra, then chapter_no_extra, all compared as
        // integers. For example, (3,0,0) comes before (2,1,0).
        Collections.sort(arrData, new Comparator<MyPocketEpisodeData>() {
            @Override
            public int compare(MyPocketEpisodeData arg0, MyPocketEpisodeData arg1) {
                if (Util.getInteger(arg1.getChapter_no()) < Util.getInteger(arg0.getChapter_no())) {
                    return -1;
                } else if (Util.getInteger(arg1.getChapter_no()) > Util.getInteger(arg0.getChapter_no())) {
                    return 1;
                } else if (Util.getInteger(arg1.getChapter_extra()) < Util.getInteger(arg0.getChapter_extra())) {
                    return -1;
                } else if (Util.getInteger(arg1.getChapter_extra()) > Util.getInteger(arg0.getChapter_extra())) {
                    return 1;
                } else if (Util.getInteger(arg1.getChapter_no_extra()) < Util.getInteger(arg0.getChapter_no_extra())) {
                    return -1;
                } else if (Util.getInteger(arg1.getChapter_no_extra()) > Util.getInteger(arg0.getChapter_no_extra())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * 정순정렬
     */
    public void setOrderDown() {
        // Ascending by the same three keys, so (2,1,0) comes before (3,0,0). Rows with equal keys
        // keep their order because Collections.sort is stable.
        Collections.sort(arrData, new Comparator<MyPocketEpisodeData>() {
            @Override
            public int compare(MyPocketEpisodeData arg0, MyPocketEpisodeData arg1) {
                if (Util.getInteger(arg0.getChapter_no()) < Util.getInteger(arg1.getChapter_no())) {
                    return -1;
                } else if (Util.getInteger(arg0.getChapter_no()) > Util.getInteger(arg1.getChapter_no())) {
                    return 1;
                } else if (Util.getInteger(arg0.getChapter_extra()) < Util.getInteger(arg1.getChapter_extra())) {
                    return -1;
                } else if (Util.getInteger(arg0.getChapter_extra()) > Util.getInteger(arg1.getChapter_extra())) {
                    return 1;
                } else if (Util.getInteger(arg0.getChapter_no_extra()) < Util.getInteger(arg1.getChapter_no_extra())) {
                    return -1;
                } else if (Util.getInteger(arg0.getChapter_no_extra()) > Util.getInteger(arg1.getChapter_no_extra())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Epub 역순정렬
     */
    public void setOrderEpubUp() {
        // epid is compared as a number rather than as text, so 10 sorts before 9 in this
        // descending order.
        Collections.sort(arrData, new Comparator<MyPocketEpisodeData>() {
            @Override
            public int compare(MyPocketEpisodeData arg0, MyPocketEpisodeData arg1) {
                if (Util.getInteger(arg1.getEpid()) < Util.getInteger(arg0.getEpid())) {
                    return -1;
                } else if (Util.getInteger(arg1.getEpid()) > Util.getInteger(arg0.getEpid())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Epub 정순정렬
     */
    public void setOrderEpubDown() {
        // Ascending by numeric epid, so 9 comes before 10.
        Collections.sort(arrData, new Comparator<MyPocketEpisodeData>() {
            @Override
            public int compare(MyPocketEpisodeData arg0, MyPocketEpisodeData arg1) {
                if (Util.getInteger(arg0.getEpid()) < Util.getInteger(arg1.getEpid())) {
                    return -1;
                } else if (Util.getInteger(arg0.getEpid()) > Util.getInteger(arg1.getEpid())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * eid로 포지션 구하기
     */
    public int getEpubIdPosition(String _Eid) {
        // Returns -1 when the list is null or empty or no epid matches. The comparison is numeric,
        // so ids that parse to the same number match.
        int position = -1;
        if (arrData != null && arrData.size() > 0) {
            // arrData 반복
            for (int i = 0; i < arrData.size(); i++) {
                if (Util.getInteger(arrData.get(i).getEpid()) == Util.getInteger(_Eid)) {

                    position = i;
                    break;
                }
            }
        }

        return position;
    }


    /**
     * Item가져오기
     *
     * @param i
     * @return
     */
    public Object getItem(int i) {
        // An out-of-range index or a null list returns null instead of throwing.
        Object obj = null;
        if (arrData != null && arrData.size() > i && i > -1) {
            obj = arrData.get(i);
        }
        return obj;
    }

    /**
     * Same count as getItemCount, with 0 for a null list.
     */
    public int getCount() {
        int nCount = 0;
        if (arrData != null) {
            nCount = arrData.size();
        }
        return nCount;
    }


    public void setOnEpisodeItemClickListener(OnEpisodeItemClickListener listener) {
        this.mOnEpisodeItemClickListener = listener;
    }

    /**
     * OnEpisodeItemClickListener
     */
    public interface OnEpisodeItemClickListener {
        void onItemClick(int nPos);

        void onEpubBuy(MyPocketEpisodeData info);

        void onItemDownloadClick(String epId);

        /**
         * Called with getCheckCount's result after each owned-list toggle.
         */
        void onCheckCount(int nPos);

        void onDownLoadCompleted();

        void onDownLoadError();
    }
}
