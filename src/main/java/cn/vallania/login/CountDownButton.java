package cn.vallania.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts the seconds down on a button: start() disables it and shows the seconds left, and when
 * the time is up it gets its own text back and is enabled again.
 */
public class CountDownButton {

	private static final long TOTAL_MILLIS = 60 * 1000;
	private static final long INTERVAL_MILLIS = 1000;

	private Button mButton;
	private CharSequence mText;
	private CountDownTimer mTimer;

	public void init(Context context, Button button) {
		mButton = button;
		mText = button.getText();
	}

	public void start() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mButton.setEnabled(false);
		mButton.setText(TOTAL_MILLIS / 1000 + "秒后重发");
		mTimer = new CountDownTimer(TOTAL_MILLIS, INTERVAL_MILLIS) {

			@Override
			public void onTick(long millisUntilFinished) {
				mButton.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				mButton.setText(mText);
				mButton.setEnabled(true);
			}
		};
		mTimer.start();
	}
}
