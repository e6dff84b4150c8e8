package app.input;

import android.text.InputFilter;
import android.text.Spanned;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.R;
import com.zoho.support.util.TicketUiUtils;

/**
 * An {@link InputFilter} that restricts the final number present to the given range of integers
 * If a particular number is out of range, its associated editText will show an error using TextInputLayout
 * if a TextInputLayout is passed to the constructor
 */
public class IntRangeInputFilter implements InputFilter {

    /**
     * Both bounds are inclusive. If min is greater than max, every value is rejected.
     */
    private int max;
    private int min;
    private TextInputLayout layout;

    /**
     * With a layout, rejected values also show the range error on it.
     */
    public IntRangeInputFilter(final TextInputLayout layout, final int min, final int max) {
        this(min, max);
        this.layout = layout;
    }

    public IntRangeInputFilter(final int min, final int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(final CharSequence src, final int srcStart, final int srcEnd, final Spanned dst,
                               final int dstStart, final int dstEnd) {
        final int value;
        try {
            final String edited = dst.subSequence(0, dstStart).toString() + src.subSequence(srcStart, srcEnd).toString()
                    + dst.subSequence(dstEnd, dst.length()).toString();
            // A lone "-" is kept while negative values are allowed. parseInt throws on empty text,
            // other lone "-" edits and values outside int range, so those edits are rejected. For
            // a deletion src is already empty, so returning "" still lets the deletion through,
            // even to an empty field.
            if ("-".equals(edited) && min < 0) {
                return null;
            }
            value = Integer.parseInt(edited);
        } catch (final NumberFormatException e) {
            return "";
        }
        if (value >= min && value <= max) {
            return null;
        }
        if (canGrowIntoRange(value, min, max)) {
            return null;
        }
        // An out-of-range insertion that more digits cannot bring into range is dropped either
        // way, and the error is shown only when a layout was given. For example, with min 1 and
        // max 100, "10" plus "0" is kept, while "100" plus "0" is dropped.
        if (layout != null) {
            TicketUiUtils.showInputError(layout, layout.getContext().getString(R.string.value_should_be_in_range,
                    min, max), true);
        }
        return "";
    }

    /**
     * True when typing more digits after value can still reach a number in [min, max].
     */
    public static boolean canGrowIntoRange(final int value, final int min, final int max) {
        long low = value;
        long high = value;
        for (int i = 0; i < 9; i++) {
            if (value < 0) {
                low = low * 10 - 9;
                high = high * 10;
            } else {
                low = low * 10;
                high = high * 10 + 9;
            }
            if (low <= max && high >= min) {
                return true;
            }
        }
        return false;
    }
}
