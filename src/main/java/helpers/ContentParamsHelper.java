/*
 * A lazily created singleton that builds the form body of a ticket reply or comment.
 * DeskCommonUtil supplies the base map from the content and conversation type, and the uploaded
 * attachment ids are then added under a key chosen by that type.
 */
package helpers;

import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import java.util.HashMap;

/** The body of a ticket reply (conversationType 0: ids under "uploads") or comment (1: under "attachmentIds"). */
public class ContentParamsHelper {

    private static ContentParamsHelper instance;

    public static ContentParamsHelper getInstance() {
        if (instance == null) {
            instance = new ContentParamsHelper();
        }
        return instance;
    }

    public HashMap<String, Object> buildParams(String content, HashMap<Integer, ASAPAttachmentUploadResponse> attachments, int conversationType) {
        HashMap<String, Object> params = DeskCommonUtil.getInstance().formDataObjectForTicket(content, false, null, conversationType);
        // Any conversationType other than 0 uses attachmentIds, and put replaces any value the
        // base map already had under that key.
        params.put(conversationType == 0 ? "uploads" : "attachmentIds", DeskCommonUtil.getInstance().getAttachmentIdsListToSend(attachments));
        return params;
    }
}
