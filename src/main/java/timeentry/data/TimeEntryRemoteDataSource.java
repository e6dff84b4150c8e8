/*
 * Fetches and changes time entries, their totals, time-tracking preferences and timers over HTTP,
 * mapping the JSON responses into domain objects. Each call builds a parameter map from the
 * TicketData owner: getModifiedTime is sent as the entity id, getOrgId as the org, getCreatedTime
 * as the department, getOwnerName as the module filter, and the owner's flag bits choose the
 * billStatus. transformRead creates an entry and transformWrite updates one. saveRecords pages
 * through every matching entry before delivering the whole list, and getSummary fills in the
 * module and department values that the local summary table is keyed on.
 */
package timeentry.data;

import sync.CachedStore;

import app.base.TicketData;
import app.callbacks2.ResultCallback;
import app.feed.ApiResponseParser;
import app.timeentry.mapper.TimeEntryMapper;
import app.timeentry.mapper.TimeTrackingPreferenceMapper;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;
import com.zoho.support.timeentry.domain.models.Timer;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.StringUtil;
import com.zoho.support.util.ZDeskAPIHandler;
import com.zoho.support.util.ZDeskAPIModel;
import com.zoho.support.util.ZSupportAPICallHandler;

import timeentry.domain.TimeEntryTotal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeEntryRemoteDataSource extends CachedStore {
    /**
     * Set by the first getInstance call. Later calls return this same object and ignore their
     * arguments.
     */
    private static TimeEntryRemoteDataSource instance;
    private TimeTrackingPreferenceMapper preferenceMapper;

    private TimeEntryRemoteDataSource(TimeEntryMapper source, TimeTrackingPreferenceMapper preferenceMapper) {
        super(source);
        this.preferenceMapper = preferenceMapper;
    }

    public static TimeEntryRemoteDataSource getInstance(TimeEntryMapper source, TimeTrackingPreferenceMapper preferenceMapper) {
        if (instance == null) {
            instance = new TimeEntryRemoteDataSource(source, preferenceMapper);
        }
        return instance;
    }

    private Timer parseTimer(JSONArray data) throws JSONException {
        // Reads only the first element of the array. An empty array or a missing key throws
        // JSONException, and a state string that names no Timer.State constant makes valueOf throw
        // IllegalArgumentException.
        JSONObject task = data.getJSONObject(0);
        int hours = task.getInt("hours");
        int minutes = task.getInt("minutes");
        int seconds = task.getInt("seconds");
        Timer.State state = Timer.State.valueOf(task.getString("state"));
        return new Timer(hours, minutes, seconds, state);
    }

    @Override
    public Object transformRead(Object entry, TicketData owner) {
        return createEntry((TimeEntry) entry, owner);
    }

    @Override
    public void invalidate(TicketData owner) {
        String url = ZSupportAPICallHandler.getApiUrl(345);
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", String.valueOf(owner.getModifiedTime()));
        params.put("orgId", String.valueOf(owner.getOrgId()));
        StringUtil stringUtil = StringUtil.INSTANCE;
        // The module is sent as the enum name converted by toCamelCase, with '_' as the word
        // separator.
        params.put("module", stringUtil.toCamelCase(owner.getModule().name(), '_'));
        params.put("IDs", AttachmentUtils.instance.joinWithDelimiter(owner.getTagIds(), ","));
        // The returned array is not used. Only the request matters, and the tag ids are sent
        // joined with commas.
        ApiResponseParser.requestArray(url, params);
    }

    @Override
    public void loadRecords(final ResultCallback callback, TicketData owner) {
        String url = ZSupportAPICallHandler.getApiUrl(342);
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", String.valueOf(owner.getModifiedTime()));
        params.put("orgId", String.valueOf(owner.getOrgId()));
        // Here the module is optional. The other methods call getModule().name() directly and
        // therefore need a non-null module.
        if (owner.getModule() != null) {
            params.put("module", StringUtil.INSTANCE.toCamelCase(owner.getModule().name(), '_'));
        }
        params.put("id", String.valueOf(owner.getId()));
        params.put("include", "owner");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("featureFlags", "apiName,timeTracking");
        JSONArray timeEntryJson = ApiResponseParser.requestArrayWithOrg(url, params, headers);
        // Only the first parsed entry is delivered. An empty array makes get(0) throw
        // IndexOutOfBoundsException, which is not caught here.
        callback.onResult(source.listFromJsonArray(timeEntryJson, owner).get(0));
    }

    @Override
    public void saveRecords(ResultCallback callback, TicketData owner) {
        // owner.getModule() must be non-null here, because its lower-cased name goes into the URL
        // model.
        String url = ZDeskAPIHandler.INSTANCE.buildUrl(23, new ZDeskAPIModel(owner.getModifiedTime(), owner.getModule().name().toLowerCase(Locale.ENGLISH), owner.getModifiedTime(), owner.getOwnerName(), 0L));
        HashMap<String, String> params = new HashMap<>();
        if (owner.getOwnerName() != null) {
            params.put("module", owner.getOwnerName());
        }
        // departmentId is only sent for these three modules, and only when the created time is
        // nonzero.
        if (owner.getModule() == Module.AGENTS || owner.getModule() == Module.CONTACTS || owner.getModule() == Module.ACCOUNTS) {
            if (owner.getCreatedTime() != 0L) {
                params.put("departmentId", String.valueOf(owner.getCreatedTime()));
            }
        }
        params.put("include", "owner");
        // no billing flag set: billed only; bit 2 clear: billable (bit 4) or non-billable
        if ((owner.getFlags() & 2) == 0 &&
                (owner.getFlags() & 4) == 0 &&
                (owner.getFlags() & 8) == 0) {
            params.put("billStatus", "billed");
        } else if ((owner.getFlags() & 2) == 0 && (owner.getFlags() & 4) != 0) {
            params.put("billStatus", "billable");
        } else if ((owner.getFlags() & 2) == 0) {
            params.put("billStatus", "nonBillable");
        }
        // Pages of up to 99 entries are requested, with "from" set to the count fetched so far.
        // For 150 entries: from=0 returns 99, from=99 returns 51, and the loop stops. For exactly
        // 198, a third call with from=198 returns none.
        int limit = 99;
        List<TimeEntry> entries = new ArrayList<>();
        // page through the entries until a page comes back short
        while (true) {
            params.put("from", String.valueOf(entries.size()));
            params.put("limit", String.valueOf(limit));
            HashMap<String, String> headers = new HashMap<>();
            headers.put("featureFlags", "apiName,timeTracking");
            String response = ApiHttpClient.INSTANCE.getWithQueryAndHeaders(url, String.valueOf(owner.getOrgId()), params, headers);
            JSONArray timeEntryJson = ApiResponseParser.toJsonArray(response);
            List<TimeEntry> currentSet = source.listFromJsonArray(timeEntryJson, owner);
            if (!currentSet.isEmpty()) {
                entries.addAll(currentSet);
            }
            // An empty page also ends the loop, because 0 is less than the limit.
            if (currentSet.size() < limit) {
                break;
            }
        }
        // The callback is called once, with every page combined in server order.
        callback.onResult(entries);
    }

    @Override
    public Object transformWrite(Object entry, TicketData owner) {
        return updateEntry((TimeEntry) entry, owner);
    }

    public TimeEntry createEntry(TimeEntry entity, TicketData owner) {
        String url = ZSupportAPICallHandler.getApiUrl(343);
        // Sends the mapper's full map. updateEntry removes "mode" from the same map before
        // sending.
        HashMap<String, String> params = source.toMap(entity, owner);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("featureFlags", "apiName,timeTracking");
        JSONArray timeEntryJson = ApiResponseParser.requestArrayWithOrg(url, params, headers);
        return (TimeEntry) source.listFromJsonArray(timeEntryJson, owner).get(0);
    }

    public TimeEntryTotal getSummary(TicketData owner) throws IOException, JSONException {
        // Uses the same filters as saveRecords, but with no include, no paging and no featureFlags
        // header.
        String url = ZDeskAPIHandler.INSTANCE.buildUrl(24, new ZDeskAPIModel(owner.getModifiedTime(), owner.getModule().name().toLowerCase(Locale.ENGLISH), owner.getModifiedTime(), owner.getOwnerName(), 0L));
        HashMap<String, String> params = new HashMap<>();
        if (owner.getOwnerName() != null) {
            params.put("module", owner.getOwnerName());
        }
        if (owner.getModule() == Module.AGENTS || owner.getModule() == Module.CONTACTS || owner.getModule() == Module.ACCOUNTS) {
            if (owner.getCreatedTime() != 0L) {
                params.put("departmentId", String.valueOf(owner.getCreatedTime()));
            }
        }
        if ((owner.getFlags() & 2) == 0 &&
                (owner.getFlags() & 4) == 0 &&
                (owner.getFlags() & 8) == 0) {
            params.put("billStatus", "billed");
        } else if ((owner.getFlags() & 2) == 0 && (owner.getFlags() & 4) != 0) {
            params.put("billStatus", "billable");
        } else if ((owner.getFlags() & 2) == 0) {
            params.put("billStatus", "nonBillable");
        }
        String response = ApiHttpClient.INSTANCE.getWithQuery(url, String.valueOf(owner.getOrgId()), params);
        JSONArray timeEntryJson = ApiResponseParser.toJsonArray(response);
        // Only the first object is read. An empty array throws JSONException.
        JSONObject summary = timeEntryJson.getJSONObject(0);
        TimeEntryTotal entryTotal = new TimeEntryTotal(owner.getModifiedTime());
        // A missing field leaves the corresponding setter uncalled.
        if (summary.has("totalSeconds")) {
            entryTotal.setTotalSecs(summary.getInt("totalSeconds"));
        }
        if (summary.has("totalMins")) {
            entryTotal.setTotalMins(summary.getInt("totalMins"));
        }
        if (summary.has("totalHours")) {
            entryTotal.setTotalHrs(summary.getInt("totalHours"));
        }
        // isNull is true both for a missing key and for a JSON null, so either one leaves the cost
        // unset.
        if (!summary.isNull("totalCosts")) {
            entryTotal.setTotalCost(summary.getDouble("totalCosts"));
        }
        // These values match the local summary keys, so insertSummary stores this total where the
        // local getSummary and deleteSummary find it. The department is set even for non-AGENTS
        // owners, but the local side only matches on it for AGENTS.
        if (owner.getOwnerName() != null) {
            entryTotal.setModule(owner.getOwnerName().toUpperCase(Locale.ENGLISH));
        } else {
            entryTotal.setModule("ALL");
        }
        entryTotal.setDepartmentId(String.valueOf(owner.getCreatedTime()));
        return entryTotal;
    }

    public TimeTrackingPreference getPreference(TicketData ownerEntity) throws JSONException {
        String url = ZSupportAPICallHandler.getApiUrl(368);
        HashMap<String, String> params = new HashMap<>();
        // The department comes from getCreatedTime, and only the first element of the response is
        // mapped.
        params.put("departmentId", String.valueOf(ownerEntity.getCreatedTime()));
        params.put("orgId", String.valueOf(ownerEntity.getOrgId()));
        JSONArray timeEntryJson = ApiResponseParser.requestArray(url, params);
        JSONObject preferenceJson = timeEntryJson.getJSONObject(0);
        return preferenceMapper.fromJson(preferenceJson, ownerEntity);
    }

    Timer getTimer(TicketData owner) throws Exception {
        String url = ZSupportAPICallHandler.getApiUrl(370);
        HashMap<String, String> params = new HashMap<>();
        params.put("module", StringUtil.INSTANCE.toCamelCase(owner.getModule().name(), '_'));
        params.put("entityId", String.valueOf(owner.getModifiedTime()));
        params.put("orgId", String.valueOf(owner.getOrgId()));
        String responseString = AppUtils.getQueryString(AppUtils.createQuery(url, params));
        String errorResponse = ApiResponseParser.getErrorCode(responseString);
        // An error code in the response becomes the message of a plain Exception. Otherwise the
        // success data goes on to parseTimer.
        if (errorResponse != null) {
            throw new Exception(errorResponse);
        }
        JSONArray timerJson = ApiResponseParser.parseSuccessData(responseString, String.valueOf(owner.getOrgId()));
        return parseTimer(timerJson);
    }

    /**
     * Sends the action's enum name and returns the timer state from the response. An error
     * response is thrown, as in getTimer, with its error code as the message (a JSONException).
     */
    public Timer performTimerAction(TicketData owner, Timer.Action action) throws JSONException {
        String url = ZSupportAPICallHandler.getApiUrl(369);
        HashMap<String, String> params = new HashMap<>();
        params.put("module", StringUtil.INSTANCE.toCamelCase(owner.getModule().name(), '_'));
        params.put("entityId", String.valueOf(owner.getModifiedTime()));
        params.put("orgId", String.valueOf(owner.getOrgId()));
        params.put("action", action.name());
        String responseString = AppUtils.getQueryString(AppUtils.createQuery(url, params));
        String errorResponse = ApiResponseParser.getErrorCode(responseString);
        if (errorResponse != null) {
            throw new JSONException(errorResponse);
        }
        JSONArray timerJson = ApiResponseParser.parseSuccessData(responseString, String.valueOf(owner.getOrgId()));
        return parseTimer(timerJson);
    }

    public TimeEntry updateEntry(TimeEntry entity, TicketData owner) {
        String url = ZSupportAPICallHandler.getApiUrl(344);
        HashMap<String, String> params = source.toMap(entity, owner);
        // Unlike createEntry, the update asks for the owner to be included and does not send the
        // "mode" key.
        params.put("include", "owner");
        params.remove("mode");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("featureFlags", "apiName,timeTracking");
        JSONArray timeEntryJson = ApiResponseParser.requestArrayWithOrg(url, params, headers);
        return (TimeEntry) source.listFromJsonArray(timeEntryJson, owner).get(0);
    }
}
