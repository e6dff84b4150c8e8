/*
 * Shows the records of one related list for a parent record. The org, department and entity ids
 * and the RelatedListItem come from the fragment arguments and are copied into
 * RelatedListViewModel2 once. When the related module name starts with "cm_", it loads
 * custom-module layouts, picks the matching one, requests related records and shows those whose
 * entity id appears in the ownerPairs mapping; tapping a row swaps in CustomModuleDetailFragment.
 * Any other related module goes through the related-list lookup, and its rows open contact, ticket
 * or account screens as new activities. Both paths hide the progress bar and show either the list
 * or the empty state from showNoData.
 */
package com.zoho.support.custommodule.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.util.EmptyStateImages
import com.zoho.support.view.TicketDetailActivity
import app.model2.CustomModule
import app.model2.CustomModuleData
import app.model2.SolraVel
import app.model2.RelatedListItem
import app.lookup2.ParcelableJsonModel
import presenter.AccountListAdapter
import presenter.ContactAdapter
import presenter.CustomModuleDetailFragment
import presenter.CustomModuleViewModel
import presenter.RelatedListAdapter
import presenter.RelatedListViewModel2
import presenter.TicketAdapter

/**
 * Must be created through newInstance or given the same argument keys, since onViewCreated returns
 * early without them and then registers no observers at all.
 */
class RelatedListDataFragment : Fragment() {
    companion object {
        fun newInstance(
            orgId: Long,
            departmentId: Long,
            entityId: Long,
            relatedListItem: RelatedListItem,
        ): RelatedListDataFragment {
            val fragment = RelatedListDataFragment()
            val args = Bundle()
            // These keys are the ones onViewCreated reads back; a mismatch on either side leaves
            // that id at getLong's default of 0 or the item missing.
            args.putLong("orgId", orgId)
            args.putLong("departmentId", departmentId)
            args.putLong("entityId", entityId)
            args.putParcelable("relatedListItem", relatedListItem)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var relatedListDataRecyclerView: RecyclerView
    private lateinit var noDataLayout: NoDataLayout
    /**
     * Lives on the fragment instance rather than the view, so it keeps its value when the view is
     * destroyed and inflated again; the spinner check in onViewCreated relies on that.
     */
    private var noDataMessage: String = ""
    private lateinit var progressIndicator: ProgressBar
    private val customModuleViewModel: CustomModuleViewModel by viewModels()
    private lateinit var toolbar: Toolbar
    /**
     * Holds the ids and RelatedListItem across view recreation, which is why onViewCreated copies
     * arguments into it only when it has no item yet.
     */
    private val relatedListViewModel: RelatedListViewModel2 by viewModels()

    /**
     * Maps the parent module name for the lookup call; any name other than the three fixed ones,
     * for example "cm_orders", becomes CUSTOM_MODULE.
     */
    private fun toModuleType(moduleName: String): com.zoho.support.base.domain.model.Module =
        when (moduleName) {
            "accounts" -> com.zoho.support.base.domain.model.Module.ACCOUNTS
            "tickets" -> com.zoho.support.base.domain.model.Module.TICKETS
            "contacts" -> com.zoho.support.base.domain.model.Module.CONTACTS
            else -> com.zoho.support.base.domain.model.Module.CUSTOM_MODULE
        }

    /**
     * Same mapping as toModuleType but into the coroutine-based Module type that
     * loadRelatedRecords takes.
     */
    private fun toCoroutineModuleType(
        moduleName: String
    ): com.zoho.support.coroutinebase.domain.model.Module {
        return when (moduleName) {
            "accounts" -> com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS
            "tickets" -> com.zoho.support.coroutinebase.domain.model.Module.TICKETS
            "contacts" -> com.zoho.support.coroutinebase.domain.model.Module.CONTACTS
            else -> com.zoho.support.coroutinebase.domain.model.Module.CUSTOM_MODULE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_related_list_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A local, not a field: the observers below capture it, and only the layouts observer
        // assigns it, so it stays null on the lookup path.
        var customModule: CustomModule? = null
        super.onViewCreated(view, savedInstanceState)

        // Initialize views
        relatedListDataRecyclerView = view.findViewById(R.id.related_list_data)
        // Styles the empty-state view once; its texts and image are filled in later by the
        // observers and showNoData.
        noDataLayout = view.findViewById<NoDataLayout>(R.id.no_records_layout).apply {
            applyPrimaryToken(com.zoho.flux.R.style.typography_android_label_medium_bold)
            setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary))
            applyDescriptionToken(com.zoho.flux.R.style.typography_android_body_small_regular)
            setDescriptionTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))
        }
        progressIndicator =
            view.findViewById(R.id.related_list_data_progress_indicator)

        if (!relatedListViewModel.hasRelatedListItem()) {
            // Missing arguments or a missing item end setup here, so the toolbar title is not set,
            // no observer is registered and the progress bar keeps showing.
            val args = arguments ?: return
            val orgId = args.getLong("orgId")
            val departmentId = args.getLong("departmentId")
            val entityId = args.getLong("entityId")
            val relatedListItem = args.getParcelable<RelatedListItem>("relatedListItem") ?: return
            relatedListViewModel.setIds(orgId, departmentId, entityId, relatedListItem)
        }

        // A non-empty message means this same fragment instance already reached the empty state
        // before its view was rebuilt, so the spinner is hidden up front.
        if (savedInstanceState == null && noDataMessage.isNotEmpty()) {
            progressIndicator.visibility = View.GONE // Hide ProgressBar
        }

        // The toolbar belongs to the host activity, so that activity's layout must contain
        // common_toolbar.
        toolbar = requireActivity().findViewById(R.id.common_toolbar)
        toolbar.title = relatedListViewModel.relatedListItem.relatedListLabel

        // A related module starting with "cm_" (a custom module's records) is loaded through the
        // custom-module layouts. Every other module goes through the related-list lookup.
        if (relatedListViewModel.relatedListItem.relatedModuleName.startsWith("cm_")) {
            // The second argument is whether the layouts LiveData is currently null or empty, so a
            // view rebuilt after layouts arrived passes false.
            customModuleViewModel.loadCustomModuleDetails(
                relatedListViewModel.moduleId,
                customModuleViewModel.layouts.value.isNullOrEmpty()
            )
            // Only apiKey is lower-cased. The related module is compared as is, so it must already
            // be lower case to find a match. With no match, no related records are requested and
            // the progress bar stays visible.
            customModuleViewModel.layouts.observe(viewLifecycleOwner) { modules ->
                customModule =
                    modules.firstOrNull { it.apiKey.lowercase() == relatedListViewModel.relatedListItem.relatedModuleName }

                // Each layouts emission that finds a match requests the related records again,
                // using the matched layout's moduleId and nameField.
                if (customModule != null) {
                    customModuleViewModel.loadRelatedRecords(
                        relatedListViewModel.moduleId,
                        customModule!!.moduleId.toLong(),
                        relatedListViewModel.parentId,
                        relatedListViewModel.recordId,
                        "0",
                        toCoroutineModuleType(relatedListViewModel.relatedListItem.moduleName),
                        relatedListViewModel.relatedListItem.relatedModuleName,
                        customModule!!.nameField,
                        relatedListViewModel.relatedListItem.relatedListName,
                        relatedListViewModel.relatedListItem.moduleName
                    )
                }
            }
        } else {
            // The parent module passed here goes through toModuleType, while the related module
            // name is passed as is.
            customModuleViewModel.loadRelatedListLookup(
                relatedListViewModel.moduleId,
                relatedListViewModel.parentId,
                relatedListViewModel.recordId,
                "0",
                relatedListViewModel.relatedListItem.relatedModuleName,
                toModuleType(relatedListViewModel.relatedListItem.moduleName),
                relatedListViewModel.relatedListItem.relatedListName
            )

            // The adapter is chosen by the related module. Any module other than contacts or
            // tickets uses the account list and opens account details.
            customModuleViewModel.getRelatedListsData().observe(viewLifecycleOwner) { data ->
                val items = data as List<ParcelableJsonModel>
                val adapter =
                    when (relatedListViewModel.relatedListItem.relatedModuleName) {
                        "contacts" -> {
                            // When optString returns an empty or non-numeric department,
                            // toLongOrNull gives null and the contact opens with department 0L.
                            ContactAdapter(items) { index ->
                                val departmentId = items[index].settings.optString("departmentId")
                                val entityId = items[index].id.toString()
                                openContactDetails(
                                    entityId,
                                    departmentId.toLongOrNull() ?: 0L,
                                    relatedListViewModel.moduleId
                                )
                            }
                        }

                        "tickets" -> {
                            // Unlike the other rows, the ticket passes departmentId and the module
                            // id on as strings, so an empty department reaches the ticket screen
                            // unchanged.
                            TicketAdapter(items) { index ->
                                val departmentId = items[index].settings.optString("departmentId")
                                val entityId = items[index].id.toString()

                                openTicketDetails(
                                    entityId,
                                    departmentId,
                                    relatedListViewModel.moduleId.toString()
                                )
                            }
                        }

                        "accounts" -> {
                            AccountListAdapter(items) { index ->
                                val departmentId = items[index].settings.optString("departmentId")
                                val entityId = items[index].id.toString()
                                openAccountDetails(
                                    entityId,
                                    departmentId.toLongOrNull() ?: 0L,
                                    relatedListViewModel.moduleId
                                )
                            }
                        }

                        else -> {
                            // Identical to the "accounts" case, so any unrecognised related
                            // module, for example "products", also opens account details.
                            AccountListAdapter(items) { index ->
                                val departmentId = items[index].settings.optString("departmentId")
                                val entityId = items[index].id.toString()
                                openAccountDetails(
                                    entityId,
                                    departmentId.toLongOrNull() ?: 0L,
                                    relatedListViewModel.moduleId
                                )
                            }
                        }
                    }
                // A new layout manager and adapter are set on every emission, replacing whatever
                // the list showed before.
                relatedListDataRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                relatedListDataRecyclerView.adapter = adapter
                relatedListDataRecyclerView.visibility = View.VISIBLE
                noDataLayout.visibility = View.GONE

                progressIndicator.visibility = View.GONE

                // The list was just made visible; an empty result hides it again and switches to
                // the empty state.
                if (items.isEmpty()) {
                    // Show no records message when the list is empty
                    relatedListDataRecyclerView.visibility = View.GONE
                    // customModule is only assigned on the "cm_" path, so on this path the label
                    // always falls back to "Records".
                    noDataMessage =
                        getString(
                            R.string.no_custom_module_records_to_show,
                            customModule?.i18NLabel ?: "Records"
                        )
                    noDataLayout.setText(
                        getString(
                            R.string.no_custom_module_records_to_show,
                            customModule?.i18NLabel ?: "Records"
                        )
                    )
                    noDataLayout.setDescriptionText(
                        getString(
                            R.string.no_custom_module_records_in_view,
                            customModule?.i18NLabel ?: "Records"
                        )
                    )

                    showNoData()
                }
            }
        }

        // Registered on both paths. Each emission is a pair of records and their mapping; if
        // either half is null nothing changes, and the progress bar stays visible.
        customModuleViewModel.ownerPairs.observe(viewLifecycleOwner) { (customModuleRecords, moduleMappings) ->
            if (customModuleRecords == null || moduleMappings == null) return@observe
            val filteredRecords =
                filterRecordsByMapping(customModuleRecords as List<CustomModuleData>, moduleMappings as List<SolraVel>)
            if (filteredRecords.isNotEmpty()) {
                // Rows show only the records filterRecordsByMapping kept, and the click index
                // points into that filtered list. The handler reads customModule with !!, so the
                // layouts observer must have set it first; a label "Sales Orders" becomes the
                // module name "sales_orders".
                val adapter2 = RelatedListAdapter(filteredRecords) { index ->
                    val clickedRecord = filteredRecords[index]
                    // Module name is the lower-cased label with spaces replaced by underscores
                    val moduleAddress = customModule!!.i18NLabel.lowercase().replace(' ', '_')
                    // Empty ids become 0L; a non-empty id must be numeric, because toLong throws
                    // on anything else.
                    val departmentId =
                        if (clickedRecord.departmentId.isEmpty()) 0L else clickedRecord.departmentId.toLong()
                    val entityId =
                        if (clickedRecord.entityId3.isEmpty()) 0L else clickedRecord.entityId3.toLong()
                    val ownerId =
                        if (clickedRecord.ownerId.isNotEmpty()) clickedRecord.ownerId.toLong() else 0L

                    // Opens the record as a fragment inside this screen rather than as a new
                    // activity.
                    openCustomModuleTable(
                        relatedListViewModel.moduleId,
                        customModule!!.apiKey,
                        moduleAddress,
                        customModule!!.singularI18NLabel,
                        departmentId,
                        entityId,
                        ownerId
                    )
                }

                relatedListDataRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                relatedListDataRecyclerView.adapter = adapter2
                relatedListDataRecyclerView.visibility = View.VISIBLE
                noDataLayout.visibility = View.GONE
            } else {
                // Show no records message when the list is empty
                relatedListDataRecyclerView.visibility = View.GONE
                // Reached when no record matches the mapping, which includes an empty mapping
                // list.
                noDataLayout.setText(
                    getString(
                        R.string.no_custom_module_records_to_show,
                        customModule?.i18NLabel ?: "Records"
                    )
                )
                noDataLayout.setDescriptionText(
                    getString(
                        R.string.no_custom_module_records_in_view,
                        customModule?.i18NLabel ?: "Records"
                    )
                )
                noDataMessage =
                    getString(
                        R.string.no_custom_module_records_to_show,
                        customModule?.i18NLabel ?: "Records"
                    )
                showNoData()
            }

            // Hidden for both outcomes, but only once both halves of the pair are non-null.
            progressIndicator.visibility = View.GONE
        }
    }

    /**
     * An entity id that is not a number is passed as -1L.
     */
    private fun openAccountDetails(entityId: String, departmentId: Long, orgId: Long) {
        val intent =
            CustomerDetailsActivity.newIntent(
                requireContext(),
                orgId,
                departmentId,
                entityId.toLongOrNull() ?: -1L,
                com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS
            )
        activity?.startActivity(intent)
    }

    /**
     * Works like openAccountDetails, but opens the detail screen with the CONTACTS module.
     */
    private fun openContactDetails(entityId: String, departmentId: Long, orgId: Long) {
        val intent =
            CustomerDetailsActivity.newIntent(
                requireContext(),
                orgId,
                departmentId,
                entityId.toLongOrNull() ?: -1L,
                com.zoho.support.coroutinebase.domain.model.Module.CONTACTS
            )
        activity?.startActivity(intent)
    }

    /**
     * Keeps the records in their original order, each at most once. For example, records with
     * entityId3 "5", "7", "5" and a single mapping with relatedEntityId "5" give the two "5"
     * records; an empty mapping gives an empty list.
     */
    private fun filterRecordsByMapping(
        data: List<CustomModuleData>,
        mapping: List<SolraVel>
    ): List<CustomModuleData> {
        val filteredList: MutableList<CustomModuleData> = ArrayList()
        for (item in data) {
            // Keep the record if its entity id matches any relatedEntityId in the mapping
            for (map in mapping) {
                // Compared as strings, so "05" and "5" do not match.
                if (map.relatedEntityId == item.entityId3) {
                    filteredList.add(item)
                    // break stops the inner loop so a record is added once even when several
                    // mappings share its entity id.
                    break
                }
            }
        }
        return filteredList
    }

    /**
     * moduleApiName and moduleLabelName may be null and are stored as they are.
     */
    private fun openCustomModuleTable(
        orgId: Long,
        moduleApiName: String?,
        moduleName: String,
        moduleLabelName: String?,
        departmentId: Long,
        entityId: Long,
        ownerId: Long
    ) {
        val fragment = CustomModuleDetailFragment()
        val args = Bundle()

        // Pass necessary data
        args.putLong("orgId", orgId)
        args.putString("module", moduleName)
        args.putString("moduleLabel", moduleLabelName)
        args.putString("moduleApiName", moduleApiName)
        args.putLong("entityId", entityId)
        args.putLong("departmentId", departmentId)
        args.putBoolean("fromRelatedListData", true)
        args.putLong("ownerId", ownerId)

        fragment.arguments = args

        // Replaces the contents of related_list_data_frame through the parent fragment manager and
        // records the change on the back stack, so Back pops the detail fragment again.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            .replace(R.id.related_list_data_frame, fragment)
            .addToBackStack("CustomModuleTableFragment")
            .commit()
    }

    /**
     * All three extras are strings, and the orgId parameter receives the related list's moduleId.
     */
    private fun openTicketDetails(entityId: String, departmentId: String, orgId: String) {
        val intent = Intent(
            activity,
            TicketDetailActivity::class.java
        )

        intent.putExtra("caseid", entityId) // Pass ticket ID
        intent.putExtra("departmentid", departmentId) // Pass department ID
        intent.putExtra("portalid", orgId) // Pass organization ID

        activity?.startActivity(intent)
    }

    /**
     * Only sets the image and shows the empty-state view; callers hide the list and set the texts
     * before calling it.
     */
    private fun showNoData() {
        // The empty-state image is picked by the related module, the same key that selects the
        // adapter.
        val emptyStateDrawable =
            EmptyStateImages.getEmptyStateDrawable(relatedListViewModel.relatedListItem.relatedModuleName)
        noDataLayout.setDrawable(emptyStateDrawable)
        noDataLayout.visibility = View.VISIBLE
    }
}
