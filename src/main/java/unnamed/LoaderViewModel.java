/*
 * Stores loaders in an int-keyed map and exposes one shared static factory instance built with a
 * byte argument.
 */
package unnamed;

/**
 * The view model that holds an activity's loaders by id.
 */
public final class LoaderViewModel extends CloseableHolder {
    public static final ScreenOffModeAdapter factory = new ScreenOffModeAdapter((byte) 20);
    public final IntObjectMap loaders = new IntObjectMap();
}
