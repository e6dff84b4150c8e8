/*
 * Builds, fills and submits the ticket form for one help-desk department. onCreate either loads
 * the department stored in preferences or fetches the department list. loadTemplates then observes
 * the department's templates, ticket fields and validation rules, and buildTicketForm turns the
 * field sections into views inside valuesLayout. Each view carries tags for its field name,
 * section name, mandatory state and hidden state. Field listeners keep the fieldValues map current
 * and call applyLayoutRules after each change, which shows or hides fields and sections by the
 * department's layout rules. sendAction reads every visible view, checks it, runs the validation
 * rules and sends the ticket through the signed-in or the guest endpoint. Template choices and
 * pre-fill data feed values into the same views through fillPreFilledValues and setFieldValue.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalAPI;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity;
import com.zoho.desk.asap.api.response.LayoutRule;
import com.zoho.desk.asap.api.response.LayoutRuleAction;
import com.zoho.desk.asap.api.response.LayoutRuleCondition;
import com.zoho.desk.asap.api.response.LayoutRuleFieldCondition;
import com.zoho.desk.asap.api.response.Product;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.response.TicketField;
import com.zoho.desk.asap.api.response.TicketSection;
import com.zoho.desk.asap.api.response.TicketTemplate;
import com.zoho.desk.asap.api.response.ValidationRule;
import com.zoho.desk.asap.api.response.ValidationRuleAction;
import com.zoho.desk.asap.api.response.ValidationRuleCondition;
import com.zoho.desk.asap.api.response.ValidationRuleFieldCondition;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField;
import com.zoho.desk.asap.common.activities.DeskAddEditBaseActivity;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskLabelTextSpinner;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;

import form.FieldValue;
import form.TicketFieldViewFactory;
import form.TicketFormHelper;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.repositorys.DepartmentsCallback;
import com.zoho.desk.asap.asap_tickets.repositorys.GuestTicketCreateCallback;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketCreateCallback;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.asap_tickets.utils.FieldConditionEvaluator;
import com.zoho.deskportalsdk.android.util.DeskMultiSelectSpinner;

import kotlin.Unit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import viewmodel.AddTicketViewModel;

/**
 * Form screen built on the shared add/edit base activity. It inherits the loading flag, attachment
 * bookkeeping, error handling and localised strings from that base, and adds the ticket-specific
 * form logic.
 */
public class AddEditTicketActivity extends DeskAddEditBaseActivity {
    /**
     * Source of the signed-in state, the preset department id and the current user's email and
     * name, which are all read while the form is built and again when it is validated.
     */
    ZohoDeskPrefUtil prefUtil;
    /**
     * Department whose form is on screen. It is the key into layoutRules, validationRules and the
     * helper's pre-fill and shown-field maps, so it must be set before any of those lookups run.
     */
    String departmentId;
    /**
     * Id of the template currently applied. showTemplates resets it to null, and
     * templateChosenListener compares each new choice against it so that picking the same template
     * again does not reload it.
     */
    String selectedTemplateId;
    /**
     * Fields left out of the form because the department's shown-field list omits them. Their
     * pre-fill values are still put into fieldValues when the form is built and into the payload
     * when the ticket is sent.
     */
    List<TicketField> unfilledFields;
    /**
     * Shared TicketFormHelper instance. It holds the pre-fill and shown-field maps per department,
     * compares dates for rule conditions and is told about the outcome of ticket creation.
     */
    TicketFormHelper ticketDataHelper;
    private int fieldMargin;
    private int descriptionHeight;
    /**
     * Non-custom field API names rendered for guests. Any non-custom field outside this list is
     * not drawn.
     */
    ArrayList<String> guestFieldNames;
    /**
     * Non-custom field API names rendered for signed-in users. It leaves out email and
     * contactName, because the signed-in user's own details are supplied instead.
     */
    ArrayList<String> signedInFieldNames;
    /**
     * Shared view factory, created in onCreate if it does not exist yet, and used here to build
     * multi-select fields.
     */
    TicketFieldViewFactory viewFactory;
    private View formRootView;
    ScrollView scrollView;
    /**
     * Container of the form. Its children, in order, are section headers followed by the field
     * views of that section. The tags on each child are what layout rules, pre-fill and sendAction
     * read, so every field view added here must carry at least the field name and section name
     * tags.
     */
    LinearLayout valuesLayout;
    /**
     * Department picker. It is removed from the layout when a department's form loads and added
     * back at the position of the departmentId field.
     */
    DeskLabelTextSpinner departmentSpinner;
    DeskLabelTextSpinner templateSpinner;
    View progressBar;
    /**
     * Label and hint color of mandatory fields. It is chosen in onCreate from the light or dark
     * theme.
     */
    int mandatoryColor;
    private int secondaryTextColor;
    /**
     * Text appearance style for mandatory hints. It switches with the theme together with
     * mandatoryColor.
     */
    int mandatoryTextStyle;
    AddTicketViewModel viewModel;
    /**
     * Maps each of the four escaped characters to its HTML entity. It is filled in onCreate
     * together with htmlEscapePattern.
     */
    private Map<String, String> htmlEscapes = new HashMap<>();
    private Pattern htmlEscapePattern = null;
    /**
     * Departments shown by name in the department picker. getDepartmentIdByName maps a chosen name
     * back to its id.
     */
    ArrayList<DepartmentEntity> departments = new ArrayList<>();
    /**
     * Templates in spinner order. showTemplates puts a placeholder at index 0, so a spinner
     * position indexes this list directly.
     */
    ArrayList<TicketTemplate> templates = new ArrayList<>();
    ArrayList<String> templateNames = new ArrayList<>();
    /**
     * Products backing the productId picker. The picker lists their names, and sendAction maps the
     * chosen name back to an id.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Validation rules per department id, stored when the rules observer in loadTemplates delivers
     * them.
     */
    private HashMap<String, ArrayList<ValidationRule>> validationRules = new HashMap<>();
    /**
     * Layout rules per department id. applyLayoutRules does nothing while there is no entry for
     * the current department.
     */
    HashMap<String, ArrayList<LayoutRule>> layoutRules = new HashMap<>();
    /**
     * Pre-fill entries kept on the activity for the form.
     */
    ArrayList<PreFillTicketField> preFillFields = new ArrayList<>();
    /**
     * Current value of each field by API name. Field listeners update it on every change, and
     * layout rule conditions are evaluated against it. Entries with a null view, such as email,
     * contactId and departmentId, never count as hidden.
     */
    HashMap<String, FieldValue> fieldValues = new HashMap<>();
    /**
     * Field definitions by API name. A layout rule's mandatory action rewrites the mandatory flag
     * of the stored TicketField, and sendAction then reads that changed flag.
     */
    HashMap<String, TicketField> ticketFields = new HashMap<>();
    boolean descriptionLoaded = false;
    boolean hasChanges;
    HashMap<String, Object> departmentData = new HashMap<>();
    /**
     * HTML of the description editor. resetFieldValue compares against it, and sendAction submits
     * it as the description.
     */
    String descriptionHtml = "";
    /**
     * Fields that were visible when the current applyLayoutRules pass began. A field becoming
     * visible that is not in this snapshot gets its pre-fill or default value reloaded.
     */
    private HashMap<String, Object> visibleFieldsBefore = new HashMap<>();
    /**
     * Reacts to a template chosen in the template spinner and starts loading that template's
     * details.
     */
    DeskLabelTextSpinner.OnItemChosenListener templateChosenListener = new DeskLabelTextSpinner.OnItemChosenListener() {
        @Override
        public final void onItemChosen(View view, AdapterView<?> parent, View itemView, int position, long id) {
            // Acts only for a real template that is not already selected. The placeholder at index
            // 0 has id "-1", so choosing it does nothing.
            if (Long.valueOf(AddEditTicketActivity.this.templates.get(position).getId()).longValue() != -1L
                    && !TextUtils.isEmpty(AddEditTicketActivity.this.templates.get(position).getId())
                    && !AddEditTicketActivity.this.templates.get(position).getId()
                    .equals(AddEditTicketActivity.this.selectedTemplateId)) {
                // Marks the screen as loading, shows the progress bar and rebuilds the options
                // menu, so its state follows the loading flag while the template loads.
                AddEditTicketActivity.startDataLoading(AddEditTicketActivity.this);
                AddEditTicketActivity.this.progressBar.setVisibility(View.VISIBLE);
                AddEditTicketActivity.this.supportInvalidateOptionsMenu();
                AddEditTicketActivity activity = AddEditTicketActivity.this;
                // Looks up the template by the same spinner position, which matches because
                // templates and the spinner items are built in the same order.
                AddEditTicketActivity.loadTemplateDetails(activity, activity.templates.get(position).getId(), position);
                AddEditTicketActivity.this.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onNothingChosen(View view, AdapterView<?> parent) {}
    };

    /**
     * Applies pre-fill values coming from a template. The fromTemplate flag makes
     * fillPreFilledValues convert server-format dates and fall back to the department's pre-fill
     * entries.
     */
    static void applyPreFillFields(AddEditTicketActivity activity, List list) {
        activity.fillPreFilledValues(list, true);
    }

    // Applies one layout rule condition: shows or hides the listed fields and sections and updates their mandatory state.
    private void applyLayoutRuleAction(String pattern, ArrayList<Integer> conditionResults, LayoutRuleAction action,
            boolean firstPass) {
        // An action-less condition changes nothing.
        if (action == null) {
            return;
        }
        ArrayList<String> showFields = action.getShowFields();
        ArrayList<String> showSections = action.getShowSections();
        ArrayList<String> setMandatoryFields = action.getSetMandatoryFields();
        // Missing action lists are replaced by empty ones, so the indexOf lookups below return -1
        // instead of failing.
        if (showFields == null) {
            showFields = new ArrayList<>();
        }
        if (showSections == null) {
            showSections = new ArrayList<>();
        }
        if (setMandatoryFields == null) {
            setMandatoryFields = new ArrayList<>();
        }
        // The pattern combines the per-condition 0/1 results into one match result for this field
        // condition.
        boolean matched = DeskTicketsManager.evaluateBooleanExpression(pattern, conditionResults);
        // Each rule runs in two passes. The first pass (firstPass true) handles only conditions
        // that did not match and so hides things. The second handles only matches and so shows
        // things. Because showing runs last, a field hidden by one rule and shown by another ends
        // up shown.
        if (firstPass) {
            if (matched) {
                return;
            }
        } else if (!matched) {
            return;
        }
        // Most recent section header met while walking the children in order. The fields that
        // follow it belong to it, which is why the header is recorded only at the end of each
        // iteration.
        View sectionView = null;
        for (int i = 0; i < valuesLayout.getChildCount(); i++) {
            View child = valuesLayout.getChildAt(i);
            Object fieldName = child.getTag(R.id.ticket_field_name);
            Object sectionName = child.getTag(R.id.ticket_field_section_name);
            int isSection;
            if (child.getTag(R.id.ticket_field_is_section_view) != null
                    && (Boolean) child.getTag(R.id.ticket_field_is_section_view)) {
                isSection = 1;
            } else {
                isSection = 0;
            }
            // Section headers have no field name, so field is null for them and the mandatory
            // branch below skips them.
            TicketField field = ticketFields.get(fieldName);
            String name = (String) fieldName;
            int showFieldIndex = showFields.indexOf(name);
            // Fields also carry their section's name tag, so listing a section in showSections
            // also matches every field child of that section, not just its header.
            int showSectionIndex = showSections.indexOf((String) sectionName);
            int mandatoryIndex = setMandatoryFields.indexOf(name);
            // The child's earlier hidden flag is read before this pass changes it, and it is
            // written back as a non-null Boolean so later reads never see a missing tag.
            boolean isHidden;
            if (child.getTag(R.id.ticket_field_is_field_hidden) != null
                    && (Boolean) child.getTag(R.id.ticket_field_is_field_hidden)) {
                isHidden = true;
            } else {
                isHidden = false;
            }
            child.setTag(R.id.ticket_field_is_field_hidden, Boolean.valueOf(isHidden));
            // A listed field is flagged hidden when the condition failed and not hidden when it
            // matched.
            if (showFieldIndex != -1) {
                child.setTag(R.id.ticket_field_is_field_hidden, Boolean.valueOf(!matched));
            }
            if (showSectionIndex != -1) {
                child.setTag(R.id.ticket_field_is_section_hidden, Boolean.valueOf(!matched));
            }
            // Visibility changes only for children that this action names, either directly or
            // through their section.
            if (showFieldIndex != -1 || showSectionIndex != -1) {
                int visibility = View.GONE;
                if (isSection == 0) {
                    // A field already flagged hidden is changed only when it is listed itself.
                    // Listing only its section leaves it as it is, so an explicitly hidden field
                    // stays hidden when its section is shown.
                    if (isHidden) {
                        if (showFieldIndex != -1) {
                            int visible;
                            // A matched field becomes visible only when its enclosing header is
                            // not flagged hidden. For example, field shown by rule A inside a
                            // section hidden by rule B stays GONE.
                            if (matched) {
                                if (sectionView != null) {
                                    if (sectionView.getTag(R.id.ticket_field_is_section_hidden) != null
                                            && (Boolean) sectionView.getTag(R.id.ticket_field_is_section_hidden)) {
                                        visible = 0;
                                    } else {
                                        visible = 1;
                                    }
                                } else {
                                    visible = 1;
                                }
                            } else {
                                visible = 0;
                            }
                            if (visible != 0) {
                                visibility = View.VISIBLE;
                            }
                            child.setVisibility(visibility);
                            // A field newly made visible, inside a visible section and not visible
                            // when this pass began, gets its pre-fill or default value back. A
                            // field that was already visible keeps what the user typed.
                            if (matched && (sectionView == null || sectionView.getVisibility() == View.VISIBLE)
                                    && !visibleFieldsBefore.containsKey(fieldName)) {
                                resetFieldValue(child, field);
                            }
                        }
                    } else {
                        int visible;
                        if (matched) {
                            if (sectionView != null) {
                                if (sectionView.getTag(R.id.ticket_field_is_section_hidden) != null
                                        && (Boolean) sectionView.getTag(R.id.ticket_field_is_section_hidden)) {
                                    visible = 0;
                                } else {
                                    visible = 1;
                                }
                            } else {
                                visible = 1;
                            }
                        } else {
                            visible = 0;
                        }
                        if (visible != 0) {
                            visibility = View.VISIBLE;
                        }
                        child.setVisibility(visibility);
                        if (matched && (sectionView == null || sectionView.getVisibility() == View.VISIBLE)
                                && !visibleFieldsBefore.containsKey(fieldName)) {
                            resetFieldValue(child, field);
                        }
                    }
                } else {
                    // A section header is shown when the condition matched and hidden otherwise,
                    // regardless of its fields.
                    if (matched) {
                        visibility = View.VISIBLE;
                    }
                    child.setVisibility(visibility);
                }
            }
            // Fields tagged mandatory from their own definition keep their mandatory look. Only
            // the other fields have their mandatory state switched by rules.
            int alreadyMandatory = child.getTag(R.id.ticket_field_is_mandatory) != null
                    && ((Boolean) child.getTag(R.id.ticket_field_is_mandatory)).booleanValue() ? 1 : 0;
            if (mandatoryIndex != -1 && field != null && alreadyMandatory == 0) {
                // The mandatory color goes to whichever label the view kind uses: the picklist
                // label, a text hint, the label before a multi-select, or the checkbox text.
                if (child.findViewById(R.id.picklist_spinner) != null) {
                    ((DeskLabelTextSpinner) child.findViewById(R.id.picklist_spinner))
                            .setLabelColor(matched ? mandatoryColor : secondaryTextColor);
                } else if (child instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) child;
                    View firstChild = layout.getChildAt(0);
                    View secondChild = layout.getChildAt(1);
                    if (firstChild instanceof TextInputLayout) {
                        setHintColor((TextInputLayout) firstChild, matched);
                    } else if (secondChild instanceof DeskMultiSelectSpinner) {
                        if (firstChild instanceof TextView) {
                            ((TextView) firstChild).setTextColor(matched ? mandatoryColor : secondaryTextColor);
                        }
                    } else if (firstChild instanceof AppCompatCheckBox) {
                        ((AppCompatCheckBox) firstChild).setTextColor(matched ? mandatoryColor : secondaryTextColor);
                    } else if (child instanceof TextInputLayout) {
                        setHintColor((TextInputLayout) child, matched);
                    }
                }
                // Writes the rule's result into the shared TicketField, so sendAction and the
                // picklist listener treat the field as mandatory only while the condition matches.
                field.setMandatory(matched);
                ticketFields.put(name, field);
            }
            // The header is recorded after it has been processed, so only the fields that follow
            // it see it as their section.
            if (isSection != 0) {
                sectionView = child;
            }
        }
    }

    // Fills the visible fields from the given pre-fill values, falling back to the department's pre-fill values.
    final void fillPreFilledValues(List<PreFillTicketField> list, boolean fromTemplate) {
        // Department-level pre-fill entries for the current department, or an empty list when it
        // has none.
        HashMap<String, List<PreFillTicketField>> preFillMap = ticketDataHelper.preFillFieldsByDepartment;
        List emptyList = new ArrayList<>();
        List departmentPreFills = preFillMap.containsKey(departmentId) ? preFillMap.get(departmentId) : emptyList;
        LinearLayout layout = (LinearLayout) formRootView.findViewById(R.id.deskTicketValuesLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            String fieldName = (String) child.getTag(R.id.ticket_field_name);
            TicketField field = ticketFields.get(fieldName);
            // Position of this field in the given pre-fill list. indexOfPreFillField also matches
            // a contactName entry to the contactId field.
            int index = indexOfPreFillField(list, fieldName);
            int departmentIndex;
            // The department's entries serve as a fallback only for template pre-fills. A
            // department pre-fill call uses the given list alone.
            if (fromTemplate) {
                departmentIndex = indexOfPreFillField(departmentPreFills, fieldName);
            } else {
                departmentIndex = -1;
            }
            // For a department pre-fill, only fields present in the list are touched. For a
            // template, every visible known field is rewritten, and fields absent from both lists
            // are reset to their default value.
            if ((!fromTemplate && index == -1 ? 1 : 0) == 0 && child.getVisibility() == View.VISIBLE && field != null) {
                View nextChild = layout.getChildAt(i + 1);
                PreFillTicketField preFillField = null;
                Object fieldValue;
                boolean convertFormat;
                // A value from the given list needs a format change only when it came from a
                // template. Department values are used as they are. With no value at all,
                // convertFormat stays true so a default date-time is still converted.
                if (index != -1) {
                    preFillField = list.get(index);
                    fieldValue = preFillField.getFieldValue();
                    convertFormat = fromTemplate;
                } else if (departmentIndex != -1) {
                    preFillField = (PreFillTicketField) departmentPreFills.get(departmentIndex);
                    fieldValue = preFillField.getFieldValue();
                    convertFormat = false;
                } else {
                    fieldValue = null;
                    convertFormat = true;
                }
                // The field stays editable only if neither the department entry nor the given
                // entry is marked non-editable and the field is not read-only. For example, an
                // editable template value over a non-editable department value still locks the
                // field.
                setFieldValue(child, fieldValue,
                        (departmentIndex != -1 ? ((PreFillTicketField) departmentPreFills.get(departmentIndex)).isEditable() : true)
                        && (preFillField == null || preFillField.isEditable()) && !field.isReadOnly(), field.getType(),
                        field.getDefaultValue(), nextChild, fieldName, convertFormat);
            }
        }
    }

    /**
     * Marks each adapter item that equals one of the values and clears the rest. Values not among
     * the items are ignored. For example, items [A, B, C] with values [C, X] give [false, false,
     * true].
     */
    private static void setMultiSelectValues(DeskMultiSelectSpinner spinner, List<Object> values) {
        if (spinner != null && spinner.getAdapter() != null) {
            boolean[] selected = new boolean[spinner.getAdapter().getCount()];
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                int j = 0;
                boolean found;
                while (true) {
                    if (j >= values.size()) {
                        found = false;
                        break;
                    }
                    if (spinner.getAdapter().getItem(i).equals(values.get(j))) {
                        found = true;
                        break;
                    }
                    j++;
                }
                selected[i] = found;
            }
            spinner.setSelected(selected);
        }
    }

    /**
     * Clears the loading flag. It always returns false.
     */
    static boolean stopDataLoading(AddEditTicketActivity activity) {
        activity.isdataloading = false;
        return false;
    }

    // Shows or clears the error of a field; returns whether the field could show it.
    private static boolean showFieldError(FieldValue fieldValue, boolean enabled, String message) {
        // Fields held only as values, such as email, contactId and unfilled fields, have no view.
        // Returning false tells the caller that the error cannot be shown inline.
        View view = (View) fieldValue.view;
        int visible = View.VISIBLE;
        if (view == null) {
            return false;
        }
        // Picklists show the message in their own error text under the spinner and switch the
        // spinner's error state.
        if ("Picklist".equalsIgnoreCase(fieldValue.type)) {
            DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) view.findViewById(R.id.picklist_spinner);
            view.findViewById(R.id.picklist_error).setVisibility(!enabled ? View.GONE : visible);
            ((TextView) view.findViewById(R.id.picklist_error)).setText(message);
            spinner.setErrorEnabled(enabled);
            return true;
        }
        // Other views holding a picklist spinner, such as the product picker, are treated like
        // picklists.
        if (view.findViewById(R.id.picklist_spinner) != null
                && view.findViewById(R.id.picklist_spinner) instanceof DeskLabelTextSpinner) {
            DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) view.findViewById(R.id.picklist_spinner);
            view.findViewById(R.id.picklist_error).setVisibility(!enabled ? View.GONE : visible);
            ((TextView) view.findViewById(R.id.picklist_error)).setText(message);
            spinner.setErrorEnabled(enabled);
            return true;
        }
        // Checkboxes have only an error text view to show or hide.
        if ("Boolean".equalsIgnoreCase(fieldValue.type)) {
            view.findViewById(R.id.cbox_error).setVisibility(!enabled ? View.GONE : visible);
            ((TextView) view.findViewById(R.id.cbox_error)).setText(message);
            return true;
        }
        // Date fields are a wrapper whose first child is the TextInputLayout, so the error is set
        // on that child.
        if ("Date".equalsIgnoreCase(fieldValue.type) && view instanceof LinearLayout) {
            View child = ((LinearLayout) view).getChildAt(0);
            if (child instanceof TextInputLayout) {
                TextInputLayout layout = (TextInputLayout) child;
                layout.setErrorEnabled(enabled);
                layout.setError(message);
                return true;
            }
        } else {
            Object fieldView = fieldValue.view;
            if (fieldView != null && fieldView instanceof TextInputLayout) {
                ((TextInputLayout) fieldView).setErrorEnabled(enabled);
                ((TextInputLayout) fieldValue.view).setError(message);
                return true;
            }
        }
        // Multi-select, description and any other views have no place here for the message, so the
        // caller falls back to a toast.
        return false;
    }

    /**
     * Produces one 0/1 result per condition, in condition order. The rule's pattern refers to the
     * conditions by these positions.
     */
    private ArrayList<Integer> evaluateValidationConditions(ArrayList<ValidationRuleCondition> conditions,
            HashMap<String, FieldValue> valueMap) {
        ArrayList<Integer> results = new ArrayList<>();
        for (ValidationRuleCondition condition : conditions) {
            results.add(Integer.valueOf(evaluateCondition(condition.getValue(), condition.getFieldName(),
                    condition.getCondition(), valueMap)));
        }
        return results;
    }

    /**
     * Removes the last child when it is a section header, so a section that produced no field
     * views leaves no empty header. It is called before each new header is added and once after
     * the whole form is built.
     */
    final void removeTrailingSectionHeader() {
        LinearLayout layout = valuesLayout;
        View child = layout.getChildAt(layout.getChildCount() - 1);
        if (child != null) {
            if (child.getTag(R.id.ticket_field_is_section_view) != null
                    && (Boolean) child.getTag(R.id.ticket_field_is_section_view)) {
                LinearLayout sameLayout = valuesLayout;
                sameLayout.removeView(sameLayout.getChildAt(sameLayout.getChildCount() - 1));
            }
        }
    }

    /**
     * Null is invalid. Other text must fully match the platform's email address pattern.
     */
    static boolean isValidEmail(CharSequence sequence) {
        if (sequence == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(sequence).matches();
    }

    // Hides section headers that have no visible field below them.
    private void updateSectionVisibility() {
        // The walk begins with the first child as the current header and its section name as the
        // name to compare against.
        View sectionView = valuesLayout.getChildAt(0);
        Object previousSection = sectionView.getTag(R.id.ticket_field_section_name);
        int index = 1;
        int hasVisibleField = 0;
        while (index < valuesLayout.getChildCount()) {
            View child = valuesLayout.getChildAt(index);
            Object sectionName = child.getTag(R.id.ticket_field_section_name);
            int isSection;
            if (child.getTag(R.id.ticket_field_is_section_view) != null
                    && (Boolean) child.getTag(R.id.ticket_field_is_section_view)) {
                isSection = 1;
            } else {
                isSection = 0;
            }
            int visibility = View.GONE;
            // Counts the section as having content as soon as one non-header child is not GONE.
            if (isSection == 0 && child.getVisibility() != View.GONE) {
                hasVisibleField = 1;
            }
            // When the section name changes, the previous section has ended, so its header is
            // shown or hidden by the count kept so far.
            if (previousSection != null && sectionName != null
                    && !((String) previousSection).equals((String) sectionName)) {
                sectionView.setVisibility(hasVisibleField != 0 ? View.VISIBLE : View.GONE);
                hasVisibleField = 0;
            }
            // A header starts a new section and resets the count.
            if (isSection != 0) {
                sectionView = child;
                hasVisibleField = 0;
            }
            // The last child closes the final section. For example, [header A, f1 GONE, f2
            // visible, header B, f3 GONE] leaves header A visible and header B gone.
            if (index == valuesLayout.getChildCount() - 1) {
                if (hasVisibleField != 0) {
                    visibility = View.VISIBLE;
                }
                sectionView.setVisibility(visibility);
            }
            index++;
            previousSection = sectionName;
        }
    }

    /**
     * Starts the form for a department: it records the id, shows the scroll area, starts loading
     * the department's data and hides the department picker.
     */
    final void loadDepartment(String deptId) {
        departmentId = deptId;
        scrollView.setVisibility(View.VISIBLE);
        loadTemplates(departmentId);
        departmentSpinner.setVisibility(View.GONE);
    }

    /**
     * Sets the loading flag. It always returns true.
     */
    static boolean startDataLoading(AddEditTicketActivity activity) {
        activity.isdataloading = true;
        return true;
    }

    /**
     * Position of a field in the department's pre-fill list, or -1 when the department has no list
     * or no entry.
     */
    final int getPreFillIndex(String deptId, String fieldName) {
        HashMap<String, List<PreFillTicketField>> preFillMap = ticketDataHelper.preFillFieldsByDepartment;
        if (preFillMap.containsKey(deptId)) {
            return indexOfPreFillField(preFillMap.get(deptId), fieldName);
        }
        return -1;
    }

    /**
     * Maps the name of every named, VISIBLE child to its view. Headers and unnamed children are
     * left out.
     */
    private HashMap<String, Object> getVisibleFields() {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < valuesLayout.getChildCount(); i++) {
            View child = valuesLayout.getChildAt(i);
            String fieldName;
            if (child.getTag(R.id.ticket_field_name) != null) {
                fieldName = (String) child.getTag(R.id.ticket_field_name);
            } else {
                fieldName = "";
            }
            if (!TextUtils.isEmpty(fieldName) && child.getVisibility() == View.VISIBLE) {
                map.put(fieldName, child);
            }
        }
        return map;
    }

    // Returns 1 when the field's current value satisfies the condition against any of the expected values.
    private int evaluateCondition(ArrayList<String> expectedValues, String fieldName, String condition,
            HashMap<String, FieldValue> valueMap) {
        // A condition on a field with no entry in the map evaluates to 0.
        FieldValue fieldValue = valueMap.get(fieldName);
        int result = 0;
        if (fieldValue != null) {
            Object view = fieldValue.view;
            // A field whose view is not visible never matches. Value-only entries, which have no
            // view, are always evaluated.
            if (view == null || ((View) view).getVisibility() == View.VISIBLE) {
                String rawValue = fieldValue.value;
                String actual;
                if (rawValue != null) {
                    // Actual and expected values are compared trimmed and lower-cased, so "Open "
                    // and "open" compare equal.
                    actual = rawValue.trim().toLowerCase();
                } else {
                    actual = "";
                }
                String dateFormat;
                String compareType;
                // Numeric types use number comparison, Date and DateTime use date comparison with
                // their server formats, and every other type is compared as text.
                if (!"Phone".equalsIgnoreCase(fieldValue.type) && !"Number".equalsIgnoreCase(fieldValue.type)
                        && !"Decimal".equalsIgnoreCase(fieldValue.type) && !"Percent".equalsIgnoreCase(fieldValue.type)
                        && !"Currency".equalsIgnoreCase(fieldValue.type)) {
                    if ("Date".equalsIgnoreCase(fieldValue.type)) {
                        dateFormat = "yyyy-MM-dd";
                        compareType = "dateTime";
                    } else if (!"DateTime".equalsIgnoreCase(fieldValue.type)) {
                        // A picklist left on "-None-" is compared as an empty value.
                        actual = "Picklist".equalsIgnoreCase(fieldValue.type) && "-None-".equals(fieldValue.value) ? "" : actual;
                        dateFormat = "";
                        compareType = "";
                    } else {
                        dateFormat = "yyyy-MM-dd't'HH:mm:ss.SSS'z'";
                        compareType = "dateTime";
                    }
                } else {
                    dateFormat = "";
                    compareType = "number";
                }
                for (int i = 0; i < expectedValues.size(); i++) {
                    String rawExpected = expectedValues.get(i);
                    String expected;
                    if (rawExpected != null) {
                        expected = rawExpected.trim().toLowerCase();
                    } else {
                        expected = "";
                    }
                    if (!compareType.equals("number")) {
                        if (!compareType.equals("dateTime")) {
                            result = FieldConditionEvaluator.evaluateStringCondition(condition, actual, expected);
                        } else {
                            // The second expected value, or empty when there is only one, is
                            // passed to compareDate together with each expected value.
                            String expectedEnd = (expectedValues.size() > 1 ? expectedValues.get(1) : "").trim().toLowerCase();
                            result = ticketDataHelper.compareDate(condition, actual, expected, expectedEnd, dateFormat);
                        }
                    } else {
                        result = TicketFormHelper.compareNumber(condition, actual, expected);
                    }
                    // The expected values are alternatives: the first one that gives 1 ends the
                    // loop. Otherwise the result of the last comparison is returned.
                    if (result == 1) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Takes the department picker out of the layout, because buildTicketForm adds it back where
     * the departmentId field sits. The template spinner stays hidden until templates arrive.
     */
    final void loadTemplates(String deptId) {
        valuesLayout.removeView(departmentSpinner);
        templateSpinner.setVisibility(View.GONE);
        // The template picker is shown only when the department has at least one template.
        viewModel.getTemplates(deptId).observe(this, new Observer() {
            @Override
            public final void onChanged(Object data) {
                DeskModelWrapper wrapper = (DeskModelWrapper) data;
                if (wrapper != null && wrapper.getData() != null && ((ArrayList) wrapper.getData()).size() > 0) {
                    AddEditTicketActivity.showTemplates(AddEditTicketActivity.this, (ArrayList) wrapper.getData());
                }
            }
        });
        // Ticket field sections for the department are delivered to ProductsObserver, which
        // receives the department id as well.
        viewModel.getTicketFields(deptId).observe(this, new ProductsObserver(this, deptId));
        // Stores the validation rules under the id captured for this load, so a late delivery is
        // filed under its own department.
        viewModel.getValidationRules(deptId).observe(this, new Observer() {
            @Override
            public final void onChanged(Object data) {
                DeskModelWrapper wrapper = (DeskModelWrapper) data;
                if (wrapper != null && wrapper.getData() != null) {
                    AddEditTicketActivity.this.validationRules.put(deptId, (ArrayList<ValidationRule>) wrapper.getData());
                }
            }
        });
    }

    /**
     * Returns the position of the entry whose API name equals fieldName. A contactId field also
     * matches a contactName entry. For example, [subject, contactName] with contactId gives 1, and
     * no match gives -1.
     */
    static int indexOfPreFillField(List<PreFillTicketField> list, String fieldName) {
        int index = 0;
        for (PreFillTicketField field : list) {
            if (!field.getFieldApiName().equals(fieldName)
                    && (!"contactId".equalsIgnoreCase(fieldName) || !"contactName".equals(field.getFieldApiName()))) {
                index++;
                continue;
            }
            return index;
        }
        return -1;
    }

    // Builds the row of quick-pick buttons for today and the next seven days.
    final View createNearestDatesView(Activity activity, TicketField field, EditText dateText, boolean readOnly) {
        View view = activity.getLayoutInflater().inflate(R.layout.desk_new_ticket_date_selection, null);
        // Tagged like a field view, with the field id and API name, so lookups by tag find this
        // row as well.
        view.setTag(field.getId());
        view.setTag(R.id.ticket_field_name, field.getApiName());
        // Button labels show the day of the month and the short weekday name.
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd EEE");
        // The same dd-MM-yyyy text format that parseDate and toServerDate read back.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
        RadioGroup firstRow = (RadioGroup) view.findViewById(R.id.radioGroup1);
        RadioGroup secondRow = (RadioGroup) view.findViewById(R.id.radioGroup2);
        // Eight buttons cover today and the next seven days: offsets 0 to 3 fill the first row and
        // 4 to 7 the second. Calendar field 5 is the day of the month.
        for (int i = 0; i < 8; i++) {
            Calendar calendar = new GregorianCalendar();
            calendar.add(5, i);
            String label = dayFormat.format(calendar.getTime());
            View button;
            if (i < 4) {
                ((RadioButton) firstRow.getChildAt(i)).setText(label);
                // Buttons stay enabled unless the field is read-only.
                if (!readOnly) {
                    continue;
                }
                button = firstRow.getChildAt(i);
            } else {
                int index = i - 4;
                ((RadioButton) secondRow.getChildAt(index)).setText(label);
                if (!readOnly) {
                    continue;
                }
                button = secondRow.getChildAt(index);
            }
            ((RadioButton) button).setEnabled(false);
        }
        // A first-row button writes today plus its offset (0 to 3) into the text and clears the
        // second row, so only one button is checked across both rows.
        firstRow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Calendar calendar = new GregorianCalendar();
                int days;
                if (checkedId == R.id.dateOne) {
                    // The isChecked test ignores change events for a button being unchecked, such
                    // as those caused by clearCheck on this group.
                    if (!((RadioButton) view.findViewById(R.id.dateOne)).isChecked()) {
                        return;
                    }
                    days = 0;
                } else {
                    if (checkedId == R.id.dateTwo) {
                        if (!((RadioButton) view.findViewById(R.id.dateTwo)).isChecked()) {
                            return;
                        }
                        days = 1;
                    } else {
                        if (checkedId != R.id.dateThree) {
                            if (checkedId == R.id.dateFour && ((RadioButton) view.findViewById(R.id.dateFour)).isChecked()) {
                                calendar.add(5, 3);
                                String text = outputFormat.format(calendar.getTime());
                                dateText.setText(text);
                                secondRow.clearCheck();
                            }
                            return;
                        }
                        if (!((RadioButton) view.findViewById(R.id.dateThree)).isChecked()) {
                            return;
                        }
                        days = 2;
                    }
                }
                calendar.add(5, days);
                String text = outputFormat.format(calendar.getTime());
                // Setting the text triggers the date field's text watcher, which stores the
                // server-format value and re-checks the button matching the date.
                dateText.setText(text);
                secondRow.clearCheck();
            }
        });
        // Second-row buttons use offsets 4 to 7 and clear the first row, mirroring the first row's
        // listener.
        secondRow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Calendar calendar = new GregorianCalendar();
                int days;
                if (checkedId == R.id.dateFive) {
                    if (!((RadioButton) view.findViewById(R.id.dateFive)).isChecked()) {
                        return;
                    }
                    days = 4;
                    calendar.add(5, days);
                } else {
                    if (checkedId == R.id.dateSix) {
                        if (!((RadioButton) view.findViewById(R.id.dateSix)).isChecked()) {
                            return;
                        }
                        calendar.add(5, 5);
                    } else {
                        if (checkedId != R.id.dateSeven) {
                            if (checkedId == R.id.dateEight && ((RadioButton) view.findViewById(R.id.dateEight)).isChecked()) {
                                calendar.add(5, 7);
                                String text = outputFormat.format(calendar.getTime());
                                dateText.setText(text);
                                firstRow.clearCheck();
                            }
                            return;
                        }
                        if (!((RadioButton) view.findViewById(R.id.dateSeven)).isChecked()) {
                            return;
                        }
                        days = 6;
                        calendar.add(5, days);
                    }
                }
                String text = outputFormat.format(calendar.getTime());
                dateText.setText(text);
                firstRow.clearCheck();
            }
        });
        // Disables the groups as well as the buttons for read-only fields.
        if (readOnly) {
            firstRow.setEnabled(false);
            secondRow.setEnabled(false);
        }
        return view;
    }

    // Converts a displayed date-time to the server's UTC format; returns the input unchanged if it cannot be parsed.
    private String toServerDateTime(String text) {
        try {
            // The 24-hour setting decides whether the shown text is read with HH:mm or with hh:mm
            // and an AM/PM marker.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            Date date = (DateFormat.is24HourFormat(getApplicationContext()) ? new SimpleDateFormat("dd-MM-yyyy HH:mm")
                    : format).parse(text);
            // The date is parsed in the device time zone and written in GMT. For example, 14:30
            // shown on a device at UTC+05:30 is sent as 09:00 UTC.
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            serverFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            text = serverFormat.format(date);
        } catch (ParseException e) {}
        return text;
    }

    // Wires a picklist field, including updating the choices of the fields that depend on it.
    final View setupPicklist(TicketField ticketField, View fieldView) {
        // The field id tag is what dependent-field lookups use with findViewWithTag.
        fieldView.setTag(ticketField.getId());
        // The value-set flag starts false, so the first selection, usually the automatic one, does
        // not raise a mandatory error.
        fieldView.setTag(R.id.picklist_is_value_set, Boolean.FALSE);
        fieldView.setTag(R.id.ticket_field_name, ticketField.getApiName());
        List allowedValues = ticketField.getAllowedValues();
        DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) fieldView.findViewById(R.id.picklist_spinner);
        TextView errorText = (TextView) fieldView.findViewById(R.id.picklist_error);
        // Maps each choice of this picklist to a map from dependent field id to the values allowed
        // for that choice.
        Map dependencyMap = ticketField.getDependancyMappingResponseMap();
        ArrayList dependentFields = new ArrayList<>();
        // Gathers every dependent field id across all choices, without repeats, so they can all be
        // reset when a choice has no mapping.
        Iterator iterator = dependencyMap.keySet().iterator();
        while (iterator.hasNext()) {
            for (String dependent : (Set<String>) ((Map) dependencyMap.get((String) iterator.next())).keySet()) {
                if (!dependentFields.contains(dependent)) {
                    dependentFields.add(dependent);
                }
            }
        }
        ArrayList allDependentFields = new ArrayList<>(dependentFields);
        spinner.setOnItemChosenListener(new DeskLabelTextSpinner.OnItemChosenListener() {
            // Puts the dependent field's full allowed-value list back.
            private void resetDependentField(String dependentId) {
                View view = AddEditTicketActivity.this.valuesLayout.findViewWithTag(dependentId);
                if (view == null) {
                    return;
                }
                String fieldName = (String) view.getTag(R.id.ticket_field_name);
                TicketField dependentField = AddEditTicketActivity.this.ticketFields.get(fieldName);
                if (dependentField == null) {
                    return;
                }
                if (view instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) view;
                    View firstChild = layout.getChildAt(0);
                    View secondChild = layout.getChildAt(1);
                    if (firstChild instanceof DeskLabelTextSpinner) {
                        DeskLabelTextSpinner dependentSpinner = (DeskLabelTextSpinner) firstChild;
                        if (dependentSpinner != null) {
                            dependentSpinner.setItemsArray(dependentField.getAllowedValues(), false);
                        }
                        return;
                    }
                    if (secondChild instanceof DeskMultiSelectSpinner) {
                        DeskMultiSelectSpinner multiSelect = (DeskMultiSelectSpinner) secondChild;
                        AddEditTicketActivity activity = AddEditTicketActivity.this;
                        AddEditTicketActivity.setMultiSelectAdapter(activity, activity, multiSelect, dependentField.getAllowedValues());
                    }
                }
            }

            @Override
            public final void onItemChosen(View view, AdapterView<?> parent, View itemView, int position, long id) {
                // Records the chosen item in fieldValues and re-runs the layout rules before
                // updating dependent fields.
                FieldValue fieldValue = AddEditTicketActivity.this.fieldValues.get(ticketField.getApiName());
                if (fieldValue == null) {
                    fieldValue = new FieldValue(ticketField.getType(), fieldView, null);
                }
                fieldValue.value = (String) parent.getAdapter().getItem(position);
                AddEditTicketActivity.this.fieldValues.put(ticketField.getApiName(), fieldValue);
                AddEditTicketActivity.this.applyLayoutRules();
                errorText.setVisibility(View.GONE);
                if (dependencyMap.size() > 0) {
                    // Allowed values per dependent field for the chosen item. When the item has no
                    // mapping, every dependent field gets its full list back.
                    Map valuesByField = (Map) dependencyMap.get(parent.getAdapter().getItem(position));
                    if (valuesByField == null) {
                        for (String dependentId : (ArrayList<String>) allDependentFields) {
                            resetDependentField(dependentId);
                        }
                        return;
                    }
                    Set keys = valuesByField.keySet();
                    ArrayList updatedFields = new ArrayList<>();
                    // Each dependent field named for this choice gets its list narrowed to the
                    // mapped values.
                    for (String dependentId : (Set<String>) keys) {
                        updatedFields.add(dependentId);
                        List values = (List) valuesByField.get(dependentId);
                        View dependentView = AddEditTicketActivity.this.valuesLayout.findViewWithTag(dependentId);
                        if (dependentView instanceof LinearLayout) {
                            LinearLayout layout = (LinearLayout) dependentView;
                            View firstChild = layout.getChildAt(0);
                            View secondChild = layout.getChildAt(1);
                            if (firstChild instanceof DeskLabelTextSpinner) {
                                DeskLabelTextSpinner dependentSpinner = (DeskLabelTextSpinner) firstChild;
                                if (dependentSpinner != null) {
                                    dependentSpinner.setItemsArray(values, false);
                                }
                                continue;
                            }
                            if (secondChild instanceof DeskMultiSelectSpinner) {
                                DeskMultiSelectSpinner multiSelect = (DeskMultiSelectSpinner) secondChild;
                                AddEditTicketActivity activity = AddEditTicketActivity.this;
                                AddEditTicketActivity.setMultiSelectAdapter(activity, activity, multiSelect, values);
                            }
                        }
                    }
                    // Dependent fields not named for this choice get their full lists back.
                    for (String dependentId : (ArrayList<String>) allDependentFields) {
                        if (!updatedFields.contains(dependentId)) {
                            resetDependentField(dependentId);
                        }
                    }
                }
                // The mandatory state comes from ticketFields when the field is there, because
                // layout rules can change it from the definition's value.
                boolean mandatory = ticketField.isMandatory();
                TicketField currentField = AddEditTicketActivity.this.ticketFields.get(ticketField.getApiName());
                boolean required = currentField != null ? currentField.isMandatory() : mandatory;
                // The error is shown for "-None-" only on a required field after its first
                // selection has passed.
                if ("-None-".equals(spinner.getSpinner().getSelectedItem().toString()) && required
                        && (Boolean) fieldView.getTag(R.id.picklist_is_value_set)) {
                    spinner.setErrorEnabled(true);
                    errorText.setVisibility(View.VISIBLE);
                }
                fieldView.setTag(R.id.picklist_is_value_set, Boolean.TRUE);
            }

            @Override
            public final void onNothingChosen(View view, AdapterView<?> parent) {}
        });
        // Preselects the default value when it is one of the allowed values.
        if (!TextUtils.isEmpty(ticketField.getDefaultValue()) && allowedValues.indexOf(ticketField.getDefaultValue()) != -1) {
            spinner.setSelection(allowedValues.indexOf(ticketField.getDefaultValue()));
        }
        return fieldView;
    }

    /**
     * Turns a pre-fill value into submit text. List items are joined with no separator, so [a, b]
     * gives "ab". Other values are converted from the display date format when the field is a date
     * or date-time field.
     */
    final String formatPreFillValue(Object value, boolean isDateTime, boolean isDate) {
        StringBuilder builder = new StringBuilder("");
        if (value instanceof List) {
            int i = 0;
            while (true) {
                List list = (List) value;
                if (i >= list.size()) {
                    break;
                }
                builder.append(list.get(i));
                i++;
            }
        } else {
            String text = value.toString();
            if (isDateTime) {
                text = toServerDateTime(text);
            } else if (isDate) {
                text = toServerDate(text);
            }
            builder.append(text);
        }
        return builder.toString();
    }

    /**
     * Turns dd-MM-yyyy text into yyyy-MM-dd. Text that does not parse is returned unchanged.
     */
    private static String toServerDate(String text) {
        try {
            Date date = new SimpleDateFormat("dd-MM-yyyy").parse(text);
            text = new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (ParseException e) {}
        return text;
    }

    // Flattens nested JSON into pre-fill entries, skipping the email and contact id keys.
    final ArrayList<PreFillTicketField> collectPreFillFields(JsonObject json, ArrayList<PreFillTicketField> list) {
        // Walks every key of this object level.
        for (String key : json.keySet()) {
            JsonElement element = json.get(key);
            Object value = null;
            try {
                // A nested object is recursed into first, so its keys join the same list at the
                // top level.
                JsonObject child = element.getAsJsonObject();
                value = child;
                collectPreFillFields(child, list);
            } catch (Exception e) {}
            try {
                // Strings, numbers, booleans and one-element arrays give a string here. For an
                // object this call throws, so the object stays as the value. For JSON null or a
                // larger array the value stays null and the key is skipped.
                value = element.getAsString();
            } catch (Exception e) {}
            // Keys whose value is null are skipped, and so are the email and contactId keys.
            if (value != null && !"email".equalsIgnoreCase(key) && !"contactId".equalsIgnoreCase(key)) {
                list.add(new PreFillTicketField(key, value, true));
            }
        }
        return list;
    }

    /**
     * Reads dd-MM-yyyy text. Unparseable text gives the current time, so the picker opens on
     * today.
     */
    private static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy").parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Produces one 0/1 result per layout condition, in order, for the rule's pattern.
     */
    private ArrayList<Integer> evaluateLayoutConditions(ArrayList<LayoutRuleCondition> conditions,
            HashMap<String, FieldValue> valueMap) {
        ArrayList<Integer> results = new ArrayList<>();
        for (LayoutRuleCondition condition : conditions) {
            results.add(Integer.valueOf(evaluateCondition(condition.getValue(), condition.getFieldName(),
                    condition.getCondition(), valueMap)));
        }
        return results;
    }

    /**
     * Reverse of toServerDateTime: GMT server text becomes local display text in the device's 12-
     * or 24-hour style. Text that does not parse is returned unchanged.
     */
    private String toDisplayDateTime(String text) {
        try {
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            serverFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = serverFormat.parse(text);
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            text = (DateFormat.is24HourFormat(getApplicationContext()) ? new SimpleDateFormat("dd-MM-yyyy HH:mm")
                    : format).format(date);
        } catch (ParseException e) {}
        return text;
    }

    /**
     * Reads display date-time text for the picker. Unparseable text gives the current time.
     */
    private Date parseDateTime(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return (DateFormat.is24HourFormat(getApplicationContext()) ? new SimpleDateFormat("dd-MM-yyyy HH:mm")
                    : format).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    // Runs the department's validation rules and reports whether any rule failed and whether a toast is needed.
    private HashMap<String, Boolean> applyValidationRules(HashMap<String, FieldValue> valueMap, String deptId) {
        HashMap<String, Boolean> result = new HashMap<>();
        ArrayList<ValidationRule> rules = validationRules.get(deptId);
        // Works on a copy, so adding the signed-in user's email and name for conditions does not
        // change the caller's map.
        HashMap<String, FieldValue> allValues = new HashMap<>();
        allValues.putAll(valueMap);
        if (prefUtil.isUserSignedIn()) {
            allValues.put("email", new FieldValue("Email", null, prefUtil.getCurrentUserEmailID()));
            allValues.put("contactId", new FieldValue("LookUp", null, prefUtil.getCurrentUserName()));
        }
        boolean defaultToast = false;
        // -1 means no failure yet. A failure sets it to 1 when its error could not be shown inline
        // and to 0 when it could, and once 0 it stays 0. So the toast is requested only if some
        // rule failed and none of the failures could be shown inline.
        int toastState = -1;
        boolean ruleApplied;
        if (rules != null) {
            ruleApplied = false;
            for (ValidationRule rule : rules) {
                ArrayList<ValidationRuleFieldCondition> fieldConditions = rule.getFieldConditions();
                if (fieldConditions != null) {
                    for (ValidationRuleFieldCondition fieldCondition : fieldConditions) {
                        ArrayList<ValidationRuleCondition> conditions = fieldCondition.getConditions();
                        ArrayList<Integer> results = new ArrayList<>();
                        if (conditions != null) {
                            results = evaluateValidationConditions(conditions, allValues);
                        }
                        // A rule counts only when its target field has a value entry, and the
                        // error is attached to that field.
                        if (allValues.get(rule.getFieldName()) != null) {
                            FieldValue fieldValue = allValues.get(rule.getFieldName());
                            String pattern = fieldCondition.getPattern();
                            ValidationRuleAction actions = fieldCondition.getActions();
                            HashMap outcome = new HashMap<>();
                            if (actions != null && fieldValue != null) {
                                boolean failed = DeskTicketsManager.evaluateBooleanExpression(pattern, results);
                                // Clears any error left from an earlier submit before deciding
                                // whether to set a new one.
                                showFieldError(fieldValue, false, "");
                                outcome.put("validationFailed", failed);
                                if (failed) {
                                    outcome.put("errorEnabled", showFieldError(fieldValue, true, actions.getAlert()));
                                }
                            } else {
                                outcome.put("validationFailed", Boolean.FALSE);
                            }
                            boolean validationFailed;
                            if (outcome.get("validationFailed") != null && (Boolean) outcome.get("validationFailed")) {
                                validationFailed = true;
                            } else {
                                validationFailed = false;
                            }
                            int errorShown;
                            if (outcome.get("errorEnabled") != null && (Boolean) outcome.get("errorEnabled")) {
                                errorShown = 1;
                            } else {
                                errorShown = 0;
                            }
                            // Once any rule has failed, the result stays failed and the ticket is
                            // not sent.
                            if (!ruleApplied) {
                                ruleApplied = validationFailed;
                            }
                            if (toastState != 0 && validationFailed) {
                                toastState = errorShown ^ 1;
                            }
                            // After an error is shown inline, the remaining field conditions of
                            // the same rule are skipped. The other rules are still checked.
                            if (errorShown == 0) {
                                continue;
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            ruleApplied = false;
        }
        result.put("isValidationRuleApplied", ruleApplied);
        result.put("needToShowValidationToast", toastState == 1 ? true : defaultToast);
        return result;
    }

    // Re-evaluates the department's layout rules and updates field and section visibility.
    final void applyLayoutRules() {
        // With no rules for the department, nothing changes, and section headers are not
        // recomputed either.
        ArrayList<LayoutRule> rules = layoutRules.get(departmentId);
        if (rules == null) {
            return;
        }
        visibleFieldsBefore.clear();
        // The focused view is remembered so focus can return to it after visibility changes.
        View currentFocus = getCurrentFocus();
        visibleFieldsBefore.putAll(getVisibleFields());
        // All conditions are evaluated once, against the values as they stand, and stored under a
        // running index across rules and field conditions, so both passes see the same results.
        HashMap conditionResults = new HashMap<>();
        int fieldHidden = 0;
        int conditionIndex = 0;
        for (LayoutRule rule : rules) {
            ArrayList<LayoutRuleFieldCondition> fieldConditions = rule.getFieldConditions();
            if (fieldConditions != null) {
                for (LayoutRuleFieldCondition condition : fieldConditions) {
                    ArrayList<LayoutRuleCondition> conditions = condition.getConditions();
                    ArrayList<Integer> results = new ArrayList<>();
                    if (conditions != null) {
                        results = evaluateLayoutConditions(conditions, fieldValues);
                    }
                    conditionResults.put(conditionIndex, results);
                    conditionIndex++;
                }
            }
        }
        int hideIndex = 0;
        // Hiding pass. It walks the rules in the same order as the evaluation loop, so hideIndex
        // finds each condition's results.
        for (LayoutRule rule : rules) {
            ArrayList<LayoutRuleFieldCondition> fieldConditions = rule.getFieldConditions();
            if (fieldConditions != null) {
                for (LayoutRuleFieldCondition condition : fieldConditions) {
                    fieldValues.get(rule.getFieldName());
                    applyLayoutRuleAction(condition.getPattern(), (ArrayList) conditionResults.get(hideIndex),
                            condition.getActions(), true);
                    hideIndex++;
                }
            }
        }
        int showIndex = 0;
        // Showing pass, in the same order, running after all hiding is done.
        for (LayoutRule rule : rules) {
            ArrayList<LayoutRuleFieldCondition> fieldConditions = rule.getFieldConditions();
            if (fieldConditions != null) {
                for (LayoutRuleFieldCondition condition : fieldConditions) {
                    fieldValues.get(rule.getFieldName());
                    applyLayoutRuleAction(condition.getPattern(), (ArrayList) conditionResults.get(showIndex),
                            condition.getActions(), false);
                    showIndex++;
                }
            }
        }
        // If any field that was visible is now hidden, the rules run again. Conditions on hidden
        // fields now evaluate to 0, which can hide or show further fields.
        HashMap<String, Object> visibleNow = getVisibleFields();
        for (String fieldName : visibleFieldsBefore.keySet()) {
            if (!visibleNow.containsKey(fieldName)) {
                fieldHidden = 1;
                break;
            }
        }
        if (fieldHidden != 0) {
            applyLayoutRules();
        }
        // Headers are recomputed last, so that a section left with no visible field loses its
        // header.
        updateSectionVisibility();
        if (currentFocus != null && currentFocus.getVisibility() == View.VISIBLE) {
            currentFocus.requestFocus();
        }
    }

    /**
     * Turns yyyy-MM-dd text into dd-MM-yyyy. Text that does not parse is returned unchanged.
     */
    private static String toDisplayDate(String text) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(text);
            text = new SimpleDateFormat("dd-MM-yyyy").format(date);
        } catch (ParseException e) {}
        return text;
    }

    // Restores a field that becomes visible again to its pre-filled or default value.
    private void resetFieldValue(View view, TicketField field) {
        if (field == null) {
            return;
        }
        PreFillTicketField preFill = null;
        // Only the department's pre-fill entries are used here, not template values.
        List<PreFillTicketField> list = ticketDataHelper.preFillFieldsByDepartment.get(departmentId);
        if (list != null && !list.isEmpty()) {
            int index = indexOfPreFillField(list, field.getApiName());
            if (index != -1) {
                preFill = list.get(index);
            }
        }
        View spinnerView = view.findViewById(R.id.picklist_spinner);
        boolean enabled = true;
        // Picklists get the pre-fill string or the default value, or the first item when that
        // value is not allowed.
        if (spinnerView != null) {
            DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) view.findViewById(R.id.picklist_spinner);
            int selection = spinner.getSelection();
            ArrayList<String> allowedValues = field.getAllowedValues();
            String fieldValue;
            if (preFill != null && preFill.getFieldValue() instanceof String) {
                fieldValue = (String) preFill.getFieldValue();
            } else {
                fieldValue = field.getDefaultValue();
            }
            int indexOf;
            if (!TextUtils.isEmpty(fieldValue) && allowedValues != null && allowedValues.indexOf(fieldValue) != -1) {
                indexOf = allowedValues.indexOf(fieldValue);
            } else {
                indexOf = 0;
            }
            // Selection is changed only when it differs, since a selection change triggers the
            // picklist listener and with it the layout rules.
            if (selection != indexOf) {
                spinner.setSelection(indexOf);
            }
            // Disabled when the field is read-only or its pre-fill entry is not editable.
            spinner.getSpinner().setEnabled(field.isReadOnly() || preFill != null && !preFill.isEditable() ? false : enabled);
            return;
        }
        if (view instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) view;
            View firstChild = layout.getChildAt(0);
            View secondChild = layout.getChildAt(1);
            // A wrapper whose first child is a TextInputLayout is a date field. Its text and
            // quick-pick buttons are reset together.
            boolean isTextInput = firstChild instanceof TextInputLayout;
            String text = "";
            if (isTextInput) {
                if (preFill != null && preFill.getFieldValue() instanceof String) {
                    text = (String) preFill.getFieldValue();
                } else if (!TextUtils.isEmpty(field.getDefaultValue())) {
                    text = field.getDefaultValue();
                }
                TextInputLayout inputLayout = (TextInputLayout) firstChild;
                // The text is written only when it differs, because a change fires the field's
                // text watcher and re-runs the layout rules.
                if (!text.equals(inputLayout.getEditText().getText().toString())) {
                    inputLayout.getEditText().setText(text);
                }
                firstChild.setEnabled(!field.isReadOnly() && (preFill == null || preFill.isEditable()));
                // Quick-pick buttons in both rows follow the same enabled state as the input.
                if (secondChild != null && secondChild.findViewById(R.id.radioGroup1) != null) {
                    int i = 0;
                    while (true) {
                        if (i >= ((RadioGroup) secondChild.findViewById(R.id.radioGroup1)).getChildCount()) {
                            break;
                        }
                        ((RadioGroup) secondChild.findViewById(R.id.radioGroup1)).getChildAt(i)
                                .setEnabled(!field.isReadOnly() && (preFill == null || preFill.isEditable()));
                        i++;
                    }
                    int j = 0;
                    while (true) {
                        if (j >= ((RadioGroup) secondChild.findViewById(R.id.radioGroup2)).getChildCount()) {
                            return;
                        }
                        ((RadioGroup) secondChild.findViewById(R.id.radioGroup2)).getChildAt(j)
                                .setEnabled(!field.isReadOnly() && (preFill == null || preFill.isEditable()));
                        j++;
                    }
                }
                return;
            }
            // Multi-selects select a list pre-fill or else the default as a single value, by
            // matching against the allowed values.
            if (secondChild instanceof DeskMultiSelectSpinner) {
                List values = new ArrayList<>();
                if (preFill != null && preFill.getFieldValue() instanceof List) {
                    values.addAll((List) preFill.getFieldValue());
                } else if (!TextUtils.isEmpty(field.getDefaultValue())) {
                    values.add(field.getDefaultValue());
                }
                ArrayList<String> allowedValues = field.getAllowedValues();
                boolean[] selected = new boolean[allowedValues.size()];
                for (int i = 0; i < allowedValues.size(); i++) {
                    selected[i] = values.contains(allowedValues.get(i));
                }
                DeskMultiSelectSpinner multiSelect = (DeskMultiSelectSpinner) secondChild;
                multiSelect.setSelected(selected);
                multiSelect.setEnabled(field.isReadOnly() || preFill != null && !preFill.isEditable() ? false : enabled);
                return;
            }
            // Checkboxes use a Boolean pre-fill, or else a default equal to "true" ignoring case.
            if (firstChild instanceof AppCompatCheckBox) {
                boolean checked;
                if (preFill != null && preFill.getFieldValue() instanceof Boolean) {
                    checked = (Boolean) preFill.getFieldValue();
                } else {
                    checked = "true".equalsIgnoreCase(field.getDefaultValue());
                }
                CheckBox checkBox = (AppCompatCheckBox) firstChild;
                if (checkBox.isChecked() != checked) {
                    checkBox.setChecked(checked);
                }
                firstChild.setEnabled(field.isReadOnly() || preFill != null && !preFill.isEditable() ? false : enabled);
                return;
            }
            // The description editor reloads only when the new text differs from the current
            // description HTML.
            if (firstChild instanceof ZDRichTextEditor) {
                if (preFill != null && preFill.getFieldValue() instanceof String) {
                    text = (String) preFill.getFieldValue();
                } else if (!TextUtils.isEmpty(field.getDefaultValue())) {
                    text = field.getDefaultValue();
                }
                if (!text.equals(descriptionHtml)) {
                    ((ZDRichTextEditor) firstChild).loadContent(text, true);
                }
                ((ZDRichTextEditor) firstChild)
                        .setEditable(field.isReadOnly() || preFill != null && !preFill.isEditable() ? false : enabled);
                return;
            }
            // Plain text fields arrive here: a TextInputLayout is a LinearLayout whose first child
            // is not a TextInputLayout, so they pass the earlier branches.
            if (view instanceof TextInputLayout) {
                if (preFill != null && preFill.getFieldValue() instanceof String) {
                    text = (String) preFill.getFieldValue();
                } else if (!TextUtils.isEmpty(field.getDefaultValue())) {
                    text = field.getDefaultValue();
                }
                TextInputLayout inputLayout = (TextInputLayout) view;
                if (!text.equals(inputLayout.getEditText().getText().toString())) {
                    inputLayout.getEditText().setText(text);
                }
                view.setEnabled(field.isReadOnly() || preFill != null && !preFill.isEditable() ? false : enabled);
            }
        }
    }

    // Puts a pre-filled value into the field view, whatever kind of field it is.
    private void setFieldValue(View view, Object value, boolean enabled, String type, String defaultValue,
            View dateView, String fieldName, boolean convertFormat) {
        // A plain text field takes the value, or the default, or an empty string.
        boolean isTextInput = view instanceof TextInputLayout;
        String displayValue = "";
        if (isTextInput) {
            TextInputLayout layout = (TextInputLayout) view;
            EditText editText = layout.getEditText();
            if (editText != null) {
                editText.setText(value != null ? String.valueOf(value) : defaultValue != null ? defaultValue : "");
            }
            layout.setEnabled(enabled);
            // A date-time field then overwrites that text with the value or default, converted
            // from server format when convertFormat is set.
            if (("datetime".equalsIgnoreCase(type) || "date".equalsIgnoreCase(type)) && editText != null) {
                if (value != null) {
                    defaultValue = String.valueOf(value);
                } else if (TextUtils.isEmpty(defaultValue)) {
                    defaultValue = "";
                }
                editText.setText(convertFormat ? toDisplayDateTime(defaultValue) : defaultValue);
            }
            return;
        }
        if (view instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) view;
            int itemIndex = 0;
            View firstChild = layout.getChildAt(0);
            View secondChild = layout.getChildAt(1);
            // Picklist-style views select the item that equals the resolved value.
            if (firstChild instanceof DeskLabelTextSpinner) {
                // The product picker lists names, so an all-digit value is treated as a product id
                // and replaced by that product's name. A value that is not all digits, or an id
                // with no match, leaves the empty name, so the first item, the empty entry, is
                // selected.
                if ("productId".equals(fieldName)) {
                    if (value != null && TextUtils.isDigitsOnly(value.toString())) {
                        String productId = value.toString();
                        int productIndex;
                        search: {
                            if (products != null) {
                                for (productIndex = 0; productIndex < products.size(); productIndex++) {
                                    if (productId != null && productId.equals(products.get(productIndex).getId())) {
                                        break search;
                                    }
                                }
                            }
                            productIndex = -1;
                        }
                        if (productIndex != -1) {
                            displayValue = products.get(productIndex).getProductName();
                        }
                    }
                } else {
                    // For other pickers a null display value means the given value, or the default
                    // when there is none, is selected.
                    displayValue = null;
                }
                DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) firstChild;
                if (displayValue != null) {
                    value = displayValue;
                } else if (value == null) {
                    value = defaultValue;
                }
                if (spinner != null && spinner.getSpinner() != null && spinner.getSpinner().getAdapter() != null) {
                    SpinnerAdapter adapter = spinner.getSpinner().getAdapter();
                    int count = adapter.getCount();
                    // Selects the first item equal to the value. With no match the current
                    // selection stays.
                    for (; itemIndex < count; itemIndex++) {
                        if (adapter.getItem(itemIndex).equals(value)) {
                            spinner.setSelection(itemIndex);
                            break;
                        }
                    }
                }
                spinner.getSpinner().setEnabled(enabled);
                return;
            }
            if (firstChild instanceof AppCompatCheckBox) {
                CheckBox checkBox;
                Boolean boxed;
                boolean checked;
                // A null value uses the default, read with Boolean.valueOf, so a missing or
                // non-"true" default leaves the box unchecked.
                if (value == null) {
                    checkBox = (AppCompatCheckBox) firstChild;
                    boxed = Boolean.valueOf(defaultValue);
                    checked = boxed;
                    checkBox.setChecked(checked);
                } else if (!(value instanceof Boolean)) {
                    // A String value checks the box only for "true", ignoring case. Values of
                    // other types leave the box as it is.
                    if (value instanceof String) {
                        checkBox = (AppCompatCheckBox) firstChild;
                        checked = "true".equalsIgnoreCase((String) value);
                        checkBox.setChecked(checked);
                    }
                } else {
                    checkBox = (AppCompatCheckBox) firstChild;
                    boxed = (Boolean) value;
                    checked = boxed;
                    checkBox.setChecked(checked);
                }
                ((AppCompatCheckBox) firstChild).setEnabled(enabled);
                return;
            }
            if (firstChild instanceof TextInputLayout) {
                // Date fields show the value converted from yyyy-MM-dd when convertFormat is set,
                // and an empty text when there is no value.
                if ("date".equalsIgnoreCase(type)) {
                    TextInputLayout inputLayout = (TextInputLayout) firstChild;
                    if (value != null) {
                        EditText editText = inputLayout.getEditText();
                        String text = String.valueOf(value);
                        editText.setText(convertFormat ? toDisplayDate(text) : text);
                    } else {
                        inputLayout.getEditText().setText("");
                    }
                    // A locked date field also gets every quick-pick button in its RadioGroups
                    // disabled.
                    if (!enabled) {
                        try {
                            if (secondChild instanceof RelativeLayout) {
                                for (int i = 0; i < ((RelativeLayout) secondChild).getChildCount(); i++) {
                                    if (((RelativeLayout) secondChild).getChildAt(i) instanceof RadioGroup) {
                                        RadioGroup group = (RadioGroup) ((RelativeLayout) secondChild).getChildAt(i);
                                        for (int j = 0; j < group.getChildCount(); j++) {
                                            group.getChildAt(j).setEnabled(false);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {}
                        return;
                    }
                }
            } else {
                // The description editor takes the value as HTML and the given editable state.
                if (firstChild instanceof ZDRichTextEditor) {
                    ZDRichTextEditor editor = (ZDRichTextEditor) firstChild;
                    editor.setEditable(enabled);
                    editor.loadContent((String) value, true);
                    return;
                }
                // Multi-selects take a list as it is, or a semicolon-separated string split into
                // items ("A;B" selects A and B). With no value, the default is selected as one
                // item.
                if (secondChild instanceof DeskMultiSelectSpinner) {
                    if (value == null) {
                        ArrayList<Object> defaults = new ArrayList<>();
                        defaults.add(defaultValue);
                        setMultiSelectValues((DeskMultiSelectSpinner) secondChild, defaults);
                    }
                    DeskMultiSelectSpinner multiSelect;
                    List list;
                    if (value instanceof List) {
                        multiSelect = (DeskMultiSelectSpinner) secondChild;
                        list = (List) value;
                        setMultiSelectValues(multiSelect, list);
                    } else if (value instanceof String) {
                        String[] parts = ((String) value).split(";");
                        new ArrayList<>();
                        list = Arrays.asList(parts);
                        multiSelect = (DeskMultiSelectSpinner) secondChild;
                        setMultiSelectValues(multiSelect, list);
                    }
                    ((DeskMultiSelectSpinner) secondChild).setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Escapes the four characters in htmlEscapes for a description typed into a plain text field
     * before it is sent.
     */
    private String escapeHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the four characters in htmlEscapes are replaced. The pattern is built in onCreate,
        // so this cannot run before it. Replacement texts must not contain '$' or '\', which
        // appendReplacement treats specially. Example: a<b"c becomes a&lt;b&quot;c.
        Matcher matcher = htmlEscapePattern.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(buffer, htmlEscapes.get(matcher.group(1)));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    // Makes the text field open date (and time) pickers and keeps the field value in sync.
    final void setupDateTimePicker(EditText editText, Activity activity, String apiName, String type, View datesView,
            TextInputLayout layout) {
        // Input type TYPE_NULL and no focus keep the keyboard closed. The field is filled only
        // through the pickers opened by the click listener.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusable(false);
        // Shows a date icon for date fields and a time icon otherwise, at the end of the text.
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(activity,
                type.equalsIgnoreCase("date") ? R.drawable.ic_ticket_field_date_type : R.drawable.ic_ticket_field_time_type), null);
        Calendar now = Calendar.getInstance();
        // Locale.US keeps the written dd-MM-yyyy text in Western digits, which the other parsing
        // helpers read back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // For date-time fields, the date text has already been written by the date picker. This
        // appends the chosen time in the device's 12- or 24-hour style, giving the form
        // toServerDateTime reads.
        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat timeFormat = DateFormat.is24HourFormat(AddEditTicketActivity.this.getApplicationContext())
                        ? new SimpleDateFormat("HH:mm") : format;
                Date date = new Date();
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                String text = editText.getText().toString();
                editText.setText(text + " " + timeFormat.format(date));
            }
        };
        // Both pickers start from the current hour and minute (Calendar fields 11 and 12). Under
        // the dark theme the dialog is built with a different theme argument.
        TimePickerDialog defaultTimePicker = new TimePickerDialog(activity, timeSetListener, now.get(11), now.get(12), false);
        TimePickerDialog timePicker = DeskCommonUtil.isDarkTheme(this)
                ? new TimePickerDialog(activity, 4, timeSetListener, now.get(11), now.get(12), false) : defaultTimePicker;
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.set(year, month, dayOfMonth);
                if (type.equalsIgnoreCase("datetime")) {
                    editText.setText(dateFormat.format(chosen.getTime()));
                    timePicker.show();
                    return;
                }
                View view = datesView;
                if (view != null) {
                    RadioGroup firstRow = (RadioGroup) view.findViewById(R.id.radioGroup1);
                    RadioGroup secondRow = (RadioGroup) datesView.findViewById(R.id.radioGroup2);
                    firstRow.clearCheck();
                    secondRow.clearCheck();
                }
                editText.setText(dateFormat.format(chosen.getTime()));
            }
        };
        // The date picker starts from today's year, month and day (Calendar fields 1, 2 and 5).
        DatePickerDialog defaultDatePicker = new DatePickerDialog(activity, dateSetListener, now.get(1), now.get(2), now.get(5));
        DatePickerDialog datePicker = DeskCommonUtil.isDarkTheme(this)
                ? new DatePickerDialog(activity, 4, dateSetListener, now.get(1), now.get(2), now.get(5)) : defaultDatePicker;
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // When the field already holds a value, both pickers are moved to that value
                // before the date picker opens.
                if (!TextUtils.isEmpty(editText.getText())) {
                    new Date();
                    Date date = type.equalsIgnoreCase("date") ? AddEditTicketActivity.parseDate(editText.getText().toString())
                            : AddEditTicketActivity.this.parseDateTime(editText.getText().toString());
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(date);
                    int year = calendar.get(1);
                    int month = calendar.get(2);
                    int day = calendar.get(5);
                    datePicker.updateDate(year, month, day);
                    timePicker.updateTime(calendar.get(11), calendar.get(12));
                }
                datePicker.show();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {}

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Typing or picking a value clears the field's error.
                if (!TextUtils.isEmpty(sequence)) {
                    layout.setErrorEnabled(false);
                }
                FieldValue fieldValue = AddEditTicketActivity.this.fieldValues.get(apiName);
                if (fieldValue == null) {
                    fieldValue = new FieldValue(apiName, layout, null);
                }
                String value;
                // Date text is stored in server format and the quick-pick button for that date is
                // checked. Empty text clears both rows and stores an empty value.
                if (type.equalsIgnoreCase("date")) {
                    RadioGroup firstRow = (RadioGroup) datesView.findViewById(R.id.radioGroup1);
                    RadioGroup secondRow = (RadioGroup) datesView.findViewById(R.id.radioGroup2);
                    if (!TextUtils.isEmpty(sequence.toString())) {
                        value = AddEditTicketActivity.toServerDate(sequence.toString());
                        Date date = AddEditTicketActivity.parseDate(sequence.toString());
                        Date today = new Date();
                        today.setHours(0);
                        today.setMinutes(0);
                        today.setSeconds(0);
                        // Number of days from today, used to check the matching quick-pick button.
                        long days = Math.round((date.getTime() - today.getTime()) / 8.64E07);
                        // Offsets 0 to 3 check a first-row button and 4 to 7 a second-row one. For
                        // example, a date six days ahead checks child 2 of the second row. Any
                        // other offset checks nothing.
                        if (days >= 0L && days < 4L) {
                            firstRow.check(((RadioButton) firstRow.getChildAt((int) days)).getId());
                        } else if (days >= 4L && days < 8L) {
                            secondRow.check(((RadioButton) secondRow.getChildAt((int) days - 4)).getId());
                        }
                    } else {
                        firstRow.clearCheck();
                        secondRow.clearCheck();
                        value = "";
                    }
                } else {
                    // Date-time text is stored in server format. Text that does not parse, such as
                    // the date alone before a time is picked, is stored as it is.
                    value = AddEditTicketActivity.this.toServerDateTime(sequence.toString());
                }
                fieldValue.value = value;
                AddEditTicketActivity.this.fieldValues.put(apiName, fieldValue);
                // Every change re-runs the layout rules, so rules that depend on this date update
                // at once.
                AddEditTicketActivity.this.applyLayoutRules();
            }
        });
    }

    /**
     * Switches a text field's hint between the mandatory style and color and the normal ones.
     */
    private void setHintColor(TextInputLayout layout, boolean mandatory) {
        EditText editText;
        int color;
        if (mandatory) {
            layout.setHintTextAppearance(mandatoryTextStyle);
            editText = layout.getEditText();
            color = this.mandatoryColor;
        } else {
            layout.setHintTextAppearance(R.style.DeskTextInputLayout_Hint);
            editText = layout.getEditText();
            color = secondaryTextColor;
        }
        editText.setHintTextColor(color);
    }

    /**
     * The department picker shows portal names. This maps a name back to its id, or null when no
     * department has that name.
     */
    private String getDepartmentIdByName(String name) {
        for (int i = 0; i < departments.size(); i++) {
            DepartmentEntity department = departments.get(i);
            if (department.getNameInCustomerPortal().equals(name)) {
                return department.getId();
            }
        }
        return null;
    }

    // Creates the views for all sections and fields of the department's ticket form.
    static void buildTicketForm(AddEditTicketActivity activity, Activity host, ArrayList sections, String deptId) {
        // Starts a fresh build by resetting the unfilled list and every stored value.
        activity.unfilledFields = new ArrayList<>();
        activity.fieldValues.clear();
        ArrayList<String> fieldNames = activity.guestFieldNames;
        // Signed-in users get the shorter field list, plus value-only email and contactId entries
        // so rule conditions on them can be evaluated.
        if (activity.prefUtil.isUserSignedIn()) {
            fieldNames = activity.signedInFieldNames;
            FieldValue emailValue = new FieldValue("Email", null, activity.prefUtil.getCurrentUserEmailID());
            activity.fieldValues.put("email", emailValue);
            FieldValue contactValue = new FieldValue("LookUp", null, activity.prefUtil.getCurrentUserName());
            activity.fieldValues.put("contactId", contactValue);
        }
        List supportedFields = Collections.unmodifiableList(fieldNames);
        activity.valuesLayout.setVisibility(View.VISIBLE);
        // The department id is kept as a value-only entry for rule conditions.
        activity.fieldValues.put("departmentId", new FieldValue("departmentId", null, deptId));
        for (TicketSection section : (ArrayList<TicketSection>) sections) {
            // Only named sections get a header. The previous header is removed first if its
            // section produced no views.
            if (!TextUtils.isEmpty(section.getSectionName())) {
                TextView header = TicketFieldViewFactory.createSectionHeader(host, section.getSectionName(), false,
                        activity.mandatoryColor);
                header.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_medium));
                header.setTag(R.id.ticket_field_is_section_view, Boolean.TRUE);
                header.setTag(R.id.ticket_field_section_name, section.getSectionName());
                activity.removeTrailingSectionHeader();
                activity.valuesLayout.addView(header);
            }
            ArrayList<TicketField> fields = section.getFields();
            for (int i = 0; i < fields.size(); i++) {
                TicketField field = fields.get(i);
                // Every field is registered, including those not drawn, so layout rules and
                // pre-fill can look them up.
                activity.ticketFields.put(field.getApiName(), field);
                String id = field.getId();
                String apiName = field.getApiName();
                // A field is supported when it is custom or its API name is in the active field
                // list.
                int isSupported = !field.isCustomField() && !supportedFields.contains(apiName) ? 0 : 1;
                boolean readOnly = field.isReadOnly();
                boolean mandatory = field.isMandatory();
                String displayLabel = field.getDisplayLabel();
                String type = field.getType();
                FieldValue fieldValue = new FieldValue(type, null, null);
                int canShow;
                // Guests always see contactId. Otherwise a field is drawn when it has a name, is
                // supported and is not the departmentId field.
                if (!activity.prefUtil.isUserSignedIn() && "contactId".equalsIgnoreCase(apiName)
                        || !TextUtils.isEmpty(apiName) && isSupported != 0 && !apiName.equals("departmentId")) {
                    canShow = 1;
                } else {
                    canShow = 0;
                }
                // The departmentId field puts the department picker back at this position, tagged
                // with the section name.
                if ("departmentId".equalsIgnoreCase(apiName)) {
                    activity.departmentSpinner.setTag(R.id.ticket_field_section_name, section.getSectionName());
                    activity.valuesLayout.addView(activity.departmentSpinner);
                }
                int hidden;
                if (canShow != 0) {
                    String preFillName;
                    // Pre-fill data names the contact field contactName, so that name is used to
                    // look up contactId.
                    if ("contactId".equalsIgnoreCase(apiName)) {
                        preFillName = "contactName";
                    } else {
                        preFillName = field.getApiName();
                    }
                    // Email is treated as required even when its definition is not mandatory.
                    int required = !mandatory && !"email".equalsIgnoreCase(field.getApiName()) ? 0 : 1;
                    String label = field.getDisplayLabel();
                    HashMap<String, List<String>> shownFields = activity.ticketDataHelper.shownFieldsByDepartment;
                    // When the department limits its shown fields and leaves this one out, the
                    // field is hidden unless it is required and has no pre-fill value. For
                    // example, an optional field is hidden, and a mandatory one with a pre-fill is
                    // hidden and sent with that value.
                    if (shownFields.containsKey(deptId) && !shownFields.get(deptId).contains(preFillName)) {
                        if (required == 0) {
                            hidden = 1;
                        } else if (activity.getPreFillIndex(deptId, preFillName) != -1) {
                            hidden = 1;
                        } else {
                            ZohoDeskPortalSDK.Logger.checkAndLogMessage("'" + label
                                    + "' Field will be shown. Because it is a mandatory field and the value is also not set.");
                            hidden = 0;
                        }
                    } else {
                        hidden = 0;
                    }
                } else {
                    hidden = 0;
                }
                // Hidden fields are collected so that their pre-fill values can be filled in below
                // and sent with the ticket.
                if (canShow != 0 && hidden != 0) {
                    activity.unfilledFields.add(field);
                }
                // Views are built only for fields that are drawn, not hidden and not read-only.
                if (canShow != 0 && hidden == 0 && !readOnly) {
                    if (apiName.equals("productId")) {
                        // The product list starts with an empty name, and the picker is added only
                        // when at least one product exists.
                        ArrayList<String> productNames = new ArrayList<>();
                        productNames.add("");
                        for (int productIndex = 0; productIndex < activity.products.size(); productIndex++) {
                            productNames.add(activity.products.get(productIndex).getProductName());
                        }
                        LinearLayout layout = TicketFieldViewFactory.createPicklist(activity, productNames, readOnly,
                                mandatory, displayLabel, activity.mandatoryColor, true);
                        if (productNames.size() > 1) {
                            fieldValue.view = layout;
                            fieldValue.value = productNames.get(0);
                            layout.setVisibility(View.VISIBLE);
                            layout.setTag(id);
                            layout.setTag(R.id.ticket_field_name, apiName);
                            layout.setTag(R.id.ticket_field_section_name, section.getSectionName());
                            activity.valuesLayout.addView(activity.setupPicklist(field, layout));
                        }
                    } else if ("Picklist".equalsIgnoreCase(type)) {
                        // Picklists get their view from the factory and are wired by
                        // setupPicklist, which sets the tags the rules rely on.
                        View view = activity.setupPicklist(field,
                                TicketFieldViewFactory.createPicklist(activity, field.getAllowedValues(), readOnly,
                                mandatory, displayLabel, activity.mandatoryColor, false));
                        view.setTag(R.id.ticket_field_section_name, section.getSectionName());
                        fieldValue.view = view;
                        fieldValue.value = field.getDefaultValue();
                        activity.valuesLayout.addView(view);
                    } else if ("Multiselect".equalsIgnoreCase(type)) {
                        LinearLayout layout = activity.viewFactory.createMultiSelect(host, field.getAllowedValues(),
                                field.getDefaultValue(), readOnly, mandatory, displayLabel, activity.mandatoryColor);
                        layout.setTag(id);
                        layout.setTag(R.id.ticket_field_name, apiName);
                        layout.setTag(R.id.ticket_field_section_name, section.getSectionName());
                        ((DeskMultiSelectSpinner) layout.getChildAt(1))
                                .addTextChangedListener(new MandatoryFieldWatcher(activity, layout));
                        fieldValue.view = layout;
                        fieldValue.value = field.getDefaultValue();
                        activity.valuesLayout.addView(layout);
                    } else if ("Boolean".equalsIgnoreCase(type)) {
                        // Checkboxes start checked only for a default of "true", ignoring case.
                        boolean checked = Boolean.valueOf(field.getDefaultValue());
                        int mandatoryColor = activity.mandatoryColor;
                        int margin = (int) host.getResources().getDimension(R.dimen.desk_ticket_field_margin);
                        LinearLayout layout = (LinearLayout) host.getLayoutInflater()
                                .inflate(R.layout.desk_check_right_checkbox, null);
                        CheckBox checkBox = (AppCompatCheckBox) layout.findViewById(R.id.cbox);
                        if (mandatory) {
                            checkBox.setTextColor(mandatoryColor);
                        }
                        ((TextView) layout.findViewById(R.id.cbox_error))
                                .setText(DeskCommonUtil.getInstance()
                                .getLocalisedString(host, R.string.DeskPortal_Errormsg_custom_filed_empty, displayLabel));
                        checkBox.setPadding(0, margin, 0, margin);
                        checkBox.setText(displayLabel);
                        if (checked) {
                            checkBox.setChecked(true);
                        }
                        if (readOnly) {
                            checkBox.setEnabled(false);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            checkBox.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                        }
                        layout.setTag(R.id.ticket_field_is_mandatory, Boolean.valueOf(mandatory));
                        layout.setTag(id);
                        layout.setTag(R.id.ticket_field_name, apiName);
                        layout.setTag(R.id.ticket_field_section_name, section.getSectionName());
                        CheckBox sameCheckBox = (AppCompatCheckBox) layout.findViewById(R.id.cbox);
                        TextView errorView = (TextView) layout.findViewById(R.id.cbox_error);
                        // The checkbox listener gets the error view, the mandatory flag, the field
                        // and the layout.
                        sameCheckBox.setOnCheckedChangeListener(new CustomFieldCheckChangeListener(activity, errorView,
                                mandatory, field, layout));
                        fieldValue.view = layout;
                        fieldValue.value = field.getDefaultValue();
                        activity.valuesLayout.addView(layout);
                    } else if ("description".equalsIgnoreCase(field.getApiName())) {
                        // The description field is a rich text editor layout. It starts empty, and
                        // its edit and page-finished listeners are attached here.
                        LinearLayout layout = (LinearLayout) host.getLayoutInflater()
                                .inflate(R.layout.layout_add_edit_ticket_description, null);
                        layout.setFocusable(true);
                        layout.setFocusableInTouchMode(true);
                        if (readOnly) {
                            layout.setEnabled(false);
                        }
                        layout.setTag(R.id.ticket_field_is_mandatory, Boolean.valueOf(mandatory));
                        layout.setTag(id);
                        layout.setTag(R.id.ticket_field_name, apiName);
                        layout.setTag(R.id.ticket_field_section_name, section.getSectionName());
                        ZDRichTextEditor editor = (ZDRichTextEditor) layout.findViewById(R.id.description_area);
                        editor.setEditable(!readOnly);
                        editor.setTextSizeSmall(true);
                        editor.setHint(field.getDisplayLabel());
                        editor.setClipboardDisabled(DeskCommonUtil.getInstance().isClipboardDisabled());
                        editor.setOnPagefinishedListener(new RichTextPageFinishedListener(activity));
                        DeskCommonUtil.getInstance().setWebViewProps(activity, editor);
                        editor.setOnEditListener(new DescriptionChangeListener(activity));
                        editor.loadContent("", true);
                        fieldValue.view = layout;
                        fieldValue.value = field.getDefaultValue();
                        activity.valuesLayout.addView(layout);
                    } else {
                        // Every other type becomes a text input. Textarea fields wrap their
                        // content in height; the others use a fixed height.
                        int maxLength = field.getMaxLength();
                        int mandatoryColor = activity.mandatoryColor;
                        int textStyle = activity.mandatoryTextStyle;
                        boolean isTextarea = "Textarea".equalsIgnoreCase(field.getType());
                        int margin = (int) host.getResources().getDimension(R.dimen.desk_ticket_field_margin);
                        Resources resources;
                        int heightRes;
                        if (isTextarea) {
                            resources = host.getResources();
                            heightRes = R.dimen.desk_ticket_field_desc_height;
                        } else {
                            resources = host.getResources();
                            heightRes = R.dimen.desk_ticket_field_height;
                        }
                        int height = (int) resources.getDimension(heightRes);
                        TextInputLayout layout = new TextInputLayout(host);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                !isTextarea ? height : LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, margin, 0, margin);
                        layout.setFocusable(true);
                        layout.setMinimumHeight(height);
                        layout.setFocusableInTouchMode(true);
                        layout.setHintTextAppearance(R.style.DeskTextInputLayout_Hint);
                        layout.setErrorTextAppearance(textStyle);
                        EditText text = new AppCompatEditText(host);
                        if (mandatory) {
                            layout.setHintTextAppearance(textStyle);
                            text.setHintTextColor(mandatoryColor);
                        }
                        text.setLayoutParams(params);
                        text.setGravity(Gravity.CENTER_VERTICAL);
                        text.setPadding(com.zoho.deskportalsdk.android.util.DeskUtil.dpToPx(host, 5), margin, margin, margin);
                        text.setFocusableInTouchMode(true);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                        // A nonzero maximum length limits input through a length filter. Zero
                        // means no limit.
                        if (maxLength != 0) {
                            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        }
                        text.setHint(displayLabel);
                        layout.addView(text);
                        if (readOnly) {
                            layout.setEnabled(false);
                        }
                        layout.setTag(R.id.ticket_field_is_mandatory, Boolean.valueOf(mandatory));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            layout.getEditText().setTextDirection(View.TEXT_DIRECTION_LOCALE);
                            layout.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                        }
                        EditText editText = layout.getEditText();
                        // The email field is forced to mandatory in the shared definition, so
                        // sendAction requires it.
                        if ("email".equalsIgnoreCase(field.getApiName())) {
                            editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            field.setMandatory(true);
                        } else if (field.getType().equalsIgnoreCase("Email")) {
                            editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            field.setMandatory(field.isMandatory());
                        } else if (!field.getType().equalsIgnoreCase("Phone")
                                && !field.getType().equalsIgnoreCase("Number")) {
                            int inputType;
                            if (!field.getType().equalsIgnoreCase("Decimal")
                                    && !field.getType().equalsIgnoreCase("Currency")
                                    && !field.getType().equalsIgnoreCase("Percent")) {
                                if ("Textarea".equalsIgnoreCase(field.getType())) {
                                    editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                                } else {
                                    inputType = 163840;
                                }
                            } else {
                                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                            }
                            editText.setInputType(inputType);
                        } else {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        layout.setTag(id);
                        layout.setTag(R.id.ticket_field_name, apiName);
                        layout.setTag(R.id.ticket_field_section_name, section.getSectionName());
                        FieldFocusChangeListener focusListener;
                        editText.setOnFocusChangeListener(focusListener = new FieldFocusChangeListener(activity, layout,
                                editText, displayLabel, field));
                        // Date-time fields are added as they are and driven by the pickers.
                        if ("datetime".equalsIgnoreCase(type)) {
                            activity.setupDateTimePicker(editText, host, field.getApiName(), field.getType(), null, layout);
                            activity.valuesLayout.addView(layout);
                        } else if ("date".equalsIgnoreCase(type)) {
                            View datesView = activity.createNearestDatesView(host, field, editText, readOnly);
                            LinearLayout dateLayout = (LinearLayout) activity.getLayoutInflater()
                                    .inflate(R.layout.layout_date_field_nearest_view_parent, null);
                            dateLayout.addView(layout);
                            dateLayout.addView(datesView);
                            dateLayout.setTag(field.getId());
                            dateLayout.setTag(R.id.ticket_field_name, field.getApiName());
                            dateLayout.setTag(R.id.ticket_field_section_name, section.getSectionName());
                            dateLayout.setTag(R.id.ticket_field_is_mandatory, Boolean.valueOf(mandatory));
                            activity.valuesLayout.addView(dateLayout);
                            activity.setupDateTimePicker(editText, host, field.getApiName(), field.getType(), datesView, layout);
                        } else {
                            activity.valuesLayout.addView(layout);
                            layout.getEditText()
                                    .addTextChangedListener(new FieldTextWatcher(activity, layout, field));
                        }
                        // For date fields the stored view is the wrapper, which showFieldError and
                        // evaluateCondition expect.
                        fieldValue.view = "date".equalsIgnoreCase(type) ? (View) layout.getParent() : layout;
                        fieldValue.value = field.getDefaultValue();
                    }
                    activity.fieldValues.put(apiName, fieldValue);
                }
            }
        }
        // Hidden fields with a department pre-fill get their server-formatted value, without a
        // view, so rule conditions see it.
        List<TicketField> unfilled = activity.unfilledFields;
        if (unfilled != null && !unfilled.isEmpty()) {
            HashMap<String, List<PreFillTicketField>> preFillMap = activity.ticketDataHelper.preFillFieldsByDepartment;
            if (preFillMap.containsKey(activity.departmentId)) {
                List<PreFillTicketField> preFills = preFillMap.get(activity.departmentId);
                for (TicketField field : activity.unfilledFields) {
                    int index = activity.getPreFillIndex(activity.departmentId, field.getApiName());
                    if (index != -1) {
                        String value = activity.formatPreFillValue(preFills.get(index).getFieldValue(),
                                "DateTime".equalsIgnoreCase(field.getType()), "Date".equalsIgnoreCase(field.getType()));
                        activity.fieldValues.put(field.getApiName(), new FieldValue(field.getType(), null, value));
                    }
                }
            }
        }
        activity.removeTrailingSectionHeader();
        // Layout rules run before the department pre-fill, and fillPreFilledValues fills only
        // fields that are visible after the rules.
        activity.applyLayoutRules();
        activity.progressBar.setVisibility(View.GONE);
        HashMap<String, List<PreFillTicketField>> departmentPreFills = activity.ticketDataHelper.preFillFieldsByDepartment;
        if (departmentPreFills.containsKey(deptId)) {
            activity.fillPreFilledValues(departmentPreFills.get(deptId), false);
        }
    }

    /**
     * Builds a fresh adapter with the given values for a multi-select and attaches a choice
     * listener bound to that spinner.
     */
    static void setMultiSelectAdapter(AddEditTicketActivity activity, Activity host, DeskMultiSelectSpinner spinner, List values) {
        ArrayAdapter adapter = new ArrayAdapter<>(host, R.layout.desk_spinner_dropdown_item);
        adapter.addAll(values);
        spinner.setSpinnerAdapter(adapter, false, new MultiSelectChoiceListener(activity, spinner));
    }

    /**
     * Maps a product name from the picker back to its id, or null when no product matches.
     */
    private String getProductIdByName(String name) {
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            if (product.getProductName().equals(name)) {
                return product.getId();
            }
        }
        return null;
    }

    /**
     * Clears the loading flag the same way stopDataLoading does. It always returns false.
     */
    static boolean finishDataLoading(AddEditTicketActivity activity) {
        activity.isdataloading = false;
        return false;
    }

    /**
     * Wraps the repository's callback result in a new LiveData. postValue hands the result to the
     * main thread, where TemplateObserver receives it with the position and template id.
     */
    static void loadTemplateDetails(AddEditTicketActivity activity, String templateId, int position) {
        TicketsRepository repository = activity.viewModel.repository;
        MutableLiveData liveData = new MutableLiveData<>();
        DeskModelWrapper wrapper = new DeskModelWrapper<>();
        repository.getTemplateDetailsAndFillTicketData(templateId, details -> {
            wrapper.setData(details);
            liveData.postValue(wrapper);
            return Unit.INSTANCE;
        }, exception -> {
            wrapper.setException(exception);
            liveData.postValue(wrapper);
            return Unit.INSTANCE;
        });
        liveData.observe(activity, new TemplateObserver(activity, position, templateId));
    }

    /**
     * Rebuilds the template list with a placeholder carrying id "-1" at index 0, then the fetched
     * templates, so spinner positions match list indexes.
     */
    static void showTemplates(AddEditTicketActivity activity, ArrayList list) {
        activity.selectedTemplateId = null;
        activity.templates.clear();
        activity.templateNames.clear();
        TicketTemplate placeholder = new TicketTemplate();
        placeholder.setTicketTemplateName(activity.getLocalisedString(R.string.DeskPortal_Label_choose_ticket_template));
        placeholder.setId("-1");
        activity.templates.add(placeholder);
        activity.templates.addAll(list);
        for (int i = 0; i < activity.templates.size(); i++) {
            String ticketTemplateName = activity.templates.get(i).getTicketTemplateName();
            activity.templateNames.add(ticketTemplateName);
        }
        activity.templateSpinner.setItemsArray(activity.templateNames, false);
        activity.templateSpinner.setOnItemChosenListener(activity.templateChosenListener);
        activity.templateSpinner.setVisibility(View.VISIBLE);
    }

    // Hides the soft keyboard when the user touches outside the focused text input.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View currentFocus = getCurrentFocus();
        // Acts only on touch-up and move events (codes 1 and 2) while a text field or the rich
        // editor has focus.
        if (currentFocus != null && (event.getAction() == 1 || event.getAction() == 2)
                && (currentFocus instanceof EditText || currentFocus instanceof ZDRichTextEditor)) {
            int[] location = new int[2];
            currentFocus.getLocationOnScreen(location);
            // Converts the raw screen position into the focused view's parent coordinates, so it
            // can be compared with getLeft, getRight, getTop and getBottom.
            float x = event.getRawX() + currentFocus.getLeft() - location[0];
            float y = event.getRawY() + currentFocus.getTop() - location[1];
            if (x < currentFocus.getLeft() || x > currentFocus.getRight() || y < currentFocus.getTop()
                    || y > currentFocus.getBottom()) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        // The event is always passed on, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_edit_ticket);
        fieldMargin = (int) getResources().getDimension(R.dimen.desk_ticket_field_margin);
        descriptionHeight = (int) getResources().getDimension(R.dimen.desk_ticket_field_desc_height);
        // Non-custom fields guests may see. Signed-in users get the shorter list below.
        guestFieldNames = new ArrayList<>(Arrays.asList(new String[]{"subject", "departmentId", "uploads", "contactName", "phone",
                "email", "description", "productId", "classification", "priority", "customFields", "category",
                "subCategory"}));
        signedInFieldNames = new ArrayList<>(Arrays.asList(new String[]{"subject", "departmentId", "uploads", "phone", "description",
                "productId", "classification", "priority", "customFields", "customFields", "category", "subCategory"}));
        htmlEscapes.put("\"", "&quot;");
        htmlEscapes.put("'", "&#39;");
        htmlEscapes.put("<", "&lt;");
        htmlEscapes.put(">", "&gt;");
        // Builds the alternation from the same four characters as htmlEscapes. The last '|' is
        // swapped for ')', and group 1 is the matched character.
        StringBuffer buffer = new StringBuffer("(");
        buffer.append("\"|");
        buffer.append("'|");
        buffer.append("<|");
        buffer.append(">|");
        buffer.setCharAt(buffer.length() - 1, ')');
        htmlEscapePattern = Pattern.compile(buffer.toString());
        ticketDataHelper = TicketFormHelper.getInstance();
        prefUtil = ZohoDeskPrefUtil.getInstance(getApplicationContext());
        // The factory is created once and shared by later screens.
        if (TicketFieldViewFactory.instance == null) {
            TicketFieldViewFactory.instance = new TicketFieldViewFactory();
        }
        viewFactory = TicketFieldViewFactory.instance;
        formRootView = findViewById(R.id.ticket_form_root);
        configureToolbar((Toolbar) findViewById(R.id.toolbar));
        mDeskTitle = (TextView) findViewById(R.id.desk_title);
        mErrorLayout = formRootView.findViewById(R.id.new_ticket_error);
        (scrollView = (ScrollView) formRootView.findViewById(R.id.createTicketScrollView)).setVisibility(View.GONE);
        valuesLayout = (LinearLayout) formRootView.findViewById(R.id.deskTicketValuesLayout);
        attachmentsLinearLayout = (LinearLayout) formRootView.findViewById(R.id.deskTicketAttachmentLayout);
        (departmentSpinner = (DeskLabelTextSpinner) formRootView.findViewById(R.id.departments_spinner)).setLabelText("Department");
        (templateSpinner = (DeskLabelTextSpinner) formRootView.findViewById(R.id.templates_spinner))
                .setLabelText(getLocalisedString(R.string.DeskPortal_Label_ticket_template));
        progressBar = formRootView.findViewById(R.id.createTicketProgressBar);
        secondaryTextColor = DeskCommonUtil.getThemeColor(this, android.R.attr.textColorSecondary,
                R.color.desk_light_theme_textColorSecondary);
        // Light-theme colors are set first and replaced when the dark theme is active.
        mandatoryColor = getResources().getColor(R.color.desk_mandatory_field_color_light);
        mandatoryTextStyle = R.style.desk_mandatory_text_style_light;
        if (DeskCommonUtil.isDarkTheme(this)) {
            mandatoryColor = getResources().getColor(R.color.desk_mandatory_field_color_dark);
            mandatoryTextStyle = R.style.desk_mandatory_text_style_dark;
        }
        (this.viewModel = new ViewModelProvider(this).get(AddTicketViewModel.class)).init(getApplicationContext());
        // A department preset in preferences goes straight to its form and skips the department
        // list.
        if (!TextUtils.isEmpty(prefUtil.getDepartmentId())) {
            loadDepartment(prefUtil.getDepartmentId());
            return;
        }
        // Marks loading and refreshes the menu while departments are fetched.
        isdataloading = true;
        supportInvalidateOptionsMenu();
        AddTicketViewModel model = this.viewModel;
        // Departments are fetched once per view model and cached in it, so a recreated activity
        // observes the same data.
        if (model.departmentsData == null) {
            TicketsRepository repository = model.repository;
            MutableLiveData departmentsLiveData = new MutableLiveData<>();
            DeskModelWrapper wrapper = new DeskModelWrapper<>();
            ZDPortalAPI.getDepartments(new DepartmentsCallback(repository, departments -> {
                wrapper.setData(departments);
                departmentsLiveData.postValue(wrapper);
                return Unit.INSTANCE;
            }, exception -> {
                wrapper.setException(exception);
                departmentsLiveData.postValue(wrapper);
                return Unit.INSTANCE;
            }), null);
            model.departmentsData = departmentsLiveData;
        }
        model.departmentsData.observe(this, new DepartmentsObserver(this));
    }

    // Validates the visible fields and submits the ticket.
    @Override
    public void sendAction() {
        HashMap<String, FieldValue> fieldValueMap = new HashMap<>();
        HashMap<String, Object> ticketData = new HashMap<>();
        // The department id goes both into the payload and into the values used for validation
        // rules.
        ticketData.put("departmentId", String.valueOf(departmentId));
        fieldValueMap.put("departmentId", new FieldValue("departmentId", null, String.valueOf(departmentId)));
        JsonObject customFields = new JsonObject();
        // Any failed check clears this, but the loop goes on so that every invalid field shows its
        // error.
        int isValid = 1;
        for (int i = 0; i < valuesLayout.getChildCount(); i++) {
            View child = valuesLayout.getChildAt(i);
            String fieldName = (String) child.getTag(R.id.ticket_field_name);
            // Only visible children with a known field are read. Hidden fields are neither
            // validated nor sent, except unfilled ones added below.
            if (fieldName != null && ticketFields.get(fieldName) != null && child.getVisibility() == View.VISIBLE) {
                TicketField field = ticketFields.get(fieldName);
                boolean customField = field.isCustomField();
                boolean mandatory = field.isMandatory();
                field.isReadOnly();
                String type = field.getType();
                String displayLabel = field.getDisplayLabel();
                FieldValue fieldValue = new FieldValue(type, child, null);
                if ("Email".equalsIgnoreCase(fieldName)) {
                    mandatory = true;
                }
                boolean isPicklist = "Picklist".equalsIgnoreCase(type);
                String value = "";
                // A picklist left on "-None-" counts as empty, so a mandatory one is marked
                // invalid.
                if (isPicklist) {
                    DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) child.findViewById(R.id.picklist_spinner);
                    if (spinner.getSpinner().getSelectedItem() != null) {
                        String selected = spinner.getSpinner().getSelectedItem().toString();
                        if (!"-None-".equals(selected)) {
                            value = selected;
                        }
                        if (mandatory && TextUtils.isEmpty(value)) {
                            child.findViewById(R.id.picklist_error).setVisibility(View.VISIBLE);
                            spinner.setErrorEnabled(true);
                            isValid = 0;
                        }
                    }
                    fieldValue.value = value;
                } else if (!(child instanceof DeskLabelTextSpinner)) {
                    if ("Boolean".equalsIgnoreCase(type)) {
                        CheckBox checkBox = (CheckBox) child.findViewById(R.id.cbox);
                        value = "" + checkBox.isChecked();
                        if (!checkBox.isChecked() && mandatory) {
                            child.findViewById(R.id.cbox_error).setVisibility(View.VISIBLE);
                            isValid = 0;
                        }
                        fieldValue.value = value;
                    } else if (child instanceof TextInputLayout) {
                        TextInputLayout layout = (TextInputLayout) child;
                        fieldValue.value = layout.getEditText().getText().toString();
                        // Date-time text is converted to server format. Other text is taken as
                        // typed.
                        if (type.equals("DateTime")) {
                            value = toServerDateTime(layout.getEditText().getText().toString());
                            fieldValue.value = value;
                        } else {
                            value = layout.getEditText().getText().toString();
                        }
                        if ("description".equals(fieldName)) {
                            value = escapeHtml(value);
                        }
                        String errorMessage;
                        // A mandatory field that is empty or only spaces is invalid. Format checks
                        // run only on non-empty text.
                        if (mandatory && TextUtils.isEmpty(value.trim())) {
                            errorMessage = getLocalisedString(R.string.DeskPortal_Errormsg_custom_filed_empty,
                                    layout.getHint());
                            layout.setError(errorMessage);
                            isValid = 0;
                        } else if (!TextUtils.isEmpty(value) && "email".equalsIgnoreCase(type)) {
                            if (!isValidEmail(value)) {
                                errorMessage = getLocalisedString(R.string.DeskPortal_Errormsg_invalid_email);
                                layout.setError(errorMessage);
                                isValid = 0;
                            }
                        } else if ("datetime".equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
                            if (!TicketFormHelper.isValidDateTime(value, true)) {
                                errorMessage = getLocalisedString(R.string.DeskPortal_Errormsg_field_invalid,
                                        displayLabel);
                                layout.setError(errorMessage);
                                isValid = 0;
                            }
                        } else if (!"currency".equalsIgnoreCase(type) && !"decimal".equalsIgnoreCase(type)
                                || TextUtils.isEmpty(value)) {
                            if ("phone".equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
                                if (!Patterns.PHONE.matcher(value).matches()) {
                                    errorMessage = getLocalisedString(R.string.DeskPortal_Errormsg_field_invalid,
                                            displayLabel);
                                    layout.setError(errorMessage);
                                    isValid = 0;
                                }
                            } else if ("percent".equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
                                // Percent accepts digits with an optional fraction and an optional
                                // trailing % sign: "12.5%" passes, "12.%" fails.
                                if (!value.matches("^\\d+(\\.\\d+)?(%)?$")) {
                                    errorMessage = getLocalisedString(R.string.DeskPortal_Errormsg_field_invalid,
                                            displayLabel);
                                    layout.setError(errorMessage);
                                    isValid = 0;
                                }
                            } else if ("url".equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
                                if (!Patterns.WEB_URL.matcher(value).matches()) {
                                    errorMessage = getLocalisedString(R.string.DeskPortal_Errormsg_field_invalid,
                                            displayLabel);
                                    layout.setError(errorMessage);
                                    isValid = 0;
                                }
                            } else if (!"number".equalsIgnoreCase(type) || TextUtils.isEmpty(value)) {
                                fieldValue.value = value;
                                layout.setErrorEnabled(false);
                            } else if (!TextUtils.isDigitsOnly(value)) {
                                errorMessage = getLocalisedString(R.string.DeskPortal_Errormsg_field_invalid,
                                        displayLabel);
                                layout.setError(errorMessage);
                                isValid = 0;
                            }
                        } else {
                            field.getMaxLength();
                            // Decimal and Currency text is checked against the field's decimal
                            // places.
                            if (!FieldConditionEvaluator.isValidDecimal(value, field.getDecimalPlaces())) {
                                errorMessage = getLocalisedString(R.string.DeskPortal_Errormsg_field_invalid,
                                        displayLabel);
                                layout.setError(errorMessage);
                                isValid = 0;
                            }
                        }
                    } else if (!(child instanceof LinearLayout)) {
                        value = "";
                    } else {
                        LinearLayout layout = (LinearLayout) child;
                        // Date wrappers read the inner TextInputLayout and send the date in
                        // yyyy-MM-dd.
                        if ("Date".equalsIgnoreCase(type)) {
                            TextInputLayout dateLayout = (TextInputLayout) layout.getChildAt(0);
                            value = toServerDate(dateLayout.getEditText().getText().toString());
                            fieldValue.value = value;
                            if (mandatory && TextUtils.isEmpty(value.trim())) {
                                dateLayout.setError(getLocalisedString(R.string.DeskPortal_Errormsg_custom_filed_empty,
                                        dateLayout.getHint()));
                                isValid = 0;
                            }
                            boolean validDate = TicketFormHelper.isValidDate(value);
                            if (!TextUtils.isEmpty(value) && !validDate) {
                                dateLayout.setError(getLocalisedString(R.string.DeskPortal_Errormsg_field_invalid,
                                        displayLabel));
                                isValid = 0;
                            }
                        } else {
                            // Wrappers with a picklist spinner send the selected item as it is,
                            // including "-None-".
                            if (layout.findViewById(R.id.picklist_spinner) != null
                                    && layout.findViewById(R.id.picklist_spinner) instanceof DeskLabelTextSpinner) {
                                DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) layout.findViewById(R.id.picklist_spinner);
                                if (spinner.getSpinner().getSelectedItem() != null) {
                                    value = spinner.getSpinner().getSelectedItem().toString();
                                }
                                fieldValue.value = value;
                            } else {
                                if (layout.findViewById(R.id.description_area) != null
                                        && layout.findViewById(R.id.description_area) instanceof ZDRichTextEditor) {
                                    // The description sends the editor HTML, and its length limit
                                    // is checked against the HTML text.
                                    value = descriptionHtml;
                                    if (mandatory && TextUtils.isEmpty(value.trim())) {
                                        ((TextView) layout.findViewById(R.id.desc_error)).setVisibility(View.VISIBLE);
                                        ((TextView) layout.findViewById(R.id.desc_error))
                                                .setText(getLocalisedString(R.string.DeskPortal_Errormsg_custom_filed_empty,
                                                field.getDisplayLabel()));
                                        isValid = 0;
                                        fieldValue.value = value;
                                    } else if (field.getMaxLength() != 0 && value.length() > field.getMaxLength()) {
                                        ((TextView) layout.findViewById(R.id.desc_error)).setVisibility(View.VISIBLE);
                                        ((TextView) layout.findViewById(R.id.desc_error))
                                                .setText(getLocalisedString(R.string.DeskPortal_Errormsg_field_invalid,
                                                field.getDisplayLabel()));
                                        isValid = 0;
                                        fieldValue.value = value;
                                    } else {
                                        fieldValue.value = value;
                                    }
                                } else {
                                    // The multi-select's text is sent, and an empty or "-None-"
                                    // text fails a mandatory field.
                                    value = ((DeskMultiSelectSpinner) layout.getChildAt(1)).getText().toString();
                                    fieldValue.value = value;
                                    if (mandatory && (TextUtils.isEmpty(value) || "-None-".equals(value))) {
                                        layout.getChildAt(2)
                                                .setBackgroundColor(DeskCommonUtil.getThemeColor(this, R.attr.colorError,
                                                R.color.desk_widget_labelled_spinner_error));
                                        layout.findViewById(R.id.multiselect_error).setVisibility(View.VISIBLE);
                                        isValid = 0;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A bare spinner child, such as the department picker, sends its selected
                    // item.
                    DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) child;
                    if (spinner.getSpinner().getSelectedItem() != null) {
                        value = spinner.getSpinner().getSelectedItem().toString();
                    }
                    fieldValue.value = value;
                }
                // Only non-empty values are sent. Custom fields go into the cf object. Department
                // and product names are mapped to their ids.
                if (!TextUtils.isEmpty(value)) {
                    if (customField) {
                        customFields.addProperty(fieldName, value);
                    } else {
                        String resolvedId;
                        if (fieldName.equals("departmentId")) {
                            resolvedId = getDepartmentIdByName(value);
                            ticketData.put(fieldName, resolvedId);
                        } else if (!fieldName.equals("productId")) {
                            ticketData.put(fieldName, value);
                        } else {
                            resolvedId = getProductIdByName(value);
                            ticketData.put(fieldName, resolvedId);
                        }
                    }
                }
                fieldValueMap.put(fieldName, fieldValue);
            }
        }
        // Hidden fields with a department pre-fill are added to the payload and to the rule
        // values.
        List<TicketField> unfilled = unfilledFields;
        if (unfilled != null && !unfilled.isEmpty()) {
            HashMap<String, List<PreFillTicketField>> preFillMap = ticketDataHelper.preFillFieldsByDepartment;
            if (preFillMap.containsKey(departmentId)) {
                List<PreFillTicketField> preFills = preFillMap.get(departmentId);
                for (TicketField field : unfilledFields) {
                    int index = getPreFillIndex(departmentId, field.getApiName());
                    if (index != -1) {
                        String value = formatPreFillValue(preFills.get(index).getFieldValue(),
                                "DateTime".equalsIgnoreCase(field.getType()),
                                "Date".equalsIgnoreCase(field.getType()));
                        if (field.isCustomField()) {
                            customFields.addProperty(field.getApiName(), value);
                        } else {
                            ticketData.put(field.getApiName(), value);
                        }
                        fieldValueMap.put(field.getApiName(), new FieldValue(field.getType(), null, value));
                    }
                }
            }
        }
        if (customFields.size() != 0) {
            ticketData.put("cf", customFields);
        }
        ArrayList<String> attachmentIdsListToSend = DeskCommonUtil.getInstance()
                .getAttachmentIdsListToSend(attachmentList);
        if (attachmentIdsListToSend.size() > 0) {
            ticketData.put("uploads", attachmentIdsListToSend);
        }
        // Validation rules run only after every field check has passed.
        if (isValid != 0) {
            HashMap<String, Boolean> validation = applyValidationRules(fieldValueMap, departmentId);
            int ruleApplied = validation.get("isValidationRuleApplied") != null
                    && validation.get("isValidationRuleApplied").booleanValue() ? 1 : 0;
            int showToast = validation.get("needToShowValidationToast") != null
                    && validation.get("needToShowValidationToast").booleanValue() ? 1 : 0;
            // The ticket is sent only when no validation rule failed.
            if (ruleApplied == 0) {
                isdataloading = true;
                supportInvalidateOptionsMenu();
                progressBar.setVisibility(View.VISIBLE);
                // The payload sends the contact under contactName rather than contactId.
                if (ticketData.get("contactId") != null) {
                    ticketData.put("contactName", (String) ticketData.get("contactId"));
                    ticketData.remove("contactId");
                }
                AddTicketViewModel model = this.viewModel;
                boolean userSignedIn = prefUtil.isUserSignedIn();
                TicketsRepository repository = model.repository;
                DeskModelWrapper wrapper = new DeskModelWrapper<>();
                MutableLiveData liveData = new MutableLiveData<>();
                kotlin.jvm.functions.Function1<Ticket, Unit> onCreated = ticket -> {
                    wrapper.setData(ticket);
                    liveData.postValue(wrapper);
                    return Unit.INSTANCE;
                };
                kotlin.jvm.functions.Function1<com.zoho.desk.asap.api.ZDPortalException, Unit> onFailed = exception -> {
                    wrapper.setException(exception);
                    liveData.postValue(wrapper);
                    return Unit.INSTANCE;
                };
                // Signed-in users create the ticket through their account. Others use the guest
                // endpoint with the same payload.
                if (userSignedIn) {
                    ZDPortalTicketsAPI.createTicket(new TicketCreateCallback(onCreated, onFailed), ticketData, null);
                } else {
                    ZDPortalTicketsAPI.addGuestTicket(new GuestTicketCreateCallback(onCreated, onFailed), ticketData, null);
                }
                liveData.observe(this, new Observer() {
                    @Override
                    public final void onChanged(Object data) {
                        // On success a toast is shown and the helper is told about the ticket. On
                        // failure the error is handled and the helper is told with the exception.
                        // Both paths close the screen.
                        DeskModelWrapper result = (DeskModelWrapper) data;
                        AddEditTicketActivity.this.serverErrorMsgRes = R.string.DeskPortal_Toastmsg_add_ticket_failure;
                        if (result.getException() != null) {
                            AddEditTicketActivity.this.handleError(result.getException(), true);
                            AddEditTicketActivity.this.ticketDataHelper.onTicketCreated(null, result.getException());
                        } else if (result.getData() != null) {
                            AddEditTicketActivity activity = AddEditTicketActivity.this;
                            Toast.makeText(activity,
                                    activity.getLocalisedString(R.string.DeskPortal_Submitticket_success_msg), Toast.LENGTH_SHORT).show();
                            AddEditTicketActivity.this.ticketDataHelper.onTicketCreated((Ticket) result.getData(), null);
                        }
                        AddEditTicketActivity.this.finish();
                    }
                });
            }
            // The validation toast is independent of sending: it appears when a rule failed
            // without an inline error.
            if (showToast != 0) {
                Toast.makeText(this, R.string.DeskPortal_Toastmsg_addTicket_validation_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void uploadAttachments(String filePath, String fileName, Uri uri, View view, int index, View attachmentView) {
        // Observes the upload result for the attachment at tobeUploadAttachmentIndex.
        viewModel.uploadAttachment(fileName, uri, tobeUploadAttachmentIndex).observe(this, new Observer() {
            @Override
            public final void onChanged(Object data) {
                DeskAttachmentModelWrapper wrapper = (DeskAttachmentModelWrapper) data;
                // On failure the pending entry keyed by the current attachment count is dropped,
                // its row is removed and the counters move on.
                if (wrapper.getException() != null) {
                    AddEditTicketActivity.this.serverErrorMsgRes = R.string.DeskPortal_Errormsg_upload_attachment_general;
                    AddEditTicketActivity.this.handleError(wrapper.getException(), true);
                    AddEditTicketActivity.this.attachmentListTobeUploaded.remove(Integer.valueOf(AddEditTicketActivity.this.attachmentList.size()));
                    ((LinearLayout) AddEditTicketActivity.this.formRootView.findViewById(R.id.deskTicketAttachmentLayout))
                            .removeView(attachmentView);
                    AddEditTicketActivity.this.uploadAttachmentIndex++;
                    --AddEditTicketActivity.this.attachmentCount;
                    return;
                }
                // On success the spinner in the row at position attachmentList.size() is hidden,
                // and the entry moves from the pending map to attachmentList under its attach
                // index.
                if (wrapper.getData() != null
                        && AddEditTicketActivity.this.attachmentListTobeUploaded.get(wrapper.getAttachIndex()) != null) {
                    ((ProgressBar) ((LinearLayout) AddEditTicketActivity.this.formRootView.findViewById(R.id.deskTicketAttachmentLayout))
                            .getChildAt(AddEditTicketActivity.this.attachmentList.size())
                            .findViewById(R.id.desk_sdk_upload_progress)).setVisibility(View.GONE);
                    AddEditTicketActivity.this.attachmentListTobeUploaded.remove(Integer.valueOf(wrapper.getAttachIndex()));
                    AddEditTicketActivity.this.attachmentList.put(wrapper.getAttachIndex(), wrapper.getData());
                    AddEditTicketActivity.this.uploadAttachmentIndex++;
                    --AddEditTicketActivity.this.attachmentCount;
                    return;
                }
                // Any other result with data or an exception only advances the upload index.
                if (wrapper.getData() != null || wrapper.getException() != null) {
                    AddEditTicketActivity.this.uploadAttachmentIndex++;
                }
            }
        });
    }
}
