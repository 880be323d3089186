// Stand-in for the API 37 platform class android.net.ssl.EchConfigList, which the android-all 15
// jar this builds against lacks: it keeps the raw ECH config list bytes after checking their
// length prefix.
package android.net.ssl;

public class EchConfigList {
    private final byte[] bytes;

    private EchConfigList(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The list starts with its own length in 2 bytes; empty data, a missing length or a length
     * that doesn't match is invalid.
     */
    public static EchConfigList fromBytes(byte[] bytes) throws InvalidEchDataException {
        if (bytes.length < 2 || ((bytes[0] & 0xff) << 8 | (bytes[1] & 0xff)) != bytes.length - 2) {
            throw new InvalidEchDataException("Invalid ECH config list");
        }
        return new EchConfigList(bytes);
    }
}
