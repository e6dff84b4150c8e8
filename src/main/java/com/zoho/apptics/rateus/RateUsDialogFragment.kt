/*
 * Shows a rate-us dialog in a DialogFragment, using a "theme" int read from its arguments. The
 * dialog has a title, a description and rate and later buttons, plus a feedback button only when
 * ZennonixInAppRatings enables that option. Each button handler calls ZennonixInAppRatings or
 * AppticsFeedback, dismisses, then calls f1 on the activity's fragment manager with the
 * "appticsrateus" tag and POP_BACK_STACK_INCLUSIVE. Cancelling reports the rating as postponed.
 */
package com.zoho.apptics.rateus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zoho.apptics.feedback.AppticsFeedback
import dialogs.DialogBuilder

internal class RateUsDialogFragment : DialogFragment() {

    /**
     * The unused parameters let this method be passed as a button listener reference.
     */
    private fun onRateNowClicked(di: DialogInterface, i: Int) {
        ZennonixInAppRatings.openStoreListing(requireActivity())
        dismiss()
        // requireActivity throws IllegalStateException if the fragment is no longer attached, so
        // this relies on the click arriving while the dialog is shown.
        requireActivity().supportFragmentManager.f1("appticsrateus", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun onLaterClicked(di: DialogInterface, i: Int) {
        ZennonixInAppRatings.onRatingPostponed()
        dismiss()
        requireActivity().supportFragmentManager.f1("appticsrateus", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun onFeedbackClicked(di: DialogInterface, i: Int) {

        AppticsFeedback.openFeedback(requireActivity(), "2")
        dismiss()
        requireActivity().supportFragmentManager.f1("appticsrateus", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Back press or an outside tap counts as postponement, like "Later", but without the f1 call.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val criteriaId = arguments?.getLong("criteriaid")
        ZennonixInAppRatings.onRatingPostponed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val criteriaId = arguments?.getLong("criteriaid")
        // Becomes 0 both when there are no arguments and when the key is missing;
        // AlertDialog.Builder treats 0 as the context's default dialog theme.
        val theme = arguments?.getInt("theme") ?: 0
        val alertDialogBuilder = try {
            DialogBuilder(requireActivity(), theme)
        } catch (e: NoClassDefFoundError) {
            AlertDialog.Builder(requireActivity(), theme)
        }
        val ratingsAlertBuilder = alertDialogBuilder
            .v(getString(R.string.zennonix_rate_us_title))
            .h(getString(R.string.zennonix_rate_us_desc))
            .r(getString(R.string.zennonix_rate_us_do_rate), ::onRateNowClicked)
            .m(getString(R.string.zennonix_rate_us_later), ::onLaterClicked)

        // Without the feedback option the dialog has only the rate and later buttons.
        return if (ZennonixInAppRatings.isFeedbackOptionEnabled()) {
            ratingsAlertBuilder
                .k(getString(R.string.zennonix_rate_us_feedback), ::onFeedbackClicked)
                .a()
        } else {
            ratingsAlertBuilder
                .a()
        }
    }
}
