/*
 * Owns one PopupWindow tied to the activity. The constructor builds the empty content view and
 * hooks the layout listener, start shows the popup once the content view has a window token, and
 * close clears the observer, unhooks the listener and dismisses it. Each layout pass of the popup
 * derives the keyboard height as the screen height minus the bottom of the visible frame. It
 * reports only when height or orientation differs from the last pass; a pass with no observer
 * still updates the last values, so an observer set late waits for the next change.
 */
package kr.co.dalvatix.webnovel.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard height with an invisible, full-height popup window that resizes with
 * the keyboard (SOFT_INPUT_ADJUST_RESIZE). On every layout of the popup the visible frame is
 * compared with the screen height and the difference (0 when the keyboard is hidden) is reported
 * to the observer together with the current orientation.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity activity;
    private final View popupView;
    private View parentView;
    private KeyboardHeightObserver observer;
    /**
     * -1 never equals a measured height or orientation, so the first layout pass always reports.
     */
    private int lastHeight = -1;
    private int lastOrientation = -1;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            handleOnGlobalLayout();
        }
    };

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        FrameLayout content = new FrameLayout(activity);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.popupView = content;
        setContentView(popupView);

        // ADJUST_RESIZE makes the popup's window shrink when the keyboard opens, and that shrink
        // is what the visible frame measures; INPUT_METHOD_NEEDED ties the popup's window to the
        // keyboard so the resize takes place.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // Zero width: the popup never covers or catches touches of the screen below it.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent background; start sets it again before each show.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(false);
        setFocusable(false);

        // The listener sits on the popup's own view tree, so only layouts of the popup window
        // trigger a measurement, not those of the activity's views.
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Shows the popup on the activity's window. Has to run after the window is attached (callers
     * post it); does nothing when the window has no token yet or the activity is finishing.
     */
    public void start() {
        // A second show is skipped, as is a finishing activity, since attaching a window to it
        // would fail.
        if (isShowing() || activity == null || activity.isFinishing()) {
            return;
        }
        // The activity's content view supplies the window token the popup attaches to; without a
        // token the window is not attached yet and showing would throw.
        parentView = activity.findViewById(android.R.id.content);
        if (parentView == null || parentView.getWindowToken() == null) {
            return;
        }
        try {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            // WindowManager.BadTokenException: the window went away in the meantime.
        }
    }

    /**
     * Stops reporting and removes the popup.
     */
    public void close() {
        // The observer is dropped first, so a layout pass during dismiss reports nothing.
        this.observer = null;
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * @param observer null stops the notifications
     */
    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        // Example: a screen height of 2000 and a visible frame bottom of 1200 give a keyboard
        // height of 800; with the keyboard hidden the bottom is 2000 and the height 0.
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        int orientation = getScreenOrientation();
        int keyboardHeight = screenSize.y - rect.bottom;
        if (keyboardHeight < 0) {
            // Navigation bar or cut-out makes the frame taller than the reported screen size.
            keyboardHeight = 0;
        }

        // Repeated layouts with the same height and orientation are dropped, so the observer hears
        // each change once; rotating with the keyboard closed still reports 0 for the new
        // orientation.
        if (keyboardHeight != lastHeight || orientation != lastOrientation) {
            lastHeight = keyboardHeight;
            lastOrientation = orientation;
            notifyKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }

    private void notifyKeyboardHeightChanged(int height, int orientation) {
        if (observer != null) {
            observer.onKeyboardHeightChanged(height, orientation);
        }
    }
}
