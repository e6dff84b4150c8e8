/*
 * Carries out a navigation request, made of an action and its navigation data, for a bottom sheet
 * screen. It resolves the action's navigation IDs against the screen's navigation map and picks
 * one navigation. A backward transition only closes the panel. Otherwise it applies popUpTo,
 * finish and result-key registration in that order. The activity can then claim the navigation key
 * through ZPlatformOnActionListener; only when it does not return true does the navigation
 * controller navigate.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.v2.ui.util.registerChildRequestKey
import com.zoho.desk.platform.sdk.v2.ui.util.sendResultData
import com.zoho.desk.platform.sdk.navigation.ZPlatformOnActionListener
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment
import com.zoho.desk.platform.sdk.view.R

class NavigationActionCollector(private val fragment: ScreenBottomSheetFragment) {

    suspend operator fun invoke(action: Pair<ZPlatformUIProto.ZPAction, ZPlatformNavigationData>) {
        val (zpAction, zpNavData) = action
        val appProvider = fragment.providerContainer
        val navigationsList = ArrayList<ZPlatformUIProto.ZPNavigation>()
        // IDs missing from the map, or a null map, are skipped, so the list can be shorter than
        // navigationIDsList or empty.
        for (navigationId in zpAction.navigationIDsList) {
            appProvider.screenUIDataProvider.navigations?.get(navigationId)?.let { navigationsList.add(it) }
        }
        // Falls back to the first navigation unless the key belongs to a native action
        val navigation = navigationsList.firstOrNull {
            it.navigationKey == zpNavData.navigationKey
        } ?: navigationsList.firstOrNull {
            zpAction.nativeActionsList.firstOrNull {
                it.nativeActionKey == zpNavData.navigationKey
            } == null
        }
        // Hiding the panel and returning skips popUpTo, finish and the forward navigation below.
        if (navigation != null
            && navigation.transitionType == ZPlatformUIProto.ZPNavigation.ZPTransitionType.backward
        ) {
            fragment.setPanelVisible(false)
            return
        }
        zpNavData.popUpTo?.let {
            appProvider.navigationController.value.popBackStackTo(fragment.parentFragmentManager, it, DisableBackCallback(fragment))
        }
        // finishRequested is set before closing; an open sheet is hidden, otherwise the sheet is
        // popped or removed, or the provider's manager pops.
        if (zpNavData.isFinish) {
            fragment.finishRequested = true
            if (fragment.isSheetOpen.value) {
                fragment.setPanelVisible(false)
            } else if (fragment.isPoppable.value) {
                if (DimensionUtils.findTopFragment(fragment.parentFragmentManager) == fragment) {
                    fragment.parentFragmentManager.popBackStack()
                } else {
                    fragment.parentFragmentManager.beginTransaction().remove(fragment).commit()
                }
            } else {
                appProvider.provideFragmentManager()?.popBackStack()
            }
        }
        zpNavData.requestKey?.let { fragment.registerChildRequestKey(it) }
        // The lambda defers reading passData until the listener or controller asks for it.
        val passData = { zpNavData.passData }
        if ((fragment.activity as? ZPlatformOnActionListener)?.onZPlatformAction(
                fragment.screenUIDataProvider.value.screen.rUid,
                zpNavData.navigationKey ?: "",
                null,
                passData
            ) != true
        ) {
            // A root sheet navigates in its host's container; a child in its parent's container.
            val targetFragmentManager = if (fragment.isRootFragment) fragment.parentFragmentManager
                else (fragment.parentFragment as? BasePlatformFragment)?.childFragmentManager
            appProvider.navigationController.value.navigateByAction(
                zpAction,
                passData,
                fragment.resultLauncher,
                { key, bundle -> fragment.sendResultData(key, bundle) },
                zpNavData,
                fragment.requireContext(),
                if (fragment.isRootFragment) appProvider.containerViewId else R.id.z_platform_container_wrapper,
                targetFragmentManager ?: appProvider.provideFragmentManager()
            )
        }
    }
}
