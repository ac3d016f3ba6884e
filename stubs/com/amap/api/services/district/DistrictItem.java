// Stand-in for AMap's DistrictItem (not served here): one district of the stand-in table.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

public class DistrictItem {

    final String name;
    final String level;
    private final String citycode;
    private final LatLonPoint center;

    DistrictItem(String name, String level, String citycode, double latitude, double longitude) {
        this.name = name;
        this.level = level;
        this.citycode = citycode;
        this.center = new LatLonPoint(latitude, longitude);
    }

    public String getCitycode() {
        return citycode;
    }

    public LatLonPoint getCenter() {
        return center;
    }
}
