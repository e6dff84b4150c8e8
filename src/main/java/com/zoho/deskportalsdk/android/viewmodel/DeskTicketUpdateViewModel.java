package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * ViewModel for editing a ticket. It currently holds no data.
 */
public class DeskTicketUpdateViewModel extends ViewModel {
}
