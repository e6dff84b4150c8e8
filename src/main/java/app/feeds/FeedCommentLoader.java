/*
 * Records a new comment on a feed both for later sending and in the local database, so the feed
 * and its comment list update without waiting for a server reply. loadInBackground queues an
 * offline action carrying the comment, then builds two content-provider operations from state set
 * in the constructor. The first inserts the comment row. The second updates the parent feed row's
 * latest-activity title, owner, sort time, comment count and cached newest comments. Both go in
 * one batch, after which observers of both tables are notified, and the JSON helpers share key
 * fields so the stored comment has the shape the feed list reads back.
 */
package app.feeds;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.loader.content.AsyncTaskLoader;

import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;

import network.NetworkUtils;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import media.AgentCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader that stores a newly added feed comment locally.
 */

public class FeedCommentLoader extends AsyncTaskLoader {
    /**
     * Copied from the Bundle in the constructor; feedKey comes from the "fdk" entry and is the
     * feed key used by both the insert and the update.
     */
    String portalId,deptId,feedKey,comment,typeOfComment,deptName;
    /**
     * Passed to AppUtils.replaceMentions together with the comment text before anything is queued
     * or stored.
     */
    HashMap lookupMap;
    public FeedCommentLoader(Context context, HashMap lookupMap,Bundle b) {
        super(context);
        this.lookupMap = lookupMap;
        comment = b.getString("comment");
        portalId = b.getString("portalId");
        deptId = b.getString("deptId");
        feedKey = b.getString("fdk");
        typeOfComment = b.getString("typeOfComment");
        deptName = b.getString("deptName") ;
    }
    /**
     * JSON keys and values shared by buildCommentProps, buildDepartmentProps and
     * buildCommentContent; titleKey, contentsKey, atKey and byKey are the same keys the feed list
     * adapter reads from each entry of COMMENTS.
     */
    private String cfdkKey= "cfdk";
    private String zgidKey = "ap.zgid";
    private String titleKey = "title";
    private String contentsKey = "contents";
    private String accFromKey = "accFrom";
    private String atKey = "at";
    private String byKey = "by";
    private String typeKey = "type";
    private String contactPhotoIdKey = "ap.contact_photoid";
    private String userKey = "user";
    private String textKey = "text";
    private String commentedByKey = "COMMENTED_BY";
    private String defaultValueKey = "defaultvalue";
    private String commentedByZuidKey = "COMMENTED_BY_ZUID";
    private String propsKey = "props";
    private String departmentKey = "DEPARTMENT";
    private String depNameKey = "DEPNAME";
    private String depIdKey = "DEPID";
    private String iPropsKey = "iprops";
    private String iStrKey = "istr";
    private String commentAddedAction = "Comment.added";



    /**
     * Failures from applyBatch are swallowed, and both URIs are notified either way, so observers
     * of the feed details and the comments reload whether or not the batch was applied.
     */
    private void applyBatchAndNotify(ArrayList batch) {
        try {
            getContext().getContentResolver().applyBatch("com.zoho.support", batch);
        } catch (RemoteException | OperationApplicationException ignore) {
        }
        AppConstants.instance.getContentResolver()
                .notifyChange(SupportDatabaseContract.SupportFeedDetailsColumns.CONTENT_URI, null);
        AppConstants.instance.getContentResolver()
                .notifyChange(SupportDatabaseContract.SupportFeedCommentsColumns.CONTENT_URI, null);
    }

    /**
     * Builds the iprops title for the comment: an "istr" of "Comment.added" plus an "iprops" array
     * with a COMMENTED_BY entry (display name and user id) and a DEPARTMENT entry (name and id).
     * Here the DEPARTMENT defaultvalue is deptId. Any exception returns null.
     */
    private String buildCommentProps(String commentedBy, String commentedByZuid){
        String iProps = null;
        try {
            JSONObject commentSettings = new JSONObject();
            commentSettings.put(typeKey, commentedByKey); //NON-NLS
            commentSettings.put(defaultValueKey, commentedBy); //NON-NLS
            JSONObject props = new JSONObject();
            props.put(commentedByKey, commentedBy);
            props.put(commentedByZuidKey, commentedByZuid);
            commentSettings.put(propsKey, props);

            JSONObject deptSettings = new JSONObject();
            deptSettings.put(typeKey, departmentKey);
            deptSettings.put(defaultValueKey, deptId);
            JSONObject deptProps = new JSONObject();
            deptProps.put(depNameKey, deptName);
            deptProps.put(depIdKey, deptId);
            deptSettings.put(propsKey, deptProps);

            JSONArray ipro = new JSONArray();
            ipro.put(commentSettings);
            ipro.put(deptSettings);

            JSONObject istrKey = new JSONObject();
            istrKey.put(iPropsKey, ipro);
            istrKey.put(iStrKey, commentAddedAction);

            iProps =  istrKey.toString();
        } catch (Exception ignore) {
        }
        return iProps;
    }
    /**
     * Builds one comment as a JSON string in the shape stored in the feed row's COMMENTS column:
     * the same timestamp is used as "cfdk" and "at", "by" is "<zuid>:user", and "title" embeds the
     * buildCommentProps output parsed back into an object rather than as a string. Any exception
     * yields null, which newUpdateOperation then cannot parse, so COMMENTS is written as null.
     */
    private String buildCommentContent(String commentStr, String timeInMillis, String commentedByZuid, String commentedBy){
        String returnStr = null;
        try {
            JSONObject outerMost = new JSONObject();
            outerMost.put(cfdkKey,timeInMillis);
            outerMost.put(zgidKey,portalId);


            String commentProps = buildCommentProps(commentedBy, commentedByZuid);
            JSONObject titleJson = new JSONObject(commentProps);

            outerMost.put(titleKey,titleJson);
            outerMost.put(contentsKey,commentStr);
            outerMost.put(accFromKey,"AND");
            outerMost.put(atKey,timeInMillis);
            outerMost.put(byKey,commentedByZuid+":"+userKey);
            outerMost.put(typeKey,textKey);
            // The photo id is the four-character string "null", not a JSON null.
            outerMost.put(contactPhotoIdKey,"null");

            returnStr = outerMost.toString();
        } catch (Exception ignore) {
        }
        return returnStr;
    }

    /**
     * Produces the LATITLE written to the feed row by newUpdateOperation; same structure as
     * buildCommentProps except that the DEPARTMENT defaultvalue is deptName instead of deptId.
     */
    private String buildDepartmentProps(String commentedByZuid, String commentedBy) {
        String iProps = null;
        try {
            JSONObject commentSettings = new JSONObject();
            commentSettings.put(typeKey, commentedByKey);
            commentSettings.put(defaultValueKey, commentedBy);
            JSONObject props = new JSONObject();
            props.put(commentedByKey, commentedBy);
            props.put(commentedByZuidKey, commentedByZuid);
            commentSettings.put(propsKey, props);

            JSONObject deptSettings = new JSONObject();
            deptSettings.put(typeKey, departmentKey);
            deptSettings.put(defaultValueKey, deptName);
            JSONObject deptProps = new JSONObject();
            deptProps.put(depNameKey, deptName);
            deptProps.put(depIdKey, deptId);
            deptSettings.put(propsKey, deptProps);

            JSONArray ipro = new JSONArray();
            ipro.put(commentSettings);
            ipro.put(deptSettings);

            JSONObject istrKey = new JSONObject();
            istrKey.put(iPropsKey, ipro);
            istrKey.put(iStrKey, commentAddedAction);

            iProps = istrKey.toString();
        } catch (Exception ignore) {
        }
        return iProps;
    }
    /**
     * Shifts the timestamp by the difference between TimeZone.getDefault().getRawOffset() and the
     * Calendar's ZONE_OFFSET when the two disagree, moving it toward the raw offset. Example: raw
     * offset 19800000 and ZONE_OFFSET 23400000 give 3600000, which is subtracted from the time;
     * equal offsets return the value unchanged, and a non-numeric input is returned as is.
     */
    private  String  toLocalTime(String timeInMillis){
        try {
            long mills = TimeZone.getDefault().getRawOffset();
            long millTime = Long.parseLong(timeInMillis);
            Calendar mCalendar = Calendar.getInstance();
            long timezoneAlteredTime =  mCalendar.get(Calendar.ZONE_OFFSET);
            if (timezoneAlteredTime != mills) {
                if (timezoneAlteredTime > mills) {
                    timezoneAlteredTime = timezoneAlteredTime - mills;
                    millTime  = millTime - timezoneAlteredTime;
                } else {
                    timezoneAlteredTime = mills - timezoneAlteredTime;
                    millTime = timezoneAlteredTime + millTime;
                }
            }
            timeInMillis = millTime + "";
        }catch (Exception e){ /* Do Nothing */}
        return timeInMillis;
    }
    /**
     * Inserts the comment row keyed by CFDK, the raw creation time, and linked to its feed by FDK.
     * COMMENTSTIMELONG gets the zone-adjusted time, COMMENTEDBYZUID the "<zuid>:user" form also
     * used in "by", and COMMENTTITLE the buildCommentProps output.
     */
    private ContentProviderOperation newInsertOperation(String commentStr, String timeInMillis, String commentedByZuid,String commentedBy,String localTimeInMillis) {

        String mAccount = portalId;
        String commentTitle= buildCommentProps(commentedBy,commentedByZuid);
        String commentOwner = commentedByZuid +":user";
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportDatabaseContract.SupportFeedCommentsColumns.CONTENT_URI);

        builder.withValue("CFDK",timeInMillis);
        builder.withValue("FDK",feedKey);
        builder.withValue("AP_ZGID",mAccount);
        builder.withValue("COMMENTTITLE",commentTitle);
        builder.withValue("COMMENTCONTENT",commentStr);
        builder.withValue("COMMENTEDBYZUID",commentOwner);
        builder.withValue("COMMENTTYPE","text");
        builder.withValue("COMMENTSTIMELONG",localTimeInMillis);
        builder.withValue("COMMENT_ACCFROM","AND");
        builder.withValue("PORTALID", portalId);
        builder.withValue("DEPARTMENTID", deptId);



        return builder.build();
    }
    /**
     * Rewrites the parent feed row so its latest activity is this comment. NUMBEROFCOMMENTS and
     * COMMENTS are read while the operation is built, before the batch runs, so the count seen
     * excludes this comment and one is added; a null count is treated as zero.
     */
    private ContentProviderOperation newUpdateOperation(String commentStr,String timeInMillis, String commentedByZuid,String commentedBy,String localTimeInMillis) {

        String commentTitle = buildDepartmentProps(commentedByZuid,commentedBy);
        String commentOwner = commentedByZuid +":"+userKey;
        String comments = null;
        String numComments = null;
        String content = buildCommentContent(commentStr, timeInMillis, commentedByZuid, commentedBy);

        Cursor cursor = FeedTextFormatter.queryFeedCommentsCursor(feedKey);
        cursor.moveToFirst();
        String noOfComments = cursor.getString(cursor.getColumnIndex("NUMBEROFCOMMENTS"));
        String commentsObject = cursor.getString(cursor.getColumnIndex("COMMENTS"));
        cursor.close();
        int noofcomments = 0;
        if(noOfComments ==null){
            noofcomments = 0 ;
        }else{
            noofcomments = Integer.parseInt(noOfComments);
        }

        numComments = (noofcomments + 1) +"";
        try {
            JSONArray jsonArray;
            JSONArray newJsonArray = null;
            // COMMENTS keeps at most the three newest comments, newest first. With no earlier
            // comments it holds a single JSON object; with one, the stored value is read as a
            // single object and wrapped with the new one into a two-element array; with two, the
            // new one is prepended to the stored array; beyond that, only the first two stored
            // entries follow the new one. Example: count 5 with stored [c5,c4,c3] becomes
            // [c6,c5,c4] and NUMBEROFCOMMENTS "6".
            if(noofcomments==0){
                comments = new JSONObject(content).toString();
            }else if(noofcomments==1) {
                jsonArray = new JSONArray();
                jsonArray.put(new JSONObject(content));
                jsonArray.put(new JSONObject(commentsObject.toString()));
                comments = jsonArray.toString();
            }else if(noofcomments==2){
                jsonArray = new JSONArray(commentsObject.toString());
                newJsonArray = new JSONArray();
                JSONObject outerJson=null;
                outerJson = new JSONObject(content);
                newJsonArray.put(outerJson);
                for(int i=0;i<jsonArray.length();i++){
                    newJsonArray.put(jsonArray.get(i));
                }
                comments = newJsonArray.toString();
            }else if(noofcomments>2){
                jsonArray = new JSONArray(commentsObject.toString());
                newJsonArray = new JSONArray();
                newJsonArray.put(new JSONObject(content));
                newJsonArray.put(jsonArray.get(0));
                newJsonArray.put(jsonArray.get(1));
                comments = newJsonArray.toString();
            }
        } catch (Exception ignore) {
        }

        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(SupportDatabaseContract.SupportFeedDetailsColumns.CONTENT_URI);
        // Only the feed row whose FDK matches this comment's feed key is updated.
        String selection = " ( FDK = ? ) " ;
        String[] selectionArgs = new String[] {feedKey};
        builder.withSelection(selection,selectionArgs);
        builder.withValue("LATITLE",commentTitle);
        builder.withValue("LAOWNER",commentOwner);
        // ASC_DATETIME becomes the current time plus holdtime, unless the zone-adjusted comment
        // time is later than that sum, in which case it is that time plus holdtime; a non-numeric
        // local time keeps the first value.
        long holdtime = 12*60*60;
        long currentTime = System.currentTimeMillis() + holdtime;

        try {
            long localTime = Long.parseLong(localTimeInMillis);
            if (localTime > currentTime) {
                currentTime = localTime + holdtime;
            }
        }catch (Exception e){ /*Do Nothing */}

        builder.withValue("ASC_DATETIME", currentTime + "");
        builder.withValue("COMMENTS",comments);
        builder.withValue("NUMBEROFCOMMENTS",numComments);
        return builder.build();
    }




    @Override
    public Object loadInBackground() {
        String commentStr =  AppUtils.replaceMentions(comment, lookupMap);
        // This one timestamp string is passed as the offline action's time, the comment's CFDK,
        // and the JSON "cfdk" and "at" values.
        String timeInMillis = System.currentTimeMillis()+ "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("portal_id", portalId);
            jsonObject.put("dept_id", deptId);
            jsonObject.put("feed_key", feedKey);
            jsonObject.put("value", commentStr);
            jsonObject.put("feed_type", typeOfComment);
        } catch (JSONException ignore) {
        }
        // Queued before any local write, so it is called regardless of whether the batch later
        // succeeds.
        OfflineActionUtil.performAction("DESK","6", timeInMillis, jsonObject);
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        String[] ownerAndPortal = getOwnerAndPortalIds();
        commentStr = commentStr.replaceAll("\n","<br/>");
        String localTimeInMillis = toLocalTime(timeInMillis);
        // The insert precedes the update in the batch, but newUpdateOperation reads the feed row
        // while building its operation, before either is applied.
        ContentProviderOperation op = newInsertOperation(commentStr,timeInMillis,ownerAndPortal[0],ownerAndPortal[1],localTimeInMillis);
        operationList.add(op);

        op = newUpdateOperation(commentStr,timeInMillis,ownerAndPortal[0],ownerAndPortal[1],localTimeInMillis);
        operationList.add(op);

        applyBatchAndNotify(operationList);
        // Returns true in every case; batch failures are not reported to the caller.
        return true;
    }
    /**
     * Element 0 is the current user's zuid and element 1 the full name AgentCache returns for
     * portalId; loadInBackground passes them as commentedByZuid and commentedBy.
     */
    public String[] getOwnerAndPortalIds() {
        String[] ownerAndPortal = new String[2];
        ownerAndPortal[0] = AgentCache.INSTANCE.getCurrentUserZuid();
        ownerAndPortal[1] = AgentCache.INSTANCE.getFullName(portalId);
        return ownerAndPortal;
    }
}
