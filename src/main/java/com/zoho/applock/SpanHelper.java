/*
 * Returns the text as a SpannableString with one foreground color span from index 0 to its length,
 * so the whole string takes the color.
 */
package com.zoho.applock;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

abstract class SpanHelper {

    static SpannableString createColoredText(String text, int color) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
