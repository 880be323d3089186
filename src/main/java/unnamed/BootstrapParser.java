/*
 * Extracts bootstrap progress from one status line and returns null unless the line contains
 * BOOTSTRAP followed by PROGRESS=. The TAG, SUMMARY and WARNING fields are then found anywhere in
 * the line. Any of them that is missing stays null.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads Tor's bootstrap status line, as GETINFO status/bootstrap-phase answers it and as the
 * STATUS_CLIENT event carries it: NOTICE BOOTSTRAP PROGRESS=n TAG=t SUMMARY="s" [WARNING="w"].
 */
public final class BootstrapParser {
    /**
     * \b after at most three digits makes PROGRESS=1000 fail to match, so parseInt only ever sees
     * 0 to 999.
     */
    private static final Pattern PROGRESS = Pattern.compile("\\bBOOTSTRAP\\b.*?\\bPROGRESS=(\\d{1,3})\\b");
    private static final Pattern FIELD = Pattern.compile("\\b(TAG|SUMMARY|WARNING)=(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+))");

    // null when the line is not a bootstrap status.
    public static BootstrapProgress parse(String line) {
        if (line == null) {
            return null;
        }
        Matcher progress = PROGRESS.matcher(line);
        if (!progress.find()) {
            return null;
        }
        String tag = null;
        String summary = null;
        String warning = null;
        Matcher field = FIELD.matcher(line);
        while (field.find()) {
            // A quoted value loses its backslash escapes, so SUMMARY="a \"b\"" yields a "b". A
            // repeated field keeps its last value.
            String value = field.group(2) != null ? field.group(2).replaceAll("\\\\(.)", "$1") : field.group(3);
            switch (field.group(1)) {
                case "TAG":
                    tag = value;
                    break;
                case "SUMMARY":
                    summary = value;
                    break;
                default:
                    warning = value;
                    break;
            }
        }
        return new BootstrapProgress(Integer.parseInt(progress.group(1)), tag, summary, warning);
    }
}
