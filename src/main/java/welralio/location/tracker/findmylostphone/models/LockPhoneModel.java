/*
 * Holds the lock code and SMS command for the lock feature, defaulting to "12345", "getlostphone"
 * and disabled.
 */
package welralio.location.tracker.findmylostphone.models;

public class LockPhoneModel {
    /**
     * BootStart passes this code to Utils.lockPhone when it detects a SIM change.
     */
    private String lockCode = "12345";
    private String command = "getlostphone";
    private Boolean isEnabled = false;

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

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }
}
