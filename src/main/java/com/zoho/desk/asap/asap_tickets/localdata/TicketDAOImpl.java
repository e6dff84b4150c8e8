/*
 * Reads and writes the cached ticket lists in the DeskTickets table through one RoomDatabase.
 * Inserts and updates go through the adapters, each inside its own transaction, and the three
 * deleteTicketsList overloads share one private helper that binds the filter values into a
 * reusable statement. Every ticket read, whether by ticket id, by filter or by a caller's raw
 * query, ends in readTickets, which maps each cursor row to a TicketEntity column by column.
 * ticketsSync runs the inherited sync inside one outer transaction, so the writes it makes commit
 * or roll back together.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;

import java.util.ArrayList;
import java.util.List;

/** DAO over DeskTickets, built from the insert/update adapters and delete statements of this package. */
public final class TicketDAOImpl extends TicketDAO {
    public final RoomDatabase database;
    public final TicketInsertionAdapter insertionAdapter;
    public final TicketUpdateAdapter updateAdapter;
    public final DeleteDeskTicketsByStatusAndTypeStatement deleteByStatusAndTypeStatement;
    public final DeleteDeskTicketsByStatusTypeAndDepartmentStatement deleteByStatusTypeAndDeptStatement;
    public final DeleteAllDeskTicketsStatement deleteAllStatement;

    /**
     * Each adapter and statement is built once per DAO against the same database, so the delete
     * statements can be acquired and released again on every call.
     */
    public TicketDAOImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new TicketInsertionAdapter(database);
        this.updateAdapter = new TicketUpdateAdapter(database);
        this.deleteByStatusAndTypeStatement = new DeleteDeskTicketsByStatusAndTypeStatement(database);
        this.deleteByStatusTypeAndDeptStatement = new DeleteDeskTicketsByStatusTypeAndDepartmentStatement(database);
        this.deleteAllStatement = new DeleteAllDeskTicketsStatement(database);
    }

    @Override
    public void insertTicketsList(List<TicketEntity> tickets) {
        // Throws if called inside a suspending transaction, then wraps the batch insert so a
        // failure partway through leaves none of the list written.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(tickets);
            // Marking success before endTransaction is what commits; an exception skips it, and
            // endTransaction then rolls the insert back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateTicket(TicketEntity ticketEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The update runs in the same kind of transaction as the insert, so a failure leaves
            // the stored row unchanged.
            updateAdapter.handle(ticketEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void ticketsSync(List<TicketEntity> tickets, String status, String ticketType, String departmentID, String portalID) {
        // Writes made by the inherited sync through this DAO nest inside this outer transaction
        // and commit only when it is marked successful here.
        database.beginTransaction();
        try {
            super.ticketsSync(tickets, status, ticketType, departmentID, portalID);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public TicketEntity getTicket(long ticketId) {
        // The ticketId column is compared with the bound long; the acquired query comes from
        // Room's pool and must be released once read.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DeskTickets WHERE ticketId = ?", 1);
        query.bindLong(1, ticketId);
        List<TicketEntity> result = readTickets(query);
        query.release();
        // No matching row gives null; with several matches only the first is returned.
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<TicketEntity> getTickets(String status, String ticketType) {
        // SimpleSQLiteQuery binds a null argument as SQL NULL, and "= NULL" is never true, so a
        // null status or type matches no row.
        return getTicketsWithRawQuery(new SimpleSQLiteQuery("SELECT * FROM DeskTickets WHERE filterStatus = ? AND filterType = ?", new Object[]{status, ticketType}));
    }

    @Override
    public List<TicketEntity> getTickets(String status, String ticketType, String departmentID) {
        // Adds the department to the same filter, so a ticket cached under this filter but in
        // another department is left out.
        return getTicketsWithRawQuery(new SimpleSQLiteQuery("SELECT * FROM DeskTickets WHERE filterStatus = ? AND filterType = ? AND departmentId = ?", new Object[]{status, ticketType, departmentID}));
    }

    @Override
    public void deleteTicketsList(String status, String ticketType) {
        // The arguments are bound in the order given, so they must follow the placeholder order of
        // the statement they are paired with.
        delete(deleteByStatusAndTypeStatement, status, ticketType);
    }

    @Override
    public void deleteTicketsList(String status, String ticketType, String departmentID) {
        delete(deleteByStatusTypeAndDeptStatement, status, ticketType, departmentID);
    }

    @Override
    public void deleteTicketsList() {
        // No arguments, so nothing is bound before the statement runs.
        delete(deleteAllStatement);
    }

    @Override
    public int deleteTicketsWithRawQuery(SimpleSQLiteQuery supportSQLiteQuery) {
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, so it holds the database open
        // until the finally closes it.
        Cursor cursor = DBUtil.query(database, supportSQLiteQuery, false, null);
        try {
            // The result is whatever the query's first column holds in its first row; a query that
            // yields no row gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public List<TicketEntity> getTicketsWithRawQuery(SimpleSQLiteQuery supportSQLiteQuery) {
        // A caller-built query must select every column readTickets looks up, or
        // getColumnIndexOrThrow throws IllegalArgumentException.
        return readTickets(supportSQLiteQuery);
    }

    /**
     * Binds the arguments in order, runs the statement in its own transaction, and hands the
     * statement back to its shared pool whether or not the delete succeeds.
     */
    private void delete(SharedSQLiteStatement shared, String... args) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = shared.acquire();
        // Placeholders are 1-based, hence i + 1: for (status, type), status goes to position 1 and
        // type to position 2.
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                // A null goes through bindNull, since bindString does not accept null.
                stmt.bindNull(i + 1);
            } else {
                stmt.bindString(i + 1, args[i]);
            }
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released in finally, so a failed delete still frees the statement for the next call.
            shared.release(stmt);
        }
    }

    /**
     * Shared by every ticket read; the query must return each column named below, and the cursor
     * is always closed, even when mapping a row throws.
     */
    private List<TicketEntity> readTickets(SupportSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(database, query, false, null);
        try {
            // getCount sizes the list up front; an empty result gives an empty list, never null.
            List<TicketEntity> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                TicketEntity t = new TicketEntity();
                // _id is the store's own row key, kept apart from the ticket's id, which comes
                // from the ticketId column.
                t.setRowId(c.getLong(c.getColumnIndexOrThrow("_id")));
                t.setTicketNumber(c.getString(c.getColumnIndexOrThrow("ticketnumber")));
                t.setModifiedTime(c.getString(c.getColumnIndexOrThrow("modifiedTime")));
                t.setSubject(c.getString(c.getColumnIndexOrThrow("subject")));
                t.setDueDate(c.getString(c.getColumnIndexOrThrow("dueDate")));
                t.setDepartmentId(c.getString(c.getColumnIndexOrThrow("departmentId")));
                t.setChannel(c.getString(c.getColumnIndexOrThrow("channel")));
                t.setThreadCount(c.getString(c.getColumnIndexOrThrow("threadCount")));
                t.setPriority(c.getString(c.getColumnIndexOrThrow("priority")));
                t.setAssigneeId(c.getString(c.getColumnIndexOrThrow("assigneeId")));
                t.setClosedTime(c.getString(c.getColumnIndexOrThrow("closedTime")));
                t.setCommentCount(c.getString(c.getColumnIndexOrThrow("commentCount")));
                t.setCreatedTime(c.getString(c.getColumnIndexOrThrow("createdTime")));
                // The ticketId column holds the ticket's id, the same column getTicket filters on.
                t.setId(c.getString(c.getColumnIndexOrThrow("ticketId")));
                t.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
                t.setResponseDueDate(c.getString(c.getColumnIndexOrThrow("responseDueDate")));
                t.setPhone(c.getString(c.getColumnIndexOrThrow("phone")));
                t.setResolution(c.getString(c.getColumnIndexOrThrow("resolution")));
                t.setProductId(c.getString(c.getColumnIndexOrThrow("productId")));
                t.setContactId(c.getString(c.getColumnIndexOrThrow("contactId")));
                t.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
                t.setClassification(c.getString(c.getColumnIndexOrThrow("classification")));
                // The description is stored in the descriptionData column.
                t.setDescription(c.getString(c.getColumnIndexOrThrow("descriptionData")));
                t.setCategory(c.getString(c.getColumnIndexOrThrow("category")));
                t.setCreatorName(c.getString(c.getColumnIndexOrThrow("creatorName")));
                t.setCreatorPhotoURL(c.getString(c.getColumnIndexOrThrow("creatorPhotoURL")));
                t.setAssigneeName(c.getString(c.getColumnIndexOrThrow("assigneeName")));
                t.setAssigneePhotoURL(c.getString(c.getColumnIndexOrThrow("assigneephotoURL")));
                t.setModifiedByUserID(c.getString(c.getColumnIndexOrThrow("modifiedByUserID")));
                t.setModifiedByUserName(c.getString(c.getColumnIndexOrThrow("modifiedByUsername")));
                t.setModifiedByUserPhotoURL(c.getString(c.getColumnIndexOrThrow("modifiedByUserphotoURL")));
                // The blueprint flag is stored as an integer; any non-zero value reads as true.
                t.setHasBlueprint(c.getInt(c.getColumnIndexOrThrow("hasBluePrint")) != 0);
                t.setLayoutId(c.getString(c.getColumnIndexOrThrow("layoutId")));
                t.setFilterStatus(c.getString(c.getColumnIndexOrThrow("filterStatus")));
                t.setFilterType(c.getString(c.getColumnIndexOrThrow("filterType")));
                t.setAttachments(c.getString(c.getColumnIndexOrThrow("attachments")));
                t.setLanguage(c.getString(c.getColumnIndexOrThrow("language")));
                // Only the stored accountId is set, since no account object is read back, so
                // TicketEntity's getter falls back to account.id only when this column is null.
                t.setAccountId(c.getString(c.getColumnIndexOrThrow("accountId")));
                result.add(t);
            }
            return result;
        } finally {
            c.close();
        }
    }
}
