package com.zoho.desk.platform.sdk.ui.viewmodel;

import androidx.lifecycle.j1_2;

/**
 * Holds one mutable String, which is null until assigned.
 */
public final class PlatformViewModel extends j1_2 {
    public String value;
}
