/*
 * Plain holder for one login's domain prefix, user name, auth token, ticket, data centre and base
 * domain, with getters and setters and a success check based on the token alone.
 */
package com.zoho.support.ssologin;

public class UserDetails {

    private String domainPrefix;
    private String userName;
    private String authToken;
    private String ticket;
    private String dataCentre;
    private String baseDomain;

    public String getDomainPrefix() {
        return domainPrefix;
    }

    public void setDomainPrefix(String domainPrefix) {
        this.domainPrefix = domainPrefix;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getDataCentre() {
        return dataCentre;
    }

    public void setDataCentre(String dataCentre) {
        this.dataCentre = dataCentre;
    }

    /**
     * Success means only that a token was set; an empty string counts as success and null as
     * failure, whatever the other fields hold.
     */
    public boolean isLoginSuccess() {
        if (authToken != null) {
            return true;
        }
        return false;
    }

    public String getBaseDomain() {
        return baseDomain;
    }

    public void setBaseDomain(String baseDomain) {
        this.baseDomain = baseDomain;
    }
}
