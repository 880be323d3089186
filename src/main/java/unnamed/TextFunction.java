/*
 * A callback that does one of two things depending on kind. Kind 0 parses a text line into a
 * ParsedEntry, or null if the line does not match. Any other kind posts the input string as a tool
 * name to the main handler.
 */
package unnamed;


public final class TextFunction extends BaseFunction implements Callback {
    public final byte kind;

    public TextFunction(int nParams, Object receiver, Class owner, String name, String signature, byte kind) {
        super(nParams, receiver, owner, name, signature);
        this.kind = kind;
    }

    @Override // unnamed.Callback
    public final Object invoke(Object input) {
        byte kind = this.kind;
        Object target = this.receiver;
        switch (kind) {
            case 0: {
                String src = (String) input;
                // A trailing '\r' is removed first, so lines with CRLF endings still match the
                // whole pattern.
                RegexMatch match = EntryParser.pattern.matchEntire(StringUtils.removeTrailingChar(src, '\r'));
                ParsedEntry parsedEntry;
                if (match == null) {
                    parsedEntry = null;
                } else {
                    String first = (String) match.groupValues().get(1);
                    String second = (String) match.groupValues().get(2);
                    String third = (String) match.groupValues().get(3);
                    String fourth = (String) match.groupValues().get(4);
                    // Groups 1 to 4 become the fields. Only the first character of group 2 is
                    // kept, and group 3 is trimmed.
                    parsedEntry = new ParsedEntry(first, second.charAt(0), TextUtil.trim(third).toString(), fourth);
                }
                return parsedEntry;
            }
            default: {
                String tool = (String) input;
                // The work is posted to the main thread rather than run here, and the call returns
                // Unit right away.
                WebViewManager.mainHandler.post(new DispatchTask(tool, (byte) 2));
                return Unit.INSTANCE;
            }
        }
    }
}
