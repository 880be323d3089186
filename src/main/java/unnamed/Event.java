package unnamed;

/**
 * An authentication result handed to the client's callback.
 */
public final class Event {
}
