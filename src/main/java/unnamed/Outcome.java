/*
 * Wraps one result value, either a Failure or a success value. It gives that value equality, a
 * hash and a printed form, and the class implements Serializable.
 */
package unnamed;

import java.io.Serializable;

public final class Outcome implements Serializable {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality depends only on the wrapped value. Any other type is unequal.
        return (other instanceof Outcome)
            && BooleanUtils.equal(this.value, ((Outcome) other).value);
    }

    @Override
    public final int hashCode() {
        Object value = this.value;
        // A null value hashes to 0.
        if (value == null) {
            return 0;
        }
        return value.hashCode();
    }

    @Override
    public final String toString() {
        Object value = this.value;
        // Failures print their own form; any other value prints as Success(value).
        if (value instanceof Failure) {
            return ((Failure) value).toString();
        }
        // A null value prints as Success(null).
        return "Success(" + value + ")";
    }
}
