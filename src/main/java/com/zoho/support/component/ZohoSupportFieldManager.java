/*
 * Builds one form row whose input widget is chosen by a field type string: text, number, picklist,
 * multi-select, boolean switch, date, date-time or lookup. The row also tracks whether the user
 * has changed that widget. setValue records the loaded value as oldValue, and each widget's
 * listener compares the current value with that baseline and reports through
 * ValueChangeListener.onValueChanged under the field id. Picklist rows can drive dependent rows:
 * setDependencyOptions supplies a map from parent option to child values, selections are pushed to
 * a DependencyChangeListener, and child rows receive new option arrays through setDependencyValue.
 * Date and time parts live in integer fields that the picker dialog, the display text and
 * getStoredDateValue all share, and constructors must set the type flags before addField builds
 * the widget.
 */
package com.zoho.support.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import android.text.Html;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zoho.support.R;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.DependencyChangeListener;
import com.zoho.support.util.ValueChangeListener;
import com.zoho.support.view.VEditText;
import com.zoho.support.view.VTextView;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A horizontal LinearLayout holding one value widget, or an inflated layout for owner lookups;
 * getValue, setValue and setEditable find that widget by testing the widget references in a fixed
 * order.
 */
public class ZohoSupportFieldManager extends LinearLayout {

    View.OnClickListener addNewRecordListener = null;
    View.OnClickListener lookupListener = null;
    ValueChangeListener valueChangeListener = null;
    /**
     * Created only for the Picklist type; its isClickPerformedByUser flag is forwarded to
     * dependents as the user-action flag.
     */
    CustomSpinner spinnerList = null;
    /**
     * Text size given to the value widgets; setTextSize(float) interprets it as scaled pixels.
     */
    float valueTextSize = 15f;
    /**
     * Maps each option of this picklist to a map of lists handed to dependent rows; it starts
     * empty, so lookups return null until setDependencyOptions replaces it.
     */
    HashMap<String, HashMap<String, ArrayList<String>>> dependencyIdValues = new HashMap<>();
    DependencyChangeListener dependencyChangeListener = null;
    /**
     * Kept in a field so the layout-change listener in showDateTimePicker can hide the dialog it
     * created.
     */
    AlertDialog dateTimePickerDialog;
    /**
     * True only for the DateTime type; it makes the picker show a time tab and makes display and
     * request strings carry hours and minutes.
     */
    boolean isDateTimeField;
    /**
     * Chooses branches in setDependencyValue and setDefaultValue, where the values 1 and 2 are
     * tested.
     */
    int moduelType;
    /**
     * Set from the first constructor's int argument before addField runs, so a LookUp row builds
     * either the inflated owner layout or a server lookup text view.
     */
    boolean isOwnerField;
    boolean isServerLookUpField;
    private String fieldLabel;
    /**
     * Date parts behind the date widgets; monthOfYear is 1-based, unlike DatePicker's 0-based
     * month, and year, month and day all at zero mean no date has been set yet.
     */
    private int monthOfYear;
    private int year;
    /**
     * Hours and minutes both at zero count as unset, so a stored 0:00 is replaced with the current
     * time when a picker opens.
     */
    private int hours;
    private int minutes;
    private String fieldType;
    private String fieldId;
    private VEditText textField = null;
    /**
     * Option array shared by the spinner, the lookup chooser and the multi-select dialog;
     * positions reported by those widgets index into it.
     */
    private String[] defaultValues = null;
    /**
     * Stored from the constructor argument; addField passes it directly to setClickable for most
     * widgets.
     */
    boolean isReadOnly = true;
    private SwitchCompat booleanField = null;
    private VTextView lookupField = null;
    /**
     * Id of the chosen lookup record, set by setLookupId; oldLookupId is its baseline for change
     * detection.
     */
    private String lookupfieldId = null;
    /**
     * Routes switch toggles to checkboxStateChanged, which compares the new state against
     * oldValue.
     */
    private CompoundButton.OnCheckedChangeListener checkboxChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            checkboxStateChanged(isChecked);
        }

    };
    Context context;
    boolean isDescription = false;
    /**
     * Fallback selection for spinner and multi-select rows in the moduelType branches that do not
     * use the caller's default; it is set through setDefaultValue(String).
     */
    String defaultValue;
    /**
     * Change-detection baselines: oldValue holds the loaded value (only the date part for date
     * rows), oldLookupId the loaded lookup id, and oldTimeValue the loaded time text.
     */
    private String oldValue = "", oldLookupId = "", oldTimeValue = "";
    private VTextView pickListField = null;
    Button datePickerField = null;
    /**
     * Team line of the owner layout; it is tagged "teamId" and hidden right after inflation.
     */
    private TextView pickListFieldForTeam = null;
    private int dayOfMonth;
    /**
     * DatePicker reports a 0-based month, and setDatePickerValue adds one before storing it.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            setDatePickerValue(dayOfMonth, monthOfYear, year);
        }
    };
    /**
     * Feeds the dialogs built by createTimePickerDialog into setTimePickerValue.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            setTimePickerValue(hour, minute);
        }
    };
    Button multiSelectListField = null;
    String[] multiselectDefaultValues = null;
    /**
     * Checked flags parallel to defaultValues; rebuilt each time the multi-select dialog opens and
     * read by setSelectedMultiSelectValues.
     */
    boolean[] multiSelectedPosition = null;
    private OnClickListener multiselectListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showMultiSelectPick();

        }
    };
    /**
     * Opens the single-choice chooser, whose preselection comes from the pickListField text.
     */
    private OnClickListener lookupSelectListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showLookupSelectPick();

        }
    };
    /**
     * Attached to Textarea rows so a focused multi-line field can scroll its own text while inside
     * a scrolling parent.
     */
    OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Only a focused field claims the gesture, so a touch on an unfocused field
                    // still lets the parent scroll.
                    if (view.hasFocus()) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Allow ScrollView to intercept touch events once again.
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Handle ScrollView and EditText's default action.
            return false;
        }


    };
    /**
     * The int flag picks the LookUp variant: 1 builds the owner layout, 2 a server lookup view,
     * and any other value a plain lookup view.
     */
    public ZohoSupportFieldManager(Context newcontext, String fieldType, int isOwnerField, String fieldId, ValueChangeListener listener, boolean isReadOnly, OnClickListener lookupListener, int moduleType) {
        super(newcontext);
        initFieldLayout(newcontext, fieldId, fieldType, isReadOnly, listener, moduleType);

        // The flags must be set between initFieldLayout and addField, because addField reads them
        // when choosing the LookUp widget.
        if (isOwnerField == 1)
            this.isOwnerField = true;
        else if (isOwnerField == 2)
            this.isServerLookUpField = true;


        // Assigned before addField so the lookup widget is wired with this listener rather than
        // null.
        this.lookupListener = lookupListener;
        addField();
    }

    /**
     * Neither lookup flag is set here, so a LookUp type built through this constructor always gets
     * the plain lookup view with the given click listener.
     */
    public ZohoSupportFieldManager(Context newcontext, String fieldType, String label,
                                   String fieldId, OnClickListener lookupListener, ValueChangeListener listener, boolean isReadOnly, int moduleType) {
        super(newcontext);
        initFieldLayout(newcontext, fieldId, fieldType, isReadOnly, listener, moduleType);
        this.lookupListener = lookupListener;
        // The label becomes the title of the multi-select and lookup choosers.
        fieldLabel = label;
        addField();

    }

    /**
     * No lookup listener is taken here, so LookUp rows built this way get a null click listener.
     */
    public ZohoSupportFieldManager(Context newcontext, String fieldType, String label,
                                   String fieldId, ValueChangeListener listener, boolean isReadOnly, int moduleType) {
        super(newcontext);
        initFieldLayout(newcontext, fieldId, fieldType, isReadOnly, listener, moduleType);
        fieldLabel = label;
        addField();
    }

    /**
     * isDescription makes getValue read the text with Html.toHtml and makes setValue write it with
     * Html.fromHtml.
     */
    public ZohoSupportFieldManager(Context newcontext, String fieldType, String label,
                                   String fieldId, ValueChangeListener
                                           listener, boolean isReadOnly, boolean isDescription, int moduleType) {
        super(newcontext);
        initFieldLayout(newcontext, fieldId, fieldType, isReadOnly, listener, moduleType);
        this.isDescription = isDescription;
        fieldLabel = label;
        addField();
    }

    /**
     * Shared first step of every constructor: sets horizontal orientation and a 48dp minimum row
     * height, and stores the arguments that addField and the listeners read.
     */
    private void initFieldLayout(Context newcontext, String fieldId, String fieldType, boolean isReadOnly,
                                 ValueChangeListener listener, int moduleType) {
        super.setOrientation(LinearLayout.HORIZONTAL);
        super.setMinimumHeight(AppUtil.convertDpToPixel(48));
        context = newcontext;
        this.fieldType = fieldType;
        this.fieldId = fieldId;
        valueChangeListener = listener;
        this.isReadOnly = isReadOnly;
        this.moduelType = moduleType;
    }

    /**
     * Builds and adds the widget for fieldType; the comparisons are exact and case-sensitive, and
     * any unmatched type falls back to a single-line text field.
     */
    private void addField() {

        if (fieldType.equals("Text")) {
            textField = new VEditText(context);
            textField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textField.setOnFocusChangeListener(focusListener);
            textField.setTag(fieldId);
            textField.setSingleLine(true);
            textField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            textField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            textField.setClickable(isReadOnly);
            textField.setFocusable(isReadOnly);
            this.addView(textField);
        } else if (fieldType.equals("Picklist")) {
            // The spinner has no adapter until setSpinnerDefaultValue installs options; setValue
            // and setInitalValueForPickList each handle that adapterless state separately.
            spinnerList = new CustomSpinner(context);
            spinnerList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            spinnerList.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            spinnerList.setOnItemSelectedListener(spinnerListener);
            spinnerList.setBackgroundResource(R.drawable.ic_dropdown);
            spinnerList.setTag(this.fieldId);
            this.addView(spinnerList);
        } else if (fieldType.equals("Multiselect")) {
            multiSelectListField = new Button(context);
            multiSelectListField.setTextSize(valueTextSize);
            multiSelectListField.setTextColor(getResources().getColor(R.color.addticket_value));
            multiSelectListField.setOnClickListener(multiselectListener);
            multiSelectListField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            multiSelectListField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            multiSelectListField.setClickable(isReadOnly);
            multiSelectListField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            multiSelectListField.setBackgroundColor(Color.TRANSPARENT);
            multiSelectListField.setAllCaps(false);
            multiSelectListField.setPadding(AppUtil.convertDpToPixel(8), 0, 0, 0);
            multiSelectListField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.addticket_picklist_arrow, 0);
            this.addView(multiSelectListField);
        } else if (fieldType.equals("Textarea")) {
            textField = new VEditText(context);
            textField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textField.setHorizontallyScrolling(false);
            textField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            textField.setSingleLine(false);
            textField.setLines(5);
            textField.setOnFocusChangeListener(focusListener);
            // The touch listener lets this five-line field scroll inside a scrolling parent.
            textField.setOnTouchListener(mTouchListener);
            textField.setTag(fieldId);
            textField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            textField.setClickable(!isReadOnly);
            if (!isReadOnly)
                textField.setFocusable(false);
            this.addView(textField);
        } else if (fieldType.equals("Email")) {
            textField = new VEditText(context);
            textField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            textField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textField.setOnFocusChangeListener(focusListener);
            textField.setTag(fieldId);
            textField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            textField.setSingleLine(true);
            textField.setClickable(isReadOnly);
            this.addView(textField);
        } else if (fieldType.equals("Currency") || fieldType.equals("Double")) {
            textField = new VEditText(context);
            textField.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_CLASS_NUMBER);
            textField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textField.setOnFocusChangeListener(focusListener);
            textField.setTag(fieldId);
            // Accepts digits and a decimal point but no sign, and replaces the key handling that
            // the input type alone would give.
            DigitsKeyListener dkl = new DigitsKeyListener(false, true);
            textField.setKeyListener(dkl);
            textField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            textField.setSingleLine(true);
            textField.setClickable(isReadOnly);
            this.addView(textField);
        } else if (fieldType.equals("Integer") || fieldType.equals("BigInt")) {
            textField = new VEditText(context);
            textField.setInputType(InputType.TYPE_CLASS_NUMBER);
            textField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textField.setOnFocusChangeListener(focusListener);
            textField.setTag(fieldId);
            textField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            textField.setSingleLine(true);
            textField.setClickable(isReadOnly);
            this.addView(textField);
        } else if (fieldType.equals("Phone")) {

            textField = new VEditText(context);
            textField.setInputType(InputType.TYPE_CLASS_PHONE);
            textField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textField.setOnFocusChangeListener(focusListener);
            textField.setTag(fieldId);
            textField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            textField.setSingleLine(true);
            textField.setClickable(isReadOnly);
            this.addView(textField);
        } else if (fieldType.equals("Boolean") || fieldType.equals("Boolean UnSelected") || fieldType.equals("Boolean Selected")) {
            booleanField = new SwitchCompat(context);
            booleanField.setOnCheckedChangeListener(checkboxChangeListener);
            booleanField.setClickable(isReadOnly);
            booleanField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            booleanField.setGravity(Gravity.CENTER_VERTICAL);
            if (fieldType.equals("Boolean Selected"))
                booleanField.setChecked(true);
            this.addView(booleanField);
        } else if (fieldType.equals("Date")) {

            // The date value is shown on a transparent button that opens showDateTimePicker when
            // tapped.
            datePickerField = new Button(context);
            datePickerField.setTextSize(valueTextSize);
            datePickerField.setTextColor(getResources().getColor(R.color.addticket_value));
            datePickerField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            datePickerField.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDateTimePicker();
                }
            });
            datePickerField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            datePickerField.setClickable(isReadOnly);
            datePickerField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            datePickerField.setPadding(AppUtil.convertDpToPixel(8), 0, 0, 0);
            datePickerField.setBackgroundColor(Color.TRANSPARENT);
            datePickerField.setAllCaps(false);
            datePickerField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_date_picker, 0);
            this.addView(datePickerField);
        } else if (fieldType.equals("DateTime")) {
            // The row is marked as DateTime before the widget is built, so later picker and
            // formatting code adds the time part.
            isDateTimeField = true;
            datePickerField = new Button(context);
            datePickerField.setTextSize(valueTextSize);
            datePickerField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            datePickerField.setTextColor(getResources().getColor(R.color.addticket_value));
            datePickerField.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDateTimePicker();
                }
            });
            datePickerField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            datePickerField.setBackgroundColor(Color.TRANSPARENT);
            datePickerField.setClickable(isReadOnly);
            datePickerField.setAllCaps(false);
            datePickerField.setPadding(AppUtil.convertDpToPixel(8), 0, 0, 0);
            datePickerField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_date_picker, 0);
            datePickerField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            this.addView(datePickerField);
        } else if (fieldType.equals("LookUp")) {
            // The owner layout is inflated with attachToRoot true, so inflate returns this row
            // itself, and the tag and click listener land on the whole row.
            if (isOwnerField) {

                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.ticket_add_agent_layout, this, true);
                view.setTag(fieldId);
                view.setOnClickListener(lookupListener);
                pickListField = (VTextView) view.findViewById(R.id.assign_to_field);
                pickListField.setTag(fieldId);
                pickListField.setTextSize(valueTextSize);
                pickListField.setTextColor(getResources().getColor(R.color.addticket_value));
                pickListFieldForTeam = (TextView) view.findViewById(R.id.assign_to_team);
                pickListFieldForTeam.setTag("teamId");
                pickListFieldForTeam.setTextSize(valueTextSize);
                pickListFieldForTeam.setTextColor(getResources().getColor(R.color.addticket_value));
                pickListFieldForTeam.setAllCaps(false);
                pickListFieldForTeam.setVisibility(GONE);

            } else if (isServerLookUpField) {
                lookupField = new VTextView(context);
                lookupField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                lookupField.setOnClickListener(lookupListener);
                lookupField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                lookupField.setTag(fieldId);
                lookupField.setClickable(isReadOnly);
                lookupField.setTextSize(valueTextSize);
                lookupField.setTextColor(getResources().getColor(R.color.addticket_value));
                lookupField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                lookupField.setPadding(AppUtil.convertDpToPixel(8), 0, 0, 0);
                lookupField.setBackgroundColor(Color.TRANSPARENT);
                // Only the server lookup view gets the lookupid resource id, so
                // findViewById(R.id.lookupid) reaches it.
                lookupField.setId(R.id.lookupid);
                lookupField.setAllCaps(false);
                lookupField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.addticket_lookup_arrow, 0);
                this.addView(lookupField);
            } else {
                lookupField = new VTextView(context);
                lookupField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                lookupField.setOnClickListener(lookupListener);
                lookupField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                lookupField.setTag(fieldId);
                lookupField.setClickable(isReadOnly);
                lookupField.setTextSize(valueTextSize);
                lookupField.setTextColor(getResources().getColor(R.color.addticket_value));
                lookupField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                lookupField.setPadding(AppUtil.convertDpToPixel(8), 0, 0, 0);
                lookupField.setBackgroundColor(Color.TRANSPARENT);
                lookupField.setAllCaps(false);
                lookupField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.addticket_lookup_arrow, 0);
                this.addView(lookupField);
            }
        } else {
            textField = new VEditText(context);
            textField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textField.setOnFocusChangeListener(focusListener);
            textField.setTag(fieldId);
            textField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            textField.setSingleLine(true);
            textField.setClickable(isReadOnly);
            this.addView(textField);
        }

        // Common styling for whichever text field the branches above created.
        if (textField != null && !isServerLookUpField) {
            textField.setTextSize(valueTextSize);
            textField.setTextColor(getResources().getColor(R.color.addticket_value));
            textField.setBackgroundColor(Color.TRANSPARENT);
            textField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textField.setPadding(AppUtil.convertDpToPixel(8), 0, 0, 0);
        }
    }

    /**
     * Builds a new date dialog on every call, with a time tab for DateTime rows, and shows it at
     * once; the row's value is written back only by the Done and Clear buttons.
     */
    public void showDateTimePicker() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        boolean isTablet = false;
        boolean isScreenOrientaionPortrait = true;
        // Orientation is inferred from pixel sizes: a display wider than tall counts as landscape.
        if (width > height) {
            isScreenOrientaionPortrait = false;
        }
        // A one-element array, so the anonymous layout listener below can update the last height
        // it saw.
        final int[] screenHeight = {getResources().getDisplayMetrics().heightPixels};
        final View v;
        // The calendar-style layout needs Lollipop or later and is used in portrait or when
        // AppConstants.isTablet is set; otherwise the compact spinner layout is inflated, and the
        // local isTablet flag is true exactly when the calendar layout was chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (isScreenOrientaionPortrait || AppConstants.isTablet)) {
            v = inflater.inflate(R.layout.date_time_picker_calendar, null);
            isTablet = true;
        } else
            v = inflater.inflate(R.layout.date_time_picker_spinner_type, null);

        LinearLayout datePicker = (LinearLayout) v.findViewById(R.id.date_picker_layout);
        LinearLayout timePicker = (LinearLayout) v.findViewById(R.id.time_picker_layout);

        final TextView dateTitle = (TextView) v.findViewById(R.id.date);
        final TextView timeTitle = (TextView) v.findViewById(R.id.time);
        final DatePicker datePickerView = (DatePicker) v.findViewById(R.id.date_picker);
        final TimePicker timePickerView = (TimePicker) v.findViewById(R.id.time_picker);

        final View dateSelectedTab = v.findViewById(R.id.view1);
        final View timeSelectedTab = v.findViewById(R.id.view2);

        // Seeds the picker from the stored date parts, or from today when none are stored.
        updateDatePickerDialog(datePickerView);
        // When the display height changes, as on rotation, the dialog is hidden rather than
        // resized; an unchanged height leaves it showing.
        datePicker.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int orientation = getResources().getDisplayMetrics().heightPixels;
                if (screenHeight[0] != orientation) {
                    screenHeight[0] = orientation;
                    dateTimePickerDialog.hide();
                } else
                    screenHeight[0] = orientation;
            }
        });

        // On the calendar layout the date tab starts highlighted in white and the time title is
        // dimmed to 70% alpha.
        if (isTablet) {
            dateSelectedTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
            timeSelectedTab.setBackgroundColor(ThemeUtil.toolbarColor);
            datePicker.setBackgroundColor(ThemeUtil.statusBarColor);
            timePicker.setBackgroundColor(ThemeUtil.statusBarColor);
            datePicker.setAlpha(1);
            timePicker.setAlpha(1);
            dateTitle.setTextColor(Color.parseColor("#FFFFFF"));
            timeTitle.setTextColor(Color.parseColor("#FFFFFF"));
            timeTitle.setAlpha(0.7f);
        } else {
            dateSelectedTab.setBackgroundColor(ThemeUtil.toolbarColor);
            timeSelectedTab.setBackgroundColor(ThemeUtil.toolbarColor);
        }

        // Date-only rows hide the tab strip, so only the date picker can be reached.
        if (isDateTimeField) {
            updateTimePickerDialog(timePickerView);
        } else {
            View dateTimeLayout = v.findViewById(R.id.date_time_tab_layout);
            dateTimeLayout.setVisibility(GONE);
        }
        final boolean finalIsScreenOrientaionPortrait = isScreenOrientaionPortrait;
        // Tapping a tab swaps the visible picker through changeTabSelectedStatus, which takes the
        // side being selected as its first arguments.
        datePicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTabSelectedStatus(dateTitle, timeTitle, dateSelectedTab, timeSelectedTab, datePickerView, timePickerView, finalIsScreenOrientaionPortrait);
            }
        });
        final boolean finalIsScreenOrientaionPortrait2 = isScreenOrientaionPortrait;
        timePicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before switching to time, the root view is pinned to its current height, and in
                // portrait also its width, so the dialog keeps its size when the time picker
                // replaces the date picker.
                if (finalIsScreenOrientaionPortrait2)
                    v.setLayoutParams(new FrameLayout.LayoutParams(v.getWidth(), v.getHeight()));
                else
                    v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, v.getHeight()));
                changeTabSelectedStatus(timeTitle, dateTitle, timeSelectedTab, dateSelectedTab, timePickerView, datePickerView, finalIsScreenOrientaionPortrait2);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        // Done writes the date first and then, for DateTime rows, the time; setDatePickerValue
        // formats with the previous hours and minutes, so the time step must follow to put the new
        // time into the text.
        builder.setView(v).setPositiveButton(getResources().getString(R.string.common_done), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDatePickerValue(datePickerView.getDayOfMonth(), datePickerView.getMonth(), datePickerView.getYear());
                if (isDateTimeField) {
                    setTimePickerValue(timePickerView.getCurrentHour(), timePickerView.getCurrentMinute());
                }
            }

        }).setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        }).setNeutralButton(getResources().getString(R.string.date_time_picker_clear_value), new DialogInterface.OnClickListener() {

            // Clear empties the button text and reports a change but leaves the stored date parts
            // as they are; getValue returns null for empty text, so those parts are not returned.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePickerField.setText("");
                valueChangeListener.onValueChanged(fieldId, true);
            }
        });
        dateTimePickerDialog = builder.create();
        dateTimePickerDialog.show();


        // Width is capped at 340dp in portrait and 470dp in landscape, or is the full screen width
        // when the screen is narrower; for example, a 320dp-wide portrait screen uses its full
        // width.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (dateTimePickerDialog.getWindow() != null) {
            if (isScreenOrientaionPortrait) {
                if (screenWidth > AppUtil.convertDpToPixel(340))
                    dateTimePickerDialog.getWindow().setLayout(AppUtil.convertDpToPixel(340), ViewGroup.LayoutParams.WRAP_CONTENT);
                else
                    dateTimePickerDialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (screenWidth > AppUtil.convertDpToPixel(470))
                dateTimePickerDialog.getWindow().setLayout(AppUtil.convertDpToPixel(470), ViewGroup.LayoutParams.WRAP_CONTENT);
            else
                dateTimePickerDialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The 1-based stored month is turned back into DatePicker's 0-based month; for example,
     * monthOfYear 3 opens the picker on index 2.
     */
    private void updateDatePickerDialog(DatePicker datePickerView) {

        if (year == 0 && monthOfYear == 0 && dayOfMonth == 0) {
            final Calendar c = Calendar.getInstance();
            datePickerView.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        } else
            datePickerView.init(year, monthOfYear - 1, dayOfMonth, null);
    }

    /**
     * Fills hours and minutes with the current time when both are zero, which changes the stored
     * fields before Done is pressed.
     */
    private void updateTimePickerDialog(TimePicker timePickerView) {

        if (hours == 0 && minutes == 0) {
            final Calendar c = Calendar.getInstance();
            hours = c.get(Calendar.HOUR_OF_DAY);
            minutes = c.get(Calendar.MINUTE);
        }
        timePickerView.setCurrentHour(hours);
        timePickerView.setCurrentMinute(minutes);
    }

    /**
     * Stores the picked parts with the month made 1-based and writes display text as d/M/yyyy,
     * adding H:mm for DateTime rows. For example, day 7, picker month 2 and a time of 9:05 display
     * as 7/3/, then the year, then 9:05.
     */
    private void setDatePickerValue(int dayOfMonth, int monthOfYear, int year) {
        this.dayOfMonth = dayOfMonth;
        this.monthOfYear = monthOfYear + 1;
        this.year = year;
        String datePickerValue = "";
        // DateTime rows report a change through checkTimeModified, and date-only rows through
        // checkDateModified.
        if (isDateTimeField) {
            String time = "";
            time = hours + ":";
            if (minutes < 10)
                time += "0" + minutes;
            else
                time += minutes;
            datePickerValue = this.dayOfMonth + "/" + this.monthOfYear + "/" + this.year + " " + time;
            datePickerField.setText(datePickerValue);
            checkTimeModified(time);
        } else {
            if (datePickerField != null) {
                datePickerValue = this.dayOfMonth + "/" + this.monthOfYear + "/" + this.year;
                datePickerField.setText(datePickerValue);
                checkDateModified(datePickerValue);
            }
        }
    }

    /**
     * Compares the given text with oldTimeValue and reports equal as unchanged and anything else
     * as changed.
     */
    private void checkTimeModified(String time) {
        if (oldTimeValue.equals(time)) {
            valueChangeListener.onValueChanged(fieldId, false);
        } else {
            valueChangeListener.onValueChanged(fieldId, true);
        }
    }

    /**
     * Ignores its argument and builds year-month-day from the stored parts without zero padding to
     * compare with oldValue; month 3 gives "-3-".
     */
    private void checkDateModified(String datePickerValue) {
        String currentDate = year + "-" + monthOfYear + "-" + dayOfMonth;
        if (oldValue.equals(currentDate)) {
            valueChangeListener.onValueChanged(fieldId, false);
        } else {
            valueChangeListener.onValueChanged(fieldId, true);
        }
    }

    /**
     * Stores the picked time and rewrites the full date-time text from the date parts already
     * stored, so a date is expected to be set first; minutes below 10 get a leading zero.
     */
    private void setTimePickerValue(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
        if (datePickerField != null) {
            String time = "";
            time = this.hours + ":";
            if (this.minutes < 10) {
                time += "0" + this.minutes;
            } else {
                time += this.minutes;
            }
            String timePickerValue = dayOfMonth + "/" + monthOfYear + "/" + year + " " + time;
            datePickerField.setText(timePickerValue);
            checkTimeModified(timePickerValue);
        }
    }

    /**
     * Shows the selected picker and hides the other. On the calendar layout it also recolours the
     * tab underlines and titles, while on the spinner layout it only toggles visibility and title
     * alpha. Its condition mirrors the layout choice in showDateTimePicker, so the two must change
     * together.
     */
    private void changeTabSelectedStatus(TextView selectedTabText, TextView unSelectedTabText, View selectedTab, View unSelectedTab, FrameLayout selectedLayout, FrameLayout unSelectedLayout, boolean isScreenOrientationPortrait) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (isScreenOrientationPortrait || AppConstants.isTablet)) {
            selectedTab.setVisibility(VISIBLE);
            unSelectedTab.setVisibility(View.INVISIBLE);
            unSelectedTabText.setTextColor(getResources().getColor(R.color.white));
            selectedTabText.setTextColor(getResources().getColor(R.color.white));
            selectedLayout.setVisibility(VISIBLE);
            unSelectedLayout.setVisibility(GONE);
            unSelectedTab.setBackgroundColor(ThemeUtil.statusBarColor);
            selectedTab.setBackgroundColor(getResources().getColor(R.color.white));
            unSelectedTabText.setAlpha(0.7f);
            selectedTabText.setAlpha(1);
        } else {
            selectedTab.setVisibility(VISIBLE);
            unSelectedTab.setVisibility(View.INVISIBLE);
            selectedLayout.setVisibility(VISIBLE);
            unSelectedLayout.setVisibility(GONE);
            unSelectedTabText.setAlpha(0.7f);
            selectedTabText.setAlpha(1);
        }
    }

    /**
     * Builds a standalone 24-hour time dialog on the stored time, or on the current time when both
     * parts are zero; on Honeycomb and later it uses the light holo theme.
     */
    private TimePickerDialog createTimePickerDialog(int viewID) {
        if (hours == 0 && minutes == 0) {
            final Calendar c = Calendar.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                return new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, timeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            else
                return new TimePickerDialog(context, timeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                return new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, timeSetListener, hours, minutes, true);
            else
                return new TimePickerDialog(context, timeSetListener, hours, minutes, true);
        }
    }

    /**
     * Opens a checkbox dialog over defaultValues and returns without showing anything until
     * options exist.
     */
    @SuppressLint("NewApi")
    private void showMultiSelectPick() {
        if (defaultValues == null) {
            return;
        }
        Vector<String> selectedValuesList = new Vector<String>();
        multiSelectedPosition = new boolean[defaultValues.length];
        // Earlier choices are recovered by splitting the button text on ';', and each option whose
        // text matches a token exactly is checked; for options A, B, C and text "A;C", the flags
        // become true, false, true.
        String previousSelectedItems = multiSelectListField.getText().toString();
        if (previousSelectedItems != null && !previousSelectedItems.equals("")) {
            StringTokenizer tokenizer = new StringTokenizer(previousSelectedItems, ";");
            while (tokenizer.hasMoreTokens()) {
                selectedValuesList.add(tokenizer.nextToken());
            }
            for (int i = 0; i < defaultValues.length; i++) {
                if (selectedValuesList.contains(defaultValues[i])) {
                    multiSelectedPosition[i] = true;
                }
            }
        }

        // Toggles change only multiSelectedPosition; the button text is rewritten on Done, and
        // dismissing the dialog leaves it as it was.
        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                multiSelectedPosition[which] = isChecked;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dialog_select_values));
        builder.setMultiChoiceItems(defaultValues, multiSelectedPosition, listener);
        builder.setPositiveButton(context.getString(R.string.common_done), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setSelectedMultiSelectValues();

            }

        });

        // The field label set here replaces the builder's generic title.
        final AlertDialog dialog = builder.create();
        dialog.setTitle(fieldLabel);
        AppUtil.setMultiChoiceDialogFontStyle(dialog);
        dialog.show();
        AppUtil.setFontStyle(dialog);
    }

    /**
     * Joins the checked options with ';' in option order, then reports unchanged only when the
     * result equals oldValue after trimming both; with A and C checked, the text becomes "A;C".
     */
    private void setSelectedMultiSelectValues() {
        String values = "";
        for (int i = 0; i < multiSelectedPosition.length; i++) {
            if (multiSelectedPosition[i]) {
                if (!values.equals("")) {
                    values += ";";
                }
                values += defaultValues[i];
            }
        }
        multiSelectListField.setText(values);

        if (oldValue.trim().equals(values.trim())) {
            valueChangeListener.onValueChanged(fieldId, false);
        } else {
            valueChangeListener.onValueChanged(fieldId, true);
        }

    }

    /**
     * For LookUp Fields like Assigned Agent
     */
    @SuppressLint("NewApi")
    private void showLookupSelectPick() {

        if (defaultValues == null) {
            return;
        }
        // Preselects the option whose text equals the current pickListField text, with the last
        // match winning when options repeat; -1 means nothing is preselected, as it does for blank
        // text.
        int previousSelectedItem = -1;

        String items = pickListField.getText().toString();
        if (items != null && !items.trim().equals("")) {
            for (int i = 0; i < defaultValues.length; i++) {
                if (items.equals(defaultValues[i])) {
                    previousSelectedItem = i;
                }
            }
        }

        // A tap applies the choice as a user action and closes the dialog at once, so no Done
        // button is needed.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPickListValue(which, true);
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dialog_select_values));
        builder.setSingleChoiceItems(defaultValues, previousSelectedItem, listener);

        AlertDialog dialog = builder.create();
        dialog.setTitle(fieldLabel);
        AppUtil.setSingleChoiceDialogFontStyle(dialog, previousSelectedItem);
        dialog.show();
        AppUtil.setFontStyle(dialog);

    }

    /**
     * Shows the chosen option, reports whether it differs from the trimmed oldValue, and then
     * passes it on to dependents; sendDependencyValues acts only for Picklist rows.
     */
    private void setPickListValue(int which, boolean isUserAction) {
        if (pickListField != null) {
            pickListField.setText(defaultValues[which]);

            if (oldValue.trim().equals(defaultValues[which])) {
                valueChangeListener.onValueChanged(fieldId, false);
            } else {
                valueChangeListener.onValueChanged(fieldId, true);
            }

            sendDependencyValues(defaultValues[which], isUserAction);
        }
    }

    /**
     * Spinner fires this for programmatic selections too, including the first selection after an
     * adapter is set.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(AdapterView<?> parent) {


        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // Positions beyond defaultValues are ignored, which covers an adapter holding more
            // items than the array.
            if (pos < defaultValues.length) {
                // Reselecting the baseline counts as unchanged, and dependents are refreshed then
                // only for non-user selections; so loading restores child options, while a user
                // returning to the old value leaves the children as they are.
                if (oldValue.trim().equals(defaultValues[pos])) {
                    valueChangeListener.onValueChanged(fieldId, false);
                    if (!spinnerList.isClickPerformedByUser) {
                        sendDependencyValues(defaultValues[pos], spinnerList.isClickPerformedByUser);
                    }

                } else {
                    // A different value always updates dependents before the change is reported.
                    sendDependencyValues(defaultValues[pos], spinnerList.isClickPerformedByUser);
                    valueChangeListener.onValueChanged(fieldId, true);
                }
            }
        }
    };
    /**
     * Acts only on focus loss: it compares the raw text with oldValue and reports under the view's
     * tag, which addField set to fieldId.
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText field = (EditText) v;
            if (!hasFocus) {
                if ((field.getText().toString()).equals(oldValue)) {
                    valueChangeListener.onValueChanged((String) v.getTag(), false);
                } else {
                    valueChangeListener.onValueChanged((String) v.getTag(), true);
                }
            }
        }
    };

    /**
     * Only Picklist rows with a listener send anything. An option found in dependencyIdValues
     * passes its own map. Otherwise every inner key from all options is collected, repeats kept,
     * and sent as defaults; for X mapping to {k1} and Y to {k1, k2}, an unmapped choice sends k1,
     * k1 and k2 in map iteration order.
     */
    private void sendDependencyValues(String selectedValue, boolean isUserAction) {
        if (fieldType.equals("Picklist") && dependencyChangeListener != null) {
            HashMap<String, ArrayList<String>> dependencyValues = dependencyIdValues.get(selectedValue);
            if (dependencyValues != null) {
                dependencyChangeListener.changeDependencyChildValues(dependencyValues, isUserAction);
            } else {
                Iterator<String> valueIterator = dependencyIdValues.keySet().iterator();
                Vector<String> values = new Vector<>();
                while (valueIterator.hasNext()) {
                    HashMap<String, ArrayList<String>> value = dependencyIdValues.get(valueIterator.next());
                    values.addAll(value.keySet());

                }
                dependencyChangeListener.changeDefaultChildValues(values, isUserAction);
            }
        }
    }


    /**
     * Returns the dependency map for the spinner's current item, or null when there is no spinner,
     * no selection or no entry.
     */
    public HashMap<String, ArrayList<String>> getDependencyValues() {

        if (spinnerList != null) {
            String currentSelectedValue = (String) spinnerList.getSelectedItem();
            return dependencyIdValues.get(currentSelectedValue);
        }

        return null;
    }

    /**
     * Replaces this row's options with values pushed from a parent and works out the shown value
     * again; it always ends by reporting a change.
     */
    public void setDependencyValue(String[] currentDependencyValue, boolean isUserAction, String defaultValue) {
        defaultValues = currentDependencyValue;
        String currentValue = "";
        if (pickListField != null) {
            currentValue = updatPickListValue(currentDependencyValue, null, isUserAction);
            sendDependencyValues(currentValue, isUserAction);
        } else if (spinnerList != null) {
            // With moduelType 1 the caller's default is used; otherwise the default stored by
            // setDefaultValue(String) is used.
            if (moduelType == 1) {
                setDefaultValue(currentDependencyValue, defaultValue, moduelType, isUserAction);
            } else {
                setDefaultValue(currentDependencyValue, this.defaultValue, moduelType, isUserAction);
            }
        } else if (multiSelectListField != null) {
            // For moduelType 1, a programmatic update keeps the default only when it equals one
            // whole option and clears the text otherwise; a user-driven parent change always
            // clears it.
            if (moduelType == 1) {
                if (!isUserAction) {
                    boolean isContained = false;
                    for (int i = 0; i < currentDependencyValue.length; i++) {
                        if (currentDependencyValue[i].equals(defaultValue)) {
                            isContained = true;
                            break;
                        }
                    }

                    if (isContained) {
                        multiSelectListField.setText(defaultValue);
                    } else {
                        multiSelectListField.setText("");
                    }

                } else {
                    multiSelectListField.setText("");
                }
            } else if (moduelType == 2) {
                if (!isUserAction) {
                    multiSelectListField.setText(this.defaultValue);
                } else {
                    multiSelectListField.setText("");
                }

            }

        }

        valueChangeListener.onValueChanged(fieldId, true);
    }

    /**
     * For Picklist rows, keeps the spinner's selection when it is still among the new options.
     * Otherwise it reinstalls the options, selecting currentValue or, when that is null, the first
     * option, and reports a change. The first-option path reads defaultValues[0], so that array
     * must not be empty.
     */
    private String updatPickListValue(String[] currentDependencyValue, String currentValue, boolean isUserAction) {
        String currentSelectedValue = (String) spinnerList.getSelectedItem();
        if (currentSelectedValue == null) {
            if (currentValue == null) {
                setSpinnerDefaultValue(currentDependencyValue, defaultValues[0]);
                currentValue = defaultValues[0];
                valueChangeListener.onValueChanged(fieldId, true);
            } else {
                setSpinnerDefaultValue(currentDependencyValue, currentValue);
            }
        } else {

            //check the value
            if (fieldType.equals("Picklist")) {
                boolean isValuePresent = false;
                for (int i = 0; i < currentDependencyValue.length; i++) {
                    if (currentDependencyValue[i].equals(currentSelectedValue)) {
                        isValuePresent = true;
                        break;
                    }
                }

                if (!isValuePresent) {
                    if (currentValue == null) {
                        setSpinnerDefaultValue(currentDependencyValue, defaultValues[0]);
                        currentValue = defaultValues[0];

                        valueChangeListener.onValueChanged(fieldId, true);
                    } else {
                        setSpinnerDefaultValue(currentDependencyValue, currentValue);
                    }
                    valueChangeListener.onValueChanged(fieldId, true);
                } else {
                    currentValue = currentSelectedValue;
                }
            } else {
                currentValue = currentSelectedValue;
            }
        }
        return currentValue;
    }

    /**
     * Stores the options and installs a new adapter over them; the spinner's default value is
     * handed over before the adapter is set.
     */
    public void setSpinnerDefaultValue(String[] options, String value) {
        defaultValues = options;

        if (spinnerList != null) {
            final LayoutInflater inflator = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // Closed rows use 15sp regular font at bottom-left; the getView override relies on
            // simple_spinner_item producing a TextView.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, defaultValues) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView listItem = (TextView) super.getView(position, convertView, parent);
                    listItem.setTextSize(15);
                    listItem.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                    listItem.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                    return listItem;
                }

                public View getDropDownView(int position, View convertView, ViewGroup parent) {

                    // Each dropdown row is inflated fresh instead of reusing convertView; the
                    // bounds check reads the defaultValues field, which may have been replaced
                    // since this adapter was built.
                    CheckedTextView txv = (CheckedTextView) inflator.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                    if (position < defaultValues.length)
                        txv.setText(defaultValues[position]);
                    txv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                    return txv;
                }
            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerList.setDefaultValue(value);
            spinnerList.setAdapter(adapter);
        }
    }

    /**
     * Chooses the spinner selection after the options change. A user action or moduelType 1
     * selects defaultValue when it equals an option, and the first option otherwise; a null
     * default always ends on the first option, and an empty array throws. Other cases go to
     * setInitalValueForPickList, which may add the value or -None- to the options.
     */
    public void setDefaultValue(String[] currentDependencyValue, String defaultValue, int moduelType, boolean isUserAction) {
        defaultValues = currentDependencyValue;
        if (spinnerList != null) {
            boolean isValuePresent = false;
            if (isUserAction || moduelType == 1) {
                if ((defaultValue != null) || (moduelType == 2)) {
                    for (int i = 0; i < currentDependencyValue.length; i++) {
                        if (currentDependencyValue[i].equals(defaultValue)) {
                            isValuePresent = true;
                            break;
                        }
                    }
                    if (!isValuePresent) {
                        defaultValue = defaultValues[0];
                    }
                } else {
                    defaultValue = defaultValues[0];
                }
                setSpinnerDefaultValue(currentDependencyValue, defaultValue);
            } else {
                setInitalValueForPickList(defaultValue, currentDependencyValue);
            }
        }
    }

    /**
     * Makes sure the spinner can show the given value, adding it or -None- to the options when
     * missing, and records the added entry as oldValue so that the entry starts out as unchanged.
     */
    public void setInitalValueForPickList(Object value, Object[] customfieldlayoutvalues) {

        Object position = value;
        if (customfieldlayoutvalues != null) {
            ArrayList<Object> customfieldvalues = new ArrayList<Object>(
                    Arrays.asList(customfieldlayoutvalues));
            if (spinnerList != null) {

                ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerList
                        .getAdapter();
                // The adapter exists once setSpinnerDefaultValue has run at least once.
                if (adapter != null) {

                    if (position == null) {
                        // With an adapter present, a null value prepends -None- and selects it
                        // only when the adapter lacks it; when -None- is already there, nothing is
                        // changed.
                        if (adapter.getPosition("-None-") == -1) {
                            customfieldvalues.add(0, "-None-");

                            String[] newArray = new String[customfieldvalues
                                    .size()];
                            customfieldvalues.toArray(newArray);
                            oldValue = "-None-";
                            setSpinnerDefaultValue(newArray, "-None-");
                        }
                    } else {
                        // A value missing from the adapter is appended to the incoming options and
                        // becomes oldValue; a value already present reinstalls defaultValues with
                        // it selected and leaves oldValue as it was.
                        if (adapter.getPosition(position.toString()) == -1) {
                            oldValue = position.toString();
                            customfieldvalues.add(value);

                            String[] newArray = new String[customfieldvalues
                                    .size()];
                            customfieldvalues.toArray(newArray);
                            setSpinnerDefaultValue(newArray, position.toString());
                        } else {
                            setSpinnerDefaultValue(defaultValues, position.toString());
                        }
                    }
                } else {
                    // Without an adapter, the checks run against the option list itself: for
                    // options A, B and value C, the spinner gets A, B, C with C selected and
                    // oldValue C, and a null value always ends on -None- as both selection and
                    // oldValue.
                    if (position == null) {
                        if (!customfieldvalues.contains("-None-")) {
                            customfieldvalues.add(0, "-None-");
                        }
                        position = "-None-";
                        oldValue = "-None-";
                    } else {
                        if (!customfieldvalues.contains(position)) {
                            oldValue = position.toString();
                            customfieldvalues.add(position);
                        }
                    }
                    String[] newArray = new String[customfieldvalues.size()];
                    customfieldvalues.toArray(newArray);
                    setSpinnerDefaultValue(newArray, position.toString());
                }


            }
        }
    }

    /**
     * Sets clickability and always clears the shown text, whichever way it is switched; it needs a
     * row that built lookupField.
     */
    public void setLookupEditable(boolean isEditable) {

        lookupField.setClickable(isEditable);
        lookupField.setText(null);
    }


    /**
     * With isFromGetField true, the id becomes the baseline and nothing is reported; otherwise it
     * is compared with that baseline and the result reported. The parameter hides the fieldId
     * field, so the callbacks use this.fieldId.
     */
    public void setLookupId(String fieldId, boolean isFromGetField) {
        this.lookupfieldId = fieldId;
        if (!isFromGetField) {
            if (oldLookupId != null && oldLookupId.equals(fieldId)) {
                valueChangeListener.onValueChanged(this.fieldId, false);
            } else {
                valueChangeListener.onValueChanged(this.fieldId, true);
            }
        } else {
            oldLookupId = fieldId;
        }
    }

    public String getLookupId() {
        return lookupfieldId;
    }

    /**
     * The baseline recorded by setValue and adjusted by setInitalValueForPickList and
     * restsetOldValueOfAutoPopulatedField.
     */
    public String getOldValue() {
        return oldValue;
    }


    /**
     * For Boolean Fields
     */
    private void checkboxStateChanged(boolean isChecked) {

        // Reports unchanged only when the switch is on and the baseline reads "true" in any letter
        // case; all other states report a change.
        if (isChecked && oldValue.toLowerCase().equals("true")) {

            valueChangeListener.onValueChanged(fieldId, false);

        } else {

            valueChangeListener.onValueChanged(fieldId, true);
        }

    }

    /**
     * Compares the baseline with getValue; a null from getValue always counts as modified.
     */
    public boolean isValueModified() {

        return !oldValue.equals(getValue());
    }

    /**
     * Reads from the first non-null widget reference in a fixed order; lookup rows with blank text
     * fall through the later checks and end up returning null.
     */
    public String getValue() {
        if (textField != null) {
            if (isDescription) {
                return Html.toHtml(textField.getText());
            } else {
                return textField.getText().toString();
            }
        } else if (pickListField != null) {
            return pickListField.getText().toString();
        } else if (spinnerList != null) {
            // Expects a selection to exist, because getSelectedItem is null before the spinner has
            // an adapter.
            return spinnerList.getSelectedItem().toString();
        } else if (lookupField != null && (!lookupField.getText().toString().trim().equals(""))) {
            return lookupField.getText().toString();
        } else if (booleanField != null) {
            if (booleanField.isChecked()) {
                return "true";
            } else {
                return "false";
            }
        } else if (multiSelectListField != null && !multiSelectListField.equals("")) {

            // Commas in the button text are turned into ';' separators.
            return multiSelectListField.getText().toString().replace(',', ';');
        } else if (datePickerField != null && !datePickerField.getText().toString().equals("")) {
            // Date rows return the stored parts rebuilt in request form rather than the displayed
            // text, with ":00" seconds added for DateTime rows.
            if (isDateTimeField) {
                return getStoredDateValue() + ":00";
            } else
                return getStoredDateValue();
        }

        return null;

    }

    /***
     * Sets the shown value and keeps it as the old value for change detection.
     *
     * @param value
     */
    public void setValue(Object value) {
        // The value must be a String or null, since any other type fails this cast; a null value
        // leaves oldValue empty rather than null, so later equals calls on it do not throw.
        String valueObject = (String) value;
        oldValue = valueObject;
        if (value == null) {
            oldValue = "";
        }
        // Text rows show the baseline, converting it from HTML for description rows.
        if (textField != null) {
            if (isDescription) {
                textField.setText(Html.fromHtml(oldValue));
            } else {
                textField.setText(oldValue);
            }
        } else if (lookupField != null) {

            lookupField.setText(valueObject);

        } else if (spinnerList != null && value != null) {
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerList
                    .getAdapter();
            if (adapter != null) {
                int position = adapter.getPosition(valueObject);
                spinnerList.setSelection(position);
            } else {
                spinnerList.setDefaultValue(valueObject);
            }
        } else if (pickListField != null && value instanceof String) {
            if (isOwnerField) {
                if (valueObject != null && (!valueObject.trim().equals("") || valueObject.equals("null"))) {
                    pickListField.setText(valueObject);
                }
            } else if (isServerLookUpField) {
                if (textField != null) {
                    textField.setText(valueObject);
                }
            }
            pickListField.setText(valueObject);
        } else if (booleanField != null) {
            // Boolean.parseBoolean accepts "true" in any letter case and treats everything else,
            // including null, as false.
            boolean booleanValue = Boolean.parseBoolean(valueObject);
            booleanField.setChecked(booleanValue);
        } else if (datePickerField != null) {
            // Date values arrive as year-month-day, optionally followed by a space and an H:mm:ss
            // time. oldValue keeps the raw date part and oldTimeValue the time part, while the
            // display becomes d/M/yyyy plus H:mm; a time part of 14:05:00, for example, shows as
            // 14:05.
            if (value != null && value instanceof String) {

                // Only DateTime rows pass through DateTimeUtil.addDSTOffsetToDateTimeField before
                // the string is split.
                if ("DateTime".equals(fieldType))
                    valueObject = DateTimeUtil.addDSTOffsetToDateTimeField(valueObject, context);
                if (!valueObject.equals("")) {
                    String date = "";
                    oldValue = getDateInString(valueObject);
                    date = storeDateValues(oldValue);
                    if (isDateTimeField) {
                        oldTimeValue = getTimeInString(valueObject);
                        storeTimeValue(oldTimeValue);
                        if (minutes < 10)
                            date += " " + hours + ":" + "0" + minutes;
                        else
                            date += " " + hours + ":" + minutes;
                    }
                    datePickerField.setText(date);
                } else
                    oldValue = "";
            } else {
                oldValue = "";
                datePickerField.setText("");
            }

        } else if (multiSelectListField != null) {
            // A null value keeps the empty baseline set above while the button text is cleared.
            if (valueObject != null) {
                oldValue = valueObject;
            }
            multiSelectListField.setText(valueObject);
        }

    }

    /**
     * Returns the text before the first space, or the whole string when it has none.
     */
    private static String getDateInString(String valueObject) {
        if (valueObject.contains(" ")) {
            return valueObject.substring(0, valueObject.indexOf(' '));
        } else {
            return valueObject;
        }
    }


    /**
     * Parses year, month and day around the first and last dash into the stored parts and returns
     * them as d/M/yyyy; without two dashes, substring or parseInt throws.
     */
    private String storeDateValues(String oldValue) {
        int start = oldValue.indexOf('-');
        int end = oldValue.lastIndexOf('-');
        year = Integer.parseInt(oldValue.substring(0, start));
        monthOfYear = Integer.parseInt(oldValue.substring(start + 1, end));
        dayOfMonth = Integer.parseInt(oldValue.substring(end + 1));
        return dayOfMonth + "/" + monthOfYear + "/" + year;
    }

    /**
     * Returns everything after the first space, or an empty string for date-only input.
     */
    private static String getTimeInString(String dateValue) {
        if (dateValue.contains(" ")) {
            String timeValue = dateValue.substring(dateValue.indexOf(' ') + 1);
            return timeValue;
        } else {
            return "";
        }
    }

    /**
     * Hours are read before the first colon and minutes between the first and last colon, so
     * seconds must be present: 14:05:00 gives 14 and 5, while 14:05 leaves the minutes substring
     * empty and parseInt throws, as does an empty time.
     */
    private void storeTimeValue(String oldValue) {
        int start = oldValue.indexOf(':');
        int end = oldValue.lastIndexOf(':');
        hours = Integer.parseInt(oldValue.substring(0, start));
        minutes = Integer.parseInt(oldValue.substring(start + 1, end));
    }

    /***
     * get value for API request format
     */

    public String getStoredDateValue() {
        // Builds year-month-day for requests with the month padded to two digits and the day
        // unpadded, so month 3 and day 7 give "-03-7"; DateTime rows add a space and H:mm with
        // unpadded hours.
        String value = year + "-";
        if (monthOfYear < 10)
            value += "0" + monthOfYear + "-";
        else
            value += monthOfYear + "-";
        value += dayOfMonth;
        if (isDateTimeField) {
            value += " " + hours + ":";
            if (minutes < 10)
                value += "0" + minutes;
            else
                value += minutes;
        }
        return value;
    }

    /**
     * Replaces the dependency map and the listener together; sendDependencyValues sends nothing
     * until a listener is set.
     */
    public void setDependencyOptions(
            DependencyChangeListener listener,
            HashMap<String, HashMap<String, ArrayList<String>>> dependencies) {
        dependencyIdValues = dependencies;
        dependencyChangeListener = listener;
    }

    /**
     * Adjusts the existing widget. Textarea rows are switched to three top-aligned lines and their
     * focus listener is attached again; other text rows get TYPE_TEXT_FLAG_CAP_WORDS in place of
     * the input type addField chose.
     */
    public void setEditable(boolean isEditable) {
        if (textField != null) {
            if (fieldType.equals("Textarea")) {
                textField.setHorizontallyScrolling(false);
                textField.setGravity(Gravity.LEFT | Gravity.TOP);
                textField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                textField.setLines(3);
                textField.setClickable(isEditable);
                textField.setFocusable(isEditable);
                textField.setSingleLine(false);
                textField.setOnFocusChangeListener(focusListener);
                textField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                textField.invalidate();
            } else {
                textField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                textField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                textField.setClickable(isEditable);
                textField.setFocusable(isEditable);
            }

        } else if (lookupField != null) {
            lookupField.setOnClickListener(lookupListener);
            lookupField.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            lookupField.setClickable(isEditable);
        } else if (pickListField != null) {
            pickListField.setClickable(isEditable);
            pickListField.setFocusable(isEditable);
            // Owner rows also send taps on the name text to lookupListener.
            if (isOwnerField) {
                pickListField.setOnClickListener(lookupListener);
            }
        } else if (spinnerList != null) {
            spinnerList.setClickable(isEditable);
            spinnerList.setFocusable(isEditable);
        } else if (booleanField != null) {
            booleanField.setClickable(isEditable);
        } else if (datePickerField != null) {
            datePickerField.setClickable(isEditable);
            datePickerField.setFocusable(isEditable);
        } else if (multiSelectListField != null) {
            multiSelectListField.setClickable(isEditable);
        }
    }

    /**
     * Clearing the baseline makes any non-empty current value count as modified in
     * isValueModified.
     */
    public void restsetOldValueOfAutoPopulatedField() {
        oldValue = "";

    }

    /**
     * Only records the value: spinner rows read it in setDependencyValue when moduelType is not 1,
     * and multi-select rows when moduelType is 2.
     */
    public void setDefaultValue(String defaultValueFromDBRead) {
        this.defaultValue = defaultValueFromDBRead;

    }


}
