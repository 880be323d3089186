/*
 * Checks the ten compat bits from 1 to 512 and, for each bit that is set, ORs in the matching
 * platform type. Bits above 512 are never looked at, so they are ignored.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsets;

/**
 * Turns a mask of compat inset types (1 status bars, 2 navigation bars, 4 caption bar, 8 IME,
 * 16 system gestures, 32 mandatory system gestures, 64 tappable elements, 128 display cutout, 256
 * window decor, which the platform has no type for, 512 system overlays) into the platform's type
 * mask.
 */
public final class InsetsTypeMapper {
    public static int toPlatformType(int compatTypes) {
        int result = 0;
        // type doubles on each pass, so exactly ten bits are tested; a mask of 9 (1|8) gives
        // statusBars() | ime().
        for (int type = 1; type <= 512; type <<= 1) {
            if ((compatTypes & type) == 0) {
                continue;
            }
            switch (type) {
                case 1:
                    result |= WindowInsets.Type.statusBars();
                    break;
                case 2:
                    result |= WindowInsets.Type.navigationBars();
                    break;
                case 4:
                    result |= WindowInsets.Type.captionBar();
                    break;
                case 8:
                    result |= WindowInsets.Type.ime();
                    break;
                case 16:
                    result |= WindowInsets.Type.systemGestures();
                    break;
                case 32:
                    result |= WindowInsets.Type.mandatorySystemGestures();
                    break;
                case 64:
                    result |= WindowInsets.Type.tappableElement();
                    break;
                case 128:
                    result |= WindowInsets.Type.displayCutout();
                    break;
                // Bit 256 adds nothing, so a mask of only 256 maps to 0.
                case 256:
                    break;
                // Only bit 512 reaches default; below API 34 that bit is dropped, since
                // systemOverlays() is not called there.
                default:
                    if (Build.VERSION.SDK_INT >= 34) {
                        result |= WindowInsets.Type.systemOverlays();
                    }
                    break;
            }
        }
        return result;
    }
}
