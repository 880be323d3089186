package unnamed;

/**
 * An Element that can hand out its result as an ArchTaskExecutor.
 */
public interface ResultSource extends Element {
    ArchTaskExecutor getResult();
}
