/*
 * Declares callbacks for item selection and deselection by config, add taps, dismissal and
 * refresh, plus a lookup that turns alert data into an alert option.
 */
package com.zoho.displayfields;

import app.dynamicform.DFAlertData;

import com.zoho.displayfields.helper.DFAlertOption;

public interface FieldActionHandler {
   void onItemSelected(DisplayElementContainer.Config config);

   void onItemDeselected(DisplayElementContainer.Config config);

   void onAddClicked();

   void onDismiss();

   DFAlertOption getAlertOption(DFAlertData alertData);

   void onRefresh();

   public static abstract class FieldActionDefaults {
      /**
       * Both helpers have empty bodies and do nothing with the handler passed in.
       */
      public static void noOp(FieldActionHandler handler) {
      }

      public static void noOpAlt(FieldActionHandler handler) {
      }
   }
}
