/*
 * Immutable value holding an int progress and three strings (tag, summary, warning), with
 * field-by-field equality, a hash that matches it and a readable text form. Any of the strings may
 * be null.
 */
package unnamed;

public final class BootstrapProgress {

    public final String summary;
    public final int progress;

    public final String tag;
    public final String warning;

    /**
     * The parameter order (progress, tag, summary, warning) differs from the field declaration
     * order, so callers must follow this signature.
     */
    public BootstrapProgress(int progress, String tag, String summary, String warning) {
        this.progress = progress;
        this.tag = tag;
        this.summary = summary;
        this.warning = warning;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BootstrapProgress)) {
            return false;
        }
        BootstrapProgress bootstrap = (BootstrapProgress) other;
        // Compares the int first, then tag, summary and warning in that order; the first mismatch
        // returns false.
        if (this.progress != bootstrap.progress) {
            return false;
        }
        if (!BooleanUtils.equal(this.tag, bootstrap.tag)) {
            return false;
        }
        if (!BooleanUtils.equal(this.summary, bootstrap.summary)) {
            return false;
        }
        return BooleanUtils.equal(this.warning, bootstrap.warning);
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 scheme over the same four fields as equals, so equal
        // objects hash alike, and a null string contributes 0. For example, progress 2 with all
        // strings null gives 62, then 1922, then 59582.
        int result = Integer.hashCode(this.progress) * 31;
        String tag = this.tag;
        int result2 = (result + (tag == null ? 0 : tag.hashCode())) * 31;
        String summary = this.summary;
        int result3 = (result2 + (summary == null ? 0 : summary.hashCode())) * 31;
        String warning = this.warning;
        return result3 + (warning != null ? warning.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Produces text such as Bootstrap(progress=5, tag=null, summary=..., warning=null); a null
        // string is appended as "null".
        StringBuilder sb = new StringBuilder("Bootstrap(progress=");
        sb.append(this.progress);
        sb.append(", tag=");
        sb.append(this.tag);
        sb.append(", summary=");
        sb.append(this.summary);
        sb.append(", warning=");
        sb.append(this.warning);
        sb.append(')');
        return sb.toString();
    }
}
