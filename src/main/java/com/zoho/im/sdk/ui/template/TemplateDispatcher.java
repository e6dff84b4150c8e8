/*
 * Single-method interface that receives a key together with a CannedDataModel template.
 */
package com.zoho.im.sdk.ui.template;

import alnotor.CannedDataModel;

public interface TemplateDispatcher {
  void onMessage(String key, CannedDataModel template);
}
