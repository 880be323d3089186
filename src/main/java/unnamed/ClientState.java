package unnamed;

/**
 * The shared client settings that a builder starts from; a builder that changes it drops its
 * route cache.
 */
public final class ClientState {
}
