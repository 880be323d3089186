package unnamed;

/**
 * Pattern text that is matched literally.
 */
public final class LiteralPattern {
}
