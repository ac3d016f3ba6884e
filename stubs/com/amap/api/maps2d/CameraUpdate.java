// Stand-in for AMap's CameraUpdate (not served here): a change to the camera, applied by AMap.moveCamera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public class CameraUpdate {

    private final CameraPosition position;
    private final float zoomBy;

    CameraUpdate(CameraPosition position, float zoomBy) {
        this.position = position;
        this.zoomBy = zoomBy;
    }

    CameraPosition applyTo(CameraPosition camera) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(camera.target, Math.min(19, camera.zoom + zoomBy), camera.tilt, camera.bearing);
    }
}
