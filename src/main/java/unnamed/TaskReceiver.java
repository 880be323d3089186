/*
 * Lets a kind-8 owner name the receiver of an OwnerTask and hand the task over.
 */
package unnamed;

/**
 * The owner of SwitchSupplier kind 8: receiver() gives what receives the OwnerTask.
 */
public interface TaskReceiver {
    TaskReceiver receiver();

    void receive(OwnerTask task);
}
