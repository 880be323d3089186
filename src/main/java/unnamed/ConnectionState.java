/*
 * An immutable status snapshot with value equality, so two snapshots can be compared to detect a
 * change. The mask constructor and copy pick fields with bit flags. In copy, a set bit keeps that
 * field of the source, and a clear bit takes the argument or a fixed default.
 */
package unnamed;

/**
 * The Tor status as the page and the notification show it. In the constructor mask, 8 gives the
 * default key (DIRECT) and 16 the default network (ONLINE).
 */
public final class ConnectionState {
    public final LoadState status;
    public final int progress;
    public final String msg;
    public final ViewKey key;
    public final NetworkState network;

    public ConnectionState(LoadState status, int progress, String msg, ViewKey key, NetworkState network) {
        this.status = status;
        this.progress = progress;
        this.msg = msg;
        this.key = key;
        this.network = network;
    }

    public ConnectionState(LoadState status, int progress, String msg, ViewKey key, int mask) {
        // Only bits 8 and 16 are read. With mask 24, the key argument is replaced by DIRECT and
        // network is ONLINE; without bit 16, network is null.
        this(status, progress, msg, (mask & 8) != 0 ? ViewKey.DIRECT : key,
                (mask & 16) != 0 ? NetworkState.ONLINE : null);
    }

    /**
     * A copy with the fields whose mask bit is set (1 status, 2 progress, 4 msg, 8 key, 16
     * network) taken from state. A status not taken from state is STARTING: the one caller that
     * replaces it reports a lost circuit, so Tor is connecting again.
     */
    public static ConnectionState copy(ConnectionState state, String msg, NetworkState network, int mask) {
        // Clear bits give STARTING, progress 0, the msg argument, a null key and the network
        // argument. For example, mask 30 keeps progress, msg, key and network, resets status, and
        // ignores the msg argument.
        return new ConnectionState((mask & 1) != 0 ? state.status : LoadState.STARTING,
                (mask & 2) != 0 ? state.progress : 0, (mask & 4) != 0 ? state.msg : msg,
                (mask & 8) != 0 ? state.key : null, (mask & 16) != 0 ? state.network : network);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ConnectionState)) {
            return false;
        }
        ConnectionState state = (ConnectionState) other;
        // msg is compared through BooleanUtils.equal; status, key and network are compared by
        // reference.
        return status == state.status && progress == state.progress && BooleanUtils.equal(msg, state.msg)
                && key == state.key && network == state.network;
    }

    @Override
    public int hashCode() {
        // Combines status, progress, msg and key with multiply-by-31 steps, with a null msg
        // counting as 0. network is left out, which still keeps equal states at equal hashes.
        return ((status.hashCode() * 31 + progress) * 31 + (msg == null ? 0 : msg.hashCode())) * 31 + key.hashCode();
    }
}
