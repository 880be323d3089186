package unnamed;

/**
 * The platform's TLS defaults; the protocol names sent in ALPN come from
 * ChatState.protocolNames.
 */
public final class ProtocolDefaults {
    public static final ProtocolDefaults INSTANCE = new ProtocolDefaults();
}
