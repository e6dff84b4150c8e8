/*
 * Callback contract for a chosen canned template with its key, view attachment with a filter, and
 * dismissal.
 */
package com.zoho.im.sdk.ui.template;

import alnotor.CannedDataModel;
import com.zoho.im.sdk.ui.utils.views.TemplateFilter;

public interface TemplateCallback {
    void onSelect(CannedDataModel template,String key);
    void onViewAttached(TemplateFilter selectedFilter);
    void onDismiss();
}
