/*
 * One step of a route, holding its distance and its instruction as text, exactly as given to the
 * setters.
 */
package welralio.location.tracker.findmylostphone.models;

public class StepsOfRoute {
    private String distance;
    private String instruction;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
