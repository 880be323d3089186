package unnamed;

/**
 * The action bar's view of a toolbar (ToolbarDecor).
 */
public interface DecorToolbar {
}
