/*
 * Shows the generative-AI onboarding screen as Compose content inside a Material bottom sheet
 * whose window dim is set to 0.2. The host has to call setListener before the view is created,
 * because the composition reads the listener and renders nothing while it is null.
 */
package ai.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ticket.summary.compose.GenerativeAIOnboarding

class GenerativeAIOnboardingBottomSheet : BottomSheetDialogFragment() {

    private var listener: ScreenCallbacks? = null

    companion object {
        fun newInstance(): GenerativeAIOnboardingBottomSheet {
            return GenerativeAIOnboardingBottomSheet()
        }
    }

    private lateinit var composeView: ComposeView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        composeView = ComposeView(requireContext())
        composeView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.getWindow()?.setDimAmount(0.2f)
        composeView.setContent {
            listener?.let {
                // The listener's onClose and onRefresh plus the sheet's own dismiss become the
                // screen's three actions.
                GenerativeAIOnboarding(it::onClose, it::onRefresh, { dismiss() })
            }
        }
        return composeView
    }

    fun setListener(listener: ScreenCallbacks) {
        this.listener = listener
    }
}
