/*
 * One device-info snapshot with its local storage id; getJson turns the descriptive fields into
 * the JSON that DInfoProcessor caches and that network requests send as their body.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

 class DInfo {
    /**
     * udid and jpId are kept on the object but never written by getJson.
     */
    private String timezone, model, deviceType, os, osVersion, libVersion, appVersionCode, appVersionName, serviceProvider,udid, jpId;
    /**
     * Id of this entry in local storage; DInfoProcessor returns it as the device info id when the
     * stored entry is reused.
     */
    private int localStateId;

    /**
     * Builds a new object on every call with nine keys; a JSONException from put makes the whole
     * result null rather than partial.
     */
    JSONObject getJson() {
        try {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("timezone", timezone);
            deviceInfo.put("model", model);
            deviceInfo.put("devicetype", deviceType);
            deviceInfo.put("os", os);
            deviceInfo.put("osversion", osVersion);
            deviceInfo.put("libversion", libVersion);
            // apprelease carries the version code and appversion the version name, matching the
            // column names in DataContracts.DInfo.
            deviceInfo.put("apprelease", appVersionCode);
            deviceInfo.put("appversion", appVersionName);
            deviceInfo.put("serviceprovider", serviceProvider);
            return deviceInfo;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Returns null rather than a string when getJson failed.
        JSONObject object = getJson();
        if (object == null) {
            return null;
        }
        return object.toString();
    }

    int getLocalStateId() {
        return localStateId;
    }

    void setLocalStateId(int localStateId) {
        this.localStateId = localStateId;
    }

    String getTimezone() {
        return timezone;
    }

    void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    String getUdid() {
        return udid;
    }

    void setUdid(String udid) {
        this.udid = udid;
    }

    String getModel() {
        return model;
    }

    void setModel(String model) {
        this.model = model;
    }

    String getDeviceType() {
        return deviceType;
    }

    void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    String getOs() {
        return os;
    }

    void setOs(String os) {
        this.os = os;
    }

    String getOsVersion() {
        return osVersion;
    }

    void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    String getLibVersion() {
        return libVersion;
    }

    void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    String getAppVersionCode() {
        return appVersionCode;
    }

    void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    String getAppVersionName() {
        return appVersionName;
    }

    void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    String getServiceProvider() {
        return serviceProvider;
    }

    void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public String getJpId() {
        return jpId;
    }

    public void setJpId(String jpId) {
        this.jpId = jpId;
    }
}
