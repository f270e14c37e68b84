// Stand-in for com.akexorcist.googledirection.util.DirectionConverter (Google Direction Library),
// written because no registry serves that library.
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class DirectionConverter {

    private DirectionConverter() {
    }

    /** A line through the points, width dp wide (in pixels for the context's screen), of the colour. */
    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> points, int width, int color) {
        return new PolylineOptions()
                .addAll(points)
                .width(width * context.getResources().getDisplayMetrics().density)
                .color(color);
    }
}
