package unnamed;

/**
 * A class that is created again, by its no-argument constructor, when its owner is recreated.
 */
public interface RecreatedComponent {
}
