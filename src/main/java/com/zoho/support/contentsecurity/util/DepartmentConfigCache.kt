/*
 * Keeps one masking and redaction department policy per org in memory, with a JSON copy in app
 * string preferences and a refresh from a use case on a background coroutine. On a cache miss,
 * getDepartmentConfig and hasDepartmentRestrictions rebuild the policy from the stored JSON.
 * ensureLoaded starts a remote fetch for any org without a successful fetch yet. That fetch fills
 * the map, marks the org and rewrites the stored JSON.
 */
package com.zoho.support.contentsecurity.util

import com.zoho.support.util.ViewUtils
import app.contentsecurity.ContentMaskingRedactionUseCase
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import app.protection.DepartmentMaskPolicy
import app.provider.AppProviders
import ai.result.Result2
import usecase.UseCaseExecutor

object DepartmentConfigCache {
    /**
     * SupervisorJob keeps one failed fetch from cancelling the scope, so later fetches still run
     * on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))
    private val configCache = ConcurrentHashMap<String, DepartmentMaskPolicy>()
    /**
     * Holds the org ids whose remote fetch succeeded. A preferences read alone never adds an id,
     * so ensureLoaded still fetches once per process.
     */
    private val loadedDepartmentIds = ConcurrentHashMap.newKeySet<String>()

    @JvmStatic
    fun clearCache() {
        // The stored JSON is kept, so getDepartmentConfig can still rebuild from it while
        // ensureLoaded fetches again.
        configCache.clear()
        loadedDepartmentIds.clear()
    }

    @JvmStatic
    fun getDepartmentConfig(orgId: String?): DepartmentMaskPolicy? {
        if (orgId.isNullOrEmpty()) return null
        configCache[orgId]?.let { return it }
        // A null result is not cached, so each later miss reads preferences again.
        val loaded = loadDepartmentConfig(orgId) ?: return null
        configCache[orgId] = loaded
        return loaded
    }

    @JvmStatic
    fun hasDepartmentRestrictions(orgId: String?): Boolean {
        val config = getDepartmentConfig(orgId) ?: return false
        // Empty sets in both lists count as no restriction, the same as having no policy.
        return config.maskEnabledDepartmentIds.isNotEmpty() || config.redactEnabledDepartmentIds.isNotEmpty()
    }

    private fun loadDepartmentConfig(orgId: String): DepartmentMaskPolicy? {
        try {
            // The key and field names must match saveDepartmentConfig so that a saved policy reads
            // back.
            val json = ViewUtils.getAppStringPref("content_security_department_config_$orgId", "")
            if (!json.isNullOrEmpty()) {
                val obj = JSONObject(json)
                return DepartmentMaskPolicy(
                    orgId,
                    obj.optJSONArray("maskDepartmentIds").toIdSet(),
                    obj.optJSONArray("redactDepartmentIds").toIdSet()
                )
            }
        } catch (_: Exception) {
        }
        return null
    }

    @JvmStatic
    fun fetchDepartmentConfig(orgId: String?) {
        if (orgId.isNullOrEmpty()) return

        scope.launch {
            val result = UseCaseExecutor.instance.execute(
                AppProviders.UseCaseProvider.provideGetContentSecurityConfig(),
                ContentMaskingRedactionUseCase.RequestValue(orgId)
            )

            if (result is Result2.Success) {
                val policy = result.data.data
                configCache[orgId] = policy
                // Only a success marks the org, so after a failure the next ensureLoaded starts
                // another fetch.
                loadedDepartmentIds.add(orgId)
                saveDepartmentConfig(policy)
                policy.maskEnabledDepartmentIds.toString()
                policy.redactEnabledDepartmentIds.toString()
            } else if (result is Result2.Failure) {
                result.error.toString()
            }
        }
    }

    @JvmStatic
    fun ensureLoaded(orgId: String?) {
        if (orgId.isNullOrEmpty()) return
        if (!loadedDepartmentIds.contains(orgId)) {
            fetchDepartmentConfig(orgId)
        }
    }

    private fun JSONArray?.toIdSet(): Set<String> {
        val set = linkedSetOf<String>()
        this?.let {
            val len = it.length()
            for (i in 0 until len) {
                // Empty strings are skipped and duplicates collapse in first-seen order, e.g.
                // ["7","","7","3"] gives {7, 3}.
                it.optString(i).takeIf { v -> v.isNotEmpty() }?.let { id -> set.add(id) }
            }
        }
        return set
    }

    private fun saveDepartmentConfig(config: DepartmentMaskPolicy) {
        try {
            val obj = JSONObject()
            obj.put("maskDepartmentIds", JSONArray(config.maskEnabledDepartmentIds))
            obj.put("redactDepartmentIds", JSONArray(config.redactEnabledDepartmentIds))
            ViewUtils.setAppString("content_security_department_config_${config.orgId}", obj.toString())
        } catch (_: Exception) {
        }
    }
}
