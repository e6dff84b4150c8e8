package com.zoho.deskportalsdk.android.util;

import com.zoho.deskportalsdk.DeskConfig;

/**
 * Singleton created on the first getInstance call.
 */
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

    /**
     * Each check returns true when deskConfig is null. Otherwise it returns the config flag read
     * in its own body.
     */
    public boolean canShowTickets(DeskConfig deskConfig) {
        return deskConfig == null || deskConfig.getShowCommunity();
    }

    public boolean canShowArticles(DeskConfig deskConfig) {
        return deskConfig == null || deskConfig.getShowCreateTicket();
    }

    public boolean canShowContacts(DeskConfig deskConfig) {
        return deskConfig == null || deskConfig.getShowKB();
    }

    public boolean canShowCommunity(DeskConfig deskConfig) {
        return deskConfig == null || deskConfig.getShowMyTickets();
    }

    public boolean canShowKnowledgeBase(DeskConfig deskConfig) {
        return deskConfig == null || deskConfig.getShowNavDrawer();
    }
}
