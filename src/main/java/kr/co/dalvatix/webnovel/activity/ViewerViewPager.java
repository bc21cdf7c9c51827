/*
 * Extends ViewPager so that a drag past the first or last page is reported to a listener, while
 * normal paging is still left to the superclass. The touch-down X is recorded in both the
 * intercept and the touch handler. On touch-up, the horizontal distance from that point is
 * compared with a tenth of the view width.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 뷰어 페이지 넘김: 첫 페이지에서 더 앞으로, 마지막 페이지에서 더 뒤로 밀면 리스너에 알린다(이전/다음 회차).
 */
public class ViewerViewPager extends ViewPager {

	public interface OnSwipeOutListener {
		void onSwipeOutAtStart();

		void onSwipeOutAtEnd();
	}

	private OnSwipeOutListener mListener;
	private float mStartX;

	public ViewerViewPager(Context context) {
		super(context);
	}

	public ViewerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwipeOutListener(OnSwipeOutListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Recording here as well catches the start point when a child view receives the down event
		// and the pager only takes over the gesture later.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) mStartX = ev.getX();
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mStartX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null && getAdapter() != null) {
			float dx = ev.getX() - mStartX;
			// For example, on a 1080-pixel-wide pager the threshold is 108: a release more than
			// 108 px right of the start on page 0 fires onSwipeOutAtStart, and one more than 108
			// px left on the last page fires onSwipeOutAtEnd.
			int slop = getWidth() / 10;
			if (getCurrentItem() == 0 && dx > slop) {
				mListener.onSwipeOutAtStart();
			} else if (getCurrentItem() == getAdapter().getCount() - 1 && dx < -slop) {
				mListener.onSwipeOutAtEnd();
			}
		}
		return super.onTouchEvent(ev);
	}
}
