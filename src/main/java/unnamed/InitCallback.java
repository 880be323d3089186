/*
 * Subclasses override only the hooks they need; the rest stay empty, so a callback that overrides
 * nothing ignores every call.
 */
package unnamed;

/**
 * Base of the result launchers, of the authentication callbacks (dispatch) and of the emoji
 * metadata load callbacks (onLoaded, onFailed); each does nothing unless overridden.
 */
public abstract class InitCallback {
    public void dispatch(Event result) {}

    public void onLoaded(EmojiMetadataStore store) {}

    public void onFailed(Throwable failure) {}
}
