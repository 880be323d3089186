package unnamed;

/**
 * Abstract base of messages.
 */
public abstract class AbstractMessage {}
