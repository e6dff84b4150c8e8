/*
 * Gates the opening of the help center and knowledge base screens on SDK state, portal settings
 * and sign-in. init marks KBCache as initialized only after the core API check passes, and every
 * public show method tests that flag first. If the initial fetch is already done, the show methods
 * check permissions and launch ZDPBaseActivity. Otherwise, they first request a config sync
 * through ZohoDeskAPIImpl with a callback object that carries the request. The isInitSyned
 * argument decides whether a failed check starts one more sync or only logs.
 */
package com.zoho.desk.asap.kb

import android.app.Activity
import android.content.Intent
import androidx.annotation.Keep
import com.zoho.desk.asap.api.ZohoDeskPortalSDK.Logger
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.asap.common.activities.ZDPBaseActivity
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPCommonUtil
import com.zoho.desk.asap.common.utils.ZDPEvents.EventName
import com.zoho.desk.asap.common.utils.ZDPEvents.EventScreen
import com.zoho.desk.asap.common.utils.ZDPEvents.EventSource
import com.zoho.desk.asap.kb.utils.KBCache
import com.zoho.desk.asap.kb.utils.ZDPKBConfiguration

@Keep
object ZDPortalKB {

    @JvmStatic
    fun init() {
        // Only when checkInit returns true is the configuration initialized and the cache flag
        // set; otherwise the flag is left untouched, so later show calls only log.
        if(ZohoDeskAPIImpl.checkInit()){
            ZDPortalConfiguration.init()
            KBCache.getInstance().isSDKInitialized = true
            KBCache.getInstance().initSDKSuccess()
        }
    }

    /**
     * Allows user to set KB configuration
     * @param kbConfiguration is a type of ZDPKBConfiguration
     * **/
    @JvmStatic
    fun setConfiguration(kbConfiguration: ZDPKBConfiguration) {
        // There is no initialization check here, so a configuration can be stored before init
        // runs.
        KBCache.getInstance().setConfig(kbConfiguration)
    }

    /**
     * Allows to set search scope
     * @param searchScope is a type of SearchScope
     * **/
    @JvmStatic
    fun setSearchScope(searchScope: SearchScope) {
        if (!KBCache.getInstance().isSDKInitialized) {
            Logger.checkAndLogMessage("Zoho Desk Portal KB SDK is not yet initDesk.")
        }
        // When the SDK is not initialized, the scope is not stored; the call only logs.
        if (KBCache.getInstance().isSDKInitialized) {
            KBCache.getInstance().setSearchScope(searchScope)
        }
    }

    /**
     * Allows to Show HelpCenter
     * **/
    @JvmStatic
    fun show(activity: Activity) {
        if (!KBCache.getInstance().isSDKInitialized) {
            Logger.checkAndLogMessage("Zoho Desk Portal KB SDK is not yet initDesk.")
        }
        if (KBCache.getInstance().isSDKInitialized) {
            // A completed initial fetch allows an immediate permission check with isInitSyned
            // false. Otherwise the config is synced first and ActivitySyncCallback is handed the
            // activity.
            if(ZohoDeskPrefUtil.getInstance(activity.applicationContext).isInitFetchDone()){
                startHelpCenterAfterCheck(activity, false)
            } else {
                initSyncAndStartHelpCenter(activity)
            }
        }
    }

    /**
     * Allows to show single artile as activity based on the permalink
     * **/
    @JvmStatic
    fun showArticleWithPermalink(activity: Activity, artilcePermalink: String) {
        if (!KBCache.getInstance().isSDKInitialized) {
            Logger.checkAndLogMessage("Zoho Desk Portal KB SDK is not yet initDesk.")
        }
        if (KBCache.getInstance().isSDKInitialized) {
            if(ZohoDeskPrefUtil.getInstance(activity.applicationContext).isInitFetchDone()){
                startKBWithPermalinkAfterCheck(activity, artilcePermalink, false, false)
            } else {
                initSyncAndStartKBWithPermalink(activity, artilcePermalink, false)
            }
        }
    }

    /**
     * Allows to show all articles under respective category based on the permalink
     * **/
    @JvmStatic
    fun showCategoryWithPermalink(activity: Activity, categoryPermalink: String) {
        if (!KBCache.getInstance().isSDKInitialized) {
            Logger.checkAndLogMessage("Zoho Desk Portal KB SDK is not yet initDesk.")
        }
        if (KBCache.getInstance().isSDKInitialized) {
            if(ZohoDeskPrefUtil.getInstance(activity.applicationContext).isInitFetchDone()){
                startKBWithPermalinkAfterCheck(activity, categoryPermalink, true, false)
            } else {
                initSyncAndStartKBWithPermalink(activity, categoryPermalink, true)
            }
        }
    }

    private fun initSyncAndStartHelpCenter(activity: Activity) {
        ZohoDeskAPIImpl.getInstance(activity.applicationContext).checkAndSyncASAPConfig(ActivitySyncCallback(activity))
    }

    private fun startHelpCenterAfterCheck(activity: Activity, isInitSyned : Boolean) {
        val prefUtil = ZohoDeskPrefUtil.getInstance(activity.applicationContext)
        // All three conditions must hold: the KB is visible for the portal, the help center is
        // public or a user is signed in, and ZDPCommonUtil reports the KB as available. A private
        // help center with no signed-in user fails even when the KB is visible.
        if (prefUtil.isKBVisisble()
            && (prefUtil.isHelpCenterPublic() || prefUtil.isUserSignedIn()) && ZDPCommonUtil.getInstance(activity).isKBAvailable()) {
            val intent = Intent(activity.applicationContext, ZDPBaseActivity::class.java)
            intent.putExtra("onLangChanged", "Solutions")
            activity.startActivity(intent)
            DeskCommonUtil.getInstance().checkAndTriggerEvent(EventName.KB_CATEGORY_LAUNCH,
                EventScreen.CATEGORIES_LIST,null,null,)
        } else {
            // The message is chosen in order: portal visibility is checked first, then
            // configuration availability, and the private help center message is the fallback. A
            // visible but unavailable KB therefore logs the second message.
            Logger.checkAndLogMessage(if(!prefUtil.isKBVisisble()) "KB is disabled for your portal" else if(!ZDPCommonUtil.getInstance(activity).isKBAvailable()) "KB is disabled via ZDPortalConfiguration" else "Help center is private. User is not set to SDK")
            // If the session has not synced yet, a failed check triggers a config sync, so the
            // decision can be made again on fresh settings. Passing true stops the process after
            // the log, with no further sync.
            if (!isInitSyned) {
                initSyncAndStartHelpCenter(activity)
            }
        }
    }

    private fun initSyncAndStartKBWithPermalink(activity: Activity, permaLink: String, isCategory : Boolean){
        // ActivityItemSyncCallback is given the permalink and the category flag, so the same item
        // request can be carried through the sync.
        ZohoDeskAPIImpl.getInstance(activity.applicationContext).checkAndSyncASAPConfig(ActivityItemSyncCallback(activity, permaLink, isCategory))
    }

    private fun startKBWithPermalinkAfterCheck(activity: Activity, permaLink : String, isCategory : Boolean, isInitSyned : Boolean) {
        val prefUtil = ZohoDeskPrefUtil.getInstance(activity.applicationContext)
        if (prefUtil.isKBVisisble()
            && (prefUtil.isHelpCenterPublic() || prefUtil.isUserSignedIn()) && ZDPCommonUtil.getInstance(activity).isKBAvailable()) {
            val intent = Intent(activity.applicationContext, ZDPBaseActivity::class.java)
            intent.putExtra("onLangChanged", "Solutions")
            // These two extras are what separates an article or category launch from the plain
            // help center launch, which puts only the "onLangChanged" extra.
            intent.putExtra("kbPermaLink", permaLink)
            intent.putExtra("isCategory", isCategory)
            activity.startActivity(intent)
            // The event name and screen are both chosen from isCategory. A category goes to
            // KB_CATEGORY_LAUNCH on SECTIONS_LIST, and an article goes to KB_ARTICLE_LAUNCH on
            // ARTICLE_DETAIL. The permalink is passed along with the event.
            DeskCommonUtil.getInstance().checkAndTriggerEvent(
                if(isCategory) EventName.KB_CATEGORY_LAUNCH else EventName.KB_ARTICLE_LAUNCH,
                if(isCategory) EventScreen.SECTIONS_LIST else EventScreen.ARTICLE_DETAIL,
                EventSource.LAUNCH_WITH_PERMALINK,permaLink,)
        } else {
            // This uses the same message order as the help center path: portal visibility first,
            // then configuration availability, then the private help center case.
            Logger.checkAndLogMessage(if(!prefUtil.isKBVisisble()) "KB is disabled for your portal" else if(!ZDPCommonUtil.getInstance(activity).isKBAvailable()) "KB is disabled in ZDPortal Configuration" else "Help center is private. User is not set to SDK")
            if (!isInitSyned) {
                initSyncAndStartKBWithPermalink(activity, permaLink, isCategory)
            }
        }
    }

    /**
     * Entry for callers that may already have synced; with isInitSyned true, a failed
     * check only logs.
     */
    @JvmStatic
    fun startHelpCenter(activity: Activity, isInitSyned : Boolean) {
        startHelpCenterAfterCheck(activity, isInitSyned)
    }

    /**
     * This public pass-through runs the same permalink check, with the caller choosing whether a
     * failure may trigger a sync.
     */
    @JvmStatic
    fun startKBWithPermalink(activity: Activity, permaLink: String, isCategory : Boolean, isInitSyned : Boolean) {
        startKBWithPermalinkAfterCheck(activity, permaLink, isCategory, isInitSyned)
    }


    /**
     * Each constant carries its own string, which getScopeVal returns. GLOABAL maps to "GLOBAL",
     * so code that needs the scope string should use getScopeVal rather than the constant name.
     */
    enum class SearchScope(private val scope: String) {
        GLOABAL("GLOBAL"), CATEGORY("CATEGORY"), SECTION("SECTION");
        fun getScopeVal(): String {
            return scope
        }
    }
}
