/*
 * Builds add-ticket form views in code: a plain header text, a vertical pick-list block and a
 * vertical multi-select block. Each block ends in a hidden error text with a fixed id, so that
 * text can be found inside the returned layout and shown when needed. A mandatory field is marked
 * only by colouring its label with mandatoryColor. All builders are static except
 * createMultiSelect, which needs an instance.
 */
package form;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskLabelTextSpinner;
import com.zoho.deskportalsdk.android.util.DeskMultiSelectSpinner;

import java.util.List;

/** Builds the add-ticket form's field views: section headers, pick lists and multi-select lists. */
public class TicketFieldViewFactory {

    /**
     * Nothing in this class assigns it.
     */
    public static TicketFieldViewFactory instance;

    /**
     * A mandatory header keeps its text as given; only its colour changes.
     */
    public static TextView createSectionHeader(Context context, String name, boolean mandatory, int mandatoryColor) {
        TextView header = new TextView(context);
        header.setText(name);
        if (mandatory) {
            header.setTextColor(mandatoryColor);
        }
        return header;
    }

    /** A labelled pick list (R.id.picklist_spinner) over values, with its error text (R.id.picklist_error). */
    public static LinearLayout createPicklist(Activity activity, List<String> values, boolean readOnly, boolean mandatory,
            String label, int mandatoryColor, boolean isProduct) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        DeskLabelTextSpinner spinner = new DeskLabelTextSpinner(activity);
        spinner.setId(R.id.picklist_spinner);
        spinner.setLabelText(label);
        if (mandatory) {
            spinner.setLabelColor(mandatoryColor);
        }
        spinner.setItemsArray(values, false);
        // readOnly disables only the inner spinner; the label stays as it is.
        spinner.getSpinner().setEnabled(!readOnly);
        layout.addView(spinner);
        TextView error = new TextView(activity);
        error.setId(R.id.picklist_error);
        // GONE keeps the error text from taking space until it is made visible.
        error.setVisibility(View.GONE);
        layout.addView(error);
        return layout;
    }

    /** Label, multi-select list (child 1, defaultValue chosen), underline (child 2) and error text (R.id.multiselect_error). */
    public LinearLayout createMultiSelect(Activity activity, List<String> values, String defaultValue, boolean readOnly,
            boolean mandatory, String label, int mandatoryColor) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        if (mandatory) {
            labelView.setTextColor(mandatoryColor);
        }
        layout.addView(labelView);
        DeskMultiSelectSpinner spinner = new DeskMultiSelectSpinner(activity, null, label);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.desk_spinner_dropdown_item);
        adapter.addAll(values);
        spinner.setSpinnerAdapter(adapter, false, null);
        // With an empty or null defaultValue no selection is set. Otherwise each item equal to it,
        // case-sensitively, is marked. For example, values [A, B, A] with default A give [true,
        // false, true], and a default not in the list marks nothing.
        if (!TextUtils.isEmpty(defaultValue)) {
            boolean[] selected = new boolean[values.size()];
            for (int i = 0; i < values.size(); i++) {
                selected[i] = values.get(i).equals(defaultValue);
            }
            spinner.setSelected(selected);
        }
        // Unlike createPicklist, this disables the whole multi-select view.
        spinner.setEnabled(!readOnly);
        layout.addView(spinner);
        View underline = new View(activity);
        underline.setBackgroundColor(DeskCommonUtil.getThemeColor(activity, R.attr.colorControlNormal, R.color.desk_light_theme_colorControlNormal));
        // The underline spans the full width and is 1 pixel high, because LayoutParams sizes are
        // in pixels.
        layout.addView(underline, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        TextView error = new TextView(activity);
        error.setId(R.id.multiselect_error);
        error.setVisibility(View.GONE);
        layout.addView(error);
        return layout;
    }
}
