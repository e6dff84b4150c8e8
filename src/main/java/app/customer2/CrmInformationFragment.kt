/*
 * Shows a customer's CRM record fields in a list and opens the record in the CRM app. The model
 * arrives as a parcelable argument set by newInstance and is read in onCreate. onViewCreated finds
 * the views, then bindListeners fills the list from the model's default and other fields and wires
 * the button. The button builds a deep link URI and opens it in the CRM app when that app resolves
 * it and shares a signature with this app; otherwise it opens an install page. updateFields later
 * pushes new fields through the adapter's diff.
 */
package app.customer2

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AppHelper
import app.analytics.ContactSearchSettings
import app.customer.CustomerCrmDataModel
import app.customer.CustomerField
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.coroutinebase.domain.model.Module
import org.json.JSONObject
import analytics.Analytics

class CrmInformationFragment : ToolbarFragment(), ApiFields {

    companion object {
        /**
         * Use this to create the fragment; onCreate reads the "crmDataModel" key, and its !!
         * throws if the key is missing.
         */
        fun newInstance(crmData: CustomerCrmDataModel): CrmInformationFragment {
            return CrmInformationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("crmDataModel", crmData)
                }
            }
        }
    }

    private lateinit var viewInCRMButton: TextView
    private lateinit var fieldsListView: RecyclerView
    private lateinit var crmData: CustomerCrmDataModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // On API 33 and above the typed getParcelable is used, since the untyped one is
            // deprecated there.
            crmData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("crmDataModel", CustomerCrmDataModel::class.java)!!
            } else {
                bundle.getParcelable("crmDataModel")!!
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_customer_crm_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)

        if (isAdded) {
            bindListeners()
        }
    }

    /** Updates the fields in the RecyclerView */
    fun updateFields(updatedFields: List<CustomerField>) {
        // If this runs before the posted setup in bindListeners has set the adapter, the safe cast
        // gives null and the update is dropped.
        val adapter = fieldsListView.adapter as? FieldsAdapter
        adapter?.submitFields(updatedFields)
    }

    private fun bindViews(viewParent: View) {
        /* RecyclerView initialization */
        fieldsListView = viewParent.findViewById(R.id.fieldListView)
        /* View in CRM button */
        viewInCRMButton = viewParent.findViewById(R.id.viewInCRM)
    }

    private fun bindListeners() {
        // The setup is deferred to a later pass of the view's message loop; the default fields
        // come first in the list, then the other fields.
        fieldsListView.post {
            try {
                fieldsListView.layoutManager = LinearLayoutManager(requireContext())
                // Combine both lists
                val allFields = crmData.defaultFields + crmData.otherFields
                val adapter = FieldsAdapter(allFields, this)
                fieldsListView.adapter = adapter
            } catch (e: Exception) {
            }
        }

        viewInCRMButton.setOnClickListener {
            Analytics.logEvent(41)
            openInCrm(crmData)
        }
    }

    private fun canResolveCrmIntent(uri: Uri): Boolean {
        val viewIntent = createViewIntent(uri)
        val apps = requireActivity().packageManager.queryIntentActivities(
            viewIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        val crmResolved = apps.isNotEmpty()
        // The signature is only checked once the CRM app can handle the intent
        return crmResolved && requireActivity().packageManager.checkSignatures(
            "com.zoho.crm",
            "com.zoho.support"
        ) == PackageManager.SIGNATURE_MATCH
    }

    private fun openInCrm(crmData: CustomerCrmDataModel) {
        val currentUserKey = ContactSearchSettings.getCurrentUserKey()
        // Without a current user key no URI can be built, so a toast is shown and nothing opens.
        if (currentUserKey == null) {
            AppHelper.showToast(
                requireContext(),
                getString(R.string.agentlist_error)
            )
            return
        }
        val uri = buildCrmUri(currentUserKey, crmData.module, crmData.crmId)
        if (canResolveCrmIntent(uri)) {
            startActivity(createViewIntent(uri))
        } else {
            openCrmInstallPage()
        }
    }

    private fun buildCrmUri(zuid: String, module: Module, crmId: Long): Uri {
        return if (module == Module.ACCOUNTS) {
            Uri.parse("zohocrm3.0://?zuid=$zuid&module=Accounts&record_id=$crmId&operation=view")
        } else {
            Uri.parse("zohocrm3.0://?zuid=$zuid&module=Contacts&record_id=$crmId&operation=view")
        }
    }

    private fun createViewIntent(uri: Uri): Intent {
        // setPackage restricts the intent to the CRM app, so both resolution and launch ignore
        // other handlers of the scheme.
        return Intent(Intent.ACTION_VIEW, uri).setPackage("com.zoho.crm")
    }

    private fun openCrmInstallPage() {
        val intent = AppHelper.createPlayStoreIntent("com.zoho.crm")
        requireActivity().startActivity(intent)
    }

    override fun onLabelBound(label: TextView) {
        // Not Needed
    }

    override fun onModuleClicked(module: Module, dataObj: JSONObject) {
        AppHelper.showToast(requireContext(), module.name)
    }

    override fun onNavigationClick(it: View?) {
        // Not used
    }
}
