/*
 * Runs the top and bottom menu bars and the settings panel of a webtoon viewer screen. It looks up
 * its views in the activity's layout, hands them out through getters for click wiring, and takes
 * clicks back in its onClick methods. Screen brightness is held as -1 to 100, stored in a
 * preference, applied through the window attributes, and backed up so a cancel can restore it.
 * Opening and closing the menus and the panel run as 300 ms vertical slides; their end handler
 * reads and sets the activity's menu flag and switches the bottom bar between default and setting
 * modes. Page numbers come from dividing scroll heights by the screen height. The activity's
 * layout must be set before construction, because every view is looked up at once.
 */
package kr.co.dalvatix.webnovel.viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dalvatix.view.RoundRelativeLayout;
import com.dalvatix.view.RoundTextView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.CommentsActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.WebToonViewerActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.BookMarkData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class WebToonViewerMenuViewClass {
	private Context mContext;
	private WebToonViewerActivity mActivity;
	private TextView tvTopViewerTitle, tvWebToonPage, tvBright, tvTopAutoType, tvBottomComments;
	private SeekBar sbScroll, sb_bright;
	private LinearLayout llTopViewerFrame, llTopBack, llBottomViewerBottom, llBottomViewerBg, llBottomTitleDefault, llBottomTitleSetting,
			llBottomViewerSettingWebnovel, llBottomViewerSettingWebnovel2, llBottomViewerSettingWebtoon, llBottomClose, llBottomSave, llViewerSetting, llViewerSettingFrame;
	private ImageView ivTopAuto, ivTopFavorite, ivTopImage;
	private RelativeLayout rlTopAuto, rlTopFavorite, rlTopImage, rlBottomDefaultSetting, rlBottomSetting, rlBottomComments, rlBottomNextView, rlBottomPrevView, rlBottomWebtoon;
	private RoundRelativeLayout rlTopImageOn;
	public Button btBottomChapterList;
	private RoundTextView tvScrollOn, tvScrollOff;
	/**
	 * The window attributes of the activity, kept so that each brightness change edits the same
	 * object and sets it back on the window.
	 */
	private WindowManager.LayoutParams params;
	/**
	 * nBright is the brightness being tried, from -1 to 100, where -1 gives a negative
	 * screenBrightness and so no override of the system level; nBackUpBright holds the value read
	 * at open time for a cancel in saveAndClose.
	 */
	private int nBright, nBackUpBright;
	/**
	 * Screen size read once in init; heightPixels serves as the height of one page in all of the
	 * page sums below.
	 */
	private DisplayMetrics metrics;
	private CategoryViewClass mCategoryViewClass;
	/**
	 * nMaxHeight is the scrollable height in pixels, nMaxPage is the page count, and nPage is the
	 * zero-based current page shown on sbScroll.
	 */
	private int nMaxHeight, nMaxPage, nPage;

	/**
	 * All views are looked up right away through the activity, so this must run after the activity
	 * has set its content view.
	 */
	public WebToonViewerMenuViewClass(WebToonViewerActivity activity, Context context) {
		super();
		mActivity = activity;
		mContext = context;
		init();
	}

	private void init(){
		llTopViewerFrame = (LinearLayout) mActivity.findViewById(R.id.ll_viewer_top_main);
		tvTopViewerTitle = (TextView) mActivity.findViewById(R.id.tv_viewer_top_title);
		tvTopAutoType = (TextView) mActivity.findViewById(R.id.iv_viewer_top_auto_type);
		ivTopAuto = (ImageView) mActivity.findViewById(R.id.iv_viewer_top_auto);
		ivTopFavorite = (ImageView) mActivity.findViewById(R.id.iv_viewer_top_favorite);
		ivTopImage = (ImageView) mActivity.findViewById(R.id.iv_viewer_top_image);
		rlTopImageOn = (RoundRelativeLayout) mActivity.findViewById(R.id.iv_viewer_top_image_on);
		llTopBack = (LinearLayout) mActivity.findViewById(R.id.ll_viewer_top_back);
		rlTopAuto = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_top_auto);
		rlTopFavorite = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_top_favorite);
		rlTopImage = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_top_image);
		rlTopImage.setVisibility(View.GONE);

		llBottomViewerBg = (LinearLayout) mActivity.findViewById(R.id.ll_viewer_bottom_bg);
		llBottomViewerBottom = (LinearLayout) mActivity.findViewById(R.id.ll_viewer_bottom_main);
		llBottomTitleDefault = (LinearLayout) mActivity.findViewById(R.id.ll_viewer_bottom_default);
		llBottomTitleSetting = (LinearLayout) mActivity.findViewById(R.id.ll_viewer_bottom_setting);
		rlBottomDefaultSetting = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_bottom_default_setting);
		rlBottomSetting = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_bottom_setting_setting);
		rlBottomComments = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_bottom_comments);
		tvBottomComments = (TextView) mActivity.findViewById(R.id.tv_viewer_bottom_comments);
		rlBottomPrevView = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_bottom_prev);
		rlBottomNextView = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_bottom_next);
		llBottomClose = (LinearLayout) mActivity.findViewById(R.id.ll_viewer_bottom_close);
		llBottomSave = (LinearLayout) mActivity.findViewById(R.id.ll_viewer_bottom_save);
		btBottomChapterList = (Button) mActivity.findViewById(R.id.bt_viewer_bottom_chapterlist);
		llViewerSetting = (LinearLayout) mActivity.findViewById(R.id.ll_viewersetting_main);
		llViewerSettingFrame = (LinearLayout) mActivity.findViewById(R.id.ll_viewersetting_frame);
		llBottomViewerSettingWebnovel = (LinearLayout) mActivity.findViewById(R.id.ll_viewersetting_webnovel);
		llBottomViewerSettingWebnovel2 = (LinearLayout) mActivity.findViewById(R.id.ll_viewersetting_webnovel2);
		llBottomViewerSettingWebtoon = (LinearLayout) mActivity.findViewById(R.id.ll_viewersetting_webtoon);

		sb_bright = (SeekBar) mActivity.findViewById(R.id.sb_bright);
		// The bar runs from 0 to 101 so that, shifted down by one in the listener, it covers -1
		// (no override) through 100.
		sb_bright.setMax(100 + 1);
		sb_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			  @Override
			  public void onStopTrackingTouch(SeekBar seekBar) {}

			  @Override
			  public void onStartTrackingTouch(SeekBar seekBar) {}

			  @Override
			  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// This fires for code-driven changes as well as drags, so setProgress in init
					// and saveAndClose also reaches setBright.
					setBright(progress - 1);
			  }
		});

		llBottomViewerSettingWebnovel.setVisibility(View.GONE);
		llBottomViewerSettingWebnovel2.setVisibility(View.GONE);
		llBottomViewerSettingWebtoon.setVisibility(View.VISIBLE);

		rlBottomWebtoon = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_bottom_webtoon);
		rlBottomWebtoon.setVisibility(View.VISIBLE);
		sbScroll = (SeekBar)mActivity.findViewById(R.id.sb_scroll);
		tvWebToonPage = (TextView) mActivity.findViewById(R.id.tv_webtoon_page);
		tvBright = (TextView) mActivity.findViewById(R.id.tv_bright);
		tvScrollOn = (RoundTextView) mActivity.findViewById(R.id.tv_viewersetting_scroll_on);
		tvScrollOff = (RoundTextView) mActivity.findViewById(R.id.tv_viewersetting_scroll_off);

		metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The settings frame gets a quarter of the screen less the bottom bar's natural height;
		// for example 1920 / 4 - 150 = 330 px.
		int nFrameHeight = metrics.heightPixels/4 - getViewerBottomMeasuredHeight();

		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(metrics.widthPixels, nFrameHeight);
		llViewerSettingFrame.setLayoutParams(frameParams);

		params = mActivity.getWindow().getAttributes();
		// A missing preference reads as -1, so the first open leaves the system brightness in
		// charge.
		nBackUpBright = nBright = UPreferences.getInt(mContext, "viewer_bright", -1);

		// A positive value is applied through the seek bar listener, which also moves the thumb; 0
		// and -1 go straight to setBright and leave the bar where it is.
		if(nBright > 0) {
			sb_bright.setProgress(nBright + 1);
		} else {
			setBright(nBright);
		}
	}

	/**
	 * Divides by 100 for the window's 0 to 1 scale, so 50 becomes 0.5 and -1 becomes -0.01, which
	 * the window takes as no override; the label shows ON for any value of 0 or more.
	 */
	private void setBright(int nBright){
		this.nBright = nBright;
		params.screenBrightness = (float)nBright / 100.0f;
		mActivity.getWindow().setAttributes(params);
		if(this.nBright > -1) {
			tvBright.setText("밝기[ON]");
		} else {
			tvBright.setText("밝기[OFF]");
		}
	}

	/**
	 * isSave picks the value being tried or the value from open time; both the stored preference
	 * and the window take it, the window through setBright as a /100 value.
	 */
	public void saveAndClose(boolean isSave){
		UPreferences.setInt(mContext, "viewer_bright", isSave ? nBright  : nBackUpBright);
		setBright(isSave ? nBright  : nBackUpBright);
		// Setting the progress raises the seek bar listener again, which calls setBright(progress
		// - 1), so the bar is set one above the value.
		sb_bright.setProgress((isSave ? nBright  : nBackUpBright) + 1);
	}

	public int getTopViewerFrameVisiblity(){
		return llTopViewerFrame.getVisibility();
	}

	public TextView getTextPage(){
		return tvWebToonPage;
	}

	public SeekBar getSbScroll(){
		return sbScroll;
	}

	public View getTopViewerFrame() {
		return llTopViewerFrame;
	}

	public View getTopAuto() {
		return rlTopAuto;
	}

	public View getTopFavorite() {
		return rlTopFavorite;
	}

	public View getTopImage() {
		return rlTopImage;
	}

	public View getTopBack() {
		return llTopBack;
	}

	public View getBottomDefaultSetting() {
		return rlBottomDefaultSetting;
	}

	public View getBottomSetting() {
		return rlBottomSetting;
	}

	public View getBottomComments() {
		return rlBottomComments;
	}

	public View getBottomPreView() {
		return rlBottomPrevView;
	}

	public View getBottomNextView() {
		return rlBottomNextView;
	}

	public View getBottomClose() {
		return llBottomClose;
	}

	public View getBottomSave() {
		return llBottomSave;
	}

	public View getBottomChapterList() {
		return btBottomChapterList;
	}

	public View getBottomTitleDefault() {
		return llBottomTitleDefault;
	}

	public View getBottomTitleSetting() {
		return llBottomTitleSetting;
	}

	public View getBottomViewerBottom() {
		return llBottomViewerBottom;
	}

	public View getScrollOn(){ return tvScrollOn; }

	public View getScrollOff(){ return tvScrollOff; }

	public void setTopImage(boolean isOn){
		// White tint and the selected state mark on; grey marks off. The selected state is what
		// the isTop methods read back.
		ivTopImage.setColorFilter(Color.parseColor(isOn ? "#FFFFFF" : "#A1A1A1"));
		rlTopImageOn.setVisibility(isOn ? View.VISIBLE : View.GONE);
		ivTopImage.setSelected(isOn);
	}

	public void setTopAuto(boolean isOn){
		ivTopAuto.setColorFilter(Color.parseColor(isOn ? "#FFFFFF" : "#A1A1A1"));
		ivTopAuto.setSelected(isOn);
		tvTopAutoType.setVisibility(isOn ? View.VISIBLE : View.GONE);
		// The mode label comes from the stored own flag, so the flag has to be written before this
		// runs, as onClickAuto does.
		tvTopAutoType.setText(UPreferences.getBoolean(mActivity, "online_webtoon_viewer_auto_own") ? "구매" : "대여");
	}

	public void setTopFavorite(boolean isOn){
		ivTopFavorite.setColorFilter(Color.parseColor(isOn ? "#FFFFFF" : "#A1A1A1"));
		ivTopFavorite.setSelected(isOn);
	}

	public boolean isTopAuto(){
		return ivTopAuto.isSelected();
	}

	public boolean isTopFavorite(){
		return ivTopFavorite.isSelected();
	}

	public void setTitleText(String title) {
		tvTopViewerTitle.setText(title);
	}

	public void setChapterCountText(String strText) {
		btBottomChapterList.setText(strText);
	}

	public void setCommentsText(String strText) {
		tvBottomComments.setText(strText);
	}

	/**
	 * Used when the menus slide away: a view animation moves only the drawing, not the touch area,
	 * so the hidden bars would still take taps where they were laid out.
	 */
	public void setClickable(boolean isClickable) {
		llTopBack.setClickable(isClickable);
		rlTopAuto.setClickable(isClickable);
		rlTopImage.setClickable(isClickable);
		rlTopFavorite.setClickable(isClickable);
		rlBottomDefaultSetting.setClickable(isClickable);
		rlBottomSetting.setClickable(isClickable);
		rlBottomComments.setClickable(isClickable);
		rlBottomPrevView.setClickable(isClickable);
		rlBottomNextView.setClickable(isClickable);
		llBottomClose.setClickable(isClickable);
		llBottomSave.setClickable(isClickable);
		btBottomChapterList.setClickable(isClickable);
	}

	/**
	 * Creates the bookmark helper once, on first use, and reuses it after that.
	 */
	private void setBookMarkClass() {
		if(mCategoryViewClass == null) {
			mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
		}
	}

	public void onClickFavorite(String book_id) {
		setBookMarkClass();
		String mb_no = Util.getMB_NO(mContext);
		// With no member number the user is not logged in, so a dialog offers the login screen and
		// no request is sent.
		if(TextUtils.isEmpty(mb_no)) {
			new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
					  @Override
					  public void onClickListener(int nClickedPosition, List<ViewerAlertButtonArray> btArrays) {
							// Only a button of type "1" opens the login screen; any other button
							// just closes the dialog.
							if(btArrays.get(nClickedPosition).getBtn_type().equals("1")) {
								Intent intent = new Intent(mContext, SubNativeActivity.class);
								intent.putExtra("native_subtitle", "login");
								intent.putExtra("login_path", "CategoryAllAdapter");
								mContext.startActivity(intent);
							}
					  }
			});
		} else {
			// The star is set from the server's answer, not flipped locally, so a failed request
			// leaves the icon as it was.
			mCategoryViewClass.postBookMark(0, book_id, mb_no, new CategoryViewClass.onBookMarkComlpetedListener() {
				@Override
				public void onComplete(BookMarkData bookMarkData, int position) {
					// A null body or null result counts as failure and shows the same error toast
					// as onFailure.
					if(bookMarkData !=null && bookMarkData.getResult() != null) {
						setTopFavorite(bookMarkData.getResult().is_my_bookmark());
						if( bookMarkData.getResult().is_my_bookmark()) {
							Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_bookmark_on), 0, Gravity.BOTTOM);
						} else {
							Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_bookmark_off), 0, Gravity.BOTTOM);
						}
					} else {
						Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure() {
					Util.showCustomToast(mActivity ,mActivity.getString(R.string.msg_error), Toast.LENGTH_SHORT);
				}
			});
		}
	}

	public void initAuto() {
		mActivity.setllViewerContentsBottomVisibility(View.GONE);
		setTopAuto(true);

		// The two texts differ only in the highlighted mode word and the particle after it, chosen
		// by the stored own flag.
		String text = "<font color='yellow'>대여</font>으로";
		if (UPreferences.getBoolean(mActivity, "online_webtoon_viewer_auto_own")) {
			text = "<font color='yellow'>구매</font>로";
		}

		Util.showCustomToast(mActivity, "현재 " + text + " 정주행 상태입니다.", Toast.LENGTH_SHORT);
	}

	/**
	 * Toggles on the selected state of the auto icon. Turning off clears the stored flag at once;
	 * turning on waits for a choice in a coupon dialog.
	 */
	public void onClickAuto() {
		if(isTopAuto()) {
			mActivity.setllViewerContentsBottomVisibility(View.VISIBLE);
			setTopAuto(false);
			Util.showCustomToast(mActivity, mContext.getString(R.string.str_viewer_auto_off), Toast.LENGTH_SHORT);
			UPreferences.setBoolean(mActivity, "online_viewer_auto", false);
		} else {
			new AlertClass(mContext, mActivity, "정주행 기능", "다음화 이동시 쿠폰이 자동 소모됩니다.",
					Constant.WEBTOON_RENTAL_COUPON, Constant.WEBTOON_OWN_COUPON,
					1, new AlertClass.AlertWebToonButtonListener() {
				@Override
				public void onClickListener(int result) {
					mActivity.setllViewerContentsBottomVisibility(View.GONE);
					// Result 1 is the rental choice and result 2 the own choice; the own flag is
					// stored as result == 2.
					Util.showCustomToast(mActivity, mContext.getString(R.string.str_webtoon_viewer_auto_on, (result == 1 ? "대여로" : "구매으로")), Toast.LENGTH_SHORT);
					UPreferences.setBoolean(mActivity, "online_viewer_auto", true);
					UPreferences.setBoolean(mActivity, "online_webtoon_viewer_auto_own", result == 2);
					// Runs after the own flag is stored so that the mode label under the icon
					// reads the new choice.
					setTopAuto(true);
				}
			});
		}
	}

	public void onClickComments(String book_id, String player_id) {
		// Opens comments only when both ids are present; otherwise the tap does nothing.
		if (Util.isNotNull(player_id) && !TextUtils.isEmpty(book_id)) {
			Intent intent = new Intent(mActivity, CommentsActivity.class);
			intent.putExtra("uid", player_id);
			intent.putExtra("bid", book_id);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_hold);
		}
	}

	/**
	 * Despite their names, the four from/to arguments give the Y offset, as X stays fixed at 0.
	 * isFillAfter keeps the view at its end position; without it the view springs back and the end
	 * handler sets the final state by visibility. isAdd marks an opening slide.
	 */
	public void setBottomMenuAnimation(int fromXType, float fromXValue, int toXType, float toXValue, final View view, final boolean isFillAfter, final boolean isAdd) {
		// The dark backdrop must be visible before the bottom bar starts moving; it is hidden
		// again only when a closing, fill-after slide of the bottom bar ends.
		if (view.getId() == R.id.ll_viewer_bottom_main) {
			llBottomViewerBg.setVisibility(View.VISIBLE);
		}
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, fromXType, fromXValue, toXType, toXValue);
		if (isFillAfter) {
			translateAnimation.setFillAfter(true);
		} else {
			// Fill is enabled without fillAfter, so the view returns to its laid-out place when
			// the slide ends, and the handler below then fixes visibility.
			translateAnimation.setFillEnabled(true);
		}

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// The strip under the bar is tinted for the whole slide: translucent blue when
				// opening, dark grey when closing.
				if (isAdd) {
					rlBottomWebtoon.setBackgroundColor(0xEE273E97);
				} else {
					rlBottomWebtoon.setBackgroundColor(0xFF373737);
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Only non-fill slides switch modes; onClickSetting starts these for the bottom
				// bar while the panel itself slides with fill after.
				if (!isFillAfter) {
					// First makes both bars match the activity's current menu flag.
					if (!mActivity.isMenus()) {
						llBottomViewerBottom.setVisibility(View.GONE);
						llTopViewerFrame.setVisibility(View.GONE);
					} else {
						llBottomViewerBottom.setVisibility(View.VISIBLE);
						llTopViewerFrame.setVisibility(View.VISIBLE);
					}

					if (isAdd) {
						rlBottomDefaultSetting.setVisibility(View.GONE);
						rlBottomSetting.setVisibility(View.VISIBLE);
						rlBottomComments.setVisibility(View.GONE);
						rlBottomPrevView.setVisibility(View.GONE);
						rlBottomNextView.setVisibility(View.GONE);
						llBottomClose.setVisibility(View.VISIBLE);
						llBottomSave.setVisibility(View.VISIBLE);
						btBottomChapterList.setVisibility(View.GONE);
						// Opening settings while the menus were hidden sets the flag, which makes
						// both bars visible again below.
						if (!mActivity.isMenus()) {
							mActivity.setMenus(true);
						}
						if (llBottomViewerBottom.getVisibility() == View.GONE) {
							llBottomViewerBottom.setVisibility(View.VISIBLE);
						}
						// If the top bar was hidden by the flag check above, it is shown and slid
						// down from one own height above. The nested call uses fill after, so it
						// never comes back into this branch.
						if (llTopViewerFrame.getVisibility() == View.GONE) {
							llTopViewerFrame.setVisibility(View.VISIBLE);
							setBottomMenuAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, llTopViewerFrame, true, true);
						}
					} else {
						rlBottomDefaultSetting.setVisibility(View.VISIBLE);
						rlBottomSetting.setVisibility(View.GONE);
						rlBottomComments.setVisibility(View.VISIBLE);
						rlBottomPrevView.setVisibility(View.VISIBLE);
						rlBottomNextView.setVisibility(View.VISIBLE);
						llBottomClose.setVisibility(View.GONE);
						llBottomSave.setVisibility(View.GONE);
						btBottomChapterList.setVisibility(View.VISIBLE);
						llViewerSetting.setVisibility(View.GONE);
						llBottomTitleDefault.setVisibility(View.VISIBLE);
						llBottomTitleSetting.setVisibility(View.GONE);

						// The setting title fades out over the same 300 ms; fillAfter keeps it
						// invisible once done, even though it is already GONE.
						AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
						alpha.setDuration(300);
						alpha.setFillAfter(true);
						llBottomTitleSetting.startAnimation(alpha);
					}
				} else {
					// Closing slides that keep their end position hide the backdrop only for the
					// bottom bar, which then sits off screen.
					if (!isAdd) {
						if (view.getId() == R.id.ll_viewer_bottom_main) {
							llBottomViewerBg.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		translateAnimation.setDuration(300);
		view.startAnimation(translateAnimation);
	}

	public int getViewerBottomMeasuredHeight() {
		// A 0, 0 spec is UNSPECIFIED, so this gives the bar's natural height even before layout or
		// while it is GONE.
		llBottomViewerBottom.measure(0, 0);
		return llBottomViewerBottom.getMeasuredHeight();
	}

	public void setllViewerSettingVisibility(int visibility){
		llViewerSetting.setVisibility(visibility);
	}

	public int getllViewerSettingVisibility(){
		return llViewerSetting.getVisibility();
	}

	public void measurellViewerSetting(int widthSpec, int heightSpec){
		llViewerSetting.measure(widthSpec, heightSpec);
	}

	/*웹툰*/
	public void onClickSetting(){
		// Measures first so getMeasuredHeight is correct for the slide distances below, even if
		// the panel is GONE.
		measurellViewerSetting(0, 0);

		/*웹툰*/
		rlBottomWebtoon.setVisibility(View.VISIBLE);

		// Closing: the panel slides down one own height and stays there, while the bottom bar
		// moves down by the panel's height without fill, so its end handler puts the default mode
		// back and hides the panel.
		if(getllViewerSettingVisibility() == View.VISIBLE) {
			setBottomMenuAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, llViewerSetting, true,false);
			setBottomMenuAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, llViewerSetting.getMeasuredHeight(), getBottomViewerBottom() , false,false);
		} else {
			/*웹툰*/
			rlBottomWebtoon.setVisibility(View.GONE);

			setllViewerSettingVisibility(View.VISIBLE);
			getBottomTitleSetting().setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0, 1.0f);
			animation.setDuration(300);
			animation.setFillAfter(true);
			getBottomTitleSetting().startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					getBottomTitleDefault().setVisibility(View.GONE);
				}
			});

			// Opening: the panel rises from one own height below, and the bottom bar starts the
			// panel's height lower and moves up to rest above it; its end handler then switches to
			// setting mode.
			setBottomMenuAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, llViewerSetting, true,true);
			setBottomMenuAnimation(TranslateAnimation.ABSOLUTE, llViewerSetting.getMeasuredHeight(), TranslateAnimation.RELATIVE_TO_SELF, 0f, getBottomViewerBottom() , false,true);
		}
	}

	/*웹툰*/
	public boolean onClickContents(boolean isMenu){
        // Menu taps on the content are ignored while the settings panel is open, and the incoming
        // state is returned as it came.
        if(getllViewerSettingVisibility() == View.GONE) {
			if(isMenu) {
				// Hiding slides the top bar up and the bottom bar down by their own heights; fill
				// after keeps them off screen while they stay VISIBLE.
				setBottomMenuAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, getTopViewerFrame(),true, false);
				setBottomMenuAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, getBottomViewerBottom() , true,false);
				isMenu = false;
			} else {
                // Showing first forces both bars visible and the bottom bar into its default title
                // before sliding them back to place.
                getBottomViewerBottom().setVisibility(View.VISIBLE);
                getTopViewerFrame().setVisibility(View.VISIBLE);
                getBottomDefaultSetting().setVisibility(View.VISIBLE);
                getBottomTitleSetting().setVisibility(View.GONE);
				setBottomMenuAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, getTopViewerFrame(),true, true);
				setBottomMenuAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, getBottomViewerBottom(), true, true);
				isMenu = true;
			}
			// Taps are turned off while hidden and back on while shown, matching the returned
			// state.
			setClickable(isMenu);
		}

		// The caller keeps the menu state from this return; the boolean passed in is only a copy.
		return isMenu;
	}
	
	public void setScrollOnOff(boolean isOn) {
		
		// Exactly one of the two buttons gets the theme colour; the other gets the empty colour.
		tvScrollOn.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,isOn ? R.color.viewer_theme1_text : R.color.empty));
		tvScrollOff.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,isOn ? R.color.empty : R.color.viewer_theme1_text));
		
	}
	
	public void setSlidePage(int nPageNumber, boolean isPag) {
		nPage = nPageNumber;
		sbScroll.setProgress(nPage);
		if(isPag) {
			// isPag counts pages from the end: with nMaxPage 10 and nPage 3 the label reads 7/10,
			// otherwise 4/10.
			tvWebToonPage.setText(nMaxPage - nPage + "/" + nMaxPage);
		} else {
			tvWebToonPage.setText((nPage + 1) + "/" + nMaxPage);
		}
	}
	
	/**
	 * The seek bar range is 0 to nMaxPage - 1.
	 */
	public void setMaxPage(int nMaxPage) {
		this.nMaxPage = nMaxPage;
		sbScroll.setMax(this.nMaxPage - 1);
	}
	
	public void setPage(int nHeight) {
		// Any height less than one screen, negative ones too, is page 0; above that the page is
		// floored, so 4500 px on a 2000 px screen is page 2, shown as 3/N.
		if(nHeight < metrics.heightPixels) {
			nPage = 0;
		} else {
			nPage = nHeight / metrics.heightPixels;
		}
		
		sbScroll.setProgress(nPage);
		tvWebToonPage.setText((nPage + 1) + "/" + nMaxPage);
	}
	
	public void setMaxHeight(LinearLayout llContents, LinearLayout llBottom) {
		setMaxHeight(false, llContents, llBottom);
	}
	
	public void setMaxHeight(boolean isPage, LinearLayout llContents, LinearLayout llBottom) {
		int nBottomView = 0;
		if(llBottom.getVisibility() == View.VISIBLE) {
			nBottomView = llBottom.getHeight();
		}
		// Scrollable height is content plus a visible bottom bar minus one screen. getHeight is 0
		// before layout, so this needs laid-out views.
		nMaxHeight = (llContents.getHeight() + nBottomView) - metrics.heightPixels;
		
		// A ceiling divide: 9000 + 200 - 2000 = 7200 on a 2000 px screen gives 3 rem 1200, so 4
		// pages and a bar max of 3. Content 500 px shorter than the screen gives -500, a non-zero
		// remainder, so 0 + 1 = 1 page; a zero result gives 0 pages.
		if(nMaxHeight % metrics.heightPixels == 0) {
			nMaxPage = nMaxHeight / metrics.heightPixels;
		} else {
			nMaxPage = (nMaxHeight / metrics.heightPixels) + 1;
		}
		sbScroll.setMax(nMaxPage - 1);
		// Only the isPage form resets the indicator to the first page; the other overload leaves
		// bar and label as they are.
		if(isPage) {
			setPage(0);
		}
	}
}
