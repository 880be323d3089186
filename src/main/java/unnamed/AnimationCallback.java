/*
 * onStart and onStop must be implemented; the three animation hooks are optional defaults.
 */
package unnamed;

/**
 * Told when an owner starts and stops, and of a view animation's start, end and cancel; the
 * animation events do nothing unless overridden.
 */
public interface AnimationCallback {
    void onStart();

    void onStop();

    default void onAnimationStart() {}

    default void onAnimationEnd() {}

    default void onAnimationCancel() {}
}
