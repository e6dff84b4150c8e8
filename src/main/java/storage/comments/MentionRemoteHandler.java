/*
 * The remote side of the comment sync. saveRecords fetches a record's comments together with their
 * mentions from the API and passes the parsed list to the callback. invalidate sends a request
 * naming one comment. Both build their parameter map from TicketData: entityId comes from
 * getModifiedTime, commentId or include is added as needed, and the module name is lowercased.
 */
package storage.comments;

import app.base.TicketData;
import app.callbacks2.ResultCallback;
import app.feed.ApiResponseParser;
import app.mapping2.CommentMapper;
import comment.model.Comment;
import sync.CachedStore;

import com.zoho.support.util.ZSupportAPICallHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class MentionRemoteHandler extends CachedStore {

    private static MentionRemoteHandler instance;

    /**
     * The mapper from the first call is kept for the shared instance; mappers passed later are
     * ignored.
     */
    public static MentionRemoteHandler getInstance(CommentMapper mapper) {
        if (instance == null) {
            instance = new MentionRemoteHandler(mapper);
        }
        return instance;
    }

    private MentionRemoteHandler(CommentMapper mapper) {
        super(mapper);
    }

    @Override
    public Object transformRead(Object object, TicketData data) {
        return fetchRemoteItem((Comment) object, data);
    }

    @Override
    public void loadRecords(ResultCallback result, TicketData data) {
    }

    public Comment fetchRemoteItem(Comment entity, TicketData data) {
        return null;
    }

    @Override
    public Object transformWrite(Object object, TicketData data) {
        return pushItem((Comment) object, data);
    }

    public Comment pushItem(Comment entity, TicketData data) {
        return null;
    }

    @Override
    public void invalidate(TicketData data) {
        String url = ZSupportAPICallHandler.getApiUrl(320);
        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", String.valueOf(data.getOrgId()));
        params.put("entityId", String.valueOf(data.getModifiedTime()));
        // Lowercasing with Locale.ENGLISH makes the value independent of the device locale:
        // Module.COMMENTS becomes comments even under a Turkish locale.
        params.put("module", data.getModule().name().toLowerCase(Locale.ENGLISH));
        params.put("commentId", String.valueOf(data.getId()));
        // The returned array is never read; only the request itself matters here.
        ApiResponseParser.requestArray(url, params);
    }

    @Override
    public void saveRecords(ResultCallback result, TicketData data) {
        String url = ZSupportAPICallHandler.getApiUrl(18);
        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", String.valueOf(data.getOrgId()));
        params.put("entityId", String.valueOf(data.getModifiedTime()));
        params.put("include", "mentions");
        params.put("module", data.getModule().name().toLowerCase(Locale.ENGLISH));
        JSONArray response = ApiResponseParser.requestArray(url, params);
        List<Comment> fetchedItems = new ArrayList<>();
        List<Comment> mentionList = source.listFromJsonArray(response, data);
        // The parsed items are copied into a new list, so an empty parse result reaches the
        // callback as an empty list.
        if (!mentionList.isEmpty()) {
            fetchedItems.addAll(mentionList);
        }
        result.onResult(fetchedItems);
    }

}
