/*
 * Divides with truncation and adds one when a remainder is left, so ceilDiv(7, 3) = 2 + 1 = 3.
 */
package app.datepicker;

public abstract class PageMath {

    public static final int ceilDiv(int a, int b) {
        return ceilDivInternal(a, b);
    }

    private static final int ceilDivInternal(int a, int b) {
        int quotient = a / b;
        if (a % b != 0) {
            return quotient + 1;
        }
        return quotient;
    }
}
