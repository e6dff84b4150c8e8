/*
 * Single-method callback interface that receives an IMDataPayload paired with a TemplateFilter
 * value.
 */
package com.zoho.im.sdk.ui.template;

import com.zoho.im.sdk.ui.utils.views.IMDataPayload;
import com.zoho.im.sdk.ui.utils.views.TemplateFilter;

public interface TemplateActionListener {
  void onTemplateAction(IMDataPayload data,  TemplateFilter value);
  }
