/*
 * Loads per-department mail flags (auto CC to the mailbox and private threads) from a content
 * provider table, downloading them from the server when asked or when a lookup finds nothing.
 * getMailPreferencePreferences can refresh first and then calls getSettingsFromDB.
 * getSettingsFromDB queries the table, and on an empty result it refreshes and queries once more.
 * A refresh downloads settings for each department id in the filter and hands each response to
 * MailConfigurationSettingsParser, which persists it through the same ContentResolver that the
 * queries read. One shared instance is created on the first getInstance call.
 */
package com.zoho.support.module.tickets.mail.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.data.BaseDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.module.tickets.mail.domain.models.MailConfigurationPreference;
import com.zoho.support.module.tickets.mail.domain.parsers.MailConfigurationParser;
import com.zoho.support.module.tickets.mail.domain.parsers.MailConfigurationSettingsParser;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.util.HashMap;
import java.util.Map;

public class MailRepository extends BaseDataSource<MailConfigurationPreference, BaseFilter<MailConfigurationPreference>> {

    private static MailRepository sInstance = null;
    protected final ContentResolver mContentResolver;


    private MailRepository(final Context context) {
        super(new MailConfigurationParser());
        mContentResolver = context.getContentResolver();
    }

    /**
     * The context passed on the first call supplies the resolver, and contexts passed later are
     * ignored.
     */
    public static MailRepository getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new MailRepository(context);
        }
        return sInstance;
    }

    public final static class RequestValues implements UseCase.RequestValues {

        private BaseFilter<MailConfigurationPreference> filter;

        public RequestValues(BaseFilter<MailConfigurationPreference> filter) {
            this.filter = filter;
        }

        public BaseFilter<MailConfigurationPreference> getFilter() {
            return filter;
        }
    }

    public final static class ResponseValues implements UseCase.ResponseValues {

        Map<String, MailConfigurationPreference> mailConfigPreference;

        ResponseValues(Map<String, MailConfigurationPreference> mailConfigPreference) {
            this.mailConfigPreference = mailConfigPreference;
        }

        public Map<String, MailConfigurationPreference> getMailConfigurations() {
            return mailConfigPreference;
        }
    }

    /**
     * When callGetProfile is true the server is contacted even if rows already exist; otherwise
     * getSettingsFromDB downloads only for an empty result.
     */
    public Map<String, MailConfigurationPreference> getMailPreferencePreferences(BaseFilter filter, boolean callGetProfile) {
        if(callGetProfile) {
            refreshMailPreferencePreferences(filter);
        }
        return getSettingsFromDB(filter);
    }

    /**
     * This mutates the filter: after looping over ids "5" and "9", its department id is 9. A
     * non-numeric id makes Long.parseLong throw, which getSettingsFromDB catches but
     * getMailPreferencePreferences passes to its caller.
     */
    private void refreshMailPreferencePreferences(BaseFilter<?> filter) {
        if (filter.getIds() != null && !filter.getIds().isEmpty()) {
            for (String departmentId : filter.getIds()) {
                filter.setDepartmentId(Long.parseLong(departmentId));
                downloadMailSettings(filter);
            }
        } else {
            downloadMailSettings(filter);
        }
    }

    /**
     * Failures are printed and dropped, so callers notice them only as missing rows afterwards.
     */
    private void downloadMailSettings(BaseFilter filter) {
        try {
            downloadMailSettings(String.valueOf(filter.getOrgId()), String.valueOf(filter.getDepartmentId()));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleError(DataLoaderCallback callback) {

    }

    /**
     * The result is never null, but it is empty when both queries find no rows or when the refresh
     * throws.
     */
    public Map<String, MailConfigurationPreference> getSettingsFromDB(final BaseFilter<?> filter) {
        Map<String, MailConfigurationPreference> settingsMap = new HashMap<>();
        populatePreferenceMap(settingsMap, filter);
        if (settingsMap.size() == 0) {
            try {
                refreshMailPreferencePreferences(filter);
                populatePreferenceMap(settingsMap, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return settingsMap;
    }

    /**
     * Ids win over the department id: ids ["5","9"] bind "5" and "9" to an IN list, while null or
     * empty ids bind only the filter's department id.
     */
    private Cursor getMailConfigurationSettings(final BaseFilter<?> filter) {
        return mContentResolver.query(ZohoSupportContract.MailConfigurationDataEntity.CONTENT_URI, null,
                (filter.getIds() != null && filter.getIds().size() > 0) ? "DEPARTMENTID" + " IN " + getWildCardString(filter.getIds().size()) : "DEPARTMENTID" + " =? ",
                (filter.getIds() != null && filter.getIds().size() > 0) ? filter.getIds().toArray(new String[0]) : new String[]{String.valueOf(filter.getDepartmentId())}, null);
    }

    /**
     * The org id goes both into the request parameters and into the parser extras under
     * "portalid".
     */
    private void downloadMailSettings(String portalId, String departmentId) {
        final Bundle extraData = new Bundle();
        extraData.putString("portalid", portalId);

        final String mailSettingsUrl = ZSupportAPICallHandler.getUrl(374);
        final HashMap<String, String> params = new HashMap<>();
        params.put("orgId", portalId);

        if (departmentId != null) {
            extraData.putString("departmentid", departmentId);
            params.put("departmentId", String.valueOf(departmentId));
        }

        try {
            final MailConfigurationSettingsParser parser = new MailConfigurationSettingsParser(extraData);
            parser.parseAndPersist(AppUtil.getResponseString(NetworkUtil.getStreamAsResponse(mailSettingsUrl, params)), mContentResolver);


        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every preference gets id 1, so the department lives only in the map key, and a repeated
     * DEPARTMENTID keeps the last row. A column value of 1 means enabled. The cursor is closed
     * whether or not it held rows.
     */
    private void populatePreferenceMap(Map<String, MailConfigurationPreference> settingsMap, BaseFilter filter) {
        Cursor mailConfigCursor = getMailConfigurationSettings(filter);
        if (mailConfigCursor != null && mailConfigCursor.getCount() > 0) {
            while (mailConfigCursor.moveToNext()) {
                MailConfigurationPreference preference = new MailConfigurationPreference(1);
                preference.setAutoCCToMailBoxEnabled((mailConfigCursor.getInt(mailConfigCursor.getColumnIndex("IS_AUTO_CC")) == 1));
                preference.setPrivateThreadConfigEnabled((mailConfigCursor.getInt(mailConfigCursor.getColumnIndex("IS_PRIVATE_THREAD")) == 1));
                settingsMap.put(mailConfigCursor.getString(mailConfigCursor.getColumnIndex("DEPARTMENTID")), preference);
            }
        }

        if(mailConfigCursor != null) {
            mailConfigCursor.close();
        }
    }

    // Builds a placeholder list like "(  ? , ? )" for an IN clause
    private String getWildCardString(int count) {
        StringBuilder builder = new StringBuilder("( ");
        for (int i = 0; i < count; i++) {
            builder.append(" ? ,");
        }
        // The caller passes only a positive count; the last comma becomes the closing parenthesis,
        // so a count of 3 gives "(  ? , ? , ? )".
        builder.setCharAt(builder.length() - 1, ')');

        return builder.toString();
    }


}
