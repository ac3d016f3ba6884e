// Stand-in for AMap's location listener (not served here): told each fix of the stand-in location device.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
