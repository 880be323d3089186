/*
 * Base class that closes all resources registered with its ResourceTracker, first the keyed
 * entries and then the pending list, and lets subclasses react through onClose.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public abstract class CloseableHolder {
  public final ResourceTracker registry = new ResourceTracker();

  // Closes every tracked resource only once, then notifies the subclass.
  public final void close() {
    ResourceTracker tracker = this.registry;
    if (!tracker.shutdown) {
      tracker.shutdown = true;
      // Only the pending list is cleared afterwards, while the entries map keeps its references.
      synchronized (tracker.lock) {
        for (AutoCloseable closeable : (Collection<AutoCloseable>) tracker.entries.values()) {
          ResourceTracker.closeQuietly(closeable);
        }

        Iterator iterator = tracker.pending.iterator();
        while (iterator.hasNext()) {
          ResourceTracker.closeQuietly((AutoCloseable) iterator.next());
        }

        tracker.pending.clear();
      }
    }

    // Runs on every call, including repeated calls after shutdown was already set.
    this.onClose();
  }

  public void onClose() {
  }
}
