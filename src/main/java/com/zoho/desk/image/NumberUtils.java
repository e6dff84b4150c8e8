/*
 * Returns the given Number unchanged, or the boxed Integer zero when the argument is null.
 */
package com.zoho.desk.image;

public abstract class NumberUtils {

    public static final Number defaultIfNull(Number number) {
        try {
            return number == null ? 0 : number;
        } catch (ClassCastException e) {
            throw new ClassCastException("This object type is not a Number");
        }
    }
}
