/*
 * Keeps the portal SDK's settings as key/value entries in one SharedPreferences file, reached
 * through a single process-wide instance built from the application context. setDeskKey,
 * saveHCPreferences, saveHelpCenterPreferences, saveSingleDeptDetails, savePushDetails and the
 * user savers each write a batch of keys. Several batches share keys, so whichever call runs last
 * decides the stored value. Getters read one key each and return a fixed default when it is
 * absent; the locale list and community types are kept as JSON text and parsed with Gson.
 * checkAndSaveAppCredentials is the gate at init: a changed org or app id wipes every key before
 * the new pair is written.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.zoho.desk.asap.api.response.ASAPConfiguration;
import com.zoho.desk.asap.api.response.ASAPLocale;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.response.HCPrefGuestUserAccess;
import com.zoho.desk.asap.api.response.HCPrefPreferences;
import com.zoho.desk.asap.api.response.ZDPHCPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The portal SDK's stored settings: the app credentials given at init, the configuration and
 * help-centre preferences fetched from the server, the signed-in user and push details. All of it
 * lives in one private preferences file, which clearPreference empties.
 */
public class ZohoDeskPrefUtil {

    /**
     * Changing this name leaves everything stored under the old name unread.
     */
    private static final String PREFS_NAME = "com.zoho.desk.asap.prefs";

    /**
     * Built on the first getInstance call and reused after that, so any Context passed to later
     * calls is ignored.
     */
    private static ZohoDeskPrefUtil instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private ZohoDeskPrefUtil(Context context) {
        // The application context is used so that the cached instance keeps no activity or service
        // alive past its lifetime.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances.
     */
    public static synchronized ZohoDeskPrefUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ZohoDeskPrefUtil(context);
        }
        return instance;
    }

    /**
     * Hands callers the raw preferences, so keys can also be read or written outside the methods
     * here.
     */
    public SharedPreferences getPrefInstance() {
        return prefs;
    }

    public void clearPreference() {
        // Removes every key, including credentials, user, push and counters such as
        // newLoginAfterScopeMigration. apply() writes to disk in the background, but reads through
        // this object see the emptied state at once.
        prefs.edit().clear().apply();
    }

    // App credentials

    /**
     * Keeps the org id and app id given at init. When either differs from the stored pair, the
     * settings fetched for the old pair are dropped so that they are fetched again.
     */
    public void checkAndSaveAppCredentials(long orgId, String appId) {
        // On a first run no org id is stored and getOrgId returns -1, so any real org id differs
        // and the store is wiped. For example, stored 5 and "a" with 5 and "a" given keeps
        // everything, while 6 and "a" wipes it. TextUtils.equals treats two nulls as equal.
        if (getOrgId() != orgId || !TextUtils.equals(getAppId(), appId)) {
            clearPreference();
            // Written after the clear, because clearing afterwards would drop the new pair as
            // well.
            saveAppData(orgId, appId);
        }
    }

    public void saveAppData(long orgId, String appId) {
        prefs.edit().putLong("deskOrgId", orgId).putString("deskAppKey", appId).apply();
    }

    public long getOrgId() {
        return prefs.getLong("deskOrgId", -1);
    }

    public String getAppId() {
        return prefs.getString("deskAppKey", "");
    }

    // Configuration

    /** Saves the app configuration; its portal id becomes the desk key that requests carry. */
    public void setDeskKey(ASAPConfiguration config) {
        // A null configuration leaves every stored value as it was.
        if (config == null) {
            return;
        }
        // SharedPreferences treats a null string or set as a removal, so a field missing from the
        // configuration drops its key and the getters fall back to their defaults. This batch also
        // writes isPushAllowed, departmentId, kbArticleCSSVersion and the chat keys, which
        // savePushDetails, saveSingleDeptDetails, saveHelpCenterPreferences and saveChatKeys
        // overwrite when called later.
        prefs.edit()
                .putString("deskKey", config.getPortalId())
                .putString("deskDomain", config.getDeskDomain())
                .putString("helpCenterURL", config.getHelpcenterURL())
                .putString("hcId", config.getHelpCenterId())
                .putString("asapId", config.getAppId())
                .putString("departmentId", config.getDepartmentId())
                .putString("kbArticleCSSVersion", config.getKbArticleCSSVersion())
                .putString("locales", gson.toJson(config.getLocales()))
                .putStringSet("kbRootCategIds", toSet(config.getRootKBCategoryIds()))
                .putStringSet("communityRootCategIds", toSet(config.getCommunityRootCategoryIds()))
                .putBoolean("isKBEnabled", config.isKBEnabledForAndroid())
                .putBoolean("isCommunityEnabled", config.isCommunityEnabledForAndroid())
                .putBoolean("isTicketsEnabled", config.isTicketsEnabledForAndroid())
                .putBoolean("isSIQEnabled", config.isSIQEnabledForAndroid())
                .putBoolean("isGCEnabled", config.isGCEnabledForAndroid())
                .putBoolean("isAnswerBotEnabled", config.isAnswerBotEnabledForAndroid())
                .putBoolean("isZBMEnabled", config.isZBMEnabledForAndroid())
                .putString("kbDisplayName", config.getKBDisplayName())
                .putString("communityDisplayName", config.getCommunityDisplayName())
                .putString("ticketsDisplayName", config.getTicketsDisplayName())
                .putString("siqDisplayName", config.getSIQDisplayName())
                .putString("gcDisplayName", config.getGCDisplayName())
                .putString("zbmDisplayName", config.getZBMDisplayName())
                .putString("answerBotDisplayName", config.getAnswerBotDisplayName())
                .putString("chatAppKey", config.getSIQChatAppKey())
                .putString("chatAccessKey", config.getSIQChatAccessKey())
                .putBoolean("isPushAllowed", config.isPushNotifAllowed())
                .putBoolean("showZohoTag", config.showZohoTag())
                .putString("greetingMsg", config.getGreetingMessage())
                .putString("introMsg", config.getIntroMessage())
                .putString("logoURL", config.getHeaderLogoURL())
                .apply();
    }

    private static Set<String> toSet(Collection<String> values) {
        // Copies into a HashSet because putStringSet needs a Set while the configuration gives a
        // Collection; null passes through and so removes the key.
        return values == null ? null : new HashSet<>(values);
    }

    public String getDeskKey() {
        return prefs.getString("deskKey", null);
    }

    public String getDeskDomain() {
        return prefs.getString("deskDomain", null);
    }

    public String getHelpCenterURL() {
        return prefs.getString("helpCenterURL", null);
    }

    public String getHCId() {
        return prefs.getString("hcId", null);
    }

    public String getAsapId() {
        return prefs.getString("asapId", null);
    }

    public List<ASAPLocale> getLocales() {
        String locales = prefs.getString("locales", null);
        // With no stored text the result is an empty list, so callers never receive null.
        if (TextUtils.isEmpty(locales)) {
            return new ArrayList<>();
        }
        // When the configuration had no locales, setDeskKey stored the JSON text null, which Gson
        // parses to null; the check below turns that into an empty list too.
        List<ASAPLocale> list = gson.fromJson(locales, new TypeToken<ArrayList<ASAPLocale>>() { }.getType());
        return list != null ? list : new ArrayList<ASAPLocale>();
    }

    public Set<String> getKbRootCategIds() {
        // Null when the configuration gave no root category ids. The returned set is the one
        // SharedPreferences holds, and it must not be modified.
        return prefs.getStringSet("kbRootCategIds", null);
    }

    public Set<String> getCommunityRootCategIds() {
        return prefs.getStringSet("communityRootCategIds", null);
    }

    public boolean isKBAvailForAndroid() {
        return prefs.getBoolean("isKBEnabled", false);
    }

    public boolean isCommunityAvailForAndroid() {
        return prefs.getBoolean("isCommunityEnabled", false);
    }

    public boolean isTicketsAvailForAndroid() {
        return prefs.getBoolean("isTicketsEnabled", false);
    }

    public boolean isGCEnabled() {
        return prefs.getBoolean("isGCEnabled", false);
    }

    public boolean isAnswerBotEnabled() {
        return prefs.getBoolean("isAnswerBotEnabled", false);
    }

    /** The answer bot is the Zia bot of the guided conversations. */
    public boolean isZiaBotEnabled() {
        return isAnswerBotEnabled();
    }

    public boolean isZBMEnabled() {
        return prefs.getBoolean("isZBMEnabled", false);
    }

    /** Live chat is set up when the configuration turns chat on for Android and gives its keys. */
    public boolean isLiveChatInitiated() {
        // For example, with isSIQEnabled true but no stored access key, the result is false.
        return prefs.getBoolean("isSIQEnabled", false) && !TextUtils.isEmpty(getChatSDKAppKey())
                && !TextUtils.isEmpty(getChatSDKAccessKey());
    }

    public String getKbDisplayName() {
        return prefs.getString("kbDisplayName", null);
    }

    public String getCommunityDisplayName() {
        return prefs.getString("communityDisplayName", null);
    }

    public String getTicketsDisplayName() {
        return prefs.getString("ticketsDisplayName", null);
    }

    public String getSiqDisplayName() {
        return prefs.getString("siqDisplayName", null);
    }

    public String getGcDisplayName() {
        return prefs.getString("gcDisplayName", null);
    }

    public String getZbmDisplayName() {
        return prefs.getString("zbmDisplayName", null);
    }

    public String getAnswerBotDisplayName() {
        return prefs.getString("answerBotDisplayName", null);
    }

    public boolean showZohoTag() {
        return prefs.getBoolean("showZohoTag", false);
    }

    public String getGreetingMsg() {
        return prefs.getString("greetingMsg", null);
    }

    public String getIntroMsg() {
        return prefs.getString("introMsg", null);
    }

    public String getLogoURL() {
        return prefs.getString("logoURL", null);
    }

    public void saveChatKeys(String chatAppKey, String chatAccessKey) {
        // Writes the same keys that setDeskKey fills from the configuration, so a later setDeskKey
        // replaces these values.
        prefs.edit().putString("chatAppKey", chatAppKey).putString("chatAccessKey", chatAccessKey).apply();
    }

    public String getChatSDKAppKey() {
        return prefs.getString("chatAppKey", null);
    }

    public String getChatSDKAccessKey() {
        return prefs.getString("chatAccessKey", null);
    }

    public boolean isInitFetchDone() {
        return prefs.getBoolean("isInitFetchDone", false);
    }

    /**
     * Setter overload of the getter above. clearPreference resets the flag to false.
     */
    public void isInitFetchDone(boolean isInitFetchDone) {
        prefs.edit().putBoolean("isInitFetchDone", isInitFetchDone).apply();
    }

    // Help-centre preferences

    public void saveHCPreferences(ZDPHCPreferences preferences) {
        // preferences itself must not be null, since it is dereferenced here. A response without
        // its inner preferences object leaves the stored values unchanged.
        HCPrefPreferences pref = preferences.getPreferences();
        if (pref == null) {
            return;
        }
        HCPrefGuestUserAccess guestAccess = pref.getGuestUserAccessRestriction();
        // showSubmitTicketForGuest is stored as true when there is no guest restriction or its
        // submitTicket flag is off; for example, submitTicket true stores false.
        prefs.edit()
                .putBoolean("isHelpcenterPublic", pref.isHelpCenterPublic())
                .putBoolean("isKbVisible", pref.isKBEnabled())
                .putBoolean("isForumVisible", pref.isCommunityEnabled())
                .putBoolean("isPayloadEncryptionEnabled", pref.isPayLoadEncryptionEnabled())
                .putBoolean("isAccountsTicketsEnabled", pref.isAccountTicketViewable())
                .putBoolean("isCCTicketsEnabled", pref.isSecondaryContactsEnabled())
                .putBoolean("isArticleTimeVisible", pref.isArticleUpdatedTimeVisible())
                .putBoolean("showSubmitTicketForGuest", guestAccess == null || !guestAccess.getSubmitTicket())
                .putString("articleFeedbackFormOnDislike", pref.getArticleFeedbackFormOnDislike())
                .putString("searchScope", pref.getSearchScope())
                .apply();
    }

    public void saveHelpCenterPreferences(boolean isKbVisible, boolean isForumVisible, boolean isHelpcenterPublic, String kbArticleCssVersion) {
        // Shares isKbVisible, isForumVisible and isHelpcenterPublic with saveHCPreferences, and
        // kbArticleCSSVersion with setDeskKey; whichever call runs later wins.
        prefs.edit().putBoolean("isKbVisible", isKbVisible).putBoolean("isForumVisible", isForumVisible)
                .putBoolean("isHelpcenterPublic", isHelpcenterPublic)
                .putString("kbArticleCSSVersion", kbArticleCssVersion).apply();
    }

    public boolean isHelpCenterPublic() {
        return prefs.getBoolean("isHelpcenterPublic", false);
    }

    public boolean isKBVisisble() {
        return prefs.getBoolean("isKbVisible", false);
    }

    public boolean isForumVisible() {
        return prefs.getBoolean("isForumVisible", false);
    }

    public boolean isPayloadEncryptionEnabled() {
        return prefs.getBoolean("isPayloadEncryptionEnabled", false);
    }

    public boolean isAccountsTicketsEnabled() {
        return prefs.getBoolean("isAccountsTicketsEnabled", false);
    }

    public boolean isCCTicketsEnabled() {
        return prefs.getBoolean("isCCTicketsEnabled", false);
    }

    /** False when the help centre keeps guests from submitting tickets. */
    public boolean showSubmitTicketForGuest() {
        // Defaults to true until saveHCPreferences stores a value.
        return prefs.getBoolean("showSubmitTicketForGuest", true);
    }

    /** One of the keys of {@link ArticleFeedbackFormOnDislike}. */
    public String showFeedbackFormOnDislike() {
        // Falls back to HIDE's key when no value is stored, including when the server value was
        // null and so removed the key.
        return prefs.getString("articleFeedbackFormOnDislike", ArticleFeedbackFormOnDislike.HIDE.getKey());
    }

    public String getSearchScope() {
        return prefs.getString("searchScope", null);
    }

    public JsonArray getCommunityTypes() {
        String types = prefs.getString("communityTypes", null);
        // Null when nothing is stored; otherwise the stored text is parsed as a JSON array.
        return TextUtils.isEmpty(types) ? null : gson.fromJson(types, JsonArray.class);
    }

    public String getCommunityDefaultType() {
        return prefs.getString("communityDefaultType", null);
    }

    // Single-department details

    public void saveSingleDeptDetails(String departmentId, String kbCategoryId, String forumCategoryId) {
        // departmentId is also written by setDeskKey; whichever call runs later sets it.
        prefs.edit().putString("departmentId", departmentId).putString("kbCategoryId", kbCategoryId)
                .putString("forumCategoryId", forumCategoryId).apply();
    }

    public String getDepartmentId() {
        // Defaults to an empty string rather than null, unlike most getters here.
        return prefs.getString("departmentId", "");
    }

    public String getCommunityCategoryId() {
        return prefs.getString("forumCategoryId", "");
    }

    // Push

    public void savePushDetails(boolean isPushAllowed, boolean isPushRegistered, String insId, String fcmToken) {
        // All four push values go into one editor commit, so they are stored together.
        prefs.edit().putBoolean("isPushAllowed", isPushAllowed).putBoolean("isPushRegistered", isPushRegistered)
                .putString("insId", insId).putString("fcmToken", fcmToken).apply();
    }

    public boolean isPushAllowed() {
        return prefs.getBoolean("isPushAllowed", false);
    }

    public boolean isPushRegistered() {
        return prefs.getBoolean("isPushRegistered", false);
    }

    public void isPushRegistered(boolean isPushRegistered) {
        prefs.edit().putBoolean("isPushRegistered", isPushRegistered).apply();
    }

    public String getInsId() {
        return prefs.getString("insId", "");
    }

    public void setInsId(String insId) {
        prefs.edit().putString("insId", insId).apply();
    }

    public String getFcmToken() {
        return prefs.getString("fcmToken", "");
    }

    public void setFcmToken(String fcmToken) {
        prefs.edit().putString("fcmToken", fcmToken).apply();
    }

    // User

    public void saveUserDetails(String userTimezone, String userId, String emailAddress, boolean isUserSignedIn) {
        // Shares userId, emailAddress and userTimezone with setUserPref; the later call wins.
        prefs.edit().putString("userTimezone", userTimezone).putString("userId", userId)
                .putString("emailAddress", emailAddress).putBoolean("isUserSignedIn", isUserSignedIn).apply();
    }

    public boolean isUserSignedIn() {
        return prefs.getBoolean("isUserSignedIn", false);
    }

    public String getUserTimezone() {
        return prefs.getString("userTimezone", null);
    }

    public void setUserSignedIn(boolean isUserSignedIn) {
        prefs.edit().putBoolean("isUserSignedIn", isUserSignedIn).apply();
    }

    public void setUserPref(DeskUserProfile profile) {
        // profile must not be null. Its null fields remove their keys instead of storing null.
        prefs.edit().putString("userId", profile.getId()).putString("userName", profile.getName())
                .putString("emailAddress", profile.getEmailAddress()).putString("photoURL", profile.getPhotoURL())
                .putString("phone", profile.getPhone()).putString("mobile", profile.getMobile())
                .putString("userTimezone", profile.getTimeZone()).apply();
    }

    public String getCurrentUserID() {
        return prefs.getString("userId", null);
    }

    public String getCurrentUserName() {
        return prefs.getString("userName", null);
    }

    public String getCurrentUserEmailID() {
        return prefs.getString("emailAddress", null);
    }

    public String getCurrentUserPhotoURL() {
        return prefs.getString("photoURL", null);
    }

    public String getCurrentUserPhone() {
        return prefs.getString("phone", null);
    }

    public String getCurrentUserMobile() {
        return prefs.getString("mobile", null);
    }

    /** How many sign-ins happened since the sign-in scopes changed; 2 marks a sign-in with them. */
    public int getNewLoginAfterScopeMigration() {
        return prefs.getInt("newLoginAfterScopeMigration", 0);
    }

    public void setNewLoginAfterScopeMigration(int count) {
        prefs.edit().putInt("newLoginAfterScopeMigration", count).apply();
    }

    public long getCacheClearedTime() {
        // 0 when the time was never set, including after clearPreference.
        return prefs.getLong("cacheClearedTime", 0L);
    }

    public void setCacheClearedTime(long time) {
        prefs.edit().putLong("cacheClearedTime", time).apply();
    }
}
