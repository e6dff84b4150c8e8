/*
 * Static helpers used across an Android help-desk client. They cover reading and writing two
 * preference stores, building SQL text for ticket, search and conversation lists, picking icons
 * for channels and attachments, showing snackbars and dialogs, and turning auth failures into a
 * logout. The two stores are an app-wide default store and a per-user desk store; most per-user
 * keys end with the signed-in user's zuid. Shared state lives in AppConstants (the current
 * activity, the cached user-agent string, the portal editions) and in the static fragmentManager,
 * which showStartupDialogs fills for privacyDialogListener. The user-agent string is built lazily,
 * cached in AppConstants.currentUser and rebuilt after clearSessionData sets it back to null. Many
 * public methods near the end only forward to one implementation under another name.
 */
package com.zoho.support.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import media.AgentCache;
import com.zoho.support.module.attachments.domain.models.Attachment;
import app.support.session.SessionHelper;
import app.base.ErrorResult;
import app.base.TicketData;
import app.department.TextSelectionPrefs;
import app.provider.AppProviders;
import app.provider.TaskExecutor;
import app.provider.BackgroundTask;
import com.zoho.support.module.WhatsNewDialogFragment;
import com.zoho.support.model.RevealAnimViewDimension;
import fontpicker.FontPicker;
import app.obratia.ThemeRegistry;
import app.form.Condition;
import app.form.ConditionalStatement;
import app.form.FormAction;
import app.form.FormRule;
import app.form.LayoutSection;
import app.form.RecordLayout;
import app.feed.HttpRequester;
import app.feed.HttpResponse;
import app.mention.UserMentionItem;
import app.state.SubModule;
import permissions.AccessContext;
import app.database.EncryptedPreferencesManager;
import app.core3.SecurePrefs;
import app.core3.WafManager;
import app.prefs.SessionPrefs;
import app.state.Result2;
import app.json.JsonPreferenceStore;
import tickets.Ticket2;
import analytics.Analytics;
import app.locale2.EdgeToEdgeUtils;
import app.locale2.ThemeHelper;
import app.tickets.TicketSaveUseCase;
import com.zoho.support.obraTia.domain.model.ModuleView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.scottyab.rootbeer.RootBeer;
import com.zoho.appx.peldevo.desk.ErrorCode;
import com.zoho.appx.peldevo.desk.ZDModule;
import com.zoho.support.DownloadActivity;
import com.zoho.support.R;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.ZohoSupportActivity;
import com.zoho.support.addportal.AddPortal;
import com.zoho.support.component.DefaultFontProvider;
import com.zoho.support.component.FontLoaderKt;
import com.zoho.support.component.NamedFontProvider;
import com.zoho.support.component.PillSpan;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.helper.Features;
import com.zoho.support.layouts.domain.models.Comparator;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.module.notification.RegisterNotificationService;
import com.zoho.support.module.settings.PrivacySettingsActivity;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.module.settings.SignOutHelper;
import com.zoho.support.module.tickets.list.WorkModes;
import com.zoho.support.navigationDrawer.domain.model.ModuleItem;
import com.zoho.support.network.APIException;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.service.ZohoSupportIntentService;
import com.zoho.support.view.PortalActivity;
import com.zoho.support.widget.TicketCountWidget;
import com.zoho.evvevel.resources.FontManager;
import com.zoho.evvevel.resources.TypefaceProvider;
import com.zoho.support.util.RobotoFontProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.io.FilesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppUtils{

    /**
     * Only showStartupDialogs sets this, and privacyDialogListener reads it through
     * getFragmentManager. It stays null until showStartupDialogs has run, so the listener checks
     * it before showing anything.
     */
    private static FragmentManager fragmentManager;

    /**
     * Receives the button presses of the dialogs built in showStartupDialogs, which hand back
     * their "dialog_from" value as fromTag. Tag 1 is the rooted-device alert and tag 2 is the
     * push-notification alert. A tag a switch does not list is ignored.
     */
    private static ActionDialogFragment.DialogActionListener privacyDialogListener = new ActionDialogFragment.DialogActionListener() {
        @Override
        public void onOptionNegative(int fromTag) {
            // Cancelling either alert opens the privacy "what's new" dialog, but only while the
            // per-user first-time flag is still true, which is its default when never stored. The
            // key gets the zuid appended here because getUserBooleanOrDefault does not add it.
            switch (fromTag) {
                case 1:
                case 2:
                    if (AppUtils.getUserBooleanOrDefault("isPrivacySettingsShownForFirstTime" + AgentCache.INSTANCE.getCurrentUserZuid(), true)) {
                        DialogFragment measureViewDialog = WhatsNewDialogFragment.newInstance(AppConstants.instance.getResources().getString(R.string.privacy_setting_whats_new_dialog_title), "", "");
                        if (getFragmentManager() != null) {
                            measureViewDialog.show(getFragmentManager(), "WhatsNew");
                        }
                    }
                    break;
            }
        }

        @Override
        public void onPositiveClick(int fromTag) {
            // Only the rooted-device alert (tag 1) signs out from its positive button. On the push
            // alert (tag 2) the positive button just closes the dialog.
            switch (fromTag) {
                case 1:
                    SignOutHelper signOutHelper=new SignOutHelper(AppConstants.instance);
                    signOutHelper.signOut();
                    break;
            }
        }

        @Override
        public void onNeutralClick(int fromTag) {
            // Only the tag 2 dialog has a neutral ("review settings") button. It starts the
            // privacy settings screen from the application context.
            switch (fromTag) {
                case 2:
                    Intent intent = new Intent(AppConstants.instance, PrivacySettingsActivity.class);
                    AppConstants.instance.startActivity(intent);
                    break;
            }
        }
    };

    public static void showMessage(Context ctx, String message) {
        ToastHelper.instance.showToast(message);
    }

    static FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * The pill fill and the text colour both come from the theme's colorAccent, and tags are drawn
     * at 16 sp. With one colour for both, contrast depends on how PillSpan uses the two arguments.
     */
    public static Spannable buildAccentSpannable(List<String> tags) {
        int pillColor;
        int textPillColor=ThemeHelper.getThemeColor(R.attr.colorAccent);
        pillColor = textPillColor;
        return AppUtils.buildSpannableTags(tags, 16, textPillColor, pillColor);
    }

    /**
     * Nothing happens when fontName already matches FontManager's current family. Otherwise the
     * provider is swapped, the name is stored in the theme registry and in FontManager2, and the
     * listener is reached one of two ways. A NamedFontProvider hands the listener to FontLoaderKt,
     * which runs on the pool thread. Any other provider already holds its typeface, so the
     * listener gets the REGULAR one straight away. A null listener is allowed on that second path.
     */
    public static void setFont(String fontName, FontPicker.FontSelectListener fontSelectListener) {
        if (!fontName.equals(FontManager.getFontFamily())) {
            TypefaceProvider activityStatusFont = AppUtils.getFontForName(fontName);
            FontManager.setFontProvider(activityStatusFont);
            ThemeRegistry.store.setTheme(AppConstants.instance, fontName);
            FontManager2.INSTANCE.saveFont(fontName);
            if (activityStatusFont instanceof NamedFontProvider) {
                TaskExecutor.executeOnPool(() -> FontLoaderKt.loadTypeface(fontName, AppConstants.instance, fontSelectListener, FontLoaderKt.getDefaultFontTypes()));
            } else {
                if (fontSelectListener != null) {
                    fontSelectListener.onFontSelected(activityStatusFont.getTypeface(FontManager.Font.REGULAR));
                }
            }
        }
    }

    /**
     * The choice goes in this order. Null or "default" gives the default provider. With
     * AppConstants.useRobotoFont set, only "roboto" gets the Roboto provider and every other name
     * falls back to the default. Otherwise any name becomes a NamedFontProvider. For example,
     * "lato" gives NamedFontProvider("lato"), or DefaultFontProvider when useRobotoFont is on.
     */
    public static TypefaceProvider getFontForName(String name) {
        if (name == null || name.equals("default")) return new DefaultFontProvider();
        if (AppConstants.useRobotoFont) {
            return Objects.equals("roboto", name) ? new RobotoFontProvider(AppConstants.instance) : new DefaultFontProvider();
        }
        return new NamedFontProvider(name);
    }

    /**
     * The 401 handling runs first, so logout can start before the bare Exception unwinds the
     * caller's work. A response without one of the auth codes passes through untouched.
     */
    public static void throwIfSessionExpired(final JSONObject response) throws Exception {
        if (isAuthError(response)) {
            handleSessionStatus(401);
            throw new Exception();
        }
    }

    public static void clearCookies(Context context) {
        // The CookieSyncManager instance is created before CookieManager is used. removeAllCookie
        // then drops every WebView cookie the app holds.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }

    public static void handleEvent(int eventId) {
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks, then writes the bytes to profilepic.jpg
     * in the cache directory, replacing any older content. Errors are printed and swallowed. Both
     * streams are closed in finally, so the caller must not read from is afterwards.
     */
    public static void saveProfilePic(final InputStream is, Context context) {
        FileOutputStream fos = null;
        try {
            final File file = new File(AppConstants.instance.getCacheDir(), "/profilepic.jpg");
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final byte[] data = new byte[4096];
            int count;
            while ((count = is.read(data)) != -1) {
                bos.write(data, 0, count);
            }
            final byte[] bytes = bos.toByteArray();
            final String str_response = new String(bytes);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (Exception e2) {}
            }
            if (is != null) {
                try {
                    is.close();
                }
                catch (Exception e2) {}
            }
        }
    }

    /**
     * Lines are joined back with "\n" after each one. The result therefore ends with a newline
     * even when the source did not, and "\r\n" endings become "\n". Closing the reader closes the
     * underlying stream too.
     */
    private static String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
            builder.append("\n");
        }
        reader.close();
        return builder.toString();
    }

    /**
     * Returns null when the asset cannot be opened or read. If open itself failed, the close in
     * finally runs on a null stream; the NullPointerException that follows is caught by the empty
     * catch.
     */
    public static String readAssetFile(String fileName, Activity activity) {
        InputStream stream = null;
        String content = null;
        try {
            stream = activity.getAssets().open(fileName);
            content = readStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception e) {}
        }
        return content;
    }

    /**
     * Copies until read returns 0 or -1 and closes the stream in every case. On an IOException it
     * returns the bytes copied so far rather than failing, so a short result cannot be told apart
     * from a complete one.
     */
    public static ByteArrayOutputStream readFully(InputStream stream) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) > 0) {
                bos.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception e) {}
        }
        return bos;
    }

    public static byte[] readBytes(InputStream stream) {
        return readFully(stream).toByteArray();
    }

    /**
     * ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
     */
    public static String readString(InputStream stream) {
        return readFully(stream).toString();
    }

    /**
     * Only the code in the second entry of the "response" array is checked (see getResponseCode).
     * These two values are the ones treated as a session that must end.
     */
    public static boolean isAuthError(final JSONObject response) {
        String resp_code = getResponseCode(response);
        return resp_code != null && (resp_code.equals("1120") || resp_code.equals("1020"));
    }

    /**
     * Expects a body shaped like {"response":[{...},{"code":"1120"}]}. The array needs at least
     * two entries, and the code is read from the second one. Any other shape, a missing code or a
     * second entry that is not an object gives null. A null response throws instead.
     */
    public static String getResponseCode(final JSONObject response) {
        String response_code = null;
        if (response.opt("response") instanceof JSONArray) {
            final JSONArray array = response.optJSONArray("response");
            if (array != null && array.length() > 1) {
                final JSONObject respObj = array.optJSONObject(1);
                if (respObj != null) {
                    response_code = respObj.optString("code", (String)null);
                }
            }
        }
        return response_code;
    }

    public static void setTicketAttributeChanged(boolean val) {
        // Passing true also raises the flag that makes the list refresh after an archive change.
        // Passing false resets only the attribute flag and leaves the refresh flag as it was. Both
        // writes use apply, so reads see them at once while the disk write happens later.
        if (val) {
            final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).edit();
            editor.putBoolean("isListNeedToRefreshAfterArchivedChange", true);
            editor.apply();
        }
        final SharedPreferences.Editor editor2 = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).edit();
        editor2.putBoolean("IsCurrentTicketAttributeChanged", val);
        editor2.apply();
    }

    public static boolean isTicketAttributeChanged() {
        return getBooleanPref("IsCurrentTicketAttributeChanged", false);
    }

    /**
     * Maps a theme name to the two-letter code used in the user agent's "T:" part. A name not in
     * the map gives null.
     */
    public static String getThemeCode(final String theme) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("blueTheme", "BT");
        map.put("greenTheme", "GT");
        map.put("pinkTheme", "PT");
        map.put("redTheme", "RT");
        map.put("mustardTheme", "OT");
        return map.get(theme);
    }

    /**
     * This is a one-time move from the app-wide store to the per-user store. If an app-wide value
     * still exists under passCode, it is copied to passCode plus the zuid, deleted from the app
     * store and returned. Later calls read the per-user key, defaulting to "greenTheme". For
     * example, an app-wide "themeKey" of "blueTheme" becomes "themeKey<zuid>" on the first call.
     */
    public static String getThemeValue(String passCode) {
        String passcode = getStringPref(passCode);
        if (passcode == null) {
            return (EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).getString(passCode + AgentCache.INSTANCE.getCurrentUserZuid(), "greenTheme"));
        }
        else {
            setUserString(passCode + AgentCache.INSTANCE.getCurrentUserZuid(), passcode);
            removePreferences(passCode);
            return passcode;
        }

    }

    /**
     * -1 means "never set". getAutoDownloadOption depends on that sentinel, and isCnSelected
     * treats only 1 as true.
     */
    public static final int getIntPref(final String key) {
        return EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).getInt(key, -1);
    }

    public static String getStringPref(final String key) {
        return EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).getString(key, (String)null);
    }

    /**
     * The first read of a missing key stores defaultValue with commit. A later call that passes a
     * different default still gets the first one back.
     */
    public static String getOrSetAppString(final String key, final String defaultValue) {
        String value = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).getString(key, null);
        if (value == null) {
            setAppString(key, defaultValue);
            return defaultValue;
        }
        return value;
    }

    public static int getIntOrDefault(final String key, final int def) {
        return EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).getInt(key, def);
    }

    /**
     * getUserBoolean and getUserFlag both append the current zuid and default to false.
     * getUserBooleanOrDefault adds no suffix, so its callers append the zuid themselves when the
     * flag is per user.
     */
    public static Boolean getUserBoolean(final String key) {
        return EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).getBoolean(key + AgentCache.INSTANCE.getCurrentUserZuid(), false);
    }

    public static Boolean getUserFlag(final String key) {
        return EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).getBoolean(key + AgentCache.INSTANCE.getCurrentUserZuid(), false);
    }

    public static Boolean getUserBooleanOrDefault(final String key, Boolean defaultValue) {
        return  EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).getBoolean(key, defaultValue);
    }

    /**
     * Removes the key from the per-user store exactly as given, with no zuid added. commit writes
     * synchronously before returning.
     */
    public static void removeUserPreference(final String key) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Checks only the app-wide store; per-user keys are not seen here.
     */
    public static boolean hasPreference(final String key) {
        return EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).contains(key);
    }

    /**
     * Kept in the per-user store without a zuid suffix and true when never set, so it applies to
     * whoever is signed in.
     */
    public static boolean isAutoFit() {
        return EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).getBoolean("isAutoFit", true);
    }

    public static void setAutoFit(boolean autoFit) {
        SharedPreferences.Editor editor = EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).edit();
        editor.putBoolean("isAutoFit", autoFit);
        editor.apply();
    }

    public static boolean areNotificationsAllowed() {
        // From Android 13 (TIRAMISU) posting needs the POST_NOTIFICATIONS runtime permission, so
        // that grant is checked. On older versions the system's per-app notification switch is
        // read instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(AppConstants.instance, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return NotificationManagerCompat.from(AppConstants.instance).areNotificationsEnabled();
    }

    public static boolean isPushNotificationAllowed() {
        // This is the in-app push setting for the signed-in user. It defaults to true, and the
        // push registration methods below write it.
        return getUserBooleanOrDefault("allowPushNotificationSettings" + AgentCache.INSTANCE.getCurrentUserZuid(), true);
    }

    public static boolean canSendNotifications() {
        // Both the system-level permission or switch and the user's in-app push setting must be
        // on.
        return areNotificationsAllowed() && isPushNotificationAllowed();
    }

    public static void loadShowNewFeature() {
        AppConstants.showNewFeature = getBooleanPref("showNewFeature", true);
    }

    /**
     * Every path ends with a content description. It is the web label unless a matched case
     * replaces it, and null or unknown channels also get the web icon. For INSTANT_MESSAGE with an
     * icon URL, the ic_im drawable is a placeholder while the photo loads. The tint is cleared so
     * the loaded photo keeps its own colours.
     */
    public static void setChannelIcon(ImageView view, String channel, String channelIconUrl) {
        Context context = view.getContext();
        int channelString = R.string.thread_icon_web;
        if (channel != null) {
            switch (channel) {
                case "Chat":
                    view.setImageResource(R.drawable.ic_channel_agentchat);
                    channelString = R.string.thread_icon_chat;
                    break;
                case "Email":
                    view.setImageResource(R.drawable.ic_channel_mail);
                    channelString = R.string.thread_icon_email;
                    break;
                case "Facebook":
                    view.setImageResource(R.drawable.ic_channel_facebook);
                    channelString = R.string.thread_icon_facebook;
                    break;
                case "Feedback Widget":
                    view.setImageResource(R.drawable.ic_channel_feedback_widget);
                    channelString = R.string.thread_icon_feedback;
                    break;
                case "Forums":
                    view.setImageResource(R.drawable.ic_channel_forum);
                    channelString = R.string.thread_icon_forum;
                    break;
                case "INSTANT_MESSAGE":
                    view.setImageResource(R.drawable.ic_im);
                    channelString = R.string.thread_icon_instant_message;
                    if (channelIconUrl != null) {
                        ToastHelper.instance.loadChannelPhoto(view, channelIconUrl, R.drawable.ic_im);
                        view.setImageTintList(null);
                    }
                    break;
                case "Instagram":
                    view.setImageResource(R.drawable.ic_instagram);
                    channelString = R.string.thread_icon_instagram;
                    break;
                case "Phone":
                    view.setImageResource(R.drawable.ic_channel_phone);
                    channelString = R.string.common_phone;
                    break;
                case "Twitter":
                    view.setImageResource(R.drawable.ic_thread_action_twitter);
                    channelString = R.string.thread_icon_twitter;
                    break;
                default:
                    view.setImageResource(R.drawable.ic_channel_web);
                    break;
            }
        } else {
            view.setImageResource(R.drawable.ic_channel_web);
        }
        view.setContentDescription(context.getString(channelString));
    }

    /**
     * If the first column is named "queue", the join switches from the custom-view relation table
     * to the queue list. The ORDER BY follows the same alias, so rows come out in the joined
     * table's _id order. columns may be null or empty, which picks the custom-view relation.
     */
    public static String buildJoinQuery(String querystr,String [] columns) {
        int column_count=0;
        if(columns != null && columns.length>0 && columns[0].equals("queue")) {
            column_count=1;
        }
        String query =  getTicketBaseQuery(columns) + " JOIN "+(column_count != 0 ?"SupportQueueList as qlist ON ( qlist.CASEID = tickets.CASEID ) "
                :"SupportCVRequestRelation as cvrelation ON ( cvrelation.CASEID = tickets.CASEID ) ");
        // querystr is appended after the join unchanged, so it must start with its own clause,
        // such as WHERE, and may use the qlist or cvrelation alias chosen above. The fragment from
        // getTicketBaseQuery has no leading SELECT.
        query += querystr;
        String sortTerm = " ORDER BY " + (column_count != 0 ?  "qlist." : "cvrelation.") + "_id";
        return  query + sortTerm;
    }

    /**
     * Only sText is escaped as a SQL literal; a null sText becomes the text "null". The department
     * filter matches tickets owned by the department or shared with it. The shared-details join is
     * added exactly when dept_id is set, so the ellaLixDetails alias exists whenever queryStr
     * uses it. DISTINCT removes rows duplicated by that join.
     */
    public static String buildSearchQuery(String sText, String portal_id, String dept_id, String CaseIds) {
        String queryStr = "";
        if(dept_id != null) {

            queryStr =
                    " AND ( tickets.DEPARTMENTID = " + dept_id + " OR ellaLixDetails.SHARED_DEPARTMENT_ID = "
                            + dept_id + " ) ";
        }
        String query = "SELECT DISTINCT " + getTicketBaseQuery(null) + " JOIN SupportTicketSearchInfo as searchinfo ON ( searchinfo.CASEID = tickets.CASEID )";

        if(dept_id != null) {
            query += " LEFT JOIN SharedTicketDetails as ellaLixDetails ON ( tickets.CASEID = ellaLixDetails.CASEID )";
        }

        // CaseIds must be a comma-separated id list such as "12,15", and those tickets are left
        // out of the results. The search text must equal SEARCHSTRING exactly; it is not a LIKE
        // match.
        query +=   " WHERE tickets.CASEID NOT IN (" + CaseIds + ")  AND searchinfo.SEARCHSTRING = " + DatabaseUtils.sqlEscapeString(String.valueOf(sText)) + " " +
                " AND tickets.PORTALID = " + portal_id + queryStr;

        query += " ORDER BY searchinfo._id";

        return query;
    }

    /**
     * Strings pass through unchanged. A JSONObject with no keys gives "", and any other JSONObject
     * or JSONArray gives its JSON text. A Boolean gives "". Everything else goes through
     * String.valueOf, so null becomes "null".
     */
    public static String toSafeString(Object object) {
        if(object instanceof String)
            return (String)object;
        if(object instanceof JSONObject) {
            if(((JSONObject)object).names() == null)
                return "";
            return object.toString();
        }
        if(object instanceof JSONArray)
            return object.toString();
        else if(object instanceof Long) {
            return String.valueOf(object);
        }else if(object instanceof Boolean) {
            return "";
        }
        return String.valueOf(object);
    }

    /**
     * Each tag is followed by one space, and the span covers only the tag. ["ab","c"] gives "ab c
     * " with spans [0,2) and [3,4). SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at the
     * edges outside a pill.
     */
    public static Spannable buildSpannableTags(List<String> tags, int textsize, int color, int textPillColor) {
        int start = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // textsize is in sp. It is converted to pixels once and shared by every pill.
        float textSize = spToPx(textsize);
        for(String tag: tags) {
            builder.append(tag);
            builder.append(" ");
            builder.setSpan(new PillSpan(tag, textPillColor, color, textSize), start, start + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += tag.length() + 1;
        }
        return builder;
    }

    /**
     * Returns null when the text is not Spanned. Otherwise it returns the text of each PillSpan in
     * the order getSpans reports them, or an empty list when there are none.
     */
    public static List getSpanTexts(TextView view) {
        if (view.getText() instanceof Spanned) {
            Spanned text = (Spanned) view.getText();
            PillSpan[] spans = text.getSpans(0, text.length(), PillSpan.class);
            List texts = new ArrayList<>(spans.length);
            for (PillSpan span : spans) {
                texts.add(span.getText());
            }
            return texts;
        }
        return null;
    }

    /**
     * icon holds either an Integer drawable resource id or a Bitmap, which getChannelIconByName
     * draws for custom channels. Callers must check which before using it. label is the text for
     * accessibility and tooltips.
     */
    public record IconLabel(Object icon, CharSequence label) {
    }

    /**
     * Resolution goes in this order. A custom channel's Bitmap wins outright. Next, a JSON
     * direction can pick a forward or draft icon, or a per-channel drawable found by name. After
     * that comes the by-name icon, and finally the web icon when channel or context is null.
     * Direction text that does not start with "{" or fails to parse is ignored.
     */
    public static IconLabel getChannelIcon(Context context, String channel, String direction) {
        if (channel != null && context != null) {
            IconLabel iconLabel = getChannelIconByName(context, channel);
            if (iconLabel.icon() instanceof Bitmap) {
                return new IconLabel(iconLabel.icon(), iconLabel.label());
            }
            JSONObject directionObject = null;
            if (direction != null && direction.startsWith("{")) {
                try {
                    directionObject = new JSONObject(direction);
                } catch (JSONException ignored) {}
            }
            if (directionObject != null) {
                if (directionObject.optBoolean("isForward")) {
                    return new IconLabel(R.drawable.ic_thread_action_email_forward, context.getString(R.string.thread_icon_forward));
                }
                if (directionObject.optBoolean("isDraft")) {
                    return new IconLabel(R.drawable.ic_thread_action_draft, context.getString(R.string.thread_icon_draft));
                }
                // Drawables are found by building a name and passing it to getIdentifier, which
                // returns 0 when no drawable has that name; that case falls through to the by-name
                // icon. For example, {"channel":"EMAIL","direction":"in"} looks up
                // "ic_thread_action_email_in". {"channel":"ZTI","direction":"out"} looks up
                // "ic_thread_action_phone_out".
                int iconId = 0;
                String channelName = directionObject.optString("channel", "");
                switch (channelName) {
                    case "ONLINE_CHAT":
                    case "FACEBOOK_DM":
                    case "OFFLINE_CHAT":
                    case "FEEDBACK":
                        iconId = context.getResources().getIdentifier("ic_thread_action_" + channelName.toLowerCase(), "drawable", context.getPackageName());
                        break;
                    case "TWILIO":
                    case "TELEPHONY":
                    case "ZTI":
                        iconId = context.getResources().getIdentifier("ic_thread_action_phone_" + directionObject.optString("direction", ""), "drawable", context.getPackageName());
                        break;
                    case "CUSTOMERPORTAL":
                        iconId = context.getResources().getIdentifier("ic_thread_action_web_in", "drawable", context.getPackageName());
                        break;
                    case "TWITTER":
                        iconId = getTwitterIcon(directionObject);
                        break;
                    case "TWITTER_DM":
                        iconId = getTwitterDmIcon(directionObject);
                        break;
                    case "INSTAGRAM_DM":
                        iconId = getInstagramDmIcon(directionObject);
                        break;
                    case "FORUMS":
                    case "EMAIL":
                    case "WEB":
                    case "PHONE":
                    case "INSTAGRAM":
                    case "FACEBOOK":
                        iconId = context.getResources().getIdentifier("ic_thread_action_" + channelName.toLowerCase() + "_" + directionObject.optString("direction", ""), "drawable", context.getPackageName());
                        break;
                    default:
                        break;
                }
                // Only the icon changes here. The label stays the one getChannelIconByName picked
                // for the channel.
                if (iconId != 0) {
                    return new IconLabel(iconId, iconLabel.label());
                }
            }
            if (iconLabel.icon() != null) {
                return iconLabel;
            }
        }
        // getStringSafe copes with the null-context case by giving an empty label.
        return new IconLabel(R.drawable.ic_thread_action_web, getStringSafe(context, R.string.thread_icon_web));
    }

    /**
     * A direction of "in" or "out" picks the matching drawable; any other or missing direction
     * gives the plain channel icon. getTwitterDmIcon and getTwitterIcon below follow the same
     * rule.
     */
    private static int getInstagramDmIcon(JSONObject jsonObject) {
        String type = jsonObject.optString("direction", "");
        if ("in".equals(type)) {
            return R.drawable.ic_thread_action_instagram_dm_in;
        }
        if ("out".equals(type)) {
            return R.drawable.ic_thread_action_instagram_dm_out;
        }
        return R.drawable.ic_instagram;
    }

    private static int getTwitterDmIcon(JSONObject jsonObject) {
        String type = jsonObject.optString("direction", "");
        if ("in".equals(type)) {
            return R.drawable.ic_twitter_dm_in;
        }
        if ("out".equals(type)) {
            return R.drawable.ic_twitter_dm_out;
        }
        return R.drawable.ic_twitter_dm;
    }

    private static int getTwitterIcon(JSONObject jsonObject) {
        String type = jsonObject.optString("direction", "");
        if ("in".equals(type)) {
            return R.drawable.ic_thread_action_x_in;
        }
        if ("out".equals(type)) {
            return R.drawable.ic_thread_action_x_out;
        }
        return R.drawable.ic_thread_action_twitter;
    }

    public static IconLabel getChannelIconByName(Context context, String channel) {
        Object icon;
        String label;
        // Matching uses the upper-cased name, so "email" and "Email" both reach EMAIL, and
        // "FEEDBACK WIDGET" must keep its space. Any other name counts as a custom channel and is
        // drawn as a Bitmap of its own text, 16 dp in size with 12 sp lettering.
        switch (channel.toUpperCase()) {
            case "TWITTER":
                icon = R.drawable.ic_thread_action_twitter;
                label = context.getString(R.string.thread_icon_twitter);
                break;
            case "EMAIL":
                icon = R.drawable.ic_thread_action_email;
                label = context.getString(R.string.thread_icon_email);
                break;
            case "PHONE":
                icon = R.drawable.ic_thread_action_phone;
                label = context.getString(R.string.common_phone);
                break;
            case "WEB":
                icon = R.drawable.ic_thread_action_web;
                label = context.getString(R.string.thread_icon_web);
                break;
            case "CHAT":
                icon = R.drawable.ic_thread_action_chat;
                label = context.getString(R.string.thread_icon_chat);
                break;
            case "FORUMS":
                icon = R.drawable.ic_thread_action_forum;
                label = context.getString(R.string.thread_icon_forum);
                break;
            case "INSTANT_MESSAGE":
                icon = R.drawable.ic_im;
                label = context.getString(R.string.thread_icon_instant_message);
                break;
            case "FACEBOOK":
                icon = R.drawable.ic_thread_action_facebook;
                label = context.getString(R.string.thread_icon_facebook);
                break;
            case "FEEDBACK WIDGET":
                icon = R.drawable.ic_channel_feedback_widget;
                label = context.getString(R.string.thread_icon_facebook_widget);
                break;
            case "INSTAGRAM":
                icon = R.drawable.ic_instagram;
                label = context.getString(R.string.thread_icon_instagram);
                break;
            default:
                icon = ImageUtility.INSTANCE.createTextBitmap(channel, channel, AppUtils.dpToPx(16), (int) AppUtils.spToPx(12));
                label = context.getString(R.string.thread_icon_custom_channel);
                break;
        }
        return new IconLabel(icon, label);
    }

    /**
     * The same as buildQueryWithFilters with no filter map.
     */
    public static HttpResponse createQuery(final String url, final HashMap query_map) {
       return buildQueryWithFilters(url,query_map,null);
    }

    public static String buildCaseIdSubquery(String maincondition) {
        return buildInSubquery(maincondition, "CASEID");
    }

    /**
     * The inner SELECT always returns CASEID from SupportRecordData, whatever column is compared
     * against it. For example, ("STATUS = 'Open'", "CASEID") gives "CASEID IN (  SELECT CASEID
     * FROM SupportRecordData WHERE STATUS = 'Open' )". maincondition is inserted as written.
     */
    public static  String buildInSubquery(String maincondition, String column)
    {
        String query= column+" IN ( "+
                " SELECT "+ "CASEID"+
                " FROM "+ "SupportRecordData"+
                " WHERE "+ maincondition+
                " )";
        return query;
    }

    /**
     * Nests two subqueries: thread ids from table, limited to cases whose ids match maincondition
     * in SupportRecordData. For example, ("PORTALID = 1", "SupportThreadDetails") gives "THREADID
     * IN ( SELECT THREADID FROM SupportThreadDetails WHERE CASEID IN (  SELECT CASEID FROM
     * SupportRecordData WHERE PORTALID = 1 ) )".
     */
    public static String buildThreadSubquery(String maincondition, String table) {
        return new StringBuffer().append("THREADID").append(" IN ( ").append("SELECT ").append("THREADID")
                .append(" FROM ").append(table).append(" WHERE ").append("CASEID").append(" IN ( ").append(" SELECT ")
                .append("CASEID").append(" FROM ").append("SupportRecordData").append(" WHERE ").append(maincondition)
                .append(" ) )").toString();
    }

    /**
     * The LEFT JOIN matches relation rows only for the ticket's current owner and keeps tickets
     * that have none. filter must be a complete WHERE expression and may use the
     * agentTicketRelation alias. Newest tickets come first.
     */
    public static String buildAgentTicketQuery(String filter, String[] tableColumns, String filterText) {
        String query = "SELECT ";
        query += getTicketBaseQuery(tableColumns);
        query += " LEFT JOIN AgentTicketRelation as agentTicketRelation ON ( agentTicketRelation.CASEID = tickets.CASEID AND agentTicketRelation.AGENT_ID = tickets.CASEOWNERID ) ";
        query += " WHERE " + filter + " ORDER BY CREATEDTIME DESC";
        return query;
    }

    /**
     * customerType is compared ignoring case. "contact" joins relation rows on the ticket's
     * CONTACTID and "account" on its ACCOUNTID. Any other type gives "", so callers must handle an
     * empty query.
     */
    public static String buildCustomerTicketQuery(String filter, String[] tableColumns, String customerType) {
        if (customerType.equalsIgnoreCase("contact")) {
            String query = getTicketBaseQuery(tableColumns)
                    + " LEFT JOIN CustomerTicketFilterRelation as customerTicketRelation ON ( customerTicketRelation.CASEID = tickets.CASEID AND customerTicketRelation.CONTACT_ID = tickets.CONTACTID ) ";
            return "SELECT " + query + " WHERE " + filter + " ORDER BY CREATEDTIME DESC";
        }
        if (customerType.equalsIgnoreCase("account")) {
            String query = getTicketBaseQuery(tableColumns)
                    + " LEFT JOIN CustomerTicketFilterRelation as customerTicketRelation ON ( customerTicketRelation.CASEID = tickets.CASEID AND customerTicketRelation.ACCOUNT_ID = tickets.ACCOUNTID ) ";
            return "SELECT " + query + " WHERE " + filter + " ORDER BY CREATEDTIME DESC";
        }
        return "";
    }

    /**
     * A UNION ALL needs the same column count on both sides, so each half pads with nulls to 33
     * columns. SQLite names the result columns after the first SELECT, so thread values sit at the
     * same positions under the comment half's names and readers must go by position. filter is the
     * case id placed in both WHERE clauses.
     */
    public static String buildConversationQuery(String filter) {
        return "SELECT * FROM (SELECT COMMENT, COMMENTID, CANSHOWTOCUSTOMER, COMMENTEDBY, COMMENTERID, COMMENTEDTIME AS ConversationTime, null, null, null, null, null, null, ISCOMMENT , null, null, null, null, COMMENTSTATE , EDITEDCOMMENT , EDITEDCOMMENTID ,  null , null , null , null, null, null, null, 0, MENTIONS, COMMENTER_PHOTO_URL, HTML_CONTENT , null , null FROM SupportComments WHERE CASEID = "
                + filter
                + " UNION ALL SELECT null, null, null, null, null, THREADTIME AS ConversationTime, HASATTACHMENTS, RECIPIENTSTO, RECIPIENTSCC, SUMMARY, THREADSTATUS, THREADCONTENT, ISCOMMENT, SENDERNAME, SENDFROM, THREADID, MESSAGEID, null , null, null, ISPRIVATE , SENTIMENT , KEYWORDS , ASPECTS , SCHEDULE_DATE_TIME_UTC , SCHEDULE_DATE_TIME , SCHEDULE_TIME_ZONE , IS_SCHEDULE_ACTIVE, null, AUTHOR_PHOTO_URL, null ,SENDER_ID , DIRECTION FROM SupportThreadDetails WHERE CASEID = "
                + filter + ") ORDER BY ConversationTime DESC";
    }

    public static String getFieldsQuery(){

        // The placeholders bind in this order: record id (for stored custom values), portal id,
        // department id, layout id. The LEFT JOIN on values keeps fields with nothing stored, and
        // their fieldValue is null. Rows are sorted by section display order, then by field
        // display order.
        return "SELECT SupportFields.FIELD_ID as fieldId,SupportCustomFieldsData.FIELD_VALUE as fieldValue,SupportCustomFieldsData.IS_ENCRYPTED as isEncrypted,SupportFields.DISPLAY_LABEL as displayLabel,SupportFields.IS_NESTED as isNested,SupportFields.TYPE as type,SupportFields.IS_CUSTOM_FIELD as isCustomFields,SupportFields.IS_PHI as isPhi,SupportFields.NAME as name,SupportFields.RETURN_TYPE as returnType, SupportFields.DISPLAY_ORDER as displayOrder, SupportFields.SECTION_ID as sectionId, SupportFields.TOOL_TIP_TYPE as toolTipType, SupportFields.TOOL_TIP as toolTip  from  SupportFields   LEFT JOIN  SupportCustomFieldsData on SupportCustomFieldsData.RECORDID = ? and SupportCustomFieldsData.FIELD_NAME = SupportFields.NAME join SupportLayouts on SupportLayouts.MODULE ='TICKETS'  and SupportFields.LAYOUT_ID = SupportLayouts.LAYOUT_ID left  join SupportLayoutSections on SupportLayoutSections.SECTION_ID = SupportFields.SECTION_ID and SupportLayoutSections.LAYOUT_ID = SupportFields.LAYOUT_ID where SupportFields.PORTALID = ? and SupportFields.DEPARTMENTID = ? and SupportFields.LAYOUT_ID = ? order  BY  SupportLayoutSections.DISPLAY_ORDER, SupportFields.DISPLAY_ORDER";

    }

    /**
     * The fragment starts at the column list, so callers put SELECT or SELECT DISTINCT in front
     * and append joins or WHERE clauses that use the tickets and bpmappings aliases. The LEFT JOIN
     * keeps tickets that have no blueprint mapping.
     */
    public static String getTicketBaseQuery(String[] tableColumns) {
        return "tickets.*, bpmappings.* FROM SupportRecordData as tickets LEFT JOIN TicketBlueprintMappings as bpmappings ON ( tickets.CASEID = bpmappings.CASE_ID ) ";
    }

    public static Cursor searchRecords(String searchText, String portalId, String departmentId, String fields) {
        // Single quotes are doubled before the text reaches the DAOs, and fields is a
        // comma-separated list of field names. Portal records come first, and only when the
        // portal's profile permissions allow search. A null searchText gives null, not an empty
        // cursor. The caller owns the MergeCursor; closing it closes every cursor inside.
        if (searchText != null) {
            String escapedText = searchText.replaceAll("'", "''");
            List<String> fieldList = Arrays.asList(fields.split(","));
            Cursor ticketCursor = AppProviders.Databases.tickets().searchDao().search(escapedText, fieldList, departmentId, portalId);
            Cursor recordCursor = AppProviders.Databases.records().searchDao().search(escapedText, fieldList, departmentId, portalId);
            AccessContext accessContext = OrgPermissionCache.getProfilePermissions(portalId);
            if (accessContext != null && accessContext.isSearchEnabled()) {
                Cursor portalCursor = AppProviders.Databases.portalRecords().search(Long.parseLong(portalId), escapedText, fieldList);
                return new MergeCursor(new Cursor[]{portalCursor, ticketCursor, recordCursor});
            }
            return new MergeCursor(new Cursor[]{ticketCursor, recordCursor});
        }
        return null;
    }

    /**
     * Changes the map passed in and returns that same map.
     */
    public static HashMap withAccountFilter(HashMap query_map) {
        query_map.put("accfrom", "AND");
        return query_map;
    }

    public static HashMap addCommonParams(HashMap query_map) {
        return withDefaultFilters(query_map);
    }

    /**
     * Returns the map unchanged; addCommonParams forwards here.
     */
    public static HashMap withDefaultFilters(HashMap query_map) {
        return query_map;
    }

    /**
     * The flags string is sent as one comma-separated value. getScheduledFeatureFlags adds
     * scheduledReply to the same list.
     */
    public static HashMap getFeatureFlagsMap() {
        HashMap q_map = new HashMap();
        q_map.put("featureFlags", "apiName,lookUp,formulaField");
        return q_map;
    }

    public static HashMap getScheduledFeatureFlags() {
        HashMap q_map = new HashMap();
        q_map.put("featureFlags", "apiName,lookUp,scheduledReply,formulaField");
        return q_map;
    }

    /**
     * A null context gives "" instead of throwing.
     */
    public static String getStringSafe(Context context, int id) {
        if (context != null) {
            return context.getString(id);
        }
        return "";
    }

    /**
     * The file lives under AppConstants.thumbsPath, where saveBitmapToFile writes thumbnails.
     */
    public static File getFileInBaseDir(String name) {
        return new File(AppConstants.thumbsPath, name);
    }

    /**
     * These are colour resource ids, not colour values. Resolve them, for example with
     * ContextCompat.getColor, before painting.
     */
    public static int[] getDefaultColors() {
        return  new int[]{ R.color.red500, R.color.green500,  R.color.blue500,  R.color.yellow700};
    }

    public static int[] getChartColors() {
        return  new int[]{ R.color.red500, R.color.green500,  R.color.blue500,  R.color.yellow700};
    }


    /**
     * The three-argument HttpRequester is used only when the filter map has entries. A null or
     * empty map takes the plain constructor.
     */
    public static HttpResponse buildQueryWithFilters(final String url, final HashMap query_map,final HashMap filerMap) {
        HttpRequester httpRequester;
        if(filerMap != null && filerMap.size() > 0)
            httpRequester = new HttpRequester(url, query_map,filerMap);
        else
            httpRequester=new HttpRequester(url, query_map);
        return httpRequester.toResponse();
    }

    /**
     * Reads the object that logModuleDetails saved. A missing or empty entry falls back to "0" for
     * "CurrentModuleId" and to "TICKETS" for any other key.
     */
    public static String getCurrentModuleDetail(String detailKey) {
        String jsonKey = "CurrentModuleDetails";
        JSONObject jsonPreference = JsonPreferenceStore.INSTANCE.loadJson(jsonKey);
        String details = jsonPreference.optString(detailKey, "");
        if (details.equals("")) {
            switch (detailKey) {
                case "CurrentModuleId":
                    details = "0";
                    break;
                default:
                    details = ModuleItem.TICKETS.name();
                    break;
            }

        }
        return details;
    }

/**
 * The enum name is stored as the tab, the module name and the API name; only the id comes from
 * getId.
 */
public static void logCurrentModule(ModuleItem moduleItem) {
        logModuleDetails(moduleItem.name(), moduleItem.getId(), moduleItem.name(), moduleItem.name());
        }

/**
 * Each call replaces the whole saved object, so all four values must be passed together. A failure
 * is swallowed and leaves the previous object in place.
 */
public static void logModuleDetails(String currentTab, String currentModuleId, String currentModuleName, String currentModuleApiName) {
    String jsonKey = "CurrentModuleDetails";
    try {
        JSONObject existingJsonArray = new JSONObject();
        existingJsonArray.put("CurrentModuleId", currentModuleId);
        existingJsonArray.put("CurrentModuleName", currentModuleName);
        existingJsonArray.put("CurrentModule", currentTab);
        existingJsonArray.put("CurrentModuleApiName", currentModuleApiName);

        JsonPreferenceStore.INSTANCE.saveJson(jsonKey, existingJsonArray);
    } catch (Exception ignored) {
    }
}

    /**
     * Names are matched ignoring case, and null or unknown names record TICKETS. For example,
     * "feeds" records FEEDS and "reports" records TICKETS.
     */
    public static void logCurrentModuleByName(String moduleName) {
        if (moduleName == null) {
            logCurrentModule(ModuleItem.TICKETS);
            return;
        }
        ModuleItem tickets = ModuleItem.TICKETS;
        if (moduleName.equalsIgnoreCase(tickets.name())) {
            logCurrentModule(tickets);
            return;
        }
        ModuleItem contacts = ModuleItem.CONTACTS;
        if (moduleName.equalsIgnoreCase(contacts.name())) {
            logCurrentModule(contacts);
            return;
        }
        ModuleItem accounts = ModuleItem.ACCOUNTS;
        if (moduleName.equalsIgnoreCase(accounts.name())) {
            logCurrentModule(accounts);
            return;
        }
        ModuleItem feeds = ModuleItem.FEEDS;
        if (moduleName.equalsIgnoreCase(feeds.name())) {
            logCurrentModule(feeds);
            return;
        }
        ModuleItem im = ModuleItem.IM;
        if (moduleName.equalsIgnoreCase(im.name())) {
            logCurrentModule(im);
            return;
        }
        logCurrentModule(tickets);
    }

    /**
     * removePreference writes with commit, which is synchronous. removePreferences below removes
     * every key in one edit and writes with apply, which is asynchronous.
     */
    public static void removePreference(final String key) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).edit();
        editor.remove(key);
        editor.commit();
    }

    public static void removePreferences(final String... keys) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).edit();
        for(String key: keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Stored per user as the enum's toString; getWorkMode reads it back with valueOf.
     */
    public static void setWorkMode(WorkModes workModes) {
        String zuid = AgentCache.INSTANCE.getCurrentUserZuid();
        SharedPreferences.Editor editor = EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).edit();
        editor.putString("workMode" + zuid, workModes.toString());
        editor.apply();
    }

    /**
     * A stored legacy "LIST_VIEW" is read as CLASSIC_VIEW and written back in that form. Any other
     * stored text must be a WorkModes constant name, because valueOf throws
     * IllegalArgumentException otherwise. With nothing stored the result is CLASSIC_VIEW, and
     * nothing is written.
     */
    public static WorkModes getWorkMode() {
        String zuid = AgentCache.INSTANCE.getCurrentUserZuid();
        String workMode = EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).getString("workMode" + zuid, null);
        WorkModes workModes;
        if (workMode != null) {
            if (workMode.equalsIgnoreCase("LIST_VIEW")) {
                workModes = WorkModes.CLASSIC_VIEW;
                setWorkMode(workModes);
            } else {
                workModes = WorkModes.valueOf(workMode);
            }
        } else {
            workModes = WorkModes.CLASSIC_VIEW;
        }
        return workModes;
    }
    /**
     * A per-user flag that is true when never stored.
     */
    public static boolean getLastWorkModeFlag() {
        return  getUserBooleanOrDefault("lastWorkMode" + AgentCache.INSTANCE.getCurrentUserZuid(),true);
    }


    /**
     * Compares a pixel x position with the screen width from TicketUiUtils. showOnboardingTip uses
     * it to spot a tip that would spill past the right edge.
     */
    private static  boolean exceedsScreenWidth(int viewWidthWithRespectToScreen){
        Point screenSize = TicketUiUtils.getScreenSize();
        int actualScreenWidth = screenSize.x;
        if(viewWidthWithRespectToScreen > actualScreenWidth){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Each rule statement that has conditions and a pattern is evaluated: every condition writes 1
     * or 0 into results, and the pattern combines them. A pattern result of 1 files the
     * statement's actions as true actions; anything else files them as false actions. The field
     * starts visible. Matching false actions hide it, and matching true actions, applied
     * afterwards, show it again. Type 1 actions list field API names; type 2 actions list section
     * names and cover every field in those sections.
     */
    public static boolean isFieldVisible(String fieldApiName, RecordLayout scheduleLayout, Ticket2 ticket) {
        List<FormRule> formRules = scheduleLayout.getSortFields();
        // With no rules or no ticket, nothing can hide the field.
        if (formRules == null || formRules.size() == 0 || ticket == null) {
            return true;
        }
        List<FormAction> falseActions = new ArrayList<>();
        List<FormAction> trueActions = new ArrayList<>();
        for (FormRule rule : formRules) {
            List<ConditionalStatement> conditionalStatements = rule.getStatements();
            if (conditionalStatements != null) {
                for (ConditionalStatement statement : conditionalStatements) {
                    List<Condition> conditionList = statement.getConditionList();
                    if (conditionList != null && conditionList.size() > 0 && statement.getPattern() != null) {
                        Integer[] results = new Integer[conditionList.size()];
                        for (int i = 0; i < conditionList.size(); i++) {
                            evaluateCondition(conditionList.get(i), results, i, ticket, scheduleLayout);
                        }
                        List<FormAction> formActions = statement.getActions();
                        int res = ExpressionEvaluator.evaluate(statement.getPattern(), results) == 1 ? 1 : 0;
                        if (formActions != null && formActions.size() > 0) {
                            if (res == 1) trueActions.addAll(formActions);
                            else falseActions.addAll(formActions);
                        }
                    }
                }
            }
        }
        // Items named by a false action and a true action of the same type are first dropped from
        // the false one. This changes the FormAction item lists themselves, not copies.
        removeMatchingFilters(falseActions, trueActions);
        boolean ret = true;
        for (FormAction actn : falseActions) {
            if (actn.getType() == 1 && actn.getItems() != null && actn.getItems().contains(fieldApiName)) {
                ret = false;
                continue;
            }
            if (actn.getType() == 2 && actn.getItems() != null) {
                for (String name : actn.getItems()) {
                    for (LayoutSection section : scheduleLayout.getFields()) {
                        if (section.getName().equals(name)) {
                            for (Field field : section.getFields()) {
                                if (field.getApiName().equals(fieldApiName)) {
                                    ret = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        for (FormAction actn : trueActions) {
            if (actn.getType() == 1 && actn.getItems() != null && actn.getItems().contains(fieldApiName)) {
                ret = true;
                continue;
            }
            if (actn.getType() == 2 && actn.getItems() != null) {
                for (String name : actn.getItems()) {
                    for (LayoutSection section : scheduleLayout.getFields()) {
                        if (section.getName().equals(name)) {
                            for (Field field : section.getFields()) {
                                if (field.getApiName().equals(fieldApiName)) {
                                    ret = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * For each false action, the last true action of the same type is picked and its items are
     * removed from the false action's list. For example, false type 1 ["a","b"] with true type 1
     * ["b"] leaves the false action holding ["a"]. Earlier true actions of that type are not
     * subtracted.
     */
    private static void removeMatchingFilters(List<FormAction> falseFilters, List<FormAction> trueFilters) {
        for (FormAction eachfalseActn : falseFilters) {
            FormAction trueActn = null;
            for (FormAction eachActn : trueFilters) {
                if (eachActn.getType() == eachfalseActn.getType()) {
                    trueActn = eachActn;
                }
            }
            if (trueActn != null && eachfalseActn.getItems() != null && trueActn.getItems() != null) {
                eachfalseActn.getItems().removeAll(trueActn.getItems());
            }
        }
    }

    /**
     * Writes 1 or 0 into results[eqIndex]. Any exception, such as an unknown field, an unknown
     * operator name or a missing lookup entry, counts as 0.
     */
    private static void evaluateCondition(Condition condtn, Integer[] results, int eqIndex, Ticket2 mTicket, RecordLayout mRecordLayout) {
        String fieldapi = condtn.getFieldName();
        String value = null;
        Field field = SupportUtilsKt.findFieldInLayout(mRecordLayout, fieldapi);
        try {
            if (field.getType() == Field.Type.LookUp && !(field.getApiName().equals("assigneeId")) && !(field.getApiName().equals("ownerId"))) {
                // Lookup fields other than assignee and owner store an id among the field values
                // (standard or custom). The comparable text is the lookups entry keyed by that id.
                // A JSON null leaves value null.
                JSONObject fieldValues = !field.isCustomField() ? mTicket.getStandardFields() : mTicket.getCustomFields();
                // A lookup field other than assignee or owner stores an id. The comparable text is
                // the lookups entry keyed by that id, and a JSON null leaves value null.
                if (fieldValues.get(fieldapi) != JSONObject.NULL) {
                    value = mTicket.getLookupFields().getString(fieldValues.getString(fieldapi));
                }
            } else if (field.isCustomField()) {
                value = mTicket.getCustomFields().optString(fieldapi, null);
            } else {
                value = mTicket.getStandardFields().optString(fieldapi, null);
            }
            // Comparator.valueOf throws for an unknown operator name, and the catch below records
            // 0.
            Comparator comparator = Comparator.valueOf(condtn.getOperator());
            List<String> vals = condtn.getValue();
            // For ISOPEN, ISCLOSED and ISONHOLD on the status field, the status text is replaced
            // by the layout property stored under that status before comparing.
            if (("status".equals(field.getApiName()) && (comparator == Comparator.ISOPEN || comparator == Comparator.ISCLOSED || comparator == Comparator.ISONHOLD))) {
                value = (String) mRecordLayout.getProperties().get(value);
            } else if (field.getType() == Field.Type.Picklist && "-None-".equals(value) || "null".equals(value)) {
                value = null;
            } else if ("${CURRENTTIME}".equals(condtn.toRegexString()) && (comparator == Comparator.IS || comparator == Comparator.ISNT)) {
                if (field.getType() == Field.Type.Date) {
                    vals = Collections.singletonList(DateTimeUtil.dateOnlyFormat.format(new Date()));
                } else if (field.getType() == Field.Type.DateTime) {
                    long now = System.currentTimeMillis();
                    now = (now / 60000) * 60000;
                    vals = Collections.singletonList(DateTimeUtil.isoFormat.format(new Date(now)));
                }
            }
            boolean res = comparator.matches(value, vals);
            results[eqIndex] = res ? 1 : 0;
        } catch (Exception e) {
            results[eqIndex] = 0;
        }
    }
    /**
     * Reads the system font scale; a missing setting or a non-positive value counts as 1.0. For
     * example, 1.15 gives 115 and 0.85 gives 85. The int cast truncates, so 1.149 gives 114.
     */
    public static int getFontScalePercent() {
        float scale = 0.0f;
        try {
            scale = Settings.System.getFloat(AppConstants.instance.getContentResolver(), Settings.System.FONT_SCALE);
        } catch (Settings.SettingNotFoundException | NullPointerException e) {
        }
        if (scale <= 0) scale = 1.0f;
        return (int) (scale * 100.0f);
    }

    /**
     * Any code without its own case maps to NOT_FOUND. toErrorResult below maps back the other way
     * with the same fallback.
     */
    public static ErrorResponse.ErrorCode toErrorCode(ErrorCode code) {
        switch (code) {
            case NO_NETWORK:
                return ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE;
            case SERVER_REQUEST_FAILED:
                return ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE;
            case FAILED_DB_ACTION:
                return ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION;
            case FORBIDDEN_MOBILE_ACCESS:
                return ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS;
            case PERMISSION_DENIED:
                return ErrorResponse.ErrorCode.PERMISSION_DENIED;
            case PRECONDITION_FAILED:
                return ErrorResponse.ErrorCode.PRECONDITION_FAILED;
            case THROTTLE_LIMIT_EXCEEDED:
                return ErrorResponse.ErrorCode.THROTTLE_LIMIT_EXCEEDED;
            default:
                return ErrorResponse.ErrorCode.NOT_FOUND;
        }
    }

    public static Result2.Failure toErrorResult(ErrorResponse.ErrorCode code) {
        switch (code) {
            case NETWORK_UNAVAILABLE:
                return new Result2.Failure(ErrorCode.NO_NETWORK);
            case UNSUCCESSFUL_SERVER_RESPONSE:
                return new Result2.Failure(ErrorCode.SERVER_REQUEST_FAILED);
            case UNSUCCESSFUL_DB_ACTION:
                return new Result2.Failure(ErrorCode.FAILED_DB_ACTION);
            case PERMISSION_DENIED:
                return new Result2.Failure(ErrorCode.PERMISSION_DENIED);
            case PRECONDITION_FAILED:
                return new Result2.Failure(ErrorCode.PRECONDITION_FAILED);
            case THROTTLE_LIMIT_EXCEEDED:
                return new Result2.Failure(ErrorCode.THROTTLE_LIMIT_EXCEEDED);
            case FORBIDDEN_MOBILE_ACCESS:
                return new Result2.Failure(ErrorCode.FORBIDDEN_MOBILE_ACCESS);
            default:
                return new Result2.Failure(ErrorCode.NOT_FOUND);
        }
    }

    /**
     * The count is included only when showCount is true; the sub-module uses the same string
     * for both arguments.
     */
    public static app.desk2.ModuleView toSubModule(app.velmetia.ModuleView moduleView, Boolean showCount) {
        return new app.desk2.ModuleView(moduleView.getViewId(), moduleView.getName(), moduleView.getDisplayName(),
                showCount ? Integer.valueOf(moduleView.getCount()) : null,
                toZdModule(moduleView.getModule()),
                new SubModule(AppConstants.instance.getResources().getString(R.string.title_views),
                        AppConstants.instance.getResources().getString(R.string.title_views)));
    }

    /**
     * Package-level entry point; handleSessionStatus calls it from the OAuth logout success
     * callback.
     */
    static void logOutUser() {
        logOut();
    }

    private static void logOut() {
        // Does nothing while the login activity is current, so a second logout there starts
        // nothing new. Otherwise the steps run in this order. Local receivers get the logout
        // broadcast, night mode is reset to off and local session data is cleared. The login
        // screen then starts in a fresh, cleared task, and all notifications are cancelled.
        if (!(AppConstants.instance.currentActivity instanceof SSOLoginActivity)) {
            Intent intent = new Intent("com.zoho.support.local");
            intent.putExtra("logOutBroadcaster", true);
            LocalBroadcastManager.getInstance(AppConstants.instance).sendBroadcast(intent);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            Intent i = new Intent(AppConstants.instance, SSOLoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SignOutHelper addPortal = new SignOutHelper(AppConstants.instance);
            addPortal.signOutLocally();
            AppConstants.instance.startActivity(i);
            cancelNotifications();
        }
    }

    /**
     * Sp values follow the user's font scale as well as density. At density 2 and scale 1.0, 12 sp
     * is 24 px, and at scale 1.3 it is 31.2 px.
     */
    public static float spToPx(int spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, AppConstants.instance.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        return AppConstants.instance.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * New options are pushed to every TicketCountWidget instance, which sends each one an
     * options-changed update. isRefresh is stored under "isApplogin", and the widget's own
     * "isRefresh" key is set false.
     */
    public static void uiBus(boolean isRefresh){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppConstants.instance);
        ComponentName thisWidget = new ComponentName(AppConstants.instance, TicketCountWidget.class);      int[] allWidgetIds = appWidgetManager
            .getAppWidgetIds(thisWidget);
            for (int i = 0; i < allWidgetIds.length; i++) {
                Bundle extras = appWidgetManager.getAppWidgetOptions(allWidgetIds[i]);
                extras.putBoolean("isUserLogIn", true);
                extras.putBoolean("isApplogin", isRefresh);
                extras.putBoolean("isFromAdapter", false);
                extras.putBoolean("isRefresh", false);
                appWidgetManager.updateAppWidgetOptions(allWidgetIds[i], extras);
            }
    }
    /**
     * The single-widget version marks the update as a refresh ("isRefresh" true) and not as an app
     * login.
     */
    public static void refreshWidget(int appwidgedId){   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppConstants.instance);
        Bundle extras = appWidgetManager.getAppWidgetOptions(appwidgedId);
        extras.putBoolean("isUserLogIn", true);
        extras.putBoolean("isApplogin", false);
        extras.putBoolean("isFromAdapter", false);
        extras.putBoolean("isRefresh", true);
        appWidgetManager.updateAppWidgetOptions(appwidgedId, extras);
    }

    /**
     * setAppString and the other set* methods that take an editor from the store write with
     * commit, which is synchronous.
     */
    public static void setAppString(final String key, final String value) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setUserInt(final String key, final int value) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setUserString(final String key, final String value) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Despite the suffix it writes to the app-wide store through setAppInt, the same as
     * setAppIntWithSuffix.
     */
    public static void setIntWithSuffix(String key,int value,String zuid){
        setAppInt(key+zuid,value);
    }

    public static void setUserBoolean(final String key, final Boolean value) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * The WithSuffix and Scoped setters append zuid to the key, write to the per-user store and
     * use apply, which is asynchronous.
     */
    public static void setBooleanWithSuffix(String key,Boolean value,String zuid){
        EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).edit().putBoolean(key+zuid,value).apply();
    }
    public static void setStringWithSuffix(String key,String value,String zuid){
        EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).edit().putString(key+zuid,value).apply();
    }

    public static void setScopedBoolean(String key,Boolean value, String zuid){
        EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).edit().putBoolean(key+zuid,value).apply();
    }

    public static void setAppBoolean(final String key, final boolean value) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    /**
     * Reads the app-wide store; the aliases below all come down to this or setAppBoolean.
     */
    public static boolean getBooleanPref(final String key, boolean value){
        return EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).getBoolean(key, value);
    }

    /** The same as {@link #setAppBoolean}. */
    public static void putBoolean(String key, boolean value) {
        setAppBoolean(key, value);
    }

    /** The same as {@link #setAppBoolean}. */
    public static void putBooleanPref(String key, boolean value) {
        setAppBoolean(key, value);
    }

    /** The same as {@link #getBooleanPref}. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanPref(key, defaultValue);
    }

    /** A boolean app preference, false when never set. */
    public static boolean getPrefBoolean(String key) {
        return getBooleanPref(key, false);
    }

    public static boolean isPrefEnabled(String key) {
        return getBooleanPref(key, false);
    }

    /** Turns a one-time flag (a banner to show, ...) off. */
    public static void clearFlag(String key) {
        setAppBoolean(key, false);
    }

    /** A per-user boolean, read back by {@link #getUserFlag} for the signed-in user. */
    public static void putUserBoolean(String key, boolean value, String zuid) {
        setScopedBoolean(key, value, zuid);
    }

    /** A string app preference (see {@link #setAppString}); null when never set. */
    public static String getString(String key) {
        return getStringPref(key);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /** Nothing is done with a failed request's status code. */
    public static void noOp(int statusCode) {
    }

    /**
     * App-wide store, false when never set.
     */
    public static boolean getAppBoolean(final String key) {
        return EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).getBoolean(key, false);
    }

    /**
     * Null when never set. SharedPreferences does not allow the returned set to be changed; copy
     * it before editing.
     */
    public static Set getStringSetPref(final String key) {
        return EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).getStringSet(key, null);
    }

    /**
     * Saved with apply, so the disk write happens after this returns.
     */
    public static void setStringSet(final String key, final Set value) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).edit();
        editor.putStringSet(key, value);
        editor.apply();

    }

    public static void setAppLanguage(Locale locale){
        // Locale.ROOT is compared by identity, so only that constant stores "". Any other locale
        // stores its language tag, for example "pt-BR". getAppLanguage returns null when nothing
        // was ever stored.
        if (locale == Locale.ROOT){
            AppUtils.setUserString("AppLanguage", "");
        }else {
            AppUtils.setUserString("AppLanguage", locale.toLanguageTag());

        }
    }
    public static String getAppLanguage( Context context){
        return EncryptedPreferencesManager.getDeskPrefs(context).getString("AppLanguage", null);

    }

    /**
     * Clears the whole per-user store, including keys suffixed with other users' zuids, since they
     * share it.
     */
    public static void clearUserPreferences() {
        EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).edit().clear().commit();
    }

    /**
     * Clears the app-wide store synchronously and then SecurePrefs.
     */
    public static void clearAppPreferences() {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).edit();
        editor.clear();
        editor.commit();
        SecurePrefs.INSTANCE.clearAll();
    }

    /**
     * A null name or a name without a dot gives null. Otherwise the text after the last dot is
     * returned: "a.tar.gz" gives "gz" and "notes." gives "".
     */
    private static String getFileExtension(String fileName) {
        final int dotIndex = (fileName == null) ? -1 : fileName.lastIndexOf(".");
        if (-1 == dotIndex) {
            return null;
        }
        return fileName.substring(dotIndex + 1);
    }

    static void createAppDirectories() {
        // With external storage mounted, only the external directories are made. Otherwise an
        // empty .nomedia file is placed in the internal base directory and the internal
        // directories are made. createDirectory uses mkdir, which creates only the last path
        // element.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            createDirectory(AppConstants.externalBaseDir);
            createDirectory(AppConstants.externalImagesDir);
            createDirectory(AppConstants.externalFilesDir);
            createDirectory(AppConstants.externalAttachmentsPath);
            return;
        }
        createFile(AppConstants.internalBaseDir + "/.nomedia");
        createDirectory(AppConstants.internalImagesDir);
        createDirectory(AppConstants.attachmentsPath);
        createDirectory(AppConstants.internalFilesDir);
    }

    private static void createDirectory(String path) {
        try {
            File file = new File(path);
            if (!file.isDirectory()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createFile(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the external attachments path while storage is mounted and uses the internal path
     * otherwise. mkdirs creates any missing parents.
     */
    public static String getAppDirectory() {
        String dir = null;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            dir = AppConstants.externalAttachmentsPath;
        }
        if (dir == null) {
            dir = AppConstants.attachmentsPath;
        }
        if (!new File(dir).exists()) {
            new File(dir).mkdirs();
        }
        return dir;
    }

    static File getCacheDirectory() {
        File externalCacheDir = AppConstants.instance.getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.getFreeSpace() == 0L) {
            return AppConstants.instance.getCacheDir();
        }
        return AppConstants.instance.getCacheDir();
    }

    /**
     * Kept in getAppDirectory, so it follows the external or internal choice made on each call. It
     * is null only if building the File throws.
     */
    public static File getLogFile() {
        File logfile = null;
        try {
            logfile = new File(getAppDirectory(), "zdlogs.txt");
            if( !logfile.exists() ) {
                logfile.createNewFile();
            }
        } catch(final Exception e) {
            e.printStackTrace();
        }
        return logfile;
    }

    /**
     * Entries are appended, each framed by separator lines and a timestamp header, and write
     * errors are ignored. The method holds the class lock, which it shares with logApiError.
     */
    public static synchronized void writeLog(String message) {
        File file = getLogFile();
        try (FileOutputStream stream = new FileOutputStream(file, true)) {
            stream.write("\t\t++++++++++++++\t\t\n".getBytes());
            stream.write(("\n\t" + new Date() + " - V - 2.10.14\n").getBytes());
            stream.write(message.getBytes());
            stream.write("\t\t++++++++++++++\t\t\n".getBytes());
        } catch (Exception e) {}
    }

    public static void logException(Throwable throwable) {
        logException(throwable, true);
    }

    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    /**
     * With report false the exception stays out of Analytics, but its timestamp and stack trace
     * are still appended to the log file.
     */
    public static void logException(Throwable throwable, boolean report) {
        if (report) {
            Analytics.logException(throwable);
        }
        try (PrintStream stream = new PrintStream(new FileOutputStream(getLogFile(), true))) {
            stream.println(new Date());
            throwable.printStackTrace(stream);
            stream.println();
        } catch (IOException e) {}
    }

    public static synchronized void logApiError(JSONObject error) {
        try {
            // The value under "mproxyUrl" is replaced by its hash code under "APIHash", and
            // "isMproxyError" is renamed to "isMPError". Without "mproxyUrl" the hashCode call
            // throws and nothing is written. toString(3) indents by three spaces.
            error.put("APIHash", error.remove("mproxyUrl").hashCode());
            error.put("isMPError", error.remove("isMproxyError"));
            writeLog(error.toString(3));
        } catch (Exception e) {}
    }

    /**
     * The cast truncates toward zero: at density 1.5, 27 dp is 40.5 px and becomes 40.
     */
    public static int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppConstants.instance.getResources().getDisplayMetrics()));

    }

    /**
     * Returns the distance from (x, y) to the farthest corner of the box. For x 10, y 20, height
     * 100, width 50, the corners are about 22.36, 44.72, 80.62 and 89.44 away, so 89.44 is
     * returned.
     */
    public static float getMaxRevealRadius(float x, float y, float height, float width) {
        float xSquare = x * x;
        float ySquare = y * y;
        float topLeft = (float) Math.sqrt(xSquare + ySquare);
        float dx = x - width;
        float dxSquare = dx * dx;
        float topRight = (float) Math.sqrt(ySquare + dxSquare);
        float dy = y - height;
        float dySquare = dy * dy;
        float bottomLeft = (float) Math.sqrt(xSquare + dySquare);
        float bottomRight = (float) Math.sqrt(dxSquare + dySquare);
        return Math.max(Math.max(Math.max(topLeft, topRight), bottomLeft), bottomRight);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm;
        // The keyboard is requested only when the view actually takes focus. SHOW_IMPLICIT lets
        // the system decline.
        if (context != null && view != null && view.requestFocus()) {
            imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm;
        // Uses the window token of the focused view; with no focused view nothing happens.
        if (activity != null && activity.getCurrentFocus() != null) {
            imm = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(final Context context, final View view) {
        // HIDE_NOT_ALWAYS lets the keyboard stay up if the user opened it explicitly. Any
        // Throwable is printed and swallowed.
        if (context != null && view != null) {
            try {
                final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public static void disableLayoutTransition(final View view) {
        // Runs later through TaskExecutor.post. Only a CoordinatorLayout loses its layout
        // transition; other views are left as they are.
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (view != null && view instanceof CoordinatorLayout) {
                        ((CoordinatorLayout) view).setLayoutTransition(null);
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * measure(0,0) measures with no constraints to get the natural height. The animation runs from
     * 1 px up to that height over 250ms. At the end the height goes back to WRAP_CONTENT, so
     * later content changes still resize the view.
     */
    public static void expandView(final View view) {
        view.setVisibility(View.VISIBLE);
        view.measure(0, 0);
        int[] heights = {1, view.getMeasuredHeight()};
        view.getLayoutParams().height = 1;
        ValueAnimator animator = ValueAnimator.ofInt(heights);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
        animator.setDuration(250L);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public static void playRevealAnimation(View view, int duration, int pivot) {
        // Scales X from 0.3 to 1 while Y stays fixed, with the pivot relative to the view itself.
        // A pivot of 1 grows from the right edge, and any other value grows from the left edge,
        // centred vertically. The view fades in at the same time. AnimationSet(false) keeps each
        // child's own interpolator, and fill-after on the scale keeps the final size.
        float pivotX = pivot == 1 ? 1.0F : 0.0F;
        Animation scaleAnimation = new ScaleAnimation(0.3F, 1.0F, 1.0F, 1.0F, 1, pivotX, 1, 0.5F);
        scaleAnimation.setFillAfter(true);
        long animDuration = duration;
        scaleAnimation.setDuration(animDuration);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(animDuration);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        view.startAnimation(set);
    }

    /**
     * Before showing, layout transitions are turned off, fonts are applied and edge-to-edge
     * margins are adjusted when the view sits in the activity's content frame. A null view shows
     * nothing.
     */
    public static void showSnackbar(View view, CharSequence msg, int duration) {
        if (view != null) {
            disableLayoutTransition(view);
            final Snackbar
                    snackbar = Snackbar.make(view, msg, duration);
            TicketUiUtils.applySnackbarFonts(snackbar);
            adjustSnackbarMargin(view, snackbar);
            snackbar.show();
        }
    }

    public static void showNoPermissionSnackbar(View view) {
        showSnackbar(view, view.getContext().getString(R.string.no_permission_to_access_resource), Snackbar.LENGTH_LONG);
    }

    /**
     * anchor is a view id, and the snackbar is placed above that view. This variant does not
     * adjust margins for insets.
     */
    public static void showSnackbar(View view, CharSequence msg, int duration, int anchor) {
        if (view != null) {
            disableLayoutTransition(view);
            Snackbar snackbar = Snackbar.make(view, msg, duration);
            TicketUiUtils.applySnackbarFonts(snackbar);
            snackbar.setAnchorView(anchor);
            snackbar.show();
        }
    }

    public static void showSharedTicketRestriction(View view) {
        if (view != null && view.getContext() != null) {
            showSnackbar(view, view.getContext().getString(R.string.common_shared_ticket_restriction_msg), Snackbar.LENGTH_LONG);
        }
    }

    public static void showActionSnackbar(View view, String msg, int duration, String actionText, View.OnClickListener listener, Snackbar.Callback callback) {
        if (view != null) {
            disableLayoutTransition(view);
            // The action text uses ThemeHelper.primaryColor, and callback receives the shown and
            // dismissed events.
            Snackbar snackbar = (Snackbar) Snackbar.make(view, msg, duration).setAction(actionText, listener).setActionTextColor(ThemeHelper.primaryColor).addCallback(callback);
            TicketUiUtils.applySnackbarFonts(snackbar);
            snackbar.show();
        }
    }

    /**
     * Walks up the parents. Meeting a CoordinatorLayout first gives false, meeting the
     * android.R.id.content FrameLayout first gives true, and running out of View parents gives
     * false.
     */
    private static boolean isInsideContentFrame(View view) {
        View current = view;
        while (current != null) {

            if (current instanceof CoordinatorLayout) {
                return false;
            }

            if (current instanceof FrameLayout && current.getId() == android.R.id.content) {
                return true;
            }

            ViewParent parent = current.getParent();
            current = (parent instanceof View) ? (View) parent : null;
        }
        return false;
    }

    /**
     * The original margins are captured once, so each inset pass sets original plus inset rather
     * than adding to the last result. For example, a 16 px left margin with a 24 px cutout gives
     * 40 px on every pass. The snackbar's own gesture inset is ignored because the bottom margin
     * already includes getExtraBottomInset.
     */
    private static void adjustSnackbarMargin(View view, Snackbar snackbar) {
        if (isInsideContentFrame(view)) {
            View snackbarView = snackbar.getView();
            if (snackbarView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams settings = (ViewGroup.MarginLayoutParams) snackbarView.getLayoutParams();
                final int leftMargin = settings.leftMargin;
                final int rightMargin = settings.rightMargin;
                final int bottomMargin = settings.bottomMargin;
                snackbar.setGestureInsetBottomIgnored(true);
                ViewCompat.setOnApplyWindowInsetsListener(snackbarView, (v, insets) -> {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    mlp.leftMargin = leftMargin + systemBars.left;
                    mlp.rightMargin = rightMargin + systemBars.right;
                    mlp.bottomMargin = bottomMargin + EdgeToEdgeUtils.getExtraBottomInset(insets);
                    v.setLayoutParams(mlp);
                    return insets;
                });
            }
        }
    }

    /**
     * Gives the view's top-left on screen, with y moved up by the status bar height, together with
     * its width and height. A null view gives null.
     */
    public static model.ViewDimension getViewCenter(final View view) {
        if (view != null) {
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            return new model.ViewDimension(location[0], location[1] - ToastHelper.instance.getStatusBarHeight(),0, 0, view.getWidth(), view.getHeight());
        }
        return null;
    }

    public static void dismissAlertDialog(FragmentActivity activity) {
        if (activity != null) {
            // Only dialogs shown under the tag "VTOUCHALERTDIALOGBUILDER" are found.
            // dismissAllowingStateLoss also works after the activity has saved its state.
            DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER");
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    public static void showInfoDialog(String title, String content, FragmentActivity activity) {
        showAlertDialog(title, content, activity);
    }

    /**
     * Builds a cancelable one-button dialog whose positive button dismisses it. It is shown under
     * the tag that dismissAlertDialog looks for, so it can be closed from elsewhere.
     */
    public static void showAlertDialog(String title, String content, FragmentActivity activity) {
        Bundle mBundle = new Bundle();
        mBundle.putString("dialog_content", content);
        mBundle.putString("positive_content", activity.getResources().getString(R.string.common_ok));
        mBundle.putInt("dialog_button_count", 1);
        mBundle.putString("dialog_builder_title", title);
        mBundle.putInt("dialog_from", 69906);
        ActionDialogFragment dialogFragment = ActionDialogFragment.newInstance(mBundle);
        dialogFragment.setCancelable(true);
        dialogFragment.setListener(new ActionDialogFragment.DialogActionListener() {
            @Override
            public void onOptionNegative(int fromTag) {

            }

            @Override
            public void onPositiveClick(int fromTag) {
                dialogFragment.dismiss();
            }

            @Override
            public void onNeutralClick(int fromTag) {

            }
        });
        dialogFragment.show(activity.getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");

    }

    /**
     * Places the tip below the anchor with an upward arrow, unless that would run past the usable
     * screen height. In that case it goes above the anchor with a downward arrow. If the tip would
     * spill past the right edge and there is room to move left, the right-hand arrow is used and
     * the tip is shifted left. All four arrows are hidden first, so exactly one ends up visible.
     * Tapping the overlay hides it again.
     */
    public static void showOnboardingTip(String message, View anchor, FragmentActivity activity, View overlay, boolean isFullScreen) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        anchor.measure(0, 0);
        WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        int systemWindowInsetTop = rootWindowInsets.getSystemWindowInsetTop();
        int systemWindowInsetLeft = rootWindowInsets.getSystemWindowInsetLeft();
        // Outside full-screen mode, the action bar height and the top system inset are subtracted
        // from the anchor's y in the window.
        int topOffset = !isFullScreen ? TicketUiUtils.getActionBarHeight(activity.getApplicationContext()) + systemWindowInsetTop : 0;
        View tipView = overlay.findViewById(R.id.ePHI_onboarding);
        View messageView = tipView.findViewById(R.id.onboarding_message_text);
        // Screens narrower than 580 px limit the message to 220 dp; wider ones allow 250 dp.
        if (TicketUiUtils.getScreenSize().x < 580) {
            if (messageView instanceof TextView) {
                ((TextView) messageView).setMaxWidth(dpToPx(220.0F));
            }
        } else if (messageView instanceof TextView) {
            ((TextView) messageView).setMaxWidth(dpToPx(250.0F));
        }
        if (messageView instanceof TextView) {
            ((TextView) messageView).setText(message);
        }
        tipView.setX(location[0] - dpToPx(27.0F) - systemWindowInsetLeft);
        tipView.measure(0, 0);
        // The first guess puts the tip 6 dp below the anchor's bottom. tipRight tests whether a
        // tip starting at the anchor's x would go past the screen width.
        int tipY = location[1] - topOffset + anchor.getMeasuredHeight() + dpToPx(6.0F);
        int tipRight = location[0] + tipView.getMeasuredWidth();
        tipView.findViewById(R.id.onboarding_arrow_down).setVisibility(View.GONE);
        tipView.findViewById(R.id.onboarding_arrow_down_right).setVisibility(View.GONE);
        tipView.findViewById(R.id.onboarding_arrow_top_right).setVisibility(View.GONE);
        tipView.findViewById(R.id.onboarding_arrow).setVisibility(View.GONE);
        ImageView arrow;
        if (tipView.getMeasuredHeight() + tipY + dpToPx(16.0F) + rootWindowInsets.getSystemWindowInsetBottom() + dpToPx(6.0F)
                > TicketUiUtils.getScreenSize().y - TicketUiUtils.getActionBarHeight(activity.getApplicationContext())) {
            // Not enough room below the anchor: show the tip above it
            int tipLeft = location[0] - tipView.getMeasuredWidth() + dpToPx(54.0F);
            if (exceedsScreenWidth(tipRight) && tipLeft > 0) {
                tipView.findViewById(R.id.onboarding_arrow_down_right).setVisibility(View.VISIBLE);
                arrow = tipView.findViewById(R.id.onboarding_arrow_down_right);
                arrow.getLocationOnScreen(new int[2]);
                if (AppConstants.isTablet) {
                    tipView.setX(location[0] - tipView.getMeasuredWidth() + dpToPx(54.0F));
                } else {
                    // This simplifies to 2 × anchorX − screenWidth − 8 dp. With the anchor at x
                    // 1000 on a 1080 px screen at density 1, the tip starts at x 912.
                    tipView.setX(location[0] - tipView.getMeasuredWidth() + tipView.getMeasuredWidth()
                            - (TicketUiUtils.getScreenSize().x - location[0]) - dpToPx(8.0F));
                }
            } else {
                tipView.findViewById(R.id.onboarding_arrow_down).setVisibility(View.VISIBLE);
                arrow = tipView.findViewById(R.id.onboarding_arrow_down);
            }
            // Subtracting the tip height, the anchor height and 12 dp from a y that was 6 dp below
            // the anchor leaves the tip's bottom 6 dp above the anchor's top.
            tipY = tipY - tipView.getMeasuredHeight() - anchor.getMeasuredHeight() - dpToPx(12.0F);
        } else {
            int tipLeft = location[0] - tipView.getMeasuredWidth() + dpToPx(54.0F);
            if (exceedsScreenWidth(tipRight) && tipLeft > 0) {
                tipView.findViewById(R.id.onboarding_arrow_top_right).setVisibility(View.VISIBLE);
                arrow = tipView.findViewById(R.id.onboarding_arrow_top_right);
                arrow.getLocationOnScreen(new int[2]);
                if (AppConstants.isTablet) {
                    tipView.setX(location[0] - tipView.getMeasuredWidth() + dpToPx(54.0F));
                } else {
                    tipView.setX(location[0] - tipView.getMeasuredWidth() + tipView.getMeasuredWidth()
                            - (TicketUiUtils.getScreenSize().x - location[0]) - dpToPx(8.0F));
                }
            } else {
                tipView.findViewById(R.id.onboarding_arrow).setVisibility(View.VISIBLE);
                arrow = tipView.findViewById(R.id.onboarding_arrow);
            }
        }
        setArrowSize(arrow);
        tipView.setY(tipY);
        overlay.setVisibility(View.VISIBLE);
        overlay.setOnClickListener(v -> overlay.setVisibility(View.GONE));
    }


    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        boolean val = false;
        if (text == null || text.trim().equals("")) {
            val = true;
        }
        return val;
    }

    public static boolean isValidEmail(String email) {
        if (email == null || email.trim().equals("")) {
            return false;
        }
        String strPattern = "([A-Za-z0-9._%\\-+\\'\\/]+@[A-Za-z0-9.\\-]+\\.[a-zA-Z]{2,22})$";
        Pattern pattern = Pattern.compile(strPattern);
        Matcher match = pattern.matcher(email);
        return match.matches();
    }

    public static String extractEmail(String text) {
        int start = text.lastIndexOf("<");
        int end = text.lastIndexOf(">");
        if (start != -1 && end != -1) {
            start++;
            try {
                return text.substring(start, end);
            } catch (StringIndexOutOfBoundsException e) {
                return "";
            }
        }
        if (isValidEmail(text)) {
            return text;
        }
        return "";
    }

    /**
     * Entries are joined with commas, and &lt; and &gt; are decoded on the accumulated text each
     * pass. Elements must be Strings; an empty list gives "".
     */
    public static String joinWithCommas(ArrayList list) {
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            result = (result + (String) list.get(i)).replace("&lt;", "<").replace("&gt;", ">");
            if (i != list.size() - 1) {
                result = result + ",";
            }
        }
        return result;
    }

    /**
     * The check ignores case using the US locale. The query is split on single spaces, and each
     * piece must appear as a substring anywhere, in any order, so "bar fo" matches "Foobar".
     * Double spaces make an empty piece, which always matches. Null text gives false; a null query
     * throws.
     */
    public static boolean containsAllWords(String text, String query) {
        if (text != null) {
            Locale locale = Locale.US;
            String lowerQuery = query.toLowerCase(locale);
            String lowerText = text.toLowerCase(locale);
            String[] words = lowerQuery.split(" ");
            for (int i = 0; i < words.length; i++) {
                if (!lowerText.contains(words[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * "&" must be replaced first; otherwise the entities added by the later replacements would be
     * escaped again. Square brackets become &#91; and &#93;.
     */
    public static String escapeHtml(final String string) {
        if (string == null) {
            return string;
        }
        return string.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;").replace("<", "&lt;").replace(">", "&gt;").replace("[", "&#91;").replace("]", "&#93;");
    }

    public static String encodeMentions(String content, HashMap mentions) {
        if (mentions != null && mentions.size() > 0 && content != null && content.contains("@")) {
            StringBuffer patternBuffer = new StringBuffer("@(");
            List<String> names = new ArrayList<>(mentions.keySet());
            // Longer names first so that the longest mention wins
            Collections.sort(names, (first, second) -> Integer.compare(first.length(), second.length()));
            Collections.reverse(names);
            for (String name : names) {
                patternBuffer.append(name.replaceAll("\\|", "\\\\|").replaceAll("\\+", "\\\\+"));
                patternBuffer.append("|");
            }
            // Swaps the trailing "|" for ")" to close the group.
            patternBuffer.setCharAt(patternBuffer.length() - 1, ')');
            Matcher matcher = Pattern.compile(patternBuffer.toString()).matcher(content);
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                UserMentionItem mention = (UserMentionItem) mentions.get(matcher.group(1));
                if (mention != null) {
                    String replacement;
                    if (!mention.isContactOwner()) {
                        String target;
                        if (mention.isUser()) {
                            target = "user:" + mention.getId();
                        } else {
                            target = "team:" + mention.getId() + "_" + mention.getDepartmentId();
                        }
                        replacement = "zsu[@" + target + "]zsu";
                    } else {
                        replacement = "@CRM Contact Owner";
                    }
                    matcher.appendReplacement(result, replacement);
                }
            }
            matcher.appendTail(result);
            content = result.toString();
        }
        return content;
    }


    /**
     * Sets the arrow to 19 × 12 dp. Its layout params must be ConstraintLayout.LayoutParams, or
     * the cast throws.
     */
    private static void setArrowSize(View view) {
        int datumwidth = 19; //note unit is dp
        int dataheight = 12;
        int widthpx = dpToPx(datumwidth);
        int height = dpToPx(dataheight);
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = widthpx;
        view.setLayoutParams(layoutParams);
    }

    public static void cancelNotifications() {
        // NotificationHelper.manager may be null, in which case nothing is cancelled.
        NotificationManager notificationManager = NotificationHelper.manager;
        if(notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * An app-wide value other than -1 is moved to the per-user key and returned once. After that
     * the per-user value is read, defaulting to 1.
     */
    public static int getAutoDownloadOption() {
        if (getIntPref("auto_download_option") == -1) {
            return getUserInt("auto_download_option" + AgentCache.INSTANCE.getCurrentUserZuid(), 1);
        } else {
            int value = getIntPref("auto_download_option");
            removePreferences("auto_download_option");
            setUserInt("auto_download_option" + AgentCache.INSTANCE.getCurrentUserZuid(), value);
            return value;
        }
    }

    public static int getUserInt(final String key, int defaultValue) {
        return EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).getInt(key, defaultValue);
    }

    public static void setAppInt(final String key, final int value) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setAppIntWithSuffix(String key,int value,String zuid){
        setAppInt(key+zuid,value);
    }
    public static long getLongPref(final String key) {
        return EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).getLong(key, 0L);
    }

    public static void setAppLong(final String key, final long value) {
        final SharedPreferences.Editor editor = EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void clearAppCache() {
        try {
            // isSuccess ends up holding the external result when an external cache exists, and the
            // internal result otherwise. Only a false there leads to clearExternalFiles, and
            // errors are sent to Analytics.
            boolean isSuccess = FilesKt.deleteRecursively(AppConstants.instance.getCacheDir());
            if (AppConstants.instance.getExternalCacheDir() != null) {
                isSuccess = FilesKt.deleteRecursively(AppConstants.instance.getExternalCacheDir());
            }

            if (!isSuccess) {
                clearExternalFiles(AppConstants.instance);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Deletes everything inside the parent of the app's external files directory, keeping that
     * directory itself. A null getExternalFilesDir throws, and the exception is logged.
     */
    public static void clearExternalFiles(Context context) {
        try {
            File externalStorageDir = context.getExternalFilesDir(null).getParentFile();
            deleteFilesIn(context, externalStorageDir);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. listFiles returns null for a non-directory; requireNonNull turns that into an
     * exception, which the caller catches.
     */
    private static void deleteFilesIn(Context context, File rootDir) {
        if (rootDir == null || !rootDir.exists()) return;
        for (File file : Objects.requireNonNull(rootDir.listFiles())) {
            if (file.isFile()) file.delete();
            else {
                deleteFilesIn(context, file);
                file.delete();
            }
        }
    }

    /**
     * With currentUser reset, the next getUserAgent call rebuilds the user-agent string from
     * current prefs.
     */
    public static void clearSessionData() {
        AppConstants.portalEditions.clear();
        AppConstants.currentUser = null;
        WafManager.INSTANCE.clear();
    }

    /**
     * Returns the number of rows deleted, or 0 on any exception.
     */
    public static int deletePortal(String portalId) {
        try {
            return AppConstants.instance.getContentResolver()
                    .delete(ZohoSupportContract.PortalsDataEntity.CONTENT_URI, "PORTALID = ? ", new String[]{portalId});
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An empty list covers both no rows and errors. try-with-resources closes the cursor and
     * accepts a null one.
     */
    public static List<String> getPortalIds() {
        try (Cursor cursor = AppConstants.instance.getContentResolver()
                .query(ZohoSupportContract.PortalsDataEntity.CONTENT_URI, new String[]{"PORTALID"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                List<String> portalIds = new ArrayList<>();
                do {
                    portalIds.add(cursor.getString(0));
                } while (cursor.moveToNext());
                return portalIds;
            }
        } catch (Exception e) {}
        return Collections.emptyList();
    }

    /**
     * Null when the portal has no row or the query fails.
     */
    public static String getPortalName(String portalId) {
        try (Cursor cursor = AppConstants.instance.getContentResolver()
                .query(ZohoSupportContract.PortalsDataEntity.CONTENT_URI, new String[]{"PORTALNAME"}, "PORTALID =?",
                        new String[]{portalId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("PORTALNAME"));
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Only departments enabled for the user and enabled overall are returned.
     */
    public static List<String> getDepartmentIds(String portalId) {
        try (Cursor cursor = AppConstants.instance.getContentResolver()
                .query(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI, new String[]{"DEPARTMENTID"},
                        "PORTALID = ? AND IS_USER_ENABLED = 1 AND IS_ENABLED = 1", new String[]{portalId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                List<String> departmentIds = new ArrayList<>();
                do {
                    departmentIds.add(cursor.getString(0));
                } while (cursor.moveToNext());
                return departmentIds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public static String getFirstDepartmentId(String portalId) {
        try {
            // Cached per portal in app-wide prefs. The first call picks the default department or
            // else the first by name, skipping id 0, and stores both its id and its name. With no
            // such row, reading the empty cursor throws, "0" is returned and nothing is cached, so
            // the next call queries again.
            if (getAppStringPref("firstDepartmentId_" + portalId, null) == null) {
                try (Cursor cursor = AppConstants.instance.getContentResolver()
                        .query(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI, null,
                                "PORTALID = ? AND IS_USER_ENABLED = 1 AND IS_ENABLED = 1 AND DEPARTMENTID != 0",
                                new String[]{portalId}, "IS_DEFAULT DESC, DEPARTMENT_NAME ASC ")) {
                    if (cursor != null) {
                        cursor.moveToFirst();
                        setAppString("firstDepartmentId_" + portalId, cursor.getString(cursor.getColumnIndex("DEPARTMENTID")));
                        setAppString("firstDepartmentName_" + portalId, cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME")));
                    }
                }
            }
        } catch (Exception e) {}
        return getAppStringPref("firstDepartmentId_" + portalId, "0");
    }

    /**
     * Reads VIEWKEY from the next row and closes the cursor. The cursor must sit before the wanted
     * row, and the caller must not use it afterwards.
     */
    public static String getViewKey(Cursor cursor, String viewId, String portalId) {
        cursor.moveToNext();
        String viewKey = cursor.getString(cursor.getColumnIndex("VIEWKEY"));
        cursor.close();
        return viewKey;
    }

    /**
     * Opens the search app only if it is installed and signed with the same certificate as this
     * app. Otherwise the store page for it is opened. The search text is URL-encoded into the
     * query parameter.
     */
    public static void openZiaSearch(Context context, String searchStr) {
        Boolean isInstalled = false;
        PackageInfo info = null;
        PackageManager pm = context.getPackageManager();

        try {
            info = pm.getPackageInfo("com.zoho.ask.zia.search", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info != null && pm.checkSignatures("com.zoho.support", "com.zoho.ask.zia.search") ==
            PackageManager.SIGNATURE_MATCH) {
            isInstalled = true;
        }


        if (isInstalled) {
            try {
                String encodedQuery = URLEncoder.encode(searchStr, "UTF-8");
                String openAppStr = "ziasearch://search?query="+encodedQuery;
                Intent i = new Intent(Intent.ACTION_SEARCH,
                    Uri.parse(openAppStr));
                i.setPackage("com.zoho.ask.zia.search");
                context.startActivity(i);
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            context.startActivity(getMarketIntent("com.zoho.ask.zia.search"));
        }
    }

    public static Intent getMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    /**
     * Falls back to the raw text when the charset is unsupported.
     */
    public static String urlEncode(String text, String charset) {
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * The category is chosen by substrings of the MIME type, with image checked first. "image/png"
     * gives image, "application/vnd.ms-excel" gives docs, and a name with no known extension
     * becomes octet-stream and gives others.
     */
    public static String getFileCategory(String fileName) {
        String mime = getMimeType(fileName);
        if (mime.contains("image")) {
            return "image";
        } else if (mime.contains("pdf") || mime.contains("word") || mime.contains("excel") || mime.contains("powerpoint")) {
            return "docs";
        } else if (mime.contains("audio")) {
            return "audio";
        } else if (mime.contains("video")) {
            return "video";
        } else {
            return "others";
        }
    }

    /**
     * The extension is lower-cased before lookup, so "Report.PDF" gives "application/pdf".
     * Everything after the last dot counts, so a URL ending "file.pdf?x=1" finds no type and gives
     * octet-stream.
     */
    public static String getMimeType(String url) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String extension = getFileExtension(url);
        if (extension == null) {
            return "application/octet-stream";
        }
        String type = mimeTypeMap.getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * The file is named by ticketId plus the original extension. ("invoice.v2.pdf", "42") gives
     * "<dir>/42.pdf", and a name without a dot gives "<dir>/42". getAppDirectory creates the
     * directory.
     */
    public static String getFilePath(String name, String ticketId) {
        if (name.lastIndexOf(".") != -1) {
            String ext = name.substring(name.lastIndexOf("."));
            return getAppDirectory() + "/" + ticketId + ext;
        }
        return getAppDirectory() + "/" + ticketId;
    }

    public static String getAttachmentPath(Attachment attachment) {
        return getFilePath(attachment.getName(), String.valueOf(attachment.getId()));
    }

    /** Where the downloaded copy of an attachment record is kept. */
    public static String getAttachmentPath(app.model5.RecordModel attachment) {
        return getFilePath(attachment.getDetailsName(), String.valueOf(attachment.getId()));
    }

    /**
     * Stores a thumbnail as a PNG under its name among the thumbnails (getFileInBaseDir), so the
     * next load finds it. The source file is the attachment it was made from; a write that fails
     * leaves no partial file.
     */
    public static File saveBitmapToFile(String name, Bitmap bitmap, File source) {
        File thumbnail = getFileInBaseDir(name);
        try {
            thumbnail.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            }
        } catch (Exception e) {
            thumbnail.delete();
        }
        return thumbnail;
    }

    public static File saveThumbnail(String name, Bitmap bitmap, File source) {
        // Compresses into memory first and writes afterwards. The File is returned even on
        // failure, when it may be missing or partial. PNG is lossless, so the 80 is ignored.
        File thumbnail = new File(AppConstants.thumbsPath, name);
        try {
            thumbnail.getParentFile().mkdirs();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
            try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                stream.writeTo(out);
            }
            return thumbnail;
        } catch (Exception e) {
            e.printStackTrace();
            return thumbnail;
        }
    }

    public static File saveBitmapAsJpeg(File outputFile, Bitmap bmp) throws IOException {
        // JPEG at the highest quality.
        return saveBitmap(outputFile, bmp, 100);
    }

    public static File saveBitmap(File outputFile, Bitmap bmp, int quality) throws IOException {
        // With a null file or bitmap nothing is written and outputFile is returned as given.
        // Compression errors are swallowed.
        if (outputFile != null && bmp != null) {
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(outputFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {//Ignore and return file
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }

        return outputFile;
    }

    public static String getQueryString(final HttpResponse httpResponse) {
        // The response text comes from WafManager's decryptResponse.
        return WafManager.INSTANCE.decryptResponse(httpResponse);
    }

    public static String getFontCode(final String font) {
        // Maps a font name to the two-letter code used in the user agent's "F:" part; unknown
        // names give null.
        final HashMap<String, String> map = new HashMap();
        map.put("roboto", "RB");
        map.put("lato", "LT");
        map.put("exo", "EX");
        map.put("sourcesanspro", "SP");
        map.put("ubuntu", "UB");
        map.put("robotoslab", "RS");
        map.put("default","SD");
        return map.get(font);
    }

    public static String getFontName() {

        // A one-time move from the app-wide store, like getThemeValue. An app-wide "font" is
        // copied to the per-user "font" and "fontDisplayName" keys, with the display name set to
        // the font name itself. Both app-wide keys are removed. Later reads default to "roboto".
        String fontName = getStringPref("font");
        if (fontName == null) {
            return (EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).getString("font" + AgentCache.INSTANCE.getCurrentUserZuid(), "roboto"));
        }
        removePreferences("font");
        removePreferences("fontDisplayName");
        AgentCache agentCache = AgentCache.INSTANCE;
        setUserString("font" + agentCache.getCurrentUserZuid(), fontName);
        setUserString("fontDisplayName" + agentCache.getCurrentUserZuid(), fontName);
        return fontName;
    }

    public static String getErrorMessage(int code) {
        return ZSupportAPICallHandler.getApiUrl(code);
    }

    public static String getUserAgent() {
        return getUserAgentWithExtra(null);
    }
    /**
     * If AppConstants.portalEditions has an entry for extra, that edition is appended. For
     * example, an entry mapping "123" to "Enterprise" adds "E:Enterprise; ".
     */
    public static String getUserAgentWithExtra(String extra) {
        if (AppConstants.currentUser == null) {
            buildUserAgent();
        }
        String agent = AppConstants.currentUser;
        if(AppConstants.portalEditions.containsKey(extra)){
            return agent + "E:" + (String) AppConstants.portalEditions.get(extra) + "; ";
        }
        return agent;
    }

    /**
     * The part of http.agent before "(" is replaced by the app name and version. Without a "(",
     * indexOf gives -1, substring throws and the fallback is used. The string then gets ";
     * DC:<id>; ", or " DC:us;" when the id is empty. After that come "T:<theme code>; F:<font
     * code>; L:<two letters>; ".
     */
    public static void buildUserAgent() {
        String agentval = null;
        String appName = AppDefaults.getAppName();
        try {
            agentval = System.getProperty("http.agent");
            if (agentval == null || agentval.isEmpty()) {
                agentval = appName + "/2.10.14Android";
            }
            String extracted = agentval.substring(0, agentval.indexOf("("));
            agentval = agentval.replace(extracted, appName + "/2.10.14 ");
        } catch (Exception e) {
            agentval = appName + "/2.10.14Android";
        }
        String da = OAuthHelper.INSTANCE.getSdkUserId();
        agentval += "; " + ((da == null || da.equals("")) ? " DC:us;" : " DC:" + da + "; ");
        // Only the first two characters of the stored tag are used: "fr-FR" gives "fr", and a
        // missing or one-character value gives "en". Calling getThemeValue and getFontName here
        // also runs their one-time preference moves.
        String appLang = AppUtils.getAppLanguage(AppConstants.instance);
        String language = "en";
        if (appLang != null && appLang.length() > 1) {
            language = appLang.substring(0, 2);
        }
        agentval += "T:" + AppUtils.getThemeCode(AppUtils.getThemeValue("themeKey")) + "; " + "F:" + AppUtils.getFontCode(AppUtils.getFontName()) + "; " + "L:" + language + "; ";
        AppConstants.currentUser = agentval;
    }

    /**
     * Reads the app-wide store; value is what is returned when the key is missing.
     */
    public static String getAppStringPref(final String key, final String value) {
        return EncryptedPreferencesManager.getDefaultPrefs(AppConstants.instance).getString(key, value);
    }

    /** A user string; null when it is not stored. */
    public static String getUserString(final String key) {
        return getUserString(key, null);
    }

    /**
     * Reads the per-user store with the key exactly as given, adding no zuid.
     */
    public static String getUserString(final String key, final String value) {
        return EncryptedPreferencesManager.getDeskPrefs(AppConstants.instance).getString(key, value);
    }

    public static int getAttachmentThumb(String file) {
        // A name without a dot equals its own "extension" and gets the generic file thumb. Known
        // extensions are matched in lower case, so "Photo.JPG" gets the image thumb. A name like
        // "archive." has an empty extension and gets the empty thumb.
        final String ext = file.substring(file.lastIndexOf('.') + 1);
        if (file.equals(ext)) {
            return R.drawable.ic_attachment_file_thumb;
        }

        final String test_ext = ext.toLowerCase();
        if (test_ext.equals("ppt") || test_ext.equals("pptx") || test_ext.equals("odp")) {
            return R.drawable.ic_attachment_ppt_thumb;
        }
        else if (test_ext.equals("xls") || test_ext.equals("sxc") || test_ext.equals("xlsx") || test_ext.equals("ods")) {
            return R.drawable.ic_attachment_xls_thumb;
        }
        else if (test_ext.equals("jpg") || test_ext.equals("jpeg") || test_ext.equals("gif") || test_ext.equals("png") || test_ext.equals("tif")
            || test_ext.equals("raw") || test_ext.equals("bmp") || test_ext.equals("exif") || test_ext.equals("img") || test_ext.equals("psd") || test_ext.equals("svg")) {
            return R.drawable.ic_attachment_img_thumb;
        }
        else if (test_ext.equals("pdf")) {
            return R.drawable.ic_attachment_pdf_thumb;
        }
        else if (test_ext.equals("zip")) {
            return R.drawable.ic_attachment_zip_thumb;
        }
        else if (test_ext.equals("txt") || test_ext.equals("rtf")) {
            return R.drawable.ic_attachment_txt_thumb;
        }
        else if (test_ext.equals("mp3") || test_ext.equals("wav") || test_ext.equals("au") || test_ext.equals("m4p") || test_ext.equals("aiff") || test_ext.equals("aac") || test_ext.equals("wma") || test_ext.equals("amr") || test_ext.equals("ogg") || test_ext.equals("m4a")) {
            return R.drawable.ic_attachment_audio_thumb;
        }
        else if (test_ext.equals("aaf") || test_ext.equals("avi") || test_ext.equals("mp4") || test_ext.equals("mkv") || test_ext.equals("swf") || test_ext.equals("m4v") || test_ext.equals("3gp") || test_ext.equals("mpeg") || test_ext.equals("mov") || test_ext.equals("wmv") || test_ext.equals("mpg")) {
            return R.drawable.ic_attachment_video_thumb;
        }
        else if (test_ext.equals("html") || test_ext.equals("java") || test_ext.equals("c") || test_ext.equals("php") || test_ext.equals("xml")) {
            return R.drawable.ic_attachment_code_thumb;
        }
        else if (test_ext.equals("ics")) {
            return R.drawable.ic_attachment_event_thumb;
        }
        return R.drawable.ic_attachment_empty_thumb;
    }

    /**
     * The column value is HTML-escaped, except WEB_URL, which becomes a link with the URL as its
     * text. A null value becomes "". quoteReplacement keeps "$" and "\" in the value literal, and
     * every occurrence of the token is replaced.
     */
    private static String replaceCursorToken(Cursor cursor, String columnName, String templateContent, String tokenRegex){
        String cursorVal = cursor.getString(cursor.getColumnIndex(columnName));
        if (cursorVal != null) {
            cursorVal = columnName.equals("WEB_URL") ? "<a href=\""+cursorVal+"\">"+cursorVal+"</a>" : Html.escapeHtml(cursorVal);
        } else {
            cursorVal = "";
        }
        return templateContent.replaceAll(tokenRegex, Matcher.quoteReplacement(cursorVal));
    }

    public static String replaceFieldTokens(String message, Cursor cursor, List<Pair<String, String>> fieldTokenPairs){
        String mmessage = message;
        // Only tokens present in the text are replaced, and a pair's second element names the
        // cursor column.
        for(Pair pair : fieldTokenPairs){
            if(mmessage.contains("${" + pair.getFirst() + "}"))
                mmessage = replaceCursorToken(cursor, (String) pair.getSecond(), mmessage, "\\$\\{" + pair.getFirst() + "\\}");
        }
        return mmessage;
    }

    /**
     * Ticket tokens come from the first row of ticketCursor. Contact first and last names come
     * from contactsNameCursor, but only when those tokens appear. User tokens come from
     * agentDetailsCursor. An exception stops the work and returns the text as replaced so far. The
     * cursors stay open; the caller owns them. For example, "Hi ${Cases.Contact Name}" with "Ann &
     * Co" gives "Hi Ann &amp; Co".
     */
    public static String replaceTemplateTokens(String templateCotent, Cursor ticketCursor, Cursor contactsNameCursor, Cursor agentDetailsCursor){
        String message = templateCotent;
        try{
            if(ticketCursor != null){
                ticketCursor.moveToFirst();
                List<Pair<String, String>> fieldTokenPairs = new ArrayList<>();
                fieldTokenPairs.add(new Pair<>("Cases.Contact Name", "CONTACT_NAME"));
                fieldTokenPairs.add(new Pair<>("Cases.Account Name", "ACCOUNT_NAME"));
                fieldTokenPairs.add(new Pair<>("Cases.Email", "EMAIL"));
                fieldTokenPairs.add(new Pair<>("Cases.Phone", "PHONE"));
                fieldTokenPairs.add(new Pair<>("Cases.Subject", "SUBJECT"));
                fieldTokenPairs.add(new Pair<>("Cases.Description", "DESCRIPTION"));
                fieldTokenPairs.add(new Pair<>("Cases.Request Id", "REQUESTID"));
                fieldTokenPairs.add(new Pair<>("Cases.CUSTOMER_PORTAL_LINK", "WEB_URL"));
                message = replaceFieldTokens(message, ticketCursor, fieldTokenPairs);
            }
            if(message.contains("${Cases.First Name}") || message.contains("${Cases.Last Name}")){
                if(contactsNameCursor != null){
                    contactsNameCursor.moveToFirst();
                    List<Pair<String, String>> fieldTokenPairs = new ArrayList<>();
                    fieldTokenPairs.add(new Pair<>("Cases.First Name", "FIRST_NAME"));
                    fieldTokenPairs.add(new Pair<>("Cases.Last Name", "LAST_NAME"));
                    message = replaceFieldTokens(message, contactsNameCursor, fieldTokenPairs);
                }
            }
            if(message.contains("${User.Support Rep Name}") || message.contains("${User.Email}") || message.contains("${User.Phone}")
                || message.contains("${User.First Name}") || message.contains("${User.Last Name}") || message.contains("${User.Mobile}")){
                if(agentDetailsCursor != null){
                    agentDetailsCursor.moveToFirst();
                    List<Pair<String, String>> fieldTokenPairs = new ArrayList<>();
                    fieldTokenPairs.add(new Pair<>("User.Support Rep Name", "FULL_NAME"));
                    fieldTokenPairs.add(new Pair<>("User.Email", "EMAIL_ID"));
                    fieldTokenPairs.add(new Pair<>("User.Phone", "PHONE"));
                    fieldTokenPairs.add(new Pair<>("User.Mobile", "MOBILE"));
                    fieldTokenPairs.add(new Pair<>("User.First Name", "FIRST_NAME"));
                    fieldTokenPairs.add(new Pair<>("User.Last Name", "LAST_NAME"));
                    message = replaceFieldTokens(message, agentDetailsCursor, fieldTokenPairs);
                }
            }

        }catch (Exception e){}
        return message;
    }

    public static boolean isNetworkConnected() {
        // True only when there is an active network and it reports connected.
        ConnectivityManager cm = (ConnectivityManager)AppConstants.instance.getSystemService(AppConstants.instance.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void executeParallel(AsyncTask task, Object... params) {
        // Runs on the shared thread pool, so tasks run side by side rather than one after another
        // as with the serial default of execute.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static void restrictCopyActions(ActionMode mode) {
        try {
            int i = 0;
            // When the text-selection preference is off (it defaults to on), Cut and Copy are
            // removed by matching their localized titles. After a removal the same index is
            // checked again, because later items shift down and size shrinks by one.
            // invalidateContentRect runs whenever mode is non-null.
            if (!AppConstants.instance.getSharedPreferences(TextSelectionPrefs.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(TextSelectionPrefs.KEY_TEXT_SELECTABLE, true) && mode != null) {
                Menu menu = mode.getMenu();
                int size = menu.size();
                while (i < size) {
                    String title = (String) menu.getItem(i).getTitle();
                    if (!title.equals(AppConstants.instance.getString(android.R.string.cut))
                            && !title.equals(AppConstants.instance.getString(android.R.string.copy))) {
                        i++;
                        continue;
                    }
                    menu.removeItem(menu.getItem(i).getItemId());
                    size--;
                }
            }
            if (mode != null) {
                mode.invalidateContentRect();
            }
        } catch (Exception e) {}
    }

    public static int getAttributeColor(Context context, int attr) {
        // Resolves attr against the context's theme. When the attribute has no colour, -16777216
        // is returned, which is 0xFF000000, opaque black. The TypedArray is recycled after use.
        TypedArray array = context.obtainStyledAttributes(new TypedValue().data, new int[]{attr});
        int color = array.getColor(0, -16777216);
        array.recycle();
        return color;
    }

    public static int getColorFromHsv(float saturation, float lightness) {
        // Keeps the hue of ThemeHelper.primaryColor and replaces saturation and lightness, both 0
        // to 1. For example, (0.5f, 0.9f) gives a pale tint of the primary hue.
        try {
            float[] hsl = new float[3];
            ColorUtils.colorToHSL(ThemeHelper.primaryColor, hsl);
            hsl[1] = saturation;
            hsl[2] = lightness;
            return ColorUtils.HSLToColor(hsl);
        } catch (Exception e) {
            return R.color.black;
        }
    }

    public static boolean isDeviceRooted() {
        // Uses the RootBeer library's checks; showStartupDialogs uses its own RootAppsDetector
        // instead.
        return new RootBeer(AppConstants.instance).isRooted();
    }

    public static void addNetworkCallback(NetworkStateObserver.Callback callback) {
        NetworkStateObserver observer = AppConstants.instance.getNetworkObserver();
        // The callback is added only while the observer is active; otherwise it is dropped without
        // notice.
        if (observer.isActive()) {
            observer.addCallback(callback);
        }
    }

    /**
     * When useRobotoFont is set, or the device has no Google Play services to give an FCM token,
     * registration goes through the Pushy SDK; otherwise through the FCM token and the register service.
     */
    public static void setPushNotifications(Context context, boolean isPushEnabled) {
        AppConstants.isPushyEnabled = AppConstants.useRobotoFont || getPushProvider() != 0;
        if (AppConstants.isPushyEnabled) {
            setPushNotificationsSdk(context, isPushEnabled);
        } else {
            registerPushNotifications(context, isPushEnabled);
        }
    }

    public static void setPushNotificationsSdk(Context context, boolean isPushEnabled) {
        // PushRegistrationUtils is asked to update first, and then the per-user setting is stored
        // with commit.
        PushRegistrationUtils.Companion.updatePushRegistration(context, isPushEnabled);
        setUserBoolean("allowPushNotificationSettings" + AgentCache.INSTANCE.getCurrentUserZuid(), isPushEnabled);
    }

    public static void registerPushNotifications(Context context, boolean isPushEnabled) {
        // The per-user setting is written right away with the requested value, and the token
        // listener runs later. On failure it writes the opposite value. On success, the register
        // service gets the token and the register or deregister flags through JobIntentService job
        // 1003.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                writeLog("Fetching FCM registration token failed " + task.getException().getMessage());
                setUserBoolean("allowPushNotificationSettings" + AgentCache.INSTANCE.getCurrentUserZuid(), !isPushEnabled);
                return;
            }

            Intent registerNotificationServiceIntent = new Intent(context, RegisterNotificationService.class);
            registerNotificationServiceIntent.putExtra("isRegister", isPushEnabled);
            registerNotificationServiceIntent.putExtra("isDeregisterNotification", !isPushEnabled);
            registerNotificationServiceIntent.putExtra("token", (String) task.getResult());
            JobIntentService.enqueueWork(context, RegisterNotificationService.class, 1003, registerNotificationServiceIntent);
        });
        setUserBoolean("allowPushNotificationSettings" + AgentCache.INSTANCE.getCurrentUserZuid(), isPushEnabled);
    }

    public static int getPlayServicesStatus() {
        // Returns 0 when the application instance is missing. Otherwise it returns
        // GoogleApiAvailability's status, where 0 means Play services can be used;
        // setPushNotifications relies on that.
        if (AppConstants.instance != null) {
            return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppConstants.instance);
        }
        return 0;
    }

    public static void startAppDownloadService() {
        // The service receives "appDownloadedCue" through JobIntentService job 1002.
        Intent appdownload = new Intent(AppConstants.instance, ZohoSupportIntentService.class);
        appdownload.putExtra("appDownloadedCue", true);
        JobIntentService.enqueueWork(AppConstants.instance, ZohoSupportIntentService.class, 1002, appdownload);
    }

    /** Saves one field of a ticket (label names it, data holds its value), as ActivityUtils.saveFieldValue does. */
    public static void saveTicketData(String caseId, String departmentId, String orgId, String label, String data) {
        try {
            ActivityUtils.saveFieldValue(caseId, departmentId, orgId, label, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Voice search needs a speech recogniser on the device. */
    public static boolean isVoiceSearchDisabled() {
        return !android.speech.SpeechRecognizer.isRecognitionAvailable(AppConstants.instance);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Looks for a launcher activity in the package rather than for the package itself. An
        // installed app without a launcher entry counts as not installed.
        PackageManager packagemanager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        List<ResolveInfo> resolveInfos = packagemanager.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo:resolveInfos) {
            String pkgName = resolveInfo.activityInfo.packageName;
            if (packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    public static void openAddPortal(Activity activity) {
        // NEW_TASK is added whenever the caller is not the activity type tested here.
        // finishAffinity then closes the caller's task activities.
        Intent intent = new Intent(activity, AddPortal.class);
        if (!(activity instanceof ZohoSupportActivity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
        activity.finishAffinity();
    }

    public static ZDModule toZdModule(Module service) {
        switch (service) {
            case KNOWLEDGE_BASE:
                return ZDModule.TAGS;
            case COMMENTS:
                return ZDModule.COMMENTS;
            case THREADS:
                return ZDModule.THREADS;
            case TASKS:
                return ZDModule.TASKS;
            case TIME_ENTRY:
                return ZDModule.TIME_ENTRY;
            case CONTACTS:
                return ZDModule.CONTACTS;
            case ACCOUNTS:
                return ZDModule.ACCOUNTS;
            case PRODUCTS:
                return ZDModule.PRODUCTS;
            case TAGS:
                return ZDModule.TAGS;
            case EVENTS:
                return ZDModule.EVENTS;
            case ACTIVITY:
                return ZDModule.ACTIVITY;
            case EMAIL_TEMPLATES:
                return ZDModule.EMAIL_TEMPLATES;
            case AGENTS:
                return ZDModule.AGENTS;
            case TEAMS:
                return ZDModule.TEAMS;
            case CUSTOM_MODULE:
                return ZDModule.CUSTOM_MODULE;
            case SNIPPETS:
                return ZDModule.SNIPPETS;
            case CALLS:
                return ZDModule.CALLS;
            default:
                return ZDModule.TICKET;
        }
    }

    public static Module toDomainModule(ZDModule service) {
            switch (service) {
                case COMMENTS:
                    return Module.COMMENTS;
                case THREADS:
                    return Module.THREADS;
                case TASKS:
                    return Module.TASKS;
                case TIME_ENTRY:
                    return Module.TIME_ENTRY;
                case CONTACTS:
                    return Module.CONTACTS;
                case ACCOUNTS:
                    return Module.ACCOUNTS;
                case PRODUCTS:
                    return Module.PRODUCTS;
                case TAGS:
                    return Module.TAGS;
                case EVENTS:
                    return Module.EVENTS;
                case ACTIVITY:
                    return Module.ACTIVITY;
                case EMAIL_TEMPLATES:
                    return Module.EMAIL_TEMPLATES;
                case AGENTS:
                    return Module.AGENTS;
                case TEAMS:
                    return Module.TEAMS;
                case CUSTOM_MODULE:
                    return Module.CUSTOM_MODULE;
                case SNIPPETS:
                    return Module.SNIPPETS;
                case CALLS:
                    return Module.CALLS;
                default:
                    return Module.TICKETS;
            }
    }

    public static void handleSessionStatus(int statusCode) {
        // Only 401 does anything. With a signed-in user id, OAuthHelper's logout runs first, and
        // the app-side logout follows from its success callback. Without one, logOut runs
        // directly.
        if (statusCode == 401) {
            if (!TextUtils.isEmpty(AgentCache.INSTANCE.getCurrentUserZuid())) {
                OAuthHelper.INSTANCE.logout(new SessionHelper.LogoutListener() {
                        @Override
                        public void onLogoutStart() {

                        }

                        @Override
                        public void onLogoutSuccess() {
                            AppUtils.logOutUser();
                        }
                    },
                    true);
            } else {
                logOut();
            }
        }
    }

    public static void handleForbiddenAccess(String portal_id) {
        Activity currentActivity = AppConstants.instance.currentActivity;
        // Skipped on the portal, settings and download screens, and for any portal other than the
        // current one. Otherwise a FORBIDDEN_MOBILE_ACCESS APIException goes through ApiErrorUtils
        // on the current activity.
        if (!(currentActivity instanceof PortalActivity) && !(currentActivity instanceof SettingsActivity) && !(currentActivity instanceof DownloadActivity)) {
            if (portal_id != null && !portal_id.isEmpty() && SessionPrefs.INSTANCE.isCurrentPortal(portal_id)) {
                ApiErrorUtils.handleApiError(null, new APIException(portal_id, "FORBIDDEN_MOBILE_ACCESS"), AppConstants.instance.getCurrentActivity());
            }
        }
    }

    public static void updateTicketContacts(String cid, String cTime, String orgId, String fieldName, String fieldVal) {

        // The ids must be decimal strings parsed to long, and any parse or JSON failure abandons
        // the update silently. Only the named field goes out among the standard fields.
        if (cid != null && cTime != null && orgId != null && fieldName != null) {
            try {
                TicketData ticketData = new TicketData(Long.parseLong(cid));
                ticketData.setCreatedTime(Long.valueOf(cTime));
                ticketData.setOrgId(Long.valueOf(orgId));
                ticketData.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
                ticketData.setModifiedTime(Long.parseLong(cid));
                Ticket2 mTicket = new Ticket2(0L);
                JSONObject object = new JSONObject();
                object.put(fieldName, fieldVal);
                mTicket.setStandardFields(object);
                TicketSaveUseCase.SaveRequest saveRequest = new TicketSaveUseCase.SaveRequest(ticketData, mTicket, true, false);
                AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createFolderUseCase(), saveRequest, new BackgroundTask.TaskCallback<TicketSaveUseCase.SaveResponse>() {

                    @Override
                    public void onSuccess(TicketSaveUseCase.SaveResponse response) {

                    }

                    @Override
                    public void onError(ErrorResult error) {
                        try {
                            // Only "secondaryContacts" errors are shown: a 403 statuscode in the
                            // error's JSON message gives the not-authorized toast, and anything
                            // else gives the general CC error. Errors for other fields are silent.
                            if (fieldName.equals("secondaryContacts")) {
                                JSONObject resultObject = new JSONObject(error.message);
                                if (resultObject.optInt("statuscode") == 403) {
                                    ToastHelper.instance.showToastWithDuration(AppConstants.instance.getString(R.string.un_authorized_to_update_the_cc), Toast.LENGTH_LONG);
                                } else {showMessage(AppConstants.instance, AppConstants.instance.getString(R.string.error_message_while_updating_cc));
                                }
                            }
                        } catch (Exception de) {                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * When useRobotoFont is set, Zennonix also requires a login.
     */
    public static boolean isZennonixEnabled() {
        return (!AppConstants.useRobotoFont || OAuthHelper.INSTANCE.isLoggedIn()) && WafManager.INSTANCE.isFeatureEnabled(Features.ZENNONIX);
    }

    public static boolean isCnSelected() {
        // Only a stored int of exactly 1 counts as selected; -1 means never set.
        return getIntPref("isCNSelected") ==1;
    }
    public static boolean isChineseLocale() {
        // True when the country is CN or the language is zh, ignoring case.
        Locale locale = AppConstants.instance.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        String lang = locale.getLanguage();
        return (country != null && country.equalsIgnoreCase("cn")) || (lang != null && lang.equalsIgnoreCase("zh"));
    }

    public static boolean isChinaOrDemo() {
        return isChineseLocale() || AppConstants.useRobotoFont;
    }

    public static boolean isAeRegion() {
        // True only when the SDK's value equals "ae", ignoring case.
        String region = OAuthHelper.INSTANCE.getSdkUserId();
        return region != null && region.equalsIgnoreCase("ae");
    }

    public static void handleErrorCode(int error) {
        // 17 takes the 401 path through handleSessionStatus, while 32, 33 and 39 log out locally
        // at once. Other values are ignored.
        if(error == 17)
            handleSessionStatus(401);
        else if (error == 32 || error == 33 || error == 39) {
            logOut();
        }
    }

    /**
     * Stores mFragmentManager for privacyDialogListener and checks for root on the secondary pool;
     * every dialog here appears only on a rooted device. Before the rooted alert has been shown,
     * that alert is offered with sign-out. After it, either the privacy "what's new" dialog or the
     * push-notification alert appears. At most one of these two appears per call, since they need
     * the first-time flag true and false respectively, and nothing changes it in between.
     */
    public static void showStartupDialogs(final Context context, FragmentManager mFragmentManager) {
        try {
            fragmentManager = mFragmentManager;
            RootAppsDetector rootAppsDetector = new RootAppsDetector(context);

            if (AppUtils.getUserBooleanOrDefault("rootedDeviceAlertShown", false)) {

                TaskExecutor.executeOnSecondaryPool(() -> {
                    if (rootAppsDetector.isRooted()) {
                        String zuid = AgentCache.INSTANCE.getCurrentUserZuid();
                        if (AppUtils.getUserBooleanOrDefault("isPrivacySettingsShownForFirstTime" + zuid, true) && !AppUtils.getAppBoolean("newlyLoggedInUser")) {
                            DialogFragment measureViewDialog = WhatsNewDialogFragment.newInstance(AppConstants.instance.getString(R.string.privacy_setting_whats_new_dialog_title), "", AppConstants.instance.getResources().getString(R.string.common_privacy_security_onboarding_message_main_content));
                            measureViewDialog.show(mFragmentManager, "WhatsNew");
                            AppUtils.setUserBoolean("isPushNotificationAlertShown" + zuid, true);
                        }

                        if (!AppUtils.getUserBooleanOrDefault("isPrivacySettingsShownForFirstTime" + zuid, true) && !AppUtils.getUserBooleanOrDefault("isPushNotificationAlertShown" + zuid, false)) {

                            Bundle mBundle = new Bundle();
                            mBundle.putString("dialog_builder_title", "");
                            mBundle.putString("dialog_content", AppConstants.instance.getString(R.string.push_notification_alert_onupgrade));
                            mBundle.putString("positive_content", AppConstants.instance.getString(R.string.common_ok));
                            mBundle.putString("neutral_content", AppConstants.instance.getString(R.string.common_button_review_settings));
                            mBundle.putString("negative_content", "");
                            mBundle.putInt("dialog_button_count", 3);
                            mBundle.putInt("dialog_from", 3);
                            // The second put replaces the first, so the dialog reports tag 2, and
                            // the listener's neutral button opens privacy settings.
                            mBundle.putInt("dialog_from", 2);

                            ActionDialogFragment dialog = ActionDialogFragment.newInstance(mBundle);
                            dialog.setListener(privacyDialogListener);
                            dialog.setCancelable(false);

                            // The dialog is shown only when the Play services status is not 1. The
                            // shown flag is set either way, so the alert is not offered again.
                            if (AppUtils.getPlayServicesStatus() != 1) {
                                dialog.show(mFragmentManager, "VTOUCHALERTDIALOGBUILDER");
                            }

                            AppUtils.setUserBoolean("isPushNotificationAlertShown" + zuid, true);
                        }
                    }
                });
            } else {
                TaskExecutor.executeOnSecondaryPool(() -> {
                    if (rootAppsDetector.isRooted()) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("dialog_builder_title", context.getString(R.string.rooted_device_alert_label));
                        mBundle.putString("dialog_content", context.getString(R.string.rooted_device_alert_description_while_sign_in));
                        mBundle.putInt("dialog_button_count", 2);
                        mBundle.putString("positive_content", context.getString(R.string.settings_sign_out));
                        mBundle.putString("negative_content", context.getString(R.string.common_cancel));
                        mBundle.putInt("dialog_from", 1);
                        ActionDialogFragment dialog = ActionDialogFragment.newInstance(mBundle);
                        dialog.setListener(privacyDialogListener);
                        dialog.setCancelable(false);
                        if (mFragmentManager != null) {
                            dialog.show(mFragmentManager, "VTOUCHALERTDIALOGBUILDER");
                        }

                        // This flag has no zuid suffix, so once set it covers every user on the
                        // device.
                        AppUtils.setUserBoolean("rootedDeviceAlertShown", true);
                    }
                });
            }
        } catch (Exception e) {        }
    }

    // ---- The helpers that the lists, screens and sync tasks call by these names. ----

    public static boolean isOnline(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isAutoFitEnabled() {
        return isAutoFit();
    }

    /** Colour resources for a SwipeRefreshLayout's spinner. */
    public static int[] getDefaultColorPalette() {
        return getDefaultColors();
    }

    /** The same as {@link #getSwipeRefreshLayoutColors()}. */
    public static int[] getRefreshColorSchemes() {
        return getSwipeRefreshLayoutColors();
    }

    public static int[] getSwipeRefreshLayoutColors() {
        return getDefaultColors();
    }

    /** The body of a response as text; "" when it has none. */
    public static String getResponseString(HttpResponse response) throws IOException {
        // A null response or body gives "", so callers need no null check.
        return response == null || response.bodyStream == null ? "" : getResponseString(response.bodyStream);
    }

    /**
     * Decodes with the default charset in 4 KB chunks; try-with-resources closes the stream.
     */
    public static String getResponseString(InputStream stream) throws IOException {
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

    public static void showSnackbarWithAction(View view, String msg, int duration, String actionText,
                                              View.OnClickListener listener, Snackbar.Callback callback) {
        showActionSnackbar(view, msg, duration, actionText, listener, callback);
    }

    /** A snackbar shown above the given anchor view. */
    public static void showSnackbarWithDuration(View view, CharSequence msg, int duration, int anchor) {
        showSnackbar(view, msg, duration, anchor);
    }

    /** The desk module as the platform UI's module. */
    public static ZDModule convertDeskModuleToPeldeVoModule(Module module) {
        return toZdModule(module);
    }

    /** The colour that a theme attribute of the context points to. */
    public static int getThemeColor(Context context, int attr) {
        // resolveThemeAttr turns the attribute into a colour resource id, and
        // ContextCompat.getColor reads it for the context's theme.
        return ContextCompat.getColor(context, ThemeHelper.resolveThemeAttr(context, attr));
    }

    public static String getAppLanguageFromPreference(Context context) {
        return getAppLanguage(context);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        TaskExecutor.postDelayed(runnable, delayMillis);
    }

    /** Opens the app's page in the store app (market: link). */
    public static Intent getPlayStoreDeepLinkIntent(String appId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
    }

    /** Text made safe to embed in HTML: &lt;, &gt;, &amp;, quotes escaped. */
    public static String encodeString(String text) {
        return text == null ? null : android.text.TextUtils.htmlEncode(text);
    }

    public static String getFontStringFromPreference() {
        return getFontName();
    }

    /** The comments and threads of a ticket, newest first (see buildConversationQuery). */
    public static String getConversationQuery(String caseId) {
        return buildConversationQuery(caseId);
    }

    /** A platform UI error as the desk error code. */
    public static ErrorResponse.ErrorCode convertPeldeVoErrorResponseToDeskErrorResponse(ErrorCode code) {
        return toErrorCode(code);
    }

    /** A server request (see createQuery) with its outcome as the network layer reads it. */
    public static VHttpResponse executeRequest(String url, HashMap params) {
        HttpResponse response = createQuery(url, params);
        // A null response gives an empty VHttpResponse instead of null.
        return response == null ? new VHttpResponse() : new VHttpResponse(response.statusCode, response.bodyStream);
    }

    public static String getResponseString(VHttpResponse response) throws IOException {
        // A null response or body gives "".
        return response == null || response.response == null ? "" : getResponseString(response.response);
    }

    public static int[] getRefreshColors() {
        return getDefaultColors();
    }

    public static void resetSession() {
        clearSessionData();
    }

    /** The content with each @name of the map replaced by its mention markup. */
    public static String replaceMentions(String content, HashMap mentions) {
        return encodeMentions(content, mentions);
    }

    /** The largest distance from (x, y) to a corner of a height x width box: a reveal's radius. */
    public static double maxCornerDistance(int x, int y, int height, int width) {
        // Works like getMaxRevealRadius with ints, returning a double. For x 10, y 20, height 100,
        // width 50, the farthest corner is (50, 100), about 89.44 away.
        double max = 0;
        int[][] corners = {{0, 0}, {width, 0}, {0, height}, {width, height}};
        for (int[] corner : corners) {
            max = Math.max(max, Math.hypot(corner[0] - x, corner[1] - y));
        }
        return max;
    }

    /**
     * Returns the Play services status; setPushNotifications treats anything other than 0 as
     * needing the SDK path.
     */
    public static int getPushProvider() {
        return getPlayServicesStatus();
    }

    public static boolean hasPref(String key) {
        return hasPreference(key);
    }

    public static void removePref(String key) {
        removePreference(key);
    }

    public static Set getStringSet(String key) {
        return getStringSetPref(key);
    }

    public static Set getAppStringSet(String key) {
        return getStringSetPref(key);
    }

    public static void saveCurrentModule(String module, String moduleId, String displayName, String apiName) {
        logModuleDetails(module, moduleId, displayName, apiName);
    }

    /** A text-selection action mode as the other screens set it up (see removeCutCopyMenuItems). */
    public static void tintActionMode(ActionMode mode) {
        removeCutCopyMenuItems(mode);
    }

    public static void removeCutCopyMenuItems(ActionMode mode) {
        restrictCopyActions(mode);
    }

    public static void log(String message) {
        writeLog(message);
    }

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        // Two nulls count as equal, while null and any text do not. For example, ("A", null) and
        // (null, "a") both give false.
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    public static void showSnackbarWithCallback(View view, String msg, int duration, String actionText,
                                                View.OnClickListener listener, Snackbar.Callback callback) {
        showActionSnackbar(view, msg, duration, actionText, listener, callback);
    }

    public static boolean textEquals(String first, String second) {
        return equalsIgnoreCase(first, second);
    }

    public static void showSnackbarAbove(View view, String msg, int duration, int anchor) {
        showSnackbar(view, msg, duration, anchor);
    }

    public static String getFileType(String fileName) {
        return getFileCategory(fileName);
    }

    /** The signed-in user's time zone, as the user details answer gave it. */
    public static String getTimeZone() {
        // Null when the user's time zone was never stored.
        return getStringPref("usertimezone");
    }
}
