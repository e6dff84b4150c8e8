/*
 * Shows a bottom sheet of contact numbers and lets the user dial or copy one. newInstance stores
 * the list in the arguments, and onCreate reads it back. onViewCreated turns each field into a
 * ContactNumber row for ContactNumberAdapter and passes this sheet as the adapter's
 * ContactActionListener. The adapter's taps come back through onCallNumber or onCopyNumber, and
 * both close the sheet after acting.
 */
package com.zoho.support.customers.view.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.R
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment
import app.analytics.AppHelper
import app.customer.CustomerField
import app.customer2.ContactNumber
import app.customer2.ContactNumberAdapter
import customerdetails.ContactActionListener
import androidx.core.os.bundleOf

class ContactNumberActionSheet : EdgeToEdgeBottomSheetFragment(), ContactActionListener {

    /**
     * This is set only from the arguments in onCreate, so the sheet must be built through
     * newInstance or setupContactList will hit an uninitialized property.
     */
    private lateinit var contactNumbers: List<CustomerField>

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The list goes into the bundle as a Serializable in newInstance, so the cast here is
            // unchecked.
            contactNumbers = it.getSerializable(ARG_CONTACT_NUMBERS) as List<CustomerField>
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.customer_contact_number_action_sheet, container, false)

    override fun onStart() {
        super.onStart()

        // The fragment's root view sits inside the bottom-sheet container, and BottomSheetBehavior
        // is attached to that parent.
        val bottomSheet = requireView().parent as View
        BottomSheetBehavior.from(bottomSheet)?.apply {
            // Fitting to contents and expanding at once shows every number without a half-expanded
            // step.
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContactList(view)
    }

    private fun setupContactList(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.contactNumbersList)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // A row label comes from the field's name when position is -1, and otherwise from the
        // string resource whose ID is position. The description fills the row's second argument
        // and must not be null, or the !! throws.
        recyclerView.adapter = ContactNumberAdapter(
            contactNumbers.map { item ->
                ContactNumber(
                    // A position of -1 means the label is not a string resource
                    if (item.position == -1) item.name else getString(item.position),
                    item.description!!
                )
            },
            this
        )
    }

    override fun onCallNumber(contactNumber: ContactNumber) {
        // Blank numbers are ignored, and the isAdded check keeps requireActivity from throwing
        // when a tap arrives after the sheet is detached.
        if (contactNumber.number.isNotBlank() && isAdded) {
            val intent =
                Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contactNumber.number, null))
            requireActivity().startActivity(intent)
            dismiss()
        }
    }

    override fun onCopyNumber(contactNumber: ContactNumber) {
        if (isAdded) {
            // The clip is labeled with the phone_number string and holds only the number. A toast
            // confirms the copy before the sheet closes.
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                getString(R.string.phone_number),
                contactNumber.number
            )
            clipboard.setPrimaryClip(clip)
            AppHelper.showToast(
                requireContext(),
                getString(R.string.conversation_menu_copied_to_clipboard_toast)
            )
            dismiss()
        }
    }

    companion object {
        private const val ARG_CONTACT_NUMBERS = "contactNumbers"

        /**
         * Use this factory so the arguments that onCreate reads are always present.
         */
        fun newInstance(contactNumbers: List<CustomerField>): ContactNumberActionSheet {
            return ContactNumberActionSheet().also {
                it.arguments = bundleOf(ARG_CONTACT_NUMBERS to contactNumbers)
            }
        }
    }
}
