package com.zoho.im.sdk.ui.template;

import alnotor.CannedDataModel;

public interface TemplateDialogHandler {
  /**
   * Shows the confirmation for the template picked in templateFragment, with its language and the client contact.
   */
  void showDialog(CannedDataModel template, String languageCode, String clientContactId, androidx.fragment.app.DialogFragment templateFragment);
}
