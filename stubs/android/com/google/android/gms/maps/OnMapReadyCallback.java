/*
 * Stand-in for the Google Maps Android API (Play services), which no machine here has: only the
 * members the app calls. The map itself is not drawn.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
