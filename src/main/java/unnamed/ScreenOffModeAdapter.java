package unnamed;

/**
 * One class serves several roles, chosen by kind. The scroll callbacks do nothing, and matches is
 * always false.
 */
public class ScreenOffModeAdapter implements AdapterFactory, Tags, ScrollListener {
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
    public final void onScrollProgress(int i10, int i2, int i11, int i12) {
    }

    @Override
    public final void onScrollLimit(int i10, int i2, int i11, boolean z) {
    }

    /**
     * Maps protocol names such as "TLSv1.2" to TlsVersion. A null name throws from the String
     * switch. null is returned only if throwIllegalArg returns.
     */
    public static TlsVersion parseTlsVersion(String tlsVersion) {
        TlsVersion tlsVersion2;
        switch (tlsVersion) {
            case "TLSv1.3":
                tlsVersion2 = TlsVersion.TLS_1_3;
                break;
            case "TLSv1.2":
                tlsVersion2 = TlsVersion.TLS_1_2;
                break;
            case "TLSv1.1":
                tlsVersion2 = TlsVersion.TLS_1_1;
                break;
            // "TLSv1" is the name used for TLS 1.0.
            case "TLSv1":
                tlsVersion2 = TlsVersion.TLS_1_0;
                break;
            case "SSLv3":
                tlsVersion2 = TlsVersion.SSL_3_0;
                break;
            default:
                ErrorThrower.throwIllegalArg("Unexpected TLS version: ".concat(tlsVersion));
                tlsVersion2 = null;
                break;
        }
        return tlsVersion2;
    }

    /**
     * Linear scan by exact, case-sensitive name. Returns null on no match or a null name, which
     * setScreenOffMode turns into a bad_request reply.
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
     * Same exact-name scan over ViewKey.VALUES, returning null when nothing matches.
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
     * Exact names are matched first. Any other name goes through the "h3" startsWith check, and a
     * failure goes to throwIoAsUnchecked.
     */
    public static Protocol parseProtocol(String protocol) {
        Protocol protocol2;
        switch (protocol) {
            case "h2_prior_knowledge":
                protocol2 = Protocol.H2_PRIOR_KNOWLEDGE;
                break;
            case "h2":
                protocol2 = Protocol.HTTP_2;
                break;
            case "spdy/3.1":
                protocol2 = Protocol.SPDY_3;
                break;
            case "http/1.1":
                protocol2 = Protocol.HTTP_1_1;
                break;
            case "http/1.0":
                protocol2 = Protocol.HTTP_1_0;
                break;
            case "quic":
                protocol2 = Protocol.QUIC;
                break;
            default:
                if (StringUtils.startsWith(protocol, false, "h3")) {
                    protocol2 = Protocol.HTTP_3;
                } else {
                    ErrorThrower.throwIoAsUnchecked("Unexpected protocol: ".concat(protocol));
                    protocol2 = null;
                }
                break;
        }
        return protocol2;
    }

    @Override
    public final String toString() {
        // Kind 8 prints as "<NULL>"; every other kind uses Object's default toString.
        switch (kind) {
            case 8:
                return "<NULL>";
            default:
                return super.toString();
        }
    }
}
