/*
 * Immutable fields for one log line: time, a one-character level, tag and message.
 */
package unnamed;

// A log line taken apart.
public final class ParsedEntry {
    public final String time;
    public final char level;
    public final String tag;
    public final String message;

    public ParsedEntry(String time, char level, String tag, String message) {
        this.time = time;
        this.level = level;
        this.tag = tag;
        this.message = message;
    }
}
