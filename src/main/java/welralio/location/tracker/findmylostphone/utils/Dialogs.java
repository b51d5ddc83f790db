/*
 * The single enum instance holds at most one dialog at a time. Every show method first dismisses
 * the current dialog, and dismissDialog clears the reference. Callers pair showLoader with
 * dismissDialog, and the number picker reports the chosen row position to the caller's listener.
 */
package welralio.location.tracker.findmylostphone.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import welralio.location.tracker.findmylostphone.databases.DatabaseHandler;
import welralio.location.tracker.findmylostphone.models.LocationDataModel;

public enum Dialogs {
    INSTANCE;

    /**
     * Owned by the single INSTANCE, which keeps the dialog and its context until it is dismissed.
     */
    private Dialog mDialog;

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showLoader(Context context) {
        dismissDialog();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        // Not cancelable, so it goes away only when dismissDialog is called, for example from a
        // database callback.
        dialog.setCancelable(false);
        mDialog = dialog;
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        // Cleared even when the dialog is already hidden, so a later call does nothing.
        mDialog = null;
    }

    // Lists the numbers in the order of getAllLocations, which TrackMeScreen indexes by position.
    public void showTrackKidsDialogDialog(Activity activity, AdapterView.OnItemClickListener listener) {
        dismissDialog();
        ArrayList<String> numbers = new ArrayList<>();
        for (LocationDataModel location : new DatabaseHandler(activity).getAllLocations())
            numbers.add(location.getNumber());
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, numbers));
        // The listener receives the row position. A click does not close the dialog here, so the
        // listener has to call dismissDialog.
        listView.setOnItemClickListener(listener);
        mDialog = new Dialog(activity);
        mDialog.setTitle("Select number");
        mDialog.setContentView(listView);
        mDialog.show();
    }
}
