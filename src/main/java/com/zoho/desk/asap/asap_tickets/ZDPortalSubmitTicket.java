package com.zoho.desk.asap.asap_tickets;

import android.app.Activity;
import android.content.Intent;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.common.activities.ZDPBaseActivity;

import java.util.List;

/**
 * The add-ticket form's entry: its presence makes adding a ticket available (ZDPCommonUtil.isAddTicketAvailable), and
 * the SDK's showSubmitTicket opens the form by it, with the fields it pre-fills and the callback told of the ticket.
 */
public class ZDPortalSubmitTicket {

    public static void setCreateTicketCallback(ZDPortalCallback.CreateTicketCallback callback) {
        DeskTicketsManager.getInstance().createTicketCallback = callback;
    }

    /** The values a department's layout pre-fills (DeskTicketsManager's pre-fill list, type 2). */
    public static void preFillTicketFields(List fields, String departmentId, String layoutId) {
        DeskTicketsManager.getInstance().setTicketFields(fields, departmentId, layoutId, 2);
    }

    /** Opens the form's departments (ZDPBaseActivity's submitTicket screen). */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), ZDPBaseActivity.class);
        intent.putExtra("onLangChanged", "submitTicket");
        activity.startActivity(intent);
    }
}
