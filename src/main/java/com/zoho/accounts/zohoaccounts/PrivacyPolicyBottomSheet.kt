/*
 * Shows a privacy policy consent dialog and, once the user accepts, records the acceptance and
 * continues to the sign-in step named by callingMethod. The factory methods put the result
 * callback, the calling method and any extra data into fields; only
 * newInstanceWithSerializableParams also puts params into the arguments bundle. Accepting leads to
 * handleCallingMethod, and rejecting reports user_cancelled. Any dismissal, including one caused
 * by onPause, runs onDismiss, which notifies privacyCallback through onStart. The sign-in flows it
 * opens report back through tokenCallback, which forwards the outcome to resultCallback.
 */
package com.zoho.accounts.zohoaccounts

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

class PrivacyPolicyBottomSheet : DialogFragment() {
    private var resultCallback: BaseTokenRequest? = null
    private var callingMethod: String? = null
    /**
     * Set only by newInstanceWithParams; requestParams prefers it over the bundled params.
     */
    private var params: MutableMap<*, *>? = null
    private var extraParam: String? = null
    /**
     * Set only by newPrivacyScreenInstance; the other factories leave it null, so its safe calls
     * are skipped.
     */
    private var privacyCallback: ActionListener? = null

    // Views
    private lateinit var checkBox: CheckBox
    private lateinit var agreeTerms: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.privacy_policy_bottom_sheet_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val acceptButton = view.findViewById<Button>(R.id.accept)
        val rejectButton = view.findViewById<Button>(R.id.reject)
        checkBox = view.findViewById(R.id.checkbox)
        agreeTerms = view.findViewById(R.id.acknowledgment_note)

        // Checking the box enables the accept button, and unchecking disables it again.
        checkBox.setOnCheckedChangeListener { buttonView, _ ->
            updateAcceptButton(acceptButton, view, buttonView)
        }
        acceptButton.setOnClickListener { onAcceptClicked(it) }
        rejectButton.setOnClickListener { onRejectClicked(it) }
        agreeTerms.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun onAcceptClicked(view: View) {
        handleCallingMethod()
    }

    private fun onRejectClicked(view: View) {
        // After these callbacks, dismiss still runs onDismiss, so a privacy-screen caller gets
        // onFinish followed by onStart.
        privacyCallback?.onFinish()
        resultCallback?.onFailure(IAMErrorCodes.user_cancelled)
        super.dismiss()
    }

    /** Hands the sign-in's outcome to resultCallback (if any) once the flow ends. */
    private fun tokenCallback(): IAMTokenCallback = object : IAMTokenCallback() {
        // On success the token is wrapped with an OK code and handed over before onComplete; both
        // paths end in onComplete so the caller can finish up either way.
        override fun onTokenFetchComplete(token: IAMToken) {
            resultCallback?.handleToken(AuthToken(token.token, IAMErrorCodes.OK))
            resultCallback?.onComplete()
        }

        override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
            resultCallback?.onFailure(errorCode)
            resultCallback?.onComplete()
        }
    }

    /** Request params from the params field, else from the arguments bundle, else empty. */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun <K, V> requestParams(): HashMap<K, V> {
        // newPrivacyScreenInstance sets no arguments, so there both sources are null and an empty
        // map results; any found map is copied into a new HashMap.
        val source = params ?: arguments?.getSerializable("params") as? Map<*, *>
        return if (source != null) HashMap(source as Map<K, V>) else HashMap()
    }

    private fun handleCallingMethod() {
        // The acceptance is stored before any branch runs, so it persists even if the next step
        // throws.
        PreferenceStore.putBoolean(requireContext(), "privacy_policy", true)

        when (callingMethod) {
            "account_chooser" -> {
                // Uses the activity's platform fragment manager, not the one that holds this
                // dialog.
                AccountsChooserDialog.newInstance(tokenCallback(), requestParams())
                    .show(requireActivity().fragmentManager, "")
                dismiss()
            }

            "wechat_login_screen" -> {
                // Requires a non-null resultCallback, which the WeChat flow receives directly
                // instead of tokenCallback.
                IAMOAuth2SDK.getInstance(requireContext())
                    .presentWeChatLoginScreen(requireActivity(), extraParam, resultCallback!!)
                dismiss()
            }

            "privacy_screen" -> {
                // On accept, the privacy screen caller gets onCancel here and then onStart from
                // onDismiss.
                privacyCallback!!.onCancel()
                dismiss()
            }
            "login_screen" -> {
                IAMOAuth2SDK.getInstance(requireContext())
                    .presentLoginScreen(requireActivity(), tokenCallback())
                dismiss()

            }
            else -> {
                // A null or unrecognised callingMethod opens the same login screen as
                // login_screen.
                IAMOAuth2SDK.getInstance(requireContext())
                    .presentLoginScreen(requireActivity(), tokenCallback())
                dismiss()
            }
        }
    }


    override fun onDismiss(dialog: DialogInterface) {
        // Runs before the base class handles the dismissal, for every way the dialog closes.
        privacyCallback?.onStart()
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        // Pausing closes the dialog, and onDismiss then notifies privacyCallback.
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Transparent background for the dialog window
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun updateAcceptButton(button: Button, view: View, buttonView: CompoundButton) {

        if (buttonView.isChecked) {
            button.isEnabled = true
            button.setTextColor(ContextCompat.getColor(view.context, R.color.sso_privacy_accept_checked_state))
            button.background.setTint(ContextCompat.getColor(view.context, R.color.sso_privacy_policy_accept_background))
        } else {
            button.isEnabled = false
            button.setTextColor(ContextCompat.getColor(view.context, R.color.sso_privacy_accept_unchecked_state))
            button.background.setTint(ContextCompat.getColor(view.context, R.color.sso_btn_disable_color))
        }
    }

    companion object PrivacyPolicyBottomSheetFactory {
        fun newInstance(resultCallback: BaseTokenRequest?, callingMethod: String): PrivacyPolicyBottomSheet {
            val args = Bundle()
            // The callback is held in a field rather than the bundle; the empty arguments bundle
            // keeps arguments non-null.
            val bottomSheet = PrivacyPolicyBottomSheet().apply { this.resultCallback = resultCallback }
            bottomSheet.arguments = args
            bottomSheet.callingMethod = callingMethod
            return bottomSheet
        }

        fun newInstanceWithExtraParam(
            resultCallback: BaseTokenRequest?,
            callingMethod: String,
            extraParam: String?
        ): PrivacyPolicyBottomSheet {
            val args = Bundle()
            val bottomSheet = PrivacyPolicyBottomSheet().apply { this.resultCallback = resultCallback }
            bottomSheet.arguments = args
            bottomSheet.callingMethod = callingMethod
            bottomSheet.extraParam = extraParam
            return bottomSheet
        }

        fun newInstanceWithParams(
            resultCallback: BaseTokenRequest?,
            params: MutableMap<*, *>?,
            callingMethod: String
        ): PrivacyPolicyBottomSheet {
            val args = Bundle()
            val bottomSheet = PrivacyPolicyBottomSheet().apply { this.resultCallback = resultCallback }
            bottomSheet.arguments = args
            bottomSheet.callingMethod = callingMethod
            bottomSheet.params = params
            return bottomSheet
        }

        fun newPrivacyScreenInstance(privacyPolicyScreenCallback: ActionListener): PrivacyPolicyBottomSheet {
            val bottomSheet = PrivacyPolicyBottomSheet().apply { privacyCallback = privacyPolicyScreenCallback }
            bottomSheet.callingMethod = "privacy_screen"
            return bottomSheet
        }

        fun newInstanceWithSerializableParams(
            resultCallback: BaseTokenRequest?,
            params: HashMap<*, *>?,
            callingMethod: String
        ): PrivacyPolicyBottomSheet {
            val args = Bundle().apply {
                // The params travel in the arguments under "params", where requestParams reads
                // them when the params field is null.
                putSerializable("params", params)
            }

            val bottomSheet = PrivacyPolicyBottomSheet().apply { this.resultCallback = resultCallback }
            bottomSheet.arguments = args
            bottomSheet.callingMethod = callingMethod
            return bottomSheet
        }
    }
}
