package unnamed;

/**
 * Takes one value.
 */
public interface xb {
    void accept(Object value);
}
