/*
 * Holds the SMS command that asks for this phone's location, and whether that feature is on.
 */
package welralio.location.tracker.findmylostphone.models;

public class GetPhoneLocationModel {
    private String command;
    private Boolean isEnabled;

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
