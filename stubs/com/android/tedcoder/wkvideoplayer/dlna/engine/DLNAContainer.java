// Stand-in for WkVideoPlayer's DLNA device list (not served here): no device is ever found, so it stays empty.
package com.android.tedcoder.wkvideoplayer.dlna.engine;

public class DLNAContainer {

    private static final DLNAContainer INSTANCE = new DLNAContainer();

    public static DLNAContainer getInstance() {
        return INSTANCE;
    }

    public void clear() {
    }
}
