/*
 * ViewModel holding one mutable public string, null until something assigns it.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel;

import androidx.lifecycle.ViewModel;

public final class PlatformViewModel extends ViewModel {
    public String value;
}
