/*
 * Turns a ticket comments response into content provider operations that replace the stored
 * comments of one case, named by the "caseid" argument. buildOperations handles an empty or 204
 * response by deleting that case's comments. Otherwise it loads the comment ids already held for
 * the case and passes each response comment to addComment, which queues the comment insert plus a
 * delete and re-insert of its attachments. It then queues a delete of stored comments the response
 * no longer lists. caseId, existingIds and commentIds are instance state set or filled in that
 * order, so addComment depends on buildOperations having set them first.
 */
package app.daltano;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.os.Bundle;

import media.AgentCache;

import com.zoho.support.R;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.provider.SupportDatabaseContract.SupportCommentsColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportRecordAttachmentsColumns;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ResponseUtils;
import com.zoho.support.util.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sync.SyncResultProcessor;

public class CommentSyncParser extends SyncResultProcessor {


    private final Bundle args;
    /**
     * Comment ids read from the COMMENTID column of the cursor
     * TicketDetailsPresenter.querySendingComments returns; a response comment whose id is in here
     * gets no comment insert.
     */
    private ArrayList existingIds;
    /**
     * Comma-joined ids of every response comment addComment has seen, e.g. "11,12" after two
     * comments; it stays null when no comment carries an id and later becomes the keep-list for
     * addDeleteMissingComments.
     */
    private String commentIds;
    /**
     * Case the rows belong to; set from the "caseid" argument at the start of buildOperations and
     * bound as CASEID by every insert and delete here.
     */
    private String caseId = "";

    public CommentSyncParser(Bundle args) {
        super(args);
        this.args = args;
    }

    /**
     * Queues one comments-table insert for a response comment, filling only the columns whose keys
     * are present. commentOrder is the comment's 0-based position in the response, as text.
     */
    private void addComment(ArrayList<ContentProviderOperation> ops, JSONObject json, String commentOrder) {
        ContentProviderOperation.Builder builder;
        // A JSONException drops this comment's insert silently; attachment operations already
        // queued for it stay in ops.
        try {
            builder = ContentProviderOperation.newInsert(SupportCommentsColumns.CONTENT_URI);
            builder.withValue("CASEID", caseId);
            builder.withValue("COMMENTORDER", commentOrder);
            boolean isPresent = false;
            // opt returns null only for an absent key, so any present id is both appended to
            // commentIds and checked against existingIds.
            if (json.opt("id") != null) {
                Object id = json.get("id");
                isPresent = existingIds.contains(id.toString());
                builder.withValue("COMMENTID", id.toString());
                if (commentIds == null) {
                    commentIds = id.toString();
                } else {
                    commentIds = commentIds + "," + id.toString();
                }
            }
            if (json.opt("commentedTime") != null) {
                builder.withValue("COMMENTEDTIME", formatTime(json.get("commentedTime").toString()));
            }
            if (json.opt("isPublic") != null) {
                builder.withValue("CANSHOWTOCUSTOMER", json.get("isPublic").toString());
            }
            if (json.opt("content") != null) {
                builder.withValue("COMMENT", json.get("content").toString());
            }
            // MENTIONS is always written: the array's JSON text, or null when "mention" is absent
            // or not an array.
            builder.withValue("MENTIONS", json.optJSONArray("mention") != null ? json.optJSONArray("mention").toString() : null);
            if (json.opt("originalContent") != null) {
                builder.withValue("HTML_CONTENT", json.get("originalContent").toString());
            }

            // Attachments are stored with the comment id in their CASEID column. All rows for that
            // id are deleted first and then one row is added per array item, so a repeated sync
            // does not duplicate them. These operations are queued before the comment insert and
            // are kept even when that insert is skipped.
            if (json.optJSONArray("attachments") != null) {
                JSONArray attachmentArray = json.getJSONArray("attachments");
                ContentProviderOperation.Builder attachmentBuilder = ContentProviderOperation.newDelete(SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI);
                attachmentBuilder.withSelection("CASEID = ? ", new String[]{json.getString("id")});
                ops.add(attachmentBuilder.build());

                for (int j = 0; j < attachmentArray.length(); j++) {
                    ContentProviderOperation.Builder builder2 = ContentProviderOperation.newInsert(SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI);
                    JSONObject attachmentJson = attachmentArray.getJSONObject(j);
                    builder2.withValue("CASEID", json.get("id"));
                    builder2.withValue("ISPUBLIC", "true");
                    builder2.withValue("FILEID", attachmentJson.optString("id", ""));
                    builder2.withValue("FILENAME", attachmentJson.optString("name", ""));
                    // A missing size falls back to "0", so FILESIZE becomes 0.
                    builder2.withValue("FILESIZE", Long.parseLong(attachmentJson.optString("size", "0")));
                    builder2.withValue("FILETYPE", ViewUtils.getFileCategory(attachmentJson.optString("name", "")));
                    ops.add(builder2.build());
                }
            }

            // A commenterId that is JSON null still passes this check because optString yields
            // "null"; toStringOrNull then turns it into null.
            if ((!json.optString("commenterId").isEmpty())) {
                Object id = toStringOrNull(json.get("commenterId"));
                builder.withValue("COMMENTEDBY", getCommenterName(json));
                builder.withValue("COMMENTER_PHOTO_URL", json.optJSONObject("commenter") != null ? AgentCache.instance.getPhotoUrl(json.getJSONObject("commenter").optString("photoURL")) : null);
                // Bug tracker comments keep the name and photo but store a null COMMENTERID.
                id = json.optBoolean("isBugTrackerComment") ? null : id;
                builder.withValue("COMMENTERID", id);
            } else {
                // Without a commenter id the row shows the generic feeds_user string and gets no
                // COMMENTERID or photo URL.
                builder.withValue("COMMENTEDBY", AppConstants.instance.getResources().getString(R.string.feeds_user));
            }
            // A comment whose id is already held locally is not inserted again.
            if (!isPresent) {
                ops.add(builder.build());
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Queues a delete on the comments table using filter as the selection; filter must hold
     * exactly one placeholder, which is bound to caseId.
     */
    private void addDeleteComments(ArrayList<ContentProviderOperation> ops, String filter) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(SupportCommentsColumns.CONTENT_URI);
        ArrayList<String> arg = new ArrayList<String>();
        arg.add(caseId);
        builder.withSelection(filter, arg.toArray(new String[1]));
        ops.add(builder.build());
    }

    /**
     * Queues a delete of this case's comments whose id is not among ids and does not start with
     * "sending". For ids {"11","12"} the placeholder list is "?, ?" and the arguments are [caseId,
     * "11", "12"].
     */
    private void addDeleteMissingComments(ArrayList<ContentProviderOperation> ops, String[] ids) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(SupportCommentsColumns.CONTENT_URI);
        ArrayList<String> arg = new ArrayList<String>();
        arg.add(caseId);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            placeholders.append(i == 0 ? "?" : ", ?");
            arg.add(ids[i]);
        }
        builder.withSelection(" ( CASEID = ? ) AND COMMENTID NOT IN ( " + placeholders + " ) AND COMMENTID NOT LIKE 'sending%'", arg.toArray(new String[arg.size()]));
        ops.add(builder.build());
    }

    /**
     * Prefers commenter.name. An absent or empty commenter object falls back to the feeds_user
     * string. A commenter with no name gives the empty string, because optString defaults to it.
     */
    private String getCommenterName(JSONObject e) {
        try {
            JSONObject commenterJson = e.optJSONObject("commenter");
            String cName = (commenterJson != null && commenterJson.length() > 0) ? commenterJson.optString("name") : null;
            return cName != null ? cName : AppConstants.instance.getResources().getString(R.string.feeds_user);
        } catch (Exception exps) {

        }
        return AppConstants.instance.getResources().getString(R.string.feeds_user);
    }

    /**
     * Maps null, JSON null and the text "null" to null; every other value becomes its toString
     * form.
     */
    private String toStringOrNull(Object value) {
        if (value == null || value.equals("null") || value.equals(JSONObject.NULL)) {
            return null;
        } else {
            if (value instanceof String) {
                return value.toString();
            } else if (value instanceof Integer) {
                return String.valueOf(value);
            } else if (value instanceof Boolean) {
                return String.valueOf(value);
            } else if (value instanceof JSONObject) {
                return value.toString();
            } else {
                return value.toString();
            }
        }
    }

    /**
     * Rewrites every "T" as a space and drops every "Z", so <date>T<time>Z becomes "<date>
     * <time>"; null stays null.
     */
    private String formatTime(String oldTime) {
        if (oldTime != null) {
            String newTime = oldTime.replace("T", " ");
            newTime = newTime.replace("Z", "");
            return newTime;
        }
        return null;
    }

    @Override
    public ArrayList<ContentProviderOperation> buildOperations(JSONArray response) {
        // Read on each call, before any helper runs, because every operation built below binds it.
        caseId = args.getString("caseid");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        try {
            // An empty result and a 204 status both mean the case has no comments. Everything
            // stored for it is deleted except ids starting with "sending", NO_DATA_AVAILABLE is
            // set in args, and nothing else is queued.
            if (!ResponseUtils.isEmptyResult(response)) {
                int statusCode = ResponseUtils.getStatusCode(response);
                if (statusCode == 204) {
                    addDeleteComments(operations, " ( CASEID = ?) AND COMMENTID NOT LIKE 'sending%'");
                    args.putBoolean("NO_DATA_AVAILABLE", true);
                    return operations;
                }
            } else {
                addDeleteComments(operations, " ( CASEID = ?) AND COMMENTID NOT LIKE 'sending%'");
                args.putBoolean("NO_DATA_AVAILABLE", true);
                return operations;
            }

            JSONArray data = ResponseUtils.getDataArray(response);
            // Loaded before the loop because addComment checks existingIds for each comment.
            Cursor cursor = TicketDetailsPresenter.querySendingComments(caseId);
            existingIds = new ArrayList();
            while (cursor != null && cursor.moveToNext()) {
                existingIds.add(cursor.getString(cursor.getColumnIndex("COMMENTID")));
            }
            if (cursor != null) {
                cursor.close();
            }
            int commentCount = 0;
            if(data!=null) {
                int len = data.length();
                // commentCount ends equal to len, e.g. 3 for three comments, even if addComment
                // drops one on a JSONException.
                for (int i = 0; i < len; i++) {
                    commentCount++;
                    JSONObject resultJSON = data.getJSONObject(i);
                    String commentOrder = i + "";
                    addComment(operations, resultJSON, commentOrder);
                }
            }
            // Queued after all inserts, so the stale-row delete comes last in the list; when no
            // ids were collected, no such delete is queued.
            if (commentIds != null) {
                addDeleteMissingComments(operations, commentIds.split(","));
            }
            args.putInt("CommentsCounts", commentCount);
        } catch (JSONException e) {

        }
        // After a JSONException the operations queued so far are returned as they are.
        return operations;
    }

}
