/*
 * Adds a comment to a feed in the background and records it locally so the feed screens show it
 * before the server answers. loadInBackground builds a request object and queues it with
 * OfflineActionUtil, then looks up the current user's id and name. It then inserts a row into the
 * comments table and updates the parent feed row's latest-activity title, comment count and
 * preview comments. Both writes go through one applyBatch call, and observers of both URIs are
 * notified. Only the constructor that takes a Bundle fills the fields that loadInBackground reads;
 * the one-argument constructor leaves every one of them null.
 */
package com.zoho.support.module.feeds;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import androidx.loader.content.AsyncTaskLoader;

import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedAddCommentLoader extends AsyncTaskLoader {


    /**
     * JSON key names for one entry in the feed row's COMMENTS preview, built by
     * getCommentsJSONString.
     */
    private String cfdk = "cfdk";
    private String apzgid = "ap.zgid";
    private String title = "title";
    private String contents = "contents";
    private String accfrom = "accFrom";
    private String at = "at";
    private String by = "by";
    private String type = "type";
    private String ap_contact_photoid = "ap.contact_photoid";
    private String user = "user";
    private String text = "text";

    /**
     * Keys and fixed values for the title JSON built by getLATitle and construtCommentTitle.
     */
    private String commented_by = "COMMENTED_BY";
    private String defaultvalue = "defaultvalue";
    private String commented_by_zuid = "COMMENTED_BY_ZUID";
    private String props = "props";
    private String department = "DEPARTMENT";
    private String depname = "DEPNAME";
    private String depid = "DEPID";
    private String iprops = "iprops";
    private String istr = "istr";
    private String comment_added = "Comment.added";


    /**
     * Set once by the Bundle constructor and only read afterwards, during loadInBackground.
     */
    String mComment;
    String mFdk;
    HashMap mTagNames;
    String mPortalId;
    String mDepartmentId;
    String mTypeOfComment;
    String mDepartmentName;

    public FeedAddCommentLoader(Context context) {
        super(context);
    }

    /**
     * Reads the Bundle keys "comment", "portalId", "deptId", "fdk", "typeOfComment" and
     * "deptName"; a missing key leaves its field null, and tagNames is passed on to
     * AppUtil.processStringForUsers.
     */
    public FeedAddCommentLoader(Context context, HashMap tagNames, Bundle args) {
        super(context);
        mTagNames = tagNames;
        mComment = args.getString("comment");
        mPortalId = args.getString("portalId");
        mDepartmentId = args.getString("deptId");
        mFdk = args.getString("fdk");
        mTypeOfComment = args.getString("typeOfComment");
        mDepartmentName = args.getString("deptName");
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
    }

    @Override
    public Object loadInBackground() {
        String mCommentToServer = AppUtil.processStringForUsers(mComment, mTagNames);
        // One timestamp serves as the offline action key, the local comment key (CFDK) and the
        // "at" value, so the queued action and the local copies share it.
        String mCurrentTime = System.currentTimeMillis() + "";
        JSONObject obj =new JSONObject();
        // If any put throws, the exception is ignored and the object is queued with whatever keys
        // were already set.
        try {
            obj.put("portal_id",mPortalId);
            obj.put("dept_id", mDepartmentId);
            obj.put("feed_key", mFdk);
            obj.put("value", mCommentToServer);
            obj.put("feed_type", mTypeOfComment);
        } catch (JSONException e) {
        }

        // The server payload is queued before the newline replacement below, so it keeps plain
        // "\n" characters.
        OfflineActionUtil.performAction("DESK", "6", mCurrentTime, obj);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        String[] userDetails = getCurrentUserDetails();
        // Only the local copies get "<br/>" in place of newlines.
        mCommentToServer = mCommentToServer.replaceAll("\n", "<br/>");
        String timeInSecs = getTimeZoneModifedValue(mCurrentTime);
        // Both operations go into one list so they are applied together by applyBatch.
        ContentProviderOperation mInsertCommentInTable = inserIntoCommentsTable(mCommentToServer, mCurrentTime, userDetails[0], userDetails[1], timeInSecs);
        operations.add(mInsertCommentInTable);
        ContentProviderOperation mInsertFeedsInTable = insertIntoFeedsTable(mCommentToServer, mCurrentTime, userDetails[0], userDetails[1], timeInSecs);
        operations.add(mInsertFeedsInTable);

        applyBatch(operations);

        return true;
    }

    /**
     * Returns {zuid, display name}; the name stays "" when the cursor is null or has no rows.
     */
    public String[] getCurrentUserDetails() {
        String zuid = AppUtil.getSharedPreferences("USER_ZUID");
        String userName = "";
        Cursor cursor = FeedUtility.getUserDetailsCursor(zuid, mPortalId, mDepartmentId);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            userName = getUserName(cursor);
        }
        // Closed whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }

        String[] returnString = new String[2];
        returnString[0] = zuid;
        returnString[1] = userName;
        return returnString;
    }

    /**
     * Builds "first last" and trims it. For example, first "Ann" with a null last name gives "Ann
     * " and then "Ann". If both parts are null, it falls back to the email, or to "" when that is
     * also null.
     */
    protected String getUserName(Cursor cursor) {
        String userName = "";
        String firstName = cursor.getString(cursor.getColumnIndex("FIRST_NAME"));
        String lastName = cursor.getString(cursor.getColumnIndex("LAST_NAME"));
        String email = cursor.getString(cursor.getColumnIndex("EMAIL_ID"));
        if (firstName != null) {
            userName = userName + firstName + " ";
        }
        if (lastName != null) {
            userName = userName + lastName;
        }
        if (((firstName == null) && (lastName == null))) {
            userName = email != null ? email : "";
        }

        return userName.trim();
    }

    // Shifts the time by the difference between the default zone's raw offset and the calendar's zone offset
    private String getTimeZoneModifedValue(String reminderDate) {
        try {

            // Both branches amount to time + (default - profile). For example, profile 3600000 and
            // default 0 subtract 3600000, and equal offsets leave the time unchanged.
            long default_count = TimeZone.getDefault().getRawOffset();
            long zoho_count_time_for_now = Long.parseLong(reminderDate);
            long profile_count = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
            if (!(profile_count
                    == default_count)) {
                if (profile_count
                        > default_count) {
                    zoho_count_time_for_now -= profile_count
                            - default_count;
                } else {
                    zoho_count_time_for_now += default_count
                            - profile_count;
                }
            }
            reminderDate = "" + zoho_count_time_for_now;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return reminderDate;
    }

    /**
     * CFDK is the current-time string, the same value stored as "cfdk" in the feed's preview
     * entry, and the commenter is stored as "zuid:user".
     */
    private ContentProviderOperation inserIntoCommentsTable(String mCommentToServer, String mCurrentTime, String zuid, String userName, String timeInSecs) {
        String commentTitle = construtCommentTitle(userName, zuid);
        String commentedByZuid = zuid + ":user";
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportFeedCommentsDataEntity.CONTENT_URI);
        builder.withValue("CFDK", mCurrentTime);
        builder.withValue("FDK", mFdk);
        builder.withValue("AP_ZGID", mPortalId);
        builder.withValue("COMMENTTITLE", commentTitle);
        builder.withValue("COMMENTCONTENT", mCommentToServer);
        builder.withValue("COMMENTEDBYZUID", commentedByZuid);
        builder.withValue("COMMENTTYPE", "text");
        builder.withValue("COMMENTSTIMELONG", timeInSecs);
        builder.withValue("COMMENT_ACCFROM", "AND");
        builder.withValue("PORTALID", mPortalId);
        builder.withValue("DEPARTMENTID", mDepartmentId);
        return builder.build();
    }

    /**
     * Exceptions from the batch are only printed, and both notifications are sent whether or not
     * the batch succeeded.
     */
    private void applyBatch(ArrayList<ContentProviderOperation> operations) {
        try {
            // The batch is applied under the authority "com.zoho.support".
            getContext().getContentResolver().applyBatch("com.zoho.support", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // Notifying both URIs lets anything observing the feed details or the comments reload.
        AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI, null);
        AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportFeedCommentsDataEntity.CONTENT_URI, null);
    }

    /**
     * Builds an update for the feed row selected by FDK. It reads the row's current
     * NUMBEROFCOMMENTS and COMMENTS values and merges the new comment in front of them.
     */
    private ContentProviderOperation insertIntoFeedsTable(String mCommentToServer, String mCurrentTime, String zuid, String userName, String timeInSecs) {
        String latitle = getLATitle(zuid, userName);
        String laowner = zuid + ":"+user;
        String comments = null;
        String numberOfComments = null;
        int sizeOfNumberofComments = 0;
        Cursor cursor = FeedUtility.getFeedCursor(mFdk);
        // The first row of the feed cursor is taken as the feed being commented on.
        cursor.moveToFirst();
        String commentsJsonString = getCommentsJSONString(mCommentToServer, mCurrentTime, zuid, userName);
        numberOfComments = cursor.getString(cursor.getColumnIndex("NUMBEROFCOMMENTS"));
        comments = cursor.getString(cursor.getColumnIndex("COMMENTS"));
        cursor.close();
        // A null count counts as zero.
        if (numberOfComments == null) {
            sizeOfNumberofComments = 0;
        } else {
            sizeOfNumberofComments = Integer.parseInt(numberOfComments);
        }
        // Stored count is the old count plus one. For example, "4" becomes "5".
        String numberOfCommentsInString = (sizeOfNumberofComments + 1) + "";
        String commentsStringToInsert = null;
        // The feed keeps the new comment followed by at most two earlier ones
        try {
            // With no earlier comments, COMMENTS holds a single object, not an array.
            if (sizeOfNumberofComments == 0) {
                JSONObject commentsJson = new JSONObject(commentsJsonString);
                commentsStringToInsert = commentsJson.toString();
            } else if (sizeOfNumberofComments == 1) {
                JSONArray commentsJsonArray = new JSONArray();
                JSONObject commentsJson = new JSONObject(commentsJsonString);
                commentsJsonArray.put(commentsJson);
                JSONObject commentsFromCursor = new JSONObject(comments.toString());
                commentsJsonArray.put(commentsFromCursor);
                commentsStringToInsert = commentsJsonArray.toString();
            } else if (sizeOfNumberofComments == 2) {
                // Two earlier comments are already an array, and both are copied after the new
                // one.
                JSONArray commentsFromCursorArray = new JSONArray(comments.toString());
                JSONArray commentsJsonArray = new JSONArray();
                JSONObject commentsJson = new JSONObject(commentsJsonString);
                commentsJsonArray.put(commentsJson);
                for (int i = 0; i < commentsFromCursorArray.length(); i++) {
                    commentsJsonArray.put(commentsFromCursorArray.get(i));
                }
                commentsStringToInsert = commentsJsonArray.toString();
            } else if (sizeOfNumberofComments > 2) {
                JSONArray commentsFromCursorArray = new JSONArray(comments.toString());
                JSONArray commentsJsonArray = new JSONArray();
                JSONObject commentsJson = new JSONObject(commentsJsonString);
                commentsJsonArray.put(commentsJson);
                for (int i = 0; i < 2; i++) {
                    commentsJsonArray.put(commentsFromCursorArray.get(i));
                }
                commentsStringToInsert = commentsJsonArray.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI);
        builder.withSelection(" ( FDK = ? ) ", new String[]{mFdk});
        builder.withValue("LATITLE", latitle);
        builder.withValue("LAOWNER", laowner);
        // ASC_DATETIME is 43200 past whichever is later, now or the adjusted time. For example,
        // now = 1000 and timeInSecs = 2000 give 45200.
        long timeToInsert = System.currentTimeMillis() + 43200L;
        try {
            long reminderDateInLong = Long.parseLong(timeInSecs);
            if (reminderDateInLong > timeToInsert) {
                timeToInsert = reminderDateInLong + 43200L;
            }
        } catch (Exception e) {
        }
        builder.withValue("ASC_DATETIME", timeToInsert + "");
        builder.withValue("COMMENTS", commentsStringToInsert);
        builder.withValue("NUMBEROFCOMMENTS", numberOfCommentsInString);

        return builder.build();
    }

    /**
     * Same shape as construtCommentTitle, except that the department entry's defaultvalue here is
     * the department name, while there it is the department id. Returns null if building fails.
     */
    private String getLATitle(String zuid, String userName) {
        try {
            JSONArray ipropsArray = new JSONArray();
            JSONObject propsObj = new JSONObject();
            JSONObject commentedByObj = new JSONObject();
            JSONObject deptObj = new JSONObject();
            commentedByObj.put(type, commented_by);
            commentedByObj.put(defaultvalue, userName);
            propsObj.put(commented_by, userName);
            propsObj.put(commented_by_zuid, zuid);
            commentedByObj.put(props, propsObj);
            deptObj.put(type, department);
            deptObj.put(defaultvalue, mDepartmentName);
            propsObj = new JSONObject();
            propsObj.put(depname, mDepartmentName);
            propsObj.put(depid, mDepartmentId);
            deptObj.put(props, propsObj);
            ipropsArray.put(commentedByObj);
            ipropsArray.put(deptObj);
            JSONObject title = new JSONObject();
            title.put(iprops, ipropsArray);
            title.put(istr, comment_added);
            return title.toString();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return null;
    }

    /**
     * One preview entry for the feed row's COMMENTS. The title is parsed back into an object so
     * that it nests as JSON rather than as a quoted string. Returns null on failure.
     */
    private String getCommentsJSONString(String mCommentToServer, String mCurrentTime, String zuid, String userName) {

        try {
            JSONObject commentJSON = new JSONObject();
            commentJSON.put(cfdk, mCurrentTime);
            commentJSON.put(apzgid , mPortalId);
            String titleJSON = construtCommentTitle(userName, zuid);
            commentJSON.put(title, new JSONObject(titleJSON));
            commentJSON.put(contents,mCommentToServer);
            commentJSON.put(accfrom , "AND");
            commentJSON.put(at, mCurrentTime);
            commentJSON.put(by , zuid + ":" + user);
            commentJSON.put(type , text);
            // Stored as the string "null", not as JSON null.
            commentJSON.put(ap_contact_photoid , "null");
            return commentJSON.toString();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return null;
    }

    /**
     * Title JSON made of a commenter entry and a department entry plus the "Comment.added" string.
     * It is used both for the comments table row and inside the preview entry.
     */
    private String construtCommentTitle(String mCommentedBy, String zuid) {
        try {
            JSONArray ipropsArray = new JSONArray();
            JSONObject commentedByObj = new JSONObject();
            commentedByObj.put(type , commented_by);
            commentedByObj.put(defaultvalue , mCommentedBy);
            JSONObject propsObj = new JSONObject();
            propsObj.put(commented_by , mCommentedBy);
            propsObj.put(commented_by_zuid , zuid);
            commentedByObj.put(props , propsObj);
            JSONObject deptObj = new JSONObject();
            deptObj.put(type , department);
            deptObj.put(defaultvalue , mDepartmentId);
            propsObj = new JSONObject();
            propsObj.put(depname , mDepartmentName);
            propsObj.put(depid , mDepartmentId);
            deptObj.put(props , propsObj);
            ipropsArray.put(commentedByObj);
            ipropsArray.put(deptObj);
            JSONObject title = new JSONObject();
            title.put(iprops , ipropsArray);
            title.put(istr , comment_added);
            return title.toString();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return null;
    }

}
