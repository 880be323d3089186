/*
 * Only static fields, shared by the whole process; the state object is created once, when the
 * class loads.
 */
package unnamed;

/** The process-wide default-network state, and whether its callback is registered. */
public final class NetworkWatch {
    public static final Object lock = new Object();
    public static boolean registered;
    public static final RequestBuilder state = new RequestBuilder();
}
