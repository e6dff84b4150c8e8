package com.zoho.zanalytics;

import androidx.databinding.ViewDataBinding;

/**
 * An app's own view for the shake dialog: an application that implements it supplies the binding
 * that ShakeDialog shows instead of the built-in shake_dialog layout.
 */
public interface ShakeDialogEditor {

    ViewDataBinding getShakeDialogBinding();
}
