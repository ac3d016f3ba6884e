// Stand-in for WkVideoPlayer's SuperVideoPlayer (not served here): a black panel that plays nothing.
// It takes the local file it is given and shows its name; an existing file counts as played at once
// (onPlayFinish, posted on the main thread), a missing one is shown as such. Its two controls report
// onSwitchPageType (全屏) and onCloseVideo (关闭).
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class SuperVideoPlayer extends FrameLayout {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private final TextView label;
    private VideoPlayCallbackImpl callback;
    private MediaController.PageType pageType = MediaController.PageType.SHRINK;
    private String videoPath;

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout controls = new LinearLayout(context);
        controls.addView(control(context, "全屏", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSwitchPageType();
                }
            }
        }));
        controls.addView(control(context, "关闭", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseVideo();
                }
            }
        }));
        addView(controls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    private static TextView control(Context context, String text, OnClickListener listener) {
        TextView control = new TextView(context);
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setPadding(24, 12, 24, 12);
        control.setOnClickListener(listener);
        return control;
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    /**
     * The argument is ignored, since this stub has no controls that hide; the real player can hide
     * its controls on its own.
     */
    public void setAutoHideController(boolean autoHide) {
    }

    public void setPageType(MediaController.PageType pageType) {
        this.pageType = pageType;
    }

    public void loadLocalVideo(String path) {
        videoPath = path;
        // Nothing is played: an existing file is reported finished on a later main-thread turn,
        // while the real player calls onPlayFinish only when playback ends.
        if (path != null && new File(path).isFile()) {
            label.setText(new File(path).getName());
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPlayFinish();
                    }
                }
            });
        } else {
            label.setText("找不到视频: " + path);
        }
    }

    public void close() {
        videoPath = null;
        label.setText("");
    }
}
