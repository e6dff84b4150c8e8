/*
 * Carries out a navigation request for a platform fragment. It can pop the back stack to a target
 * and close the current screen, then register a result listener. The navigation key is offered to
 * the action listener, and if that listener does not handle it, the code runs either the screen's
 * pass-on action or the stored pending action. pendingAction is cleared on every path that
 * returns.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.view.R

internal class NavigationDataHandler(
    private val fragment: ZPlatformUIFragment
) : (ZPlatformNavigationData) -> Unit {
    override fun invoke(navData: ZPlatformNavigationData) {
        // PendingActionReset is handed over so that whatever completes the pop can clear the
        // pending action, turn off the parent's back callback and hide the panel.
        navData.popUpTo?.let { popUpTo ->
            fragment.providerContainer
                .navigationController
                .value
                .popBackStackTo(
                    fragment.parentFragmentManager,
                    popUpTo,
                    PendingActionReset(fragment)
                )
        }

        // Closing is chosen in order: a root fragment only hides its panel, a lazy helper removes
        // itself, and any other fragment pops the provider's fragment manager.
        if (navData.isFinish) {
            fragment.drawerEnabled = true
            when {
                fragment.isRootFragment -> {
                    fragment.setPanelVisible(false)
                }

                fragment.lazyHelper -> {
                    // Popping only works on the top entry, so a lazy helper buried under other
                    // fragments is removed by a transaction instead.
                    if (DimensionUtils.findTopFragment(fragment.parentFragmentManager) == fragment) {
                        fragment.parentFragmentManager.popBackStackImmediate()
                    } else {
                        fragment.parentFragmentManager.beginTransaction().remove(fragment).commit()
                    }
                }

                else -> {
                    fragment.providerContainer
                        .provideFragmentManager()
                        ?.popBackStackImmediate()
                }
            }
        }

        navData.requestKey?.let { requestKey ->
            fragment.registerResultListener(requestKey)
        }

        // A true return means the listener consumed the navigation, so none of the built-in
        // navigation below runs.
        fragment.actionListener?.let { listener ->
            val completed = listener.onZPlatformAction(
                fragment.zpScreen.value.rUid,
                navData.navigationKey ?: "",
                null,
                PassDataReference(fragment)
            )
            if (completed) {
                fragment.pendingAction = null
                return@invoke
            }
        }

        val action = if (navData.isPassOn) {
            fragment.zpScreen.value.passOnAction
        } else {
            fragment.pendingAction
        }

        action?.let { navigationAction ->
            val parentFragmentManager = (fragment.parentFragment as? BasePlatformFragment)?.childFragmentManager
            // With a drawer, the screen opens inside this fragment; a root fragment uses its own
            // parent manager. Otherwise it goes to the enclosing BasePlatformFragment's child
            // manager, which is null when the parent is not one.
            val targetFragmentManager = when {
                fragment.hasDrawer -> fragment.childFragmentManager

                fragment.isRootFragment -> fragment.parentFragmentManager

                else -> parentFragmentManager
            }

            // containerId is null exactly when targetFragmentManager is null, so the navigation
            // controller receives both values or neither.
            val containerId = if (
                fragment.hasDrawer ||
                fragment.isRootFragment ||
                parentFragmentManager != null
            ) {
                R.id.z_platform_container_wrapper
            } else {
                null
            }

            fragment.providerContainer
                .navigationController
                .value
                .navigateByAction(
                    navigationAction,
                    PassDataReference(fragment),
                    fragment.backHandler,
                    FragmentResultReference(fragment),
                    navData,
                    fragment.requireContext(),
                    containerId,
                    targetFragmentManager
                )
        }

        fragment.pendingAction = null
    }
}
