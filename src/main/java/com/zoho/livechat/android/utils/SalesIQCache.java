/*
 * Holds process-wide static state for the SDK: three boolean flags and two lists of department ids
 * whose articles have been updated or synced. Values last until overwritten or until the process
 * ends. clearArticleStatus resets only the two lists. Access is unsynchronized.
 */
package com.zoho.livechat.android.utils;

import java.util.ArrayList;

public class SalesIQCache {
    private static boolean library_props_status = false;
    private static boolean articles_dept_status = false;
    private static boolean hide_chatbutton = false;
    /**
     * add() does not check for duplicates, so marking a department twice stores it twice;
     * contains() still answers correctly.
     */
    private static ArrayList<String> articlesUpdatedDepts = new ArrayList<String>();
    private static ArrayList<String> articlesSyncedDepts = new ArrayList<String>();

    public static void setLibraryPropsStatus(boolean value) {
        library_props_status = value;
    }

    public static boolean isLibraryPropsCalled() {
        return library_props_status;
    }

    public static void setArticlesDeptStatus(boolean value) {
        articles_dept_status = value;
    }

    public static boolean getArticlesDeptStatus() {
        return articles_dept_status;
    }

    /**
     * Lookup uses equals(), so ids must match exactly, and a null id is allowed.
     */
    public static boolean isArticlesUpdated(String departmentID) {
        return articlesUpdatedDepts.contains(departmentID);
    }

    public static void setArticlesUpdateStatus(String departmentID) {
        articlesUpdatedDepts.add(departmentID);
    }

    public static boolean isArticlesSynced(String departmentID) {
        return articlesSyncedDepts.contains(departmentID);
    }

    public static void setArticlesSyncStatus(String departmentID) {
        articlesSyncedDepts.add(departmentID);
    }

    /**
     * The three boolean flags are left unchanged.
     */
    public static void clearArticleStatus() {
        articlesUpdatedDepts.clear();
        articlesSyncedDepts.clear();
    }
    

    public static void setHideChatButton(boolean value) {
        hide_chatbutton = value;
    }

    public static boolean isHideChatbutton() {
        return hide_chatbutton;
    }
}
