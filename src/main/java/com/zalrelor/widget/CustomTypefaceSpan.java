/*
 * Span that swaps the paint's typeface for one loaded from assets/font/<family>.ttf. It is applied
 * both when measuring and when drawing, so widths match what is rendered.
 */
package com.zalrelor.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its text in one of the fonts under assets/font, named by family ("helvetica").
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(String family, Context context) {
        super(family);
        // Can be null if the asset fails to load; the span then leaves the paint as it is.
        newType = Typefaces.get(context, "font/" + family + ".ttf");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        if (tf == null) {
            return;
        }
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Style bits the old typeface asked for but the new font lacks; e.g. bold italic over a
        // plain font gets both faked, with fake bold and a skew.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
