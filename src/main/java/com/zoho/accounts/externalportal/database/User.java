package com.zoho.accounts.externalportal.database;

/**
 * A signed-in portal user: one row of the USER table, keyed by ZUID and portal id. The OAuth
 * client id and secret are the ones the user's tokens were issued to.
 */
public class User {
    public String zuid;
    public String portalId;
    public String email;
    public String displayName;
    public String firstName;
    public String lastName;
    public String clientSecret;
    public String clientId;

    public String getZuid() {
        return zuid;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
