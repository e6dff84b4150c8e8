/*
 * Shows the records of one related list of a parent record, choosing one of two loading paths from
 * whether the related module name starts with "cm_". `newInstance` stores a closure that pushes
 * its arguments into `RelatedListViewModel`, and `onViewCreated` runs it before reading those
 * values back to start a load on `CustomModuleViewModel`. Results arrive through LiveData
 * observers that switch between the list and the empty-state layout and hide the progress
 * indicator. Taps on a row record an analytics event and, for known modules, open the matching
 * detail screen with ids taken from the view model and the tapped record.
 */
package presenter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.R.id as ViewIds
import com.zoho.support.base.domain.model.Module as BaseModule
import com.zoho.support.component.NoDataLayout
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.custommodule.view.CustomModuleDetailActivity
import com.zoho.support.util.EmptyStateImages
import com.zoho.support.view.TicketDetailActivity
import app.model2.CustomModule
import app.model2.CustomModuleData
import app.model2.SolraVel
import app.model2.RelatedListItem
import app.lookup2.ParcelableJsonModel
import analytics.Analytics
import java.util.Locale

/**
 * Shows the records of one related list: custom module records for "cm_" modules,
 * otherwise tickets, contacts or accounts.
 */
class RelatedListDataFragment : Fragment() {
    private lateinit var relatedListDataRecyclerView: RecyclerView
    private lateinit var noRecordLayout: NoDataLayout
    private lateinit var progressIndicator: ProgressBar
    /**
     * Set only by `newInstance`. It lives on the instance rather than in the arguments bundle, so
     * a fragment created any other way has no value here.
     */
    private lateinit var initializeViewModelValues: () -> Unit

    /**
     * Both view models are scoped to this fragment and survive configuration changes. This one
     * loads data, while the other holds the list's parameters.
     */
    private val relatedListDataViewModel: CustomModuleViewModel by viewModels()
    private val relatedListViewModel: RelatedListViewModel by viewModels()
    /**
     * Assigned in `onViewCreated` only on the "cm_" path. The custom module empty state and detail
     * screen read it.
     */
    private var selectedModule: CustomModule? = null

    companion object {
        /**
         * Builds the fragment and defers storing the parameters. For example, `newInstance(5,
         * modules, "tickets", 9, 3, item)` stores nothing until the view is created.
         */
        fun newInstance(
            parentId: Long,
            modules: List<CustomModule>,
            moduleName: String,
            endId: Long,
            startId: Long,
            relatedListItem: RelatedListItem,
        ): RelatedListDataFragment {
            return RelatedListDataFragment().apply {
                // `this@apply` is the new fragment. The `viewModels()` delegate is resolved only
                // when this lambda runs in `onViewCreated`, after attachment, because a view model
                // cannot be obtained from a detached fragment.
                initializeViewModelValues = {
                    this@apply.relatedListViewModel.update(
                        parentId,
                        modules,
                        moduleName,
                        endId,
                        startId,
                        relatedListItem,
                    )
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_custom_module_related_list_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a fresh start the parameters are always pushed. After a restore they are pushed only
        // if the view model no longer holds a related list item, so retained state is not
        // overwritten.
        if (savedInstanceState == null) {
            initializeViewModelValues()
        }
        if (savedInstanceState != null && !relatedListViewModel.hasRelatedListItem()) {
            initializeViewModelValues()
        }
        relatedListDataRecyclerView = view.findViewById(ViewIds.related_list_data_recycler_view)
        noRecordLayout = view.findViewById<NoDataLayout>(ViewIds.no_records_layout).apply {
            applyPrimaryToken(com.zoho.flux.R.style.typography_android_label_medium_bold)
            setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary))
            applyDescriptionToken(com.zoho.flux.R.style.typography_android_body_small_regular)
            setDescriptionTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))
        }
        progressIndicator = view.findViewById(ViewIds.custom_module_related_list_data_progress_indicator)

        // A name such as "cm_projects" takes the custom module path. The match lowercases each
        // module's `apiKey` but not the related name, so "cm_Projects" matches only "cm_projects".
        // If no module matches, no load request is made.
        if (relatedListViewModel.relatedListItem.relatedModuleName.startsWith("cm_")) {
            selectedModule = relatedListViewModel.modules.firstOrNull {
                it.apiKey.lowercase(Locale.ROOT) == relatedListViewModel.relatedListItem.relatedModuleName
            }
            // Here the related name starts with "cm_", so `toCoroutineModule` always yields
            // `CUSTOM_MODULE`.
            selectedModule?.let { module ->
                relatedListDataViewModel.loadRelatedRecords(
                    relatedListViewModel.parentId,
                    module.moduleId.toLong(),
                    relatedListViewModel.endId,
                    relatedListViewModel.startId,
                    "0",
                    relatedListViewModel.relatedListItem.relatedModuleName.toCoroutineModule(),
                    relatedListViewModel.relatedListItem.moduleName,
                    module.nameField,
                    relatedListViewModel.relatedListItem.relatedListName,
                    relatedListViewModel.relatedListItem.relatedModuleName,
                )
            }
        } else {
            relatedListDataViewModel.loadRelatedListLookup(
                relatedListViewModel.parentId,
                relatedListViewModel.endId,
                relatedListViewModel.startId,
                "0",
                relatedListViewModel.relatedListItem.moduleName,
                relatedListViewModel.relatedListItem.relatedModuleName.toBaseModule(),
                relatedListViewModel.relatedListItem.relatedListName,
            )
            // The lookup observer is registered only on the non-custom path.
            relatedListDataViewModel.getRelatedListsData().observe(viewLifecycleOwner) { renderRelatedListData(it as List<ParcelableJsonModel>) }
        }
        // Registered on both paths. It renders only when both halves of the pair are non-null.
        relatedListDataViewModel.ownerPairs.observe(viewLifecycleOwner) { renderCustomModuleRecords(it as Pair<List<CustomModuleData>?, List<SolraVel>?>) }
    }

    /**
     * Shows either the empty state, labelled with the raw related module name, or a list. The
     * progress indicator is hidden in both cases.
     */
    private fun renderRelatedListData(relatedListRecord: List<ParcelableJsonModel>) {
        if (relatedListRecord.isEmpty()) {
            relatedListDataRecyclerView.visibility = View.GONE
            noRecordLayout.setText(getString(R.string.no_custom_module_records_to_show, relatedListViewModel.relatedListItem.relatedModuleName))
            noRecordLayout.setDescriptionText(getString(R.string.no_custom_module_records_in_view, relatedListViewModel.relatedListItem.relatedModuleName))
            noRecordLayout.visibility = View.VISIBLE
            val drawable = relatedListViewModel.relatedListItem.relatedModuleName
            val emptyStateImages = EmptyStateImages
            noRecordLayout.setDrawable(emptyStateImages.getEmptyStateDrawable(drawable))
        } else {
            noRecordLayout.visibility = View.GONE
            relatedListDataRecyclerView.visibility = View.VISIBLE
            // The adapter is chosen by exact module name. Any other name still gets an
            // account-style list, but its taps only record the analytics event.
            val adapter = when (relatedListViewModel.relatedListItem.relatedModuleName) {
                "contacts" -> ContactAdapter(relatedListRecord) { position -> openContactRecord(relatedListRecord, position) }
                "tickets" -> TicketAdapter(relatedListRecord) { position -> openTicketRecord(relatedListRecord, position) }
                "accounts" -> AccountListAdapter(relatedListRecord) { position -> openAccountRecord(relatedListRecord, position) }
                else -> AccountListAdapter(relatedListRecord) { position -> ignoreRecordClick(position) }
            }
            // A new layout manager and adapter are set on every emission, which replaces the
            // previous list.
            relatedListDataRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            relatedListDataRecyclerView.adapter = adapter
        }
        progressIndicator.visibility = View.GONE
    }

    private fun renderCustomModuleRecords(pairs: Pair<List<CustomModuleData>?, List<SolraVel>?>) {
        val customModuleRecords = pairs.first
        val moduleMappings = pairs.second
        // If either the records or the mappings are null, the call changes nothing on screen.
        if (customModuleRecords != null && moduleMappings != null) {
            val filteredRecords = filterRecordsByMapping(customModuleRecords, moduleMappings)
            // This checks the filtered list, so records with no matching mapping count as absent.
            // The empty state is shown even when the raw records were non-empty.
            if (filteredRecords.isEmpty()) {
                relatedListDataRecyclerView.visibility = View.GONE
                val drawable = relatedListViewModel.relatedListItem.relatedModuleName
                val emptyStateImages = EmptyStateImages
                noRecordLayout.setDrawable(emptyStateImages.getEmptyStateDrawable(drawable))
                // The module label is lowercased into both messages. The description falls back to
                // "Records" when no module was selected.
                noRecordLayout.setText(getString(R.string.no_custom_module_records_to_show, selectedModule!!.i18NLabel.lowercase()))
                noRecordLayout.setDescriptionText(getString(R.string.no_custom_module_records_in_view, selectedModule?.i18NLabel?.lowercase() ?: "Records"))
                noRecordLayout.visibility = View.VISIBLE
                progressIndicator.visibility = View.GONE
                return
            }

            noRecordLayout.visibility = View.GONE
            relatedListDataRecyclerView.visibility = View.VISIBLE
            // Observes the agents LiveData with a handler that discards the map each time records
            // are rendered.
            relatedListDataViewModel.getAgents().observe(viewLifecycleOwner) { usersData -> ignoreFirstMap(usersData) }

            val customModuleAdapter = RelatedListAdapter(filteredRecords) { position -> openCustomModuleRecord(filteredRecords, position) }
            relatedListDataRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            relatedListDataRecyclerView.adapter = customModuleAdapter
            progressIndicator.visibility = View.GONE
        }
    }

    /**
     * Keeps each record whose `entityId3` equals the `relatedEntityId` of at least one mapping,
     * preserving record order. For example, records with ids "4", "7" and mappings with "7" leave
     * only the "7" record.
     */
    private fun filterRecordsByMapping(
        records: List<CustomModuleData>,
        mapping: List<SolraVel>,
    ): List<CustomModuleData> {
        return records.filter { record ->
            mapping.any { item -> item.relatedEntityId == record.entityId3 }
        }
    }

    /**
     * Empty id strings become 0L. A non-empty, non-numeric id makes `toLong` throw.
     */
    private fun openCustomModuleRecord(records: List<CustomModuleData>, position: Int) {
        Analytics.trackEvent(1282)
        val selectedRecord = records[position]
        relatedListDataViewModel.getAgents().observe(viewLifecycleOwner) { usersData -> ignoreSecondMap(usersData) }
        openCustomModuleDetails(
            orgId = relatedListViewModel.parentId,
            moduleName = relatedListViewModel.relatedListItem.relatedModuleName,
            departmentId = selectedRecord.departmentId.takeIf { it.isNotEmpty() }?.toLong() ?: 0L,
            entityId = selectedRecord.entityId3.takeIf { it.isNotEmpty() }?.toLong() ?: 0L,
            ownerId = selectedRecord.ownerId.takeIf { it.isNotEmpty() }?.toLong() ?: 0L,
        )
    }

    /**
     * The three open handlers send the same event code, then pass the tapped record's id as a
     * string.
     */
    private fun openTicketRecord(records: List<ParcelableJsonModel>, position: Int) {
        Analytics.trackEvent(1282)
        openTicketDetail(records[position].id.toString())
    }

    private fun openContactRecord(records: List<ParcelableJsonModel>, position: Int) {
        Analytics.trackEvent(1282)
        openContactDetails(records[position].id.toString())
    }

    private fun openAccountRecord(records: List<ParcelableJsonModel>, position: Int) {
        Analytics.trackEvent(1282)
        openAccountDetails(records[position].id.toString())
    }

    /**
     * Used for module names without a detail screen, so the tap is counted but nothing opens.
     */
    private fun ignoreRecordClick(position: Int) {
        Analytics.trackEvent(1282)
    }

    /**
     * An id string that does not parse becomes -1L. `parentId` and `startId` are passed through
     * unchanged.
     */
    private fun openAccountDetails(entityId: String) {
        startIntentActivity(
            CustomerDetailsActivity.newIntent(
                requireContext(),
                relatedListViewModel.parentId,
                relatedListViewModel.startId,
                entityId.toLongOrNull() ?: -1L,
                com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS,
            ),
        )
    }

    /**
     * Same as the account path except for the `CONTACTS` module constant.
     */
    private fun openContactDetails(entityId: String) {
        startIntentActivity(
            CustomerDetailsActivity.newIntent(
                requireContext(),
                relatedListViewModel.parentId,
                relatedListViewModel.startId,
                entityId.toLongOrNull() ?: -1L,
                com.zoho.support.coroutinebase.domain.model.Module.CONTACTS,
            ),
        )
    }

    /**
     * `selectedModule` is assumed set, which holds only on the "cm_" path that builds these rows.
     */
    private fun openCustomModuleDetails(
        orgId: Long,
        moduleName: String,
        departmentId: Long,
        entityId: Long,
        ownerId: Long,
    ) {
        val intent = Intent(requireContext(), CustomModuleDetailActivity::class.java)
        intent.putExtra("orgId", orgId)
        // "cm_projects" is sent as "projects", while `moduleApiName` carries the module's original
        // `apiKey`.
        intent.putExtra("module", stripCustomModulePrefix(moduleName))
        intent.putExtra("moduleLabel", selectedModule!!.singularI18NLabel)
        intent.putExtra("moduleApiName", selectedModule!!.apiKey)
        intent.putExtra("entityId", entityId)
        intent.putExtra("departmentId", departmentId)
        intent.putExtra("fromRelatedListData", true)
        intent.putExtra("ownerId", ownerId)
        startActivity(intent)
    }

    /**
     * Every extra is sent as a string. The hosting activity starts the screen for a result with
     * request code 1, so that activity, not this fragment, receives the result. No screen opens if
     * the fragment is detached.
     */
    private fun openTicketDetail(entityId: String) {
        val intent = Intent(activity, TicketDetailActivity::class.java)
        intent.putExtra("caseid", entityId)
        intent.putExtra("departmentid", relatedListViewModel.startId.toString())
        intent.putExtra("portalid", relatedListViewModel.parentId.toString())
        activity?.startActivityForResult(intent, 1)
    }

    private fun startIntentActivity(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Removes exactly three characters, for example "cm_orders" becomes "orders". Names without
     * the prefix are returned as is.
     */
    private fun stripCustomModulePrefix(relatedModuleName: String): String {
        return if (relatedModuleName.startsWith("cm_")) relatedModuleName.substring(3) else relatedModuleName
    }

    /**
     * Handlers for the agents LiveData that deliberately do nothing with the received map.
     */
    private fun ignoreFirstMap(values: Map<*, *>) {}
    private fun ignoreSecondMap(values: Map<*, *>) {}
}

/**
 * Maps exact lowercase names to the base module enum used by the lookup path. Any other name,
 * including "Tickets", becomes `CUSTOM_MODULE`.
 */
private fun String.toBaseModule(): BaseModule {
    return when (this) {
        "accounts" -> BaseModule.ACCOUNTS
        "contacts" -> BaseModule.CONTACTS
        "tickets" -> BaseModule.TICKETS
        else -> BaseModule.CUSTOM_MODULE
    }
}

/**
 * Same mapping for the enum passed to `loadRelatedRecords`. Only the exact strings "accounts",
 * "contacts" and "tickets" avoid `CUSTOM_MODULE`.
 */
private fun String.toCoroutineModule(): Module {
    return when (this) {
        "accounts" -> Module.ACCOUNTS
        "contacts" -> Module.CONTACTS
        "tickets" -> Module.TICKETS
        else -> Module.CUSTOM_MODULE
    }
}
