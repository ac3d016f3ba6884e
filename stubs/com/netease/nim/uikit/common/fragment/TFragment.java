// Stand-in for NIM UIKit's TFragment (the real UIKit is not served here): a support Fragment that
// knows the id of the container view it is put into.
package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;

public class TFragment extends Fragment {

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
