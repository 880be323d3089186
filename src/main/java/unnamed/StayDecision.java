/*
 * One shared decision built with a null key; the private constructor allows no other instance.
 */
package unnamed;

public final class StayDecision extends TransportDecision {
    public static final StayDecision INSTANCE = new StayDecision();

    private StayDecision() {
        super(null);
    }
}
