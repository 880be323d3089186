/*
 * Holds four preference flags as a value object, with equality, hashing and text form each built
 * from every flag.
 */
package unnamed;

// Immutable snapshot of the preference flags.
public final class PrefsState {
    public final boolean enabled;
    public final boolean startAtBoot;
    public final boolean restartWatch;
    public final boolean wantRunning;

    public PrefsState(boolean enabled, boolean startAtBoot, boolean restartWatch, boolean wantRunning) {
        this.enabled = enabled;
        this.startAtBoot = startAtBoot;
        this.restartWatch = restartWatch;
        this.wantRunning = wantRunning;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(object instanceof PrefsState)) {
            return false;
        }
        PrefsState prefs = (PrefsState) object;
        if (this.enabled != prefs.enabled) {
            return false;
        }
        if (this.startAtBoot != prefs.startAtBoot) {
            return false;
        }
        if (this.restartWatch != prefs.restartWatch) {
            return false;
        }
        return this.wantRunning == prefs.wantRunning;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier scheme over the flags in declaration order. With only enabled
        // true, 1231 becomes 1221338 once startAtBoot's 1237 is added and multiplied, then
        // 37899825 after restartWatch, and finally 37901062 after adding wantRunning's 1237.
        int result = Boolean.hashCode(this.enabled);
        result = (result * 31 + Boolean.hashCode(this.startAtBoot)) * 31;
        result = (result + Boolean.hashCode(this.restartWatch)) * 31;
        return result + Boolean.hashCode(this.wantRunning);
    }

    @Override
    public String toString() {
        // Produces text such as Prefs(enabled=true, startAtBoot=false, restartWatch=false,
        // wantRunning=true).
        StringBuilder sb = new StringBuilder();
        sb.append("Prefs(enabled=");
        sb.append(this.enabled);
        sb.append(", startAtBoot=");
        sb.append(this.startAtBoot);
        sb.append(", restartWatch=");
        sb.append(this.restartWatch);
        sb.append(", wantRunning=");
        sb.append(this.wantRunning);
        sb.append(")");
        return sb.toString();
    }
}
