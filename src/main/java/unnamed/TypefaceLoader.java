/*
 * A HeaderUtils whose bar setters do nothing, shared through one static instance created at class
 * load.
 */
package unnamed;

/**
 * Builds typefaces from provider fonts (HeaderUtils.createTypeface); it has no system bars, so
 * the bar setters do nothing.
 */
public final class TypefaceLoader extends HeaderUtils {
    public static final HeaderUtils impl = new TypefaceLoader();

    @Override
    public final void setLightStatusBars(boolean light) {}

    @Override
    public final void setLightNavigationBars(boolean light) {}
}
