/*
 * Stores and loads n1_2 account records in the APPUSER table of a Room database, with 21 columns
 * mapped to entity fields a through u. Writes use statement holders built once in the constructor
 * and run inside a transaction on the shared database, which commits only when the statement
 * returns without throwing. Reads compile their SQL per call through r0_2.k, open a cursor with
 * b_2.h and find each column's index by name. Each row becomes a new n1_2, and the cursor and the
 * compiled query are let go in a finally block. Every public method calls
 * assertNotSuspendingTransaction before doing its database work.
 */
package app.midatia;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.h_2;
import androidx.room.j_2;
import androidx.room.r0_2;
import androidx.room.z0_2;

import com.zoho.accounts.zohoaccounts.n1_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import t5.a_2;
import t5.b_2;
import t5.p_2;
import y5.g_2;

/**
 * An instance is tied to the one database passed in, and every statement it holds or builds
 * targets APPUSER. All state is in final fields set by the constructor, so nothing changes between
 * calls except what the database holds.
 */
public final class AppUserDaoImpl implements AccountDao {
    /**
     * Shared by every method: writes begin and end their transactions on it, and reads pass it to
     * b_2.h together with the compiled query.
     */
    private final RoomDatabase database;
    /**
     * Built around the INSERT OR REPLACE text and the 21-position bind below; insertAccount and
     * updateAccount both write through it with l.
     */
    private final j_2 insertionAdapter;
    /**
     * Built around the UPDATE OR ABORT text, which has 22 positions: the 21 columns in the SET
     * list plus the key used in its WHERE clause.
     */
    private final h_2 updateAdapter;
    /**
     * One position, the ZUID of the row to remove; deleteAccount fills it and runs it.
     */
    private final z0_2 deleteByZuidStatement;
    /**
     * Fixed text with no positions: it targets every row whose ONEAUTHLOGGEDIN is 1, so nothing
     * needs filling before it runs.
     */
    private final z0_2 deleteLoggedInStatement;
    /**
     * Two positions, with the new time first and the zuid second; updateAccountToken fills them in
     * that order.
     */
    private final z0_2 updateProfileTimeStatement;

    /**
     * Only builds the statement holders, and no SQL runs here. Each holder receives the same
     * database object as this DAO, and each overrides e to supply its SQL text.
     */
    public AppUserDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new j_2(database) {
            @Override
            public String e() {
                // The order of this column list fixes the position numbers used in bind: ZUID is 1
                // and LOCATION_META is 21. Adding, removing or moving a column means changing the
                // list, the count of ? marks and the bind code together, or values land in the
                // wrong columns.
                return "INSERT OR REPLACE INTO `APPUSER` (`ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`ENHANCED_VERSION`,`INFO_UPDATED_TIME`,`CURR_SCOPES`,`BASE_URL`,`SIGNED_IN`,`STATUS`,`APP_LOCK_STATUS`,`MFA_WITH_BIOMETRIC_CONFIGURED`,`MFA_SETUP_COMPLETED`,`LOCALE`,`GENDER`,`FIRST_NAME`,`LAST_NAME`,`TIME_ZONE`,`PROFILE_UPDATED_TIME`,`LOCATION_META`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Takes any Object and casts it to n1_2, so anything else passed to l fails here with
            // a ClassCastException before any value is placed.
            @Override
            public void j(g_2 statement, Object entity) {
                bind(statement, (n1_2) entity);
            }

            // Fills positions 1 to 21 from fields a to u in alphabetical order, matching the
            // column list above. For example, field e goes to position 5 (LOCATION) and field o
            // goes to position 15 (LOCALE).
            public void bind(g_2 statement, n1_2 entity) {
                // Each string field is tested for null first: a null goes through r with only the
                // position, and a value goes through d with the position and the string. A changed
                // column type needs the matching call here.
                if (entity.a == null) {
                    statement.r(1);
                } else {
                    statement.d(1, entity.a);
                }
                if (entity.b == null) {
                    statement.r(2);
                } else {
                    statement.d(2, entity.b);
                }
                if (entity.c == null) {
                    statement.r(3);
                } else {
                    statement.d(3, entity.c);
                }
                // d has no null branch and is written through o. The same holds for f, j and k at
                // positions 6, 10 and 11, which the readers fill back with getInt.
                statement.o(4, entity.d);
                if (entity.e == null) {
                    statement.r(5);
                } else {
                    statement.d(5, entity.e);
                }
                statement.o(6, entity.f);
                if (entity.g == null) {
                    statement.r(7);
                } else {
                    statement.d(7, entity.g);
                }
                if (entity.h == null) {
                    statement.r(8);
                } else {
                    statement.d(8, entity.h);
                }
                if (entity.i == null) {
                    statement.r(9);
                } else {
                    statement.d(9, entity.i);
                }
                statement.o(10, entity.j);
                statement.o(11, entity.k);
                if (entity.l == null) {
                    statement.r(12);
                } else {
                    statement.d(12, entity.l);
                }
                // Booleans are stored as numbers, with true written as 1L and false as 0L. For
                // example, m = true and n = false put 1 at position 13 and 0 at position 14, and
                // the readers turn them back with != 0.
                statement.o(13, entity.m ? 1L : 0L);
                statement.o(14, entity.n ? 1L : 0L);
                if (entity.o == null) {
                    statement.r(15);
                } else {
                    statement.d(15, entity.o);
                }
                if (entity.p == null) {
                    statement.r(16);
                } else {
                    statement.d(16, entity.p);
                }
                if (entity.q == null) {
                    statement.r(17);
                } else {
                    statement.d(17, entity.q);
                }
                if (entity.r == null) {
                    statement.r(18);
                } else {
                    statement.d(18, entity.r);
                }
                if (entity.s == null) {
                    statement.r(19);
                } else {
                    statement.d(19, entity.s);
                }
                if (entity.t == null) {
                    statement.r(20);
                } else {
                    statement.d(20, entity.t);
                }
                if (entity.u == null) {
                    statement.r(21);
                } else {
                    statement.d(21, entity.u);
                }
            }
        };
        this.updateAdapter = new h_2(database) {
            @Override
            public String e() {
                // The SET list repeats the insert's 21 columns in the same order, so positions 1
                // to 21 line up with the insert binding, and the 22nd ? belongs to WHERE ZUID.
                // With OR ABORT, a constraint failure stops this statement.
                return "UPDATE OR ABORT `APPUSER` SET `ZUID` = ?,`EMAIL` = ?,`DISPLAYNAME` = ?,`ONEAUTHLOGGEDIN` = ?,`LOCATION` = ?,`ENHANCED_VERSION` = ?,`INFO_UPDATED_TIME` = ?,`CURR_SCOPES` = ?,`BASE_URL` = ?,`SIGNED_IN` = ?,`STATUS` = ?,`APP_LOCK_STATUS` = ?,`MFA_WITH_BIOMETRIC_CONFIGURED` = ?,`MFA_SETUP_COMPLETED` = ?,`LOCALE` = ?,`GENDER` = ?,`FIRST_NAME` = ?,`LAST_NAME` = ?,`TIME_ZONE` = ?,`PROFILE_UPDATED_TIME` = ?,`LOCATION_META` = ? WHERE `ZUID` = ?";
            }

            @Override
            public void j(g_2 statement, Object entity) {
                bind(statement, (n1_2) entity);
            }

            // Positions 1 to 21 are filled exactly as in the insertion adapter's bind. The only
            // difference is the extra key position at the end.
            public void bind(g_2 statement, n1_2 entity) {
                if (entity.a == null) {
                    statement.r(1);
                } else {
                    statement.d(1, entity.a);
                }
                if (entity.b == null) {
                    statement.r(2);
                } else {
                    statement.d(2, entity.b);
                }
                if (entity.c == null) {
                    statement.r(3);
                } else {
                    statement.d(3, entity.c);
                }
                statement.o(4, entity.d);
                if (entity.e == null) {
                    statement.r(5);
                } else {
                    statement.d(5, entity.e);
                }
                statement.o(6, entity.f);
                if (entity.g == null) {
                    statement.r(7);
                } else {
                    statement.d(7, entity.g);
                }
                if (entity.h == null) {
                    statement.r(8);
                } else {
                    statement.d(8, entity.h);
                }
                if (entity.i == null) {
                    statement.r(9);
                } else {
                    statement.d(9, entity.i);
                }
                statement.o(10, entity.j);
                statement.o(11, entity.k);
                if (entity.l == null) {
                    statement.r(12);
                } else {
                    statement.d(12, entity.l);
                }
                statement.o(13, entity.m ? 1L : 0L);
                statement.o(14, entity.n ? 1L : 0L);
                if (entity.o == null) {
                    statement.r(15);
                } else {
                    statement.d(15, entity.o);
                }
                if (entity.p == null) {
                    statement.r(16);
                } else {
                    statement.d(16, entity.p);
                }
                if (entity.q == null) {
                    statement.r(17);
                } else {
                    statement.d(17, entity.q);
                }
                if (entity.r == null) {
                    statement.r(18);
                } else {
                    statement.d(18, entity.r);
                }
                if (entity.s == null) {
                    statement.r(19);
                } else {
                    statement.d(19, entity.s);
                }
                if (entity.t == null) {
                    statement.r(20);
                } else {
                    statement.d(20, entity.t);
                }
                if (entity.u == null) {
                    statement.r(21);
                } else {
                    statement.d(21, entity.u);
                }
                // Position 22 feeds WHERE ZUID = ? from a, the same value that SET writes to ZUID.
                // The row is therefore found by the entity's own key and keeps it, and an entity
                // whose key matches no row changes nothing.
                if (entity.a == null) {
                    statement.r(22);
                } else {
                    statement.d(22, entity.a);
                }
            }
        };
        this.deleteByZuidStatement = new z0_2(database) {
            @Override
            public String e() {
                // The single ? takes the zuid from deleteAccount; the condition removes every row
                // whose ZUID equals it.
                return "DELETE FROM APPUSER WHERE ZUID = ?";
            }
        };
        this.deleteLoggedInStatement = new z0_2(database) {
            @Override
            public String e() {
                // The literal 1 is part of the text, so this statement has no positions to fill.
                return "DELETE FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 ";
            }
        };
        this.updateProfileTimeStatement = new z0_2(database) {
            @Override
            public String e() {
                // Position 1 is the new PROFILE_UPDATED_TIME value and position 2 is the zuid that
                // picks the row. This is the reverse of updateAccountToken's parameter order.
                return "UPDATE APPUSER SET PROFILE_UPDATED_TIME = ? where zuid=?";
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections, as a raw List, so callers can't
     * add to it.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Fills the single position before the transaction opens, so only D runs inside it.
     */
    @Override
    public void deleteAccount(String zuid) {
        // Runs before the statement is taken from the holder, so the check happens before any
        // statement work.
        this.database.assertNotSuspendingTransaction();
        g_2 acquire = this.deleteByZuidStatement.b();
        // A null zuid goes through r and a value through d, in the same pattern the bind code
        // uses.
        if (zuid == null) {
            acquire.r(1);
        } else {
            acquire.d(1, zuid);
        }
        // setTransactionSuccessful is reached only when D returns normally, so a throw leaves
        // endTransaction to roll the delete back instead of committing it.
        this.database.beginTransaction();
        try {
            acquire.D();
            this.database.setTransactionSuccessful();
        } finally {
            // Ending the transaction and handing the statement back to h both sit in finally, so
            // they happen on success and on a throw alike.
            this.database.endTransaction();
            this.deleteByZuidStatement.h(acquire);
        }
    }

    /**
     * Returns the first APPUSER row whose ZUID equals zuid and whose STATUS is 1, turned into a
     * new n1_2, or null when no row matches.
     */
    @Override
    public n1_2 findAccount(String zuid) {
        n1_2 value;
        // The second argument to k matches the number of ? marks in the text in every call here: 1
        // here, 0 in getAll and getActiveAccounts, and itemCount in filterAccounts. Keep it in
        // step if the filter changes.
        r0_2 acquire = r0_2.k("SELECT * FROM APPUSER WHERE ZUID = ? AND STATUS = 1", 1);
        if (zuid == null) {
            acquire.r(1);
        } else {
            acquire.d(1, zuid);
        }
        // Checked after the argument is filled but before the cursor opens.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = b_2.h(this.database, acquire, false, null);
        try {
            // Each column's index comes from its name, so the reads below don't depend on the
            // order in which SELECT * returns columns.
            int columnIndexOrThrow = a_2.e(cursor, "ZUID");
            int columnIndexOrThrow2 = a_2.e(cursor, "EMAIL");
            int columnIndexOrThrow3 = a_2.e(cursor, "DISPLAYNAME");
            int columnIndexOrThrow4 = a_2.e(cursor, "ONEAUTHLOGGEDIN");
            int columnIndexOrThrow5 = a_2.e(cursor, "LOCATION");
            int columnIndexOrThrow6 = a_2.e(cursor, "ENHANCED_VERSION");
            int columnIndexOrThrow7 = a_2.e(cursor, "INFO_UPDATED_TIME");
            int columnIndexOrThrow8 = a_2.e(cursor, "CURR_SCOPES");
            int columnIndexOrThrow9 = a_2.e(cursor, "BASE_URL");
            int columnIndexOrThrow10 = a_2.e(cursor, "SIGNED_IN");
            int columnIndexOrThrow11 = a_2.e(cursor, "STATUS");
            int columnIndexOrThrow12 = a_2.e(cursor, "APP_LOCK_STATUS");
            int columnIndexOrThrow13 = a_2.e(cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
            int columnIndexOrThrow14 = a_2.e(cursor, "MFA_SETUP_COMPLETED");
            int columnIndexOrThrow15 = a_2.e(cursor, "LOCALE");
            int columnIndexOrThrow16 = a_2.e(cursor, "GENDER");
            int columnIndexOrThrow17 = a_2.e(cursor, "FIRST_NAME");
            int columnIndexOrThrow18 = a_2.e(cursor, "LAST_NAME");
            int columnIndexOrThrow19 = a_2.e(cursor, "TIME_ZONE");
            int columnIndexOrThrow20 = a_2.e(cursor, "PROFILE_UPDATED_TIME");
            int columnIndexOrThrow21 = a_2.e(cursor, "LOCATION_META");
            // Only the first row is read, so further matching rows are ignored. An empty cursor
            // leads to a null result.
            if (cursor.moveToFirst()) {
                value = new n1_2();
                if (cursor.isNull(columnIndexOrThrow)) {
                    value.a = null;
                } else {
                    value.a = cursor.getString(columnIndexOrThrow);
                }
                if (cursor.isNull(columnIndexOrThrow2)) {
                    value.b = null;
                } else {
                    value.b = cursor.getString(columnIndexOrThrow2);
                }
                if (cursor.isNull(columnIndexOrThrow3)) {
                    value.c = null;
                } else {
                    value.c = cursor.getString(columnIndexOrThrow3);
                }
                // The numeric fields d, f, j and k are filled with getInt and have no isNull
                // check, unlike the string fields around them.
                value.d = cursor.getInt(columnIndexOrThrow4);
                if (cursor.isNull(columnIndexOrThrow5)) {
                    value.e = null;
                } else {
                    value.e = cursor.getString(columnIndexOrThrow5);
                }
                value.f = cursor.getInt(columnIndexOrThrow6);
                if (cursor.isNull(columnIndexOrThrow7)) {
                    value.g = null;
                } else {
                    value.g = cursor.getString(columnIndexOrThrow7);
                }
                if (cursor.isNull(columnIndexOrThrow8)) {
                    value.h = null;
                } else {
                    value.h = cursor.getString(columnIndexOrThrow8);
                }
                if (cursor.isNull(columnIndexOrThrow9)) {
                    value.i = null;
                } else {
                    value.i = cursor.getString(columnIndexOrThrow9);
                }
                value.j = cursor.getInt(columnIndexOrThrow10);
                value.k = cursor.getInt(columnIndexOrThrow11);
                if (cursor.isNull(columnIndexOrThrow12)) {
                    value.l = null;
                } else {
                    value.l = cursor.getString(columnIndexOrThrow12);
                }
                // Any nonzero value counts as true. For example, a stored 2 gives true and only 0
                // gives false, which mirrors the 1L/0L written by bind.
                value.m = cursor.getInt(columnIndexOrThrow13) != 0;
                value.n = cursor.getInt(columnIndexOrThrow14) != 0;
                if (cursor.isNull(columnIndexOrThrow15)) {
                    value.o = null;
                } else {
                    value.o = cursor.getString(columnIndexOrThrow15);
                }
                if (cursor.isNull(columnIndexOrThrow16)) {
                    value.p = null;
                } else {
                    value.p = cursor.getString(columnIndexOrThrow16);
                }
                if (cursor.isNull(columnIndexOrThrow17)) {
                    value.q = null;
                } else {
                    value.q = cursor.getString(columnIndexOrThrow17);
                }
                if (cursor.isNull(columnIndexOrThrow18)) {
                    value.r = null;
                } else {
                    value.r = cursor.getString(columnIndexOrThrow18);
                }
                if (cursor.isNull(columnIndexOrThrow19)) {
                    value.s = null;
                } else {
                    value.s = cursor.getString(columnIndexOrThrow19);
                }
                if (cursor.isNull(columnIndexOrThrow20)) {
                    value.t = null;
                } else {
                    value.t = cursor.getString(columnIndexOrThrow20);
                }
                if (cursor.isNull(columnIndexOrThrow21)) {
                    value.u = null;
                } else {
                    value.u = cursor.getString(columnIndexOrThrow21);
                }
            } else {
                value = null;
            }
            return value;
        } finally {
            // Closing the cursor and calling y on the query sit in finally, so both happen on the
            // value return, the null return and any throw during mapping.
            cursor.close();
            acquire.y();
        }
    }

    @Override
    public n1_2 findAccountByName(String zuid) {
        n1_2 value;
        // This has the same filters as findAccount's query plus SIGNED_IN = 1, and still one ?
        // mark.
        r0_2 acquire = r0_2.k("SELECT * FROM APPUSER WHERE ZUID = ? AND STATUS = 1 AND SIGNED_IN = 1", 1);
        if (zuid == null) {
            acquire.r(1);
        } else {
            acquire.d(1, zuid);
        }
        // As in findAccount, the check comes after filling the argument and before the query runs.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = b_2.h(this.database, acquire, false, null);
        try {
            // Indexes are found by name, so this block stays correct even if the table's physical
            // column order changes.
            int columnIndexOrThrow = a_2.e(cursor, "ZUID");
            int columnIndexOrThrow2 = a_2.e(cursor, "EMAIL");
            int columnIndexOrThrow3 = a_2.e(cursor, "DISPLAYNAME");
            int columnIndexOrThrow4 = a_2.e(cursor, "ONEAUTHLOGGEDIN");
            int columnIndexOrThrow5 = a_2.e(cursor, "LOCATION");
            int columnIndexOrThrow6 = a_2.e(cursor, "ENHANCED_VERSION");
            int columnIndexOrThrow7 = a_2.e(cursor, "INFO_UPDATED_TIME");
            int columnIndexOrThrow8 = a_2.e(cursor, "CURR_SCOPES");
            int columnIndexOrThrow9 = a_2.e(cursor, "BASE_URL");
            int columnIndexOrThrow10 = a_2.e(cursor, "SIGNED_IN");
            int columnIndexOrThrow11 = a_2.e(cursor, "STATUS");
            int columnIndexOrThrow12 = a_2.e(cursor, "APP_LOCK_STATUS");
            int columnIndexOrThrow13 = a_2.e(cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
            int columnIndexOrThrow14 = a_2.e(cursor, "MFA_SETUP_COMPLETED");
            int columnIndexOrThrow15 = a_2.e(cursor, "LOCALE");
            int columnIndexOrThrow16 = a_2.e(cursor, "GENDER");
            int columnIndexOrThrow17 = a_2.e(cursor, "FIRST_NAME");
            int columnIndexOrThrow18 = a_2.e(cursor, "LAST_NAME");
            int columnIndexOrThrow19 = a_2.e(cursor, "TIME_ZONE");
            int columnIndexOrThrow20 = a_2.e(cursor, "PROFILE_UPDATED_TIME");
            int columnIndexOrThrow21 = a_2.e(cursor, "LOCATION_META");
            // At most one row becomes an entity, and no row gives null.
            if (cursor.moveToFirst()) {
                value = new n1_2();
                if (cursor.isNull(columnIndexOrThrow)) {
                    value.a = null;
                } else {
                    value.a = cursor.getString(columnIndexOrThrow);
                }
                if (cursor.isNull(columnIndexOrThrow2)) {
                    value.b = null;
                } else {
                    value.b = cursor.getString(columnIndexOrThrow2);
                }
                if (cursor.isNull(columnIndexOrThrow3)) {
                    value.c = null;
                } else {
                    value.c = cursor.getString(columnIndexOrThrow3);
                }
                // As in findAccount, the numeric columns go through getInt without a null test.
                value.d = cursor.getInt(columnIndexOrThrow4);
                if (cursor.isNull(columnIndexOrThrow5)) {
                    value.e = null;
                } else {
                    value.e = cursor.getString(columnIndexOrThrow5);
                }
                value.f = cursor.getInt(columnIndexOrThrow6);
                if (cursor.isNull(columnIndexOrThrow7)) {
                    value.g = null;
                } else {
                    value.g = cursor.getString(columnIndexOrThrow7);
                }
                if (cursor.isNull(columnIndexOrThrow8)) {
                    value.h = null;
                } else {
                    value.h = cursor.getString(columnIndexOrThrow8);
                }
                if (cursor.isNull(columnIndexOrThrow9)) {
                    value.i = null;
                } else {
                    value.i = cursor.getString(columnIndexOrThrow9);
                }
                value.j = cursor.getInt(columnIndexOrThrow10);
                value.k = cursor.getInt(columnIndexOrThrow11);
                if (cursor.isNull(columnIndexOrThrow12)) {
                    value.l = null;
                } else {
                    value.l = cursor.getString(columnIndexOrThrow12);
                }
                // Nonzero means true for both flags, matching the 1L/0L encoding in the bind code.
                value.m = cursor.getInt(columnIndexOrThrow13) != 0;
                value.n = cursor.getInt(columnIndexOrThrow14) != 0;
                if (cursor.isNull(columnIndexOrThrow15)) {
                    value.o = null;
                } else {
                    value.o = cursor.getString(columnIndexOrThrow15);
                }
                if (cursor.isNull(columnIndexOrThrow16)) {
                    value.p = null;
                } else {
                    value.p = cursor.getString(columnIndexOrThrow16);
                }
                if (cursor.isNull(columnIndexOrThrow17)) {
                    value.q = null;
                } else {
                    value.q = cursor.getString(columnIndexOrThrow17);
                }
                if (cursor.isNull(columnIndexOrThrow18)) {
                    value.r = null;
                } else {
                    value.r = cursor.getString(columnIndexOrThrow18);
                }
                if (cursor.isNull(columnIndexOrThrow19)) {
                    value.s = null;
                } else {
                    value.s = cursor.getString(columnIndexOrThrow19);
                }
                if (cursor.isNull(columnIndexOrThrow20)) {
                    value.t = null;
                } else {
                    value.t = cursor.getString(columnIndexOrThrow20);
                }
                if (cursor.isNull(columnIndexOrThrow21)) {
                    value.u = null;
                } else {
                    value.u = cursor.getString(columnIndexOrThrow21);
                }
            } else {
                value = null;
            }
            return value;
        } finally {
            // This cleanup runs whatever the outcome, as in findAccount.
            cursor.close();
            acquire.y();
        }
    }

    @Override
    public List filterAccounts(List accounts) {
        StringBuilder builder = p_2.b();
        // The SQL is assembled on each call because the number of ? marks inside NOT IN depends on
        // how many strings are passed.
        builder.append("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 AND STATUS = 1 AND ZUID NOT IN (");
        int itemCount = accounts.size();
        // p_2.a receives the builder and the item count, so it completes the text between the
        // opening and closing parentheses for that many values.
        p_2.a(builder, itemCount);
        builder.append(") COLLATE NOCASE");
        // Positions start at 1 and rise by one per element, in list order. For example, a list of
        // three zuids fills positions 1, 2 and 3.
        int _argIndex = 1;
        // The argument count equals accounts.size(), the same count given to p_2.a, so the text
        // and the bindings agree.
        r0_2 acquire = r0_2.k(builder.toString(), itemCount + 0);
        // The raw list is cast unchecked to List<String>, so every element must be a String. Any
        // other element type throws ClassCastException in this loop.
        for (String _item : (List<String>) accounts) {
            // A null element still uses up its own position through r, so the numbering of later
            // elements doesn't shift.
            if (_item == null) {
                acquire.r(_argIndex);
            } else {
                acquire.d(_argIndex, _item);
            }
            _argIndex++;
        }
        // The check runs only after all list elements are placed.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = b_2.h(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = a_2.e(cursor, "ZUID");
            int columnIndexOrThrow2 = a_2.e(cursor, "EMAIL");
            int columnIndexOrThrow3 = a_2.e(cursor, "DISPLAYNAME");
            int columnIndexOrThrow4 = a_2.e(cursor, "ONEAUTHLOGGEDIN");
            int columnIndexOrThrow5 = a_2.e(cursor, "LOCATION");
            int columnIndexOrThrow6 = a_2.e(cursor, "ENHANCED_VERSION");
            int columnIndexOrThrow7 = a_2.e(cursor, "INFO_UPDATED_TIME");
            int columnIndexOrThrow8 = a_2.e(cursor, "CURR_SCOPES");
            int columnIndexOrThrow9 = a_2.e(cursor, "BASE_URL");
            int columnIndexOrThrow10 = a_2.e(cursor, "SIGNED_IN");
            int columnIndexOrThrow11 = a_2.e(cursor, "STATUS");
            int columnIndexOrThrow12 = a_2.e(cursor, "APP_LOCK_STATUS");
            int columnIndexOrThrow13 = a_2.e(cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
            int columnIndexOrThrow14 = a_2.e(cursor, "MFA_SETUP_COMPLETED");
            int columnIndexOrThrow15 = a_2.e(cursor, "LOCALE");
            int columnIndexOrThrow16 = a_2.e(cursor, "GENDER");
            int columnIndexOrThrow17 = a_2.e(cursor, "FIRST_NAME");
            int columnIndexOrThrow18 = a_2.e(cursor, "LAST_NAME");
            int columnIndexOrThrow19 = a_2.e(cursor, "TIME_ZONE");
            int columnIndexOrThrow20 = a_2.e(cursor, "PROFILE_UPDATED_TIME");
            int columnIndexOrThrow21 = a_2.e(cursor, "LOCATION_META");
            // The list is sized from the cursor's row count up front.
            List<n1_2> _result = new ArrayList<>(cursor.getCount());
            // The cursor starts before its first row, so the first moveToNext lands on row one,
            // and an empty result skips the loop entirely.
            while (cursor.moveToNext()) {
                n1_2 item = new n1_2();
                if (cursor.isNull(columnIndexOrThrow)) {
                    item.a = null;
                } else {
                    item.a = cursor.getString(columnIndexOrThrow);
                }
                if (cursor.isNull(columnIndexOrThrow2)) {
                    item.b = null;
                } else {
                    item.b = cursor.getString(columnIndexOrThrow2);
                }
                if (cursor.isNull(columnIndexOrThrow3)) {
                    item.c = null;
                } else {
                    item.c = cursor.getString(columnIndexOrThrow3);
                }
                item.d = cursor.getInt(columnIndexOrThrow4);
                if (cursor.isNull(columnIndexOrThrow5)) {
                    item.e = null;
                } else {
                    item.e = cursor.getString(columnIndexOrThrow5);
                }
                item.f = cursor.getInt(columnIndexOrThrow6);
                if (cursor.isNull(columnIndexOrThrow7)) {
                    item.g = null;
                } else {
                    item.g = cursor.getString(columnIndexOrThrow7);
                }
                if (cursor.isNull(columnIndexOrThrow8)) {
                    item.h = null;
                } else {
                    item.h = cursor.getString(columnIndexOrThrow8);
                }
                if (cursor.isNull(columnIndexOrThrow9)) {
                    item.i = null;
                } else {
                    item.i = cursor.getString(columnIndexOrThrow9);
                }
                item.j = cursor.getInt(columnIndexOrThrow10);
                item.k = cursor.getInt(columnIndexOrThrow11);
                if (cursor.isNull(columnIndexOrThrow12)) {
                    item.l = null;
                } else {
                    item.l = cursor.getString(columnIndexOrThrow12);
                }
                // Flags m and n become true for any nonzero stored value.
                item.m = cursor.getInt(columnIndexOrThrow13) != 0;
                item.n = cursor.getInt(columnIndexOrThrow14) != 0;
                if (cursor.isNull(columnIndexOrThrow15)) {
                    item.o = null;
                } else {
                    item.o = cursor.getString(columnIndexOrThrow15);
                }
                if (cursor.isNull(columnIndexOrThrow16)) {
                    item.p = null;
                } else {
                    item.p = cursor.getString(columnIndexOrThrow16);
                }
                if (cursor.isNull(columnIndexOrThrow17)) {
                    item.q = null;
                } else {
                    item.q = cursor.getString(columnIndexOrThrow17);
                }
                if (cursor.isNull(columnIndexOrThrow18)) {
                    item.r = null;
                } else {
                    item.r = cursor.getString(columnIndexOrThrow18);
                }
                if (cursor.isNull(columnIndexOrThrow19)) {
                    item.s = null;
                } else {
                    item.s = cursor.getString(columnIndexOrThrow19);
                }
                if (cursor.isNull(columnIndexOrThrow20)) {
                    item.t = null;
                } else {
                    item.t = cursor.getString(columnIndexOrThrow20);
                }
                if (cursor.isNull(columnIndexOrThrow21)) {
                    item.u = null;
                } else {
                    item.u = cursor.getString(columnIndexOrThrow21);
                }
                // Rows are added in cursor order; this query has no ORDER BY.
                _result.add(item);
            }
            // Returns an empty list, never null, when no row matches.
            return _result;
        } finally {
            // The cursor and query are released even if mapping a row throws partway through the
            // list.
            cursor.close();
            acquire.y();
        }
    }

    @Override
    public void updateAccountToken(String zuid, String time) {
        this.database.assertNotSuspendingTransaction();
        g_2 acquire = this.updateProfileTimeStatement.b();
        // The time goes to position 1 and the zuid to position 2, following the ? order of the SQL
        // rather than the parameter order.
        if (time == null) {
            acquire.r(1);
        } else {
            acquire.d(1, time);
        }
        if (zuid == null) {
            acquire.r(2);
        } else {
            acquire.d(2, zuid);
        }
        // As in deleteAccount, only D runs inside the transaction, and a throw leaves
        // endTransaction to undo the change.
        this.database.beginTransaction();
        try {
            acquire.D();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Handing the statement back to h happens in finally, after the transaction has ended.
            this.updateProfileTimeStatement.h(acquire);
        }
    }

    @Override
    public void insertAccount(n1_2 accounts) {
        this.database.assertNotSuspendingTransaction();
        // The transaction is opened after the suspend check, and it commits only if l returns
        // normally.
        this.database.beginTransaction();
        try {
            // This runs the INSERT OR REPLACE statement. Every column is written from the entity.
            this.insertionAdapter.l(accounts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateAccount(n1_2 accounts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // This is the INSERT OR REPLACE path, so every column is written from the entity,
            // including fields left null.
            this.insertionAdapter.l(accounts);
            this.database.setTransactionSuccessful();
        } finally {
            // A throw from l skips setTransactionSuccessful, so endTransaction undoes the write.
            this.database.endTransaction();
        }
    }

    @Override
    public List getAll() {
        // DESC puts rows with ONEAUTHLOGGEDIN = 1 before rows with 0. The query sets no order
        // among rows with equal values.
        r0_2 acquire = r0_2.k("SELECT * FROM APPUSER WHERE STATUS = 1 ORDER BY ONEAUTHLOGGEDIN DESC ", 0);
        // There is nothing to fill here, so the check comes right after the query is compiled.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = b_2.h(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = a_2.e(cursor, "ZUID");
            int columnIndexOrThrow2 = a_2.e(cursor, "EMAIL");
            int columnIndexOrThrow3 = a_2.e(cursor, "DISPLAYNAME");
            int columnIndexOrThrow4 = a_2.e(cursor, "ONEAUTHLOGGEDIN");
            int columnIndexOrThrow5 = a_2.e(cursor, "LOCATION");
            int columnIndexOrThrow6 = a_2.e(cursor, "ENHANCED_VERSION");
            int columnIndexOrThrow7 = a_2.e(cursor, "INFO_UPDATED_TIME");
            int columnIndexOrThrow8 = a_2.e(cursor, "CURR_SCOPES");
            int columnIndexOrThrow9 = a_2.e(cursor, "BASE_URL");
            int columnIndexOrThrow10 = a_2.e(cursor, "SIGNED_IN");
            int columnIndexOrThrow11 = a_2.e(cursor, "STATUS");
            int columnIndexOrThrow12 = a_2.e(cursor, "APP_LOCK_STATUS");
            int columnIndexOrThrow13 = a_2.e(cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
            int columnIndexOrThrow14 = a_2.e(cursor, "MFA_SETUP_COMPLETED");
            int columnIndexOrThrow15 = a_2.e(cursor, "LOCALE");
            int columnIndexOrThrow16 = a_2.e(cursor, "GENDER");
            int columnIndexOrThrow17 = a_2.e(cursor, "FIRST_NAME");
            int columnIndexOrThrow18 = a_2.e(cursor, "LAST_NAME");
            int columnIndexOrThrow19 = a_2.e(cursor, "TIME_ZONE");
            int columnIndexOrThrow20 = a_2.e(cursor, "PROFILE_UPDATED_TIME");
            int columnIndexOrThrow21 = a_2.e(cursor, "LOCATION_META");
            // The list is sized from the cursor's row count up front.
            List<n1_2> _result = new ArrayList<>(cursor.getCount());
            // Rows keep the ORDER BY order as they are added.
            while (cursor.moveToNext()) {
                n1_2 item = new n1_2();
                if (cursor.isNull(columnIndexOrThrow)) {
                    item.a = null;
                } else {
                    item.a = cursor.getString(columnIndexOrThrow);
                }
                if (cursor.isNull(columnIndexOrThrow2)) {
                    item.b = null;
                } else {
                    item.b = cursor.getString(columnIndexOrThrow2);
                }
                if (cursor.isNull(columnIndexOrThrow3)) {
                    item.c = null;
                } else {
                    item.c = cursor.getString(columnIndexOrThrow3);
                }
                // As in the other readers, d, f, j and k come from getInt with no isNull check.
                item.d = cursor.getInt(columnIndexOrThrow4);
                if (cursor.isNull(columnIndexOrThrow5)) {
                    item.e = null;
                } else {
                    item.e = cursor.getString(columnIndexOrThrow5);
                }
                item.f = cursor.getInt(columnIndexOrThrow6);
                if (cursor.isNull(columnIndexOrThrow7)) {
                    item.g = null;
                } else {
                    item.g = cursor.getString(columnIndexOrThrow7);
                }
                if (cursor.isNull(columnIndexOrThrow8)) {
                    item.h = null;
                } else {
                    item.h = cursor.getString(columnIndexOrThrow8);
                }
                if (cursor.isNull(columnIndexOrThrow9)) {
                    item.i = null;
                } else {
                    item.i = cursor.getString(columnIndexOrThrow9);
                }
                item.j = cursor.getInt(columnIndexOrThrow10);
                item.k = cursor.getInt(columnIndexOrThrow11);
                if (cursor.isNull(columnIndexOrThrow12)) {
                    item.l = null;
                } else {
                    item.l = cursor.getString(columnIndexOrThrow12);
                }
                // Nonzero becomes true for m and n.
                item.m = cursor.getInt(columnIndexOrThrow13) != 0;
                item.n = cursor.getInt(columnIndexOrThrow14) != 0;
                if (cursor.isNull(columnIndexOrThrow15)) {
                    item.o = null;
                } else {
                    item.o = cursor.getString(columnIndexOrThrow15);
                }
                if (cursor.isNull(columnIndexOrThrow16)) {
                    item.p = null;
                } else {
                    item.p = cursor.getString(columnIndexOrThrow16);
                }
                if (cursor.isNull(columnIndexOrThrow17)) {
                    item.q = null;
                } else {
                    item.q = cursor.getString(columnIndexOrThrow17);
                }
                if (cursor.isNull(columnIndexOrThrow18)) {
                    item.r = null;
                } else {
                    item.r = cursor.getString(columnIndexOrThrow18);
                }
                if (cursor.isNull(columnIndexOrThrow19)) {
                    item.s = null;
                } else {
                    item.s = cursor.getString(columnIndexOrThrow19);
                }
                if (cursor.isNull(columnIndexOrThrow20)) {
                    item.t = null;
                } else {
                    item.t = cursor.getString(columnIndexOrThrow20);
                }
                if (cursor.isNull(columnIndexOrThrow21)) {
                    item.u = null;
                } else {
                    item.u = cursor.getString(columnIndexOrThrow21);
                }
                _result.add(item);
            }
            // Returns an empty list, not null, when no rows match.
            return _result;
        } finally {
            // The cursor and query are released on every path out of the try block.
            cursor.close();
            acquire.y();
        }
    }

    @Override
    public List getActiveAccounts() {
        // The text has no ? marks, so the count is 0 and nothing is filled before running.
        r0_2 acquire = r0_2.k("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = b_2.h(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = a_2.e(cursor, "ZUID");
            int columnIndexOrThrow2 = a_2.e(cursor, "EMAIL");
            int columnIndexOrThrow3 = a_2.e(cursor, "DISPLAYNAME");
            int columnIndexOrThrow4 = a_2.e(cursor, "ONEAUTHLOGGEDIN");
            int columnIndexOrThrow5 = a_2.e(cursor, "LOCATION");
            int columnIndexOrThrow6 = a_2.e(cursor, "ENHANCED_VERSION");
            int columnIndexOrThrow7 = a_2.e(cursor, "INFO_UPDATED_TIME");
            int columnIndexOrThrow8 = a_2.e(cursor, "CURR_SCOPES");
            int columnIndexOrThrow9 = a_2.e(cursor, "BASE_URL");
            int columnIndexOrThrow10 = a_2.e(cursor, "SIGNED_IN");
            int columnIndexOrThrow11 = a_2.e(cursor, "STATUS");
            int columnIndexOrThrow12 = a_2.e(cursor, "APP_LOCK_STATUS");
            int columnIndexOrThrow13 = a_2.e(cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
            int columnIndexOrThrow14 = a_2.e(cursor, "MFA_SETUP_COMPLETED");
            int columnIndexOrThrow15 = a_2.e(cursor, "LOCALE");
            int columnIndexOrThrow16 = a_2.e(cursor, "GENDER");
            int columnIndexOrThrow17 = a_2.e(cursor, "FIRST_NAME");
            int columnIndexOrThrow18 = a_2.e(cursor, "LAST_NAME");
            int columnIndexOrThrow19 = a_2.e(cursor, "TIME_ZONE");
            int columnIndexOrThrow20 = a_2.e(cursor, "PROFILE_UPDATED_TIME");
            int columnIndexOrThrow21 = a_2.e(cursor, "LOCATION_META");
            // The list is sized from the cursor's row count up front.
            List<n1_2> _result = new ArrayList<>(cursor.getCount());
            // An empty cursor skips the loop and yields an empty list.
            while (cursor.moveToNext()) {
                n1_2 item = new n1_2();
                if (cursor.isNull(columnIndexOrThrow)) {
                    item.a = null;
                } else {
                    item.a = cursor.getString(columnIndexOrThrow);
                }
                if (cursor.isNull(columnIndexOrThrow2)) {
                    item.b = null;
                } else {
                    item.b = cursor.getString(columnIndexOrThrow2);
                }
                if (cursor.isNull(columnIndexOrThrow3)) {
                    item.c = null;
                } else {
                    item.c = cursor.getString(columnIndexOrThrow3);
                }
                item.d = cursor.getInt(columnIndexOrThrow4);
                if (cursor.isNull(columnIndexOrThrow5)) {
                    item.e = null;
                } else {
                    item.e = cursor.getString(columnIndexOrThrow5);
                }
                item.f = cursor.getInt(columnIndexOrThrow6);
                if (cursor.isNull(columnIndexOrThrow7)) {
                    item.g = null;
                } else {
                    item.g = cursor.getString(columnIndexOrThrow7);
                }
                if (cursor.isNull(columnIndexOrThrow8)) {
                    item.h = null;
                } else {
                    item.h = cursor.getString(columnIndexOrThrow8);
                }
                if (cursor.isNull(columnIndexOrThrow9)) {
                    item.i = null;
                } else {
                    item.i = cursor.getString(columnIndexOrThrow9);
                }
                item.j = cursor.getInt(columnIndexOrThrow10);
                item.k = cursor.getInt(columnIndexOrThrow11);
                if (cursor.isNull(columnIndexOrThrow12)) {
                    item.l = null;
                } else {
                    item.l = cursor.getString(columnIndexOrThrow12);
                }
                // m and n are true for any nonzero stored value.
                item.m = cursor.getInt(columnIndexOrThrow13) != 0;
                item.n = cursor.getInt(columnIndexOrThrow14) != 0;
                if (cursor.isNull(columnIndexOrThrow15)) {
                    item.o = null;
                } else {
                    item.o = cursor.getString(columnIndexOrThrow15);
                }
                if (cursor.isNull(columnIndexOrThrow16)) {
                    item.p = null;
                } else {
                    item.p = cursor.getString(columnIndexOrThrow16);
                }
                if (cursor.isNull(columnIndexOrThrow17)) {
                    item.q = null;
                } else {
                    item.q = cursor.getString(columnIndexOrThrow17);
                }
                if (cursor.isNull(columnIndexOrThrow18)) {
                    item.r = null;
                } else {
                    item.r = cursor.getString(columnIndexOrThrow18);
                }
                if (cursor.isNull(columnIndexOrThrow19)) {
                    item.s = null;
                } else {
                    item.s = cursor.getString(columnIndexOrThrow19);
                }
                if (cursor.isNull(columnIndexOrThrow20)) {
                    item.t = null;
                } else {
                    item.t = cursor.getString(columnIndexOrThrow20);
                }
                if (cursor.isNull(columnIndexOrThrow21)) {
                    item.u = null;
                } else {
                    item.u = cursor.getString(columnIndexOrThrow21);
                }
                // Rows are added in cursor order; this query has no ORDER BY.
                _result.add(item);
            }
            return _result;
        } finally {
            // The cursor is closed and y is called on the query in finally, as in every reader
            // here.
            cursor.close();
            acquire.y();
        }
    }
}
