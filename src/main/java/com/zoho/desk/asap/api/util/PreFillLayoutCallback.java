/*
 * Applies prefill fields for one department: for each downloaded layout it calls the form class's
 * static preFillTicketFields with the shared prefill list, the department id and the layout id.
 * DepartmentsLoadCallback creates it and supplies the form class and prefill list through its
 * fields.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.Layout;
import com.zoho.desk.asap.api.response.Layouts;

import java.util.List;

public final class PreFillLayoutCallback implements ZDPortalCallback.LayoutsCallback {
        public final String departmentId;
        public final DepartmentsLoadCallback parent;

        public PreFillLayoutCallback(DepartmentsLoadCallback departmentsLoadCallback, String id) {
            parent = departmentsLoadCallback;
            departmentId = id;
        }

        @Override
        public final void onLayoutsDownloaded(Layouts layouts) {
            for (Layout layout : layouts.getData()) {
                // A failure for one layout is logged and the loop moves on to the next; any
                // exception from the reflective call lands here, including one thrown inside
                // preFillTicketFields, not only a missing method.
                try {
                    // Static method on the form class, looked up reflectively
                    parent.formClass.getDeclaredMethod("preFillTicketFields", List.class, String.class, String.class).invoke(parent.formClass, parent.prefillFields, departmentId, layout.getId());
                } catch (Exception e) {
                    ZohoDeskPortalSDK.Logger.checkAndLogMessage("No preFillTicketFields Method");
                }
            }
        }

        /**
         * Layout download errors are ignored, so that department receives no prefill.
         */
        @Override
        public final void onException(ZDPortalException exception) {

        }
    }
