/*
 * Shows a list of customer fields in a RecyclerView. newInstance packs the fields, module name and
 * org id into the arguments, and onCreate unpacks them. onViewCreated finds the list view and
 * posts the adapter setup so it runs later on the view's message queue. The fragment passes itself
 * to FieldsAdapter and handles label binding and module clicks through its overrides. updateFields
 * pushes a new field list into the adapter that is already there.
 */
package app.customer2

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AccessibilityUtils
import org.json.JSONObject
import app.customer.CustomerField
import app.analytics.AppHelper
import customerdetails.AgentsLocalRepository

class CustomerDetailsFragment : ToolbarFragment(), ApiFields {
    /**
     * Set only when the host context implements AgentsLocalRepository. While it is null, calls to
     * showEphiLabel are skipped.
     */
    private var listener: AgentsLocalRepository? = null
    private lateinit var fieldList: List<CustomerField>
    private lateinit var module: Module
    private lateinit var fieldsListView: RecyclerView
    /**
     * Stays -1 until onCreate reads the argument. Bundle.getLong returns 0 if the key is absent.
     */
    private var orgId = -1L
    companion object{
        fun newInstance(fields: List<CustomerField>, orgId: Long, module: Module): CustomerDetailsFragment{
            val fragment = CustomerDetailsFragment()
            val bundle = Bundle()
            val fieldsList = ArrayList<CustomerField>()
            // The fields are copied into an ArrayList because putParcelableArrayList accepts only
            // ArrayList.
            fieldsList.addAll(fields)
            bundle.putParcelableArrayList("fieldsMap", fieldsList)
            bundle.putString("module", module.name)
            bundle.putLong("orgId", orgId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is AgentsLocalRepository){
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // API 33 and up uses the typed overload. If the key is missing, the !! throws. If
            // arguments is null, fieldList stays uninitialized and any later read of it throws.
            fieldList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getParcelableArrayList("fieldsMap", CustomerField::class.java)!!
            else getParcelableArrayList("fieldsMap")!!
            // Falls back to CONTACTS when no module name was stored.
            module = Module.valueOf(getString("module", "CONTACTS"))
            orgId = getLong("orgId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_customer_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFieldsListView(view)
        if(isAdded) {
            scheduleFieldsListSetup()
        }
    }
    private fun initFieldsListView(view: View) {
        fieldsListView = view.findViewById(R.id.fieldListView)
    }

    private fun scheduleFieldsListSetup() {
        // isAdded is checked again inside setupFieldsList because the fragment can be detached
        // before the posted block runs, and requireContext would throw then.
        fieldsListView.post {
            setupFieldsList(this)
        }
    }

    private fun setupFieldsList(fragment: CustomerDetailsFragment){
        fragment.run {
            if(isAdded) {
                fieldsListView.layoutManager = LinearLayoutManager(requireContext())
                fieldsListView.adapter = FieldsAdapter(fieldList, this)
            }
        }
    }

    override fun onLabelBound(label: TextView) {
        // When accessibility is on, the ePHI message is spoken instead of handing the label to the
        // host.
        if(AccessibilityUtils.isAccessibilityEnabled(requireContext().applicationContext)) {
            AccessibilityUtils.announce(
                requireContext(), requireContext().getString(
                    R.string.ePHI_label_message
                )
            )
        }
        else listener?.showEphiLabel(label)
    }
    override fun onModuleClicked(module: Module, dataObj: JSONObject) {
        AppHelper.openModuleRecord(requireContext(), orgId, module, dataObj)
    }
    /**
     * Navigation clicks are deliberately ignored here.
     */
    override fun onNavigationClick(view: View) {
    }

    /**
     * If the posted setup has not run yet, the adapter is null and the update is dropped. If this
     * is called before onViewCreated, it throws because fieldsListView is uninitialized.
     */
    fun updateFields(updatedFields: List<CustomerField>){
        (fieldsListView.adapter as? FieldsAdapter)?.apply { submitFields(updatedFields) }
    }
}
