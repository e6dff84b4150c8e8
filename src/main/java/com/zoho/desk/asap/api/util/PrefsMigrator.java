/*
 * Copies settings from a legacy preferences store into the current one. migrateSharedPrefs checks
 * for the legacy file on disk, reads every known key with a default, writes the values through
 * grouped ZohoDeskPrefUtil save calls, and then removes the file, so later calls find nothing to
 * do.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public abstract class PrefsMigrator {

    /** Moves the values of the legacy preferences file into ZohoDeskPrefUtil and deletes that file. */
    public static void migrateSharedPrefs(Context context) {
        // Checking the file on disk gates the migration, since getSharedPreferences alone returns
        // a store either way and cannot tell a missing one from an empty one.
        File oldPrefs = new File("data/data/" + context.getPackageName() + "/shared_prefs/", "com.zoho.desk.donotaskwhy.xml");
        if (oldPrefs.exists()) {
            SharedPreferences deskAnswersPrefs = context.getSharedPreferences("com.zoho.desk.donotaskwhy", Context.MODE_PRIVATE);
            // Missing keys fall back to defaults, namely empty text for strings, -1 for deskOrgId
            // and false for every flag, and those defaults are written to the new store rather
            // than skipped.
            String deskAppKey = deskAnswersPrefs.getString("deskAppKey", "");
            String insId = deskAnswersPrefs.getString("insId", "");
            String fcmToken = deskAnswersPrefs.getString("fcmToken", "");
            String chatAppKey = deskAnswersPrefs.getString("chatAppKey", "");
            String chatAccessKey = deskAnswersPrefs.getString("chatAccessKey", "");
            long deskOrgId = deskAnswersPrefs.getLong("deskOrgId", -1);
            boolean isPushRegistered = deskAnswersPrefs.getBoolean("isPushRegistered", false);
            boolean isPushAllowed = deskAnswersPrefs.getBoolean("isPushAllowed", false);
            boolean isInitFetchDone = deskAnswersPrefs.getBoolean("isInitFetchDone", false);
            boolean isKbVisible = deskAnswersPrefs.getBoolean("isKbVisible", false);
            boolean isForumVisible = deskAnswersPrefs.getBoolean("isForumVisible", false);
            boolean isHelpcenterPublic = deskAnswersPrefs.getBoolean("isHelpcenterPublic", false);
            boolean isUserSignedIn = deskAnswersPrefs.getBoolean("isUserSignedIn", false);
            // The legacy key spells CSS in upper case, unlike the other camel-case keys.
            String kbArticleCssVersion = deskAnswersPrefs.getString("kbArticleCSSVersion", "");
            String userTimezone = deskAnswersPrefs.getString("userTimezone", "");
            String userId = deskAnswersPrefs.getString("userId", "");
            String emailAddress = deskAnswersPrefs.getString("emailAddress", "");
            String departmentId = deskAnswersPrefs.getString("departmentId", "");
            String kbCategoryId = deskAnswersPrefs.getString("kbCategoryId", "");
            String forumCategoryId = deskAnswersPrefs.getString("forumCategoryId", "");
            // Values are regrouped by save method; for example deskOrgId and deskAppKey go
            // together to saveAppData, and the three visibility flags with the CSS version go to
            // saveHelpCenterPreferences.
            ZohoDeskPrefUtil zohoDeskPrefUtil = ZohoDeskPrefUtil.getInstance(context);
            zohoDeskPrefUtil.saveAppData(deskOrgId, deskAppKey);
            zohoDeskPrefUtil.saveHelpCenterPreferences(isKbVisible, isForumVisible, isHelpcenterPublic, kbArticleCssVersion);
            zohoDeskPrefUtil.saveSingleDeptDetails(departmentId, kbCategoryId, forumCategoryId);
            zohoDeskPrefUtil.saveChatKeys(chatAppKey, chatAccessKey);
            zohoDeskPrefUtil.savePushDetails(isPushAllowed, isPushRegistered, insId, fcmToken);
            zohoDeskPrefUtil.saveUserDetails(userTimezone, userId, emailAddress, isUserSignedIn);
            zohoDeskPrefUtil.isInitFetchDone(isInitFetchDone);
            // Deletion comes last, so if the process stops part way the file remains and the next
            // call repeats the whole copy; the result of delete is ignored, so a failed delete
            // also makes the copy run again.
            oldPrefs.delete();
        }
    }
}
