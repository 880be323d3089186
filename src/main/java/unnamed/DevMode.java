/*
 * One static flag; INSTANCE holds no state of its own.
 */
package unnamed;

// Whether the page's developer mode is on; setUpWebView and tearDown switch it off.
public final class DevMode {
    public static final DevMode INSTANCE = new DevMode();
    public static boolean enabled;
}
