/*
 * Validates a ticket form field as its text changes. On every change it looks up the field in the
 * activity's ticketFields map, using the name tagged on its layout. It then clears the error view,
 * resets the background of the layout's third child, and flags both again when a mandatory field
 * is empty or reads "-None-". Only onTextChanged does any work.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.desk.asap.api.response.TicketField;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import com.zoho.desk.asap.asap_tickets.R;

final class MandatoryFieldWatcher implements TextWatcher {

    final AddEditTicketActivity activity;
    final LinearLayout layout;

    MandatoryFieldWatcher(AddEditTicketActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The layout must carry a String tag under ticket_field_name; any other tag type fails
        // this cast.
        final String name = (String) layout.getTag(R.id.ticket_field_name);
        final TicketField field = activity.ticketFields.get(name);
        // A name with no entry in ticketFields counts as not mandatory, so it is never
        // flagged.
        final boolean isMandatory = field != null && field.isMandatory();
        // Clear the error state first, then flag an empty or "-None-" value of a mandatory field
        layout.findViewById(R.id.multiselect_error).setVisibility(View.GONE);
        // getChildAt(2) relies on the layout's child order; the third child gets the normal
        // control color here and the error color below.
        layout.getChildAt(2).setBackgroundColor(DeskCommonUtil.getThemeColor(activity, R.attr.colorControlNormal, R.color.desk_light_theme_colorControlNormal));
        if(isMandatory && (TextUtils.isEmpty(s) || "-None-".equals(String.valueOf(s)))){
            layout.findViewById(R.id.multiselect_error).setVisibility(View.VISIBLE);
            layout.getChildAt(2).setBackgroundColor(DeskCommonUtil.getThemeColor(activity, R.attr.colorError, R.color.desk_widget_labelled_spinner_error));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
