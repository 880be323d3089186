/*
 * One shared slot: stateHolder itself is final, but its callback field can be replaced or cleared.
 */
package unnamed;

/**
 * The authentication screen's host; stateHolder keeps the client's callback, which is created on
 * first use when the client gave none.
 */
public final class ActivityHost {
    public final Holder stateHolder = new Holder();

    public static final class Holder {
        public InitCallback callback;
    }
}
