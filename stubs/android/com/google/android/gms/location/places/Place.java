// Stand-in for Google's com.google.android.gms.location.places.Place (play-services-places), written
// because no registry serves play-services-places. Google's place search is not rebuilt: a Place is
// what PlaceAutocompleteActivity found for the text the user typed (see there).
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final String id;
    private final CharSequence name;
    private final CharSequence address;
    private final CharSequence phoneNumber;
    private final Uri websiteUri;
    private final LatLng latLng;

    public Place(String id, CharSequence name, CharSequence address, CharSequence phoneNumber, Uri websiteUri, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.websiteUri = websiteUri;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    /** "" when the place has none. */
    public CharSequence getPhoneNumber() {
        return phoneNumber;
    }

    /** null when the place has none. */
    public Uri getWebsiteUri() {
        return websiteUri;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /** Third-party attributions to show with the place: none here. */
    public CharSequence getAttributions() {
        return null;
    }
}
