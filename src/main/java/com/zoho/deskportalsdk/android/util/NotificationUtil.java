/*
 * Lazily created shared wrapper around the system NotificationManager. From Android O on, its
 * constructor creates the ticket notification channel if that channel doesn't exist yet.
 * Notifications are cancelled under the tag deskPortalNotificationTag. cancelNotification records
 * each key in a SparseArray, so cancelAll can cancel id 105 and every recorded key, then clear the
 * record.
 */
package com.zoho.deskportalsdk.android.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.zoho.deskportalsdk.R;

import java.util.ArrayList;

public class NotificationUtil {
    private static NotificationUtil instance;
    private NotificationManager notificationManager;
    private SparseArray notificationsByKey = new SparseArray();

    private NotificationUtil(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (this.notificationManager.getNotificationChannel("DESK_PORTAL_TICKET_NOTIFICATION") == null) {
                // The channel name comes from a string resource, with default importance and
                // launcher badges turned on.
                NotificationChannel notificationChannel = new NotificationChannel("DESK_PORTAL_TICKET_NOTIFICATION", context.getString(R.string.DeskPortal_Ticket_Notification_channelName), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setShowBadge(true);
                this.notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public static NotificationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationUtil(context);
        }
        return instance;
    }

    public void cancelAll() {
        // Id 105 is cancelled every time, whether or not it was ever recorded.
        this.notificationManager.cancel("deskPortalNotificationTag", 105);
        if (notificationsByKey != null) {
            for (int i = 0; i < notificationsByKey.size(); i++) {
                this.notificationManager.cancel("deskPortalNotificationTag", notificationsByKey.keyAt(i));
            }

            this.notificationsByKey.clear();
        }

    }

    public void cancelNotification(int key){
        this.notificationManager.cancel("deskPortalNotificationTag", key);
        // Stores an empty list under the key after cancelling it, so the key is cancelled again by
        // the next cancelAll.
        notificationsByKey.put(key, new ArrayList<Object>());
    }
}
