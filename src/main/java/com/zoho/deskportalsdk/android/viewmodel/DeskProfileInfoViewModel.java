package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * ViewModel for the user's profile screen. It currently holds no data.
 */
public class DeskProfileInfoViewModel extends ViewModel {
}
