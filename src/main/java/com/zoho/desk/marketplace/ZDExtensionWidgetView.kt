/*
 * Hosts marketplace extension widgets for one org and location: it loads the installed-extension
 * list through ExtensionWidgetViewModel, then either renders the list in a web view or, when the
 * only installed extension has a uuId in geoExtensionUuids, hands rendering to the native
 * ZDMarketPlace map component. The webViewListener bridge answers widget calls (storage, HTTP,
 * logs, dialogs, form data) by turning them into dataSource requests whose LiveData results go
 * back to the widget. Navigation, form and loader events are forwarded to whichever of the
 * activity or parent fragment implements ZDExtensionWidgetViewCallback. Bottom sheets report back
 * through fragment-result keys on the activity's fragment manager, which this fragment relays to
 * its child fragments. The active keys live in the view model and the saved state, so
 * onViewCreated can re-register the listeners after recreation.
 */
package com.zoho.desk.marketplace

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtension
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtensionList
import com.zoho.desk.marketplace.extension.geolocalization.ZDGeoExtensionConfig
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.marketplace.utils.ZDExtensionConfig
import com.zoho.desk.marketplace.utils.ZDExtensionErrorProperty
import com.zoho.desk.marketplace.utils.ZDExtensionErrorType
import com.zoho.desk.marketplace.utils.ZDExtensionResult
import com.zoho.desk.marketplace.utils.ZDRenderWidget
import com.zoho.desk.marketplace.utils.ZDWidgetData
import com.zoho.desk.marketplace.utils.ZDWidgetResponse
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.utils.ZDAPIStatus

import network.NetworkManager
import network.NetworkUtils
import databinding.FragmentZdExtentionWidgetViewBinding
import error.ErrorInfo
import app.common.utils.getAppName
import app.common.utils.getJsonObjectOrNull
import app.common.utils.getStringOrNull
import app.webview.getDefaultLocale
import app.webview.showError
import app.webview.showToast

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ZDExtensionWidgetView : Fragment(), ZDMarketPlace.Companion.ZDMapScreenCallback {

    /**
     * Set only when the geo extension is set up. It keys the map callback, the bottom sheets and
     * zoomIfNeeded, and is saved as "geoInstallationId" so onCreate can reconnect after
     * recreation.
     */
    private var installationId: String? = null
    /**
     * Started in setupGeoExtension and finished with build() only after the current user's detail
     * is known, either at once or later in handleCurrentUserForGeo.
     */
    private var configBuilder: ZDGeoExtensionConfig.ZDGeoExtensionConfigBuilder? = null
    /**
     * True when the view was rebuilt from saved state. onInstalledExtensions then refreshes the
     * existing marketplace UI, and setupGeoExtension skips a fresh render.
     */
    private var restoredFromState = false
    /**
     * Set when trackLocation runs before the current user is loaded. The next user result in
     * handleCurrentUserForGeo clears it and retries trackLocation instead of rendering the map.
     */
    private var pendingTrackAction = false


    /**
     * Registered on the activity's supportFragmentManager, never on the child manager, for the
     * keys "trackAction", "filterAction" and "updateFilterResult", which the bottom sheets answer
     * on.
     */
    private val fragmentResultListener = androidx.fragment.app.FragmentResultListener(::handleFragmentResult)

    /**
     * Routes each bottom-sheet result by its request key. Unknown keys and results with missing
     * JSON are ignored.
     */
    private fun handleFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            "trackAction" -> {
                // The track result is passed on unchanged to the child fragments under
                // "trackingResult".
                childFragmentManager.setFragmentResult("trackingResult", result)
            }

            "filterAction" -> {
                // The selection arrives as JSON and is parsed into a list with a TypeToken,
                // because a plain class cannot carry the generic element type.
                val agentsJson = result.getString("selectedAgents")
                if (agentsJson != null) {
                    val selectedAgents = Gson().fromJson<ArrayList<ZDGAgent>>(
                        agentsJson,
                        object : TypeToken<ArrayList<ZDGAgent>>() {}.type
                    )
                    // An empty selection, e.g. "[]", is sent straight to the children as
                    // "plotAgents" using the original JSON. A non-empty one opens the
                    // filter-results sheet with the parsed list.
                    if (selectedAgents.isEmpty()) {
                        val newBundle = Bundle()
                        newBundle.putString("filteredAgents", agentsJson)
                        childFragmentManager.setFragmentResult("plotAgents", newBundle)
                    } else {
                        showFilterResults(selectedAgents)
                    }
                }
            }

            "updateFilterResult" -> {
                // The "updateFilterResult" sheet adds an "action" string saying which of its
                // buttons fired.
                when (result.getString("action")) {
                    "addAgentButtonClicked" -> {
                        val agentsJson = result.getString("trackedAgents")
                        if (agentsJson != null) {
                            val trackedAgents = Gson().fromJson<ArrayList<ZDGAgent>>(
                                agentsJson,
                                object : TypeToken<ArrayList<ZDGAgent>>() {}.type
                            )
                            // "Add agent" reopens the agent picker, preselected with the agents
                            // already tracked.
                            showAgentsFilter(trackedAgents)
                        }
                    }

                    "applyButtonClicked", "clearAllButtonClicked" -> {
                        // Apply and clear-all are handled the same way: whatever list the sheet
                        // returns, including an empty one after clearing, is plotted.
                        val agentsJson = result.getString("filteredAgents")
                        if (agentsJson != null) {
                            val newBundle = Bundle()
                            newBundle.putString("filteredAgents", agentsJson)
                            childFragmentManager.setFragmentResult("plotAgents", newBundle)
                        }
                    }
                }
            }
        }
    }

    // Forwards results received from the parent to the child fragments
    private val childResultListener = androidx.fragment.app.FragmentResultListener { requestKey, result ->
        childFragmentManager.setFragmentResult(requestKey, result)
    }


    /**
     * Created on first use, with a factory fed by the arguments bundle. A "CONFIGURATION" parcel
     * that setConfig stored before attach replaces the view model's config here.
     */
    private val viewModel: ExtensionWidgetViewModel by lazy {
        ViewModelProvider(
            this,
            BundleViewModelFactory(arguments)
        ).get(ExtensionWidgetViewModel::class.java)
            .apply {
                // The untyped getParcelable is deprecated on newer API levels, so the warning is
                // suppressed rather than branching by version.
                @Suppress("DEPRECATION")
                arguments?.getParcelable<ZDExtensionConfig>("CONFIGURATION")?.let {
                    config = it
                }

                // View-model errors come back through onError, which needs binding, so they must
                // not arrive before onCreateView.
                errorHandler = { this@ZDExtensionWidgetView.onError(it) }

            }
    }


    /**
     * Assigned in onCreateView. Being lateinit, any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentZdExtentionWidgetViewBinding

    /**
     * Bridge between the widget web view and this fragment. Each request method returns a
     * MutableLiveData that either gets a result set at once (local checks, dialogs) or comes from
     * dataSource.executeAsLiveData.
     */
    private val webViewListener = object : WidgetBridge {
        override fun injectScript(webView: WebView, url: String) {
            // getString needs an attached context, so injection is skipped once the fragment is
            // detached.
            if (!isAdded) return
            // Localized strings for the widget's refresh and pending-authorization text, keyed by
            // ZDI18NKeys values.
            val mPendingDataMap = JsonObject().apply {
                addProperty(ZDI18NKeys.REFRESH.value, getString(R.string.zd_refresh))
                addProperty(
                    ZDI18NKeys.PENDING_AUTHORIZATION_MSG.value,
                    getString(R.string.zd_unauthorized)
                )
            }
            // Stored on the view model so the same map is available beyond this render.
            viewModel.extraParams = mPendingDataMap
            (viewModel.installedExtensionsLiveData.value as ZDMyInstalledExtensionList?)?.let { filterGeoExtension(it) }
            // The render payload takes the filtered list or an empty list, an app name from the
            // package name (empty when NetworkManager has no context), the localized strings and
            // the view model's thread parameters.
            val widget = ZDRenderWidget(
                viewModel.installedExtensionsLiveData.value as ZDMyInstalledExtensionList? ?: ZDMyInstalledExtensionList(),
                (NetworkManager.getInstance().context?.packageName ?: "").getAppName(),
                mPendingDataMap,
                viewModel.buildThreadParams()
            )
            binding.webView.renderWidget(widget)
        }

        override fun showWidget(widgetData: ZDWidgetData) {
            showToast(widgetData)
        }

        override fun requestGeolocationPermission(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // requestPermissions needs the fragment attached. When detached, the callback is never
            // answered.
            if (!isAdded) return
            // The origin is granted at once only if both coarse and fine location are held. The
            // third argument, false, tells WebView not to remember the grant.
            if (checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                callback.invoke(origin, true, false)
            } else {
                // Kept for onRequestPermissionsResult. Only one request is tracked, so a second
                // prompt before the first answers replaces the stored callback and origin.
                pendingGeoCallback = callback
                pendingGeoOrigin = origin

                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    GEO_PERMISSION_REQUEST_CODE
                )
            }
        }

        // Only "state" is handled. isCollapsed is false when state equals
        // HeaderEventStateType.OPEN.getType() and true for any other string. A missing state gives
        // an immediate FAILED result without a request.
        override fun loadWithParams(mId: String, widgetId: String, info: JsonObject?): MutableLiveData<Any> {
            val state = info?.getStringOrNull("state")
            if (state != null) {
                val mParams = hashMapOf<String, Any>("isCollapsed" to (state != HeaderEventStateType.OPEN.getType()))
                return viewModel.dataSource.executeAsLiveData(
                    WidgetStateRequest(viewModel.orgId, mId, widgetId, mParams),
                    WidgetStateMapper
                )
            }
            val result = ZDExtensionResult<Any?>().apply {
                status = ZDAPIStatus.FAILED
                exception = ZDBaseException("Invalidate State", 0, "", null)
            }
            // setValue is used, so this must run on the main thread, and observers get the failure
            // at once.
            val mResultData = MutableLiveData<Any>()
            mResultData.value = result
            return mResultData
        }

        // The integer from the widget is passed straight to the view model's extension fetch.
        override fun loadById(info: Int): MutableLiveData<Any> {
            return viewModel.fetchInstalledExtensions(info)
        }

        // The view model gets a resource-string resolver and a reader that asks the host for form
        // data. That data is null when neither the activity nor the parent fragment implements
        // ZDExtensionWidgetViewCallback.
        override fun fetchWidgetState(widgetData: ZDWidgetData): MutableLiveData<Any> {
            return viewModel.loadWidgetProperty(
                widgetData,
                { this@ZDExtensionWidgetView.getString(it) },
                { property ->
                    val mResultData = MutableLiveData<Any>()
                    // The host is looked up with the activity first, then the parent fragment.
                    // requireActivity throws IllegalStateException if the fragment is detached.
                    val parentCallback = when {
                        requireActivity() is ZDExtensionWidgetViewCallback -> activity as ZDExtensionWidgetViewCallback
                        parentFragment is ZDExtensionWidgetViewCallback -> parentFragment as ZDExtensionWidgetViewCallback
                        else -> null
                    }
                    mResultData.value = parentCallback?.getFormData(property)
                    mResultData
                }
            )
        }

        // Route requests go to the host. Without a callback implementer nothing happens.
        override fun onRouteTo(widgetData: ZDWidgetData) {
            val parentCallback = when {
                requireActivity() is ZDExtensionWidgetViewCallback -> activity as ZDExtensionWidgetViewCallback
                parentFragment is ZDExtensionWidgetViewCallback -> parentFragment as ZDExtensionWidgetViewCallback
                else -> null
            }
            parentCallback?.onRouteTo(widgetData)
        }

        // Widget console output is handed to the host for logging, if a host implements the
        // callback.
        override fun onConsoleMessage(consoleMessage: ConsoleMessage) {
            val parentCallback = when {
                requireActivity() is ZDExtensionWidgetViewCallback -> activity as ZDExtensionWidgetViewCallback
                parentFragment is ZDExtensionWidgetViewCallback -> parentFragment as ZDExtensionWidgetViewCallback
                else -> null
            }
            parentCallback?.onConsoleMessage(consoleMessage)
        }

        // Insert events are forwarded to the host unchanged.
        override fun onInsert(widgetData: ZDWidgetData) {
            val parentCallback = when {
                requireActivity() is ZDExtensionWidgetViewCallback -> activity as ZDExtensionWidgetViewCallback
                parentFragment is ZDExtensionWidgetViewCallback -> parentFragment as ZDExtensionWidgetViewCallback
                else -> null
            }
            parentCallback?.onInsert(widgetData)
        }

        // Record-based navigation is forwarded to the host unchanged.
        override fun onRecordBasedNavigation(widgetData: ZDWidgetData) {
            val parentCallback = when {
                requireActivity() is ZDExtensionWidgetViewCallback -> activity as ZDExtensionWidgetViewCallback
                parentFragment is ZDExtensionWidgetViewCallback -> parentFragment as ZDExtensionWidgetViewCallback
                else -> null
            }
            parentCallback?.onRecordBasedNavigation(widgetData)
        }

        // Writes the widget's payload into the host form through setFormData and returns whatever
        // the host returns.
        override fun fetchWidgetData(widgetData: ZDWidgetData): MutableLiveData<Any> {
            val mResultData = MutableLiveData<Any>()

            val formData = widgetData.payLoad
                ?.let {
                    val parentCallback = when {
                        requireActivity() is ZDExtensionWidgetViewCallback -> activity as ZDExtensionWidgetViewCallback
                        parentFragment is ZDExtensionWidgetViewCallback -> parentFragment as ZDExtensionWidgetViewCallback
                        else -> null
                    }

                    // Delegate to parent if it implements the interface
                    parentCallback?.setFormData(widgetData.property, it)
                }

            // A null payload, no host callback, or a null return from setFormData all produce
            // FAILED with data "Invalid payload".
            val result = formData ?: ZDExtensionResult<Any?>().apply {
                data = "Invalid payload"
                status = ZDAPIStatus.FAILED
            }

            mResultData.value = result
            return mResultData
        }

        // A widget close is reported to the host as a hook-event result.
        override fun closeWidget(widgetData: ZDWidgetData) {
            val parentCallback = when {
                requireActivity() is ZDExtensionWidgetViewCallback -> activity as ZDExtensionWidgetViewCallback
                parentFragment is ZDExtensionWidgetViewCallback -> parentFragment as ZDExtensionWidgetViewCallback
                else -> null
            }
            parentCallback?.onHookEventResult(widgetData)
        }

        // info is round-tripped through Gson into a map. A null info serializes to "null", which
        // parses back to null, so the elvis gives an empty map. Gson turns JSON numbers in such
        // maps into Double.
        override fun getRequest(mId: String, info: JsonObject?): MutableLiveData<Any> {
            val mParams = Gson()
                .fromJson(
                    Gson().toJson(info), HashMap::class.java
                ) as HashMap<String, Any?>? ?: HashMap()

            // The whole map is sent as a one-element list under PayLoad.VARIABLES.
            return viewModel.dataSource.executeAsLiveData(
                ConfigParamAdder(
                    viewModel.orgId,
                    mId,
                    hashMapOf(PayLoad.VARIABLES.key to listOf(mParams))
                ),
                ConfigParamListMapper
            )
        }

        // Builds a multipart-style map of RequestBody parts from info.formData. A null info makes
        // Gson return null, which gives an immediate FAILED "Invalid payload" result. An info
        // without formData gives an empty map instead.
        override fun postRequest(
            mId: String,
            info: JsonObject?
        ): MutableLiveData<Any> {
            val mParamsMap = java.util.HashMap<String, RequestBody>()

            val formData = if (info != null) info.getJsonObjectOrNull("formData") ?: JsonObject() else null
            val mParams = Gson()
                .fromJson(formData, HashMap::class.java) as HashMap<String, Any?>?
                ?: return MutableLiveData<Any>(ZDExtensionResult<Any?>().apply {
                    status = ZDAPIStatus.FAILED
                    exception = ZDBaseException("Invalid payload", 0, "", null)
                })

            // Each formData entry becomes one part. Example: headers {"a":"b"} becomes a JSON part
            // `{"a":"b"}`, and an already-string value is kept as-is. Other keys become plain text
            // via toString, so a number 5 is sent as "5.0" because Gson parsed it as Double.
            mParams.forEach {
                when (it.key) {
                    "queryParams", "postBody", "headers" -> {
                        val jsonValue = it.value as? String ?: Gson().toJson(it.value)
                        mParamsMap[it.key] = jsonValue.toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
                    }

                    else -> mParamsMap[it.key] =
                        it.value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }

            val orgId = viewModel.orgId
            // requestURL is also sent as its own argument. If it is absent, the empty string is
            // passed.
            val requestUrl = mParams["requestURL"]?.toString() ?: ""
            return viewModel.dataSource.executeAsLiveData(
                ExtensionHttpRequest(orgId, mId, requestUrl, mParamsMap),
                ExtensionHttpMapper
            )
        }

        // Stores a value under key in extension storage. Missing key, queriableValue or value
        // become "".
        override fun putRequest(
            mId: String,
            info: JsonObject?
        ): MutableLiveData<Any> {
            val key = info?.getStringOrNull("key") ?: ""
            val queriableValue = info?.getStringOrNull("queriableValue") ?: ""
            // An object value is serialized to JSON. Any other element uses its JSON text, so a
            // string "abc" keeps its quotes as "\"abc\"".
            val value = (info?.getJsonObjectOrNull("value")?.let { Gson().toJson(it) } ?:
            info?.get("value")?.toString()) ?: ""
            val mParam = hashMapOf<String, Any>(
                PayLoad.KEY.key to key,
                PayLoad.QUERYABLE_VALUE.key to queriableValue,
                PayLoad.VALUE.key to value
            )
            return viewModel.dataSource.executeAsLiveData(
                ExtensionStorageSetter(viewModel.orgId, mId, key, mParam),
                ExtensionStorageMapper
            )
        }

        // Sends an ExtensionLogRequest built from reference, description and title (each "" when
        // missing) plus the installation id passed in as mId.
        override fun deleteRequest(
            mId: String,
            info: JsonObject?
        ): MutableLiveData<Any> {
            val mParams = HashMap<String, Any>()
            mParams[ExtensionLogParam.REFERENCE.getValue()] = info?.getStringOrNull("reference") ?: ""
            mParams[ExtensionLogParam.DESCRIPTION.getValue()] = info?.getStringOrNull("description") ?: ""
            mParams[ExtensionLogParam.INSTALLATION_ID.getValue()] = mId
            mParams[ExtensionLogParam.TITLE.getValue()] = info?.getStringOrNull("title") ?: ""

            return viewModel.dataSource.executeAsLiveData(
                ExtensionLogRequest(viewModel.orgId, mParams),
                ExtensionLogMapper
            )
        }

        // The dialog's button choice becomes the result, delivered when the dialog is dismissed.
        override fun loadSettings(info: JsonObject?): MutableLiveData<Any> {
            return showAlertDialog(info)
        }

        // Deletes the storage entry named by key. An empty or missing key fails at once without a
        // request.
        override fun patchRequest(
            mId: String,
            info: JsonObject?
        ): MutableLiveData<Any> {
            val key = info?.getStringOrNull("key") ?: ""
            val mParams = HashMap<String, Any>()
            mParams[PayLoad.KEY.key] = key
            return if (key.isEmpty()) {
                val result = ZDExtensionResult<Any?>().apply {
                    status = ZDAPIStatus.FAILED
                    exception = ZDBaseException("Key is Empty", 0, "", null)
                }
                val mResultData = MutableLiveData<Any>()
                mResultData.value = result
                mResultData
            } else {
                viewModel.dataSource.executeAsLiveData(
                    ExtensionStorageDeleteRequest(viewModel.orgId, mId, mParams),
                    ExtensionStorageDeleteMapper
                )
            }
        }
    }

    /**
     * A null context compares null with PERMISSION_GRANTED and so returns false.
     */
    private fun checkPermission(permissionName: String): Boolean {
        return context?.checkCallingOrSelfPermission(permissionName) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    /**
     * Answers the WebView geolocation prompt stored by requestGeolocationPermission. Results for
     * other request codes are ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == GEO_PERMISSION_REQUEST_CODE) {
            // Only the first result is checked, which is coarse location given the request order.
            // An empty array, as when the prompt is cancelled, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                pendingGeoCallback?.invoke(pendingGeoOrigin, true, false)
            } else {
                pendingGeoCallback?.invoke(pendingGeoOrigin, false, false)
            }
        }
    }

    /**
     * Set together with pendingGeoOrigin whenever a permission prompt is raised. Read only in
     * onRequestPermissionsResult.
     */
    private var pendingGeoCallback: GeolocationPermissions.Callback? = null
    private var pendingGeoOrigin: String? = null


    companion object {
        /**
         * Factory that puts the org id and the location key into the arguments. A configuration
         * can be added later with setConfig, which relies on this bundle existing before attach.
         */
        fun create(
            orgId: String,
            location: ZDExtensionLocation
        ): ZDExtensionWidgetView {
            val fragment = ZDExtensionWidgetView()
            fragment.arguments =
                Bundle().apply {
                    putString("ORG_ID", orgId)
                    putString("LOCATION", location.key)
                }
            return fragment
        }

        /**
         * Links the permission request to its result in onRequestPermissionsResult.
         */
        private const val GEO_PERMISSION_REQUEST_CODE = 125
        /**
         * Extensions whose uuId is listed here take the native map path and are filtered out of
         * web-view rendering.
         */
        private val geoExtensionUuids = listOf("e049350a-5a69-48c8-b820-63e4ba62c2bb")
    }

    /**
     * Called by the map component. Actions are chosen by ordinal, so reordering
     * ZDMarketPlace.ACTIONS changes which branch runs.
     */
    override fun onAction(
        actionKey: ZDMarketPlace.ACTIONS,
        agents: ArrayList<ZDGAgent>?,
    ) {
        // First action shares the location, second one filters the agents
        when (actionKey.ordinal) {
            0 -> {
                val config = viewModel.config.geoExtensionConfig
                if (config?.useCustomLocationSharingUI == true) {
                    // The key is saved so onViewCreated can re-register the listener after
                    // recreation.
                    viewModel.selectedPropertyName = "trackingResult"
                    // Bound to viewLifecycleOwner, so it needs a live view and is removed when the
                    // view is destroyed. Results from the host are relayed to the children by
                    // childResultListener.
                    parentFragmentManager.setFragmentResultListener("trackingResult", viewLifecycleOwner, childResultListener)
                    val parentCallback = when {
                        requireActivity() is ZDExtensionWidgetViewCallback -> activity as ZDExtensionWidgetViewCallback
                        parentFragment is ZDExtensionWidgetViewCallback -> parentFragment as ZDExtensionWidgetViewCallback
                        else -> null
                    }
                    parentCallback?.onAction(actionKey, agents)
                } else {
                    // Without a custom UI, this fragment opens the built-in location-sharing sheet
                    // itself.
                    trackLocation()
                }
            }

            1 -> {
                val config = viewModel.config.geoExtensionConfig
                if (config?.useCustomFilterAgentsUI == true) {
                    viewModel.selectedPropertyName = "plotAgents"
                    // Same pattern as the tracking branch, under "plotAgents", so the host's
                    // filtered agents reach the map.
                    parentFragmentManager.setFragmentResultListener("plotAgents", viewLifecycleOwner, childResultListener)
                    val parentCallback = when {
                        requireActivity() is ZDExtensionWidgetViewCallback -> activity as ZDExtensionWidgetViewCallback
                        parentFragment is ZDExtensionWidgetViewCallback -> parentFragment as ZDExtensionWidgetViewCallback
                        else -> null
                    }
                    parentCallback?.onAction(actionKey, agents)
                } else {
                    // Null agents do nothing. An empty list opens the agent picker, and a
                    // non-empty one opens the filter results for those agents.
                    agents?.let {
                        if (it.isEmpty()) {
                            showAgentsFilter(it)
                        } else {
                            showFilterResults(it)
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Restores geo and listener state before the view exists. With a saved installation id it
     * reconnects this fragment as the map callback, refetches the current user if needed, records
     * the org id and refreshes the marketplace UI into nativeExtensionWrapper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val geoInstallationId = it.getString("geoInstallationId")
            if (geoInstallationId != null) {
                val zdMarketPlace = ZDMarketPlace.getInstance()
                zdMarketPlace.setMapCallback(geoInstallationId, this)
                if ((viewModel.currentUserLiveData.value as ZDExtensionResult<ZDAgentDetail>?)?.data == null) {
                    viewModel.getCurrentUser(viewModel.orgId)
                    // Observed with the fragment itself as owner, because no view lifecycle exists
                    // yet. Each user result records the agent id for this installation.
                    viewModel.currentUserLiveData.observe(this) { result ->
                        renderCurrentUser(geoInstallationId, result as ZDExtensionResult<ZDAgentDetail>)
                    }
                }
                zdMarketPlace.orgIdMap[geoInstallationId] = viewModel.orgId
                val context = requireContext()

                zdMarketPlace.refresh(context, R.id.nativeExtensionWrapper, FragmentManagerProvider())
            }
            // The saved listener keys go back into the view model, where onViewCreated reads them.
            val oldResource = it.getString("supportFragmentResultObserver")
            if (oldResource != null) {
                viewModel.selectedResourceType = oldResource
            }

            val oldPropertyName = it.getString("parentFragmentResultObserverKey")
            if (oldPropertyName != null) {
                viewModel.selectedPropertyName = oldPropertyName
            }
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates the layout and binds it. binding is valid from here until the view is destroyed.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_zd_extention_widget_view, container, false)
        binding = FragmentZdExtentionWidgetViewBinding.bind(root)
        return root
    }

    /**
     * Does nothing when detached. Online, it clears error layouts, shows the loader, and uses the
     * config's preset list when present or loads the list otherwise. Offline, it shows only the
     * no-network layout.
     */
    fun onRefresh() {
        if (isAdded) {
            if (NetworkUtils.isConnected()) {
                binding.apply {
                    zdExtensionSomethingWentWrongLayout.visibility = View.GONE
                    zdExtensionNoNetworkLayout.visibility = View.GONE
                    llNoExtensionFound.visibility = View.GONE
                }
                showLoader(true)
                viewModel.apply {
                    config.myInstalledExtensionList?.let {
                        // Setting the value before observeViewModel runs still works, because
                        // LiveData delivers its latest value to a newly active observer.
                        installedExtensionsLiveData.value = it
                    } ?: loadInstalledExtensions()
                }
            } else {
                binding.apply {
                    zdExtensionSomethingWentWrongLayout.visibility = View.GONE
                    llNoExtensionFound.visibility = View.GONE
                    zdExtensionNoNetworkLayout.visibility = View.VISIBLE
                }
                showLoader(false)
            }
        }
    }

    /**
     * Writes the three keys that onCreate reads back. Absent values are simply not written.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        installationId?.let {
            outState.putString("geoInstallationId", it)
        }
        val observerKey = viewModel.selectedPropertyName
        if (observerKey != null) {
            outState.putString("parentFragmentResultObserverKey", observerKey)
        }
        val oldResource  = viewModel.selectedResourceType
        if (oldResource != null) {
            outState.putString("supportFragmentResultObserver", oldResource)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Order matters: listeners are re-registered first, the web view is configured next, and only
     * then does onRefresh start loading. observeViewModel and bindButtons follow.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            restoredFromState = true
            // The key is re-attached on the parent's manager, matching where onAction registered
            // it.
            viewModel.selectedPropertyName?.let { propertyName ->
                parentFragmentManager.setFragmentResultListener(propertyName, viewLifecycleOwner, childResultListener)
            }
            // The key is re-attached on the activity's manager, matching trackLocation and the
            // bottom-sheet helpers.
            viewModel.selectedResourceType?.let { resourceType ->
                requireActivity()
                    .supportFragmentManager
                    .setFragmentResultListener(resourceType, viewLifecycleOwner, fragmentResultListener)
            }
        }
        binding.webView.apply {
            // The bridge and lifecycle owner are set before any page is loaded, so the widget's
            // first calls can be answered.
            setOnExtensionWidgetWebViewListener(webViewListener)
            handleEvents(this@ZDExtensionWidgetView)
            setZoomEnabled(viewModel.config.isZoomEnabled)
            clipboardDisabled = viewModel.config.disableClipboard
        }
        onRefresh()
        observeViewModel()
        bindButtons()
    }

    /**
     * Wraps a widget event as an EVENT response and pushes it through pendingLiveData, whose
     * observer forwards it to the web view. It must be called on the main thread and only while a
     * view exists.
     */
    fun sendEventResponseToWidget(event: ZDExtensionWidgetEvent, data: JsonObject) {
        val response = ZDWidgetResponse<Any>().apply {
            type = ZDWidgetDispatchType.EVENT.key
            this.data = JsonObject().apply {
                addProperty(EventParams.EVENT_NAME.value, event.eventName)
                add(EventParams.DATA.value, data)
            }
        }

        viewModel.pendingLiveData.value = response
    }

    /**
     * Same as sendEventResponseToWidget but typed HOOK_EVENT, using the hook event's name.
     */
    fun sentHookActionEventResponseToWidget(event: ZDExtensionWidgetHookEvent, data: JsonObject) {
        val response = ZDWidgetResponse<Any>().apply {
            type = ZDWidgetDispatchType.HOOK_EVENT.key
            this.data = JsonObject().apply {
                addProperty(EventParams.EVENT_NAME.value, event.event)
                add(EventParams.DATA.value, data)
            }
        }

        viewModel.pendingLiveData.value = response
    }

    /**
     * When attached, it replaces the view model's config and reloads. Otherwise it is saved into
     * the arguments for the lazy viewModel to pick up. If no arguments bundle exists, nothing is
     * saved.
     */
    fun setConfig(config: ZDExtensionConfig) {
        if (isAdded) {
            viewModel.config = config
            onRefresh()
        } else {
            arguments =
                arguments?.apply {
                    @Suppress("DEPRECATION") putParcelable(
                        "CONFIGURATION",
                        config
                    )
                }
        }
    }

    private fun observeViewModel() {
        viewModel.apply {
            // Both observers use viewLifecycleOwner, so they stop with the view and are added
            // again on the next onViewCreated.
            installedExtensionsLiveData.observe(viewLifecycleOwner) {
                onInstalledExtensions(it as ZDMyInstalledExtensionList)
            }
            pendingLiveData.observe(viewLifecycleOwner) {
                onPendingResponse(it as ZDWidgetResponse<*>?)
            }
        }
    }

    /**
     * Ties the web view to this fragment's lifecycle.
     */
    private fun ZDExtensionWidgetWebView.handleEvents(
        fragment: ZDExtensionWidgetView
    ) {
        setLifecycleOwner(fragment)
    }

    /**
     * Replaces data with a new ArrayList without geo extensions. The list object is changed in
     * place, so its LiveData holder sees the change without a new emission.
     */
    private fun filterGeoExtension(myInstalledExtensionList: ZDMyInstalledExtensionList) {
        myInstalledExtensionList.data = myInstalledExtensionList.data.filter {
            it.uuId !in geoExtensionUuids
        }.toCollection(ArrayList())
    }

    /**
     * DISPLAY errors switch layouts inside this view. Every other error type goes to showError.
     */
    internal fun onError(error: ErrorInfo) {
        if (error.errorType == ZDExtensionErrorType.DISPLAY) {
            when (error.property) {
                ZDExtensionErrorProperty.NO_EXTENSION_FOUND -> {
                    binding.llNoExtensionFound.visibility = View.VISIBLE
                    showLoader(false)
                }

                ZDExtensionErrorProperty.API_ERROR -> {
                    // API errors whose message equals the no-network text show the no-network
                    // layout. Any other message shows the generic failure layout.
                    val errorLayout = if (error.errorMessage == NetworkUtils.getNoNetworkMessage()) {
                        binding.zdExtensionNoNetworkLayout
                    } else {
                        binding.zdExtensionSomethingWentWrongLayout
                    }
                    errorLayout.visibility = View.VISIBLE
                    showLoader(false)
                }

                else -> {}
            }
        } else {
            showError(this, error.errorMessage)
        }
    }

    /**
     * Shows the payload's "content" as a toast. Missing or empty content shows nothing.
     */
    private fun showToast(widgetData: ZDWidgetData) {
        val content = widgetData.payLoad?.getStringOrNull("content") ?: ""
        if (content.isNotEmpty()) {
            showToast(requireContext(), content)
        }
    }

    /**
     * Exactly one installed extension with a listed geo uuId takes the native path. Zero
     * extensions, several, or one non-geo extension load the bundled web page instead, and the
     * loader is hidden at once.
     */
    private fun onInstalledExtensions(installedExtensionList: ZDMyInstalledExtensionList) {
        if (installedExtensionList.data.size == 1 && geoExtensionUuids.contains(installedExtensionList.data[0].uuId)
        ) {
            val extension = installedExtensionList.data[0]
            if (extension.uuId == "e049350a-5a69-48c8-b820-63e4ba62c2bb") {
                // After recreation the marketplace UI is refreshed here, since setupGeoExtension
                // will skip rendering.
                if (restoredFromState) {
                    val context = requireContext()
                    val zdMarketPlace = ZDMarketPlace.getInstance()


                    zdMarketPlace.refresh(context, R.id.nativeExtensionWrapper, FragmentManagerProvider())
                }
                installationId = extension.installationId
                setupGeoExtension(extension)
            }
        } else {
            binding.webView.apply {
                loadUrl("file:///android_asset/zd_mobile_marketplace.html")
                visibility = View.VISIBLE
            }
            showLoader(false)
        }
    }

    /**
     * A null response, such as the initial empty value, sends nothing.
     */
    private fun onPendingResponse(
        it: ZDWidgetResponse<*>?
    ) {
        if (it != null) {
            binding.webView.sendResponse(it)
        }
    }

    /**
     * Stores the loaded agent's id under the installation id in the marketplace singleton. Failed
     * results with no data are ignored.
     */
    private fun renderCurrentUser(
        installationId: String,
        result: ZDExtensionResult<ZDAgentDetail>
    ) {
        result.data?.let {
            ZDMarketPlace.getInstance()
                .currentAgentIdMap[installationId] = it.id
        }
    }

    /**
     * Observer for the current user on the geo path. With data, it either retries a pending
     * trackLocation or records the agent and renders the map.
     */
    private fun handleCurrentUserForGeo(
        extension: ZDMyInstalledExtension,
        result: ZDExtensionResult<ZDAgentDetail>
    ) {
        val handled = result.data?.let { agentDetail ->
            if (pendingTrackAction) {
                pendingTrackAction = false
                trackLocation()
                Unit
            } else {
                ZDMarketPlace.INSTANCE?.currentAgentIdMap?.put(extension.installationId, agentDetail.id)
                configBuilder?.let {
                    it.setCurrentUserDetail(agentDetail)
                    renderGeoExtension(it.build())
                }
            }
        }
        // Only a FAILED result with no data falls back to the no-network layout and hides the
        // loader.
        if (handled == null && result.status == ZDAPIStatus.FAILED) {
            showLoader(false)
            binding.zdExtensionNoNetworkLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Registers "trackAction" on the activity's manager and opens the location-sharing sheet once
     * the current user is known. Otherwise it sets pendingTrackAction and requests the user, and
     * the retry happens in handleCurrentUserForGeo.
     */
    private fun trackLocation() {
        viewModel.selectedResourceType = "trackAction"
        val supportFragmentResultListener = requireActivity().supportFragmentManager
        supportFragmentResultListener.setFragmentResultListener("trackAction", viewLifecycleOwner, fragmentResultListener)
        (viewModel.currentUserLiveData.value as ZDExtensionResult<ZDAgentDetail>?)?.data?.let { agentDetail ->
            val context = context
            val appInstallationUid = installationId
            // The sheet needs a context and an installation id. Without either, nothing is shown.
            if (context != null && appInstallationUid != null) {
                ZDMarketPlace.getInstance().inflateLocationSharingBottomSheet(
                    context,
                    R.id.nativeExtensionWrapper,
                    FragmentManagerProvider(),
                    agentDetail.id,
                    viewModel.orgId,
                    appInstallationUid
                )
            }
        } ?: run {
            pendingTrackAction = true
            viewModel.getCurrentUser(viewModel.orgId)
        }
    }

    /**
     * Detaches the map callback so the marketplace stops calling into this fragment, and destroys
     * the web view before the view hierarchy is released.
     */
    override fun onDestroyView() {
        installationId?.let {
            ZDMarketPlace.getInstance().setMapCallback(it, null)
        }
        binding.webView.destroy()
        super.onDestroyView()
    }

    /**
     * Renders the map into nativeExtensionWrapper using this fragment's child manager, unlike the
     * bottom sheets, which use the activity's manager. Without a context nothing is rendered.
     */
    private fun renderGeoExtension(config: ZDGeoExtensionConfig) {
        val context = context

        if (context != null) {
            val zdMarketPlace = ZDMarketPlace.getInstance()

            // Every location other than the ticket detail sub tab is rendered as the top band
            zdMarketPlace.render(
                context,
                R.id.nativeExtensionWrapper,
                FragmentManagerProvider(childFragmentManager),
                when (viewModel.location) {
                    ZDExtensionLocation.DESK_TICKET_DETAIL_SUB_TAB.key -> ZDExtensionLocation.DESK_TICKET_DETAIL_SUB_TAB
                    ZDExtensionLocation.DESK_TOP_BAND.key -> ZDExtensionLocation.DESK_TOP_BAND
                    else -> ZDExtensionLocation.DESK_TOP_BAND
                },
                config
            )
        }
    }

    /**
     * Resolves the manager on each invoke: the one given, or else the activity's
     * supportFragmentManager, which throws if the fragment is detached.
     */
    inner class FragmentManagerProvider(val fragmentManager: FragmentManager? = null) :
        ZDMarketPlace.GetFragmentManager {
        override fun invoke(): FragmentManager = fragmentManager ?: requireActivity().supportFragmentManager
    }

    /**
     * Only for a fresh start: it registers the map callback, builds the geo config with both
     * custom UIs and both options on, and adds the ticket detail when the config has one.
     */
    private fun setupGeoExtension(extension: ZDMyInstalledExtension) {
        if (!restoredFromState) {
            val zdMarketPlace = ZDMarketPlace.getInstance()
            zdMarketPlace.setMapCallback(extension.installationId, this)
            configBuilder = ZDGeoExtensionConfig.ZDGeoExtensionConfigBuilder()
                .setInstallationId(extension.installationId)
                .setOrgId(viewModel.orgId)
                .setDepartmentId(viewModel.getDepartmentId())
                .useCustomFilterAgentsUI(true)
                .useCustomLocationSharingUI(true)
                .enableFilteringOption(true)
                .enableLocationSharingOption(true)

            viewModel.config.ticketDetail?.let {
                configBuilder?.setTicketDetail(it)
            }

            ZDMarketPlace.INSTANCE?.orgIdMap?.put(extension.installationId, viewModel.orgId)

            // If the current user is already loaded, the map renders now. Otherwise the user is
            // fetched and handleCurrentUserForGeo finishes the job.
            val rendered = (viewModel.currentUserLiveData.value as ZDExtensionResult<ZDAgentDetail>?)?.data?.let { agentDetail ->
                ZDMarketPlace.INSTANCE?.currentAgentIdMap?.put(extension.installationId, agentDetail.id)
                configBuilder?.let {
                    it.setCurrentUserDetail(agentDetail)
                    renderGeoExtension(it.build())
                }
            }
            if (rendered == null) {
                viewModel.getCurrentUser(viewModel.orgId)
                viewModel.currentUserLiveData.observe(viewLifecycleOwner) { result ->
                    handleCurrentUserForGeo(extension, result as ZDExtensionResult<ZDAgentDetail>)
                }
            }
        }
    }

    /**
     * Host entry point that pushes a location-sharing result to the child fragments under
     * "trackingResult".
     */
    fun passLocationSharingUI(data: Bundle) {
        childFragmentManager.setFragmentResult("trackingResult", data)
    }

    /**
     * Serializes the agents to JSON under "filteredAgents", the same shape handleFragmentResult
     * relays, and sends it as "plotAgents".
     */
    fun plotAgentsInMap(agents: ArrayList<ZDGAgent>) {
        val newBundle = Bundle().apply {
            putString("filteredAgents", Gson().toJson(agents))
        }
        childFragmentManager.setFragmentResult("plotAgents", newBundle)
    }

    /**
     * Sends only the "isLocationTracking" flag to the children under "trackingResult".
     */
    fun toggleLocationSharingUI(showUI: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("isLocationTracking", showUI)
        }
        childFragmentManager.setFragmentResult("trackingResult", bundle)
    }

    /**
     * The installation id is the request key here. Before the geo extension is set up, nothing is
     * sent.
     */
    fun zoomIfNeeded() {
        val bundle = Bundle().apply {
            putBoolean("doZoom", true)
        }
        installationId?.let { childFragmentManager.setFragmentResult(it, bundle) }
    }

    /**
     * Opens the filter-results sheet for the given agents. It needs a context and an installation
     * id, and it registers "updateFilterResult" so the sheet's add, apply and clear actions return
     * to handleFragmentResult.
     */
    private fun showFilterResults(
        existingAgents: ArrayList<ZDGAgent>
    ) {
        val context = context
        val appInstallationUid = installationId

        if (context != null && appInstallationUid != null) {
            viewModel.selectedResourceType = "updateFilterResult"
            val supportFragmentResultListener = requireActivity().supportFragmentManager
            supportFragmentResultListener.setFragmentResultListener("updateFilterResult", viewLifecycleOwner, fragmentResultListener)

            ZDMarketPlace.getInstance().inflateFilterBottomSheet(
                context,
                R.id.nativeExtensionWrapper,
                FragmentManagerProvider(),
                existingAgents,
                viewModel.orgId,
                appInstallationUid
            )
        }
    }

    /**
     * Opens the agent picker under "filterAction". It passes the department id instead of an
     * installation id, so it only needs a context.
     */
    private fun showAgentsFilter(selectedAgents: ArrayList<ZDGAgent>) {
        val context = context
        if (context != null) {
            viewModel.selectedResourceType = "filterAction"
            val supportFragmentResultListener = requireActivity().supportFragmentManager
            supportFragmentResultListener.setFragmentResultListener("filterAction", viewLifecycleOwner, fragmentResultListener)
            ZDMarketPlace.getInstance().inflateAgentsFilterBottomSheet(
                context,
                R.id.nativeExtensionWrapper,
                FragmentManagerProvider(),
                selectedAgents,
                viewModel.orgId,
                viewModel.getDepartmentId()
            )
        }
    }

    /**
     * All three retry buttons, in the failure layout, the no-network layout and the no-extension
     * view, rerun onRefresh.
     */
    private fun bindButtons() {
        binding.run {
            zdExtensionSomethingWentWrongLayout.findViewById<Button>(R.id.zdTryAgainButton).setOnClickListener {
                onRefresh()
            }

            zdExtensionNoNetworkLayout.findViewById<Button>(R.id.zdNoNetworkTryAgainButton).setOnClickListener {
                onRefresh()
            }

            zdTryAgainButton.setOnClickListener {
                onRefresh()
            }
        }
    }

    /**
     * When the marketplace uses a custom loader, the host callback shows or hides it. If no host
     * implements the callback, nothing is shown. Otherwise this view's own progress bar is
     * toggled.
     */
    override fun showLoader(showLoader: Boolean) {
        if (ZDMarketPlace.getInstance().showCustomLoader) {
            val parentCallback = when {
                requireActivity() is ZDExtensionWidgetViewCallback -> activity as ZDExtensionWidgetViewCallback
                parentFragment is ZDExtensionWidgetViewCallback -> parentFragment as ZDExtensionWidgetViewCallback
                else -> null
            }
            parentCallback?.showLoader(showLoader)
        } else {
            binding.progressBar.visibility =
                if (showLoader) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows an alert built from info and returns LiveData that receives SUCCESS with "ok" or
     * "cancel" once the dialog is dismissed.
     */
    private fun showAlertDialog(info: JsonObject?): MutableLiveData<Any> {
        val liveData = MutableLiveData<Any>()
        var result = "cancel"
        // Empty strings count as missing, e.g. title "" with widgetName "W" gives "W". Button
        // labels fall back to localized defaults.
        val title = info?.getStringOrNull("title").takeUnless { it.isNullOrEmpty() } ?: info?.getStringOrNull("widgetName") ?: ""
        val okText = info?.getStringOrNull("okText").takeUnless { it.isNullOrEmpty() } ?: getString(R.string.zd_extension_okay)
        val cancelText = info?.getStringOrNull("cancelText").takeUnless { it.isNullOrEmpty() } ?: getString(R.string.zd_extension_cancel)
        // Content is parsed as HTML in legacy mode. Missing content gives an empty message.
        val messageText = Html.fromHtml(info?.getStringOrNull("content") ?: "", Html.FROM_HTML_MODE_LEGACY)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(messageText)
            .setPositiveButton(okText) { _, _ ->
                result = "ok"
            }
        // A cancel button appears only when type is "confirmation", compared case-insensitively in
        // the default locale.
        if (info?.getStringOrNull("type")?.lowercase(getDefaultLocale()) == "confirmation") {
            builder.setNegativeButton(cancelText) { _, _ ->
                result = "cancel"
            }
        }
        val dialog = builder.create()
        // Styling waits for show, because the dialog's buttons do not exist before then.
        dialog.setOnShowListener {
            styleDialog(dialog, info, it)
        }
        // A positive click sets result before dismissal. A back press or outside tap leaves the
        // initial "cancel".
        dialog.setOnDismissListener {
            liveData.value = ZDExtensionResult<Any?>().apply {
                data = result
                status = ZDAPIStatus.SUCCESS
            }
        }
        dialog.show()
        return liveData
    }

    /**
     * Always makes the positive button bold. A "red" color, in any case, colors both buttons red,
     * and every other color is ignored.
     */
    private fun styleDialog(dialog: AlertDialog, info: JsonObject?, dialogInterface: DialogInterface) {
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton?.typeface = Typeface.DEFAULT_BOLD

        when (info?.getStringOrNull("color")?.lowercase(getDefaultLocale())
        ) {
            "red" -> {
                val color = ContextCompat.getColor(requireContext(), R.color.zd_red)
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
            }
        }
    }
}
