/*
 * Immutable snapshot of text-layout settings: a TextPaint, a direction heuristic, a break strategy
 * and a hyphenation frequency. It is built either from a PrecomputedText.Params or from those
 * parts directly. equals and hashCode look at the individual paint metrics rather than paint
 * identity, so two separately built paints with the same settings compare equal.
 */
package unnamed;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {
    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;

    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            new PrecomputedText.Params.Builder(textPaint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirectionHeuristic).build();
        }
        this.paint = textPaint;
        this.textDirection = textDirectionHeuristic;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextLayoutParams)) {
            return false;
        }
        TextLayoutParams textLayoutParams = (TextLayoutParams) obj;
        // The paint is compared by its size, scale, skew, letter spacing, font feature settings,
        // flags, locales and typeface. The two ints are checked first so that mismatches exit
        // before any paint getter is called.
        TextPaint ownPaint = this.paint;
        TextPaint otherPaint = textLayoutParams.paint;
        return this.breakStrategy == textLayoutParams.breakStrategy
                && this.hyphenationFrequency == textLayoutParams.hyphenationFrequency
                && ownPaint.getTextSize() == otherPaint.getTextSize()
                && ownPaint.getTextScaleX() == otherPaint.getTextScaleX()
                && ownPaint.getTextSkewX() == otherPaint.getTextSkewX()
                && ownPaint.getLetterSpacing() == otherPaint.getLetterSpacing()
                && TextUtils.equals(ownPaint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings())
                && ownPaint.getFlags() == otherPaint.getFlags()
                && ownPaint.getTextLocales().equals(otherPaint.getTextLocales())
                && (ownPaint.getTypeface() == null ? otherPaint.getTypeface() == null
                        : ownPaint.getTypeface().equals(otherPaint.getTypeface()))
                && this.textDirection == textLayoutParams.textDirection;
    }

    @Override
    public final int hashCode() {
        // Hashes eleven values through Objects.hash, boxing the float, int and boolean metrics so
        // they fit in the Object array. The values come from the paint plus the three layout
        // fields.
        Object[] values = new Object[11];
        TextPaint textPaint = this.paint;
        values[0] = Float.valueOf(textPaint.getTextSize());
        values[1] = Float.valueOf(textPaint.getTextScaleX());
        values[2] = Float.valueOf(textPaint.getTextSkewX());
        values[3] = Float.valueOf(textPaint.getLetterSpacing());
        values[4] = Integer.valueOf(textPaint.getFlags());
        values[5] = textPaint.getTextLocales();
        values[6] = textPaint.getTypeface();
        values[7] = Boolean.valueOf(textPaint.isElegantTextHeight());
        values[8] = this.textDirection;
        values[9] = Integer.valueOf(this.breakStrategy);
        values[10] = Integer.valueOf(this.hyphenationFrequency);
        return Objects.hash(values);
    }

    @Override
    public final String toString() {
        // Builds a brace-wrapped key=value list such as {textSize=14.0, textScaleX=1.0, ...},
        // which also includes elegant text height and font variation settings.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        TextPaint textPaint = this.paint;
        sb.append("textSize=" + textPaint.getTextSize());
        sb.append(", textScaleX=" + textPaint.getTextScaleX());
        sb.append(", textSkewX=" + textPaint.getTextSkewX());
        sb.append(", letterSpacing=" + textPaint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + textPaint.isElegantTextHeight());
        sb.append(", textLocale=" + textPaint.getTextLocales());
        sb.append(", typeface=" + textPaint.getTypeface());
        sb.append(", variationSettings=" + textPaint.getFontVariationSettings());
        sb.append(", textDir=" + this.textDirection);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }
}
