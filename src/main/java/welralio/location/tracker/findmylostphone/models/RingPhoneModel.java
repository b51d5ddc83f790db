/*
 * Holds the ring feature's SMS command and on/off flag. Both are null until set, and IncomingSms
 * reads both.
 */
package welralio.location.tracker.findmylostphone.models;

public class RingPhoneModel {
    private Boolean isEnabled;
    private String command;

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
