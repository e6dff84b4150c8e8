/*
 * Shows a dialog with a date picker and, when requested, a time picker behind Date and Time tabs,
 * and reports the choice to a DateTimeListener. newInstance stores the settings in the argument
 * bundle, and onCreateDialog reads them back into fields. It takes the starting selection from
 * saved state or by parsing the given value, then builds the view through createPickerView. When
 * the dialog appears, onDialogShown loads that selection into the pickers and sets the lower date
 * bound. Done formats getSelectedCalendar with the output format and passes the string on, Clear
 * passes null, and Cancel reports dismissal.
 */
package com.zoho.support.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.zoho.support.R;
import com.zoho.support.activities.view.ActivityDetailView;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.TicketUiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.locale2.LocaleManager;
import app.locale2.ThemeHelper;

public class DateTimePickerDialog extends DialogFragment {

    String dateValue;
    long minDate, maxDate;
    DatePicker datePicker;
    DateTimeListener listener;
    String outputFormat;
    String inputFormat;
    boolean showTime;
    private boolean lockOrientation;

    /**
     * Bundle keys here must match those read in onCreateDialog, because the fragment's arguments
     * are restored on re-creation while plain fields are not. A minDate of -1 makes onDialogShown
     * fall back to the start of 1900.
     */
    public static DateTimePickerDialog newInstance(boolean isdatetimepicker, String datevalue, String inputFormat, String outputFormat, boolean isorientationlocked,long minDate,long maxDate) {
        DateTimePickerDialog fragment = new DateTimePickerDialog();
        Bundle args = new Bundle();
        args.putBoolean("isdatetimepicker", isdatetimepicker);
        args.putString("datevalue", datevalue);
        args.putString("outputDateFormat", outputFormat);
        args.putString("inputDateFormat", inputFormat);
        args.putBoolean("lockOrientation", isorientationlocked);
        args.putLong("minDate", minDate);
        args.putLong("maxDate", maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    TimePicker timePicker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the listener only if it implements DateTimeListener, and onCreate may
        // replace it.
        if (context instanceof DateTimeListener) {
            listener = (DateTimeListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so a target fragment that implements DateTimeListener
        // takes precedence over the host.
        if (getTargetFragment() instanceof DateTimeListener) {
            listener = (DateTimeListener) getTargetFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        int latestSelectedTabPosition = 0;
        Calendar currentSelectedDate = null;
        if (getArguments() != null) {
            showTime = args.getBoolean("isdatetimepicker");
            dateValue = args.getString("datevalue");
            outputFormat = args.getString("outputDateFormat");
            inputFormat = args.getString("inputDateFormat");
            lockOrientation = args.getBoolean("lockOrientation");
            minDate=args.getLong("minDate");
            maxDate=args.getLong("maxDate");
        }
        // On re-creation, tab 1 is restored when the time picker was visible. The saved Calendar
        // is used instead of re-parsing dateValue, so changes made before a rotation survive.
        if(savedInstanceState!=null){
            latestSelectedTabPosition = savedInstanceState.getBoolean("isTimePickerVisible")?1:0;
            currentSelectedDate = (Calendar) savedInstanceState.getSerializable("currentSelection");
        } else {
            currentSelectedDate = Calendar.getInstance();
            // An empty value leaves the current moment as the start. A ParseException is only
            // printed, and the current moment is kept.
            if (!TextUtils.isEmpty(dateValue)) {
                try {
                    currentSelectedDate.setTime(new SimpleDateFormat(inputFormat, LocaleManager.getCurrentLocale()).parse(dateValue));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Effectively final copy so the show-listener lambda can capture it.
        final Calendar currentSelection = currentSelectedDate;
        Dialog dialog = new AlertDialog.Builder(getContext(), ThemeHelper.alertDialogThemeRes).
                setTitle(null)
                .setView(createPickerView(latestSelectedTabPosition))
                .setPositiveButton(getResources().getString(R.string.common_done), (dialog1, which) -> onDoneClicked(dialog1, which))
                .setNegativeButton(getResources().getString(R.string.common_cancel), (dialog1, which) -> onCancelClicked(dialog1, which))
                .setNeutralButton(R.string.common_clear, (dialog1, which) -> onClearClicked(dialog1, which))
                .create();
        // Picker values and the minimum date are applied only once the dialog is shown, after the
        // view from createPickerView is in place.
        dialog.setOnShowListener(dialog12 -> onDialogShown(currentSelection, dialog12));
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setFilterTouchesWhenObscured(true);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDismissed();
    }

    @Override
    public void onPause() {
        // Pairs with onResume: portrait is forced while the dialog is resumed, and sensor rotation
        // is restored on pause.
        if (lockOrientation) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lockOrientation) {
            getActivity().setRequestedOrientation(AttachmentUtils.INSTANCE.getPortraitOrientationFlag());
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int maxWidth = displayMetrics.widthPixels;
        // The width cap is 340dp when the screen is narrower than tall and 470dp otherwise, never
        // wider than the screen. If 340dp came to 1020px, a 1080px-wide screen gives 1020 and a
        // 900px one gives 900.
        int pixels = AppUtils.dpToPx(displayMetrics.widthPixels < displayMetrics.heightPixels ? 340.0f : 470.0f);
        int width = Math.min(maxWidth, pixels);
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreateDialog, and the open tab is stored as whether the
        // time picker is visible.
        outState.putSerializable("currentSelection",getSelectedCalendar());
        outState.putBoolean("isTimePickerVisible",timePicker.getVisibility() == View.VISIBLE );

    }

    @Override
    public void onStart() {
        super.onStart();
        // Fonts are applied here because the dialog exists only after onCreateDialog has run.
        TicketUiUtils.applyDialogFonts(getDialog());
    }

    View createPickerView(int currentTabPos) {
        final View view;
        if (getActivity() != null && getActivity() instanceof ActivityDetailView)
            ThemeHelper.applyTheme(getActivity());
        view = LayoutInflater.from(getContext()).inflate(R.layout.date_time_picker, null, false);
        datePicker = view.findViewById(R.id.date_picker);
        timePicker = view.findViewById(R.id.time_picker);
        // Automatic view state saving is turned off so the framework does not restore old picker
        // values over the ones loaded from the saved Calendar in onDialogShown.
        datePicker.setSaveEnabled(false);
        timePicker.setSaveEnabled(false);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        if (showTime) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.common_date));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.common_time));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab 0 shows the date picker and any other tab shows the time picker.
                    // INVISIBLE keeps the hidden picker's space, so the dialog does not resize
                    // when tabs change.
                    if (tab.getPosition() == 0) {
                        datePicker.setVisibility(View.VISIBLE);
                        timePicker.setVisibility(View.INVISIBLE);
                    } else {
                        datePicker.setVisibility(View.INVISIBLE);
                        timePicker.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // The first added tab is already selected, so selecting position 0 fires only
            // onTabReselected and leaves visibility as the layout sets it. Position 1 fires
            // onTabSelected and shows the time picker.
            tabLayout.getTabAt(currentTabPos).select();
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        return view;
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        // Cancel reports only dismissal, and no date is sent.
        listener.onDismissed();
    }

    private void onClearClicked(DialogInterface dialog, int which) {
        // A null date tells the listener the value was cleared.
        listener.onDateSelected(null);
    }

    private void onDoneClicked(DialogInterface dialog, int which) {
        // Hour and minute come from the time picker only when showTime is set; otherwise they are
        // the current time's.
        listener.onDateSelected(DateTimeUtil.formatCalendar(getSelectedCalendar(),outputFormat));
    }

    private void onDialogShown(Calendar currentSelection, DialogInterface dialog) {
        updatePickers(currentSelection);
        // A value of -1 means no lower bound was given, so the earliest selectable day falls back
        // to year 1900, month 0 (January), day 1.
        if(minDate!=-1) {
           datePicker.setMinDate(minDate);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(1900, 0, 1);
            datePicker.setMinDate(calendar.getTimeInMillis());
        }
    }

    public void updatePickers(Calendar c) {
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if(maxDate!=-1)
            datePicker.setMaxDate(System.currentTimeMillis());
        if (showTime) {
            timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(c.get(Calendar.MINUTE));
        }
    }

    public Calendar getSelectedCalendar() {
        // Starts from the current moment, so seconds and milliseconds keep their present values,
        // and so do hour and minute when showTime is off.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.YEAR, datePicker.getYear());
        if (showTime) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            calendar.set(Calendar.MINUTE, timePicker.getMinute());
        }
        return calendar;
    }

    /**
     * Receives the formatted date on Done or null on Clear, and dismissal through DismissCallback.
     */
    public interface DateTimeListener extends DismissCallback {
        void onDateSelected(String date);
    }
}
