/*
 * Holds static state shared across the live chat SDK. This includes the pending add-visitor and
 * proactive-join requests, an operation callback, a registry of views keyed by activity class, the
 * SDK-open flag, and one LDPEXUtil instance created when the class loads. connectToWMS either
 * starts that instance or asks it to reconnect. setUnsent marks outgoing messages that were never
 * confirmed as failed in the content provider, then broadcasts a refresh. getServerTime derives a
 * difference from a stored preference.
 */
package com.zoho.livechat.android.config;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ViewGroup;

import com.zoho.livechat.android.VisitorChat;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.comm.JoinProActive;
import com.zoho.livechat.android.comm.PXRAddVisitor;
import com.zoho.livechat.android.operation.OperationCallback;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.LDPEXUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.HashMap;

public class LDChatConfig {

    /**
     * Keyed by the activity's canonical class name, so every instance of one activity class shares
     * a single entry, and a later addView replaces the earlier group.
     */
    private static HashMap<String, ViewGroup> addviews = new HashMap<>();
    private static OperationCallback operationCallback;
    private static LDPEXUtil pexutil;
    private static PXRAddVisitor addVisitor;
    private static boolean sdk_opened=false;
    static {
        pexutil = new LDPEXUtil();
    }
    public static VisitorChat chatObject  = new VisitorChat();
    public static Boolean isStartChat = false;

    private static JoinProActive joinProActive;
    public static void setAddVisitRequest(PXRAddVisitor addvisit){
        addVisitor = addvisit;
    }

    public static PXRAddVisitor getAddVisitRequest(){
        return addVisitor;
    }
    public static void setJoinProActive(JoinProActive joinproactive){
        joinProActive = joinproactive;
    }
    public static JoinProActive getJoinProActive(){
        return joinProActive;
    }
    public static Long getServerTime(){
        String stime = DeviceConfig.getPreferences().getString("stime", String.valueOf(0));
        // Subtracts the stored "stime" from the current clock. With stime "1000" and a current
        // time of 5000 it returns 4000. With no stored value it falls back to "0" and returns the
        // raw current time. A non-numeric stored string makes Long.valueOf throw
        // NumberFormatException.
        return (System.currentTimeMillis() - Long.valueOf(stime));
    }
    public  static void  setUnsent(){
        try {
            ContentValues values = new ContentValues();
            values.put("STATUS", ZohoLDContract.MSGSTATUS.FAILURE.value());
            // Sets rows with STATUS at or below SENT's value and TYPE 3 or 4 to FAILURE. The "<="
            // means any status value numbered below SENT is caught too.
            ZohoLiveChat.getApplicationManager().getApplication().getContentResolver().update(ZohoLDContract.ChatMessage.contenturi, values, "STATUS<=? and ( TYPE=? or TYPE=?)", new String[]{String.valueOf(ZohoLDContract.MSGSTATUS.SENT.value()),String.valueOf(3),String.valueOf(4)});
            // Tells listeners of "receivelivechat" to reload the chat list after the update. A
            // failure in either the update or the broadcast is only logged, not rethrown.
            Intent intent = new Intent("receivelivechat");
            intent.putExtra("message","refreshchatlist");
            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
        }catch (Exception e){
            Log.e(DeviceConfig.getLogName(),e.toString());
        }
    }
    public static ViewGroup getView(Activity activity){
        // Returns null when no group has been registered for this activity's class.
        return addviews.get(activity.getClass().getCanonicalName());
    }
    public static void removeView(Activity activity){
        addviews.remove(activity.getClass().getCanonicalName());
    }
    public static void addView(Activity act,ViewGroup group){
        addviews.put(act.getClass().getCanonicalName(),group);
    }

    public static OperationCallback getOperationCallback() {
        return operationCallback;
    }

    public static void setOperationCallback(OperationCallback operationcallback) {
         LDChatConfig.operationCallback = operationcallback;
    }
    public static void connectToWMS(){
        try {
            // Does nothing unless both the version check and the embed check pass.
            if (LiveChatUtil.isSupportedVersion() && LiveChatUtil.isEmbedAllowed()) {
                // The shared instance is started only when it is not alive; otherwise the running
                // instance is asked to connect again.
                if (!pexutil.isAlive()) {
                    pexutil.start();
                } else
                   pexutil.connectToWMS();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static LDPEXUtil getPexUtil() {
        return pexutil;
    }

    public static boolean isSdkOpened(){
        return sdk_opened;
    }

    public static void setSDKOpenStatus(boolean isOpened){
        sdk_opened=isOpened;
    }
}
