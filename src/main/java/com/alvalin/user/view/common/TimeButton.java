/*
 * A button whose count down is driven by one Runnable reposted on the view every second. Each run
 * shows the remaining seconds through the format string and lowers the count; the run after zero
 * restores the layout's text, enables the button again and notifies the listener.
 * setDownTimeStringId must be called before startCountDown.
 */
package com.alvalin.user.view.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that stays disabled while it counts down in seconds, showing the remaining time with
 * the format string set by setDownTimeStringId. At the end it gets its text back and is enabled.
 */
public class TimeButton extends AppCompatButton {

    @StringRes
    private int downTimeStringId;
    /**
     * The seconds still to show; each tick shows this value and then lowers it by one.
     */
    private long remainingSeconds;
    /**
     * The text the layout gives, shown again when a count down ends.
     */
    private final CharSequence originalText;
    private CountDownListener countDownListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: a down time of 3 shows 3, 2 and 1 a second apart, and one second later the
            // original text, so the finish comes about three seconds after the start.
            if (remainingSeconds > 0) {
                setText(getContext().getString(downTimeStringId, remainingSeconds));
                remainingSeconds--;
                postDelayed(this, 1000);
            } else {
                setText(originalText);
                setEnabled(true);
                if (countDownListener != null) {
                    countDownListener.onCountDownFinish();
                }
            }
        }
    };

    public TimeButton(Context context) {
        super(context);
        // The text is read in the constructor, so text set later is not what a count down goes
        // back to.
        originalText = getText();
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalText = getText();
    }

    /**
     * The format string takes the remaining seconds as its one argument.
     */
    public void setDownTimeStringId(@StringRes int downTimeStringId) {
        this.downTimeStringId = downTimeStringId;
    }

    public void startCountDown(long downTime, CountDownListener listener) {
        // Removing any pending tick first keeps a restart from running two count downs at once.
        removeCallbacks(tick);
        countDownListener = listener;
        remainingSeconds = downTime;
        setEnabled(false);
        if (listener != null) {
            listener.onCountDownStart();
        }
        // The first tick runs at once, so the first number shows without delay; a down time of
        // zero or less finishes straight away.
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the ticks on detach ends the reposting; onCountDownFinish is then not called.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface CountDownListener {
        void onCountDownStart();

        void onCountDownFinish();
    }
}
