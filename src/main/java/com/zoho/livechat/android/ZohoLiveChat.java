/*
 * Static entry point that configures the live-chat SDK for a host application and exposes its
 * settings through nested static classes. init creates the single application manager, picks a
 * data center from a key suffix, and stores the keys in preferences, wiping local chat data when
 * stored keys change. Chat, Visitor and Admin keep their values in static fields for the life of
 * the process, while FAQ, Conversation, Notification and some Visitor and Chat settings write to
 * the preferences returned by DeviceConfig. Methods that call getApplicationManager() dereference
 * the manager that init creates, so init must run before them.
 */
package com.zoho.livechat.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import androidx.appcompat.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Patterns;

import com.zoho.commons.ChatComponent;
import com.zoho.commons.Color;
import com.zoho.commons.SystemMessage;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.comm.PXRGetEmbedProps;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.exception.InvalidEmailException;
import com.zoho.livechat.android.operation.SalesIQApplicationManager;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.GetAppkeyDetailUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.RegisterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class ZohoLiveChat {

    public static String deskportalname;
    private static NotificationListener notificationListener;

    private static SalesIQApplicationManager applicationManager;

    static {
        // Runs once when the class is first loaded, before init or any other method, so compat
        // vector drawables from resources are enabled for every later view.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Passes a null portal name, so deskportalname ends up null.
     */
    protected static void init(Application application, String appkey, String appaccesskey) {
        init(application, appkey, appaccesskey, null);
    }

    /**
     * Only the first call does anything; later calls are ignored even with different keys, because
     * applicationManager is no longer null. appkey must be non-null, since lastIndexOf is called
     * on it directly.
     */
    public static void init(Application application, String appkey, String appaccesskey, String portalname) {
        if (applicationManager == null) {
            applicationManager = new SalesIQApplicationManager(application);
            // Example: "abc_eu" gives ind 3 and suffix "eu", so appkey becomes "abc" and the EU
            // data center is set; "abc_us" matches neither branch and keeps its full text, and a
            // key with no "_" is left untouched.
            int ind = appkey.lastIndexOf("_");

            if (ind != -1) {
                String appKey = appkey.substring(ind + 1, appkey.length());

                if ("eu".equalsIgnoreCase(appKey.trim())) {
                    appkey = appkey.substring(0, ind);
                    UrlUtil.setDataCenter(UrlUtil.DataCenter.EU);
                } else if ("cn".equalsIgnoreCase(appKey.trim())) {
                    appkey = appkey.substring(0, ind);
                    UrlUtil.setDataCenter(UrlUtil.DataCenter.CN);
                }
            }

            ZohoLiveChat.deskportalname = portalname;

            DeviceConfig.initialize();
            SharedPreferences preferences = DeviceConfig.getPreferences();

            // The stored keys are rewritten only on a case-insensitive mismatch; a null
            // appaccesskey never triggers a change by itself. The first run, with no stored keys,
            // takes the else branch and stores them without clearing anything.
            if (preferences.contains("salesiq_appkey") && preferences.contains("salesiq_accesskey")) {
                if ((preferences.getString("salesiq_appkey", null) != null && !(preferences.getString("salesiq_appkey", null).equalsIgnoreCase(appkey))) || (preferences.getString("salesiq_accesskey", null) != null && appaccesskey != null && !(preferences.getString("salesiq_accesskey", null).equalsIgnoreCase(appaccesskey)))) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("salesiq_appkey", appkey);
                    editor.putString("salesiq_accesskey", appaccesskey);
                    // commit() writes synchronously, so the new keys are saved before clearData
                    // runs.
                    editor.commit();
                    ZohoLiveChat.clearData(application);
                }
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("salesiq_appkey", appkey);
                editor.putString("salesiq_accesskey", appaccesskey);
                editor.commit();
            }
            // Runs on every first init, whether or not the keys changed.
            LiveChatUtil.clearFeedbackAndRating();
        }
    }

    /**
     * A null id is ignored and any earlier id is kept.
     */
    public static void registerVisitor(String cvuid) {
        if (cvuid != null)
            LiveChatUtil.setCVUID(cvuid);
    }

    /**
     * Reads the application from the manager, so init must have run first.
     */
    public static void unregisterVisitor() {
        ZohoLiveChat.clearData(getApplicationManager().getApplication());
    }

    /**
     * Deletes six content-provider tables, then either hands off to RegisterUtil or resets the
     * "siq_session" preferences and tears down the connection, and finally removes the chat view.
     * Any exception is caught and printed, so a failure partway leaves the later steps undone.
     */
    public static void clearData(Context application) {
        try {
            CursorUtility.INSTANCE.delete(application.getContentResolver(), ZohoLDContract.ChatConversation.contenturi, null, null);
            CursorUtility.INSTANCE.delete(application.getContentResolver(), ZohoLDContract.ChatMessage.contenturi, null, null);
            CursorUtility.INSTANCE.delete(application.getContentResolver(), ZohoLDContract.PushNotification.contenturi, null, null);
            CursorUtility.INSTANCE.delete(application.getContentResolver(), ZohoLDContract.Articles.contenturi, null, null);
            CursorUtility.INSTANCE.delete(application.getContentResolver(), ZohoLDContract.ArticleDepts.contenturi, null, null);
            CursorUtility.INSTANCE.delete(application.getContentResolver(), ZohoLDContract.ArticlesSync.contenturi, null, null);

            SharedPreferences preferences = application.getSharedPreferences("siq_session", 0);

            // With both push entries present, the preferences are not cleared here; RegisterUtil
            // is started with false, the stored test-device flag (default false) and true.
            if (preferences.contains("fcmid") && preferences.contains("pushstatus")) {
                new RegisterUtil(false, preferences.getBoolean("istestdevice", false), true).start();
            } else {
                // The two keys are read before clear() so they can be written back; putString with
                // a null value removes the key, so a key that was absent stays absent.
                String current_app_key = preferences.getString("salesiq_appkey", null);
                String current_app_key_access = preferences.getString("salesiq_accesskey", null);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
                editor.putString("salesiq_appkey", current_app_key);
                editor.putString("salesiq_accesskey", current_app_key_access);
                editor.commit();
                // The app key details are fetched again only when LiveChatUtil reports a supported
                // version.
                if (LiveChatUtil.isSupportedVersion()) {
                    new GetAppkeyDetailUtil().start();
                }
                // Network down, disconnect and clearing the sid run in that order after the
                // session preferences are reset.
                LiveChatAdapter.networkDown();
                LiveChatAdapter.disconnect();
                LiveChatAdapter.clearSid();
            }
            // Before init, getApplicationManager() is null, and the resulting exception is caught
            // by the handler below.
            getApplicationManager().removeChatView(applicationManager.getCurrentActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null until init has run.
     */
    public static SalesIQApplicationManager getApplicationManager() {
        return applicationManager;
    }

    /**
     * Chat settings live in static fields for the process lifetime; only
     * setVisibility(ChatComponent, boolean) persists its value to preferences.
     */
    public static class Chat {
        private static Bitmap image;
        private static String agentmailid;
        private static HashMap<Integer, String> sysmessagelist = new HashMap<>();
        private static Hashtable<String, Color> themes = new Hashtable<>();
        private static boolean showAgentImage;

        private static String title;
        private static ArrayList<String> departlist;
        private static String departname;

        private static Locale locale;

        public static void setTitle(String title) {
            Chat.title = title;
        }

        public static String getTitle() {
            return Chat.title;
        }

        /**
         * Every call, even with the same locale, issues a new PXRGetEmbedProps request after
         * storing the locale.
         */
        public static void setLanguage(Locale locale) {
            Chat.locale = locale;
            new PXRGetEmbedProps().request();
        }

        public static Locale getLanguage() {
            return Chat.locale;
        }

        public static void setDepartment(String deptName) {
            Chat.departname = deptName;
        }

        public static String getDeptName() {
            return Chat.departname;
        }

        /**
         * A null list is ignored and the previous list is kept; the caller's list is stored by
         * reference.
         */
        public static void setDepartments(ArrayList<String> deptList) {
            if (deptList != null)
                Chat.departlist = deptList;
        }

        public static ArrayList<String> getDepts() {
            return Chat.departlist;
        }

        /**
         * An address that fails Patterns.EMAIL_ADDRESS throws and leaves the previous agent email
         * in place.
         */
        public static void setOperatorEmail(String emailid) throws InvalidEmailException {
            if (Patterns.EMAIL_ADDRESS.matcher(emailid).matches())
                Chat.agentmailid = emailid;
            else
                throw new InvalidEmailException("Invalid Email ID '" + emailid + "'");
        }

        public static String getAgentEmail() {
            return Chat.agentmailid;
        }

        /**
         * A null component returns at once; a component other than the three handled writes
         * nothing, though apply() is still called. apply() saves asynchronously.
         */
        public static void setVisibility(ChatComponent chatComponent, boolean show) {
            if (chatComponent == null)
                return;
            SharedPreferences preferences = DeviceConfig.getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            if (chatComponent == ChatComponent.Operator_Image) {
                editor.putBoolean("component_operator_image", show);
            } else if (chatComponent == ChatComponent.Rating) {
                editor.putBoolean("component_rating", show);
            } else if (chatComponent == ChatComponent.Feedback) {
                editor.putBoolean("component_feedback", show);
            }
            editor.apply();
        }

        /**
         * Records a per-activity flag in the manager's map: component, then activity canonical
         * name, then show. Throws when there is no current activity, and both try blocks swallow
         * every other exception.
         */
        public static void setVisibility(MbedableComponent hideableComponent, boolean show) throws ClassNotFoundException{
            if (ZohoLiveChat.getApplicationManager().getCurrentActivity() == null) {
                throw new ClassNotFoundException("No Activity found to set the API");
            }
            try {
                Hashtable<String, Boolean> hashtable;
                if (ZohoLiveChat.getApplicationManager().getMbedablehiddenlist().get(hideableComponent) == null) {
                    hashtable = new Hashtable<>();
                } else {
                    hashtable = ZohoLiveChat.getApplicationManager().getMbedablehiddenlist().get(hideableComponent);
                }
                // Hashtable rejects null keys, so an anonymous or local activity class, whose
                // canonical name is null, throws here and the flag is silently not recorded.
                hashtable.put(ZohoLiveChat.getApplicationManager().getCurrentActivity().getClass().getCanonicalName(), show);
                ZohoLiveChat.getApplicationManager().getMbedablehiddenlist().put(hideableComponent, hashtable);
            } catch (Exception e) {
            }
            try {
                // Hiding any component removes the chat view from the current activity, but
                // showing only re-adds the bubble for CHAT, and only when canShowBubble allows it.
                if (!show)
                    ZohoLiveChat.getApplicationManager().removeChatView(ZohoLiveChat.getApplicationManager().getCurrentActivity());
                else {
                    if (hideableComponent.ordinal() == MbedableComponent.CHAT.ordinal()) {
                        if (ZohoLiveChat.getApplicationManager().canShowBubble(ZohoLiveChat.getApplicationManager().getCurrentActivity()))
                            ZohoLiveChat.getApplicationManager().showChatBubble(ZohoLiveChat.getApplicationManager().getCurrentActivity());
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * The bubble is refreshed immediately, so this needs init to have run.
         */
        public static void showOperatorImageInLauncher(boolean showOperatorImageInLauncher) {
            Chat.showAgentImage = showOperatorImageInLauncher;
            ZohoLiveChat.getApplicationManager().refreshChatBubble();
        }

        public static Boolean canShowOperatorImageOnBubble() {
            return Chat.showAgentImage;
        }

        public static void setVisitorImage(Bitmap bitmap) {
            Chat.image = bitmap;
        }

        public static Bitmap getVisitorImage() {
            return Chat.image;
        }

        /**
         * A null key or a null or blank message is ignored; messages are keyed by the enum
         * ordinal.
         */
        public static void setMessage(SystemMessage key, String msg) {
            if (key == null || msg == null || msg.trim().length() <= 0)
                return;
            sysmessagelist.put(key.ordinal(), msg);
        }

        /**
         * Returns null when no message was set for the key.
         */
        public static String getMessage(SystemMessage key) {
            String msg = null;
            if (key == null)
                return null;
            if (sysmessagelist.containsKey(key.ordinal())) {
                msg = sysmessagelist.get(new Integer(key.ordinal()));
            }
            return msg;
        }

        /**
         * Hashtable throws on a null key or a null value.
         */
        public static void setThemeColor(String key, Color value) {
            themes.put(key, value);
        }

        /**
         * -1 means unset; a set colour whose getRGB() returns -1 (opaque white as ARGB) cannot be
         * told apart from it.
         */
        public static int getThemeColor(String key) {
            int color = -1;
            if (themes.containsKey(key)) {
                color = themes.get(key).getRGB();
            }
            return color;
        }

        /**
         * Same call as open(); both pass the manager's current activity to LiveChatUtil.openChat.
         */
        public static void show() {
            LiveChatUtil.openChat(ZohoLiveChat.getApplicationManager().getCurrentActivity());
        }

        public static void open() {
            LiveChatUtil.openChat(getApplicationManager().getCurrentActivity());
        }
    }

    public static class FAQ {
        /**
         * commit() stores the "enablearticles" flag synchronously.
         */
        public static void setVisibility(boolean visible) {
            SharedPreferences preferences = DeviceConfig.getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("enablearticles", visible);
            editor.commit();
        }
    }

    /**
     * Name, email and phone are persisted in preferences; question, lastQuestion and addinfo are
     * in-memory statics shared by setQuestion and startChat.
     */
    public static class Visitor {

        private static String question;
        private static String lastQuestion;
        private static HashMap addinfo = new HashMap();

        /**
         * A null or empty name is ignored, so an existing name cannot be cleared this way.
         */
        public static void setName(String name) {
            if (!TextUtils.isEmpty(name)) {
                SharedPreferences preferences = DeviceConfig.getPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("livechatname", name);
                editor.commit();
            }
        }

        public static void setEmail(String emailId) {
            if (emailId == null)
                return;
            if (Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                SharedPreferences preferences = DeviceConfig.getPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("livechatemail", emailId);
                editor.commit();

                if (LiveChatUtil.getVisitorName(false) == null && Visitor.getEmail() != null) {
                    String[] name = Visitor.getEmail().split("@");
                    if (name.length > 0)
                        Visitor.setName(name[0]);
                }
            }
        }

        public static String getEmail() {
            SharedPreferences preferences = DeviceConfig.getPreferences();
            String emailId = preferences.getString("livechatemail", null);
            return emailId;
        }

        public static void setContactNumber(String number) {
            if (number == null)
                return;
            SharedPreferences preferences = DeviceConfig.getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("livechatphone", number);
            editor.commit();
        }

        public static String getContactNumber() {
            SharedPreferences preferences = DeviceConfig.getPreferences();
            String number = preferences.getString("livechatphone", null);
            return number;
        }

        /**
         * Entries with a null key or value are skipped; the map is a raw HashMap.
         */
        public static void addInfo(String key, String value) {
            if (key != null && value != null)
                addinfo.put(key, value);
        }

        /**
         * Returns the live map, so callers' changes affect later reads.
         */
        public static HashMap getAddinfo() {
            return addinfo;
        }

        /**
         * Before startChat, the argument always replaces the question. After it, a non-blank
         * stored question is kept whenever lastQuestion is also non-blank; example:
         * startChat("Hi") then setQuestion("Bye") leaves "Hi".
         */
        public static void setQuestion(String question) {
            if (!LDChatConfig.isStartChat)
                Visitor.question = question;
            else {
                if (getQuestion() != null && getQuestion().trim().length() > 0) {
                    if (Visitor.lastQuestion != null && Visitor.lastQuestion.trim().length() > 0) {
                        Visitor.question = getQuestion();
                    } else {
                        Visitor.question = question;
                    }
                } else {
                    Visitor.question = question;
                }
            }

        }

        /**
         * Sets the start flag and records the argument, even null or blank, as lastQuestion. A
         * non-blank argument replaces the question; otherwise an existing non-blank question is
         * kept. Example: setQuestion("Q"), startChat("") keeps "Q", and since lastQuestion is
         * blank a later setQuestion("R") replaces it.
         */
        public static void startChat(String question) {
            LDChatConfig.isStartChat = true;
            Visitor.lastQuestion = question;
            if (question != null && question.trim().length() > 0) {
                Visitor.question = question;
            } else {
                if (getQuestion() != null && getQuestion().trim().length() > 0) {
                    Visitor.question = getQuestion();
                } else {
                    Visitor.question = question;
                }
            }
        }

        public static String getQuestion() {
            return Visitor.question;
        }

    }

    public static class Conversation {
        /**
         * commit() stores the "enableconversation" flag synchronously.
         */
        public static void setVisibility(boolean visible) {
            SharedPreferences preferences = DeviceConfig.getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("enableconversation", visible);
            editor.commit();
        }

        /**
         * A null or blank title is ignored.
         */
        public static void setTitle(String title) {
            if (title != null && title.trim().length() > 0) {
                SharedPreferences preferences = DeviceConfig.getPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("conversation_title", title);
                editor.commit();
            }
        }
    }

    public static class Notification {
        /**
         * A null token does nothing. Registration starts only when "pushstatus" is absent and
         * "pushallowed" is present; otherwise the token and flags are just stored.
         */
        public static void enablePush(String GCMToken, boolean isTestDevice) {
            if (GCMToken != null) {
                SharedPreferences preferences = DeviceConfig.getPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("fcmid", GCMToken);
                editor.putBoolean("istestdevice", isTestDevice);
                editor.putBoolean("enablepush", true);
                editor.commit();
                if (!preferences.contains("pushstatus")) {
                    if (preferences.contains("pushallowed")) {
                        new RegisterUtil(true, isTestDevice, false).start();
                    }
                }
            }
        }

        /**
         * Stores the token with enablepush false, and starts unregistration only if "pushstatus"
         * is present.
         */
        public static void disablePush(String GCMToken, boolean isTestDevice) {
            if (GCMToken != null) {
                SharedPreferences preferences = DeviceConfig.getPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("fcmid", GCMToken);
                editor.putBoolean("enablepush", false);
                editor.putBoolean("istestdevice", isTestDevice);
                editor.commit();
                if (preferences.contains("pushstatus")) {
                    new RegisterUtil(false, isTestDevice, false).start();
                }
            }
        }

        /**
         * Stored on the outer class, so one listener is shared process-wide.
         */
        public static void setListener(NotificationListener notificationListener) {
            ZohoLiveChat.notificationListener = notificationListener;
        }

        public static NotificationListener getListener() {
            return ZohoLiveChat.notificationListener;
        }

        /**
         * Returns 0 when no unread count has been stored.
         */
        public static int getBadgeCount() {
            SharedPreferences preferences = DeviceConfig.getPreferences();
            int count = preferences.getInt("unreadMessages", 0);
            return count;
        }

        /**
         * Stores the drawable resource id under "ic_launcher".
         */
        public static void setIcon(int drawableid) {
            SharedPreferences preferences = DeviceConfig.getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("ic_launcher", drawableid);
            editor.commit();
        }

        /**
         * Delegates directly to NotificationService.handleNotification with the same arguments.
         */
        public static void handle(Context context, Map msgmap, int mode) {
            NotificationService.handleNotification(context, msgmap, mode);
        }

    }

    public static class Admin {
        /**
         * One handler shared process-wide; it stays null until setChatHandler is called.
         */
        private static ChatActivityInterface chathandler;

        public static void setChatHandler(ChatActivityInterface chathandler) {
            Admin.chathandler = chathandler;
        }

        public static ChatActivityInterface getChathandler() {
            return Admin.chathandler;
        }

    }
}
