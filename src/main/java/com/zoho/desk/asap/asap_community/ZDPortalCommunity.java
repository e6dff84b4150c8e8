/*
 * Public entry points that open community screens in ZDPBaseActivity. init marks the
 * CommunityManager singleton as initialized and registers a CacheClearer once, and every show
 * method does nothing until the manager reports it is initialized. Each show method checks
 * isInitFetchDone: if the fetch is done it calls the matching open method with completeSync false,
 * and if not it requests a config sync and calls that method with true from a SyncCallbackAdapter.
 * Each open method checks forum visibility, a signed-in user (or, for some screens, a public help
 * center) and community availability. If all pass it starts the activity and triggers a
 * DeskCommonUtil event; if not it logs the reason through logUnavailableReason and, only when
 * completeSync is false, syncs once and retries with true.
 */
package com.zoho.desk.asap.asap_community;

import android.app.Activity;
import android.content.Intent;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.utils.CacheClearer;
import com.zoho.desk.asap.asap_community.utils.CommunityManager;
import com.zoho.desk.asap.asap_community.utils.ZDPCommunityConfiguration;
import com.zoho.desk.asap.asap_community.utils.ZDTopicType;
import com.zoho.desk.asap.common.ZDPortalConfiguration;
import com.zoho.desk.asap.common.activities.ZDPBaseActivity;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.ZDPCommonUtil;
import com.zoho.desk.asap.common.utils.ZDPEvents;

public class ZDPortalCommunity {
    /**
     * Everything is gated on ZohoDeskAPIImpl.checkInit(), so if that check fails, nothing is set
     * and later show calls silently return.
     */
    public static void init() {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZDPortalConfiguration.init();
            // The flag is set before the registration attempt, so it is set even when
            // getInstance() returns null below.
            CommunityManager.getInstance().initialized = true;
            CommunityManager manager = CommunityManager.getInstance();
            // Register the clear-data hook only once
            if (!manager.isClearDataRegistered && ZohoDeskAPIImpl.getInstance() != null) {
                ZohoDeskAPIImpl.getInstance().registerClearDataContract(new CacheClearer(manager));
                manager.isClearDataRegistered = true;
            }
        }
    }

    /**
     * Before init the configuration is dropped, not stored, so init must be called first.
     */
    public static void setConfiguration(ZDPCommunityConfiguration configuration) {
        if (CommunityManager.getInstance().isInitialized()) {
            CommunityManager.getInstance().configuration = configuration;
        }
    }

    /**
     * With the fetch already done, the open call keeps its one sync-and-retry on failure; without
     * it, the sync comes first and the retry gets true, so a failure after that sync only logs.
     */
    public static void show(Activity context) {
        if (CommunityManager.getInstance().isInitialized()) {
            if (ZohoDeskPrefUtil.getInstance(context.getApplicationContext()).isInitFetchDone()) {
                openCategories(context, false);
            } else {
                ZohoDeskAPIImpl.getInstance(context.getApplicationContext())
                        .checkAndSyncASAPConfig(new SyncCallbackAdapter(() -> {
                            openCategories(context, true);
                        }));
            }
        }
    }

    /**
     * Same flow as show, but it ends in openAddTopic, which needs a signed-in user even when the
     * help center is public.
     */
    public static void showAddTopic(Activity context) {
        if (CommunityManager.getInstance().isInitialized()) {
            if (ZohoDeskPrefUtil.getInstance(context.getApplicationContext()).isInitFetchDone()) {
                openAddTopic(context, false);
            } else {
                ZohoDeskAPIImpl.getInstance(context.getApplicationContext())
                        .checkAndSyncASAPConfig(new SyncCallbackAdapter(() -> {
                            openAddTopic(context, true);
                        }));
            }
        }
    }

    public static void showMyTopics(Activity context) {
        if (CommunityManager.getInstance().isInitialized()) {
            if (ZohoDeskPrefUtil.getInstance(context.getApplicationContext()).isInitFetchDone()) {
                openMyTopics(context, false);
            } else {
                ZohoDeskAPIImpl.getInstance(context.getApplicationContext())
                        .checkAndSyncASAPConfig(new SyncCallbackAdapter(() -> {
                            openMyTopics(context, true);
                        }));
            }
        }
    }

    /**
     * isPermaLink is false, so topicId travels under the "communityTopicId" extra and the event
     * carries no data value.
     */
    public static void showTopicWithId(final Activity context, final String topicId) {
        if (CommunityManager.getInstance().isInitialized()) {
            if (ZohoDeskPrefUtil.getInstance(context.getApplicationContext()).isInitFetchDone()) {
                openTopic(context, topicId, false, false);
            } else {
                ZohoDeskAPIImpl.getInstance(context.getApplicationContext())
                        .checkAndSyncASAPConfig(new SyncCallbackAdapter(() -> {
                            openTopic(context, topicId, false, true);
                        }));
            }
        }
    }

    /**
     * isPermaLink is true, so the link travels under "kbPermaLink" and is also passed as the
     * event's data value.
     */
    public static void showTopicWithPermaLink(final Activity context, final String permaLink) {
        if (CommunityManager.getInstance().isInitialized()) {
            if (ZohoDeskPrefUtil.getInstance(context.getApplicationContext()).isInitFetchDone()) {
                openTopic(context, permaLink, true, false);
            } else {
                ZohoDeskAPIImpl.getInstance(context.getApplicationContext())
                        .checkAndSyncASAPConfig(new SyncCallbackAdapter(() -> {
                            openTopic(context, permaLink, true, true);
                        }));
            }
        }
    }

    /**
     * Unlike the other show methods, this one syncs config every time regardless of
     * isInitFetchDone, and openTopicsOfType has no retry of its own.
     */
    public static void showTopics(Activity context, ZDTopicType type) {
        if (CommunityManager.getInstance().isInitialized()) {
            ZohoDeskAPIImpl.getInstance(context.getApplicationContext())
                    .checkAndSyncASAPConfig(new SyncCallbackAdapter(() -> {
                        openTopicsOfType(context, type);
                    }));
        }
    }

    /**
     * A public help center is not enough here: the user must be signed in, and the screen gets the
     * "isMyTopics" extra set to true.
     */
    public static void openMyTopics(Activity context, boolean completeSync) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(context.getApplicationContext());
        if (prefUtil.isForumVisible() && prefUtil.isUserSignedIn() && ZDPCommonUtil.Companion.getInstance(context).isCommunityAvailable()) {
            Intent intent = new Intent(context.getApplicationContext(), ZDPBaseActivity.class);
            intent.putExtra("isMyTopics", true);
            intent.putExtra("onLangChanged", "Community");
            context.startActivity(intent);
            DeskCommonUtil.getInstance().checkAndTriggerEvent(ZDPEvents.EventName.COMMUNITY_TOPICS_LAUNCH,
                    ZDPEvents.EventScreen.TOPICS_LIST, ZDPEvents.EventSource.USER_TOPICS, null);
        } else {
            // false selects the plain "User is not set to SDK" message when forum and community
            // checks pass.
            logUnavailableReason(context, prefUtil, false);
            // The retry passes true. For example, open(false) fails, the sync succeeds, open(true)
            // fails again, and that call only logs, so the loop ends.
            if (!completeSync) {
                ZohoDeskAPIImpl.getInstance(context.getApplicationContext())
                        .checkAndSyncASAPConfig(new SyncCallbackAdapter(() -> {
                            openMyTopics(context, true);
                        }));
            }
        }
    }

    public static void openCategories(Activity context, boolean completeSync) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(context.getApplicationContext());
        // Either a public help center or a signed-in user is enough. For example, a public help
        // center with no user, a visible forum and an available community opens the screen.
        if (prefUtil.isForumVisible() && (prefUtil.isHelpCenterPublic() || prefUtil.isUserSignedIn())
                && ZDPCommonUtil.Companion.getInstance(context).isCommunityAvailable()) {
            Intent intent = new Intent(context.getApplicationContext(), ZDPBaseActivity.class);
            intent.putExtra("onLangChanged", "Community");
            context.startActivity(intent);
            DeskCommonUtil.getInstance().checkAndTriggerEvent(ZDPEvents.EventName.COMMUNITY_CATEGORY_LAUNCH,
                    ZDPEvents.EventScreen.CATEGORIES_LIST, null, null);
        } else {
            // true, because reaching the user message here means the help center is not public and
            // no user is signed in.
            logUnavailableReason(context, prefUtil, true);
            if (!completeSync) {
                ZohoDeskAPIImpl.getInstance(context.getApplicationContext())
                        .checkAndSyncASAPConfig(new SyncCallbackAdapter(() -> {
                            openCategories(context, true);
                        }));
            }
        }
    }

    public static void openTopicsOfType(Activity context, ZDTopicType type) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(context.getApplicationContext());
        // A non-null type lets a signed-out user through, while a null type needs a signed-in
        // user; whether the help center is public is never checked.
        if (prefUtil.isForumVisible() && (prefUtil.isUserSignedIn() || type != null)
                && ZDPCommonUtil.Companion.getInstance(context).isCommunityAvailable()) {
            Intent intent = new Intent(context.getApplicationContext(), ZDPBaseActivity.class);
            // With a null type the "topicType" extra is still put, with a null value, and the
            // event data is null too.
            intent.putExtra("topicType", type != null ? type.name() : null);
            intent.putExtra("onLangChanged", "Community");
            context.startActivity(intent);
            DeskCommonUtil.getInstance().checkAndTriggerEvent(ZDPEvents.EventName.COMMUNITY_TOPICS_LAUNCH,
                    ZDPEvents.EventScreen.TOPICS_LIST, ZDPEvents.EventSource.LAUNCH_WITH_TOPIC_TYPE, type != null ? type.name() : null);
        } else {
            // There is no sync-and-retry here, since showTopics, its caller in this class, has
            // already synced before calling.
            logUnavailableReason(context, prefUtil, false);
        }
    }

    /**
     * Only a signed-in user passes, and "onLangChanged" is "addTopic" instead of the "Community"
     * the other open methods put.
     */
    public static void openAddTopic(Activity context, boolean completeSync) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(context.getApplicationContext());
        if (prefUtil.isForumVisible() && prefUtil.isUserSignedIn()
                && ZDPCommonUtil.Companion.getInstance(context).isCommunityAvailable()) {
            Intent intent = new Intent(context.getApplicationContext(), ZDPBaseActivity.class);
            intent.putExtra("onLangChanged", "addTopic");
            context.startActivity(intent);
            DeskCommonUtil.getInstance().checkAndTriggerEvent(ZDPEvents.EventName.COMMUNITY_ADD_TOPIC_LAUNCH,
                    ZDPEvents.EventScreen.TOPIC_EDITOR, null, null);
        } else {
            // false gives the plain user message, since this screen never accepts a public help
            // center.
            logUnavailableReason(context, prefUtil, false);
            if (!completeSync) {
                ZohoDeskAPIImpl.getInstance(context.getApplicationContext())
                        .checkAndSyncASAPConfig(new SyncCallbackAdapter(() -> {
                            openAddTopic(context, true);
                        }));
            }
        }
    }

    public static void openTopic(Activity context, String topicId, boolean isPermaLink, boolean completeSync) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(context.getApplicationContext());
        if (prefUtil.isForumVisible() && (prefUtil.isHelpCenterPublic() || prefUtil.isUserSignedIn())
                && ZDPCommonUtil.Companion.getInstance(context).isCommunityAvailable()) {
            Intent intent = new Intent(context.getApplicationContext(), ZDPBaseActivity.class);
            // The same string goes under one of two keys, so the receiving screen can tell a
            // permalink from a topic id.
            intent.putExtra(isPermaLink ? "kbPermaLink" : "communityTopicId", topicId);
            intent.putExtra("onLangChanged", "Community");
            // Here the event is triggered before startActivity, while the other open methods start
            // the activity first.
            DeskCommonUtil.getInstance().checkAndTriggerEvent(ZDPEvents.EventName.COMMUNITY_TOPIC_LAUNCH,
                    ZDPEvents.EventScreen.TOPIC_DETAIL, isPermaLink ? ZDPEvents.EventSource.LAUNCH_WITH_PERMALINK : ZDPEvents.EventSource.LAUNCH_WITH_ID, isPermaLink ? topicId : null);
            context.startActivity(intent);
        } else {
            // true, because, as in openCategories, the user message is reached only when the help
            // center is not public and no user is signed in.
            logUnavailableReason(context, prefUtil, true);
            // A config sync is requested once, and the retry after it passes completeSync true,
            // so a second failure only logs.
            if (!completeSync) {
                ZohoDeskAPIImpl.getInstance(context.getApplicationContext())
                        .checkAndSyncASAPConfig(new SyncCallbackAdapter(() -> {
                            openTopic(context, topicId, isPermaLink, true);
                        }));
            }
        }
    }

    /**
     * Reports the first failing check in order: forum visibility, then community availability,
     * then the user. Sign-in is never tested here, so once the first two pass it assumes the
     * caller failed on the user condition. For example, a visible forum, an available community
     * and false log "User is not set to SDK".
     */
    public static void logUnavailableReason(Activity context, ZohoDeskPrefUtil prefUtil, Boolean isHelpCenterPrivate) {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage(!prefUtil.isForumVisible() ? "Community is disabled for your portal"
                : !ZDPCommonUtil.Companion.getInstance(context).isCommunityAvailable() ? "Community is disabled via ZDPortalConfiguration"
                : isHelpCenterPrivate.booleanValue() ? "Help center is private. User is not set to SDK" : "User is not set to SDK");
    }
}
