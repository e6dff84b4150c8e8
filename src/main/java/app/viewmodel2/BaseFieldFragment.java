package app.viewmodel2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.R;
import com.zoho.support.assign.views.AssignTabActivity;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.component.RadioOptionDialogFragment;
import com.zoho.support.component.ShimmerLinearLayout;
import com.zoho.support.component.TextDrawable;
import com.zoho.support.layouts.domain.models.Comparator;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.module.attachments.AddedAttachmentsGridAdapter;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ExpressionEvaluator;
import com.zoho.support.util.RuleValidator;
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.view.VTextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import agent2.SelectableAgent;
import app.base.EntityId;
import app.base.ErrorResult;
import app.base.TicketData;
import app.databinding.FormViewBinding;
import app.fields.FieldUtils;
import app.fields.FormPresenter;
import app.form.Condition;
import app.form.ConditionalStatement;
import app.form.FormAction;
import app.form.FormRule;
import app.form.LayoutSection;
import app.form.RecordLayout;
import app.form.SelectablePicklistValue;
import app.locale2.ThemeHelper;
import app.lookup2.LookupProp;
import app.model.ListItem;
import app.provider.Presenter;
import app.provider.PresenterHost;
import app.provider.Reloadable;
import app.provider.TaskExecutor;
import media.AgentCache;
import network.NetworkUtils;
import organization.PortalCache;
import picklist.viewmodel.SetSelectionViewModel;

/**
 * Base of the layout-driven record forms (requests of the lookup modules, time entries, events,
 * tickets and ticket templates). The presenter hands in the layout (setLayout, then renderFields
 * or resetForm), the localized labels (portalCache) and the record (bindRecord); the form builds
 * one row per field, reads the values back into a record JSON and hands it to submitForm.
 * <p>
 * Tags: every section view carries its section name, every field row its field id (a Long), and
 * the input view of a field its api name plus the Field under R.id.field. A view whose picker is
 * open carries selectedFieldTag instead of its api name until the picker answers.
 * <p>
 * The record JSON holds the standard fields at the top, custom fields under "cf" and lookup
 * display names under "lookUpFields" (api name to id, id to name).
 */
public abstract class BaseFieldFragment<P extends FormPresenter, M> extends Fragment
        implements Reloadable, PresenterHost, Toolbar.OnMenuItemClickListener, ActionDialogFragment.DialogActionListener,
        RadioOptionDialogFragment.OptionClickListener, DateTimePickerDialog.DateTimeListener {

    private static final int DIALOG_DISCARD = 1;
    private static final int DIALOG_NO_CHANGES = 2;
    private static final int DIALOG_ACCOUNT_CHANGE = 3;
    private static final int REQUEST_DATE = 4;

    protected P presenter;
    protected FormViewBinding binding;
    /** The view that holds the section views; every field view is found in it by tag. */
    protected LinearLayout fieldsContainer;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ShimmerLinearLayout shimmerLayout;
    /** Kept by the activity, so the layout, the baseline and the focus survive recreation. */
    protected RecordViewModel viewModel;
    protected SetSelectionViewModel selectionResults;
    /** Localized field labels and picklist values; set by the presenter before the layout. */
    public PortalCache portalCache;
    /** The layout the form is built from; 0 until known. */
    public long layoutId;
    protected boolean isEditMode;
    /** The record last handed to bindRecord. */
    protected M currentRecord;
    /** Message of the discard dialog for a new record. */
    protected int discardMessageRes = R.string.compose_draft_discard_content;
    /** Message shown when the form or its record can't be loaded. */
    protected int loadErrorMessageRes = R.string.error_while_loading_form;
    /** With isDraftMode set, draftDiscardText is the discard message in both modes. */
    protected boolean isDraftMode;
    protected String draftDiscardText;
    /** Fields that a new record takes from the arguments of the same name (applyDefaultValues). */
    protected String[] autoFillFieldNames = new String[0];
    /** Pixels of one dp. */
    protected int dpUnit;
    /** Currency sign drawn in front of currency inputs. */
    protected Drawable valueDrawable;
    /** The host, told to leave (onRetry) once the form may be left. */
    protected Reloadable callback;
    /** Set by forms that start their presenter themselves; the form then doesn't start it. */
    protected boolean suppressPicklistSync;
    protected final String selectedFieldTag = "selectedField";
    protected AddedAttachmentsGridAdapter attachmentAdapter;
    /** Api names of the fields that layout rules hide. */
    protected final Set<String> hiddenFields = new HashSet<>();
    protected final Pattern emailPattern = Pattern.compile("([A-Za-z0-9._%\\-+'/]+@[A-Za-z0-9.\\-]+\\.[a-zA-Z]{2,22})$");
    /** Set when a save changed the record's properties, so the caller reloads them. */
    protected boolean doPropertiesRefresh;

    private final Map<String, LookupProp> registeredLookups = new HashMap<>();
    /** Api names that layout rules made mandatory. */
    private final Set<String> ruleMandatoryFields = new HashSet<>();
    private Field pendingLookupField;
    private ProgressDialog progressDialog;
    private Toolbar formToolbar;
    private boolean saveEnabled = true;

    // ---------------------------------------------------------------- hooks of the forms

    /** The view of one field, or null to leave the field out of the form. */
    protected abstract View createFieldView(Field field, RecordLayout layout);

    /** Called for every field before its view is built, so a form can adjust the field. */
    public abstract void onFieldChanged(Field field);

    /** Writes the value of a field of the Custom type into the record JSON. */
    public abstract JSONObject collectFieldValue(View fieldView, Field field, JSONObject recordData);

    /** Binds the value of a field of the Custom type from the record JSON. */
    public abstract void bindFieldValue(View fieldView, Field field, JSONObject recordData, String key);

    /** Saves the record JSON that the form collected. */
    protected abstract void submitForm(JSONObject recordData);

    /** Reports a save to analytics. */
    protected abstract void trackSubmit(boolean isUpdate);

    /** Sets up the form's toolbar, usually through setupToolbar(toolbar, title, ...). */
    public abstract void setupToolbar(Toolbar toolbar);

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Reloadable) {
            callback = (Reloadable) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(RecordViewModel.class);
        selectionResults = new ViewModelProvider(requireActivity()).get(SetSelectionViewModel.class);
        isEditMode = getArguments() != null && getArguments().getBoolean("isEditMode", false);
        dpUnit = AppUtils.dpToPx(1f);
        valueDrawable = new TextDrawable(FieldUtils.getCurrencySymbol(), (float) AppUtils.dpToPx(15f), Color.BLACK);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.form_fragment, container, false);
        fieldsContainer = binding.formView;
        swipeRefreshLayout = binding.refreshLayout;
        shimmerLayout = binding.loadingShimmer;
        swipeRefreshLayout.setEnabled(false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (binding.topSpacer instanceof Toolbar) {
            setupToolbar((Toolbar) binding.topSpacer);
        }
        binding.errorText.setOnClickListener(v -> {
            if (presenter != null) {
                binding.errorView.setVisibility(View.GONE);
                presenter.start();
            }
        });
    }

    /**
     * A form whose layout the view model still holds is rebuilt from it, with the values entered
     * before; otherwise the presenter loads the form.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && viewModel.session != null) {
            onLayoutLoaded(viewModel.session);
            if (viewModel.data != null) {
                fillFromJson(viewModel.data);
                viewModel.data = null;
            }
            fieldsContainer.post(this::restoreFocusedView);
        } else if (presenter != null && !suppressPicklistSync) {
            presenter.start();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fieldsContainer == null || viewModel.session == null) {
            return;
        }
        View picking = fieldsContainer.findViewWithTag(selectedFieldTag);
        if (picking != null) {
            Field field = (Field) picking.getTag(R.id.field);
            viewModel.sourceName = field.getApiName();
            picking.setTag(field.getApiName());
        } else {
            View focused = fieldsContainer.findFocus();
            if (focused != null && focused.getTag() instanceof String) {
                viewModel.sourceType = (String) focused.getTag();
                if (focused instanceof EditText) {
                    viewModel.position[0] = ((EditText) focused).getSelectionStart();
                    viewModel.position[1] = ((EditText) focused).getSelectionEnd();
                }
            }
        }
        viewModel.data = getRecordData(false);
        if (picking != null) {
            picking.setTag(selectedFieldTag);
        }
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /** Gives focus back to the view that had it, or the picker tag back to its view. */
    protected void restoreFocusedView() {
        if (viewModel.sourceName != null) {
            View view = fieldsContainer.findViewWithTag(viewModel.sourceName);
            if (view != null) {
                view.setTag(selectedFieldTag);
            }
            viewModel.sourceName = null;
        } else if (viewModel.sourceType != null) {
            View view = fieldsContainer.findViewWithTag(viewModel.sourceType);
            if (view != null) {
                view.requestFocus();
                if (view instanceof EditText) {
                    int length = ((EditText) view).getText().length();
                    if (length >= viewModel.position[0] && length >= viewModel.position[1]) {
                        ((EditText) view).setSelection(viewModel.position[0], viewModel.position[1]);
                    }
                }
            }
            viewModel.sourceType = null;
        }
    }

    // ---------------------------------------------------------------- presenter and host

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @SuppressWarnings("unchecked")
    public void attachPresenter(FormPresenter formPresenter) {
        setPresenter((P) formPresenter);
    }

    @Override
    public void attachPresenter(Presenter presenter) {
        attachPresenter((FormPresenter) presenter);
    }

    public LinearLayout getFormLayout() {
        return fieldsContainer;
    }

    protected boolean isAddMode() {
        return !isEditMode;
    }

    // ---------------------------------------------------------------- toolbar

    protected void setupToolbar(Toolbar toolbar, String title, int navigationIcon, int navigationDescription, int menuRes) {
        formToolbar = toolbar;
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationContentDescription(navigationDescription);
        toolbar.setNavigationOnClickListener(v -> onRetry());
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(this);
        MenuItem save = toolbar.getMenu().findItem(R.id.add_request);
        if (save != null) {
            save.setEnabled(saveEnabled);
        }
    }

    protected void setToolbarTitle(String title) {
        if (formToolbar != null) {
            formToolbar.setTitle(title);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.add_request) {
            onSubmit();
        }
        return false;
    }

    public void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
        if (formToolbar != null && formToolbar.getMenu().findItem(R.id.add_request) != null) {
            formToolbar.getMenu().findItem(R.id.add_request).setEnabled(enabled);
        }
    }

    // ---------------------------------------------------------------- progress and errors

    /**
     * A silent load shows the pull-to-refresh indicator, a message a progress dialog, and no
     * message the loading shimmer.
     */
    public void showProgress(int msgStrResId, boolean isSilent) {
        if (!isAdded()) {
            return;
        }
        if (isSilent) {
            setRefreshing(true);
        } else if (msgStrResId == 0) {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        } else {
            showProgressDialog(getString(msgStrResId));
        }
    }

    /** Shows the progress dialog with this message, in place of any one shown. */
    public void showProgressDialog(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgress(boolean isSilentUpdate) {
        if (!isAdded()) {
            return;
        }
        if (isSilentUpdate) {
            setRefreshing(false);
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
    }

    public void hideProgress() {
        hideProgress(false);
        setRefreshing(false);
    }

    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /** Shows the form (true) or keeps the loading state (false). */
    public void setFormLoaded(boolean loaded) {
        if (binding == null) {
            return;
        }
        if (loaded) {
            hideProgress(false);
            binding.errorView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /** A load that failed before any layout shows the retry view; a later one only a message. */
    public void showError(ErrorResult error) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
        if (viewModel.session == null) {
            swipeRefreshLayout.setVisibility(View.GONE);
            binding.errorView.setVisibility(View.VISIBLE);
        }
        ToastHelper.INSTANCE.showErrorToast(loadErrorMessageRes);
    }

    public void showError(String message) {
        if (isAdded()) {
            ToastHelper.INSTANCE.showErrorToast(message);
        }
    }

    // ---------------------------------------------------------------- building the form

    /** An edit form is built as soon as its layout is set: the loaded record's values are bound into it. */
    public void setLayout(RecordLayout layout) {
        viewModel.session = layout;
        layoutId = layout.getId();
        if (isEditMode) {
            renderFields();
        }
    }

    public void renderFields() {
        if (viewModel.session != null) {
            onLayoutLoaded(viewModel.session);
        }
    }

    /** Builds the form again from the layout, keeping what was entered. */
    public void refreshFields() {
        JSONObject entered = getRecordData(false);
        renderFields();
        if (entered != null) {
            fillFromJson(entered);
        }
        hideProgress();
    }

    /** Builds an empty form from the layout; the baseline is taken again once values are bound. */
    public void resetForm() {
        viewModel.ready = false;
        viewModel.setExtras(null);
        renderFields();
    }

    /** Applies the layout rules to the values bound so far. */
    public void refreshForm() {
        applyVisibilityRules(null);
        updateSectionVisibility();
    }

    /** Builds one section view per section of the layout and one row per field. */
    public void onLayoutLoaded(RecordLayout layout) {
        viewModel.session = layout;
        binding.errorView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        fieldsContainer.removeAllViews();
        hiddenFields.clear();
        ruleMandatoryFields.clear();
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        List<LayoutSection> sections = layout.getFields();
        if (sections == null) {
            return;
        }
        for (LayoutSection section : sections) {
            List<Field> fields = section.getFields();
            if (fields == null || fields.isEmpty()) {
                continue;
            }
            ViewGroup sectionView = (ViewGroup) inflater.inflate(R.layout.section_view, fieldsContainer, false);
            sectionView.setTag(section.getName());
            TextView header = sectionView.findViewById(R.id.section_header);
            header.setText(section.getDisplayName() != null ? section.getDisplayName() : section.getName());
            LinearLayout fieldsLayout = sectionView.findViewById(R.id.fields_layout);
            for (Field field : new ArrayList<>(fields)) {
                onFieldChanged(field);
                View fieldView = createFieldView(field, layout);
                if (fieldView == null) {
                    continue;
                }
                ViewGroup row = (ViewGroup) inflater.inflate(R.layout.field_itemview, fieldsLayout, false);
                row.setTag(field.getId());
                VTextView label = row.findViewById(R.id.field_name);
                setFieldLabel(label, field, field.isMandatory());
                View input = fieldView instanceof TextInputLayout && fieldView.findViewById(R.id.input_field) != null
                        ? fieldView.findViewById(R.id.input_field) : fieldView;
                input.setTag(field.getApiName());
                input.setTag(R.id.field, field);
                input.setTag(R.id.section_header, sectionView);
                View.OnFocusChangeListener focusListener = (v, hasFocus) -> highlightLabel(label, hasFocus);
                input.setOnFocusChangeListener(focusListener);
                if (field.isReadOnly()) {
                    fieldView.setEnabled(false);
                    input.setEnabled(false);
                }
                ((ViewGroup) row.getChildAt(1)).addView(fieldView);
                fieldsLayout.addView(row);
                bindFieldItem(row, field);
            }
            fieldsContainer.addView(sectionView);
        }
        fieldsContainer.setPadding(0, 0, 0, 48 * dpUnit);
        hideUnmatchedFields(layout);
    }

    private void highlightLabel(TextView label, boolean hasFocus) {
        label.setTypeface(hasFocus ? label.getTypeface() : Typeface.create(label.getTypeface(), Typeface.NORMAL),
                hasFocus ? Typeface.BOLD : Typeface.NORMAL);
        label.setTextColor(hasFocus ? ThemeHelper.getThemeColor(R.attr.formHighlightColor)
                : getResources().getColor(R.color.form_label_text_color));
    }

    private void setFieldLabel(TextView label, Field field, boolean mandatory) {
        RecordLayout layout = viewModel.session;
        String text = getFieldLabel(field.getApiName(), layout != null ? layout.getModule() : null,
                field.getDisplayLabel() != null ? field.getDisplayLabel() : field.getInternalName());
        if (mandatory) {
            label.setText(String.format("%s %s", "*", text), TextView.BufferType.SPANNABLE);
            ((Spannable) label.getText()).setSpan(new ForegroundColorSpan(0xFFED4848), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            label.setText(text);
        }
    }

    /** The label of a field: the localized one, else the app's own for standard fields. */
    protected String getFieldLabel(String apiName, Module module, String defaultLabel) {
        if (portalCache != null && apiName != null && portalCache.getStringMap().get(apiName) != null) {
            return portalCache.getStringMap().get(apiName);
        }
        if (apiName != null && module != null) {
            int resId = FieldUtils.getFieldLabelResId(apiName, module);
            if (resId != 0) {
                return getString(resId);
            }
        }
        return defaultLabel;
    }

    /** The view of a field by its type; pickers open on click and answer through this form. */
    protected View createDefaultFieldView(Field field, RecordLayout layout) {
        Context context = requireContext();
        View view;
        LinearLayout.LayoutParams params = null;
        switch (field.getType()) {
            case Checkbox:
            case Boolean: {
                view = View.inflate(context, R.layout.field_switchlayout, null);
                SwitchCompat switchView = view.findViewById(R.id.input_field);
                if (!isEditMode && !TextUtils.isEmpty(field.getDefaultValue())) {
                    switchView.setChecked(java.lang.Boolean.parseBoolean(field.getDefaultValue()));
                }
                break;
            }
            case Picklist:
            case Multiselect: {
                view = View.inflate(context, R.layout.field_textviewlayout, null);
                TextView picker = view.findViewById(R.id.input_field);
                picker.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                picker.setAllCaps(false);
                picker.setOnClickListener(v -> openPicklist(field, (TextView) v));
                if (!isEditMode && !TextUtils.isEmpty(field.getDefaultValue()) && field.getType() == Field.Type.Picklist) {
                    FieldUtils.setPicklistValue(picker, field, FieldUtils.createListItem(context, field.getDefaultValue(), field, portalCache));
                }
                break;
            }
            case Date:
            case DateTime: {
                view = View.inflate(context, R.layout.field_textviewlayout, null);
                TextView dateView = view.findViewById(R.id.input_field);
                dateView.setMaxLines(1);
                dateView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                dateView.setOnClickListener(v -> openDatePicker(field, (TextView) v));
                break;
            }
            case LookUp: {
                view = View.inflate(context, R.layout.field_textviewlayout, null);
                TextView lookup = view.findViewById(R.id.input_field);
                lookup.setTextColor(getResources().getColor(R.color.form_lookup_value));
                lookup.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                lookup.setAllCaps(false);
                if ("layoutId".equals(field.getApiName())) {
                    lookup.setText(layout.getQuery());
                } else if ("departmentId".equals(field.getApiName()) && presenter != null && presenter.getRecord() != null) {
                    // the department that the form was opened in: the record carries its id (createdTime) and name (email)
                    lookup.setTag(R.id.lookupid, String.valueOf(presenter.getRecord().getCreatedTime()));
                    lookup.setText(presenter.getRecord().getEmail());
                }
                break;
            }
            case Textarea: {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view = View.inflate(context, R.layout.field_inputlayout, null);
                EditText editText = ((TextInputLayout) view).getEditText();
                editText.setMinLines(3);
                editText.setGravity(Gravity.TOP);
                FieldUtils.setupCounter((TextInputLayout) view, field.getDigits());
                break;
            }
            case Currency:
            case Decimal:
            case Percent: {
                view = View.inflate(context, R.layout.field_inputlayout, null);
                EditText editText = ((TextInputLayout) view).getEditText();
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                if (field.getType() == Field.Type.Currency) {
                    editText.setCompoundDrawables(valueDrawable, null, null, null);
                }
                break;
            }
            case Number: {
                view = View.inflate(context, R.layout.field_inputlayout, null);
                ((TextInputLayout) view).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            }
            case Phone:
            case Fax: {
                view = View.inflate(context, R.layout.field_inputlayout, null);
                ((TextInputLayout) view).getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            }
            case Email:
            case EmailLookUp: {
                view = View.inflate(context, R.layout.field_inputlayout, null);
                ((TextInputLayout) view).getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            }
            case URL: {
                view = View.inflate(context, R.layout.field_inputlayout, null);
                ((TextInputLayout) view).getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                break;
            }
            default: {
                view = View.inflate(context, R.layout.field_inputlayout, null);
                ((TextInputLayout) view).getEditText().setSingleLine(true);
                FieldUtils.setupCounter((TextInputLayout) view, field.getDigits());
                if (!isEditMode && !TextUtils.isEmpty(field.getDefaultValue())) {
                    ((TextInputLayout) view).getEditText().setText(field.getDefaultValue());
                }
                break;
            }
        }
        view.setLayoutParams(params != null ? params
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Accessibility of a field row: pickers and lookups announce that a tap changes them. */
    protected void bindFieldItem(ViewGroup fieldItem, Field field) {
        View label = fieldItem.findViewById(R.id.field_name);
        View input = fieldItem.findViewById(R.id.input_field);
        if (input == null) {
            return;
        }
        if (label != null) {
            label.setLabelFor(R.id.input_field);
        }
        switch (field.getType()) {
            case Picklist:
            case Multiselect:
            case LookUp:
            case Date:
            case DateTime:
                if (label instanceof VTextView) {
                    setActionLabel((VTextView) label, input, R.string.talkback_change);
                }
                if (input instanceof TextView && TextUtils.isEmpty(((TextView) input).getText())) {
                    input.setContentDescription(getString(R.string.talkback_empty_field));
                }
                break;
            default:
                break;
        }
    }

    /** Lets talkback say "change <label>" (or the given action) for a tap on the input. */
    protected void setActionLabel(VTextView label, View input, int actionRes) {
        ViewCompat.replaceAccessibilityAction(input, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                getString(actionRes, getFieldNameWithoutAstrix(label)), null);
    }

    /** The label text without the mandatory mark. */
    public static String getFieldNameWithoutAstrix(VTextView label) {
        String text = String.valueOf(label.getText());
        return text.startsWith("* ") ? text.substring(2) : text;
    }

    // ---------------------------------------------------------------- pickers

    private void openPicklist(Field field, TextView view) {
        TicketUiUtils.focusAndShowKeyboard(view);
        List<String> values = new ArrayList<>();
        if (field.getPicklistValues() != null) {
            for (Object value : field.getPicklistValues()) {
                values.add(String.valueOf(value));
            }
        }
        List<ListItem> items = new ArrayList<>();
        String[] labels = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            SelectablePicklistValue item = FieldUtils.createListItem(requireContext(), values.get(i), field, portalCache);
            items.add(item);
            labels[i] = item.getDisplayName();
        }
        view.setTag(selectedFieldTag);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getFieldLabel(field.getApiName(), null, field.getDisplayLabel()));
        if (field.getType() == Field.Type.Multiselect) {
            boolean[] checked = new boolean[values.size()];
            String current = String.valueOf(view.getText());
            for (int i = 0; i < values.size(); i++) {
                checked[i] = current.contains(labels[i]);
            }
            builder.setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                    .setPositiveButton(R.string.common_yes, (dialog, which) -> {
                        ArrayList<SelectablePicklistValue> selected = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                selected.add((SelectablePicklistValue) items.get(i));
                            }
                        }
                        view.setTag(field.getApiName());
                        FieldUtils.setMultiSelectValues(view, selected);
                        onFormChanged(field.getApiName());
                    });
        } else {
            builder.setItems(labels, (dialog, which) -> onItemSelected(items.get(which)));
        }
        builder.setNegativeButton(R.string.common_cancel, (dialog, which) -> onPicklistSelectionCleared());
        builder.setOnCancelListener(dialog -> onPicklistSelectionCleared());
        builder.show();
    }

    /** The picked value goes to the view that opened the picker. */
    public void onItemSelected(ListItem selectedItem) {
        View view = fieldsContainer.findViewWithTag(selectedFieldTag);
        if (!(view instanceof TextView)) {
            return;
        }
        Field field = (Field) view.getTag(R.id.field);
        view.setTag(field.getApiName());
        FieldUtils.setPicklistValue(view, field, selectedItem);
        view.setContentDescription(selectedItem.getDisplayName());
        TicketUiUtils.focusAndShowKeyboard(view);
        onFormChanged(field.getApiName());
    }

    /** A picker closed without a choice: its view gets its api name back. */
    public void onPicklistSelectionCleared() {
        View view = fieldsContainer.findViewWithTag(selectedFieldTag);
        if (view != null) {
            view.setTag(((Field) view.getTag(R.id.field)).getApiName());
        }
    }

    private void openDatePicker(Field field, TextView view) {
        TicketUiUtils.focusAndShowKeyboard(view);
        boolean withTime = field.getType() == Field.Type.DateTime;
        String format = withTime ? "dd MMM yyyy, hh:mm a" : "dd MMM yyyy";
        String current = TextUtils.isEmpty(view.getText()) ? null : view.getText().toString();
        DateTimePickerDialog picker = DateTimePickerDialog.newInstance(withTime, current, format, format, false, -1L, -1L);
        view.setTag(selectedFieldTag);
        picker.setTargetFragment(this, REQUEST_DATE);
        picker.show(getParentFragmentManager(), "DATETIMEPICKER");
    }

    @Override
    public void onDateSelected(String date) {
        View view = fieldsContainer.findViewWithTag(selectedFieldTag);
        if (view instanceof TextView) {
            Field field = (Field) view.getTag(R.id.field);
            view.setTag(field.getApiName());
            ((TextView) view).setText(date);
            view.setContentDescription(date != null ? date : getString(R.string.talkback_empty_field));
            onFormChanged(field.getApiName());
        }
    }

    @Override
    public void onDismissed() {
        onPicklistSelectionCleared();
    }

    // ---------------------------------------------------------------- agents

    public void openAgentPicker(Field field, Object currentId, int requestCode) {
        Bundle extras = new Bundle();
        if (currentId != null) {
            extras.putString("assigneeId", String.valueOf(currentId));
        }
        openAgentPicker(field, extras, requestCode);
    }

    /** Opens the agent and team picker; its answer goes to applyAgentResult. */
    public void openAgentPicker(Field field, Bundle extras, int requestCode) {
        pendingLookupField = field;
        Intent intent = new Intent(getContext(), AssignTabActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        TicketData record = presenter != null ? presenter.getRecord() : null;
        if (record != null) {
            intent.putExtra("orgId", String.valueOf(record.getOrgId()));
            intent.putExtra("departmentId", String.valueOf(record.getCreatedTime()));
        }
        View view = field != null ? fieldsContainer.findViewWithTag(field.getApiName()) : null;
        if (view != null) {
            if (!intent.hasExtra("assigneeId") && view.getTag(R.id.agentlist_agent_id) != null) {
                intent.putExtra("assigneeId", String.valueOf(view.getTag(R.id.agentlist_agent_id)));
            }
            if (view.getTag(R.id.team_id) != null) {
                intent.putExtra("teamId", String.valueOf(view.getTag(R.id.team_id)));
            }
        }
        startActivityForResult(intent, requestCode);
        requireActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    public void setPendingLookupField(Field field) {
        pendingLookupField = field;
    }

    /** Applies the picker's answer to the field that opened it. */
    public void applyAgentResult(Intent data) {
        if (pendingLookupField != null) {
            applyAgentResult(data, pendingLookupField.getApiName());
        }
    }

    /** Puts the picked agent, or team, on the field's view. */
    public void applyAgentResult(Intent data, String apiName) {
        View view = fieldsContainer.findViewWithTag(apiName);
        if (view == null || data == null) {
            return;
        }
        String agentId = data.getStringExtra("assigneeId");
        String teamId = data.getStringExtra("teamId");
        String agentName = data.getStringExtra("assigneeName");
        String teamName = data.getStringExtra("teamName");
        String photoUrl = data.getStringExtra("assigneePhotoUrl");
        view.setTag(R.id.agentlist_agent_id, agentId);
        view.setTag(R.id.team_id, teamId);
        view.setTag(R.id.agent_photo_url, photoUrl);
        view.setTag(R.id.lookupid, agentId != null ? agentId : teamId);
        if (view instanceof TextView) {
            String name = agentName != null ? agentName : teamName;
            ((TextView) view).setText(name);
            view.setContentDescription(name != null ? name : getString(R.string.talkback_empty_field));
        } else {
            FieldUtils.bindAssignee(getContext(), view, teamId, agentId, teamName, agentName, photoUrl);
        }
        onFormChanged(apiName);
    }

    /** A new record starts assigned to the signed-in agent. */
    protected void setupAssigneeField(View view) {
        if (view == null || presenter == null || presenter.getRecord() == null) {
            return;
        }
        SelectableAgent agent = AgentCache.INSTANCE.getAgentInfoById(presenter.getRecord().getOrgId());
        if (agent == null) {
            return;
        }
        view.setTag(R.id.agentlist_agent_id, agent.getItemId());
        view.setTag(R.id.lookupid, agent.getItemId());
        if (view instanceof TextView) {
            ((TextView) view).setText(agent.getDisplayName());
        } else {
            FieldUtils.bindAssignee(getContext(), view, null, agent.getItemId(), null, agent.getDisplayName(), null);
        }
    }

    // ---------------------------------------------------------------- lookups

    /** Gives a lookup field a clear button; clearing it tells onLookupCleared. */
    protected void registerLookup(String apiName, LookupProp lookupProp) {
        View view = fieldsContainer.findViewWithTag(apiName);
        if (!(view instanceof TextView) || !(view.getParent() instanceof View)
                || !(((View) view.getParent()).getParent() instanceof ViewGroup)) {
            return;
        }
        registeredLookups.put(apiName, lookupProp);
        ViewGroup holder = (ViewGroup) ((View) view.getParent()).getParent();
        if (holder.findViewWithTag(apiName + "#clear") != null) {
            return;
        }
        TextView clear = new TextView(getContext());
        clear.setTag(apiName + "#clear");
        clear.setText(R.string.common_clear);
        clear.setAllCaps(true);
        clear.setTextColor(ThemeHelper.getAccentColor());
        clear.setGravity(Gravity.END);
        clear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        clear.setPadding(16 * dpUnit, 0, 16 * dpUnit, 8 * dpUnit);
        clear.setOnClickListener(v -> {
            clearField(apiName);
            onLookupCleared(apiName, registeredLookups.get(apiName));
        });
        holder.addView(clear, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshLookupField(apiName);
    }

    /** Called after the user cleared a lookup field. */
    protected void onLookupCleared(String apiName, LookupProp lookupProp) {
        onFormChanged(apiName);
    }

    /** Shows the clear button of a lookup field only while it holds an editable value. */
    public void refreshLookupField(String apiName) {
        View view = fieldsContainer.findViewWithTag(apiName);
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        Object holder = ((View) view.getParent()).getParent();
        if (holder instanceof View) {
            View clear = ((View) holder).findViewWithTag(apiName + "#clear");
            if (clear != null) {
                clear.setVisibility(view.isEnabled() && view.getTag(R.id.lookupid) != null ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The presenter loaded the lookup settings of the layout's custom lookup fields. */
    public void onLookupPropsLoaded() {
        if (presenter == null || viewModel.session == null || viewModel.session.getFields() == null) {
            return;
        }
        Map itemsMap = presenter.getItemsMap();
        for (LayoutSection section : viewModel.session.getFields()) {
            if (section.getFields() == null) {
                continue;
            }
            for (Field field : section.getFields()) {
                if (field.getType() != Field.Type.LookUp || !field.isCustomField()) {
                    continue;
                }
                Object prop = itemsMap.get(field.getApiName());
                if (prop == null) {
                    prop = itemsMap.get(String.valueOf(field.getId()));
                }
                if (prop instanceof LookupProp) {
                    registerLookup(field.getApiName(), (LookupProp) prop);
                }
            }
        }
    }

    /** Adds the lookup settings of the field that picks records of the module. */
    protected void addLookupExtras(Intent intent, Module module) {
        String apiName = module == Module.CONTACTS ? "contactId" : module == Module.ACCOUNTS ? "accountId"
                : module == Module.PRODUCTS ? "productId" : null;
        LookupProp prop = apiName != null ? registeredLookups.get(apiName) : null;
        if (prop != null) {
            intent.putExtra("fieldLookupProp", prop);
        }
    }

    // ---------------------------------------------------------------- values

    /** The value of a field's view as it is saved; null for no value. */
    protected String getFieldValue(View fieldValueView, Field field, boolean applyRoundingOption) {
        if (fieldValueView == null || field == null || field.getType() == null) {
            return null;
        }
        if (field.getType() == Field.Type.LookUp) {
            Object id = fieldValueView.getTag(R.id.lookupid);
            return id != null ? String.valueOf(id) : null;
        }
        return FieldUtils.getViewValue(fieldValueView, field.getType(), applyRoundingOption);
    }

    /**
     * The record JSON of the visible rows: standard fields at the top, custom fields under "cf",
     * lookup ids and names under "lookUpFields". Null when no layout is loaded.
     */
    public JSONObject getRecordData(boolean withDefault) {
        RecordLayout layout = viewModel.session;
        if (layout == null || layout.getFields() == null || fieldsContainer == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        JSONObject customFields = new JSONObject();
        JSONObject lookUps = new JSONObject();
        try {
            for (LayoutSection section : layout.getFields()) {
                if (section.getFields() == null) {
                    continue;
                }
                for (Field field : section.getFields()) {
                    View row = fieldsContainer.findViewWithTag(field.getId());
                    if (row == null || row.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    View view = row.findViewWithTag(field.getApiName());
                    if (view == null) {
                        continue;
                    }
                    String value = getFieldValue(view, field, withDefault);
                    JSONObject target = field.isCustomField() ? customFields : data;
                    target.put(field.getApiName(), value != null ? value : JSONObject.NULL);
                    if (field.getType() == Field.Type.LookUp && value != null) {
                        lookUps.put(field.getApiName(), value);
                        if (view instanceof TextView) {
                            lookUps.put(value, String.valueOf(((TextView) view).getText()));
                        }
                    }
                    if (field.getType() == Field.Type.Custom) {
                        collectFieldValue(view, field, target);
                    }
                }
            }
            data.put("cf", customFields);
            data.put("lookUpFields", lookUps);
        } catch (JSONException e) {
            AppUtils.logError(e);
            return null;
        }
        return data;
    }

    /** Binds every key of data that has a view in the container. */
    public void populateFields(View container, JSONObject data) {
        if (container == null || data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                if (data.get(key) instanceof JSONObject) {
                    continue;
                }
                View view = container.findViewWithTag(key);
                if (view == null) {
                    continue;
                }
                Field field = (Field) view.getTag(R.id.field);
                if (field != null && field.getType() == Field.Type.Custom) {
                    bindFieldValue(view, field, data, key);
                } else {
                    bindLookupField(view, field, data, key);
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    /**
     * The form is built and waits for its values: values kept over a recreation are bound again,
     * and a new record takes its baseline now.
     */
    public void populateFields(RecordLayout layout) {
        if (viewModel.data != null) {
            fillFromJson(viewModel.data);
            viewModel.data = null;
        }
        TaskExecutor.post(() -> {
            if (!isAdded()) {
                return;
            }
            if (!isEditMode) {
                takeBaseline();
            }
            onAfterLayout();
        });
    }

    /** Binds a record JSON: its top level, then "cf", then "lookUpFields". */
    public void fillFromJson(JSONObject recordData) {
        if (recordData == null) {
            return;
        }
        populateFields(fieldsContainer, recordData);
        populateFields(fieldsContainer, recordData.optJSONObject("cf"));
        populateFields(fieldsContainer, recordData.optJSONObject("lookUpFields"));
        applyVisibilityRules(null);
    }

    /** Binds one value of the record JSON to a field's view. */
    protected void bindLookupField(View fieldValueView, Field field, JSONObject recordData, String key) {
        try {
            FieldUtils.bindFieldValue(fieldValueView, field, recordData, key, portalCache);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * The record the form edits. The forms bind its values right after this; the baseline that
     * tells changes apart is taken once they are bound.
     */
    public void bindRecord(M record) {
        currentRecord = record;
        // An edit form gets its record before any field is built: build them so the values have rows.
        if (fieldsContainer != null && fieldsContainer.getChildCount() == 0) {
            renderFields();
        }
        if (record instanceof EntityId) {
            viewModel.repository = (EntityId) record;
        }
        if (binding != null) {
            binding.errorView.setVisibility(View.GONE);
        }
        hideProgress(false);
        TaskExecutor.post(() -> {
            if (!isAdded()) {
                return;
            }
            takeBaseline();
            onAfterLayout();
        });
    }

    /** Shows a loaded record; forms that fill their fields themselves override it. */
    public void showRecord(M record) {
        bindRecord(record);
    }

    private void takeBaseline() {
        viewModel.setExtras(getRecordData(false));
        viewModel.ready = true;
    }

    /** Runs once the fields and their first values are in place. */
    protected void onAfterLayout() {
        applyVisibilityRules(null);
    }

    /** A new record takes the layout's defaults and the values of autoFillFieldNames. */
    protected void applyDefaultValues() {
        Bundle arguments = getArguments();
        if (arguments == null || autoFillFieldNames == null) {
            return;
        }
        for (String name : autoFillFieldNames) {
            String value = arguments.getString(name);
            if (!TextUtils.isEmpty(value)) {
                setFieldValue(name, value);
            }
        }
    }

    /** Sets the text of a text field; nothing happens when the form has no such field. */
    public void setFieldValue(String apiName, String value) {
        View view = fieldsContainer.findViewWithTag(apiName);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
            view.setContentDescription(TextUtils.isEmpty(value) ? getString(R.string.talkback_empty_field) : value);
        }
    }

    /** Sets a lookup field to the record id and its display name (both may be null). */
    public void setLookupValue(String apiName, String id, String value) {
        View view = fieldsContainer.findViewWithTag(apiName);
        if (view == null) {
            return;
        }
        view.setTag(R.id.lookupid, id);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
            view.setContentDescription(TextUtils.isEmpty(value) ? getString(R.string.talkback_empty_field) : value);
        }
    }

    /** Empties a field, its lookup id included. */
    protected void clearField(String apiName) {
        setLookupValue(apiName, null, null);
        View view = fieldsContainer.findViewWithTag(apiName);
        if (view != null) {
            view.setTag(R.id.agentlist_agent_id, null);
            view.setTag(R.id.team_id, null);
        }
        refreshLookupField(apiName);
    }

    /** The values of current that differ from original, plus the always-sent fields. */
    protected JSONObject mergeRecordData(JSONObject original, JSONObject current, HashSet forcedFields) {
        return FieldUtils.getChangedFields(original, current, forcedFields);
    }

    /** The record JSON as the compose screen takes it back as form data. */
    protected String serializeFormData(JSONObject data) {
        return String.valueOf(data);
    }

    /** A value changed: the layout rules that depend on it are applied again. */
    protected void onFormChanged(String apiName) {
        applyVisibilityRules(apiName);
    }

    // ---------------------------------------------------------------- layout rules

    /** Applies the layout's field rules; with a key only those that depend on that field. */
    public void applyVisibilityRules(String key) {
        RecordLayout layout = viewModel.session;
        if (layout == null || fieldsContainer == null) {
            return;
        }
        List<FormRule> rules = layout.getSortFields();
        if (rules == null || rules.isEmpty()) {
            return;
        }
        if (key != null) {
            rules = SupportUtilsKt.removeRulesForField(rules, key);
        }
        for (FormRule rule : rules) {
            List<ConditionalStatement> statements = rule.getStatements();
            if (statements == null) {
                continue;
            }
            List<FormAction> unmatched = new ArrayList<>();
            List<FormAction> matched = new ArrayList<>();
            for (ConditionalStatement statement : statements) {
                List<Condition> conditions = (List<Condition>) (List<?>) statement.getConditionList();
                if (conditions == null || conditions.isEmpty() || statement.getPattern() == null || statement.getActions() == null) {
                    continue;
                }
                Integer[] result = new Integer[conditions.size()];
                for (int i = 0; i < conditions.size(); i++) {
                    evaluateCondition(conditions.get(i), result, i);
                }
                boolean isTrue = ExpressionEvaluator.evaluate(statement.getPattern(), result) == 1;
                for (FormAction action : statement.getActions()) {
                    (isTrue ? matched : unmatched).add(action.clone());
                }
            }
            resetFieldActions(unmatched, matched);
            setFieldsFilled(unmatched, false);
            setFieldsFilled(matched, true);
        }
    }

    /** result[index] = 1 when the form's current value meets the condition, else 0. */
    protected void evaluateCondition(Condition condition, Integer[] result, int index) {
        result[index] = 0;
        if (condition == null) {
            return;
        }
        Comparator comparator;
        try {
            comparator = Comparator.valueOf(condition.getOperator());
        } catch (IllegalArgumentException e) {
            return;
        }
        String actual = null;
        View view = fieldsContainer.findViewWithTag(condition.getFieldName());
        if (view != null) {
            Field field = (Field) view.getTag(R.id.field);
            if (field != null && field.getType() == Field.Type.LookUp && view instanceof TextView) {
                actual = TextUtils.isEmpty(((TextView) view).getText()) ? null : ((TextView) view).getText().toString();
            } else {
                actual = getFieldValue(view, field, false);
            }
        }
        RecordLayout layout = viewModel.session;
        if ("status".equals(condition.getFieldName()) && layout != null && layout.getProperties() != null
                && (comparator == Comparator.ISOPEN || comparator == Comparator.ISCLOSED || comparator == Comparator.ISONHOLD)) {
            actual = layout.getProperties().get(actual);
        }
        result[index] = comparator.matches(actual, condition.getValue()) ? 1 : 0;
    }

    /** Unmatched actions keep only the fields that no matched action of their type names. */
    public void resetFieldActions(List<FormAction> unmatched, List<FormAction> matched) {
        RuleValidator.removeMatchedActions(unmatched, matched);
    }

    /** Carries out rule actions: alerts, shown fields and sections, mandatory fields. */
    public void setFieldsFilled(List<FormAction> actions, boolean isFilled) {
        for (FormAction action : actions) {
            if (action.getItems() == null) {
                continue;
            }
            for (String item : action.getItems()) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                switch (action.getType()) {
                    case 0:
                        if (isFilled) {
                            showFieldAlert(item, action.getLabel());
                        }
                        break;
                    case 1:
                        onConditionChanged(item, isFilled);
                        break;
                    case 2:
                        View section = fieldsContainer.findViewWithTag(item);
                        if (section != null) {
                            section.setVisibility(isFilled ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case 3:
                        applyCondition(item, isFilled);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void showFieldAlert(String apiName, String message) {
        View row = findRow(apiName);
        if (row != null && message != null) {
            TicketUiUtils.showInputError(row.findViewById(R.id.text_input_layout), message, false);
        }
    }

    private View findRow(String apiName) {
        View view = fieldsContainer.findViewWithTag(apiName);
        Field field = view != null ? (Field) view.getTag(R.id.field) : null;
        return field != null ? fieldsContainer.findViewWithTag(field.getId()) : null;
    }

    /** A mandatory-field rule met (or no longer met) for the field. */
    public void applyCondition(String fieldName, boolean isConditionSatisfied) {
        View view = fieldsContainer.findViewWithTag(fieldName);
        Field field = view != null ? (Field) view.getTag(R.id.field) : null;
        View row = findRow(fieldName);
        if (field == null || row == null) {
            return;
        }
        if (isConditionSatisfied) {
            ruleMandatoryFields.add(fieldName);
        } else {
            ruleMandatoryFields.remove(fieldName);
        }
        setFieldLabel(row.findViewById(R.id.field_name), field, field.isMandatory() || isConditionSatisfied);
    }

    /** A show-fields rule met (or no longer met) for the field. */
    public void onConditionChanged(String fieldName, boolean isConditionSatisfied) {
        View row = findRow(fieldName);
        if (row == null) {
            return;
        }
        row.setVisibility(isConditionSatisfied ? View.VISIBLE : View.GONE);
        if (isConditionSatisfied) {
            hiddenFields.remove(fieldName);
        } else {
            hiddenFields.add(fieldName);
        }
        updateSectionVisibility();
    }

    /**
     * For forms that show only the fields still needed: the field shows while a rule makes it
     * mandatory and it has no value yet.
     */
    protected void setFieldVisible(String fieldName, boolean hasValue, boolean isConditionSatisfied) {
        applyCondition(fieldName, isConditionSatisfied);
        if (isConditionSatisfied && !hasValue) {
            showFieldAndSection(fieldName);
        } else {
            View row = findRow(fieldName);
            if (row != null) {
                row.setVisibility(View.GONE);
            }
            updateSectionVisibility();
        }
    }

    /** Hides a field that neither the layout nor a rule makes mandatory. */
    protected void hideFieldIfOptional(String fieldName) {
        View view = fieldsContainer.findViewWithTag(fieldName);
        Field field = view != null ? (Field) view.getTag(R.id.field) : null;
        if (field != null && !field.isMandatory() && !ruleMandatoryFields.contains(fieldName)) {
            View row = findRow(fieldName);
            if (row != null) {
                row.setVisibility(View.GONE);
            }
            updateSectionVisibility();
        }
    }

    protected void showFieldAndSection(String fieldName) {
        View view = fieldsContainer.findViewWithTag(fieldName);
        View row = findRow(fieldName);
        if (row != null) {
            row.setVisibility(View.VISIBLE);
        }
        if (view != null && view.getTag(R.id.section_header) instanceof View) {
            ((View) view.getTag(R.id.section_header)).setVisibility(View.VISIBLE);
        }
    }

    /** A section shows while any of its rows shows. */
    protected void updateSectionVisibility() {
        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            View section = fieldsContainer.getChildAt(i);
            ViewGroup rows = section.findViewById(R.id.fields_layout);
            if (rows == null) {
                continue;
            }
            boolean visible = false;
            for (int j = 0; j < rows.getChildCount() && !visible; j++) {
                visible = rows.getChildAt(j).getVisibility() == View.VISIBLE;
            }
            section.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the alerts of the layout's validation rules that the current values meet. */
    public void validateLayout(RecordLayout layout) {
        if (layout == null || layout.getFilters() == null) {
            return;
        }
        for (FormRule rule : layout.getFilters()) {
            if (rule.getStatements() == null) {
                continue;
            }
            for (ConditionalStatement statement : rule.getStatements()) {
                List<Condition> conditions = (List<Condition>) (List<?>) statement.getConditionList();
                if (conditions == null || conditions.isEmpty() || statement.getPattern() == null) {
                    continue;
                }
                Integer[] result = new Integer[conditions.size()];
                for (int i = 0; i < conditions.size(); i++) {
                    evaluateCondition(conditions.get(i), result, i);
                }
                if (ExpressionEvaluator.evaluate(statement.getPattern(), result) == 1 && statement.getActions() != null) {
                    for (FormAction action : statement.getActions()) {
                        if (action.getType() == 0) {
                            showFieldAlert(rule.getFieldName(), action.getLabel());
                        }
                    }
                }
            }
        }
    }

    /** Runs after the rows are built: fields that the rules don't show yet are hidden. */
    public void hideUnmatchedFields(RecordLayout layout) {
        applyVisibilityRules(null);
    }

    /** The last answer of a load arrived. */
    public void onFinalResponse(boolean isFinalResponse) {
        if (isFinalResponse) {
            setRefreshing(false);
        }
    }

    /** A banner above the fields telling that only the required details can be entered here. */
    protected void addNoPermissionBanner() {
        if (binding == null || binding.formLayout.findViewWithTag("noPermissionBanner") != null) {
            return;
        }
        TextView banner = new TextView(getContext());
        banner.setTag("noPermissionBanner");
        banner.setText(R.string.details_required);
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(8 * dpUnit, 8 * dpUnit, 8 * dpUnit, 8 * dpUnit);
        binding.formLayout.addView(banner, 0);
    }

    public void refreshAttachments() {
        if (binding != null) {
            binding.attachmentsList.setVisibility(attachmentAdapter != null && attachmentAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    // ---------------------------------------------------------------- saving

    /** Validates the form, then hands the record JSON (only the changes, when editing) to submitForm. */
    public void onSubmit() {
        if (viewModel.session == null || !validateForm()) {
            return;
        }
        JSONObject data = getRecordData(true);
        if (data == null) {
            return;
        }
        prepareFormData(data);
        if (isEditMode && viewModel.ready && String.valueOf(data).equals(String.valueOf(viewModel.getExtras()))) {
            viewModel.setExtras(data);
            ToastHelper.INSTANCE.showThreeButtonDialog(getChildFragmentManager(), getString(R.string.common_save),
                    getString(R.string.no_changes_made), getString(R.string.common_yes), getString(R.string.common_cancel),
                    getString(R.string.common_exit), this, DIALOG_NO_CHANGES);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.INSTANCE.showErrorToast(R.string.common_no_network_connection);
            return;
        }
        if (isEditMode && viewModel.getExtras() != null) {
            data = mergeRecordData(viewModel.getExtras(), data, viewModel.getItems());
        }
        trackSubmit(isEditMode);
        submitForm(data);
    }

    /** Lets a form complete the record JSON before it is compared and saved. */
    protected void prepareFormData(JSONObject data) {
    }

    /**
     * Checks the visible rows in layout order and stops at the first problem: a mandatory field
     * without a value, an invalid email address, or a lone "." in a number.
     */
    protected boolean validateForm() {
        RecordLayout layout = viewModel.session;
        if (layout == null || layout.getFields() == null) {
            return false;
        }
        for (LayoutSection section : layout.getFields()) {
            if (section.getFields() == null) {
                continue;
            }
            View sectionView = fieldsContainer.findViewWithTag(section.getName());
            for (Field field : section.getFields()) {
                View row = fieldsContainer.findViewWithTag(field.getId());
                if (row == null || row.getVisibility() != View.VISIBLE) {
                    continue;
                }
                View view = row.findViewWithTag(field.getApiName());
                if (view == null) {
                    continue;
                }
                String value = getFieldValue(view, field, false);
                String label = getFieldNameWithoutAstrix(row.findViewById(R.id.field_name));
                boolean mandatory = field.isMandatory() || ruleMandatoryFields.contains(field.getApiName());
                if (mandatory) {
                    boolean empty = field.getType() == Field.Type.Checkbox || field.getType() == Field.Type.Boolean
                            ? !java.lang.Boolean.parseBoolean(value) : TextUtils.isEmpty(value);
                    if (empty) {
                        showFieldError(getString(R.string.field_cannot_be_blank, label), sectionView, row);
                        return false;
                    }
                }
                if (field.getType() == Field.Type.Email && !TextUtils.isEmpty(value) && !emailPattern.matcher(value).matches()) {
                    showFieldError(getString(R.string.enter_valid_mailid), sectionView, row);
                    return false;
                }
                if ((field.getType() == Field.Type.Currency || field.getType() == Field.Type.Decimal)
                        && !TextUtils.isEmpty(value) && value.trim().equals(".")) {
                    showFieldError(getString(R.string.invalid_value_for_field, label), sectionView, row);
                    return false;
                }
            }
        }
        return true;
    }

    /** Scrolls to the row and shows the message on its input. */
    protected void showFieldError(String message, View sectionView, View fieldRow) {
        if (fieldRow == null) {
            ToastHelper.INSTANCE.showErrorToast(message);
            return;
        }
        TextInputLayout inputLayout = fieldRow.findViewById(R.id.text_input_layout);
        int scrollTo = (sectionView != null ? sectionView.getTop() : 0) + ((fieldRow.getTop() + fieldRow.getBottom()) >> 1);
        if (binding != null && scrollTo != binding.scrollView.getScrollY()) {
            binding.scrollView.smoothScrollTo(0, scrollTo);
            binding.scrollView.postDelayed(() -> TicketUiUtils.showInputError(inputLayout, message, false), 400);
        } else {
            TicketUiUtils.showInputError(inputLayout, message, false);
        }
    }

    /** Asks whether a changed account is to be applied to the record's contact too. */
    protected void showConfirmationDialog(JSONObject data, String accountName) {
        RadioOptionDialogFragment dialog = RadioOptionDialogFragment.Factory.newInstance(accountName != null ? accountName : "",
                getString(R.string.empty_account_description), getString(R.string.empty_accounts_yes_description),
                getString(R.string.empty_accounts_no_option_description), DIALOG_ACCOUNT_CHANGE);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "CHECKABLE_ALERT_DIALOG_BUILDER");
    }

    // ---------------------------------------------------------------- leaving and dialogs

    /** Back or close: asks before unsaved changes are dropped. */
    @Override
    public void onRetry() {
        if (!isAdded()) {
            return;
        }
        JSONObject current = viewModel.session != null && viewModel.ready ? getRecordData(false) : null;
        if (current != null && !String.valueOf(current).equals(String.valueOf(viewModel.getExtras()))) {
            Bundle props = new Bundle();
            String message = isDraftMode && draftDiscardText != null ? draftDiscardText
                    : getString(isEditMode ? R.string.compose_draft_discard_content : discardMessageRes);
            props.putString("dialog_content", message);
            props.putString("positive_content", getString(R.string.common_discard));
            props.putString("negative_content", getString(R.string.common_cancel));
            props.putInt("dialog_button_count", 2);
            props.putInt("dialog_from", DIALOG_DISCARD);
            ActionDialogFragment dialog = ActionDialogFragment.newInstance(props);
            dialog.setListener(this);
            dialog.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
        } else if (callback != null) {
            callback.onRetry();
        }
    }

    @Override
    public void onPositiveClick(int from) {
        if (from == DIALOG_DISCARD) {
            if (callback != null) {
                callback.onRetry();
            }
        } else if (from == DIALOG_NO_CHANGES) {
            if (NetworkUtils.isNetworkAvailable()) {
                submitForm(viewModel.getExtras());
            } else {
                ToastHelper.INSTANCE.showErrorToast(R.string.common_no_network_connection);
            }
        }
    }

    @Override
    public void onNeutralClick(int from) {
        if (from == DIALOG_NO_CHANGES && callback != null) {
            callback.onRetry();
        }
    }

    @Override
    public void onOptionNegative(int from) {
    }

    @Override
    public void onYesSelected(int searchOption) {
        onPositiveClick(searchOption);
    }

    @Override
    public void onNoSelected(int searchOption) {
        onOptionNegative(searchOption);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            onPicklistSelectionCleared();
        }
    }
}
