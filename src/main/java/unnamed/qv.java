package unnamed;

/**
 * The payload type of SwitchSupplier kind 8.
 */
public interface qv extends en {
}
