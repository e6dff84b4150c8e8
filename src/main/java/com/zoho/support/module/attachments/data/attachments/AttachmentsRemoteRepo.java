/*
 * Talks to the support server over HTTP to change, delete, download and list attachments, as the
 * remote half of the attachment data source. Update and delete send a parameter map through
 * AppUtil.executeRequest and turn any non-200 status into an exception. Downloads report through
 * ProgressDispatcher under the caller's tag. refreshAttachments loops over pages and parses each
 * JSON array with the parser set by whichever getInstance runs first, or later by setParser.
 */
package com.zoho.support.module.attachments.data.attachments;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.base.progress.ProgressDispatcher;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.attachments.domain.models.AttachmentsFilter;
import com.zoho.support.module.parsers.AttachmentsParser;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.provider.ZohoSupportContentProvider;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AttachmentsRemoteRepo implements AttachmentsDataSource {

    private static AttachmentsRemoteRepo instance;

    private AttachmentsParser parser;

    private AttachmentsRemoteRepo() {}

    /**
     * Only the first call to either getInstance sets the parser; after that the argument is
     * ignored and setParser is the only way to change it.
     */
    public static AttachmentsRemoteRepo getInstance(AttachmentsParser parser) {
        if(instance == null) {
            instance = new AttachmentsRemoteRepo();
            instance.parser = parser;
        }
        return instance;
    }

    public static AttachmentsRemoteRepo getInstance() {
        if(instance == null) {
            instance = new AttachmentsRemoteRepo();
            instance.parser = new AttachmentsParser();
        }
        return instance;
    }

    public AttachmentsParser getParser() {
        return parser;
    }

    public void setParser(AttachmentsParser parser) {
        this.parser = parser;
    }

    @Override
    public void getAttachment(DataLoaderCallback<Attachment> callback , AttachmentsFilter filter) {
        // no implementation required
    }

    @Override
    public void getAttachments(DataLoaderCallback<List<Attachment>> callback, AttachmentsFilter filter) {
        // no implementation required
    }

    @Override
    public void updateAttachment(AttachmentsFilter filter) throws Exception {
        String requestAction = ZSupportAPICallHandler.getUrl(326);
        HashMap<String,Object> params = new HashMap<>();
        params.put("module", "tickets");
        // The module is always sent as "tickets", and the ids and public flag are sent as strings,
        // so a null flag becomes "null".
        params.put("entityId", String.valueOf(filter.getAttachment().getEntityId()));
        params.put("attachmentId", String.valueOf(filter.getId()));
        params.put("orgId", String.valueOf(filter.getOrgId()));
        params.put("isPublic", String.valueOf(filter.getAttachment().isPublic()));

        VHttpResponse vHttpResponse = AppUtil.executeRequest(requestAction,params);

        // Throwing here stops AttachmentsRepository.updateAttachment before it touches the local
        // row, so a failed server call leaves the local copy unchanged.
        if(vHttpResponse.statusCode != 200){
            throw new Exception("Error");
        }
        NetworkUtil.getJSONArrayResponse(AppUtil.getResponseString(vHttpResponse.response));
    }

    @Override
    public void deleteAttachment(AttachmentsFilter filter) throws Exception {
        String requestAction = ZSupportAPICallHandler.getUrl(325);
        HashMap<String,Object> params = new HashMap<>();
        params.put("module","tickets");
        params.put("entityId", String.valueOf(filter.getAttachment().getEntityId()));
        // All attachment ids in the filter go in one request, built by
        // Utilities.INSTANCE.convertToString with a comma separator. The repository's local delete
        // then removes only the row matching filter.getId().
        params.put("attachmentIds",Utilities.INSTANCE.convertToString(filter.getAttachments(),","));
        params.put("orgId", String.valueOf(filter.getOrgId()));
        VHttpResponse vHttpResponse = AppUtil.executeRequest(requestAction,params);
        if(vHttpResponse.statusCode != 200){
            throw new Exception("Error");
        }
        NetworkUtil.getJSONArrayResponse(AppUtil.getResponseString(vHttpResponse.response));
    }

    @Override
    public void addNewAttachment(Attachment attachment) {
        // no implementation required
    }

    @Override
    public void addNewAttachments(List<Attachment> attachment) {
        // no implementation required
    }

    @Override
    public void dowloadAttachment(String tag, Attachment downloadingAttachment, final String parentModule) {
        // The file name comes from AppUtil.getAttachmentFileName applied to the attachment's name
        // and id. Success is judged only by the returned file existing, and the completion carries
        // a content-provider URI for the "tickets" module rather than the file.
        File downloadedFile = NetworkUtil.downloadAttachment(AppUtil.getAttachmentFileName(downloadingAttachment.getName(), String.valueOf(downloadingAttachment.getId())), downloadingAttachment, tag ,true,parentModule);
        if(downloadedFile != null && downloadedFile.exists()){
            ProgressDispatcher.dispatchCompletion(tag, ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", downloadingAttachment.getId(), downloadingAttachment.getName()));
        } else {
            ProgressDispatcher.dispatchError(tag, new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
        }
    }

    /**
     * Package-private entry used by AttachmentsRepository.refreshAttachments. Paging starts at the
     * filter's offset and advances by each page's size. For example, offset 0, limit 20 and 45
     * server items fetch pages of 20, 20 and 5 at from 0, 20 and 40, and the short third page ends
     * the loop with 45 items. When the total is an exact multiple of the limit, one extra request
     * returning nothing is needed to stop.
     */
    List<Attachment> refreshAttachments(AttachmentsFilter filter) throws IOException, JSONException {
        String requestAction = ZSupportAPICallHandler.getUrl(328);
        int from = filter.getOffset();
        long entityId = filter.getAttachment().getEntityId();
        String orgid = String.valueOf(filter.getOrgId());
        HashMap<String , Object> extra = new HashMap<>();
        extra.put("entityId" , entityId);

        HashMap<String ,String> params = new HashMap<>();
        params.put("entityId", String.valueOf(entityId));
        params.put("orgId",String.valueOf(orgid));
        // Lower-casing with Locale.ENGLISH keeps the module name independent of the device
        // language.
        params.put("module",filter.getAttachment().getModule().name().toLowerCase(Locale.ENGLISH));
        List<Attachment> attachmentList = new ArrayList<>();

        // page through the server until a page comes back shorter than the limit
        boolean restricted = false;
        while(!restricted){
            params.put("from", String.valueOf(from));
            params.put("limit", String.valueOf(filter.getLimit()));

            // A null filter flag asks for all attachments, while true and false map to "public"
            // and "private".
            if(filter.getAttachment().isPublic() == null){
                params.put("isPublic", "all");
            } else {
                params.put("isPublic", filter.getAttachment().isPublic() ? "public" : "private");
            }
            JSONArray responseJSON = NetworkUtil.getJSONArrayResponse(requestAction,params);
            List<Attachment> currentList = parser.parseList(responseJSON , extra);
            if (!currentList.isEmpty()) {
                attachmentList.addAll(currentList);
            }
            if(currentList.size() < filter.getLimit()){
                restricted = true;
            }
            from = from + currentList.size();
        }
        return attachmentList;
    }
}
