/*
 * Holds the portal's on/off flags for community, tickets, knowledge base and navigation drawer,
 * plus language, a logs file path and any extra settings, in an object that cannot change after it
 * is built. It is made either by the Builder, which sets all five flags to true, or by fromMap,
 * which splits a flat map into known keys and extras. toMap flattens it back into one map.
 */
package com.zoho.deskportalsdk;

import java.util.HashMap;
import java.util.Map;

public class DeskConfig {

    private final boolean showCommunity;
    private final boolean showMyTickets;
    private final boolean showCreateTicket;
    private final boolean showKB;
    private final String language;
    private final boolean showNavDrawer;
    private final Map<String, Object> extras;
    private final String logsFilePath;

    /**
     * Each known key is read and then removed from the caller's map. The map passed in is
     * therefore changed, and afterwards it holds only the extras, which are copied into a new map.
     * Each of the five flag keys must be present with a Boolean value, because the constructor
     * unboxes a null Boolean and throws NullPointerException.
     */
    public static DeskConfig fromMap(Map<String, Object> map) {
        String[] keyList = new String[]{"showCommunity", "showNavDrawer", "language", "showKB", "showMyTickets", "showCreateTicket", "logsFilePath"};
        Object[] configObjects = new Object[keyList.length];
        for (int i = 0; i < keyList.length; i++) {
            configObjects[i] = map.get(keyList[i]);
            map.remove(keyList[i]);
        }
        Map<String, Object> extras = new HashMap<>();

        for (String key : map.keySet()) {
            extras.put(key, map.get(key));
        }
        // The constructor takes extras as its fourth argument, between language and showKB. That
        // is why extras sits between configObjects[2] and configObjects[3] in this call.
        return new DeskConfig((Boolean) configObjects[0], (Boolean) configObjects[1], (String) configObjects[2], extras, (Boolean) configObjects[3],
                (Boolean) configObjects[4], (Boolean) configObjects[5], (String) configObjects[6]);
    }

    public boolean getShowCommunity() {
        return showCommunity;
    }

    public boolean getShowCreateTicket() {
        return showCreateTicket;
    }

    public boolean getShowKB() {
        return showKB;
    }

    public boolean getShowMyTickets() {
        return showMyTickets;
    }

    public boolean getShowNavDrawer() {
        return showNavDrawer;
    }

    /**
     * Extras are written before the known keys, so an extra that shares a known key's name is
     * overwritten by the field value. Extras with null values are skipped, but a null language or
     * logsFilePath is still stored.
     */
    public Map<String, Object> toMap() {

        Map<String, Object> configMap = new HashMap<>();
        configMap.put("showCommunity", showCommunity);
        // extras is null for objects made by the Builder, which never assigns it.
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) != null) {
                    configMap.put(key, extras.get(key));
                }
            }
        }
        configMap.put("showNavDrawer", showNavDrawer);
        configMap.put("language", language);
        configMap.put("showKB", showKB);
        configMap.put("showMyTickets", showMyTickets);
        configMap.put("showCreateTicket", showCreateTicket);
        configMap.put("logsFilePath",logsFilePath);
        return configMap;
    }

    private DeskConfig(boolean showCommunity, boolean showNavDrawer, String language, Map<String, Object> extras, boolean showKB,
                       boolean showMyTickets, boolean showCreateTicket, String logsFilePath) {
        this.showCommunity = showCommunity;
        this.language = language;
        this.extras = extras;
        this.showNavDrawer = showNavDrawer;
        this.showKB = showKB;
        this.showMyTickets = showMyTickets;
        this.showCreateTicket = showCreateTicket;
        this.logsFilePath = logsFilePath;
    }

    /**
     * The constructor sets the defaults: all five flags true and language null. logsFilePath and
     * extras are never assigned, so build passes null for both.
     */
    public static class Builder {
        private boolean showCommunity, showNavDrawer, showKB, showMyTickets, showCreateTicket;
        private String language, logsFilePath;
        private Map<String,Object> extras;

        public Builder() {
            showCommunity = true;
            showNavDrawer = true;
            language = null;
            showKB = true;
            showMyTickets = true;
            showCreateTicket = true;
        }

        public DeskConfig build() {
            return new DeskConfig(showCommunity, showNavDrawer, language, extras, showKB, showMyTickets, showCreateTicket,logsFilePath);
        }
    }
}
