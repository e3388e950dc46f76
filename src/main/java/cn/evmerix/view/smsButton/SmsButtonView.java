/*
 * A text view used as a resend button. startCountTime turns clicks off and runs one 60-second
 * CountDownTimer that rewrites the text every second, and onFinish restores finishNormalText and
 * clicks. The field keeps only the latest timer, and a new start cancels it first, so two timers
 * never write the text at once.
 */
package cn.evmerix.view.smsButton;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * SMS code button: startCountTime shows "重新发送(n)" for 60 seconds and is not clickable meanwhile;
 * then it shows the finish text and is clickable again.
 */
public class SmsButtonView extends AppCompatTextView {
    private String finishNormalText = "重新发送";
    private CountDownTimer countDownTimer;

    public SmsButtonView(Context context) {
        super(context);
    }

    public SmsButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmsButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFinishNormalText(String text) {
        finishNormalText = text;
    }

    public void startCountTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setClickable(false);
        countDownTimer = new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up: 60000 ms left shows 60 and 1 ms left shows 1, so the count
                // never shows 0 before onFinish.
                setText(String.format("重新发送(%s)", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                setText(finishNormalText);
                setClickable(true);
            }
        }.start();
    }
}
