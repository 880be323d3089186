/*
 * Provides behaviour chosen by kind as a Callback. invoke picks a branch on kind and throws
 * UnknownRequestException for any other kind. format is a separate entry point that formats bytes
 * as hex. send posts a frame as a DispatchTask on the main handler.
 */
package unnamed;

/**
 * Chosen by kind: 7 sends a frame to the page.
 */
public final class ByteCallback implements Callback {
    public final byte kind;

    public ByteCallback(byte kind) {
        this.kind = kind;
    }

    /** Kinds 0 and 10 write a byte as two lowercase hex digits. */
    public final String format(byte b) {
        // Without the mask, byte -1 would format as "ffffffff"; with it, the result is "ff".
        return String.format("%02x", b & 255);
    }

    /**
     * Kind 1 names a TransportMode and 9 a ViewKey by id; 11 pushes a ConnectionState to the page
     * as a {"t":"tor"} frame; 13 gives the clearnet SOCKS port.
     */
    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 1:
                return ((TransportMode) arg).id;
            case 9:
                return ((ViewKey) arg).id;
            case 13:
                // The port of Tor's clearnet SOCKS listener (127.0.0.2), waiting up to arg ms.
                return ListenerRegistry.awaitCheckedSocksPort((Long) arg);
            case 11:
                try {
                    // Builds the status object, adds the frame type "tor", and sends the text. A
                    // JSONException is wrapped because invoke declares no checked exceptions.
                    send(BridgeFrames.toText(BridgeFrames.statusOf((ConnectionState) arg).put("t", "tor")));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                return Unit.INSTANCE;
            default:
                throw new UnknownRequestException();
        }
    }

    /** Hands the frame to the page on the main thread; without a WebView it is dropped there. */
    public final void send(String json) {
        ServiceLocator.mainHandler.post(new DispatchTask(json, (byte) 2));
    }
}
