/*
 * Builds an editable record form from a Layout of sections and fields, checks it, turns it into
 * JSON and passes that JSON to a subclass to save. onLayoutLoaded creates one container for each
 * section that has fields and one row for each field. It tags every input view with the field name
 * plus its custom-field flag, and validateForm, getRecordData and populateFields use that tag to
 * find the view again. Anything that must survive recreation lives in the activity-scoped
 * FormPersistence view model: the layout, a record snapshot, the initial data and focus details.
 * onSaveInstanceState writes it, and onViewStateRestored rebuilds the form from it or starts the
 * presenter. Date and multi-select dialogs find their field through a temporary selectedField tag.
 * On save, the JSON is compared with the initial snapshot to catch edits that changed nothing, and
 * in edit mode it is filtered before saveRecordData.
 */
package com.zoho.support.layouts.view;

import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.support.R;
import com.zoho.support.base.BaseView;
import com.zoho.support.base.OnBackPressListener;
import com.zoho.support.base.domain.model.BaseModel;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.component.CustomSpinner;
import com.zoho.support.component.DateTimePickerDialogFragment;
import com.zoho.support.component.LineSeparator;
import com.zoho.support.component.MultiSelectListDialogFragment;
import com.zoho.support.component.TextDrawable;
import com.zoho.support.databinding.FormFragmentBinding;
import com.zoho.support.layouts.FormPresenter;
import com.zoho.support.layouts.FormUtil;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.layouts.domain.models.FieldDependencyMapping;
import com.zoho.support.layouts.domain.models.Layout;
import com.zoho.support.layouts.domain.models.Section;
import com.zoho.support.layouts.validation.DecimalPlacesFilter;
import com.zoho.support.util.AnimationUtil;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ViewHelper;
import com.zoho.support.util.EvvevelAlertDialogBuilder;
import com.zoho.evvevel.offline.OfflineActionUtil;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic over the presenter type T and the record model F. Subclasses supply the views for
 * standard fields, field preprocessing, saving and the submit result callbacks.
 */
public abstract class FormView<T extends FormPresenter, F extends BaseModel> extends Fragment implements BaseView<T>, OnBackPressListener, DateTimePickerDialogFragment.DateTimePickerDialogInterface, MultiSelectListDialogFragment.MultiSelectDialogInterface, EvvevelAlertDialogBuilder.OnDialogOptionClickListener {

    /**
     * Tag value placed on a field's input view while its picker dialog is open, so the dialog
     * callbacks can find that view with findViewWithTag. The callbacks then put back the normal
     * name-plus-flag tag.
     */
    protected final String selectedField = "selectedField";
    protected FormFragmentBinding binding;
    protected LinearLayout formView;
    protected T presenter;
    /**
     * Message resource ids. This class assigns only discardChangesMsg, in onViewCreated.
     * discardRecordMsg is read in onNavigationUp and errorWhileLoadingRecordMsg in
     * onRecordLoadingFailed.
     */
    protected int discardRecordMsg;
    protected int discardChangesMsg;
    protected int errorWhileLoadingRecordMsg;
    /**
     * Read from the fragment arguments in onCreate. It decides whether defaults are applied to new
     * fields, whether saving sends only changed values, and which discard message is shown.
     */
    protected boolean isEditMode;
    protected OnBackPressListener onBackPressListener;
    protected ProgressDialog progressDialog;
    /**
     * Scoped to the activity, so its contents outlive this fragment's view and configuration
     * changes. It holds the layout, the record snapshot, the initial data and the focus and caret
     * state.
     */
    protected FormPersistence<F> persistence;
    /**
     * Keys passed to the alert dialogs and switched on in onPositiveOptionSelected and
     * onNeutralOptionSelected to tell which dialog answered.
     */
    private final int discardRecordDialogKey = 1;
    private final int noChangesMadeDialogKey = 2;
    private ImageView refreshIndicator;

    private Pattern deskMailIdPattern = Pattern.compile("([A-Za-z0-9._%\\-+\\'\\/]+@[A-Za-z0-9.\\-]+\\.[a-zA-Z]{2,22})$");
    /**
     * Pixels in one density-independent pixel. It is multiplied for sizes such as the 48 * dp
     * minimum row height and bottom padding.
     */
    private int dp = AppUtil.convertDpToPixel(1);
    private int disabledTextColor = Color.parseColor("#848484");
    private int disabledFieldColor = Color.parseColor("#22f2f2f2");

    /**
     * Created once in onCreate. Currency fields use the disabled variant when they are read-only.
     */
    private Drawable currencyDrawable;
    private Drawable disabledCurrencyDrawable;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Alert dialogs shown through getChildFragmentManager get this fragment as their listener
        // as they attach, including dialogs the fragment manager recreates. This way their button
        // callbacks always reach the handlers below.
        if (childFragment instanceof EvvevelAlertDialogBuilder) {
            ((EvvevelAlertDialogBuilder) childFragment).setDialogListener(this);
        }
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Taken from the activity's ViewModelProvider, so fragments of the same activity share one
        // FormPersistence instance.
        persistence = new ViewModelProvider(getActivity()).get(FormPersistence.class);
        // getArguments() must not be null here. When the key is missing, the form is in create
        // mode.
        isEditMode = getArguments().getBoolean("isEditMode", false);
        setHasOptionsMenu(true);

        // Draws the currency symbol at 15sp: black for editable fields and disabledTextColor for
        // read-only ones.
        currencyDrawable = new TextDrawable(FormUtil.getCurrencySymbol(), AppUtil.convertSpToPixel(15), Color.BLACK);
        disabledCurrencyDrawable = new TextDrawable(FormUtil.getCurrencySymbol(), AppUtil.convertSpToPixel(15), disabledTextColor);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.form_fragment, container, false);
        View view = binding.getRoot();
        Toolbar toolbar = binding.toolBar;
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_close_white));
        }
        formView = binding.formView;
        // showProgress and hideProgress animate this view when they are asked to use the sync
        // indicator.
        refreshIndicator = toolbar.findViewById(R.id.sync_indicator);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onNavigationUp shows this message in edit mode when there are unsaved changes.
        discardChangesMsg = R.string.compose_draft_discard_content;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set only when the host activity implements the interface. onNavigationUp and the dialog
        // handlers call it without a null check, so they rely on this.
        if (getActivity() instanceof OnBackPressListener) {
            this.onBackPressListener = (OnBackPressListener) getActivity();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // If a layout is cached, the views are rebuilt at once and filled from the snapshot saved
        // in onSaveInstanceState. Otherwise presenter.start() is called, but only if a presenter
        // has been set.
        if (persistence.layout != null) {
            onLayoutLoaded(persistence.layout);
            if (persistence.recordData != null) {
                populateFields(persistence.recordData);
            }
            // Posted so focus is restored after the rebuilt views have been attached and laid out,
            // not during this callback.
            formView.post(this::restoreFocusedView);
        } else if (presenter != null) {
            presenter.start();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A view still tagged selectedField means a picker dialog is open for it. Its key is
        // stored and its normal tag restored, so restoreFocusedView can find it after recreation
        // and mark it again.
        View focused = formView.findViewWithTag(selectedField);
        if (focused != null) {
            Field field = (Field) focused.getTag(R.id.field);
            // Key format matches the input tags built in onLayoutLoaded. For example, a standard
            // field named status gives "statusfalse".
            String key = field.getName() + field.isCustomField();
            persistence.selectedField = key;
            focused.setTag(key);
        } else {
            // With no picker open, the focused view's tag (cast to String) is remembered, and for
            // an EditText its caret selection too.
            View focusedView = formView.findFocus();
            if (focusedView != null) {
                persistence.focusedView = (String) formView.findFocus().getTag();
                if (focusedView instanceof EditText) {
                    persistence.cursorSelectionInEditText[0] = ((EditText) focusedView).getSelectionStart();
                    persistence.cursorSelectionInEditText[1] = ((EditText) focusedView).getSelectionEnd();
                }
            }
        }
        // Captures the current values without defaults so that onViewStateRestored can refill the
        // rebuilt form.
        if (persistence.layout != null) {
            persistence.recordData = getRecordData(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Save action. It does nothing until a layout is loaded, and it collects data only after
        // validateForm passes.
        menu.add(R.string.common_save)
                .setIcon(R.drawable.ic_done)
                .setOnMenuItemClickListener(menuItem -> {
                    if (persistence.layout != null) {
                        if (validateForm()) {
                            JSONObject recordData = getRecordData(true);
                            // Once an initial snapshot exists in edit mode, an unchanged form is
                            // detected by comparing the JSON strings. It then gets a
                            // Yes/Cancel/Exit dialog instead of being saved.
                            if (persistence.initialDataSet && isEditMode) {
                                if (String.valueOf(recordData).equals(String.valueOf(persistence.initialRecordData))) {
                                    // The fresh data replaces the snapshot, so choosing Yes in the
                                    // dialog saves exactly this collected data.
                                    persistence.initialRecordData = recordData;
                                    Utilities.INSTANCE.showAlertDialog(getChildFragmentManager(), getString(R.string.common_save), getString(R.string.no_changes_made), getString(R.string.common_yes), getString(R.string.common_cancel), getString(R.string.common_exit), this, noChangesMadeDialogKey);
                                    return false;
                                }
                            }
                            // Saving needs a network connection. Offline, the user gets a toast
                            // and nothing is sent.
                            if (OfflineActionUtil.isDataNetworkAvailable()) {
                                if (recordData != null) {
                                    filterAndSaveRecord(recordData);
                                }
                            } else
                                Utilities.INSTANCE.toast(R.string.common_no_network_connection);
                        }
                    }
                    // Returning false leaves the click unconsumed, so normal menu handling still
                    // runs.
                    return false;
                }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Walks the sections and fields in layout order, checking only fields that are mandatory,
     * email, currency or decimal. It stops at the first failure, highlights that field and returns
     * false. Field containers that can't be found are skipped, and visibility is not checked.
     */
    protected boolean validateForm() {

        Layout layout = persistence.layout;
        List<Section> sections = layout.getSections();
        int sectionsSize = sections.size();
        boolean validForm = true;

        // The loop condition includes validForm, so when an email or decimal failure breaks out of
        // the inner loop, the outer loop ends too.
        for (int sectionPos = 0; validForm && sectionPos < sectionsSize; sectionPos++) {
            Section section = sections.get(sectionPos);
            List<Field> fields = section.getFields();
            if (fields == null || fields.isEmpty()) {
                continue;
            }
            int fieldCount = fields.size();
            // Found by the section id tag set in onLayoutLoaded. Sections without fields never got
            // a container, which is why they are skipped first.
            View sectionContainer = formView.findViewWithTag(section.getId());

            for (int fieldPos = 0; fieldPos < fieldCount; fieldPos++) {
                Field field = fields.get(fieldPos);
                // An optional plain-text field is skipped entirely. An optional email field is
                // still checked for format when it is non-empty.
                if (!(field.isMandatory() || field.getType().equals(Field.Type.Email) || field.getType().equals(Field.Type.Currency) || field.getType().equals(Field.Type.Decimal))) {
                    continue;
                }
                View fieldContainer = sectionContainer.findViewWithTag(field.getId());
                if (fieldContainer == null) {
                    continue;
                }
                // The input view carries the field name followed by "true" or "false" for the
                // custom-field flag.
                View view = fieldContainer.findViewWithTag(field.getName() + field.isCustomField());
                String value = getValue(view, field, false);

                //mandatory check
                if (field.isMandatory()) {
                    String emptyValueMsg;
                    switch (field.getType()) {
                        case Checkbox:
                        case Boolean:
                            // A mandatory switch must be checked. A null or non-"true" value
                            // parses as false and fails.
                            validForm = Boolean.parseBoolean(value);
                            if (!validForm) {
                                emptyValueMsg = getString(R.string.field_is_mandatory);
                                highlightInvalidField(emptyValueMsg, sectionContainer, fieldContainer);
                            }
                            break;

                        default:
                            // For every other type, a null or empty string fails the mandatory
                            // check.
                            validForm = !TextUtils.isEmpty(value);
                            if (!validForm) {
                                // The label follows the same rule as onLayoutLoaded: standard
                                // fields use a localized resource when FormUtil maps one,
                                // otherwise the layout's display label.
                                String fieldName = field.getDisplayLabel();
                                if (!field.isCustomField()) {
                                    final int resId = FormUtil.getDisplayLabel(field.getName(), layout.getModule());
                                    if (resId != 0) {
                                        fieldName = getString(resId);
                                    }
                                }
                                emptyValueMsg = getString(R.string.field_cannot_be_blank, fieldName);
                                highlightInvalidField(emptyValueMsg, sectionContainer, fieldContainer);
                            }
                            break;
                    }
                }
                // A mandatory failure returns at once, so later checks never see an empty required
                // value.
                if (!validForm)
                    return false;

                //mail id validation
                if (field.getType().equals(Field.Type.Email) && !TextUtils.isEmpty(value)) {
                    // Only non-empty values are checked, so an optional email may be left blank.
                    validForm = deskMailIdPattern.matcher(value).matches();
                    if (!validForm) {
                        String invalidMailIdMsg = getString(R.string.enter_valid_mailid);
                        highlightInvalidField(invalidMailIdMsg, sectionContainer, fieldContainer);
                        break;
                    }
                }

                //decimal validation
                if ((field.getType().equals(Field.Type.Currency) || field.getType().equals(Field.Type.Decimal)) && !TextUtils.isEmpty(value)) {
                    // A lone dot is rejected: " . " trims to "." and fails, while "3." gets past
                    // this check.
                    validForm = !value.trim().equals(".");
                    if (!validForm) {
                        String invalidValueMsg = getString(R.string.invalid_value_for_field, field.getDisplayLabel());
                        highlightInvalidField(invalidValueMsg, sectionContainer, fieldContainer);
                        break;
                    }
                }
            }
        }
        // True only when every checked field passed.
        return validForm;
    }

    /**
     * Builds the record JSON. Standard fields go at the top level, custom fields go under
     * "customFields", and "lookUpFields" maps each lookup field name to its id and that id to the
     * displayed text. On an unexpected exception it shows a toast and returns null, which the save
     * path checks for.
     */
    protected JSONObject getRecordData(boolean withDefault) {

        try {
            List<Section> sections = persistence.layout.getSections();
            int sectionsSize = sections.size();
            JSONObject jsonObject = new JSONObject();
            JSONObject customField = new JSONObject();
            JSONObject lookUpValues = new JSONObject();

            for (int sectionPos = 0; sectionPos < sectionsSize; sectionPos++) {
                Section section = sections.get(sectionPos);
                List<Field> fields = section.getFields();
                if (fields == null || fields.isEmpty()) {
                    continue;
                }
                int fieldCount = fields.size();
                View sectionContainer = formView.findViewWithTag(section.getId());

                for (int fieldPos = 0; fieldPos < fieldCount; fieldPos++) {
                    Field field = fields.get(fieldPos);
                    View fieldContainer = sectionContainer.findViewWithTag(field.getId());
                    // Fields whose container is missing or not visible are left out entirely, so
                    // their keys are absent rather than null.
                    if (fieldContainer == null || fieldContainer.getVisibility() != View.VISIBLE) {
                        continue;
                    }

                    View view = fieldContainer.findViewWithTag(field.getName() + field.isCustomField());

                    Object value = getValue(view, field, withDefault);

                    // JSONObject.put with a Java null would remove the key, so JSONObject.NULL
                    // keeps empty fields present in the output.
                    if (value == null)
                        value = JSONObject.NULL;

                    try {
                        if (field.isCustomField()) {
                            customField.put(field.getName(), value);
                        } else {
                            jsonObject.put(field.getName(), value);

                            // For the assignee, the value from getValue is replaced by the agent
                            // id and team id stored as tags on the view tagged "assigneeIdfalse".
                            // Putting a null id removes that key. When an id exists, lookUpFields
                            // gets name → id and id → displayed text.
                            if (field.getName().equals("assigneeId")) {
                                View assigneeView = formView.findViewWithTag("assigneeIdfalse");
                                String assigneeId = null;
                                String teamId = null;
                                if (assigneeView.getTag(R.id.agentlist_agent_id) != null) {
                                    assigneeId = assigneeView.getTag(R.id.agentlist_agent_id).toString();
                                }
                                if (assigneeView.getTag(R.id.team_id) != null) {
                                    teamId = assigneeView.getTag(R.id.team_id).toString();
                                }

                                jsonObject.put(field.getName(), assigneeId);
                                jsonObject.put("teamId", teamId);
                                if (assigneeId != null) {
                                    lookUpValues.put(field.getName(), assigneeId);
                                    lookUpValues.put(assigneeId, String.valueOf(((TextView) view.findViewById(R.id.assign_to_field)).getText()));
                                }
                                if (teamId != null) {
                                    lookUpValues.put("teamId", teamId);
                                    lookUpValues.put(teamId, String.valueOf(((TextView) view.findViewWithTag("teamId")).getText()));
                                }


                            } else if (field.getName().equals("departmentId")) {
                                // The department id comes from the presenter's layout filter, not
                                // from any form view.
                                jsonObject.put(field.getName(), presenter.getLayoutFilter().getDepartmentId());
                            } else if (value != JSONObject.NULL && field.getType() == Field.Type.LookUp) {
                                lookUpValues.put(field.getName(), value);
                                lookUpValues.put(String.valueOf(value), String.valueOf(((TextView) view).getText()));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The nested objects are added last under the keys that populateFields reads back.
            jsonObject.put("customFields", customField);
            jsonObject.put("lookUpFields", lookUpValues);
            DebugUtils.logd("JSON", jsonObject);
            return jsonObject;

        } catch (Exception e) {
            e.printStackTrace();
            Utilities.INSTANCE.toast(R.string.conversation_some_error);
        }
        return null;
    }

    /**
     * Hook that subclasses can override for special views. By default it delegates to
     * FormUtil.getValue.
     */
    protected String getValue(View container, Field field, boolean withDefault) {
        return FormUtil.getValue(container, field, withDefault);
    }

    /**
     * Scroll target is the section's top plus the midpoint of the field container inside the
     * section. For example, a section at 600 and a field spanning 100–196 gives 600 + 148 = 748.
     */
    public void highlightInvalidField(String message, View sectionContainer, View fieldContainer) {
        int scrollTo = sectionContainer.getTop();
        scrollTo += (fieldContainer.getBottom() + fieldContainer.getTop()) >> 1;
        TextInputLayout textInputLayout = fieldContainer.findViewById(R.id.text_input_layout);

        //scroll only if the field isn't already at the current scroll position.
        if (scrollTo != binding.scrollView.getScrollY()) {
            binding.scrollView.smoothScrollTo(0, scrollTo);
            binding.scrollView.postDelayed(() -> ViewHelper.showError(textInputLayout, message, false), 400);
        } else {
            ViewHelper.showError(textInputLayout, message, false);
        }
    }

    /**
     * Receives the filtered changes in edit mode, the full record otherwise, or the snapshot
     * chosen in the no-changes dialog.
     */
    protected abstract void saveRecordData(JSONObject jsonObject);

    public abstract void onFormSubmitSuccess(boolean newRecord, F model);

    /**
     * In edit mode, the initial snapshot, the new data and persistence.mandatoryAPIFields go
     * through FormUtil.filterChangedValues, and only its result reaches saveRecordData.
     */
    protected void filterAndSaveRecord(JSONObject newValues) {

        JSONObject recordData = newValues;

        if (isEditMode) {
            recordData = filterChangedValues(persistence.initialRecordData, recordData, persistence.mandatoryAPIFields);
        }
        saveRecordData(recordData);
    }

    private JSONObject filterChangedValues(JSONObject initialData, JSONObject newData, HashSet<String> mandatoryFields) {
        return FormUtil.filterChangedValues(initialData, newData, mandatoryFields);
    }

    /**
     * Fills standard fields, then custom fields, then lookup entries. If "customFields" is
     * missing, getJSONObject throws and the lookup pass is skipped as well.
     */
    private void populateFields(JSONObject recordData) {
        try {
            populateFields(formView, recordData, false);
            populateFields(formView, recordData.getJSONObject("customFields"), true);
            populateFields(formView, recordData.getJSONObject("lookUpFields"), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key is matched against the view tagged key plus the custom flag. Nested objects are
     * skipped, so the top-level pass ignores "customFields" and "lookUpFields". A failure on one
     * key is logged and the rest continue.
     */
    protected void populateFields(View baseLayout, JSONObject data, boolean isCustomField) {

        if (data == null) {
            return;
        }

        Iterator<String> iterator = data.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                if (!(data.get(key) instanceof JSONObject)) {
                    // In the lookup pass, id keys find a view only if one happens to carry that
                    // tag. Otherwise nothing is done for them.
                    View viewToPopulate = baseLayout.findViewWithTag(key + isCustomField);
                    if (viewToPopulate != null) {
                        Field field = (Field) viewToPopulate.getTag(R.id.field);
                        try {
                            populateField(viewToPopulate, field, data, key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook for subclasses. By default FormUtil fills the value, and exceptions are only logged.
     */
    protected void populateField(View viewToPopulate, Field field, JSONObject data, String key) {
        try {
            FormUtil.populateValue(viewToPopulate, field, data, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onFormSubmitFailure(ErrorResponse response, boolean newRecord);

    public abstract void preprocessField(Field field);

    protected abstract View getDefaultFieldView(Field field, Layout layout);

    /**
     * Caches the layout, clears the form and builds it again from scratch. Calling it twice
     * therefore gives one copy of the fields, and any typed values are lost unless they are
     * repopulated afterwards.
     */
    public void onLayoutLoaded(Layout layout) {
        try {
            binding.scrollView.setVisibility(View.VISIBLE);
            binding.errorView.setVisibility(View.GONE);
            persistence.layout = layout;
            formView.removeAllViews();

            // Before the first layout pass, the width is still 0, so the screen width minus 8dp is
            // used. At 1080 px and 3 px per dp, that gives 1056, split into a 369 px label and a
            // 687 px value.
            int width = formView.getWidth();
            if (width == 0) {
                width = getContext().getResources().getDisplayMetrics().widthPixels - 8 * dp;
            }
            int inputWidth = (int) ((width) * 0.35);
            int valueWidth = (width) - inputWidth;

            try {

                LayoutInflater inflater = LayoutInflater.from(getContext());
                List<Section> sections = layout.getSections();

                int sectionsSize = sections.size();

                for (int i = 0; i < sectionsSize; i++) {

                    Section section = sections.get(i);
                    List<Field> fields = section.getFields();

                    // Sections without fields get no container. validateForm and getRecordData
                    // skip them in the same way.
                    if (fields == null || fields.isEmpty()) {
                        continue;
                    }

                    ViewGroup sectionLayout = (ViewGroup) inflater.inflate(R.layout.section_view, formView, false);
                    // validateForm and getRecordData find this container by the section id tag.
                    sectionLayout.setTag(section.getId());
                    // Enables CHANGING transitions on API 16+, so size changes inside the section
                    // animate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        sectionLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    }

                    TextView sectionHeader = sectionLayout.findViewById(R.id.section_header);
                    sectionHeader.setText(section.getName());
                    LinearLayout fieldsLayout = sectionLayout.findViewById(R.id.fields_layout);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fieldsLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    }
                    int fieldsSize = fields.size();

                    for (int index = 0; index < fieldsSize; index++) {

                        Field field = fields.get(index);
                        // Runs before the field's view and label are built, so a subclass can
                        // adjust the field first.
                        preprocessField(field);

                        LinearLayout fieldItemView = (LinearLayout) inflater.inflate(R.layout.field_itemview, fieldsLayout, false);
                        // The dependency handler in getCommonView finds a child field's row by
                        // this field id tag.
                        fieldItemView.setTag(field.getId());

                        TextView fieldNameTextView = fieldItemView.findViewById(R.id.field_name);
                        String displayLabel = field.getDisplayLabel();
                        if (!field.isCustomField()) {
                            final int resId = FormUtil.getDisplayLabel(field.getName(), layout.getModule());
                            if (resId != 0) {
                                displayLabel = getString(resId);
                            }
                        }

                        if (field.isMandatory()) {
                            // Mandatory labels are prefixed with "* ", and a span colours only the
                            // first character, the asterisk.
                            fieldNameTextView.setText(String.format("%s %s", "*", displayLabel), TextView.BufferType.SPANNABLE);
                            Spannable s = (Spannable) fieldNameTextView.getText();
                            s.setSpan(new ForegroundColorSpan(0xFFED4848), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            fieldNameTextView.setText(displayLabel);
                        }

                        View fieldView;
                        if (field.isCustomField()) {
                            // Custom fields use the generic views below and standard fields use
                            // the subclass's views. A null view means no row is added for that
                            // field.
                            fieldView = getCommonView(field, layout);
                        } else {
                            fieldView = getDefaultFieldView(field, layout);
                        }

                        if (fieldView != null) {

                            // Shared by both branches: the label turns bold and black while its
                            // input has focus, and returns to normal otherwise.
                            View.OnFocusChangeListener fieldFocusChangeListener =
                                    (v, hasFocus) -> {
                                        if (hasFocus) {
                                            fieldNameTextView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR), Typeface.BOLD);
                                            fieldNameTextView.setTextColor(Color.BLACK);
                                        } else {
                                            fieldNameTextView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR), Typeface.NORMAL);
                                            fieldNameTextView.setTextColor(getResources().getColor(R.color.addticket_lable_text_color));
                                        }
                                    };

                            // For a TextInputLayout, the name tag, the Field and the focus
                            // listener go on the inner input_field. Other views are tagged
                            // themselves and given the id input_field, so lookups by that id work
                            // for spinners too.
                            if (fieldView instanceof TextInputLayout) {

                                TextView inputField = fieldView.findViewById(R.id.input_field);
                                inputField.setOnFocusChangeListener(fieldFocusChangeListener);

                                inputField.setTag(field.getName() + field.isCustomField());
                                inputField.setTag(R.id.field, field);

                                // A length filter is added only for EditText inputs with a
                                // positive maximum length.
                                if (inputField instanceof EditText && field.getMaxLength() > 0) {
                                    InputFilter maxLengthFilter = new InputFilter.LengthFilter(field.getMaxLength());
                                    ViewHelper.addInputFilterToTextView(((TextInputLayout) fieldView).getEditText(), maxLengthFilter);
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ((TextInputLayout) fieldView).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                                }

                            } else {
                                fieldView.setTag(field.getName() + field.isCustomField());
                                fieldView.setTag(R.id.field, field);
                                fieldView.setId(R.id.input_field);
                                fieldView.setOnFocusChangeListener(fieldFocusChangeListener);
                            }

                            // Read-only fields are disabled and given the translucent disabled
                            // background.
                            if (field.isReadOnly()) {
                                fieldView.setEnabled(false);
                                fieldView.setBackgroundColor(disabledFieldColor);
                            }

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fieldNameTextView.getLayoutParams();
                            layoutParams.width = inputWidth;
                            fieldNameTextView.setLayoutParams(layoutParams);

                            // Value cell: a vertical wrapper with a separator line above the
                            // field, at least 48dp tall, and valueWidth wide next to the 35%
                            // label.
                            LinearLayout layout1 = new LinearLayout(getContext());
                            layout1.setOrientation(LinearLayout.VERTICAL);
                            layout1.setMinimumHeight(48 * dp);
                            layout1.addView(new LineSeparator(getContext(), 1, R.color.addticket_separator_line));
                            layout1.setBackgroundColor(Color.WHITE);
                            layout1.addView(fieldView);

                            fieldItemView.addView(layout1, new LinearLayout.LayoutParams(valueWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                            fieldsLayout.addView(fieldItemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    formView.addView(sectionLayout);
                }
                // Bottom padding leaves 48dp of space below the last section.
                formView.setPadding(0, 0, 0, 48 * dp);
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.INSTANCE.toast(R.string.conversation_some_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.INSTANCE.toast(R.string.conversation_some_error);
        }
    }

    /**
     * Creates the input view for a custom field's type. Unless a case sets other parameters, the
     * view fills its parent in both directions.
     */
    public View getCommonView(Field field, Layout layout) {

        LinearLayout.LayoutParams params = null;
        View view;
        switch (field.getType()) {

            // Picklist: a spinner whose selection reshapes the dependent child fields.
            case Picklist:
                view = new CustomSpinner(getContext());
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 12 * dp, 0);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.setBackgroundResource(R.drawable.ic_dropdown);
                ((Spinner) view).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                ((Spinner) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // For every mapping of this field, the child row is found by the child
                        // field id and then its input_field. The child's allowed values become the
                        // list mapped to the chosen value, or the child's full allowed list when
                        // there is no mapping.
                        String value = (String) adapterView.getAdapter().getItem(position);
                        if (layout.getDependencyMappingsMap() == null) {
                            return;
                        }

                        List<FieldDependencyMapping> dependencies = layout.getDependencyMappingsMap().get(field.getId());
                        if (dependencies != null) {
                            for (FieldDependencyMapping mapping : dependencies) {
                                View v = formView.findViewWithTag(mapping.getChildFieldId());
                                if (v != null) {
                                    v = v.findViewById(R.id.input_field);
                                }
                                HashMap<String, List<String>> dependencyMap = mapping.getDependencyMap();
                                List<String> values = dependencyMap == null ? null : dependencyMap.get(value);
                                if (v != null) {

                                    Field childField = (Field) v.getTag(R.id.field);

                                    if (values == null) {
                                        values = childField.getAllowedValues();
                                    }
                                    if (values != null) {
                                        // A child spinner gets a new adapter, and its earlier
                                        // choice is selected again only if it is still in the
                                        // list.
                                        if (v instanceof Spinner) {
                                            Spinner spinner = (Spinner) v;
                                            String initialValue = (String) spinner.getSelectedItem();
                                            spinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.field_spinner_item_layout, values.toArray(new String[0])));
                                            int index = values.indexOf(initialValue);
                                            if (index > -1) {
                                                spinner.setSelection(index, true);
                                            }
                                        } else if (v instanceof TextView) {
                                            // For a multi-select child, the allowed set is stored
                                            // on the view for its dialog, and current chips are
                                            // filtered against it. For example, chips [A, C] with
                                            // allowed [A, B] leave [A]. The stored array follows
                                            // HashSet order.
                                            TextView textView = (TextView) v;
                                            List<String> selectedValues = AppUtil.getChipValuesAsList(textView);

                                            if (selectedValues != null) {
                                                Set<String> allowedValues = new HashSet<>(values);
                                                v.setTag(R.id.allowed_values, allowedValues.toArray(new String[0]));
                                                int size = selectedValues.size();
                                                List<String> correctedSelection = new ArrayList<>();
                                                for (int i = 0; i < size; i++) {
                                                    String c = selectedValues.get(i);
                                                    if (allowedValues.contains(c)) {
                                                        correctedSelection.add(c);
                                                    }
                                                }
                                                textView.setText(AppUtil.getChipsSpan(correctedSelection));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // In create mode, the field's default is applied before the adapter is set.
                if (!isEditMode) {
                    ((CustomSpinner) view).setDefaultValue(field.getDefaultValue());
                }
                ((CustomSpinner) view).setAdapter(new ArrayAdapter<>(getContext(), R.layout.field_spinner_item_layout, field.getAllowedValues().toArray(new String[0])));
                break;

            // Date and DateTime fields: a click focuses the field and opens the picker with the
            // current text and display pattern. It tags the view with selectedField, so
            // OnDateSelected can write the result back.
            case DateTime:
            case Date:
                view = View.inflate(getContext(), R.layout.field_textviewlayout, null);
                TextView textField = view.findViewById(R.id.input_field);
                textField.setMaxLines(1);
                textField.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                textField.setAllCaps(false);
                textField.setBackgroundResource(R.color.transparent);
                textField.setOnClickListener(clickedView -> {
                    ViewHelper.setFocusToTextView(textField);
                    String date = textField.getText() == null ? null : textField.getText().toString();
                    DateTimePickerDialogFragment dialog;
                    if (field.getType() == Field.Type.DateTime) {
                        dialog = DateTimePickerDialogFragment.newInstance(true, date, "dd MMM yyyy, hh:mm a", "dd MMM yyyy, hh:mm a", false);
                    } else {
                        dialog = DateTimePickerDialogFragment.newInstance(false, date, "dd MMM yyyy", "dd MMM yyyy", false);
                    }
                    clickedView.setTag(selectedField);
                    dialog.setTargetFragment(this, 4);
                    dialog.show(getFragmentManager(), "DATETIMEPICKER");
                });
                textField.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_date_picker), null);
                break;

            // Textarea: at least three lines, top gravity, a character counter for the maximum
            // length, and height that wraps its content.
            case Textarea:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view = View.inflate(getContext(), R.layout.field_inputlayout, null);
                TextInputLayout textInputLayout = (TextInputLayout) view;
                textInputLayout.getEditText().setMinLines(3);
                textInputLayout.getEditText().setGravity(Gravity.TOP);
                FormUtil.setCharacterCounter(textInputLayout, field.getMaxLength());
                break;

            // LookUp: styled as a read-only text row with an arrow. This method sets no click
            // handler for it.
            case LookUp:
                view = View.inflate(getContext(), R.layout.field_textviewlayout, null);
                TextView inputField = view.findViewById(R.id.input_field);
                inputField.setBackgroundColor(Color.TRANSPARENT);
                inputField.setTextColor(getResources().getColor(R.color.addticket_value));
                inputField.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                inputField.setAllCaps(false);
                inputField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.addticket_lookup_arrow, 0);
                break;

            // Multiselect: values are shown as chips. A click opens the dialog with the allowed
            // values, preferring a set stored by a parent picklist over the field's full list.
            case Multiselect:
                view = View.inflate(getContext(), R.layout.field_textviewlayout, null);
                TextView textView = view.findViewById(R.id.input_field);
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                textView.setAllCaps(false);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setBackgroundResource(R.color.transparent);
                textView.setTextColor(Color.WHITE);
                textView.setText(AppUtil.getChipsSpan(new ArrayList<String>()));


                textView.setOnClickListener(v1 -> {
                    ViewHelper.setFocusToTextView(v1);
                    String allowed_values[] = (String[]) textView.getTag(R.id.allowed_values);
                    if (allowed_values == null) {
                        allowed_values = field.getAllowedValues().toArray(new String[0]);
                    } else {
                        allowed_values = (String[]) textView.getTag(R.id.allowed_values);
                    }
                    textView.setTag(R.id.allowed_values, allowed_values);

                    int size = allowed_values.length;
                    boolean alreadySelected[] = new boolean[size];

                    // Builds the checked array from the current chips. For example, allowed [A, B,
                    // C] with chip B gives [false, true, false].
                    Set<String> alreadytSelectedValues = AppUtil.getChipValuesAsSet(textView);

                    if (alreadytSelectedValues != null) {
                        for (int i = 0; i < size; i++) {
                            alreadySelected[i] = alreadytSelectedValues.contains(allowed_values[i]);
                        }
                    }
                    MultiSelectListDialogFragment dialog = MultiSelectListDialogFragment.newInstance(allowed_values, alreadySelected, field.getDisplayLabel());
                    v1.setTag(selectedField);
                    dialog.setTargetFragment(this, 4);
                    dialog.show(getFragmentManager(), "MULTISELECTDIALOG");
                });
                // In create mode, a non-empty default becomes one initial chip.
                if (!isEditMode && !TextUtils.isEmpty(field.getDefaultValue())) {
                    textView.setText(AppUtil.getChipsSpan(new String[]{field.getDefaultValue()}));
                }
                break;

            case URL:
                view = View.inflate(getContext(), R.layout.field_inputlayout, null);
                ((TextInputLayout) view).getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                break;

            case Percent:
                view = View.inflate(getContext(), R.layout.field_inputlayout, null);
                ((TextInputLayout) view).getEditText().setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;

            // The switch layout is cast to TextInputLayout, so onLayoutLoaded tags its inner
            // input_field. A default other than "true" (any case) leaves the switch off.
            case Boolean:
            case Checkbox:
                view = (TextInputLayout) View.inflate(getContext(), R.layout.field_switchlayout, null);
                SwitchCompat switchView = view.findViewById(R.id.input_field);
                if (!isEditMode && !TextUtils.isEmpty(field.getDefaultValue())) {
                    switchView.setChecked(Boolean.parseBoolean(field.getDefaultValue()));
                }
                switchView.setOnClickListener(ViewHelper::setFocusToTextView);
                break;

            // Currency and Decimal: signed decimal input. A digit filter is added only when
            // decimal places are above 0, and currency fields get the symbol drawn at the start.
            case Currency:
            case Decimal:
                view = View.inflate(getContext(), R.layout.field_inputlayout, null);
                TextInputLayout editLayout = (TextInputLayout) view;
                editLayout.getEditText().setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                InputFilter filter = null;
                if (field.getDecimalPlaces() > 0) {
                    filter = new DecimalPlacesFilter(field.getDecimalPlaces());
                }
                if (filter != null)
                    ViewHelper.addInputFilterToTextView(editLayout.getEditText(), filter);
                if (field.getType().equals(Field.Type.Currency)) {
                    editLayout.getEditText().setCompoundDrawables(field.isReadOnly() ? disabledCurrencyDrawable : currencyDrawable, null, null, null);
                }
                break;
            case Phone:
                view = View.inflate(getContext(), R.layout.field_inputlayout, null);
                ((TextInputLayout) view).getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                break;

            case Number:
                view = View.inflate(getContext(), R.layout.field_inputlayout, null);
                ((TextInputLayout) view).getEditText().setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;

            case Email:
                view = View.inflate(getContext(), R.layout.field_inputlayout, null);
                ((TextInputLayout) view).getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                break;

            // Any other type becomes a plain text input with a character counter.
            default:
                view = View.inflate(getContext(), R.layout.field_inputlayout, null);
                FormUtil.setCharacterCounter((TextInputLayout) view, field.getMaxLength());
                break;
        }
        view.setLayoutParams(params == null ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) : params);
        return view;
    }

    /**
     * With no layout loaded, it leaves at once. Otherwise the current values are compared with the
     * initial snapshot, and a difference brings up the discard dialog. It never prompts until
     * setInitialRecordData has run.
     */
    @Override
    public void onNavigationUp() {
        if (isAdded()) {
            if (persistence.layout == null) {
                onBackPressListener.onNavigationUp();
                return;
            }
            JSONObject recordData = getRecordData(false);

            if (persistence.initialDataSet && !String.valueOf(recordData).equals(String.valueOf(persistence.initialRecordData))) {
                Utilities.INSTANCE.showAlertDialog(getChildFragmentManager(), getString(R.string.common_discard), getString(isEditMode ? discardChangesMsg : discardRecordMsg), getString(R.string.common_discard), getString(R.string.common_cancel), this, discardRecordDialogKey);
            } else {
                onBackPressListener.onNavigationUp();
            }
        }
    }

    @Override
    public void onNegativeOptionSelected(int dialogKey) {

    }

    /**
     * Discard leaves the form. "Yes" in the no-changes dialog saves the snapshot that the save
     * action just refreshed, but only if online.
     */
    @Override
    public void onPositiveOptionSelected(int dialogKey) {

        switch (dialogKey) {
            case discardRecordDialogKey:
                onBackPressListener.onNavigationUp();
                break;

            case noChangesMadeDialogKey:
                if (OfflineActionUtil.isDataNetworkAvailable()) {
                    saveRecordData(persistence.initialRecordData);
                } else
                    Utilities.INSTANCE.toast(R.string.common_no_network_connection);
                break;

        }
    }

    /**
     * "Exit" in the no-changes dialog leaves without saving.
     */
    @Override
    public void onNeutralOptionSelected(int dialogKey) {

        switch (dialogKey) {
            case noChangesMadeDialogKey:
                onBackPressListener.onNavigationUp();
                break;
        }
    }

    /**
     * A field whose picker was open is tagged selectedField again, so the dialog's callback still
     * finds it after recreation. Otherwise the focused view is restored. Its caret selection is
     * restored only if both offsets fit the text: a length of 5 with a saved selection of 3–7 is
     * skipped. With nothing to restore, focus is cleared.
     */
    public void restoreFocusedView() {
        View view = formView.findViewWithTag(persistence.selectedField);
        if (view != null) {
            view.setTag(selectedField);
            ViewHelper.setFocusToTextView(view);
            persistence.selectedField = null;
        } else {
            String viewKey = persistence.focusedView;
            view = formView.findViewWithTag(viewKey);
            if (view != null) {
                ViewHelper.setFocusToTextView(view);

                if (view instanceof EditText) {
                    try {
                        int length = ((EditText) view).getText().length();
                        if (length >= persistence.cursorSelectionInEditText[0] && length >= persistence.cursorSelectionInEditText[1]) {
                            ((EditText) view).setSelection(persistence.cursorSelectionInEditText[0], persistence.cursorSelectionInEditText[1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                persistence.focusedView = null;
            } else {
                formView.clearFocus();
            }
        }
    }

    /**
     * Restores the view's normal tag, then shows the checked values as chips. For example, values
     * [A, B, C] with checked [true, false, true] give chips A and C.
     */
    @Override
    public void onItemsSelected(String[] values, boolean[] checked) {
        View view = formView.findViewWithTag(selectedField);
        if (view instanceof TextView) {
            Field field = (Field) view.getTag(R.id.field);
            view.setTag(field.getName() + field.isCustomField());
            List<String> selected = new ArrayList<>();
            for (int i = 0, len = checked.length; i < len; i++) {
                if (checked[i]) {
                    selected.add(values[i]);
                }
            }
            ((TextView) view).setText(AppUtil.getChipsSpan(selected));
            ViewHelper.setFocusToTextView(view);
        }
    }

    /**
     * Restores the normal tag and shows the picker's formatted result as the field text.
     */
    @Override
    public void OnDateSelected(String result) {
        View view = formView.findViewWithTag(selectedField);
        if (view instanceof TextView) {
            Field field = (Field) view.getTag(R.id.field);
            view.setTag(field.getName() + field.isCustomField());
            ((TextView) view).setText(result);
            ViewHelper.setFocusToTextView(view);
        }
    }

    /**
     * Removes the selectedField tag after a dialog is cancelled, so later lookups don't match this
     * view.
     */
    @Override
    public void onDialogDismissed() {
        View view = formView.findViewWithTag(selectedField);
        if (view != null) {
            Field field = (Field) view.getTag(R.id.field);
            view.setTag(field.getName() + field.isCustomField());
        }
    }

    @Override
    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows a long toast only while the fragment is attached.
     */
    public void onRecordLoadingFailed(ErrorResponse response) {

        if (isAdded())
            Utilities.INSTANCE.toastQ(getString(errorWhileLoadingRecordMsg), Toast.LENGTH_LONG);
    }

    /**
     * Either animates the toolbar sync indicator or replaces any visible dialog with a new
     * non-cancellable one. At most one progress dialog is shown at a time.
     */
    public void showProgress(int messageID, boolean startSyncIndicator) {
        if (isAdded()) {
            if (startSyncIndicator) {
                AnimationUtil.syncIndicatorAnimation(refreshIndicator, true);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage(getString(messageID));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    /**
     * Stores the loaded model in the view model so it survives recreation.
     */
    public void onRecordLoaded(F model) {
        binding.errorView.setVisibility(View.GONE);
        persistence.record = model;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away, so the dialog does not outlive its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Stops the indicator, or otherwise cancels a visible progress dialog.
     */
    public void hideProgress(boolean stopSyncIndicator) {
        if (isAdded()) {
            if (stopSyncIndicator) {
                AnimationUtil.syncIndicatorAnimation(refreshIndicator, false);
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Replaces the form with the error view, whose retry button asks the presenter to load the
     * layout again.
     */
    public void onLayoutLoadingFailed(ErrorResponse response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        binding.scrollView.setVisibility(View.GONE);
        binding.errorView.setVisibility(View.VISIBLE);
        binding.errorText.setText(R.string.error_while_loading_form);
        binding.retry.setOnClickListener(view -> presenter.loadLayout());
    }

    /**
     * Takes the baseline used to detect changes. Until this runs, the save action never reports
     * "no changes" and onNavigationUp never asks before discarding.
     */
    public void setInitialRecordData() {
        persistence.initialRecordData = getRecordData(false);
        persistence.initialDataSet = true;
    }

}
