/*
 * Shows a horizontally swiping image banner with a page counter, an optional dot indicator, a
 * placeholder image that fades out once content arrives, and a background layer that can be faded
 * in or out. setBannerContents hands the list to the pager adapter and records ORIGINAL_COUNT. The
 * page listener, the random start and the auto-slide timer all use that count to map large pager
 * positions back to a banner index. A Timer advances the pager on the UI thread and pauses while
 * the user drags. finish stops the timer and releases the placeholder image.
 */
package com.dalvatix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.dalvatix.adapter.ViewPagerBannerAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.FlickingImageData;
import kr.co.dalvatix.webnovel.util.Util;

public class SwipeBannerView extends LinearLayout {

    /**
     * Mode constants passed to setMode; MODE_CIRCLE is the starting value of nMode.
     */
    public static int MODE_NUMBER = 1;
    public static int MODE_CIRCLE = 0;

    private Context mContext;
    private NativeBaseActivity mActivity;

    private ViewPagerBannerAdapter mBannerAdapter;

    private RelativeLayout rlNumber;
    private RoundTextView tvNumber;
    private RelativeLayout rlBackground;
    private MyViewPager vpBanner;
    private CircleAnimIndicator circleAnimIndicator;

    private ImageView ivDefault;
    private RelativeLayout rlFrame;

    /**
     * Number of banners in the last list given to setBannerContents, or 0 when that list was null
     * or empty; pager positions are reduced modulo this value to get the banner index.
     */
    public int ORIGINAL_COUNT = 0;
    /**
     * Non-null only while auto-sliding is scheduled; startAutoSlider checks it so that a second
     * timer is never created.
     */
    private Timer mTimer;

    private int nMode = MODE_CIRCLE;

    private String strCategory = "";

    private OnSwipeBannerClickListener mOnSwipeBannerClickListener;

    public SwipeBannerView(Context context, NativeBaseActivity activity) {
        super(context);
        mActivity = activity;
        mContext = context;
        initView();
    }

    public SwipeBannerView(Context context, AttributeSet attrs, NativeBaseActivity activity) {
        super(context, attrs);
        mActivity = activity;
        mContext = context;
        initView();
    }

    public SwipeBannerView(Context context, AttributeSet attrs, int defStyle, NativeBaseActivity activity) {
        super(context, attrs);
        mActivity = activity;
        mContext = context;
        initView();
    }

    public SwipeBannerView(Context context, NativeBaseActivity activity, String category) {
        super(context);
        mActivity = activity;
        mContext = context;
        strCategory = category;
        initView();
    }

    /**
     * Inflates the layout into this view and caches its children. The placeholder and number area
     * check the listener for null at click time, so the listener may be set later. The background
     * starts INVISIBLE until setBackgroundVisible shows it.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_swipe_banner, this, true);

        ivDefault = findViewById(R.id.iv_default);
        ivDefault.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnSwipeBannerClickListener != null) {
                    mOnSwipeBannerClickListener.onDefaultImageClick();
                }
            }
        });

        rlNumber = findViewById(R.id.rl_swipe_banner_number);
        rlNumber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnSwipeBannerClickListener != null) {
                    mOnSwipeBannerClickListener.onNumberClick();
                }
            }
        });
        rlNumber.setVisibility(View.VISIBLE);

        rlBackground = findViewById(R.id.rl_swipe_banner);
        rlBackground.setVisibility(View.INVISIBLE);

        vpBanner = findViewById(R.id.vp_swipe_banner);

        rlFrame = findViewById(R.id.rl_swipe_banner_frame);

        circleAnimIndicator = findViewById(R.id.ca_swipe_banner_indicator);

        tvNumber = findViewById(R.id.tv_swipe_banner_number);
    }

    /**
     * Builds one dot per banner, with 1dp spacing and 5dp dots, converted to pixels using the
     * metrics from Util.getMetrix. A single banner gets no indicator because there is nothing to
     * page through.
     */
    private void initIndicaotor(final int count) {
        if (count > 1) {
            circleAnimIndicator.setVisibility(View.VISIBLE);
            circleAnimIndicator.setItemMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Util.getMetrix(mActivity)));
            circleAnimIndicator.setAnimDuration(300);
            circleAnimIndicator.createDotPanel(count, R.drawable.circle_full_white_tran_50, R.drawable.circle_full_white,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(mActivity)));
        } else {
            circleAnimIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Call this when the host is done with the banner, so the timer stops posting page changes.
     */
    public void finish() {
        Util.releaseImageViewImg(ivDefault);
        stopAutoSlider();

    }

    /**
     * A null bitmap keeps whatever image is already set, but the placeholder is still shown.
     */
    public void setIvDefault(Bitmap bitmap) {
        if (bitmap != null) {
            ivDefault.setImageBitmap(bitmap);
        }
        ivDefault.setVisibility(View.VISIBLE);
    }

    public void setIvDefault(Context context, Uri uri) {
        Glide.with(context).load(uri).into(ivDefault);
        ivDefault.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the background in or out over 500 ms; any value other than VISIBLE takes the fade-out
     * path and ends INVISIBLE.
     */
    public void setBackgroundVisible(int bgVisible) {
        rlBackground.setVisibility(bgVisible);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);

        if (bgVisible == View.VISIBLE) {
            rlBackground.setVisibility(View.VISIBLE);
            rlBackground.startAnimation(fadeIn);

            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The status bar colour changes only after the fade-in has finished.
                    mActivity.setStatusBarColor(mActivity, ContextCompat.getColor(mActivity, R.color.unit_color));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else {
            rlBackground.startAnimation(fadeOut);

            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlBackground.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * 애니메이션 없이 배경 visible 세팅
     */
    public void setBackgroundVisibleZoneMain(int bgVisible) {
        rlBackground.setVisibility(bgVisible);
    }

    public int getBackgroundVisible() {
        return rlBackground.getVisibility();
    }

    public void setBannerContents(final List<FlickingImageData> flickingImageItems) {
        setBannerContents(flickingImageItems, "");
    }

    /**
     * Resetting the count first means a null or empty list leaves ORIGINAL_COUNT at 0 and changes
     * nothing else, so the placeholder stays. The counter starts as "1 / n +" for the first
     * banner.
     */
    public void setBannerContents(final List<FlickingImageData> flickingImageItems, String category) {
        ORIGINAL_COUNT = 0;
        if (flickingImageItems != null && flickingImageItems.size() > 0) {
            ORIGINAL_COUNT = flickingImageItems.size();
            tvNumber.setText("1 / " + flickingImageItems.size() + " +");
            initIndicaotor(flickingImageItems.size());

            mBannerAdapter = new ViewPagerBannerAdapter(mActivity, mContext, flickingImageItems, strCategory);
            vpBanner.setAdapter(mBannerAdapter);
            vpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Pager positions run past the list length, so they are folded back: with 4
                    // banners, position 1003 gives index 3 and the text "4 / 4 +". The guard
                    // avoids a modulo by zero.
                    if (ORIGINAL_COUNT > 0) {
                        i = i % ORIGINAL_COUNT;
                    }
                    circleAnimIndicator.selectDot(i);
                    tvNumber.setText((i + 1) + " / " + flickingImageItems.size() + " +");
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // Auto-sliding pauses while the user drags or the pager settles, and resumes
                    // once it is idle, so the timer never moves the page in the middle of a
                    // gesture.
                    if (i == ViewPager.SCROLL_STATE_IDLE) {
                        startAutoSlider();
                    } else {
                        stopAutoSlider();
                    }
                }
            });


            // Once real content exists, the placeholder fades out if it was showing.
            if (ivDefault.getVisibility() == View.VISIBLE) {
                setAnimation(ivDefault);
            }
        }
    }

    /**
     * Fades the view out over 500 ms, then sets it GONE; the placeholder is also hidden at the
     * end, whatever view was passed.
     */
    private void setAnimation(final View view) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivDefault.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(anim);
    }

    /**
     * Jumps to a random banner other than the current one, or to any banner when isImmediately is
     * true.
     */
    public void setRandomCurrentItem(boolean isImmediately) {
        // More than one banner is required: with a single banner every random value maps to index
        // 0, so the loop below could never exit.
        if (mBannerAdapter != null && mBannerAdapter.getCount() > 1 && ORIGINAL_COUNT > 1) {

            int curIndex = vpBanner.getCurrentItem() % ORIGINAL_COUNT;
            if (isImmediately) {
                // -1 never equals a non-negative remainder, so the loop runs exactly once.
                curIndex = -1;
            }

            //현재 아이템과 확률적으로 겹치지 않게
            int randomValue;
            int count;
            // Example with 4 banners: randomValue 999 gives 999 % 4 = 3, and the pager then goes
            // to 4 * 250 + 3 = 1003, which onPageSelected folds back to index 3.
            do {
                // nextInt returns a value from 0 to 999998, so the remainder is never negative.
                randomValue = new Random().nextInt(999999);
                count = ORIGINAL_COUNT;
            } while (curIndex == randomValue % count);

            // adapter에 중간쯤으로 세팅, 즉시 적용할 경우 애니메이션 없이 세팅
            vpBanner.setCurrentItem(count * 250 + randomValue % count, !isImmediately);
        }
    }

    /**
     * Whatever mode is passed, the dots are hidden and the counter is shown; nMode only records
     * the value.
     */
    public void setMode(int mode) {
        nMode = mode;
        circleAnimIndicator.setVisibility(View.GONE);
        rlNumber.setVisibility(View.VISIBLE);  // 항상 숫자로 표기
    }

    /**
     * Gives the pager, background, placeholder and frame the same height. The new RelativeLayout
     * params replace any rules or margins set in the layout file.
     */
    public void setBannerHeight(int nHeight) {
        vpBanner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, nHeight));
        rlBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, nHeight));
        ivDefault.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, nHeight));
        rlFrame.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, nHeight));
    }

    /**
     * The first advance comes 4 s after the call, then one every 5 s. Needs more than one adapter
     * page. The null check keeps repeated calls, such as each idle scroll state, from stacking
     * timers.
     */
    public void startAutoSlider() {
        if (mBannerAdapter != null && mBannerAdapter.getCount() > 1) {
            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.scheduleAtFixedRate(new SliderTimer(), 4000, 5000);
            }
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and startAutoSlider
     * creates a new one.
     */
    public void stopAutoSlider() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * This stops pull-to-refresh from taking over while the banner is touched. Returning false
     * lets the ViewPager still handle the swipe. Refresh is enabled again on ACTION_UP or ACTION_CANCEL.
     */
    public void setSwipeBannerTouch(final SwipeRefreshLayout mLayout) {
        OnTouchListener onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Refresh is disabled on every event, including the first ACTION_DOWN, and only
                // the end of the gesture enables it again.
                mLayout.setEnabled(false);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    mLayout.setEnabled(true);
                }
                return false;
            }
        };

        if(vpBanner != null) {
            vpBanner.setOnTouchListener(onTouchListener);
        }
    }

    /**
     * Runs on the Timer's background thread, so the page change is posted to the UI thread; ticks
     * that arrive after the activity starts finishing do nothing.
     */
    private class SliderTimer extends TimerTask {
        @Override
        public void run() {
            if (!mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (vpBanner != null && mBannerAdapter != null) {
                            // At the last adapter page, the pager jumps back to ORIGINAL_COUNT *
                            // 250, a multiple of the count, which maps to the first banner.
                            if (vpBanner.getCurrentItem() < mBannerAdapter.getCount() - 1) {
                                vpBanner.setCurrentItem(vpBanner.getCurrentItem() + 1);
                            } else {
                                vpBanner.setCurrentItem(ORIGINAL_COUNT * 250);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Callbacks for taps on the placeholder image and on the number counter.
     */
    public interface OnSwipeBannerClickListener {
        void onDefaultImageClick();
        void onNumberClick();
    }

    public void setOnSwipeBannerClickListener(OnSwipeBannerClickListener listener) {
        mOnSwipeBannerClickListener = listener;
    }
}
