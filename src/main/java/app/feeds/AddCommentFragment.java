/*
 * Lets the user write a comment on a feed and saves it on the device instead of waiting for a
 * server reply. Pressing send calls submitComment, which starts a PostCommentTask. Its background
 * step queues an offline action carrying the comment JSON, inserts a row into the feed comments
 * table and updates the feed's details row (latest-activity title, owner, comment count and a
 * short preview) in one content-provider batch. onAttach must supply a host listener, and
 * onActivityCreated must set activity, editText and toolbar before any send or back press. The
 * syncing and commentPosted flags are shared by the task's callbacks and the loader callbacks.
 */
package app.feeds;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.component.FeedsUserMentionEditText;
import com.zoho.support.module.notification.NotificationFragment;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.ViewAnimationKt;
import com.zoho.evvevel.resources.FontManager;

import network.NetworkUtils;
import com.zoho.evvevel.offline.OfflineActionUtil;

import androidx.loader.content.Loader;

import media.AgentCache;

import app.locale2.EdgeToEdgeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentFragment extends ToolbarFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks {

    /**
     * Host callbacks used to set the title and close this screen; assigned in onAttach and set to
     * null in onDetach.
     */
    NotificationFragment.NotificationActions listener;
    Activity activity;
    FeedsUserMentionEditText editText;
    /**
     * Set to true once a save finishes, by handleResult or by onLoadFinished.
     */
    boolean commentPosted;
    /**
     * True while the progress indicator is shown for a save or a load.
     */
    boolean syncing;
    AlertDialog dialog;
    Toolbar toolbar;
    View rootView;
    /**
     * These fields are read from the fragment arguments in onCreate and stay null if no arguments
     * were given.
     */
    private String feedKey;
    private String portalId;
    private String departmentId;
    private String departmentName;
    private String feedType;
    private String activityId;
    public int from;
    /**
     * Key names and fixed values used to build the title JSON and the comment preview JSON.
     */
    private String cfdkKey = "cfdk", zgidKey = "ap.zgid", titleKey = "title", contentsKey = "contents", accFromKey = "accFrom",
            atKey = "at", byKey = "by", typeKey = "type", contactPhotoKey = "ap.contact_photoid", userKey = "user",
            textKey = "text", commentedByKey = "COMMENTED_BY", defaultValueKey = "defaultvalue", commentedByZuidKey = "COMMENTED_BY_ZUID",
            propsKey = "props", departmentKey = "DEPARTMENT", depNameKey = "DEPNAME", depIdKey = "DEPID", innerPropsKey = "iprops",
            innerStrKey = "istr", commentAddedEvent = "Comment.added";
    /**
     * The most recent save task; submitComment checks its status so only one save runs at a time.
     */
    PostCommentTask postTask;
    /**
     * Mention map from the edit text; set in submitComment before the task starts and read on the
     * background thread by replaceMentions.
     */
    private HashMap userMentions;
    int loaderId = 1;

    @Override
    protected View getAppBarTarget(View view) {
        return view.findViewById(R.id.common_app_bar);
    }

    /**
     * Does the whole save in doInBackground and shows the toolbar progress indicator from
     * onPreExecute until onPostExecute.
     */
    public class PostCommentTask extends AsyncTask {

        /**
         * When true, handleResult only marks the comment as posted and leaves the progress
         * indicator, keyboard and listener alone.
         */
        boolean deferred;

        /**
         * Takes the raw comment text in params[0] and always returns true; storage failures are
         * only logged inside applyBatch2.
         */
        protected Boolean saveComment(String... params) {
            String comment = params[0];
            // HTML is escaped before mentions are replaced, so markup that replaceMentions inserts
            // does not pass through escapeHtml.
            comment = AppUtils.escapeHtml(comment);
            comment = AppUtils.replaceMentions(comment, userMentions);
            comment = comment.replace("\n", "<br/>");
            // The current time in milliseconds, as a string, is the offline-action key, the local
            // comment id (CFDK) and the base for the stored timestamp, so all three match.
            String key = System.currentTimeMillis() + "";
            JSONObject json = new JSONObject();
            try {
                json.put("portal_id", portalId);
                json.put("dept_id", departmentId);
                json.put("feed_key", feedKey);
                json.put("value", comment);
                json.put("activityId", activityId);
                json.put("feed_type", feedType);
            } catch (JSONException ignored) {
            }
            // The feed-details cursor is opened now and is closed later by buildActivityUpdate.
            Cursor activityCursor = FeedTextFormatter.queryFeedCommentsCursor(feedKey);
            OfflineActionUtil.performAction("DESK", "6", key, json);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // user[0] is the current user's id and user[1] is their full name for this portal, in
            // the order getUserInfo returns them.
            String[] user = getUserInfo();
            comment = comment.replaceAll("\n", "<br/>");
            String timeMillis = adjustTimestamp(key);
            operations.add(buildCommentInsert(comment, key, user[0], user[1], timeMillis));
            // Returns null when no details row exists for this feed; then only the comment insert
            // is applied.
            ContentProviderOperation activityOp = buildActivityUpdate(activityCursor, comment, key, user[0], user[1], timeMillis);
            if (activityOp != null) {
                operations.add(activityOp);
            }
            applyBatch2(operations);
            return true;
        }

        /**
         * In the normal case, turns off syncing and the spinner, hides the keyboard and asks the
         * host to close the screen if it is still attached.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
            if (deferred) {
                commentPosted = true;
            } else {
                syncing = false;
                commentPosted = true;
                ViewAnimationKt.setProgressVisible(toolbar.findViewById(R.id.sync_indicator), false);
                AppUtils.hideSoftKeyboard(activity, editText);
                if (listener != null) {
                    listener.onDetailsDismissed();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Depends on the caller passing a String array, as submitComment does.
            return saveComment((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Boolean) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the work starts, so the spinner shows for the whole save.
            syncing = true;
            ViewAnimationKt.setProgressVisible(toolbar.findViewById(R.id.sync_indicator), true);
        }
    }

    /**
     * Applies the batch under the provider authority, then notifies both the feed-details and
     * comment URIs. The notifications run even when applyBatch throws, because those exceptions
     * are only printed.
     */
    private void applyBatch2(ArrayList operations) {
        try {
            activity.getContentResolver().applyBatch("com.zoho.support", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportFeedDetailsColumns.CONTENT_URI, null);
        AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportFeedCommentsColumns.CONTENT_URI, null);
    }

    /**
     * Builds the title JSON stored with the comment row: {"iprops":[{type:COMMENTED_BY,
     * defaultvalue:name, props:{COMMENTED_BY, COMMENTED_BY_ZUID}}, {type:DEPARTMENT,
     * defaultvalue:departmentId, props:{DEPNAME, DEPID}}], "istr":"Comment.added"}. Returns null
     * on any exception.
     */
    private String buildCommentMetaJson(String commentedByName, String commentedByZuid) {
        try {
            JSONObject propsWrapper = new JSONObject();
            propsWrapper.put(typeKey, commentedByKey);
            propsWrapper.put(defaultValueKey, commentedByName);

            JSONObject inner1 = new JSONObject();
            inner1.put(commentedByKey, commentedByName);
            inner1.put(commentedByZuidKey, commentedByZuid);
            propsWrapper.put(propsKey, inner1);

            JSONObject deptWrapper = new JSONObject();
            deptWrapper.put(typeKey, departmentKey);
            deptWrapper.put(defaultValueKey, departmentId);

            JSONObject inner2 = new JSONObject();
            inner2.put(depNameKey, departmentName);
            inner2.put(depIdKey, departmentId);
            deptWrapper.put(propsKey, inner2);

            JSONArray iprops = new JSONArray();
            iprops.put(propsWrapper);
            iprops.put(deptWrapper);

            JSONObject outer = new JSONObject();
            outer.put(innerPropsKey, iprops);
            outer.put(innerStrKey, commentAddedEvent);
            return outer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one entry of the feed's COMMENTS preview array. The key fills both cfdk and at, "by"
     * is "<zuid>:user" and the contact photo is the literal string "null". Returns null if
     * anything throws.
     */
    private String buildCommentJson(String content, String key, String zuid, String commentedByName) {
        try {
            JSONObject commentJson = new JSONObject();
            commentJson.put(cfdkKey, key);
            commentJson.put(zgidKey, portalId);
            commentJson.put(titleKey, new JSONObject(buildCommentMetaJson(commentedByName, zuid)));
            commentJson.put(contentsKey, content);
            commentJson.put(accFromKey, "AND");
            commentJson.put(atKey, key);
            commentJson.put(byKey, zuid + ":" + userKey);
            commentJson.put(typeKey, textKey);
            commentJson.put(contactPhotoKey, "null");
            return commentJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same layout as buildCommentMetaJson, except that the department entry's defaultvalue is the
     * department name, not its id. The result is stored as the feed's LATITLE.
     */
    private String buildActivityTitleJson(String zuid, String name) {
        try {
            JSONObject propsWrapper = new JSONObject();
            propsWrapper.put(typeKey, commentedByKey);
            propsWrapper.put(defaultValueKey, name);

            JSONObject inner1 = new JSONObject();
            inner1.put(commentedByKey, name);
            inner1.put(commentedByZuidKey, zuid);
            propsWrapper.put(propsKey, inner1);

            JSONObject deptWrapper = new JSONObject();
            deptWrapper.put(typeKey, departmentKey);
            deptWrapper.put(defaultValueKey, departmentName);

            JSONObject inner2 = new JSONObject();
            inner2.put(depNameKey, departmentName);
            inner2.put(depIdKey, departmentId);
            deptWrapper.put(propsKey, inner2);

            JSONArray iprops = new JSONArray();
            iprops.put(propsWrapper);
            iprops.put(deptWrapper);

            JSONObject outer = new JSONObject();
            outer.put(innerPropsKey, iprops);
            outer.put(innerStrKey, commentAddedEvent);
            return outer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Shifts the timestamp by the difference between the default raw offset and the calendar's zone offset
    private String adjustTimestamp(String rawTimestamp) {
        // Both branches come to timestamp += raw offset - ZONE_OFFSET. For example, ZONE_OFFSET
        // 19800000 and raw offset 18000000 subtract 1800000. When the two are equal the value is
        // returned unchanged, and non-numeric input comes back as it was given.
        try {
            long tzOffset = TimeZone.getDefault().getRawOffset();
            long timestamp = Long.parseLong(rawTimestamp);
            long currentOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
            if (currentOffset != tzOffset) {
                if (currentOffset > tzOffset) {
                    timestamp -= currentOffset - tzOffset;
                } else {
                    timestamp += tzOffset - currentOffset;
                }
            }
            return timestamp + "";
        } catch (Exception e) {
            e.printStackTrace();
            return rawTimestamp;
        }
    }

    /**
     * Builds the insert for the new comment row. CFDK is the same key sent with the offline
     * action, the owner is "<zuid>:user", and portalId fills both AP_ZGID and PORTALID.
     */
    private ContentProviderOperation buildCommentInsert(String content, String cfdk, String zuid, String commentedByName, String adjustedTimestamp) {
        String portalIdToUse = portalId;
        String title = buildCommentMetaJson(commentedByName, zuid);
        String owner = zuid + ":user";
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportDatabaseContract.SupportFeedCommentsColumns.CONTENT_URI);
        builder.withValue("CFDK", cfdk);
        builder.withValue("FDK", feedKey);
        builder.withValue("AP_ZGID", portalIdToUse);
        builder.withValue("COMMENTTITLE", title);
        builder.withValue("COMMENTCONTENT", content);
        builder.withValue("COMMENTEDBYZUID", owner);
        builder.withValue("COMMENTTYPE", "text");
        builder.withValue("COMMENTSTIMELONG", adjustedTimestamp);
        builder.withValue("COMMENT_ACCFROM", "AND");
        builder.withValue("PORTALID", portalId);
        builder.withValue("DEPARTMENTID", departmentId);
        return builder.build();
    }

    /**
     * Reads the first details row and returns an update for every row with this feed key, or null
     * when the cursor is empty. The cursor is closed on both paths, so the caller must not use it
     * afterwards.
     */
    private ContentProviderOperation buildActivityUpdate(Cursor activityCursor, String content, String cfdk, String zuid, String commentedByName, String adjustedTimestamp) {
        String latitle = buildActivityTitleJson(zuid, commentedByName);
        String laowner = zuid + ":" + userKey;
        if (activityCursor.getCount() > 0) {
            activityCursor.moveToFirst();
            String json = buildCommentJson(content, cfdk, zuid, commentedByName);
            String prevCount = activityCursor.getString(activityCursor.getColumnIndex("NUMBEROFCOMMENTS"));
            String prevComments = activityCursor.getString(activityCursor.getColumnIndex("COMMENTS"));
            activityCursor.close();
            // A null stored count is treated as 0, so the new count becomes "1".
            int count = prevCount == null ? 0 : Integer.parseInt(prevCount);
            String newCount = (count + 1) + "";
            String updatedComments = null;
            // The preview keeps the new comment followed by at most two earlier ones
            try {
                // Example: count 0 gives [new]; count 2 with stored [b,a] gives [new,b,a]; count 5
                // with stored [e,d,c] gives [new,e,d]. If parsing throws, updatedComments stays
                // null and COMMENTS is written as null.
                if (count == 0) {
                    JSONArray array = new JSONArray();
                    array.put(new JSONObject(json));
                    updatedComments = array.toString();
                } else if (count == 1 || count == 2) {
                    JSONArray array = new JSONArray(prevComments.toString());
                    JSONArray newArray = new JSONArray();
                    newArray.put(new JSONObject(json));
                    for (int i = 0; i < array.length(); i++) {
                        newArray.put(array.get(i));
                    }
                    updatedComments = newArray.toString();
                } else if (count > 2) {
                    JSONArray array = new JSONArray(prevComments.toString());
                    JSONArray newArray = new JSONArray();
                    newArray.put(new JSONObject(json));
                    newArray.put(array.get(0));
                    newArray.put(array.get(1));
                    updatedComments = newArray.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(SupportDatabaseContract.SupportFeedDetailsColumns.CONTENT_URI);
            // The selection uses a bound argument, so the feed key is never inserted into the SQL
            // text.
            builder.withSelection(" ( " + "FDK" + " = ? ) ", new String[]{feedKey});
            builder.withValue("LATITLE", latitle);
            builder.withValue("LAOWNER", laowner);
            // ASC_DATETIME is now + 43200, or adjustedTimestamp + 43200 when that timestamp is
            // later than now + 43200. Example: now 1000000 and timestamp 999000 give 1043200. An
            // unparsable timestamp keeps the value based on now.
            long threshold = System.currentTimeMillis() + 43200L;
            try {
                long ts = Long.parseLong(adjustedTimestamp);
                if (ts > threshold) {
                    threshold = ts + 43200L;
                }
            } catch (Exception ignored) {
            }
            builder.withValue("ASC_DATETIME", threshold + "");
            builder.withValue("COMMENTS", updatedComments);
            // Marks the feed's latest activity as a comment, matching the new LATITLE and LAOWNER.
            builder.withValue("LATYPE", "comment");
            builder.withValue("NUMBEROFCOMMENTS", newCount);
            return builder.build();
        }
        activityCursor.close();
        return null;
    }

    /**
     * Returns {current user id, full name for portalId} from the agent cache. saveComment relies
     * on this index order.
     */
    public String[] getUserInfo() {
        AgentCache agentManager = AgentCache.instance;
        String currentZUID = agentManager.getCurrentUserZuid();
        String fullName = agentManager.getFullName(portalId);
        return new String[]{currentZUID, fullName};
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Stores the mention map even when the comment is rejected. Only a zero-length string counts
     * as empty here.
     */
    public void submitComment(String comment, HashMap map) {
        userMentions = map;
        if (comment.length() == 0) {
            AttachmentUtils.instance.showToast(getString(R.string.comment_cannot_be_empty));
            return;
        }
        // Only one post runs at a time. If one is still running, the text stays in the field and
        // no new task starts.
        if (postTask == null || postTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The field is cleared before the save starts, so a back press that follows sees empty
            // text and closes without asking.
            editText.setText("");
            postTask = new PostCommentTask();
            AppUtils.executeParallel(postTask, new String[]{comment});
            // The offline notice is only a message; the comment is still saved and queued.
            if (!AppUtils.isOnline(activity.getApplicationContext())) {
                AppUtils.showMessage(activity.getApplicationContext(), getString(R.string.common_sync));
            }
            return;
        }
    }

    /**
     * Handles the dialog's confirm button: closes the dialog, hides the keyboard and asks the host
     * to close the screen, which needs listener to be non-null.
     */
    private void discardComment(DialogInterface alertDialog, int which) {
        alertDialog.dismiss();
        AppUtils.hideSoftKeyboard(activity, editText);
        listener.onDetailsDismissed();
    }

    /**
     * Asks before throwing away typed text, and shows nothing if the dialog field already holds a
     * dialog that is showing.
     */
    protected void confirmDiscard() {

        if (dialog == null || !dialog.isShowing()) {
            TicketUiUtils.showConfirmDialog(getContext(),
                    getString(R.string.feeds_comment_feed_discard_title),
                    getString(R.string.alert_discard_comment_info),
                    getString(R.string.common_yes), getString(R.string.common_no),
                    (aDialog, whichButton) -> discardComment(aDialog, whichButton));
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Turns the progress indicator on for the FeedCommentLoader it returns; onLoadFinished turns it off
        // only on success.
        syncing = true;
        ViewAnimationKt.setProgressVisible(toolbar.findViewById(R.id.sync_indicator), true);
        // Passes the current mention map and the loader arguments to FeedCommentLoader.
        return new FeedCommentLoader(activity, userMentions, args);
    }

    /**
     * If the trimmed text is not empty, asks for confirmation. Otherwise it hides the keyboard and
     * posts the dismissal to this thread's looper, so it runs after the current callback returns.
     */
    public void handleBackPress() {
        if (editText.getText().toString().trim().length() != 0) {
            confirmDiscard();
        } else {
            AppUtils.hideSoftKeyboard(activity, editText);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onDetailsDismissed();
                }
            });
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Expects a Boolean from the loader. On false, syncing stays true and the spinner stays
        // visible.
        boolean success = (Boolean) data;
        if (success) {
            syncing = false;
            commentPosted = true;
            ViewAnimationKt.setProgressVisible(toolbar.findViewById(R.id.sync_indicator), false);
            AppUtils.hideSoftKeyboard(activity, editText);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets activity, editText and toolbar, which submitComment, handleBackPress and the task
        // callbacks use later.
        rootView = getView();
        activity = getActivity();
        listener.setTitleText(getResources().getString(R.string.common_add_comment));
        editText = rootView.findViewById(R.id.edit_text);
        editText.setDepartmentId(portalId, departmentId);
        // Feed-status mode is on for every feedType except exactly "Request", including a null
        // type.
        editText.setIsFeedStatus(!"Request".equals(feedType));
        editText.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        View scrollView = rootView.findViewById(R.id.scroll_view);
        EdgeToEdgeUtils.applyHorizontalPadding(scrollView);
        toolbar = rootView.findViewById(R.id.common_toolbar);
        setupToolbar(toolbar, getResources().getString(R.string.common_add_comment), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.feed_add_comment_menu);
        // Send passes the processed text and the mention map to submitComment. The home item hides
        // the keyboard and then goes through the same back-press path.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.send_comment) {
                    AddCommentFragment.this.submitComment(editText.getProcessedContent(), editText.getTagName());
                } else if (item.getItemId() == android.R.id.home) {
                    AppUtils.hideSoftKeyboard(getContext(), editText);
                    AddCommentFragment.this.handleBackPress();
                }
                return true;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent e) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideSoftKeyboard(AppConstants.instance, v);
                }
                // Returning false lets the default editor action still run after the keyboard is
                // hidden.
                return false;
            }
        });
        View mScrollViewParentLayout = rootView.findViewById(R.id.scrollview_parentLayout);
        // Tapping anywhere in the scroll area brings the keyboard back up for the comment field.
        mScrollViewParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showKeyboard(AppConstants.instance, editText);
            }
        });
        // Opens the keyboard 300 ms after setup rather than straight away.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showKeyboard(getContext(), editText);
            }
        }, 300);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a DetailsHost stops the attach with a RuntimeException. Otherwise the
        // context is cast to NotificationActions.
        if (context instanceof TicketDetailsFragment2.DetailsHost) {
            listener = (NotificationFragment.NotificationActions) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // activityId defaults to "0" when its key is absent, but the other strings stay null.
        if (arguments != null) {
            portalId = arguments.getString("portalid");
            departmentId = arguments.getString("departmentid");
            feedKey = arguments.getString("FDK");
            departmentName = arguments.getString("department");
            feedType = arguments.getString("type");
            from = arguments.getInt("From");
            activityId = arguments.getString("activityId", "0");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feeds_add_comment_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, code that calls listener directly (discardComment, the posted back-press
        // runnable) would find it null.
        listener = null;
    }

    @Override
    protected void onNavigationClick(View view) {
        handleBackPress();
    }

    /**
     * Writes the same argument keys that onCreate reads: strDK goes under "FDK" and strOrgId under
     * "portalid".
     */
    public static AddCommentFragment newInstance(String strDK,
                                                 String strOrgId,
                                                 String departmentId,
                                                 String department,
                                                 String actId,
                                                 String type,
                                                 int from) {
        AddCommentFragment fragment = new AddCommentFragment();
        Bundle args = new Bundle();
        args.putString("portalid", strOrgId);
        args.putString("departmentid", departmentId);
        args.putString("department", department);
        args.putString("FDK", strDK);
        args.putString("activityId", actId);
        args.putString("type", type);
        args.putInt("From", from);
        fragment.setArguments(args);
        return fragment;
    }
}
