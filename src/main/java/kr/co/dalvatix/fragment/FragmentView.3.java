package kr.co.dalvatix.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.dalvatix.view.RoundLinearLayout;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.ViewChaptersAdapter;
import kr.co.dalvatix.adapter.ViewCharactersAdapter;
import kr.co.dalvatix.adapter.ViewReviewAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshMyReviewEvent;
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersItemData;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeData;
import kr.co.dalvatix.webnovel.data.ReviewItemData;
import kr.co.dalvatix.webnovel.data.UserGradeData;
import kr.co.dalvatix.webnovel.data.UserGradeResultData;
import kr.co.dalvatix.webnovel.task.FreeTimer;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

/**
 *
 * 소설 책소개 화면
 */
public class FragmentView extends Fragment implements ScrollTabHolder {

	private Context mContext;
	private ViewClass mViewClass;

	private View placeHolderView;
	private ListView mListView;
	private LinearLayout mFooter;
	private LinearLayout mHeader;
	private NativeBaseActivity mActivity;

	private String strSendComment;
	private String strSendPoint;
	private int nWriterOtherCount = 0;

	private List<ReviewItemData> arrReviewsData;
	private List<MyPocketEpisodeData> arrEpubData;
	private boolean isFirstEpub = false;
	private boolean isViewRefresh = false;
	private UserGradeData mUserGradeData;
	private LinearLayout llError;
	private LinearLayout llLoading;

	private BookItemData bookData;
	private RelativeLayout rlBookInfoCover;
	private FreeTimer mFreeTimer;
	private FreeTimer mDiscountTimer;

	@Override
	public void onResume() {
		super.onResume();
		llError.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
		Bundle args = getArguments();
		// Data loaded more than one hour ago counts as stale: savedTime is now minus 3,600,000 ms,
		// so a stored "view_load_time" older than that forces a full reload.
		long savedTime = System.currentTimeMillis() - (60 * 60 * 1000);
		// Once isFirstLoad is true it stays true here; this block only ever turns it on, never
		// off.
		if(!isFirstLoad) {
			long loadTime = UPreferences.getLong(mContext, "view_load_time");
			if(loadTime < savedTime) {
				isFirstLoad = true;
			}
		}

		// A visible v_black overlay while the user is not certified also forces a full reload, so
		// the screen is rebuilt after certification.
		if(v_black.getVisibility() == View.VISIBLE && !Util.getMB_Certified(mContext)){
			isFirstLoad = true;
		}

		// Everything below needs a non-empty "bid" argument; without it the frame stays as it was
		// and nothing is fetched.
		if (args != null && !TextUtils.isEmpty(args.getString("bid"))) {
			rlFrame.setVisibility(View.VISIBLE);
			BID = args.getString("bid");
			String LastViewCid = UPreferences.getString(mContext, "LastViewCid_"+BID);
			// The saved chapter id is kept only when it parses to a positive number, so an empty
			// or zero value leaves LastViewCID unchanged.
			if(Util.getInteger(LastViewCid) > 0){
				this.LastViewCID = LastViewCid;
			}
			Util.setScreenTracker(mActivity.mFirebaseAnalytics, mActivity, "view/" + BID);
			if (isFirstLoad) {
				// With no saved chapter (value 0) both chapter orders are reset to 1; with a saved
				// chapter they are set to 2.
				setChapterOrder("chapter_order", Util.getInteger(LastViewCid) == 0);
				setChapterOrder("chapter_extra_order", Util.getInteger(LastViewCid) == 0);
				isFirstEpub = args.getBoolean("epub");
				getViewAllData();
			}else {
				llError.setVisibility(View.GONE);
				if(Util.isWebToon(BID)){
					getChapters();
				}
				if (isViewRefresh) {
					getViewData(true);
					isViewRefresh = false;
				}
			}
			// The empty tag is set before setBookInfoUI, so the cover is drawn again on every
			// resume once book data exists.
			if(bookData != null && rlBookInfoCover != null) {
				rlBookInfoCover.setTag("");
				setBookInfoUI(bookData);
			}
		}
	}

	private ViewChaptersAdapter mChaptersAdapter;
	private ViewChaptersAdapter mChaptersExtraAdapter;
	private ViewCharactersAdapter mCharactersAdapter;

	private List<ChapterItemData> arrChaptersData;
	private List<ChapterItemData> arrExtrasData;
	private List<CategoryCharactersItemData> arrCharactersData;
	private String mPage;
	private ViewReviewAdapter mReviewAdapter;
	private ImageView iv_screen_backup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroyView; a second onCreate without a destroy
		// in between would register twice.
		BusProvider.getInstance().register(this);
		Bundle args = getArguments();
		if(args != null && !TextUtils.isEmpty(args.getString("bid"))) {
			BID = args.getString("bid");
		}
	}

	private String BID;
	private boolean isFirstLoad = false;
	private String LastViewCID;

	@Override
	public void onDestroyView() {
		// The last viewed chapter is written back only when it is positive, so a missing id never
		// overwrites a stored one.
		if(Util.getInteger(LastViewCID)>0) {
			UPreferences.setString(mContext, "LastViewCid_" + BID, LastViewCID);
		}
		// isSendCancel and isDestroy are set before super.onDestroyView so callbacks that arrive
		// later can see that the view is gone.
		isSendCancel = true;
		// IS_ADULT_BOOK is a shared flag, cleared here so the next screen does not inherit it from
		// this book.
		Constant.IS_ADULT_BOOK = false;
		if(mFreeTimer!=null) {
			mFreeTimer.cancel();
			mFreeTimer=null;
		}
		if(mDiscountTimer!=null) {
			mDiscountTimer.cancel();
			mDiscountTimer=null;
		}
		BusProvider.getInstance().unregister(this);
		isDestroy = true;
		super.onDestroyView();
	}

	private boolean isDestroy = false;
	private List<ChapterItemData> arrEmptyData;
	private ViewChaptersAdapter mEmptyAdapter;
	private List<ChapterItemData> arrNewEmptyData;
	private List<ChapterItemData> arrNewChaptersData;
	private List<ChapterItemData> arrNewExtrasData;
	private List<CategoryCharactersItemData> arrNewCharactersData;
	private int mHeaderHeight;
	private int mMinHeaderHeight;
	private int nHeaderSize = 0;
	private LinearLayout llWriterOthers;

	/**
	 * Order values are stored per book under "<name>_<BID>"; 1 is the default when nothing has
	 * been saved.
	 */
	private int getChapterOrder(String s){
		return UPreferences.getInt(mContext, s+"_"+BID, 1);
	}

	private void setChapterOrder(String s, boolean isOrder){
		UPreferences.setInt(mContext, s+"_"+BID, isOrder?1:2);
	}

	private TextView tvReviewComment, tvReviewStar;
	private RelativeLayout rlMyReview, rlMyReviewEdit;
	private LinearLayout llMyReviewEmpty;
	private LinearLayout ll_TapLine;
	private View v_black;

	private void setUserGrade(){
		if(TextUtils.isEmpty(Util.getMB_NO(mContext))){
			rlMyReview.setVisibility(View.GONE);
		} else {
			// The review box is hidden in both branches; the fields below are filled in but not
			// shown by this method.
			rlMyReview.setVisibility(View.GONE);

			if(mUserGradeData != null) {
				if (!TextUtils.isEmpty(mUserGradeData.getComment())) {
					tvReviewComment.setText(mUserGradeData.getComment());
				}
				// A point that does not parse to a positive number leaves the earlier star text as
				// it was.
				if (Util.getInteger(mUserGradeData.getPoint()) > 0) {
					tvReviewStar.setText(mUserGradeData.getPoint() + "점");
				}
				if (mUserGradeData.isusergrade()) {
					llMyReviewEmpty.setVisibility(View.GONE);
					rlMyReviewEdit.setVisibility(View.VISIBLE);
				} else {
					llMyReviewEmpty.setVisibility(View.VISIBLE);
					rlMyReviewEdit.setVisibility(View.GONE);
				}
			}
		}
	}

	private RoundLinearLayout[] llTab;

	/**
	 * Only the tab at nIndex is highlighted; llTab and tvTab must have the same length or tvTab[i]
	 * fails.
	 */
	private void setBackground(int nIndex){
		for(int i=0; i<llTab.length; i++){
			llTab[i].getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, i== nIndex? R.color.unit_color : android.R.color.white));
			llTab[i].getDelegate().setStrokeColor(ContextCompat.getColor(mContext, i== nIndex? R.color.unit_color : R.color.line_gray));
			llTab[i].getDelegate().setStrokeWidth(1);
			tvTab[i].setTextColor(ContextCompat.getColor(mContext, i== nIndex? android.R.color.white : R.color.font_info));
		}
	}

	private void initLayout(final int headerSize, final int tabIndex) {
		Bitmap bitmap = null;

		// The current frame is captured as a bitmap and shown on iv_screen_backup while the list
		// is rebuilt, so the switch does not flicker.
		rlFrame.setDrawingCacheEnabled(true);
		if (rlFrame.getDrawingCache() != null) {
			bitmap = Bitmap.createBitmap(rlFrame.getDrawingCache());
		}
		rlFrame.setDrawingCacheEnabled(false);

		if (bitmap != null) {
			iv_screen_backup.setImageBitmap(bitmap);
			// The snapshot is shown only when the frame is no taller than the list.
			if(rlFrame.getHeight() <= mListView.getHeight()) {
				iv_screen_backup.setVisibility(View.VISIBLE);
			}
		}

		// getAdapter is called before the null check below, so mListView must already be set when
		// this runs.
		final ListAdapter adapter = mListView.getAdapter();
		if (mListView != null) {
			// The scroll position is saved before the header and adapter are removed, because that
			// rebuild resets it.
			mLastY = getScrollY(mListView);
			mLastYPosition = mListView.getFirstVisiblePosition();
			View vv = mListView.getChildAt(0);
			if(vv != null) {
				mScrollY = vv.getTop();
			} else {
				mScrollY = 0;
			}
		}
		// When the header size changes, setHeader is posted so mHeader.getHeight() reflects the
		// new layout.
		if (nHeaderSize == headerSize) {
			setHeader(adapter, tabIndex, headerSize);
		} else {
			mHeader.post(new Runnable() {
				@Override
				public void run() {
					setHeader(adapter, tabIndex, headerSize);
				}
			});
		}
	}

	private void setHeader(ListAdapter adapter, int tabIndex, int saveIndex){
		nHeaderSize = saveIndex;
		// The header and footer are removed and the adapter cleared before resizing, then added
		// back in the same order: header, adapter, footer.
		mListView.removeHeaderView(placeHolderView);
		mListView.removeFooterView(mFooter);
		mListView.setAdapter(null);
		mChaptersAdapter = null;
		mChaptersExtraAdapter = null;
		mCharactersAdapter = null;
		mReviewAdapter = null;
		mEmptyAdapter = null;
		placeHolderView.setBackgroundColor(Color.WHITE);
		// The placeholder is 3 dp shorter than the real header. For example, a 300 px header with
		// 3 dp = 9 px gives 291 px of padding; with saveIndex 120 the minimum height is 171 and
		// the translation is -171.
		placeHolderView.setPadding(0, mHeader.getHeight() - Util.getDptoPx(mContext, 3), 0, 0);
		mMinHeaderHeight = mHeader.getHeight() - Util.getDptoPx(mContext, 3) - saveIndex;
		mHeaderHeight = mHeader.getHeight() - Util.getDptoPx(mContext, 3);
		mMinHeaderTranslation = -mMinHeaderHeight;
		mListView.addHeaderView(placeHolderView);
		mListView.setAdapter(adapter);
		mListView.addFooterView(mFooter);

		llWriterOthers.setVisibility(View.GONE);
		ll_TapLine.setVisibility(View.VISIBLE);

		// Tab indexes 10 to 13 always reload their list, while 0 to 5 reuse cached data when it
		// exists.
		if (tabIndex == 10){
			setChpaterListData();
		} else if (tabIndex == 11){
			setExtraListData();
		} else if (tabIndex == 12){
			arrReviewsData = new ArrayList<ReviewItemData>();
			mPage = "1";
			setReviewListData(mPage, 0, false, false);
		} else if (tabIndex == 13) {
			arrEpubData = new ArrayList<MyPocketEpisodeData>();
			setEPubListData();
		} else if (tabIndex == 0) {
			arrNewChaptersData = new ArrayList<ChapterItemData>();
			mListView.setVisibility(View.VISIBLE);
			if (arrChaptersData != null){
				setChpaterListData();
			}
		} else if (tabIndex == 1) {
			arrNewExtrasData = new ArrayList<ChapterItemData>();
			mListView.setVisibility(View.VISIBLE);
			if (arrExtrasData != null){
				setExtraListData();
			}
		} else if (tabIndex == 2) {
			arrNewCharactersData = new ArrayList<CategoryCharactersItemData>();
			mListView.setVisibility(View.VISIBLE);
			if (arrCharactersData != null) {
				setCharactersListData();
			}
		} else if (tabIndex == 3) {
			mListView.setVisibility(View.VISIBLE);
			if (arrReviewsData == null) {
				arrReviewsData = new ArrayList<ReviewItemData>();
				mPage = "1";
				setReviewListData(mPage, 0, false, false);
			} else {
				setReviewAdapter(false);
			}
		} else if (tabIndex == 4) {
			if(nWriterOtherCount > 0) {
				llWriterOthers.setVisibility(View.VISIBLE);
			}
			arrNewEmptyData = new ArrayList<ChapterItemData>();
			mListView.setVisibility(View.VISIBLE);
			if (arrEmptyData != null){
				setEmptyData();
			}
		} else if (tabIndex == 5) {
			mListView.setVisibility(View.VISIBLE);
			if (arrEpubData == null) {
				arrEpubData = new ArrayList<MyPocketEpisodeData>();
				setEPubListData();
			} else {
				setEpubAdapter();
			}
		}
	}

	private boolean isSendCancel = false;

	private void sendUserGrade(String comment, String star, String data){
		llError.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);

		mViewClass = new ViewClass(mActivity, mContext);
		mViewClass.postUserGradeData(comment, star, data, BID, new ViewClass.onUserGradeDataComlpetedListener() {
			@Override
			public void onComplete(UserGradeResultData userGradeResultData) {
				llLoading.setVisibility(View.GONE);

				// A missing result or alert counts as a failure and returns early, before the
				// refresh event is posted.
				if (userGradeResultData.getResult() == null
						|| userGradeResultData.getResult().getAlert() == null){
					Util.showCustomToast(mActivity, "등록실패했습니다.", Toast.LENGTH_SHORT, Gravity.BOTTOM);
					return;
				}
				String strMsg = "등록실패했습니다.";
				if (!TextUtils.isEmpty(userGradeResultData.getResult().getAlert().getContent())){
					strMsg = userGradeResultData.getResult().getAlert().getContent();
				}
				// The refresh event is posted only on success with a known BID and while the view
				// exists; exceptions from posting are ignored.
				if (userGradeResultData.getResult().isStatus() && !TextUtils.isEmpty(BID)){
					try {
						if (!isDestroy) {
							BusProvider.getInstance().post(new RefreshMyReviewEvent(BID, strSendPoint, strSendComment));
						}
					} catch (Exception ignore) {}
				}
				Util.showCustomToast(mActivity, strMsg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
			}

			@Override
			public void onFailure() {
				llLoading.setVisibility(View.GONE);
				Util.showCustomToast(mActivity, "등록실패했습니다.", Toast.LENGTH_SHORT, Gravity.BOTTOM);
			}
		});
	}

	private RelativeLayout rlFrame;
	private int mLastYPosition;
	private int mScrollY;

	private int mLastY;
	private int mMinHeaderTranslation;
	private TextView[] tvTab;

	private void getViewAllData(){
		// Resetting nHeaderSize makes the next initLayout treat the header size as changed.
		nHeaderSize = 0;

		if (arrReviewsData == null) {
			arrReviewsData = new ArrayList<ReviewItemData>();
			mPage = "1";
			setReviewListData(mPage, 0, true, false);
		}

		if (arrEpubData == null) {
			setEPubListData();
		}
		getViewData();

		// Webtoons use the no-argument chapter fetch, and other books start from page "1".
		if(Util.isWebToon(BID)){
			getChapters();
		} else {
			getChapters("1");
		}
	}
}
