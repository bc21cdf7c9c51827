package kr.co.dalvatix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;
import java.util.List;
import kr.co.dalvatix.eventbus.BookViewEvent;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshMyReviewEvent;
import kr.co.dalvatix.eventbus.ViewerEvent;
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.ChaptersData;
import kr.co.dalvatix.webnovel.data.Middle_SectionLinkData;
import kr.co.dalvatix.webnovel.data.PurchaseAllResultData;
import kr.co.dalvatix.webnovel.data.UserGradeData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentView extends Fragment implements ScrollTabHolder
{

	private Context 		  		mContext;
	private NativeBaseActivity 		mActivity;
	protected ScrollTabHolder 		mScrollTabHolder;

	private int 				    nBonusCouponCount;
	private int 				    nTabType;
	private boolean 			    isViewRefresh;
	private String strSendPoint, strSendComment;
	private String BID;

	private ViewClass 			  	mViewClass;
	private Dialog 				  	popupDialog;
	private DisplayMetrics 		  	metrics;

	/** 해더표지 */
	private LinearLayout mHeader;
	private int mHeaderHeight;
	private int mMinHeaderTranslation;

	private LinearLayout llCommentFrame;
	private LinearLayout llError;
	private LinearLayout llLoading;
	private RelativeLayout rlBookInfoCover;
	private RelativeLayout rlViewTab;

	/** 평점 */
	private EditText et_my_review;
	private View v_black;
	private LinearLayout llMyReviewStar;
	private LinearLayout ll_TapLine;
	private TextView tvMyReviewStar, tvMyReviewHide, tvMyReviewOk;
	private ImageView[] ivMyReviewStar = new ImageView[5];
	private UserGradeData mUserGradeData;

	/** 미들섹션 a, e */
	private Middle_SectionLinkData mMiddleSection_A_Data;
	private Middle_SectionLinkData mMiddleSection_E_Data;

	@Override
	public void adjustScroll(int scrollHeight) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		/** 해더표지 이동 에니메이션 */
		int scrollY = getScrollY(view);
		// The header follows the scroll upward but never goes past mMinHeaderTranslation. That
		// value is negative, so the max() keeps the header pinned once it is fully collapsed.
		ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));

		// The tab line shows only after the header hits its limit, that is when -scrollY is below
		// mMinHeaderTranslation. Tab types 2 and above never touch it.
		if(nTabType < 2) { ll_TapLine.setVisibility(mMinHeaderTranslation > (-scrollY) ? View.VISIBLE : View.GONE); }
	}

	public int getScrollY(AbsListView view)
	{
		View c = view.getChildAt(0);
		// When the list has no child there is no first row to measure, so the offset is treated as
		// 0.
		if (c == null) return 0;

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}

		// Estimates the list's scroll offset, assuming every row is as tall as the first visible
		// one. Once the first row has scrolled out of sight, the header height is added as well.
		// Example: position 3, row 100px, top -40, header 300 gives 40 + 300 + 300 = 640.
		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	/** 최근보던회차 회차번호 */
	private String LastViewCID;

	/** 최근의 보던회차 가져오기 */
	private void getSerialsList()
	{
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);

		mViewClass = new ViewClass(mActivity, mContext);
		mViewClass.getChaptersData(BID, Util.getMB_NO(mContext), "", "payable", "", new ViewClass.onChapterComlpetedListener()
		{
			@Override
			public void onComplete(ChaptersData mSerialsList)
			{
				// A null result and onFailure both leave the loading view visible here.
				if(mSerialsList != null)
				{
					List<ChapterItemData> mSerialsData = mSerialsList.getResult().getItems();
					if(mSerialsData != null && mSerialsData.size() > 0)
					{
						for(int i = 0; i < mSerialsData.size(); i++)
						{
							// Only the first chapter marked as last viewed with a non-empty cid is
							// kept. The loop returns at once, so later matches are ignored. If the
							// result is null, empty or has no match, LastViewCID keeps its earlier
							// value.
							if (mSerialsData.get(i).is_my_last_view() && !TextUtils.isEmpty(mSerialsData.get(i).getCid())) { LastViewCID = mSerialsData.get(i).getCid(); return; }
						}
					}
				}
			}

			@Override
			public void onFailure() {}
		});
	}

	/** 회차리스트에서 클릭된 선택회차의 데이터 가져와 반영 */
	private void setChapterData()
	{
		/** 탭에 따라 백그라운드색상 다르게 한다. */
		setBackground(nTabType);

		llCommentFrame.setVisibility(nTabType == 3 ? View.VISIBLE : View.GONE);

		/** 해더표지높이 계산 */
		if(nTabType == 3)
		{
			/** 해더높이 */
			int setheight = Util.isPhone(mContext) ? 110 : 135;
			// Converts the extra header height from dp to px, 110dp on phones and 135dp otherwise.
			// Tab 3 needs this extra space because it also shows the comment frame.
			int nComusHight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(setheight), metrics);
			// rlViewTab.getHeight() is 0 until the view has been laid out, so this must run after
			// layout.
			initLayout(rlViewTab.getHeight() + nComusHight, nTabType);
		}
		else { initLayout(rlViewTab.getHeight(), nTabType); }
	}

	/** Q평점팝업 */
	private void displayMyReviewPopup(int int_star)
	{
		// Index 0 means no rating, and indexes 1 to 5 are the point labels. int_star must be
		// between 0 and 5, or star[int_star] throws.
		String[] star = { "미등록", "1점", "2점", "3점", "4점", "5점" };
		for(int i = 0; i < ivMyReviewStar.length; i++)
		{
			// Stars below int_star are drawn on and the rest off, so 3 lights the first three.
			if(i < int_star) { ivMyReviewStar[i].setImageResource(R.drawable.ic_rating_star_on); }
			else {  ivMyReviewStar[i].setImageResource(R.drawable.ic_rating_star_off); }
		}

		tvMyReviewStar.setText(star[int_star]);
	}

	private void popupReview(int nStar)
	{
		float nMarginRound = 2.5F;
		int width = Util.getDptoPx(mContext, 45);
		int height = Util.getDptoPx(mContext, 45);

		popupDialog = new Dialog(mContext);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.dialog_my_review);
		llMyReviewStar = (LinearLayout) popupDialog.findViewById(R.id.ll_my_review_star);
		// The star views are created and appended to llMyReviewStar every time the popup is built.
		// The array slots are overwritten with the new views.
		for(int i = 0; i < 5; i++)
		{
			ivMyReviewStar[i] = new ImageView(mContext);
			ivMyReviewStar[i].setImageResource(R.drawable.ic_rating_star_off);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			ivMyReviewStar[i].setLayoutParams(layoutParams);
			ivMyReviewStar[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			ivMyReviewStar[i].setPadding(Util.getDptoPx(mContext, nMarginRound), Util.getDptoPx(mContext, nMarginRound), Util.getDptoPx(mContext, nMarginRound), Util.getDptoPx(mContext, nMarginRound));
			llMyReviewStar.addView(ivMyReviewStar[i]);

			// The tag carries the star value, 1 to 5, which onClick reads back as an Integer.
			ivMyReviewStar[i].setTag((i + 1));
			ivMyReviewStar[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int selectedStar = (int) v.getTag();
					// The chosen point is kept as a string, because sendUserGrade takes strings.
					strSendPoint = selectedStar + "";
					displayMyReviewPopup(selectedStar);
				}
			});
		}

		et_my_review = (EditText) popupDialog.findViewById(R.id.et_my_review);
		tvMyReviewStar = (TextView) popupDialog.findViewById(R.id.tv_my_review_star);
		tvMyReviewHide = (TextView) popupDialog.findViewById(R.id.tv_my_review_hide);
		tvMyReviewOk = (TextView) popupDialog.findViewById(R.id.tv_my_review_ok);

		tvMyReviewHide.setText(UPreferences.getString(mContext, "pref_review_closeday", "7") + "일간 보지 않기");
		tvMyReviewHide.setVisibility(View.GONE); /** 보지 않기 비표시 */

		/** 이미 평가진행된 자료를 가지고 있을때 */
		if(mUserGradeData != null)
		{
			strSendPoint = mUserGradeData.getPoint();
			strSendComment = mUserGradeData.getComment();

			// The saved point is passed straight in as the star index, so it has to fall between 0
			// and 5.
			displayMyReviewPopup(Util.getInteger(strSendPoint));
			if(!TextUtils.isEmpty(strSendComment))
			{
				et_my_review.setText(strSendComment);
				et_my_review.setSelection(et_my_review.getText().length());
			}
		}

		TextView tv_my_review_close = (TextView) popupDialog.findViewById(R.id.tv_my_review_close);
		tv_my_review_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (popupDialog != null && popupDialog.isShowing()) { if(popupDialog != null) { popupDialog.dismiss(); }}
			}
		});

		tvMyReviewOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(popupDialog != null && popupDialog.isShowing())
				{
					// Sending needs both a non-empty memo and a point above 0. Otherwise a toast
					// asks for both and the dialog stays open.
					if(et_my_review.getText().toString().length() > 0 && Util.getInteger(strSendPoint) > 0)
					{
						strSendComment = et_my_review.getText().toString();

						// The default is "2". When grade data exists, "1" is sent if the user has
						// not rated yet, and "2" if they have.
						String grade_type = "2";
						if(mUserGradeData != null)
						{
							/** 아직 평가하지 않은 경우 "1" */
							grade_type = mUserGradeData.isusergrade() ? "2" : "1";
						}

						sendUserGrade(grade_type, strSendPoint, strSendComment);
						if(popupDialog != null) { popupDialog.dismiss(); }
					}
					else { Util.showCustomToast(mActivity, "별점 및 한줄메모를 입력하세요!", 0, Gravity.BOTTOM); }
				}
			}
		});

		/** Q평점버튼선택시 평점설정되어있는 경우 바로 반영해준다. */
		displayMyReviewPopup(nStar);

		// The dialog is not shown while the activity is finishing, since the window is going away.
		if(!mActivity.isFinishing()) { popupDialog.show(); }
	}

	/** Q팝업 */
	private void popupQ(String strtype)
	{
		popupDialog = new Dialog(mContext);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.dialog_view_q);

		TextView tv_view_q_title = (TextView) popupDialog.findViewById(R.id.tv_view_q_title);
		TextView tv_view_q_contents = (TextView) popupDialog.findViewById(R.id.tv_view_q_contents);
		LinearLayout ll_view_q_ok = (LinearLayout) popupDialog.findViewById(R.id.ll_view_q_ok);

		if (strtype.equals("bonusQ"))
		{
			tv_view_q_title.setText(mContext.getString(R.string.str_view_bonus_q_title));
			tv_view_q_contents.setText(mContext.getString(R.string.str_view_bonus_q_contents));
		}
		else if (strtype.equals("freeQ"))
		{
			tv_view_q_title.setText(mContext.getString(R.string.str_view_free_q_title));
			tv_view_q_contents.setText(mContext.getString(R.string.str_view_free_q_contents));
		}
		else if (strtype.equals("stopQ"))
		{
			// "stopQ" and "revieweventQ" read the middle-section data, which must already be
			// loaded or this throws. Any unknown type falls through to the festival text.
			tv_view_q_title.setText(mMiddleSection_A_Data.getTitle());
			tv_view_q_contents.setText(mMiddleSection_A_Data.getPopup());
		}
		else if (strtype.equals("revieweventQ"))
		{
			tv_view_q_title.setText(mMiddleSection_E_Data.getTitle());
			tv_view_q_contents.setText(mMiddleSection_E_Data.getPopup());
		}
		else
		{
			tv_view_q_title.setText(mContext.getString(R.string.str_view_festival_q_title));
			tv_view_q_contents.setText(mContext.getString(R.string.str_view_festival_q_contents));
		}

		/** 확인 */
		ll_view_q_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(popupDialog != null && popupDialog.isShowing()) { if(popupDialog != null) { popupDialog.dismiss(); }}
			}
		});

		if(!mActivity.isFinishing()) { popupDialog.show(); }
	}

	private void resultPurchaseAll(boolean mStatus, String mTitle, String mMessage)
	{
		// The view data is reloaded whether the purchase succeeded or failed, and then the alert
		// is shown.
		getViewAllData();
		new AlertClass(mContext, mActivity, Util.getUserOneDialog(mTitle, mMessage, "확인"), new AlertClass.AlertButtonListener() { @Override public void onClickListener(int pos, List<ViewerAlertButtonArray> mArrayList) {}});
	}

	private void setDiscountChapters(int _resource_id) { setPurchaseAll(_resource_id); }
	private void setPurchaseAll(final int _resource_id)
	{
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);

		mViewClass = new ViewClass(mActivity, mContext);
		mViewClass.getPurchaseAll(BID, _resource_id, new ViewClass.onPurchaseAllCompletedListener()
		{
			@Override
			public void onComplete(PurchaseAllResultData mPurchaseData)
			{
				// A null response shows no alert and leaves the loading view visible.
				if(mPurchaseData != null)
				{
					PurchaseAllResultData.ResultData mData = mPurchaseData.getResult();
					PurchaseAllResultData.AlertData mAlertData = mData.getAlert();

					String mAlertTitle = "알림";
					String mAlertMessage = "구매 성공 했습니다.";
					// A generic failure text is used when the status is false. A non-empty title
					// or content from the server alert replaces these defaults either way.
					if(!mData.isStatus())
					{
						/** 구매실패시 안내메시지 */
						mAlertTitle = "알림";
						mAlertMessage = "구매 실패 했습니다.\n잠시후 다시 시도하시기 바랍니다.!!";
					}

					if(mAlertData != null)
					{
						/** 알림창제목 */
						if(!TextUtils.isEmpty(mAlertData.getTitle())) { mAlertTitle = mAlertData.getTitle(); }
						/** 알림창메세지 */
						if(!TextUtils.isEmpty(mAlertData.getContent())) { mAlertMessage = mAlertData.getContent(); }
					}

					resultPurchaseAll(mData.isStatus(), mAlertTitle, mAlertMessage);
				}
			}

			@Override
			public void onFailure()
			{
				/** 구매실패 안내메시지 */
				String mAlertTitle = "알림", mAlertMessage = "구매 실패 했습니다.\n잠시후 다시 시도하시기 바랍니다.@@";
				resultPurchaseAll(false, mAlertTitle, mAlertMessage);
			}
		});
	}

	public class OnScroll implements AbsListView.OnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// Forwards list scrolls to the holder so the shared header can move. Nothing happens
			// when no holder is set.
			if(mScrollTabHolder != null) { mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount); }
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	}

	/** 지은작품 */
	public class WriterOthersTask extends AsyncTask<List<BookItemData>, String, Void>
	{
		@Override
		protected Void doInBackground(List<BookItemData>... mListData)
		{
			// This runs on a background thread, so setWriterOthersData runs off the main thread
			// too.
			setWriterOthersData(mListData[0]);
			return null;
		}

		@Override
		protected void onPreExecute() { super.onPreExecute(); }
	}

	/** 내 평점 새로고침용 버스 */
	@Subscribe
	public void FinishLoad(RefreshMyReviewEvent event)
	{
		if(event != null)
		{
			// Refreshes the grade only when grade data was already loaded. It marks the grade as
			// done, so the next submit sends "2".
			if(mUserGradeData != null) { mUserGradeData.setIs_usergrade(true); mUserGradeData.setPoint(event.getPoint()); mUserGradeData.setComment(event.getComment()); setUserGrade(); }
		}
	}

	/** 회차 보기용 버스 */
	@Subscribe public void FinishLoad(BookViewEvent event)
	{
		if(event != null) { if(mContext != null) { getChapter(event.getCid()); }}
	}

	/** 인증 상태에 따라 표지 가림막 갱신 */
	@Subscribe public void FinishLoad(RefreshAllEvent event)
	{
		if(event != null)
		{
			// Only acts when the cover blind is currently shown. Webtoons keep the blind after
			// their tag is updated.
			if(v_black != null && v_black.getVisibility() == View.VISIBLE)
			{
				if(rlBookInfoCover != null) { rlBookInfoCover.setTag("11"); }/** 미성년자 보기 전용 */

				if(Util.isWebToon(BID)) { return; }
				v_black.setVisibility(Util.getMB_Certified(mContext) ? View.GONE : View.VISIBLE);
				// The global adult flag follows certification, and certified users see the book
				// unblocked.
				Constant.IS_ADULT_BOOK = Util.getMB_Certified(mContext) ? false : true;
			}
		}
	}

	@Subscribe public void FinishLoad(ViewerEvent event)
	{
		if(event != null)
		{
			ChapterItemData curChapter = event.getChapterData();
			if(curChapter != null)
			{
				// Marks the view for refresh when an unpaid, payable chapter is opened while bonus
				// coupons remain.
				if(!curChapter.is_paid() && curChapter.is_payable() && nBonusCouponCount > 0) { isViewRefresh = true; }
			}
		}
	}
}
