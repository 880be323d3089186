// Stand-in for Android's key store (the JCA provider "AndroidKeyStore"), which a JVM lacks. Keys
// live in memory, in this provider instance: a KeyStore of that type lists, returns and deletes
// them, and KeyGenerator "AES" makes one from a KeyGenParameterSpec (alias and key size). As on a
// device the key hands out no bytes, so AES/GCM/NoPadding ciphers for it come from this provider,
// which does the work with the JVM's own AES/GCM. A key marked with invalidate() throws
// KeyPermanentlyInvalidatedException when a cipher is set up with it, as after a new fingerprint
// enrolment; a StrongBox-backed spec throws StrongBoxUnavailableException (no StrongBox here).
// No user authentication is enforced. The tests (and the runner) install it as the device installs
// its own: AndroidKeyStoreProvider.install() adds the key store last and puts its cipher provider
// first, so ciphers for store keys come from it and all other keys go where they went before.
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.StrongBoxUnavailableException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {
    final Map<String, StoreKey> keys = new ConcurrentHashMap<>();
    final Set<String> invalidated = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in for Android's key store");
        putService(new Entry(this, "KeyStore", "AndroidKeyStore", null));
        putService(new Entry(this, "KeyGenerator", "AES", null));
    }

    /** Installs a fresh, empty key store and returns it. */
    public static AndroidKeyStoreProvider install() {
        Security.removeProvider("AndroidKeyStore");
        Security.removeProvider("AndroidKeyStoreBCWorkaround");
        AndroidKeyStoreProvider store = new AndroidKeyStoreProvider();
        Security.addProvider(store);
        Security.insertProviderAt(new Provider("AndroidKeyStoreBCWorkaround", "1.0", "ciphers for key store keys") {
            {
                putService(store.new Entry(this, "Cipher", "AES/GCM/NoPadding",
                        Collections.singletonMap("SupportedKeyClasses", StoreKey.class.getName())));
            }
        }, 1);
        return store;
    }

    /** Marks a key as invalidated, as a new fingerprint enrolment does on a device. */
    public void invalidate(String alias) {
        invalidated.add(alias);
    }

    final class Entry extends Provider.Service {
        Entry(Provider provider, String type, String algorithm, Map<String, String> attributes) {
            super(provider, type, algorithm, AndroidKeyStoreProvider.class.getName(), null, attributes);
        }

        @Override
        public Object newInstance(Object parameter) {
            switch (getType()) {
                case "KeyStore":
                    return new Store();
                case "KeyGenerator":
                    return new Generator();
                default:
                    return new GcmCipher();
            }
        }
    }

    /** A key that stays in the store: like a device key, it gives out no encoded form. */
    static final class StoreKey implements SecretKey {
        final String alias;
        final byte[] material;

        StoreKey(String alias, byte[] material) {
            this.alias = alias;
            this.material = material;
        }

        @Override
        public String getAlgorithm() {
            return "AES";
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    final class Generator extends KeyGeneratorSpi {
        KeyGenParameterSpec spec;
        SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is required");
            }
            this.spec = (KeyGenParameterSpec) params;
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (spec == null) {
                throw new IllegalStateException("not initialized");
            }
            if (spec.isStrongBoxBacked()) {
                throw new StrongBoxUnavailableException("no StrongBox on this device");
            }
            // With no key size in the spec this makes a 256-bit key, where Android's AES key
            // generator defaults to 128 bits; sizes are not checked here either, while Android
            // accepts only 128, 192 or 256.
            int size = spec.getKeySize() > 0 ? spec.getKeySize() : 256;
            byte[] material = new byte[size / 8];
            random.nextBytes(material);
            StoreKey key = new StoreKey(spec.getKeystoreAlias(), material);
            keys.put(key.alias, key);
            invalidated.remove(key.alias);
            return key;
        }
    }

    final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Gives null even for a stored key, where Android's key store returns the date the key
            // was made.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Keys can't be imported here, unlike Android's key store, which imports a secret key
            // given with a KeyProtection through setEntry.
            throw new KeyStoreException("keys are made with KeyGenerator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("keys are made with KeyGenerator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("no certificates here");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
            invalidated.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(new HashSet<>(keys.keySet()));
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Storing silently does nothing here; Android's key store throws
         * UnsupportedOperationException, as it can't be written to a stream.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** AES/GCM/NoPadding with a stored key, done by the JVM's own cipher. */
    final class GcmCipher extends CipherSpi {
        Cipher inner;

        void init(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            if (!(key instanceof StoreKey) || keys.get(((StoreKey) key).alias) != key) {
                throw new InvalidKeyException("not a key of this store");
            }
            StoreKey storeKey = (StoreKey) key;
            if (invalidated.contains(storeKey.alias)) {
                throw new KeyPermanentlyInvalidatedException();
            }
            try {
                inner = Cipher.getInstance("AES/GCM/NoPadding", "SunJCE");
            } catch (Exception e) {
                throw new InvalidKeyException(e);
            }
            SecretKeySpec raw = new SecretKeySpec(storeKey.material, "AES");
            if (params == null) {
                inner.init(opmode, raw, random);
            } else {
                // A caller's GCMParameterSpec is taken here even for encryption; Android's key
                // store refuses a caller-provided IV when encrypting unless the key's spec turned
                // off randomized encryption.
                inner.init(opmode, raw, params, random);
            }
        }

        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return 16;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return inner.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return inner.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return inner == null ? null : inner.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                init(opmode, key, null, random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            // AlgorithmParameters are refused here, where Android's GCM cipher takes them as it
            // takes a GCMParameterSpec.
            throw new InvalidAlgorithmParameterException("pass a GCMParameterSpec");
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return inner.update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException {
            return inner.update(input, offset, len, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return inner.doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException,
                javax.crypto.BadPaddingException {
            return inner.doFinal(input, offset, len, output, outputOffset);
        }
    }
}
