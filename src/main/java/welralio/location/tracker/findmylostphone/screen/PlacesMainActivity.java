/*
 * Runs the platform Geocoder on the typed text when the button is pressed, keeps up to ten matches
 * and lists their first address lines. Tapping a row builds a PlacesResult from that match and
 * finishes with RESULT_OK. The adapter and the addresses field are rebuilt together, so a row
 * position indexes addresses directly. The screen title comes from the "places_title" extra.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.PlacesResult;
import welralio.location.tracker.findmylostphone.utils.Dialogs;
import welralio.location.tracker.findmylostphone.utils.Utils;

/**
 * Searches an address with the platform geocoder and returns the picked one as "places_result".
 */
public class PlacesMainActivity extends AppCompatActivity {

    private EditText searchEt;
    private ListView resultsLv;
    /**
     * Starts empty so the field is never null. After each search it is replaced by the new
     * matches.
     */
    private List<Address> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_main);
        setTitle(getIntent().getStringExtra("places_title"));
        initialize();
    }

    /**initialize all views*/
    private void initialize() {
        searchEt = (EditText) findViewById(R.id.searchEt);
        resultsLv = (ListView) findViewById(R.id.resultsLv);
        resultsLv.setOnItemClickListener(mItemClickListener);
    }

    public void onClick(View view) {
        if (!Utils.hasText(this, searchEt)) {
            return;
        }
        Utils.hideKeyboard(this);
        List<Address> found = null;
        try {
            // Runs on the UI thread. An IOException leaves the result null, and it is then handled
            // like a search with no match.
            found = new Geocoder(this).getFromLocationName(searchEt.getText().toString(), 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null becomes an empty list, so the adapter below is still reset and rows from an earlier
        // search are cleared.
        addresses = found == null ? new ArrayList<Address>() : found;
        if (addresses.isEmpty()) {
            Dialogs.INSTANCE.showToast(this, "No place found");
        }
        ArrayList<String> lines = new ArrayList<>();
        for (Address address : addresses) {
            lines.add(address.getAddressLine(0));
        }
        resultsLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    /**returns the picked address to the caller*/
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Address address = addresses.get(position);
            PlacesResult place = new PlacesResult(address.getLatitude(), address.getLongitude());
            place.address = address.getAddressLine(0);
            // A match with no feature name uses its address line as the name.
            place.name = address.getFeatureName() != null ? address.getFeatureName() : place.address;
            // PlacesResult is Parcelable, so it can travel in the result Intent.
            setResult(RESULT_OK, new Intent().putExtra("places_result", place));
            finish();
        }
    };
}
