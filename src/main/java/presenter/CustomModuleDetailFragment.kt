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
import agent.AgentInfo
import app.lookup2.LookupProp
import app.model2.CustomFieldValue
import com.zoho.support.R
import com.zoho.support.custommodule.view.CustomModuleDetailActivity
import com.zoho.support.custommodule.view.form.CustomModuleFormActivity

/**
 * One custom-module record: loads the record, its custom field values, its layout and the layout's
 * lookup properties, then shows them in the overview page (ModuleDetailFragment).
 */
class CustomModuleDetailFragment : Fragment() {

    private val viewModel: CustomModuleViewModel by viewModels()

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
        // After recreation the overview page is restored by the child fragment manager.
        if (savedInstanceState != null) return
        val args = requireArguments()
        val orgId = args.getLong("orgId")
        val departmentId = args.getLong("departmentId")
        val entityId = args.getLong("entityId")
        val moduleName = args.getString("module") ?: ""
        val moduleLabel = args.getString("moduleLabel") ?: ""
        // Opened from a related list, only the module name is passed.
        val moduleApiName = args.getString("moduleApiName") ?: moduleName
        val owner = args.getSerializable("agentInfo") as AgentInfo?

        viewModel.loadCustomModuleDetails(orgId, viewModel.layouts.value.isNullOrEmpty())
        viewModel.loadCustomModuleRecord(orgId, entityId, moduleApiName)
        viewModel.loadRecordEntity(orgId, departmentId, moduleApiName, entityId.toString())
        viewModel.getDetails().observe(viewLifecycleOwner) { record ->
            // Null when neither the server nor the stored copy has the record: nothing to load.
            record ?: return@observe
            viewModel.loadUserMap(orgId, record.layoutId.toLong(), moduleApiName)
            viewModel.loadLayoutMap(orgId, record.layoutId)
        }
        // The page is shown once, when the record, its fields, layout, lookups and modules are all in.
        val showOverview = {
            val (layout, lookupProps, _) = viewModel.getDetailTriples().value ?: Triple(null, null, null)
            val record = viewModel.getDetails().value
            val customFields = viewModel.getRecords().value
            val modules = viewModel.layouts.value
            if (layout != null && lookupProps != null && record != null && customFields != null && modules != null &&
                childFragmentManager.findFragmentById(R.id.custom_module_detail_container) == null
            ) childFragmentManager.beginTransaction()
                .replace(
                    R.id.custom_module_detail_container,
                    ModuleDetailFragment.newInstance(
                        modules,
                        moduleName,
                        moduleLabel,
                        record,
                        customFields.filterIsInstance<CustomFieldValue>(),
                        lookupProps.entries.associate { it.key.toString() to it.value as LookupProp },
                        layout,
                        owner
                    )
                )
                .commit()
        }
        // The details screen's edit action opens the record in its module's form (as the module's add button does).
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
            record != null
        }
        viewModel.getDetailTriples().observe(viewLifecycleOwner) { showOverview() }
        viewModel.getRecords().observe(viewLifecycleOwner) { showOverview() }
        viewModel.layouts.observe(viewLifecycleOwner) { showOverview() }
    }
}
