/*
 * Builds a retained, non-cancelable dialog fragment from caller arguments and keeps its dialog
 * when the view is torn down.
 */
package com.zoho.support.util

import android.os.Bundle

class RetainableDialogFragment : EvvevelProgressDialogBuilder(){

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): RetainableDialogFragment {
            val fragment: RetainableDialogFragment = RetainableDialogFragment()
            val args : Bundle = bundle
            fragment.arguments = args
            fragment.setCancelable(false)
            fragment.setRetainInstance(true)
            return  fragment
        }
    }


    override fun onDestroyView() {
        if (retainInstance) {
            // Clearing the dismiss message stops the retained dialog from sending a dismiss when
            // its view is destroyed during recreation.
            dialog?.let { it.setDismissMessage(null) }
        }
        super.onDestroyView()
    }
}
