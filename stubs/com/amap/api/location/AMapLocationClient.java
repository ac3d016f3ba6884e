// Stand-in for AMap's location client (not served here): a location device that reports, on the
// main thread, the position set for it in the system property amap.location as
// "lat,lng,city,citycode[,province]" (province defaults to the city, as for Beijing). Unset, it is
// Beijing. A value it cannot read gives a fix with error code 6. After onDestroy it reports nothing.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String DEFAULT_LOCATION = "39.908692,116.397477,北京市,010";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean destroyed;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(readLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
    }

    private static AMapLocation readLocation() {
        String value = System.getProperty("amap.location", DEFAULT_LOCATION);
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String[] parts = value.split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.city = parts[2].trim();
            location.cityCode = parts[3].trim();
            location.province = parts.length > 4 ? parts[4].trim() : location.city;
        } catch (RuntimeException e) {
            location.errorCode = 6;
            location.errorInfo = "amap.location unreadable: " + value;
        }
        return location;
    }
}
