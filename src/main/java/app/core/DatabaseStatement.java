/*
 * Statement contract that adds cursor access, execution and closing to StatementBinder's methods.
 */
package app.core;

import db.driver.QueryCursor;
import db.driver.StatementBinder;

public interface DatabaseStatement extends StatementBinder {
    QueryCursor getHandle();

    void close();

    void execute();
}
