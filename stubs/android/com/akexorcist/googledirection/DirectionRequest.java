// Stand-in for the request builder of the Google Direction Library
// (com.akexorcist.googledirection), written because no registry serves that library. Google's
// directions server is not rebuilt: execute answers, on the main thread, status "OK" with one
// route of one leg running in a straight line from the origin to the destination. So alternative
// routes, the transport mode and the unit change nothing. rawBody is that answer as JSON (Gson).
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public final class DirectionRequest {

    private LatLng origin;
    private LatLng destination;

    DirectionRequest() {
    }

    public DirectionRequest from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public DirectionRequest to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public DirectionRequest alternativeRoute(boolean alternative) {
        return this;
    }

    public DirectionRequest transportMode(String transportMode) {
        return this;
    }

    public DirectionRequest unit(String unit) {
        return this;
    }

    public void execute(final DirectionCallback callback) {
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(origin);
        points.add(destination);
        final Direction direction = new Direction("OK", Collections.singletonList(new Route(Collections.singletonList(new Leg(points)))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDirectionSuccess(direction, new Gson().toJson(direction));
            }
        });
    }
}
