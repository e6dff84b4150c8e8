/*
 * Converts a feed response into content provider operations for the feed details and feed comments
 * tables, either for one feed or for a list of feeds. Two Properties maps, filled by the
 * constructor, rename known JSON keys to column names. addFeedRow and addCommentRow write mapped
 * keys as columns and gather all other keys into an UNUSED_VALUES JSON string. buildOperations
 * first sets portalId and departmentId, which every row helper writes, then may queue a reset
 * delete ahead of the feed rows. Each feed row also replaces the comments stored under its fdk,
 * and results such as the load-more key go back through args and app settings.
 */
package app.daltano;

import android.content.ContentProviderOperation;
import android.os.Bundle;

import com.zoho.support.provider.SupportDatabaseContract.SupportFeedCommentsColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportFeedDetailsColumns;
import com.zoho.support.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sync.SyncResultProcessor;

public class FeedSyncParser extends SyncResultProcessor {

    /**
     * Portal and department written into every feed and comment row; both are set at the start of
     * buildOperations, so the row helpers rely on that call having run first.
     */
    String portalId;
    String departmentId;
    Bundle args = null;

    /**
     * JSON key to feed column name; a key missing from here does not become a column and goes into
     * UNUSED_VALUES instead.
     */
    private Properties feedKeys = new Properties();
    /**
     * JSON key to feed comment column name, used the same way by addCommentRow.
     */
    private Properties commentKeys = new Properties();

    public FeedSyncParser(Bundle args) {
        super(args);
        this.args = args;
        initFeedKeys();
        initCommentKeys();
    }

    /**
     * Both "ap.zgid" and "ap_zgid" fill AP_ZGID, so when both are present the one met later in key
     * iteration sets the value.
     */
    private void initCommentKeys() {
        commentKeys.put("cfdk", "CFDK");
        commentKeys.put("ap.zgid", "AP_ZGID");
        commentKeys.put("ap.mentions", "AP_MENTIONS");
        commentKeys.put("ap_zgid", "AP_ZGID");
        commentKeys.put("title", "COMMENTTITLE");
        commentKeys.put("contents", "COMMENTCONTENT");
        commentKeys.put("accFrom", "COMMENT_ACCFROM");
        commentKeys.put("at", "COMMENTSTIMELONG");
        commentKeys.put("by", "COMMENTEDBYZUID");
        commentKeys.put("type", "COMMENTTYPE");
    }

    /**
     * Accepts the "comments" value as either one object or an array of objects; any other type
     * adds nothing.
     */
    private void addComments(Object comments, String fdk, ArrayList<ContentProviderOperation> ops) throws JSONException {
        if (comments instanceof JSONObject) {
            addCommentRow((JSONObject) comments, fdk, ops);
        } else if (comments instanceof JSONArray) {
            JSONArray arr = (JSONArray) comments;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonObj = (JSONObject) arr.get(i);
                addCommentRow(jsonObj, fdk, ops);
            }
        }
    }

    /**
     * Builds one comment insert: mapped keys become columns through ViewUtils.toSafeString, the
     * rest go into UNUSED_VALUES, and FDK ties the row to its feed.
     */
    private void addCommentRow(JSONObject json, String fdk, ArrayList<ContentProviderOperation> ops) throws JSONException {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportFeedCommentsColumns.CONTENT_URI);
        Iterator<String> keys = json.keys();
        JSONObject newJSON = new JSONObject();
        while (keys.hasNext()) {
            String key = keys.next();
            if (commentKeys.containsKey(key)) {
                Object value = json.get(key);
                String column;
                column = commentKeys.get(key).toString();
                String colValue = ViewUtils.toSafeString(value);
                builder.withValue(column, colValue);
            } else {
                newJSON.put(key, ViewUtils.toSafeString(json.get(key)));
            }
        }
        builder.withValue("FDK", fdk);
        builder.withValue("UNUSED_VALUES", newJSON.toString());
        builder.withValue("PORTALID", portalId);
        builder.withValue("DEPARTMENTID", departmentId);
        ops.add(builder.build());
    }

    /**
     * Deletes every stored comment whose FDK equals key, so the feed's comment rows can be
     * re-inserted to match the response.
     */
    private void addDeleteFeedComments(String key, ArrayList<ContentProviderOperation> ops) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(SupportFeedCommentsColumns.CONTENT_URI);
        ArrayList<String> arg = new ArrayList<String>();
        arg.add(key);
        builder.withSelection(" ( FDK = ? )", arg.toArray(new String[1]));
        ops.add(builder.build());
    }

    private void initFeedKeys() {
        // A key put twice keeps only its last column, so "tccount" ends up filling
        // NUMBEROFCOMMENTS, not TCCOUNT.
        feedKeys.put("ap_Thread_Count", "APTHREADCOUNT");
        feedKeys.put("ap_Is_Closed", "FEED_ISCLOSED");
        feedKeys.put("ap_Thread_Status", "FEED_THREAD_STATUS");
        feedKeys.put("tccount", "TCCOUNT");
        feedKeys.put("ap_LAST_ACTIVITY", "AP_LASTACTIVITY");
        feedKeys.put("ap_SeCaseId", "AP_SECASEID");
        feedKeys.put("ap_Sec_ConId", "AP_SEC_CONID");
        feedKeys.put("accFrom", "AP_ACCFROM");
        feedKeys.put("ap.zgid", "AP_ZGID");
        feedKeys.put("ap_zgid", "AP_ZGID");
        feedKeys.put("asusers", "ASUSERS");
        feedKeys.put("fdk", "FDK");
        feedKeys.put("ap_recordId", "FEEDRECORDID");
        feedKeys.put("type", "FEEDTYPE");
        feedKeys.put("ap_Channel", "FEED_CHANNEL");
        feedKeys.put("ap_Contact_Id", "FEED_CONTACT_ID");
        feedKeys.put("ap_Contact_Name", "FEED_CONTACT_NAME");
        feedKeys.put("contents", "FEED_CONTENTS");
        feedKeys.put("ap_Created_By", "FEED_CREATED_BY_ID");
        feedKeys.put("ap_Customer_Responded_Time", "FEED_CUSTOMERRESPONDEDTIME_LONG");
        feedKeys.put("ap_Modified_By", "FEED_MODIFIED_BY_ID");
        feedKeys.put("ap_Priority", "FEED_PRIORITY");
        feedKeys.put("ap_Request_Id", "FEED_REQUEST_ID");
        feedKeys.put("ap_Status", "FEED_STATUS");
        feedKeys.put("ap_Subject", "FEED_SUBJECT");
        feedKeys.put("laowner", "LAOWNER");
        feedKeys.put("latype", "LATYPE");
        feedKeys.put("latitle", "LATITLE");
        feedKeys.put("lrk", "LRK");
        feedKeys.put("prd", "PRD");
        feedKeys.put("prule", "PRULE");
        feedKeys.put("tccount", "NUMBEROFCOMMENTS");
        feedKeys.put("ap_Account_Name", "ACCOUNTNAME");
        feedKeys.put("skipaowner", "SKIPAOWNER");
        feedKeys.put("ap_Sec_AccId", "AP_SECACCID");
        feedKeys.put("skey", "SEQKEY");
        feedKeys.put("title", "FEEDTITLE");
        feedKeys.put("ap_CaseId", "FEED_CASEID");
        feedKeys.put("ap_CASEID", "FEED_CASEID");
        feedKeys.put("aowner", "AOWNER_ZUID");
        feedKeys.put("accid", "ACCOUNTID");
        feedKeys.put("ap_Owner", "FEED_OWNER_ID");
        feedKeys.put("ap_Department", "FEED_DEPARTMENT_ID");
        feedKeys.put("time", "FEED_ACTIONLONGTIME");
        feedKeys.put("comments", "COMMENTS");
        feedKeys.put("cmore", "CMORE");
        feedKeys.put("ap_Seid", "TASK_ID");
        feedKeys.put("ap_mentions", "AP_MENTIONS");
    }

    /**
     * Builds the feed insert and, along the way, the comment operations for that feed; mapped keys
     * become columns and the rest go to UNUSED_VALUES.
     */
    private void addFeedRow(JSONObject matchingObject, ArrayList<ContentProviderOperation> ops) throws JSONException {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportFeedDetailsColumns.CONTENT_URI);
        builder.withValue("PORTALID", portalId);
        builder.withValue("DEPARTMENTID", departmentId);
        Iterator<String> keys = matchingObject.keys();
        JSONObject newJSON = new JSONObject();
        String feedKey = null;
        String commentsLastTime = null;
        boolean isAddComments = false;
        String timeStamp = null;
        while (keys.hasNext()) {
            String key = keys.next();
            if (feedKeys.containsKey(key)) {
                Object value = matchingObject.get(key);
                String column;
                column = feedKeys.get(key).toString();
                String colValue = ViewUtils.toSafeString(value);
                // The type is replaced by "Event" or "Call" when ap_Activity_Type is "Events" or
                // "Calls"; any other type is kept as sent.
                if (key.equals("type")) {
                    if (matchingObject.has("ap_Activity_Type") && matchingObject.optString("ap_Activity_Type").equals("Events")) {
                        colValue = "Event";
                    } else if (matchingObject.has("ap_Activity_Type") && matchingObject.optString("ap_Activity_Type").equals("Calls")) {
                        colValue = "Call";
                    }
                }
                builder.withValue(column, colValue);
                if (column.equals("FEED_ACTIONLONGTIME")) {
                    timeStamp = colValue;
                }
                if (column.equals("FDK")) {
                    feedKey = colValue;
                } else if (column.equals("COMMENTS")) {
                    feedKey = ViewUtils.toSafeString(matchingObject.get("fdk"));
                    addDeleteFeedComments(feedKey, ops);
                    addComments(value, feedKey, ops);
                    commentsLastTime = getLastCommentTime(value);
                    isAddComments = true;
                }
            } else {
                newJSON.put(key, ViewUtils.toSafeString(matchingObject.get(key)));
            }
        }
        // A feed with an fdk but no comments key still has its stored comments cleared, so none
        // outlive the response.
        if (feedKey != null && !isAddComments) {
            addDeleteFeedComments(feedKey, ops);
        }
        // Without a time key timeStamp stays null, and null is then written to ASC_DATETIME.
        if (timeStamp != null) {
            timeStamp = clampTimestamp(timeStamp, commentsLastTime);
        }
        // args keeps only the value from the last feed row built, since each row overwrites it.
        args.putString("ASC_DATETIME", timeStamp);
        builder.withValue("ASC_DATETIME", timeStamp);
        builder.withValue("UNUSED_VALUES", newJSON.toString());
        ops.add(builder.build());
    }

    // Returns the later of the feed time and the latest comment time; the original value if parsing fails.
    private String clampTimestamp(String timeStamp, String commentsLastTime) {
        // Example: feed "1000" with comment "1500" gives "1500", feed "2000" gives "2000", and
        // equal values give the comment string. A successful parse also normalises the feed value,
        // so "007" with no later comment returns "7". If the comment time "[]" cannot be parsed,
        // "007" comes back unchanged.
        try {
            Long timeStampLong = Long.parseLong(timeStamp);
            String normalizedTime = String.valueOf(timeStampLong);
            if (commentsLastTime != null) {
                Long commentTimeStampLong = Long.parseLong(commentsLastTime);
                if (timeStampLong <= commentTimeStampLong) {
                    return commentsLastTime;
                }
            }
            return normalizedTime;
        } catch (Exception e) {
            e.printStackTrace();
            return timeStamp;
        }
    }

    /**
     * Reads "at" from the single comment or from the first array element only; no other elements
     * are checked. On any failure, such as an empty array, it returns the text of comments itself,
     * e.g. "[]", which clampTimestamp then cannot parse.
     */
    private String getLastCommentTime(Object comments) {
        try {
            if (comments instanceof JSONObject) {
                JSONObject result = (JSONObject) comments;
                return result.getString("at");
            } else if (comments instanceof JSONArray) {
                JSONArray result = (JSONArray) comments;
                JSONObject first = (JSONObject) result.get(0);
                return first.getString("at");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return comments.toString();
        }
        return null;
    }

    /**
     * Queues a delete of every feed row for this portal and department when args sets RESET_LIST
     * or the response's reset value reads as true; Boolean.valueOf ignores case, so "TRUE" counts.
     * It runs before the feed inserts, so the delete comes first in the list.
     */
    private void addResetOperation(JSONObject responseJson, ArrayList<ContentProviderOperation> ops) throws JSONException {
        if (!(args.getBoolean("RESET_LIST", false) || (responseJson.has("reset") && Boolean.valueOf(responseJson.getString("reset"))))) {
            return;
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(SupportFeedDetailsColumns.CONTENT_URI);
        ArrayList<String> arg = new ArrayList<String>();
        arg.add(portalId);
        arg.add(String.valueOf(departmentId));
        builder.withSelection(" ( PORTALID = ? AND DEPARTMENTID = ? )", arg.toArray(new String[2]));
        ops.add(builder.build());
    }

    @Override
    public ArrayList<ContentProviderOperation> buildOperations(JSONArray response) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Set before any row is built, since addFeedRow, addCommentRow and addResetOperation all
        // read these fields.
        portalId = args.getString("orgId");
        departmentId = args.getString("departmentid");
        try {
            JSONObject resultJSON = response.optJSONObject(0);
            if (resultJSON != null) {
                // One-feed mode: a feed marked deleted sets isDeleted and builds no rows,
                // otherwise its row is built. Either way the raw JSON goes back in
                // ONE_FEED_DETAILS.
                if (args.getBoolean("IS_ONE_FEED")) {
                    // Only the string "true" matches here; a JSON boolean true is a Boolean object
                    // and does not.
                    if (resultJSON.has("deleted") && "true".equals(resultJSON.get("deleted"))) {
                        args.putBoolean("isDeleted", true);
                    } else {
                        addFeedRow(resultJSON, operations);
                    }
                    args.putString("ONE_FEED_DETAILS", resultJSON.toString());
                } else {
                    // List mode reads "list" as either an array of feeds or a single feed object;
                    // the reset delete is queued first so it cannot remove the fresh rows.
                    if (resultJSON.has("list")) {
                        Object feedsObj = resultJSON.get("list");
                        addResetOperation(resultJSON, operations);
                        if (feedsObj instanceof JSONArray) {
                            JSONArray feeds = (JSONArray) feedsObj;
                            for (int i = 0; i < feeds.length(); i++) {
                                addFeedRow(feeds.getJSONObject(i), operations);
                            }
                        } else if (feedsObj instanceof JSONObject) {
                            JSONObject feed = (JSONObject) feedsObj;
                            addFeedRow(feed, operations);
                        }
                    }
                    // The load-more flag and key follow the presence of "morekey" and are written
                    // even when "list" is absent; without morekey the key is set to null.
                    ViewUtils.setAppBoolean("is_Load_More_Feed_Available", resultJSON.has("morekey"));
                    ViewUtils.setAppString("load_More_Feed_Morekey", resultJSON.has("morekey") ? resultJSON.getString("morekey") : null);
                }
            }
        } catch (Exception e) {

        }
        // Any exception is swallowed, and the operations built up to that point are returned.
        return operations;
    }

}
