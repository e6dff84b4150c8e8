/*
 * Shows the shake feedback prompt as an AlertDialog on the current feedback activity. It does
 * nothing when no engine exists or the network is down. Any open prompt is dismissed first, and
 * the builder and dialog are kept in ShakeForFeedbackEngine's static fields so later calls can
 * find them. The view binding comes from a ShakeDialogEditor context when one provides it, or is
 * inflated fresh with a new ShakeDialogModel.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import android.view.LayoutInflater;

import com.zoho.zanalytics.databinding.ShakeDialogBinding;

class ShakeDialog {
    static void show() {
        try {
            if (Singleton.engine == null) {
                return;
            }
            if (!Utils.isNetAvailable()) {
                return;
            }
            // Dismisses an open dialog first so repeated shakes do not stack several prompts.
            if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
                ShakeForFeedbackEngine.alertDialog.dismiss();
            }

            ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());
            ViewDataBinding shakeDialogBinding = null;
            if (Utils.getContextForFeedback() instanceof ShakeDialogEditor) {
                shakeDialogBinding = ((ShakeDialogEditor) Utils.getContextForFeedback()).getShakeDialogBinding();
            }

            // Runs when the context is not a ShakeDialogEditor or the editor returned null; the
            // cast is sound because shake_dialog inflates to a ShakeDialogBinding.
            if (shakeDialogBinding == null) {
                shakeDialogBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()), R.layout.shake_dialog, null, false);
                ShakeDialogBinding shakeDialons = (ShakeDialogBinding) shakeDialogBinding;
                shakeDialons.setShakedialog(new ShakeDialogModel());
            }

            ShakeForFeedbackEngine.builder.setView(shakeDialogBinding.getRoot());
            ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();
            ShakeForFeedbackEngine.alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
