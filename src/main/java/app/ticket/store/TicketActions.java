/*
 * Sends ticket requests for a CachedStore: reading and saving single tickets, bulk field updates,
 * parent-ticket links, related lists, search, department moves and spam marking. Most methods
 * build a URL from a numbered endpoint through ZSupportAPICallHandler or ZDeskAPIHandler, attach
 * the org id as a param or header, wait for the raw reply and turn the JSON into Ticket2 objects
 * with TicketJsonMapper.parseTickets. The CachedStore hooks hand off to fetchTicket and
 * saveTicket, or call endpoints directly. The only shared state is the lazily created singleton.
 * TicketData carries ids and org id, and for some calls it also carries request values packed into
 * unrelated slots.
 */
package app.ticket.store;

import android.text.TextUtils;

import sync.CachedStore;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.callbacks2.ResultCallback;
import app.feed.ApiResponseParser;
import app.mapper.RecordMapper;
import app.prefs.SessionPrefs;
import tickets.Ticket2;
import app.ticket.model.TicketSearchRequest;
import app.tickets.GetFollowUpTicketsUseCase;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.ZDeskAPIModel;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.ZDeskAPIHandler;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses CachedStore so that the store's read, write, load, save and invalidate hooks run the
 * network calls below.
 */
public class TicketActions extends CachedStore {
    /**
     * Set once by the first getInstance call and then returned to every later caller.
     */
    private static TicketActions instance;

    /**
     * Private, so getInstance is the only way to get a store.
     */
    private TicketActions(RecordMapper requestContext) {
        super(requestContext);
    }

    /**
     * The mapper is used only on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static TicketActions getInstance(RecordMapper requestContext) {
        if (instance == null) {
            instance = new TicketActions(requestContext);
        }
        return instance;
    }

    /**
     * Posts dataJson with the entity id and org id to endpoint 376 and returns the first parsed
     * ticket. An empty reply array makes get(0) throw IndexOutOfBoundsException.
     */
    public Ticket2 updateTicketData(String dataJson, TicketData model) {
        String url = ZSupportAPICallHandler.getApiUrl(376);
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", String.valueOf(model.getId()));
        params.put("orgId", String.valueOf(model.getOrgId()));
        params.put("dataJson", dataJson);
        JSONArray jsonArray = ApiResponseParser.requestArrayWithOrg(url, params, AppUtils.getFeatureFlagsMap());
        return (Ticket2) TicketJsonMapper.parseTickets(jsonArray, model).get(0);
    }

    public Ticket2 saveTicket(Ticket2 ticket2, TicketData model) {
        // toParamMap supplies both the module name used in the URL and the dataJson body sent by
        // the PATCH.
        HashMap map = TicketJsonMapper.toParamMap(ticket2, model);
        String module = (String) map.get("module");
        long id = model.getId();
        String dataJson = (String) map.get("dataJson");
        HashMap<String, String> query = new HashMap<>();
        query.put("disableClosureNotification", String.valueOf(ticket2.getDisableClosureNotification()));
        // Endpoint 34 is filled with the module and the model's id, and the closure-notification
        // setting is added as a query parameter.
        String dynamicUrl = ZDeskAPIHandler.INSTANCE.buildUrlWithParams(
                34,
                new ZDeskAPIModel(0L, module, id, null, 0L),
                query);
        HashMap headers = AppUtils.getFeatureFlagsMap();
        // The org id travels as a header here, added to the feature-flag map.
        headers.put("orgId", String.valueOf(model.getOrgId()));
        JSONObject jsonObject = ApiResponseParser.toJsonObject(
                ApiHttpClient.INSTANCE.patchWithHeaders(dynamicUrl, dataJson, headers));
        // The single reply object is wrapped in a one-element array so that parseTickets can be
        // reused. A null reply leaves the array empty, and get(0) then throws.
        JSONArray array = new JSONArray();
        if (jsonObject != null) {
            array.put(jsonObject);
        }
        Ticket2 updated = (Ticket2) TicketJsonMapper.parseTickets(array, model).get(0);
        // Extras from the input ticket are copied onto the parsed result when present, so they
        // carry over the save.
        if (ticket2.getExtras() != null) {
            updated.setExtras(ticket2.getExtras());
        }
        return updated;
    }

    /**
     * Sends one bulk request that sets fieldName on every id in model.getIds(). It returns the ids
     * the server lists under failureIds in the first reply element, or an empty list when that key
     * or element is missing.
     */
    public List updateFieldForTickets(TicketData model, boolean isCustomField, String fieldName, String fieldValue) throws IOException, JSONException {
        String updateUrl = ZDeskAPIHandler.INSTANCE.buildUrl(149, new ZDeskAPIModel(0L, "tickets", 0L, null, 0L));
        JSONObject requestBody = new JSONObject();
        JSONArray idList = new JSONArray();
        for (String id : (List<String>) model.getIds()) {
            idList.put(id);
        }
        requestBody.put("ids", idList);
        requestBody.put("isCustomField", isCustomField);
        requestBody.put("fieldName", fieldName);
        // A null value or the literal string "null" leaves fieldValue out of the body entirely.
        // Any other value goes through the JSON check below.
        if (fieldValue != null && !"null".equals(fieldValue)) {
            String trimmed = fieldValue.trim();
            // Values that look like JSON are sent as JSON, anything else as plain text
            Object parsedValue;
            try {
                // Example: "  [1,2] " is trimmed and sent as a JSON array, "{oops" fails to parse
                // and is sent as the untrimmed string, and "open" is sent unchanged.
                if (trimmed.startsWith("{")) {
                    parsedValue = new JSONObject(trimmed);
                } else if (trimmed.startsWith("[")) {
                    parsedValue = new JSONArray(trimmed);
                } else {
                    parsedValue = fieldValue;
                }
            } catch (JSONException e) {
                parsedValue = fieldValue;
            }
            requestBody.put("fieldValue", parsedValue);
        }

        HashMap requestHeaders = AppUtils.getFeatureFlagsMap();
        requestHeaders.put("orgId", String.valueOf(model.getOrgId()));
        String rawResponse = ApiHttpClient.INSTANCE.postWithHeaders(updateUrl, requestBody.toString(), requestHeaders);
        JSONArray jsonArray = ApiResponseParser.toJsonArray(rawResponse);
        JSONArray failureIds = null;
        // Only the first element of the reply array is checked for failure ids.
        if (jsonArray != null && jsonArray.optJSONObject(0) != null) {
            failureIds = jsonArray.optJSONObject(0).optJSONArray("failureIds");
        }
        ArrayList<String> result = new ArrayList<>();
        if (failureIds != null) {
            for (int i = 0; i < failureIds.length(); i++) {
                result.add(failureIds.getString(i));
            }
        }
        return result;
    }

    private void verifyEntity(TicketData ticketModel, NoOpCallback callback, boolean primary) {
        // The value named module is the first entry of getIds and is sent as entityId. An empty id
        // list throws before any request is made.
        String module = String.valueOf(ticketModel.getIds().get(0));
        String orgId = String.valueOf(ticketModel.getOrgId());
        // The callback is called only when the network is connected. Offline it is never called.
        // Only status 200 reports TRUE, and every other status, or a query that throws, reports FALSE.
        if (AppUtils.isNetworkConnected()) {
            // primary selects endpoint 408, otherwise 645. Both calls send the same params.
            String url = primary ? ZSupportAPICallHandler.getApiUrl(408) : ZSupportAPICallHandler.getApiUrl(645);
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("orgId", orgId);
                params.put("entityId", module);
                if (AppUtils.createQuery(url, params).statusCode == 200) {
                    callback.onResult(Boolean.TRUE);
                } else {
                    callback.onResult(Boolean.FALSE);
                }
            } catch (Exception e) {
                e.getMessage();
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Runs the check against the primary endpoint.
     */
    public void verifyEntityPrimary(TicketData data, NoOpCallback callback) {
        verifyEntity(data, callback, true);
    }

    /**
     * Runs the check against the secondary endpoint.
     */
    public void verifyEntitySecondary(TicketData data, NoOpCallback callback) {
        verifyEntity(data, callback, false);
    }

    @Override
    public Object transformRead(Object document, TicketData model) {
        return this.fetchTicket((Ticket2) document, model);
    }

    @Override
    public void invalidate(TicketData model) {
        String endpoint = ZSupportAPICallHandler.getApiUrl(34);
        HashMap<String, String> params = new HashMap<>();
        params.put("module", "tickets");
        params.put("entityIds", TextUtils.join(",", model.getIds()));
        params.put("orgId", String.valueOf(model.getOrgId()));
        ApiResponseParser.requestArray(endpoint, params);
    }

    @Override
    public void loadRecords(ResultCallback callback, TicketData model) {
        String endpoint = ZSupportAPICallHandler.getApiUrl(47);
        JSONArray response = ApiResponseParser.requestArrayWithOrg(
                endpoint,
                TicketUtils.buildTicketParams(String.valueOf(model.getOrgId()), String.valueOf(model.getId())),
                AppUtils.getScheduledFeatureFlags());
        callback.onResult((Ticket2) TicketJsonMapper.parseTickets(response, model).get(0));
    }

    @Override
    public void saveRecords(ResultCallback callback, TicketData model) {
        if (model.getIds() != null && !model.getIds().isEmpty()) {
            String endpoint = ZSupportAPICallHandler.getApiUrl(47);
            List tickets = new ArrayList();
            for (String id : (List<String>) model.getIds()) {
                JSONArray response = ApiResponseParser.requestArrayWithOrg(
                        endpoint,
                        TicketUtils.buildTicketParams(String.valueOf(model.getOrgId()), id),
                        AppUtils.getScheduledFeatureFlags());
                tickets.addAll(TicketJsonMapper.parseTickets(response, model));
            }
            callback.onResult(tickets);
        }
    }

    @Override
    public Object transformWrite(Object document, TicketData model) {
        return this.saveTicket((Ticket2) document, model);
    }

    /**
     * Builds a query on endpoint 32 from the ticket's param map and feature flags. It returns the
     * first parsed ticket, with the input's extras copied over when present.
     */
    public Ticket2 fetchTicket(Ticket2 document, TicketData model) {
        try {
            String rawResponse = AppUtils.getQueryString(AppUtils.buildQueryWithFilters(
                    ZSupportAPICallHandler.getApiUrl(32), TicketJsonMapper.toParamMap(document, model), AppUtils.getFeatureFlagsMap()));
            JSONObject jsonResponse = new JSONObject(rawResponse);
            try {
                // The reply may or may not be wrapped in a "response" object. If the key is
                // absent, getJSONObject throws, the exception is swallowed and the top-level
                // object is used.
                jsonResponse = jsonResponse.getJSONObject("response");
            } catch (Exception e) {
            }
            if (jsonResponse.has("error")) {
                // Server errors become an Exception whose message is the MPROXY_INFO JSON of the
                // first error, with orgId added so that handlers can read both.
                JSONObject proxyError = jsonResponse.getJSONArray("error").getJSONObject(0).getJSONObject("MPROXY_INFO");
                proxyError.put("orgId", String.valueOf(model.getOrgId()));
                throw new Exception(proxyError.toString());
            }
            // Success data is parsed from the raw reply string, not from the unwrapped object
            // above.
            JSONArray jsonArray = ApiResponseParser.parseSuccessData(rawResponse, String.valueOf(model.getOrgId()));
            Ticket2 responseTicket = (Ticket2) TicketJsonMapper.parseTickets(jsonArray, model).get(0);
            if (document.getExtras() != null) {
                responseTicket.setExtras(document.getExtras());
            }
            return responseTicket;
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves unchanged through sneakyThrow, so this
            // method declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Makes two sequential bulk requests, team first and then assignee. Only the assignee call's
     * failure ids are returned. If the team call throws, the assignee is not sent.
     */
    public List updateTeamAndAssignee(TicketData model, String assigneeId, String teamId) throws IOException, JSONException {
        this.updateFieldForTickets(model, false, "teamId", teamId);
        return this.updateFieldForTickets(model, false, "assigneeId", assigneeId);
    }

    /**
     * Uses the bulk endpoint 149 to set parentTicket to {"id": model.getId()} on every id in
     * getIds.
     */
    public void setParentTicket(ResultCallback callback, TicketData model) {
        String updateUrl = ZDeskAPIHandler.INSTANCE.buildUrl(149, new ZDeskAPIModel(0L, "tickets", 0L, null, 0L));
        JSONObject requestBody = new JSONObject();
        try {
            JSONArray idList = new JSONArray();
            for (String id : (List<String>) model.getIds()) {
                idList.put(id);
            }
            requestBody.put("ids", idList);
            requestBody.put("isCustomField", false);
            requestBody.put("fieldName", "parentTicket");
            JSONObject parentRef = new JSONObject();
            parentRef.put("id", Long.toString(model.getId()));
            requestBody.put("fieldValue", parentRef);
        } catch (JSONException e) {
            callback.onError(new ErrorResult(ErrorCode.UNABLE_TO_PERFORM_ACTION));
        }

        try {
            // The post reply is ignored, and success is reported with a placeholder Ticket2(0L)
            // rather than server data.
            ApiHttpClient.INSTANCE.postJson(updateUrl, requestBody.toString(), String.valueOf(model.getOrgId()));
            callback.onResult(new Ticket2(0L));
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
        }
    }

    public void getParentTicket(ResultCallback callback, TicketData model) {
        // Despite its name, this sends a PATCH that sets parentTicket to model.getId() on the
        // ticket model.getModifiedTime() (the entity's slot, as in getRelatedRecords). It returns the parsed ticket.
        String updateUrl = ZDeskAPIHandler.INSTANCE.buildUrl(34, new ZDeskAPIModel(0L, "tickets", model.getModifiedTime(), null, 0L));
        JSONObject requestBody = new JSONObject();
        JSONObject objectId = new JSONObject();
        try {
            objectId.put("id", Long.toString(model.getId()));
            requestBody.put("parentTicket", objectId);
        } catch (JSONException e) {
            callback.onError(new ErrorResult(ErrorCode.UNABLE_TO_PERFORM_ACTION));
        }

        // A fresh header map is used instead of the feature-flag map, so lookUp is the only
        // feature flag sent.
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("orgId", String.valueOf(model.getOrgId()));
        requestHeaders.put("featureFlags", "lookUp");
        try {
            JSONObject jsonObject = ApiResponseParser.toJsonObject(ApiHttpClient.INSTANCE.patchWithHeaders(updateUrl, requestBody.toString(), requestHeaders));
            JSONArray array = new JSONArray();
            if (jsonObject != null) {
                array.put(jsonObject);
            }
            // An empty reply makes get(0) throw. The catch below turns that into UNKNOWN_ERROR.
            Ticket2 responseTicket = (Ticket2) TicketJsonMapper.parseTickets(array, model).get(0);
            callback.onResult(responseTicket);
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
        }
    }

    /**
     * Moves the first ticket in getIds to departmentId through endpoint 33 and discards the reply.
     * A null departmentId is sent as the string "null".
     */
    public void updateDepartment(TicketData model, String departmentId) {
        String endpoint = ZSupportAPICallHandler.getApiUrl(33);
        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", String.valueOf(model.getOrgId()));
        params.put("entityId", String.valueOf(model.getIds().get(0)));
        params.put("departmentId", String.valueOf(departmentId));
        ApiResponseParser.requestArrayWithOrg(endpoint, params, AppUtils.getFeatureFlagsMap());
    }

    /**
     * Sends only the org id and the comma-joined ids to endpoint 384. The reply is discarded.
     */
    public void bulkUpdate(TicketData model) {
        String endpoint = ZSupportAPICallHandler.getApiUrl(384);
        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", String.valueOf(model.getOrgId()));
        params.put("id", TextUtils.join(",", model.getIds()));
        ApiResponseParser.requestArrayWithOrg(endpoint, params, AppUtils.getFeatureFlagsMap());
    }

    public void clearParentTicket(ResultCallback callback, TicketData model) {
        // Targets the same ticket slot, modifiedTime, as getParentTicket, and sends the
        // parentTicket body by PATCH.
        String url = ZDeskAPIHandler.INSTANCE.buildUrl(34, new ZDeskAPIModel(0L, "tickets", model.getModifiedTime(), null, 0L));
        JSONObject requestBody = new JSONObject();
        JSONObject parentData = new JSONObject();
        try {
            parentData.put("id", null);
            requestBody.put("parentTicket", parentData);
        } catch (JSONException e) {
            callback.onError(new ErrorResult(ErrorCode.UNABLE_TO_PERFORM_ACTION));
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("orgId", String.valueOf(model.getOrgId()));
        // As in getParentTicket, lookUp is the only feature flag.
        headers.put("featureFlags", "lookUp");
        try {
            JSONObject jsonObject = ApiResponseParser.toJsonObject(ApiHttpClient.INSTANCE.patchWithHeaders(url, requestBody.toString(), headers));
            JSONArray jsonArray = new JSONArray();
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
            // An empty reply makes get(0) throw, and the catch reports UNKNOWN_ERROR.
            Ticket2 ticket2 = (Ticket2) TicketJsonMapper.parseTickets(jsonArray, model).get(0);
            callback.onResult(ticket2);
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
        }
    }

    public void getRelatedRecords(ResultCallback callback, TicketData model) {
        // TicketsViewModel.loadTickets packs the request into TicketData: entity id in modifiedTime,
        // start index in status, page size in count, module api name in customModuleName and the
        // related list in departmentName (the same slots as TicketSearchRequest).
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", String.valueOf(model.getModifiedTime()));
        params.put("from", String.valueOf(model.getStatus()));
        params.put("limit", String.valueOf(model.getCount()));
        // departmentId is sent only when the createdTime slot is not the session's zero id.
        if (!SessionPrefs.INSTANCE.isZeroId(model.getCreatedTime())) {
            params.put("departmentId", String.valueOf(model.getCreatedTime()));
        }
        params.put("module", model.getCustomModuleName());
        params.put("relatedListName", model.getDepartmentName());
        // Endpoint 80 gets every param in its query string, so the GET below passes only the org
        // id and flags.
        String url = ZDeskAPIHandler.INSTANCE.getUrlWithParams(80, params);

        try {
            String response = ApiHttpClient.INSTANCE.getWithFeatureFlags(
                    url,
                    String.valueOf(model.getOrgId()),
                    "Blueprint,lookUp,formulaField"
            );
            // A null or empty reply yields an empty array, so the callback receives an empty list
            // instead of an error.
            JSONArray jsonArray = response != null && !response.isEmpty()
                    ? ApiResponseParser.toJsonArray(response)
                    : new JSONArray();
            List responseTickets = TicketJsonMapper.parseTickets(jsonArray, model);
            callback.onResult(responseTickets);
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
        }
    }

    /**
     * Calls the same related-list endpoint 80 as getRelatedRecords but passes params separately.
     * The module is sent as its enum constant name.
     */
    public List getRelatedList(GetFollowUpTicketsUseCase.RequestValues model) throws IOException, JSONException {
        String url = ZDeskAPIHandler.INSTANCE.getUrl(80);
        HashMap<String, String> params = new HashMap<>();
        params.put("module", model.getModule().name());
        params.put("entityId", String.valueOf(model.getEntityId()));
        params.put("relatedListName", model.getRelatedListName());
        params.put("limit", String.valueOf(model.getLimit()));
        params.put("from", String.valueOf(model.getFrom()));

        String rawResponse = ApiHttpClient.INSTANCE.getWithQuery(url, model.getOrgId(), params);
        if (rawResponse != null && !rawResponse.isBlank()) {
            // A non-blank reply must be an object with a "data" array, otherwise JSONException is
            // thrown to the caller. Tickets are parsed with no TicketData.
            JSONObject response = new JSONObject(rawResponse);
            JSONArray jsonArray = response.getJSONArray("data");
            return TicketJsonMapper.parseTickets(jsonArray, null);
        } else {
            // A null or blank reply returns the shared immutable empty list, so callers must not
            // add to it.
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Searches through endpoint 81 and passes the parsed tickets, or an empty list for an empty
     * reply, to the callback. Any failure becomes UNKNOWN_ERROR.
     */
    public void searchTickets(ResultCallback callback, TicketSearchRequest searchParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fieldId", String.valueOf(searchParams.getId()));
        params.put("from", String.valueOf(searchParams.getFrom()));
        params.put("limit", String.valueOf(searchParams.getLimit()));
        params.put("include", "contacts,products,assignee,isRead,team,departments");
        // A departmentId or entityId of 0 is treated as unset and left out.
        if (searchParams.getDepartmentId() != 0L) {
            params.put("departmentId", String.valueOf(searchParams.getDepartmentId()));
        }
        // The layout id is skipped when it is the text "null" in any letter case.
        if (!searchParams.getLayoutId().equalsIgnoreCase("null")) {
            params.put("layoutId", searchParams.getLayoutId());
        }
        if (searchParams.getEntityId() != 0L) {
            params.put("entityId", String.valueOf(searchParams.getEntityId()));
        }
        if (searchParams.getSearchString() != null && !searchParams.getSearchString().isEmpty()) {
            params.put("searchStr", String.valueOf(searchParams.getSearchString()));
        }
        // suggestionType is always sent, even when it is null.
        params.put("suggestionType", searchParams.getSuggestionType());
        // Caller fields are appended after the fixed list. For example, getFields "priority" gives
        // "...,niceUrl,status,priority".
        params.put("fields", "ticketNumber,departmentId,isOverdue,isSpam,layoutId,statusType,assigneeId,subject,contactId,channel,niceUrl,status," + searchParams.getFields());
        String url = ZDeskAPIHandler.INSTANCE.getUrlWithParams(81, params);
        try {
            String response = ApiHttpClient.INSTANCE.getWithFeatureFlags(url, String.valueOf(searchParams.getOrgId()), "lookUp,formulaField");
            JSONArray jsonArray = response != null && !response.isEmpty()
                    ? ApiResponseParser.toJsonArray(response)
                    : new JSONArray();
            // The search request itself is passed as the parse model.
            List responseTickets = TicketJsonMapper.parseTickets(jsonArray, searchParams);
            callback.onResult(responseTickets);
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
        }
    }

    /**
     * Marks or unmarks every id in getIds as spam through endpoint 321 and discards the reply.
     */
    public void updateSpamStatus(TicketData model) {
        String endpoint = ZSupportAPICallHandler.getApiUrl(321);
        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", String.valueOf(model.getOrgId()));
        params.put("id", TextUtils.join(",", model.getIds()));
        // Flag 0x20 marks as spam, 0x80 extends the action to related data
        if ((model.getFlags() & 0x20) != 0) {
            params.put("isSpam", "true");
            params.put("contactSpam", String.valueOf((model.getFlags() & 0x80) != 0));
        } else {
            params.put("isSpam", "false");
            params.put("handleExistingTickets", String.valueOf((model.getFlags() & 0x80) != 0));
        }
        ApiResponseParser.requestArray(endpoint, params);
    }

    // Rethrows any throwable without declaring checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // method never returns, and its return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
