package unnamed;

/** The common supertype of the app's callbacks; it adds no members. */
public interface BaseCallback {
}
