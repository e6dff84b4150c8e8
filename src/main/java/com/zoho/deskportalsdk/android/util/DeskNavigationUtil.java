/*
 * Lazily created shared object that answers, for a DeskConfig, whether community, ticket creation,
 * help center, my tickets and the side menu are shown. A null config turns every feature on;
 * otherwise each answer is the matching getter's value.
 */
package com.zoho.deskportalsdk.android.util;

import com.zoho.deskportalsdk.DeskConfig;

public class DeskNavigationUtil {
    private static DeskNavigationUtil instance;

    private DeskNavigationUtil() {
    }

    public static DeskNavigationUtil getInstance() {
        if (instance == null) {
            instance = new DeskNavigationUtil();
        }

        return instance;
    }

    public boolean isCommunityEnabled(DeskConfig deskConfig) {
        // For example, a config whose getShowCommunity() returns false hides community, while a
        // null config returns true.
        return deskConfig == null || deskConfig.getShowCommunity();
    }

    public boolean isAddTicketEnabled(DeskConfig deskConfig) {
        return deskConfig == null || deskConfig.getShowCreateTicket();
    }

    public boolean isHelpCenterEnabled(DeskConfig deskConfig) {
        return deskConfig == null || deskConfig.getShowKB();
    }

    public boolean isMyTicketsEnabled(DeskConfig deskConfig) {
        return deskConfig == null || deskConfig.getShowMyTickets();
    }

    public boolean isSideMenuEnabled(DeskConfig deskConfig) {
        return deskConfig == null || deskConfig.getShowNavDrawer();
    }
}
