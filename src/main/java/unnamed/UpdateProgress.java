package unnamed;

/**
 * toString names the fields phase, received, total, code and message. working must be non-null
 * because equals and hashCode call its methods directly. hub and enabled may be null.
 */
public final class UpdateProgress {
    public final String working;
    public final long begin;
    public final long played;
    public final String hub;
    public final String enabled;

    @Override
    public final String toString() {
        return "UpdateProgress(phase=" + this.working + ", received=" + this.begin + ", total=" + this.played + ", code=" + this.hub + ", message=" + this.enabled + ')';
    }

    @Override
    public final int hashCode() {
        int n = this.working.hashCode();
        n = n * 31 + Long.hashCode(this.begin);
        n = n * 31 + Long.hashCode(this.played);
        int hashCode;
        if (this.hub == null) {
            hashCode = 0;
        }
        else {
            hashCode = this.hub.hashCode();
        }
        n = n * 31 + hashCode;
        int hashCode2;
        if (this.enabled == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = this.enabled.hashCode();
        }
        return n * 31 + hashCode2;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof UpdateProgress) {
                final UpdateProgress updateProgress = (UpdateProgress)o;
                if (this.working.equals(updateProgress.working) && this.begin == updateProgress.begin && this.played == updateProgress.played && BooleanUtils.equal(this.hub, updateProgress.hub) && BooleanUtils.equal(this.enabled, updateProgress.enabled)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** Bits set in {@code defaultsMask} replace the matching argument with its default value. */
    public UpdateProgress(final String working, final long begin, final long played, final String hub, final String enabled, final int defaultsMask) {
        // Bit 2 zeroes begin, 4 zeroes played, 8 nulls hub and 0x10 nulls enabled. Bit 1 is
        // ignored, so working is always kept. A mask of 6 zeroes both counts.
        final long beginValue = (defaultsMask & 2) != 0 ? 0L : begin;
        final long playedValue = (defaultsMask & 4) != 0 ? 0L : played;
        final String hubValue = (defaultsMask & 8) != 0 ? null : hub;
        final String enabledValue = (defaultsMask & 0x10) != 0 ? null : enabled;
        this.working = working;
        this.begin = beginValue;
        this.played = playedValue;
        this.hub = hubValue;
        this.enabled = enabledValue;
    }
}
