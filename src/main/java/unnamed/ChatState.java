/*
 * Keeps chat data that lives outside the page. pendingOpenChat holds a chat to open, and the peek
 * blob files in the no-backup directory are protected by an AES key in the Android key store.
 * peekKey finds or makes that key, and clear removes the blob files before deleting the key. The
 * file deletion is synchronized on the instance so that it does not overlap other blob access.
 * Static helpers also convert protocol lists to names and hex text to bytes.
 */
package unnamed;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The chat state kept outside the page: the chat an intent asked to open, and the peek blob
 * (peek-keys.bin) with its key store key. instance is the lock of every blob read and write.
 * An object of a given kind also serves as a lock or as an empty tag set.
 */
public final class ChatState {
    public static final ChatState instance = new ChatState((byte) 0);
    public static final ChatState EMPTY = new ChatState((byte) 1);
    public static final Object openChatLock = new Object();
    /**
     * volatile makes a value written by one thread visible to readers on other threads.
     */
    public static volatile String pendingOpenChat;

    public static final String PEEK_KEY_ALIAS = "dorvatia_peek_v1";

    public final byte kind;

    public ChatState(byte kind) {
        this.kind = kind;
    }

    /** The peek blob key; with create, one is generated when there is none. Null otherwise. */
    public static SecretKey peekKey(boolean create) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The key store must be loaded before use; null means no password or input stream.
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey(PEEK_KEY_ALIAS, null);
        if (key != null || !create) {
            return key;
        }
        // The key is 256-bit AES for GCM without padding. Because randomized encryption is
        // required, the key store refuses encryption with an IV supplied by the caller.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(PEEK_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256)
                .setRandomizedEncryptionRequired(true).build();
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        keyGenerator.init(spec);
        return keyGenerator.generateKey();
    }

    public final void clearPeekBlob(Context context) {
        // Both the blob and its ".tmp" sibling are deleted. Delete results are ignored, so missing
        // files are not an error.
        synchronized (this) {
            File dir = context.getApplicationContext().getNoBackupFilesDir();
            new File(dir, "peek-keys.bin").delete();
            new File(dir, "peek-keys.bin.tmp").delete();
        }
    }

    /** Deletes the peek blob and its key. */
    public final void clear(Context context) {
        // The blob goes first, so it is removed even if the key deletion below fails. That failure
        // is only logged, with the exception class name.
        clearPeekBlob(context);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(PEEK_KEY_ALIAS);
        } catch (Exception e) {
            AppLogger.logger.log('W', "PeekKeyStore", "keystore delete failed: " + e.getClass().getSimpleName());
        }
    }

    /** The ALPN names of the protocols, HTTP/1.0 left out. */
    public static List protocolNames(List protocols) {
        ArrayList names = new ArrayList();
        for (Object protocol : protocols) {
            // The comparison is by identity against the HTTP_1_0 constant. Every other protocol is
            // kept, in order, as its toString text.
            if (protocol != Protocol.HTTP_1_0) {
                names.add(protocol.toString());
            }
        }
        return names;
    }

    /** The bytes that hex (two digits a byte, either case) spells. */
    public static EchConfigHolder fromHex(String hex) {
        // "0aFF" gives the bytes 0x0a and 0xff. An odd length throws here, and a pair that is not
        // hex throws NumberFormatException from parseInt.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Unexpected hex string: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new EchConfigHolder(bytes);
    }
}
