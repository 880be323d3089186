package unnamed;

import android.provider.DocumentsContract;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements the {@code fileSave}, {@code fileWrite}, {@code fileClose}, and
 * {@code fileAbort} commands, which write a file in base64 chunks to a
 * document announced by {@code fileSave}.
 *
 * <h2>Protocol</h2>
 * <ol>
 *   <li>{@code fileSave({size, mime?, name?})} checks the announcement and
 *       hands it to the host. A second save while one is starting, or a
 *       fifth live one, is {@code busy}.</li>
 *   <li>{@code fileWrite({handle, data})} — one base64 chunk, at most
 *       1 MiB. The running total is held against the announced size.</li>
 *   <li>{@code fileClose({handle})} — settles the save once the number
 *       of bytes matches the announcement. Fewer bytes than announced
 *       is an error that removes the partial document.</li>
 *   <li>{@code fileAbort({handle})} — removes the partial document and
 *       always yields {@code null}.</li>
 * </ol>
 *
 * <p>Handles are 32 lowercase hex digits, names are cut to 180 code points,
 * and sizes are limited to 26 MiB.
 */
public final class SaveFileHandler {
    /** Produces the random handles that name a save. */
    public static final HandleGenerator handleGenerator = new HandleGenerator();

    /**
     * Pins the shape the generator could ever emit, so a malformed call
     * is rejected before it reaches the state map.
     */
    public static final PatternRegex handleIdPattern = new PatternRegex("^[0-9a-f]{32}$");

    /** Accepted shape of a MIME type. */
    public static final PatternRegex mimeTypePattern = new PatternRegex(
            "^[a-z0-9][a-z0-9!#$&^_.+-]{0,63}/[a-z0-9][a-z0-9!#$&^_.+-]{0,63}$");

    /** Control and bidi characters, dropped from a suggested name. */
    public static final PatternRegex controlCharPattern = new PatternRegex("[\\u0000-\\u001f\\u007f-\\u009f\\u061c\\u200b-\\u200f\\u202a-\\u202e\\u2066-\\u2069\\ufeff]");

    /** Characters that file systems refuse in a name; each becomes {@code _}. */
    public static final PatternRegex illegalFileCharPattern = new PatternRegex("[<>:\"/\\\\|?*]");

    /**
     * Reserved device names, alone or followed by an extension; such a
     * name gets a leading {@code _}.
     */
    public static final PatternRegex reservedNamePattern = new PatternRegex(
            0, "^(con|prn|aux|nul|com[0-9]|lpt[0-9])(\\..*)?$");

    /** Most saves that may be live at once. */
    private static final int MAX_ACTIVE_SAVES = 4;

    /** Largest announced size, 26 MiB. */
    private static final double MAX_SIZE = 26 * 1024 * 1024;

    /** Largest decoded chunk a single {@code fileWrite} may carry. */
    private static final int MAX_CHUNK_BYTES = 1024 * 1024;

    /** Longest suffix kept when a long name is shortened. */
    private static final int MAX_EXTENSION_CHARS = 16;

    public static final SecureRandom secureRandom = new SecureRandom();

    public final BackgroundSettingsLoader saveHost;
    public final ResultSupplier handleSupplier;
    public final ConcurrentHashMap<String, SaveState> activeSaves;
    /**
     * Set while a {@code fileSave} is being answered; a second one in the
     * meantime is answered {@code busy}.
     */
    public volatile boolean saveInProgress;

    public SaveFileHandler(BackgroundSettingsLoader saveHost) {
        this.saveHost = saveHost;
        this.handleSupplier = handleGenerator::randomHandle;
        this.activeSaves = new ConcurrentHashMap<>();
    }

    /**
     * Removes the save from the map first, then closes and deletes its
     * partial document.
     */
    public void discardSave(String handle) {
        SaveState save = activeSaves.remove(handle);
        if (save == null) {
            return;
        }
        try {
            SaveDocument document = save.writer;
            try {
                document.stream.close();
            } catch (Exception ignored) { }
            DocumentsContract.deleteDocument(
                    document.context.getContentResolver(), document.uri);
        } catch (Exception ignored) { }
    }

    public boolean handleCommand(String id, String name, JSONObject request, BridgeAnswerFunction result,
                                 BridgeAnswerFunction failure) {
        if (name == null) {
            return false;
        }
        switch (name) {
            case "fileSave": {
                Object sizeValue = request.opt("size");
                Double size = sizeValue instanceof Number ? ((Number) sizeValue).doubleValue() : null;
                if (size == null || Double.isNaN(size) || size < 0 || size > MAX_SIZE
                        || Math.floor(size) != size) {
                    failure.resolve(id, new ErrorDetail(
                            "bad_request", "TypeError",
                            "size must be 0 to 26 MiB"));
                    return true;
                }
                Object mimeValue = request.opt("mime");
                String type = mimeValue instanceof String ? (String) mimeValue : null;
                if (type == null) {
                    type = "";
                }
                if (!type.isEmpty() && !mimeTypePattern.matches(type)) {
                    failure.resolve(id, new ErrorDetail(
                            "bad_request", "TypeError",
                            "invalid MIME type"));
                    return true;
                }
                if (type.isEmpty()) {
                    type = "application/octet-stream";
                }
                Object nameValue = request.opt("name");
                String supplied = nameValue instanceof String ? (String) nameValue : null;
                String stem = supplied == null ? "" : supplied;
                stem = controlCharPattern.replaceAll(stem, "");
                stem = illegalFileCharPattern.replaceAll(stem, "_");
                stem = Pattern.compile("\\s+").matcher(stem).replaceAll(" ");
                // Whitespace is trimmed, then dots and spaces.
                stem = TextUtil.trimChars(TextUtil.trim(stem).toString(), '.', ' ');
                // Counted in code points so a surrogate pair is never split;
                // a short extension survives the cut.
                if (stem.codePointCount(0, stem.length()) > 180) {
                    int dot = TextUtil.lastIndexOf(stem, '.', 0, 6);
                    String tail = (dot <= 0 || stem.length() - dot > MAX_EXTENSION_CHARS)
                            ? "" : stem.substring(dot);
                    int end = stem.offsetByCodePoints(0, 180 - tail.codePointCount(0, tail.length()));
                    stem = TextUtil.trim(stem.substring(0, end)).toString() + tail;
                }
                if (stem.isEmpty()) {
                    stem = "file";
                }
                if (reservedNamePattern.matches(stem)) {
                    stem = "_" + stem;
                }
                // Checked and set under one lock so two calls cannot both pass.
                synchronized (SaveFileHandler.this) {
                    if (saveInProgress || activeSaves.size() >= MAX_ACTIVE_SAVES) {
                        failure.resolve(id, new ErrorDetail(
                                "busy", "Error",
                                "another save is in progress"));
                        return true;
                    }
                    saveInProgress = true;
                }
                BackgroundSettingsLoader saveHostRef = this.saveHost;
                FileCallback choose = new FileCallback(
                        SaveFileHandler.this, result, id, size, failure);
                saveHostRef.handler.post(new PostTask(
                        choose, stem, type, saveHostRef, (byte) 2));
                return true;
            }
            case "fileWrite": {
                ValuePair session = findSave(request);
                if (session == null) {
                    failure.resolve(id, new ErrorDetail(
                            "bad_handle", "Error",
                            "unknown or finished save"));
                    return true;
                }
                String token = (String) session.first;
                SaveState save = (SaveState) session.second;
                Object dataValue = request.opt("data");
                String chunk = dataValue instanceof String ? (String) dataValue : null;
                if (chunk == null) {
                    failure.resolve(id, new ErrorDetail(
                            "bad_request", "TypeError",
                            "data must be base64"));
                    return true;
                }
                // Rejected on the length so the oversized bytes are never
                // decoded into a second copy.
                if (chunk.length() > ((MAX_CHUNK_BYTES + 2) / 3) * 4) {
                    discardSave(token);
                    failure.resolve(id, new ErrorDetail(
                            "too_large", "RangeError",
                            "chunk larger than 1 MiB"));
                    return true;
                }
                byte[] bytes;
                try {
                    bytes = Base64.getDecoder().decode(chunk);
                } catch (IllegalArgumentException ignored) {
                    failure.resolve(id, new ErrorDetail(
                            "bad_request", "TypeError",
                            "data must be base64"));
                    return true;
                }
                // Overflow cannot play here: `expected` is below 10⁹.
                if (save.written + (long) bytes.length > save.expected) {
                    discardSave(token);
                    failure.resolve(id, new ErrorDetail(
                            "too_large", "RangeError",
                            "more data than announced"));
                    return true;
                }
                try {
                    save.writer.stream.write(bytes);
                    save.written += bytes.length;
                    result.resolve(id, JSONObject.NULL);
                } catch (Exception ignored) {
                    discardSave(token);
                    failure.resolve(id, new ErrorDetail(
                            "write_failed", "Error",
                            "could not write the file"));
                } finally {
                    Arrays.fill(bytes, 0, bytes.length, (byte) 0);
                }
                return true;
            }
            case "fileClose": {
                ValuePair session = findSave(request);
                if (session == null) {
                    failure.resolve(id, new ErrorDetail(
                            "bad_handle", "Error",
                            "unknown or finished save"));
                    return true;
                }
                String token = (String) session.first;
                SaveState save = (SaveState) session.second;
                SaveDocument document = save.writer;
                if (save.written != save.expected) {
                    discardSave(token);
                    failure.resolve(id, new ErrorDetail(
                            "incomplete", "Error",
                            "less data than announced"));
                    return true;
                }
                // Leaves the map first so a later fileWrite cannot reach
                // the save, then closes.
                activeSaves.remove(token);
                try {
                    document.stream.close();
                    result.resolve(id, JSONObject.NULL);
                } catch (Exception ignored) {
                    // Already out of the map, so the partial is closed and
                    // deleted here.
                    try {
                        document.stream.close();
                    } catch (Exception closeError) { }
                    try {
                        DocumentsContract.deleteDocument(
                                document.context.getContentResolver(), document.uri);
                    } catch (Exception deleteError) { }
                    failure.resolve(id, new ErrorDetail(
                            "write_failed", "Error",
                            "could not write the file"));
                }
                return true;
            }
            case "fileAbort": {
                Object handleValue = request.opt("handle");
                String token = handleValue instanceof String ? (String) handleValue : null;
                if (token != null) {
                    discardSave(token);
                }
                // Answered with null whether or not the handle was known.
                result.resolve(id, JSONObject.NULL);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Resolves the request's handle to its live save, or {@code null} for
     * anything malformed, unknown or finished.
     */
    public ValuePair findSave(JSONObject request) {
        Object handleValue = request.opt("handle");
        String token = handleValue instanceof String ? (String) handleValue : null;
        if (token == null || !handleIdPattern.matches(token)) {
            return null;
        }
        SaveState save = activeSaves.get(token);
        return save == null ? null : new ValuePair(token, save);
    }
}
