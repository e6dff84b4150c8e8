package com.zoho.zanalytics;

import java.util.ArrayList;

/**
 * The users known to the analytics, as stored by DataWrapper, and which of them is current.
 * allUInfo is read again after every change.
 */
class UInfoProcessor {

    static ArrayList<UInfo> allUInfo = new ArrayList<UInfo>();
    private static boolean loaded = false;
    private static final Object LOCK = new Object();

    private static void load() {
        synchronized (LOCK) {
            if (!loaded && Singleton.engine != null && Utils.getContext() != null) {
                allUInfo = DataWrapper.getUInfoList();
                loaded = true;
            }
        }
    }

    /** The current user, or null when there is none. */
    static UInfo getUInfo() {
        load();
        synchronized (LOCK) {
            for (UInfo info : allUInfo) {
                if (info.isCurrent()) {
                    return info;
                }
            }
        }
        return null;
    }

    /** The local id of the current user, or "-1" when there is none. */
    static String getUInfoId() {
        UInfo info = getUInfo();
        return info == null ? "-1" : String.valueOf(info.getLocalStateId());
    }

    /**
     * Stores the user with the given consent, replacing what was stored for the same email id. A
     * current user makes every other user not current.
     */
    static void processUserInfo(String emailId, boolean isCurrent, String anonymous, String dontSend, String sendCrash,
                                String isPfx, String dclPfx, String dclBd) {
        if (emailId == null || emailId.trim().isEmpty()) {
            return;
        }
        UInfo info = new UInfo();
        info.setEmailId(emailId);
        info.setCurrent(isCurrent);
        info.setAnonymous(anonymous);
        info.setDontSend(dontSend);
        info.setSendCrash(sendCrash);
        info.setIsPfx(isPfx);
        info.setDclPfx(dclPfx);
        info.setDclBd(dclBd);
        synchronized (LOCK) {
            DataWrapper.saveUInfo(info);
            allUInfo = DataWrapper.getUInfoList();
            loaded = true;
        }
    }

    /** Nothing is stored before the analytics engine has started, so there is nothing to remove. */
    static void removeUser(String emailId) {
        if (Singleton.engine == null) {
            return;
        }
        synchronized (LOCK) {
            DataWrapper.removeUInfo(emailId);
            allUInfo = DataWrapper.getUInfoList();
            loaded = true;
        }
    }
}
