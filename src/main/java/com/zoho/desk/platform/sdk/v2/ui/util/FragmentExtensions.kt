/*
 * Extension helpers for fragments, mostly ScreenBottomSheetFragment: moving keyboard focus,
 * picking a vibrator, rebuilding the fragment's view, checking or requesting runtime permissions,
 * and routing fragment results. Permission outcomes become ZPlatformPermissionResult lists handed
 * to the AppPermission's permissionsResult callback. Results reach the screen through
 * sendResultData. registerChildRequestKey records a request key on the view model. When lazyHelper
 * is set, it also links listeners up the chain of ScreenBottomSheetFragment parents via
 * forwardResultToParent, so a result set at an ancestor's level is re-delivered down to this
 * fragment.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.util.AppPermission
import com.zoho.desk.platform.sdk.util.PermissionCheck
import com.zoho.desk.platform.sdk.util.PermissionRequest
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Searches inside this fragment's root view, which must be a ViewGroup or the cast throws; on API
 * 26 and later the search moves between keyboard navigation clusters rather than single views.
 */
fun Fragment.moveFocus(focusDirection: ZPFocusDirection) {

    val focusFinder = FocusFinder.getInstance()
    val focusedView = requireActivity().currentFocus

    val direction = when (focusDirection) {
        ZPFocusDirection.FOCUS_UP -> View.FOCUS_UP
        ZPFocusDirection.FOCUS_DOWN -> View.FOCUS_DOWN
        ZPFocusDirection.FOCUS_LEFT -> View.FOCUS_LEFT
        ZPFocusDirection.FOCUS_RIGHT -> View.FOCUS_RIGHT
    }

    val nextView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        focusFinder.findNextKeyboardNavigationCluster(
            requireView() as ViewGroup,
            focusedView,
            direction
        )
    } else {
        focusFinder.findNextFocus(
            requireView() as ViewGroup,
            focusedView,
            direction
        )
    }

    nextView?.requestFocus()

    // The keyboard is hidden 300 ms after focus moves, in a coroutine tied to the fragment's
    // lifecycle, and only when a next view was found.
    lifecycleScope.launch {
        delay(300)
        nextView?.let { DimensionUtils.hideKeyboard(it) }
    }
}

/**
 * When the view model has no screen the result is dropped.
 */
fun ScreenBottomSheetFragment.sendResultData(requestKey: String, result: Bundle?) {
    if (viewModel.value.screen != null) {
        viewModel.value.screen?.onResultData(requestKey, result)
    }
}

/**
 * On API 31 and later a non-null id selects that vibrator from VibratorManager and null gives the
 * default one; older versions ignore id and return the single system vibrator.
 */
internal fun Fragment.getVibratorService(id: Int?): Vibrator {
    val context = requireContext()
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val vibratorManager =
            context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        id?.let {
            vibratorManager.getVibrator(it)
        } ?: vibratorManager.getDefaultVibrator()
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
}

/**
 * Saves the current state into a fresh Bundle kept on the view model, then detaches and
 * re-attaches this fragment in two committed transactions so its view is torn down and created
 * again.
 */
internal fun ScreenBottomSheetFragment.recreateFragment() {

    val fragmentManager = parentFragmentManager
    val savedState = Bundle()

    onSaveInstanceState(savedState)
    viewModel.value.savedState = savedState

    fragmentManager.beginTransaction().detach(this@recreateFragment).commit()
    fragmentManager.beginTransaction().attach(this@recreateFragment).commit()

}

/**
 * A PermissionCheck only reports the present state without prompting, pairing each permission with
 * whether it is granted and whether rationale should be shown; a PermissionRequest opens the
 * system prompt; any other AppPermission is ignored.
 */
internal fun ScreenBottomSheetFragment.requestAppPermission(appPermission: AppPermission) {
    if (appPermission is PermissionCheck) {
        val permissionsList = appPermission.permissions.map {
            val granted = requireContext().checkCallingOrSelfPermission(it) ==
                    PackageManager.PERMISSION_GRANTED
            val rationale =
                ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), it)

            ZPlatformPermissionResult(it, granted, rationale)
        }
        appPermission.permissionsResult(permissionsList)
    } else if (appPermission is PermissionRequest) {
        this.requestMultiplePermissions(appPermission)
    }
}

/**
 * Registers directly on the activity's result registry under a random key, so each call gets its
 * own launcher; the callback unregisters it after one result, and lateinit lets the callback refer
 * to the launcher it belongs to.
 */
internal fun ScreenBottomSheetFragment.requestMultiplePermissions(appPermission: PermissionRequest) {
    lateinit var requestMultiplePermissionsLauncher: ActivityResultLauncher<Array<String>>
    requestMultiplePermissionsLauncher =
        requireActivity().activityResultRegistry.register(
            "permission_request_${UUID.randomUUID()}",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissionsMap ->
            requestMultiplePermissionsLauncher.unregister()
            // requireActivity inside the handler would throw once the fragment is no longer added,
            // so the result is dropped then.
            if (isAdded) handlePermissionsResult(appPermission, permissionsMap)
        }
    requestMultiplePermissionsLauncher.launch(appPermission.permissions)
}

private fun ScreenBottomSheetFragment.handlePermissionsResult(
    appPermission: PermissionRequest,
    permissionsMap: Map<String, Boolean>,
) {
    // Each map entry becomes a result with its granted value and the current
    // shouldShowRequestPermissionRationale answer as neverAskAgainFlag.
    val permissionsList = permissionsMap.map {
        val neverAskAgainFlag = ActivityCompat.shouldShowRequestPermissionRationale(
            requireActivity(),
            it.key
        )
        ZPlatformPermissionResult(
            it.key,
            it.value,
            neverAskAgainFlag
        )
    }
    appPermission.permissionsResult(permissionsList)
}

/**
 * Each step registers on the parent's own parent fragment manager and re-sets the result on the
 * parent's child manager, where the fragment below listens; the recursion climbs until a parent is
 * not a ScreenBottomSheetFragment or has lazyHelper false, so a result set at any linked ancestor
 * level flows down to the caller.
 */
fun ScreenBottomSheetFragment.forwardResultToParent(
    requestKey: String,
) {
    if (lazyHelper) {

        val parent = parentFragment as? ScreenBottomSheetFragment

        if (parent != null) {

            parent.setFragmentResultListener(requestKey) { key, bundle ->
                // Re-deliver the result to the listeners of the parent's child fragments
                parent.childFragmentManager.setFragmentResult(key, bundle)
            }

            parent.forwardResultToParent(requestKey)
        }
    }
}

/**
 * Registers a child fragment callback and sets up proper result forwarding
 */
fun ScreenBottomSheetFragment.registerChildRequestKey(requestKey: String) {

    // The same key is never added twice.
    viewModel.value.pendingScreenCallbacks.let {

        if (!it.contains(requestKey)) it.add(requestKey)

    }

    if (lazyHelper) {

        // For key "save" the child key is "save_Z_PLATFORM_CHILD_FRAGMENT_REQUEST_KEY_SUFFIX"; a
        // fragment manager keeps one listener per key, so the distinct key lets this listener and
        // the plain-key one below coexist.
        val childRequestKey =
            "${requestKey}_Z_PLATFORM_CHILD_FRAGMENT_REQUEST_KEY_SUFFIX"

        val parent = parentFragment as? ScreenBottomSheetFragment

        if (parent != null) {

            parent.setFragmentResultListener(childRequestKey) { key, bundle ->
                // Re-deliver the result to the listeners of the parent's child fragments
                parent.childFragmentManager.setFragmentResult(key, bundle)
            }

            parent.forwardResultToParent(childRequestKey)

        }

        setFragmentResultListener(childRequestKey, ChildFragmentResultListener(this))

    }
    // Registered in every case, also without lazyHelper; results under the plain key go to the
    // screen through sendResultData.
    setFragmentResultListener(requestKey) { key, bundle ->
        sendResultData(key, bundle)
    }
}
