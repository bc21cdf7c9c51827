package kr.co.dalvatix.fragment;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.dalvatix.view.RoundTextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.ChaptersData;
import kr.co.dalvatix.webnovel.data.ChaptersInfoData;
import kr.co.dalvatix.webnovel.data.ChaptersRequestData;
import kr.co.dalvatix.webnovel.data.GiftBoxGetData;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Chapter-list fragment for one book: loads chapters, splits off extras, sets the
 * continue/first-chapter labels and webtoon coupon prices, and keeps its own cached lists in sync
 * after single-chapter refreshes.
 */
public class FragmentView extends Fragment implements ScrollTabHolder {

    private NativeBaseActivity mActivity;

    private Context mContext;

    private ViewClass mViewClass;

    private MyInterestClass mMyInterestClass;

    private TextView[] tvTab;

    private String BID;

    private String FirstCID;

    private String LastViewCID;

    private int nChapterTotalCount;

    private boolean isEndChapter;

    private boolean isFirstChapter;

    private String mChapterPage;

    private LinearLayout llLoading;

    private List<ChapterItemData> arrChaptersData;

    private List<ChapterItemData> arrNewChaptersData;

    private List<ChapterItemData> arrExtrasData;

    private List<ChapterItemData> arrNewExtrasData;

    private boolean isReverseChapterList;

    private boolean isReverseChapterExtraList;

    private boolean isSendChapter;

    private int nLastNo;

    private int nReadCnt;
    private int nHeaderSize;
    private TextView tvReadBook;
    private TextView tvWebToonLine;
    private TextView tvWebToonOwn;
    private TextView tvWebToonRental;
    private RoundTextView tv_free_first;
    private int MORE_COUNT_CHAPTERS;

    private int MORE_COUNT_EXTRA_CHAPTERS;

    private void getChapters() {
        // Guard against overlapping requests; every callback path clears the flag again, so a lost
        // callback would block all later loads.
        if (isSendChapter) return;
        isSendChapter = true;
        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getChaptersData(BID, Util.getMB_NO(mContext), "desc", "", "", new ViewClass.onChapterComlpetedListener() {
            @Override
            public void onComplete(ChaptersData chaptersData) {
                isSendChapter = false;
                if (chaptersData != null) {
                    List<ChapterItemData> items = chaptersData.getResult().getItems();

                    // Logged-out users default to reversed lists; a stored order preference of 1
                    // or 2 below overrides this, while 0 or less keeps the default.
                    if (!Util.isLogin(mContext)) {
                        isReverseChapterList = true;
                        isReverseChapterExtraList = true;
                    }

                    if (getChapterOrder("chapter_order") > 0) {
                        isReverseChapterList = getChapterOrder("chapter_order") == 1;
                    }

                    if (getChapterOrder("chapter_extra_order") > 0) {
                        isReverseChapterExtraList = getChapterOrder("chapter_extra_order") == 1;
                    }

                    // An empty or null item list skips all rebuilding, so the previous lists and
                    // counts stay in place.
                    if (items != null && items.size() > 0) {
                        arrChaptersData = new ArrayList<>();
                        arrExtrasData = new ArrayList<>();
                        arrNewChaptersData = new ArrayList<>();
                        arrNewExtrasData = new ArrayList<>();
                        int nLastCount = 0;
                        // The coupon prices are reset so the loop below can take them from the
                        // first priced chapter only; later chapters never overwrite them.
                        Constant.WEBTOON_OWN_COUPON = 0;
                        Constant.WEBTOON_RENTAL_COUPON = 0;
                        nChapterTotalCount = items.size();
                        for (int i = 0; i < items.size(); i++) {
                            // Extras are added to both the extras list and the main chapter list,
                            // so the main list size counts extras too.
                            if (items.get(i).is_extra())
                                arrExtrasData.add(items.get(i));
                            if (Constant.WEBTOON_RENTAL_COUPON == 0 &&
                                    Constant.WEBTOON_OWN_COUPON == 0) {
                                if (items.get(i).getPrice() > 0 || items.get(i).getPrice2() > 0) {
                                    Constant.WEBTOON_RENTAL_DAY = items.get(i).getRent_day();
                                    Constant.WEBTOON_RENTAL_COUPON = items.get(i).getPrice();
                                    Constant.WEBTOON_OWN_COUPON = items.get(i).getPrice2();
                                }
                            }

                            arrChaptersData.add(items.get(i));
                            if (items.get(i).is_my_last_view()) {
                                if (!TextUtils.isEmpty(items.get(i).getCid())) {
                                    LastViewCID = items.get(i).getCid();
                                    // Items arrive in "desc" order, so this is the one-based
                                    // position counted from the oldest item; with 10 items and the
                                    // last view at index 3, the count is 7.
                                    nLastCount = items.size() - i;
                                }
                            }

                            // In descending order the final item is the earliest chapter, so its
                            // CID becomes FirstCID.
                            if (i == items.size() - 1) {
                                if (!TextUtils.isEmpty(items.get(i).getCid()))
                                    FirstCID = items.get(i).getCid();
                            }
                        }

                        if (Util.isWebToon(BID)) {
                            tvWebToonLine.setVisibility(Constant.WEBTOON_RENTAL_COUPON > 0 && Constant.WEBTOON_OWN_COUPON > 0 ? View.VISIBLE : View.GONE);
                            tvWebToonRental.setVisibility(Constant.WEBTOON_RENTAL_COUPON > 0 ? View.VISIBLE : View.GONE);
                            tvWebToonOwn.setVisibility(Constant.WEBTOON_OWN_COUPON > 0 ? View.VISIBLE : View.GONE);

                            tvWebToonRental.setText("대여(" + Constant.WEBTOON_RENTAL_DAY + "일) : " + Constant.WEBTOON_RENTAL_COUPON + "쿠폰");
                            tvWebToonOwn.setText("구매 : " + Constant.WEBTOON_OWN_COUPON + "쿠폰");
                        }

                        // A CID that parses to 0 counts as no last view, so the label falls back
                        // to the first-chapter wording.
                        if (Util.getInteger(LastViewCID) != 0 && Util.isLogin(mContext)) {
                            tv_free_first.setText(Util.fromHtml("이어 보기 <small>(" + nLastCount + "화)"));
                            tvReadBook.setText("이어보기");
                        } else {
                            tv_free_first.setText("첫화 무료 보기");
                            tvReadBook.setText("첫화보기");
                        }

                        // Reversal happens only after the loop, because the loop's positional
                        // counts depend on the server's descending order.
                        if (isReverseChapterList)
                            Collections.reverse(arrChaptersData);

                        if (isReverseChapterExtraList)
                            Collections.reverse(arrExtrasData);

                        tvTab[1].setText(Util.fromHtml("외전<small>(" + (arrExtrasData != null && arrExtrasData.size() > 0 ? arrExtrasData.size() : 0) + ")</small>"));
                        setChapterFinishedData();
                    } else {
                        setChapterFinishedData();
                    }
                } else {
                    setChapterFinishedData();
                }
            }

            @Override
            public void onFailure() {
                isSendChapter = false;
                setChapterFinishedData();
            }
        });
    }

    /**
     * Paged variant that loads 50 items per request; page "1" starts a fresh list and later pages
     * append to it.
     */
    private void getChapters(String page) {
        if (isSendChapter) {
            return;
        } else {
            mChapterPage = page;
            isFirstChapter = Util.getInteger(page) == 1;
            isSendChapter = true;
        }

        if (!Util.isLogin(mContext)) {
            isReverseChapterList = true;
            isReverseChapterExtraList = true;
        }

        if (getChapterOrder("chapter_order") > 0) {
            isReverseChapterList = getChapterOrder("chapter_order") == 1;
        }

        if (getChapterOrder("chapter_extra_order") > 0) {
            isReverseChapterExtraList = getChapterOrder("chapter_extra_order") == 1;
        }

        // The server sort order follows the reverse flag, so no local reversal is needed here,
        // unlike the unpaged load.
        String order = isReverseChapterList ? "asc" : "desc";

        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getChaptersData(BID, Util.getMB_NO(mContext), order, "", "", page, "50", new ViewClass.onChapterComlpetedListener() {
            @Override
            public void onComplete(ChaptersData chaptersData) {
                isSendChapter = false;
                if (chaptersData != null) {
                    ChaptersData.ResultData resultData = chaptersData.getResult();
                    List<ChapterItemData> augmentItems = resultData.getItems();

                    // The lists are recreated only when page 1 returns items, so an empty first
                    // page leaves the old lists untouched.
                    if (augmentItems != null && augmentItems.size() > 0 && isFirstChapter) {
                        MORE_COUNT_CHAPTERS = 50;
                        MORE_COUNT_EXTRA_CHAPTERS = 50;
                        arrChaptersData = new ArrayList<>();
                        arrExtrasData = new ArrayList<>();
                        arrNewChaptersData = new ArrayList<>();
                        arrNewExtrasData = new ArrayList<>();
                    }

                    // This is the count already loaded plus this page. For example, 50 held plus
                    // 30 new gives 80, and against a total of 80 the list is marked as ended.
                    int augmentItemSize = 0;

                    // When the page's items are null the size stays 0, so isEndChapter is true
                    // only if the total count is also 0 or less.
                    if (augmentItems != null) {
                        augmentItemSize = augmentItems.size();
                        if (arrChaptersData != null)
                            augmentItemSize += arrChaptersData.size();
                    }

                    ChaptersInfoData infoData = resultData.getInfo();
                    ChaptersRequestData requestData = resultData.getRequest();

                    // infoData is read without a null check, so a result without info fails here.
                    nChapterTotalCount = Util.getInteger(infoData.getTotalCount());
                    LastViewCID = infoData.getMy_last_cid();
                    FirstCID = infoData.getFirst_cid();
                    nLastNo = Util.getInteger(infoData.getMy_last_no());
                    nReadCnt = Util.getInteger(infoData.getMy_read_cnt());

                    // Counting uses sizes taken before this page is appended, which is why the new
                    // page's size is added in separately.
                    isEndChapter = nChapterTotalCount <= augmentItemSize;

                    if (Util.getInteger(LastViewCID) != 0 && Util.isLogin(mContext)) {
                        tv_free_first.setText(Util.fromHtml("이어 보기 <small>(" + nLastNo + "화)"));
                        tvReadBook.setText("이어보기");
                    } else {
                        tv_free_first.setText("첫화 무료 보기");
                        tvReadBook.setText("첫화보기");
                    }

                    if (augmentItems != null && augmentItems.size() > 0) {
                        for (int i = 0; i < augmentItems.size(); i++) {
                            arrChaptersData.add(augmentItems.get(i));
                        }
                        // Only later pages grow the visible window by 50 and redraw the list; page
                        // 1 goes through the finish path instead.
                        if (Util.getInteger(mChapterPage) == 1) {
                            setChapterFinishedData();
                        } else {
                            MORE_COUNT_CHAPTERS += 50;
                            setChpaterListData();
                        }
                        // The next page number comes from the server's echoed page, not from
                        // mChapterPage, so a server-adjusted page is followed.
                        mChapterPage = "" + (Util.getInteger(requestData.getPage()) + 1);
                    } else {
                        setChapterFinishedData();
                    }
                } else {
                    setChapterFinishedData();
                }
            }

            @Override
            public void onFailure() {
                isSendChapter = false;
                setChapterFinishedData();
            }
        });
    }

    /**
     * Refreshes one chapter in place after it changes, then recomputes which row is marked as last
     * viewed.
     */
    private void getChapter(String cid) {
        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getChapterData(BID, cid, Util.getMB_NO(mContext), "desc", "", "", new ViewClass.onChapterComlpetedListener() {
            @Override
            public void onComplete(ChaptersData chaptersData) {
                // This variant never sets the flag, yet it clears it here, which can release a
                // paged load still in flight.
                isSendChapter = false;
                if (chaptersData != null) {
                    ChaptersData.ResultData resultData = chaptersData.getResult();
                    List<ChapterItemData> items = resultData.getItems();

                    ChaptersInfoData infoData = resultData.getInfo();

                    LastViewCID = infoData.getMy_last_cid();
                    FirstCID = infoData.getFirst_cid();
                    nLastNo = Util.getInteger(infoData.getMy_last_no());
                    nReadCnt = Util.getInteger(infoData.getMy_read_cnt());

                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            // Matching is done by numeric CID, so CIDs that parse to the same
                            // integer, or both to 0, count as the same chapter.
                            for (int j = 0; j < arrChaptersData.size(); j++) {
                                if (Util.getInteger(arrChaptersData.get(j).getCid()) == Util.getInteger(items.get(i).getCid())) {
                                    arrChaptersData.set(j, items.get(i));
                                    break;
                                }
                            }
                            for (int j = 0; j < arrNewChaptersData.size(); j++) {
                                if (Util.getInteger(arrNewChaptersData.get(j).getCid()) == Util.getInteger(items.get(i).getCid())) {
                                    arrNewChaptersData.set(j, items.get(i));
                                    break;
                                }
                            }

                        }

                        // Every cached row gets its last-view flag set again, so exactly the rows
                        // whose CID equals LastViewCID stay marked.
                        for (int i = 0; i < arrChaptersData.size(); i++) {
                            arrChaptersData.get(i).setIs_my_last_view(Util.getInteger(arrChaptersData.get(i).getCid()) == Util.getInteger(LastViewCID));
                        }
                        for (int i = 0; i < arrNewChaptersData.size(); i++) {
                            arrNewChaptersData.get(i).setIs_my_last_view(Util.getInteger(arrNewChaptersData.get(i).getCid()) == Util.getInteger(LastViewCID));
                        }

                        setChpaterListData();
                    }
                    if (Util.getInteger(LastViewCID) != 0 && Util.isLogin(mContext)) {
                        tv_free_first.setText(Util.fromHtml("이어 보기 <small>(" + nLastNo + "화)"));
                        tvReadBook.setText("이어보기");
                    } else {
                        tv_free_first.setText("첫화 무료 보기");
                        tvReadBook.setText("첫화보기");
                    }
                }
            }

            @Override
            public void onFailure() {
                setChapterFinishedData();
            }
        });
    }

    private void sendGiftGet(final String book_counpon_id) {
        llLoading.setVisibility(View.VISIBLE);
        mMyInterestClass = new MyInterestClass(mActivity, mContext);
        mMyInterestClass.postGiftBoxGet(Util.getMB_NO(mContext), book_counpon_id, new MyInterestClass.onGiftBoxGetComlpetedListener() {
            @Override
            public void onComplete(GiftBoxGetData giftBoxGetData, String message) {
                Util.showCustomToast(mActivity, "보너스쿠폰을 받았습니다.", Toast.LENGTH_SHORT);
                // Resetting the header size before getViewData lets the header be measured again
                // after the coupon changes what is shown.
                nHeaderSize = 0;
                getViewData();
            }

            @Override
            public void onAuthMove() {
                // Opens the identity check in a web view; the loading overlay stays visible on
                // this path.
                Util.loadLink(mActivity, mContext, Util.getString(mContext, R.string.url_webview_adult_auth), "본인 인증");
            }

            @Override
            public void onFailure(String message) {
                llLoading.setVisibility(View.GONE);
                Util.showCustomToast(mActivity, message, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * True only when the item at position is shown and some later item is also shown, so a
     * separator goes only between two visible items. An index out of range throws.
     */
    private boolean isShowLine(boolean[] is, int position) {
        if (is[position]) {
            for (int i = position + 1; i < is.length; i++) {
                if (is[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if any flag is set; an empty array gives false.
     */
    private boolean isLine(boolean[] is) {
        for (boolean bIs : is) {
            if (bIs)
                return bIs;
        }
        return false;
    }
}
