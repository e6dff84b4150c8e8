/*
 * Submits one comment to the remote API and reports the server's parsed copy. submitComment builds
 * a string argument map from the Comment and CommentParams, picks the endpoint and sends the map
 * with ApiResponseParser.requestArray. It then maps the returned JSON array back into Comment
 * objects and passes the first one to the callback in a CommentResult. Any failure along the way,
 * parsing included, becomes an ErrorResult.
 */
package app.comments.tasks;

import app.base.ErrorResult;
import app.base.TicketData;
import app.feed.ApiResponseParser;
import app.mapping2.CommentMapper;
import app.provider.BackgroundTask;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ZSupportAPICallHandler;

import comment.model.Comment;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class CommentSubmitTask extends BackgroundTask {

    @Override
    protected void perform(TaskParam param) {
        CommentParams params = (CommentParams) param;
        submitComment(params);
    }

    protected void submitComment(CommentParams params) {
        HashMap<String, String> arguments = new HashMap();
        Comment comment = params.comment;
        arguments.put("entityId", String.valueOf(comment.getEntityId()));
        arguments.put("orgId", String.valueOf(params.orgId));
        arguments.put("content", comment.getHtmlContent());
        Module module;
        // A non-null moduleName is sent lowercased and tags the result as ACTIVITY; for example
        // "Calls" becomes "calls". Otherwise the module argument is "tickets", taken from
        // Module.TICKETS.
        if (params.moduleName != null) {
            module = Module.ACTIVITY;
            arguments.put("module", params.moduleName.toLowerCase(Locale.ENGLISH));
        } else {
            module = Module.TICKETS;
            arguments.put("module", module.name().toLowerCase(Locale.ENGLISH));
        }

        String method;
        // isActivity only selects the endpoint and whether isPublic is sent; it is independent of
        // the module choice above.
        if (params.isActivity) {
            method = ZSupportAPICallHandler.getApiUrl(313);
        } else {
            method = ZSupportAPICallHandler.getApiUrl(114);
            arguments.put("isPublic", String.valueOf(comment.isPublic()));
        }

        long commentId = comment.getCommentId();
        // A commentId of 0 is left out of the request; any other id is sent as commentId.
        if (commentId != 0) {
            arguments.put("commentId", String.valueOf(comment.getCommentId()));
        }
        List<?> contentIds = comment.getAttachments();
        // Attachment ids are sent as one comma-joined string; the argument is omitted for a null
        // or empty list.
        if (contentIds != null && !contentIds.isEmpty()) {
            String ids = AttachmentUtils.instance.joinWithDelimiter(contentIds, ",");
            arguments.put("attachmentId", ids);
        }
        try {
            JSONArray response = ApiResponseParser.requestArray(method, arguments);
            // The request handed to the mapper carries params.moduleId through setModifiedTime,
            // plus the chosen module and orgId.
            TicketData request = new TicketData(0);
            request.setModifiedTime(params.moduleId);
            request.setModule(module);
            request.setOrgId(params.orgId);
            List<Comment> comments = new CommentMapper().commentsFromJson(response, request);
            CommentResult result = new CommentResult();
            // If the parsed list is empty, get(0) throws inside the try, and the catch below
            // reports that as UNKNOWN_ERROR.
            result.comment = comments.get(0);
            getCallback().onSuccess(result);

        } catch (Exception ex) {
            // Only an exception whose message is exactly "403" maps to PERMISSION_DENIED. Because
            // onSuccess is called inside the try, an exception thrown by the callback also lands
            // here and is reported through onError.
            if (ex.getMessage() != null && ex.getMessage().equals(String.valueOf(403))) {
                getCallback().onError(new ErrorResult(ErrorCode.PERMISSION_DENIED));
            } else {
                getCallback().onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
            }
        }
    }

    public static final class CommentParams implements TaskParam {

        private Comment comment;
        private long orgId;
        private long moduleId;
        private boolean isActivity;
        private String moduleName;

        public CommentParams(Comment comment, long orgId, long moduleId, boolean isActivity, String moduleName) {
            this.comment = comment;
            this.orgId = orgId;
            this.moduleId = moduleId;
            this.isActivity = isActivity;
            this.moduleName = moduleName;
        }
    }

    public static final class CommentResult implements TaskResult {

        private Comment comment;

        CommentResult() {
        }

        public Comment getComment() {
            return comment;
        }
    }

}
