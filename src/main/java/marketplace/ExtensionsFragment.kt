/*
 * Hosts a marketplace extension widget inside a toolbar screen. onCreateView inflates the binding,
 * wires the toolbar and refresh icon, then calls loadExtensions, which fetches one installed
 * extension by orgId and installationId taken from the fragment arguments. On success it trims the
 * extension's widgets to the requested location, builds a config and puts a ZDExtensionWidgetView
 * into the extensions_fragment_layout container; on errors or with no network it shows the empty
 * view through showErrorView. widgetView is the shared state: once it is set, the refresh icon and
 * refreshWidget refresh it instead of reloading. binding must be inflated before any load or error
 * path runs, because all of them toggle its views.
 */
package marketplace

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.ExtensionsLoadingBinding
import app.list.MarketplaceNavigator
import app.locale2.EdgeToEdgeUtils
import app.provider.Reloadable
import com.zoho.desk.marketplace.ZDExtensionAPIHandler
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.desk.marketplace.ZDExtensionWidgetView
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtension
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtensionList
import com.zoho.desk.marketplace.extension.ZDMyInstalledWidget
import com.zoho.desk.marketplace.utils.ZDExtensionConfig
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.component.TintableImageView
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.SharedPrefKeys
import com.zoho.support.view.CustomViewActivity
import retrofit2.Call

class ExtensionsFragment: ToolbarFragment() {
    /**
     * Stays null until setOnBackPressListener is called, in which case the toolbar navigation
     * click does nothing.
     */
    private var backPressListener: Reloadable? = null
    lateinit var binding : ExtensionsLoadingBinding
    /**
     * Used both as the tag of the widget fragment and as the name of its back stack entry.
     */
    private val fragmentTag = "marketplaceWidgetFragmentTag"
    /**
     * Null until a load succeeds; the refresh icon checks it to choose between loading from
     * scratch and refreshing the existing widget.
     */
    var widgetView: ZDExtensionWidgetView? = null
    lateinit var refreshIcon: TintableImageView

    /**
     * Clears the saved flag for this location, then finishes the host activity with RESULT_OK and
     * an intent carrying closeActivity and downloadExtensions set to true, and shows an error
     * toast.
     */
    private fun onExtensionLoadFailed(location: String, departmentId: String, orgId: String) {
        MarketplaceNavigator.saveLocationFlag(location, departmentId, orgId, false)
        val intent = Intent()
        intent.putExtra("closeActivity", true)
        intent.putExtra("downloadExtensions", true)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
        AttachmentUtils.showToast(getString(R.string.common_error_while_loading_extension))
    }

    /**
     * Scans the enum for a key equal to the given string; an unmatched key such as "foo" yields
     * DESK_TICKET_FORM_RIGHT_PANEL, the same value used when no location argument is given.
     */
    private fun findLocation(location: String): ZDExtensionLocation {
        for (currentLocation in ZDExtensionLocation.values()) {
            if (currentLocation.key.equals(location)) {
                return currentLocation
            }
        }
        return ZDExtensionLocation.DESK_TICKET_FORM_RIGHT_PANEL
    }

    /**
     * Argument keys are case-sensitive ("departmentid", "caseid", "THREAD_ID"), and a missing id
     * becomes "0", which later means "not provided" for the ticket and thread ids.
     */
    private fun loadExtensions() {
        val orgId = arguments?.getString("orgId") ?: "0"
        val departmentId = arguments?.getString("departmentid") ?: "0"
        val installationId = arguments?.getString("installationId") ?: "0"
        val caseId = arguments?.getString("caseid") ?: "0"
        val location = arguments?.getString("location")
                ?: ZDExtensionLocation.DESK_TICKET_FORM_RIGHT_PANEL.key

        // When offline, no request is made and the no-network message is shown with a refresh
        // link.
        if (AppUtils.isNetworkConnected()) {
            try {
                ZDExtensionAPIHandler.getMyInstalledExtension(object : ZDCallback<ZDMyInstalledExtension>() {
                    override fun onFailure(call: Call<ZDMyInstalledExtension>?, exception: ZDBaseException) {
                        // The callback can arrive after the fragment is detached, and getString
                        // and the binding views need an attached fragment, so the callback returns
                        // early.
                        if (!isAdded) return
                        // A 204 inside CustomViewActivity keeps the screen open with a permission
                        // message and clears the location flag; in any other host it closes the
                        // activity through onExtensionLoadFailed. A 403 only shows the permission
                        // message, and every other code shows a generic error.
                        if (exception.errorCode == 204) {
                            if (activity != null && activity is CustomViewActivity) {
                                showError(getString(R.string.zd_no_permission_for_extension))
                                MarketplaceNavigator.saveLocationFlag(location, departmentId, orgId, false)
                            } else {
                                onExtensionLoadFailed(location, departmentId, orgId)
                            }
                        } else if (exception.errorCode == 403) {
                            showError(getString(R.string.zd_no_permission_for_extension))
                        } else {
                            showError(getString(R.string.common_error_occurred))
                        }
                    }

                    override fun onSuccess(result: ZDResult<out ZDMyInstalledExtension>) {
                        if (!isAdded) return
                        // When data is null the let block is skipped and the screen keeps the
                        // state it had.
                        val myInstalledExtension = result.data as ZDMyInstalledExtension?
                        myInstalledExtension?.let {
                            val extensions: ArrayList<ZDMyInstalledExtension> = ArrayList()
                            // An extension whose uuId is in the stored app id list gets a message
                            // with no refresh link, and the return leaves onSuccess.
                            if (SharedPrefKeys.AppIdentifiers.getAppIds().contains(myInstalledExtension.uuId)) {
                                showErrorView(getString(R.string.yet_to_support_this_extension), false)
                                return
                            }
                            if (myInstalledExtension.isEnabled) {
                                val widgets = ArrayList< ZDMyInstalledWidget>()

                                // keep only the widgets placed at the requested location
                                for (i in 0 until myInstalledExtension.manifest.modules.widgets.size) {
                                    if (myInstalledExtension.manifest.modules.widgets[i].location == location) {
                                        widgets.add(myInstalledExtension.manifest.modules.widgets[i])
                                    }
                                }
                                myInstalledExtension.manifest.modules.widgets = widgets

                                extensions.add(myInstalledExtension)

                                // The single extension is wrapped in a list object because the
                                // builder takes a list.
                                val obj = ZDMyInstalledExtensionList()
                                obj.data = extensions
                                widgetView = ZDExtensionWidgetView.create(orgId, findLocation(location))
                                val builder = ZDExtensionConfig.ZDBuilder()
                                        .setMyInstalledExtensionList(obj)
                                builder.setDepartmentId(departmentId)
                                // Ticket and thread ids are set only when their arguments are
                                // present and not "0".
                                if (caseId != "0") {
                                    builder.setTicketId(caseId)
                                }
                                if((arguments?.getString("THREAD_ID") ?: "0") != "0") {
                                    builder.setThreadId(arguments?.getString("THREAD_ID"))
                                }
                                widgetView?.setConfig(builder.build())
                                // Checked again before touching childFragmentManager; the widget
                                // replaces the container content, goes on the back stack under
                                // fragmentTag, and the progress view gives way to the list
                                // container.
                                if (isAdded) {
                                    childFragmentManager.beginTransaction().replace(R.id.extensions_fragment_layout, widgetView!!, fragmentTag).addToBackStack(fragmentTag).commit()
                                    binding.progressLayout.visibility = View.GONE
                                    binding.listContainer.visibility = View.VISIBLE

                                }
                            } else {
                                // A disabled extension shows an error with a refresh link and
                                // clears the location flag.
                                showError(getString(R.string.common_error_while_loading_extension))
                                MarketplaceNavigator.saveLocationFlag(location, departmentId, orgId, false)
                            }
                        }

                    }
                }, orgId, installationId, null, HashMap())
            } catch (e: Exception) {

            }
        } else {
            showError(getString(R.string.common_no_network_connection))
        }
    }

     /**
      * Public entry for refreshing the widget; it does nothing when the fragment is not added or
      * no widget has been loaded yet.
      */
     fun refreshWidget() {
        try {
            if (isAdded) {
                widgetView?.onRefresh()
            }
        } catch (e: Exception) {

        }
    }

    fun setOnBackPressListener(onBackPressListener: Reloadable) {
        backPressListener = onBackPressListener
    }

    private fun showError(errorText: String) {
        showErrorView(errorText,true)
    }

    /**
     * Hides the list and progress views and shows the empty view with the text. The refresh label
     * is made visible first and then either set to the refresh string or hidden again, depending
     * on showRefreshText.
     */
    private fun showErrorView(errorText: String, showRefreshText: Boolean) {
        binding.listContainer.visibility = View.GONE
        binding.progressLayout.visibility = View.GONE
        binding.emptyView.findViewById<TextView>(R.id.empty_refresh_text).visibility = View.VISIBLE
        binding.emptyView.findViewById<ProgressBar>(R.id.no_records_progress).visibility = View.GONE
        binding.emptyView.setVisibility(View.VISIBLE)
        binding.emptyView.setText(errorText)
        if (showRefreshText) {
            binding.emptyView.findViewById<TextView>(R.id.empty_refresh_text).text = getString(R.string.common_refresh)
            binding.emptyView.setRefreshOnClickListener {
                try {
                    // If parentFragmentManager holds a ZDExtensionWidgetView tagged "marketplace",
                    // the click adopts it as widgetView and refreshes it, showing the no-network
                    // error again when offline; otherwise it shows progress and reruns
                    // loadExtensions.
                    if (parentFragmentManager.findFragmentByTag("marketplace") != null && parentFragmentManager.findFragmentByTag("marketplace") is ZDExtensionWidgetView) {
                        binding.progressLayout.visibility = View.GONE
                        binding.listContainer.visibility = View.VISIBLE
                        binding.emptyView.visibility = View.GONE
                        widgetView= parentFragmentManager.findFragmentByTag("marketplace") as ZDExtensionWidgetView
                        widgetView?.onRefresh()
                        if (!AppUtils.isNetworkConnected()) {
                            showError(getString(R.string.common_no_network_connection))
                        }
                    } else {
                        binding.emptyView.setVisibility(View.GONE)
                        binding.progressLayout.visibility = View.VISIBLE
                        loadExtensions()
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            binding.emptyView.findViewById<TextView>(R.id.empty_refresh_text).visibility = View.GONE
        }

    }

    /**
     * Requires refreshIcon to be assigned first, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    fun setupRefreshIcon() {
        refreshIcon.setImageResource(R.drawable.ic_settings_refresh_portal)
        refreshIcon.setOnClickListener {
            // Each click spins the icon one full turn over 500 ms. With no widget it reruns
            // loadExtensions, which does its own network check; with a widget it shows a toast and
            // skips the refresh while offline.
            refreshIcon.animate().setDuration(500).rotationBy(360f).start()
            if (widgetView==null) {
                loadExtensions()
            }else{
                if (!AppUtils.isNetworkConnected()) {
                    AttachmentUtils.showToast(getString(R.string.common_no_network_connection))
                    return@setOnClickListener
                }
                widgetView?.onRefresh()
            }
        }
        // Sets the icon to full opacity, normal scale and visible, whatever state the layout gave
        // it.
        refreshIcon.alpha = 1.0f
        refreshIcon.scaleX = 1.0f
        refreshIcon.scaleY = 1.0f

        refreshIcon.visibility = View.VISIBLE
    }

    /**
     * The order here matters: binding is inflated and refreshIcon assigned before setupRefreshIcon
     * and loadExtensions, both of which use them.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        val title = arguments?.getString("title")
        binding = DataBindingUtil.inflate(inflater, R.layout.extension_fragment_layout, container, false)
        setToolbarWithNavIcon(binding.headerView.findViewById(R.id.common_toolbar), title,
              R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow)
        // The toolbar back arrow is routed to backPressListener's onRetry rather than to
        // onNavigationClick.
        binding.headerView.findViewById<Toolbar>(R.id.common_toolbar).setNavigationOnClickListener{
            backPressListener?.onRetry()
        }
        refreshIcon = binding.headerView.findViewById(R.id.sync_indicator)
        setupRefreshIcon()

        // With hideToolbar set, the whole header is hidden, which also hides the refresh icon.
        if(arguments?.getBoolean("hideToolbar") == true){
            binding.headerView.visibility=View.GONE
        }
        if (isAdded) {
            loadExtensions()
            activity?.invalidateOptionsMenu()
        }
        EdgeToEdgeUtils.applyHorizontalPadding(binding.contentLayout)
        return binding.root
    }

    override fun onNavigationClick(view: View) {

    }
    /**
     * Hides the refresh_extension item whenever the menu contains it, before the superclass
     * prepares the menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (menu.findItem(R.id.refresh_extension) != null) {
            (menu.findItem(R.id.refresh_extension)?.setVisible(false))
        }
        super.onPrepareOptionsMenu(menu)
    }
}
