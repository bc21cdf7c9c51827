/*
 * Slides a panel in or out over 300 ms and sets its visibility by direction. A panel sliding in
 * becomes visible as the motion starts, and one sliding out is set GONE when it ends. Only the
 * sign of toXValue picks the case, whatever toXType is.
 */
package kr.co.dalvatix.webnovel.anim;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class LeftInAnimation extends TranslateAnimation implements Animation.AnimationListener {

    private RelativeLayout slidingLayout;
    private float toX;

    public LeftInAnimation(RelativeLayout target, int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);

        this.slidingLayout = target;
        // A negative end means sliding out, a non-negative one sliding in.
        this.toX = toXValue;

        this.setDuration(300);
        this.setFillAfter(false);
        this.setInterpolator(new AccelerateDecelerateInterpolator());
        this.setAnimationListener(this);
        this.slidingLayout.requestLayout();
        this.slidingLayout.startAnimation(this);
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // For example, toXValue -1.0 hides the panel at the end; because fillAfter is false it
        // would otherwise reappear at its layout place.
        if(toX<0) {
            slidingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(Animation anim) {
        // For example, toXValue 0 makes a GONE panel appear as the slide begins, and it stays
        // visible afterwards.
        if(toX>-1) {
            slidingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
