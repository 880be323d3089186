package unnamed;

public final class WindowCounter {
    public long acknowledged;
    public final int streamId;
    public long total;

    public WindowCounter(int i) {
        this.streamId = i;
    }

    /**
     * Bits 1 and 2 of the mask replace j and j2 with 0. Both amounts must be non-negative, and
     * acknowledged may not exceed total, or IllegalStateException is thrown.
     */
    public static void addToCounter(WindowCounter windowCounter, long j, long j2, int i) {
        if ((i & 1) != 0) {
            j = 0;
        }
        if ((i & 2) != 0) {
            j2 = 0;
        }
        synchronized (windowCounter) {
            if (j < 0) {
                throw new IllegalStateException("Check failed.");
            }
            if (j2 < 0) {
                throw new IllegalStateException("Check failed.");
            }
            // Both sums are applied before the last check. For example, total 10 and acknowledged
            // 4 plus j2 = 7 leaves acknowledged at 11 when the exception is thrown.
            windowCounter.total += j;
            windowCounter.acknowledged += j2;
            if (!(windowCounter.acknowledged <= windowCounter.total)) {
                throw new IllegalStateException("Check failed.");
            }
        }
    }

    /**
     * Synchronized on the same monitor as addToCounter, so the difference is read consistently.
     */
    public final synchronized long getUnacknowledged() {
        return this.total - this.acknowledged;
    }

    @Override
    public final String toString() {
        return "WindowCounter(streamId=" + this.streamId + ", total=" + this.total + ", acknowledged=" + this.acknowledged + ", unacknowledged=" + getUnacknowledged() + ")";
    }
}
