/*
 * Handles calls that arrive as a call id, a method name and JSON arguments, and sends every answer
 * back through the resolver or the rejecter under the same call id. Most methods check their
 * arguments, post the real work to the host's handler and answer at once. bgRequestBattery and
 * bgRequestNotifications instead hand a Result holding this handler and the call id to a posted
 * task, which answers later. bgPeekSave and bgPeekLoad encrypt and decrypt a string with AES-GCM
 * into one no-backup file while holding the ChatState.instance monitor. They act only while the
 * "enabled" and "restart_watch" preferences are both true.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

public final class BridgeHandler {
    /**
     * Lists the same ten names that the switch in invoke handles; invoke itself never reads this
     * set, so the two must be changed together.
     */
    public static final Set allowedMethods = HeaderUtils.setOf(new String[]{"notifyChat", "clearNotifications", "bgStatus", "bgSet", "bgRequestBattery", "bgRequestNotifications", "bgOpenSettings", "bgTakeOpenChat", "bgPeekSave", "bgPeekLoad"});

    /**
     * Supplies the context, the handler that runs posted tasks, and loadSettings for status
     * replies.
     */
    public final BackgroundSettingsLoader host;
    /**
     * Receives success values, while rejecter receives ErrorDetail objects; both are keyed by the
     * caller's call id.
     */
    public final BridgeAnswerFunction resolver;
    public final BridgeAnswerFunction rejecter;

    public BridgeHandler(BackgroundSettingsLoader host, BridgeAnswerFunction resolver, BridgeAnswerFunction rejecter) {
        this.host = host;
        this.resolver = resolver;
        this.rejecter = rejecter;
    }

    /**
     * Each branch answers exactly once, by resolving, rejecting or handing a Result to a posted
     * task, and then returns.
     */
    public final void invoke(String callId, String method, JSONObject args) {
        BackgroundSettingsLoader host = this.host;
        // Without a host, every method, known or not, is rejected the same way as an unknown name.
        if (host == null) {
            BridgeAnswerFunction reply = this.rejecter;
            ErrorDetail error = new ErrorDetail("unknown_method", "TypeError", "unknown method");
            reply.resolve(callId, error);
        } else {
            BridgeAnswerFunction reply;
            ErrorDetail error;
            String chat;
            Result pending;
            switch (method) {
                case "notifyChat":
                    // A null return from asValidName means the chat id failed validation, and the
                    // call is rejected.
                    chat = ChatIds.asValidName(args.opt("chat"));
                    if (chat != null) {
                        Object titleObject = args.opt("title");
                        // A title that is not a string becomes null before truncation; the body
                        // gets the same treatment with a limit of 500.
                        String title = ResourceUtils.truncate(100, titleObject instanceof String ? (String) titleObject : null);
                        Object bodyObject = args.opt("body");
                        String body = ResourceUtils.truncate(500, bodyObject instanceof String ? (String) bodyObject : null);
                        Object countValueObject = args.opt("count");
                        Number countObject = countValueObject instanceof Number ? (Number) countValueObject : null;
                        int count = 0;

                        // A missing, non-numeric or NaN count stays 0; otherwise it is clamped to
                        // 0..9999 and the int cast truncates, so 12.7 becomes 12 and 20000 becomes
                        // 9999.
                        if (countObject != null) {
                            double countValue = countObject.doubleValue();
                            if (!Double.isNaN(countValue)) {
                                count = (int) ResourceUtils.clamp(countValue, 0.0, 9999.0);
                            }
                        }
                        host.handler.post(new NotificationPoster(host, title, body, chat, count));
                        // The answer does not wait for the posted notification task to run.
                        this.resolver.resolve(callId, JSONObject.NULL);
                    } else {
                        reply = this.rejecter;
                        error = new ErrorDetail("bad_request", "TypeError", "chat must be 1-64 characters A-Z a-z 0-9 . _ -");
                        reply.resolve(callId, error);
                    }
                    break;
                case "clearNotifications":
                    Object chatObject = args.opt("chat");
                    // A missing chat or a JSON null chat is not an error; the task then receives a
                    // null chat.
                    if (chatObject == null || chatObject.equals(JSONObject.NULL)) {
                        chat = null;
                    } else {
                        chat = ChatIds.asValidName(chatObject);
                        if (chat == null) {
                            reply = this.rejecter;
                            error = new ErrorDetail("bad_request", "TypeError", "invalid chat");
                            reply.resolve(callId, error);
                            // This break skips both the post and the success reply.
                            break;
                        }
                    }
                    host.handler.post(new BackgroundTask(host, chat, (byte) 0));
                    reply = this.resolver;
                    reply.resolve(callId, JSONObject.NULL);
                    break;
                case "bgStatus":
                    reply = this.resolver;
                    reply.resolve(callId, ResourceUtils.toJson(host.loadSettings()));
                    break;
                case "bgSet":
                    // Each of the three keys maps to null when absent or JSON null, or to its
                    // Boolean value, and goes into values in list order: 0 enabled, 1 startAtBoot,
                    // 2 restartWatch.
                    Iterable fields = Lists.listOf(new String[]{"enabled", "startAtBoot", "restartWatch"});
                    ArrayList values = new ArrayList(CollectionUtils.sizeOrDefault(fields, 10));
                    Iterator fieldIterator = fields.iterator();
                    while (fieldIterator.hasNext()) {
                        Object element = fieldIterator.next();
                        Object value = args.opt((String) element);
                        Boolean boolValue = null;
                        if (value != null && !value.equals(JSONObject.NULL)) {
                            if (!(value instanceof Boolean)) {
                                // A return, not a break, is used because the code is inside the
                                // loop; it rejects the whole call before any setting is written.
                                this.rejecter.resolve(callId, new ErrorDetail("bad_request", "TypeError", ((String) element) + " must be true or false"));
                                return;
                            }
                            boolValue = (Boolean) value;
                        }
                        values.add(boolValue);
                    }
                    BridgeAnswerFunction settingsReply = this.resolver;
                    Boolean enabledValue = (Boolean) values.get(0);
                    Boolean startAtBootValue = (Boolean) values.get(1);
                    Boolean restartWatchValue = (Boolean) values.get(2);

                    Context context = Objects.requireNonNull(host.context);
                    SettingsStore settingsStore = new SettingsStore(context, (byte) 0);
                    SettingsStore.updateSettings$default(settingsStore, enabledValue, startAtBootValue, restartWatchValue, null, 8);
                    PrefsState newSettings = settingsStore.getSettings();
                    // If either flag is now off, the stored peek blob is removed, matching the
                    // condition that bgPeekSave and bgPeekLoad check.
                    if (!(newSettings.enabled && newSettings.restartWatch)) {
                        ChatState.instance.clearPeekBlob(context);
                    }

                    host.handler.post(new BackgroundTask(newSettings, host, (byte) 1));

                    // The reply reloads the settings after the update, so it reports what was
                    // stored and not the raw arguments.
                    settingsReply.resolve(callId, ResourceUtils.toJson(host.loadSettings()));
                    break;
                case "bgRequestNotifications":
                    // No answer is sent here; the posted task completes the call later through
                    // this Result.
                    pending = new Result(this, callId, (byte) 1);
                    host.handler.post(new BackgroundTask(pending, host, (byte) 4));
                    break;
                case "bgRequestBattery":
                    pending = new Result(this, callId, (byte) 0);
                    host.handler.post(new BackgroundTask(pending, host, (byte) 2));
                    break;
                case "bgPeekSave":
                    Object dataObject = args.opt("data");
                    String data;
                    // Null data means the stored blob should be cleared, and any type other than a
                    // string is rejected.
                    if (dataObject == null || dataObject.equals(JSONObject.NULL)) {
                        data = null;
                    } else if (dataObject instanceof String) {
                        data = (String) dataObject;
                    } else {
                        this.rejecter.resolve(callId, new ErrorDetail("bad_request", "TypeError", "data must be a string or null"));
                        return;
                    }

                    // The limit counts String length in UTF-16 units, not encoded bytes, so a
                    // 1,000,001-character string is rejected as too_large.
                    if (data == null || data.length() <= 1000000) {
                        BridgeAnswerFunction saveResult = this.resolver;
                        // Stays true for a clear or a successful write; it turns false when the
                        // preferences forbid saving or when encryption or writing throws.
                        boolean stored = true;
                        if (data == null) {
                            ChatState.instance.clearPeekBlob(host.context);
                        } else {
                            // The defaults are enabled true and restart_watch true; the
                            // start_at_boot and want_running reads are discarded.
                            SharedPreferences prefs = host.context.getApplicationContext().getSharedPreferences("background", Context.MODE_PRIVATE);
                            boolean backgroundEnabled = prefs.getBoolean("enabled", true);
                            prefs.getBoolean("start_at_boot", false);
                            boolean restart = prefs.getBoolean("restart_watch", true);
                            prefs.getBoolean("want_running", false);
                            boolean saveAllowed = backgroundEnabled && restart;

                            ChatState peekStore = ChatState.instance;
                            Context storeContext = host.context;
                            // When saving is not allowed, any older blob is also removed, so a
                            // stale copy cannot outlive the setting.
                            if (!saveAllowed) {
                                peekStore.clearPeekBlob(storeContext);
                                stored = false;
                            } else {
                                // bgPeekLoad takes the same monitor, so a read never overlaps this
                                // write within the process.
                                synchronized (peekStore) {
                                    try {
                                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                        // No IV is given, so the cipher makes its own, which getIV
                                        // reads back; each save therefore stores a new IV.
                                        cipher.init(Cipher.ENCRYPT_MODE, ChatState.peekKey(true));
                                        byte[] iv = cipher.getIV();
                                        byte[] bytes = data.getBytes(CharsetHolder.charset);
                                        byte[] sealed = cipher.doFinal(bytes);
                                        int length = iv.length;
                                        // The IV must be 1..32 bytes to fit the single length byte
                                        // and pass the range check in bgPeekLoad; a 12-byte IV
                                        // passes.
                                        if (1 > length || length >= 33) {
                                            throw new IllegalArgumentException("bad iv");
                                        }
                                        // Blob layout: version byte 1, IV length, IV, then the AES-GCM ciphertext
                                        byte[] blob = ByteArrays.concat(ByteArrays.concat(new byte[]{1, (byte) iv.length}, iv), sealed);
                                        File file = new File(storeContext.getApplicationContext().getNoBackupFilesDir(), "peek-keys.bin");
                                        File tempFile = new File(file.getParentFile(), "peek-keys.bin.tmp");
                                        // The blob is written to a temp file and renamed over the
                                        // target; only if the rename fails is the target written
                                        // directly and the temp file removed.
                                        FileUtils.writeBytes(tempFile, blob);
                                        if (!tempFile.renameTo(file)) {
                                            FileUtils.writeBytes(file, blob);
                                            tempFile.delete();
                                        }
                                    } catch (Exception e) {
                                        // Only the exception class name is logged, so neither the
                                        // data nor the cause text reaches the log.
                                        AppLogger.log("PeekKeyStore", "cannot store: ".concat(e.getClass().getSimpleName()));
                                        stored = false;
                                    }
                                }
                            }
                        }
                        // Answers with a Boolean, not JSON null.
                        saveResult.resolve(callId, stored);
                    } else {
                        reply = this.rejecter;
                        error = new ErrorDetail("too_large", "RangeError", "mailbox keys too large");
                        reply.resolve(callId, error);
                    }

                    break;
                case "bgPeekLoad":
                    BridgeAnswerFunction loadResult = this.resolver;
                    Context loadContext = host.context;
                    SharedPreferences loadPrefs = loadContext.getApplicationContext().getSharedPreferences("background", Context.MODE_PRIVATE);
                    // These are the same preference keys and defaults as in bgPeekSave; if either
                    // flag is off, the file is left untouched and the answer is JSON null.
                    boolean peekEnabled = loadPrefs.getBoolean("enabled", true);
                    loadPrefs.getBoolean("start_at_boot", false);
                    boolean peekRestart = loadPrefs.getBoolean("restart_watch", true);
                    loadPrefs.getBoolean("want_running", false);
                    Object peekData = null;
                    if (peekEnabled && peekRestart) {
                        ChatState loadStore = ChatState.instance;
                        synchronized (loadStore) {
                            File file = new File(host.context.getApplicationContext().getNoBackupFilesDir(), "peek-keys.bin");
                            if (file.isFile()) {
                                try {
                                    byte[] raw = FileUtils.readBytes(file);
                                    // Blob layout: version byte 1, IV length (1-32), IV, then at least 16 bytes of AES-GCM ciphertext
                                    ValuePair parts = null;
                                    // raw[1] is a signed byte, so lengths of 128 and above read as
                                    // negative and fail the range check. For a 12-byte IV the
                                    // ciphertext starts at index 14, and the file must hold at
                                    // least 30 bytes: 2 header bytes, 12 IV bytes and a 16-byte
                                    // GCM tag.
                                    if (raw.length >= 2 && raw[0] == 1) {
                                        int ivLength = raw[1];
                                        if (1 <= ivLength && ivLength < 33) {
                                            int ivEnd = ivLength + 2;
                                            if (raw.length >= ivLength + 18) {
                                                parts = new ValuePair(ByteArrays.copyOfRange(raw, 2, ivEnd), ByteArrays.copyOfRange(raw, ivEnd, raw.length));
                                            }
                                        }
                                    }
                                    if (parts == null) {
                                        throw new IllegalStateException("bad blob");
                                    }
                                    byte[] iv = (byte[]) parts.first;
                                    byte[] sealed = (byte[]) parts.second;
                                    // A null key goes to the catch below like any other failure.
                                    SecretKey key = ChatState.peekKey(false);
                                    if (key == null) {
                                        throw new IllegalStateException("no key");
                                    }
                                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                    // The 128-bit tag is checked in doFinal, which throws if the
                                    // blob was altered or sealed under another key.
                                    cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
                                    byte[] plain = cipher.doFinal(sealed);
                                    peekData = new String(plain, CharsetHolder.charset);
                                } catch (Exception e) {
                                    String message = "unreadable: ".concat(e.getClass().getSimpleName());
                                    AppLogger.logger.log('W', "PeekKeyStore", message);
                                    file.delete();
                                }
                            }
                        }
                    }
                    // Null is replaced with JSONObject.NULL so the caller receives a JSON null.
                    if (peekData == null) {
                        peekData = JSONObject.NULL;
                    }

                    loadResult.resolve(callId, peekData);
                    break;
                case "bgOpenSettings":
                    // A page that is not a string becomes null, which no pageName equals, so it
                    // ends in the rejection below; the first entry with a matching pageName wins.
                    Object pageObject = args.opt("page");
                    String pageName = pageObject instanceof String ? (String) pageObject : null;

                    Iterator iterator = NotificationData.entries.iterator();
                    NotificationData page = null;
                    while (iterator.hasNext()) {
                        Object candidate = iterator.next();
                        if (((NotificationData) candidate).pageName.equals(pageName)) {
                            page = (NotificationData) candidate;
                            break;
                        }
                    }

                    if (page == null) {
                        reply = this.rejecter;
                        error = new ErrorDetail("bad_request", "TypeError", "page must be app, notifications or battery");
                        reply.resolve(callId, error);
                    } else {
                        host.handler.post(new BackgroundTask(host, page, (byte) 3));
                        reply = this.resolver;
                        reply.resolve(callId, JSONObject.NULL);
                    }
                    break;
                case "bgTakeOpenChat":
                    reply = this.resolver;
                    Object openChat;
                    // Reading and clearing under one lock means two concurrent calls cannot both
                    // take the same pending chat.
                    synchronized (ChatState.openChatLock) {
                        openChat = ChatState.pendingOpenChat;
                        ChatState.pendingOpenChat = null;
                    }
                    if (openChat == null) {
                        openChat = JSONObject.NULL;
                    }

                    reply.resolve(callId, openChat);
                    break;
                default:
                    reply = this.rejecter;
                    error = new ErrorDetail("unknown_method", "TypeError", "unknown method");
                    reply.resolve(callId, error);
            }
        }
    }
}
