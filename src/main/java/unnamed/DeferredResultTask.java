/*
 * Computes its result when get is called: it reads the handler from the holder, takes a list from
 * the source, and passes that list to the handler together with the current settings value.
 */
package unnamed;

import java.util.List;

public final class DeferredResultTask implements ResultSupplier {
    public final InitHolder holder;
    public final SourceHolder source;
    public final InitOptions options;

    public DeferredResultTask(InitHolder holder, SourceHolder source, InitOptions options) {
        this.holder = holder;
        this.source = source;
        this.options = options;
    }

    @Override // unnamed.ResultSupplier
    public final Object get() {
        // The callback and settings are read at call time, so changes made after construction
        // still apply.
        ResultHandler callback = this.holder.callback;
        List list = this.source.get();
        return callback.handle(this.options.settings.value, list);
    }
}
