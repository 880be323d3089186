/*
 * Wraps a byte array so it can key maps and be compared by content, since arrays compare by
 * identity.
 */
package unnamed;

import java.util.Arrays;

/**
 * An immutable run of bytes, such as an ECH config list; equal when the bytes are.
 */
public final class EchConfigHolder {
    public final byte[] configBytes;

    public EchConfigHolder(byte[] configBytes) {
        this.configBytes = configBytes;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof EchConfigHolder && Arrays.equals(((EchConfigHolder) obj).configBytes, this.configBytes);
    }

    @Override
    public final int hashCode() {
        // Matches equals: equal byte contents give equal hashes.
        return Arrays.hashCode(this.configBytes);
    }
}
