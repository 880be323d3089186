package unnamed;

/** Names a save: 16 random bytes as 32 lowercase hex digits. */
public final class HandleGenerator {
    public final String randomHandle() {
        byte[] bytes = new byte[16];
        // The 16 bytes come from SaveFileHandler's shared SecureRandom.
        SaveFileHandler.secureRandom.nextBytes(bytes);
        StringBuilder handle = new StringBuilder(32);
        for (byte b : bytes) {
            // Each byte writes its high nibble, then its low one. Masking with 15 drops the sign
            // bits, so byte -1 gives "ff" and byte 10 gives "0a".
            handle.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return handle.toString();
    }
}
