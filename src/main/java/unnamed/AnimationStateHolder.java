/*
 * Stores the state as a plain Object, fixed at construction.
 */
package unnamed;

/**
 * Holds state, the animation state (an AnimationState) whose view is animated.
 */
public class AnimationStateHolder {
    public final Object state;

    public AnimationStateHolder(Object state) {
        this.state = state;
    }
}
