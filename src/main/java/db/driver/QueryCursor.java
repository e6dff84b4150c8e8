/*
 * Cursor over query rows: advance with next, read columns by position, then close.
 */
package db.driver;

import java.io.Closeable;

public interface QueryCursor extends Closeable {
    Long getLong(int position);
    String getString(int position);
    boolean next();
}
