/*
 * Talks to the remote API for lookup records. saveRecords fetches a page of lookup suggestions, or
 * a related list, with a GET request built from the filter and passes the parsed models to the
 * callback. createRecord and updateRecord POST or PATCH one model and return the parsed server
 * copy. transformRead and transformWrite route to those two methods, invalidate and loadRecords do
 * nothing, and the shared mapper converts models to and from JSON.
 */
package app.lookup;

import android.text.TextUtils;

import app.crm.mapping.CrmRecordMapper;
import app.base.TicketData;
import app.callbacks2.ResultCallback;
import app.feed.ApiResponseParser;
import app.lookup2.ParcelableJsonModel;
import app.prefs.SessionPrefs;
import sync.CachedStore;

import com.zoho.support.lookup.domain.model.LookupFilter;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ZDeskAPIHandler;
import com.zoho.support.util.ZDeskAPIModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteLookupSource extends CachedStore {
    private static RemoteLookupSource instance;

    private RemoteLookupSource(CrmRecordMapper source) {
        super(source);
    }

    public static RemoteLookupSource getInstance(CrmRecordMapper source) {
        if (instance == null) {
            instance = new RemoteLookupSource(source);
        }
        return instance;
    }

    /**
     * Reading through this store creates the record on the server.
     */
    @Override
    public Object transformRead(Object o, TicketData t) {
        return createRecord((ParcelableJsonModel) o, t);
    }

    @Override
    public Object transformWrite(Object o, TicketData t) {
        return updateRecord((ParcelableJsonModel) o, t);
    }

    @Override
    public void invalidate(TicketData t) {

    }

    /**
     * Leaves the callback uncalled for every input.
     */
    @Override
    public void loadRecords(ResultCallback callback, TicketData t) {
    }

    /**
     * Reads rather than writes. A non-empty department name selects the related-list request;
     * otherwise the paged field-lookup request is built.
     */
    @Override
    public void saveRecords(ResultCallback callback, TicketData t) {
        String baseurl;
        String response;
        HashMap<String, String> map = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        if(!t.getDepartmentName().isEmpty()) {
            // The modified-time value is sent as the entity id and the department name as the
            // related list name. departmentId is added only when the created-time value is not a
            // zero id.
            map.put("entityId", String.valueOf(t.getModifiedTime()));
            map.put("relatedListName", t.getDepartmentName());
            if(!SessionPrefs.INSTANCE.isZeroId(t.getCreatedTime())) {
                map.put("departmentId", String.valueOf(t.getCreatedTime()));
            }
            map.put("module", t.getCustomModuleName());
            headers.put("featureFlags", "lookup");
            baseurl = ZDeskAPIHandler.INSTANCE.getUrlWithParams(80, map);
            response = ApiHttpClient.INSTANCE.getWithOrgId(baseurl, String.valueOf(t.getOrgId()));
        } else {
            map.put("fieldId", String.valueOf(t.getId()));
            // from and limit take the filter's status and count, which give the page offset and
            // size.
            map.put("from", String.valueOf(t.getStatus()));
            map.put("limit", String.valueOf(t.getCount()));
            // The include list depends on the module, and modules not named here send none.
            switch (t.getModule()) {
                case TICKETS:
                    map.put("include", "contacts,products,assignee,isRead,team,departments");
                    break;
                case CONTACTS:
                    map.put("include", "accounts,owner");
                    break;
                case ACCOUNTS:
                    map.put("include", "owner");
                    break;
                case TASKS:
                case EVENTS:
                case CALLS:
                    map.put("include", "assignee,contacts,departments,team,tickets");
                default:
                    break;
            }
            // In this branch departmentId is left out only when the created time equals 0.
            if (t.getCreatedTime() != 0) {
                map.put("departmentId",String.valueOf(t.getCreatedTime()));
            }
            // A layout name that is empty, or is the text null in any letter case, is not sent.
            if(!android.text.TextUtils.isEmpty(t.getLayoutName()) && !t.getLayoutName().equalsIgnoreCase("null")) {
                map.put("layoutId", t.getLayoutName());
            }
            // t must be a LookupFilter here, or this cast throws ClassCastException.
            LookupFilter lookupFilter = (LookupFilter) t;
            // Sub-tab requests always ask for subtab suggestions. Add-form requests ask for
            // addform only when the filter is not enabled, and other areas send no suggestionType.
            switch (lookupFilter.getArea()) {
                case SUB_TAB:
                    map.put("suggestionType", "subtab");
                    break;
                case ADD_FORM:
                    if(!t.isEnabled()) {
                        map.put("suggestionType", "addform");
                    }
                    break;
            }
            if(t.getSubject()!=null && !t.getSubject().isEmpty()) {
                map.put("searchStr",String.valueOf(t.getSubject()));
            }
            // Searchable field names are sent as one comma-separated value; for example, [name,
            // email] becomes name,email.
            if(!lookupFilter.getSearchableFieldNames().isEmpty()) {
                map.put("fields", TextUtils.join(",",lookupFilter.getSearchableFieldNames()));
            }
            baseurl = ZDeskAPIHandler.INSTANCE.getUrlWithParams(81, map);
            response = ApiHttpClient.INSTANCE.getWithOrgId(baseurl, String.valueOf(t.getOrgId()));
        }

        JSONArray customLayouts;
        // A null or empty response is mapped as an empty array instead of failing, so the callback
        // still receives a result.
        if (response != null && !response.isEmpty()) {
            customLayouts = ApiResponseParser.toJsonArray(response);
        } else {
            customLayouts = new JSONArray();
        }
        List layouts = source.listFromJsonArray(customLayouts,t);
        callback.onResult(layouts);
    }

    /**
     * Sends the model's clean JSON, or an empty object when the mapper is not a CrmRecordMapper,
     * with the feature-flag headers plus orgId. It returns the first parsed model, and a null
     * response yields null.
     */
    public ParcelableJsonModel createRecord(ParcelableJsonModel model, TicketData t) {
        JSONObject cleanJson = new JSONObject();
        if (source instanceof CrmRecordMapper)
            cleanJson = ((CrmRecordMapper) source).toCleanJson(model, t);
        String url = ZDeskAPIHandler.INSTANCE.buildUrl(35, new ZDeskAPIModel(0L, t.getModule().name(), 0L, null, 0L));
        try {
            HashMap featureFlagsMap = AppUtils.getFeatureFlagsMap();
            featureFlagsMap.put("orgId", String.valueOf(t.getOrgId()));
            String response = ApiHttpClient.INSTANCE.postWithHeaders(url, cleanJson.toString(), featureFlagsMap);

            if(response!=null) {
                JSONArray array = ApiResponseParser.toJsonArray(response);
                // Only the first parsed element is used. An empty array throws to the caller.
                ParcelableJsonModel parsedModel = (ParcelableJsonModel) source.listFromJsonArray(array, t).get(0);
                // When the caller's model had settings, they replace whatever the parsed model
                // holds.
                if(model.getSettings()!=null) {
                    parsedModel.setSettings(model.getSettings());
                }
                return parsedModel;
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
        return null;
    }

    /**
     * Follows the same flow as createRecord but uses PATCH. The URL model carries
     * t.getModifiedTime() where createRecord passes 0, and an empty parsed array throws through
     * get(0).
     */
    public ParcelableJsonModel updateRecord(ParcelableJsonModel model, TicketData t) {
        JSONObject cleanJson = new JSONObject();
        if (source instanceof CrmRecordMapper)
            cleanJson = ((CrmRecordMapper) source).toCleanJson(model, t);
        String url = ZDeskAPIHandler.INSTANCE.buildUrl(34, new ZDeskAPIModel(0L, t.getModule().name(), t.getModifiedTime(), null, 0L));
        HashMap featureFlagsMap = AppUtils.getFeatureFlagsMap();
        try {
            featureFlagsMap.put("orgId",String.valueOf(t.getOrgId()));
            String response = ApiHttpClient.INSTANCE.patchWithHeaders(url, cleanJson.toString(),featureFlagsMap);
            if(response!=null) {
                JSONArray array = ApiResponseParser.toJsonArray(response);
                ParcelableJsonModel parsedModel = (ParcelableJsonModel) source.listFromJsonArray(array, t).get(0);
                if(model.getSettings()!=null) {
                    parsedModel.setSettings(model.getSettings());
                }
                return parsedModel;
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
        return null;
    }

    // Rethrows a checked exception without declaring it, so the task reports the failure.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any caught Exception leave createRecord or updateRecord
        // unchanged, without a throws clause.
        throw (T) thrown;
    }
}
