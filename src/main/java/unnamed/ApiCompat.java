/*
 * Static wrappers around Android platform APIs for building fonts, shaping text and building
 * ContentInfo objects. The class is abstract with only static members, so it is used without an
 * instance. shapeText and getGlyphsFont work as a pair: shaping a single space with a Paint gives
 * glyphs whose first font is the font the Paint resolves to.
 */
package unnamed;

import android.content.ClipData;
import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public abstract class ApiCompat {
   public static final Font.Builder createFontBuilder(Font font) {
      return new Font.Builder(font);
   }

   public static final Font getGlyphsFont(PositionedGlyphs glyphs) {
      return glyphs.getFont(0);
   }

   public static final PositionedGlyphs shapeText(Paint paint) {
      // Shapes the one-character context " " from index 0 to 1, left to right, at origin (0, 0),
      // so getGlyphsFont can read glyph 0.
      return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0.0F, 0.0F, false, paint);
   }

   public static final ContentInfo.Builder createContentInfoBuilder(ClipData clip, int source) {
      return new ContentInfo.Builder(clip, source);
   }

   public static final void setContentFlags(ContentInfo.Builder builder, int flags) {
      builder.setFlags(flags);
   }

   public static final void setContentLinkUri(ContentInfo.Builder builder, Uri uri) {
      builder.setLinkUri(uri);
   }

   public static final void setContentExtras(ContentInfo.Builder builder, Bundle extras) {
      builder.setExtras(extras);
   }
}
