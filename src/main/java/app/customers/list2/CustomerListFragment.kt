/*
 * Hosts a contacts or accounts list inside BaseModuleListFragment. newInstance packs orgId,
 * departmentId and the module's enum name into arguments. onCreate turns them into a ModuleFilter
 * and a default view name before calling super.onCreate. createListFragment then builds a
 * CustomersListFragment from that filter and the current view, and registers this fragment as its
 * listener. After a restore, onViewCreated registers the listener again. Several view callbacks
 * are left empty.
 */
package app.customers.list2

import android.os.Bundle
import android.view.View
import ai.result.ModuleFilter
import androidx.core.os.bundleOf
import app.module2.BaseModuleListFragment
import app.module2.ModuleFragment
import app.velmetia.ModuleView
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType

class CustomerListFragment : BaseModuleListFragment(), ActivityCallbacks {

    /**
     * Assigned only through applyModuleFilter, so it must be set before getModuleFilter or
     * createListFragment read it.
     */
    protected lateinit var filter: ModuleFilter
    /**
     * Returned by isCustomModuleEnabled; nothing in this class changes it from false.
     */
    private var selectionEnabled: Boolean = false
    /**
     * Chosen in onCreate from the filter's module and returned as the module filter key.
     */
    protected lateinit var defaultViewName: String
    companion object{
        @JvmStatic
        fun newInstance(orgId: Long, departmentId: Long, module: Module): CustomerListFragment {
            val fragment=CustomerListFragment().apply {
                arguments= bundleOf(
                        Pair("orgId",orgId),
                        Pair("departmentId",departmentId),
                        Pair("module",module.name)
                    )
            }
            return fragment
        }
    }

    override fun onViewsRefreshRequested() {
    }

    fun hideHeaderBlock() {
        setHeaderBlockVisibility(false)
    }

    /**
     * If there is no child list fragment, the cast yields null and nothing happens.
     */
    fun refreshPresenter() {
        (findListFragment() as CustomersListFragment?)?.handleBackPressed()
    }

    override fun getModuleFilterKey(): String {
        return defaultViewName
    }

    override fun getModuleFilter(): ModuleFilter {
        return filter
    }

    fun dismissHeaderBlock() {
        setHeaderBlockVisibility(false)
    }

    override fun createListFragment(): ModuleFragment {
        // With no current view, viewId falls back to 0. Setting the listener routes the child
        // list's callbacks to this host.
        return CustomersListFragment.createInstance(
            moduleId = getModuleFilter().recordId,
            module = getModuleFilter().module,
            viewId = currentView?.viewId?:0,
            entityType = EntityType.VIEWS,
            backStackLabel = "FROM_MAIN_MODULE"
        ).apply { setListener(this@CustomerListFragment) }
    }

    override fun getChannel(): ModuleView? {
        return  currentViewValue
    }

    override fun onViewsFetchFailed() {
    }

    override fun onViewChanged(moduleView: ModuleView) {
    }

    override fun showViewsPicker() {
    }

    override fun isCustomModuleEnabled(): Boolean = selectionEnabled

    fun showHeaderBlock() {
        setHeaderBlockVisibility(true)
    }

    /**
     * Both the filter and defaultViewName are assigned before super.onCreate, so they are ready
     * before the base class's creation runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            // A missing or unknown name falls back to CONTACTS. For example, the default "" makes
            // valueOf throw IllegalArgumentException, which is caught here.
            val module=try {
                Module.valueOf(getString("module", ""))
            }catch (e:Exception) {
                Module.CONTACTS
            }
            // A missing orgId or departmentId becomes 0.
            applyModuleFilter(
                ModuleFilter(
                    getLong("orgId",0),
                    0,
                    getLong("departmentId",0),
                    module,
                )
            )
        }

        // Every module other than CONTACTS, ACCOUNTS included, gets "All Accounts".
        defaultViewName = when(getModuleFilter().module) {
            Module.CONTACTS -> "All Contacts"
            else -> "All Accounts"
        }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setIconDrawable(R.drawable.ic_no_teams_vec)

        // On restore, the child list can exist without passing through createListFragment, so this
        // fragment registers itself as its listener again and refetches the view details.
        if (savedInstanceState != null) {
            (findListFragment() as CustomersListFragment?)?.setListener(this)
            fetchViewDetailsIfNeeded()
        }
    }

    fun showNoPermissionMessage() {
        // Only ACCOUNTS gets the account message; every other module gets the contact message.
        val stringRes = if ((getModuleFilter().module == Module.ACCOUNTS)) {
            R.string.common_account_no_permission_message
        } else {
            R.string.common_contact_no_permission_message
        }
        showErrorMessage(getString(stringRes))
    }

    /** Detaches the current view from the list, as refreshListFragment attaches it. */
    fun closeCurrentView() {
        findListFragment()?.detachModuleView(currentViewValue)
    }

    fun onListRefreshRequested() {
        refreshListFragment()
    }

    /**
     * Replaces the filter, so later calls to getModuleFilter and createListFragment see the new
     * value.
     */
    override fun applyModuleFilter(moduleFilter: ModuleFilter) {
        this.filter = moduleFilter
    }
}
