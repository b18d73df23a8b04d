/*
 * A text span that measures and draws its range with a given Typeface. It fakes any bold or italic
 * style that the paint's previous face had but the new face lacks, so layout width and drawn
 * glyphs stay in step.
 */
package maa.vaporwave_wallpaper.Utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    public  CustomTypefaceSpan(String name, Typeface typeface){
        super(name);
        this.typeface = typeface;
    }

    // Fakes the bold/italic style the old typeface had but the new one lacks
    private static void applyTypeface(Paint paint, Typeface tf){
        Typeface oldTypeFace = paint.getTypeface();
        int oldStyle = oldTypeFace == null ? 0 : oldTypeFace.getStyle();
        // Keeps only the style bits that the old face has and the new one lacks: an old
        // BOLD_ITALIC (3) face with a new BOLD (1) face gives 3 & ~1 = 2, so only italic is faked.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }
}
