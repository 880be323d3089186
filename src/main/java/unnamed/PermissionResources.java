/*
 * Two flags, audio and video, fixed at construction.
 */
package unnamed;

// Which capture resources a page asked for.
public final class PermissionResources {
    public final boolean audio;
    public final boolean video;

    public PermissionResources(boolean audio, boolean video) {
        this.audio = audio;
        this.video = video;
    }
}
