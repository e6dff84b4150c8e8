/*
 * Caps the digits after the decimal point of an edited field. Each edit is checked on the text it
 * would produce: within the cap it passes, into an empty field it becomes the number reformatted
 * to the cap, and otherwise it is dropped.
 */
package app.input;

import android.text.InputFilter;
import android.text.Spanned;

import app.fields.FieldUtils;

/**
 * An {@link InputFilter} that restricts the number of digits present after decimal point to the given precision
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int maxDecimalDigits;

    public DecimalDigitsInputFilter(final int maxDecimalDigits) {
        this.maxDecimalDigits = maxDecimalDigits;
    }

    @Override
    public CharSequence filter(final CharSequence src, final int srcStart, final int srcEnd, final Spanned dst,
                               final int dstStart, final int dstEnd) {
        final String edited = dst.subSequence(0, dstStart).toString() + src.subSequence(srcStart, srcEnd).toString()
                + dst.subSequence(dstEnd, dst.length()).toString();

        final int decimalPosition = edited.indexOf('.');
        if (decimalPosition <= -1) {
            return null;
        }
        // With a cap of 2, typing 4 after 1.23 gives three digits after the point, so the edit is
        // dropped.
        if ((edited.length() - 1 - decimalPosition) <= maxDecimalDigits) {
            return null;
        }
        if (dst.length() == 0) {
            try {
                final double value = FieldUtils.parseDoubleOrZero(edited);
                return FieldUtils.formatNumber(value, maxDecimalDigits);
            } catch (final Exception e) {
                // If parsing or formatting throws, the edit passes unchanged.
                e.printStackTrace();
                return null;
            }
        }
        return "";
    }
}
