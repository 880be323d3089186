package unnamed;

/**
 * A URL that UrlValidator refused, with the reason.
 */
public final class RejectedUrl implements AllowedEntry {
    public final String reason;

    public RejectedUrl(String reason) {
        this.reason = reason;
    }

    @Override
    public final String toString() {
        return "Rejected(reason=" + this.reason + ")";
    }
}
