/*
 * Shows a push-message overlay in one of two forms chosen by the "fcm_transparent_type" extra:
 * "POPUP", a dialog with title, text and cancel/OK, or "EVENT", an icon placed at a random spot
 * that zooms in and then keeps bouncing. Text, icon address, link, zone and gid are read from
 * preferences (pref_fcm_*), not from the intent. initDisplay binds the views and animations and
 * must run before initPopup or initEvent. OK or a tap on the icon forwards the stored values to
 * NotificationActivity and finishes; a missing type, bundle or link finishes at once.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.Random;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class TransparentActivity extends NativeBaseActivity implements
		Animation.AnimationListener {
	
	private String TAG = TransparentActivity.class.getSimpleName();
	private TextView tvTitle, tvText, tvCancel, tvOK;
	private ImageView ivPopupIcon, ivEvent;
	private LinearLayout llPopup;
	private Context mContext;
	private NativeBaseActivity mActivity;
	private DisplayMetrics metrics;
	private Animation ani_zoomin, ani_event;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_transparent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Util.setSystemBarColor(mActivity, "#00000000");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String type = bundle.getString("fcm_transparent_type", "");

			initDisplay();

			if (TextUtils.isEmpty(type)) {
				finish();
			} else {
				if (type.equals("POPUP")) {
					if (TextUtils.isEmpty(UPreferences.getString(mContext, "pref_fcm_link"))) {
						finish();
					} else {
						initPopup();
					}
				} else if (type.equals("EVENT")) {
					if (TextUtils.isEmpty(UPreferences.getString(mContext, "pref_fcm_link"))) {
						finish();
					} else {
						initEvent();
					}
				}
			}
		} else {
			finish();
		}
	}

	@Override
	public void onResume() {
		// Re-places and re-animates the icon when the activity comes back while in EVENT mode, so
		// each resume shows it at a new random spot.
		if (ivEvent != null && ivEvent.getVisibility() == View.VISIBLE)
			showEventIcon();
		super.onResume();
	}

	/**
	 * A new push reuses this instance and re-runs initDisplay; unlike onCreate, this path does not
	 * check the stored link before showing the popup or icon.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String type = bundle.getString("fcm_transparent_type", "");

			initDisplay();

			if (TextUtils.isEmpty(type)) {
				finish();
			} else {
				if (type.equals("POPUP")) {
					initPopup();
				} else if (type.equals("EVENT")) {
					initEvent();
				}
			}
		}
	}

	private void initDisplay() {
		llPopup = (LinearLayout) findViewById(R.id.ll_popup);
		ivPopupIcon = (ImageView) findViewById(R.id.iv_popup_icon);
		tvTitle = (TextView) findViewById(R.id.tv_popup_title);
		tvText = (TextView) findViewById(R.id.tv_popup_text);
		tvCancel = (TextView) findViewById(R.id.tv_popup_cancel);
		tvOK = (TextView) findViewById(R.id.tv_popup_ok);

		setOnClick(tvCancel, "finish");
		setOnClick(tvOK, "link");

		ani_zoomin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ani_zoomin_alpha);
		ani_event = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ani_event);
		ani_event.setAnimationListener(this);
		ani_zoomin.setAnimationListener(this);

		ivEvent = (ImageView) findViewById(R.id.iv_transparent_event);
		setOnClick(ivEvent, "link");
	}

	private void initPopup() {
		llPopup.setVisibility(View.VISIBLE);
		ivEvent.setVisibility(View.GONE);

		String strTitle = UPreferences.getString(mContext, "pref_fcm_title", "");
		String strText = UPreferences.getString(mContext, "pref_fcm_text", "");

		if (TextUtils.isEmpty(strText)) {
			finish();
		}

		if (TextUtils.isEmpty(strTitle))
			strTitle = "알림";

		tvTitle.setText(Util.fromHtml(strTitle));
		tvText.setText(Util.fromHtml(strText));
	}

	private void initEvent() {
		llPopup.setVisibility(View.GONE);
		ivEvent.setVisibility(View.VISIBLE);

		String strIcon = UPreferences.getString(mContext,
				"pref_fcm_event_icon", "");
		// The icon is loaded with both disk and memory cache skipped, so each call downloads it
		// again. It is placed only after the bitmap arrives, and without an icon address the empty
		// view is placed after the same 50 ms delay.
		if (!TextUtils.isEmpty(strIcon)) {
			Glide.with(mActivity)
					.load(strIcon)
					.asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								GlideAnimation<? super Bitmap> glideAnimation) {
							ivEvent.setImageBitmap(resource);
							ivEvent.postDelayed(new Runnable() {
								@Override
								public void run() {
									showEventIcon();
								}
							}, 50);
						}
					});
		} else {
			ivEvent.postDelayed(new Runnable() {
				@Override
				public void run() {
					showEventIcon();
				}
			}, 50);
		}
	}

	/**
	 * Forwards the stored zone, link and gid to NotificationActivity, marked as coming from a
	 * push, and closes this overlay.
	 */
	private void clickLink() {
		Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
		intent.putExtra(Constant.NOTI_KEY_ISGCM, true);
		intent.putExtra(Constant.NOTI_KEY_ZONE, UPreferences.getString(mContext, "pref_fcm_zone"));
		intent.putExtra(Constant.NOTI_KEY_LINK_URL, UPreferences.getString(mContext, "pref_fcm_link"));
		intent.putExtra(Constant.NOTI_FCM_GID, UPreferences.getString(mContext, "pref_fcm_gid"));
		startActivity(intent);
		finish();
	}

	/**
	 * "link" opens the stored link, or just finishes when no link is stored; "finish" always
	 * closes.
	 */
	private void setOnClick(View view, final String type) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("link")) {
					if (!TextUtils.isEmpty(UPreferences.getString(TransparentActivity.this, "pref_fcm_link")))
						clickLink();
					else
						finish();
				} else if (type.equals("finish")) {
					finish();
				}
			}
		});
	}

	/**
	 * Places the 80dp icon against the parent bottom with random left and bottom margins. Example
	 * on a 360x640 dp screen: the left margin is 0–259 dp and the bottom margin is 0–439 dp plus
	 * 60 dp. The 100/200 dp taken off the width and height keep the icon on screen: 259+80 < 360
	 * and 499+80 < 640.
	 */
	private void showEventIcon() {
		if (!TextUtils.isEmpty(UPreferences.getString(mContext, "pref_fcm_link"))) {
			// Screen size converted to dp, since the random offsets are chosen in dp and turned
			// into pixels afterwards.
			int widthDP = (int) (metrics.widthPixels / metrics.density);
			int heightDP = (int) (metrics.heightPixels / metrics.density);
			int maxWidth = Util.getDptoPx(mContext, 80);
			int maxHeight = Util.getDptoPx(mContext, 80);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					maxWidth, maxHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			int mBottom = heightDP - 200;
			int mRight = widthDP - 100;

			// 아이콘을 화면 안의 임의 위치에 배치
			mBottom = (new Random().nextInt(999999999) % mBottom);
			mBottom = Util.getDptoPx(TransparentActivity.this, mBottom);
			mRight = (new Random().nextInt(999999999) % mRight);
			mRight = Util.getDptoPx(TransparentActivity.this, mRight);

			params.setMargins(mRight, 0, 0, mBottom + Util.getDptoPx(TransparentActivity.this, 60));
			ivEvent.setLayoutParams(params);
			ivEvent.post(new Runnable() {
				@Override
				public void run() {
					ivEvent.startAnimation(ani_zoomin);
				}
			});
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == ani_zoomin)
			ivEvent.setVisibility(View.VISIBLE);
	}

	/**
	 * Zoom-in end starts the bounce, and every bounce end starts it again, so the icon loops until
	 * its visibility becomes GONE.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == ani_zoomin) {
			if (ivEvent.getVisibility() != View.GONE)
				ivEvent.startAnimation(ani_event);
		} else if (animation == ani_event) {
			if (ivEvent.getVisibility() != View.GONE)
				ivEvent.startAnimation(ani_event);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
