/*
 * Counts down with Android's CountDownTimer and, on each tick, reports the stored free time and
 * the milliseconds left to an optional listener. When the countdown finishes it reports 0 as the
 * time left.
 */
package kr.co.dalvatix.webnovel.task;

import android.os.CountDownTimer;
import android.widget.TextView;

import kr.co.dalvatix.interfaces.FreeTimerListener;

public class FreeTimer extends CountDownTimer {

    private long freetime;
    private FreeTimerListener mFreeTimerListener;
    private TextView tvTimer;
    private int position;

    public FreeTimer(long freetime, long millisInFuture, long countDownInterval, final FreeTimerListener mFreeTimerListener) {
        super(millisInFuture, countDownInterval);
        this.mFreeTimerListener = mFreeTimerListener;
        this.freetime = freetime;
    }

    public FreeTimer(final TextView tvTimer, final int time, long millisInFuture, long countDownInterval, final FreeTimerListener mFreeTimerListener) {
        super(millisInFuture, countDownInterval);
        this.tvTimer = tvTimer;
        this.mFreeTimerListener = mFreeTimerListener;
        // The int time from this constructor becomes the same freetime value that the listener
        // receives.
        this.freetime = time;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(mFreeTimerListener != null)
            mFreeTimerListener.getTime(freetime,millisUntilFinished);
        // A negative remaining time stops any further ticks.
        if(millisUntilFinished < 0){
            cancel();
        }
    }

    @Override
    public void onFinish() {
        if(mFreeTimerListener != null)
            mFreeTimerListener.getTime(freetime,0);
    }
}
