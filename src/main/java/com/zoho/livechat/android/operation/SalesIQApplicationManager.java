/*
 * Adds a chat bubble window and a screenshot share window on top of the host app's activities, and
 * clears stored SalesIQ push notifications when the app comes to the front. The constructor
 * registers this one object for the Application's activity lifecycle and component callbacks and
 * for connectivity broadcasts, so every later activity reports here. Lifecycle callbacks keep
 * curactivity, appactivity and isapplive current. Resume and create then decide whether to run
 * session setup, show or remove the bubble, and show the screenshot window. A global layout
 * listener is added on resume and removed on pause; it detects the soft keyboard and hides the
 * bubble while it is open. The bubble's x/y position, the per-activity screenshot windows in
 * screenshotlist and the per-activity bubble overrides in mbedablehiddenlist are shared by all of
 * these paths.
 */
package com.zoho.livechat.android.operation;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.b.c.b_2;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.f.a_2;
import com.zoho.livechat.android.MbedableComponent;
import com.zoho.livechat.android.NotificationService;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.comm.NetworkBroadcast;
import com.zoho.livechat.android.comm.PXRGetEmbedProps;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.SystemUtil;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.activities.SalesIQBaseActivity;
import com.zoho.livechat.android.utils.ApiUtil;
import com.zoho.livechat.android.utils.ClearNotification;
import com.zoho.livechat.android.utils.GetAppkeyDetailUtil;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Class that interacts with application level interface
 *
 */

public class SalesIQApplicationManager implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * curactivity is set on create, start and resume and set to null on pause, so
     * getCurrentActivity returns null between a pause and the next start. appactivity holds the
     * last resumed activity that is not a SalesIQBaseActivity. prevactivity is only set through
     * setPrevActivity and is the class reopened when the screenshot preview is closed.
     */
    private Activity curactivity,prevactivity, appactivity;
    private Application application;
    /**
     * Holds one share-button window per activity, the view that was added to that activity's
     * WindowManager, so it can later be removed from the same window manager.
     */
    private HashMap<Activity,View> screenshotlist = new HashMap<Activity,View>();
    /**
     * False until the first resume, and set back to false when an activity pauses while the screen
     * is not interactive. While it is false, onActivityCreated clears stored notifications and
     * onActivityResumed runs session setup.
     */
    private boolean  isapplive = false;
    /**
     * Page titles keyed by an activity's canonical class name, filled by setCurrentPageTitle.
     */
    private HashMap<String, String> titleviews = new HashMap<String, String>();
    /**
     * For each embeddable component, maps an activity's canonical class name to a Boolean. For
     * CHAT, canShowBubble returns the stored value whenever the current activity has an entry.
     */
    private Hashtable<MbedableComponent, Hashtable<String, Boolean>> mbedablehiddenlist = new Hashtable<MbedableComponent, Hashtable<String, Boolean>>();
    /**
     * Bubble window position in pixels from the top-left corner. Zero means not yet placed, so
     * showChatBubble computes a default; both are reset to zero on each onActivityCreated.
     */
    private int x = 0;
    private int y = 0;
    /**
     * Written only by onGlobalLayout. While it is true, canShowBubble returns false.
     */
    private boolean isKeyboardVisible = false;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs this
     * manager.
     */
    private Handler handler = new Handler();
    /**
     * Intialize all necessary listeners
     * @param application
     */
    public SalesIQApplicationManager(Application application) {
        this.application = application;
        // Activities created before this registration never reach these callbacks, so their create
        // and start logic is skipped.
        application.registerActivityLifecycleCallbacks(this);
        application.registerComponentCallbacks(this);
        application.registerReceiver(new NetworkBroadcast(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Runs for every new activity. When the app was not live, it first clears stored SIQ
     * notifications, then marks the UI live and shows or removes the bubble.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle b) {
        curactivity = activity;
        // Resets the bubble position so that each new activity starts with the default corner
        // placement.
        x = 0;
        y = 0;
        if(!isapplive) {
            NotificationService.cancelNotification(activity,1479);
            Cursor c = null;

            try {
                Bundle extras = activity.getIntent().getExtras();
                // An intent carrying both groupid and timeuuid clears only the stored rows with
                // that TIMEUID. Any other intent clears all SIQ-type rows.
                if(extras != null && extras.containsKey("groupid") && extras.containsKey("timeuuid")) {
                    String grid = extras.getString("groupid");
                    String timeuuid = extras.getString("timeuuid");

                    // quotes are doubled so the id stays inside the SQL literal
                    c = CursorUtility.INSTANCE.executeRawQuery("select * from SIQ_NOTIFICATIONS where TYPE="+ ZohoLDContract.NOTTYPE.SIQ.ordinal()
                            +" and TIMEUID='"+String.valueOf(timeuuid).replace("'", "''")+"' order by STIME desc");

                    // Cleanup only happens if a stored row matched. In that case a
                    // ClearNotification thread starts for the group, the rows are deleted with
                    // TIMEUID bound as a selection argument, and the notification tagged with the
                    // timeuuid is cancelled.
                    if(c.getCount() > 0) {
                        String groupid = grid;
                        new ClearNotification(groupid, timeuuid, true).start();
                        CursorUtility.INSTANCE.delete(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), ZohoLDContract.PushNotification.contenturi, "TIMEUID=?", new String[] {timeuuid});
                        NotificationService.cancelNotification(activity,timeuuid);
                    }
                } else {
                    c = CursorUtility.INSTANCE.executeRawQuery("select * from SIQ_NOTIFICATIONS where TYPE="+ ZohoLDContract.NOTTYPE.SIQ.ordinal()
                            +" order by STIME desc");

                    // If any SIQ rows exist, ClearNotification starts with "all", every row under
                    // the push notification URI is deleted, and notification id 1477 is cancelled.
                    if(c.getCount() > 0){
                        new ClearNotification("all", null, false).start();
                        CursorUtility.INSTANCE.delete(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), ZohoLDContract.PushNotification.contenturi, null, null);
                        NotificationService.cancelNotification(activity,1477);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }finally{
                // Closing runs in its own try block, so a failure while closing is printed and
                // does not escape the callback.
                try{
                    c.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        // The UI is marked live on every create, whether or not notification cleanup ran.
        DeviceConfig.setUILive(true);

        try{
            // The bubble decision comes from canShowBubble. showChatBubble removes any earlier
            // bubble for the activity itself, so calling it again replaces the bubble instead of
            // stacking a second one.
            if(!canShowBubble(activity)){
                removeChatView(activity);
            } else{
                try{
                    showChatBubble(activity);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the Handler that was bound when this manager was constructed.
     */
    public Handler getHandler() {
        return handler;
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the destroyed activity's CHAT override, but only when there is no current activity
        // or the current activity's class has its own entry. Example: if A is destroyed while B is
        // current and B has no entry, A's entry is kept.
        try{
            if(activity != null){
                Hashtable<String, Boolean> ht = mbedablehiddenlist.get(MbedableComponent.CHAT);
                if(ht != null){
                    if(curactivity == null || ht.containsKey(curactivity.getClass().getCanonicalName())){
                        ht.remove(activity.getClass().getCanonicalName());
                    }
                }
            }
        }catch(Exception e){

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clearing this makes callers that use getCurrentActivity, such as refreshChatBubble, do
        // nothing until the next start or resume.
        curactivity = null;
        try {
            // Below API 20 this uses isScreenOn, otherwise isInteractive. Only a pause with the
            // screen off marks the UI not live, holds the adapter and clears isapplive. Moving
            // between activities with the screen on keeps the app live.
            if (Build.VERSION.SDK_INT < 20) {
                PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                if (!pm.isScreenOn()) {
                    DeviceConfig.setUILive(false);
                    LiveChatAdapter.hold();
                    isapplive = false;
                }
            } else {
                PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                if (!pm.isInteractive()) {
                    DeviceConfig.setUILive(false);
                    LiveChatAdapter.hold();
                    isapplive = false;
                }
            }
        }catch (Exception e){}
        // Detaches the layout listener so the paused activity's layout passes stop toggling the
        // bubble.
        removeKeyBoardListener(activity);
    }


    @Override
    public void onActivityResumed(Activity activity) {
        // Resume runs one of two paths: first-time session setup when the app was not live, or a
        // reconnect check when it was.
        curactivity = activity;
        if(!isapplive) {

            // Exactly one setup step runs per resume. With no "embeduname" in the siq_session
            // preferences, app key details are fetched. Otherwise, with no anonymous id, one is
            // requested. Otherwise the embed properties are requested.
            if(LiveChatUtil.isSupportedVersion()) {
                if(!ZohoLiveChat.getApplicationManager().getApplication().getSharedPreferences("siq_session", 0).contains("embeduname")){
                    new GetAppkeyDetailUtil().start();
                } else if(LiveChatUtil.getAnnonID() == null){
                    ApiUtil.getAnnonID();
                } else {
                    new PXRGetEmbedProps().request();
                }
            }
            // Set even when the version is unsupported, so setup is not attempted again until a
            // pause with the screen off.
            isapplive = true;
        } else {
                // Only when no SDK screen is open and an ongoing chat exists with a status other
                // than 3 is the WMS connection requested again.
                if(!LDChatConfig.isSdkOpened()){
                    SalesIQChat chat = LiveChatUtil.getOngoingChat();
                    if(chat != null && chat.getStatus() != 3){
                        LDChatConfig.connectToWMS();
                    }
                }
        }
        try{
            DeviceConfig.setUILive(true);
            // The share window is shown only while screenshot mode is on and no screenshot file
            // has been stored yet. Otherwise every share window is removed.
            if(SystemUtil.istakescreenshot && SystemUtil.screenurl == null){
                showScreenshotWindow(activity);
            } else{
                removeAllScreenshotWindows();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            if(canShowBubble(activity)){
                showChatBubble(activity);
            } else{
                removeChatView(activity);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // SalesIQ's own screens are excluded, so appactivity stays on the host app's last resumed
        // screen.
        if(!(activity instanceof SalesIQBaseActivity)){
            appactivity = activity;
        }
        // Paired with removeKeyBoardListener in onActivityPaused. Each resume adds the listener to
        // the resumed activity's root view.
        addKeyBoardListener(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Deletes all stored push notification rows unless the intent carries groupid. Android
        // calls onActivityCreated before this for a new activity, so the targeted cleanup there
        // runs first.
        curactivity = activity;
        try{
            Bundle extras = activity.getIntent().getExtras();
            if(extras == null || !extras.containsKey("groupid") ) {
                CursorUtility.INSTANCE.delete(activity.getContentResolver(), ZohoLDContract.PushNotification.contenturi, null, null);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // In screenshot mode, only this activity's share window is removed and its entry dropped.
        // Outside screenshot mode, all share windows are removed but their map entries are kept.
        try{
            if(SystemUtil.istakescreenshot){
                if(screenshotlist.containsKey(activity)){
                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeViewImmediate(screenshotlist.get(activity));
                    screenshotlist.remove(activity);
                }
            }else{
                removeAllScreenshotWindows();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // Any trim level removes the share windows, clears the map and leaves screenshot mode.
        // TRIM_MEMORY_UI_HIDDEN, sent when the app's UI is no longer visible, also marks the UI
        // not live and holds the adapter.
        try{
            removeAllScreenshotWindows();
            screenshotlist.clear();
            SystemUtil.istakescreenshot = false;
            SystemUtil.screenurl = null;
            switch (level) {
                case Application.TRIM_MEMORY_UI_HIDDEN:{
                        DeviceConfig.setUILive(false);
                        try{
                            LiveChatAdapter.hold();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Adds a square share window whose side is one third of the device width, so a 1080 px wide
     * device gets 360 x 360. Not focusable and not touch-modal, it lets touches outside it reach
     * the activity.
     */
    private void showScreenshotWindow(final Activity activity){
        try{
            final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View rootView=inflater.inflate(R.layout.sharebtndialog, null);
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

            layoutParams.height = DeviceConfig.getDeviceWidth()/3;
            layoutParams.width = DeviceConfig.getDeviceWidth()/3;

            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.format=PixelFormat.TRANSLUCENT;

            // Keeps at most one share window per activity. If an entry already exists, the newly
            // inflated view is not added.
            if(!screenshotlist.containsKey(activity)){
                windowManager.addView(rootView, layoutParams);
                screenshotlist.put(activity, rootView);
            }

            // A click captures the current activity's root view to a file and removes this share
            // window. A non-empty file opens a full-screen preview with back and share buttons;
            // otherwise screenshot mode is cleared.
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {

                    try{
                        if(getCurrentActivity() != null){
                            View v1 = getCurrentActivity().getWindow().getDecorView().getRootView();

                            File file = ImageUtils.INSTANCE.takeScreenshot(v1);


                            removeScreenshotWindow(activity);
                            if(file != null && file.length() > 0){
                                // Once screenurl is set, later resumes stop showing the share
                                // window, because onActivityResumed requires screenurl to be null.
                                SystemUtil.screenurl = file;

                                final View v = inflater.inflate(R.layout.livechatimagepreview, null);

                                RelativeLayout imgpreviewtop = (RelativeLayout)v.findViewById(R.id.imgpreview_top);
                                final ImageView iv = (ImageView) v.findViewById(R.id.imagepreview);
                                ImageView imgback = (ImageView) v.findViewById(R.id.imgpreview_back);
                                FloatingActionButton imgshare = (FloatingActionButton) v.findViewById(R.id.imgpreview_share);
                                // Tints the share button's background with the app's primary color
                                // using SRC_ATOP.
                                imgshare.getBackground().setColorFilter(ResourceUtil.fetchPrimaryColor(imgshare.getContext()), PorterDuff.Mode.SRC_ATOP);
                                c_2 options = new c_2.a_2()
                                        .a(true)
                                        .b(true)
                                        .c(true)
                                        .a(Bitmap.Config.RGB_565).a();

                                d_2.a().a(LiveChatUtil.getFilePathForImageloader(file), iv, options);

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

                                // The preview window takes the full device height and width.
                                // FLAG_LAYOUT_IN_SCREEN positions it against the whole screen.
                                layoutParams.height = DeviceConfig.getDeviceHeight();
                                layoutParams.width = DeviceConfig.getDeviceWidth();

                                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

                                WindowManager windowManager1 = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                                windowManager1.addView(v, layoutParams);


                                // Back removes the preview, removes all share windows, leaves
                                // screenshot mode with no stored file, and starts prevactivity's
                                // class in a new task.
                                imgback.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View backView) {
                                        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                                        windowManager.removeViewImmediate(v);

                                        removeAllScreenshotWindows();
                                        screenshotlist.clear();
                                        SystemUtil.screenurl = null;
                                        SystemUtil.istakescreenshot  = false;

                                        Intent i = new Intent(activity, prevactivity.getClass());
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(i);
                                    }
                                });
                                // Share keeps screenurl set and brings prevactivity's class to the
                                // front with FLAG_ACTIVITY_REORDER_TO_FRONT. When a chat is
                                // ongoing, its chid is passed as the "chid" extra.
                                imgshare.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View shareView) {
                                        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                                        windowManager.removeViewImmediate(v);
                                        screenshotlist.clear();
                                        Intent i = new Intent(activity, prevactivity.getClass());
                                        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                                        SalesIQChat ongoingchat = LiveChatUtil.getOngoingChat();
                                        if(ongoingchat != null){
                                            i.putExtra("chid", ongoingchat.getChid());
                                        }
                                        activity.startActivity(i);

                                        removeAllScreenshotWindows();
                                        screenshotlist.clear();
                                    }
                                });
                            }else{
                                // An empty or missing capture resets screenshot mode fully, so no
                                // preview is shown.
                                removeAllScreenshotWindows();
                                screenshotlist.clear();
                                SystemUtil.screenurl = null;
                                SystemUtil.istakescreenshot  = false;
                            }
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes every share window from the window manager of the activity that added it, but leaves
     * the map entries; callers that need a fresh state call screenshotlist.clear() afterwards.
     * Each removal has its own try block, so one failure does not stop the others.
     */
    public void removeAllScreenshotWindows(){
        try{
            for (Map.Entry<Activity, View> entry : screenshotlist.entrySet()) {
                Activity key = entry.getKey();
                if(screenshotlist.containsKey(key)){
                    try{
                        WindowManager windowManager = (WindowManager) key.getSystemService(Context.WINDOW_SERVICE);
                        windowManager.removeViewImmediate(screenshotlist.get(key));
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes only this activity's share window from its window manager. The map entry stays in
     * screenshotlist.
     */
    private void removeScreenshotWindow(Activity activity){
        try{
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if(screenshotlist.containsKey(activity)){
                windowManager.removeViewImmediate(screenshotlist.get(activity));
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null between an activity's pause and the next activity's start or resume.
     */
    public Activity getCurrentActivity(){
        return curactivity;
    }

    public Application getApplication(){
        return application;
    }

    /**
     * Returns the last resumed host activity that is not a SalesIQBaseActivity.
     */
    public Activity getAppActivity() {
        return appactivity;
    }

    /**
     * Returns false unless the version is supported, embedding is allowed, no desk portal name is
     * set, the activity is not a SalesIQ screen and the keyboard is hidden. After that come the
     * hide-embed flag, both stored keys, chat permission, the cached hide flag, and finally the
     * per-activity CHAT override, which defaults to true.
     */
    public boolean canShowBubble(Activity activity) {
        if (LiveChatUtil.isSupportedVersion() && LiveChatUtil.isEmbedAllowed() && ZohoLiveChat.deskportalname == null
                && !(activity instanceof SalesIQBaseActivity) && !isKeyboardVisible) {

            if(LiveChatUtil.isHideEmbed()){
                return false;
            }
            if(DeviceConfig.getPreferences().contains("salesiq_appkey") && DeviceConfig.getPreferences().contains("salesiq_accesskey")){
                if(!LiveChatUtil.isChatAllowed()){
                    return false;
                }

                if(SalesIQCache.isHideChatbutton()){
                    return false;
                }

                // Example: an entry of false for the activity's canonical class name hides the
                // bubble on that screen only. A class with no entry shows it.
                Hashtable<String, Boolean> ht = getMbedablehiddenlist().get(MbedableComponent.CHAT);
                if(ht != null){
                    if(ht.containsKey(activity.getClass().getCanonicalName())){
                        return ht.get(activity.getClass().getCanonicalName());
                    }
                    return true;
                }

                return true;
            }

            return false;
        }

        return false;
    }

    public HashMap<String, String> getTitleViews() {
        return titleviews;
    }

    /**
     * Sets the activity whose class the screenshot preview reopens on back or share.
     */
    public void setPrevActivity(Activity prevactivity) {
        this.prevactivity = prevactivity;
    }

    public Hashtable<MbedableComponent, Hashtable<String, Boolean>> getMbedablehiddenlist() {
        return mbedablehiddenlist;
    }

    /**
     * Keyed by the current activity's class, so this needs a non-null curactivity, for example
     * after start or resume and before pause.
     */
    public void setCurrentPageTitle(String nm){
        titleviews.put(curactivity.getClass().getCanonicalName(), nm);
    }

    public void removeTitle(String key){
        titleviews.remove(key);
    }

    /**
     * Does nothing while an SDK screen is open. Otherwise it removes the bubble registered in
     * LDChatConfig for the activity. Exceptions are swallowed, so calling it for an activity
     * without a bubble has no visible effect.
     */
    public void removeChatView(Activity activity) {
        try{
            if(!LDChatConfig.isSdkOpened()){
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeViewImmediate(LDChatConfig.getView(activity));
                LDChatConfig.removeView(activity);
            }
        }catch(Exception e){

        }
    }

    /**
     * Updates an existing bubble in place by finding its children through the "chatbutton" and
     * "chatbadge" tags. If either child is missing, it builds a new bubble when canShowBubble
     * allows it.
     */
    public void refreshChatBubble(){
        try{
            if(curactivity != null && !LDChatConfig.isSdkOpened()){
                ViewGroup view = LDChatConfig.getView(curactivity);
                ImageView chatview = null;
                TextView badgeview = null;
                if(view != null){
                    chatview = (ImageView) view.findViewWithTag("chatbutton");
                    badgeview = (TextView) view.findViewWithTag("chatbadge");
                }
                if(chatview != null && badgeview != null){
                    if(canShowBubble(curactivity)){
                        SalesIQChat chat = LiveChatUtil.getOngoingChat();
                        // The operator image is loaded only for status 5 with an attender id, when
                        // the setting allows it. Until the load completes, the chat icon shows
                        // with 14 dp padding; on completion the padding drops to 0 so the image
                        // fills the circle.
                        if(chat != null && chat.getStatus() == 5 && chat.getAttenderid() != null
                                && ZohoLiveChat.Chat.canShowOperatorImageOnBubble()){
                            int vpadh = DeviceConfig.dpToPx(14);
                            chatview.setPadding(vpadh, vpadh, vpadh, vpadh);
                            chatview.setImageResource(R.drawable.vector_chat);
                            c_2 options = new c_2.a_2()
                                    .a(true)
                                    .b(true)
                                    .c(true)
                                    .a(Bitmap.Config.RGB_565)
                                    .a(new b_2()).a();
                            ImageView finalChatView = chatview;
                            d_2.a().a(UrlUtil.getOperatorImageUrl(chat.getAttenderImgkey()), chatview, options, new a_2() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, com.a.a.b.a.b_2 failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    int vpad = DeviceConfig.dpToPx(0);
                                    finalChatView.setPadding(vpad, vpad, vpad, vpad);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        } else{
                            int vpad = DeviceConfig.dpToPx(14);
                            chatview.setPadding(vpad, vpad, vpad, vpad);
                            chatview.setImageResource(R.drawable.vector_chat);
                        }

                        chatview.invalidate();

                        // Any count above zero is shown as text. Otherwise the badge is INVISIBLE,
                        // which keeps its space in the layout.
                        int count = ZohoLiveChat.Notification.getBadgeCount();
                        if(count > 0){
                            badgeview.setText(count+"");
                            badgeview.setVisibility(View.VISIBLE);
                        } else{
                            badgeview.setVisibility(View.INVISIBLE);
                        }

                    } else{
                        removeChatView(curactivity);
                    }
                } else{
                    if(canShowBubble(curactivity)){
                        showChatBubble(curactivity);
                    }
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * Builds a FrameLayout holding a 60 dp oval chat button with 10 dp margins and a 22 dp badge.
     * It removes any previous bubble for the activity, adds the new one as an application window
     * at x/y, and registers it in LDChatConfig.
     */
    public void showChatBubble(Activity activity){
        try{
            FrameLayout view = new FrameLayout(activity);
            ImageView chatview = new ImageView(activity);
            chatview.setTag("chatbutton");

            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(DeviceConfig.dpToPx(60), DeviceConfig.dpToPx(60));
            lparams.setMargins(DeviceConfig.dpToPx(10), DeviceConfig.dpToPx(10), DeviceConfig.dpToPx(10), DeviceConfig.dpToPx(10));
            chatview.setLayoutParams(lparams);

            GradientDrawable shape =  new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(ResourceUtil.fetchPrimaryColor(activity));

            ViewCompat.setBackground(chatview, shape);
            ViewCompat.setElevation(chatview, 5f);

            SalesIQChat chat = LiveChatUtil.getOngoingChat();
            if(chat != null && chat.getStatus() == 5 && chat.getAttenderid() != null
                    && ZohoLiveChat.Chat.canShowOperatorImageOnBubble()){
                int vpadh = DeviceConfig.dpToPx(14);
                chatview.setPadding(vpadh, vpadh, vpadh, vpadh);
                chatview.setImageResource(R.drawable.vector_chat);
                c_2 options = new c_2.a_2()
                        .a(true)
                        .b(true)
                        .c(true)
                        .a(Bitmap.Config.RGB_565)
                        .a(new b_2()).a();
                d_2.a().a(UrlUtil.getOperatorImageUrl(chat.getAttenderImgkey()), chatview, options, new a_2() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.a.a.b.a.b_2 failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        int vpad = DeviceConfig.dpToPx(0);
                        chatview.setPadding(vpad, vpad, vpad, vpad);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else{
                int vpad = DeviceConfig.dpToPx(14);
                chatview.setPadding(vpad, vpad, vpad, vpad);
                chatview.setImageResource(R.drawable.vector_chat);
            }
            view.addView(chatview);

            TextView badgeview = new TextView(activity);
            FrameLayout.LayoutParams blparams = new FrameLayout.LayoutParams(DeviceConfig.dpToPx(22), DeviceConfig.dpToPx(22));
            // The badge's left margin of 60 - 12 = 48 dp and top margin of 5 dp make it overlap
            // the button's upper-right edge.
            blparams.setMargins(DeviceConfig.dpToPx(60-12), DeviceConfig.dpToPx(5), 0, 0);
            // setMarginStart exists only above API 16, so older versions keep the left margin
            // alone.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                blparams.setMarginStart(DeviceConfig.dpToPx(60 - 12));
            }
            badgeview.setGravity(Gravity.CENTER);
            badgeview.setLayoutParams(blparams);
            GradientDrawable shape1 =  new GradientDrawable();
            shape1.setShape(GradientDrawable.OVAL);
            shape1.setColor(Color.parseColor("#D6473F"));
            ViewCompat.setBackground(badgeview, shape1);
            ViewCompat.setElevation(badgeview, 6f);
            badgeview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            badgeview.setTextColor(Color.WHITE);
            badgeview.setTag("chatbadge");

            int count = ZohoLiveChat.Notification.getBadgeCount();
            if(count > 0){
                badgeview.setText(count+"");
                badgeview.setVisibility(View.VISIBLE);
            } else{
                badgeview.setVisibility(View.INVISIBLE);
            }

            view.addView(badgeview);

            // Removing the old bubble first keeps each activity to one bubble window, since
            // onGlobalLayout and resume can call this repeatedly.
            removeChatView(activity);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // START | TOP gravity makes layoutParams.x and y offsets from the top-left corner.
            layoutParams.gravity = Gravity.START|Gravity.TOP;
            layoutParams.format=PixelFormat.TRANSLUCENT;

            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            // Default placement is near the bottom-right. For example, a 1080 x 1920 display where
            // dpToPx gives 255 px for 85 and 330 px for 110 yields x = 825 and y = 1590.
            if(x == 0){
                x = width - DeviceConfig.dpToPx(85);
            }

            if(y == 0){
                y = height - DeviceConfig.dpToPx(110);
            }

            layoutParams.x = x;
            layoutParams.y = y;

            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(view, layoutParams);

            // Registering the view lets removeChatView and refreshChatBubble find this bubble for
            // the activity.
            LDChatConfig.addView(activity, view);

            // The click opens the chat from whichever activity is current when it happens, not the
            // activity that built the bubble.
            chatview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        LiveChatUtil.openChat(getCurrentActivity());
                    }catch(Exception e){
                    }
                }
            });
        }catch(Exception en){
        }
    }

    /**
     * Attaches this object to the root view's tree observer, so onGlobalLayout runs on every
     * layout pass of that activity.
     */
    public void addKeyBoardListener(Activity activity){
        try{
            activity.getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        } catch(Exception e){

        }
    }

    private void removeKeyBoardListener(Activity activity){
        try{
            View view = activity.getWindow().getDecorView().getRootView();
            // removeOnGlobalLayoutListener exists only from API 16. Below that, the listener stays
            // attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch(Exception e){

        }
    }

    @Override
    public void onGlobalLayout() {
        // Compares the visible frame with the root height. For example, with a root height of 2000
        // and r.bottom of 1200, the gap is 800, which is more than 15% (300), so the keyboard
        // counts as open and the bubble is removed. With r.bottom at 1900 the gap is 100, so the
        // bubble is rebuilt if canShowBubble allows it.
        View view = getCurrentActivity().getWindow().getDecorView().getRootView();
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;
        if (keypadHeight > screenHeight * 0.15) {
            // keyboard is opened
            isKeyboardVisible = true;
            removeChatView(getCurrentActivity());
        }
        else {
            // keyboard is closed
            isKeyboardVisible = false;
            // This runs on every layout pass while the keyboard is hidden, and each call rebuilds
            // the bubble through showChatBubble.
            if(canShowBubble(getCurrentActivity())){
                showChatBubble(getCurrentActivity());
            }
        }
    }
}
