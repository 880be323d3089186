/*
 * The number in parentheses is matched but not captured, and a captured tag keeps any trailing
 * spaces.
 */
package unnamed;

// One log line as "logcat -v time" prints it: time, level, tag and message.
public final class EntryParser {
    public static final PatternRegex pattern = new PatternRegex("^(\\S+ \\S+) ([VDIWEFA])/([^(]*)\\(\\s*\\d+\\): (.*)$");
}
