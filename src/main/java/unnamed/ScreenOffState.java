/*
 * An immutable value made of mode, pending and seq, with equals and hashCode based on all three
 * fields. In copy, each set mask bit keeps that field from state instead of using the argument: 1
 * keeps mode, 2 keeps pending, 4 keeps seq. For example, copy(s, m, 5, 9, 6) gives mode m with the
 * pending and seq of s.
 */
package unnamed;

public final class ScreenOffState {
    public final ScreenMode mode;
    public final long pending;
    public final long seq;

    public ScreenOffState(ScreenMode mode, long pending, long seq) {
        this.mode = mode;
        this.pending = pending;
        this.seq = seq;
    }

    public static ScreenOffState copy(ScreenOffState state, ScreenMode mode, long pending, long seq, int mask) {
        if ((mask & 1) != 0) {
            mode = state.mode;
        }

        if ((mask & 2) != 0) {
            pending = state.pending;
        }

        if ((mask & 4) != 0) {
            seq = state.seq;
        }

        return new ScreenOffState(mode, pending, seq);
    }

    @Override
    public final String toString() {
        return "ScreenOffStored(mode=" + this.mode + ", pending=" + this.pending + ", seq=" + this.seq + ")";
    }

    @Override
    public final int hashCode() {
        // Combines the same three fields that equals compares, using a multiplier of 31, so equal
        // states hash alike.
        int result = this.mode.hashCode();
        result = result * 31 + Long.hashCode(this.pending);
        result = result * 31 + Long.hashCode(this.seq);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ScreenOffState) {
                ScreenOffState state = (ScreenOffState) other;
                // mode is compared by reference, and pending and seq by value.
                if (this.mode == state.mode && this.pending == state.pending && this.seq == state.seq) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
