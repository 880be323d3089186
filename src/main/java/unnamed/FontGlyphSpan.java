/*
 * Replaces a run of text with a single glyph taken from the typeface of a CodepointTable. getSize
 * reads a stored height and width from the table, scales the width by the paint's font height over
 * the stored height, and caches both the width and the scale. draw then uses the cached width to
 * paint any background and draws two chars at the table index with the table's typeface. draw
 * depends on getSize having run first, because width starts at -1.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

public final class FontGlyphSpan extends ReplacementSpan {
    /**
     * Supplies the typeface, the char array and index drawn, and the table that getSize reads the
     * height and width from.
     */
    public final CodepointTable rasterizer;

    /**
     * Reused by every getSize call; it holds the metrics of the last paint measured.
     */
    public final Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
    /**
     * Stays -1 until getSize runs; draw uses it as the width of the background box.
     */
    public short width = -1;
    /**
     * The paint's font height divided by the table's stored height, set by getSize.
     */
    public float scale = 1.0f;

    /**
     * Created on first need and then reused whenever other character styles must be merged into
     * the paint in draw.
     */
    public TextPaint textPaint;

    public FontGlyphSpan(CodepointTable rasterizer) {
        ResourceUtils.checkNotNull(rasterizer, "rasterizer cannot be null");
        this.rasterizer = rasterizer;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint = null;
        // Apply the character styles covering this span, unless the span is the only one
        resolvePaint: {
            if (text instanceof Spanned) {
                CharacterStyle[] styles = ((Spanned) text).getSpans(start, end, CharacterStyle.class);
                if (styles.length != 0) {
                    int length = styles.length;
                    // If this span is the only CharacterStyle over the range, the incoming paint
                    // is used as it is. Otherwise a copy of the paint is updated by every style,
                    // this one included, so overlapping spans affect the glyph.
                    if (length != 1 || styles[0] != this) {
                        textPaint = this.textPaint;
                        if (textPaint == null) {
                            textPaint = new TextPaint();
                            this.textPaint = textPaint;
                        }
                        // set copies the caller's paint, so the style updates below do not change
                        // the paint passed in.
                        textPaint.set(paint);
                        for (int i = 0; i < styles.length; i++) {
                            styles[i].updateDrawState(textPaint);
                        }
                        break resolvePaint;
                    }
                }
                if (paint instanceof TextPaint) {
                    textPaint = (TextPaint) paint;
                }
            } else if (paint instanceof TextPaint) {
                textPaint = (TextPaint) paint;
            }
        }
        Paint drawPaint = textPaint;
        // A non-zero bgColor fills the box from x to x + width between top and bottom, for example
        // 10 to 34 when width is 24. The paint's color and style are then restored so the glyph
        // draws with them.
        if (drawPaint != null && textPaint.bgColor != 0) {
            float right = x + this.width;
            int currentColor = drawPaint.getColor();
            Paint.Style style = drawPaint.getStyle();
            drawPaint.setColor(textPaint.bgColor);
            drawPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, top, right, bottom, drawPaint);
            drawPaint.setStyle(style);
            drawPaint.setColor(currentColor);
        }
        // getClass() here only forces a null check on the shared GlyphCompat instance.
        GlyphCompat.get().getClass();
        // When no TextPaint was found, the plain Paint draws the glyph and no background is
        // painted.
        if (drawPaint == null) {
            drawPaint = paint;
        }
        CodepointTable rasterizer = this.rasterizer;
        GlyphSource table = rasterizer.data;
        Typeface typeface = table.typeface;
        // The table's typeface is swapped in only for this drawText call and then restored on the
        // same paint.
        Typeface origTypeface = drawPaint.getTypeface();
        drawPaint.setTypeface(typeface);
        // Entries take two chars each in charArray, so index 3 draws chars 6 and 7.
        int charIndex = rasterizer.index << 1;
        canvas.drawText(table.charArray, charIndex, 2, x, y, drawPaint);
        drawPaint.setTypeface(origTypeface);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt metrics = this.metrics;
        paint.getFontMetricsInt(metrics);
        // The font height is |descent - ascent| for the current paint; for example, ascent -28 and
        // descent 8 give 36.
        float fontHeight = Math.abs(metrics.descent - metrics.ascent) * 1.0F;
        CodepointTable rasterizer = this.rasterizer;
        HashIterator heightTable = rasterizer.getTable();
        int heightOffset = heightTable.fieldOffset(14);
        // Reads the stored height at field offset 14, or 0 when the field is absent. For example,
        // 36 / 18 gives a scale of 2.0.
        this.scale = fontHeight / (heightOffset != 0 ? ((ByteBuffer) heightTable.map).getShort(heightOffset + heightTable.index) : (short) 0);
        HashIterator heightTableAgain = rasterizer.getTable();
        int heightOffsetAgain = heightTableAgain.fieldOffset(14);
        if (heightOffsetAgain != 0) {
            ((ByteBuffer) heightTableAgain.map).getShort(heightOffsetAgain + heightTableAgain.index);
        }
        HashIterator widthTable = rasterizer.getTable();
        int widthOffset = widthTable.fieldOffset(12);
        // Multiplies the stored width at field offset 12 by scale and truncates it to a short; for
        // example, 12 * 2.0 = 24. The result is cached for draw and returned as the span's width.
        short glyphWidth = this.width = (short) (int) ((widthOffset != 0 ? ((ByteBuffer) widthTable.map).getShort(widthOffset + widthTable.index) : (short) 0) * this.scale);

        // Reports the paint's own vertical metrics, so the replacement glyph keeps the line's
        // height.
        if (fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }

        return glyphWidth;
    }
}
