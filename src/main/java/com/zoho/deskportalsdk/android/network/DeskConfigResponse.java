/*
 * Holds the portal configuration that Gson reads from a JSON response and answers feature
 * questions from its loosely typed JSON sections. The chat keys are JSON objects from which only
 * the "android" member is taken. preferences and asapPreferences are queried by key, with a
 * default used when the section or the key is absent. Flags from preferences default to true and
 * flags from asapPreferences default to false.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zoho.deskportalsdk.android.model.BusinessHoursPreference;
import com.zoho.deskportalsdk.android.util.DeskUtil;

public class DeskConfigResponse {

    @SerializedName("clientSecret")
    @Expose
    private String clientSecret;

    @SerializedName("appSecretId")
    @Expose
    private String appSecretId;

    @SerializedName("clientId")
    @Expose
    private String clientId;

    /**
     * JSON object keyed by platform; getChatSdkAppKey reads its "android" member.
     */
    @SerializedName("chatSDKAppKey")
    @Expose
    private JsonObject chatSdkAppKey;

    @SerializedName("chatSDKAccessKey")
    @Expose
    private JsonObject chatSdkAccessKey;

    @SerializedName("forumCategoryId")
    @Expose
    private String forumCategoryId;

    @SerializedName("portalName")
    @Expose
    private String portalName;

    @SerializedName("kbCategoryId")
    @Expose
    private String kbCategoryId;

    @SerializedName("departmentId")
    @Expose
    private String departmentId;

    @SerializedName("preferences")
    @Expose
    private JsonObject preferences;

    @SerializedName("asapPreferences")
    @Expose
    private JsonObject asapPreferences;

    @SerializedName("portalId")
    @Expose
    private String portalId;

    @SerializedName("staticVersion")
    @Expose
    private String staticVersion;

    @SerializedName("businessHours")
    @Expose
    private BusinessHoursPreference businessHours;

    public String getAppSecretId() {
        return appSecretId;
    }

    public BusinessHoursPreference getBusinessHours() {
        return businessHours;
    }

    /**
     * Returns the "android" member as a string, or an empty string when the object or member is
     * missing; unlike getChatSdkAppKey it logs nothing.
     */
    public String getChatSdkAccessKey() {
        if (chatSdkAccessKey != null && chatSdkAccessKey.get("android") != null) {
            return chatSdkAccessKey.get("android").getAsString();
        }

        return "";
    }

    public String getChatSdkAppKey() {
        if (chatSdkAppKey != null && chatSdkAppKey.get("android") != null) {
            return chatSdkAppKey.get("android").getAsString();
        }
        // Logged only on the fallback path, after which an empty string is returned, so callers
        // test for emptiness rather than null.
        DeskUtil.log("Live chat is not configured for your application");
        return "";
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getForumCategoryId() {
        return forumCategoryId;
    }

    public String getStaticVersion() {
        return staticVersion;
    }

    public String getKbCategoryId() {
        return kbCategoryId;
    }

    public String getPortalId() {
        return portalId;
    }

    public String getPortalName() {
        return portalName;
    }

    /**
     * Defaults to true: forums count as visible unless preferences carries isForumsVisible as
     * false. Example: preferences {} gives true, while {"isForumsVisible": false} gives false.
     */
    public boolean isForumsVisible() {
        boolean isForumVisible = true;
        if (preferences != null) {
            if (preferences.get("isForumsVisible") != null) {
                isForumVisible = preferences.get("isForumsVisible").getAsBoolean();
            }
        }
        return isForumVisible;
    }

    /**
     * Same pattern as isForumsVisible: true unless the key is present and false.
     */
    public boolean isHelpCenterPublic() {
        boolean isPublic = true;
        if (preferences != null) {
            if (preferences.get("isHelpCenterPublic") != null) {
                isPublic = preferences.get("isHelpCenterPublic").getAsBoolean();
            }
        }
        return isPublic;
    }

    /**
     * Same pattern again: knowledge base visible unless isKBVisible is present and false.
     */
    public boolean isKBVisible() {
        boolean isKBVisible = true;
        if (preferences != null) {
            if (preferences.get("isKBVisible") != null) {
                isKBVisible = preferences.get("isKBVisible").getAsBoolean();
            }
        }
        return isKBVisible;
    }

    /**
     * Defaults to false, the opposite of the preferences flags, so agent photos are on only when
     * asapPreferences holds isAgentPhotoEnabled as true.
     */
    public boolean isAgentPhotoEnabled() {
        if (asapPreferences != null && asapPreferences.get("isAgentPhotoEnabled") != null) {
            return asapPreferences.get("isAgentPhotoEnabled").getAsBoolean();
        }
        return false;
    }

    /**
     * False unless asapPreferences explicitly holds isPushNotificationEnabled as true.
     */
    public boolean isPushNotificationEnabled() {
        if (asapPreferences != null && asapPreferences.get("isPushNotificationEnabled") != null) {
            return asapPreferences.get("isPushNotificationEnabled").getAsBoolean();
        }
        return false;
    }
}
