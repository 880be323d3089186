package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * One match of a pattern in input.
 */
public final class RegexMatch {
    public final Matcher matcher;
    public final CharSequence input;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    /** The matched characters; end is the index of the last one. */
    public final IntSpan range() {
        return new IntSpan(matcher.start(), matcher.end() - 1);
    }

    /** The whole match, then each group; a group that took part in no match is "". */
    public final List groupValues() {
        ArrayList values = new ArrayList(matcher.groupCount() + 1);
        for (int i = 0; i <= matcher.groupCount(); i++) {
            String group = matcher.group(i);
            values.add(group == null ? "" : group);
        }
        return values;
    }
}
