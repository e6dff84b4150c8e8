package com.zoho.support.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.evvevel.resources.FontManager;
import com.zoho.support.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;

import app.feed.HttpResponse;

/**
 * The app's helpers under the name the lists, forms and network tasks use: everything of
 * {@link AppUtils}, plus the few that are called only by this name. Most of these hand on to the
 * AppUtils member that does the same work.
 */
public class ViewUtils extends AppUtils {

    private static Dialog progressDialog;
    /** The home speed dial's gravity: the fling layout's own bottom|end corner. */
    public static int fabPosition = android.view.Gravity.BOTTOM | android.view.Gravity.END;



    public static boolean getListDensityBooleanFromPreference(String key) {
        return Boolean.TRUE.equals(getUserBoolean(key));
    }


    /** Downloads on demand follow the user's auto-download option (always, Wi-Fi only or never). */
    public static boolean isDownloadAllowed() {
        return com.zoho.support.network.NetworkUtil.autoDownload();
    }

    public static String getFirstDepartmentDetails(String portalId) {
        return getFirstDepartmentId(portalId);
    }

    public static void logError(String error) {
        writeLog(error);
    }

    public static void logApiResponse(Object response) {
        writeLog(String.valueOf(response));
    }

    /**
     * Returns the same map: the callers read "viewName" from it and take it out themselves, so it is
     * copied into the result, not sent as a query parameter.
     */
    public static <M extends HashMap<String, ?>> M identity(M params) {
        return params;
    }

    /** "THREADID IN ( ... )" over the threads of the tickets that the selection matches. */
    public static String buildTableSelection(String selection, String table) {
        return buildThreadSubquery(selection, table);
    }

    /** "CASEID IN ( ... )" over the tickets that the selection matches. */
    public static String buildThreadSelection(String selection) {
        return buildCaseIdSubquery(selection);
    }

    public static String buildColumnSelection(String selection, String column) {
        return buildInSubquery(selection, column);
    }


    public static String readStreamAsString(InputStream stream) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (Reader reader = new InputStreamReader(stream)) {
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
        }
        return builder.toString();
    }

    /** Suggestions for an address field: the records that match the typed text. */
    public static Cursor queryMergedCursor(String text, String orgId, String departmentId, String fields) {
        return searchRecords(text, orgId, departmentId, fields);
    }

    /** Slides a new chip in from the reading-order start and fades it in, after the delay. */
    public static void animateView(View view, long delay, int layoutDirection) {
        float offset = dpToPx(24) * (layoutDirection == View.LAYOUT_DIRECTION_RTL ? 1 : -1);
        view.setAlpha(0f);
        view.setTranslationX(offset);
        view.animate().alpha(1f).translationX(0f).setStartDelay(delay).setDuration(200)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    /** The app font on a chip. */
    public static void applyStyle(Chip chip) {
        chip.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
    }

    /** The thumbnail drawable for a file name's type. */
    public static int getFileIcon(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "gif": case "bmp": case "webp": case "heic":
                return R.drawable.ic_attachment_img_thumb;
            case "pdf":
                return R.drawable.ic_attachment_pdf_thumb;
            case "ppt": case "pptx": case "key":
                return R.drawable.ic_attachment_ppt_thumb;
            case "xls": case "xlsx": case "csv": case "numbers":
                return R.drawable.ic_attachment_xls_thumb;
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return R.drawable.ic_attachment_zip_thumb;
            case "txt": case "doc": case "docx": case "rtf":
                return R.drawable.ic_attachment_txt_thumb;
            case "mp3": case "m4a": case "wav": case "aac": case "ogg":
                return R.drawable.ic_attachment_audio_thumb;
            case "mp4": case "mov": case "3gp": case "mkv": case "avi":
                return R.drawable.ic_attachment_video_thumb;
            case "html": case "xml": case "json": case "js": case "java": case "kt":
                return R.drawable.ic_attachment_code_thumb;
            case "ics":
                return R.drawable.ic_attachment_event_thumb;
            case "":
                return R.drawable.ic_attachment_empty_thumb;
            default:
                return R.drawable.ic_attachment_file_thumb;
        }
    }

    /** The portal's organisation was deactivated: handled like a forbidden portal. */
    public static void handleOrgDeactivated(String orgId) {
        handleForbiddenAccess(orgId);
    }

    public static void showForbiddenMobileAccess(String portalId) {
        handleForbiddenAccess(portalId);
    }

    /**
     * A "please wait" dialog on the activity while it reloads; it closes with the activity or on
     * back, and a new one replaces the last.
     */
    public static void showProgressDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.common_loading));
        dialog.setCancelable(true);
        dialog.show();
        progressDialog = dialog;
    }


    /** Marks every ticket-count widget for a refresh. */
    public static void updateTicketWidgets(boolean isRefresh) {
        uiBus(isRefresh);
    }

    /** Whether the lists show every department: the chosen request department is the zero id. */
    public static boolean isAllDepartmentView() {
        return isAllDepartmentView(getStringPref("requestDepartmentID"));
    }

    public static boolean isAllDepartmentView(String departmentId) {
        return "0".equals(departmentId);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    /** Loads the portal's field and picklist translations of every module (see loadLocalizations). */
    public static void fetchLocalizedStrings(kotlinx.coroutines.CoroutineScope scope, String portalId,
                                             app.callbacks2.AbstractProgressCallback callback) {
        LocalizationUtilsKt.loadLocalizations(scope, portalId, callback);
    }

    /** Where an attachment of a record is kept on the device (by id, with the file's extension). */
    public static String getAttachmentPath(String name, String id) {
        return getFilePath(name, id);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideSoftKeyboard(activity, view);
    }

    /** Sign-out passes null: the next feedback screen installs a fresh listener. */
    public static void unregisterListener(com.zoho.support.module.settings.feedback.FeedbackListener listener) {
        com.zoho.support.module.settings.feedback.FeedbackUtil.setListener(listener);
    }
}
