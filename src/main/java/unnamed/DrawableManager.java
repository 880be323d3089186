/*
 * Keeps one process-wide DrawableManager. Under the class lock, its loader is created and given a
 * tint handler once, before any drawable is loaded through it.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

// Lazily created singleton that loads drawables through a shared DrawableLoader.
public final class DrawableManager {
    public static DrawableManager instance;
    public static final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public DrawableLoader resourceManager;

    public static synchronized DrawableManager getInstance() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new DrawableManager();
            instance.resourceManager = DrawableLoader.create();
            DrawableLoader loader = instance.resourceManager;
            PtHolder tintHandler = new PtHolder((byte) 1);
            // The loader's own lock guards its tint handler field, separately from the class lock
            // held here.
            synchronized (loader) {
                loader.tintHandler = tintHandler;
            }
        }
    }

    /**
     * Synchronized on the instance, so drawable loads through one manager run one at a time.
     */
    public synchronized Drawable getDrawable(Context context, int id) {
        return this.resourceManager.loadDrawable(context, id);
    }
}
