package com.dalvatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view that reports scroll percentage, direction changes and reaching the bottom of its
 * single child to one listener.
 */
public class LastScrollView extends NestedScrollView {
    private OnLastEventScrollViewListener mOnLastEventScrollViewListener;

    private Rect m_rect;
    private boolean isDown;
    private int totalHeight;

    public LastScrollView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        checkIsLocatedAtFooter();
    }

    /**
     * The first call only records the visible rect; later calls compare the new bottom with the
     * one from the previous draw.
     */
    private void checkIsLocatedAtFooter() {
        Rect clipping;
        if (m_rect == null) {
            m_rect = new Rect();
            clipping = m_rect;
            getLocalVisibleRect(clipping);
            return;
        }

        int y1 = m_rect.bottom;   // set old "bottom"
        clipping = m_rect;
        getLocalVisibleRect(clipping);

        int y2 = getMeasuredHeight(); // ScrollView 자체의 측정 높이
        View counterView = getChildAt(0); // ScrollView 안에 ContentView 형태로 있는 View 를 가져옵니다.
        totalHeight = counterView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(); // 가져온 View의 사이즈를 가져옵니다. ScrollView 도 Padding 으로 공간을 차지 할 수 있으므로 위아래 패딩값을 추가로 더해줍니다.
        // Skips the first real comparison when the old bottom was 0, and any draw where the
        // visible bottom did not move.
        if(y1 > 0 && y2 > 0 && y1 != m_rect.bottom) { // 보이는 영역의 하단이 이전 값과 달라진 경우
            // 보이는 영역의 하단이 컨텐츠 전체 높이와 같으면 가장 아래로 스크롤 되었다는 의미입니다.
            if (m_rect.bottom == counterView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()) {
                // 이전 하단 값이 현재 하단 값보다 10 픽셀 이상 크지 않을 때만 알립니다.
                if(mOnLastEventScrollViewListener != null && y1 < m_rect.bottom + 10) {
                    mOnLastEventScrollViewListener.onLastScroll();
                }
            }
        }
    }

    public int getPosY() {
        return getScrollY();
    }

    public int getScrollRange() {
        int scrollRange = 0;
        if(getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0, child.getHeight()-getHeight());
        }
        return scrollRange;
    }

    /**
     * With a scroll range of 0 the division yields NaN or infinity, which the clamp does not
     * catch; onScrollChanged only calls this when the range is positive.
     */
    public float getPersent() {
        int posY = getPosY();
        int scrollRange = getScrollRange();

        // Example: scrollY 250 over a range of 1000 gives 25.0.
        float persent = (posY * 100.0F) / scrollRange;
        if(persent < 0) persent = 0;
        else if(persent > 100) persent = 100;

        return persent;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) { //t= nowPos, oldt=oldPos
        if(mOnLastEventScrollViewListener != null) {
            if(getScrollRange() > 0) {
                mOnLastEventScrollViewListener.onScrollPersent(getPersent());
            }

            // Direction flips report once per change; isDown starts false, so the first downward
            // move after the top fires onListScrollDown.
            if(isDown) { //down -> up
                if(t < totalHeight && oldt < totalHeight) {
                    if(t < oldt) {
                        isDown = false;
                        mOnLastEventScrollViewListener.onListScrollUp();
                    }
                }
            } else {  //up -> down
                // Positions at 0 are ignored so overscroll at the top does not count as scrolling
                // down.
                if(t > 0 && oldt > 0) {
                    if(t > oldt) {
                        isDown = true;
                        mOnLastEventScrollViewListener.onListScrollDown();
                    }
                }
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnLastEventScrollViewListener(OnLastEventScrollViewListener listener) {
        mOnLastEventScrollViewListener = listener;
    }

    public interface OnLastEventScrollViewListener {
        public void onLastScroll();
        public void onScrollPersent(float persent);
        public void onListScrollUp();
        public void onListScrollDown();
    }
}
