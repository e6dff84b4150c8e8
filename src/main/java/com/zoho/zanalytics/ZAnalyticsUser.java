/*
 * Holds a user's email id, the data centre strings and three consent flags as plain fields with
 * getters and setters. Nothing here checks or stores them. The consent is kept as booleans, while
 * UInfo keeps it as the strings "true" and "false".
 */
package com.zoho.zanalytics;

/**
 * What the analytics knows of one user: the email id, the data centre and the consent given.
 */
public class ZAnalyticsUser {
    private String emailId;
    private String isPfx;
    private String dclPfx;
    private String dclBd;
    /**
     * All three flags start false until a setter is called. So an object that was built but not
     * filled reads as no crash reporting, not anonymous and no usage statistics.
     */
    private boolean crashReportingEnabled;
    private boolean trackingAnonymously;
    private boolean usageStatsEnabled;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getIsPfx() {
        return isPfx;
    }

    public void setIsPfx(String isPfx) {
        this.isPfx = isPfx;
    }

    public String getDclPfx() {
        return dclPfx;
    }

    public void setDclPfx(String dclPfx) {
        this.dclPfx = dclPfx;
    }

    public String getDclBd() {
        return dclBd;
    }

    public void setDclBd(String dclBd) {
        this.dclBd = dclBd;
    }

    public boolean isCrashReportingEnabled() {
        return crashReportingEnabled;
    }

    public void setCrashReportingEnabled(boolean crashReportingEnabled) {
        this.crashReportingEnabled = crashReportingEnabled;
    }

    public boolean isTrackingAnonymously() {
        return trackingAnonymously;
    }

    public void setTrackingAnonymously(boolean trackingAnonymously) {
        this.trackingAnonymously = trackingAnonymously;
    }

    public boolean isUsageStatsEnabled() {
        return usageStatsEnabled;
    }

    public void setUsageStatsEnabled(boolean usageStatsEnabled) {
        this.usageStatsEnabled = usageStatsEnabled;
    }
}
