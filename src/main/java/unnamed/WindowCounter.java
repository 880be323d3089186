package unnamed;

public final class WindowCounter {
    public long acknowledged;
    public final int streamId;
    public long total;

    public WindowCounter(int streamId) {
        this.streamId = streamId;
    }

    /**
     * Bits 1 and 2 of the mask replace totalDelta and acknowledgedDelta with 0. Both amounts must be
     * non-negative, and acknowledged may not exceed total, or IllegalStateException is thrown.
     */
    public static void addToCounter(WindowCounter windowCounter, long totalDelta, long acknowledgedDelta, int mask) {
        if ((mask & 1) != 0) {
            totalDelta = 0;
        }
        if ((mask & 2) != 0) {
            acknowledgedDelta = 0;
        }
        synchronized (windowCounter) {
            if (totalDelta < 0) {
                throw new IllegalStateException("Check failed.");
            }
            if (acknowledgedDelta < 0) {
                throw new IllegalStateException("Check failed.");
            }
            // Both sums are applied before the last check. For example, total 10 and acknowledged
            // 4 plus acknowledgedDelta = 7 leaves acknowledged at 11 when the exception is thrown.
            windowCounter.total += totalDelta;
            windowCounter.acknowledged += acknowledgedDelta;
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
