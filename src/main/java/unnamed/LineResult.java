package unnamed;

/**
 * The verdict on one bridge line: ValidLine or InvalidLine.
 */
public abstract class LineResult {
}
