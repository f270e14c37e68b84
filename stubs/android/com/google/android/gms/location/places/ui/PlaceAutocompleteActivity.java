// Stand-in for the search screen of Google's place autocomplete (play-services-places), written
// because no registry serves play-services-places. Google's place search is not rebuilt: the user
// types a place and the screen looks it up with android.location.Geocoder (off the main thread).
// Found: RESULT_OK with the first address (its name is the typed text, its address the address
// lines joined by ", ", its id its coordinates). Not found, or no geocoder: PlaceAutocomplete.RESULT_ERROR
// with a Status. Back: RESULT_CANCELED. Must be declared in the app's manifest.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaceAutocompleteActivity extends Activity {

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = new EditText(this);
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        Button searchButton = new Button(this);
        searchButton.setText(android.R.string.search_go);
        searchButton.setOnClickListener(v -> search());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query);
        layout.addView(searchButton);
        setContentView(layout);
    }

    private void search() {
        final String text = query.getText().toString().trim();
        if (text.isEmpty())
            return;
        new Thread(() -> {
            List<Address> found = new ArrayList<>();
            String error = "no place found for \"" + text + "\"";
            try {
                if (Geocoder.isPresent())
                    found = new Geocoder(this).getFromLocationName(text, 1);
                else
                    error = "no geocoder on this device";
            } catch (IOException e) {
                error = e.toString();
            }
            Intent result = new Intent();
            if (found != null && !found.isEmpty() && found.get(0).hasLatitude() && found.get(0).hasLongitude()) {
                Address address = found.get(0);
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                    lines.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
                result.putExtra(PlaceAutocomplete.EXTRA_ID, address.getLatitude() + "," + address.getLongitude())
                        .putExtra(PlaceAutocomplete.EXTRA_NAME, text)
                        .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, lines.toString())
                        .putExtra(PlaceAutocomplete.EXTRA_PHONE, address.getPhone() == null ? "" : address.getPhone())
                        .putExtra(PlaceAutocomplete.EXTRA_WEBSITE, address.getUrl())
                        .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, address.getLatitude())
                        .putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, address.getLongitude());
                finishWith(RESULT_OK, result);
            } else {
                result.putExtra(PlaceAutocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, error));
                finishWith(PlaceAutocomplete.RESULT_ERROR, result);
            }
        }).start();
    }

    private void finishWith(final int resultCode, final Intent result) {
        runOnUiThread(() -> {
            setResult(resultCode, result);
            finish();
        });
    }
}
