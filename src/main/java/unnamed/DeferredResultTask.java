package unnamed;

import java.util.List;

/**
 * Nothing is read at construction: the source list and settings value are fetched on each get().
 */
public final class DeferredResultTask implements ResultSupplier {
    public final InitHolder holder;
    public final SourceHolder source;
    public final InitOptions value;

    public DeferredResultTask(InitHolder initHolder, SourceHolder sourceHolder, InitOptions initOptions) {
        this.holder = initHolder;
        this.source = sourceHolder;
        this.value = initOptions;
    }

    @Override // unnamed.ResultSupplier
    public final Object get() {
        ResultHandler callback = this.holder.callback;
        List list = this.source.get();
        return callback.handle(this.value.settings.value, list);
    }
}
