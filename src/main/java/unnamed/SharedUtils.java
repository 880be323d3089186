package unnamed;

import org.json.JSONObject;

public final class SharedUtils {
    public static String toJsonString(JSONObject frame) {
        return frame.toString();
    }

    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
