package com.zoho.im.sdk.ui.template;

import alnotor.CannedDataModel;

public interface TemplateDialogHandler {
  /**
   * Shows a dialog for the given template, message and key through fragmentManager.
   */
  void showDialog(CannedDataModel template,String message,String key, androidx.fragment.app.m_2 fragmentManager) ;
}
