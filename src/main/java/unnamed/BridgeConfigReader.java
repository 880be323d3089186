/*
 * Turns the bridge JSON text into an EntryList of per-transport bridge lines plus the order in
 * which automatic mode tries them. Each transport key in EntryList.keys is looked up, its lines
 * are parsed and checked, and the result is stored by key. The first parse failure or wrong
 * transport aborts with a JSONException whose message starts with the key's id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads tor-bridges.json: an object with one array of bridge lines per transport id, for example
 * {"obfs4": ["obfs4 192.0.2.1:443 <fingerprint> cert=... iat-mode=0"]}. Every line must pass
 * BridgeLineParser and name the transport it is listed under.
 */
public final class BridgeConfigReader {
    public static EntryList read(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        HashMap byTransport = new HashMap();
        // Automatic mode tries a direct connection first, then each transport listed here.
        ArrayList order = new ArrayList();
        order.add(ViewKey.DIRECT);
        // The loop walks EntryList.keys, not the JSON object, so unknown JSON keys are ignored and
        // the order follows EntryList.keys.
        for (Object item : EntryList.keys) {
            ViewKey key = (ViewKey) item;
            JSONArray array = root.optJSONArray(key.id);
            // A missing key or a non-array value is skipped and gets no map entry.
            if (array == null) {
                continue;
            }
            ArrayList lines = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                lines.add(array.getString(i));
            }
            ParseResult result = BridgeLineParser.parseBridgeLines(lines);
            if (result instanceof InvalidLines) {
                throw new JSONException(key.id + ": " + ((InvalidLines) result).message);
            }
            List parsed = ((ValidLines) result).lines;
            for (Object line : parsed) {
                if (!((BridgeLine) line).transport.equals(key.id)) {
                    throw new JSONException(key.id + ": line for " + ((BridgeLine) line).transport);
                }
            }
            // An empty array still gets a map entry but is not added to the connection order.
            byTransport.put(key, parsed);
            if (!parsed.isEmpty()) {
                order.add(key);
            }
        }
        return new EntryList(order, byTransport);
    }
}
