/*
 * Builds one SETCONF command line from key and value pairs; for example, [(Foo, a"b), (Bar, null)]
 * gives SETCONF Foo="a\"b" Bar. Keys must match KEY_PATTERN, and values are quoted. An empty list,
 * a bad key or a control character in a value is rejected through ErrorThrower.
 */
package unnamed;

import java.util.List;

public abstract class SetConfCommands {
    /**
     * A key starts with an ASCII letter and continues with letters and digits only, so spaces and
     * = cannot enter the command through a key.
     */
    public static final PatternRegex KEY_PATTERN = new PatternRegex("^[A-Za-z][A-Za-z0-9]*$");

    public static String buildSetConfCommand(List commands) {
        if (!commands.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("SETCONF");
            for (ValuePair entry : (List<ValuePair>) commands) {
                String key = (String) entry.first;
                String value = (String) entry.second;
                if (!KEY_PATTERN.matches(key)) {
                    ErrorThrower.throwIllegalArg("bad SETCONF key");
                    return null;
                }
                sb.append(' ');
                sb.append(key);
                if (value != null) {
                    sb.append('=');
                    for (int i = 0; i < value.length(); i++) {
                        char c = value.charAt(i);
                        // Characters below 32 or equal to 127 are refused before quoting, so a
                        // value cannot break the command line.
                        if (BooleanUtils.compare((int) c, 32) < 0 || c == 127) {
                            ErrorThrower.throwIllegalArg("control character in SETCONF value");
                            return null;
                        }
                    }
                    StringBuilder quoted = new StringBuilder(value.length() + 2);
                    quoted.append('\"');
                    int length = value.length();
                    for (int i = 0; i < length; i++) {
                        char c = value.charAt(i);
                        // A backslash is placed before each quote and each backslash inside the
                        // quoted value.
                        if (c == '\"' || c == '\\') {
                            quoted.append('\\');
                        }
                        quoted.append(c);
                    }
                    quoted.append('\"');
                    sb.append(quoted.toString());
                }
            }
            return sb.toString();
        }
        ErrorThrower.throwIllegalArg("Failed requirement.");
        return null;
    }
}
