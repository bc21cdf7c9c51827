/*
 * Builds and shows Android dialogs, either from server alert data or from text and counts the
 * caller passes in. Each constructor except the empty one stores its arguments in fields and then
 * calls one show method, so creating an instance is what opens the dialog. showAlertList walks a
 * list of ViewerAlertArray entries: it schedules "toast" entries with a staggered delay and sends
 * "alert", "swal" and "confirm" entries to showSyncDialog. Button rows are built in code from
 * ViewerAlertButtonArray lists. A click dismisses the dialog and then either reports the button to
 * one of four listener interfaces, or, for API-data instances, acts on the button's type and link
 * directly. Fields set by the constructors (nDialogstype, nGravity, isCancel, APIType,
 * isCouponAlert) steer styling and click behaviour, so they are assigned before the show call.
 */
package kr.co.dalvatix.webnovel.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dalvatix.view.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.ViewerActivity;
import kr.co.dalvatix.webnovel.activity.WebToonViewerActivity;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;

public class AlertClass {
	public static final int MYPOCKET = 1;
	public static final int WEBNOVEL = 0;

	/**
	 * Every show method calls isFinishing on this before dialog.show() and reads strings from it
	 * without a null check, so constructors that skip the guard need a non-null activity; API
	 * buttons also finish it.
	 */
	private Activity mActivity;
	/**
	 * Used to build each Dialog and every button view created in code, and to convert dp values to
	 * pixels.
	 */
	private Context mContext;
	/**
	 * Receives clicks from showOwnDialog, showImageDialog and the non-API branch of
	 * showSyncDialog, as the button index plus the list it came from.
	 */
	private AlertButtonListener mListener;
	/**
	 * Receives the 1-based indices that webToonClick forwards from the webtoon, zone-select and
	 * discount dialogs.
	 */
	private AlertWebToonButtonListener mWebToonListener;
	/**
	 * The click handler in showCookieDialog calls this without a null check, so both cookie
	 * constructors must be given a listener.
	 */
	private AlertCoookieButtonListener mCookieListener;
	private AlertShelfInputButtonListener mshelfInputListener;
	/**
	 * Replaced by every constructor that shows an alert list or a cookie alert; showAlertList only
	 * iterates it when it is non-null and non-empty.
	 */
	private List<ViewerAlertArray> mArrAlertList = new ArrayList<>();

	/**
	 * Passed to Util.loadLink when an API button follows its link.
	 */
	private NativeBaseActivity mActivityAPI;
	/**
	 * An outer dialog that API buttons dismiss for the bonus_coupon types; only the Dialog-taking
	 * constructor sets it.
	 */
	private Dialog mDialog;
	/**
	 * When true, showSyncDialog handles button clicks itself by type and link instead of calling
	 * mListener; only two API constructors set it.
	 */
	private boolean isAPIdata = false;
	/**
	 * Compared with "adult", "viewer", "bonus_coupon" and "bonus_coupon_view". The empty default
	 * keeps those equals calls working for constructors that never set a type.
	 */
	private String APIType = "";
	/**
	 * The value 1 switches showSyncDialog to the orange title and pill-shaped buttons; any other
	 * value gives the square-cornered style.
	 */
	private int nDialogstype;

	/**
	 * Applied to the body text in showSyncDialog and showCookieDialog; overloads that take no
	 * gravity pass the same 17.
	 */
	private int nGravity = 17; //center
	/**
	 * Changes the colours of the second and later buttons in showCookieDialog, and keeps type "3"
	 * buttons in the main row instead of the separate cookie area.
	 */
	private boolean isCouponAlert = false;
	/**
	 * Used as the cancelable flag only when a sync dialog has buttons; a sync dialog with no
	 * buttons is always cancelable.
	 */
	private boolean isCancel = false;

	/**
	 * Shows nothing and leaves every field at its default.
	 */
	public AlertClass() {
	}

	/**
	 * Delegates to the full constructor with cancel false, dialog type 0 and gravity 17; the
	 * overloads below fill whichever of these they don't take with the same defaults.
	 */
	public AlertClass(Context pContext, Activity pActivity, List<ViewerAlertArray> arrAlertList, AlertButtonListener pListener) {
		this(pContext, pActivity, false, 0,17, arrAlertList, pListener);
	}

	public AlertClass(Context pContext, Activity pActivity, int iDialogstype, List<ViewerAlertArray> arrAlertList, AlertButtonListener pListener) {
		this(pContext, pActivity, false, iDialogstype,17, arrAlertList, pListener);
	}

	public AlertClass(Context pContext, Activity pActivity, boolean pIsCancel, List<ViewerAlertArray> arrAlertList, AlertButtonListener pListener) {
		this(pContext, pActivity, pIsCancel, 0,17, arrAlertList, pListener);
	}

	public AlertClass(Context pContext, Activity pActivity, boolean pIsCancel, int iDialogstype, List<ViewerAlertArray> arrAlertList, AlertButtonListener pListener) {
		this(pContext, pActivity, pIsCancel, iDialogstype,17, arrAlertList, pListener);
	}

	public AlertClass(Context pContext, Activity pActivity, int iDialogstype, int iGravity, List<ViewerAlertArray> arrAlertList, AlertButtonListener pListener) {
		this(pContext, pActivity, false, iDialogstype,iGravity, arrAlertList, pListener);
	}

	/**
	 * Every field that showSyncDialog reads is assigned before showAlertList runs. isAPIdata stays
	 * false, so clicks go to pListener.
	 */
	public AlertClass(Context pContext, Activity pActivity, boolean pIsCancel, int iDialogstype, int iGravity, List<ViewerAlertArray> arrAlertList, AlertButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		this.mArrAlertList = arrAlertList;
		this.mListener = pListener;
		this.nDialogstype = iDialogstype;
		this.nGravity = iGravity;
		this.isCancel = pIsCancel;

		// Skips the whole list when the activity is missing or already finishing, so no toast is
		// scheduled and no dialog is built.
		if (mActivity != null && !mActivity.isFinishing()) {
			showAlertList();
		}
	}

	// API로 받아온 데이터 추가를 위한 AlertClass
	public AlertClass(Context pContext, NativeBaseActivity pActivityAPI, Activity pActivity, List<ViewerAlertArray> arrAlertList, String pAPIType) {
		this.mContext = pContext;
		this.mActivityAPI = pActivityAPI;
		this.mActivity = pActivity;
		this.mArrAlertList = arrAlertList;
		// No listener is stored here, so mListener stays null and every click is resolved inside
		// showSyncDialog from the button type and link.
		this.isAPIdata = true;
		this.APIType = pAPIType;

		if (mActivity != null && !mActivity.isFinishing()) {
			showAlertList();
		}
	}

	// API로 받아온 데이터 추가를 위한 AlertClass
	public AlertClass(Context pContext, NativeBaseActivity pActivityAPI, Activity pActivity, List<ViewerAlertArray> arrAlertList, String pAPIType, AlertButtonListener pListener) {
		this.mContext = pContext;
		this.mActivityAPI = pActivityAPI;
		this.mActivity = pActivity;
		this.mArrAlertList = arrAlertList;
		// isAPIdata is left false, so clicks reach pListener. APIType still takes effect, for
		// example "adult" changes the button styling and stacks the buttons vertically.
		this.APIType = pAPIType;
		this.mListener = pListener;

		if (mActivity != null && !mActivity.isFinishing()) {
			showAlertList();
		}
	}

	/**
	 * This overload uses the API activity as mActivity, so the list is shown while that activity
	 * is alive.
	 */
	public AlertClass(Context pContext, NativeBaseActivity pActivityAPI, Dialog pDialog, List<ViewerAlertArray> arrAlertList, String pAPIType) {
		this.mContext = pContext;
		this.mActivityAPI = pActivityAPI;
		this.mActivity = pActivityAPI;
		// Kept so the bonus_coupon button handlers can close this outer dialog after their own
		// dialog is dismissed.
		this.mDialog = pDialog;
		this.mArrAlertList = arrAlertList;
		this.isAPIdata = true;
		this.APIType = pAPIType;

		if (mActivity != null && !mActivity.isFinishing()) {
			showAlertList();
		}
	}

	/**
	 * Uses the horizontal layout with zero counts, so the first button is visible only when sBtn1
	 * is non-empty, and both labels come from the given texts.
	 */
	public AlertClass(Context pContext, Activity pActivity, String sHelp, String sContext, String sBtn1, String sBtn2, AlertWebToonButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		this.mWebToonListener = pListener;
		showWebToonDialog(sHelp, sContext, sBtn1, sBtn2, 0, 0, LinearLayout.HORIZONTAL);
	}

	/**
	 * Passes empty texts, so both button labels are formatted from iBtn1 and iBtn2 through the
	 * coupon_count string.
	 */
	public AlertClass(Context pContext, Activity pActivity, String sHelp, String sContext, int iBtn1, int iBtn2, int iLayoutType, AlertWebToonButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		this.mWebToonListener = pListener;
		showWebToonDialog(sHelp, sContext, "", "", iBtn1, iBtn2, iLayoutType);
	}

	/**
	 * Opens the purchase choice dialog; the second option row appears only when iSecondCount is
	 * above zero.
	 */
	public AlertClass(Context pContext, Activity pActivity, String sAllHelp, String sHelp, int iFirstCount, int iSecondCount, AlertWebToonButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		this.mWebToonListener = pListener;
		showDiscountDialog(sAllHelp, sHelp, iFirstCount, iSecondCount);
	}

	/**
	 * Wraps the single alert in a one-element list so mArrAlertList matches the list-based
	 * constructors. pAlertList must be non-null because showCookieAlert reads its fields right
	 * away.
	 */
	public AlertClass(Context pContext, Activity pActivity, String sCid, ViewerAlertArray pAlertList, String sBtn1, boolean pIsCouponAlert, AlertCoookieButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		List<ViewerAlertArray> temp = new ArrayList<>();
		temp.add(pAlertList);
		this.mArrAlertList = temp;
		this.mCookieListener = pListener;
		this.isCouponAlert = pIsCouponAlert;
		showCookieAlert(sCid, pAlertList, sBtn1);
	}

	/**
	 * Same as the coupon variant, but isCouponAlert stays false, so type "3" buttons go to the
	 * separate cookie area.
	 */
	public AlertClass(Context pContext, Activity pActivity, String sCid, ViewerAlertArray pAlertList, String sBtn1, AlertCoookieButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		List<ViewerAlertArray> temp = new ArrayList<>();
		temp.add(pAlertList);
		this.mArrAlertList = temp;
		this.mCookieListener = pListener;
		showCookieAlert(sCid, pAlertList, sBtn1);
	}

	/**
	 * sUrl is only the initial text of the input field; the listener gets whatever text is there
	 * when a button is pressed.
	 */
	public AlertClass(Context pContext, Activity pActivity, String sUrl, AlertShelfInputButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		this.mshelfInputListener = pListener;
		showShelfInputDialog(sUrl);
	}

	public AlertClass(Context pContext, Activity pActivity, AlertWebToonButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		this.mWebToonListener = pListener;
		showZoneSelectDialog();
	}

	/**
	 * Checks the activity first, as the list constructors do. iLayoutType 0 labels the total in
	 * episodes and any other value in volumes.
	 */
	public AlertClass(Context pContext, Activity pActivity, int iLayoutType, String pHelp, int iCount1, int iCount2, int iCount3, List<ViewerAlertButtonArray> arrAlertBtnList, AlertButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		this.mListener = pListener;

		if (mActivity != null && !mActivity.isFinishing()) {
			showOwnDialog(pHelp, iLayoutType, iCount1, iCount2, iCount3, arrAlertBtnList);
		}
	}

	/**
	 * Same as the layout-type overload with iLayoutType fixed at 0.
	 */
	public AlertClass(Context pContext, Activity pActivity, String pHelp, int iCount1, int iCount2,int iCount3, List<ViewerAlertButtonArray> arrAlertBtnList, AlertButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		this.mListener = pListener;

		if (mActivity != null && !mActivity.isFinishing()) {
			showOwnDialog(pHelp, 0, iCount1, iCount2, iCount3, arrAlertBtnList);
		}
	}

	/**
	 * imgRes of 0 or less hides the image; empty sContext or sHelp hides that text block.
	 */
	public AlertClass(Context pContext, Activity pActivity, String sTitle, int imgRes, String sContext, String sHelp,  List<ViewerAlertButtonArray> arrAlertBtnList, AlertButtonListener pListener) {
		this.mContext = pContext;
		this.mActivity = pActivity;
		this.mListener = pListener;

		if (mActivity != null && !mActivity.isFinishing()) {
			showImageDialog(sTitle, imgRes, sContext, sHelp, arrAlertBtnList);
		}
	}


	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
	 * that has one, such as the main thread. The message is read from mActivity when the delay
	 * expires.
	 */
	private void showToast(final String pMessage, final int iDelay) {
		Handler mhandler = new Handler();

		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Util.showCustomToast(mActivity, pMessage, Toast.LENGTH_SHORT);
			}
		}, iDelay);
	}

	/**
	 * Dismisses before calling back, so a listener that opens another dialog does not stack it on
	 * the closing one.
	 */
	private void webToonClick(Dialog pDialog,int iIndex) {
		if(pDialog!=null){
			pDialog.dismiss();
		}
		if(mWebToonListener!=null){
			mWebToonListener.onClickListener(iIndex);
		}
	}

	/**
	 * The text is read at click time, so it reflects the user's edits, not the starting value.
	 */
	private void inputClick(Dialog pDialog,int iIndex, String sInput) {
		if(pDialog!=null){
			pDialog.dismiss();
		}
		if(mshelfInputListener!=null){
			mshelfInputListener.onClickListener(iIndex, sInput);
		}
	}

	/**
	 * Unpacks the alert's title, text, image and button list; the cid and button text pass through
	 * untouched to the click callback.
	 */
	private void showCookieAlert(String pCid, ViewerAlertArray pAlertInfo, String pButtonText) {
		showCookieDialog(pAlertInfo.getTitle(), pAlertInfo.getText(), pAlertInfo.getImg(), pAlertInfo.getBtn_list(), pCid, pButtonText);
	}

	/**
	 * Offers two buttons reported as 1 and 2, plus a close area that only dismisses. iLayoutType
	 * selects the vertical or horizontal button group and hides the other.
	 */
	private void showWebToonDialog(String sHelp, String sContext, String pBtn1Text, String pBtn2Text, int iBtn1, int iBtn2, int iLayoutType) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_webtoon);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_webtoon_title);
		tvTitle.setText(sHelp);

		TextView tvContext = (TextView) dialog.findViewById(R.id.tv_dialog_webtoon_contents);
		tvContext.setText(sContext);

		RelativeLayout rLayout = (RelativeLayout) dialog.findViewById(R.id.rl_dialog_close);
		rLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		LinearLayout llVertical = (LinearLayout) dialog.findViewById(R.id.ll_dialog_vertical_btns);
		LinearLayout llHorizontal = (LinearLayout) dialog.findViewById(R.id.ll_dialog_horizontal_btns);
		if (iLayoutType == LinearLayout.VERTICAL) {
			RelativeLayout rlVerBtns1 = (RelativeLayout) dialog.findViewById(R.id.rl_dialog_vertical_btns1);
			// In the vertical layout, button 1 depends only on the count, so a positive iBtn1 is
			// needed even when texts are given; button 2 always stays visible.
			rlVerBtns1.setVisibility(iBtn1 > 0 ? View.VISIBLE : View.GONE);
			rlVerBtns1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webToonClick(dialog, 1);
				}
			});
			RelativeLayout rlVerBtns2 = (RelativeLayout) dialog.findViewById(R.id.rl_dialog_vertical_btns2);
			rlVerBtns2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webToonClick(dialog, 2);
				}
			});

			llVertical.setVisibility(View.VISIBLE);
			llHorizontal.setVisibility(View.GONE);

			TextView tvVerBtns1 = (TextView) dialog.findViewById(R.id.tv_dialog_webtoon_ver_btn1);
			TextView tvVerBtns2 = (TextView) dialog.findViewById(R.id.tv_dialog_webtoon_ver_btn2);
			// The choice rests on pBtn1Text alone. If it is empty, both labels use the counts even
			// when pBtn2Text has text; for example iBtn1 3 and iBtn2 10 format coupon_count with 3
			// and 10.
			if(TextUtils.isEmpty(pBtn1Text)){
				tvVerBtns1.setText(mActivity.getString(R.string.coupon_count, iBtn1));
				tvVerBtns2.setText(mActivity.getString(R.string.coupon_count, iBtn2));
			}else{
				tvVerBtns1.setText(pBtn1Text);
				tvVerBtns2.setText(pBtn2Text);
			}
		} else {
			LinearLayout llHorBtns1 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_webtoon_hor_btn1);
			// Horizontal button 1 shows when it has either a positive count or a text.
			llHorBtns1.setVisibility(iBtn1 > 0 || !TextUtils.isEmpty(pBtn1Text) ? View.VISIBLE : View.GONE);
			llHorBtns1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webToonClick(dialog, 1);
				}
			});
			LinearLayout llHorBtns2 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_webtoon_hor_btn2);
			llHorBtns2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webToonClick(dialog, 2);
				}
			});

			llVertical.setVisibility(View.GONE);
			llHorizontal.setVisibility(View.VISIBLE);

			TextView tvHorBtns1 = (TextView) dialog.findViewById(R.id.tv_dialog_webtoon_hor_btn1);
			TextView tvHorBtns2 = (TextView) dialog.findViewById(R.id.tv_dialog_webtoon_hor_btn2);

			if(TextUtils.isEmpty(pBtn1Text)){
				tvHorBtns1.setText(mActivity.getString(R.string.coupon_count, iBtn1));
				tvHorBtns2.setText(mActivity.getString(R.string.coupon_count, iBtn2));
			}else{
				// With texts, the small labels are hidden and the larger label views inside the
				// same buttons carry the text.
				tvHorBtns1.setVisibility(View.GONE);
				tvHorBtns2.setVisibility(View.GONE);

				TextView tvBigHorBtns1 = (TextView) dialog.findViewById(R.id.tv_dialog_webtoon_hor_big_btn1);
				TextView tvBigHorBtns2 = (TextView) dialog.findViewById(R.id.tv_dialog_webtoon_hor_big_btn2);
				tvBigHorBtns1.setText(pBtn1Text);
				tvBigHorBtns2.setText(pBtn2Text);
			}
		}

		if (!mActivity.isFinishing()) dialog.show();
	}

	/**
	 * Not cancelable, so it closes only through its three buttons, reported to mWebToonListener as
	 * 1, 2 and 3.
	 */
	private void showZoneSelectDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_zone_select);
		dialog.setCancelable(false);

		LinearLayout llBtn1 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_btn1);
		llBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webToonClick(dialog, 1);
			}
		});

		LinearLayout llBtn2 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_btn2);
		llBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webToonClick(dialog, 2);
			}
		});

		LinearLayout llBtn3 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_btn3);
		llBtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webToonClick(dialog, 3);
			}
		});


		if (!mActivity.isFinishing()) dialog.show();
	}

	private void showShelfInputDialog(String pInput) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_input);
		dialog.setCancelable(false);

		final EditText etInput = (EditText)dialog.findViewById(R.id.et_input);
		etInput.setText(pInput);
		// Places the cursor after the prefilled text so typing appends to it.
		etInput.setSelection(etInput.getText().length());

		LinearLayout llBtn1 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_btn1);
		llBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputClick(dialog, 1,etInput.getText().toString());
			}
		});

		LinearLayout llBtn2 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_btn2);
		llBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputClick(dialog, 2,etInput.getText().toString());
			}
		});

		if (!mActivity.isFinishing()) dialog.show();
	}

	/**
	 * Summarises a purchase: a title, a total count line and a cost line, with optional buttons
	 * from arrAlertBtnList.
	 */
	private void showOwnDialog(String sHelp, int iLayoutType, int iCount1, final int iCount2,  int iCount3, List<ViewerAlertButtonArray> arrAlertBtnList) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_own);

		TextView textTitle = (TextView) dialog.findViewById(R.id.tv_dialog_own_title);
		TextView textTotal = (TextView) dialog.findViewById(R.id.tv_dialog_own_episode);
		TextView textMsg = (TextView) dialog.findViewById(R.id.tv_dialog_own_free_episode);
		LinearLayout llBtnLayout = (LinearLayout) dialog.findViewById(R.id.ll_dialog_own_btns);

		// Falls back to the title_noti string when no title is given.
		if (Util.isNotNull(sHelp)) {
			textTitle.setText(sHelp);
		} else {
			textTitle.setText(mActivity.getString(R.string.title_noti));
		}

		textTitle.setTextColor(Color.parseColor("#FF9800"));

		if(iLayoutType == 0){
			textTotal.setText("총 "+iCount1+"회차 선택");
		}else{
			textTotal.setText("총 "+iCount1+"권 선택");
		}

		// Builds the cost line from the non-zero parts: iCount2 2 and iCount3 0 gives only the
		// coupon part, 0 and 5 gives only the ruby part, and 2 and 5 joins both with a comma. When
		// the sum is zero, the fixed free-ownership text is shown instead.
		String msg = "";
		if(iCount2 > 0){
			msg = "쿠폰 "+iCount2+"개";
		}

		if(iCount3 > 0){
			if(iCount2 > 0) msg+= ", 루비 "+iCount3+"개 사용";
			else  msg += "루비 "+iCount3+"개 사용";
		}


		textMsg.setText(iCount2+iCount3==0 ? "소장무료" : msg);

		// With buttons, the dialog cannot be cancelled, so the user must choose one; without
		// buttons it can be dismissed freely.
		if (arrAlertBtnList != null && arrAlertBtnList.size() > 0) {
			dialog.setCancelable(false);
			llBtnLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < arrAlertBtnList.size(); i++) {
				RoundLinearLayout btnLayout = new RoundLinearLayout(mContext);
				btnLayout.getDelegate().setCornerRadius(100);

				TextView btnTextView = new TextView(mContext);
				btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);

				// A single button is always filled. With several, index 0 is outlined and a later
				// button is filled unless its type is "5". getBtn_type is read only for index 1
				// and up of a multi-button list, so those entries need a non-null type.
				if (arrAlertBtnList.size() == 1 || (i > 0 && !(arrAlertBtnList.get(i).getBtn_type().equals("5")))) {
					btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.mypocket_color));
					btnTextView.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
					btnLayout.getDelegate().setStrokeColor(ContextCompat.getColor(mContext,R.color.font_bookinfo_more));
					btnLayout.getDelegate().setStrokeWidth(1);
					btnTextView.setTextColor(Color.parseColor("#565656"));
				}

				btnTextView.setTypeface(null, Typeface.BOLD);	//굵게

				btnLayout.setGravity(Gravity.CENTER);
				// Zero width with weight 1 lets the buttons share the row width equally, each 40dp
				// tall with 5dp margins.
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics()), 1);
				lParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()));
				btnLayout.setLayoutParams(lParams);
				btnLayout.addView(btnTextView);

				if (Util.isNotNull(arrAlertBtnList.get(i).getMsg())) {
					btnTextView.setText(arrAlertBtnList.get(i).getMsg());
				}

				// The index is kept as the tag and read back in the click handler, because the
				// loop variable cannot be captured by the anonymous listener.
				btnLayout.setTag(i);
				btnLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog!=null){
							dialog.dismiss();
						}

						int pos = (Integer) v.getTag();
						if(mListener!=null){
							mListener.onClickListener(pos, arrAlertBtnList);
						}
					}
				});
				llBtnLayout.addView(btnLayout);
			}
		} else {
			dialog.setCancelable(true);
		}

		if (!mActivity.isFinishing()) dialog.show();
	}

	/**
	 * Lays out the title, an optional image, HTML content and help text, then the buttons. The
	 * button rules mirror showOwnDialog, with square corners.
	 */
	private void showImageDialog(String sTitle, int imgRes, String sContext, String sHelp, List<ViewerAlertButtonArray> arrAlertBtnList) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_image);

		TextView textTitle = (TextView) dialog.findViewById(R.id.tv_dialog_image_title);
		ImageView ivImage = (ImageView) dialog.findViewById(R.id.iv_dialog_image);
		TextView textContext = (TextView) dialog.findViewById(R.id.tv_dialog_image_context);
		TextView textHelp = (TextView) dialog.findViewById(R.id.tv_dialog_image_help);
		LinearLayout llBtnLayout = (LinearLayout) dialog.findViewById(R.id.ll_dialog_image_btns);

		if (Util.isNotNull(sTitle)) {
			textTitle.setText(sTitle);
		} else {
			textTitle.setText(mActivity.getString(R.string.title_noti));
		}

		if(imgRes > 0){
			ivImage.setImageResource(imgRes);
			ivImage.setVisibility(View.VISIBLE);
		}else{
			ivImage.setVisibility(View.GONE);
		}

		// The content view is not made visible here; only hidden when empty. The help view is set
		// visible explicitly below.
		if(TextUtils.isEmpty(sContext)) {
			textContext.setVisibility(View.GONE);
		}else{
			textContext.setText(Util.fromHtml(sContext));
		}

		if(TextUtils.isEmpty(sHelp)){
			textHelp.setVisibility(View.GONE);
		}else{
			textHelp.setVisibility(View.VISIBLE);
			textHelp.setText(Util.fromHtml(sHelp));
		}

		if (arrAlertBtnList != null && arrAlertBtnList.size() > 0) {
			dialog.setCancelable(false);
			llBtnLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < arrAlertBtnList.size(); i++) {
				RoundLinearLayout btnLayout = new RoundLinearLayout(mContext);
				btnLayout.getDelegate().setCornerRadius(3);

				TextView btnTextView = new TextView(mContext);
				btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);

				boolean isMainBtn = true;
				// The main colour goes to a lone button, or to index 0 of several when its type is
				// not "5"; every later button takes the secondary colour. getBtn_type is read only
				// for index 0 of a multi-button list.
				if (arrAlertBtnList.size() != 1 && (i > 0 || arrAlertBtnList.get(i).getBtn_type().equals("5"))) {
					isMainBtn = false;
				}

				btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,isMainBtn ? R.color.unit_color : R.color.dialog_viewer_close_back));
				btnTextView.setTextColor(Color.parseColor("#ffffff"));
				btnTextView.setTypeface(null, Typeface.BOLD);    //굵게

				btnLayout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics()), 1);
				lParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()));
				btnLayout.setLayoutParams(lParams);
				btnLayout.addView(btnTextView);

				if (Util.isNotNull(arrAlertBtnList.get(i).getMsg())) {
					btnTextView.setText(arrAlertBtnList.get(i).getMsg());
				}

				btnLayout.setTag(i);
				btnLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog!=null){
							dialog.dismiss();
						}

						int pos = (Integer) v.getTag();
						if(mListener!=null){
							mListener.onClickListener(pos, arrAlertBtnList);
						}
					}
				});
				llBtnLayout.addView(btnLayout);
			}
		} else {
			dialog.setCancelable(true);
		}

		if (!mActivity.isFinishing()) dialog.show();
	}

	/**
	 * Offers up to three purchase options, reported as 1, 2 and 3, plus a close area and a cancel
	 * button that only dismiss.
	 */
	private void showDiscountDialog(String sAllHelp, String sHelp, int iFirstCount, int iSecondCount) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_discount);

		RelativeLayout rLayout = (RelativeLayout) dialog.findViewById(R.id.rl_dialog_close);
		rLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		LinearLayout llCencel = (LinearLayout) dialog.findViewById(R.id.ll_dialog_cencel_btn);
		llCencel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		TextView tvFirstBtn = (TextView) dialog.findViewById(R.id.tv_dialog_discount_first);
		tvFirstBtn.setText(iFirstCount + "회차 구매");
		TextView tvFirstHelp = (TextView) dialog.findViewById(R.id.tv_dialog_discount_first_help);
		// The help line repeats the count: iFirstCount 10 gives "10회차 > 10쿠폰" followed by the
		// fixed payback line, rendered as HTML.
		tvFirstHelp.setText(Util.fromHtml(iFirstCount + "회차 > " + iFirstCount + "쿠폰<br/>" +
				"<font color='#C62125'>(<b>1쿠폰</b> 페이백)</font>"));


		LinearLayout llFirstBtn1 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_discount_first);
		llFirstBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webToonClick(dialog, 1);
			}
		});

		RelativeLayout rlSecond = (RelativeLayout) dialog.findViewById(R.id.rl_dialog_discount_second);
		// When iSecondCount is zero or less the row is hidden and no click listener is attached,
		// so option 2 cannot be reported.
		rlSecond.setVisibility(iSecondCount > 0 ? View.VISIBLE : View.GONE);


		if(iSecondCount>0){
			TextView tvSecondBtn = (TextView) dialog.findViewById(R.id.tv_dialog_discount_second);
			tvSecondBtn.setText(iSecondCount + "회차 구매");
			TextView tvSecondHelp = (TextView) dialog.findViewById(R.id.tv_dialog_discount_second_help);
			tvSecondHelp.setText(Util.fromHtml(iSecondCount + "회차 > " + iSecondCount + "쿠폰<br/>" +
					"<font color='#C62125'>(<b>2쿠폰</b> 페이백)</font>"));

			LinearLayout llSecondBtn2 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_discount_second);
			llSecondBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webToonClick(dialog, 2);
				}
			});
		}

		TextView tvAllBtn = (TextView) dialog.findViewById(R.id.tv_dialog_discount_all);
		tvAllBtn.setText("전체 구매");
		TextView tvAllHelp = (TextView) dialog.findViewById(R.id.tv_dialog_discount_all_help);
		// sAllHelp and sHelp are rendered as HTML as given, with no null handling of their own
		// here.
		tvAllHelp.setText(Util.fromHtml(sAllHelp));

		TextView tvHelp= (TextView) dialog.findViewById(R.id.tv_dialog_discount_help);
		tvHelp.setText(Util.fromHtml(sHelp));

		LinearLayout llAllBtn3 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_discount_all);
		llAllBtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webToonClick(dialog, 3);
			}
		});


		if (!mActivity.isFinishing()) dialog.show();
	}

	/**
	 * Processes every entry in list order and skips entries whose type fails Util.isNotNull.
	 */
	private void showAlertList() {
		if (mArrAlertList != null && mArrAlertList.size() > 0) {
			for (int i = 0; i < mArrAlertList.size(); i++) {

				String pType = mArrAlertList.get(i).getAlert_type();
				String pTitle = mArrAlertList.get(i).getTitle();
				String pText = mArrAlertList.get(i).getText();
				String pImg = mArrAlertList.get(i).getImg();
				List<ViewerAlertButtonArray> arrAlertList = mArrAlertList.get(i).getBtn_list();

				if (!Util.isNotNull(pType)) continue;

				if(pType.equals("toast")){
					// The delay uses the entry's list position, not a count of toasts, so toasts
					// at positions 0, 1 and 3 appear after 0, 2000 and 6000 ms. Non-toast entries
					// open their dialogs at once, one per entry.
					showToast(pText,i*2000);
				}else{
					showAlert(pType, pTitle, pText, pImg, arrAlertList);
				}
			}
		}
	}

	/**
	 * All three recognised types build the same sync dialog; any other non-empty type shows
	 * nothing.
	 */
	private void showAlert(String pType, String pTitle, String pText, String pImg, List<ViewerAlertButtonArray> arrAlertList) {
		if (!Util.isNotNull(pType)) return;

		if (pType.equals("alert")) {
			showSyncDialog(pTitle, pText, pImg, arrAlertList);
		} else if (pType.equals("swal")) {
			showSyncDialog(pTitle, pText, pImg, arrAlertList);
		} else if (pType.equals("confirm")) {
			showSyncDialog(pTitle, pText, pImg, arrAlertList);
		}
	}

	/** AlertClass에서 사용하는 다이얼로그 레이아웃을 불러옵니다 */
	private void showSyncDialog(String sTitle, String sContext, String sImg, final List<ViewerAlertButtonArray> c_arrAlertBtnList) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_sync);

		TextView textTitle = (TextView) dialog.findViewById(R.id.tv_dialog_sync_title);
		ImageView ivImage = (ImageView) dialog.findViewById(R.id.iv_dialog_sync_image);
		TextView textContext = (TextView) dialog.findViewById(R.id.tv_dialog_sync_contents);
		LinearLayout llBtnLayout = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_btns);

		LinearLayout llTextContext = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_contents);
		LinearLayout llTextTitle = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_title);
		LinearLayout llImage = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_image);

		if (Util.isNotNull(sTitle)) {
			textTitle.setText(sTitle);
		} else {
			textTitle.setText(mActivity.getString(R.string.title_noti));
		}

		// Type 1 colours the title orange; other types keep the layout's colour.
		if(nDialogstype == 1) {
			textTitle.setTextColor(Color.parseColor("#FF9800"));
		}

		// The image container is made visible only when an image source is given, and
		// Util.setDefaultImage loads it.
		if (Util.isNotNull(sImg)) {
			llImage.setVisibility(View.VISIBLE);
			Util.setDefaultImage(mContext, sImg, ivImage);
		}

		if (Util.isNotNull(sContext)) {
			// Raw newlines are turned into <br/> before HTML parsing, because HTML rendering would
			// otherwise collapse them into spaces.
			String sHtmlText = sContext.replaceAll("\n","<br/>");
			llTextContext.setVisibility(View.VISIBLE);
			textContext.setText(Util.fromHtml(sHtmlText));
			textContext.setGravity(nGravity);
		}

		// Only with buttons does isCancel decide whether back or an outside tap closes the dialog.
		if (c_arrAlertBtnList != null && c_arrAlertBtnList.size() > 0) {
			dialog.setCancelable(isCancel);
			llBtnLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < c_arrAlertBtnList.size(); i++) {
				RoundLinearLayout btnLayout = new RoundLinearLayout(mContext);

				TextView btnTextView = new TextView(mContext);
				btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);

				boolean isMainBtn = true;
				// With several buttons, index 0 and every type "5" button are secondary; types 1,
				// 5, 2 give secondary, secondary, main. A lone button is always main.
				if(c_arrAlertBtnList.size() != 1 && (i == 0 || (c_arrAlertBtnList.get(i).getBtn_type().equals("5")))) {
					isMainBtn = false;
				}
				//adult 타입 알럿 예외처리
				if(APIType.equals("adult")) {
					// For "adult" the position does not matter: a button is main exactly when its
					// type is not "5", and every button must carry a non-null type.
					isMainBtn = c_arrAlertBtnList.get(i).getBtn_type().equals("5") ? false : true;
				}

				if (isMainBtn) {
					// Dialog type 1 uses pill-shaped corners with filled or outlined colours;
					// other types use 3-radius corners with two solid colours.
					if(nDialogstype == 1) {
						btnLayout.getDelegate().setCornerRadius(100);
						btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.mypocket_color));
						btnTextView.setTextColor(Color.parseColor("#FFFFFF"));
					}else{
						btnLayout.getDelegate().setCornerRadius(3);
						btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.unit_color));
						btnTextView.setTextColor(Color.parseColor("#ffffff"));
					}
				} else {
					if(nDialogstype == 1) {
						btnLayout.getDelegate().setCornerRadius(100);
						btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
						btnLayout.getDelegate().setStrokeColor(ContextCompat.getColor(mContext,R.color.font_bookinfo_more));
						btnLayout.getDelegate().setStrokeWidth(1);
						btnTextView.setTextColor(Color.parseColor("#565656"));
					}else {
						btnLayout.getDelegate().setCornerRadius(3);
						btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.dialog_viewer_close_back));
						btnTextView.setTextColor(Color.parseColor("#ffffff"));
					}
				}

				btnTextView.setTypeface(null, Typeface.BOLD);	//굵게

				btnLayout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lParams = null;
				// "adult" stacks full-width buttons vertically; other types share the row width
				// equally through weight 1.
				if(APIType.equals("adult")) {
					lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					llBtnLayout.setOrientation(LinearLayout.VERTICAL);
				}else{
					lParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				}

				lParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()));
				btnLayout.setLayoutParams(lParams);
				// Vertical padding of 10dp gives the wrap_content height room around the text.
				btnLayout.setPadding(0, Util.getDptoPx(mContext, 10), 0, Util.getDptoPx(mContext, 10));
				btnLayout.addView(btnTextView);

				if (Util.isNotNull(c_arrAlertBtnList.get(i).getMsg())) {
					// Button labels are parsed as HTML here, unlike the plain text in the other
					// dialogs.
					btnTextView.setText(Util.fromHtml(c_arrAlertBtnList.get(i).getMsg()));
				}

				if(isAPIdata){
					// The API branch tags the whole button object, since the handler needs its
					// type and link, not just an index.
					btnLayout.setTag(c_arrAlertBtnList.get(i));
					btnLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This dialog is closed first; types other than 1, 2, 4 and 5 do
							// nothing more.
							Util.dismiss(dialog);

							ViewerAlertButtonArray btnInfo = (ViewerAlertButtonArray)v.getTag();

							// For "viewer", links starting with the link_view or link_view_toon
							// prefix only finish the current activity. Other links set the reload
							// flag on a viewer activity and then load the link, and do nothing for
							// other activity classes.
							if(btnInfo.getBtn_type().equals("1") || btnInfo.getBtn_type().equals("2") || btnInfo.getBtn_type().equals("4")) {
								//뷰어에서 보는 버튼 일 때
								if(APIType.equals("viewer")) {
									//다음화보기, 다른화보기 링크 처리
									if(btnInfo.getLink().startsWith(mContext.getString(R.string.link_view)) || btnInfo.getLink().startsWith(mContext.getString(R.string.link_view_toon))) {
										if (mActivity != null && !mActivity.isFinishing()) {
											mActivity.finish();
										}
									}else{
										//뷰어 창 재로딩 처리
										if(mActivity instanceof ViewerActivity || mActivity instanceof WebToonViewerActivity) {
											if(mActivity instanceof ViewerActivity) ((ViewerActivity)mActivity).setReloadData(true);
											else ((WebToonViewerActivity)mActivity).setReloadData(true);

											Util.loadLink(mActivityAPI, mContext, btnInfo.getLink(), "");
										}
									}
								} else {
									// Outside the viewer the link is loaded directly;
									// "bonus_coupon_view" also closes the outer dialog once the
									// link is dispatched.
									Util.loadLink(mActivityAPI, mContext, btnInfo.getLink(),"");
									if(APIType.equals("bonus_coupon_view")) if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
								}

							} else if(btnInfo.getBtn_type().equals("5")) {
								// Type "5" closes the outer dialog for the two bonus_coupon types
								// and finishes the activity for every other type.
								if(APIType.equals("bonus_coupon") || APIType.equals("bonus_coupon_view")) {
									if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
								} else {
									if (mActivity != null && !mActivity.isFinishing()) {
										mActivity.finish();
									}
								}
							}
						}
					});

				}else {
					// Non-API clicks return the index and the list to mListener; a null listener
					// means the click only dismisses.
					btnLayout.setTag(i);
					btnLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(dialog!=null){
								dialog.dismiss();
							}

							int pos = (Integer) v.getTag();
							if(mListener!=null){
								mListener.onClickListener(pos, c_arrAlertBtnList);
							}
						}
					});
				}

				llBtnLayout.addView(btnLayout);
			}
		} else {
			// No buttons means no other way out, so the dialog is always cancelable.
			dialog.setCancelable(true);
		}

		if (!mActivity.isFinishing())
			dialog.show();
	}

	/**
	 * Reuses the sync layout but shows the content as plain text. It sorts buttons into horizontal
	 * rows and, for type "3" when isCouponAlert is false, into a separate cookie area.
	 */
	private void showCookieDialog(String sTitle, String sContext, String sImg, final List<ViewerAlertButtonArray> c_arrAlertBtnList, final String pCid, final String pButtonText) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_sync);

		TextView textTitle = (TextView) dialog.findViewById(R.id.tv_dialog_sync_title);
		ImageView ivImage = (ImageView) dialog.findViewById(R.id.iv_dialog_sync_image);
		TextView textContext = (TextView) dialog.findViewById(R.id.tv_dialog_sync_contents);
		LinearLayout llBtnLayout = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_btns);

		LinearLayout llTextContext = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_contents);
		LinearLayout llTextTitle = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_title);
		LinearLayout llImage = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_image);

		LinearLayout llBtnsCookies = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sync_btns_cookies);
		// The pending horizontal row that collects buttons until it is attached to llBtnLayout.
		LinearLayout llBtnLayoutTemp = new LinearLayout(mContext);
		llBtnLayoutTemp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llBtnLayoutTemp.setOrientation(LinearLayout.HORIZONTAL);

		if (Util.isNotNull(sTitle)) {
			textTitle.setText(sTitle);
		} else {
			textTitle.setText(mActivity.getString(R.string.title_noti));
		}

		if (Util.isNotNull(sImg)) {
			llImage.setVisibility(View.VISIBLE);
			Util.setDefaultImage(mContext, sImg, ivImage);
		}

		if (Util.isNotNull(sContext)) {
			llTextContext.setVisibility(View.VISIBLE);
			textContext.setText(sContext);
			textContext.setGravity(nGravity);
		}

		if (c_arrAlertBtnList != null && c_arrAlertBtnList.size() > 0) {
			dialog.setCancelable(false);
			llBtnLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < c_arrAlertBtnList.size(); i++) {
				RoundLinearLayout btnLayout = new RoundLinearLayout(mContext);
				btnLayout.getDelegate().setCornerRadius(3);

				TextView btnTextView = new TextView(mContext);
				btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);

				// Index 0 and index 1 look at the button type: type "3" gets the pressed-tab
				// colours. Otherwise index 1 uses the unit colour, or the close colour for coupon
				// alerts. From index 2 on, only isCouponAlert decides.
				if (i == 0) {
					if((c_arrAlertBtnList.get(i).getBtn_type().equals("3"))) {
						btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.background_tab_pressed));
						btnTextView.setTextColor(ContextCompat.getColor(mContext, R.color.font_default));
					} else {
						btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.dialog_viewer_close_back));
						btnTextView.setTextColor(Color.parseColor("#ffffff"));
					}
				} else if (i == 1) {
					if((c_arrAlertBtnList.get(i).getBtn_type().equals("3"))) {
						btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.background_tab_pressed));
						btnTextView.setTextColor(ContextCompat.getColor(mContext, R.color.font_default));
					} else {
						btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, isCouponAlert ? R.color.dialog_viewer_close_back : R.color.unit_color));
						btnTextView.setTextColor(Color.parseColor("#ffffff"));
					}
				} else {
					if(isCouponAlert){
						btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.unit_color));
						btnTextView.setTextColor(Color.parseColor("#ffffff"));
					}else{
						btnLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.background_tab_pressed));
						btnTextView.setTextColor(ContextCompat.getColor(mContext, R.color.font_default));
					}

				}

				btnLayout.addView(btnTextView);
				btnTextView.setTypeface(null, Typeface.BOLD);	//굵게

				btnLayout.setGravity(Gravity.CENTER);

				btnLayout.setTag(i);

				if (Util.isNotNull(c_arrAlertBtnList.get(i).getMsg())) {
					btnTextView.setText(c_arrAlertBtnList.get(i).getMsg());
				}

				btnLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog!=null){
							dialog.dismiss();
						}

						int pos = (Integer) v.getTag();

						mCookieListener.onClickListener(pos, c_arrAlertBtnList, pCid, pButtonText);
					}
				});

				// Buttons of types 1, 3, 2 without the coupon flag give: the row holding button 0
				// is attached, then a 1dp divider and button 1 go to the cookie area, and button 2
				// starts a new row. With the flag, a type "3" button joins the pending row, and
				// that row is attached at once.
				if((c_arrAlertBtnList.get(i).getBtn_type().equals("3"))) {
					if(isCouponAlert){
						LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getDptoPx(mContext, 40), 1);
						lParams.setMargins(Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5));
						btnLayout.setLayoutParams(lParams);
						llBtnLayoutTemp.addView(btnLayout);
						llBtnLayout.addView(llBtnLayoutTemp);
					}else {
						// The pending row is attached even when empty, then replaced by a fresh
						// row for buttons that come after this one.
						llBtnLayout.addView(llBtnLayoutTemp);
						llBtnLayoutTemp = new LinearLayout(mContext);

						llBtnLayoutTemp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						llBtnLayoutTemp.setOrientation(LinearLayout.HORIZONTAL);
						llBtnsCookies.setVisibility(View.VISIBLE);

						TextView tvCookie = new TextView(mContext);
						tvCookie.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())));
						tvCookie.setBackgroundColor(ContextCompat.getColor(mContext,R.color.line_gray));

						llBtnsCookies.addView(tvCookie);
						// Cookie-area buttons are 30dp tall with only 2dp vertical margins, which
						// sets them apart from the 40dp row buttons.
						LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getDptoPx(mContext, 30), 1);
						lParams.setMargins(0, Util.getDptoPx(mContext, 2), 0, Util.getDptoPx(mContext, 2));
						btnLayout.setLayoutParams(lParams);
						llBtnsCookies.addView(btnLayout);
					}
				}else {
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getDptoPx(mContext, 40), 1);
					lParams.setMargins(Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5));
					btnLayout.setLayoutParams(lParams);
					// Non-"3" buttons only go into the pending row. The row reaches the screen
					// when a later type "3" button commits it, or after the loop for buttons
					// after the last type "3".
					llBtnLayoutTemp.addView(btnLayout);
				}


			}
			// Attaches the last row only if it holds buttons and was not already attached by a
			// coupon type "3" button; for coupon types 1, 3 the row already has a parent, so this
			// is skipped.
			if (llBtnLayoutTemp.getChildCount() > 0 && llBtnLayoutTemp.getParent() == null) {
				llBtnLayout.addView(llBtnLayoutTemp);
			}
		} else {
			dialog.setCancelable(true);
		}

		// Also requires a context, besides the usual finishing check.
		if(mContext!=null && !mActivity.isFinishing() ) dialog.show();
	}

	/**
	 * button_num is the button's position in c_arrAlertBtnList, so the caller can read that
	 * entry's type, message or link.
	 */
	public interface AlertButtonListener{
		void onClickListener(int button_num, List<ViewerAlertButtonArray> c_arrAlertBtnList);
	}

	/**
	 * button_num is the fixed 1-based number that each dialog assigns to its buttons.
	 */
	public interface AlertWebToonButtonListener{
		void onClickListener(int button_num);
	}

	/**
	 * Reports button 1 or 2 together with the input text at the moment of the click.
	 */
	public interface AlertShelfInputButtonListener{
		void onClickListener(int button_num, String pInput);
	}

	/**
	 * Adds the cid and button text passed to the cookie constructor to the index and list, so the
	 * caller can tell which item the alert was for.
	 */
	public interface AlertCoookieButtonListener{
		void onClickListener(int button_num, List<ViewerAlertButtonArray> c_arrAlertBtnList, String pCid, String pButtonText);
	}

}
