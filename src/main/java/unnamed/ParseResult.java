package unnamed;

/**
 * The verdict on a list of bridge lines: ValidLines with every accepted line, or InvalidLines with
 * the first reason.
 */
public abstract class ParseResult {
}
