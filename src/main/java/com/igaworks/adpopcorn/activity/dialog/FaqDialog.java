/*
 * Builds a bottom-anchored FAQ dialog entirely in code: a white strip with rounded top corners, a
 * white panel holding an image, a message, a line with a tappable span that forwards to the
 * caller's listener, and a close button. onCreate sets window dimming, the enter animation and, on
 * API 23+, a white status bar. It then calls initDrawables before buildLayout, because buildLayout
 * assigns the drawables and text colors that initDrawables creates. Widths follow one rule: 480dp
 * in landscape, otherwise 400dp when the screen is at least that wide, else full width. In
 * landscape the content sits in a ScrollView whose height is capped after the first layout pass.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.util.ResourceLocator;
import com.igaworks.adpopcorn.util.PreferenceStore;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewCleaner;
import com.igaworks.adpopcorn.style.StyleManager;

public class FaqDialog extends Dialog {

	private Context context;
	private AdpopcornConfig dialogData;
	private boolean landscape;
	private LinearLayout contentLayout;
	/**
	 * These three fields are filled by initDrawables and read by buildLayout, so they are null
	 * until onCreate has run initDrawables.
	 */
	private GradientDrawable contentBackground;
	private StateListDrawable buttonBackground;
	private ColorStateList buttonTextColors;
	private View.OnClickListener clickListener;
	public FaqDialog(Context context, int themeResId, AdpopcornConfig dialogData, View.OnClickListener clickListener) {
		super(context, themeResId);
		this.context = context;
		this.dialogData = dialogData;
		// Orientation is read once here, and every sizing branch in buildLayout uses this stored
		// value.
		this.landscape = isLandscape(context);
		this.clickListener = clickListener;
	}
	
	// scales the 310:120 image to the given width
	private int getImageHeight(int width){
		// The result is the width's share of 310dp, times 120. For example, at density 3 a width
		// of 930px gives 930 / 930 * 120 = 120.
		return (int)((double)width / (double)DensityUtil.dpToPx(context, 310) * 120.0);
	}

	private View buildLayout() {
		LinearLayout rl = new LinearLayout(context);
		rl.setOrientation(LinearLayout.VERTICAL);
		rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rl.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// This pixel width decides each portrait choice between a fixed 400dp and MATCH_PARENT
		// below.
		int screenWidth = DensityUtil.getScreenWidth();
		
		// 배경
		LinearLayout lineContent = new LinearLayout(context);
		lineContent.setOrientation(LinearLayout.VERTICAL);
		// The 30dp strip uses the same width rule as the content and the buttons, so its rounded
		// top lines up with the panel beneath it.
		if(landscape){
			lineContent.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(context, 480), DensityUtil.dpToPx(context, 30)));
		}else{
			if(screenWidth >= DensityUtil.dpToPx(context, 400)){
				lineContent.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(context, 400), DensityUtil.dpToPx(context, 30)));
			}
			else{
				lineContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 30)));
			}
		}
		// contentBackground must already exist here, which holds only because onCreate calls
		// initDrawables first.
		lineContent.setBackgroundDrawable(contentBackground);
		rl.addView(lineContent);
		
		ScrollView scrollView = new ScrollView(context);
		if(landscape)
			scrollView.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(context, 480), LayoutParams.WRAP_CONTENT));
		else {
			if(screenWidth >= DensityUtil.dpToPx(context, 400))
				scrollView.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(context, 400), LayoutParams.WRAP_CONTENT));
			else
				scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		rl.addView(scrollView);
		
		// 컨텐츠
		this.contentLayout = new LinearLayout(context);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		// In landscape the content goes inside the ScrollView. In portrait it is added directly to
		// rl, after the scroll view.
		if(landscape) {
			// The params are FrameLayout.LayoutParams because ScrollView lays out its child as a
			// FrameLayout does.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 480), LayoutParams.MATCH_PARENT);
			this.contentLayout.setLayoutParams(params);
			scrollView.addView(this.contentLayout);
			// Posting delays the check until after layout, so getHeight returns the measured
			// height and not 0.
			scrollView.post(new Runnable() {
				
				@Override
				public void run() {
					double maxHeightRatio = 0.9;
					// The cap is 90% of screen height minus 30dp and 95dp. For example, with a
					// 2000px screen at density 3: 1800 - 90 - 285 = 1425px.
					int maxHeight = (int) ((double)DensityUtil.getScreenHeight() * maxHeightRatio) - DensityUtil.dpToPx(context, 30) - DensityUtil.dpToPx(context, 95);
					if (scrollView != null && scrollView.getHeight() >= maxHeight) {
						// The scroll view's parent is the LinearLayout rl, so LinearLayout params
						// are used here. The view only shrinks to the cap when its height has
						// reached it.
						LayoutParams params = new LayoutParams(DensityUtil.dpToPx(context, 480), maxHeight);
						params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						scrollView.setLayoutParams(params);
					}
				}
			});
		} else {
			rl.addView(this.contentLayout);
			if(screenWidth >= DensityUtil.dpToPx(context, 400))
				this.contentLayout.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(context, 400), LayoutParams.WRAP_CONTENT));
			else
				this.contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		this.contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		this.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// 이미지
        ImageView iv = new ImageView(context);
		
        LayoutParams lp = null;
		if(landscape) {
			lp = new LayoutParams(DensityUtil.dpToPx(context, 430), DensityUtil.dpToPx(context, 120));
			iv.setImageResource(R.drawable.onestore_faq_landscape);
		} else {
			// The image gets a 25dp inset on each side, and its width is limited to 350dp. For
			// example, a 1080px screen at density 3 gives 1080 - 150 = 930px, which stays under
			// the 1200px limit.
			int width = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(context, 50);
			if(width > DensityUtil.dpToPx(context, 400))
				width = DensityUtil.dpToPx(context, 400) - DensityUtil.dpToPx(context, 50);
			int height = getImageHeight(width);
			lp = new LayoutParams(width, DensityUtil.dpToPx(context, height));
			iv.setImageResource(R.drawable.onestore_faq_portrait);
		}

		lp.bottomMargin = DensityUtil.dpToPx(context, 20);
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		this.contentLayout.addView(iv);
		
		TextView contentText = new TextView(context);
		LayoutParams textlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textlp.bottomMargin = DensityUtil.dpToPx(context, 11);
		textlp.leftMargin = DensityUtil.dpToPx(context, 25);
		textlp.rightMargin = DensityUtil.dpToPx(context, 25);
		contentText.setLayoutParams(textlp);
		contentText.setGravity(Gravity.LEFT);
		TextStyler.setTextStyle(contentText, dialogData.faqMessage, 16, Color.BLACK, null, 0, 0, TruncateAt.END, false);
		contentText.setLineSpacing(DensityUtil.dpToPx(context, 6), 1.0f);
		this.contentLayout.addView(contentText);
		
		TextView contentText2 = new TextView(context);
		LayoutParams textlp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textlp2.leftMargin = DensityUtil.dpToPx(context, 25);
		textlp2.rightMargin = DensityUtil.dpToPx(context, 25);
		contentText2.setLayoutParams(textlp2);
		contentText2.setGravity(Gravity.LEFT);
		// The text is left empty here only so the size and color get applied. The real text
		// arrives at setText below with the span.
		TextStyler.setTextStyle(contentText2, "", 13, Color.parseColor("#8c8c8c"), null, 0, 0, TruncateAt.END, false);
		contentText2.setLineSpacing(DensityUtil.dpToPx(context, 6), 1.0f);
		
		String linkText = dialogData.faqLinkMessage;
		// indexOf finds only the first occurrence of faqLinkWord. The span below covers the two
		// characters starting there.
		int linkStart = linkText.indexOf(dialogData.faqLinkWord);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View v) {
				// When no listener was passed in, tapping the span does nothing.
				if(clickListener != null)
					clickListener.onClick(v);
			}
		};
		SpannableString spannableString = new SpannableString(linkText);
		spannableString.setSpan(clickableSpan, linkStart, linkStart + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentText2.setText(spannableString);
		contentText2.setClickable(true);
		// Without LinkMovementMethod, the ClickableSpan would never receive taps.
		contentText2.setMovementMethod(LinkMovementMethod.getInstance());
		
		this.contentLayout.addView(contentText2);
		
		LinearLayout buttonLayout = new LinearLayout(context);
		if(landscape){
			buttonLayout.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(context, 480), DensityUtil.dpToPx(context, 90)));
		} else {
			if(screenWidth >= DensityUtil.dpToPx(context, 400))
				buttonLayout.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(context, 400), DensityUtil.dpToPx(context, 90)));
			else
				buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 90)));
		}
		buttonLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER);
		
		TextView btnNegative = new TextView(context);
		btnNegative.setGravity(Gravity.CENTER);
		btnNegative.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(context, 140), DensityUtil.dpToPx(context, 45)));
		btnNegative.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The close button only dismisses the dialog. It does not call clickListener.
		    	dismiss();
		    }
		});
		buttonLayout.addView(btnNegative);
		TextStyler.setTextStyle(btnNegative, dialogData.closeText, 16, Color.parseColor("#3e3877"), null, 0, 0, TruncateAt.END, false);
		btnNegative.setBackgroundDrawable(buttonBackground);
		// This replaces the single color set by setTextStyle with the pressed and default color
		// list.
		btnNegative.setTextColor(buttonTextColors);
		// The button row is added last, so it sits below the content at the bottom of rl.
		rl.addView(buttonLayout);

		return rl;
	}
	
	private void initDrawables() {
		this.contentBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		this.contentBackground.setShape(GradientDrawable.RECTANGLE);
		// The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
		// bottom-left corners, so only the top two corners are rounded.
		this.contentBackground.setCornerRadii(new float[] {DensityUtil.dpToPx(context, 15), DensityUtil.dpToPx(context, 15), DensityUtil.dpToPx(context, 15), DensityUtil.dpToPx(context, 15), 
				0, 0, 0, 0});
		this.contentBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		GradientDrawable nomalButtonBackgroundGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), 
				StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")});
		nomalButtonBackgroundGradient.setShape(GradientDrawable.RECTANGLE);
		nomalButtonBackgroundGradient.setCornerRadius(DensityUtil.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
		nomalButtonBackgroundGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		nomalButtonBackgroundGradient.setStroke(DensityUtil.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")),
				Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

		GradientDrawable pressButtonBackgroundGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), 
				StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")});
		pressButtonBackgroundGradient.setShape(GradientDrawable.RECTANGLE);
		// 204 out of 255 is 80% opacity. The pressed background is the normal background drawn
		// slightly see-through.
		pressButtonBackgroundGradient.setAlpha(204);
		pressButtonBackgroundGradient.setCornerRadius(DensityUtil.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
		pressButtonBackgroundGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		pressButtonBackgroundGradient.setStroke(DensityUtil.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), 
				Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
		
		this.buttonBackground = new StateListDrawable();
		// A StateListDrawable uses the first state that matches, so the pressed entry must come
		// before the WILD_CARD fallback.
		this.buttonBackground.addState(new int[] { android.R.attr.state_pressed }, pressButtonBackgroundGradient);		
		this.buttonBackground.addState(StateSet.WILD_CARD, nomalButtonBackgroundGradient);
		
		// The empty state set matches every state, so it acts as the default. The pressed color is
		// the same color with alpha 0x7f, about half opacity.
		this.buttonTextColors = new ColorStateList(new int[][] {{ android.R.attr.state_pressed }, {} },
				new int[] { Color.parseColor("#7f4b469c"), Color.parseColor("#4b469c") });
	}
	
	public boolean isLandscape(Context context) {
		boolean isLandscape = false;
		
		// The context must be an Activity, or this cast throws ClassCastException during
		// construction.
		Activity activity = (Activity)context;
		Configuration config = activity.getResources().getConfiguration();
		if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}
		
		return isLandscape;
	}
	
	@Override
	public void onAttachedToWindow() {
		// lockscreen
		if (PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The int is cast to float before dividing. For example, an opacity of 60 gives a dim
		// amount of 0.6 instead of 0.
		float bgDimAmount = (float)StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100;
		
		// These new params replace the window's attributes, leaving FLAG_DIM_BEHIND as the only
		// flag set at this point.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = bgDimAmount;
		params.windowAnimations = ResourceLocator.getResourceId(context, "IGAWDialogAnimationFromBottom", "style");
		getWindow().setAttributes(params);
		 
	    // for changing statusbar color
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    	// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
	    	// The light-status-bar flag makes the icons dark so they stay visible on white.
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
			// for changing statusbar icon color
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	    }
		
		// initDrawables must run before buildLayout, which reads the drawables and color list it
		// builds.
		initDrawables();
		setContentView(buildLayout());
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		// ViewCleaner runs over the whole decor view each time the dialog stops.
		ViewCleaner.clean(getWindow().getDecorView());
	}

}
