/*
 * Wraps the viewer screen's top bar, bottom bar and settings panel. The constructor looks up their
 * views from the activity once, and the class then exposes those views, their toggle state and the
 * slide animations that show and hide them. Settings taps for font, size step, line spacing step
 * and theme go straight back to ViewerActivity. This class keeps only the current size and spacing
 * indices and the highlight shown for each choice. Menu visibility is shared with the activity
 * through isMenus and setMenus, which the animation end handler reads and writes.
 */
package kr.co.dalvatix.webnovel.viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dalvatix.view.RoundRelativeLayout;
import com.dalvatix.view.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.CommentsActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ViewerActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookMarkData;
import kr.co.dalvatix.webnovel.data.ThemeData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class ViewerMenuViewClass {
	/////////////////////////////////////상단 변수/////////////////////////////////////
	private Context mContext;
	private ViewerActivity mActivity;
	private LinearLayout llTopViewerFrame;
	private LinearLayout llTopBack;
	private ImageView ivTopImage, ivTopAuto, ivTopFavorite;
	private TextView tvTopViewerTitle;
	private RelativeLayout rlTopAuto, rlTopImage, rlTopFavorite;
	private RoundRelativeLayout rvTopImageOn;

	/////////////////////////////////////하단 변수/////////////////////////////////////
	private LinearLayout llBottomViewerBottom;
	private LinearLayout llBottomTitleDefault;
	private LinearLayout llBottomTitleSetting;
	private LinearLayout llBottomViewerBg;
	private RelativeLayout rlBottomDefaultSetting;
	private RelativeLayout rlBottomSetting;
	private RelativeLayout rlBottomComments;
	private TextView tvBottomComments;
	private RelativeLayout rlBottomPrevView;
	private RelativeLayout rlBottomNextView;
	private LinearLayout llBottomClose;
	private LinearLayout llBottomSave;
	public Button btBottomChapterList;

	//===========================================설정팝업 변수=====================================
	private LinearLayout llViewerSetting;
	private LinearLayout llViewerSettingFrame;
	private DisplayMetrics metrics;

	/**
	 * Parallel arrays indexed by theme number 0 to 5: background, text and memo background colors.
	 * init builds one ThemeData per index from all three, so they must keep the same length as
	 * arrThemeBack, and the six theme views in arrThemeRes map to them by position.
	 */
	private String[] arrThemeBack = {"#f8f8f8","#f1e9d4","#a3cca3","#d6e6f5","#1e1e1e","#000000"};
	private String[] arrThemeText = {"#000000","#000000","#000000","#000000","#c4c4c4","#ffffff"};
	private String[] arrThemeMemoBack = {"#ffffff","#d0c5b1","#a5be84","#b3c3d3","#000000","#000000"};
	private ArrayList<ThemeData> arrTheme;

	//글꼴스타일
	private RoundTextView[] tvTextFont;

	/**
	 * The two font buttons pair by index with the asset file names in arrFonts. Each name is also
	 * the view's tag and the value passed to the activity and to setTextFontSelected.
	 */
	private int[] arrTextFontsRes = {R.id.tv_viewersetting_textfont1, R.id.tv_viewersetting_textfont2};
	private String[] arrFonts = {"NanumGothic.ttf", "NanumMyeongjo.ttf"};

	//글자사이즈
	private LinearLayout[] llTextSize;
	private int[] arrTextSizeRes = {R.id.ll_viewersetting_textsize1, R.id.ll_viewersetting_textsize2, R.id.ll_viewersetting_textsize3};
	/**
	 * Ten sizes, so nSizeIndex runs 0 to 9 and the label shows 1 to 10. Values must stay unique
	 * for setTextSizeSet to find the right index.
	 */
	private int[] arrTextSizeValue = {14, 15, 16, 17, 18, 20, 22, 24, 26, 30};
	private TextView tvSize;

	//글자줄간격
	private LinearLayout[] llTextLineSpacing;
	private int[] arrTextLineSpacingRes = {R.id.ll_viewersetting_linespacing1, R.id.ll_viewersetting_linespacing2, R.id.ll_viewersetting_linespacing3};
	/**
	 * Five spacing steps, so nLineIndex runs 0 to 4 and the label shows 1 to 5.
	 */
	private float[] arrTextLineSpacingValue = {3f, 6f, 9f, 12f, 15f};
	private TextView tvLine;


	//테마색상
	private TextView[] tvTheme;
	private int[] arrThemeRes = {R.id.tv_viewersetting_theme1, R.id.tv_viewersetting_theme2,R.id.tv_viewersetting_theme3,R.id.tv_viewersetting_theme4,
			R.id.tv_viewersetting_theme5,R.id.tv_viewersetting_theme6};

	//자동넘김,이미지설정
	private RoundTextView tvPagingScroll,tvPagingVertical,tvPagingHorizontal;
	private RoundTextView tvScrollOn,tvScrollOff;

	//binding members
	private int nSizeIndex = 0;
	private int nLineIndex = 0;


	/**
	 * Created on the first favorite tap by setBookMarkClass and reused afterwards.
	 */
	private CategoryViewClass mCategoryViewClass;


	/**
	 * Builds and wires every view at once, so the activity's content view must already be set or
	 * the lookups in init come back empty and the first call on them fails.
	 */
	public ViewerMenuViewClass(ViewerActivity mActivity, Context mContext) {
		this.mActivity = mActivity;
		this.mContext = mContext;
		init();
	}

	/////////////////////////////////////////////////set find viewers ////////////////////////////////////////////
	private void init() {
		llTopViewerFrame = (LinearLayout) mActivity.findViewById(R.id.ll_viewer_top_main);
		tvTopViewerTitle = (TextView) mActivity.findViewById(R.id.tv_viewer_top_title);
		ivTopAuto = (ImageView) mActivity.findViewById(R.id.iv_viewer_top_auto);
		ivTopFavorite = (ImageView) mActivity.findViewById(R.id.iv_viewer_top_favorite);
		ivTopImage = (ImageView) mActivity.findViewById(R.id.iv_viewer_top_image);
		rvTopImageOn = (RoundRelativeLayout)mActivity.findViewById(R.id.iv_viewer_top_image_on);
		llTopBack = (LinearLayout) mActivity.findViewById(R.id.ll_viewer_top_back);

		rlTopAuto = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_top_auto);
		rlTopFavorite = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_top_favorite);
		rlTopImage = (RelativeLayout) mActivity.findViewById(R.id.rl_viewer_top_image);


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

		tvPagingScroll = (RoundTextView)mActivity.findViewById(R.id.tv_viewersetting_paging_scroll);
		tvPagingHorizontal = (RoundTextView)mActivity.findViewById(R.id.tv_viewersetting_paging_horizontal);
		tvPagingVertical = (RoundTextView)mActivity.findViewById(R.id.tv_viewersetting_paging_vertical);

		tvScrollOn = (RoundTextView)mActivity.findViewById(R.id.tv_viewersetting_scroll_on);
		tvScrollOff = (RoundTextView)mActivity.findViewById(R.id.tv_viewersetting_scroll_off);

		// The settings frame gets the full screen width and a height of half the screen minus the
		// bottom bar's natural height. For example, a 1920 px tall screen with a 150 px bar gives
		// 960 - 150 = 810 px.
		metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int frameheight = metrics.heightPixels/2-getViewerBottomMeasuredHeight();
		llViewerSettingFrame.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels, frameheight));


		tvTextFont = new RoundTextView[arrTextFontsRes.length];
		for(int i=0; i<arrTextFontsRes.length; i++) {
			tvTextFont[i] = (RoundTextView)mActivity.findViewById(arrTextFontsRes[i]);
			// If the asset cannot be loaded, the button keeps its default typeface. The tag and
			// listener are still set below.
			try {
				tvTextFont[i].setTypeface(Typeface.createFromAsset(mContext.getAssets(), arrFonts[i]));
			}
			catch (Exception e) {}
			tvTextFont[i].setTag(arrFonts[i]);
			tvTextFont[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the font file name, which the activity applies and which then
					// moves the highlight to this button.
					String fontStyle = (String)v.getTag();
					mActivity.setTextFont(fontStyle);
					setTextFontSelected(fontStyle);
				}
			});
		}

		llTextSize = new LinearLayout[arrTextSizeRes.length];
		// tvSize and tvLine are the labels of the size and spacing rows, showing the 1-based step
		// number.
		tvSize = (TextView)mActivity.findViewById(R.id.tv_viewersetting_textsize2);
		tvLine = (TextView)mActivity.findViewById(R.id.tv_viewersetting_linespacing2);
		for(int i = 0; i< arrTextSizeRes.length; i++){
			llTextSize[i] = (LinearLayout)mActivity.findViewById(arrTextSizeRes[i]);
		}
		// Only the first (decrease) and third (increase) views of the row get listeners. At index
		// 0 a decrease does nothing; otherwise, for example, from index 4 (18) it moves to index
		// 3, applies size 17 and the label reads 4.
		llTextSize[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(nSizeIndex > 0) {
					nSizeIndex--;
					int size = arrTextSizeValue[nSizeIndex];
					mActivity.setTextSize(size);
					setTextSizeSelected(nSizeIndex);
				}
			}
		});
		llTextSize[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the last index, 9 (size 30), so the array is never read past its end.
				if(nSizeIndex < arrTextSizeValue.length-1) {
					nSizeIndex++;
					int size = arrTextSizeValue[nSizeIndex];
					mActivity.setTextSize(size);
					setTextSizeSelected(nSizeIndex);
				}
			}
		});

		llTextLineSpacing = new LinearLayout[arrTextLineSpacingRes.length];
		for(int i = 0; i< arrTextLineSpacingRes.length; i++){
			llTextLineSpacing[i] = (LinearLayout)mActivity.findViewById(arrTextLineSpacingRes[i]);
		}
		// Same stepping as the size row, over the five spacing values: from index 2 (9f) a
		// decrease applies 6f and the label shows 2.
		llTextLineSpacing[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(nLineIndex > 0) {
					nLineIndex--;
					float lineSpacing = arrTextLineSpacingValue[nLineIndex];
					mActivity.setTextLineSpacing(lineSpacing);
					setTextLineSpacingSelected(nLineIndex);
				}
			}
		});
		llTextLineSpacing[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(nLineIndex < arrTextLineSpacingValue.length-1) {
					nLineIndex++;
					float lineSpacing = arrTextLineSpacingValue[nLineIndex];
					mActivity.setTextLineSpacing(lineSpacing);
					setTextLineSpacingSelected(nLineIndex);
				}
			}
		});

		arrTheme = new ArrayList<ThemeData>();
		for(int i = 0; i<arrThemeBack.length; i++){
			ThemeData data = new ThemeData();
			data.setMemobackcolor(arrThemeMemoBack[i]);
			data.setBackgroundcolor(arrThemeBack[i]);
			data.setTextcolor(arrThemeText[i]);
			arrTheme.add(data);
		}

		tvTheme = new TextView[arrThemeRes.length];
		for(int i = 0; i<arrThemeRes.length; i++) {
			tvTheme[i] = (TextView)mActivity.findViewById(arrThemeRes[i]);
			// The tag carries the theme index, so the shared listener body can look up the
			// matching ThemeData.
			tvTheme[i].setTag(i);
			tvTheme[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int)v.getTag();
					// Background and memo background go in one call and the text color in a
					// second. No highlight or stored index is kept here for themes.
					mActivity.setBackColor(arrTheme.get(index).getBackgroundcolor(),arrTheme.get(index).getMemobackcolor());
					mActivity.setTextColor(arrTheme.get(index).getTextcolor());
				}
			});
		}
	}

	public int getTopViewerFrameVisiblity(){return llTopViewerFrame.getVisibility();}
	public View getTopViewerFrame(){return llTopViewerFrame;}
	public View getTopAuto(){return rlTopAuto;}
	public View getTopFavorite(){return rlTopFavorite;}
	public View getTopImage(){return rlTopImage;}
	public View getTopBack(){return llTopBack;}
	public View getBottomDefaultSetting(){return rlBottomDefaultSetting;}
	public View getBottomSetting(){return rlBottomSetting;}
	public View getBottomComments(){return rlBottomComments;}
	public View getBottomPreView(){return rlBottomPrevView;}
	public View getBottomNextView(){return rlBottomNextView;}
	public View getBottomClose(){return llBottomClose;}
	public View getBottomSave(){return llBottomSave;}
	public View getBottomChapterList(){return btBottomChapterList;}

	public View getBottomTitleDefault() {
		return llBottomTitleDefault;
	}
	public View getBottomTitleSetting() {
		return llBottomTitleSetting;
	}
	public View getBottomViewerBottom() {
		return llBottomViewerBottom;
	}
	public View getPagingScroll() {
		return tvPagingScroll;
	}
	public View getPagingVertical() {
		return tvPagingVertical;
	}
	public View getPagingHorizontal() {
		return tvPagingHorizontal;
	}
	public View getScrollOn() {
		return tvScrollOn;
	}
	public View getScrollOff() {
		return tvScrollOff;
	}

	/**
	 * The selected flag on each icon is the only store of its toggle state, read back by
	 * isTopImage, isTopAuto and isTopFavorite. Off is drawn gray (#A1A1A1) and on is drawn white.
	 * For the image toggle, an extra marker view is also shown or hidden.
	 */
	public void setTopImage(boolean bSelected){
		ivTopImage.setColorFilter(Color.parseColor(!bSelected?"#A1A1A1":"#FFFFFF"));
		rvTopImageOn.setVisibility(!bSelected?View.GONE:View.VISIBLE);
		ivTopImage.setSelected(bSelected);
	}
	public void setTopAuto(boolean bSelected){
		ivTopAuto.setColorFilter(Color.parseColor(!bSelected?"#A1A1A1":"#FFFFFF"));
		ivTopAuto.setSelected(bSelected);
	}

	public void setTopFavorite(boolean bSelected){
		ivTopFavorite.setColorFilter(Color.parseColor(!bSelected?"#A1A1A1":"#FFFFFF"));
		ivTopFavorite.setSelected(bSelected);
	}

	public boolean isTopAuto(){return ivTopAuto.isSelected();}
	public boolean isTopFavorite(){return ivTopFavorite.isSelected();}
	public boolean isTopImage(){return ivTopImage.isSelected();}

	public void setTitleText(String text){
		tvTopViewerTitle.setText(text);
	}
	public void setChapterCountText(String text){
		btBottomChapterList.setText(text);
	}
	public void setCommentsText(String text){
		tvBottomComments.setText(text);
	}

	/**
	 * Enables or disables taps on the top and bottom bar controls together. onClickContents passes
	 * its new shown state, so hidden bars do not react.
	 */
	public void setClickable(boolean bClick){
		llTopBack.setClickable(bClick);
		rlTopAuto.setClickable(bClick);
		rlTopImage.setClickable(bClick);
		rlTopFavorite.setClickable(bClick);
		rlBottomDefaultSetting.setClickable(bClick);
		rlBottomSetting.setClickable(bClick);
		rlBottomComments.setClickable(bClick);
		rlBottomPrevView.setClickable(bClick);
		rlBottomNextView.setClickable(bClick);
		llBottomClose.setClickable(bClick);
		llBottomSave.setClickable(bClick);
		btBottomChapterList.setClickable(bClick);
	}

	/**
	 * Creates the bookmark helper on first use only; later calls keep the same instance.
	 */
	private void setBookMarkClass() {
		if(mCategoryViewClass == null) {
			mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
		}
	}

	/**
	 * With no member number stored, nothing is posted: a login prompt appears, and if the chosen
	 * button's type is "1" the login screen opens. Otherwise the bookmark is posted for bid, and
	 * the icon follows the server's is_my_bookmark answer rather than flipping locally.
	 */
	public void onClickFavorite(String bid) {
		setBookMarkClass();
		if(TextUtils.isEmpty(Util.getMB_NO(mContext))) {
			new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
				@Override
				public void onClickListener(int nResult, List<ViewerAlertButtonArray> _ArrButtons) {
					if(_ArrButtons.get(nResult).getBtn_type().equals("1")) {
						Intent intent = new Intent(mContext, SubNativeActivity.class);
						intent.putExtra("native_subtitle", "login");
						intent.putExtra("login_path", "CategoryAllAdapter");
						mContext.startActivity(intent);
					}
				}
			});
		}
		else {
			// Position 0 is passed because no list row is involved here. The callback below does
			// not use its position argument.
			mCategoryViewClass.postBookMark(0, bid, Util.getMB_NO(mContext), new CategoryViewClass.onBookMarkComlpetedListener() {
				@Override
				public void onComplete(BookMarkData data, int position) {
					// A missing body or missing result is handled like a failure and shows the
					// generic error message.
					if(data != null && data.getResult() != null) {
						setTopFavorite(data.getResult().is_my_bookmark());
						if(data.getResult().is_my_bookmark()) {
							Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_bookmark_on), Toast.LENGTH_SHORT, Gravity.BOTTOM);
						}
						else {
							Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_bookmark_off), Toast.LENGTH_SHORT, Gravity.BOTTOM);
						}
					}
					else {
						Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure() {
					Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_SHORT);
				}
			});
		}
	}
	/**
	 * Turns auto mode on for display only. Unlike onClickAuto, it leaves the stored preference as
	 * it is and shows a fixed notice.
	 */
	public void initAuto() {
		mActivity.setllViewerContentsBottomVisibility(View.GONE);
		setTopAuto(true);
		Util.showCustomToast(mActivity, "현재 정주행 상태입니다.", Toast.LENGTH_SHORT);
	}

	/**
	 * Flips auto mode. Turning it on hides the activity's content bottom area, and turning it off
	 * shows it. The new state is saved under online_viewer_auto.
	 */
	public void onClickAuto() {
		if(isTopAuto()){
			mActivity.setllViewerContentsBottomVisibility(View.VISIBLE);
			setTopAuto(false);
			Util.showCustomToast(mActivity, mContext.getString(R.string.str_viewer_auto_off), Toast.LENGTH_SHORT);
			UPreferences.setBoolean(mActivity, "online_viewer_auto", false);
		}
		else{
			mActivity.setllViewerContentsBottomVisibility(View.GONE);
			setTopAuto(true);
			Util.showCustomToast(mActivity, mContext.getString(R.string.str_viewer_auto_on), Toast.LENGTH_SHORT);
			UPreferences.setBoolean(mActivity, "online_viewer_auto", true);
		}
	}

	/**
	 * Flips the image toggle and saves it under online_viewer_image. Only the icon, a toast and
	 * the preference change; the activity is not called here.
	 */
	public void onClickImage() {
		if(isTopImage()){
			setTopImage(false);
			Util.showCustomToast(mActivity, mContext.getString(R.string.str_viewer_image_off), Toast.LENGTH_SHORT);
			UPreferences.setBoolean(mActivity, "online_viewer_image", false);
		}
		else{
			setTopImage(true);
			Util.showCustomToast(mActivity, mContext.getString(R.string.str_viewer_image_on), Toast.LENGTH_SHORT);
			UPreferences.setBoolean(mActivity, "online_viewer_image", true);
		}
	}

	/**
	 * Opens comments only when uid passes Util.isNotNull and bid is non-empty; otherwise the tap
	 * does nothing. The slide-up transition is set right after startActivity.
	 */
	public void onClickComments(String bid, String uid) {
		if(Util.isNotNull(uid) && !TextUtils.isEmpty(bid)) {
			Intent intent = new Intent(mActivity, CommentsActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("bid", bid);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_hold);
		}
	}

	/**
	 * Slides v vertically only, since X stays at 0 relative to itself, over 300 ms from the given
	 * start to the given end. Each type is an Animation constant: RELATIVE_TO_SELF, where 1f means
	 * one view height, or ABSOLUTE, in pixels. With bFillAfter the view stays drawn at the end
	 * position. Without it, the end handler sets real visibilities from the activity's menu flag
	 * and switches the bottom bar layout according to bOpen.
	 */
	public void setBottomMenuAnimation(int nFromType, float fFromPos, int nToType, final float fToPos, final View v, final boolean bFillAfter, final boolean bOpen){
		// Animating the bottom bar first shows the background layer. The layer is hidden again
		// only after a fill-after close of the same bar.
		if(v.getId() == R.id.ll_viewer_bottom_main) {
			llBottomViewerBg.setVisibility(View.VISIBLE);
		}

		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				nFromType, fFromPos, nToType, fToPos);
		if(bFillAfter)
			animation.setFillAfter(true);
		else
			animation.setFillEnabled(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Within this class only onClickSetting starts such runs, for the bottom bar. The
				// bars' real visibility, not their drawn offset, is set here from isMenus.
				if(!bFillAfter) {
					if(!mActivity.isMenus()) {
						llBottomViewerBottom.setVisibility(View.GONE);
						llTopViewerFrame.setVisibility(View.GONE);
					}
					else {
						llBottomViewerBottom.setVisibility(View.VISIBLE);
						llTopViewerFrame.setVisibility(View.VISIBLE);
					}

					// Opening the settings swaps the bottom bar to its settings buttons (setting,
					// close, save), marks the menus as shown, and slides the top bar in if it was
					// hidden. That nested call uses fill-after, so its own end handler takes the
					// other branch and the recursion stops after one level.
					if(bOpen) {
						rlBottomDefaultSetting.setVisibility(View.GONE);
						rlBottomSetting.setVisibility(View.VISIBLE);
						rlBottomComments.setVisibility(View.GONE);
						rlBottomPrevView.setVisibility(View.GONE);
						rlBottomNextView.setVisibility(View.GONE);
						llBottomClose.setVisibility(View.VISIBLE);
						llBottomSave.setVisibility(View.VISIBLE);
						btBottomChapterList.setVisibility(View.GONE);

						if(!mActivity.isMenus())
							mActivity.setMenus(true);
						if(llBottomViewerBottom.getVisibility() == View.GONE) {
							llBottomViewerBottom.setVisibility(View.VISIBLE);
						}

						if(llTopViewerFrame.getVisibility() == View.GONE) {
							setBottomMenuAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, llTopViewerFrame, true, true);
						}
					}
					else{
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

						final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
						fadeOut.setDuration(300);
						fadeOut.setFillAfter(true);
						llBottomTitleSetting.startAnimation(fadeOut);
					}
				}
				else {
					// For fill-after runs, only a close of the bottom bar does anything here: it
					// hides the background layer shown at the start.
					if(!bOpen && v.getId() == R.id.ll_viewer_bottom_main) {
						llBottomViewerBg.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation.setDuration(300);
		v.startAnimation(animation);
	}

	/**
	 * measure(0,0) passes UNSPECIFIED specs, so the result is the bar's natural content height,
	 * available even before layout.
	 */
	public int getViewerBottomMeasuredHeight(){
		llBottomViewerBottom.measure(0,0);
		return llBottomViewerBottom.getMeasuredHeight();
	}
	//==============================================설정팝업==============================================
	public void setllViewerSettingVisibility(int visibility){
		llViewerSetting.setVisibility(visibility);
	}

	public int getllViewerSettingVisibility(){
		return llViewerSetting.getVisibility();
	}

	/**
	 * Callers pass 0,0 to get the panel's natural height, which onClickSetting uses as the bottom
	 * bar's pixel offset.
	 */
	public void measurellViewerSetting(int width, int height){
		llViewerSetting.measure(width, height);
	}

	/**
	 * Highlights the button whose file name equals fontName and clears the others. A name not in
	 * arrFonts leaves none highlighted.
	 */
	public void setTextFontSelected(String fontName){
		for(int i = 0; i<arrFonts.length; i++)
			tvTextFont[i].getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, arrFonts[i].equals(fontName) ? R.color.viewer_theme1_text : R.color.empty));
	}

	/**
	 * Finds the index of an exact size match. If none matches, nSizeIndex keeps its previous value
	 * and the label is refreshed from it.
	 */
	public void setTextSizeSet(int size){
		for(int i = 0; i<arrTextSizeValue.length; i++){
			if(size == arrTextSizeValue[i]){
				nSizeIndex = i;
				break;
			}
		}
		setTextSizeSelected(nSizeIndex);
	}

	public void setTextSizeSelected(int position){
		tvSize.setText(position+1+"");
	}

	/**
	 * The float compare is exact, so size must equal one of the listed spacing values, such as 9f;
	 * otherwise nLineIndex is unchanged.
	 */
	public void setTextLineSpacingSet(float size){
		for(int i = 0; i<arrTextLineSpacingValue.length; i++){
			if(size == arrTextLineSpacingValue[i]){
				nLineIndex = i;
				break;
			}
		}
		setTextLineSpacingSelected(nLineIndex);
	}

	public void setTextLineSpacingSelected(int position){
		tvLine.setText(position+1+"");
	}

	/**
	 * Measures the panel first so its height is known for the pixel offsets. When the panel is
	 * visible, it slides down by its own height and the bottom bar moves down by that many pixels,
	 * for example 600 px for a 600 px panel; the bar's end handler then applies the closed layout.
	 * Otherwise the panel is made visible and the settings title fades in, with the default title
	 * hidden when that fade ends. Both views then slide up into place together.
	 */
	public void onClickSetting(){
		measurellViewerSetting(0,0);
		if(getllViewerSettingVisibility() == View.VISIBLE){
			setBottomMenuAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, llViewerSetting, true, false);
			setBottomMenuAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, llViewerSetting.getMeasuredHeight(), getBottomViewerBottom(), false, false);
		}
		else{
			setllViewerSettingVisibility(View.VISIBLE);
			getBottomTitleSetting().setVisibility(View.VISIBLE);
			final AlphaAnimation fadeOut = new AlphaAnimation(0.0f, 1.0f);
			fadeOut.setDuration(300);
			fadeOut.setFillAfter(true);
			getBottomTitleSetting().startAnimation(fadeOut);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					getBottomTitleDefault().setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

			setBottomMenuAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, llViewerSetting, true, true);
			setBottomMenuAnimation(Animation.ABSOLUTE, llViewerSetting.getMeasuredHeight(), Animation.RELATIVE_TO_SELF, 0f, getBottomViewerBottom(), false, true);
		}
	}

	/**
	 * Toggles the top and bottom bars when the settings panel is GONE and returns the new shown
	 * state. While the panel is in any other state, nothing happens and isShow is returned
	 * unchanged. Hiding slides the top bar up and the bottom bar down by their own heights.
	 * Showing first makes both visible and resets the bottom title to default, then slides them
	 * back to 0.
	 */
	public boolean onClickContents(boolean isShow){
		if(getllViewerSettingVisibility() == View.GONE) {
			if(isShow) {
				setBottomMenuAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, getTopViewerFrame(), true, false);
				setBottomMenuAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, getBottomViewerBottom(), true, false);
				isShow = false;
			}
			else {
				getBottomViewerBottom().setVisibility(View.VISIBLE);
				getTopViewerFrame().setVisibility(View.VISIBLE);
				getBottomDefaultSetting().setVisibility(View.VISIBLE);
				getBottomTitleSetting().setVisibility(View.GONE);

				setBottomMenuAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, getTopViewerFrame(), true, true);
				setBottomMenuAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, getBottomViewerBottom(), true, true);
				isShow = true;
			}
			setClickable(isShow);
		}
		return isShow;
	}
	/**
	 * The on and off buttons get opposite highlights, so exactly one is marked.
	 */
	public void setScrollOnOff(boolean isScroll){
		tvScrollOn.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, isScroll ? R.color.viewer_theme1_text : R.color.empty));
		tvScrollOff.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, !isScroll ? R.color.viewer_theme1_text : R.color.empty));
	}

	/**
	 * Highlights the button matching "scroll", "vertical" or "horizontal". Any other string leaves
	 * all three plain, and a null paging throws on equals.
	 */
	public void setPagingBackGround(String paging){
		tvPagingScroll.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, paging.equals("scroll") ? R.color.viewer_theme1_text : R.color.empty));
		tvPagingVertical.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, paging.equals("vertical") ? R.color.viewer_theme1_text : R.color.empty));
		tvPagingHorizontal.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, paging.equals("horizontal") ? R.color.viewer_theme1_text : R.color.empty));
	}
}
