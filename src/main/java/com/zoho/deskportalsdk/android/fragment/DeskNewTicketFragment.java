/*
 * Builds and submits a new-ticket form inside a fragment. On activity creation it settles on a
 * department: a saved id, the only department returned, or a user choice. It then loads that
 * department's products, followed by its ticket fields, and turns each field into a view appended
 * to valuesLayout. Each view is tagged with the field id so submitTicket can find its metadata in
 * fieldInfoMap. Attachments from the file picker, the camera or a logs file go through
 * addAttachment, which shows a row and starts the upload at once; the pending and uploaded maps
 * and the pendingUploads count decide when sending is allowed. The send action validates the
 * fields, builds one JSON body with custom fields and upload ids, and closes the activity when the
 * create call reports back.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import com.zoho.deskportalsdk.android.model.DeskLocalAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskProductResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskLabelTextSpinner;
import com.zoho.deskportalsdk.android.util.DeskMultiSelectSpinner;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.DrawableHelper;
import com.zoho.deskportalsdk.android.viewmodel.DeskNewTicketViewModel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeskNewTicketFragment extends DeskBaseFragment {

    /**
     * Root of the inflated layout; addAttachment and sendTicket look up the attachment list, the
     * values layout and the progress bar through it, so it must be set in onCreateView before
     * either runs.
     */
    private View rootView;
    /**
     * Shared loading indicator. It shows while departments, fields or the ticket request are in
     * progress, and is hidden by buildFields and by the error branches of the loaders.
     */
    private View progressBar;

    /**
     * Container for the generated field views. Each direct child carries its field id as a Long
     * tag, which submitTicket casts and uses as the fieldInfoMap key, so any child added here
     * needs such a tag.
     */
    private LinearLayout valuesLayout;
    /**
     * Department chooser. It is filled only when more than one department is returned;
     * selectDepartment hides it when the department is fixed by a saved id or a single result.
     */
    private DeskLabelTextSpinner departmentsSpinner;


    /**
     * Department the form was built for; it is written as the string departmentId property at the
     * top of every ticket body.
     */
    private long departmentId;

    /**
     * Created in onActivityCreated; every load, upload and create call goes through it, so none of
     * them may run before that callback.
     */
    private DeskNewTicketViewModel viewModel;

    //Flag to prevent new loading of ticket fields
    private boolean fieldsLoaded;



    //HashMap of successfully uploaded attachment
    private HashMap<Integer, DeskAttachment> uploadedAttachments = new HashMap<Integer, DeskAttachment>();


    //HashMap of attachments whose upload is pending
    private HashMap<Integer, DeskAttachment> pendingAttachments = new HashMap<Integer, DeskAttachment>();

    /**
     * Departments from the last successful fetch, used for the chooser names and for mapping a
     * department name back to its id.
     */
    private ArrayList<DeskDepartment> departments = new ArrayList<DeskDepartment>();
    /**
     * Products of the selected department, replaced on each loadTicketFields call before the
     * fields are built, so the product spinner and getProductIdByName always read the same list.
     */
    private ArrayList<DeskProductResponse> products = new ArrayList<DeskProductResponse>();
    private ArrayList<String> productNames = new ArrayList<String>();

    /**
     * Holds the form. It stays hidden until a department is chosen or loaded, and is hidden again
     * when a load fails so that only the error view remains.
     */
    private ScrollView scrollView;

    //Flag to check whether the ticket is submitted or not
    private boolean ticketSubmitting = false;

    /**
     * Uploads started but neither finished nor removed. sendTicket refuses to submit until it is
     * zero; it goes up in addAttachment and down on success, on failure, or when the user clears a
     * row whose upload is still pending.
     */
    private int pendingUploads = 0;
    private int completedUploads = 0;

    /**
     * Source of attachment keys for both maps. It only ever increases, so a key freed by removing
     * an attachment is never given to a later one and a late upload result cannot land on the
     * wrong row.
     */
    private int attachmentCounter = 0;

    /**
     * Pixel sizes converted from 50 dp and 10 dp in onCreateView; buildFields reads them, so the
     * view must exist before any field is built.
     */
    private int fieldHeight;
    private int fieldMargin;

    /**
     * Regex and replacement table, built once in onCreate by initHtmlEscape and used only by
     * escapeHtml for the description text.
     */
    private Pattern htmlEscapePattern = null;
    private Map<String, String> htmlEscapeMap = new HashMap<String, String>();

    /**
     * True once the fields of the current department are built. onCreateOptionsMenu hides the send
     * and attach items while it is false, and a department change resets it until the new fields
     * arrive.
     */
    private boolean formReady = false;

    //Flag to prevent duplication of logs file on attachment
    private boolean logsAttached = false;

    /**
     * Label colour for mandatory fields, chosen for the light or dark theme in onCreateView before
     * any field is built.
     */
    private int mandatoryColor;

    /**
     * Hint text style applied to mandatory text inputs, picked together with mandatoryColor.
     */
    private int mandatoryTextStyle;

    /**
     * Tells onRequestPermissionsResult whether a storage grant was asked for on behalf of the
     * camera or of the file picker, since both requests use code 1.
     */
    private boolean cameraPermissionRequested = false;


    //Add picker dialogs on Click in EditText
    private void setupDateTimePicker(final EditText editText, final Activity activity, final String type, final View dateSelectionView, final TextInputLayout inputLayout) {

        // Typing is disabled and the field cannot take focus, so its text only ever comes from the
        // pickers below and keeps the dd-MM-yyyy form that submitTicket expects; taps reach the
        // click listener instead of opening a keyboard.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusable(false);
        Drawable drawableDate = null;
        if (type.equalsIgnoreCase("date")) {
            drawableDate = AppCompatResources.getDrawable(activity, R.drawable.desk_ic_date_range_black_24dp);
        } else {
            drawableDate = AppCompatResources.getDrawable(activity, R.drawable.desk_ic_time_range_black_24dp);
        }
        // The calendar icon marks date fields and the clock icon every other type; it sits at the
        // end of the field and has no listener of its own.
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDate, null);

        // Both dialogs open on the current date and time taken once here, when the field is built,
        // not when the dialog is later shown.
        final Calendar myCalendar = Calendar.getInstance();
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

            //Changes the time format according to user's time format settings
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                if (DateFormat.is24HourFormat(getContext())) {
                    timeFormat = new SimpleDateFormat("HH:mm");
                }
                // Only hour and minute of a fresh Date are changed; the day part does not matter
                // because the value is formatted with the time pattern alone.
                Date date = new Date();
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                // The time is appended to the date text the date listener has just written, giving
                // text such as dd-MM-yyyy 14:30 on a 24-hour device or dd-MM-yyyy 02:30 PM
                // otherwise, the two patterns submitTicket parses for DateTime fields.
                String value = editText.getText().toString();
                editText.setText(value + " " + timeFormat.format(date));
            }
        };
        // The last argument only sets the dialog's own clock display; the text written back
        // follows the device setting checked in onTimeSet.
        final TimePickerDialog lightTimePickerDialog = new TimePickerDialog(activity, timePickerListener, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE),
                false);

        //Use the dark dialog theme when the app uses a dark theme
        final TimePickerDialog timePickerDialog = DeskUtil.isDarkTheme(getContext())
                ? new TimePickerDialog(activity, 4, timePickerListener, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE),
                false)
                : lightTimePickerDialog;


        final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                final Calendar newDate = Calendar.getInstance();
                newDate.set(selectedYear, selectedMonth, selectedDay);

                // For datetime fields the date text is written first and the time dialog then
                // appends to it. If the time dialog is cancelled, the text holds a date without a
                // time, which submitTicket cannot parse and posts as empty.
                if (type.equalsIgnoreCase("datetime")) {
                    editText.setText(dateFormatter.format(newDate.getTime()));
                    timePickerDialog.show();
                } else {
                    editText.setText(dateFormatter.format(newDate.getTime()));
                    // A date chosen in the dialog clears the quick-pick radio groups from
                    // createDateSelection. clearCheck reports a check id of -1 to their listeners,
                    // which matches none of their branches, so the text just written is not
                    // overwritten.
                    if (dateSelectionView != null) {
                        RadioGroup radioGroup1 = (RadioGroup) dateSelectionView.findViewById(R.id.radioGroup1);
                        RadioGroup radioGroup2 = (RadioGroup) dateSelectionView.findViewById(R.id.radioGroup2);
                        radioGroup1.clearCheck();
                        radioGroup2.clearCheck();
                    }
                }
            }
        };
        final DatePickerDialog lightDatePickerDialog = new DatePickerDialog(activity, datePickerListener,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        final DatePickerDialog datePickerDialog = DeskUtil.isDarkTheme(getContext())
                ? new DatePickerDialog(activity, 4, datePickerListener,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH))
                : lightDatePickerDialog;

        // A plain click opens the date dialog for both date and datetime types; the time dialog is
        // only reached through a date choice.
        editText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                // Clears the error set by validation or by the focus
                                                // listener as soon as any text arrives; a change to
                                                // empty text leaves the current error state
                                                // untouched.
                                                if (!TextUtils.isEmpty(s)) {
                                                    inputLayout.setErrorEnabled(false);
                                                }
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {

                                            }
                                        }

        );
    }

    private void setupMultiSelectAdapter(final Activity activity, final DeskMultiSelectSpinner spinner, List<String> options) {

        // The adapter holds the options in the given order, so index i of the selected array in
        // the listener, and of the array passed to setSelected, refers to options.get(i).
        ArrayAdapter<String> multiselectAdapter = new ArrayAdapter<String>(activity, R.layout.desk_spinner_dropdown_item);
        multiselectAdapter.addAll(options);

        spinner.setSpinnerAdapter(multiselectAdapter, false, new DeskMultiSelectSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {

                StringBuilder spinnerSelection = new StringBuilder();
                for (int i = 0; i < selected.length; i++) {

                    if (selected[i]) {
                        spinnerSelection.append(spinner.getAdapter().getItem(i));
                        spinnerSelection.append(" ");
                    }

                }
            }
        });

    }

    //Adds attachment to the view
    private void addAttachment(DeskLocalAttachment attachment) {

        // The limit is in decimal megabytes: a 20,000,000-byte file gives exactly 20.0 and is
        // refused, though formatFileSize would show it as 19.1 MB. An accepted file gets a row,
        // enters pendingAttachments under the current counter and starts uploading at once; a
        // refused one only shows a toast.
        if (((attachment.getSize() / 1000000.0) < 20.0)) {

            //Attachment size is less than 20 MB. Allow to attach

            LinearLayout attachmentLayout = (LinearLayout) rootView.findViewById(R.id.deskTicketAttachmentLayout);
            final View attachmentView = getActivity().getLayoutInflater().inflate(R.layout.desk_attach_layout, attachmentLayout, false);
            attachmentView.setTag(attachment.getName());


            TextView tvAttachmentName = (TextView) attachmentView.findViewById(R.id.tvAttachmentName);
            ImageView tVAttachmentType = (ImageView) attachmentView.findViewById(R.id.attachment_image_type);

            TextView tvAttachmentSize = (TextView) attachmentView.findViewById(R.id.tvAttachmentSize);
            ProgressBar pbAttachmentUpload = (ProgressBar) attachmentView.findViewById(R.id.attachmentProgressBar);

            final ImageView ivClear = (ImageView) attachmentView.findViewById(R.id.attachment_image_download);

            //The tag can be used to identify the attachment when upload is completed
            //Setting attachment counter as tag
            attachmentView.setTag(attachmentCounter);

            //Decides which icon should be displayed based on the file type
            pbAttachmentUpload.setVisibility(View.VISIBLE);
            tVAttachmentType.setImageResource(DeskUtil.getFileTypeIcon(attachment.getName()));

            tvAttachmentName.setText(attachment.getName());


            //Sets the text color for attachment name
            final TypedValue textColor = new TypedValue();
            // The styled array holds colorControlNormal at index 0 and textColorHint at index 1;
            // index 1 colours the attachment name here and index 0 tints the clear icon below.
            final TypedArray typedArrayTextColor = getContext().obtainStyledAttributes(textColor.data, new int[]{R.attr.colorControlNormal, android.R.attr.textColorHint});
            tvAttachmentName.setTextColor(typedArrayTextColor.getColor(1, 0));

            tvAttachmentSize.setText(formatFileSize(attachment.getSize()));


            //Remove the attachment from the view and from the hash map, prior to completion of the upload
            ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clearing a finished upload only forgets it, so its id is not sent. Clearing
                    // an unfinished one drops it from the pending map and lowers pendingUploads,
                    // so it no longer blocks sending; its later result then finds no pending entry
                    // and reaches the last branch of the upload observer.
                    if (uploadedAttachments.get(attachmentView.getTag()) != null) {
                        uploadedAttachments.remove(attachmentView.getTag());
                    } else {
                        pendingAttachments.remove(attachmentView.getTag());
                        pendingUploads--;
                    }

                    attachmentLayout.removeView(attachmentView);
                }
            });

            final TypedArray colors = typedArrayTextColor;
            // The row is added and the scroll reset on the UI thread; runOnUiThread runs the block
            // straight away when already on that thread, as happens when called from onPostExecute
            // or onActivityResult.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    DrawableHelper helper = DrawableHelper.withContext(getContext());
                    helper.withColor(colors.getColor(0, 0));
                    helper.withDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_clear_24dp));
                    helper.tint();
                    Drawable attachmentDrawable = helper.get();
                    ivClear.setImageDrawable(attachmentDrawable);
                    attachmentLayout.addView(attachmentView);
                    scrollView.fullScroll(View.FOCUS_UP);

                }
            });

            // Holds the name and size under the counter key until the server's attachment,
            // carrying its id, replaces it in uploadedAttachments.
            final DeskAttachment deskAttachment = new DeskAttachment();
            deskAttachment.setName(attachment.getName());
            deskAttachment.setSize(String.valueOf(attachment.getSize()));

            pendingUploads++;

            //Add to pending upload list
            pendingAttachments.put(attachmentCounter, deskAttachment);


            // attachmentCounter is passed along so the result can report it back as
            // getPosition. That index is the key in pendingAttachments and
            // uploadedAttachments.
            viewModel.uploadAttachment(attachment.getMimeType(), attachment.getName(), attachment.getUri(), attachmentCounter).observe(this, new Observer<DeskModelWrapper<DeskAttachment>>() {
                @Override
                public void onChanged(DeskModelWrapper<DeskAttachment> deskResult) {

                    // serverErrorMessageRes is set before showError so the failure is reported
                    // with the file error text. The removal is guarded so a row the user already
                    // cleared does not lower pendingUploads a second time.
                    if (deskResult.getError() != null) {
                        //Upload failed  
                        serverErrorMessageRes = R.string.desk_library_newticket_file_error;
                        showError(deskResult.getError(), true);

                        //Remove attachment from view and free reserved list positions
                        if (pendingAttachments.remove(attachmentView.getTag()) != null) {
                            pendingUploads--;
                        }
                        ((LinearLayout) rootView.findViewById(R.id.deskTicketAttachmentLayout)).removeView(attachmentView);
                        completedUploads++;
                    } else if (deskResult.getValue() != null && pendingAttachments.get(deskResult.getValue().getPosition()) != null) {
                        //Upload success. Remove progress bar from corresponding attachment
                        ((ProgressBar) attachmentView.findViewById(R.id.attachmentProgressBar)).setVisibility(View.GONE);

                        // The result's position is the counter passed to uploadAttachment, so it
                        // names the same key as the row's tag. Moving, say, key 2 from pending to
                        // uploaded is what puts it in the map handed to getAttachmentList at
                        // submit time.
                        pendingAttachments.remove(deskResult.getValue().getPosition());
                        uploadedAttachments.put(deskResult.getValue().getPosition(), deskResult.getValue());

                        completedUploads++;
                        pendingUploads--;
                    } else if (deskResult.getValue() != null || deskResult.getError() != null) {
                        // A success for a key that is no longer pending, such as a row cleared
                        // mid-upload, is only counted; it is not added to uploadedAttachments, so
                        // its id is never sent with the ticket.
                        completedUploads++;
                    }

                }
            });

            // Incremented only after the observer is registered and the maps are updated, so every
            // use of the counter above sees the same key for this attachment.
            attachmentCounter++;

        } else {
            //Show file size error
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Oversized files are refused with a toast and never enter either map, so they
                    // do not block sending.
                    Toast.makeText(getContext(), getResources().getString(R.string.desk_library_newticket_file_size_error), Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Adds the configured logs file as an attachment at most once per fragment instance. The flag
     * is set before the existence check, so a missing file is reported once and not retried on
     * later resumes; any exception is logged and the form carries on.
     */
    private void attachLogsFile() {

        if (!TextUtils.isEmpty(DeskUtil.getInstance(getContext()).getLogsFilePath()) && !logsAttached) {

            logsAttached = true;
            //Triggered only once

            try {

                File logsFile = new File(DeskUtil.getInstance(getContext()).getLogsFilePath());
                if (!logsFile.exists()) {
                    DeskUtil.logIfEnabled("Specified logs file does not exist");
                    return;
                }

                DeskLocalAttachment deskLocalAttachment = new DeskLocalAttachment();
                // A file URI built from the path; the MIME type comes from the file extension and
                // stays unset when the extension is unknown.
                deskLocalAttachment.setUri(Uri.fromFile(logsFile));
                deskLocalAttachment.setName(logsFile.getName());
                deskLocalAttachment.setSize(logsFile.length());

                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(logsFile).toString());
                if (extension != null) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    deskLocalAttachment.setMimeType(mimeType);
                }

                // Passes through the same size limit and upload flow as files chosen by the user,
                // so a large logs file can block sending until its upload ends.
                addAttachment(deskLocalAttachment);

            } catch (Exception e) {
                DeskUtil.logIfEnabled("Exception occured while attaching the logs file");
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds a vertical container whose child order is fixed: 0 label, 1 DeskMultiSelectSpinner, 2
     * underline, 3 error text. submitTicket and the watcher below reach the spinner and the
     * underline by index, and createPicklistField reaches the spinner at index 1, so that order
     * must not change.
     */
    private LinearLayout createMultiSelectField(List options, Activity activity, DeskTicketFieldResponse field, boolean isReadOnly, final boolean isMandatory) {

        int padding = DeskUtil.dpToPx(activity, 10);
        final LinearLayout parentLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams parentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parentLayout.setLayoutParams(parentLayoutParam);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setPadding(0, padding, 0, padding);

        //Section 1: Label of the spinner

        TextView textView = new TextView(activity);
        textView.setText(field.getDisplayLabel());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        TextViewCompat.setTextAppearance(textView, R.style.MultiSpinnerTextTheme);
        if (isMandatory) {
            textView.setTextColor(mandatoryColor);
        }
        parentLayout.addView(textView);

        //Section 2: The actual spinner
        final DeskMultiSelectSpinner spinner = new DeskMultiSelectSpinner(activity, null, field.getDisplayLabel());
        spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setupMultiSelectAdapter(activity, spinner, options);
        spinner.setPadding(0, padding, 0, padding);

        //If default value has been set
        if (!TextUtils.isEmpty(field.getDefaultValue())) {
            // Marks every option equal to the default; options A, B, C with default B give false,
            // true, false. A default matching no option leaves nothing selected.
            boolean[] chosenItems = new boolean[options.size()];

            for (int i = 0; i < options.size(); i++) {
                chosenItems[i] = options.get(i).equals(field.getDefaultValue());
            }

            spinner.setSelected(chosenItems);
        }

        parentLayout.addView(spinner);

        //Add listener to remove errors once value is selected
        spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each text change first resets the field to its neutral look, then shows the
                // error text and the error underline again when a mandatory field is left empty or
                // at -None-.
                parentLayout.findViewById(R.id.multiselect_error).setVisibility(View.GONE);

                parentLayout.getChildAt(2).setBackgroundColor(DeskUtil.getThemeColor(getContext(), R.attr.colorControlNormal, R.color.desk_light_theme_colorControlNormal));

                if (field.isMandatory() &&
                        (TextUtils.isEmpty(s) || "-None-".equals(String.valueOf(s)))) {
                    parentLayout.findViewById(R.id.multiselect_error).setVisibility(View.VISIBLE);
                    parentLayout.getChildAt(2).setBackgroundColor(DeskUtil.getThemeColor(getContext(), R.attr.colorError, R.color.desk_widget_labelled_spinner_error));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Section 3: Underline for spinner
        View view = new View(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeskUtil.dpToPx(getContext(), 1)));

        final TypedValue textColor = new TypedValue();
        // Same theme lookup as in addAttachment, reduced to colorControlNormal for the underline's
        // normal colour, which the watcher also restores.
        TypedArray typedArrayTextColor = activity.obtainStyledAttributes(textColor.data, new int[]{R.attr.colorControlNormal});
        view.setBackgroundColor(typedArrayTextColor.getColor(0, 0));

        parentLayout.addView(view);

        //Section 4: Error message
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DeskUtil.dpToPx(getContext(), 8), 0, 0);
        TextView tvError = new TextView(activity);
        tvError.setLayoutParams(layoutParams);
        tvError.setId(R.id.multiselect_error);
        tvError.setVisibility(View.GONE);
        // The error text starts hidden and is shown by the watcher or by submitTicket, both of
        // which find it by its id.
        tvError.setText(getString(R.string.desk_library_newticket_field_error, field.getDisplayLabel()));
        tvError.setTextColor(DeskUtil.getThemeColor(getContext(), R.attr.colorError, R.color.desk_widget_labelled_spinner_error));
        tvError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        parentLayout.addView(tvError);

        // Read-only disables only the spinner; the label, underline and error text stay as built,
        // and submitTicket still reads its text when the field is mandatory.
        if (isReadOnly) {
            spinner.setEnabled(false);
        }

        return parentLayout;
    }


    //Submit ticket with the specified field data
    private void submitTicket(long departmentId, LinearLayout valuesLayout, List attachmentList, final View progressBar) {

        // Collects every field's value into one JSON body and marks each invalid field, but only
        // sends when none failed, so all errors appear in a single pass. The department is written
        // first, as a string.
        JsonObject ticketObject = new JsonObject();
        ticketObject.addProperty("departmentId", String.valueOf(departmentId));
        JsonArray attachments = null;
        JsonObject customFields = new JsonObject();
        boolean validData = true;

        for (int i = 0; i < valuesLayout.getChildCount(); i++) {

            View view = valuesLayout.getChildAt(i);

            // The cast needs every child of valuesLayout to carry a Long tag present in
            // fieldInfoMap; the map also holds fields that were never shown, which does not matter
            // here because only existing views are visited.
            long tag = (long) view.getTag();
            Map<String, Object> fieldInfo = fieldInfoMap.get(tag);

            boolean isCustom = (boolean) fieldInfo.get("customField");
            boolean isMandatory = (boolean) fieldInfo.get("isMandatory");
            final boolean readOnly = (boolean) fieldInfo.get("isReadOnly");
            String fieldName = (String) fieldInfo.get("fieldName");
            String type = (String) fieldInfo.get("type");

            //Skip validation and post value for read only fields
            if (!isMandatory && readOnly) {
                // A read-only field that is also mandatory is not skipped: it is still read,
                // validated and posted.
                continue;
            }

            //Email fields are always validated as mandatory
            if ("Email".equalsIgnoreCase(fieldName)) {
                // Forcing mandatory here affects only this pass. Such an email is checked for
                // emptiness below, while its address format is checked by the focus listener built
                // in buildFields.
                isMandatory = true;
            }

            String value = "";

            // Branch order matters: the checkbox layout is a LinearLayout and TextInputLayout
            // extends LinearLayout, so the Boolean and TextInputLayout tests must come before the
            // final LinearLayout branch, which assumes a multiselect container.
            if ("Picklist".equalsIgnoreCase(type)) {

                //Retrieve the value chosen from the picklist

                DeskLabelTextSpinner pickListTextSpinner = ((DeskLabelTextSpinner) view.findViewById(R.id.picklist_spinner));
                // With no selected item the value stays empty and no error is marked; with a
                // selection, -None- counts as empty and makes a mandatory field invalid.
                if (pickListTextSpinner.getSpinner().getSelectedItem() == null) {
                    value = "";
                } else {
                    value = pickListTextSpinner.getSpinner().getSelectedItem().toString();

                    //If the value is "-None-", then the string is taken as empty string
                    if ("-None-".equals(value)) {
                        value = "";
                    }

                    if (isMandatory && TextUtils.isEmpty(value)) {
                        view.findViewById(R.id.picklist_error).setVisibility(View.VISIBLE);
                        pickListTextSpinner.setErrorEnabled(true);
                        validData = false;
                    }
                }

            } else if (view instanceof DeskLabelTextSpinner) {

                // Catches the product spinner, whose row is the DeskLabelTextSpinner itself; the
                // chosen product name is turned into an id further down.
                if (((DeskLabelTextSpinner) view).getSpinner().getSelectedItem() == null) {
                    //When the spinner is empty. E.g, products
                    value = "";
                } else {
                    value = ((DeskLabelTextSpinner) view).getSpinner().getSelectedItem().toString();
                }

            } else if ("Boolean".equalsIgnoreCase(type)) {

                CheckBox booleanCBox = (CheckBox) view.findViewById(R.id.cbox);
                // Sent as the string true or false, so an unchecked optional box still posts
                // false.
                value = booleanCBox.isChecked() + "";

                //Validate for check box
                if (!booleanCBox.isChecked() && isMandatory) {
                    view.findViewById(R.id.cbox_error).setVisibility(View.VISIBLE);
                    validData = false;
                }

            } else if (view instanceof TextInputLayout) {


                //Get the value from the associated TextInputLayout

                final TextInputLayout textInputLayout = ((TextInputLayout) view);

                if (type.equals("DateTime")) {
                    try {
                        // The pattern must match the one onTimeSet wrote. On a device five and a
                        // half hours ahead of GMT, 14:30 local becomes 09:00:00.000Z in the posted
                        // text. Text that does not parse, such as a date whose time dialog was
                        // cancelled, becomes empty.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                        if (DateFormat.is24HourFormat(getContext())) {
                            dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        }

                        Date d = dateFormat.parse(textInputLayout.getEditText().getText().toString());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        value = simpleDateFormat.format(d);

                    } catch (ParseException e) {
                        e.printStackTrace();
                        value = "";
                    }
                } else {
                    value = textInputLayout.getEditText().getText().toString();
                }

                if ("description".equals(fieldName)) {
                    // The text is escaped before the emptiness check. An input of "<" becomes
                    // "&lt;", which is not empty.
                    value = escapeHtml(value);
                }

                //Validate for empty mandatory fields
                if (isMandatory && TextUtils.isEmpty(value.trim())) {
                    // The message is built from the layout's hint; the label is set on the
                    // EditText, and TextInputLayout takes the hint over from its EditText when the
                    // two are joined.
                    textInputLayout.setError(textInputLayout.getResources().getString(R.string.desk_library_newticket_field_error, textInputLayout.getHint()));
                    validData = false;
                }


                //Validate for email field if its a non mandatory email field
                else if (!isMandatory && !TextUtils.isEmpty(value) && "email".equalsIgnoreCase(type)) {
                    // In this method only optional email fields with text reach the format check;
                    // an invalid address marks the form invalid and shows the email error.
                    if (!isValidEmail(value)) {
                        validData = false;
                        textInputLayout.setError(textInputLayout.getResources().getString(R.string.desk_library_newticket_email_error));
                    }
                } else {
                    // Clears any earlier error so a corrected field no longer shows it after a
                    // later send attempt.
                    textInputLayout.setErrorEnabled(false);
                }

            } else if (view instanceof LinearLayout) {


                LinearLayout linearLayout = (LinearLayout) view;
                // Index 1 is the spinner in the container built by createMultiSelectField; its
                // text holds the current selection.
                DeskMultiSelectSpinner deskMultiSelectSpinner = (DeskMultiSelectSpinner) linearLayout.getChildAt(1);
                value = deskMultiSelectSpinner.getText().toString();

                if (isMandatory && (TextUtils.isEmpty(value) || "-None-".equals(value))) {
                    linearLayout.getChildAt(2).setBackgroundColor(DeskUtil.getThemeColor(getContext(), R.attr.colorError, R.color.desk_widget_labelled_spinner_error));
                    linearLayout.findViewById(R.id.multiselect_error).setVisibility(View.VISIBLE);
                    validData = false;
                }
            }

            //Don't post the key if value is empty
            if (value == null || value.equals("") || fieldName.equals("contactId")) {
                // Only non-empty values are posted; whitespace-only text still counts as non-empty
                // here because trim is used only in validation. contactId is never posted from the
                // form.
                continue;
            }
            // Custom fields are nested under customFields. departmentId and productId text is
            // mapped back to an id by name, giving -1 when no name matches.
            if (isCustom) {
                customFields.addProperty(fieldName, value);
            } else if (fieldName.equals("departmentId")) {
                long id = getDepartmentIdByName(value);
                ticketObject.addProperty(fieldName, id);
            } else if (fieldName.equals("productId")) {
                long id = getProductIdByName(value);
                ticketObject.addProperty(fieldName, id);
            } else {
                ticketObject.addProperty(fieldName, value);
            }

        }

        // The customFields object is only attached when at least one custom value was collected.
        if (customFields.size() != 0) {
            ticketObject.add("customFields", customFields);
        }

        //Add attachments to the JSON
        if (attachmentList.size() > 0) {
            // Only ids are posted under uploads; sendTicket builds the list from
            // uploadedAttachments, so attachments still pending or removed are not included.
            attachments = new JsonArray();
            for (int i = 0; i < attachmentList.size(); i++) {
                attachments.add(((DeskAttachment) attachmentList.get(i)).getId());
            }
            ticketObject.add("uploads", attachments);
        }

        if (validData) {

            // Setting the flag before invalidateOptionsMenu makes the rebuilt menu hide send and
            // attach, so the ticket cannot be sent twice while the request runs.
            ticketSubmitting = true;

            getActivity().invalidateOptionsMenu();
            progressBar.setVisibility(View.VISIBLE);

            viewModel.createTicket(ticketObject, ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSet()).observe(this, new Observer<DeskModelWrapper<DeskTicketResponse>>() {
                @Override
                public void onChanged(DeskModelWrapper<DeskTicketResponse> deskModelWrapper) {
                    // Both outcomes notify the SDK through onTicketAdded, with either the ticket
                    // or the error, and then close the activity; a failure therefore shows its
                    // error and leaves the screen as well.
                    serverErrorMessageRes = R.string.desk_library_msg_add_ticket_failed;
                    ZohoDeskPortalSDK sdkDelegate = ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext());
                    if (deskModelWrapper.getError() != null) {
                        //Error occured while submitting the ticket
                        showError(deskModelWrapper.getError(), true);
                        //Trigger ticket failed
                        sdkDelegate.onTicketAdded(null, deskModelWrapper.getError());
                    } else if (deskModelWrapper.getValue() != null) {
                        //Ticket submitted successfully
                        Toast.makeText(getContext(), getResources().getString(R.string.desk_library_newticket_success), Toast.LENGTH_SHORT).show();
                        sdkDelegate.onTicketAdded(deskModelWrapper.getValue(), null);
                    }
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Inflates a labelled spinner with its own error text, tagged with the field id for
     * submitTicket and for dependency lookups. Choosing a value can refill other fields: the
     * dependency map goes from a chosen value to dependent field ids, each listing the values that
     * field may now offer.
     */
    private View createPicklistField(final Activity activity, final DeskTicketFieldResponse field, final LinearLayout container, boolean readOnly, boolean isMandatory) {

        DeskUtil.dpToPx(activity, 10);
        final View pickListLayout = getLayoutInflater().inflate(R.layout.layout_pick_list_item, null);
        final DeskLabelTextSpinner pickListTextSpinner = pickListLayout.findViewById(R.id.picklist_spinner);
        if (isMandatory) {
            pickListTextSpinner.setLabelColor(mandatoryColor);
        }
        final TextView errorTextView = pickListLayout.findViewById(R.id.picklist_error);
        errorTextView.setText(getString(R.string.desk_library_newticket_field_error, field.getDisplayLabel()));
        pickListLayout.setTag(field.getId());
        // A second tag under its own key records whether a choice has been seen yet; it leaves the
        // field-id tag in place.
        pickListLayout.setTag(R.id.picklist_is_value_set, false);

        final List<String> optionList = field.getAllowedValues();
        pickListTextSpinner.setLabelText(field.getDisplayLabel());
        pickListTextSpinner.setItemsArray(optionList);
        final Map<String, Map<String, List<String>>> pickListValueMap = field.getDependency();

        pickListTextSpinner.setOnItemChosenListener(new DeskLabelTextSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long selectedId) {

                //Remove the error message on valid value selection
                errorTextView.setVisibility(View.GONE);

                if (pickListValueMap.size() > 0) {

                    // If the map lists field 123 with values P and Q under value X, choosing X
                    // refills the view tagged 123 with P and Q. A value with no entry changes
                    // nothing and returns early, before the -None- check and before the flag below
                    // is set.
                    final Map<String, List<String>> mainItemMap = pickListValueMap.get(adapterView.getAdapter().getItem(position));

                    if (mainItemMap == null) {
                        //No dependent fields. Ignore the rest of the code
                        return;
                    }

                    for (String key : mainItemMap.keySet()) {
                        List<String> itemValues = mainItemMap.get(key);

                        // Dependent ids arrive as strings while tags are Long, so the key is
                        // parsed to match. An id with no view in the container gives null, which
                        // the instanceof test skips.
                        View dependentView = container.findViewWithTag(Long.parseLong(key));

                        if (dependentView instanceof LinearLayout) {

                            //new spinner

                            LinearLayout layout = (LinearLayout) dependentView;

                            // Child 0 as a DeskLabelTextSpinner covers a spinner-first layout;
                            // otherwise child 1 is checked for the multiselect spinner that
                            // createMultiSelectField places after its label.
                            View spinnerView = layout.getChildAt(0);
                            View multiselectSpinner = layout.getChildAt(1);

                            if (spinnerView instanceof DeskLabelTextSpinner) {
                                DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) spinnerView;
                                if (spinner != null) {
                                    spinner.setItemsArray(itemValues);
                                }

                            } else if (multiselectSpinner instanceof DeskMultiSelectSpinner) {

                                //Multiselect spinner
                                final DeskMultiSelectSpinner spinner = (DeskMultiSelectSpinner) multiselectSpinner;

                                setupMultiSelectAdapter(activity, spinner, itemValues);
                            }

                        }
                    }
                }

                if ("-None-".equals(pickListTextSpinner.getSpinner().getSelectedItem().toString()) && field.isMandatory() && (boolean) pickListLayout.getTag(R.id.picklist_is_value_set)) {
                    //Show the error message for mandatory empty picklist after the first select event
                    pickListTextSpinner.setErrorEnabled(true);
                    errorTextView.setVisibility(View.VISIBLE);
                }
                // Set after the check, so the first callback never shows the error and later ones
                // do.
                pickListLayout.setTag(R.id.picklist_is_value_set, true);
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

            }
        });

        if (!TextUtils.isEmpty(field.getDefaultValue())) {

            //Default value exists
            if (optionList.indexOf(field.getDefaultValue()) != -1) {
                // The default is applied only when it is one of the allowed values; otherwise the
                // spinner keeps its own initial selection.
                pickListTextSpinner.setSelection(optionList.indexOf(field.getDefaultValue()));
            }
        }

        // Only the spinner is disabled; submitTicket still validates the field when it is
        // mandatory.
        if (readOnly) {
            pickListTextSpinner.getSpinner().setEnabled(false);
        }

        return pickListLayout;
    }

    /**
     * Recreates fieldInfoMap and appends one view per displayable field to valuesLayout, in the
     * order the fields arrive. A field is shown when it has a name, is custom or named in the
     * chosen system list, and is not departmentId, which the department choice already fixes.
     * Metadata is stored for every field, shown or not.
     */
    private void buildFields(Activity activity, ArrayList<DeskTicketFieldResponse> fieldsArray, long departmentId) {

        fieldInfoMap = new HashMap<Long, HashMap>();

        //Use separate lists for constructing fields with and without a user signed in
        final ArrayList<String> contactFields = this.contactFields;
        final ArrayList<String> nonContactFields = this.nonContactFields;


        // When a user is set, the list without contactName and email is used; otherwise the one
        // with them. The wrapper prevents changes through this reference.
        List<String> applicableSystemFields = Collections.unmodifiableList(ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSet() ? nonContactFields : contactFields);


        // Description inputs get 60 dp; every other text input gets fieldHeight, 50 dp.
        int descriptionMinHeight = DeskUtil.dpToPx(activity, 60);

        ArrayList<String> departmentNames = new ArrayList<>();
        for (int i = 0; i < departments.size(); i++) {
            DeskDepartment dept = departments.get(i);
            departmentNames.add((dept.getDisplayName() != null && !dept.getDisplayName().equals("")) ? dept.getDisplayName() : dept.getName());
        }


        // One product spinner per build. It is added only if a productId field is shown, and
        // hidden when the department has no products, in which case submitTicket reads an empty
        // value and posts nothing for it.
        DeskLabelTextSpinner productSpinner = new DeskLabelTextSpinner(activity);

        //Set values layout to visible
        valuesLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < fieldsArray.size(); i++) {

            DeskTicketFieldResponse field = fieldsArray.get(i);

            HashMap<String, Object> fieldInfo = new HashMap<String, Object>();
            fieldInfo.put("fieldName", field.getName());
            fieldInfo.put("customField", field.isCustomField());
            fieldInfo.put("isMandatory", field.isMandatory());
            fieldInfo.put("type", field.getType());
            fieldInfo.put("defaultValue", field.getDefaultValue());
            fieldInfo.put("isReadOnly", field.isReadOnly());

            // Keyed by field id, the same value each view receives as its tag, so submitTicket can
            // go from view to metadata.
            fieldInfoMap.put(field.getId(), fieldInfo);

            //Load fields only if system field
            String memberName = field.getName();
            boolean loadField = field.isCustomField() || applicableSystemFields.contains(field.getName());
            boolean isReadOnly = field.isReadOnly();
            boolean isMandatory = field.isMandatory();
            if (memberName == null || memberName.equals("") || !loadField || memberName.equals("departmentId")) {
                continue;
            }

            int height = memberName.equals("description") ? descriptionMinHeight : fieldHeight;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.setMargins(0, fieldMargin, 0, fieldMargin);


            // Names are read in product order, so position i in the spinner corresponds to
            // products.get(i).
            if (memberName.equals("productId")) {
                productNames = new ArrayList<>();
                for (int a = 0; a < products.size(); a++) {
                    productNames.add(products.get(a).getName());
                }

                if (isMandatory) {
                    productSpinner.setLabelColor(mandatoryColor);
                }

                productSpinner.setItemsArray(productNames);

                if (products.size() == 0) {
                    productSpinner.setVisibility(View.GONE);
                } else {
                    productSpinner.setVisibility(View.VISIBLE);
                }
                productSpinner.setPadding(0, fieldMargin, 0, fieldMargin);

                productSpinner.setLabelText(field.getDisplayLabel());
                productSpinner.setItemsArray(productNames);
                productSpinner.setTag(fieldsArray.get(i).getId());

                if (isReadOnly) {
                    productSpinner.getSpinner().setEnabled(false);
                }

                valuesLayout.addView(productSpinner);


            } else if (field.getType().equals("Picklist")) {
                //Picklist field

                View pickListContainer = createPicklistField(activity, field, valuesLayout, isReadOnly, isMandatory);
                valuesLayout.addView(pickListContainer);

            } else if (field.getType().equalsIgnoreCase("Multiselect")) {

                //Multi select spinner
                final LinearLayout multiSelectContainer = (LinearLayout) createMultiSelectField(field.getAllowedValues(), activity, field, isReadOnly, isMandatory);
                multiSelectContainer.setTag(fieldsArray.get(i).getId());
                valuesLayout.addView(multiSelectContainer);

            } else if (field.getType().equalsIgnoreCase("Boolean")) {

                //Right aligned checkbox with text


                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                LinearLayout checkboxLayout = (LinearLayout) inflater.inflate(R.layout.desk_check_right_checkbox, null);
                final CheckBox cBox = (AppCompatCheckBox) checkboxLayout.findViewById(R.id.cbox);
                if (isMandatory) {
                    cBox.setTextColor(mandatoryColor);
                }

                final TextView errorTextView = (TextView) checkboxLayout.findViewById(R.id.cbox_error);
                errorTextView.setText(getString(R.string.desk_library_newticket_field_error, field.getDisplayLabel()));
                cBox.setPadding(0, fieldMargin, 0, fieldMargin);
                cBox.setText(field.getDisplayLabel());
                checkboxLayout.setTag(fieldsArray.get(i).getId());

                //Set default value
                if (field.getDefaultValue().equals("true")) {
                    // Only the exact text true checks the box by default.
                    cBox.setChecked(true);
                }

                // Unchecking a mandatory box shows its error at once; checking it hides the error
                // again.
                cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        //Hide errors on value set
                        errorTextView.setVisibility(View.GONE);

                        //Show error if mandatory field and value not checked
                        if (!isChecked && field.isMandatory()) {
                            errorTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                if (isReadOnly) {
                    cBox.setEnabled(false);
                }

                valuesLayout.addView(checkboxLayout);

            } else {

                //Normal textinputlayout

                TextInputLayout textInputLayout = new TextInputLayout(activity);
                // The layout accepts focus in touch mode too; focus changes on its EditText drive
                // the validation listener below.
                textInputLayout.setFocusable(true);
                textInputLayout.setFocusableInTouchMode(true);
                textInputLayout.setHintTextAppearance(R.style.DeskTextInputLayout_Hint);

                AppCompatEditText editText = new AppCompatEditText(activity);

                if (isMandatory) {
                    // Mandatory inputs use the hint style and colour picked in onCreateView.
                    textInputLayout.setHintTextAppearance(mandatoryTextStyle);
                    editText.setHintTextColor(mandatoryColor);
                }

                editText.setLayoutParams(layoutParams);
                editText.setGravity(Gravity.CENTER_VERTICAL);
                editText.setPadding(DeskUtil.dpToPx(activity, 5), fieldMargin, fieldMargin, fieldMargin);
                editText.setFocusableInTouchMode(true);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);


                // A field named email gets email input and is forced mandatory on the field
                // object, which the focus listener below reads; fields only typed Email keep their
                // own mandatory setting.
                if ("email".equalsIgnoreCase(field.getName())) {

                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    field.setMandatory(true);
                } else if (field.getType().equalsIgnoreCase("Email")) {
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    field.setMandatory(field.isMandatory());
                } else if (field.getType().equalsIgnoreCase("Phone")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (field.getType().equalsIgnoreCase("Number")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (field.getType().equalsIgnoreCase("Decimal")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else if (field.getType().equalsIgnoreCase("Currency")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                }

                // A max length of 0 means no limit; otherwise a length filter caps how many
                // characters can be entered.
                if (field.getMaxLength() != 0) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) field.getMaxLength())});
                }

                textInputLayout.setTag(fieldsArray.get(i).getId());
                editText.setHint(field.getDisplayLabel());

                if (field.getType().equalsIgnoreCase("datetime")) {
                    //Date time picker
                    setupDateTimePicker(editText, activity, field.getType(), null, textInputLayout);
                }


                // Validates on focus loss: an empty mandatory value first, then a bad address for
                // email-type fields, mandatory or not. Gaining focus only clears the error.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {

                        //Hide Email and empty check error messages in on focus
                        textInputLayout.setErrorEnabled(false);

                        //Empty mandatory field
                        if (!hasFocus && field.isMandatory() && TextUtils.isEmpty(editText.getText().toString().trim())) {
                            textInputLayout.setError(activity.getResources().getString(R.string.desk_library_newticket_field_error, field.getDisplayLabel()));
                        }

                        //Mandatory email field
                        else if (!hasFocus && field.isMandatory() && field.getType().equalsIgnoreCase("email")) {
                            if (!isValidEmail(editText.getText().toString())) {
                                textInputLayout.setError(activity.getResources().getString(R.string.desk_library_newticket_email_error));
                            }
                        }

                        //Non mandatory email field with a value
                        else if (!hasFocus && field.getType().equalsIgnoreCase("email") && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                            if (!isValidEmail(editText.getText().toString())) {
                                textInputLayout.setError(activity.getResources().getString(R.string.desk_library_newticket_email_error));
                            }
                        } else {
                            textInputLayout.setErrorEnabled(false);
                        }
                    }
                });

                textInputLayout.addView(editText);

                if (isReadOnly) {
                    textInputLayout.setEnabled(false);
                }
                //To auto-hide keyboard, on touching anywhere outside
                final View.OnFocusChangeListener previousListener = textInputLayout.getEditText().getOnFocusChangeListener();
                textInputLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            hideKeyboard(v);
                        }
                        previousListener.onFocusChange(v, hasFocus);
                    }
                });

                valuesLayout.addView(textInputLayout);

                // Date fields get a quick-pick row directly after the input, tagged with the same
                // field id; the picker receives it so a dialog choice clears the radios.
                if (field.getType().equalsIgnoreCase("date")) {
                    //Setup date selection radio group
                    View dateSelectionView = createDateSelection(activity, valuesLayout, fieldsArray.get(i).getId(), editText, isReadOnly);
                    valuesLayout.addView(dateSelectionView);

                    //Date picker
                    setupDateTimePicker(editText, activity, field.getType(), dateSelectionView, textInputLayout);
                }
            }

        }

        // Hidden only after every field view has been added.
        progressBar.setVisibility(View.GONE);
    }


    //Fetches fields of the specified department
    private void loadTicketFields(final long departmentId) {

        // Products are fetched first and fields only inside their callback, so buildFields always
        // sees this department's product list. A null or empty product result just leaves the list
        // empty.
        viewModel.getProducts(departmentId).observe(this, new Observer<ArrayList<DeskProductResponse>>() {
            @Override
            public void onChanged(ArrayList<DeskProductResponse> deskProducts) {

                products.clear();
                if (deskProducts != null && !deskProducts.isEmpty()) {
                    products.addAll(deskProducts);
                }

                viewModel.getTicketFields(departmentId).observe(DeskNewTicketFragment.this, new Observer<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>>() {

                    @Override
                    public void onChanged(DeskModelWrapper<ArrayList<DeskTicketFieldResponse>> deskResult) {


                        if (deskResult.getError() != null) {

                            progressBar.setVisibility(View.GONE);

                            //Error while loading ticket fields

                            showError(deskResult.getError(), false);
                            scrollView.setVisibility(View.GONE);
                        } else {
                            //Fields loaded successfully

                            if (!fieldsLoaded) {
                                fieldsLoaded = true;
                                // The flag keeps a repeated emission from appending a second copy
                                // of the fields; the department listener resets it and clears the
                                // layout before reloading. formReady and the menu refresh then
                                // reveal send and attach.
                                buildFields(getActivity(), deskResult.getValue(), departmentId);
                                formReady = true;
                                getActivity().invalidateOptionsMenu();
                            }

                        }

                    }
                });

            }
        });


    }


    //To be used to submit the chosen department id
    private long getDepartmentIdByName(String departmentName) {
        // Matches by display name and returns -1 when no department matches.
        for (int i = 0; i < departments.size(); i++) {
            DeskDepartment department = departments.get(i);
            if (department.getDisplayName().equals(departmentName)) {
                return department.getId();
            }
        }
        return -1l;
    }

    /**
     * Matches by product name, the same text the product spinner shows, and returns -1 when none
     * matches.
     */
    private long getProductIdByName(String productName) {
        for (int i = 0; i < products.size(); i++) {
            DeskProductResponse product = products.get(i);
            if (product.getName().equals(productName)) {
                return product.getId();
            }
        }
        return -1l;
    }


    /**
     * Used when the department is fixed, by a saved id or a single result: the form is shown,
     * fields load at once and the chooser is hidden.
     */
    private void selectDepartment(Long deptId) {
        departmentId = deptId;

        scrollView.setVisibility(View.VISIBLE);

        loadTicketFields(departmentId);

        departmentsSpinner.setVisibility(View.GONE);
    }

    private void hideKeyboard(View view) {

        // Closes the soft keyboard for the window the view belongs to; called when a text input
        // loses focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * The saved department id takes priority and skips the network fetch. Otherwise departments
     * are fetched: a single department is selected directly, while several fill the chooser, and
     * each choice clears the form and rebuilds it for that department.
     */
    private void loadDepartments() {

        DeskFileHandler fileHandler = DeskFileHandler.getInstance(getContext());

        String deptId = fileHandler.getDepartmentId();

        if (!TextUtils.isEmpty(deptId)) {
            selectDepartment(Long.valueOf(deptId));
            return;
        }

        viewModel.getDepartments().observe(this, new Observer<DeskModelWrapper<ArrayList<DeskDepartment>>>() {
            @Override
            public void onChanged(DeskModelWrapper<ArrayList<DeskDepartment>> deskResult) {


                // Set before the outcome is checked so showError uses the department message.
                serverErrorMessageRes = R.string.desk_library_msg_department_failed;
                if (deskResult.getError() != null) {
                    //Server error occured

                    progressBar.setVisibility(View.GONE);
                    showError(deskResult.getError(), false);
                    scrollView.setVisibility(View.GONE);
                } else {

                    scrollView.setVisibility(View.VISIBLE);

                    //Fetched departments successfully
                    departments.clear();
                    departments.addAll(deskResult.getValue());

                    if (departments.size() == 1) {
                        selectDepartment(departments.get(0).getId());
                        return;
                    }

                    // The chooser lists plain names in department order, so a chosen position
                    // indexes departments directly.
                    ArrayList<String> departmentNames = new ArrayList<>();
                    for (int i = 0; i < departments.size(); i++) {
                        departmentNames.add(departments.get(i).getName());
                    }

                    //Set the department names to the spinner
                    departmentsSpinner.setItemsArray(departmentNames);

                    departmentsSpinner.setOnItemChosenListener(new DeskLabelTextSpinner.OnItemChosenListener() {
                        @Override
                        public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                            // Reset before the reload so loadTicketFields builds again and the
                            // send item stays hidden until it does; attachments already added are
                            // kept because they live in a separate layout.
                            fieldsLoaded = false;
                            valuesLayout.removeAllViews();
                            progressBar.setVisibility(View.VISIBLE);
                            formReady = false;
                            getActivity().invalidateOptionsMenu();
                            // Updated before the reload so a later submit uses the newly chosen
                            // department.
                            departmentId = departments.get(position).getId();
                            loadTicketFields(departments.get(position).getId());
                        }

                        @Override
                        public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

                        }
                    });

                }


            }
        });

    }


    //All system fields - The list is used to decide if the fields should be shown to the user, if the user is not signed in.
    ArrayList<String> contactFields, nonContactFields;

    /**
     * Field id to a map with fieldName, customField, isMandatory, type, defaultValue and
     * isReadOnly, filled by buildFields and read by submitTicket; it stays null until the first
     * build.
     */
    HashMap<Long, HashMap> fieldInfoMap;

    /**
     * Names of system fields the form may show; buildFields decides which of the two lists
     * applies.
     */
    private void initFieldLists() {
        contactFields = new ArrayList<String>(Arrays.asList("subject", "departmentId", "uploads", "contactName", "phone", "email", "description", "productId", "classification", "priority", "customFields", "category", "subCategory"));
        nonContactFields = new ArrayList<String>(Arrays.asList("subject", "departmentId", "uploads", "phone", "description", "productId", "classification", "priority", "customFields", "customFields", "category", "subCategory"));
    }

    /**
     * Hides the error view and restarts from department loading, the first step of the load chain.
     */
    @Override
    protected void retryLoad() {
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadDepartments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DeskBaseRepository repository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
        // The view model gets its repository before loadDepartments runs, since that call starts
        // the first request.
        viewModel = new ViewModelProvider(this).get(DeskNewTicketViewModel.class);
        viewModel.setRepository(repository);

        loadDepartments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 is the file picker and 2 is the camera, matching the codes passed to startActivityForResult.
        // For the picker, a null result intent is ignored.
        if (requestCode == 1 && data != null) {
            //Create an attachment for the chosen file
            new GetAttachmentDataTask(getContext(), data, null).execute();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && imageUri != null) {
            //Retrieve image from the image uri

            DeskUtil util = DeskUtil.getInstance(getContext());
            // imageUri is the MediaStore entry created in launchCamera, into which the camera app
            // wrote the photo; a null result shows the file error toast.
            DeskLocalAttachment deskLocalAttachment = util.getLocalAttachment(imageUri);

            if (deskLocalAttachment != null) {
                addAttachment(deskLocalAttachment);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.desk_library_newticket_file_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The field lists and the escape table are built before any view, as buildFields and
     * submitTicket depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFieldLists();
        initHtmlEscape();
    }

    /**
     * Lookups in escapeHtml use the exact matched text as the key, so every character in the
     * pattern needs an entry in this map.
     */
    private void initHtmlEscape() {
        htmlEscapeMap.put("\"", "&quot;");
        htmlEscapeMap.put("'", "&#39;");
        htmlEscapeMap.put("<", "&lt;");
        htmlEscapeMap.put(">", "&gt;");

        StringBuffer patternString = new StringBuffer();
        patternString.append('(');
        patternString.append("\"|");
        patternString.append("'|");
        patternString.append("<|");
        patternString.append(">|");
        // Turns the trailing bar into the closing parenthesis, leaving one group with four
        // single-character alternatives.
        patternString.setCharAt(patternString.length() - 1, ')');
        htmlEscapePattern = Pattern.compile(patternString.toString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.desk_newticket_menu, menu);
        final MenuItem sendTicket = menu.findItem(R.id.desk_send_newticket);
        final MenuItem attachment = menu.findItem(R.id.attach);

        // Below Lollipop, both action icons are tinted with textColorPrimaryInverse.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            {
                int[] ALPHA_ATTR = new int[]{android.R.attr.textColorPrimaryInverse};

                TypedValue value = new TypedValue();
                TypedArray typedArray = getContext().obtainStyledAttributes(value.data, ALPHA_ATTR);

                DrawableHelper helper = DrawableHelper.withContext(getContext());
                helper.withColor(typedArray.getColor(0, 0));
                helper.withDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_attach_file_black_24dp));
                helper.tint();
                Drawable attachDrawable = helper.get();
                attachment.setIcon(attachDrawable);

                DrawableHelper sendIconHelper = DrawableHelper.withContext(getContext());
                sendIconHelper.withColor(typedArray.getColor(0, 0));
                sendIconHelper.withDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_send));
                sendIconHelper.tint();
                Drawable sendTicketIcon = sendIconHelper.get();
                sendTicket.setIcon(sendTicketIcon);
            }
        }

        // Send and attach stay hidden until the form is ready and again once sending starts; the
        // invalidateOptionsMenu calls elsewhere rebuild the menu so these flags take effect.
        if (ticketSubmitting || !formReady) {
            sendTicket.setVisible(false);
            attachment.setVisible(false);
        }
    }

    /**
     * Only finds views and sets sizes and colours; data loading waits for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fieldHeight = DeskUtil.dpToPx(getActivity(), 50);
        fieldMargin = DeskUtil.dpToPx(getActivity(), 10);

        rootView = inflater.inflate(R.layout.fragment_desk_new_ticket, container, false);

        errorView = rootView.findViewById(R.id.new_ticket_error);

        scrollView = (ScrollView) rootView.findViewById(R.id.createTicketScrollView);
        scrollView.setVisibility(View.GONE);

        valuesLayout = (LinearLayout) rootView.findViewById(R.id.deskTicketValuesLayout);

        departmentsSpinner = ((DeskLabelTextSpinner) rootView.findViewById(R.id.departments_spinner));
        departmentsSpinner.setPadding(0, fieldMargin, 0, fieldMargin);
        departmentsSpinner.setLabelText("Department");
        progressBar = rootView.findViewById(R.id.createTicketProgressBar);
        setHasOptionsMenu(true);

        // The light colour and style are the default and are swapped for the dark ones when the
        // theme is dark.
        mandatoryColor = getResources().getColor(R.color.desk_mandatory_field_color_light);
        mandatoryTextStyle = R.style.desk_mandatory_text_style_light;
        if (DeskUtil.isDarkTheme(getContext())) {
            mandatoryColor = getResources().getColor(R.color.desk_mandatory_field_color_dark);
            mandatoryTextStyle = R.style.desk_mandatory_text_style_dark;
        }

        return rootView;
    }


    /**
     * method is used for checking valid email id format.
     *
     * @param email
     * @return boolean true for valid false for invalid
     */
    public boolean isValidEmail(CharSequence email) {
        if (email == null) {
            return false;
        } else {
            // The whole text must match the platform email pattern; a partial match does not
            // count.
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * Output location for the camera photo, set by launchCamera and read in onActivityResult.
     */
    Uri imageUri;


    /**
     * The send branch falls through to the superclass result instead of returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.desk_ticket_attach_newfiles) {

            openFilePicker(item);
            return true;
        } else if (item.getItemId() == R.id.desk_send_newticket) {
            sendTicket(item);
        } else if (item.getItemId() == R.id.open_camera) {
            checkStoragePermissionForCamera();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * The item is not read, so the permission callback can call this with null. Without storage
     * permission the picker is not opened; a request with code 1 is made, and a grant leads back
     * here through onRequestPermissionsResult because cameraPermissionRequested is false.
     */
    public void openFilePicker(MenuItem item) {

        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permissions were not granted at time of use. Need to request permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), R.string.desk_library_storage_permission_denied, Toast.LENGTH_SHORT).show();
            }
            cameraPermissionRequested = false;
            // Will result in onRequestPermissionsResult
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, 1);
        } else {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Any type may be chosen; multi-select is asked for on API 18 and above and arrives as
            // ClipData, which GetAttachmentDataTask reads.
            intent.setType("*/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Builds two radio groups of four days each, covering today through seven days ahead. Group 1
     * holds offsets 0 to 3 and group 2 offsets 4 to 7; a choice writes its date as dd-MM-yyyy into
     * target and clears the other group.
     */
    private View createDateSelection(final Activity activity, LinearLayout valuesLayout, long fieldId, final EditText target, boolean readOnly) {

        final LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.desk_new_ticket_date_selection, null);
        view.setTag(fieldId);

        // Button labels use day of month and short weekday, such as 07 Mon; the written value uses
        // dd-MM-yyyy like the date dialog.
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd EEE");
        SimpleDateFormat mainDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        final RadioGroup radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup1);
        final RadioGroup radioGroup2 = (RadioGroup) view.findViewById(R.id.radioGroup2);

        for (int i = 0; i < 8; i++) {

            Calendar c = new GregorianCalendar();
            c.add(Calendar.DATE, i);
            String day = dayFormat.format(c.getTime());

            // i below 4 goes to child i of group 1, the rest to child i - 4 of group 2, so each
            // group needs four RadioButton children.
            if (i < 4) {
                ((RadioButton) radioGroup1.getChildAt(i)).setText(day);
                if (readOnly) {
                    ((RadioButton) radioGroup1.getChildAt(i)).setEnabled(false);
                }
            } else {
                ((RadioButton) radioGroup2.getChildAt(i - 4)).setText(day);
                if (readOnly) {
                    ((RadioButton) radioGroup2.getChildAt(i - 4)).setEnabled(false);
                }
            }

        }

        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each button adds its own offset to today's date; the isChecked test ignores
                // callbacks for a button that is no longer checked.
                Calendar c = new GregorianCalendar();

                if (checkedId == R.id.dateOne) {
                    if (((RadioButton) view.findViewById(R.id.dateOne)).isChecked()) {
                        c.add(Calendar.DATE, 0);
                        String date = mainDateFormat.format(c.getTime());
                        target.setText(date);
                        radioGroup2.clearCheck();
                    }
                } else if (checkedId == R.id.dateTwo) {
                    if (((RadioButton) view.findViewById(R.id.dateTwo)).isChecked()) {
                        c.add(Calendar.DATE, 1);
                        String date = mainDateFormat.format(c.getTime());
                        target.setText(date);
                        radioGroup2.clearCheck();
                    }
                } else if (checkedId == R.id.dateThree) {
                    if (((RadioButton) view.findViewById(R.id.dateThree)).isChecked()) {
                        c.add(Calendar.DATE, 2);
                        String date = mainDateFormat.format(c.getTime());
                        target.setText(date);
                        radioGroup2.clearCheck();
                    }
                } else if (checkedId == R.id.dateFour) {
                    if (((RadioButton) view.findViewById(R.id.dateFour)).isChecked()) {
                        c.add(Calendar.DATE, 3);
                        String date = mainDateFormat.format(c.getTime());
                        target.setText(date);
                        radioGroup2.clearCheck();
                    }
                }

            }
        });

        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                Calendar c = new GregorianCalendar();

                if (checkedId == R.id.dateFive) {
                    if (((RadioButton) view.findViewById(R.id.dateFive)).isChecked()) {
                        c.add(Calendar.DATE, 4);
                        String date = mainDateFormat.format(c.getTime());
                        target.setText(date);
                        // Clearing the other group calls its listener with -1, which matches no
                        // branch, so the text just written stays.
                        radioGroup1.clearCheck();
                    }
                } else if (checkedId == R.id.dateSix) {
                    if (((RadioButton) view.findViewById(R.id.dateSix)).isChecked()) {
                        c.add(Calendar.DATE, 5);
                        String date = mainDateFormat.format(c.getTime());
                        target.setText(date);
                        radioGroup1.clearCheck();
                    }
                } else if (checkedId == R.id.dateSeven) {
                    if (((RadioButton) view.findViewById(R.id.dateSeven)).isChecked()) {
                        c.add(Calendar.DATE, 6);
                        String date = mainDateFormat.format(c.getTime());
                        target.setText(date);
                        radioGroup1.clearCheck();
                    }
                } else if (checkedId == R.id.dateEight) {
                    if (((RadioButton) view.findViewById(R.id.dateEight)).isChecked()) {
                        c.add(Calendar.DATE, 7);
                        String date = mainDateFormat.format(c.getTime());
                        target.setText(date);
                        radioGroup1.clearCheck();
                    }
                }

            }
        });

        // The groups are disabled as well as each of their buttons.
        if (readOnly) {
            radioGroup1.setEnabled(false);
            radioGroup2.setEnabled(false);
        }

        return view;
    }

    @SuppressLint("SimpleDateFormat")
    private void launchCamera() {

        ContentValues values = new ContentValues();
        // An empty MediaStore row gives the camera app a URI to write into; imageUri is kept for
        // onActivityResult, which handles request code 2.
        imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(getContext(), R.string.des_library_no_app_message, Toast.LENGTH_SHORT).show();
        } catch (SecurityException se) {
            // Permissions were not granted at time of use. Need to request permission.
            if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                // With CAMERA denied and no rationale to show, only a toast appears; otherwise
                // permission is requested with code 2, whose grant re-runs the storage check and
                // then this method.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.CAMERA)) {

                    Toast.makeText(getActivity(), R.string.desk_library_camera_permission_denied, Toast.LENGTH_SHORT).show();
                } else {

                    // Will result in onRequestPermissionsResult
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
                }
            }
        }
    }

    /**
     * Storage permission is checked before the camera. The flag marks the request so that a grant
     * comes back here, and this time launches the camera.
     */
    private void checkStoragePermissionForCamera() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permissions were not granted at time of use. Need to request permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), R.string.desk_library_storage_permission_denied, Toast.LENGTH_SHORT).show();
            }
            cameraPermissionRequested = true;
            // Will result in onRequestPermissionsResult
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            launchCamera();
        }
    }

    /**
     * Submits only when no upload is pending; the attachment list is built from
     * uploadedAttachments, so only finished uploads are sent.
     */
    public void sendTicket(MenuItem item) {

        if (pendingUploads == 0) {

            LinearLayout valuesLayout = (LinearLayout) rootView.findViewById(R.id.deskTicketValuesLayout);
            View progressBar = rootView.findViewById(R.id.createTicketProgressBar);
            scrollView.fullScroll(View.FOCUS_UP);

            submitTicket(departmentId, valuesLayout, DeskUtil.getInstance(getContext().getApplicationContext()).getAttachmentList(uploadedAttachments), progressBar);
        } else {
            Toast.makeText(getActivity(), R.string.desk_library_msg_attachment_uploading, Toast.LENGTH_SHORT).show();
        }
    }

    //Constructs DeskLocalAttachment from the obtained URI
    private class GetAttachmentDataTask extends AsyncTask<String, Void, ArrayList<DeskLocalAttachment>> {

        /**
         * Inputs fixed at construction: an explicit URI takes priority over the intent, and the
         * dialog lives from onPreExecute to onPostExecute.
         */
        Context context;
        Intent data;
        Uri imgUri;
        AlertDialog progressDialog;

        public GetAttachmentDataTask(Context context, Intent intent, Uri uri) {

            data = intent;
            this.context = context;
            imgUri = uri;
        }

        //Builds an attachment from the file at the given URI
        private DeskLocalAttachment createAttachment(Uri fileUri) {

            // File URIs take name, size and MIME type from the file itself; other URIs ask the
            // content resolver for the MIME type and query the display name and size. If the query
            // returns no cursor, name and size stay unset.
            final DeskLocalAttachment deskLocalAttachment = new DeskLocalAttachment();

            deskLocalAttachment.setUri(fileUri);

            if ("file".equals(fileUri.getScheme())) {

                File file = new File(fileUri.getPath());
                deskLocalAttachment.setName(file.getName());
                deskLocalAttachment.setSize(file.length());
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                if (extension != null) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    deskLocalAttachment.setMimeType(mimeType);
                }

            } else {

                deskLocalAttachment.setMimeType(getContext().getContentResolver().getType(fileUri));
                String[] proj = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.DATA};
                Cursor cursor = getContext().getContentResolver().query(fileUri, proj, null, null, null);
                if (cursor != null) {
                    try {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        // Only the first row is read; the cursor is closed in the finally block
                        // even if reading fails.
                        cursor.moveToFirst();

                        deskLocalAttachment.setName(cursor.getString(nameIndex));
                        deskLocalAttachment.setSize(cursor.getLong(sizeIndex));
                    } finally {
                        cursor.close();
                    }
                }
            }

            return deskLocalAttachment;
        }


        /**
         * Runs in the background. The result follows the order of the ClipData items, falling back
         * to the single data URI; an intent with neither gives an empty list.
         */
        @Override
        protected ArrayList<DeskLocalAttachment> doInBackground(String... strings) {

            final ArrayList<DeskLocalAttachment> attachmentList = new ArrayList<DeskLocalAttachment>();

            //Use the URI passed to the task, if any
            if (imgUri != null) {
                attachmentList.add(createAttachment(imgUri));
            } else {

                //Checks the 'data' intent object for non null clip data
                ClipData clipData = data.getClipData();
                if (clipData != null) {

                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri fileUri = clipData.getItemAt(i).getUri();
                        attachmentList.add(createAttachment(fileUri));
                    }
                } else {
                    //If the user has chosen only one file, and multi select is not enabled

                    if (data.getData() != null) {
                        attachmentList.add(createAttachment(data.getData()));
                    }
                }

            }

            return attachmentList;
        }

        /**
         * Runs on the main thread, so addAttachment can touch views; each file is size-checked and
         * uploaded on its own. A failing dismiss is ignored and the dialog reference cleared
         * either way.
         */
        @Override
        protected void onPostExecute(ArrayList<DeskLocalAttachment> attachments) {

            for (DeskLocalAttachment attachment : attachments) {
                addAttachment(attachment);
            }


            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
            } finally {
                progressDialog = null;
            }
        }

        /**
         * Shows a non-cancelable dialog with the progress layout before the background work
         * starts, so the user cannot act until the files are read.
         */
        @Override
        protected void onPreExecute() {

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            View pdLayout = getLayoutInflater().inflate(R.layout.layout_progress_dialog, null);

            dialog.setCancelable(false);
            dialog.setView(pdLayout);
            progressDialog = dialog.create();

            progressDialog.show();

        }
    }


    /**
     * Replaces " ' < > with their entities; for example, a<b becomes a&lt;b. Any new replacement
     * must not contain '$' or '\', because appendReplacement treats them as group references and
     * escapes. Null or empty input is returned unchanged.
     */
    private String escapeHtml(String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            return inputText;
        } else {
            Matcher matcher = htmlEscapePattern.matcher(inputText);
            StringBuffer sb = new StringBuffer();
            // Each match is replaced by its entity and the text between matches is copied, so it's
            // becomes it&#39;s.
            while (matcher.find()) {
                String matchText = matcher.group(1);
                String replacement = htmlEscapeMap.get(matchText);
                matcher.appendReplacement(sb, replacement);
            }
            matcher.appendTail(sb);
            return sb.toString();
        }
    }

    /**
     * Formats bytes with 1024-based units, at most one decimal and grouping separators. For 1536
     * the log ratio is about 1.06, so one group and 1536 / 1024 = 1.5 kB; 500 gives 500 B; zero or
     * negative gives 0.
     */
    private String formatFileSize(long size) {

        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Code 1 is the storage request from either entry point and is routed by
     * cameraPermissionRequested; code 2 is the camera request and restarts the storage check,
     * which then launches the camera. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (cameraPermissionRequested) {
                        checkStoragePermissionForCamera();
                    } else {
                        openFilePicker(null);
                    }
                }
                return;

            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermissionForCamera();
                }
                return;

        }
    }

    @Override
    public void onResume() {
        // Each resume tries the logs file again; its flag makes only the first try add anything.
        super.onResume();

        // Runs on every onResume call; attachLogsFile acts only the first time.
        attachLogsFile();

    }

    /**
     * isAdded guards the getActivity call; the camera item is hidden on devices without a camera
     * feature.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (isAdded()) {
            if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                menu.findItem(R.id.open_camera).setVisible(false);
            }
        }
    }

}
