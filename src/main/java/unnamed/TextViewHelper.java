/*
 * Connects a TextView to a helper object kept in a TextHelperHolder. The constructor builds a
 * TextMetadataHelper for the view and stores it as the holder's impl. loadFromAttributes reads one
 * boolean from the view's styled attributes and passes it through setEnabledFromAttributes to the
 * helper's setEnabled, while setMetadataEnabled calls the helper's setMetadataEnabled.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextViewHelper {
   public final TextView textView;
   public final TextHelperHolder helper;

   public TextViewHelper(TextView textView) {
      this.textView = textView;
      TextHelperHolder holder = new TextHelperHolder();
      holder.impl = new TextMetadataHelper(textView);
      this.helper = holder;
   }

   public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
      // defStyleRes is 0, so values come only from attrs, the theme style named by defStyleAttr
      // and the view's theme.
      TypedArray array = this.textView.getContext().obtainStyledAttributes(attrs, ViewStyleables.textViewAttrs, defStyleAttr, 0);
      boolean enabled;

      try {
         // Attribute 14 counts as enabled when it is absent.
         enabled = array.hasValue(14) ? array.getBoolean(14, true) : true;
      } finally {
         // Recycling in finally returns the TypedArray even when reading throws; the flag is
         // already copied out, so the array is not used afterward.
         array.recycle();
      }

      this.setEnabledFromAttributes(enabled);
   }

   /**
    * Both setters cast helper.impl to TextHelperImpl on each call; impl is assigned once in the
    * constructor.
    */
   public final void setMetadataEnabled(boolean enabled) {
      ((TextHelperImpl) this.helper.impl).setMetadataEnabled(enabled);
   }

   public final void setEnabledFromAttributes(boolean enabled) {
      ((TextHelperImpl) this.helper.impl).setEnabled(enabled);
   }
}
