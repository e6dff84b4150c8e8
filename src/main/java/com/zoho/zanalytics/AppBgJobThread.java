/*
 * Background job that moves the in-memory analytics into storage and then tries to upload some of
 * it. The order is fixed: live events, screens and API records are copied to DataWrapper before
 * each processor is cleared; the current session and any given crash are stored; and the session
 * state is cleared. If the network is available, the stored crash and the session are sent, and
 * each stored row is removed only when its response carries a success marker.
 */
package com.zoho.zanalytics;

class AppBgJobThread extends Thread {

    private Crash crash = null;

    AppBgJobThread() {
    }

    AppBgJobThread(Crash crash) {
        this.crash = crash;
    }

    public void run() {
        try {

            Session session = new Session();

            DataWrapper
                    .addEventList(EventProcessor.getLiveEvents());
            EventProcessor.clear();

            DataWrapper
                    .addScreenList(ScreenProcessor.getLiveScreens());
            ScreenProcessor.clear();

            DataWrapper.addApiList(ApiProcessor.getLiveApis());
            ApiProcessor.clear();

            // -1 marks that no session row was stored.
            int sessionId = -1;

            session = SessionProcessor.getCurrentSession();
            // A session with no orientation is not stored or sent; setting session to null skips
            // the upload further down.
            if (session.getOrientation() != null) {
                sessionId = DataWrapper
                        .addSession(session);

            } else {
                session = null;
            }

            int crashID = -1;
            if (crash != null) {
                crashID = DataWrapper.addCrash(crash);
            }
            SessionProcessor.clear();

            // Without network the thread stops here, leaving the stored session and crash rows in
            // place.
            if (!Utils.isNetAvailable()) {
                return;
            }

            if (crashID != -1) {
                Crash crash = null;
                // The crash is read back from storage by its new id, so the stored form is what
                // gets sent.
                crash = DataWrapper
                        .getCrash("" + crashID);

                String crashSyncResponse = SyncManager
                        .syncCrash(crash);
                // The crash row is deleted only when the response text contains "success";
                // otherwise it stays stored.
                if ((crashSyncResponse != null) && (crashSyncResponse.contains("success"))) {
                    DataWrapper.removeCrash("" + crashID);
                }
            }

            if (session != null) {
                String syncResponse = SyncManager.syncSession(session);
                // The session row is deleted only when the response contains "2000".
                if ((syncResponse != null) && (syncResponse.contains("2000"))) {
                    DataWrapper.removeSession(sessionId);
                }
            }
        } catch(Exception exp){
            exp.printStackTrace();
        }

    }
}
