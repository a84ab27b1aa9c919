/*
 * A button for requesting a verification code that locks itself for 60 seconds after a request.
 * The locked state is mCanGetCode being false. During that time a CountDownTimer shows the
 * remaining seconds. When the timer finishes, the button is re-enabled, its label is restored and
 * CanGetCodeListener is told. Only that finish step reports a change to the listener, which the
 * data binding adapter uses to read the value back.
 */
package com.sysanex.xiaoshijie.view.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;
import com.sysanex.xiaoshijie.R;

public class GetCodeView extends MaterialButton {

    public interface CanGetCodeListener {
        void canGetCodeChange();
    }

    /**
     * The lock time in seconds; the timer below multiplies it by 1000 to get milliseconds.
     */
    private static final int SEND_DURATION = 60;

    private boolean mCanGetCode;

    private CountDownTimer mCountDownTimer;

    private CanGetCodeListener mListener;

    public GetCodeView(Context context) {
        super(context);
        init();
    }

    public GetCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GetCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCanGetCodeListener(CanGetCodeListener listener) {
        mListener = listener;
    }

    public boolean getCanGetCode() {
        return mCanGetCode;
    }

    /**
     * Only a change from true to false does anything, and it starts the countdown. Setting true,
     * or setting the value it already has, returns at once, so only the timer can unlock the
     * button. This call does not notify the listener.
     */
    public void setCanGetCode(boolean canGetCode) {
        if (canGetCode == mCanGetCode || !mCanGetCode) {
            return;
        }

        mCanGetCode = canGetCode;

        this.setEnabled(false);

        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // The timer runs 60000 ms and ticks every 1000 ms.
        mCountDownTimer = new CountDownTimer(SEND_DURATION * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division rounds the remaining time down to whole seconds. For example,
                // 59990 ms left shows 59.
                long timeInSecond = l / 1000;
                setText(String.format(getResources().getString(R.string.reigster_get_code_wait_hint), timeInSecond));
            }

            @Override
            public void onFinish() {
                // Unlocking here reports back through callListener, so a bound model value returns
                // to true.
                mCanGetCode = true;
                setEnabled(true);
                callListener();
                updateCanSendCodeUI();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A countdown cancelled on detach is started again on reattach while still locked.
        // CountDownTimer.start counts the full duration from that moment.
        if (mCountDownTimer != null && !mCanGetCode) {
            mCountDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from updating a view that is no longer shown.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void callListener() {
        if (mListener != null) {
            mListener.canGetCodeChange();
        }
    }

    /**
     * The view starts unlocked, with the normal label.
     */
    private void init() {
        mCanGetCode = true;
        setEnabled(true);
        updateCanSendCodeUI();
    }

    private void updateCanSendCodeUI() {
        setText(R.string.register_get_code);
    }
}
