package unnamed;

import android.view.View;

/**
 * An animation state: d is the view it animates.
 */
public class m20 {
    public final View d;

    public m20(View d) {
        this.d = d;
    }
}
