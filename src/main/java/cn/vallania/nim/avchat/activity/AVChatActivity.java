/*
 * Shows the call layout and keeps AVChatProfile's in-call flag true from onCreate until onDestroy.
 * The hang-up button only finishes the activity, and the resulting onDestroy clears the flag.
 */
package cn.vallania.nim.avchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.vallania.R;
import cn.vallania.nim.avchat.AVChatProfile;

/**
 * 音视频通话 (call) screen: the call lasts while it is up; hanging up closes it.
 */
public class AVChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avchat_activity);
        AVChatProfile.getInstance().setAVChatting(true);
        findViewById(R.id.avchat_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so the flag goes false whether the screen closes by
        // hang-up or by back.
        AVChatProfile.getInstance().setAVChatting(false);
        super.onDestroy();
    }
}
