/*
 * Drives a bottom sheet where the user turns on live location sharing, picks how long to share,
 * and then starts or stops tracking. initialize reads the user, installation and org ids from the
 * incoming bundle, checks the stored sharing status and renders the listHeader segment. bindItems
 * then fills in labels, restores the selection and keeps references to the view data it will
 * update later. Turning the switch on starts a chain of permission checks: coarse and fine
 * location first, then background location on Android 10 and later. Each result either reveals the
 * duration options or sets pendingNavigationType and opens an alert screen; passData fills that
 * screen and onResultData handles the user's answer. The share button checks that GPS is on,
 * starts ZDLocationService, saves the state in SharingStore and preferences, and finishes with a
 * result bundle, while two one-shot flags swallow the echo callbacks that follow the binder's own
 * changes to a control.
 */
package com.zoho.desk.marketplace.extension.geolocalization.ui.providers.locationsharing

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import app.common.utils.getString2
import app.desk.SharingStore
import app.directions.ShareButtonStateBinder
import app.platform.TrackingExtensionsStore
import com.zoho.desk.marketplace.R
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace
import com.zoho.desk.marketplace.extension.geolocalization.location.ZDLocationService
import com.zoho.desk.platform.binder.core.ZPlatformBottomSheetDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

/**
 * uiHandler and navigationHandler stay null until initialize runs, so before that every UI or
 * navigation call here is skipped by the safe calls rather than failing.
 */
class ZDLocationSharingBottomSheetBinder(private val context: Context) : ZPlatformBottomSheetDataBridge {

    private var uiHandler: ZPlatformOnBottomSheetUIHandler? = null
    private var navigationHandler: ZPlatformOnNavigationHandler? = null
    /**
     * Holds the view data for the three duration buttons and the until-turn-off checkbox, added in
     * bindItems; lookups by key use find, which returns the first entry added with that key.
     */
    private val viewDataList = arrayListOf<ZPlatformViewData>()
    /**
     * Maps a duration button key such as "1hourButton" to the view data of its label, so the
     * selected or unselected state can be applied to the label as well as the button; a later bind
     * replaces the entry.
     */
    private val durationButtonMap = hashMapOf<String, ZPlatformViewData>()

    private val locationService = ZDLocationService(context)
    private val viewDataHelper = ShareButtonStateBinder()

    /**
     * One of the three button keys or "untilTurnOffCheckBox", or null after deselectDuration
     * clears the checkbox.
     */
    private var selectedDurationKey: String? = null
    private var shareLocationHolder: ZPlatformViewData? = null
    private var shareOptionsHolder: ZPlatformViewData? = null
    private var shareSwitchData: ZPlatformViewData? = null
    /**
     * Set just before startAlertNavigation; passData reads it to choose the alert's text and
     * buttons. Nothing clears it afterwards.
     */
    private var pendingNavigationType: CurrentNavigationType? = null
    /**
     * Set in initialize from whether the stored sharing status for installationId is active; while
     * true, turning the switch on requests no permissions.
     */
    private var backgroundLocationGranted = false
    private var userId: String? = null
    private var installationId: String? = null
    private var orgId: String? = null
    /**
     * Once showLocationOptions sets this, bindItems hides the switch holder and shows the options
     * holder, so a re-render keeps the options visible.
     */
    private var sharingOptionsHidden = false
    /**
     * One-shot flags set just before the binder changes a control itself; the next onCheckedChange
     * for that field clears the flag and returns without acting.
     */
    private var ignoreSwitchCallback = false
    private var ignoreUntilTurnOffCallback = false

    /**
     * Uses the shared store from ZDMarketPlace when it has one, otherwise a new store on this
     * context; locationStore and saveSharingState both write through it.
     */
    private var preferenceUtils: TrackingExtensionsStore = ZDMarketPlace.getInstance().preferenceUtils ?: TrackingExtensionsStore(context)
    private val locationStore = SharingStore(preferenceUtils)
    /**
     * Null until a duration is chosen, and the share button does nothing while it is null; the
     * three buttons give 15, 60 or 480, and the until-turn-off checkbox gives -1, which is passed
     * on unchanged.
     */
    private var trackingDurationMinutes: Int? = null
    /**
     * Last status reported for the switch, recorded even when the callback is ignored, so
     * resetShareSwitch and bindItems see the control's real state.
     */
    private var shareLocationChecked = false

    /**
     * Each value names one alert; its name travels as "requestKey" in passData and is matched
     * again in onResultData.
     */
    enum class CurrentNavigationType {
        foregroundOneTimeDenied,
        onlyApproximateLocationPermissionGiven,
        backgroundOneTimeDenied,
        locationPermissionPermanentlyDenied,
        enableGps
    }

    override fun doPerform(actionKey: String, dataObject: ZPlatformPatternData?) {
        when (actionKey) {
            "shareButtonClicked" -> {
                // Tapping share does nothing until a duration has been selected.
                val duration = trackingDurationMinutes ?: return
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                // With the GPS provider off, no tracking starts; an enableGps alert is shown
                // instead, offering the GPS settings screen.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    pendingNavigationType = CurrentNavigationType.enableGps
                    startAlertNavigation()
                    return
                }

                // Updates start before the state is saved, and the result is sent last because
                // setResultAndFinish closes the sheet.
                locationService.startLocationUpdates(duration)
                saveSharingState(true, duration)

                val result = Bundle().apply {
                    putBoolean("isLocationTracking", true)
                    putInt("trackingDuration", duration)
                }
                navigationHandler?.setResultAndFinish("trackAction", result)
            }

            "cancelButtonClicked" -> {
                navigationHandler?.onBackPressed()
            }

            "1hourButton", "15minutesButton", "8hoursButton" -> {
                // Unchecking the ticked checkbox in deselectDuration fires onCheckedChange, which
                // must be skipped once
                if (selectedDurationKey == "untilTurnOffCheckBox") ignoreUntilTurnOffCallback = true
                // The old selection is cleared before the new one is marked. Example: moving from
                // until-turn-off to "1hourButton" sets the flag, unchecks the box (its echo is
                // skipped), then trackingDurationMinutes becomes 60.
                deselectDuration()
                selectDuration(actionKey)
            }
        }
    }

    /**
     * Turns the key into minutes: 15, 60, or 8 × 60 = 480, and -1 for any other key. Only the
     * three button keys update the UI here; for "untilTurnOffCheckBox" the checkbox has already
     * been updated by onCheckedChange.
     */
    private fun selectDuration(key: String) {
        selectedDurationKey = key
        trackingDurationMinutes = when (key) {
            "1hourButton" -> 60
            "15minutesButton" -> 15
            "8hoursButton" -> 480
            else -> -1
        }
        // The button and its label are both set to "selectedState" and pushed to the listHeader
        // segment, so the two always look alike.
        val selectedVD = viewDataList.find { it.key == key }
        if (key == "1hourButton" || key == "15minutesButton" || key == "8hoursButton") {
            val selectedButton  = durationButtonMap[key]
            selectedVD?.let {
                it.conditionalValue = "selectedState"
                uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader, it)
            }
            selectedButton?.let {
                selectedButton.conditionalValue = "selectedState"
                uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader, it)
            }
        }
    }

    /**
     * For the checkbox, it clears selectedDurationKey and unchecks the box. For a button, it
     * resets the button and its label but leaves the key set, which the caller then overwrites
     * through selectDuration. If no entry matches, nothing changes.
     */
    private fun deselectDuration() {
        val selectedData = viewDataList.find { it.key == selectedDurationKey }
        selectedData?.let {
            if(it.key == "untilTurnOffCheckBox") {
                selectedDurationKey = null
                it.conditionalValue = "unSelectedState"
                // Unchecking here fires onCheckedChange, and the caller in doPerform has already
                // set ignoreUntilTurnOffCallback to skip it.
                it.setData(null, null, false)
                uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader, it)
            }
            else if (it.key == "1hourButton" || it.key == "15minutesButton" || it.key == "8hoursButton") {
                val selectedButton = durationButtonMap[it.key]
                it.conditionalValue = "unSelectedState"
                uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader, it)
                selectedButton?.let {
                    selectedButton.conditionalValue = "unSelectedState"
                    uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader, it)
                }
            }
        }
    }

    /**
     * Turns the switch back off after a cancelled or refused alert, but only if it is on and its
     * view data has been bound; otherwise nothing changes and no flag is set.
     */
    private fun resetShareSwitch() {
        if(shareLocationChecked) {
            shareSwitchData?.let {
                it.setData(null, null, false)
                // Unchecking the switch here fires onCheckedChange, which must be skipped once
                ignoreSwitchCallback = true
                uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader, it)
            }
        }
    }

    override fun onCheckedChange(recordId: String, fieldName: String, status: Boolean) {
        if (fieldName == "shareLocationSwitchButton") {
            // Recorded before the ignore check, so this field tracks the control even for echoes
            // from the binder's own changes.
            shareLocationChecked = status
            if (ignoreSwitchCallback) {
                ignoreSwitchCallback = false
                return
            }

            // Switching on without an active stored share starts the permission chain; the answer
            // arrives in onCheckPermissionsResult. If a share is already stored as active,
            // switching on does nothing here.
            if (status && !backgroundLocationGranted) {
                uiHandler?.checkPermissions(arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ))
            } else if (!status) {
                // Switching off stops the updates, clears the stored share for this installation,
                // and closes the sheet with isLocationTracking false.
                locationService.stopLocationUpdates()
                saveSharingState(false)
                val confirmationResult = Bundle().apply {
                    putBoolean("isLocationTracking", false)
                }
                navigationHandler?.setResultAndFinish("trackAction", confirmationResult)
            }
        } else if (fieldName == "untilTurnOffCheckBox") {
            if (ignoreUntilTurnOffCallback) {
                ignoreUntilTurnOffCallback = false
                return
            }

            // Mirrors the new status on the checkbox, both as its conditional state and as its
            // checked value.
            val checkBoxData = viewDataList.find { it.key == fieldName }
            checkBoxData?.let {
                val state = if (status) "selectedState" else "unSelectedState"
                uiHandler?.let {
                    it.updateSegmentItemUI(ZPSegmentType.listHeader, checkBoxData.apply {
                        this.conditionalValue = state
                        this.setData(null, null, status)
                    })
                }
            }
            // Ticking the box makes it the selection, so share sends a duration of -1.
            if (status) {
                deselectDuration()
                selectDuration("untilTurnOffCheckBox")
            } else {
                // Unticking by the user clears it; if nothing else is selected, it falls back to
                // 15 minutes. Example: untick, selectedDurationKey becomes null, then
                // "15minutesButton" is selected and the duration is 15.
                if (selectedDurationKey == "untilTurnOffCheckBox") {
                    deselectDuration()
                }
                if (selectedDurationKey == null)
                    selectDuration("15minutesButton")
            }
        }
    }

    /**
     * Fills the items in place and returns the same list. It also takes references that later
     * methods update: holders, switch, buttons, labels and checkbox.
     */
    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        for (viewData in items) {
            when (viewData.key) {
                "shareLocationControlHolder" -> {
                    // The two holders get opposite visibility from sharingOptionsHidden, so only
                    // one of them shows at a time.
                    viewData.isHide = sharingOptionsHidden
                    shareLocationHolder = viewData
                }
                "shareLocationSwitchButton" -> {
                    shareSwitchData = viewData

                    // The switch starts from the stored status for installationId (first of the
                    // pair), or off when there is no installationId or no stored status.
                    val key = installationId
                    val isTracking = key?.let {
                        locationStore.getSharingStatus(it)
                    }
                    isTracking?.let {
                        viewData.setData(null, null, isTracking.first)
                    } ?: viewData.setData(null, null, false)

                    // If the user had already turned the switch on, a re-bind keeps it on, and the
                    // flag skips the callback this may cause.
                    if(shareLocationChecked) {
                        ignoreSwitchCallback = shareLocationChecked
                        viewData.setData(null, null, true)
                    }
                }
                "shareLocationSwitchButtonLabel" -> {
                    viewData.setData(context.getString(R.string.zd_marketplace_allow_live_tracking), null, null)
                }
                "locationPrivacyNotes" -> {
                    viewData.setData(context.getString(R.string.zd_mmarketplace_privacy_info), null, null)
                }
                "shareButton" -> {
                    viewData.setData(context.getString2(R.string.zd_marketplace_share), null, null)
                }
                "cancelButton" -> {
                    viewData.setData(context.getString2(R.string.zd_marketplace_cancel), null, null)
                }
                "shareLocationOptionsHolder" -> {
                    viewData.isHide = !sharingOptionsHidden
                    shareOptionsHolder = viewData
                }
                "shareLiveLocationTitle" -> {
                    viewData.setData(context.getString(R.string.zd_marketplace_share_live_location), null, null)
                }
                "untilTurnOffCheckBoxLabel" -> {
                    viewData.setData(context.getString2(R.string.zd_marketplace_untilTurnOff), null, null)
                }
                "15minutesButtonLabel" -> {
                    // Each label receives the current selection key through ShareButtonStateBinder
                    // before its text is set, and is then stored in durationButtonMap under its
                    // button's key.
                    viewDataHelper.updateButtonState(viewData, selectedDurationKey)
                    viewData.setData(context.getString2(R.string.zd_marketplace_fifteenMins), null, null)
                    durationButtonMap["15minutesButton"] = viewData
                }
                "1hourButtonLabel" -> {
                    viewDataHelper.updateButtonState(viewData, selectedDurationKey)
                    viewData.setData(context.getString2(R.string.zd_marketplace_oneHour), null, null)
                    durationButtonMap["1hourButton"] = viewData
                }
                "8hoursButtonLabel" -> {
                    viewDataHelper.updateButtonState(viewData, selectedDurationKey)
                    viewData.setData(context.getString2(R.string.zd_marketplace_eightHours), null, null)
                    durationButtonMap["8hoursButton"] = viewData
                }
                "untilTurnOffCheckBox" -> {
                    // The checkbox defaults to unselected and is restored as checked only when it
                    // is the current selection, with the echo callback skipped.
                    viewData.conditionalValue = "unSelectedState"
                    viewDataList.add(viewData)

                    if (selectedDurationKey == "untilTurnOffCheckBox") {
                        ignoreUntilTurnOffCallback = true
                        viewData.conditionalValue = "selectedState"
                        viewData.setData(null, null, true)
                    }
                }
                "1hourButton" -> {
                    viewDataHelper.updateButtonState(viewData, selectedDurationKey)
                    viewDataList.add(viewData)
                }
                "15minutesButton" -> {
                    viewDataHelper.updateButtonState(viewData, selectedDurationKey)
                    viewDataList.add(viewData)
                }
                "8hoursButton" -> {
                    viewDataHelper.updateButtonState(viewData, selectedDurationKey)
                    viewDataList.add(viewData)
                }
            }
        }
        return items
    }

    /**
     * Runs once the needed permissions are granted. It swaps the switch holder for the options
     * holder, sets sharingOptionsHidden so later binds keep this layout, and makes 15 minutes the
     * default.
     */
    private fun showLocationOptions() {
        sharingOptionsHidden = true
        shareLocationHolder?.isHide = true
        shareOptionsHolder?.isHide = false
        shareLocationHolder?.let {
            uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader, it)
        }
        shareOptionsHolder?.let {
            uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader, it)
        }
        selectDuration("15minutesButton")
    }

    /**
     * Stores the ids, calls onSuccess, then keeps the handlers and renders the listHeader segment,
     * which leads to bindItems. onFail is never called.
     */
    override fun initialize(bundle: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit, bottomSheetUIHandler: ZPlatformOnBottomSheetUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        userId = bundle?.getString("USER_ID")
        installationId = bundle?.getString("installationId")
        orgId = bundle?.getString("orgId")

        // The result is false when installationId is null or no status is stored, because the
        // comparison is with true.
        backgroundLocationGranted = installationId?.let {
            locationStore.getSharingStatus(it)
        }?.first == true
        onSuccess.invoke()
        this.uiHandler = bottomSheetUIHandler
        this.navigationHandler = navigationHandler
        bottomSheetUIHandler.renderSegmentUI(ZPSegmentType.listHeader)
    }

    /**
     * Left empty: this sheet's content comes only from the listHeader segment through bindItems.
     */
    override fun getZPlatformListData(onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit, onFail: (ZPUIStateType) -> Unit, isLoadMore: Boolean) {}

    /**
     * True when both entries appear in the result, whether or not they were granted; callers check
     * the grants themselves. hasBackgroundPermission below checks only that the entry is present,
     * in the same way.
     */
    private fun hasCoarseAndFinePermission(permissions: List<ZPlatformPermissionResult>): Boolean {
        val coarse = permissions.find { it.permission == Manifest.permission.ACCESS_COARSE_LOCATION }
        val fine = permissions.find { it.permission == Manifest.permission.ACCESS_FINE_LOCATION }
        return coarse != null && fine != null
    }

    private fun hasBackgroundPermission(permissions: List<ZPlatformPermissionResult>): Boolean {
        val background = permissions.find { it.permission == Manifest.permission.ACCESS_BACKGROUND_LOCATION }
        return background != null
    }

    private fun requestBackgroundPermission() {
        uiHandler?.requestPermissions(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
    }

    /**
     * Handles the answer to checkPermissions. Both foreground permissions granted moves on to
     * background. A refusal that carries the rationale flag sets an alert. A coarse refusal
     * without it asks directly through requestPermissions. Example: coarse granted and fine
     * refused without the flag gives locationPermissionPermanentlyDenied. Every case that sets
     * pendingNavigationType falls through to startAlertNavigation.
     */
    override fun onCheckPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {
        when {
            hasCoarseAndFinePermission(permissionsResult) -> {
                val coarse = permissionsResult.find { it.permission == Manifest.permission.ACCESS_COARSE_LOCATION } ?: return
                val fine = permissionsResult.find { it.permission == Manifest.permission.ACCESS_FINE_LOCATION } ?: return

                when {
                    coarse.permissionGranted && fine.permissionGranted -> {
                        requestBackgroundPermissionIfNeeded()
                        return
                    }
                    !coarse.permissionGranted && coarse.showRequestPermissionRationale -> {
                        pendingNavigationType = CurrentNavigationType.foregroundOneTimeDenied
                    }
                    !coarse.permissionGranted && !coarse.showRequestPermissionRationale -> {
                        requestForegroundPermissions()
                        return
                    }
                    coarse.permissionGranted && !fine.permissionGranted -> {
                        pendingNavigationType = if (!fine.showRequestPermissionRationale) {
                            CurrentNavigationType.locationPermissionPermanentlyDenied
                        } else {
                            CurrentNavigationType.onlyApproximateLocationPermissionGiven
                        }
                    }
                    else -> return
                }
            }

            // Reached only when the result lacks the coarse and fine entries, as for the
            // background check started by requestBackgroundPermissionIfNeeded.
            hasBackgroundPermission(permissionsResult) -> {
                val background = permissionsResult.find { it.permission == Manifest.permission.ACCESS_BACKGROUND_LOCATION } ?: return
                when {
                    background.permissionGranted -> {
                       showLocationOptions()
                       return
                    }
                    !background.permissionGranted && background.showRequestPermissionRationale -> {
                        pendingNavigationType = CurrentNavigationType.backgroundOneTimeDenied
                    }
                    !background.permissionGranted && !background.showRequestPermissionRationale -> {
                        requestBackgroundPermission()
                        return
                    }
                    else -> return
                }
            }

            else -> return
        }
        startAlertNavigation()
    }

    /**
     * Handles the answer to requestPermissions, with different rules. Coarse granted and fine
     * refused asks again when the rationale flag is set, and otherwise shows the
     * permanently-denied alert. A refused background permission always leads to the
     * permanently-denied alert, whatever its flag says.
     */
    override fun onRequestPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {
        when {
            hasCoarseAndFinePermission(permissionsResult) -> {
                val coarse = permissionsResult.find { it.permission == Manifest.permission.ACCESS_COARSE_LOCATION } ?: return
                val fine = permissionsResult.find { it.permission == Manifest.permission.ACCESS_FINE_LOCATION } ?: return

                when {
                    coarse.permissionGranted && fine.permissionGranted -> {
                        requestBackgroundPermissionIfNeeded()
                        return
                    }
                    coarse.permissionGranted && !fine.permissionGranted -> {
                        when {
                            fine.showRequestPermissionRationale -> {
                                requestForegroundPermissions()
                                return
                            }
                            else -> {
                                pendingNavigationType = CurrentNavigationType.locationPermissionPermanentlyDenied
                            }
                        }
                    }
                    !coarse.permissionGranted && coarse.showRequestPermissionRationale -> {
                        pendingNavigationType = CurrentNavigationType.foregroundOneTimeDenied
                    }
                    !coarse.permissionGranted && !coarse.showRequestPermissionRationale -> {
                        pendingNavigationType = CurrentNavigationType.locationPermissionPermanentlyDenied
                    }
                    else -> return
                }
            }

            hasBackgroundPermission(permissionsResult) -> {
                val background = permissionsResult.find { it.permission == Manifest.permission.ACCESS_BACKGROUND_LOCATION } ?: return
                when {
                    background.permissionGranted -> {
                        showLocationOptions()
                        return
                    }
                    !background.permissionGranted -> {
                        pendingNavigationType = CurrentNavigationType.locationPermissionPermanentlyDenied
                    }
                    else -> return
                }
            }
            else -> return
        }
        startAlertNavigation()
    }

    private fun requestForegroundPermissions() {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        uiHandler?.requestPermissions(permissions)
    }

    /**
     * From Android 10 (API 29) background location is a separate permission and is checked on its
     * own; below that, the foreground grant is enough and the options appear at once.
     */
    private fun requestBackgroundPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uiHandler?.checkPermissions(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        } else {
            showLocationOptions()
        }
    }

    /**
     * Builds the alert screen's arguments for pendingNavigationType, with the enum name as
     * requestKey. The permanently-denied and GPS alerts offer the settings screen, and the rest
     * offer Allow and Cancel. With no pending type it returns the parent's bundle.
     */
    override fun passData(): Bundle {
        val alertData = Bundle()
        pendingNavigationType?.let {
            when (it) {
                CurrentNavigationType.foregroundOneTimeDenied -> {
                    alertData.apply {
                        putString("requestKey", CurrentNavigationType.foregroundOneTimeDenied.name)
                        putString("message", context.getString2(R.string.zd_marketplace_foregroundOneTimeDeniedStr))
                        putString("positiveButton", context.getString2(R.string.zd_marketplace_allow))
                        putString("negativeButton", context.getString2(R.string.zd_marketplace_cancel))
                    }
                }
                CurrentNavigationType.onlyApproximateLocationPermissionGiven -> {
                    alertData.apply {
                        putString("requestKey", CurrentNavigationType.onlyApproximateLocationPermissionGiven.name)
                        putString("message", context.getString2(R.string.zd_marketplace_onlyApproximateLocationPermissionGiven))
                        putString("positiveButton", context.getString2(R.string.zd_marketplace_allow))
                        putString("negativeButton", context.getString2(R.string.zd_marketplace_cancel))
                    }
                }
                CurrentNavigationType.backgroundOneTimeDenied -> {
                    alertData.apply {
                        putString("requestKey", CurrentNavigationType.backgroundOneTimeDenied.name)
                        putString("message", context.getString2(R.string.zd_marketplace_backgroundOneTimeDenied))
                        putString("positiveButton", context.getString2(R.string.zd_marketplace_allow))
                        putString("negativeButton", context.getString2(R.string.zd_marketplace_cancel))
                    }
                }
                CurrentNavigationType.locationPermissionPermanentlyDenied -> {
                    alertData.apply {
                        putString("requestKey", CurrentNavigationType.locationPermissionPermanentlyDenied.name)
                        putString("message", context.getString2(R.string.zd_marketplace_locationPermissionPermanentlyDenied))
                        putString("positiveButton", context.getString2(R.string.zd_marketplace_goToSettings))
                        putString("negativeButton", context.getString2(R.string.zd_marketplace_noThanks))
                    }
                }
                CurrentNavigationType.enableGps -> alertData.apply {
                    putString("requestKey", CurrentNavigationType.enableGps.name)
                    putString("message", context.getString2(R.string.zd_marketplace_enableGps))
                    putString("positiveButton", context.getString2(R.string.zd_marketplace_goToSettings))
                    putString("negativeButton", context.getString2(R.string.zd_marketplace_noThanks))
                }
            }
        } ?: return super.passData()
        return alertData
    }

    /**
     * Matches on the requestKey inside the result bundle, not on the requestKey parameter. A
     * positive answer repeats the relevant permission request or opens settings; a negative one
     * turns the switch off, except for the GPS alert, where it leaves everything as it is. super
     * is always called last.
     */
    override fun onResultData(requestKey: String, result: Bundle?) {
        val selectedValue = result?.getString("selectedValue")
        val alertRequestKey = result?.getString("requestKey")

        if (alertRequestKey == CurrentNavigationType.foregroundOneTimeDenied.name) {
            if(selectedValue!="positiveButton") {
                resetShareSwitch()
            } else requestForegroundPermissions()
        } else if (alertRequestKey == CurrentNavigationType.onlyApproximateLocationPermissionGiven.name) {
            if(selectedValue!="positiveButton") {
                resetShareSwitch()
            } else requestForegroundPermissions()
        } else if (alertRequestKey == CurrentNavigationType.backgroundOneTimeDenied.name) {
            if(selectedValue=="positiveButton") {
                requestBackgroundPermission()
            } else {
                resetShareSwitch()
            }
        } else if (alertRequestKey == CurrentNavigationType.locationPermissionPermanentlyDenied.name) {
            if (selectedValue != "positiveButton") {
                resetShareSwitch()
            } else {
                // The switch is reset even when going to app settings, so after granting there the
                // user must turn it on again, which starts the checks afresh.
                resetShareSwitch()
                navigationHandler?.startNavigation(
                    ZPlatformNavigationData.invoke()
                        .setNavigationKey("navigateToAppSetting")
                        .passOn()
                        .build()
                )
            }
        } else if (alertRequestKey == CurrentNavigationType.enableGps.name) {
            if (selectedValue == "positiveButton") {
                navigationHandler?.startNavigation(
                    ZPlatformNavigationData.invoke()
                        .setNavigationKey("navigateToGpsSetting")
                        .passOn()
                        .build()
                )
            }
        }
        super.onResultData(requestKey, result)
    }

    /**
     * The same key is used as request key and navigation key; the alert's answer comes back
     * through onResultData.
     */
    private fun startAlertNavigation() {
        navigationHandler?.startNavigation(
            ZPlatformNavigationData.invoke()
                .passOn()
                .setRequestKey("bottomSheetToAlertScreen")
                .setNavigationKey("bottomSheetToAlertScreen")
                .build()
        )
    }

    /**
     * Starting needs a duration, or it returns at once. The org id and the SharingStore entry are
     * written only when both orgId and installationId are known, and the agent id only when userId
     * is set. Stopping needs only installationId.
     */
    private fun saveSharingState(isSharing: Boolean, duration: Int? = null) {
        if (isSharing) {
            val duration = duration ?: return
            val orgId = orgId
            val installationId = installationId
            if (orgId != null && installationId != null) {
                preferenceUtils.preferences.edit().apply {
                    putString(DESK_ORG_ID, orgId)
                    apply()
                }
                locationStore.startSharing(installationId, System.currentTimeMillis(), duration)
            }

            // A null userId ends the method here, so no agent id is written; the org and sharing
            // data above are already saved.
            userId = userId ?: return
            preferenceUtils.preferences.edit().apply {
                putString(DESK_AGENT_ID, userId)
                apply()
            }
        } else {
            val installationId = installationId ?: return
            locationStore.stopSharing(installationId)
        }
    }

    /**
     * Preference keys under which saveSharingState stores the org id and the agent id.
     */
    companion object {
        const val DESK_ORG_ID: String = "orgId"
        const val DESK_AGENT_ID: String = "agentId"
    }
}
