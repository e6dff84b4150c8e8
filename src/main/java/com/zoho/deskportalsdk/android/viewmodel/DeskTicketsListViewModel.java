package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * ViewModel for the tickets list. It currently holds no data.
 */
public class DeskTicketsListViewModel extends ViewModel {
}
