// Stand-in for Google's com.google.android.gms.maps.SupportMapFragment (play-services-maps), written
// because the served maps library is AndroidX only (its fragment extends AndroidX's, this app's
// fragments are the support library's). A fragment whose view is a MapView (see there).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private MapView mapView;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        for (OnMapReadyCallback callback : waiting)
            mapView.getMapAsync(callback);
        waiting.clear();
        return mapView;
    }

    /** Hands the map to the callback on the main thread, once the fragment has its view. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null)
            mapView.getMapAsync(callback);
        else
            waiting.add(callback);
    }
}
