package unnamed;

/**
 * toString names the fields phase, received, total, code and message. phase must be non-null
 * because equals and hashCode call its methods directly. code and message may be null.
 */
public final class UpdateProgress {
    public final String phase;
    public final long received;
    public final long total;
    public final String code;
    public final String message;

    @Override
    public final String toString() {
        return "UpdateProgress(phase=" + this.phase + ", received=" + this.received + ", total=" + this.total + ", code=" + this.code + ", message=" + this.message + ')';
    }

    @Override
    public final int hashCode() {
        int n = this.phase.hashCode();
        n = n * 31 + Long.hashCode(this.received);
        n = n * 31 + Long.hashCode(this.total);
        int codeHash;
        if (this.code == null) {
            codeHash = 0;
        }
        else {
            codeHash = this.code.hashCode();
        }
        n = n * 31 + codeHash;
        int messageHash;
        if (this.message == null) {
            messageHash = 0;
        }
        else {
            messageHash = this.message.hashCode();
        }
        return n * 31 + messageHash;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof UpdateProgress) {
                final UpdateProgress updateProgress = (UpdateProgress)o;
                if (this.phase.equals(updateProgress.phase) && this.received == updateProgress.received && this.total == updateProgress.total && BooleanUtils.equal(this.code, updateProgress.code) && BooleanUtils.equal(this.message, updateProgress.message)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** Bits set in {@code defaultsMask} replace the matching argument with its default value. */
    public UpdateProgress(final String phase, final long received, final long total, final String code, final String message, final int defaultsMask) {
        // Bit 2 zeroes received, 4 zeroes total, 8 nulls code and 0x10 nulls message. Bit 1 is
        // ignored, so phase is always kept. A mask of 6 zeroes both counts.
        final long receivedValue = (defaultsMask & 2) != 0 ? 0L : received;
        final long totalValue = (defaultsMask & 4) != 0 ? 0L : total;
        final String codeValue = (defaultsMask & 8) != 0 ? null : code;
        final String messageValue = (defaultsMask & 0x10) != 0 ? null : message;
        this.phase = phase;
        this.received = receivedValue;
        this.total = totalValue;
        this.code = codeValue;
        this.message = messageValue;
    }
}
