/*
 * Overrides field-update methods inherited through BooleanUtils, using five
 * AtomicReferenceFieldUpdater instances passed in at construction, one per field of Node and
 * Holder objects. The two setters use lazySet, an ordered write that other threads see eventually.
 * The three compare-and-set methods share one retry loop that returns true once the swap lands,
 * and false as soon as the field holds something other than the expected value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicFieldUpdaters extends BooleanUtils {
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater waiterUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    /**
     * The argument order differs from the field order: thread, next, head, waiter, value; callers
     * must pass the updaters in exactly this order.
     */
    public AtomicFieldUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater,
                              AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater waiterUpdater,
                              AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.waiterUpdater = waiterUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void setNext(Node node, Node next) {
        this.nextUpdater.lazySet(node, next);
    }

    @Override
    public final void setThread(Node node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }

    @Override
    public final boolean casWaiter(Holder holder, Waiter expected) {
        do {
            if (this.waiterUpdater.compareAndSet(holder, expected, Waiter.EMPTY)) {
                return true;
            }
            if (this.waiterUpdater.get(holder) != expected) {
                return false;
            }
        } while(true);
    }

    @Override
    public final boolean casValue(Holder holder, Object expected, Object update) {
        do {
            if (this.valueUpdater.compareAndSet(holder, expected, update)) {
                return true;
            }
            if (this.valueUpdater.get(holder) != expected) {
                return false;
            }
        } while(true);
    }

    @Override
    public final boolean casHead(Holder holder, Node expected, Node update) {
        do {
            if (this.headUpdater.compareAndSet(holder, expected, update)) {
                return true;
            }
            if (this.headUpdater.get(holder) != expected) {
                return false;
            }
        } while(true);
    }
}
