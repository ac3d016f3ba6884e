// Stand-in for WkVideoPlayer's MediaController (not served here): only its page types.
package com.android.tedcoder.wkvideoplayer.view;

public class MediaController {

    public enum PageType {
        EXPAND, SHRINK
    }
}
