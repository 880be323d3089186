/*
 * Builds the JSON frames and answers that the page receives. statusOf and configToJsonWithToken
 * turn the connection state and the Tor settings into JSONObjects, and toText renders a finished
 * object as the text that is sent. ByteCallback adds the "t" key to a status object before
 * rendering it, so these builders leave the frame type to the caller.
 */
package unnamed;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The frames sent to the page.
public final class BridgeFrames {
    // The frame as JSON text, which the page receives as an object literal.
    public static String toText(JSONObject frame) {
        return frame.toString();
    }

    // The Tor status as torStatus answers it and the {"t":"tor"} frame carries it.
    public static JSONObject statusOf(ConnectionState state) throws JSONException {
        // Locale.ROOT keeps the lowercasing the same on every device; under a Turkish locale, for
        // example, an "I" in a status name would otherwise become a dotless i. A null msg is
        // stored as JSONObject.NULL so the page still gets a "message" key holding null, because
        // org.json's put drops a key whose value is plain null.
        return new JSONObject().put("state", state.status.name().toLowerCase(Locale.ROOT))
                .put("progress", state.progress)
                .put("message", state.msg != null ? state.msg : JSONObject.NULL)
                .put("transport", state.key.id)
                .put("network", state.network.id);
    }

    // The Tor settings as getTorSettings answers them, with the transports that have built-in
    // bridges.
    public static JSONObject configToJsonWithToken(TorSettings settings, List available) throws JSONException {
        // The transport ids keep the order of available. Each element must be a ViewKey, or the
        // cast throws ClassCastException.
        JSONArray transports = new JSONArray();
        for (Object key : available) {
            transports.put(((ViewKey) key).id);
        }
        return new JSONObject().put("mode", settings.mode.id)
                .put("customBridges", new JSONArray(settings.customList))
                .put("reducedPadding", settings.reducedPadding)
                .put("transports", transports);
    }
}
