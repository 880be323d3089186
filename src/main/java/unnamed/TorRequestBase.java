/*
 * Subclass of BaseTaskHolder that adds no behavior; both constructors only delegate to the
 * superclass.
 */
package unnamed;

public class TorRequestBase extends BaseTaskHolder {

    public TorRequestBase() {
    }

    public TorRequestBase(AppWindowInsets base) {
        super(base);
    }

}
