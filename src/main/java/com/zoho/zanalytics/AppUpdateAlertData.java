/*
 * Holds the fields of one update alert as the fetch thread parses them from the server response,
 * all as strings, including reminder and option, which the dialog code parses or compares as text.
 */
package com.zoho.zanalytics;

public class AppUpdateAlertData {
    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getFeatureTitle() {
        return featureTitle;
    }

    public void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getCustomStoreUrl() {
        return customStoreUrl;
    }

    public void setCustomStoreUrl(String customStoreUrl) {
        this.customStoreUrl = customStoreUrl;
    }

    /**
     * The fields are package-private, so code in this package can read or set them directly.
     * customStoreUrl is empty rather than null when the server sent none, since it is filled with
     * optString.
     */
    String updateId, currentVersion, feature, featureTitle, option, reminder, metaData, customStoreUrl;
}
