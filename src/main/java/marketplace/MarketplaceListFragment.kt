/*
 * The fragment serves as the presenter's view. setPresenter attaches it, and the presenter then
 * calls showResults, showError and hideLoading. A pull to refresh asks the presenter to load again
 * in the fragment's lifecycle scope. The latest list is kept in extensions, which a new adapter is
 * given and which taps use to find their row.
 */
package marketplace

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.extensions.Extensions
import app.list.ItemListPresenter
import app.list.ItemListView
import app.provider.Presenter
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.marketplace.view.MarketplaceExtensionActivity
import com.zoho.support.util.AttachmentUtils

/**
 * The marketplace extensions of one location. The presenter pushes the list, errors and loading
 * changes; a tap opens the extension. Results that arrive before the view exists are kept and
 * shown once it is created.
 */
class MarketplaceListFragment : Fragment(), ItemListView, ExtensionListAdapter.OnExtensionClickListener {

    /**
     * The view references stay null until onCreateView, so every use goes through a safe call and
     * does nothing before then.
     */
    private var presenter: ItemListPresenter? = null
    private var adapter: ExtensionListAdapter? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var emptyView: View? = null
    /**
     * Starts empty and outlives view recreation, so a recreated view gets the last list again.
     */
    private var extensions = ArrayList<Extensions>()

    fun setPresenter(presenter: ItemListPresenter) {
        this.presenter = presenter
        presenter.attachView(this)
    }

    override fun attachPresenter(presenter: Presenter) {
        // The cast throws ClassCastException for any other kind of presenter.
        setPresenter(presenter as ItemListPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.marketplace_fragment_layout, container, false)
        refreshLayout = view.findViewById(R.id.refresh_extension)
        emptyView = view.findViewById(R.id.empty_view)
        // The adapter gets the portalid argument, or an empty string when there are no arguments
        // or no such entry.
        adapter = ExtensionListAdapter(this, arguments?.getString("portalid") ?: "")
        view.findViewById<RecyclerView>(R.id.extensions_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MarketplaceListFragment.adapter
        }
        // A pull always downloads the list again.
        refreshLayout?.setOnRefreshListener { presenter?.observeItems(lifecycleScope, true) }
        // Without this call, a view created after showResults would stay blank until the next
        // load.
        adapter?.setExtensions(extensions)
        return view
    }

    /**
     * The presenter runs its loading in this scope, so that work is cancelled once the fragment is
     * destroyed.
     */
    override fun getStateLiveData(): LifecycleCoroutineScope = lifecycleScope

    @Suppress("UNCHECKED_CAST")
    override fun showResults(items: ArrayList<*>) {
        extensions = items as ArrayList<Extensions>
        hideLoading()
        // The empty view is shown only for an empty list and is hidden otherwise.
        emptyView?.visibility = if (extensions.isEmpty()) View.VISIBLE else View.GONE
        adapter?.setExtensions(extensions)
    }

    override fun showError(error: ErrorCode) {
        hideLoading()
        // Permission and network failures get their own messages, and every other error code falls
        // back to the generic one.
        AttachmentUtils.showErrorToast(
            when (error) {
                ErrorCode.PERMISSION_DENIED -> R.string.common_unauthorised
                ErrorCode.NETWORK_UNAVAILABLE -> R.string.common_no_network_connection
                else -> R.string.common_error_occurred
            }
        )
    }

    override fun hideLoading() {
        refreshLayout?.isRefreshing = false
    }

    override fun onExtensionClick(position: Int) {
        // A position outside the current list is ignored instead of throwing
        // IndexOutOfBoundsException.
        if (position in extensions.indices) onActionSelected(extensions[position], position)
    }

    /** Opens the extension with the list screen's extras; the list screen gets its result. */
    override fun onActionSelected(action: Extensions, i: Int) {
        // A fragment detached from its activity opens nothing.
        val activity = activity ?: return
        val intent = Intent(activity, MarketplaceExtensionActivity::class.java)
        // The host's extras are copied first, so installationId and title, put below, replace any
        // extra of the same name.
        activity.intent.extras?.let { intent.putExtras(it) }
        intent.putExtra("installationId", action.installationId)
        intent.putExtra("title", action.widgetName)
        activity.startActivityForResult(intent, 272)
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }
}
