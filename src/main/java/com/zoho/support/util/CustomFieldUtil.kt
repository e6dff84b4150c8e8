/*
 * Resolves portal-specific localized text for custom fields and picklist values, and loads that
 * localization for each portal and module. loadCurrentUserInfo first fetches the signed-in agent.
 * Through ModuleDataLoadCallback it then calls loadModuleLocalization, which fetches the module's
 * strings only when they are missing, stores them under the key orgId_moduleName and hands a
 * PortalCache to the AbstractProgressCallback. The lookup helpers read that PortalCache: extraMap
 * holds a per-type map of picklist values, stringMap holds field labels, and each lookup falls
 * back to a default when the cache, the map or the entry is absent. A TextView can also carry the
 * unlocalized value in its R.id.delocalized_string tag.
 */
package com.zoho.support.util

import android.widget.TextView
import agent.usecases.AgentFetchUseCase
import app.callbacks2.AbstractProgressCallback
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.localization2.LocalizedStringsUseCase
import organization.PortalCache
import organization.PortalStringEntry
import app.provider.AppProviders
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.ResultCallback
import usecase.UseCase
import usecase.UseCaseExecutor
import com.zoho.support.util.UseCaseExecutor as UseCaseRunner
import java.util.Locale

object CustomFieldUtil {

    /** The helper itself, as callers reach it (CustomFieldUtil.instance, ModuleDataUtils.instance). */
    @JvmField
    val instance: CustomFieldUtil = this

    /**
     * Runs the current-user use case with a ModuleFilter for the AGENTS module, whatever module is
     * passed; the given module is used only later, for the localization load. Any exception thrown
     * here, such as a NumberFormatException for a non-numeric orgId, is swallowed, and callback is
     * then not called.
     */
    fun loadCurrentUserInfo(
        scope: CoroutineScope,
        orgId: String,
        module: Module,
        callback: AbstractProgressCallback
    ) {
        try {
            val useCaseRequest = ModuleFilter(orgId.toLong(), 0L, 0L, Module.AGENTS)

            val agentFilterCallback = ModuleDataLoadCallback(
                scope = scope,
                orgId = orgId,
                module = module,
                callback = callback
            )


            val useCase = AppProviders.UseCaseProvider.provideGetMyInfo()
            val params = AgentFetchUseCase.RequestValue(useCaseRequest, true)
            UseCaseRunner.execute(useCase, params, agentFilterCallback)
        } catch (_: Exception) {}
    }

    /**
     * Maps a base-layer Module to the coroutine-layer Module of the same name; null and every
     * value not listed become TICKETS.
     */
    fun toCoroutineModule(module: com.zoho.support.base.domain.model.Module?): Module = when (module) {
        com.zoho.support.base.domain.model.Module.TICKETS -> Module.TICKETS
        com.zoho.support.base.domain.model.Module.TASKS -> Module.TASKS
        com.zoho.support.base.domain.model.Module.TIME_ENTRY -> Module.TIME_ENTRY
        com.zoho.support.base.domain.model.Module.CONTACTS -> Module.CONTACTS
        com.zoho.support.base.domain.model.Module.ACCOUNTS -> Module.ACCOUNTS
        com.zoho.support.base.domain.model.Module.PRODUCTS -> Module.PRODUCTS
        com.zoho.support.base.domain.model.Module.EVENTS -> Module.EVENTS
        com.zoho.support.base.domain.model.Module.ACTIVITY -> Module.ACTIVITY
        com.zoho.support.base.domain.model.Module.CALLS -> Module.CALLS
        else -> Module.TICKETS
    }

    /**
     * Chains the current-user fetch to loadModuleLocalization. A failed fetch gives callback a new
     * PortalCache.
     */
    private class ModuleDataLoadCallback(
        private val scope: CoroutineScope,
        private val orgId: String,
        private val module: Module,
        private val callback: AbstractProgressCallback
    ) : ResultCallback {

        /**
         * The response is not read: a successful user fetch only starts the localization load for
         * the same scope, portal, module and callback.
         */
        override fun onSuccess(response: UseCase.ResponseValue) {
            loadModuleLocalization(scope, orgId, module, callback)
        }

        override fun onError(errorResponse: ErrorResponse) {
            callback.onResult(PortalCache())
        }
    }

    /**
     * Prefers the unlocalized value stored in the view's R.id.delocalized_string tag and falls
     * back to the shown text, so a view showing a translated label still yields its stored value.
     */
    fun getDelocalizedText(selectedValueTextView: TextView): String {
        val displayedString = selectedValueTextView.text.toString()
        val delocalizedTag = selectedValueTextView.getTag(R.id.delocalized_string)
        return delocalizedTag?.toString() ?: displayedString
    }

    /**
     * Like getDelocalizedText, but gives defaultValue, which may be null, instead of the displayed
     * text when the tag is absent.
     */
    fun getDelocalizedTextOrDefault(selectedValueTextView: TextView, defaultValue: String?): String? {
        val delocalizedTag = selectedValueTextView.getTag(R.id.delocalized_string)
        return delocalizedTag?.toString() ?: defaultValue
    }

    /**
     * A null list gives null. If any lookup throws, for instance because the extraMap entry for
     * type is not a HashMap, the input list is returned unchanged rather than a partly mapped one.
     */
    fun delocalizeList(portalCache: PortalCache?, type: String?, list: List<String>?): List<String>? {
        if (list == null) return null
        return try {
            list.map { delocalizeItem(portalCache, type, it) }
        } catch (_: Exception) {
            list
        }
    }

    fun delocalizeItem(portalCache: PortalCache?, type: String?, listItemName: String): String {
        return getListItemValue(portalCache, type, listItemName, listItemName)
    }

    /** A picklist value in the portal's language (the value itself when there is no translation). */
    fun getLocalizedValue(portalCache: PortalCache?, type: String?, value: String): String =
        delocalizeItem(portalCache, type, value)

    /** The same as [getDisplayValue] (the name the ticket list uses). */
    @JvmStatic
    fun getDelocalisedName(portalCache: PortalCache?, type: String?, value: String): String =
        getListItemValue(portalCache, type, value, value)

    /** A picklist option's localized text ([value] itself when the portal has none). */
    @JvmStatic
    fun getDisplayValue(portalCache: PortalCache?, type: String?, value: String): String =
        getListItemValue(portalCache, type, value, value)

    /** A field's localized label, [defaultLabel] when the portal has none. */
    @JvmStatic
    fun getFieldLabel(portalCache: PortalCache?, fieldName: String, defaultLabel: String): String =
        getFieldValueOrDefault(portalCache, fieldName, defaultLabel)

    /**
     * Reads extraMap[type] as a name-to-value map and looks up listItemName with leading and
     * trailing spaces and control characters removed, so "  Open " is looked up as "Open". A null
     * cache, a null extraMap, no map for type or no entry gives defaultValue. Outside
     * delocalizeList, an extraMap entry that is not a HashMap makes the cast throw
     * ClassCastException.
     */
    fun getListItemValue(portalCache: PortalCache?, type: String?, listItemName: String, defaultValue: String): String {
        if (portalCache?.extraMap != null) {
            val delocalizedMap = portalCache.extraMap[type] as HashMap<String, String>?
            var delocalizedValue: String? = null
            delocalizedMap?.let {
                delocalizedValue = it[listItemName.trim { char -> char <= ' ' }]
            }
            if (delocalizedValue != null)
                return delocalizedValue as String
        }
        return defaultValue
    }

    /**
     * Uses the field name itself as the fallback label.
     */
    fun getFieldValue(portalCache: PortalCache?, fieldName: String): String {
        return getFieldValueOrDefault(portalCache , fieldName , fieldName)
    }

    /**
     * Returns stringMap[fieldName] when the cache and its stringMap exist and hold the key,
     * otherwise defaultValue; unlike getListItemValue, the key is not trimmed.
     */
    fun getFieldValueOrDefault(portalCache: PortalCache?, fieldName: String, defaultValue: String): String {
        if (portalCache?.stringMap != null) {
            val value = portalCache.stringMap[fieldName]
            value?.let {
                return it
            }
        }
        return defaultValue
    }

    fun loadModuleLocalization(
        scope: CoroutineScope,
        orgId: String,
        module: Module,
        callback: AbstractProgressCallback
    ) {
        // The work runs in a coroutine launched on scope, so this returns at once and callback is
        // invoked later from that coroutine.
        scope.launch {
            // Fetches the localization only when it is not cached yet for this portal and module
            if (isModuleMissing(module, orgId)) {
                // The last parameter stays true until a download for this portal has succeeded,
                // after which setLanguageDownloaded makes it false for the portal's other modules.
                // The locale is the stored userLocale preference, "-1" when none is saved.
                val result = UseCaseExecutor.instance.execute(
                    AppProviders.UseCaseProvider.provideGetLocalization(),
                    LocalizedStringsUseCase.LocalizedStringsParams(
                        module,
                        orgId,
                        getUserLocale(orgId),
                        !isLanguageDownloaded(orgId)
                    )
                )
                if (result is Result2.Success<*>) {
                    // Only PortalStringEntry items are kept before they are built into the
                    // module's data and cached, e.g. under "123_TICKETS" for orgId 123 and
                    // TICKETS.
                    val localizedStringsSuccess = result.data as LocalizedStringsUseCase.LocalizedStringsSuccess
                    cache.put(
                        orgId + "_" + module.name,
                        buildLocalizationData(module, localizedStringsSuccess.localizedStrings.filterIsInstance<PortalStringEntry>())
                    )
                    setLanguageDownloaded(orgId, true)
                    // callback gets what the cache returns for the key just written, not the built
                    // object directly.
                    callback.onResult(cache.get(orgId + "_" + module.name))
                } else {
                    // A non-success result leaves the cache and the downloaded flag untouched and
                    // gives an empty PortalCache, on which every lookup falls back to its default.
                    callback.onResult(PortalCache())
                }
            } else {
                callback.onResult(cache.get(orgId + "_" + module.name))
            }
        }
    }

    /**
     * TIME_ENTRY is spelled "timeEntry"; every other module is its enum name in lower case, e.g.
     * TICKETS gives "tickets". Locale.ENGLISH keeps the lowering independent of device-locale
     * rules such as Turkish dotless i.
     */
    fun getModuleApiName(module: Module): String = if (module == Module.TIME_ENTRY) {
        "timeEntry"
    } else {
        module.name.lowercase(Locale.ENGLISH)
    }

    /**
     * Reads the shared preference stored under "userLocale_" plus the portal id, giving "-1" when
     * nothing has been stored.
     */
    fun getUserLocale(portalId: String): String = AppUtil.getSharedPreferences("userLocale_$portalId", "-1")

}
