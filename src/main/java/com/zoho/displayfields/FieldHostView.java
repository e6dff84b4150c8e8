package com.zoho.displayfields;

import android.view.View;

public interface FieldHostView {
   View getView();

   FieldConfig getConfig();

   /**
    * The id can be replaced through setId, so an earlier read may go stale.
    */
   public interface FieldConfig {
      String getId();

      void setId(String id);
   }
}
