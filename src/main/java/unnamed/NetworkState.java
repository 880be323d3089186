/*
 * Two states, each with a fixed string id.
 */
package unnamed;

public enum NetworkState {
    ONLINE("online"),
    OFFLINE("offline");

    public final String id;

    NetworkState(String id) {
        this.id = id;
    }
}
