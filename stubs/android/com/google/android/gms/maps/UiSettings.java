/*
 * Stand-in for the Google Maps Android API (Play services): the one setting the app changes.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    /** No controls are drawn. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
