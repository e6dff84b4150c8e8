/*
 * Talks to the server for attachments. It resolves endpoint URLs by numeric id through
 * ZSupportAPICallHandler and sends parameter maps through AppUtils.createQuery or
 * ApiResponseParser. JSON pages are turned into RecordModel lists by the AttachmentMapper held in
 * dataSource. The upload and download calls accept only HTTP 200 and otherwise throw a generic
 * Exception. One shared instance exists, and its mapper is set by whichever factory method runs
 * first.
 */
package attachments;

import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.AppUtils;

import app.feed.ApiResponseParser;
import app.feed.HttpResponse;
import app.mapping2.AttachmentMapper;
import app.model5.RecordItem;
import app.model5.RecordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class AttachmentRemoteSource {
    /**
     * Shared by getInstance and getInstanceWith; whichever is called first decides dataSource for
     * the rest of the process.
     */
    private static AttachmentRemoteSource instance;
    private AttachmentMapper dataSource;

    private AttachmentRemoteSource() {
    }

    public void onAttachmentAdded(RecordModel attachment) {

    }

    /**
     * When the record has no module, the call defaults to "tickets"; otherwise it uses the enum
     * name, lowercased with Locale.ENGLISH so the result does not vary with the device locale. The
     * child ids are sent as one comma-separated string.
     */
    public void uploadAttachments(RecordItem attachment) throws Exception {
        String apiUrl = ZSupportAPICallHandler.getApiUrl(325);
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", attachment.getRecord().getModule() == null ? "tickets" : attachment.getRecord().getModule().name().toLowerCase(Locale.ENGLISH));
        params.put("entityId", String.valueOf(attachment.getRecord().getSequence()));
        params.put("attachmentIds", AttachmentUtils.instance.joinWithDelimiter(attachment.getChildren(), ","));
        params.put("orgId", String.valueOf(attachment.getSequence()));
        HttpResponse response = AppUtils.createQuery(apiUrl, params);
        if (response.statusCode == 200) {
            ApiResponseParser.parseArrayResponse(response, String.valueOf(attachment.getSequence()));
        } else
            throw new Exception("Error");
    }

    public AttachmentMapper getDataSource() {
        return dataSource;
    }

    /**
     * Unlike uploadAttachments, the module must be non-null here, because name() is called on it
     * directly.
     */
    List<RecordModel> fetchAttachments(RecordItem filter) {
        String apiUrl = ZSupportAPICallHandler.getApiUrl(328);
        int from = filter.getPageIndex();
        long caseId = filter.getRecord().getSequence();
        String orgId = String.valueOf(filter.getSequence());
        HashMap<String, Object> metadata = new HashMap<>();
        // Metadata for the mapper keeps entityId as a long, while the request parameters carry it
        // as a string.
        metadata.put("entityId", caseId);
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", String.valueOf(caseId));
        params.put("orgId", orgId);
        params.put("module", filter.getRecord().getModule().name().toLowerCase(Locale.ENGLISH));
        params.put("include", "creator");
        List<RecordModel> attachments = new ArrayList<>();
        // Pages through the server until a short page is returned
        while (true) {
            params.put("from", String.valueOf(from));
            params.put("limit", String.valueOf(filter.getPageSize()));
            // A null starred flag asks for all attachments, true for public ones and false for
            // private ones.
            if (filter.getRecord().getStarred() == null) {
                params.put("isPublic", "all");
            } else {
                params.put("isPublic", filter.getRecord().getStarred() ? "public" : "private");

            }
            JSONArray response = ApiResponseParser.requestArray(apiUrl, params);
            List<RecordModel> records = dataSource.fromJson(response, metadata);
            if (!records.isEmpty()) {
                attachments.addAll(records);
            }
            if (records.size() < filter.getPageSize()) {
                break;
            }
            from += records.size();
        }
        return attachments;
    }

    /**
     * The module is always sent as "tickets". isPublic is sent with String.valueOf, so a null flag
     * becomes the text "null".
     */
    public void downloadAttachment(RecordItem attachment) throws Exception {
        String apiUrl = ZSupportAPICallHandler.getApiUrl(326);
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "tickets");
        params.put("entityId", String.valueOf(attachment.getRecord().getSequence()));
        params.put("attachmentId", String.valueOf(attachment.getId()));
        params.put("orgId", String.valueOf(attachment.getSequence()));
        params.put("isPublic", String.valueOf(attachment.getRecord().getStarred()));
        HttpResponse response = AppUtils.createQuery(apiUrl, params);
        if (response.statusCode == 200) {
            ApiResponseParser.parseArrayResponse(response, String.valueOf(attachment.getSequence()));
        } else
            throw new Exception("Error");
    }

    public static AttachmentRemoteSource getInstance() {
        if (instance == null) {
            instance = new AttachmentRemoteSource();
            instance.dataSource = new AttachmentMapper();
        }
        return instance;
    }

    /**
     * The mapper is applied only if no instance exists yet; otherwise the existing instance and
     * its mapper are returned.
     */
    public static AttachmentRemoteSource getInstanceWith(AttachmentMapper mapper) {
        if (instance == null) {
            instance = new AttachmentRemoteSource();
            instance.dataSource = mapper;
        }
        return instance;
    }
}
