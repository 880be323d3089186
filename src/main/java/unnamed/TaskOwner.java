package unnamed;

/**
 * The payload type of SwitchSupplier kind 8.
 */
public interface TaskOwner extends TaskReceiver {
}
