/*
 * Sets a statement's positional parameters, taking strings or nullable longs.
 */
package db.driver;

public interface StatementBinder {
    void bindString(int index, String value);
    void bindLong(int index, Long value);
}
