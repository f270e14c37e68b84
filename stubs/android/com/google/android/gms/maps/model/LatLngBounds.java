// Stand-in for Google's com.google.android.gms.maps.model.LatLngBounds (play-services-maps), written
// because the served maps library is AndroidX only. A box between two corners.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
