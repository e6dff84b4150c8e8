/*
 * Asks the user to confirm closing an account. create stores the user and an optional listener in
 * fields; onViewCreated wires the buttons, close passes both fields to AuthActions.closeAccount
 * with the fragment's context, and cancel only dismisses.
 */
package com.zoho.accounts.zohoaccounts

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment

/**
 * Dialog that asks the user to confirm closing their account.
 * Use the [CloseAccountDialogFragment.create] factory method to
 * create an instance of this fragment.
 */
class CloseAccountDialogFragment : DialogFragment() {

    private var listener: BaseTokenRequest? = null
    private var userData: IamUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.close_account_dialog_fragment, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on every pause means the dialog must be shown again after the user returns.
        super.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Clears the window background so only the inflated layout is drawn; dialog and window are
        // forced non-null here, so the fragment has to be shown as a dialog.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val close = view.findViewById<Button>(R.id.close)
        val cancel = view.findViewById<Button>(R.id.cancel)
        close.setOnClickListener { view -> onCloseClicked(view) }
        cancel.setOnClickListener { view -> onCancelClicked(view) }


    }

    /**
     * userData must have been set through create, since it is forced non-null here; the listener
     * may be null.
     */
    private fun onCloseClicked(view: View?) {
        //call close sso method here
        AuthActions.getInstance().closeAccount(requireContext(),userData!!,listener)
    }
    private fun onCancelClicked(view: View?) {
       super.dismiss()
    }

    companion object {

         fun create(userData: IamUser,listener: BaseTokenRequest?): CloseAccountDialogFragment {
             val fragment = CloseAccountDialogFragment()
             fragment.listener = listener
             fragment.userData = userData
             return fragment
         }
    }
}
