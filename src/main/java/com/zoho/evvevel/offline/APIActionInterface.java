package com.zoho.evvevel.offline;

import org.json.JSONObject;

/**
 * Runs on the OfflineWorker thread for one stored entry at a time, lowest id first. Returning
 * false keeps the entry, so it is offered again.
 */
public interface APIActionInterface {
    /**
     * This API needs to return true if the info (OfflineObject) 
     * can be removed from the OfflineDB. Return false if not.
     * 
     * @param cat
     * @param action
     * @param objKey
     * @param props
     * @return boolean
     */
    public boolean invoke(String cat, String action, String objKey, JSONObject props);
}
