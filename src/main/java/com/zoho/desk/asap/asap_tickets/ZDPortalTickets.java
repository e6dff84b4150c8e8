package com.zoho.desk.asap.asap_tickets;

import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.asap_tickets.utils.DataClearer;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.common.ZDPortalConfiguration;

/**
 * The tickets module's entry: the SDK's init (ZohoDeskAPIImpl.init) starts it by name, and its presence makes the
 * help centre's tickets available (ZDPCommonUtil.isMyTicketsAvailable).
 */
public class ZDPortalTickets {
    public static void init() {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZDPortalConfiguration.init();
            DeskTicketsManager manager = DeskTicketsManager.getInstance();
            // The ticket data is cleared with the rest of the SDK's data; registered once.
            if (!manager.isInitialized) {
                ZohoDeskAPIImpl.getInstance().registerClearDataContract(new DataClearer(manager));
            }
            manager.isInitialized = true;
        }
    }
}
