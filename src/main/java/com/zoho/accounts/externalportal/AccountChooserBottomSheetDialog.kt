/*
 * A bottom sheet that lists locally stored accounts and either fetches a token for the chosen one
 * or opens the portal sign-in. onViewCreated builds the adapter over a shared accounts list, and
 * loadAccounts fills that list from DBHelper. Choosing an account, signing in another account or
 * finding no accounts each clears shouldNotifyCancel before dismissing. Any other dismissal,
 * including the one forced in onPause, reports user_cancelled to the callback. The callback and
 * context come only from newInstance.
 */
package com.zoho.accounts.externalportal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.accounts.externalportal.database.User
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback
import com.zoho.accounts.externalportal.prefutil.NewSharedPref

class AccountChooserBottomSheetDialog: BottomSheetDialogFragment() {

    /**
     * Receives onStart and the token result, or user_cancelled from onDismiss.
     */
    private var callback: IAMTokenCallback? = null
    private var accountListLayout : RelativeLayout?= null
    private var removeAccountLayout : RelativeLayout?= null
    private var accounts: ArrayList<User>? = null
    private var accountsAdapter: AccountsDialogListAdapter?= null
    private var progressBar: ProgressBar?= null
    private var user: User?= null
    /**
     * Set only in newInstance, so it stays null if the system recreates the fragment;
     * startSignInFlow passes it to NewSharedPref.
     */
    private var context: Context? = null
    /**
     * Cleared by every path that hands control on, so that the following dismiss does not also
     * report a cancellation.
     */
    private var shouldNotifyCancel: Boolean = true

    companion object {

        /**
         * The params map goes into the arguments bundle under "params", but callback and context
         * are plain fields and are not kept across recreation.
         */
        fun newInstance(
            activity: Activity?,
            callback: IAMTokenCallback?,
            signInParams: java.util.HashMap<*, *>?
        ): AccountChooserBottomSheetDialog {
            val args = Bundle()

            args.putSerializable("params", signInParams)

            val fragment = AccountChooserBottomSheetDialog()
            fragment.callback = callback
            fragment.arguments = args
            fragment.context = activity
            return fragment
        }
    }

    /**
     * Cancel on the remove-account screen switches back to the list; the user field keeps the
     * account that was picked.
     */
    private fun showAccountList(view: View) {
        accountListLayout!!.visibility = View.VISIBLE
        removeAccountLayout!!.visibility = View.GONE
    }

    private fun onSignInOtherAccountClicked(view: View) {
        startSignInFlow()
    }

    /**
     * Hides the back icon and turns off the adapter's edit mode.
     */
    private fun onBackIconClicked(rlBackIcon: RelativeLayout, view: View) {
        rlBackIcon.visibility = View.INVISIBLE
        accountsAdapter!!.setEditMode(false)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadAccounts() {
        try {
            progressBar!!.visibility = View.VISIBLE
            accounts?.clear()
            val dbHelper: DBHelper = DBHelper.getInstance(activity)
            accounts?.addAll(dbHelper.allUsers as List<User>)
            if (accounts!!.isEmpty()) {
                // No stored accounts sends the user straight to sign-in, and that call also
                // dismisses this sheet.
                startSignInFlow()
            }
            accountsAdapter!!.notifyDataSetChanged()
            progressBar!!.visibility = View.GONE
        } catch (exp: Exception) {
        }
    }

    private fun startSignInFlow() {
        // Must be cleared before dismissAllowingStateLoss below, or onDismiss would report
        // user_cancelled after the portal had already opened.
        this.shouldNotifyCancel = false
        val iamClientSDK = IAMClientSDK.getInstance(activity)
        val prefUtil = NewSharedPref(context)
        val signInParams = prefUtil.getString("login_params");
        // The stored login_params query string is parsed into the map that openPortal receives.
        val signInParamMap = Util.parseQuery(signInParams)
        iamClientSDK.openPortal(
            activity,
            callback,
            ContextCompat.getColor(requireContext(), R.color.cp_login_default_tab_color),
            signInParamMap as Map<String, String>
        )
        try {
            // Dismissing while allowing state loss avoids the exception a plain dismiss throws
            // after the state has been saved.
            dismissAllowingStateLoss()
        } catch (exp: Exception) {
        }
    }

    // this can be useful for applying styles to this dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_chooser_bottom_sheet_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (shouldNotifyCancel) {
            callback?.onError(IAMErrorCodes.user_cancelled)
        }
    }

    /**
     * Any pause closes the sheet; if no account was chosen and no sign-in was started, onDismiss
     * then reports user_cancelled.
     */
    override fun onPause() {
        super.onPause()
        dismissAllowingStateLoss()
    }

    override fun onViewCreated(dialogView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(dialogView, savedInstanceState)

        val progressBar = dialogView.findViewById<ProgressBar>(R.id.pbProgress)
        this.progressBar = progressBar

        // The signed-in user's zuid, or null when there is none, is passed to the adapter.
        val sdkUser: User? = IAMClientSDK.getInstance(requireActivity()).currentUser
        val iamClientSDK: IAMClientSDK =  IAMClientSDK.getInstance(activity)
        val currentZUID = sdkUser?.zuid
        accountListLayout = dialogView.findViewById(R.id.account_list_layout)
        removeAccountLayout = dialogView.findViewById(R.id.remove_account_layout)

        // The list is created before the adapter so that both the adapter and loadAccounts work on
        // the same instance.
        accounts = ArrayList<User>()
        accountsAdapter = AccountsDialogListAdapter(getContext(), accounts, currentZUID, object : AccountsDialogListAdapter.OnAccountClickedListener {
            // Order matters: the flag is cleared before the dismiss on the last line, so the token
            // fetch is the only result the callback gets.
            override fun onAccountClicked(userData: User) {
                callback!!.onStart()
                iamClientSDK.initSession(userData.portalId, userData.zuid)
                this@AccountChooserBottomSheetDialog.shouldNotifyCancel = false
                iamClientSDK.fetchAccessToken(userData.portalId, userData.zuid, callback!!);
                this@AccountChooserBottomSheetDialog.dismissAllowingStateLoss()
            }

            // Switches to the remove-account screen and remembers the account in user.
            override fun onAccountRemoved(userData: User) {
                accountListLayout!!.visibility = View.GONE
                removeAccountLayout!!.visibility = View.VISIBLE
                user = userData
            }
        })

        val rvAccountsList = dialogView.findViewById<RecyclerView>(R.id.rvAccountsList)!!
        rvAccountsList.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        rvAccountsList.adapter = accountsAdapter
        // Runs only after the adapter is attached, because loadAccounts dereferences
        // accountsAdapter and notifies it.
        loadAccounts()

        val llSignInOtherAccounts = dialogView.findViewById<LinearLayout>(R.id.ll_sign_in_other_account)!!
        val rlBackIcon = dialogView.findViewById<RelativeLayout>(R.id.rl_back_icon)!!
        dialogView.findViewById<TextView>(R.id.cancel_action)!!.setOnClickListener { view: View -> showAccountList(view) }
        llSignInOtherAccounts.setOnClickListener { view: View -> onSignInOtherAccountClicked(view) }
        rlBackIcon.setOnClickListener { view: View -> onBackIconClicked(rlBackIcon, view) }
    }
}
