/*
 * Parses one domain entry from JSON into its base domain, server URL, prefix flag, location,
 * description, custom domains and patterns built from its equivalent base domains; findByLocation
 * picks one entry out of a JSON array by location.
 */
package com.zoho.accounts.zohoaccounts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainConfig {
    private String baseDomain = null, domainRegex = "$d", displayDomains = "$d", serverUrl = null, location = null, description = null;

    private boolean prefixed = false;

    private JSONArray customDomains = null;

    public DomainConfig(JSONObject entry) throws JSONException {
        baseDomain = entry.getString("basedomain");
        serverUrl = entry.getString("server_url");
        prefixed = entry.getBoolean("is_prefixed");
        location = entry.getString("location");
        description = entry.optString("description");

        // Each comma-separated domain becomes an end-anchored alternative, e.g. "a.in,b.in" gives
        // ([^.]*a\.in$)|([^.]*b\.in$), and displayDomains swaps [^.] for ., giving
        // (.*a\.in$)|(.*b\.in$). An empty value keeps both at their "$d" defaults.
        String equivBaseDomains = entry.getString("equivalent_basedomains");
        if (equivBaseDomains != null && !equivBaseDomains.isEmpty()) {
            String[] splitEquivBase = equivBaseDomains.split(",");
            domainRegex = "";
            for (String part : splitEquivBase) {
                domainRegex += "([^.]*" + part.replace(".", "\\.") + "$)|";
            }
            // Drops the trailing | left by the loop.
            domainRegex = domainRegex.substring(0, domainRegex.length() - 1);

            displayDomains = domainRegex.replace("[^.]", ".");
        }

        customDomains = entry.optJSONArray("dCCustomDomains");
    }

    public String getBaseDomain() {
        return baseDomain;
    }

    String getDomainRegex() {
        return domainRegex;
    }

    String getDisplayDomains() {
        return displayDomains;
    }

    public boolean isPrefixed() {
        return prefixed;
    }

    public String getLocation() {
        return location;
    }

    public JSONArray getCustomDomains() {
        return customDomains;
    }

    /**
     * Parses entries in order and returns the first whose location equals the given one, or null
     * if none match or configs is null; entries that fail to parse are reported and skipped.
     * location must not be null.
     */
    static DomainConfig findByLocation(JSONArray configs, String location) {
        if (configs != null) {
            for (int i = 0; i < configs.length(); ++i) {
                try {
                    DomainConfig entry = new DomainConfig(configs.getJSONObject(i));
                    if (location.equals(entry.getLocation())) {
                        return entry;
                    }
                } catch (JSONException e) {
                    ErrorHandler.onError(e);
                }
            }
        }
        return null;
    }
}
