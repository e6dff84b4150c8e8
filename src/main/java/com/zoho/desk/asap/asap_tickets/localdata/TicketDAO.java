/*
 * Abstract ticket DAO whose abstract methods are supplied by an implementation such as
 * TicketDAOImpl, and whose concrete methods build filtered raw SQL. ticketsSync first deletes the
 * cached tickets matching a status, a type, and an optional department and account, then inserts
 * the new list. The delete and select helpers both call getCondition, so they filter the same way.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.annotation.Keep;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;

import java.util.ArrayList;
import java.util.List;

@Keep
public abstract class TicketDAO {

    public abstract void insertTicketsList(List<TicketEntity> tickets);

    public abstract TicketEntity getTicket(long ticketId);

    public abstract List<TicketEntity> getTickets(String status, String ticketType);

    public abstract List<TicketEntity> getTickets(String status, String ticketType, String departmentID);

    public abstract void deleteTicketsList(String status, String ticketType);

    public abstract void deleteTicketsList(String status, String ticketType, String departmentID);

    public abstract int deleteTicketsWithRawQuery(SimpleSQLiteQuery supportSQLiteQuery);

    public abstract List<TicketEntity> getTicketsWithRawQuery(SimpleSQLiteQuery supportSQLiteQuery);

    public abstract void updateTicket(TicketEntity ticketEntity);

    public abstract void deleteTicketsList();

    public void ticketsSync(List<TicketEntity> tickets, String status, String ticketType, String departmentID, String portalID) {
        // The delete comes first so rows for the same filter that are missing from the new list do
        // not remain.
        checkConditionAndDeleteTickets(status, ticketType, departmentID, portalID);
        insertTicketsList(tickets);
    }

    public void checkConditionAndDeleteTickets(String status, String ticketType, String departmentID, String portalID) {
        List<Object> args = new ArrayList<>();
        // String.valueOf turns a null status or type into the text "null", which is then bound as
        // an ordinary string.
        args.add(String.valueOf(status));
        args.add(String.valueOf(ticketType));
        String query = "DELETE FROM DeskTickets WHERE filterStatus=? AND filterType=?";
        String condition = getCondition(departmentID, portalID, args);
        query += condition;
        // args holds status, type, then any extra ids, in the same order as the ? marks in the
        // query.
        deleteTicketsWithRawQuery(new SimpleSQLiteQuery(query, args.toArray()));
    }

    public List<TicketEntity> checkConditionAndGetTickets(String status, String ticketType, String departmentID, String portalID){
        List<Object> args = new ArrayList<>();
        args.add(String.valueOf(status));
        args.add(String.valueOf(ticketType));
        String query = "SELECT * from DeskTickets WHERE filterStatus=? AND filterType=?";
        String condition = getCondition(departmentID, portalID, args);
        query += condition;
        // Results are sorted by _id in ascending order.
        query += " ORDER BY _id";
        return getTicketsWithRawQuery(new SimpleSQLiteQuery(query, args.toArray()));
    }

    // "101" and "201" skip the department and account filters.
    private String getCondition(String departmentID, String portalID, List<Object> args) {
        // Example: departmentID "7" with a null portalID gives " AND departmentId=?" and appends
        // "7" to args. A null or skip value adds neither a clause nor an argument.
        String condition = "";
        if (departmentID != null && !"101".equalsIgnoreCase(departmentID)) {
            condition += " AND departmentId=?";
            args.add(departmentID);
        }
        if (portalID != null && !"201".equalsIgnoreCase(portalID)) {
            condition += " AND accountId=?";
            args.add(portalID);
        }
        return condition;
    }
}
