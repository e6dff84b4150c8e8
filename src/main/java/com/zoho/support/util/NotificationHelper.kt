/*
 * Turns push payloads into Android notifications and keeps in-memory indexes so that those
 * notifications can be cancelled later. handlePushData is the entry point. It routes each payload
 * to a CNS ticket, ticket, chat, activity, reminder, message or generic builder, and every builder
 * starts from createBuilder. Message pushes are grouped as children of one summary posted with tag
 * "Zoho Desk" and id 7. Activity pushes record their ids in notificationIdsByMapId. The cancel
 * methods use both of these to remove the notifications. createNotificationChannels must run
 * first, because it assigns the lateinit manager that notifyWithManager, cancelNotification and
 * cancelGroupNotification use.
 */
package com.zoho.support.util

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import media.AgentCache
import analytics.Analytics
import app.base.ErrorResult
import app.ai.analysis.ImChatSupport
import com.zoho.desk.asap.asap_tickets.utils.DeskMiscUtils
import com.zoho.support.R
import com.zoho.support.ZohoSupportActivity
import com.zoho.support.activities.view.ActivityDetailView
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.view.CustomViewActivity
import com.zoho.support.view.DetailViewActivity
import app.feeds.FeedTextFormatter
import ai.result.ModuleFilter
import util.html.HtmlEntities
import coil.Coil
import coil.executeBlocking
import coil.request.ImageRequest
import androidx.core.text.HtmlCompat
import app.prefs.SessionPrefs
import app.tasks.usecase.SyncTasksUseCase
import app.locale2.ThemeHelper
import app.provider.BackgroundTask
import app.provider.TaskRunner
import org.json.JSONObject
import java.util.ConcurrentModificationException
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

object NotificationHelper {

    /**
     * Assigned only in createNotificationChannels, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var manager: NotificationManager
    /**
     * Maps each rfid to its message lines, newest first (showMessageNotification inserts at index
     * 0); these lines become the InboxStyle rows of both the child and the summary notification.
     */
    private val messagesByRfId: HashMap<String, MutableList<String>> = HashMap()
    /**
     * Maps a feed key to notification ids. Entry 0 is the case number, and the entries after it
     * are the untagged ids posted by showActivityNotification, so cancelMappedNotifications treats
     * index 0 differently from the rest.
     */
    private val notificationIdsByMapId: HashMap<String, MutableList<Int>> = HashMap()
    /**
     * Maps a case id to the rfid of its message notification, which lets cancelByCaseId find the
     * tag-and-hash pair to cancel.
     */
    private val rfIdByCaseId: HashMap<String, String> = HashMap()

    /** Time of the last sound/vibrate alert; alerts are throttled to one per 5 seconds. */
    private var lastSoundMillis: Long = 0L

    /**
     * Runs once, when the object is first touched, so ThemeHelper has a style before any
     * notification reads the accent color.
     */
    init {
        applyTheme()
    }

    private fun getNotificationManagerCompat(): NotificationManagerCompat =
        NotificationManagerCompat.from(AppConstants.appContext)

    private fun getMiscChannelName(): String = "Miscellaneous"

    /**
     * Matches the stored theme name without regard to case; any value that matches none of the
     * five names, including an empty one, falls back to the blue style.
     */
    fun applyTheme() {
        val theme = AppUtils.getThemeValue("themeKey")
        ThemeHelper.themeStyleRes =
            when {
                theme.equals("redTheme", ignoreCase = true) -> R.style.CustomTheme_Red
                theme.equals("greenTheme", ignoreCase = true) -> R.style.CustomTheme_Green
                theme.equals("pinkTheme", ignoreCase = true) -> R.style.CustomTheme_Pink
                theme.equals("mustardTheme", ignoreCase = true) -> R.style.CustomTheme_Mustard
                theme.equals("violetTheme", ignoreCase = true) -> R.style.CustomTheme_Violet
                else -> R.style.CustomTheme_Blue
            }
    }

    /**
     * Whole seconds since the epoch, reduced modulo Int.MAX_VALUE so the result fits an Int. For
     * example, 3,000,000,000 s gives 3,000,000,000 − 2,147,483,647 = 852,516,353. Two calls within
     * the same second return the same id.
     */
    private fun nextNotificationId(): Int =
        ((Date().getTime() / 1000L) % Int.MAX_VALUE).toInt()

    /**
     * Logs one analytics event per module and fills a ModuleFilter for ActivityDetailView. "zgId"
     * and "depId" must hold numeric strings, and "activityid" must also be numeric (it defaults to
     * "0"), because each goes through toLong, which throws NumberFormatException otherwise.
     */
    private fun putModuleExtras(intent: Intent, data: JSONObject, module: Module) {
        when (module) {
            Module.EVENTS -> Analytics.logEvent(881)
            Module.TASKS -> Analytics.logEvent(880)
            Module.CALLS -> Analytics.logEvent(1587)
            else -> { }
        }
        val departmentId = data.optString("depId")
        val caseId = data.optString("caseid")
        val portalId = data.optString("zgId")
        val feedId = data.optString("fdk")
        val activityId = data.optString("activityid", "0")

        // The case id becomes 0 when the payload holds the literal text "null" or nothing at all.
        // Otherwise it is parsed as a number, so "123" gives 123L.
        intent.putExtra(
            "filter",
            ModuleFilter(
                portalId.toLong(),
                if (caseId.compareTo("null", ignoreCase = false) != 0 && caseId.isNotEmpty()) caseId.toLong() else 0L,
                departmentId.toLong(),
                module
            ).apply { entityId = activityId.toLong() }
        )
        intent.putExtra("activityId", activityId)
        intent.putExtra("feedKey", feedId)
        intent.putExtra("isFromNotification", true)
        intent.putExtra("notificationIdMap", feedId)
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK makes
        // the opened screen the root of a fresh task, so Back leaves the app rather than returning
        // to an older stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }

    /**
     * Like putModuleExtras but fixed to TASKS, with no analytics and no entityId. It marks the
     * intent as a CNS notification; showActivityReminder uses it.
     */
    private fun putTaskExtras(intent: Intent, data: JSONObject) {
        val departmentId = data.optString("depId")
        val caseId = data.optString("caseid")
        val portalId = data.optString("zgId")
        intent.putExtra(
            "filter",
            ModuleFilter(
                portalId.toLong(),
                if (caseId.compareTo("null", ignoreCase = false) != 0 && caseId.isNotEmpty()) caseId.toLong() else 0L,
                departmentId.toLong(),
                Module.TASKS
            )
        )
        intent.putExtra("activityId", data.optString("activityid", "0"))
        intent.putExtra("isFromNotification", true)
        intent.putExtra("isCNSNotification", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }

    /**
     * Wraps the given extras in a broadcast to NotificationBroadcastReceiver with action
     * "notification"; message notifications use it as their delete intent.
     */
    private fun buildReceiverIntent(extras: Bundle): Intent =
        Intent(AppConstants.appContext, NotificationBroadcastReceiver::class.java).apply {
            action = "notification"
            putExtras(extras)
        }

    /**
     * Fallback target for taps when a payload names no more specific screen.
     */
    private fun buildDefaultIntent(): Intent =
        Intent(AppConstants.appContext, CustomViewActivity::class.java).apply {
            putExtra("isFromNotification", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

    /**
     * Reads "caseId" with a capital I, unlike putModuleExtras, which reads "caseid". The feed key
     * goes in twice, as "fdk" and as "notificationIdMap", so the opened screen can pass it to
     * cancelNotificationsFor.
     */
    private fun buildTicketIntent(data: JSONObject): Intent {
        val departmentId = data.optString("depId")
        val caseId = data.optString("caseId")
        val portalId = data.optString("zgId")
        val feedId = data.optString("fdk")
        return Intent(AppConstants.appContext, DetailViewActivity::class.java).apply {
            putExtra("portalid", portalId)
            putExtra("caseid", caseId)
            putExtra("departmentid", departmentId)
            putExtra("module", "tickets")
            putExtra("fdk", feedId)
            putExtra("notificationIdMap", feedId)
            putExtra("isFromNotification", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    }

    /**
     * Shared base for every push notification. Synchronized on the object because it reads and
     * writes lastSoundMillis.
     */
    @Synchronized
    private fun createBuilder(channelId: String): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(AppConstants.appContext, channelId)
        // From Android O on, sound, vibration and priority come from the channel, so these
        // per-notification settings apply only on older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.priority = NotificationCompat.PRIORITY_HIGH
            // Avoid replaying sound/vibrate on every rapid-fire push; only set if outside throttle window
            val now = System.currentTimeMillis()
            val soundUri = AppUtils.getStringPref("ringtone_uri")
            // An alert fires only if more than 5000 ms have passed since the last one that fired.
            // With pushes at 0 s, 3 s and 6 s, the first alerts, the second is silent (3000 ≤
            // 5000) and the third alerts (6000 > 5000), because skipped pushes do not move the
            // timestamp.
            if (now - lastSoundMillis > 5000L) {
                lastSoundMillis = now
                if (AppUtils.getBooleanPref("is_sound_enabled", true) && !TextUtils.isEmpty(soundUri)) {
                    builder.setSound(Uri.parse(soundUri))
                }
                val vibrate = AppUtils.getBooleanPref("is_vibration_enabled", true)
                // A pattern of {500, 500} waits 500 ms and then vibrates for 500 ms, while {0, 0}
                // gives no vibration but still overrides the default pattern.
                builder.setVibrate(if (vibrate) longArrayOf(500L, 500L) else longArrayOf(0L, 0L))
            }
        }
        // Sets the LED to white, 800 ms on and 8000 ms off, where the hardware supports it;
        // auto-cancel removes the notification once it is tapped.
        builder.setLights(Color.WHITE, 800, 8000)
        builder.setAutoCancel(true)
        return builder
    }

    /**
     * Builds a child message notification and leaves grouping to the caller.
     */
    @Synchronized
    private fun createMessageBuilder(
        channelId: String,
        title: String,
        message: String,
        feedContent: String,
        timestampMillis: Long,
        notificationStyle: NotificationCompat.Style?,
        pendingIntent: PendingIntent?,
        deleteIntent: PendingIntent?
    ): NotificationCompat.Builder {
        val builder = createBuilder(channelId)
        builder.setSmallIcon(R.drawable.ic_notification)
            .setContentText(message)
            .setWhen(timestampMillis)
            .setColor(ThemeHelper.getAccentColor())
            .setStyle(notificationStyle)
        // A blank title is left unset, so only the content text shows instead of an empty title
        // row.
        if (title.trim().isNotEmpty()) builder.setContentTitle(title)
        builder.setContentIntent(pendingIntent)
        builder.setDeleteIntent(deleteIntent)
        // When the style is BigTextStyle and there is feed content, the expanded text becomes the
        // message plus the content on a new line. This replaces the single-line big text that
        // showMessageNotification set for a one-message thread.
        if (notificationStyle is NotificationCompat.BigTextStyle && feedContent.isNotEmpty()) {
            notificationStyle.bigText("$message \n $feedContent")
            builder.setContentText(message)
            builder.setStyle(notificationStyle)
        }
        return builder
    }

    /**
     * Builds the group summary. It uses group "desk_group", the same group as the children from
     * showMessageNotification, so the system bundles them under it.
     */
    @Synchronized
    private fun createSummaryBuilder(
        channelId: String,
        title: String,
        message: String,
        inboxStyle: NotificationCompat.InboxStyle,
        contentIntent: PendingIntent?,
        deleteIntent: PendingIntent?
    ): NotificationCompat.Builder {
        val builder = createBuilder(channelId)
        builder.setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ThemeHelper.getAccentColor())
            .setGroupSummary(true)
            .setGroup("desk_group")
        builder.setStyle(inboxStyle)
        // With GROUP_ALERT_CHILDREN, only the children make sound on Android O and later; each
        // summary refresh stays silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
        }
        builder.setContentIntent(contentIntent)
        builder.setDeleteIntent(deleteIntent)
        return builder
    }

    /**
     * Summary for a progress group on the low-importance progress channel; pair it with builders
     * from createProgressBuilder that use the same group key.
     */
    fun createServiceProgressBuilder(grouped: String): NotificationCompat.Builder =
        NotificationCompat.Builder(AppConstants.appContext, "DeskProgressChannel").apply {
            setGroupSummary(true)
            setGroup(grouped)
            setAutoCancel(true)
            setCategory(NotificationCompat.CATEGORY_SERVICE)
        }

    /**
     * Creates an ongoing progress notification builder on the "DeskProgressChannel" channel.
     *
     * @param grouped  Group key of the notification.
     */
    fun createProgressBuilder(grouped: String): NotificationCompat.Builder =
        NotificationCompat.Builder(AppConstants.appContext, "DeskProgressChannel").apply {
            setAutoCancel(true)
            setOngoing(true)  // ongoing: cannot be swiped away by the user
            setGroupSummary(false)
            setGroup(grouped)
            setCategory(NotificationCompat.CATEGORY_PROGRESS)
        }

    /**
     * Creates each channel only if it is absent. Later changes here therefore do not reach devices
     * that already have the channel, because a channel's sound, vibration and importance are fixed
     * once it is created. The vibration preference is read once, before any channel is made.
     */
    fun createNotificationChannels() {
        val notificationManager = AppConstants.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Must run before any code that uses manager directly.
        manager = notificationManager
        val isVibrationEnabled = AppUtils.getBooleanPref("is_vibration_enabled", true)
        // NotificationChannel exists only from API 26, so earlier releases get no channels and
        // rely on createBuilder's per-notification settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel("DeskDefaultChannel") == null) {
                DeskMiscUtils.clearState()
                val channel = NotificationChannel(
                    "DeskDefaultChannel",
                    "Default",
                    if (AppUtils.getBooleanPref("is_push_notify_enabled", true))
                        NotificationManager.IMPORTANCE_DEFAULT
                    else
                        NotificationManager.IMPORTANCE_LOW
                )
                channel.setShowBadge(true)
                channel.enableLights(true)
                channel.enableVibration(isVibrationEnabled)
                AppUtils.setAppBoolean("is_push_notify_enabled", true)
                manager.createNotificationChannel(channel)
            }
            if (manager.getNotificationChannel("DeskProgressChannel") == null) {
                DeskMiscUtils.clearState()
                val channel = NotificationChannel(
                    "DeskProgressChannel",
                    "Progress",
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.setShowBadge(false)
                // Progress notifications may show through Do Not Disturb and on the lock screen in
                // full, yet they are low importance and carry no badge.
                channel.setBypassDnd(true)
                channel.description = AppConstants.appContext.getString(R.string.progress_channel_description)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                manager.createNotificationChannel(channel)
            }
            if (manager.getNotificationChannel("Tickets_channel") == null) {
                DeskMiscUtils.clearState()
                val channel = NotificationChannel(
                    "Tickets_channel",
                    "Tickets",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.lightColor = Color.WHITE
                channel.enableVibration(isVibrationEnabled)
                channel.enableLights(true)
                channel.setShowBadge(true)
                manager.createNotificationChannel(channel)
            }
            if (manager.getNotificationChannel("Feeds_channel") == null) {
                DeskMiscUtils.clearState()
                val channel = NotificationChannel(
                    "Feeds_channel",
                    "Feeds",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.lightColor = Color.WHITE
                channel.enableVibration(isVibrationEnabled)
                channel.enableLights(true)
                channel.setShowBadge(true)
                manager.createNotificationChannel(channel)
            }
            if (manager.getNotificationChannel("Tasks_channel") == null) {
                DeskMiscUtils.clearState()
                val channel = NotificationChannel(
                    "Tasks_channel",
                    "Task",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.enableLights(true)
                channel.lightColor = Color.WHITE
                channel.enableVibration(isVibrationEnabled)
                channel.setShowBadge(true)
                manager.createNotificationChannel(channel)
            }
            // Shares its setup with createSyncChannel, which can also be called on its own.
            if (manager.getNotificationChannel("DeskSyncChannel") == null) {
                createSyncChannel()
            }
            if (manager.getNotificationChannel("Events_channel") == null) {
                DeskMiscUtils.clearState()
                val channel = NotificationChannel(
                    "Events_channel",
                    "Event",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.enableLights(true)
                channel.lightColor = Color.WHITE
                channel.enableVibration(isVibrationEnabled)
                channel.enableLights(true)
                channel.setShowBadge(true)
                manager.createNotificationChannel(channel)
            }
            if (manager.getNotificationChannel("Calls_channel") == null) {
                DeskMiscUtils.clearState()
                val channel = NotificationChannel(
                    "Calls_channel",
                    "Call",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.enableLights(true)
                channel.lightColor = Color.WHITE
                channel.enableVibration(isVibrationEnabled)
                channel.enableLights(true)
                channel.setShowBadge(true)
                manager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Returns silently on a null notification or when POST_NOTIFICATIONS is not granted, so
     * callers cannot tell a skipped post from a posted one.
     */
    fun notify(id: Int, notification: Notification?) {
        if (notification == null) return
        if (ContextCompat.checkSelfPermission(AppConstants.appContext, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return
        getNotificationManagerCompat().notify(id, notification)
    }

    /**
     * Tagged form of notify, with the same permission check. Cancelling requires the same tag and
     * id pair; the untagged id alone does not match.
     */
    private fun notifyWithTag(tag: String, id: Int, notification: Notification) {
        if (ContextCompat.checkSelfPermission(AppConstants.appContext, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return
        getNotificationManagerCompat().notify(tag, id, notification)
    }

    /**
     * Clears only the buffered lines for one rfid. Posted notifications stay visible until the
     * cancel methods remove them.
     */
    fun clearMessages(rfId: String) {
        messagesByRfId.remove(rfId)
    }

    fun clearAllMessages() {
        messagesByRfId.clear()
    }

    /** Cancels the tagged notification with the given id and every tracked notification, then clears the caches. */
    fun cancelAll(notificationId: Int) {
        getNotificationManagerCompat().cancel("Zoho Desk", notificationId)
        // A ConcurrentModificationException raised while walking the map is logged and the walk
        // stops. The caches below are still cleared, so any ids not yet reached stay posted but
        // are no longer tracked.
        try {
            for (mapId in notificationIdsByMapId.keys) {
                for (trackedId in notificationIdsByMapId[mapId]!!) {
                    getNotificationManagerCompat().cancel(trackedId)
                }
            }
        } catch (e: ConcurrentModificationException) {
            AppUtils.writeLog(e.message)
        }
        messagesByRfId.clear()
        notificationIdsByMapId.clear()
        rfIdByCaseId.clear()
    }

    /** Cancel all notifications for a given notification map id. */
    fun cancelNotificationsFor(mapId: String) {
        getNotificationManagerCompat().cancel("Zoho Desk", mapId.hashCode())
        cancelMappedNotifications(mapId)
        // The size is checked before this map id is removed, so a count of one or less means the
        // thread being cancelled is the last. The summary (tag "Zoho Desk", id 7) then goes with
        // it.
        if (messagesByRfId.size <= 1) {
            getNotificationManagerCompat().cancel("Zoho Desk", 7)
        }
        messagesByRfId.remove(mapId)
        notificationIdsByMapId.remove(mapId)
    }

    /**
     * Does nothing for a null id or one with no recorded rfid; otherwise it cancels the whole
     * message thread of that rfid.
     */
    fun cancelByCaseId(caseId: String?) {
        if (caseId == null) return
        val feedId = rfIdByCaseId[caseId]
        if (feedId != null) cancelNotificationsFor(feedId)
    }

    /**
     * Has no effect when the map id has no recorded ids.
     */
    private fun cancelMappedNotifications(notificationIdMap: String) {
        val ids = notificationIdsByMapId[notificationIdMap] ?: return
        for (i in ids.indices) {
            val notificationId = ids[i]
            // Index 0 holds the case number that showActivityNotification stored. It is also
            // cancelled under its own text as tag, which matches the way showCnsTicketNotification
            // posts using the case number as both tag and id.
            if (i == 0) getNotificationManagerCompat().cancel(notificationId.toString(), notificationId)
            getNotificationManagerCompat().cancel(notificationId)
        }
    }

    /** The same as [notifyWithManager] (the services' name for it). */
    fun notify2(id: Int, notification: Notification) = notifyWithManager(id, notification)

    /**
     * Posts through the lateinit manager with no permission check and no tag, unlike notify.
     */
    fun notifyWithManager(id: Int, notification: Notification) {
        manager.notify(id, notification)
    }

    /**
     * Scans the active notifications for the given group key. For any key other than "desk_group",
     * a member that has a content intent stops the scan and nothing is cancelled. Otherwise the
     * last matching member found is cancelled by id alone, which does not remove a notification
     * that was posted with a tag.
     */
    fun cancelGroupNotification(groupKey: String) {
        val active = manager.activeNotifications
        if (active == null || active.isEmpty()) return
        var found: StatusBarNotification? = null
        var hasEmpty = false
        for (s in active) {
            if (s.notification.group != null && s.notification.group == groupKey) {
                if ("desk_group" != groupKey && s.notification.contentIntent != null) {
                    hasEmpty = true
                    break
                } else {
                    found = s
                }
            }
        }
        if (found != null && !hasEmpty) manager.cancel(found.id)
    }

    fun cancelNotification(id: Int) {
        manager.cancel(id)
    }

    /**
     * Handles pushes whose activity matches the pattern in showNotification. It picks a target
     * screen and channel from "category", builds styled text, loads the owner's avatar and records
     * the new id under the feed key. Each call gets a fresh id from nextNotificationId, so two
     * pushes in the same second replace each other.
     */
    @Synchronized
    private fun showActivityNotification(data: JSONObject, title: String) {
        val notificationId = nextNotificationId()
        val departmentId = data.optString("depId")
        val portalId = data.optString("zgId")
        val entityType = data.optString("category")
        val feedId = data.optString("fdk")

        var intent: Intent
        val channelId: String
        // Only Task, Call and Event open ActivityDetailView with module extras, and "Request"
        // opens the ticket screen. StatusMessage and any unknown category open the default screen.
        when (entityType) {
            "Request" -> {
                intent = buildTicketIntent(data)
                channelId = "Tickets_channel"
            }
            "StatusMessage" -> {
                intent = buildDefaultIntent()
                channelId = "Feeds_channel"
            }
            "Call" -> {
                intent = Intent(AppConstants.appContext, ActivityDetailView::class.java).apply {
                    putExtra("isFromNotification", true)
                }
                channelId = "Calls_channel"
                putModuleExtras(intent, data, Module.CALLS)
            }
            "Task" -> {
                intent = Intent(AppConstants.appContext, ActivityDetailView::class.java)
                channelId = "Tasks_channel"
                putModuleExtras(intent, data, Module.TASKS)
            }
            "Event" -> {
                intent = Intent(AppConstants.appContext, ActivityDetailView::class.java).apply {
                    putExtra("isFromNotification", true)
                }
                channelId = "Events_channel"
                putModuleExtras(intent, data, Module.EVENTS)
            }
            else -> {
                intent = buildDefaultIntent()
                channelId = "DeskDefaultChannel"
            }
        }
        // Using 4 + id as the request code keeps pending intents from different notifications
        // apart, so FLAG_UPDATE_CURRENT does not overwrite the extras of another notification.
        val pendingIntent = PendingIntent.getActivity(
            AppConstants.appContext, 4 + notificationId,
            intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val receiverIntent = Intent(AppConstants.appContext, NotificationBroadcastReceiver::class.java).apply {
            action = "notification"
            putExtra("notificationIdMap", feedId)
            putExtras(intent)
        }
        val builder = createBuilder(channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ThemeHelper.getAccentColor())
            .setWhen(data.optString("activity_time", "0").toLong())
            .setContentTitle(title)
            .setContentIntent(pendingIntent)
        val mentions = data.optJSONObject("mentions")
        val formattedSubject = HtmlCompat.fromHtml(
            FeedTextFormatter.formatFeedText(
                HtmlEntities.unescapeHtml(data.optString("Subject")),
                portalId,
                departmentId,
                mentions
            ),
            0
        ).toString()
        val formattedMessage = HtmlCompat.fromHtml(
            FeedTextFormatter.formatFeedText(
                data.optString("content"),
                portalId,
                departmentId,
                mentions
            ),
            0
        ).toString()
        // The first run of digits in "owner" is taken as the agent id; if "owner" has no digits,
        // no large icon is set.
        val ownerIdMatcher = Pattern.compile("\\d+").matcher(data.optString("owner"))
        if (ownerIdMatcher.find()) {
            val agentId = ownerIdMatcher.group()
            val request = ImageRequest.Builder(AppConstants.appContext)
                .data(ZSupportAPICallHandler.getThumbnailUrl(agentId))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build()
            // executeBlocking loads the thumbnail synchronously on the calling thread. A result
            // that is not a BitmapDrawable, including a failed load, falls back to a generated
            // avatar built from the cached agent name.
            val result = Coil.imageLoader(AppConstants.appContext).executeBlocking(request).drawable
            val drawable = (result as? BitmapDrawable)
            if (drawable != null) {
                builder.setLargeIcon(ImageUtility.toCircularBitmap(drawable.bitmap))
            } else {
                val name: CharSequence = AgentCache.getCachedFullName(agentId, portalId)
                val first = name.trim { it <= ' ' }.toString()
                val last = name.trim { it <= ' ' }.toString()
                builder.setLargeIcon(ImageUtility.toCircularBitmap(ImageUtility.createDefaultAvatar(first, last)))
            }
        }
        // Request shows "#<caseNumber> <subject>" as the collapsed text, with the message below it
        // when expanded. A StatusMessage with no subject puts its message in the expanded view
        // only. Call and unknown categories get no big text, only the title.
        val notificationStyle = NotificationCompat.BigTextStyle()
        when (entityType) {
            "Request" -> {
                val body = String.format("#%s %s", data.optString("caseNumber"), formattedSubject)
                notificationStyle.bigText("$body \n $formattedMessage")
                builder.setContentText(body)
            }
            "StatusMessage" -> {
                if (formattedSubject.isEmpty()) {
                    notificationStyle.bigText(formattedMessage)
                } else {
                    builder.setContentText(formattedSubject)
                    notificationStyle.bigText("$formattedSubject \n $formattedMessage")
                }
            }
            "Task", "Event" -> {
                notificationStyle.bigText("$formattedSubject \n $formattedMessage")
                builder.setContentText(formattedSubject)
            }
        }
        notificationStyle.setBigContentTitle(title)
        builder.setStyle(notificationStyle)
        // Copies any earlier id list for this feed key, or starts a new one holding the case
        // number at index 0 (0 when the case number is absent), then appends the new id. For
        // example, a first push gives [caseNumber, id1] and a second gives [caseNumber, id1, id2].
        var ids: MutableList<Int>? = notificationIdsByMapId[feedId]?.let { ArrayList(it) }
        notificationIdsByMapId.remove(feedId)
        if (ids == null) {
            ids = ArrayList()
            ids.add(0, data.optInt("caseNumber"))
        }
        ids.add(notificationId)
        notificationIdsByMapId[feedId] = ids
        notify(notificationId, builder.build())
    }

    /**
     * Shows one child notification per rfid, tagged "Zoho Desk" with id rfId.hashCode(), and
     * refreshes the single group summary, tagged "Zoho Desk" with id 7. Repeated pushes for the
     * same rfid update one child and add lines to it.
     */
    @Synchronized
    fun showMessageNotification(dataObj: JSONObject, rfId: String, badge: String, msg: String) {
        val message = HtmlEntities.unescapeHtml(msg)
        val uniqueNotificationId = rfId.hashCode()
        val gId = "desk_group"
        // Prepends the newest message to a copy of the stored list and stores the copy back, so
        // the list is always newest first.
        var activityMessages = (messagesByRfId[rfId]?.let { ArrayList(it) })
        messagesByRfId.remove(rfId)
        if (activityMessages == null) activityMessages = ArrayList()
        activityMessages.add(0, message)
        messagesByRfId[rfId] = activityMessages
        val departmentId = dataObj.optString("depId")
        val caseId = dataObj.optString("caseId")
        val portalId = dataObj.optString("zgId")
        // Links a case id to this rfid so that cancelByCaseId can later clear the thread.
        if (rfIdByCaseId[dataObj.optString("caseNumber")] == null) {
            rfIdByCaseId[caseId] = rfId
        }
        // The badge text is the unread count, so "1" picks the singular string and any other value
        // picks the plural, with the count formatted in.
        val contentTitle = if (badge == "1")
            AppConstants.appContext.getString(R.string.notification_new_notification, badge)
        else
            AppConstants.appContext.getString(R.string.notification_new_notifications, badge)
        val feedContent = dataObj.optString("content")
        val caseNumber = dataObj.optString("caseNumber")
        val subject = dataObj.optString("Subject")
        val entityType = dataObj.optString("category")
        val activityName = dataObj.optString("activity")
        val activityTime = dataObj.optString("activity_time", "0").toLong()
        val owner = dataObj.optString("owner")
        // Channel by category; unknown categories use the default channel.
        val channelId = when (entityType) {
            "Request" -> "Tickets_channel"
            "StatusMessage" -> "Feeds_channel"
            "Call" -> "Calls_channel"
            "Task" -> "Tasks_channel"
            "Event" -> "Events_channel"
            else -> "DeskDefaultChannel"
        }
        val mentions = dataObj.optJSONObject("mentions")
        var formattedSubject = HtmlCompat.fromHtml(
            FeedTextFormatter.formatFeedText(
                HtmlEntities.unescapeHtml(subject),
                portalId,
                departmentId,
                mentions
            ),
            0
        ).toString()
        var formattedMessage = FeedTextFormatter.formatFeedText(feedContent, portalId, departmentId, mentions)
        // Fills in a missing subject. A StatusMessage becomes "Direct Message from <cached agent
        // name>", where the name is null when the owner has no digits. Task, Event and Call pushes
        // that are not comments move the message text into the subject slot and send empty feed
        // content to the builder.
        if (formattedSubject.isEmpty()) {
            if (!entityType.equals("Task", ignoreCase = true) &&
                !entityType.equals("Event", ignoreCase = true) &&
                !entityType.equals("Call", ignoreCase = true)
            ) {
                if (entityType.equals("StatusMessage", ignoreCase = true)) {
                    var agentName: String? = null
                    val ownerIdMatcher = Pattern.compile("\\d+").matcher(owner)
                    if (ownerIdMatcher.find()) {
                        val agentId = ownerIdMatcher.group()
                        agentName = AgentCache.getCachedFullName(agentId, portalId)
                    }
                    formattedSubject = "Direct Message from $agentName"
                }
            } else if (!activityName.equals("Comment", ignoreCase = true)) {
                formattedSubject = formattedMessage
                formattedMessage = ""
            }
        }
        // The summary's inbox style collects the same lines as the child, so it lists every
        // message of the current rfid, newest first.
        val notificationStyle = NotificationCompat.InboxStyle()
        notificationStyle.setBigContentTitle(contentTitle)
        val subjectPrefix =
            "${if (caseNumber.isNotEmpty()) "#$caseNumber " else ""}$formattedSubject"
        // Two or more buffered lines give the child an InboxStyle, one line gives a BigTextStyle,
        // and with no lines the style stays null.
        var messageStyle: NotificationCompat.Style? = null
        val messages = messagesByRfId[rfId]
        if (messages != null) {
            if (messages.size > 1) {
                messageStyle = NotificationCompat.InboxStyle()
                for (line in messages) {
                    (messageStyle as NotificationCompat.InboxStyle).addLine(line)
                    notificationStyle.addLine(line)
                }
            } else if (messages.size == 1) {
                messageStyle = NotificationCompat.BigTextStyle().bigText(messages[0])
                notificationStyle.addLine(messages[0])
            }
        }
        // The summary's delete broadcast carries no extras and uses the fixed request code 7,
        // matching the summary's fixed id.
        val summaryExtras = Bundle()
        val summaryReceiverIntent = buildReceiverIntent(summaryExtras)
        var pendingIntent = buildDefaultIntent()
        // Tapping the summary opens the default screen, using request code 5 + the rfid hash.
        val groupPendingIntent = PendingIntent.getActivity(
            AppConstants.appContext, 5 + uniqueNotificationId,
            pendingIntent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val groupDeleteIntent = PendingIntent.getBroadcast(
            AppConstants.appContext, 7,
            summaryReceiverIntent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val messageExtras = Bundle()
        messageExtras.putString("notificationIdMap", rfId)
        messageExtras.putInt("notificationId", uniqueNotificationId)
        val messageReceiverIntent = buildReceiverIntent(messageExtras)
        // Task, Event and Call open ActivityDetailView. A non-empty case id opens the ticket
        // screen. Anything else keeps the default screen, without the rfid extras.
        when {
            entityType == "Task" || entityType == "Event" || entityType == "Call" -> {
                pendingIntent = Intent(AppConstants.appContext, ActivityDetailView::class.java).apply {
                    putExtra("isFromNotification", true)
                }
                // When the "Portal Editions" preference is absent, tasks are synced first and the
                // module extras are added to the intent in onSuccess, after the sync completes. In
                // the other branch they are added at once.
                if (AppUtils.getStringPref("Portal Editions") == null) {
                    TaskRunner.getInstance().execute(
                        SyncTasksUseCase(),
                        SyncTasksUseCase.RequestValues(),
                        object : BackgroundTask.TaskCallback<SyncTasksUseCase.ResponseValues> {
                            override fun onSuccess(responseValues: SyncTasksUseCase.ResponseValues) {
                                val module = when {
                                    entityType.contains("Event") -> Module.EVENTS
                                    entityType.contains("Call") -> Module.CALLS
                                    else -> Module.TASKS
                                }
                                putModuleExtras(pendingIntent, dataObj, module)
                                pendingIntent.putExtras(messageExtras)
                                PendingIntent.getActivity(
                                    AppConstants.appContext, 4 + uniqueNotificationId,
                                    pendingIntent,
                                    PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                                )
                            }

                            override fun onError(errorResult: ErrorResult) { }

                            override fun onProgress(i: Int) { }
                        }
                    )
                } else {
                    val module = when {
                        entityType.contains("Event") -> Module.EVENTS
                        entityType.contains("Call") -> Module.CALLS
                        else -> Module.TASKS
                    }
                    putModuleExtras(pendingIntent, dataObj, module)
                    pendingIntent.putExtras(messageExtras)
                }
            }
            // Adds the rfid and its hash to the ticket intent, so the opened screen can report
            // which notification led there.
            caseId.isNotEmpty() -> {
                pendingIntent = buildTicketIntent(dataObj)
                pendingIntent.putExtras(messageExtras)
            }
        }
        // The child's tap and delete intents use request codes 4 + hash and 6 + hash, and the
        // summary tap uses 5 + hash, which keeps these three pending intents for one rfid apart.
        val messagePendingIntent = PendingIntent.getActivity(
            AppConstants.appContext, 4 + uniqueNotificationId,
            pendingIntent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val messageDeleteIntent = PendingIntent.getBroadcast(
            AppConstants.appContext, 6 + uniqueNotificationId,
            messageReceiverIntent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val titleWithSubject = subjectPrefix
        var notificationBuilder = createMessageBuilder(
            channelId, titleWithSubject, message, formattedMessage,
            activityTime, messageStyle, messagePendingIntent, messageDeleteIntent
        )
        notificationBuilder.setGroupSummary(false)
        notificationBuilder.setGroup(gId)
        // Long.MAX_VALUE minus a millisecond timestamp keeps all 19 digits, so sorting the keys as
        // text matches sorting them as numbers: a newer time gives a smaller key and sorts first.
        // For example, time 2000 gives ...773807, which comes before ...774807 for time 1000.
        notificationBuilder.setSortKey((Long.MAX_VALUE - activityTime).toString())
        // The child is posted before the summary so that the summary has a member to summarise.
        notifyWithTag("Zoho Desk", uniqueNotificationId, notificationBuilder.build())
        val summaryContent = "Zoho Desk"
        notificationBuilder = createSummaryBuilder(
            channelId, contentTitle, message,
            notificationStyle, groupPendingIntent, groupDeleteIntent
        )
        // One summary, with tag "Zoho Desk" and id 7, is shared by every rfid and replaced on each
        // push. cancelNotificationsFor and cancelAll(7) remove it.
        notifyWithTag(summaryContent, 7, notificationBuilder.build())
    }

    /**
     * Routes on "activity". The five listed values must match the whole string and go to the
     * activity view. "activityReminderNotify" goes to the reminder. Everything else, including a
     * missing activity, becomes a grouped message.
     */
    @Synchronized
    fun showNotification(dataObj: JSONObject, rfId: String, badge: String, msg: String) {
        val activity = dataObj.optString("activity")
        if (Regex("Comment|Reply|RequestForwarded|ResponseReceived|StatusMessage").matches(activity)) {
            val title: String = HtmlEntities.unescapeHtml(msg)
            showActivityNotification(dataObj, title)
        } else if (dataObj.has("activity") && dataObj.optString("activity") == "activityReminderNotify") {
            showActivityReminder(dataObj, rfId, msg)
        } else {
            showMessageNotification(dataObj, rfId, badge, msg)
        }
    }

    /**
     * Posts with the case number as both tag (its text) and id (its int value). A later CNS push
     * for the same case therefore replaces the earlier one, and a missing case number gives tag ""
     * and id 0.
     */
    private fun showCnsTicketNotification(data: JSONObject, rawMessage: String?) {
        val message = HtmlEntities.unescapeHtml(rawMessage)
        val intent = Intent(AppConstants.appContext, DetailViewActivity::class.java).apply {
            putExtra("portalid", data.optString("zgId"))
            putExtra("caseid", data.optString("caseId"))
            putExtra("departmentid", data.optString("depId"))
            putExtra("module", "tickets")
            putExtra("isFromNotification", true)
            putExtra("isCNSNotification", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // FLAG_CANCEL_CURRENT discards any pending intent with the same request code before
        // creating a new one with these extras.
        val pendingIntent = PendingIntent.getActivity(
            AppConstants.appContext,
            data.optInt("caseNumber") + 4,
            intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
        val builder = createBuilder("Tickets_channel")
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ThemeHelper.getAccentColor())
            .setWhen(data.optString("activity_time", "0").toLong())
        val contentTitle = String.format(
            "#%s %s",
            data.optString("caseNumber"),
            HtmlEntities.unescapeHtml(data.optString("Subject"))
        )
        builder.setContentTitle(contentTitle)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        notifyWithTag(
            data.optString("caseNumber"),
            data.optInt("caseNumber"),
            builder.build()
        )
    }

    /**
     * Takes the portal from the current session rather than the payload. The id comes from
     * uptimeMillis cut to an Int, so successive ticket pushes appear as separate notifications
     * even for the same ticket number.
     */
    private fun showTicketNotification(data: JSONObject, rawMessage: String) {
        val message = HtmlEntities.unescapeHtml(rawMessage)
        val intent = Intent(AppConstants.appContext, DetailViewActivity::class.java).apply {
            putExtra("portalid", SessionPrefs.getCurrentPortalId())
            putExtra("caseid", data.optString("ticketId"))
            putExtra("module", "tickets")
            putExtra("isFromNotification", true)
            putExtra("isCNSNotification", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            AppConstants.appContext,
            data.optInt("ticketNumber") + 4,
            intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
        val builder = createBuilder("Tickets_channel")
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ThemeHelper.getAccentColor())
        val contentTitle = String.format(
            "#%s %s",
            data.optString("ticketNumber"),
            HtmlEntities.unescapeHtml(data.optString("ticketSubject"))
        )
        builder.setContentTitle(contentTitle)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        // toInt keeps the low 32 bits of the uptime, which is a different value on each call
        // unless two calls fall in the same millisecond.
        val notificationId = SystemClock.uptimeMillis().toInt()
        notifyWithTag(data.optString("ticketNumber"), notificationId, builder.build())
    }

    /**
     * Opens the app's main activity. The message text itself serves as the tag, and the id comes
     * from the low 32 bits of the current time, which may be negative.
     */
    private fun showGenericNotification(rawMessage: String) {
        val message = HtmlEntities.unescapeHtml(rawMessage)
        val intent = Intent(AppConstants.appContext, ZohoSupportActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // The request code is fixed at 4, so every generic notification shares one pending intent
        // slot.
        val pendingIntent = PendingIntent.getActivity(
            AppConstants.appContext, 4, intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
        val builder = createBuilder("DeskDefaultChannel")
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ThemeHelper.getAccentColor())
            .setWhen(Calendar.getInstance().timeInMillis)
            .setContentTitle(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        notifyWithTag(message, System.currentTimeMillis().toInt(), builder.build())
    }

    /**
     * Same layout as the generic notification, but it opens the default screen using request code
     * 5.
     */
    private fun showDecryptionFailure(message: String) {
        val intent = buildDefaultIntent()
        val pendingIntent = PendingIntent.getActivity(
            AppConstants.appContext, 5, intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
        val builder = createBuilder("DeskDefaultChannel")
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ThemeHelper.getAccentColor())
            .setWhen(Calendar.getInstance().timeInMillis)
            .setContentTitle(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        notifyWithTag(message, System.currentTimeMillis().toInt(), builder.build())
    }

    /**
     * Always posts on the Tasks channel. Only category "Task" opens ActivityDetailView with task
     * extras; other categories open the default screen.
     */
    private fun showActivityReminder(data: JSONObject, uniqueKey: String, rawMessage: String) {
        val message = HtmlEntities.unescapeHtml(rawMessage)
        val category = data.optString("category")
        val notificationExtras = Bundle().apply {
            putString("notificationIdMap", uniqueKey)
        }
        // The low 32 bits of the current time serve as the id, and 4 + that id is the request
        // code.
        val notificationId = System.currentTimeMillis().toInt()
        notificationExtras.putInt("notificationId", notificationId)
        var intent = Intent(AppConstants.appContext, ActivityDetailView::class.java)
        when {
            category == "Task" -> {
                intent.apply {
                    putExtra("isFromNotification", true)
                    putExtra("isCNSNotification", true)
                }
                // Same ordering as in showMessageNotification: without "Portal Editions", the task
                // extras are added only after SyncTasksUseCase reports success.
                if (AppUtils.getStringPref("Portal Editions") == null) {
                    TaskRunner.getInstance().execute(
                        SyncTasksUseCase(),
                        SyncTasksUseCase.RequestValues(),
                        object : BackgroundTask.TaskCallback<SyncTasksUseCase.ResponseValues> {
                            override fun onSuccess(responseValues: SyncTasksUseCase.ResponseValues) {
                                putTaskExtras(intent, data)
                                intent.putExtras(notificationExtras)
                                PendingIntent.getActivity(
                                    AppConstants.appContext, 4 + notificationId, intent,
                                    PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                                )
                            }

                            override fun onError(errorResult: ErrorResult) { }

                            override fun onProgress(i: Int) { }
                        }
                    )
                } else {
                    putTaskExtras(intent, data)
                    intent.putExtras(notificationExtras)
                }
            }
            else -> {
                intent = buildDefaultIntent()
            }
        }
        // The title is "#<caseNumber> <content>" when a case number exists, and the plain content
        // otherwise.
        val contentTitle = if (data.optString("caseNumber").isEmpty())
            HtmlEntities.unescapeHtml(data.optString("content"))
        else
            String.format(
                "#%s %s",
                data.optString("caseNumber"),
                HtmlEntities.unescapeHtml(data.optString("content"))
            )
        val pendingIntent = PendingIntent.getActivity(
            AppConstants.appContext, 4 + notificationId, intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val builder = createBuilder("Tasks_channel")
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ThemeHelper.getAccentColor())
            .setWhen(data.optString("activity_time", "0").toLong())
            .setContentTitle(contentTitle)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        // With no case number, the reminder is posted untagged. Otherwise it is tagged with the
        // case number, so cancelling it needs that tag.
        if (data.optString("caseNumber").isEmpty()) {
            notify(notificationId, builder.build())
        } else {
            notifyWithTag(data.optString("caseNumber"), notificationId, builder.build())
        }
    }

    /**
     * Uses NotificationChannel, which exists only from API 26, so callers must check the SDK level
     * first as createNotificationChannels does. Calling it again for an existing channel id does
     * not reset that channel's importance.
     */
    fun createSyncChannel() {
        DeskMiscUtils.clearState()
        val channel = NotificationChannel(
            "DeskSyncChannel",
            getMiscChannelName(),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.setShowBadge(false)
        val notificationManager = AppConstants.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Handles an incoming push payload.
     * @param context context used for strings and chat pushes
     * @param callback run on a looper thread one second after the payload is handled
     * @param data the push message data
     */
    fun handlePushData(context: Context, callback: Runnable, data: Map<String, Any?>) {
        try {
            // "badge" carries the unread count as text. A value that is not numeric makes toInt
            // throw, and the outer catch then logs the error and skips everything else, including
            // the callback.
            val unreadCount = data["badge"] as String?
            val message = data["msg"] as String?
            if (unreadCount != null) {
                // A count of zero or less with no message is treated as "all read" and clears
                // every tracked notification and the summary (tag "Zoho Desk", id 7). The callback
                // is not run in this case.
                if (unreadCount.toInt() <= 0 && message.isNullOrEmpty()) {
                    cancelAll(7)
                    return
                } else {
                    AppUtils.setAppString("notification_count", unreadCount)
                }
                // With push turned off, the count is still stored and the callback still runs
                // after one second, but nothing is shown.
                if (!AppUtils.getBooleanPref("is_push_notify_enabled", true)) {
                    Thread {
                        runDelayedOnLooper(callback)
                    }.start()
                    return
                }
                // Without "addInfo", only the plain message can be shown. An "addInfo" that is not
                // valid JSON is logged by the inner catch, and the callback below still runs.
                if (data["addInfo"] != null) {
                    try {
                        val addInfo = JSONObject(data["addInfo"] as String)
                        // The "nftype" comparison ignores case, so "cns" also selects the CNS
                        // ticket path.
                        val isCnsNotification = addInfo.optString("nftype").equals("CNS", ignoreCase = true)

                        // The checks run in order, and the first that matches wins. CNS comes
                        // first, then a ticket with a message, then chat pushes identified by any
                        // of four keys, and last the activity or message routing.
                        when {
                            isCnsNotification -> showCnsTicketNotification(addInfo, message)
                            message != null && addInfo.has("ticketId") -> showTicketNotification(addInfo, message)
                            addInfo.has("actor") ||
                                addInfo.has("message") ||
                                addInfo.has("event") ||
                                addInfo.has("session") -> ImChatSupport.handleChatPush(context, data)
                            else -> {
                                val finalMessage = message ?: context.getString(R.string.common_new_notification_received)
                                val formattedMessage = finalMessage.replace("\n", " ")
                                // Line breaks become spaces so the text fits one notification row.
                                // A missing "rfid" arrives as the string "null", because Kotlin's
                                // toString on a null value returns "null"; such pushes all share
                                // one thread.
                                showNotification(addInfo, data["rfid"].toString(), unreadCount, formattedMessage)
                            }
                        }
                    } catch (e: Exception) {
                        AppUtils.logError(e)
                    }
                } else if (!message.isNullOrEmpty()) {
                    // A decryption failure is recognised only when the flag is the string "true".
                    // The exact chat-accepted text, compared without regard to case, is dropped
                    // without a notification.
                    message?.let { nonNullMessage ->
                        if (data.keys.contains("isDecryptionFailed") &&
                            data["isDecryptionFailed"] == "true") {
                            showDecryptionFailure(nonNullMessage)
                        } else if (!nonNullMessage.equals(" : Chat has been accepted", ignoreCase = true)) {
                            showGenericNotification(nonNullMessage)
                        }
                    }
                }
                // Runs the callback on a new thread with its own looper, one second after the
                // payload is handled, so the caller's thread is not blocked.
                Thread {
                    runDelayedOnLooperCallback(callback)
                }.start()
            }
        } catch (e: Exception) {
            AppUtils.logError(e)
        }
    }

    /**
     * Needs a thread with no looper of its own, because Looper.prepare throws on a thread that
     * already has one. Both tasks are posted with the same one-second delay, so they run in
     * posting order: the runnable first, then quitSafely. loop then returns and the thread ends.
     */
    private fun runDelayedOnLooper(runnable: Runnable) {
        Looper.prepare()
        val myLooper = Looper.myLooper()
        val handler = Handler(myLooper!!)
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 1000L)
        handler.postDelayed({ myLooper.quitSafely() }, 1000L)
        Looper.loop()
    }

    /**
     * Has the same body as runDelayedOnLooper and the same timing. handlePushData uses it after a
     * payload has been handled, and uses the other method when push is turned off.
     */
    private fun runDelayedOnLooperCallback(runnable: Runnable) {
        Looper.prepare()
        val myLooper = Looper.myLooper()
        val handler = Handler(myLooper!!)
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 1000L)
        handler.postDelayed({ myLooper.quitSafely() }, 1000L)
        Looper.loop()
    }
}
