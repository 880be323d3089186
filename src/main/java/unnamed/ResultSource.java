package unnamed;

/**
 * An Element that can hand out its saved-state registry, an ArchTaskExecutor.
 */
public interface ResultSource extends Element {
    ArchTaskExecutor getSavedStateRegistry();
}
