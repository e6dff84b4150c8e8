/*
 * Posts one rate-us statistics event on its own thread, with the API token, device id and any
 * known user email as headers and the device info JSON as the body. Any failure, including a
 * missing engine, is caught and printed.
 */
package com.zoho.zanalytics;

import java.util.HashMap;

public class SendStatsThread extends Thread {

    /**
     * -2 marks a value as unset. run skips the request when source or action is -2, while
     * impression is passed on even at -2.
     */
    int source = -2;
    int action = -2;
    int impression = -2;

    public SendStatsThread(int source, int action, int impression) {
        super();
        this.source = source;
        this.action = action;
        this.impression = impression;
    }

    @Override
    public void run() {
        super.run();
        try {
            if (source==-2 || action==-2)
                return;
            String url = ApiBuilder.sendRateUsStats(source, action, impression);
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("zak", Singleton.engine.getApiToken());
            header.put("uuid", Utils.getDeviceUdId());
            JSONRequest postData;
            postData = new JSONRequest(BasicInfo.getDInfoJson().toString());
            if (BasicInfo.getUInfo() != null) {
                String uEmailId = BasicInfo.getUInfo().getEmailId();
                if (uEmailId != null && !uEmailId.isEmpty()) {
                    header.put("mam", uEmailId);
                }
            }
            Singleton.engine.networkStack.performRequestWithHeader(url, "POST", postData, header, Singleton.engine.overridedUserAgent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
