/*
 * Combines static string lookups with a small tagged class. The static methods map strings to TLS
 * versions, protocols and enum constants found by name or id. The instance side supplies defaults
 * for the adapter-factory and scroll interfaces: the scroll callbacks do nothing, matches always
 * returns false, and adapter creation goes to BooleanUtils.createDefault. The final
 * createAdapterFor calls createAdapterWithContext, which calls createAdapter, so a subclass that
 * overrides createAdapter alone changes all three.
 */
package unnamed;

public class ScreenOffModeAdapter implements AdapterFactory, Tags, ScrollListener {
    /**
     * Only toString reads kind, and only the value 8 changes its output.
     */
    public final byte kind;

    public ScreenOffModeAdapter(byte kind) {
        this.kind = kind;
    }

    public boolean matches(CharSequence cs) {
        return false;
    }

    public static ScreenOffModeAdapter screenOffModeInstance;

    public static ScreenOffModeAdapter tlsVersionInstance;

    @Override
    public CloseableHolder createAdapter(Class cls) {
        return BooleanUtils.createDefault(cls);
    }

    @Override
    public CloseableHolder createAdapterWithContext(Class cls, AdapterContext ctx) {
        return createAdapter(cls);
    }

    @Override
    public final CloseableHolder createAdapterFor(ClassHolder classHolder, AdapterContext ctx) {
        return createAdapterWithContext(classHolder.type, ctx);
    }

    @Override
    public final void onScrollProgress(int dx, int dy, int consumedX, int consumedY) {
    }

    @Override
    public final void onScrollLimit(int dx, int dy, int type, boolean reached) {
    }

    /**
     * Only exact strings are matched, so "tlsv1.2" is unknown. A null argument throws
     * NullPointerException at the string switch. version is set to null only if throwIllegalArg
     * returns.
     */
    public static TlsVersion parseTlsVersion(String tlsVersion) {
        TlsVersion version;
        switch (tlsVersion) {
            case "TLSv1.3":
                version = TlsVersion.TLS_1_3;
                break;
            case "TLSv1.2":
                version = TlsVersion.TLS_1_2;
                break;
            case "TLSv1.1":
                version = TlsVersion.TLS_1_1;
                break;
            case "TLSv1":
                version = TlsVersion.TLS_1_0;
                break;
            case "SSLv3":
                version = TlsVersion.SSL_3_0;
                break;
            default:
                ErrorThrower.throwIllegalArg("Unexpected TLS version: ".concat(tlsVersion));
                version = null;
                break;
        }
        return version;
    }

    /**
     * Linear scan by exact name that returns the first match. A null name or an empty VALUES
     * returns null, because equals(null) is false and the hasNext check runs before any element is
     * read.
     */
    public static ScreenMode findScreenOffModeByName(String name) {
        ScreenMode screenOffMode;
        EnumValues values = ScreenMode.VALUES;
        ArrayIterator iterator = new ArrayIterator(values, (byte) 0);
        do {
            if (!iterator.hasNext()) {
                screenOffMode = null;
                break;
            }
            screenOffMode = (ScreenMode) iterator.next();
        } while (!screenOffMode.name.equals(name));
        return screenOffMode;
    }

    /**
     * Same exact-name scan over TransportMode.VALUES, returning null when nothing matches.
     */
    public static TransportMode findBuiltinByName(String name) {
        TransportMode spec;
        EnumValues values = TransportMode.VALUES;
        ArrayIterator iterator = new ArrayIterator(values, (byte) 0);
        do {
            if (!iterator.hasNext()) {
                spec = null;
                break;
            }
            spec = (TransportMode) iterator.next();
        } while (!spec.name.equals(name));
        return spec;
    }

    /**
     * Unlike the two scans above, this one compares each constant's id field rather than its name.
     */
    public static ViewKey findSpecByName(String name) {
        ViewKey specOrNull;
        EnumValues values = ViewKey.VALUES;
        ArrayIterator iterator = new ArrayIterator(values, (byte) 0);
        do {
            if (!iterator.hasNext()) {
                specOrNull = null;
                break;
            }
            specOrNull = (ViewKey) iterator.next();
        } while (!specOrNull.id.equals(name));
        return specOrNull;
    }

    /**
     * Exact strings are tried first. Anything else goes through a prefix check against "h3" and
     * maps to HTTP_3, or else throwIoAsUnchecked is called with the value.
     */
    public static Protocol parseProtocol(String protocol) {
        Protocol result;
        switch (protocol) {
            case "h2_prior_knowledge":
                result = Protocol.H2_PRIOR_KNOWLEDGE;
                break;
            case "h2":
                result = Protocol.HTTP_2;
                break;
            case "spdy/3.1":
                result = Protocol.SPDY_3;
                break;
            case "http/1.1":
                result = Protocol.HTTP_1_1;
                break;
            case "http/1.0":
                result = Protocol.HTTP_1_0;
                break;
            case "quic":
                result = Protocol.QUIC;
                break;
            default:
                if (StringUtils.startsWith(protocol, false, "h3")) {
                    result = Protocol.HTTP_3;
                } else {
                    ErrorThrower.throwIoAsUnchecked("Unexpected protocol: ".concat(protocol));
                    result = null;
                }
                break;
        }
        return result;
    }

    @Override
    public final String toString() {
        // Kind 8 prints "<NULL>"; every other kind uses Object's default class-and-hash string.
        switch (kind) {
            case 8:
                return "<NULL>";
            default:
                return super.toString();
        }
    }
}
