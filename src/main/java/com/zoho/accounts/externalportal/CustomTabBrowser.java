/*
 * Holds a browser package name and whether the system resolves it as the default web handler.
 * Equality and the hash code use only the package name.
 */
package com.zoho.accounts.externalportal;

public class CustomTabBrowser {
    private String packageName;
    private boolean defaultBrowser = false;

    CustomTabBrowser(String packageName) {
        this.packageName = packageName;
    }

    CustomTabBrowser(String packageName, boolean defaultBrowser) {
        this.packageName = packageName;
        this.defaultBrowser = defaultBrowser;
    }

    String getPackageName() {
        return packageName;
    }

    public boolean getDefaultBrowser() {
        return  defaultBrowser;
    }

    @Override
    public boolean equals(Object obj) {
        // The defaultBrowser flag is ignored, so two entries for the same package are equal
        // whatever their flags.
        CustomTabBrowser other = (CustomTabBrowser) obj;
        String key2 = other != null ? other.packageName : null;
        return packageName.equals(key2);
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }
}
