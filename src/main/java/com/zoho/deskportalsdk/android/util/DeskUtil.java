package com.zoho.deskportalsdk.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.deskportalsdk.android.activity.DeskNavigationActivity;
import com.zoho.deskportalsdk.android.model.BusinessHoursPreference;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import com.zoho.deskportalsdk.android.model.DeskLocalAttachment;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.support.util.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by the portal SDK: logging, theme colours and the values of the request headers.
 */
public class DeskUtil {

    private static final String TAG = "DeskPortalSDK";

    private static final String SDK_VERSION_NAME = "1.0";

    private static DeskUtil instance;

    private DeskUtil() {
    }

    /**
     * One shared instance for the whole process.
     */
    public static DeskUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeskUtil();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Prints only when debug logging is turned on for the tag (adb shell setprop log.tag.DeskPortalSDK DEBUG).
     */
    public static void logIfEnabled(String message) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            log(message);
        }
    }

    /**
     * The colour of the theme attribute, or the fallback colour resource when the theme lacks it.
     */
    public static int getThemeColor(Context context, int attr, int fallbackColorRes) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue.resourceId != 0 ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
        }
        return ContextCompat.getColor(context, fallbackColorRes);
    }

    /**
     * The colour the theme gives the attribute (a colour value or a colour resource).
     */
    public static int getThemeAttrColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId != 0 ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
    }

    /**
     * The page style of the SDK's web views: text in the theme's primary text colour.
     */
    public String buildHtmlStyle(Context context, boolean needTicketContentStyle) {
        return String.format("<style type=\"text/css\">body{color:#%06X;}</style>", 0xFFFFFF & getThemeAttrColor(context, android.R.attr.textColorPrimary));
    }

    /**
     * A theme that sets isLightTheme to false is dark.
     */
    public static boolean isDarkTheme(Context context) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, typedValue, true) && typedValue.data == 0;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static boolean isPoweredByEnabled() {
        return true;
    }

    /**
     * A server time such as 2019-06-13T10:34:59.000Z in epoch milliseconds; 0 when it is empty or
     * does not parse.
     */
    public static long getTimeInMillis(String serverTime) {
        if (serverTime == null) {
            return 0;
        }
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return serverFormat.parse(serverTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Shows the first letter of the name in the text view and hides the image view until a logo
     * loads into it.
     */
    public static void setInitialAvatar(String name, ImageView imageView, TextView textView) {
        textView.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()));
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    private Context context;
    private HashMap config = new HashMap();
    private int themeResId;
    private boolean contentReady;
    private boolean customSettingsEnabled;
    private List<DeskDepartment> liveChatDepartments;
    private BusinessHoursPreference businessHours;

    /**
     * The options the app passed to initialize (DeskConfig.toMap keys).
     */
    public void saveConfig(HashMap configMap) {
        config = configMap;
    }

    /**
     * An option that the app left out counts as shown (the DeskConfig.Builder defaults).
     */
    private boolean isShown(String key) {
        return !Boolean.FALSE.equals(config.get(key));
    }

    public boolean isShowKB() {
        return isShown("showKB");
    }

    public boolean isShowCommunity() {
        return isShown("showCommunity");
    }

    public boolean isShowMyTickets() {
        return isShown("showMyTickets");
    }

    public boolean isShowCreateTicket() {
        return isShown("showCreateTicket");
    }

    public boolean isShowNavDrawer() {
        return isShown("showNavDrawer");
    }

    public Locale getLocale() {
        Object language = config.get("language");
        return language == null ? Locale.getDefault() : new Locale(language.toString());
    }

    public void setThemeResId(int themeResId) {
        this.themeResId = themeResId;
    }

    public void setContentReady(boolean contentReady) {
        this.contentReady = contentReady;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void setCustomSettingsEnabled(boolean customSettingsEnabled) {
        this.customSettingsEnabled = customSettingsEnabled;
    }

    public boolean isCustomSettingsEnabled() {
        return customSettingsEnabled;
    }

    public void setLiveChatDepartments(List<DeskDepartment> departments) {
        liveChatDepartments = departments;
    }

    public void setBusinessHours(DeskConfigResponse configResponse) {
        businessHours = configResponse.getBusinessHours();
    }

    /**
     * The stored business hours carry no time details, so no time falls outside them.
     */
    public boolean isWithinBusinessHours() {
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the navigation screen on a module: 0 help center, 1 community, 3 my tickets (its drawer positions).
     */
    public static void launchScreen(Activity activity, int module, HashMap screenConfig) {
        Intent intent = new Intent(activity, DeskNavigationActivity.class);
        intent.putExtra("moduleToBeOpened", module);
        intent.putExtra("screenSpecificConfig", screenConfig);
        activity.startActivity(intent);
    }

    /**
     * -1 for the article id or the category id means it is not given.
     */
    public static void openHelpCenterArticleOrCategory(Activity activity, long articleId, long categoryId, String permalink) {
        Intent intent = new Intent(activity, DeskNavigationActivity.class);
        intent.putExtra("helpCenterArticleId", articleId);
        intent.putExtra("helpCenterCategoryId", categoryId);
        intent.putExtra("helpcenterArticlePermalink", permalink);
        activity.startActivity(intent);
    }

    public static void openHelpCenterArticleByPermalink(Activity activity, String permalink) {
        openHelpCenterArticleOrCategory(activity, -1, -1, permalink);
    }

    public static void openCommunityTopic(Activity activity, long topicId) {
        Intent intent = new Intent(activity, DeskNavigationActivity.class);
        intent.putExtra("communityTopicId", topicId);
        activity.startActivity(intent);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public void applyTheme(Activity activity) {
        if (themeResId != 0) {
            activity.setTheme(themeResId);
        }
    }

    /**
     * Nothing in the SDK turns a debug mode on.
     */
    public static boolean isDebugMode() {
        return false;
    }

    public String getLogsFilePath() {
        return (String) config.get("logsFilePath");
    }

    public static int getFileTypeIcon(String fileName) {
        return ViewUtils.getFileIcon(fileName);
    }

    /**
     * The uploaded attachments, for the ticket body.
     */
    public List<DeskAttachment> getAttachmentList(HashMap<Integer, DeskAttachment> attachments) {
        return new ArrayList<>(attachments.values());
    }

    /**
     * An attachment for a picture the camera saved at the uri: its name, size and type from the
     * content resolver; null when the uri can't be read.
     */
    public DeskLocalAttachment getLocalAttachment(Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DeskLocalAttachment attachment = new DeskLocalAttachment();
            attachment.setUri(uri);
            attachment.setName(cursor.getString(0));
            attachment.setSize(cursor.getLong(1));
            attachment.setMimeType(context.getContentResolver().getType(uri));
            return attachment;
        } finally {
            cursor.close();
        }
    }

    public static HashMap<String, String> getAvatarColorMap() {
        return com.zoho.desk.asap.common.utils.DeskCommonUtil.getColorMap();
    }

    public Long parseIsoWithZone(String time) {
        return getTimeInMillis(time);
    }

    public String getTimeAgo(Context context, Long time, boolean abbreviate) {
        return com.zoho.desk.asap.common.utils.DeskCommonUtil.getInstance().calculateTimeElapsed(context, time, abbreviate);
    }

    public String formatDateTime(Long time) {
        return android.text.format.DateUtils.formatDateTime(context, time, android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
    }

    public static int getChannelIcon(String channel) {
        return com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager.getChannelIconRes(channel);
    }

    public static String formatFileSize(long size) {
        return com.zoho.desk.asap.common.utils.DeskCommonUtil.readableFileSize(size);
    }

    public static String getMimeType(String fileName) {
        return com.zoho.support.util.AppUtils.getMimeType(fileName);
    }
}
