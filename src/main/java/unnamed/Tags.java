/*
 * Exposes one shared adapter instance, defaultTag, created once as an interface constant.
 */
package unnamed;

public interface Tags {

    ScreenOffModeAdapter defaultTag = new ScreenOffModeAdapter((byte) 14);

}
