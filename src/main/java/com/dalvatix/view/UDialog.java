/*
 * Shows a custom-laid-out dialog with a message, a progress bar or an image, zero to three buttons
 * and an optional checkbox. The class extends Dialog, but what appears on screen is the inner
 * mDialog, which initView builds from R.layout.udialog. Most setters only store text, mode and
 * button choice in fields, and showDialog copies them into the views and sets which views are
 * visible. The two-argument setProgress and setImage are different: they write to the live views
 * directly. A button press dismisses the dialog and reports a BUTTON_ code to the
 * UDialogClickListener, and a cancel reports BUTTON_CANCEL.
 */
package com.dalvatix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.util.Util;

public class UDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	private final String TAG = UDialog.class.getSimpleName();

	/**
	 * These values go into btypebutton. They run from 0 to 3 with ZERO last, so setButton(byte)
	 * can accept any value from BUTTON_COUNT_ONE to BUTTON_COUNT_ZERO with a single range check.
	 */
	public final static byte BUTTON_COUNT_ZERO = 3;
	public final static byte BUTTON_COUNT_ONE = 0;
	public final static byte BUTTON_COUNT_TWO = 1;
	public final static byte BUTTON_COUNT_THREE = 2;

	/**
	 * These codes are passed as which to UDialogClickListener.onClick. YES through THREE come from
	 * onClick(View), and CANCEL comes from onCancel.
	 */
	public final static int BUTTON_YES = 1;
	public final static int BUTTON_NO = 2;
	public final static int BUTTON_OK = 3;
	public final static int BUTTON_ONE = 4;
	public final static int BUTTON_TWO = 5;
	public final static int BUTTON_THREE = 6;
	public final static int BUTTON_CANCEL = 7;
	public final static byte STYLE_FULL = 0;
	public final static byte STYLE_NOBUTTON = 1;
	/**
	 * These are the values that setText, setProgress and setImage write into btype, and that
	 * showDialog branches on.
	 */
	public final static byte TYPE_TEXT = 0;
	public final static byte TYPE_PROGRESS = 1;
	public final static byte TYPE_IMAGE = 2;

	private Activity activity = null;
	/**
	 * This is the dialog actually displayed. initView replaces it with a new instance, so any
	 * reference to it or to its child views goes stale after a rebuild.
	 */
	private Dialog mDialog = null;
	private LinearLayout lay_dialog = null;
	private TextView tv_title = null;
	private RelativeLayout lay_button = null;
	private LinearLayout lay_button_two = null;
	private LinearLayout lay_button_three = null;
	private RoundTextView bt_ok = null;
	private RoundTextView bt_yes = null;
	private RoundTextView bt_no = null;
	private RoundTextView bt_one = null;
	private RoundTextView bt_two = null;
	private RoundTextView bt_three = null;
	private UDialogClickListener mUDialogClickListener;
	/**
	 * Read only in initView, when the new mDialog is created, so setCancel must come before the
	 * showDialog call that rebuilds the views.
	 */
	private boolean isCancel;
	private boolean isFull;
	/**
	 * Reset to false by showDialog, dismiss and cancel, so each setCheckBox call shows the
	 * checkbox for one showDialog only.
	 */
	private boolean isCheckBox;

	private TextView tv_content_text_text = null;

	private LinearLayout lay_content_progress = null;

	private TextView tv_content_progress_text = null;
	public ProgressBar upb_progress = null;
	private TextView tv_content_progress_help = null;
	private ImageView iv_Image;

	private byte btype = 0; // 0일때는 텍스트 1일때는 프로그레스 2일때는 이미지

	private byte btypebutton = 0; // 0일때는 1개짜리 1일때는 2개 2일때는 3개 3일때는 버튼 없음

	private String strTitle = "알림";
	private String strOk = "확인";
	private String strYes = "예";
	private String strNo = "아니오";
	private String strOne = "ONE";
	private String strTwo = "TWO";
	private String strThree = "THREE";

	private LinearLayout lay_checkbox;
	private CheckBox cb;
	private TextView tv_cb;
	private String strCheckBox = "";
	private boolean isSelected = false;

	private String strTextText = "";

	private String strProgressText0 = "";
	private String strProgressText1 = "";
	private int nProgress = 0;
	/**
	 * Upper bound for the two-argument setProgress. It stays 100 until the four-argument
	 * setProgress replaces it.
	 */
	private int nMax = 100;

	public interface UDialogClickListener {
		public void onClick(UDialog dialog, int which);
	}

	public UDialog(Activity context) {
		super(context);
		activity = context;
		initView(false);
	}

	/**
	 * full selects the fullscreen black theme for mDialog instead of the translucent one. The
	 * choice is kept in isFull so later rebuilds use the same theme.
	 */
	public UDialog(Activity context, boolean full) {
		super(context);
		activity = context;
		initView(full);
	}

	public void setTitle(String gTitle) {
		strTitle = gTitle;
	}

	/**
	 * Any value outside 0 to 3 falls back to 3, meaning no buttons. For example, setButton((byte)
	 * 5) hides the button row.
	 */
	public void setButton(byte buttonCount) {
		if (buttonCount >= BUTTON_COUNT_ONE && buttonCount <= BUTTON_COUNT_ZERO) {
			btypebutton = buttonCount;
		} else {// 애러일때
			btypebutton = 3;
		}
	}

	/**
	 * Each text overload also selects its button layout, so the last setButton call decides which
	 * row showDialog displays.
	 */
	public void setButton(String ok) {
		strOk = ok;
		btypebutton = BUTTON_COUNT_ONE;
	}

	public void setButton(String yes, String no) {
		strYes = yes;
		strNo = no;
		btypebutton = BUTTON_COUNT_TWO;
	}

	public void setButton(String one, String two, String three) {
		strOne = one;
		strTwo = two;
		strThree = three;
		btypebutton = BUTTON_COUNT_THREE;
	}

	/**
	 * Only stores the request. The label and checked state are applied by the next showDialog.
	 */
	public void setCheckBox(boolean isCheck, String strCheck) {
		isCheckBox = true;
		strCheckBox = strCheck;
		isSelected = isCheck;
	}

	public void setText(String gText) {
		strTextText = gText;

		btype = 0;
	}

	/**
	 * Unlike the other content setters, this one shows mDialog immediately, unless it is already
	 * showing or the activity is finishing. showDialog skips its own show for this mode, so
	 * setImage is what makes an image dialog visible.
	 */
	public void setImage(String path) {

		Util.setDefaultImage(activity, path, iv_Image);

		btype = 2;
		if (!mDialog.isShowing() && !activity.isFinishing())
			mDialog.show();
	}

	/**
	 * The values are held until showDialog. Progress is not clamped here, only in the two-argument
	 * form.
	 */
	public void setProgress(String hText0, String Text1, int progress, int max) {
		strProgressText0 = hText0;
		strProgressText1 = Text1;
		nProgress = progress;
		nMax = max;

		btype = 1;
	}

	/**
	 * Updates the live views without a rebuild, for use while the dialog is showing. Progress
	 * above nMax is cut to nMax: 130 with nMax 100 shows 100.
	 */
	public void setProgress(String Text1, int progress) {
		strProgressText1 = Text1;
		nProgress = progress;

		if(nMax < nProgress)
			nProgress = nMax;

		if(tv_content_progress_help != null)
			tv_content_progress_help.setText(strProgressText1);

		if (upb_progress != null)
			upb_progress.setProgress(nProgress);
	}

	public void setCancel(boolean cancel) {
		isCancel = cancel;
	}

	/**
	 * Inflates a fresh view tree and a new mDialog on every call, then rebinds all view fields and
	 * click handlers. The alpha of 136 gives a black backdrop of about 53% opacity behind the
	 * content.
	 */
	private void initView(boolean full) {
		isFull = full;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.udialog, null);

		mDialog = new Dialog(activity, (full) ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar
				);
		mDialog.setOnCancelListener(this);

		lay_dialog = (LinearLayout) view.findViewById(R.id.lay_dialog);
		lay_dialog.setBackgroundColor(Color.argb(136, 0, 0, 0));

		tv_title = (TextView) view.findViewById(R.id.udialog_tv_title);
		lay_button = (RelativeLayout) view.findViewById(R.id.udialog_layout_button);
		lay_button_two = (LinearLayout) view.findViewById(R.id.udialog_layout_button_two);
		lay_button_three = (LinearLayout) view.findViewById(R.id.udialog_layout_button_three);
		bt_yes = (RoundTextView) view.findViewById(R.id.udialog_bt_yes);
		bt_no = (RoundTextView) view.findViewById(R.id.udialog_bt_no);
		bt_ok = (RoundTextView) view.findViewById(R.id.udialog_bt_ok);
		bt_one = (RoundTextView) view.findViewById(R.id.udialog_bt_one);
		bt_two = (RoundTextView) view.findViewById(R.id.udialog_bt_two);
		bt_three = (RoundTextView) view.findViewById(R.id.udialog_bt_three);
		lay_titlebar = (LinearLayout) view.findViewById(R.id.udialog_layout_title);

		bt_yes.setOnClickListener(this);
		bt_no.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		bt_one.setOnClickListener(this);
		bt_two.setOnClickListener(this);
		bt_three.setOnClickListener(this);

		tv_content_text_text = (TextView) view.findViewById(R.id.udialog_tv_content_text);
		
		lay_checkbox = (LinearLayout)view.findViewById(R.id.udialog_lay_checkbox);
		cb = (CheckBox)view.findViewById(R.id.cb_autonoti);
		tv_cb = (TextView) view.findViewById(R.id.tv_checkbox);

		lay_content_progress = (LinearLayout) view.findViewById(R.id.udialog_content_load);
		tv_content_progress_text = (TextView) view.findViewById(R.id.udialog_tv_load_text);

		iv_Image = (ImageView) view.findViewById(R.id.udialog_iv_image);

		upb_progress = (ProgressBar) view.findViewById(R.id.udialog_download);
		tv_content_progress_help = (TextView) view.findViewById(R.id.udialog_tv_load_help);

		mDialog.setCancelable(isCancel);
		mDialog.addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		setOnCancelListener(this);
	}

	private LinearLayout lay_titlebar;

	/**
	 * Rebuilds the views only if not already showing, so a dialog shown by setImage keeps its
	 * view tree and receives the stored values.
	 */
	public void showDialog() {
		if(!isShowing())
			initView(isFull);
		
		tv_title.setText(strTitle);

		// Each branch sets the row and button visibilities it relies on. The no-button branch
		// hides only the outer row, so the inner rows keep whatever state they had.
		if (btypebutton == BUTTON_COUNT_THREE) {
			lay_button.setVisibility(View.VISIBLE);
			lay_button_three.setVisibility(View.VISIBLE);
			lay_button_two.setVisibility(View.GONE);
			bt_ok.setVisibility(View.GONE);
			bt_one.setText(strOne);
			bt_two.setText(strTwo);
			bt_three.setText(strThree);
		} else if (btypebutton == BUTTON_COUNT_TWO) {
			lay_button.setVisibility(View.VISIBLE);
			lay_button_three.setVisibility(View.GONE);
			lay_button_two.setVisibility(View.VISIBLE);
			bt_ok.setVisibility(View.GONE);
			bt_yes.setText(strYes);
			bt_no.setText(strNo);
		} else if (btypebutton == BUTTON_COUNT_ONE) {
			lay_button.setVisibility(View.VISIBLE);
			lay_button_three.setVisibility(View.GONE);
			lay_button_two.setVisibility(View.GONE);
			bt_ok.setVisibility(View.VISIBLE);
			bt_ok.setText(strOk);
		}else if(btypebutton == BUTTON_COUNT_ZERO){
			lay_button.setVisibility(View.GONE);
		}

		// For btype 2 this only swaps visibility; the picture itself was loaded into iv_Image by
		// setImage.
		if (btype == 0) {
			iv_Image.setVisibility(View.GONE);
			tv_content_text_text.setVisibility(View.VISIBLE);
			lay_content_progress.setVisibility(View.GONE);
			tv_content_text_text.setText(strTextText);
		} else if (btype == 1) {
			iv_Image.setVisibility(View.GONE);
			tv_content_text_text.setVisibility(View.GONE);
			lay_content_progress.setVisibility(View.VISIBLE);
			tv_content_progress_text.setText(strProgressText0);
			upb_progress.setProgress(nProgress);
			upb_progress.setMax(nMax);
			tv_content_progress_help.setText(strProgressText1);
		}
		else if(btype == 2){
			tv_content_text_text.setVisibility(View.GONE);
			lay_content_progress.setVisibility(View.GONE);
			iv_Image.setVisibility(View.VISIBLE);
		}
		
		if(isCheckBox){
			lay_checkbox.setVisibility(View.VISIBLE);
			tv_cb.setText(strCheckBox);
			cb.setChecked(isSelected);
		}else{
			lay_checkbox.setVisibility(View.GONE);
		}

		// Image dialogs are shown by setImage, so this show covers only text and progress dialogs.
		// It is skipped while the activity is finishing.
		if (btype != 2 && !mDialog.isShowing() && !activity.isFinishing())
			mDialog.show();

		isCheckBox = false;
	}

	@Override
	public boolean isShowing() {
		// Reports the inner mDialog, not this outer Dialog, which showDialog never shows.
		return mDialog.isShowing();
	}

	@Override
	public void dismiss() {
		isCheckBox = false;
		if (mDialog != null) {
			Util.dismiss(mDialog);
		}
	}

	@Override
	public void cancel() {
		// Cancels both this outer Dialog and mDialog. initView registers this class as the cancel
		// listener on both.
		isCheckBox = false;
		super.cancel();
		if (mDialog != null) {
			mDialog.cancel();
		}
	}

	public void exit() {
		// Dismisses mDialog directly and leaves isCheckBox as it was.
		mDialog.dismiss();
	}

	public void setUDialogClickListener(UDialogClickListener l) {
		mUDialogClickListener = l;
	}
	
	/**
	 * Reads cb from the latest initView. Call it before the next showDialog rebuilds the views,
	 * for example from the click listener.
	 */
	public boolean getChecked(){
		return cb.isChecked();
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so only the pressed button is
		// reported.
		dismiss();

		// Without a listener, a click still closes the dialog.
		if (mUDialogClickListener == null) {
			return;
		}

		// Only the six button ids map to codes; any other view id reports nothing.
		if (v.getId() == R.id.udialog_bt_yes) {
			mUDialogClickListener.onClick(this, BUTTON_YES);
		} else if (v.getId() == R.id.udialog_bt_no) {
			mUDialogClickListener.onClick(this, BUTTON_NO);
		} else if (v.getId() == R.id.udialog_bt_ok) {
			mUDialogClickListener.onClick(this, BUTTON_OK);
		}else if (v.getId() == R.id.udialog_bt_one) {
			mUDialogClickListener.onClick(this, BUTTON_ONE);
		}else if (v.getId() == R.id.udialog_bt_two) {
			mUDialogClickListener.onClick(this, BUTTON_TWO);
		}else if (v.getId() == R.id.udialog_bt_three) {
			mUDialogClickListener.onClick(this, BUTTON_THREE);
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs for cancels of either dialog, such as a back press when mDialog is cancelable, and
		// reports BUTTON_CANCEL.
		if (mUDialogClickListener == null) {
			return;
		}
		mUDialogClickListener.onClick(this, BUTTON_CANCEL);

	}
}
