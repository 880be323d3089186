package unnamed;

/**
 * What UrlValidator.parseUrl answers: an AllowedHost or a RejectedUrl.
 */
public interface AllowedEntry {
}
