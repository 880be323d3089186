package unnamed;

/**
 * A shared value that TileCache reads when it is made.
 */
public final class io {
    public static int value;
}
