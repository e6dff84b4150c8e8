package com.zoho.support.util;

import android.database.Cursor;
import android.view.ActionMode;

import com.zoho.support.provider.ZohoSupportContract;

/**
 * Small helpers over the signed-in user's preferences and ticket data, for screens that write a
 * flag, fill a snippet's ticket placeholders or tidy a text-selection action mode.
 */
public final class PreferenceUtil {

    private PreferenceUtil() {
    }

    /** Stored in the user's preferences (AppUtils.getUserString and friends read it). */
    public static void putString(String key, String value) {
        AppUtils.setUserString(key, value);
    }

    /** Stored in the user's preferences. */
    public static void putBoolean(String key, boolean value) {
        AppUtils.setUserBoolean(key, value);
    }

    /** Cut and copy leave the selection menu where the copy policy forbids them. */
    public static void customizeActionMode(ActionMode mode) {
        AppUtils.restrictCopyActions(mode);
    }

    /**
     * The ${Cases.*} tokens of html filled from the stored ticket with this case id; html comes back
     * unchanged when the ticket isn't stored. Runs a query: call it off the main thread.
     */
    public static String fillTicketPlaceholders(String html, String caseId) {
        if (html == null || caseId == null) {
            return html;
        }
        try (Cursor ticketCursor = AppConstants.appContext.getContentResolver().query(
                ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null, "CASEID = ?", new String[]{caseId}, null)) {
            if (ticketCursor == null || ticketCursor.getCount() == 0) {
                return html;
            }
            return AppUtils.replaceTemplateTokens(html, ticketCursor, null, null);
        }
    }
}
