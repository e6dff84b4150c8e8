/*
 * Row holder for APPUSER; UserDao_Impl copies each field to and from one column.
 */
package com.zoho.accounts.zohoaccounts.database;

public class UserTable {
    public String ZUID;
    public String email;
    public String displayName;
    public int isOneAuth;
    public String location;
    public String currentScopes;
    public String baseUrl;
}
