/*
 * Builds Spannable text by swapping a marker in the string for a drawable, or by colouring a
 * section wrapped in braces. Each method copies the text into a SpannableStringBuilder, handles
 * only the first marker, and returns the copy unstyled when the marker is absent.
 */
package com.lorvarex.view.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

public final class SpanUtil {

    /**
     * One character long, which getSpan relies on when it covers index to index + 1.
     */
    public static final String PATTERN = "^";
    /**
     * Default verticalShift in pixels; larger values move the image further down.
     */
    public static final int VERTICAL_SHIFT = 15;

    public static Spannable getEChipSpan(String text, Drawable drawable) {
        return getEChipSpan(text, drawable, VERTICAL_SHIFT);
    }

    public static Spannable getEChipSpan(String text, Drawable drawable, final int verticalShift) {

        // Without bounds a drawable draws at zero size; intrinsic size keeps it unscaled. This
        // changes the caller's drawable.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM) {

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                             Paint paint) {
                Drawable b = getDrawable();
                // Saving and restoring keeps the translation from affecting later text drawing.
                canvas.save();

                // The override computes the position itself. With bottom 100, image height 40,
                // descent 10 and shift 15: transY = 100 - 40 - (20 - 15) = 55, so the image bottom
                // sits 5 px above the line bottom.
                int transY = bottom - b.getBounds().bottom
                        - (paint.getFontMetricsInt().descent * 2 - verticalShift);

                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int index = text.indexOf(PATTERN);
        if (index < 0) {
            return ssb;
        }

        // The image covers the whole marker, so the caret itself is not drawn.
        ssb.setSpan(imageSpan, index, index + PATTERN.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    public static Spannable getSpan(String text, Drawable drawable) {
        return getSpan(text, drawable, PATTERN);
    }

    public static Spannable getSpan(String text, Drawable drawable, String pattern) {

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int index = text.indexOf(pattern);
        if (index < 0) {
            return ssb;
        }

        // Covers one character from the match, which fits the one-character PATTERN; with a longer
        // pattern its remaining characters stay visible as text.
        ssb.setSpan(imageSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    public static Spannable getSpanWithAccent(String text, int accentColor) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int start = text.indexOf("{");
        if (start < 0) {
            return ssb;
        }
        // Removing the brace shifts later characters left by one, so the closing brace is searched
        // in the rebuilt string.
        ssb.replace(start, start + 1, "");

        String modifiedText = ssb.toString();
        int end = modifiedText.indexOf("}");
        // With an opening brace but no closing one, the brace is still removed and no colour is
        // applied.
        if (end < 0) {
            return ssb;
        }
        ssb.replace(end, end + 1, "");

        // For "Tap {here} now": start 4, the rebuilt string gives end 8, and the span colours
        // "here". A closing brace before the opening one makes end smaller than start, and setSpan
        // throws. Text typed at the end takes the colour; text at the start does not.
        ssb.setSpan(new ForegroundColorSpan(accentColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

}
