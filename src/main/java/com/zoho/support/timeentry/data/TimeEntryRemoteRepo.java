/*
 * Fetches, creates, updates and deletes time entries on the remote API, and also reads time
 * summaries, per-department time-tracking preferences and an entity's timer. Each call builds a
 * string map of request parameters from a BaseFilter (entity id, org id, module converted to camel
 * case). It sends the map to an endpoint URL looked up by number and parses the JSONArray reply,
 * mostly through the inherited parser, otherwise through the preferences parser or parseTimer.
 * Single-record reads and writes take the first element of the reply array. One instance is shared
 * through getInstance, and TimeEntryRepository creates it with the same parsers it gives the local
 * store.
 */
package com.zoho.support.timeentry.data;

import com.zoho.support.base.data.RemoteDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.timeentry.domain.TimeEntryParser;
import com.zoho.support.timeentry.domain.TimeTrackingPreferencesParser;
import com.zoho.support.timeentry.domain.models.TimeEntriesSummary;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;
import com.zoho.support.timeentry.domain.models.Timer;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeEntryRemoteRepo extends RemoteDataSource<TimeEntry, BaseFilter<TimeEntry>> {

    /**
     * Process-wide single instance; it is created on the first getInstance call and never
     * replaced.
     */
    private static TimeEntryRemoteRepo instance;
    /**
     * Parses a single preference JSON object in getTimeTrackingPreference; time entries use the
     * inherited parser instead.
     */
    private TimeTrackingPreferencesParser timeTrackingPreferencesParser;

    private TimeEntryRemoteRepo(TimeEntryParser parser, TimeTrackingPreferencesParser timeTrackingPreferencesParser) {
        super(parser);
        this.timeTrackingPreferencesParser = timeTrackingPreferencesParser;
    }

    /**
     * Only the first call's parsers are used; later calls return the existing instance and ignore
     * their arguments.
     */
    public static TimeEntryRemoteRepo getInstance(TimeEntryParser timeEntryParser, TimeTrackingPreferencesParser timeTrackingPreferencesParser) {
        if(instance == null) {
            instance = new TimeEntryRemoteRepo(timeEntryParser, timeTrackingPreferencesParser);
        }
        return instance;
    }

    @Override
    public TimeEntry addItem(TimeEntry item, BaseFilter<TimeEntry> filter) throws IOException, JSONException {
        String url = ZSupportAPICallHandler.getUrl(343);
        // The parser turns the entry and filter into request parameters, and the first parsed
        // element of the reply is returned as the saved entry, so an empty reply array makes
        // get(0) throw.
        HashMap<String, String> params = parser.parseToMap(item, filter);
        JSONArray jsonArray = NetworkUtil.getJSONArrayResponse(url, params);
        List<TimeEntry> list = parser.parseList(jsonArray, filter);
        return list.get(0);
    }

    @Override
    public TimeEntry updateItem(TimeEntry item, BaseFilter<TimeEntry> filter) throws IOException, JSONException {
        String url = ZSupportAPICallHandler.getUrl(344);
        HashMap<String, String> params = parser.parseToMap(item, filter);
        // Unlike addItem, the update asks for the owner to be included and drops any "mode" key
        // the parser put in the map before sending.
        params.put("include", "owner");
        params.remove("mode");
        JSONArray jsonArray = NetworkUtil.getJSONArrayResponse(url, params);
        List<TimeEntry> list = parser.parseList(jsonArray, filter);
        return list.get(0);
    }

    @Override
    public void deleteItems(BaseFilter<TimeEntry> filter) throws IOException, JSONException {
        String url = ZSupportAPICallHandler.getUrl(345);
        HashMap<String, String> params = new HashMap<>();
        // Only identifiers are sent, and the ids are joined with commas, so ids [a, b] go out as
        // "a,b" in the IDs parameter; the reply is fetched but not read.
        params.put("entityId", String.valueOf(filter.getEntityId()));
        params.put("orgId", String.valueOf(filter.getOrgId()));
        params.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));
        params.put("IDs", Utilities.INSTANCE.convertToString(filter.getIds(), ","));
        NetworkUtil.getJSONArrayResponse(url, params);
    }

    @Override
    public void getItems(DataLoaderCallback<List<TimeEntry>> callback, BaseFilter<TimeEntry> filter) throws IOException, JSONException {
        String url = ZSupportAPICallHandler.getUrl(340);
        int from = 0;
        // Page size; a page shorter than this ends the loop.
        int limit = 99;
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", String.valueOf(filter.getEntityId()));
        params.put("orgId", String.valueOf(filter.getOrgId()));
        params.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));
        params.put("include", "owner");
        // Bit 2 of the flags suppresses the billable filter; otherwise bit 4 picks the value.
        // Flags 4 sends isBillable=true, 0 sends false, and 6 sends no isBillable at all.
        if ((filter.getFlags() & 2) == 0) {
            boolean billable = (filter.getFlags() & 4) != 0;
            params.put("isBillable", String.valueOf(billable));
        }
        List<TimeEntry> totalData = new ArrayList<>();
        // Pages are requested until one comes back short, and the callback is called once with
        // everything gathered. With 150 entries the first page holds 99 and from becomes 99; the
        // second page holds 51, so the loop completes with 150. With exactly 99 entries, a second,
        // empty request is what ends the loop.
        do {
            params.put("from", String.valueOf(from));
            params.put("limit", String.valueOf(limit));
            JSONArray jsonArray = NetworkUtil.getJSONArrayResponse(url, params);
            List<TimeEntry> list = parser.parseList(jsonArray, filter);
            if (!list.isEmpty())
                totalData.addAll(list);
            if (list.size() < limit) {
                callback.onCompletion(totalData);
                break;
            } else {
                // Advances by the count received, which equals limit on this branch.
                from += list.size();
            }
        } while (true);
    }

    @Override
    public void getItem(DataLoaderCallback<TimeEntry> dataLoaderCallback, BaseFilter<TimeEntry> filter) throws IOException, JSONException {
        String url = ZSupportAPICallHandler.getUrl(342);
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", String.valueOf(filter.getEntityId()));
        params.put("orgId", String.valueOf(filter.getOrgId()));
        params.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));
        // Unlike getItems, the filter's single id picks one entry, and the callback gets the first
        // parsed element.
        params.put("id", String.valueOf(filter.getId()));
        params.put("include", "owner");
        JSONArray jsonArray = NetworkUtil.getJSONArrayResponse(url, params);
        List<TimeEntry> list = parser.parseList(jsonArray, filter);
        dataLoaderCallback.onCompletion(list.get(0));
    }

    @Override
    public List<TimeEntry> addItems(List<TimeEntry> list, BaseFilter<TimeEntry> filter) {
        return null;
    }

    @Override
    public List<TimeEntry> updateItems(List<TimeEntry> list, BaseFilter<TimeEntry> filter) {
        return null;
    }

    public TimeEntriesSummary getTimeEntrySummary(BaseFilter<TimeEntry> filter) throws IOException, JSONException {
        String url = ZSupportAPICallHandler.getUrl(341);
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", String.valueOf(filter.getEntityId()));
        params.put("orgId", String.valueOf(filter.getOrgId()));
        params.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));
        // Same billable rule as getItems, so the summary covers the same set of entries the list
        // shows.
        if ((filter.getFlags() & 2) == 0) {
            boolean billable = (filter.getFlags() & 4) != 0;
            params.put("isBillable", String.valueOf(billable));
        }
        JSONArray jsonArray = NetworkUtil.getJSONArrayResponse(url, params);
        JSONObject summaryJson = jsonArray.getJSONObject(0);
        // Each total is set only when its key is present, so absent keys keep whatever
        // TimeEntriesSummary starts with; the reply key totalCosts feeds setTotalCost.
        TimeEntriesSummary summary = new TimeEntriesSummary(filter.getEntityId());
        if (summaryJson.has("totalSeconds"))
            summary.setTotalSeconds(summaryJson.getInt("totalSeconds"));
        if (summaryJson.has("totalMins"))
            summary.setTotalMins(summaryJson.getInt("totalMins"));
        if (summaryJson.has("totalHours"))
            summary.setTotalHours(summaryJson.getInt("totalHours"));
        if (summaryJson.has("totalCosts"))
            summary.setTotalCost(summaryJson.getDouble("totalCosts"));
        return summary;
    }

    /**
     * Looks up one department's preference, keyed by the filter's department id rather than entity
     * id; the repository calls this once per department.
     */
    public TimeTrackingPreference getTimeTrackingPreference(BaseFilter filter) throws IOException, JSONException {
        String url = ZSupportAPICallHandler.getUrl(368);
        HashMap<String, String> params = new HashMap<>();
        params.put("departmentId", String.valueOf(filter.getDepartmentId()));
        params.put("orgId", String.valueOf(filter.getOrgId()));
        JSONArray jsonArray = NetworkUtil.getJSONArrayResponse(url, params);
        JSONObject json = jsonArray.getJSONObject(0);
        return timeTrackingPreferencesParser.parseItem(json, filter);
    }

    public Timer performTimerAction(BaseFilter filter, Timer.Action action) throws Exception {
        String url = ZSupportAPICallHandler.getUrl(369);
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));
        params.put("entityId", String.valueOf(filter.getEntityId()));
        params.put("orgId", String.valueOf(filter.getOrgId()));
        params.put("action", action.name());
        // The request goes through AppUtil so the raw text can be checked for an error code first.
        // A non-null code is thrown as a plain Exception whose message is that code, and only
        // error-free replies are parsed.
        String response = AppUtil.getResponseString(AppUtil.executeRequest(url, params).response);
        String errorCode = NetworkUtil.getErrorCode(response);
        if (errorCode != null) {
            throw new Exception(errorCode);
        }
        JSONArray jsonArray = NetworkUtil.getJSONArrayResponse(response);
        return parseTimer(jsonArray);
    }

    private Timer parseTimer(JSONArray jsonArray) throws JSONException {
        // Reads the first element's hours, minutes and seconds as separate ints and maps the state
        // string to Timer.State by exact enum name; a state not in the enum makes valueOf throw
        // IllegalArgumentException.
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        int hours = jsonObject.getInt("hours");
        int minutes = jsonObject.getInt("minutes");
        int seconds = jsonObject.getInt("seconds");
        Timer.State state = Timer.State.valueOf(jsonObject.getString("state"));
        return new Timer(hours, minutes, seconds, state);
    }

    /**
     * Same request and error-code check as performTimerAction but without an action, so it only
     * reads the current timer.
     */
    Timer getTimer(BaseFilter filter) throws JSONException {
        try {
            String url = ZSupportAPICallHandler.getUrl(370);
            HashMap<String, Object> params = new HashMap<>();
            params.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));
            params.put("entityId", String.valueOf(filter.getEntityId()));
            params.put("orgId", String.valueOf(filter.getOrgId()));
            String response = AppUtil.getResponseString(AppUtil.executeRequest(url, params).response);
            String errorCode = NetworkUtil.getErrorCode(response);
            if (errorCode != null) {
                throw new Exception(errorCode);
            }
            JSONArray jsonArray = NetworkUtil.getJSONArrayResponse(response);
            return parseTimer(jsonArray);
        } catch (Throwable thrown) {
            // The catch-all lets the plain Exception from the error-code check, and any checked
            // exception from the request, leave this method unchanged even though only
            // JSONException is declared; a caller catching only JSONException will not catch them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
