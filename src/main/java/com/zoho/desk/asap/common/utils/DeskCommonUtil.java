package com.zoho.desk.asap.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.model.GlideUrl;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.ZDPortalChatInterface;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPLocale;
import com.zoho.desk.asap.common.R;
import com.zoho.desk.asap.common.ZDPortalConfiguration;
import com.zoho.desk.platform.sdk.ZPlatformConfiguration;
import com.zoho.desk.platform.sdk.ZPlatformSDK;
import com.zoho.desk.platform.sdk.ui.theme.ZPlatformThemeType;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Pair;

/**
 * The portal screens' shared helper: what the host configured (ZDPortalConfiguration: language,
 * theme, fonts, switches), localised strings and drawables, dates as the screens show them,
 * attachment types, and the chat hand-offs that a chat module registers.
 */
public class DeskCommonUtil {

    /** The id under which the portal screens run on the platform SDK (ZDPBaseActivity.provideAppId). */
    private static final String PLATFORM_APP_ID = "ZohoDeskASAPSDK";

    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static DeskCommonUtil instance;

    /** The night bits of the activity's configuration, set by ZDPBaseActivity before it draws. */
    private int nightModeFlags = Configuration.UI_MODE_NIGHT_UNDEFINED;

    private GcInterface gcInterface;

    /** The department and layout of a preset ticket form; no host call sets one. */
    private final Pair<String, String> formToLoad = null;

    /** The host's own title for the submit-ticket screen; no host call sets one. */
    private final String submitTicketTitle = null;

    public static synchronized DeskCommonUtil getInstance() {
        if (instance == null) {
            instance = new DeskCommonUtil();
        }
        return instance;
    }

    /** What a group-chat module hands in: the chat, bot and messenger starts. */
    public interface GcInterface {
        void startChat(Activity activity);

        void startZIABot(Activity activity);

        void startBusinessMessenger(Activity activity);
    }

    /** Told the image request (with its auth headers) once the token call completes. */
    public interface ImgURLCallback {
        void onImgURLConstructed(GlideUrl apiRequest);
    }

    /** A token fetch whose success and failure both end in onTokenCallCompleted (null on failure). */
    public abstract static class ImgOauthCallback implements ZDPortalCallback.OAuthTokenCallback {
        public abstract void onTokenCallCompleted(String token);

        @Override
        public void onTokenFetched(String token) {
            onTokenCallCompleted(token);
        }

        @Override
        public void onTokenFetchFailed() {
            onTokenCallCompleted(null);
        }
    }

    // ---- host configuration ----

    public ZPlatformConfiguration getZDPlatformConfiguration() {
        return ZPlatformSDK.getConfiguration(PLATFORM_APP_ID);
    }

    public String getLanguage() {
        return ZDPortalConfiguration.INSTANCE.getLanguage();
    }

    /** The host's language as a Locale; null keeps the device's. */
    public Locale getLocale() {
        String language = getLanguage();
        return language == null ? null : Locale.forLanguageTag(language.replace('_', '-'));
    }

    public void setNightModeFlags(int nightModeFlags) {
        this.nightModeFlags = nightModeFlags;
    }

    public ZDPThemeType getAsapThemeType() {
        return ZDPortalConfiguration.INSTANCE.getThemeType();
    }

    public ZPlatformThemeType getThemeType() {
        switch (getAsapThemeType()) {
            case LIGHT:
                return ZPlatformThemeType.LIGHT;
            case DARK:
                return ZPlatformThemeType.DARK;
            default:
                return ZPlatformThemeType.SYSTEM;
        }
    }

    /** Light or dark as the host chose; with the system setting, the night mode last reported. */
    public boolean isDarkTheme() {
        switch (getAsapThemeType()) {
            case LIGHT:
                return false;
            case DARK:
                return true;
            default:
                return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    /** As isDarkTheme(), the system setting read from this context. */
    public static boolean isDarkTheme(Context context) {
        switch (ZDPortalConfiguration.INSTANCE.getThemeType()) {
            case LIGHT:
                return false;
            case DARK:
                return true;
            default:
                return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    public ZDPTheme getLightThemeBuilder() {
        return ZDPortalConfiguration.INSTANCE.getLightTheme();
    }

    public ZDPTheme getDarkThemeBuilder() {
        return ZDPortalConfiguration.INSTANCE.getDarkTheme();
    }

    public ZDPTheme getCurrentThemeBuilder() {
        return isDarkTheme() ? getDarkThemeBuilder() : getLightThemeBuilder();
    }

    public ZDPFont getFontBuilder() {
        return ZDPortalConfiguration.INSTANCE.getFont();
    }

    public int getAccentColor(Context context) {
        return (isDarkTheme(context) ? getDarkThemeBuilder() : getLightThemeBuilder()).getColorAccent();
    }

    /** The current accent colour as #RRGGBB. */
    public String getAccentColorString() {
        return String.format("#%06X", 0xFFFFFF & getCurrentThemeBuilder().getColorAccent());
    }

    /** The colour with its alpha scaled to the given percentage. */
    public static int adjustAlpha(int color, int percent) {
        int alpha = Math.round(Color.alpha(color) * percent / 100f);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getThemeColor(Context context, int attr, int defaultColorRes) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                return ContextCompat.getColor(context, value.resourceId);
            }
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
        }
        return ContextCompat.getColor(context, defaultColorRes);
    }

    // ---- switches (every part is on until the host turns it off) ----

    public boolean isClipboardDisabled() {
        return ZDPortalConfiguration.INSTANCE.isCutCopyDisabled();
    }

    public boolean isScreenShotDisabled() {
        return false;
    }

    public boolean getVibration() {
        return true;
    }

    public boolean getHapticFeedback() {
        return true;
    }

    public boolean isSideMenuEnabled() {
        return ZDPortalConfiguration.INSTANCE.getConfiguration().isSideMenuEnabled();
    }

    public boolean isPoweredByFooterEnabled() {
        return ZDPortalConfiguration.INSTANCE.getConfiguration().isPoweredByFooterEnabled();
    }

    /** The language menu shows when the host allows it and the portal offers more than one locale. */
    public boolean isLangChooserEnabled(Context context) {
        return ZDPortalConfiguration.INSTANCE.getConfiguration().isLangChooserEnabled()
                && ZohoDeskPrefUtil.getInstance(context).getLocales().size() > 1;
    }

    public boolean isKBEnabled() {
        return true;
    }

    public boolean isCommunityEnabled() {
        return true;
    }

    public boolean isTicketsEnabled() {
        return true;
    }

    public boolean isSubmitTicketEnabled() {
        return true;
    }

    public boolean isAddTopicEnabled() {
        return true;
    }

    public boolean isLiveChatEnabled() {
        return true;
    }

    public boolean isChatBotEnabled() {
        return true;
    }

    public boolean isAnswerBotEnabled() {
        return true;
    }

    public boolean isZBMEnabled() {
        return true;
    }

    public boolean isAttachmentDownloadEnabled() {
        return true;
    }

    public boolean isAttachmentUploadEnabled() {
        return true;
    }

    public boolean isVoiceToSearchEnabled() {
        return true;
    }

    /** Search covers every module unless the host limits it to the open one. */
    public boolean isModuleBasedSearchEnabled() {
        return false;
    }

    public Pair<String, String> getFormToLoad() {
        return formToLoad;
    }

    public String getSubmitTicketTitle() {
        return submitTicketTitle;
    }

    // ---- chat hand-offs ----

    public GcInterface getGcInterface() {
        return gcInterface;
    }

    public void setGcInterface(GcInterface gcInterface) {
        this.gcInterface = gcInterface;
    }

    /** The live-chat module that the host registered with the API layer, if any. */
    public ZDPortalChatInterface getChatInterface() {
        ZohoDeskAPIImpl api = ZohoDeskAPIImpl.getInstance();
        return api == null ? null : api.chatInterface;
    }

    // ---- strings, drawables, assets ----

    private Context localised(Context context) {
        Locale locale = getLocale();
        if (locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** The string in the host's language. */
    public String getLocalisedString(Context context, int resId, Object... formatArgs) {
        Context target = localised(context);
        return formatArgs == null || formatArgs.length == 0
                ? target.getString(resId) : target.getString(resId, formatArgs);
    }

    public String getString(Context context, int resId, Object... formatArgs) {
        return getLocalisedString(context, resId, formatArgs);
    }

    /** The string resource of this name in the host's language; a name that is no resource comes back as it is. */
    public String getString(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return resId == 0 ? key : getLocalisedString(context, resId);
    }

    public Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public InputStream readInputStreamFromAsset(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    /** The message, or when it is empty the error's own message. */
    public void showToast(Context context, String message, ZDPortalException exception) {
        String text = !TextUtils.isEmpty(message) ? message : exception != null ? exception.getMessage() : null;
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Up to two initials of the name, upper case; empty for no name. */
    public String getPlaceHolderText(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String[] words = name.trim().split("\\s+");
        StringBuilder initials = new StringBuilder();
        initials.appendCodePoint(words[0].codePointAt(0));
        if (words.length > 1) {
            initials.appendCodePoint(words[words.length - 1].codePointAt(0));
        }
        return initials.toString().toUpperCase(Locale.getDefault());
    }

    /** A count as the lists show it: 1200 reads 1.2K, 3400000 reads 3.4M; a missing count reads 0. */
    public String getFormattedCount(String count) {
        long value = getInteger(count);
        if (value >= 1_000_000) {
            return trimZero(value / 1_000_000d) + "M";
        }
        if (value >= 1_000) {
            return trimZero(value / 1_000d) + "K";
        }
        return String.valueOf(value);
    }

    private static String trimZero(double value) {
        String text = String.format(Locale.ENGLISH, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** The number in the text; 0 when there is none. */
    public int getInteger(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static CharSequence menuIconWithText(Drawable icon, String title) {
        SpannableString text = new SpannableString("    " + title);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        text.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static AlertDialog.Builder getAlertDialog(Context context, String message,
                                                     DialogInterface.OnClickListener onOk) {
        return getAlertDialog(context, message, onOk, null);
    }

    public static AlertDialog.Builder getAlertDialog(Context context, String message,
                                                     DialogInterface.OnClickListener onOk,
                                                     DialogInterface.OnClickListener onCancel) {
        DeskCommonUtil util = getInstance();
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(util.getString(context, R.string.DeskPortal_Options_ok), onOk)
                .setNegativeButton(util.getString(context, R.string.DeskPortal_Options_cancel), onCancel);
    }

    // ---- dates ----

    /** A server time (UTC, ISO 8601 with milliseconds) in milliseconds; 0 when it can't be read. */
    public static long convertTimeToLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public long getDisplayTime(Context context, String time) {
        return convertTimeToLong(time);
    }

    /** The signed-in user's time zone, else the device's. */
    public TimeZone checkAndGetTZ(Context context) {
        String zone = ZohoDeskPrefUtil.getInstance(context).getUserTimezone();
        return TextUtils.isEmpty(zone) ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
    }

    public String getFullDisplayDate(Context context, long time) {
        Locale locale = getLocale();
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT,
                locale != null ? locale : Locale.getDefault());
        format.setTimeZone(checkAndGetTZ(context));
        return format.format(time);
    }

    /** A server time as date and time of day. */
    public CharSequence getDisplayTimeString(Context context, String time) {
        long millis = getDisplayTime(context, time);
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /** How long ago the time was ("5 minutes ago"); abbreviated when asked. */
    public String calculateTimeElapsed(Context context, long time, boolean abbreviate) {
        int flags = abbreviate ? DateUtils.FORMAT_ABBREV_RELATIVE : 0;
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, flags).toString();
    }

    // ---- locale of the articles ----

    /**
     * The locale the articles are asked in: the host's language when the portal offers it, else
     * the portal's first locale, else the device's language.
     */
    public String getKBLocaleToSend(Context context) {
        List<String> locales = new ArrayList<>();
        for (ASAPLocale locale : ZohoDeskPrefUtil.getInstance(context).getLocales()) {
            if (locale.getLocale() != null) {
                locales.add(locale.getLocale());
            }
        }
        String chosen = getLanguage();
        if (chosen != null && locales.contains(chosen)) {
            return chosen;
        }
        if (!locales.isEmpty()) {
            return locales.get(0);
        }
        return chosen != null ? chosen : Locale.getDefault().getLanguage();
    }

    // ---- attachments ----

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    public boolean isImg(String name) {
        switch (extension(name)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return true;
            default:
                return false;
        }
    }

    /** Ids of the uploaded attachments of an old editor screen (row index -> upload answer). */
    public ArrayList<String> getAttachmentIdsListToSend(HashMap<Integer, com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse> attachments) {
        ArrayList<String> ids = new ArrayList<>();
        for (com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse attachment : attachments.values()) {
            ids.add(attachment.getId());
        }
        return ids;
    }

    /** The ids of the attachments, as a thread or topic sends them; none for null. */
    public ArrayList<String> getAttachmentIdsListToSend(List<ASAPAttachment> attachments) {
        ArrayList<String> ids = new ArrayList<>();
        if (attachments != null) {
            for (ASAPAttachment attachment : attachments) {
                ids.add(attachment.getId());
            }
        }
        return ids;
    }

    /** The body of a ticket reply (its content and whether it is a draft) or comment (its content); the caller adds the attachment ids. */
    public HashMap<String, Object> formDataObjectForTicket(String content, boolean isDraft, List<ASAPAttachment> attachments, int conversationType) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("content", content);
        if (conversationType == 0) {
            data.put("isDraft", isDraft);
        }
        return data;
    }

    /** The body of a community comment or reply: its content; the caller adds the attachment ids. */
    public HashMap<String, Object> formDataObjectForTopic(String content, List<ASAPAttachment> attachments, int conversationType) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("content", content);
        return data;
    }

    /** The MIME type that the file name's extension gives; null when unknown. */
    public String getAttachmentType(String name) {
        String ext = extension(name);
        return ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /** The type icon of the file name: images, PDF and audio their own, the rest the unknown-type icon. */
    public static int getAttachmentResource(String name) {
        if (getInstance().isImg(name)) {
            return R.drawable.zdp_ic_attachment_type_jpg;
        }
        switch (extension(name)) {
            case "pdf":
                return R.drawable.zdp_ic_attachment_type_pdf;
            case "mp3":
            case "wav":
            case "aac":
            case "ogg":
                return R.drawable.zdp_ic_attachment_type_mp3;
            default:
                return R.drawable.zdp_ic_attachment_type_unknown;
        }
    }

    /** A size in bytes as B, KB, MB or GB with one decimal. */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return String.format(Locale.ENGLISH, "%.1f %s", size / Math.pow(1024, group), units[group]);
    }

    /** A content web view's settings (as the older portal screens configure theirs): script on, wide viewport, theme background. */
    public void setWebViewProps(Context context, android.webkit.WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setBackgroundColor(getThemeColor(context, R.attr.deskLayoutColor, R.color.desk_light_theme_background));
    }

    // ---- network hand-offs ----

    public static String getUserAgentToSend() {
        return APIProviderUtil.getUserAgentToSend();
    }

    /** Fetches the signed-in user's token and hands it on; without a user the callback is told it failed. */
    public void fetchOauthAndTrigger(Context context, ZDPortalCallback.OAuthTokenCallback callback) {
        ZohoDeskAPIImpl.getInstance(context.getApplicationContext()).checkAndFetchOAuth(callback);
    }

    // ---- screen actions ----

    public void handleShare(String urlToShare, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** Portal events go to the SDK's log; no host listener is registered for them. */
    public void checkAndTriggerEvent(ZDPEvents.EventName eventName, ZDPEvents.EventScreen eventScreen,
                                     ZDPEvents.EventSource eventSource, String eventData) {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Event " + eventName + " on " + eventScreen
                + (eventSource != null ? " from " + eventSource : "")
                + (eventData != null ? ": " + eventData : ""));
    }

    /** The old screens' events go the same way. */
    public void checkAndTriggerEvent(ZDeskEvents.ScreenName screenName, ZDeskEvents.Event event, ZDeskEvents.SourceOfTheEvent source,
                                     ZDeskEvents.ActionName actionName, String objectType, String objectData) {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Event " + event + " on " + screenName
                + (source != null ? " from " + source : "") + (actionName != null ? " " + actionName : "")
                + (objectData != null ? ": " + objectData : ""));
    }

    /** Clears what the portal screens keep: the images they loaded. */
    public static void clearData(DeskCommonUtil util, Context context) {
        ZPlatformSDK.clearImageCache(context);
    }

    /** Colours by name that the lists are handed; none are set. */
    public static HashMap<String, String> getColorMap() {
        return new HashMap<>();
    }
}
