/*
 * Loads and caches per-module portal strings for localization. loadLocalizations fetches each
 * module through the localization use case inside one coroutine. It turns every successful
 * response into a PortalCache with buildLocalizationData, stores it in the shared LruCache, and
 * then hands the snapshot from collectModuleStrings to the callback. Per-org preferences record
 * the user locale and whether the language was downloaded. clearLocalization resets both and
 * empties the cache, so the next load fetches every module again.
 */
@file:JvmName("LocalizationUtilsKt")

package com.zoho.support.util

import androidx.collection.LruCache
import app.callbacks2.AbstractProgressCallback
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.localization2.LocalizedStringsUseCase
import organization.PortalCache
import organization.PortalStringEntry
import app.provider.AppProviders
import ai.result.Result2
import usecase.UseCaseExecutor

/**
 * An LruCache with max size 10 counts entries here; loadLocalizations keys them by module name, so
 * its nine modules fit without eviction.
 */
val cache = LruCache<String, PortalCache>(10)

fun clearLocalization(orgId: String) {
    // Writes the same "-1" that loadLocalizationForModule compares getUserLocale against.
    ViewUtils.setAppString("userLocale_$orgId", "-1")
    cache.evictAll()
    setLanguageDownloaded(orgId, false)
}

/**
 * The result has keys for seven modules only, leaving out CALLS and ACTIVITY even though
 * loadLocalizations fetches them; a module absent from the cache maps to null.
 */
internal fun collectModuleStrings(localizationStringsMap: LruCache<String, PortalCache>): HashMap<String, PortalCache?> =
    hashMapOf<String, PortalCache?>().apply {
        arrayOf(
            Module.TICKETS, Module.EVENTS, Module.TASKS,
            Module.CONTACTS, Module.ACCOUNTS, Module.PRODUCTS, Module.TIME_ENTRY
        ).forEach { put(it.name, localizationStringsMap.get(it.name)) }
    }

fun clearCache() {
    cache.evictAll()
}

fun isLanguageDownloaded(orgId: String): Boolean = ViewUtils.getBooleanPref("isLocalizationDownloadForLanguage_$orgId", false)

fun setLanguageDownloaded(orgId: String, success: Boolean) {
    ViewUtils.setAppBoolean("isLocalizationDownloadForLanguage_$orgId", success)
}

fun buildLocalizationData(module: Module, localizationStringsList: List<PortalStringEntry>): PortalCache {
    val moduleLocalization: HashMap<String, HashMap<String, String?>> = hashMapOf()
    val pickListLocalization: HashMap<String, String?> = hashMapOf()
    val moduleName = CustomFieldUtil.getModuleApiName(module)
    // Example, assuming the module API name is "Tickets": "Field.Tickets.status" stores
    // stringMap["status"], while "PickListValue.Tickets.status.Open" gives pickListName "status"
    // and the entry extraMap["status"]["Open"].
    for (i in 0 until localizationStringsList.size) {
        val stringKey = localizationStringsList[i].stringKey
        if (stringKey.startsWith("Field")) {
            pickListLocalization[stringKey.substringAfter("Field.$moduleName.")] = localizationStringsList[i].stringValue
        } else {
            // If the prefix is absent, substringAfter returns the whole key, so the group becomes
            // the text before its first dot; a repeated key overwrites the earlier value.
            val pickListName = stringKey.substringAfter("PickListValue.$moduleName.").substringBefore(".")
            if (!moduleLocalization.containsKey(pickListName)) {
                moduleLocalization[pickListName] = HashMap()
            }
            moduleLocalization[pickListName]!![stringKey.substringAfter("PickListValue.$moduleName.$pickListName.")] =
                localizationStringsList[i].stringValue
        }
    }
    // Field strings end up in stringMap, and the picklist groups go into extraMap as a new
    // HashMap.
    return PortalCache().apply { stringMap = pickListLocalization; extraMap = HashMap<String, Any?>(moduleLocalization) }
}

fun loadLocalizations(
    scope: CoroutineScope,
    orgId: String?,
    callback: AbstractProgressCallback?
) {
    // A null orgId launches nothing, so the callback is never invoked.
    orgId?.let { portalId ->
        scope.launch {
            arrayOf(
                Module.TICKETS, Module.EVENTS, Module.TASKS, Module.CONTACTS,
                Module.ACCOUNTS, Module.PRODUCTS, Module.TIME_ENTRY, Module.CALLS, Module.ACTIVITY
            ).forEach { module ->
                // Only fetch when the module is not cached or its cached maps are both empty
                if (cache.get(module.name) != null && (cache.get(module.name)?.stringMap?.keys?.size != 0 || cache.get(module.name)!!.extraMap.keys.size != 0)) {
                    return@forEach
                }
                val useCase = AppProviders.useCaseProvider.provideGetLocalization()
                // The last argument is true while isLanguageDownloaded is still false for this
                // portal.
                val requestValues = LocalizedStringsUseCase.LocalizedStringsParams(
                    module,
                    portalId,
                    CustomFieldUtil.getUserLocale(portalId),
                    !isLanguageDownloaded(portalId)
                )
                // Any result other than Success leaves the module uncached, so the next call
                // fetches it again.
                when (val response = UseCaseExecutor.instance.execute(useCase, requestValues)) {
                    is Result2.Success<*> -> {
                        cache.put(module.name, buildLocalizationData(module, (response.data as LocalizedStringsUseCase.LocalizedStringsSuccess).localizedStrings.filterIsInstance<PortalStringEntry>()))
                    }
                    else -> {}
                }

            }

            // Runs once, after every module has been skipped or fetched, in the same coroutine.
            callback?.onResult(collectModuleStrings(cache))
        }
    }
}

fun loadLocalizationForModule(
    scope: CoroutineScope,
    orgId: String?,
    module: Module,
    callback: AbstractProgressCallback
) {
    // A null orgId does nothing, and the callback is never reached.
    orgId?.let {
        scope.launch {
            // A locale of "-1", the value clearLocalization writes, goes to loadCurrentUserInfo;
            // any other locale goes to loadModuleLocalization.
            if (CustomFieldUtil.getUserLocale(it) == "-1") {
                CustomFieldUtil.loadCurrentUserInfo(
                    scope,
                    orgId,
                    module,
                    callback
                )
            } else {
                CustomFieldUtil.loadModuleLocalization(
                    scope,
                    orgId,
                    module,
                    callback
                )
            }
        }
    }

}

fun isModuleMissing(module: Module, orgId:String): Boolean = cache.get("${orgId}_${module.name}") == null
