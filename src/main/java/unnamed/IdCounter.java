package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Shared atomic counter, starting at 42.
 */
public abstract class IdCounter {

    /**
     * One counter shared by all callers. The first incrementAndGet returns 43.
     */
    public static final AtomicLong idSeed = new AtomicLong(42L);
}
