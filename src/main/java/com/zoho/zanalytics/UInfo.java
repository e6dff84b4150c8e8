package com.zoho.zanalytics;

/**
 * A user known to the analytics: the email id, whether it is the current user, and the consent as
 * the strings "true" and "false": tracked anonymously, nothing sent, crashes sent. isPfx, dclPfx
 * and dclBd describe the user's data centre.
 */
class UInfo {
    private int localStateId = -1;
    private String jpId;
    private String emailId;
    private boolean isCurrent;
    private String anonymous;
    private String dontSend;
    private String sendCrash;
    private String isPfx;
    private String dclPfx;
    private String dclBd;

    int getLocalStateId() {
        return localStateId;
    }

    void setLocalStateId(int localStateId) {
        this.localStateId = localStateId;
    }

    String getJpId() {
        return jpId;
    }

    void setJpId(String jpId) {
        this.jpId = jpId;
    }

    String getEmailId() {
        return emailId;
    }

    void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    boolean isCurrent() {
        return isCurrent;
    }

    void setCurrent(boolean current) {
        isCurrent = current;
    }

    String getAnonymous() {
        return anonymous;
    }

    void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    String getDontSend() {
        return dontSend;
    }

    void setDontSend(String dontSend) {
        this.dontSend = dontSend;
    }

    String getSendCrash() {
        return sendCrash;
    }

    void setSendCrash(String sendCrash) {
        this.sendCrash = sendCrash;
    }

    String getIsPfx() {
        return isPfx;
    }

    void setIsPfx(String isPfx) {
        this.isPfx = isPfx;
    }

    String getDclPfx() {
        return dclPfx;
    }

    void setDclPfx(String dclPfx) {
        this.dclPfx = dclPfx;
    }

    String getDclBd() {
        return dclBd;
    }

    void setDclBd(String dclBd) {
        this.dclBd = dclBd;
    }
}
