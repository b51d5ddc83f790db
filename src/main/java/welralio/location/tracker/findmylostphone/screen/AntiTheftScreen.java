/*
 * Loads the stored AntiTheftModel into two number fields and a switch. On save it writes the
 * fields back together with the SIM id that Utils.getSimId reads now, then closes. The switch
 * listener is attached only after the stored values are shown, and it sends the user to the system
 * device-admin request that Utils.lockPhone depends on.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.AntiTheftModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.reciever.AdminReciever;
import welralio.location.tracker.findmylostphone.utils.Utils;

/**
 * Edits the two phone numbers and enabled flag stored as an AntiTheftModel, with the current SIM.
 */
public class AntiTheftScreen extends AppCompatActivity {

    private AntiTheftModel antiTheftModel;
    private EditText phone1Et;
    private EditText phone2Et;
    private SwitchCompat enableSw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_theft);
        Utils.hideKeyboard(this);
        initialize();
        // Needs initialize to have run first, or the view fields are still null.
        setValueFromPreferences();
        // Set after the stored state is shown, so only the user's switching asks for admin.
        enableSw.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    /**method to show all preferences*/
    private void setValueFromPreferences() {
        // This same object is updated and saved by onClick, so stored fields the screen does not
        // show keep their values.
        antiTheftModel = AppPreferences.getAntitheftModel(this);
        phone1Et.setText(antiTheftModel.getPhone1());
        phone2Et.setText(antiTheftModel.getPhone2());
        enableSw.setChecked(antiTheftModel.getEnabled());
    }

    /**initialize all views*/
    private void initialize() {
        phone1Et = (EditText) findViewById(R.id.phone1Et);
        phone2Et = (EditText) findViewById(R.id.phone2Et);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
    }

    /**asks for device admin, which locking the phone needs, when the switch is turned on*/
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ComponentName admin = new ComponentName(AntiTheftScreen.this, AdminReciever.class);
            DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            // Nothing happens when the switch is turned off or when admin rights are already
            // active.
            if (isChecked && !dpm.isAdminActive(admin)) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
                startActivity(intent);
            }
        }
    };

    public void onClick(View view) {
        // Only the first number is required. The second may be empty, and Utils.sendSMS skips an
        // empty number.
        if (!Utils.hasText(this, phone1Et)) {
            return;
        }
        antiTheftModel.setPhone1(phone1Et.getText().toString());
        antiTheftModel.setPhone2(phone2Et.getText().toString());
        antiTheftModel.setEnabled(enableSw.isChecked());
        // Records the SIM id at save time. getSimId returns "noSim" when the serial is empty or
        // cannot be read.
        antiTheftModel.setSimIMEI(Utils.getSimId(this));
        AppPreferences.saveAntitheftModel(this, antiTheftModel);
        finish();
    }
}
