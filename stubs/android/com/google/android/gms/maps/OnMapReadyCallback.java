// Stand-in for Google's com.google.android.gms.maps.OnMapReadyCallback (play-services-maps), written
// because the served maps library is AndroidX only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
