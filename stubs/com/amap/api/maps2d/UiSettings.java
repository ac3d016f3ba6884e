// Stand-in for AMap's UiSettings (not served here): the stand-in map draws no controls.
package com.amap.api.maps2d;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
