package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

/**
 * Dispatches bridge calls by method name and answers each call id through either resolver or
 * rejecter.
 */
public final class BridgeHandler {
    /**
     * Lists the same ten names that invoke's switch handles, so a method added to one belongs in
     * the other too.
     */
    public static final Set allowedMethods = HeaderUtils.setOf(new String[]{"notifyChat", "clearNotifications", "bgStatus", "bgSet", "bgRequestBattery", "bgRequestNotifications", "bgOpenSettings", "bgTakeOpenChat", "bgPeekSave", "bgPeekLoad"});

    public final BackgroundSettingsLoader host;
    public final BridgeAnswerFunction resolver;
    public final BridgeAnswerFunction rejecter;

    public BridgeHandler(BackgroundSettingsLoader host, BridgeAnswerFunction resolver, BridgeAnswerFunction rejecter) {
        this.host = host;
        this.resolver = resolver;
        this.rejecter = rejecter;
    }

    /**
     * Every branch answers callId exactly once, except bgRequestNotifications and
     * bgRequestBattery, which hand callId to a Result that answers later.
     */
    public final void invoke(String callId, String method, JSONObject args) {
        BridgeHandler self = this;
        BackgroundSettingsLoader host = self.host;
        // With no host, every call is rejected as unknown_method, whatever the method name.
        if (host == null) {
            BridgeAnswerFunction result = self.rejecter;
            ErrorDetail errortodrawable = new ErrorDetail("unknown_method", "TypeError", "unknown method");
            result.resolve(callId, errortodrawable);
        } else {
            BridgeAnswerFunction result2;
            ErrorDetail errortodrawable;
            String valueOf;
            Result result3;
            switch (method) {
                case "notifyChat":
                    // A chat value that fails ChatIds.asValidName rejects the whole call before
                    // anything is posted.
                    valueOf = ChatIds.asValidName(args.opt("chat"));
                    if (valueOf != null) {
                        Object titleObject = args.opt("title");
                        // A non-string title or body becomes null; strings are cut to 100 and 500
                        // characters.
                        String title = ResourceUtils.truncate(100, titleObject instanceof String ? (String) titleObject : null);
                        Object opt = args.opt("body");
                        String body = ResourceUtils.truncate(500, opt instanceof String ? (String) opt : null);
                        Object opt2 = args.opt("count");
                        Number countObject = opt2 instanceof Number ? (Number) opt2 : null;
                        int i = 0;

                        // Absent, non-numeric or NaN counts give 0; others are clamped, so 12000
                        // gives 9999 and -3 gives 0.
                        if (countObject != null) {
                            double countValue = countObject.doubleValue();
                            if (!Double.isNaN(countValue)) {
                                i = (int) ResourceUtils.clamp(countValue, 0.0, 9999.0);
                            }
                        }
                        // The call resolves as soon as this is queued, not when the notification
                        // is shown.
                        host.handler.post(new NotificationPoster(host, title, body, valueOf, i));
                        BridgeAnswerFunction result4 = self.resolver;
                        Object jSONObjectNULL = JSONObject.NULL;
                        result4.resolve(callId, jSONObjectNULL);
                    } else {
                        result2 = self.rejecter;
                        errortodrawable = new ErrorDetail("bad_request", "TypeError", "chat must be 1-64 characters A-Z a-z 0-9 . _ -");
                        result2.resolve(callId, errortodrawable);
                    }
                    break;
                case "clearNotifications":
                    Object chatObject = args.opt("chat");
                    // An absent or JSON null chat passes null to the task; any other value must be
                    // a valid chat name.
                    if (chatObject == null || chatObject.equals(JSONObject.NULL)) {
                        valueOf = null;
                    } else {
                        valueOf = ChatIds.asValidName(chatObject);
                        if (valueOf == null) {
                            result2 = self.rejecter;
                            errortodrawable = new ErrorDetail("bad_request", "TypeError", "invalid chat");
                            result2.resolve(callId, errortodrawable);
                            break;
                        }
                    }
                    host.handler.post(new BackgroundTask(host, valueOf, (byte) 0));
                    result2 = self.resolver;
                    result2.resolve(callId, JSONObject.NULL);
                    break;
                case "bgStatus":
                    result2 = self.resolver;
                    result2.resolve(callId, ResourceUtils.toJson(host.loadSettings()));
                    break;
                case "bgSet":
                    // The order here must match get(0), get(1) and get(2) below.
                    Iterable fields = Lists.listOf(new String[]{"enabled", "startAtBoot", "restartWatch"});
                    ArrayList result5 = new ArrayList(CollectionUtils.sizeOrDefault(fields, 10));
                    Iterator fields2 = fields.iterator();
                    while (fields2.hasNext()) {
                        Object element = fields2.next();
                        Object value = args.opt((String) element);
                        Boolean boolValue = null;
                        // Absent or JSON null fields stay null. One non-boolean field rejects the
                        // call before any field is written.
                        if (value != null && !value.equals(JSONObject.NULL)) {
                            if (!(value instanceof Boolean)) {
                                self.rejecter.resolve(callId, new ErrorDetail("bad_request", "TypeError", ((String) element) + " must be true or false"));
                                return;
                            }
                            boolValue = (Boolean) value;
                        }
                        result5.add(boolValue);
                    }
                    BridgeAnswerFunction result6 = self.resolver;
                    Boolean enabledValue = (Boolean) result5.get(0);
                    Boolean startAtBootValue = (Boolean) result5.get(1);
                    Boolean restartWatchValue = (Boolean) result5.get(2);

                    Context context = Objects.requireNonNull(host.context);
                    SettingsStore settingsStore = new SettingsStore(context, (byte) 0);
                    SettingsStore.updateSettings$default(settingsStore, enabledValue, startAtBootValue, restartWatchValue, null, 8);
                    PrefsState newSettings = settingsStore.getSettings();
                    // Unless enabled and restartWatch are both true after the update, the stored
                    // peek blob is deleted.
                    if (!(newSettings.enabled && newSettings.restartWatch)) {
                        ChatState.instance.clearPeekBlob(context);
                    }

                    BackgroundTask callback0 = new BackgroundTask(newSettings, host, (byte) 1);
                    host.handler.post(callback0);

                    // Answers with the settings as loaded after the update.
                    result6.resolve(callId, ResourceUtils.toJson(host.loadSettings()));
                    break;
                case "bgRequestNotifications":
                    result3 = new Result(self, callId, (byte) 1);
                    host.handler.post(new BackgroundTask(result3, host, (byte) 4));
                    break;
                case "bgRequestBattery":
                    result3 = new Result(self, callId, (byte) 0);
                    host.handler.post(new BackgroundTask(result3, host, (byte) 2));
                    break;
                case "bgPeekSave":
                    Object dataObject = args.opt("data");
                    String data;
                    if (dataObject == null || dataObject.equals(JSONObject.NULL)) {
                        data = null;
                    } else if (dataObject instanceof String) {
                        data = (String) dataObject;
                    } else {
                        BridgeAnswerFunction bgPeekSave2 = self.rejecter;
                        ErrorDetail errorDetail4 = new ErrorDetail("bad_request", "TypeError", "data must be a string or null");
                        bgPeekSave2.resolve(callId, errorDetail4);
                        return;
                    }

                    // The limit counts UTF-16 chars, not encoded bytes.
                    if (data == null || data.length() <= 1000000) {
                        BridgeAnswerFunction saveResult = self.resolver;
                        boolean stored = true;
                        // A null data clears the blob and still resolves true.
                        if (data == null) {
                            ChatState.instance.clearPeekBlob(host.context);
                        } else {
                            SharedPreferences prefs = host.context.getApplicationContext().getSharedPreferences("background", 0);
                            // Missing keys read as enabled and restart_watch true, matching
                            // bgPeekLoad's defaults.
                            boolean c = prefs.getBoolean("enabled", true);
                            prefs.getBoolean("start_at_boot", false);
                            boolean restart = prefs.getBoolean("restart_watch", true);
                            prefs.getBoolean("want_running", false);
                            boolean enabled = c && restart;

                            ChatState peekStore = ChatState.instance;
                            Context storeContext = host.context;
                            // Saving needs both flags; otherwise any old blob is cleared and the
                            // call resolves false.
                            if (!enabled) {
                                peekStore.clearPeekBlob(storeContext);
                                stored = false;
                            } else {
                                // Holds the same ChatState lock as bgPeekLoad, so a load never
                                // reads a half-written file.
                                synchronized (peekStore) {
                                    try {
                                        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
                                        instance.init(Cipher.ENCRYPT_MODE, ChatState.peekKey(true));
                                        byte[] iv = instance.getIV();
                                        byte[] bytes = data.getBytes(CharsetHolder.charset);
                                        byte[] sealed = instance.doFinal(bytes);
                                        int length = iv.length;
                                        // The IV length must fit the 1 to 32 range that bgPeekLoad
                                        // accepts from the length byte.
                                        if (1 > length || length >= 33) {
                                            throw new IllegalArgumentException("bad iv");
                                        }
                                        // Blob layout: version byte 1, IV length, IV, then the AES-GCM ciphertext
                                        byte[] blob = ByteArrays.concat(ByteArrays.concat(new byte[]{1, (byte) iv.length}, iv), sealed);
                                        File file = new File(storeContext.getApplicationContext().getNoBackupFilesDir(), "peek-keys.bin");
                                        File file1 = new File(file.getParentFile(), "peek-keys.bin.tmp");
                                        // Writes a temp file first so a failed write leaves the
                                        // previous blob in place.
                                        FileUtils.writeBytes(file1, blob);
                                        // If the rename fails, the blob is written straight to the
                                        // target and the temp file removed.
                                        if (!file1.renameTo(file)) {
                                            FileUtils.writeBytes(file, blob);
                                            file1.delete();
                                        }
                                    } catch (Exception e) {
                                        // Only the exception's class name is logged; the call then
                                        // resolves false.
                                        AppLogger.log("PeekKeyStore", "cannot store: ".concat(e.getClass().getSimpleName()));
                                        stored = false;
                                    }
                                }
                            }
                        }
                        saveResult.resolve(callId, stored);
                    } else {
                        result2 = self.rejecter;
                        errortodrawable = new ErrorDetail("too_large", "RangeError", "mailbox keys too large");
                        result2.resolve(callId, errortodrawable);
                    }

                    break;
                case "bgPeekLoad":
                    BridgeAnswerFunction loadResult = self.resolver;
                    Context loadContext = host.context;
                    SharedPreferences loadPrefs = loadContext.getApplicationContext().getSharedPreferences("background", 0);
                    boolean peekEnabled = loadPrefs.getBoolean("enabled", true);
                    loadPrefs.getBoolean("start_at_boot", false);
                    boolean peekRestart = loadPrefs.getBoolean("restart_watch", true);
                    loadPrefs.getBoolean("want_running", false);
                    Object blobObj = null;
                    // When saving is disabled the file is not read, and the call resolves JSON
                    // null.
                    if (peekEnabled && peekRestart) {
                        ChatState loadStore = ChatState.instance;
                        // Shares the lock with bgPeekSave's write.
                        synchronized (loadStore) {
                            File file = new File(host.context.getApplicationContext().getNoBackupFilesDir(), "peek-keys.bin");
                            if (file.isFile()) {
                                try {
                                    byte[] raw = FileUtils.readBytes(file);
                                    // Blob layout: version byte 1, IV length (1-32), IV, then at least 16 bytes of AES-GCM ciphertext
                                    ValuePair parts = null;
                                    if (raw.length >= 2 && raw[0] == 1) {
                                        // raw[1] is a signed byte, so a length byte of 200 reads
                                        // as -56 and fails the range check.
                                        int ivLength = raw[1];
                                        if (1 <= ivLength && ivLength < 33) {
                                            int ivEnd = ivLength + 2;
                                            // Needs 2 header bytes, the IV, and at least a 16-byte
                                            // tag: a 12-byte IV needs 30 bytes or more.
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
                                    SecretKey key = ChatState.peekKey(false);
                                    if (key == null) {
                                        throw new IllegalStateException("no key");
                                    }
                                    Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
                                    // The 128-bit tag length must match what the encrypting side
                                    // produced.
                                    instance.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
                                    byte[] plain = instance.doFinal(sealed);
                                    Charset charset = CharsetHolder.charset;
                                    blobObj = new String(plain, charset);
                                } catch (Exception e) {
                                    String message = "unreadable: ".concat(e.getClass().getSimpleName());
                                    AppLogger.logger.log('W', "PeekKeyStore", message);
                                    // Any read, parse or decrypt failure deletes the file, so the
                                    // next load starts empty.
                                    file.delete();
                                }
                            }
                        }
                    }
                    // A missing or unreadable blob is reported as JSON null, never as an error.
                    if (blobObj == null) {
                        blobObj = JSONObject.NULL;
                    }

                    loadResult.resolve(callId, blobObj);
                    break;
                case "bgOpenSettings":
                    Object pageObject = args.opt("page");
                    // A non-string page gives null, which matches no pageName and so is rejected.
                    String phrase = pageObject instanceof String ? (String) pageObject : null;

                    Iterator iterator = NotificationData.entries.iterator();
                    NotificationData page = null;
                    while (iterator.hasNext()) {
                        Object candidate = iterator.next();
                        if (((NotificationData) candidate).pageName.equals(phrase)) {
                            page = (NotificationData) candidate;
                            break;
                        }
                    }

                    if (page == null) {
                        result2 = self.rejecter;
                        errortodrawable = new ErrorDetail("bad_request", "TypeError", "page must be app, notifications or battery");
                        result2.resolve(callId, errortodrawable);
                    } else {
                        host.handler.post(new BackgroundTask(host, page, (byte) 3));
                        result2 = self.resolver;
                        result2.resolve(callId, JSONObject.NULL);
                    }
                    break;
                case "bgTakeOpenChat":
                    result2 = self.resolver;
                    Object result7;
                    // Reading and clearing under one lock hands each pending chat to at most one
                    // caller.
                    synchronized (ChatState.openChatLock) {
                        result7 = ChatState.pendingOpenChat;
                        ChatState.pendingOpenChat = null;
                    }
                    if (result7 == null) {
                        result7 = JSONObject.NULL;
                    }

                    result2.resolve(callId, result7);
                    break;
                // Also reached by names in allowedMethods that have no case here, such as none
                // today.
                default:
                    result2 = self.rejecter;
                    errortodrawable = new ErrorDetail("unknown_method", "TypeError", "unknown method");
                    result2.resolve(callId, errortodrawable);
            }
        }
    }
}
