/*
 * Static helpers for tickets: department preference flags, status labels, encrypted thread-body
 * files and removal of tickets from local storage. Department checks read
 * DepartmentCache.getDepartment synchronously and, on a miss, call getDepartmentAsync, so the
 * boolean checks answer false until a synchronous lookup hits. Status labels come from two shared
 * maps on AppConstants. primaryCache is keyed by status and filled by loadStatusMap.
 * secondaryCache is keyed by layout id, and its values are maps read with the keys "Open" and
 * "Closed"; clearCaches empties both. Thread bodies are kept encrypted per ticket under the cache
 * directory, and deleteAllCaseData clears a set of ticket ids from provider tables, Room tables
 * and those files.
 */
package com.zoho.support.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;

import app.base.ErrorResult;
import app.base.TicketData;
import app.daltano.BlueprintDetailsParser;
import app.daltano.TicketListSyncProcessor;
import app.callbacks2.AbstractProgressCallback;
import app.feed.HttpResponse;
import app.form.RecordLayout;
import app.support.session.ActivityCallbacks;
import app.support.session.SessionHelper;
import app.sync.SyncResultProcessor;

import com.zoho.support.R;
import com.zoho.support.provider.SupportDatabaseContract.SupportCVRequestRelationColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportCommentsColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportCustomFieldsDataColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportQueueListColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportRecordAttachmentsColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportRecordDataColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportSingleThreadInfoColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportThreadDetailsColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportTicketFollowersListColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportTicketSearchInfoColumns;
import com.zoho.support.provider.ZohoSupportRoomDB;
import com.zoho.evvevel.resources.FontManager;

import department.DepartmentPreferences;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import layout2.LoadLayoutCountUseCase;
import layout2.TicketLoader;

import media.AgentCache;

import androidx.collection.SimpleArrayMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TicketUtils {
    /**
     * Hands the caller the DepartmentPreferences for the two ids, despite the method name. A null
     * or empty id and a cache hit both answer synchronously, on the calling thread; only a cache
     * miss answers later through getDepartmentAsync. The async result is cast to
     * DepartmentPreferences, so any other result type throws ClassCastException inside that
     * callback.
     */
    public static void fetchTicketDetails(String orgId, String ticketId, final AbstractProgressCallback callback) {
        if (orgId == null || ticketId == null || orgId.isEmpty() || ticketId.isEmpty()) {
            // The callback receives null rather than an error, so callers must handle a null
            // result as well as onError.
            callback.onResult(null);
            return;
        }
        DepartmentPreferences dept = DepartmentCache.getDepartment(orgId, ticketId);
        if (dept != null) {
            callback.onResult(dept);
            return;
        }
        DepartmentCache.getDepartmentAsync(orgId, ticketId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                // Forwards the async result and error unchanged, so this callback and the caller's
                // see the same outcome.
                callback.onResult((DepartmentPreferences) result);
            }

            @Override
            public void onError(ErrorResult result) {
                callback.onError(result);
            }
        });
    }

    /**
     * Both conditions must hold. threadDirection must be "Open" or "On Hold" (case-insensitive),
     * and either threadDirection is on hold or viewCategory is exactly "Open". Example: ("open",
     * any, "Open") gives true and false, then true, so it returns true. ("open", any, "open")
     * gives false, because isOpenStatus is case-sensitive and "open" is not on hold.
     */
    public static boolean isReplyAllowed(String threadDirection, String ticketStatus, String viewCategory) {
        boolean canReply = "Open".equalsIgnoreCase(threadDirection) || "On Hold".equalsIgnoreCase(threadDirection);

        boolean ownershipStatus = isOnHold(threadDirection) || isOpenStatus(ticketStatus, viewCategory);

        return canReply && ownershipStatus;
    }

    /** The department's closure-notification setting; the same lookup as isThreadPinned. */
    public static boolean isClosureNotificationEnabled(String orgId, String departmentId) {
        if (orgId == null || departmentId == null || orgId.isEmpty() || departmentId.isEmpty()) {
            return false;
        }
        DepartmentPreferences dept = DepartmentCache.getDepartment(orgId, departmentId);
        if (dept != null) {
            return dept.isClosureNotificationEnabled();
        }
        // On a cache miss the async lookup's result is discarded, so this call returns false even
        // when the department's setting is on.
        DepartmentCache.getDepartmentAsync(orgId, departmentId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {

            }
        });
        return false;
    }

    /**
     * Returns exactly what isClosureNotificationEnabled returns, including false on a cache miss.
     */
    public static boolean isClosureNotificationAvailable(String orgId, String departmentId) {
        return isClosureNotificationEnabled(orgId, departmentId);
    }

    /** The department's preferences (see fetchTicketDetails, whose second id is the department's). */
    public static void fetchDepartmentPreferences(String orgId, String departmentId, final AbstractProgressCallback callback) {
        fetchTicketDetails(orgId, departmentId, callback);
    }

    /** A ticket whose status is on hold has its due time paused. */
    public static boolean isDuePaused(String statusType) {
        return isOnHold(statusType);
    }

    /** Only an open (or unknown) status can run overdue. */
    public static boolean canBeOverdue(String statusType) {
        return isOpenOrNull(statusType);
    }

    /**
     * Applies the closed or regular font and color through applyStatusFont; a null or empty status
     * hides the view.
     */
    public static void bindStatus(TextView textView, String status, String statusType) {
        applyStatusFont(textView, status, statusType);
    }

    /** The status a reply with close sets (see resolveStatusLabel: status, view id, closed view id, org, layout id). */
    public static String resolveClosedStatus(String status, String viewId, String closedViewId, String orgId, String layoutId) {
        return resolveStatusLabel(status, viewId, closedViewId, orgId, layoutId);
    }

    /** Whether the layout's statuses are cached (see hasStatus). */
    public static boolean isLayoutAvailable(String layoutId) {
        return hasStatus(layoutId);
    }

    /** Loads the layouts' status map (see loadStatusMap). */
    public static void fetchLayouts(String orgId, com.zoho.support.base.domain.model.Module module) {
        loadStatusMap(orgId, module);
    }

    /** Removes the tickets and their data from the local store (see deleteAllCaseData). */
    public static void clearTickets(List<String> ticketIds) {
        deleteAllCaseData(ticketIds);
    }

    /**
     * Case-insensitive match against "On Hold"; null gives false.
     */
    public static boolean isOnHold(String viewCategory) {
        return "On Hold".equalsIgnoreCase(viewCategory);
    }

    /**
     * Decides from viewCategory alone, with a case-sensitive "Open" match, so "open" or null gives
     * false; ticketStatus does not affect the result.
     */
    public static boolean isOpenStatus(String ticketStatus, String viewCategory) {
        return "Open".equals(viewCategory);
    }

    /**
     * Any status other than the exact closedMarker, null included, maps to "Open". Example: ("X",
     * "X") gives "Closed", and (null, "X") gives "Open".
     */
    public static String resolveStatus(String ticketStatus, String closedMarker) {
        if (ticketStatus != null && ticketStatus.equals(closedMarker)) {
            return "Closed";
        }
        return "Open";
    }

    /**
     * Reports the department's private-thread setting. Null or empty ids and cache misses give
     * false; on a miss the async fetch runs, but its result is ignored here.
     */
    public static boolean isThreadMarked(String orgId, String ticketId) {
        if (orgId == null || ticketId == null || orgId.isEmpty() || ticketId.isEmpty()) {
            return false;
        }
        DepartmentPreferences department = DepartmentCache.getDepartment(orgId, ticketId);
        if (department != null) {
            return department.isPrivateThreadEnabled();
        }
        DepartmentCache.getDepartmentAsync(orgId, ticketId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {

            }
        });
        return false;
    }

    /**
     * Despite the parameter names, these two strings are the same lookup keys the other department
     * checks use. The method returns the department's auto-CC setting, and false on bad input or a
     * cache miss.
     */
    public static boolean isThreadArchived(String userProfileSettings, String groupedItemsString) {
        if (userProfileSettings == null || groupedItemsString == null || userProfileSettings.isEmpty() || groupedItemsString.isEmpty()) {
            return false;
        }
        DepartmentPreferences dept = DepartmentCache.getDepartment(userProfileSettings, groupedItemsString);
        if (dept != null) {
            return dept.isAutoCcEnabled();
        }
        DepartmentCache.getDepartmentAsync(userProfileSettings, groupedItemsString, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {

            }
        });
        return false;
    }

    /**
     * Returns the department's parent-child ticketing setting for the two keys. It returns false
     * for null or empty keys and while the department is not cached.
     */
    public static boolean isThreadFlagged(String ticketRequestId, String threadId) {
        if (ticketRequestId == null || threadId == null || ticketRequestId.isEmpty() || threadId.isEmpty()) {
            return false;
        }
        DepartmentPreferences department = DepartmentCache.getDepartment(ticketRequestId, threadId);
        if (department != null) {
            return department.isParentChildTicketingEnabled();
        }
        DepartmentCache.getDepartmentAsync(ticketRequestId, threadId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {

            }
        });
        return false;
    }

    /**
     * Returns the department's send-as-email setting. It returns false for null or empty ids and
     * on a cache miss, where the async fetch result is discarded.
     */
    public static boolean isThreadPinned(String accountId, String departmentId) {
        if (accountId == null || departmentId == null || accountId.isEmpty() || departmentId.isEmpty()) {
            return false;
        }
        DepartmentPreferences dept = DepartmentCache.getDepartment(accountId, departmentId);
        if (dept != null) {
            return dept.isSendAsEmailEnabled();
        }
        DepartmentCache.getDepartmentAsync(accountId, departmentId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {

            }
        });
        return false;
    }

    /**
     * Requests the ticket's transition owners (agents, teams and department) and returns a Bundle.
     * The Bundle always carries orgId and entityId. The parsed data is added only when the
     * response status is 200; any other status yields just those two strings, with no error flag.
     */
    public static Bundle fetchTransitionOwners(String orgId, String ticketId) {
        Bundle result = new Bundle();
        String apiUrl = ZSupportAPICallHandler.getApiUrl(406);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("orgId", orgId);
        hashMap.put("entityId", ticketId);
        hashMap.put("include", "transitionOwnerAgents,transitionOwnerTeams,transitionOwnerDept");
        result.putString("orgId", orgId);
        result.putString("entityId", ticketId);
        HttpResponse httpResponse = ViewUtils.createQuery(apiUrl, hashMap);
        if (httpResponse.statusCode == 200) {
            BlueprintDetailsParser parser = new BlueprintDetailsParser(result);
            // BlueprintDetailsParser was built around the same Bundle, so parsing writes its
            // output into result and may also write through the content resolver it is given.
            parser.applyResponse(httpResponse, AppConstants.instance.getContentResolver());
        }
        return result;
    }

    /**
     * Looks the status up in primaryCache. On a miss it triggers loadStatusMap for the tickets
     * module and reads again. That load reports through a callback, so the second read can still
     * be null on a first miss.
     */
    public static String getTicketStatusLabel(String status, String orgId) {
        SimpleArrayMap transitions = AppConstants.primaryCache;
        if (transitions.get(status) == null) {
            loadStatusMap(orgId, com.zoho.support.base.domain.model.Module.TICKETS);
        }
        return (String) transitions.get(status);
    }

    /**
     * This is true only when primaryCache has any entry and secondaryCache holds a non-empty
     * SimpleArrayMap for labelType.
     */
    public static boolean hasStatus(String labelType) {
        if ((!AppConstants.primaryCache.isEmpty()) && AppConstants.secondaryCache.get(labelType) != null) {
            return !((SimpleArrayMap) AppConstants.secondaryCache.get(labelType)).isEmpty();
        }
        return false;
    }

    /** The status type of a ticket row that has none: open, as isOpenOrNull counts a missing status. */
    public static String getDefaultStatusType(String customViewId, String viewType) {
        return "Open";
    }

    /** Whether the status change calls for a detail refresh: the download check NetworkHelper makes for the same result. */
    public static boolean isStatusModified(String oldStatus, String newStatus, String departmentId) {
        return TicketUtility.isTicketDownloadRequired(oldStatus, newStatus, departmentId);
    }

    /** A draft shows only to its owner: the signed-in agent's id in the portal. */
    public static boolean canShowDraft(String portalId, String draftOwnerId) {
        return draftOwnerId != null && draftOwnerId.equals(app.prefs.SessionPrefs.INSTANCE.getUserAssigneeId(portalId, null));
    }

    /**
     * A null status counts as open, so rows with no status can run overdue through canBeOverdue.
     * Example: null gives true, "OPEN" gives true, and "Closed" gives false.
     */
    public static boolean isOpenOrNull(String status) {
        if (status == null)
            return true;
        return "Open".equalsIgnoreCase(status);
    }

    /**
     * The argument is bound as CASEID, not as a status, so pass a ticket id. Observers of the
     * record URI are notified before the query runs.
     */
    public static Cursor queryTicketsByCaseId(String ticketStatus) {
        AppConstants.instance.getContentResolver().notifyChange(SupportRecordDataColumns.RECORD_DATA_URI, null);
        return AppConstants.instance.getContentResolver().query(SupportRecordDataColumns.RECORD_DATA_URI, null, "tickets.CASEID= ? ", new String[]{ticketStatus}, null);
    }

    // Maps the cached status type to the open or closed label of the given layout
    public static String resolveStatusLabel(String cacheKey, String title, String messageType, String orgId, String reMasterId) {
        // Trace of the branches. If secondaryCache has no entry for reMasterId, the method returns
        // null. If primaryCache maps cacheKey to "Closed" or "On Hold", it returns the layout's
        // "Open" label; any other cached value returns the "Closed" label. With no cached value,
        // title equal to messageType gives "Open", and anything else gives "Closed". Example:
        // cached "Open" returns the layout's closed label.
        String channel = AppConstants.primaryCache.get(cacheKey);
        if (AppConstants.secondaryCache.get(reMasterId) != null) {
            if (channel != null) {
                if (channel.equals("Closed") || channel.equals("On Hold"))
                    return AppConstants.secondaryCache.get(reMasterId).get("Open");
                return AppConstants.secondaryCache.get(reMasterId).get("Closed");
            } else if (title != null && title.equals(messageType)) {
                return AppConstants.secondaryCache.get(reMasterId).get("Open");
            }
            return AppConstants.secondaryCache.get(reMasterId).get("Closed");
        }
        return null;
    }

    /**
     * Empties both shared status maps. Later calls to hasStatus return false, and
     * resolveStatusLabel returns null until the maps are refilled.
     */
    public static void clearCaches() {
        AppConstants.primaryCache.clear();
        AppConstants.secondaryCache.clear();
    }

    /**
     * Builds the path cacheDir + the thread folder + ticketId + "/" + contentId. Example: ticket
     * "42" and content "7" give .../42/7 under the thread folder. No directory is created here;
     * saveThreadFile creates the parent before writing.
     */
    public static File getThreadFile(String contentId, String ticketId) {
        final String THREAD_CACHE_DIR = "/zoho_desk_thread_/";
        String basePath = AppConstants.instance.getCacheDir() + THREAD_CACHE_DIR;
        File dir = new File(basePath + ticketId + "/");
        return new File(dir, contentId);
    }

    /**
     * Decrypts the file and reads it line by line, adding "\n" after each line, so a non-empty
     * result always ends in a newline. A missing file, a decryption failure or any other exception
     * returns "", not null.
     */
    public static String readThreadFile(String contentId, String ticketId) {
        File file = getThreadFile(contentId, ticketId);
        InputStream fis = null;
        try {
            fis = EncryptedFileUtils.openEncryptedFileInput(file);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            }
            return sb.toString();
        } catch (Exception ex) {
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * A missing file is a no-op. Failures are swallowed, and the return value of delete is not
     * checked.
     */
    public static void deleteThreadFile(String contentId, String ticketId) {
        try {
            File file = getThreadFile(contentId, ticketId);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks the sending label by channel. "TWITTER", "TWITTER_DM", "FACEBOOK", "FACEBOOK_DM",
     * "INSTAGRAM" and "INSTAGRAM_DM" each get their own string; any other value gets the
     * mail-sending label. A null channelType throws NullPointerException from the switch.
     */
    public static String getSendReplyLabel(String channelType, Context context) {
        int resId;
        switch (channelType) {
            case "TWITTER":
                resId = R.string.common_send_twitter_reply;
                break;
            case "TWITTER_DM":
                resId = R.string.common_send_twitter_dm;
                break;
            case "FACEBOOK_DM":
                resId = R.string.common_send_facebook_dm;
                break;
            case "FACEBOOK":
                resId = R.string.common_send_facebook_reply;
                break;
            case "INSTAGRAM":
                resId = R.string.common_send_instagram_reply;
                break;
            case "INSTAGRAM_DM":
                resId = R.string.common_send_instagram_dm;
                break;
            default:
                resId = R.string.compose_sending_mail;
                break;
        }
        return context.getString(resId);
    }

    /**
     * Creates the ticket's folder if needed, then writes the UTF-8 bytes encrypted. On success it
     * returns true and, on the secondary pool, marks the thread row as stored in a file, using
     * contentId as the THREADID. Any exception, a null content included, returns false and leaves
     * the row unchanged.
     */
    public static boolean saveThreadFile(String content, String contentId, String ticketId) {
        File file = getThreadFile(contentId, ticketId);
        try {
            File parent = file.getParentFile();
            if (!parent.exists()) parent.mkdirs();
            InputStream contentStream = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
            EncryptedFileUtils.encryptFile(file, contentStream);
            // The flag update runs off the calling thread, so it may land after this method has
            // returned true.
            TaskExecutor.executeOnSecondaryPool(() -> updateStoredInFile(contentId, true));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Sets IS_STORED_IN_FILE on the row whose THREADID matches, then notifies observers of the
     * single-thread URI.
     */
    public static void updateStoredInFile(String threadId, boolean stored) {
        ContentValues values = new ContentValues();
        values.put("IS_STORED_IN_FILE", stored);
        AppConstants.instance.getContentResolver().update(SupportSingleThreadInfoColumns.CONTENT_URI, values, "THREADID = ?", new String[]{threadId});
        AppConstants.instance.getContentResolver().notifyChange(SupportSingleThreadInfoColumns.CONTENT_URI, null);
    }

    /**
     * Deletes single-thread rows whose THREAD_FETCHED_DATE is at or before a cutoff nine days back
     * from now. The cutoff is formatted as yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and compared as text in
     * the selection.
     */
    public static void deleteOldThreads() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -9);
        AppConstants.instance.getContentResolver().delete(SupportSingleThreadInfoColumns.CONTENT_URI, "THREAD_FETCHED_DATE <= ?", new String[]{DateTimeUtil.formatCalendar(c, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")});
        AppConstants.instance.getContentResolver().notifyChange(SupportSingleThreadInfoColumns.CONTENT_URI, null);
    }

    /**
     * A null or empty status hides the view. Otherwise statusType "Closed" gets the closed color
     * in medium weight, and any other type, null included, gets the regular color and weight.
     */
    public static void applyStatusFont(TextView textView, String status, String statusType) {
        if (status == null || status.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            String filter = status;
            textView.setText(filter);
            if (statusType != null && statusType.equals("Closed")) {
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.ticket_item_status_closed));
                textView.setTypeface(FontManager.b(FontManager.Font.MEDIUM));
            } else {
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.ticket_last_two_rows));
                textView.setTypeface(FontManager.b(FontManager.Font.REGULAR));
            }
        }
    }

    /**
     * Like applyStatusFont but without font changes, and with a third branch. "Closed" gets the
     * closed color and "On Hold" the on-hold color. Anything else uses defaultColor, which is
     * passed to getColor and so must be a color resource id, not a color value.
     */
    public static void applyStatusColor(TextView textView, String status, String statusType, int defaultColor, String onHoldStatus, boolean isLighterColor) {
        if (status == null || status.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            String filter = status;
            textView.setText(filter);
            if (statusType != null && statusType.equals("Closed")) {
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.ticket_item_status_closed));
            } else if (statusType != null && statusType.equals("On Hold")) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.on_hold_text_color));
            } else
                textView.setTextColor(textView.getContext().getResources().getColor(defaultColor));
        }
    }

    /**
     * The download runs inside the ActivityCallbacks registered with addLogoutListener, and the
     * returned string is read right after registration. The text reaches the caller only if
     * onResult has run before addLogoutListener returns; otherwise the result is "".
     */
    public static String downloadRemoteText(String orgId, String url) {
        StringBuilder result = new StringBuilder();
        try {
            SessionHelper.getInstance().addLogoutListener(new ActivityCallbacks() {
                @Override
                public void onResult(Bundle bundle) {
                    BufferedReader reader = null;
                    StringBuilder textBuilder = new StringBuilder();
                    try {
                        // The URL goes through transformUrlDomain first; a null result skips the
                        // request entirely and leaves the text empty.
                        String threadDataURL = OAuthHelper.INSTANCE.transformUrlDomain(url, null);
                        if (threadDataURL != null) {
                            URL urlObject = new URL(threadDataURL);
                            HttpsURLConnection con = (HttpsURLConnection) urlObject.openConnection();
                            con.setRequestMethod("GET");
                            con.setConnectTimeout(60000);
                            con.setReadTimeout(60000);
                            ZDeskAPIHandler.INSTANCE.applyRequestHeaders(con, orgId);
                            con.setRequestProperty("orgId", orgId);
                            // The Authorization header is built from the Bundle handed to
                            // onResult, and is set after applyRequestHeaders, so it replaces any
                            // Authorization value set there.
                            con.setRequestProperty("Authorization", OAuthHelper.INSTANCE.getAuthHeaderFromBundle(bundle));
                            int responseCode = con.getResponseCode();
                            if (responseCode == 200) {
                                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                                String line;
                                while ((line = reader.readLine()) != null) {
                                    // Lines are joined without separators, so line breaks in the
                                    // body are dropped. Only a 200 response adds text; other codes
                                    // and any exception leave the result empty.
                                    textBuilder.append(line);
                                }

                                result.append(textBuilder);
                            }
                            con.disconnect();
                        }

                    } catch (Exception ex) {
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                @Override
                public void onError(int errCode, String error) {
                    ViewUtils.writeLog(String.valueOf(errCode));
                    ViewUtils.writeLog(error);
                }

                @Override
                public void onReady() {

                }
            });
        } catch (Exception ignored) {
        }

        return result.toString();
    }

    /**
     * Deletes single-thread rows whose THREADID belongs to a SupportThreadDetails row with one of
     * the given CASEIDs. This must run before deleteCaseHistory removes those SupportThreadDetails
     * rows, or the subquery finds nothing. Ids go into the SQL text unquoted. Example: ["12","34"]
     * gives CASEID IN (12,34).
     */
    public static int deleteThreadsByCaseIds(List<String> tempTicketsQuery) {
        String subQuery = TextUtils.join(",", tempTicketsQuery);
        subQuery = "THREADID IN ( SELECT THREADID FROM SupportThreadDetails WHERE CASEID IN (" + subQuery + "))";
        AppConstants.instance.getContentResolver().notifyChange(SupportSingleThreadInfoColumns.CONTENT_URI, null);
        return AppConstants.instance.getContentResolver().delete(SupportSingleThreadInfoColumns.CONTENT_URI, subQuery, null);
    }

    /**
     * Builds "CASEID IN (a,b,...)" from the raw ids and deletes matching record rows, returning
     * the provider's count. An empty list produces "CASEID IN ()".
     */
    public static int deleteTicketRecords(List<String> tempTicketsQuery) {
        String subQuery = TextUtils.join(",", tempTicketsQuery);
        subQuery = "CASEID IN (" + subQuery + ")";
        AppConstants.instance.getContentResolver().notifyChange(SupportRecordDataColumns.RECORD_DATA_URI, null);
        return AppConstants.instance.getContentResolver().delete(SupportRecordDataColumns.RECORD_DATA_URI, subQuery, null);
    }

    /**
     * Wraps one id in a list so a single ticket goes through the same cleanup as a batch.
     */
    public static void deleteCase(String tempTicketsQuery) {
        deleteAllCaseData(Collections.singletonList(tempTicketsQuery));
    }

    /**
     * Removes every trace of the tickets. Provider tables are cleared synchronously, Room tables
     * on the secondary pool, and the files through AttachmentUtils. The thread delete comes before
     * deleteCaseHistory because its subquery reads the thread-details rows that deleteCaseHistory
     * removes. The pooled Room work can still be running when this method returns.
     */
    public static void deleteAllCaseData(List<String> tempTicketsQuery) {
        deleteTicketRecords(tempTicketsQuery);
        deleteRecordsById(tempTicketsQuery);
        deleteCaseComments(tempTicketsQuery);
        deleteCaseTasks(tempTicketsQuery);
        deleteCaseContacts(tempTicketsQuery);
        deleteCaseNotes(tempTicketsQuery);
        deleteCaseAttachments(tempTicketsQuery);
        deleteThreadsByCaseIds(tempTicketsQuery);
        TaskExecutor.executeOnSecondaryPool(() -> removeRoomRecordsById(tempTicketsQuery));
        TaskExecutor.executeOnSecondaryPool(() -> removeRoomCaseTickets(tempTicketsQuery));
        deleteCaseHistory(tempTicketsQuery);
        TaskExecutor.executeOnSecondaryPool(() -> { for (String caseId : tempTicketsQuery) ZohoSupportRoomDB.Companion.getInstance(AppConstants.instance).taskDao().removeBookmark(caseId); });
        AttachmentUtils.INSTANCE.clearThreadFilesForTickets(tempTicketsQuery);
    }

    /**
     * Each id is parsed with Long.parseLong, so a non-numeric id throws NumberFormatException on
     * the pool thread and stops the rest of the loop.
     */
    private static void removeRoomRecordsById(List<String> tempTicketsQuery) {
        for (String caseId : tempTicketsQuery) {
            ZohoSupportRoomDB.Companion.getInstance(AppConstants.instance).threadReadReceiptsDao().deleteCase(Long.parseLong(caseId));
        }
    }

    /**
     * Deletes custom field values one id at a time, for the "tickets" module only.
     */
    private static void removeRoomCaseTickets(List<String> tempTicketsQuery) {
        for (String caseId : tempTicketsQuery) {
            ZohoSupportRoomDB.Companion.getInstance(AppConstants.instance).customFieldValueDao().deleteByModuleAndEntityIds("tickets", caseId);
        }
    }

    /**
     * Matches ids against RECORDID rather than CASEID. Unlike the CASEID deletes, it notifies
     * observers after the delete and then returns the count.
     */
    public static int deleteRecordsById(List<String> tempTicketsQuery) {
        String query = TextUtils.join(",", tempTicketsQuery);
        query = "RECORDID IN ("
                + query + ")";
        int count = AppConstants.instance.getContentResolver().delete(SupportCustomFieldsDataColumns.CONTENT_URI, query, null);
        AppConstants.instance.getContentResolver().notifyChange(SupportCustomFieldsDataColumns.CONTENT_URI, null);
        return count;
    }

    /**
     * Joins the ids into an unquoted IN list and deletes matching rows from the comments table.
     * Observers are notified before the delete runs.
     */
    public static int deleteCaseComments(List<String> tempTicketsQuery) {
        String subQuery = TextUtils.join(",", tempTicketsQuery);
        subQuery = "CASEID IN ("
                + subQuery + ")";
        AppConstants.instance.getContentResolver().notifyChange(SupportCommentsColumns.CONTENT_URI, null);
        return AppConstants.instance.getContentResolver().delete(SupportCommentsColumns.CONTENT_URI, subQuery, null);
    }

    /**
     * Despite the name, this deletes rows from the record-attachments table that match the
     * CASEIDs.
     */
    public static int deleteCaseTasks(List<String> tempTicketsQuery) {
        String subQuery = TextUtils.join(",", tempTicketsQuery);
        subQuery = "CASEID IN ("
                + subQuery + ")";
        AppConstants.instance.getContentResolver().notifyChange(SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI, null);
        return AppConstants.instance.getContentResolver().delete(SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI, subQuery, null);
    }

    /**
     * Deletes the tickets' rows from the queue-list table by CASEID.
     */
    public static int deleteCaseNotes(List<String> tempTicketsQuery) {
        String subQuery = TextUtils.join(",", tempTicketsQuery);
        subQuery = "CASEID IN ("
                + subQuery + ")";
        AppConstants.instance.getContentResolver().notifyChange(SupportQueueListColumns.CONTENT_URI, null);
        return AppConstants.instance.getContentResolver().delete(SupportQueueListColumns.CONTENT_URI, subQuery, null);
    }

    /**
     * Deletes the tickets' rows from the custom-view request relation table by CASEID.
     */
    public static int deleteCaseLinks(List<String> tempTicketsQuery) {
        String subQuery = TextUtils.join(",", tempTicketsQuery);
        subQuery = "CASEID IN ("
                + subQuery + ")";
        AppConstants.instance.getContentResolver().notifyChange(SupportCVRequestRelationColumns.CONTENT_URI, null);
        return AppConstants.instance.getContentResolver().delete(SupportCVRequestRelationColumns.CONTENT_URI, subQuery, null);
    }

    /**
     * Deletes the tickets' rows from the thread-details table. It must follow
     * deleteThreadsByCaseIds, whose subquery reads these rows.
     */
    public static int deleteCaseHistory(List<String> tempTicketsQuery) {
        String subQuery = TextUtils.join(",", tempTicketsQuery);
        subQuery = "CASEID IN ("
                + subQuery + ")";
        AppConstants.instance.getContentResolver().notifyChange(SupportThreadDetailsColumns.CONTENT_URI, null);
        return AppConstants.instance.getContentResolver().delete(SupportThreadDetailsColumns.CONTENT_URI, subQuery, null);
    }

    /**
     * Deletes the tickets' rows from the followers-list table by CASEID.
     */
    public static int deleteCaseContacts(List<String> tempTicketsQuery) {
        String subQuery = TextUtils.join(",", tempTicketsQuery);
        subQuery = "CASEID IN ("
                + subQuery + ")";
        AppConstants.instance.getContentResolver().notifyChange(SupportTicketFollowersListColumns.CONTENT_URI, null);
        return AppConstants.instance.getContentResolver().delete(SupportTicketFollowersListColumns.CONTENT_URI, subQuery, null);
    }

    /**
     * Deletes the tickets' rows from the ticket search-info table by CASEID.
     */
    public static int deleteCaseAttachments(List<String> tempTicketsQuery) {
        String subQuery = TextUtils.join(",", tempTicketsQuery);
        subQuery = "CASEID IN ("
                + subQuery + ")";
        AppConstants.instance.getContentResolver().notifyChange(SupportTicketSearchInfoColumns.CONTENT_URI, null);
        return AppConstants.instance.getContentResolver().delete(SupportTicketSearchInfoColumns.CONTENT_URI, subQuery, null);
    }

    /**
     * Packs departmentId into the TicketData's created-time field and orgId into its org id; both
     * are parsed as longs and throw NumberFormatException if not numeric. The request runs through
     * the component's executor. Success stores 3 under "<departmentId>_layout" and an error stores
     * 1. Example: departmentId "5" writes key "5_layout".
     */
    public static void fetchTicketLayout(String orgId, String departmentId, com.zoho.support.base.domain.model.Module module) {
        TicketData ticketData = new TicketData(0L);
        ticketData.setCreatedTime(Long.parseLong(departmentId));
        ticketData.setOrgId(Long.parseLong(orgId));
        ticketData.setModule(module);
        TicketLoader.LoadRequest loadRequest = new TicketLoader.LoadRequest(ticketData);
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createVoiceUseCase(), loadRequest, new BackgroundTask.TaskCallback<TicketLoader.TicketResult>() {
            @Override
            public void onSuccess(TicketLoader.TicketResult result) {
                // The key is rebuilt from the request's created time, which holds the parsed
                // departmentId, so it matches the key a caller forms from that id.
                ViewUtils.setAppInt(String.valueOf(loadRequest.getRequest().getCreatedTime()) + "_layout", 3);
            }

            @Override
            public void onError(ErrorResult error) {
                ViewUtils.setAppInt(String.valueOf(loadRequest.getRequest().getCreatedTime()) + "_layout", 1);
            }

            @Override
            public void onProgress(int level) {
            }
        });
    }

    /**
     * Same as fetchTicketLayout, but the ids are parsed on the calling thread and the execute call
     * is posted to the main looper. A bad id therefore throws here, not on the main thread.
     */
    public static void fetchTicketLayoutOnMain(String orgId, String departmentId, com.zoho.support.base.domain.model.Module module) {
        TicketData ticketData = new TicketData(0L);
        ticketData.setCreatedTime(Long.parseLong(departmentId));
        ticketData.setOrgId(Long.parseLong(orgId));
        ticketData.setModule(module);
        TicketLoader.LoadRequest loadRequest = new TicketLoader.LoadRequest(ticketData);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createVoiceUseCase(), loadRequest, new BackgroundTask.TaskCallback<TicketLoader.TicketResult>() {
                    @Override
                    public void onSuccess(TicketLoader.TicketResult result) {
                        ViewUtils.setAppInt(String.valueOf(loadRequest.getRequest().getCreatedTime()) + "_layout", 3);
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        ViewUtils.setAppInt(String.valueOf(loadRequest.getRequest().getCreatedTime()) + "_layout", 1);
                    }

                    @Override
                    public void onProgress(int level) {
                    }
                });
            }
        });
    }

    /**
     * Downloads one ticket, stores it through TicketListSyncProcessor and reports whether it is
     * trashed. Its first argument, currentTicketId, fills the orgId parameter and portalId fills
     * entityId. The returned Bundle holds isError and code on a non-200 response. On success it
     * holds portalid, departmentid, singleTicketDownloaded and, when parsing works, isTrashed.
     */
    public static Bundle fetchTrashedState(String portalId, String departmentId, String currentTicketId) {
        Bundle result = new Bundle();
        try {
            HashMap<String, String> hashMap = buildTicketParams(currentTicketId, portalId);
            ViewUtils.withDefaultFilters(hashMap);
            HttpResponse response = ViewUtils.buildQueryWithFilters(ViewUtils.getErrorMessage(47), hashMap, ViewUtils.getScheduledFeatureFlags());
            int statusCode = response.statusCode;
            if (statusCode != 200) {
                result.putBoolean("isError", true);
                result.putInt("code", statusCode);
                return result;
            }
            result.putString("portalid", currentTicketId);
            result.putString("departmentid", departmentId);
            result.putBoolean("singleTicketDownloaded", true);
            SyncResultProcessor process = new TicketListSyncProcessor(result);
            String responseText = ViewUtils.getQueryString(response);
            // The response text is stored through the processor before isTrashed is read, so the
            // local rows are updated even if the JSON step below fails.
            process.applyResponseText(responseText, AppConstants.instance.getContentResolver());
            try {
                JSONArray rootArray = ResponseUtils.getSuccessArray(responseText);
                if (rootArray != null) {
                    JSONArray array = ResponseUtils.getDataArray(rootArray);
                    if (array != null) {
                        // Only the first element of the data array is read. Parsing failures are
                        // ignored, so the isTrashed key may be absent, and callers reading it get
                        // the Bundle default.
                        JSONObject ticketObject = array.getJSONObject(0);
                        result.putBoolean("isTrashed", ticketObject.optBoolean("isTrashed"));
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception ex) {
            // An exception after the status check returns a Bundle with only the keys set so far
            // and no isError flag.
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Replaces the thread row's CONTENT with the given value and clears IS_CONTENT_TRUNCATED, so
     * readers treat the stored content as complete.
     */
    public static void updateThreadContent(String threadIdValue, String resolvedMsgId) {
        ContentValues values = new ContentValues();
        values.put("CONTENT", resolvedMsgId);
        values.put("IS_CONTENT_TRUNCATED", false);
        AppConstants.instance.getContentResolver().update(SupportSingleThreadInfoColumns.CONTENT_URI, values, "THREADID = ?",
                new String[]{threadIdValue});
        AppConstants.instance.getContentResolver().notifyChange(SupportSingleThreadInfoColumns.CONTENT_URI, null);
    }

    /**
     * Returns early for null, empty or the literal "null"; any other non-numeric orgId throws
     * NumberFormatException from parseLong. On success it fills primaryCache from the response
     * properties, not secondaryCache. Errors leave the maps untouched.
     */
    public static void loadStatusMap(String orgId, com.zoho.support.base.domain.model.Module module) {
        if (orgId == null || orgId.isEmpty() || orgId.equalsIgnoreCase("null")) {
            return;
        }
        TicketData ticketData = new TicketData(0L);
        ticketData.setOrgId(Long.parseLong(orgId));
        ticketData.setModule(module);
        LoadLayoutCountUseCase.CountRequestValues requestValues = new LoadLayoutCountUseCase.CountRequestValues(ticketData);
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createOnboardingUseCase(), requestValues, new BackgroundTask.TaskCallback<LoadLayoutCountUseCase.CountResponseValue>() {
            @Override
            public void onSuccess(LoadLayoutCountUseCase.CountResponseValue result) {
                SimpleArrayMap tempArray = new SimpleArrayMap();
                if (result.getResponse() != null) {
                    // primaryCache is cleared only when a response is present. A null response
                    // then adds nothing, because tempArray stays empty, so the previous entries
                    // survive.
                    AppConstants.primaryCache.clear();
                    for (Map.Entry<String, String> entry : result.getResponse().getProperties().entrySet()) {
                        tempArray.put(entry.getKey(), entry.getValue());
                    }
                }
                AppConstants.primaryCache.putAll(tempArray);
            }

            @Override
            public void onError(ErrorResult error) {

            }

            @Override
            public void onProgress(int level) {
            }
        });
    }

    /**
     * Reads the layout's "Closed" label from secondaryCache, keyed by the layout id as a string.
     * It returns null for a null layout or one whose labels are not cached.
     */
    public static String getClosedStatus(RecordLayout rl) {
        if (rl != null) {
            SimpleArrayMap status = (SimpleArrayMap) AppConstants.secondaryCache.get(String.valueOf(rl.getId()));
            if (status != null) {
                return (String) status.get("Closed");
            }
        }
        return null;
    }

    /**
     * Builds the query for one ticket. The first argument becomes orgId and the second entityId,
     * and the fixed include list asks for contacts, products, assignee, team, departments, read
     * state and skills.
     */
    public static HashMap<String, String> buildTicketParams(String orgId, String ticketId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("orgId", orgId);
        hashMap.put("entityId", ticketId);
        hashMap.put("module", "tickets");
        hashMap.put("include", "contacts,products,assignee,team,departments,isRead,skills");
        hashMap.put("accFrom", "android");
        return hashMap;
    }

    /**
     * Picks the error text by channel. Any value other than the five listed ones, "INSTAGRAM_DM"
     * included, falls to the Instagram DM message. A null channel throws NullPointerException from
     * the switch.
     */
    public static String getChannelErrorMessage(String channel, Context context) {
        int messageRes;
        switch (channel) {
            case "TWITTER":
                messageRes = R.string.twitter_error_message;
                break;

            case "FACEBOOK":
                messageRes = R.string.facebook_comment_error_message;
                break;

            case "INSTAGRAM":
                messageRes = R.string.instagram_error_message;
                break;

            case "TWITTER_DM":
                messageRes = R.string.twitter_dm_error_message;
                break;

            case "FACEBOOK_DM":
                messageRes = R.string.facebook_dm_error_message;
                break;

            default:
                messageRes = R.string.instagram_dm_error_message;
                break;
        }

        return context.getString(messageRes);
    }
}
