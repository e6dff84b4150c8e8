/*
 * Fixed limit of 20, exposed only through getLimit.
 */
package app.core;

public abstract class Limits {
    private static final int LIMIT = 20;

    public static final int getLimit() {
        return LIMIT;
    }
}
