/*
 * Both constructors pass data to CompatWrapper; the no-argument one passes null.
 */
package unnamed;

// A settings wrapper whose subclasses decide what run does.
public abstract class AbstractTask extends CompatWrapper {
    public AbstractTask(Object data) {
        super(data);
    }

    public AbstractTask() {
        super(null);
    }
}
