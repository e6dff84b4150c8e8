/*
 * Abstraction over a SQL engine. execute runs a statement, and executeQuery returns a QueryCursor
 * to read rows from. Both take an Integer identifier, the SQL text, a parameter count and an
 * optional callback that sets values through a StatementBinder. SchemaCallbacks lets a schema
 * report its version and create or migrate itself through a driver. DefaultImpls holds the static
 * bridges Kotlin uses when a caller leaves out default arguments.
 */
package db.driver;

import java.io.Closeable;

import sql.SqlSchema.SqlSchemaHandle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface SqlDriver extends Closeable {

    void execute(
            Integer identifier,
            String sql,
            int execParams,
            Function1<? super StatementBinder, Unit> binderFn
    );

    QueryCursor executeQuery(
            Integer identifier,
            String sql,
            int parameters,
            Function1<? super StatementBinder, Unit> binders
    );

    interface SchemaCallbacks {
        int getVersion();

        void create(SqlDriver sqlDriver);

        void migrate(SqlDriver sqlDriver, int oldVersion, int newVersion);
    }

    SqlSchemaHandle getWriteSchema();

    SqlSchemaHandle getReadSchema();

    abstract class DefaultImpls {

        /**
         * Bit 8 of mask marks binders as omitted: mask 8 passes null in its place, mask 0 passes
         * binders through, and other bits do not change the call. A non-null handler signals a
         * super call, which is rejected with an exception.
         */
        public static void execute$default(SqlDriver driver, Integer identifier, String sql, int parameters, Function1 binders, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
            }
            driver.execute(identifier, sql, parameters, (mask & 8) != 0 ? (Function1)null : binders);
        }

        /**
         * This applies the same mask rule as execute$default and returns the driver's cursor
         * unchanged.
         */
        public static QueryCursor executeQuery$default(SqlDriver driver, Integer identifier, String sql, int parameters, Function1 binders, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: executeQuery");
            }
            return driver.executeQuery(identifier, sql, parameters, (mask & 8) != 0 ? (Function1)null : binders);
        }
    }
}
