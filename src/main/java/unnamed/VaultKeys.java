/*
 * Pattern that accepts exactly 43 base64url characters, anchored at both ends.
 */
package unnamed;

/**
 * The page's vault key as text: 32 bytes in base64url without padding, 43 characters.
 */
public final class VaultKeys {
    public static final PatternRegex KEY_PATTERN = new PatternRegex("^[A-Za-z0-9_-]{43}$");
}
