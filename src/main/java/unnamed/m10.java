package unnamed;

/**
 * The owner that SwitchSupplier kind 7 hands to u8.y.
 */
public interface m10 {
}
