/*
 * Serves the remote side of layout storage. It builds API URLs, makes HTTP calls that return the
 * response text on the calling thread, and passes results or ErrorResult values to callbacks
 * before returning. A layout is found by the ticket's id or, when that is 0, by department and
 * module, and the found id is written back into the ticket. A layout's forms come from one batch
 * request shaped by the org's plan.
 */
package app.layout.db;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.callbacks2.ResultCallback;
import app.feed.ApiResponseParser;
import app.form.RecordLayout;
import app.layout.mapping.LayoutMapper2;
import app.layout.mapping.StatusMappingMapper;
import app.mapper.RecordMapper;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.ZDeskAPIModel;
import com.zoho.support.util.BatchRequest;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.util.ZDeskAPIHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sync.CachedStore;

public class LayoutRepository extends CachedStore {
    private static LayoutRepository instance;

    /**
     * No local state is held here, so invalidation has nothing to clear.
     */
    @Override
    public void invalidate(TicketData ticketData) {
    }

    private LayoutRepository(RecordMapper recordMapper) {
        super(recordMapper);
    }

    /**
     * Builds one batch with a GET per requested form type for the layout id. Unknown types are
     * skipped, and layoutRules and validationRules are left out when the plan equals FREE in any
     * letter case. Only the myForm part carries the feature-flag list, and only the rule parts ask
     * for active rules alone. For example, {"myForm", "layoutRules"} with plan "free" gives a
     * batch holding only the myForm request.
     */
    private JSONObject buildFormsRequest(long layoutId, String plan, String[] formTypes) throws JSONException {
        Map layoutParam = Collections.singletonMap("layoutId", String.valueOf(layoutId));
        Map activeRulesParam = Collections.singletonMap("activeRulesOnly", "true");
        JSONObject batchRequest = new JSONObject();
        batchRequest.put("featureFlags", "secondaryContacts,providePHIDetails,multiLayout,showIsNested,lookUp,formulaField,showI18NFields,showColorCodeProps");
        BatchRequest builder = new BatchRequest();
        for (String formType : formTypes) {
            if (formType.equals("myForm")) {
                builder.addGet(145, "myForm", null, layoutParam, null, batchRequest);
            } else if (formType.equals("dependencyMappings")) {
                builder.addGet(146, "dependencyMappings", null, layoutParam, null, null);
            } else if (formType.equals("layoutRules") && !plan.equalsIgnoreCase("FREE")) {
                // Rule requests name the layout by id through a path segment, not a layoutId query
                // parameter.
                ZDeskAPIModel segment = new ZDeskAPIModel(0, "layouts", layoutId, null, 0);
                builder.addGet(147, "layoutRules", segment, activeRulesParam, null, null);
            } else if (formType.equals("validationRules") && !plan.equalsIgnoreCase("FREE")) {
                ZDeskAPIModel segment = new ZDeskAPIModel(0, "layouts", layoutId, null, 0);
                builder.addGet(148, "validationRules", segment, activeRulesParam, null, null);
            }
        }
        return builder.toJson();
    }

    /**
     * The first call fixes the mapper; later calls return the same instance whatever mapper they
     * pass.
     */
    public static LayoutRepository getInstance(LayoutMapper2 source) {
        if (instance == null) {
            instance = new LayoutRepository(source);
        }
        return instance;
    }

    /**
     * Used when the ticket has no layout id. It fetches the layout record first, which sets the
     * id, then requests the other three form types and adds the layout JSON as "myForm", giving
     * the same shape loadRecords gets from the four-part batch.
     */
    private void fetchLayoutWithForms(final ResultCallback callback, final TicketData ticket) {
        final String[] forms = {"dependencyMappings", "layoutRules", "validationRules"};
        fetchLayoutRecord(new NoOpCallback() {
            @Override
            public void onResult(Object data) {
                this.handleLayout((JSONObject) data);
            }

            public void handleLayout(JSONObject data) {
                try {
                    if (data != null) {
                        // A missing id field gives "0", while a non-numeric one makes parseLong
                        // throw, reported as UNSUCCESSFUL_SERVER_RESPONSE.
                        String layoutIdStr = data.optString("id", "0");
                        ticket.setId(Long.parseLong(layoutIdStr));
                        LayoutRepository.this.fetchForms(new NoOpCallback() {
                            @Override
                            public void onResult(Object data) {
                                this.handleForms((JSONObject) data);
                            }

                            public void handleForms(JSONObject formsResult) {
                                try {
                                    formsResult.put("myForm", data);
                                    callback.onResult(formsResult);
                                } catch (Exception e) {
                                    callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, e.getMessage()));
                                }
                            }

                            @Override
                            public void onError(ErrorResult error) {
                                callback.onError(error);
                            }
                        }, ticket, forms);
                    } else {
                        callback.onError(new ErrorResult(ErrorCode.NOT_FOUND));
                    }
                } catch (Exception e) {
                    callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, e.getMessage()));
                }
            }

            @Override
            public void onError(ErrorResult error) {
                callback.onError(error);
            }
        }, ticket);
    }

    /**
     * Custom modules are named by their stored custom name; built-in modules by their enum name
     * passed through toCamelCase with '_' as the word separator.
     */
    private String getModuleName(TicketData ticket) {
        if (ticket.getModule() == Module.CUSTOM_MODULE) {
            return ticket.getCustomModuleName();
        }
        String apiName = ticket.getModule().name();
        return ToastHelper.instance.toCamelCase(apiName, '_');
    }

    /**
     * With a layout id the record is requested by layoutId. With id 0 it is looked up by
     * department and module, where createdTime is sent as departmentId and left out when 0. For
     * example, id 0, createdTime 42 and module TASKS send departmentId=42 plus the TASKS module
     * name.
     */
    private void fetchLayoutRecord(ResultCallback callback, TicketData ticket) {
        try {
            HashMap<String, String> paramMap = new HashMap<>();
            if (ticket.getId() == 0) {
                if (ticket.getCreatedTime() != 0) {
                    paramMap.put("departmentId", String.valueOf(ticket.getCreatedTime()));
                }
                if (ticket.getModule() != null) {
                    paramMap.put("module", getModuleName(ticket));
                }
            } else {
                paramMap.put("layoutId", String.valueOf(ticket.getId()));
            }
            String url = ZDeskAPIHandler.instance.getUrlWithParams(145, paramMap);
            String response = ApiHttpClient.instance.getWithFeatureFlags(url, String.valueOf(ticket.getOrgId()), "secondaryContacts,providePHIDetails,multiLayout,showIsNested,lookUp,formulaField,showI18NFields,showColorCodeProps");
            JSONObject jsonLayout = new JSONObject(response);
            // Only a lookup by department and module writes the resolved id back; a request by
            // layoutId leaves the ticket as it was.
            if (ticket.getId() == 0) {
                String layoutIdStr = jsonLayout.optString("id", "0");
                ticket.setId(Long.parseLong(layoutIdStr));
            }
            callback.onResult(jsonLayout);
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, e.getMessage()));
        }
    }

    @Override
    public RecordLayout transformRead(Object data, TicketData ticket) {
        return parseLayout((RecordLayout) data, ticket);
    }

    /**
     * A ticket with a layout id gets all four form parts in one batch, while id 0 first resolves
     * the layout through fetchLayoutWithForms. Either way the combined JSON becomes a RecordLayout
     * through the shared mapper's fromJson2, and mapping errors are reported as
     * UNSUCCESSFUL_SERVER_RESPONSE.
     */
    @Override
    public void loadRecords(final ResultCallback callback, final TicketData ticket) {
        if (ticket.getId() != 0) {
            String[] forms = {"myForm", "dependencyMappings", "layoutRules", "validationRules"};
            fetchForms(new NoOpCallback() {
                @Override
                public void onResult(Object data) {
                    this.handleLayout((JSONObject) data);
                }

                public void handleLayout(JSONObject data) {
                    try {
                        RecordLayout layout = (RecordLayout) LayoutRepository.this.source.fromJson2(data, ticket);
                        callback.onResult(layout);
                    } catch (Exception e) {
                        callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, e.getMessage()));
                    }
                }

                @Override
                public void onError(ErrorResult error) {
                    callback.onError(error);
                }
            }, ticket, forms);
            return;
        }
        fetchLayoutWithForms(new NoOpCallback() {
            @Override
            public void onResult(Object data) {
                this.handleLayout((JSONObject) data);
            }

            public void handleLayout(JSONObject data) {
                try {
                    RecordLayout layout = (RecordLayout) LayoutRepository.this.source.fromJson2(data, ticket);
                    callback.onResult(layout);
                } catch (Exception e) {
                    callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, e.getMessage()));
                }
            }

            @Override
            public void onError(ErrorResult error) {
                callback.onError(error);
            }
        }, ticket);
    }

    /**
     * Delegates to fetchLayoutList, so the callback receives the parsed layout list rather than a
     * save result.
     */
    @Override
    public void saveRecords(ResultCallback callback, TicketData ticket) {
        fetchLayoutList(callback, ticket);
    }

    public RecordLayout convertRecordSync(RecordLayout data, TicketData ticket) {
        return null;
    }

    @Override
    public Object transformWrite(Object data, TicketData ticket) {
        return convertRecordSync((RecordLayout) data, ticket);
    }

    public RecordLayout parseLayout(RecordLayout layout, TicketData ticket) {
        return null;
    }

    /**
     * Fetches status mappings for the ticket's module and parses them with StatusMappingMapper
     * into a RecordLayout. Calls are addressed by a layout id parsed from layoutName, so a null or
     * non-numeric layoutName ends in UNSUCCESSFUL_SERVER_RESPONSE.
     */
    public void fetchDetails(ResultCallback callback, TicketData ticket) {
        try {
            String url;
            if (ticket.getModule() == Module.CALLS) {
                ZDeskAPIModel segment = new ZDeskAPIModel(0, "layouts", Long.parseLong(ticket.getLayoutName()), "call", 0);
                url = ZDeskAPIHandler.instance.buildUrl(144, segment);
            } else {
                String query = "";
                HashMap<String, String> paramMap = new HashMap<>();
                // createdTime is sent as the departmentId filter and left out when 0.
                if (ticket.getCreatedTime() != 0) {
                    paramMap.put("departmentId", String.valueOf(ticket.getCreatedTime()));
                }
                // Only TICKETS, TASKS and EVENTS choose a path segment, and other modules keep the
                // empty query. A null module makes the switch throw, which is reported as
                // UNSUCCESSFUL_SERVER_RESPONSE.
                switch (ticket.getModule()) {
                    case TICKETS:
                        query = "ticket";
                        break;
                    case TASKS:
                        query = "task";
                        break;
                    case EVENTS:
                        query = "event";
                        break;
                }
                ZDeskAPIModel segment2 = new ZDeskAPIModel(0, query, 0, null, 0);
                url = ZDeskAPIHandler.instance.buildUrlWithParams(137, segment2, paramMap);
            }
            String response = ApiHttpClient.instance.getWithOrgId(url, String.valueOf(ticket.getOrgId()));
            JSONObject statusResponse = new JSONObject(response);
            StatusMappingMapper resultMapper = new StatusMappingMapper();
            RecordLayout mappings = resultMapper.parseStatusMap(statusResponse, ticket);
            callback.onResult(mappings);
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, e.getMessage()));
        }
    }

    /**
     * Posts one batch request for the given form types and collects each part's body under its
     * name. Parts answering 204 become empty objects, and parts with any code other than 200 or
     * 204 are left out, so callers must allow for missing keys. For example, 204 for layoutRules
     * and 200 for myForm give {"layoutRules": {}, "myForm": {...}}.
     */
    public void fetchForms(ResultCallback callback, TicketData ticket, String[] formTypes) {
        try {
            String url = ZDeskAPIHandler.instance.getUrl(65);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("orgId", String.valueOf(ticket.getOrgId()));
            // The plan comes from a stored JSON map of org id to edition. With no stored map, or
            // no entry for this org, the plan is FREE, which drops the rule parts from the batch.
            String editionsRaw = ViewUtils.getStringPref("Portal Editions");
            String plan = "FREE";
            if (editionsRaw != null) {
                JSONObject editions = new JSONObject(editionsRaw);
                plan = editions.optString(String.valueOf(ticket.getOrgId()), "FREE");
            }
            JSONObject requestBody = buildFormsRequest(ticket.getId(), plan, formTypes);
            String response = ApiHttpClient.instance.postWithHeaders(url, String.valueOf(requestBody), headers);
            JSONArray batchResponses = ApiResponseParser.toJsonArray(response);
            JSONObject formsResult = new JSONObject();
            // A null parsed response gives an empty result object rather than an error.
            if (batchResponses != null) {
                for (int i = 0; i < batchResponses.length(); i++) {
                    JSONObject item = batchResponses.getJSONObject(i);
                    int code = item.optInt("code");
                    String name = item.optString("name");
                    JSONObject body = item.optJSONObject("body");
                    if (code == 204) {
                        formsResult.put(name, new JSONObject());
                    } else if (code == 200) {
                        formsResult.put(name, body);
                    }
                }
            }
            callback.onResult(formsResult);
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, e.getMessage()));
        }
    }

    /**
     * Requests up to 100 layouts starting at 0, filtered by department and module, and maps the
     * array to RecordLayout objects through the shared mapper.
     */
    public void fetchLayoutList(ResultCallback callback, TicketData ticket) {
        try {
            HashMap<String, String> paramMap = new HashMap<>();
            if (ticket.getCreatedTime() != 0) {
                paramMap.put("departmentId", String.valueOf(ticket.getCreatedTime()));
            }
            if (ticket.getModule() != null) {
                paramMap.put("module", getModuleName(ticket));
            }
            paramMap.put("from", "0");
            paramMap.put("limit", "100");
            String url = ZDeskAPIHandler.instance.getUrlWithParams(135, paramMap);
            String response = ApiHttpClient.instance.getWithOrgId(url, String.valueOf(ticket.getOrgId()));
            JSONArray layoutsJson = ApiResponseParser.toJsonArray(response);
            List<RecordLayout> layouts = source.listFromJsonArray(layoutsJson, ticket);
            callback.onResult(layouts);
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, e.getMessage()));
        }
    }

    /**
     * Posts the body to the rules endpoint with url as the third argument, and reports true when a
     * layoutRules or validationRules array is present and non-empty. A key holding a non-array
     * value makes getJSONArray throw, reported as UNSUCCESSFUL_SERVER_RESPONSE without a message.
     */
    public void hasRules(String url, JSONObject body, NoOpCallback callback) {
        String endpoint = ZDeskAPIHandler.instance.getUrl(136);
        try {
            String response = ApiHttpClient.instance.postJson(endpoint, String.valueOf(body), url);
            JSONObject jsonResponse = new JSONObject(response);
            boolean hasLayoutRules = jsonResponse.has("layoutRules") && jsonResponse.getJSONArray("layoutRules").length() > 0;
            boolean hasValidationRules = jsonResponse.has("validationRules") && jsonResponse.getJSONArray("validationRules").length() > 0;
            callback.onResult(hasLayoutRules || hasValidationRules);
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE));
        }
    }
}
