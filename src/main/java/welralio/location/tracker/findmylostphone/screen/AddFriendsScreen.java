/*
 * Looks up the typed ID under the "Members" node of the Firebase database with a one-time read.
 * When a record exists it is read as a FriendDataModel and handed to AppPreferences, and the
 * screen closes.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.FriendDataModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.utils.Dialogs;
import welralio.location.tracker.findmylostphone.utils.Utils;

/**
 * Adds the member with the typed tracking ID to the saved friends list.
 */
public class AddFriendsScreen extends AppCompatActivity {

    /**
     * Kept so the anonymous listener can pass this activity to the dialog and preference helpers.
     */
    private AddFriendsScreen mCurrentActivity;
    private EditText trackingIdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        mCurrentActivity = this;
        trackingIdEt = (EditText) findViewById(R.id.trackingIdEt);
    }

    public void onClick(View view) {
        if (!Utils.hasText(this, trackingIdEt)) {
            return;
        }
        // The loader cannot be cancelled and is dismissed in both callbacks, so the user cannot
        // start a second lookup while one is pending.
        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        // IDs are matched in lower case, so "AbC" and "abc" look up the same child.
        String id = trackingIdEt.getText().toString().toLowerCase();
        // A single-value listener reads once and then detaches, so later changes to that member do
        // not add the friend again.
        FirebaseDatabase.getInstance().getReference().child("Members").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Dialogs.INSTANCE.dismissDialog();
                if (dataSnapshot.exists()) {
                    AppPreferences.setFriendsList(mCurrentActivity, dataSnapshot.getValue(FriendDataModel.class));
                    Dialogs.INSTANCE.showToast(mCurrentActivity, "Friend added");
                    // Finishing only on success leaves the ID in the field, so it can be corrected
                    // when no member matches.
                    finish();
                } else {
                    Dialogs.INSTANCE.showToast(mCurrentActivity, "No one uses this ID");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only removes the loader: no toast is shown and the screen stays
                // open.
                Dialogs.INSTANCE.dismissDialog();
            }
        });
    }
}
