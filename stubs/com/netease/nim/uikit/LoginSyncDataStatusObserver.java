// Stand-in for NIM UIKit's LoginSyncDataStatusObserver (the real UIKit and its IM cloud are not served here).
// There is no cloud to sync data from, so the sync counts as completed from the start.
package com.netease.nim.uikit;

import com.netease.nimlib.sdk.Observer;

public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    /**
     * Returns true when the sync has already completed; only then is the observer not called. With
     * nothing to sync that is always the case.
     */
    public boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        return true;
    }
}
