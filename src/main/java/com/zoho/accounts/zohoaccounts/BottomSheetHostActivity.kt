/*
 * Transparent, edge-to-edge host activity whose only UI is a DcSwitchBottomSheet. When the user
 * picks an endpoint, the endpoint and its data center URL are written into the shared AuthConfig
 * builder, and ChromeTabActivity is launched with the same url_for value this activity received.
 * The selection listener is attached in code rather than through fragment arguments, so after
 * recreation the restored sheet has it attached again.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

internal class BottomSheetHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Setup for edge-to-edge display
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        // Apply window insets for proper padding on edge-to-edge devices
        val contentView = window.decorView
        // Only top and bottom padding come from the system bars; left and right keep their
        // existing padding.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            
            // Apply the top and bottom insets as padding to the decor view
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), systemBars.bottom)
            // Returning the insets unconsumed lets them keep dispatching to child views.
            insets
        }
        
        // Set window background to transparent
        window.setBackgroundDrawableResource(android.R.color.transparent)

        // Defaults to -1 when the extra is absent, and that value is forwarded unchanged to both
        // the sheet and ChromeTabActivity.
        val accountsUI = intent.getIntExtra("com.zoho.accounts.url_for", -1)
        val dataCenterChooser = Intent(this, ChromeTabActivity::class.java)
        dataCenterChooser.putExtra("com.zoho.accounts.url_for", accountsUI)
        
        val selectionListener: (AuthEndpoint) -> Unit = { endpoint: AuthEndpoint ->
            launchSelectedAccount(dataCenterChooser, this, endpoint)
        }
        
        // The tag must match the one passed to show() below; a match means the fragment manager
        // restored the sheet, so only the listener is attached again and no second sheet is shown.
        val restoredSheet = supportFragmentManager.findFragmentByTag("dc_switch_bottom_sheet") as? DcSwitchBottomSheet
        if (restoredSheet != null) {
            restoredSheet.setSelectionListener(selectionListener)
            return
        }
        // Create fragment with selection listener set before showing
        val sheetView = DcSwitchBottomSheet.newInstance(accountsUI)
        sheetView.setSelectionListener(selectionListener)
        sheetView.show(supportFragmentManager, "dc_switch_bottom_sheet")
    }

    companion object {
        /**
         * Writes the title and register endpoint into the AuthConfig builder singleton before
         * launching, so that state is already set when ChromeTabActivity starts.
         */
        private fun launchSelectedAccount(
            accountLauncher: Intent,
            hostActivity: AppCompatActivity,
            endpoint: AuthEndpoint
        ) {
            val dataCenter = endpoint.dc
            AuthConfig.Builder.getInstance().setTitle(dataCenter.url)
            AuthConfig.Builder.getInstance().setRegisterEndpoint(endpoint)
            // NEW_TASK together with CLEAR_TOP means a ChromeTabActivity already in the task is
            // brought forward and the activities above it are cleared, instead of another copy
            // being stacked.
            accountLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            ChromeTabUtil().launch(accountLauncher, hostActivity)
        }
    }
}
