/*
 * Keeps the home module's state in one lazily created shared instance: an initialized flag, the
 * current configuration and a back button listener. init marks the module ready and registers two
 * contracts with ZohoDeskAPIImpl, so that authentication or clear-data events wipe the home
 * database and repository cache. checkInit reports whether init has run and logs a message when it
 * has not. The setters store the configuration and listener for other code to read later.
 */
package com.zoho.desk.asap.utils

import android.content.Context
import com.zoho.desk.asap.ZDPHomeBackButtonListener
import com.zoho.desk.asap.ZDPHomeConfiguration
import com.zoho.desk.asap.api.ZohoDeskPortalSDK
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl
import com.zoho.desk.asap.localdata.HomeDatabaseProvider
import com.zoho.desk.asap.repositorys.RepoProvider

class ZDPortalHomeUtil private constructor() {

    /**
     * Set before registering so later init or registerContracts calls skip re-registration; stays
     * false while ZohoDeskAPIImpl has no instance, letting a later call retry.
     */
    private var contractsRegistered: Boolean = false
    private var initialized: Boolean = false
    var currentConfig : ZDPHomeConfiguration? = null
    var homeBackButtonListener : ZDPHomeBackButtonListener? = null

    companion object{
        private var instance : ZDPortalHomeUtil? = null

        fun getInstance() :ZDPortalHomeUtil {
            if (instance == null)
                instance = ZDPortalHomeUtil()
            return instance as ZDPortalHomeUtil
        }

        // Drops the locally stored home widgets and resets the cached repository state
        private fun clearCachedData(context: Context) {
            HomeDatabaseProvider.getDatabase(context).homeDao().deleteAll()
            RepoProvider.getInstance(context).clearRepositoryValues()
        }
    }

    fun registerContracts() {
        if (!contractsRegistered && ZohoDeskAPIImpl.getInstance() != null) {
            contractsRegistered = true
            // The context is force-unwrapped, so a null context here throws a
            // NullPointerException.
            ZohoDeskAPIImpl.getInstance().registerAuthenticationContract { context -> clearCachedData(context!!) }
            ZohoDeskAPIImpl.getInstance().registerClearDataContract { context -> clearCachedData(context!!) }
        }
    }

    fun checkInit(): Boolean {
        val result = initialized
        if (!result) ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk Portal ZDChatSDK is not yet initDesk.")
        return result
    }

    fun init() {
        initialized = true
        // The initialized flag is set even when registration cannot happen yet.
        if (!contractsRegistered) registerContracts()
    }

    fun setConfiguration(config : ZDPHomeConfiguration) {
        currentConfig = config
    }

    fun setZdpHomeBackButtonListener(listener : ZDPHomeBackButtonListener){
        homeBackButtonListener = listener
    }

}
