/*
 * Only stores the shared handler holder that is passed in.
 */
package unnamed;

// The asset handler registered for every path of the app-assets origin.
public final class AssetHandlerEntry {
    public final ObjectHolder handler;

    public AssetHandlerEntry(ObjectHolder handler) {
        this.handler = handler;
    }
}
