// Stand-in for AMap's BitmapDescriptor (not served here): names the drawable of a marker icon.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
