package com.zoho.support.util;

import android.text.TextUtils;

import java.util.List;

/**
 * The helpers of the blueprint and record screens under the name they use: all of
 * {@link AppUtil}, plus the unit and list helpers below.
 */
public class ActivityUtils extends AppUtil {

    /** Density-independent pixels to whole pixels. */
    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static float toPxFloat(int dp) {
        return convertDpToPixel(dp);
    }

    /** The values separated by commas, as a field shows them. */
    public static String joinValues(List<String> values) {
        return values == null ? "" : TextUtils.join(", ", values);
    }

    /** The values a field shows, split where joinValues joined them; null when the field shows none ("-"). */
    public static List<String> getSelectedValues(android.widget.TextView view) {
        String text = view.getText().toString();
        return text.isEmpty() || "-".equals(text) ? null : java.util.Arrays.asList(text.split(", "));
    }

    /**
     * Saves the ticket's secondary contacts after the reply editor removed some: [value] holds the
     * remaining contact ids as "[1, 2]"; they are fetched and mapped to the ticket as
     * TicketCaseStore.queueSecondaryContacts does. A value that is no such list throws.
     */
    public static void saveFieldValue(String ticketId, String departmentId, String orgId, String fieldName, String value) throws org.json.JSONException {
        org.json.JSONArray ids = new org.json.JSONArray(value);
        List<Long> contactIds = new java.util.ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            contactIds.add(ids.getLong(i));
        }
        UseCaseExecutor.execute(app.provider.AppProviders.UseCaseProvider.createSubscriptionUseCase(),
                new contacts2.SecondaryContactsUseCase.SecondaryContactsRequest(contactIds, Long.parseLong(orgId), Long.parseLong(ticketId)), null);
    }

    public static String joinForDisplay(List<String> values) {
        return joinValues(values);
    }

    public static int[] getSwipeRefreshColors() {
        return getDefaultColors();
    }

    public static void setBooleanPreference(String key, boolean value) {
        setAppBoolean(key, value);
    }

    /** The thumbnail drawable for a file name's type. */
    public static int getFileIconResource(String fileName) {
        return getFileIcon(fileName);
    }
}
