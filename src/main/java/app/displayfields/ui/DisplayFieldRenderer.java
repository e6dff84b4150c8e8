/*
 * Renders named fields of a record into views: binds a profile with its config, reports a field
 * height that may be null, formats text for a TextView inside a host view, and updates a card
 * view.
 */
package app.displayfields.ui;

import android.widget.TextView;

import com.zoho.displayfields.DisplayElementCardView;
import com.zoho.displayfields.DisplayElementProfile;
import com.zoho.displayfields.FieldHostView;

public interface DisplayFieldRenderer {
    void bindProfile(String fieldName, DisplayElementProfile displayElementProfile, DisplayElementProfile.DisplayElementConfig displayElementConfig, Object record);

    Integer getFieldHeight(String fieldName, Object record);

    CharSequence formatFieldText(String fieldName, Object record, TextView textView, FieldHostView fieldHostView);

    void updateFieldValue(String fieldName, DisplayElementCardView displayElementCardView, Object record);
}
