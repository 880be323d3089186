/*
 * Maps a page's media permission request onto Android runtime permissions already granted. Each
 * asked resource is included only if its matching permission maps to Boolean.TRUE.
 */
package unnamed;

import android.Manifest;
import android.webkit.PermissionRequest;

import java.util.ArrayList;
import java.util.Map;

public final class WebPermissions {
    /**
     * The asked-for resources whose runtime permission is granted in the map, or null when none
     * is, which denies the request.
     */
    public static String[] resolveGrant(PermissionResources asked, Map granted) {
        ArrayList<String> resources = new ArrayList<>();
        // A permission missing from the map gives null, which is not TRUE, so it counts as not
        // granted. Example: audio and video asked, with only CAMERA true, gives just the
        // video-capture resource.
        if (asked.audio && Boolean.TRUE.equals(granted.get(Manifest.permission.RECORD_AUDIO))) {
            resources.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        }
        if (asked.video && Boolean.TRUE.equals(granted.get(Manifest.permission.CAMERA))) {
            resources.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        }
        return resources.isEmpty() ? null : resources.toArray(new String[0]);
    }
}
