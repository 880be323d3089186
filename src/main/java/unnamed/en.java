package unnamed;

/**
 * The owner of SwitchSupplier kind 8: f() gives what takes the st task.
 */
public interface en {
    en f();

    void a(st task);
}
