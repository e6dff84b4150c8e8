/*
 * Acts as an entry host screen: on a fresh start it reads the target screen key from the launch
 * bundle and navigates onward, passing the whole bundle along, then sets the side drawer lock from
 * the side-menu setting. When the screen returns from the back stack it sets a flag that stops
 * that launch navigation from repeating and sends "resumeFromBackStack" results to three
 * listeners. It also relays ticket-widget refresh results.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

class ZDPortalNavigationBinder(context: Context) : ZDPortalDetailsBinder(context) {

    /**
     * Set to true by resumeFromBackStack and not reset to true-to-false anywhere else shown, so
     * once set the launch navigation in initialize is skipped from then on.
     */
    private var resumedFromBackStack = false

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        detailUIHandler: ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(bundle, onSuccess, onFail, detailUIHandler, navigationHandler)
        onSuccess()
        // A non-null savedInstanceState means the screen is being restored, so the onward
        // navigation is not started again.
        if (this.uiHandler?.savedInstanceState == null) {
            if (bundle != null && !resumedFromBackStack) {
                resumedFromBackStack = false
                val navKey = bundle.getString("asapScreenKey")
                if (navKey != null) {
                    // passOn with the full bundle forwards every launch argument, not just the
                    // key, to the target screen.
                    navigationHandler.startNavigation(
                        ZPlatformNavigationData()
                            .setNavigationKey(navKey)
                            .passOn()
                            .passData(bundle)
                            .build()
                    )//No I18n
                }
            }
        }

        // Unlocked when the side menu is enabled; otherwise locked closed so the drawer cannot be
        // swiped open.
        this.uiHandler?.setDrawerLockMode(if (deskCommonUtil.isSideMenuEnabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Supplies no header: neither callback is called.
     */
    override fun getZPlatformHeaderData(
        onHeaderSuccess: (ZPlatformContentPatternData) -> Unit,
        onFail: (ZPUIStateType) -> Unit
    ) {

    }

    override fun onResultData(requestKey: String, bundle: Bundle?) {
        super.onResultData(requestKey, bundle)
        when (requestKey) {
            "ticketsWidgetRefresh" -> {
                if (bundle != null) {
                    // Relays the refresh result under the same key; a null bundle is dropped.
                    navHandler?.setResult(requestKey, bundle)
                }
            }
        }
    }

    override fun resumeFromBackStack() {
        // The flag is set before the base call so initialize sees it if it runs during or after
        // resumption.
        resumedFromBackStack = true
        super.resumeFromBackStack()
        // Each of the three keys gets its own bundle with resumeFromBackStack set to true.
        navHandler?.setResult("resumeFromBackStackLayout", Bundle().also { data ->
            data.putBoolean("resumeFromBackStack", true)//NO I18N
        })
        navHandler?.setResult("resumeFromBackStackDepartment", Bundle().also { data ->
            data.putBoolean("resumeFromBackStack", true)//NO I18N
        })
        navHandler?.setResult("regKeySubCategories", Bundle().also { data ->
            data.putBoolean("resumeFromBackStack", true)//NO I18N
        })

    }

}
