/*
 * Shows the stored LockPhoneModel in a command field, a lock code field and a switch. On save it
 * writes the edited values back through AppPreferences and closes. The model is loaded once in
 * onCreate and the same object is updated, so stored values the screen does not edit are kept.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.LockPhoneModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.utils.Utils;

/**
 * Edits the command, lock code and enabled flag stored as a LockPhoneModel.
 */
public class GetStolenPhoneDetailsScreen extends AppCompatActivity {

    private LockPhoneModel lockPhoneModel;
    private EditText commandEt;
    private EditText lockCodeEt;
    private SwitchCompat enableSw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_stolen_phone_details);
        Utils.hideKeyboard(this);
        initialize();
        // Depends on the views that initialize looks up.
        setValueFromPreferences();
    }

    /**method to show all preferences*/
    private void setValueFromPreferences() {
        lockPhoneModel = AppPreferences.getLockPhoneModel(this);
        commandEt.setText(lockPhoneModel.getCommand());
        lockCodeEt.setText(lockPhoneModel.getLockCode());
        enableSw.setChecked(lockPhoneModel.getEnabled());
    }

    /**initialize all views*/
    private void initialize() {
        commandEt = (EditText) findViewById(R.id.commandEt);
        lockCodeEt = (EditText) findViewById(R.id.lockCodeEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
    }

    public void onClick(View view) {
        // The command and the lock code must both be non-blank. The check short-circuits, so when
        // the command is empty only that field gets the "Required" error.
        if (!Utils.hasText(this, commandEt) || !Utils.hasText(this, lockCodeEt)) {
            return;
        }
        lockPhoneModel.setCommand(commandEt.getText().toString());
        // Stored as typed: hasText trims only for its check, so surrounding spaces are kept.
        lockPhoneModel.setLockCode(lockCodeEt.getText().toString());
        lockPhoneModel.setEnabled(enableSw.isChecked());
        AppPreferences.saveLockPhoneModel(this, lockPhoneModel);
        finish();
    }
}
