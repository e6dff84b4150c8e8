/*
 * Bottom sheet that shows three access-type rows for one department and reports the chosen type
 * upward. newInstance packs the department id, list position, name and current type into
 * arguments, which onCreate reads before the view exists. onViewCreated builds the rows, marking
 * the current type checked, and hands them to SharedAccessTypeAdapter, which calls back
 * onAccessTypeSelected. That callback updates the shared row list, forwards the type constant to a
 * parent fragment implementing SharedAccessTypeSelectionListener, then schedules dismissal. The
 * sheet also shows an info line whose "learn more" part is a clickable link, and opens fully
 * expanded once the dialog is shown.
 */
package ellalix.departments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.locale2.ThemeHelper
import app.provider.TaskExecutor
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.vtouch.views.VTextView
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment
import ui.selection.SharedAccessTypeAdapter

class SharedAccessTypeSelectionBottomSheet : EdgeToEdgeBottomSheetFragment(), SharedAccessTypeAdapter.OnAccessTypeSelectedListener {

    private var departmentId: String = ""
    /**
     * Stays -1 when not supplied; it is only passed back unchanged to the parent listener.
     */
    private var adapterPosition: Int = -1
    private var departmentName: String = ""
    /**
     * Decides which row starts checked; only READ_WRITE, RESTRICTED_ACCESS and READ_ONLY match a
     * row, so any other value leaves all three unchecked.
     */
    private var selectedAccessType: String = "READ_WRITE"
    /**
     * Each map carries accessTypeLabel, accessTypeDescription and a Boolean checked flag; the list
     * index is the row position the adapter reports back.
     */
    private val accessTypeItems: ArrayList<HashMap<String, Any>> = ArrayList()
    private var adapter: SharedAccessTypeAdapter? = null
    
    companion object {
        /**
         * The Bundle keys here must match the ones onCreate reads; a null id or name is stored as
         * null and later replaced by onCreate's empty-string default.
         */
        fun newInstance(
            departmentId: String?,
            position: Int,
            departmentName: String?,
            selectedAccessType: String
        ): SharedAccessTypeSelectionBottomSheet {
            val fragment = SharedAccessTypeSelectionBottomSheet()
            val args = Bundle()
            args.putString("departmentId", departmentId)
            args.putInt("adapterPosition", position)
            args.putString("departmentName", departmentName)
            args.putString("selectedAccessType", selectedAccessType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Appends to the accessTypeItems field and returns that same instance, so the adapter and
     * onAccessTypeSelected work on one list. The row order set here is what the values array in
     * onAccessTypeSelected relies on.
     */
    private fun buildAccessTypeItems(): ArrayList<HashMap<String, Any>> {
        // Full Access (READ_WRITE)
        val fullAccessItem: HashMap<String, Any> = HashMap()
        fullAccessItem["accessTypeLabel"] = getString(R.string.shared_full_access)
        fullAccessItem["accessTypeDescription"] = getString(R.string.shared_full_access_description)
        fullAccessItem["checked"] = false
        if (selectedAccessType == "READ_WRITE") {
            fullAccessItem["checked"] = true
        }
        accessTypeItems.add(fullAccessItem)

        // Restricted Access
        val restrictedItem: HashMap<String, Any> = HashMap()
        restrictedItem["accessTypeLabel"] = getString(R.string.shared_restricted_access)
        restrictedItem["accessTypeDescription"] = getString(R.string.shared_restricted_access_description)
        restrictedItem["checked"] = false
        if (selectedAccessType == "RESTRICTED_ACCESS") {
            restrictedItem["checked"] = true
        }
        accessTypeItems.add(restrictedItem)

        // Read Access (READ_ONLY)
        val readAccessItem: HashMap<String, Any> = HashMap()
        readAccessItem["accessTypeLabel"] = getString(R.string.shared_read_access)
        readAccessItem["accessTypeDescription"] = getString(R.string.shared_read_access_description)
        readAccessItem["checked"] = false
        if (selectedAccessType == "READ_ONLY") {
            readAccessItem["checked"] = true
        }
        accessTypeItems.add(readAccessItem)

        return accessTypeItems
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments are copied before super.onCreate. Example: newInstance(null, 3, "Sales",
        // "READ_ONLY") yields departmentId "" because Bundle.getString returns the default for an
        // explicit null, adapterPosition 3, and the third row checked.
        if (arguments != null) {
            departmentId = requireArguments().getString("departmentId", "")
            adapterPosition = requireArguments().getInt("adapterPosition", -1)
            departmentName = requireArguments().getString("departmentName", "")
            selectedAccessType = requireArguments().getString("selectedAccessType", "READ_WRITE")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.shared_access_type_selection_layout, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Set department name in title
        val title = view.findViewById<VTextView>(R.id.source_department_name)
        title.text = departmentName
        
        val accessTypeLV: RecyclerView = view.findViewById<RecyclerView>(R.id.listView)
        adapter = SharedAccessTypeAdapter(context, this, buildAccessTypeItems())
        
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
        accessTypeLV.layoutManager = layoutManager
        accessTypeLV.adapter = adapter
        
        // The link span runs from the first occurrence of the learn-more label to the end of the
        // string, so only that trailing part is coloured and tappable.
        val text: String = getString(R.string.shared_info_web_redirection_text) + " " + getString(R.string.learn_more)
        val spannableString: SpannableString = SpannableString(text)
        // The link host comes from the stored app string preference "dcl_bd", with a fallback when
        // that preference is absent.
        val linkSpan: URLSpan = URLSpan("https://help." + AppUtils.getAppStringPref("dcl_bd", "helpdesk.example") + "/portal/en/kb/desk/for-agents/articles/sharing-tickets-with-other-departments")
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the span does not grow when text is inserted
        // at its edges.
        spannableString.setSpan(linkSpan, text.indexOf(getString(R.string.learn_more)), spannableString.length, 33)
        val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(ThemeHelper.getAccentColor())
        spannableString.setSpan(foregroundColorSpan, text.indexOf(getString(R.string.learn_more)), spannableString.length, 33)
        
        val textView: com.zoho.support.view.VTextView = view.findViewById<com.zoho.support.view.VTextView>(R.id.learn_more_info)
        textView.setText(spannableString)
        textView.setLinksClickable(true)
        textView.setClickable(true)
        // Without LinkMovementMethod the URLSpan would render but taps would not open it.
        textView.setMovementMethod(LinkMovementMethod.getInstance())
    }

    /**
     * Only a tap on an unchecked row changes state: every flag is cleared, the parent hears
     * values[position], then that row is marked. A tap on the already-checked row skips this and
     * just dismisses. The parent is told only when parentFragment implements the listener, so an
     * activity host receives nothing.
     */
    override fun onAccessTypeSelected(position: Int, isChecked: Boolean) {
        val values = arrayOf(
            "READ_WRITE",
            "RESTRICTED_ACCESS",
            "READ_ONLY"
        )
        
        if (!isChecked) {
            for (item in accessTypeItems) {
                item["checked"] = false
            }
            val fragment = parentFragment
            if (fragment is SharedAccessTypeSelectionListener) {
                fragment.onAccessTypeSelected(departmentId, adapterPosition, values[position])
            }
            accessTypeItems[position]["checked"] = true
        }
        // Dismissal is scheduled in both branches, through TaskExecutor with a delay of 100.
        TaskExecutor.postDelayed({
            dismissSelf(this@SharedAccessTypeSelectionBottomSheet)
        }, 100)
    }

    /**
     * Sheet setup waits for the show event, when the dialog's bottom-sheet container can be found.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface) {
                setupBottomSheet(dialog, this@SharedAccessTypeSelectionBottomSheet, di)
            }
        })
    }

    private fun setupBottomSheet(dialog: Dialog, bottomSheetDialogFragment: SharedAccessTypeSelectionBottomSheet, dialogInterface: DialogInterface) {
        val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        // The Material sheet container is forced to STATE_EXPANDED, so the sheet opens at full
        // height.
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        
        // The container view and its behavior are handed to the inherited addSheetLayoutListener.
        bottomSheetDialogFragment.addSheetLayoutListener(bottomSheet!!, behavior)
    }

    private fun dismissSelf(bottomSheetDialogFragment: SharedAccessTypeSelectionBottomSheet) {
        bottomSheetDialogFragment.dismiss()
    }

    /**
     * A parent fragment implements this to get back the department id, the caller's original list
     * position and the chosen type constant.
     */
    interface SharedAccessTypeSelectionListener {
        fun onAccessTypeSelected(departmentId: String, position: Int, accessType: String)
    }
}
