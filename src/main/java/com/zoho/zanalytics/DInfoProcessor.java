/*
 * Decides which stored device-info entry describes the device now, adding a new entry when version
 * details changed. It caches the entry's id, JSON and object in static fields for the rest of the
 * process. Both getters run compareDInfo lazily on first use.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;

import org.json.JSONObject;

 class DInfoProcessor {
    /**
     * -1 means not yet resolved; getDInfoId stores the result of the first comparison here.
     */
    private static int dInfoId = -1;
    private static JSONObject dInfo;
    /**
     * Number of stored entries after the last comparison, including one just added.
     */
    public static int totalDeviceInfoCount = -1;
    public static DInfo dInfoObj;

    static int getDInfoId() {
        if (dInfoId == -1) {
            dInfoId = compareDInfo();
        }
        return dInfoId;
    }

    /**
     * Runs the comparison when the JSON is missing but does not keep the returned id, so a later
     * getDInfoId call compares again.
     */
    static JSONObject getDInfoJson() {
        if (dInfo != null) {
            return dInfo;
        }
        compareDInfo(); // create it
        return dInfo;
    }

    private static DInfo generateDeviceInfo() {
        DInfo deviceInfo = new DInfo();
        deviceInfo.setModel(com.zoho.zanalytics.Utils.getDeviceName());
        deviceInfo.setUdid(com.zoho.zanalytics.Utils.getDeviceUdId());
        deviceInfo.setDeviceType(com.zoho.zanalytics.Utils.isTablet() ? "tab" : "phone");
        deviceInfo.setTimezone(com.zoho.zanalytics.Utils.getTimeZone());
        deviceInfo.setOs("android");
        deviceInfo.setOsVersion(com.zoho.zanalytics.Utils.getAndroidVersion());
        deviceInfo.setAppVersionCode(com.zoho.zanalytics.Utils.getAppVersionCode());
        deviceInfo.setAppVersionName(com.zoho.zanalytics.Utils.getAppVersionName());
        deviceInfo.setLibVersion(com.zoho.zanalytics.Utils.getJAnalyticVersion());
        deviceInfo.setServiceProvider(com.zoho.zanalytics.Utils.getServiceProvider());
        return deviceInfo;
    }

    /**
     * Only library version, app version code and name, service provider and OS version are
     * compared, so a change in timezone, model or device id alone reuses the last entry. Example:
     * with three stored entries and a changed app version name, the new snapshot is added and the
     * count becomes four; with nothing changed, the third entry's id is returned and the count
     * stays three.
     */
    private static int compareDInfo() {

        DInfo deviceInfo = generateDeviceInfo();
        ArrayList<DInfo> allDeviceInfo = com.zoho.zanalytics.DataWrapper.getDInfoList();
        if (allDeviceInfo != null && !allDeviceInfo.isEmpty()) {
            DInfo lastDeviceInfo = allDeviceInfo.get(allDeviceInfo.size() - 1);
            // reuse the last stored device info when the version details are unchanged
            if (deviceInfo.getLibVersion().equals(lastDeviceInfo.getLibVersion()) &&
                    deviceInfo.getAppVersionCode().equals(lastDeviceInfo.getAppVersionCode()) &&
                    deviceInfo.getAppVersionName().equals(lastDeviceInfo.getAppVersionName()) &&
                    deviceInfo.getServiceProvider().equals(lastDeviceInfo.getServiceProvider()) &&
                    deviceInfo.getOsVersion().equals(lastDeviceInfo.getOsVersion())
            ) {
                dInfo = lastDeviceInfo.getJson();
                dInfoObj = lastDeviceInfo;
                totalDeviceInfoCount = allDeviceInfo.size();
                return lastDeviceInfo.getLocalStateId();
            } else {
                dInfo = deviceInfo.getJson();
                dInfoObj = deviceInfo;
                totalDeviceInfoCount = allDeviceInfo.size() + 1;
                return com.zoho.zanalytics.DataWrapper.addDInfo(deviceInfo);
            }
        } else {
            totalDeviceInfoCount = 1;
            dInfo = deviceInfo.getJson();
            dInfoObj = deviceInfo;
            return com.zoho.zanalytics.DataWrapper.addDInfo(deviceInfo);
        }
    }
}
