/*
 * Wraps an init callback so that the executor which loaded the emoji metadata is shut down once
 * the load ends, whichever way it ends.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Passes the metadata load's outcome on to delegate, then shuts the loading executor down.
 */
public final class EmojiCompatCallback extends InitCallback {
    public final InitCallback delegate;
    public final ThreadPoolExecutor executor;

    public EmojiCompatCallback(InitCallback delegate, ThreadPoolExecutor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public final void onLoaded(EmojiMetadataStore store) {
        try {
            delegate.onLoaded(store);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public final void onFailed(Throwable failure) {
        try {
            delegate.onFailed(failure);
        } finally {
            executor.shutdown();
        }
    }
}
