/*
 * Slides a panel open over 400 ms and then makes the slid position permanent in layout. At the end
 * the animation is cleared and the target's margin on the chosen side becomes panelWidth. So the
 * layout changes after the motion, the reverse of the close animation.
 */
package kr.co.dalvatix.webnovel.anim;

import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ExpandAnimation extends TranslateAnimation implements Animation.AnimationListener {

    private RelativeLayout slidingLayout;
    int panelWidth;
    /**
     * Only the exact, case-sensitive "left" picks the left side; any other string picks the right,
     * and a null value throws when the animation ends.
     */
    String isExpanded;


    public ExpandAnimation(RelativeLayout target, int panelWidth, String isExpanded, int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);

        this.isExpanded = isExpanded;
        this.slidingLayout = target;
        this.panelWidth = panelWidth;

        this.setDuration(400);
        this.setFillAfter(false);
        this.setInterpolator(new AccelerateDecelerateInterpolator());
        this.setAnimationListener(this);

        this.slidingLayout.startAnimation(this);
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // The cast requires the target's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();

        // For example, "left" with panelWidth 600 gives leftMargin 600 and LEFT gravity, and
        // "right" gives rightMargin 600 and RIGHT gravity; the margin on the other side is left as
        // it was.
        if(isExpanded.equals("left")) {
            params.leftMargin = panelWidth;
            params.gravity = Gravity.LEFT;
        }
        else {
            params.rightMargin = panelWidth;
            params.gravity = Gravity.RIGHT;
        }

        // Clearing first drops the translated drawing offset as the view takes its new margin,
        // since fillAfter is false and the view would otherwise snap back.
        this.slidingLayout.clearAnimation();
        this.slidingLayout.setLayoutParams(params);
        this.slidingLayout.requestLayout();
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

}
