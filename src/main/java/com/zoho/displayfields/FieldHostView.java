/*
 * Wraps an Android View with a settable FieldConfig, which extends FieldId.
 */
package com.zoho.displayfields;

import android.view.View;

public interface FieldHostView {
   View getView();

   FieldConfig getConfig();

   void setConfig(FieldConfig config);

   public interface FieldConfig extends FieldId {
   }
}
