/*
 * Slides a panel back to its closed place. The target's margins are set to zero at once, and then
 * a 300 ms translate built from the given offsets runs on it. The listener methods are empty, so
 * nothing else happens when the motion ends.
 */
package kr.co.dalvatix.webnovel.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class CloseAnimation extends TranslateAnimation implements Animation.AnimationListener {

    private RelativeLayout slidingLayout;
    int panelWidth;


    public CloseAnimation(RelativeLayout target, int panelWidth, int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
                toYType, toYValue);

        this.slidingLayout = target;
        this.panelWidth = panelWidth;

        this.setDuration(300);
        this.setFillAfter(false);
        this.setInterpolator(new AccelerateDecelerateInterpolator());
        this.setAnimationListener(this);

        // The target's parent must be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();

        // The view moves to its closed layout before the motion starts, so the from values must
        // describe the old offset for the slide to start there; with fillAfter false it rests at
        // the zeroed margins.
        params.rightMargin = 0;
        params.leftMargin = 0;

        this.slidingLayout.setLayoutParams(params);
        this.slidingLayout.requestLayout();

        this.slidingLayout.startAnimation(this);
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}
