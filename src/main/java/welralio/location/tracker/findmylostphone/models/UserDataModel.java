/*
 * Holds a user's email, name and thumbnail as strings, with a getter and a setter for each.
 * Nothing is checked, so each field stays null until it is set.
 */
package welralio.location.tracker.findmylostphone.models;

public class UserDataModel {
    private String email;
    private String name;
    private String thumbnail;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
