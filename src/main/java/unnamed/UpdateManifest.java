/*
 * Verifies and reads the signed update envelope, and orders release versions. parseEnvelope
 * decodes the three base64 fields, checks the signer key's SHA-256 against the trusted set and the
 * ECDSA signature over the raw payload bytes, and only then parses the payload as the manifest.
 * Each stage fails with its own UpdateException code. compareVersions and versionPart do not
 * depend on the envelope and compare numeric dotted versions.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads update.json, a signed envelope:
 * {"payload": base64 of the manifest's UTF-8 JSON, "key": base64 of the signer's X.509 EC public
 * key, "sig": base64 of its SHA256withECDSA signature over the payload bytes}.
 * The SHA-256 of the key must be one of the trusted key hashes and the signature must verify
 * before any field of the manifest is read. The manifest:
 * {"version": "0.3.0", "apk": {"url", "size", "sha256", "signerHash", "versionCode"}}.
 */
public final class UpdateManifest {

    /**
     * Every failure comes out as an UpdateException with code bad_envelope, bad_signature or
     * bad_manifest, never as a raw JSON or crypto exception.
     */
    public static UpdateInfo parseEnvelope(String json, Set trustedKeys) throws UpdateException {
        byte[] payload;
        byte[] key;
        byte[] sig;
        try {
            JSONObject envelope = new JSONObject(json);
            payload = Base64.getDecoder().decode(envelope.getString("payload"));
            key = Base64.getDecoder().decode(envelope.getString("key"));
            sig = Base64.getDecoder().decode(envelope.getString("sig"));
        } catch (JSONException | IllegalArgumentException e) {
            throw new UpdateException("bad_envelope", "update.json is not a signed update envelope");
        }
        boolean trusted;
        boolean verified;
        try {
            byte[] keyHash = MessageDigest.getInstance("SHA-256").digest(key);
            // The key hash goes through ByteArrays.encode and then ChatState.fromHex, and the
            // set's contains decides. trustedKeys must therefore hold its elements in that same
            // form, or no key is ever trusted.
            trusted = trustedKeys.contains(ChatState.fromHex(ByteArrays.encode(keyHash, new ByteCallback((byte) 0))));
            PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key));
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(publicKey);
            verifier.update(payload);
            verified = verifier.verify(sig);
        } catch (Exception e) {
            trusted = false;
            verified = false;
        }
        // Trust is checked before the signature result, so a correctly signed envelope from an
        // unknown key still gets this first message.
        if (!trusted) {
            throw new UpdateException("bad_signature", "update.json is not signed by a Dorvatia release key");
        }
        if (!verified) {
            throw new UpdateException("bad_signature", "the signature of update.json does not match");
        }
        try {
            // The payload is parsed only after both checks pass, so every field read comes from
            // exactly the bytes the signature covered.
            JSONObject manifest = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            String version = manifest.getString("version");
            JSONObject apk = manifest.optJSONObject("apk");
            // A missing apk object gives an UpdateInfo with a null apk. An apk object missing any
            // one of its five fields is bad_manifest instead.
            if (apk == null) {
                return new UpdateInfo(version, null);
            }
            // Both hashes are lowercased with Locale.ROOT, so their stored form depends neither on
            // the case used in the file nor on the device locale.
            return new UpdateInfo(version, new ApkFileInfo(apk.getString("url"), apk.getLong("size"),
                    apk.getString("sha256").toLowerCase(Locale.ROOT),
                    apk.getString("signerHash").toLowerCase(Locale.ROOT), apk.getLong("versionCode")));
        } catch (JSONException e) {
            throw new UpdateException("bad_manifest", "update.json lacks a field it needs");
        }
    }

    /**
     * Compares dotted version numbers part by part, a missing part counting as 0: "0.2.10" is
     * newer than "0.2.3". A part that is not a number throws IllegalArgumentException.
     */
    public static int compareVersions(String a, String b) {
        // The limit -1 keeps empty trailing parts, so "1." yields an empty part that versionPart
        // rejects rather than one that is silently dropped. Example: for "1.2" against "1.2.0",
        // the third part is missing on the left and counts as 0, so the result is 0.
        String[] left = a.split("\\.", -1);
        String[] right = b.split("\\.", -1);
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? versionPart(left[i]) : 0L;
            long r = i < right.length ? versionPart(right[i]) : 0L;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * At most nine ASCII digits are allowed, so a part is at most 999999999 and parseLong never
     * overflows. Signs, spaces and empty parts throw.
     */
    private static long versionPart(String part) {
        if (part.isEmpty() || part.length() > 9 || !part.chars().allMatch(c -> c >= '0' && c <= '9')) {
            throw new IllegalArgumentException("not a version: " + part);
        }
        return Long.parseLong(part);
    }
}
