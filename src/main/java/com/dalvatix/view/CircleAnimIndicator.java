/*
 * Builds a row of dot images for a pager and highlights one of them. createDotPanel fills the row
 * and selects the first dot, and selectDot is then called with each new page position. The default
 * and selected image resources are stored at creation and reused by every later selectDot call, so
 * createDotPanel must run first.
 */
package com.dalvatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 배너 페이지 표시 점: 점 count개를 만들고, 선택된 점은 선택 이미지로 바꾸며 살짝 커지는 애니메이션을 준다.
 */
public class CircleAnimIndicator extends LinearLayout {

    /**
     * Margin in pixels on both sides of each dot; it is read only in createDotPanel, so set it
     * before that call.
     */
    private int itemMargin = 10;
    /**
     * Scale animation length in milliseconds, read on every selectDot call.
     */
    private int animDuration = 250;
    private int defaultCircle;
    private int selectCircle;
    private ImageView[] imageDot = new ImageView[0];

    public CircleAnimIndicator(Context context) {
        super(context);
    }

    public CircleAnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void createDotPanel(int count, int defaultCircle, int selectCircle, int size) {
        this.defaultCircle = defaultCircle;
        this.selectCircle = selectCircle;
        // Clears the dots of an earlier call, so a repeated call with a new count does not append
        // to the old row.
        removeAllViews();
        imageDot = new ImageView[count];
        for (int i = 0; i < count; i++) {
            imageDot[i] = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;
            imageDot[i].setLayoutParams(params);
            imageDot[i].setImageResource(defaultCircle);
            addView(imageDot[i]);
        }
        // With count 0 the array is empty and this selects nothing.
        selectDot(0);
    }

    public void selectDot(int position) {
        // A position outside 0 to count-1 matches no dot, so every dot is reset to the default
        // image.
        for (int i = 0; i < imageDot.length; i++) {
            if (i == position) {
                imageDot[i].setImageResource(selectCircle);
                Animation anim = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(animDuration);
                // Keeps the dot at 1.2 times its size after the animation ends; clearAnimation on
                // deselection returns it to normal size.
                anim.setFillAfter(true);
                imageDot[i].startAnimation(anim);
            } else {
                imageDot[i].setImageResource(defaultCircle);
                imageDot[i].clearAnimation();
            }
        }
    }
}
