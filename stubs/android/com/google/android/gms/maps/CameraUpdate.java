// Stand-in for Google's com.google.android.gms.maps.CameraUpdate (play-services-maps), written
// because the served maps library is AndroidX only. A camera move, made by CameraUpdateFactory:
// the camera position it leads to from the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current);
}
