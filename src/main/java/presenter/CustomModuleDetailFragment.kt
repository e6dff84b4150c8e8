package presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import agent.AgentInfo
import app.lookup2.LookupProp
import app.model2.CustomFieldValue
import app.model2.RelatedListItem
import com.zoho.support.R
import com.zoho.support.custommodule.view.CustomModuleDetailActivity
import com.zoho.support.custommodule.view.form.CustomModuleFormActivity

/**
 * One custom-module record: loads the record, its custom field values, its layout and the layout's
 * lookup properties, and its module's related lists, then shows the overview page (ModuleDetailFragment)
 * and a tab per related list (ModuleDetailPagerAdapter).
 */
class CustomModuleDetailFragment : Fragment() {

    private val viewModel: CustomModuleViewModel by viewModels()
    // The module's related lists arrive in the records slot, which the record's field values use here.
    private val relatedLists by lazy { ViewModelProvider(this).get("relatedLists", CustomModuleViewModel::class.java) }

    // A saved edit shows here: the page is built again from the server's record.
    private val editForm = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) parentFragmentManager.beginTransaction()
            .replace(id, CustomModuleDetailFragment().also { it.arguments = arguments }).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_custom_module_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the view model still holds the record, so the record and its field values are not loaded again.
        val restored = savedInstanceState != null && viewModel.getDetails().value != null
        val args = requireArguments()
        val orgId = args.getLong("orgId")
        val departmentId = args.getLong("departmentId")
        val entityId = args.getLong("entityId")
        val moduleName = args.getString("module") ?: ""
        val moduleLabel = args.getString("moduleLabel") ?: ""
        val moduleApiName = args.getString("moduleApiName") ?: ""
        val owner = args.getSerializable("agentInfo") as AgentInfo?

        viewModel.loadCustomModuleDetails(orgId, viewModel.layouts.value.isNullOrEmpty())
        if (!restored) viewModel.loadCustomModuleRecord(orgId, entityId, moduleApiName)
        if (!restored) viewModel.loadRecordEntity(orgId, departmentId, moduleApiName, entityId.toString())
        viewModel.getDetails().observe(viewLifecycleOwner) { record ->
            // Null when neither the server nor the stored copy has the record: nothing to load.
            record ?: return@observe
            viewModel.loadUserMap(orgId, record.layoutId.toLong(), moduleApiName)
            viewModel.loadLayoutMap(orgId, record.layoutId)
        }
        viewModel.layouts.observe(viewLifecycleOwner) { modules ->
            val module = modules.firstOrNull { it.apiKey == moduleApiName } ?: return@observe
            if (relatedLists.getRecords().value == null) relatedLists.loadCustomModuleDetails(orgId, moduleApiName, module.moduleId.toLong(), false)
        }
        val pager = view.findViewById<ViewPager2>(R.id.related_list_data_pager)
        // The pages are set once, when the record, its fields, layout, lookups, modules and related lists are all in.
        val showOverview = {
            val (layout, lookupProps, _) = viewModel.getDetailTriples().value ?: Triple(null, null, null)
            val record = viewModel.getDetails().value
            val customFields = viewModel.getRecords().value
            val modules = viewModel.layouts.value
            val items = relatedLists.getRecords().value?.filterIsInstance<RelatedListItem>()
            if (layout != null && lookupProps != null && record != null && customFields != null && modules != null &&
                items != null && pager.adapter == null
            ) {
                pager.adapter = ModuleDetailPagerAdapter(
                    childFragmentManager, viewLifecycleOwner.lifecycle, orgId, departmentId, entityId,
                    modules,
                    moduleName,
                    moduleLabel,
                    record,
                    customFields.filterIsInstance<CustomFieldValue>(),
                    lookupProps.entries.associate { it.key.toString() to it.value as LookupProp },
                    layout,
                    items,
                    owner
                )
                TabLayoutMediator(view.findViewById<TabLayout>(R.id.related_list_items), pager) { tab, position ->
                    tab.text = if (position == 0) getString(R.string.common_overview) else items[position - 1].relatedListLabel
                }.attach()
            }
        }
        // The details screen's edit action opens the record in its module's form (as the module's add button does); its
        // delete action moves the record to the trash and hands the module's list the deleted record's label (action 20).
        (activity as? CustomModuleDetailActivity)?.toolbar?.setOnMenuItemClickListener { item ->
            val record = viewModel.getDetails().value
            val module = viewModel.layouts.value?.firstOrNull { it.apiKey == moduleApiName }
            if (item.itemId == R.id.edit_custom_module && record != null) editForm.launch(
                Intent(requireContext(), CustomModuleFormActivity::class.java)
                    .putExtra("orgId", orgId).putExtra("departmentId", record.departmentId.toLongOrNull() ?: departmentId)
                    .putExtra("departmentName", record.departmentName).putExtra("entityId", entityId)
                    .putExtra("layoutId", record.layoutId.toLongOrNull() ?: 0L).putExtra("isEditMode", true)
                    .putExtra("id", module?.moduleId?.toLong() ?: 0L).putExtra("module", moduleName)
                    .putExtra("moduleApiName", moduleApiName).putExtra("nameField", module?.nameField ?: "")
            )
            if (item.itemId == R.id.delete_custom_module && record != null) viewModel.deleteCustomModuleData(
                orgId, departmentId, moduleApiName, module?.nameField ?: "", entityId, module?.moduleId?.toLong() ?: 0L
            ) {
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_ACTION", 20).putExtra("moduleLabel", moduleLabel))
                activity?.finish()
            }
            record != null
        }
        viewModel.getDetailTriples().observe(viewLifecycleOwner) { showOverview() }
        viewModel.getRecords().observe(viewLifecycleOwner) { showOverview() }
        viewModel.layouts.observe(viewLifecycleOwner) { showOverview() }
        relatedLists.getRecords().observe(viewLifecycleOwner) { showOverview() }
    }
}
