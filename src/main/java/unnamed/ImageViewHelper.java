/*
 * Serves two unrelated roles chosen by a kind byte. Kind 0 wraps an ImageView: loadFromAttributes
 * reads the drawable and tint attributes from XML and applies them, and applyTint reapplies the
 * stored tint against the view's current drawable state. Kind 1 holds an HTTP protocol, status
 * code and message, and toString formats them as a status line.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class ImageViewHelper {
    public final byte kind;
    public int statusCode;
    /**
     * Holds a TintState for kind 0, which may be null, and the status message String for kind 1.
     */
    public Object statusMessage;
    /**
     * Holds the ImageView for kind 0 and the Protocol for kind 1.
     */
    public final Object view;

    public ImageViewHelper(ImageView imageView) {
        this.kind = (byte) 0;
        this.statusCode = 0;
        this.view = imageView;
    }

    public final void applyTint() {
        ImageView imageView = (ImageView) this.view;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            DrawableSupport.fixDrawable(drawable);
            TintState tintState = (TintState) this.statusMessage;
            // The tint is applied only when both a drawable and a tint state exist. It uses the
            // view's current drawable state so that state-dependent colors resolve correctly.
            if (tintState != null) {
                int[] drawableState = imageView.getDrawableState();
                DrawableLoader.applyTint(drawable, tintState, drawableState);
            }
        }
    }

    public final void loadFromAttributes(AttributeSet set, int defStyle) {
        ImageView imageView = (ImageView) this.view;
        Context context = imageView.getContext();
        int[] attrs = ViewStyleables.imageViewAttrs;
        ServiceWorkerHolder holder = ServiceWorkerHolder.obtain(context, set, attrs, defStyle);
        TypedArray typedArray = (TypedArray) holder.attributes;
        ViewCompat.saveAttributeData(imageView, imageView.getContext(), attrs, set, (TypedArray) holder.attributes, defStyle);
        try {
            Drawable drawable = imageView.getDrawable();
            // A drawable from the attributes is used only when the view has none yet. Index 1 of
            // the styleable holds its resource id, and -1 marks it as absent.
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = ResourceUtils.getDrawable(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                DrawableSupport.fixDrawable(drawable);
            }
            if (typedArray.hasValue(2)) {
                imageView.setImageTintList(holder.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                imageView.setImageTintMode(DrawableSupport.parseTintMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            // The attribute holder is recycled even if one of the setters throws.
            holder.recycle();
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 1:
                StringBuilder sb = new StringBuilder();
                // Only HTTP_1_0 prints as HTTP/1.0, and every other protocol prints as HTTP/1.1.
                // For example, code 404 with message Not Found gives HTTP/1.1 404 Not Found.
                if ((Protocol) this.view == Protocol.HTTP_1_0) {
                    sb.append("HTTP/1.0");
                } else {
                    sb.append("HTTP/1.1");
                }
                return sb.append(' ').append(this.statusCode).append(' ').append((String) this.statusMessage).toString();
            default:
                // Kind 0 has no custom text.
                return super.toString();
        }
    }

    public ImageViewHelper(Protocol protocol, int statusCode, String statusMessage) {
        this.kind = (byte) 1;
        this.view = protocol;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
