// Stand-in for Google's com.google.android.gms.location.places.ui.PlaceAutocomplete
// (play-services-places), written because no registry serves play-services-places. Google's place
// search is not rebuilt: IntentBuilder.build gives an intent for PlaceAutocompleteActivity, which
// returns the place the user typed; getPlace and getStatus read its result back.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {

    /** The result code when no place could be found; getStatus says why. */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    static final String EXTRA_STATUS = "status";
    static final String EXTRA_ID = "id";
    static final String EXTRA_NAME = "name";
    static final String EXTRA_ADDRESS = "address";
    static final String EXTRA_PHONE = "phone";
    static final String EXTRA_WEBSITE = "website";
    static final String EXTRA_LATITUDE = "latitude";
    static final String EXTRA_LONGITUDE = "longitude";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent data) {
        String website = data.getStringExtra(EXTRA_WEBSITE);
        return new Place(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_ADDRESS),
                data.getStringExtra(EXTRA_PHONE), website == null ? null : Uri.parse(website),
                new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    public static Status getStatus(Context context, Intent data) {
        return data.getParcelableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {

        /** The mode (full screen or overlay) makes no difference to the stand-in's one screen. */
        public IntentBuilder(int mode) {
        }

        public Intent build(Activity activity) {
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }
}
