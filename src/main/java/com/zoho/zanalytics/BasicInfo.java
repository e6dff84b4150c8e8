/*
 * Static shortcuts that forward device, user and session lookups to their processors, so callers
 * need not know which processor owns each value.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class BasicInfo {
    static JSONObject customProperties = new JSONObject();
   static int getDInfoId(){
        return DInfoProcessor.getDInfoId();
    }

    static JSONObject getDInfoJson(){
        return DInfoProcessor.getDInfoJson();
    }

     static DInfo getDInfo(){
        return DInfoProcessor.dInfoObj;
    }

    static UInfo getUInfo(){
        return UInfoProcessor.getUInfo();
    }

    /**
     * Returns -1 when no session is current.
     */
    static long getSessionStartTime() {
        return SessionProcessor.getCurrentSession() == null ? -1 : SessionProcessor.getCurrentSession().getStartTime();
    }

}
