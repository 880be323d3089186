/*
 * Plain enum with no fields; only names and ordinals carry meaning.
 */
package unnamed;

/**
 * What an allowed URL may reach. TorTaskRunner picks the client by ordinal, so the order stays
 * ONION, DEV, UPDATE.
 */
public enum AllowedKind {
    ONION,
    DEV,
    UPDATE
}
