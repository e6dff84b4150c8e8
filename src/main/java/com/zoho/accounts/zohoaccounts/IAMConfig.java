/*
 * Holds the library's login configuration in a single process-wide IAMConfig that is created
 * eagerly and never replaced. Callers fill it through the nested Builder, whose setters write
 * straight into that instance and return one shared Builder, so there is no build step and a set
 * value takes effect at once. The rest of the library reads the values through the getters, and
 * initial scopes are normalised through DBHelper.getOrderedScopes.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is used to store the configuration parameters
 */
public class IAMConfig {

    private static final IAMConfig instance = new IAMConfig();

    private boolean isCNSetup = false;
    private boolean isLoginRestricted = false;
    private boolean fr = false;
    private boolean shouldShowFeedBackTag = false;
    private boolean shouldShowFeedBackTagInToolbar = false;
    private boolean shouldShowDCTag = false;
    private boolean shouldShowDCTagInToolbar = false;
    private boolean migrartedFromV2 = false;
    private boolean skipSendingScopes = false;
    /**
     * Stays -1 until setChromeTabColor is called.
     */
    private int chromeTabColor = -1;
    private String accountsBaseUrl;
    private String cid;
    private String initScopes;
    private String redirectUrl;
    private String restrictedEmail;
    /**
     * Stays null until setLocationMeta succeeds in parsing a JSON array.
     */
    private JSONArray locationMeta = null;

    private IAMConfig() {
    }

    int getChromeTabColor(){
        return chromeTabColor;
    }

    boolean shouldSkipSendingScopes(){
        return this.skipSendingScopes;
    }

    JSONArray getLocationMeta(){
        return instance.locationMeta;
    }

    void setLocationMeta(Context context, String base64Meta){
        // Null or empty input is ignored. The string is parsed as a JSON array before it is saved
        // under the X-Location-Meta preference, so invalid input is logged as non-fatal and leaves
        // both the field and the stored preference unchanged.
        if(base64Meta != null && !base64Meta.isEmpty()){
            try {
                instance.locationMeta = new JSONArray(base64Meta);
                PreferenceStore.setString(context, "X-Location-Meta", base64Meta);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.logNonFatalToJanalytics(e);
            }
        }
    }

    public boolean isMigrartedFromV2() {
        return migrartedFromV2;
    }

    public String getRestrictedEmail() {
        return restrictedEmail;
    }

    public boolean isLoginRestricted() {
        return isLoginRestricted;
    }

    public String getCid() {
        return cid;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getAccountsBaseUrl() {
        // When isCNSetup is true, a fixed URL is returned in place of the configured one;
        // otherwise the value from setAccountsBaseUrl is returned, or null if it was never set.
        if(isCNSetup)
            return Uri.parse("https://accounts.zoho.com.cn").toString();
        return accountsBaseUrl;
    }

    public boolean isCNSetup() {
        return isCNSetup;
    }

    boolean shouldShowFeedBackTag() {
        return shouldShowFeedBackTag;
    }

    boolean isShouldShowFeedBackTagInToolbar() {
        return shouldShowFeedBackTagInToolbar;
    }

    boolean shouldShowDCTag() {
        return shouldShowDCTag;
    }

    boolean isShouldShowDCTagInToolbar() {
        return shouldShowDCTagInToolbar;
    }

    static IAMConfig getInstance() {
        return instance;
    }

    public String getInitScopes() {
        return initScopes;
    }

    boolean isFR() {
        return fr;
    }

    public static class Builder {

        /**
         * One Builder is shared by all callers, and because its setters change the static config
         * rather than builder fields, calls from different places all write the same settings.
         */
        private static final Builder builder = new Builder();

        public static Builder getBuilder() {
            return builder;
        }

        public Builder setCid(String Cid) {
            instance.cid = Cid;
            return builder;
        }

        public Builder setRedirectUrl(String redirectUrl) {
            if (redirectUrl.endsWith("://"))
                instance.redirectUrl = redirectUrl;
            else
                instance.redirectUrl = redirectUrl + "://";
            return builder;
        }

        public Builder setAccountsBaseUrl(String baseUrl) {
            // Surrounding whitespace is trimmed before storing; a null argument throws.
            instance.accountsBaseUrl = baseUrl.trim();
            return builder;
        }

        public Builder setIsCNSetup(Boolean isCNSetup) {
            // The Boolean is unboxed on assignment, so passing null throws.
            instance.isCNSetup = isCNSetup;
            return builder;
        }

        public Builder setInitScopes(String scopes) {
            // Null keeps the previous scopes; any other value is trimmed and then cleaned.
            if (scopes != null) instance.initScopes = cleanScopesString(scopes.trim());
            return builder;
        }

        public Builder setIsLoginRestricted(boolean isRestricted) {
            instance.isLoginRestricted = isRestricted;
            return builder;
        }

        public Builder setRestrictedEmail(String email) {
            instance.restrictedEmail = email;
            return builder;
        }

        public Builder showDCFlag(boolean shouldshow) {
            instance.shouldShowDCTag = shouldshow;
            return builder;
        }

        public Builder showDCFlagInToolBar(boolean shouldshow) {
            instance.shouldShowDCTagInToolbar = shouldshow;
            return builder;
        }

        public Builder showFeedbackFlag(boolean shouldshow) {
            instance.shouldShowFeedBackTag = shouldshow;
            return builder;
        }

        public Builder showFeedbackFlagInToolBar(boolean shouldshow) {
            instance.shouldShowFeedBackTagInToolbar = shouldshow;
            return builder;
        }

        public Builder setToFR() {
            return builder;
        }

        public Builder isMigratedFromV2(boolean migratedFromV2) {
            instance.migrartedFromV2 = migratedFromV2;
            return builder;
        }

        public Builder skipSendingScopes(boolean skipSending){
            instance.skipSendingScopes = skipSending;
            return builder;
        }

        public Builder setChromeTabColor(int color){
            instance.chromeTabColor = color;
            return builder;
        }

        private static String cleanScopesString(String scopes) {
            String people = "aaaserver.profile.read," +
                    "zohoprofile.userphoto.read," +
                    "zohoprofile.userphoto.update";
            // Adds three profile scopes to the caller's list, lowercases everything using the
            // English locale, then sorts and de-duplicates. For example, "Custom.Read" becomes
            // "aaaserver.profile.read,custom.read,zohoprofile.userphoto.read,zohoprofile.userphoto.update",
            // and empty input yields just the three profile scopes in sorted order. Spaces around
            // commas are not trimmed.
            if (scopes == null || scopes.isEmpty()) return DBHelper.getOrderedScopes(people);
            scopes = scopes.toLowerCase(Locale.ENGLISH) + ","+ people.toLowerCase(Locale.ENGLISH);
            return  DBHelper.getOrderedScopes(scopes);
        }
    }
}
