package unnamed;

/**
 * A display cutout given to insets (CutoutInfo).
 */
public interface CutoutSource {
}
