/*
 * Splash screen that shows a full-screen layout, starts the push SDK, and after 1500 ms switches
 * to HomeActivity. The delay is a GO_HOME message posted to a handler that holds the activity only
 * weakly, so a queued message cannot keep a destroyed activity alive, and handleMessage drops the
 * message once the activity is gone. Pressing Back finishes the screen and exits the process.
 */
package cn.vallania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.vallania.home.HomeActivity;

import com.igexin.sdk.PushManager;

import java.lang.ref.WeakReference;

public class WineWelcomeActivity extends Activity {
    private final static long SPLASH_DELAY_MILLIS = 1500;
    private final static int GO_HOME = 1000;

    private Handler mHandler = new MyHandler(this);

    static class MyHandler extends Handler {
        WeakReference<WineWelcomeActivity> mActivity;

        MyHandler(WineWelcomeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WineWelcomeActivity theActivity = mActivity.get();
            if (theActivity == null) {
                return;
            }

            switch (msg.what) {
                case GO_HOME:
                    theActivity.goHome();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.wine_welcome_activity_layout);
        // 初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext());

        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
    }

    private void goHome() {
        Intent intent = new Intent(WineWelcomeActivity.this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.new_dync_in_from_right,R.anim.new_dync_out_to_left);

        // Finishing removes the splash from the back stack, so Back on the home screen does not
        // return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // System.exit(0) ends the whole process, not just this activity.
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
