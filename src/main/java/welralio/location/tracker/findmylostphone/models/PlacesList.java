/*
 * One page of place results, with a status and next-page token.
 */
package welralio.location.tracker.findmylostphone.models;

import java.util.ArrayList;

public class PlacesList {
    public String next_page_token;
    public ArrayList<Place> results;
    public String status;
}
