package unnamed;

/**
 * The owner that SwitchSupplier kind 7 hands to OwnerValue.of.
 */
public interface ValueOwner {
}
