/*
 * Wraps a java.util.regex.Pattern held in delegate. kind is 1 for compiled patterns and 0 for the
 * no-argument constructor, whose toString reads delegate as a LiteralPattern. It matches at an
 * index, anywhere, or over the whole input, each giving a RegexMatch over the matcher or null. It
 * also does callback-driven and string replacement.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PatternRegex implements Serializable {

    public final byte kind;
    public Object delegate;

    public PatternRegex(int options, String pattern) {
        kind = 1;
        // The options argument is not used
        this.delegate = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    public final RegexMatch matchAt(int index, String input) {
        // Transparent bounds let lookahead and lookbehind see text outside the region, and
        // non-anchoring bounds stop ^ from matching at index; lookingAt then needs the match to
        // begin exactly at index, which must lie between 0 and input.length().
        Matcher matcher = ((Pattern) delegate).matcher(input)
            .useAnchoringBounds(false)
            .useTransparentBounds(true)
            .region(index, input.length());
        if (matcher.lookingAt())
            return new RegexMatch(matcher, input);
        else
            return null;
    }

    public static RegexMatch find(PatternRegex regex, String input) {
        Matcher matcher = ((Pattern) regex.delegate).matcher(input);

        // find(0) resets the matcher and scans from the start of the input.
        if (!matcher.find(0)) {
            return null;
        }

        return new RegexMatch(matcher, input);
    }

    public PatternRegex(String pattern) {
        kind = ((byte) 1);
        this.delegate = Pattern.compile(pattern);
    }

    public final RegexMatch matchEntire(CharSequence input) {
        Matcher matcher = ((Pattern) delegate).matcher(input);

        if (!matcher.matches()) {
            return null;
        }

        return new RegexMatch(matcher, input);
    }

    public PatternRegex() {
        kind = ((byte) 0);
    }

    public final boolean matches(CharSequence input) {
        // True only when the whole input matches, not just a prefix.
        return ((Pattern) delegate).matcher(input).matches();
    }

    public final String replaceWith(String input, Callback transform) {
        RegexMatch match = find(this, input);
        if (match == null) {
            return input.toString();
        }

        // lastStart marks where the next copy of unmatched input begins.
        int lastStart = 0;
        int length = input.length();
        StringBuilder sb = new StringBuilder(length);
        do {
            sb.append(input, lastStart, match.range().start);
            sb.append((CharSequence) transform.invoke(match));
            lastStart = match.range().end + 1;

            // Look for the next match; after an empty match, start one character further
            Matcher matcher = match.matcher;
            CharSequence matchInput = match.input;
            // With pattern "x*" on "ab" the first match is empty at 0, so the search resumes at 1
            // instead of finding the same empty match forever.
            int nextIndex = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
            match = null;
            if (nextIndex <= matchInput.length()) {
                Matcher nextMatcher = matcher.pattern().matcher(matchInput);
                if (nextMatcher.find(nextIndex)) {
                    match = new RegexMatch(nextMatcher, matchInput);
                }
            }
        } while (lastStart < length && match != null);

        // Whatever follows the last match is copied unchanged.
        sb.append(input, lastStart, length);
        return sb.toString();
    }

    public final String replaceAll(String input, String replacement) {
        // In replacement, $ and backslash are special as in Matcher.replaceAll, so "$1" inserts
        // group 1.
        return ((Pattern) delegate).matcher(input).replaceAll(replacement);
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return String.valueOf((LiteralPattern) this.delegate);
            default:
                return ((Pattern) this.delegate).toString();
        }
    }
}
