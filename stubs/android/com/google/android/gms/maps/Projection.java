// Stand-in for Google's com.google.android.gms.maps.Projection (play-services-maps), written because
// the served maps library is AndroidX only. The map's view in the world, worked out from the
// camera, the map view's size and padding in the Web Mercator projection Google's maps use
// (256 dp for the world at zoom 0, doubling with each zoom level).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final VisibleRegion visibleRegion;

    Projection(LatLng target, float zoom, float density, int width, int height, int[] padding) {
        double world = 256 * density * Math.pow(2, zoom);
        double siny = Math.sin(Math.toRadians(target.latitude));
        double cx = (target.longitude + 180) / 360 * world;
        double cy = (0.5 - Math.log((1 + siny) / (1 - siny)) / (4 * Math.PI)) * world;
        // The camera target sits at the centre of the padded part of the view.
        double px = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        double py = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        LatLng southwest = new LatLng(latitude(cy + height - py, world), (cx - px) / world * 360 - 180);
        LatLng northeast = new LatLng(latitude(cy - py, world), (cx + width - px) / world * 360 - 180);
        visibleRegion = new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static double latitude(double y, double world) {
        y = Math.max(0, Math.min(world, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
