package unnamed;

/**
 * A shared value that TileCache reads when it is made.
 */
public final class SharedValue {
    public static int value;
}
