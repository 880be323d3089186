/*
 * Wraps an exception in a Serializable value whose equality, hash code and text all come from that
 * exception.
 */
package unnamed;

import java.io.Serializable;

public final class Failure implements Serializable {
    public final Exception exception;

    public Failure(Exception exception) {
        this.exception = exception;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Both equals and hashCode dereference the wrapped exception, so a Failure built with null
        // throws on either call.
        return (obj instanceof Failure) && this.exception.equals(((Failure) obj).exception);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Failure(" + this.exception + ")";
    }
}
