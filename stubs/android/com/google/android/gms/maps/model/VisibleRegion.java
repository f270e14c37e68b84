// Stand-in for Google's com.google.android.gms.maps.model.VisibleRegion (play-services-maps),
// written because the served maps library is AndroidX only. The part of the world the map view
// covers (the map is never tilted or rotated, so a box says it all).
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
