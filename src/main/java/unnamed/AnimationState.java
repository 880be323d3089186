/*
 * Holds one view reference fixed at construction; subclasses can add more.
 */
package unnamed;

import android.view.View;

/**
 * An animation state: view is the view it animates.
 */
public class AnimationState {
    public final View view;

    public AnimationState(View view) {
        this.view = view;
    }
}
