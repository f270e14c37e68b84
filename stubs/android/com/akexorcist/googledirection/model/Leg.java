// Stand-in for com.akexorcist.googledirection.model.Leg (Google Direction Library), written because
// no registry serves that library. A leg of a route: the points its path runs through, in order.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class Leg {

    private final ArrayList<LatLng> points;

    public Leg(ArrayList<LatLng> points) {
        this.points = points;
    }

    public ArrayList<LatLng> getDirectionPoint() {
        return points;
    }
}
