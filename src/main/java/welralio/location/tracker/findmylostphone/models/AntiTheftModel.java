/*
 * Holds the anti-theft settings: the SIM identity recorded at setup, two phone numbers to alert, a
 * custom message, a command and an on/off flag.
 */
package welralio.location.tracker.findmylostphone.models;

/**
 * Save Antitheft Request To Sharedpreferences
 */

public class AntiTheftModel {
    /**
     * Stays "noSim" until set. BootStart compares it case-insensitively with the current SIM id at
     * boot.
     */
    private String imeiSIM = "noSim";
    private String phone1;
    private String phone2;
    private String customMsg;
    private String command;
    /**
     * Defaults to false, so BootStart takes no action until the feature is enabled. Setting null
     * here would fail when BootStart unboxes it.
     */
    private Boolean isEnabled = false;


    /**
     *  Getter and Setter Methods
     */


    public String getSimIMEI() {
        return imeiSIM;
    }

    public void setSimIMEI(String imeiSIM) {
        this.imeiSIM = imeiSIM;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public Boolean getEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
