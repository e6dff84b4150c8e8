/*
 * Lets the user write a comment on one feed item, then saves it for upload and shows it locally.
 * onCreate reads the portal, department, feed key and comment type from the arguments, and
 * onActivityCreated wires the mention-aware edit text and the toolbar. A send stores the mention
 * map in mTagNames and starts one AddComment task. That task queues an offline action, inserts a
 * comment row and updates the feed row in one content-provider batch, notifies observers of both
 * tables, then navigates up. Back and up actions go through validateComment, which asks before
 * discarding typed text.
 */
package com.zoho.support.module.feeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;
import com.zoho.support.component.FeedsUserMentionEditText;
import com.zoho.support.module.notification.NotificationListFragment;
import com.zoho.support.module.tickets.details.TicketDetailsPagerFragment;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.evvevel.offline.OfflineActionUtil;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through newInstance, which passes the arguments; the host activity supplies mListener
 * for title updates and up navigation.
 */
public class FeedsAddCommentFragment extends ZohoSupportBaseFragment implements LoaderManager.LoaderCallbacks {

    int uploadComment = 1;
    NotificationListFragment.FeedNotificationCommunicator mListener;
    FeedsUserMentionEditText mCommentTv;
    View mRootView;
    Activity mActivity;
    Toolbar mToolbar;

    private String mDepartmentName;
    private String mDepartmentId;
    private String mFdk;
    private String mPortalId;
    private String mTypeOfComment;
    /**
     * Set true when a send starts (onPreExecute or onCreateLoader) and reset to false only after a
     * successful finish.
     */
    boolean isAddingComment;
    /**
     * Set true once an add has completed, including on the isLicenseDisabled early return in
     * onPostExecute.
     */
    boolean addedNewComments;
    /**
     * Mention map captured by sendCommentToServer before the task starts, so doInBackground and
     * the loader can read it without having it passed in.
     */
    private HashMap mTagNames;
    public int mFromFragment;

    /**
     * JSON keys and values shared by construtCommentTitle, getLATitle and getCommentsJSONString;
     * the two title builders must keep writing the same key set.
     */
    private String cfdk = "cfdk", apzgid = "ap.zgid",title = "title",
            contents = "contents",accfrom = "accFrom",at = "at",by = "by",
            type = "type",ap_contact_photoid = "ap.contact_photoid",
            user = "user",text = "text",commented_by = "COMMENTED_BY",
            defaultvalue = "defaultvalue",commented_by_zuid = "COMMENTED_BY_ZUID",
            props = "props",department = "DEPARTMENT",depname = "DEPNAME",
            depid = "DEPID",iprops = "iprops",istr = "istr",
            comment_added = "Comment.added";

    AddComment addComment;
    /**
     * The bundle keys written here must match the ones onCreate reads back ("portalid",
     * "departmentid", "department", "FDK", "type", "From").
     */
    public static FeedsAddCommentFragment newInstance(String fdk, String portalId, String deptId, String deptName, String typeOfComment, int fromFragment) {
        FeedsAddCommentFragment fragment = new FeedsAddCommentFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", deptId);
        args.putString("department", deptName);
        args.putString("FDK", fdk);
        args.putString("type", typeOfComment);
        args.putInt("From", fromFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment throws at attach unless the host passes this check; the cast stores the
        // host as the communicator used for titles and up navigation.
        if (context instanceof TicketDetailsPagerFragment.TicketDetailsPagerFragmentCommunicator) {
            mListener = (NotificationListFragment.FeedNotificationCommunicator) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every id stays null and mFromFragment keeps its default of 0.
        Bundle args = getArguments();
        if (args != null){
            mPortalId = args.getString("portalid");
            mDepartmentId = args.getString("departmentid");
            mFdk = args.getString("FDK");
            mDepartmentName = args.getString("department");
            mTypeOfComment = args.getString("type");
            mFromFragment = args.getInt("From");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feeds_add_comment_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRootView = getView();
        mActivity = getActivity();
        // mListener is used here without a null check, so this relies on onAttach having already
        // run.
        mListener.updateAppBarTitle(getResources().getString(R.string.common_add_comment));
        mCommentTv = (FeedsUserMentionEditText) mRootView.findViewById(R.id.edit_text);
        mCommentTv.setDepartmentId(mPortalId, mDepartmentId);
        // Only the exact type "Request" turns feed-status mode off; any other value, including
        // null, turns it on.
        mCommentTv.setIsFeedStatus(!"Request".equals(mTypeOfComment));
        mCommentTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        mToolbar = (Toolbar) mRootView.findViewById(R.id.app_bar);
        initToolbar(mToolbar, getResources().getString(R.string.common_add_comment), R.drawable.ic_menu_back_arrow, R.menu.feed_add_comment_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.send_comment) {
                    // Content and tag map are read at tap time; sendCommentToServer ignores empty
                    // content.
                    sendCommentToServer(mCommentTv.getProcessedContent(), mCommentTv.getTagName());
                } else if(menuItem.getItemId() == android.R.id.home) {
                    AppUtil.hideKeyboard(getContext(), mCommentTv);
                    // Home goes through validateComment, so non-empty text raises the discard
                    // dialog instead of leaving at once.
                    validateComment();
                }
                return true;
            }
        });

        mCommentTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtil.hideKeyboard(AppConstants.appContext, v);
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });
        // The keyboard request goes onto the view's queue with a 300 ms delay rather than running
        // at once.
        mCommentTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.showKeyboard(getContext(), mCommentTv);
            }
        }, 300);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onPostExecute checks for null, so a task that finishes after detach
        // skips navigation.
        mListener = null;
    }

    public void sendCommentToServer(String comment, HashMap tagNames) {
        mTagNames = tagNames;
        // An empty comment starts no task, but the network check below still runs.
        if(comment.length()!=0){
            // Only one AddComment runs at a time. A send during a running task returns here and
            // leaves the typed text in the field.
            if (addComment != null && addComment.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
            // The field is cleared before the task starts, so a second tap during the send finds
            // empty content and sends nothing.
            mCommentTv.setText("");
            addComment = new AddComment();
            AppUtil.executeAsyncTask(addComment, new String[]{comment});
        }
        // The comment is queued as an offline action whether or not a connection exists; this
        // toast only tells the user it will sync later.
        if(!AppUtil.isNetworkConnectionAvailable(mActivity.getApplicationContext()))
            AppUtil.showStatusToastMessage(mActivity.getApplicationContext(),getString(R.string.common_sync));
    }

    public void validateComment() {
        // Whitespace-only text counts as empty, so the user leaves without a prompt.
        if (mCommentTv.getText().toString().trim().length() != 0) {
            showDropCommentDialog(R.string.feeds_comment_feed_discard_title, R.string.alert_discard_comment_info);
        } else {
            AppUtil.hideKeyboard(mActivity, mCommentTv);
            // Posting the navigation defers it until the current message finishes, after the
            // keyboard-hide request.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mListener.onUpNavigationPressed();
                }
            });
        }
    }

    AlertDialog dialog;
    protected void showDropCommentDialog(int titleId, int messageId) {
        // Returns early while a dialog is still showing, so repeated back presses never stack
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = getAlertDialogBuilder(titleId, messageId);
        builder.setCancelable(true);
        // "Yes" discards the text by leaving the screen; nothing is saved.
        builder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtil.hideKeyboard(mActivity, mCommentTv);
                mListener.onUpNavigationPressed();
            }
        });
        builder.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "No" only cancels the dialog; the typed text stays in the field.
                dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.show();
        // The font style is applied after show(), once the dialog's views exist.
        AppUtil.setFontStyle(dialog);
    }

    /**
     * The overloads chain from resource ids to strings to a bare builder bound to mActivity; a
     * null title or message is simply not set.
     */
    public AlertDialog.Builder getAlertDialogBuilder(int titleResId, int messageResId) {
        return getAlertDialogBuilder(getString(titleResId), getString(messageResId));
    }

    public AlertDialog.Builder getAlertDialogBuilder(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = getAlertDialogBuilder();
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        if (message != null) {
            alertDialogBuilder.setMessage(message);
        }
        return alertDialogBuilder;
    }

    public AlertDialog.Builder getAlertDialogBuilder() {
        return new AlertDialog.Builder(mActivity);
    }

    /**
     * Mirrors onPreExecute: it sets the busy flag, shows the spinner, and hands mTagNames and the
     * args bundle to FeedAddCommentLoader.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        isAddingComment = true;
        mToolbar.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
        return new FeedAddCommentLoader(mActivity, mTagNames, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader result is read as a boolean; on false the spinner stays visible and
        // isAddingComment stays true.
        boolean isSuccess = (boolean) data;
        if (isSuccess) {
            isAddingComment = false;
            addedNewComments = true;
            mToolbar.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            AppUtil.hideKeyboard(mActivity, mCommentTv);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * One comment send. onPreExecute runs on the UI thread before the work, doInBackground writes
     * storage off the main thread, and onPostExecute clears the busy state and navigates up.
     */
    public class AddComment extends AsyncTask<String, Void, Boolean> {
        boolean isLicenseDisabled;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isAddingComment = true;
            mToolbar.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Mentions are resolved with the map stored by sendCommentToServer, which is why that
            // field must be set before the task starts.
            String content = AppUtil.processStringForUsers(params[0],mTagNames);
            // This one millisecond value serves as the offline action id, the local CFDK, the "at"
            // value in the preview JSON and the base for the stored timestamp.
            String commentId = String.valueOf(System.currentTimeMillis());
            // queue the comment as an offline action
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("portal_id", mPortalId);
                jsonObject.put("dept_id", mDepartmentId);
                jsonObject.put("feed_key", mFdk);
                jsonObject.put("value", content);
                jsonObject.put("feed_type", mTypeOfComment);
            } catch (JSONException e) { }
            
            // Fixed service name and message id passed to OfflineActionUtil together with the
            // payload.
            String service = "DESK";
            String offline_msgid = "6";
            OfflineActionUtil.performAction(service, offline_msgid, commentId, jsonObject);
           
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            String[] userDetails = getCurrentUserDetails();
            // Newlines become <br/> only after the offline payload was built, so the queued value
            // keeps raw newlines while the local rows get markup.
            content = content.replaceAll("\n","<br/>");
            String timeLong = getTimeZoneModifedValue(commentId);
            ContentProviderOperation commentOper = inserIntoCommentsTable(content, commentId, userDetails[0], userDetails[1], timeLong);
            operations.add(commentOper);

            ContentProviderOperation feedOper = insertIntoFeedsTable(content, commentId, userDetails[0], userDetails[1], timeLong);
            // feedOper is null when no feed row matches mFdk; then only the comment insert is
            // applied.
            if (feedOper != null)
                operations.add(feedOper);
            applyBatch(operations);
            // Returns true no matter what; batch failures are only logged inside applyBatch.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (isLicenseDisabled) {
                addedNewComments = true;
                return;
            }
            // Hides the spinner, clears the flag, then leaves the screen once the local rows are
            // written.
            isAddingComment = false;
            addedNewComments = true;
            mToolbar.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            AppUtil.hideKeyboard(mActivity, mCommentTv);
            if (mListener != null)
                mListener.onUpNavigationPressed();
        }
    }

    /**
     * Applies all operations in one batch on the "com.zoho.support" authority. Any exception is
     * printed, and both content URIs are notified afterwards even on failure, so observers reload
     * either way.
     */
    private void applyBatch(ArrayList<ContentProviderOperation> operations) {
        try {
            mActivity.getContentResolver().applyBatch(
                    "com.zoho.support", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        AppConstants.appContext.getContentResolver().notifyChange(
                ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI, null);
        AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportFeedCommentsDataEntity.CONTENT_URI, null);
    }

    /**
     * Builds the local comment row. COMMENTEDBYZUID is the zuid plus ":user", and AP_ZGID and
     * PORTALID both hold the portal id.
     */
    private ContentProviderOperation inserIntoCommentsTable(String content, String commentId, String userId, String userName, String timeLong) {
        String portalId = mPortalId;
        String commentTitle = construtCommentTitle(userName, userId);
        String userZuid = userId + ":user";
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ZohoSupportContract.SupportFeedCommentsDataEntity.CONTENT_URI);
        builder.withValue("CFDK", commentId);
        builder.withValue("FDK", mFdk);
        builder.withValue("AP_ZGID", portalId);//portalId
        builder.withValue("COMMENTTITLE", commentTitle);
        builder.withValue("COMMENTCONTENT", content);
        builder.withValue("COMMENTEDBYZUID", userZuid);
        builder.withValue("COMMENTTYPE", "text");
        builder.withValue("COMMENTSTIMELONG", timeLong);
        builder.withValue("COMMENT_ACCFROM", "AND");
        builder.withValue("PORTALID",mPortalId);
        builder.withValue("DEPARTMENTID",mDepartmentId);
        return builder.build();
    }

    /**
     * Returns {"iprops":[commenter, department], "istr":"Comment.added"}. The commenter object
     * carries type COMMENTED_BY, the name and props with name and zuid; the department object
     * carries type DEPARTMENT with the department id as defaultvalue. Any exception yields null.
     */
    private String construtCommentTitle(String userName, String userId) {
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put(type,commented_by);
            jsonObject1.put(defaultvalue,userName);

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put(commented_by,userName);
            jsonObject2.put(commented_by_zuid,userId);
            jsonObject1.put(props,jsonObject2);

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put(type,department);
            jsonObject3.put(defaultvalue,mDepartmentId);

            JSONObject jsonObject4 = new JSONObject();
            jsonObject4.put(depname,mDepartmentName);
            jsonObject4.put(depid,mDepartmentId);
            jsonObject3.put(props,jsonObject4);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject1);
            jsonArray.put(jsonObject3);

            JSONObject commentedObj = new JSONObject();
            commentedObj.put(iprops,jsonArray);
            commentedObj.put(istr, comment_added);

            return commentedObj.toString();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    // Shifts the time by the difference between the default raw offset and the calendar's zone offset
    private String getTimeZoneModifedValue(String commentId) {
        // Both branches reduce to commentTime minus (ZONE_OFFSET minus raw offset). With a
        // ZONE_OFFSET 3600000 above the default raw offset, 5000000 becomes 1400000; with equal
        // offsets it is unchanged. A parse failure returns commentId as is.
        try {
            long timezoneAlteredTime = 0;
            long defaultTimezone = TimeZone.getDefault().getRawOffset();
            long commentTime = Long.parseLong(commentId);
            Calendar calendar = Calendar.getInstance();
            long currentTimeZone = (calendar.get(Calendar.ZONE_OFFSET));
            if (!(currentTimeZone == defaultTimezone)) {
                if (currentTimeZone > defaultTimezone) {
                    long diff = currentTimeZone - defaultTimezone;
                    timezoneAlteredTime = commentTime - diff;
                } else {
                    long diff = defaultTimezone - currentTimeZone;
                    timezoneAlteredTime = commentTime + diff;
                }
            } else {
                timezoneAlteredTime = commentTime;
            }
            String ms = timezoneAlteredTime + "";
            return ms;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentId;

    }

    // For getting the user zuid and name
    public String[] getCurrentUserDetails() {
        // Slot 0 holds the zuid from shared preferences; slot 1 holds the resolved name, or ""
        // when there is no cursor or no row.
        String userDetails[] = new String[2];
        userDetails[0] = AppUtil.getSharedPreferences("USER_ZUID");
        userDetails[1] = "";
        Cursor cursor = FeedUtility.getUserDetailsCursor(userDetails[0], mPortalId, mDepartmentId);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String userName = getUserName(cursor);
                userDetails[1] = userName;
            }
            cursor.close();
        }
        return userDetails;
    }

    /**
     * Joins first and last name and trims the result. A first name alone comes out without the
     * trailing space. When both names are null it uses the email, or "" if that is null too.
     */
    protected String getUserName(Cursor cur) {
        String fullName = "";
        String firstName = cur.getString(cur.getColumnIndex("FIRST_NAME"));
        String lastName = cur.getString(cur.getColumnIndex("LAST_NAME"));
        String emailId = cur.getString(cur.getColumnIndex("EMAIL_ID"));
        if (firstName != null) {
            fullName += firstName + " ";
        }
        if (lastName != null) {
            fullName += lastName;
        }
        if(firstName == null && lastName == null ){
            fullName = emailId != null ? emailId : "";
        }
        return fullName.trim();
    }

    /**
     * Updates the cached feed row so the list shows the new comment as the latest activity and its
     * new count; returns null when the feed is not in the database.
     */
    private ContentProviderOperation insertIntoFeedsTable(String content, String commentId,String userZuid,String userName, String timeLong) {
        String laTitle = getLATitle(userZuid, userName);
        String laOwner = userZuid +":"+user;
        ContentProviderOperation.Builder builder = null;
        Cursor feedDetailsCursor = FeedUtility.getFeedCursor(mFdk);
        if (feedDetailsCursor.getCount() > 0) {
            feedDetailsCursor.moveToFirst();
            String commentsAdded = getCommentsJSONString(content, commentId, userZuid, userName);
            String numberOfComments = feedDetailsCursor.getString(feedDetailsCursor.getColumnIndex("NUMBEROFCOMMENTS"));
            String previousComments = feedDetailsCursor.getString(feedDetailsCursor.getColumnIndex("COMMENTS"));
            // Closed once the two columns are read; the rest of the method works only on those
            // strings.
            feedDetailsCursor.close();
            int nofCount = 0;
            if (numberOfComments != null) {
                nofCount = Integer.parseInt(numberOfComments);
            }
            // Pre-increment: a stored "2" gives nofCount 3, and "3" is written back as
            // NUMBEROFCOMMENTS.
            String number_of_comments = "" + ++nofCount;
            String newCommentList = null;
            try {
                // The shape of COMMENTS depends on the count: a single object for one comment,
                // then an array newest first. At 2, the new entry is followed by the previous
                // single object. At 3, it is followed by both earlier entries.
                if (nofCount == 1) {
                    newCommentList = new JSONObject(commentsAdded).toString();
                } else if (nofCount == 2) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(new JSONObject(commentsAdded));
                    jsonArray.put(new JSONObject(previousComments.toString()));
                    newCommentList = jsonArray.toString();
                } else if (nofCount == 3) {
                    JSONArray jsonArray = new JSONArray(previousComments.toString());
                    JSONArray jsonArray2 = new JSONArray();
                    jsonArray2.put(new JSONObject(commentsAdded));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray2.put(jsonArray.get(i));
                    }
                    newCommentList = jsonArray2.toString();
                } else if (nofCount > 3) {
                    JSONArray jsonArray = new JSONArray(previousComments.toString());
                    JSONArray jsonArray2 = new JSONArray();
                    jsonArray2.put(new JSONObject(commentsAdded));
                    for (int i = 0; i < 2; i++) {
                        jsonArray2.put(jsonArray.get(i));
                    }
                    newCommentList = jsonArray2.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder = ContentProviderOperation.newUpdate(ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI);
            // The update targets every row whose FDK equals mFdk.
            builder.withSelection(" ( FDK = ? ) ", new String[]{mFdk});
            builder.withValue("LATITLE", laTitle);
            builder.withValue("LAOWNER", laOwner);
            // ASC_DATETIME is now plus 43200 unless timeLong parses to a larger value, in which
            // case timeLong plus 43200 is used. With now = 1000000 and timeLong = 999000 the
            // result is 1043200.
            long defaultTime = System.currentTimeMillis() + 43200;
            String timeLongValue = "" + defaultTime;
            try {
                long time = Long.parseLong(timeLong);
                if (time > defaultTime) {
                    timeLongValue = time + 43200 + "";
                }
            } catch (Exception e) {
            }
            builder.withValue("ASC_DATETIME", timeLongValue);
            builder.withValue("COMMENTS", newCommentList);
            builder.withValue("LATYPE", "comment");
            builder.withValue("NUMBEROFCOMMENTS", number_of_comments);
        } else {
            feedDetailsCursor.close();
        }
        return builder != null ? builder.build() : null;
    }

    // For getting the LA_TITLE value stored in the database to show the last activity
    private String getLATitle(String userZuid,String userName){
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put(type,commented_by);
            jsonObject1.put(defaultvalue,userName);

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put(commented_by,userName);
            jsonObject2.put(commented_by_zuid,userZuid);
            jsonObject1.put(props,jsonObject2);

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put(type,department);
            jsonObject3.put(defaultvalue,mDepartmentName);

            JSONObject jsonObject4 = new JSONObject();
            jsonObject4.put(depname,mDepartmentName);
            jsonObject4.put(depid,mDepartmentId);
            jsonObject3.put(props,jsonObject4);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject1);
            jsonArray.put(jsonObject3);

            JSONObject commentedObj = new JSONObject();
            commentedObj.put(iprops,jsonArray);
            commentedObj.put(istr, comment_added);

            return commentedObj.toString();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one entry for the feed's COMMENTS preview, with the title nested as an object. "at"
     * holds the raw commentId rather than the adjusted time, and the photo id is the literal
     * string "null". Any exception returns null.
     */
    private String getCommentsJSONString(String content,String commentId,String userId,String userName){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(cfdk, commentId);
            jsonObject.put(apzgid, mPortalId);
            String commentTitle = construtCommentTitle(userName, userId);
            jsonObject.put(title, new JSONObject(commentTitle));
            jsonObject.put(contents, content);
            jsonObject.put(accfrom, "AND");
            jsonObject.put(at, commentId);
            jsonObject.put(by, userId +":"+user);
            jsonObject.put(type, text);
            jsonObject.put(ap_contact_photoid, "null");

            return jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Method to get add feed comments url params
     *
     * @param comment comment value
     * @return List of URL's Params
     */
    protected List<NameValuePair> getAddFeedCommentsParams(String comment) {
        // Starts from the portal and department pair, then adds the feed key, the fixed type
        // "StatusMessage" and the comment text, whatever mTypeOfComment is.
        List<NameValuePair> params = getParams();

        params.add(new BasicNameValuePair("fdk", mFdk));
        params.add(new BasicNameValuePair("type", "StatusMessage"));
        params.add(new BasicNameValuePair("comment", comment));

        return params;
    }

    protected List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("portalid", mPortalId));
        params.add(new BasicNameValuePair("departmentid", mDepartmentId));
        return params;
    }

    /**
     * The toolbar's navigation icon takes the same discard check as the home item.
     */
    @Override
    protected void onNavigationIconClick(View view) {
        validateComment();
    }
}
