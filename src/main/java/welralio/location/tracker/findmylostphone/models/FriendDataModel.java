/*
 * Pairs one user's details with that user's live location; both fields are package-private and
 * null until set.
 */
package welralio.location.tracker.findmylostphone.models;

public class FriendDataModel {
    UserDataModel details;
    LiveLocationData location;

    public UserDataModel getDetails() {
        return details;
    }

    public void setDetails(UserDataModel details) {
        this.details = details;
    }

    public LiveLocationData getLocation() {
        return location;
    }

    public void setLocation(LiveLocationData location) {
        this.location = location;
    }
}
