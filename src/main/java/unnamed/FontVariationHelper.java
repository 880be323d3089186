package unnamed;

import android.graphics.Paint;
import android.widget.TextView;

import java.util.Objects;

public abstract class FontVariationHelper {

  public static final SizedCache FONT_CACHE = new SizedCache(30);

  public static Paint sPaint;

  /**
   * Sets the font variation settings of the given TextView; when they equal the current ones,
   * they are cleared first.
   *
   * @param textView      the TextView to update
   * @param fontVariation the font variation settings to apply
   */
  public static void applyFontVariation(TextView textView, String fontVariation) {
    // setFontVariationSettings returns early for an unchanged value, so clearing first makes the
    // same settings be applied again.
    if (Objects.equals(textView.getFontVariationSettings(), fontVariation)) {
      textView.setFontVariationSettings("");
    }
    textView.setFontVariationSettings(fontVariation);
  }
}
