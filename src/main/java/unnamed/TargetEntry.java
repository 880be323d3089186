package unnamed;

/**
 * What a HolderTarget holds (AppUtils.restoreState puts a RequestBuilder there).
 */
public interface TargetEntry {
}
