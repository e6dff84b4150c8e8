/*
 * Builds JSON bodies of the device record, the custom properties and one array of records, and
 * posts them with the api token and the device id as headers. syncAll walks the stored tables in a
 * fixed order. For each table, syncTable groups the rows by user, picks the endpoint from the
 * table name, and deletes a group only when isSuccess accepts the reply. syncSession, syncCrash
 * and CrashSendThread each send one record directly and delete nothing. Only registerCurrentUser
 * passes its exceptions on to the caller.
 */
package com.zoho.zanalytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sends the collected data to the analytics server through the engine's network stack. Every
 * request carries the device record; stored rows are deleted only after the server accepted them.
 */
class SyncManager {

    /** The server answers a stored record with "success" or the code 2000. */
    static boolean isSuccess(String response) {
        // These are substring checks, so a reply with either text anywhere in it counts as
        // accepted. A null reply, which post gives when it sends nothing, counts as not accepted.
        return response != null && (response.contains("success") || response.contains("2000"));
    }

    /**
     * Returns null without sending when the url is null, when the engine or its network stack is
     * missing, or when the api token can't be read. Otherwise it returns whatever the network
     * stack answers.
     */
    private static String post(String url, JSONObject body) {
        if (url == null || Singleton.engine == null || Singleton.engine.networkStack == null) {
            return null;
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        try {
            // If getApiToken throws, the request is dropped rather than sent without the "zak"
            // header.
            headers.put("zak", Singleton.engine.getApiToken());
        } catch (Exception e) {
            return null;
        }
        headers.put("uuid", Utils.getDeviceUdId());
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", new JSONRequest(body.toString()), headers,
                Singleton.engine.overridedUserAgent);
    }

    /**
     * Every request body has the same shape: deviceinfo, customprops, and the records under the
     * key for their kind, such as "sessions" or "crashes".
     */
    private static JSONObject body(String key, JSONArray data) throws Exception {
        JSONObject body = new JSONObject();
        body.put("deviceinfo", BasicInfo.getDInfoJson());
        body.put("customprops", BasicInfo.customProperties);
        body.put(key, data);
        return body;
    }

    /**
     * Turns both null and the "-1" that stands for no user into null. That "-1" comes from
     * UInfoProcessor.getUInfoId or from SyncModel's default.
     */
    private static String userId(String uid) {
        return (uid == null || uid.equals("-1")) ? null : uid;
    }

    /**
     * Sends a session held in memory, not a stored row, under the current user's id. The reply
     * goes back to the caller, and any exception gives null.
     */
    static String syncSession(Session session) {
        try {
            JSONArray data = new JSONArray();
            data.put(session.getJson());
            return post(ApiBuilder.getSessionApi(String.valueOf(BasicInfo.getDInfoId()), userId(UInfoProcessor.getUInfoId())),
                    body("sessions", data));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike syncSession, this takes the user id from the crash record itself, not from the
     * current user.
     */
    static String syncCrash(Crash crash) {
        if (crash == null) {
            return null;
        }
        try {
            JSONObject info = crash.getJson();
            // The stack trace goes beside the crash JSON under "stacktrace", as syncTable does for
            // stored rows.
            info.put("stacktrace", crash.getStackTrace());
            JSONArray data = new JSONArray();
            data.put(info);
            return post(ApiBuilder.getCrashApi(String.valueOf(BasicInfo.getDInfoId()), userId(crash.getUid())), body("crashes", data));
        } catch (Exception e) {
            return null;
        }
    }

    /** Registers the current user's consent: with the email id, or anonymously without it. */
    static void registerCurrentUser(boolean anonymous) throws Exception {
        // With no current user or no network it returns without sending, and nothing is queued for
        // a later try.
        UInfo info = UInfoProcessor.getUInfo();
        if (info == null || !Utils.isNetAvailable()) {
            return;
        }
        JSONObject user = new JSONObject();
        // An anonymous registration leaves emailid out altogether.
        if (!anonymous) {
            user.put("emailid", info.getEmailId());
        }
        user.put("anonymous", anonymous);
        user.put("sendcrash", info.getSendCrash());
        JSONArray data = new JSONArray();
        data.put(user);
        // The reply is ignored, so a rejected registration is not retried here.
        post(ApiBuilder.getUserRegApi(String.valueOf(BasicInfo.getDInfoId())), body("users", data));
    }

    /**
     * Sends the stored rows of one table, grouped by user, and deletes the rows the server
     * accepted.
     */
    private static void syncTable(String table, String infoColumn, String key) {
        // All rows are read at once, and rows with the same uid share one request. Example: rows
        // for users "3", "3" and "-1" make two requests, one with two records for user 3 and one
        // with a null user id.
        ArrayList<DataWrapper.Row> rows = DataWrapper.getRows(table, infoColumn);
        HashMap<String, List<DataWrapper.Row>> byUser = new HashMap<String, List<DataWrapper.Row>>();
        for (DataWrapper.Row row : rows) {
            List<DataWrapper.Row> list = byUser.get(row.uid);
            if (list == null) {
                list = new ArrayList<DataWrapper.Row>();
                byUser.put(row.uid, list);
            }
            list.add(row);
        }
        // Groups are sent in HashMap order, so the order between users is not fixed. The try is
        // per group, so one failing group doesn't stop the others.
        for (String uid : byUser.keySet()) {
            List<DataWrapper.Row> userRows = byUser.get(uid);
            try {
                JSONArray data = new JSONArray();
                for (DataWrapper.Row row : userRows) {
                    JSONObject info = new JSONObject(row.info);
                    if (row.stackTrace != null) {
                        info.put("stacktrace", row.stackTrace);
                    }
                    data.put(info);
                }
                // The device id in the url comes from the group's first row, while the body
                // carries the current device record.
                String deviceId = userRows.get(0).did;
                String url;
                // The table name picks the endpoint, and any table not matched here falls to the
                // non-fatal api. The api track endpoint takes no device or user id.
                if (table.equals(DataContracts.Event.TABLE)) {
                    url = ApiBuilder.getEventApi(deviceId, userId(uid));
                } else if (table.equals(DataContracts.Screen.TABLE)) {
                    url = ApiBuilder.getScreenApi(deviceId, userId(uid));
                } else if (table.equals(DataContracts.Api.TABLE)) {
                    url = ApiBuilder.getApiTrackApi();
                } else if (table.equals(DataContracts.Session.TABLE)) {
                    url = ApiBuilder.getSessionApi(deviceId, userId(uid));
                } else if (table.equals(DataContracts.Crash.TABLE)) {
                    url = ApiBuilder.getCrashApi(deviceId, userId(uid));
                } else {
                    url = ApiBuilder.getNonFatalApi(deviceId, userId(uid));
                }
                // Rows that are not accepted stay stored and are sent again with the next sync.
                if (isSuccess(post(url, body(key, data)))) {
                    DataWrapper.removeRows(table, userRows);
                }
            } catch (Exception e) {
                // A row whose info is not valid JSON fails its whole group, and that group then
                // stays stored.
                Utils.printError(e.getMessage());
            }
        }
    }

    /** Sends everything that is stored, table by table. */
    static void syncAll() {
        // The whole run is skipped when there is no network or when Utils.shouldSyncNow says no.
        // Stored data waits for a later run.
        if (Singleton.engine == null || !Utils.isNetAvailable() || !Utils.shouldSyncNow()) {
            return;
        }
        syncTable(DataContracts.Session.TABLE, DataContracts.Session.SESSION_INFO, "sessions");
        syncTable(DataContracts.Event.TABLE, DataContracts.Event.EVENT_INFO, "events");
        syncTable(DataContracts.Screen.TABLE, DataContracts.Screen.SCREEN_INFO, "screens");
        syncTable(DataContracts.Api.TABLE, DataContracts.Api.API_INFO, "apis");
        syncTable(DataContracts.Crash.TABLE, DataContracts.Crash.CRASH_INFO, "crashes");
        syncTable(DataContracts.NonFatal.TABLE, DataContracts.NonFatal.NONFATAL_INFO, "nonfatals");
    }

    /** Sends one crash that the user agreed to send, as stored in preferences after the crash. */
    static class CrashSendThread extends Thread {
        /**
         * getFormedJson returns this field itself, so adding the stack trace in run changes the
         * model's JSON in place.
         */
        private final SyncModel model;

        CrashSendThread(SyncModel model) {
            this.model = model;
        }

        /**
         * The reply is dropped and errors are only logged, so a failed send is not retried.
         */
        @Override
        public void run() {
            try {
                JSONObject info = model.getFormedJson();
                info.put("stacktrace", model.getExtraData());
                JSONArray data = new JSONArray();
                data.put(info);
                post(ApiBuilder.getCrashApi(String.valueOf(BasicInfo.getDInfoId()), userId(model.getUid())), body("crashes", data));
            } catch (Exception e) {
                Utils.printError(e.getMessage());
            }
        }
    }
}
