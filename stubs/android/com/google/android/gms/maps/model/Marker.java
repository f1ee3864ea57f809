/*
 * Stand-in for the Google Maps Android API (Play services): a marker on the map; showInfoWindow
 * builds the info window through the map's InfoWindowAdapter, as the real map does.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public void showInfoWindow() {
        map.infoWindowFor(this);
    }
}
