// Stand-in for AMap's Marker (not served here): a marker kept by the stand-in map until removed.
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final List<Marker> map;
    private Object object;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
