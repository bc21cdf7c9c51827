/*
 * Shows a dialog in which an earned reward total counts up from zero while a progress indicator
 * fills, then the dialog closes itself. onCreate dims the window and picks one of two layouts by a
 * style flag: createRewardView pairs the count with a ProgressBar, and createMediaRewardView pairs
 * it with a CircularProgressBar. Each builder stores its reward TextView and progress widget in
 * fields that its ValueAnimator's update listener writes on every frame. When the animation ends,
 * a Handler posts a dismiss one second later, and onStop hands the decor view to ViewCleaner.
 */
package com.igaworks.adpopcorn.activity.campaign;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.util.ResourceLocator;
import com.igaworks.adpopcorn.util.PreferenceStore;
import com.igaworks.adpopcorn.activity.view.progress.CircularProgressBar;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewCleaner;
import com.igaworks.adpopcorn.style.StyleManager;

import java.text.DecimalFormat;

public class SplashRewardDialog extends Dialog {
	
	/**
	 * Cast to int for the progress maximum and the animator's end value, so only totals within int
	 * range count up to the same number.
	 */
	private long totalReward;
	private Context context;
	private String subtitle;
	/**
	 * Assigned by whichever layout builder runs; the animator listeners and the fallback branches
	 * write to it.
	 */
	private TextView rewardText;
	private TextView subtitleText;
	/**
	 * Set only by createRewardView; the media layout uses circularProgress instead.
	 */
	private ProgressBar progressBar;

	private AdpopcornConfig appConfig;
	private GradientDrawable borderDrawable;
	
	private CircularProgressBar circularProgress;

	/**
	 * Only stores the arguments and reads the config singleton; no views exist until onCreate
	 * builds them.
	 */
	public SplashRewardDialog(Context context, long totalReward, String subtitle, int themeResId) {
		super(context, themeResId);
		this.context = context;
		this.totalReward = totalReward;
		this.subtitle = subtitle;
		
		appConfig = AdpopcornConfig.getInstance();
	}
	
	/**
	 * Builds a vertical, centred root holding the pre-text label and a 320dp square frame, then
	 * starts the count-up at once, so the animation runs while the view is being attached.
	 */
	private View createRewardView(){
		LinearLayout.LayoutParams params;
		
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		//Pre text

		TextView earned = new TextView(context);
		earned.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextStyler.applyStyle(earned, appConfig.fontFamily, 26, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR"), null, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, TruncateAt.END, false);
		earned.setGravity(Gravity.CENTER);
		earned.setSingleLine();
		rootLayout.addView(earned);
		
		// A FrameLayout stacks its children, so the progress bar added later draws over the column
		// holding the amount and subtitle.
		FrameLayout layout = new FrameLayout(context.getApplicationContext());
		params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 320), DensityUtil.dpToPx(context, 320));
		params.topMargin = DensityUtil.dpToPx(context, 22);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
	
		LinearLayout layout2 = new LinearLayout(context);
		layout2.setOrientation(LinearLayout.VERTICAL);
		layout2.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 320), DensityUtil.dpToPx(context, 320)));
		layout2.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 320), DensityUtil.dpToPx(context, 320)));
	
		layout2.setGravity(Gravity.CENTER_HORIZONTAL);
		layout2.setOrientation(LinearLayout.VERTICAL);
		layout.addView(layout2);
		
		


		
		rewardText = new TextView(context);
		params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 160), DensityUtil.dpToPx(context, 60));
		// With a 119dp top margin and 60dp height, the amount's centre sits at 149dp, near the
		// middle of the 320dp frame.
		params.topMargin = DensityUtil.dpToPx(context, 119);
		rewardText.setLayoutParams(params);
		TextStyler.applyStyle(rewardText, appConfig.fontFamily, 42, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR"), null, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, TruncateAt.END, false);
		rewardText.setGravity(Gravity.CENTER);
		rewardText.setSingleLine();
		layout2.addView(rewardText);
		
		subtitleText = new TextView(context);
		params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 320), DensityUtil.dpToPx(context, 24));
		subtitleText.setLayoutParams(params);
		TextStyler.applyStyle(subtitleText, subtitle, 24 , StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR"), null, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, TruncateAt.END, false);
		subtitleText.setGravity(Gravity.CENTER);
		subtitleText.setSingleLine();
		layout2.addView(subtitleText);
		
		rootLayout.addView(layout);	
		
		
		progressBar = new ProgressBar(context, null, android.R.style.Widget_DeviceDefault_ProgressBar_Horizontal);
		progressBar.setIndeterminate(false);
		int  progressResourceID = StyleManager.getInstance().getInt("SPLASH_DIALOG_PROGRESS_BAR_DRAWABLE_ID");
		
		// -100 means no custom drawable is configured
		if(progressResourceID == -100) {
			// With no configured drawable, the fallback is looked up by name at run time rather
			// than through a generated R constant.
			progressBar.setProgressDrawable(context.getResources().getDrawable( ResourceLocator.getIdentifier(context, "igaw_ap_circular_progress_bar", "drawable")));
		} else {
			progressBar.setProgressDrawable(context.getResources().getDrawable( progressResourceID));
		}
		
		// The maximum equals the total, so a progress that animates from 0 to the total ends with
		// the bar exactly full.
		progressBar.setMax((int)totalReward);
		progressBar.setProgress(0);
		layout.addView(progressBar);
			
		
		// The test is strictly greater than 11, so API level 11 also takes the else branch and
		// shows the plain total with no animation.
		if(android.os.Build.VERSION.SDK_INT > 11)
		{
			try{
				
			
			ValueAnimator intAnimator = new ValueAnimator();
			// The update listener casts each animated value to Integer; if that or the formatting
			// fails, the catch shows the final total instead.
			intAnimator.setObjectValues(0, (int)totalReward);
	
			intAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if(android.os.Build.VERSION.SDK_INT > 11)
					{
						
						try{
							// Groups thousands with the locale's separator, e.g. 12345 is shown as
							// "12,345"; a new formatter is built on every frame.
							DecimalFormat formatter = new DecimalFormat("###,###");
							String formattedString = formatter.format(animation.getAnimatedValue());
							rewardText.setText(formattedString);
							progressBar.setProgress((Integer) animation.getAnimatedValue());
						}catch(Exception e)
						{
							// The fallback text has no grouping, so 12345 appears as "12345".
							rewardText.setText(totalReward+"");
							progressBar.setProgress((int)totalReward);
						}
					}
				}
			});
	
			intAnimator.addListener(new AnimatorListenerAdapter() {
	
				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					super.onAnimationEnd(animation);
	
					
					// The Handler binds to the looper of the thread that runs onAnimationEnd; here
					// the dialog stays up for 800ms of counting plus 1000ms.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
							// The isShowing check skips a dialog that is already closed, and any
							// exception from dismiss is swallowed.
							if(isShowing())
								dismiss();
							}catch(Exception e)
							{}
						}
					}, 1000);
					
					
				}
			});
	
			intAnimator.setDuration(800);
	
			intAnimator.start();
			}catch(Exception e)
			{
				// If building or starting the animator throws, only the text is set; the progress
				// bar stays at 0.
				if(rewardText != null) rewardText.setText(totalReward+"");
			}
		}else
		{
			if(rewardText != null) rewardText.setText(totalReward+"");
		}

		
		return rootLayout;
	}
	
	/**
	 * Builds a full-screen frame with two centred 260dp boxes: one holds the circular progress,
	 * and the other holds a coin image, the pre-text label and a row with the amount and a cash
	 * icon.
	 */
	private View createMediaRewardView(){
		LinearLayout.LayoutParams params;
		
		FrameLayout layout = new FrameLayout(context.getApplicationContext());

		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		
		LinearLayout holder = new LinearLayout(context);
		holder.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams holderParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 260), DensityUtil.dpToPx(context, 260));
		holderParams.gravity = Gravity.CENTER;
		holder.setLayoutParams(holderParams);
		
		ImageView coin = new ImageView(context);
		params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 80), DensityUtil.dpToPx(context, 52));
		// A 68dp top margin puts the 52dp coin below the top of the 260dp box, leaving the label
		// and amount under it inside the ring.
		params.topMargin = DensityUtil.dpToPx(context, 68);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		coin.setLayoutParams(params);
		coin.setScaleType(ImageView.ScaleType.FIT_XY);
		coin.setImageResource(R.drawable.onestore_ic_coin);
		holder.addView(coin);

		TextView earned = new TextView(context);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = DensityUtil.dpToPx(context, 6);
		earned.setLayoutParams(params);
		TextStyler.applyStyle(earned, appConfig.fontFamily, 15, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR"), null, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, TruncateAt.END, false);
		earned.setGravity(Gravity.CENTER);
		earned.setSingleLine();
		holder.addView(earned);
		
		LinearLayout moneyHolder = new LinearLayout(context);
		moneyHolder.setOrientation(LinearLayout.HORIZONTAL);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		moneyHolder.setGravity(Gravity.CENTER_HORIZONTAL);
		moneyHolder.setLayoutParams(params);
		// The amount and the cash icon share this horizontal row, so the icon stays 4dp right of
		// the number whatever width the number takes.
		holder.addView(moneyHolder);
		
		rewardText = new TextView(context);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rewardText.setLayoutParams(params);
		TextStyler.applyStyle(rewardText, appConfig.fontFamily, 30, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR"), null, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, TruncateAt.END, false);
		rewardText.setGravity(Gravity.CENTER);
		rewardText.setSingleLine();
		moneyHolder.addView(rewardText);
		
		ImageView dollarIcon = new ImageView(context);
		params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 16), DensityUtil.dpToPx(context, 24));
		params.leftMargin = DensityUtil.dpToPx(context, 4);
		params.gravity = Gravity.CENTER_VERTICAL;
		dollarIcon.setLayoutParams(params);
		dollarIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		dollarIcon.setImageResource(R.drawable.onestore__ic_my_cash);
		moneyHolder.addView(dollarIcon);
		
		LinearLayout progressHolder = new LinearLayout(context);
		FrameLayout.LayoutParams pHolderParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 260), DensityUtil.dpToPx(context, 260));
		pHolderParams.gravity = Gravity.CENTER;
		progressHolder.setOrientation(LinearLayout.HORIZONTAL);
		progressHolder.setGravity(Gravity.CENTER);
		progressHolder.setLayoutParams(pHolderParams);
		
		circularProgress = new CircularProgressBar(context);
		circularProgress.setStyle(2);
		// A grey track with white start and end colours, so the filled arc is a single white tone.
		circularProgress.setProgressBackgroundColor(Color.parseColor("#878787"));
		circularProgress.setProgressStartColor(Color.parseColor("#ffffff"));
		circularProgress.setProgressEndColor(Color.parseColor("#ffffff"));
		// As in the other layout, max equals the total, so the ring closes exactly when the count
		// reaches the total.
		circularProgress.setMax((int) totalReward);
		circularProgress.setProgress(0);
		progressHolder.addView(circularProgress);
		
		layout.addView(progressHolder);
		
		if (Build.VERSION.SDK_INT > 11) {

			try {
				ValueAnimator intAnimator = new ValueAnimator();
				intAnimator.setObjectValues(0, (int) totalReward);

				intAnimator
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								if (Build.VERSION.SDK_INT > 11) {

									try {
										DecimalFormat formatter = new DecimalFormat(
												"###,###");
										String formattedString = formatter
												.format(animation
														.getAnimatedValue());
										rewardText.setText(formattedString);
										circularProgress
												.setProgress((Integer) animation
														.getAnimatedValue());
									} catch (Exception e) {
										rewardText.setText(totalReward + "");
										circularProgress.setProgress((int) totalReward);
									}
								}
							}
						});

				intAnimator
						.addListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(
									android.animation.Animator animation) {
								super.onAnimationEnd(animation);

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										try {
											if (isShowing()) {
												dismiss();
											}
										} catch (Exception e) {
										}
									}
								}, 1000);

							}
						});

				// Runs 1200ms here against 800ms in the other layout, so this dialog closes about
				// 2.2s after it starts.
				intAnimator.setDuration(1200);

				intAnimator.start();
			} catch (Exception e) {
				if (rewardText != null)
					rewardText.setText(totalReward + "");
			}
		} else {
			if (rewardText != null) {
				rewardText.setText(totalReward + "");
			}
		}
		
		// Added after the progress holder, so the text box draws above the ring; both are centred
		// 260dp boxes and line up.
		layout.addView(holder);
		
		return layout;

	}

	
	/**
	 * Reads a persisted flag each time the window attaches; when true, the dialog can appear over
	 * the lock screen. This runs after onCreate has replaced the window attributes, so the flag
	 * added here survives.
	 */
	@Override
	public void onAttachedToWindow() {
		boolean useFlagShowWhenLocked = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
		if(useFlagShowWhenLocked) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The style value is a percentage, e.g. 70 gives a dim amount of 0.7.
		float bg_alpha = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;
		// A fresh LayoutParams replaces the window's attributes, leaving FLAG_DIM_BEHIND as the
		// only flag set at this point.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = bg_alpha;
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0xcc000000));
		this.getWindow().setAttributes(layoutParams);
		
		// A transparent fill with a 5dp grey stroke forms an oval ring.
		this.borderDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				0x00FFFFFF, 0x00FFFFFF });
		this.borderDrawable.setShape(GradientDrawable.OVAL);
		this.borderDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		this.borderDrawable.setStroke(DensityUtil.dpToPx(context, 5), Color.parseColor("#878787"));
				
		// This style flag is the only choice between the two layouts, and the one chosen decides
		// whether progressBar or circularProgress gets set.
		boolean isMediaMode = StyleManager.getInstance().getBoolean("OFFERWALL_ONESTORE_MEDIA_MODE");
		if(isMediaMode){
			setContentView(createMediaRewardView());
		} else {
			setContentView(createRewardView());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();		
		
		// Runs after super.onStop, so the dialog's view tree is handed to ViewCleaner once the
		// dialog is no longer visible.
		ViewCleaner.clean(this.getWindow().getDecorView());
	}


	
}
