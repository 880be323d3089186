/*
 * Feature flag whose support is decided locally from a level byte rather than queried. Levels 0, 1
 * and 4 are supported on every device, 2 and 3 on none, and the remaining levels depend on the
 * running API level.
 */
package unnamed;

import android.os.Build;

public class ImplementationOnlyFeature extends FeatureBase {
    public final byte featureLevel;

    public ImplementationOnlyFeature(String publicName, String internalName, byte featureLevel) {
        super(publicName, internalName);
        this.featureLevel = featureLevel;
    }

    @Override
    public final boolean isSupported() {
        switch (this.featureLevel) {
            case 0:
            case 1:
            case 4:
                return true;
            case 2:
            case 3:
                return false;
            case 5:
                return Build.VERSION.SDK_INT >= 27;
            case 6:
                return Build.VERSION.SDK_INT >= 28;
            default:
                return Build.VERSION.SDK_INT >= 29;
        }
    }

    /**
     * The single-name form uses level 3, so it always reports unsupported.
     */
    public ImplementationOnlyFeature(String internalName) {
        super("IMPLEMENTATION_ONLY_FEATURE", internalName);
        this.featureLevel = (byte) 3;
    }
}
