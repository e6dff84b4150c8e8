/*
 * A dialog that lets the user pick a date, and with the date-time flag also a time, starting from
 * a date string parsed with an input pattern and returning the choice formatted with an output
 * pattern. onCreateDialog reads the arguments stored by newInstance, builds the picker view
 * through createDateTimePicker and pushes the starting value into the pickers once the dialog is
 * shown. The listener comes from the host context in onAttach and is replaced in onCreate if the
 * target fragment implements the interface, since onAttach runs first. onSaveInstanceState stores
 * the current selection and the visible tab, and onCreateDialog restores them instead of parsing
 * the string again.
 */
package com.zoho.support.component;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zoho.support.R;
import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerDialogFragment extends DialogFragment
{

	/**
	 * Assigned only in createDateTimePicker, so getCurrentSelection, setCurrentSelection and
	 * onSaveInstanceState need onCreateDialog to have run first.
	 */
	DatePicker datePickerDp;
	TimePicker timePickerTp;
	String selectedDate, outputDateFormat, inputDateFormat;
	DateTimePickerDialogInterface mListener;
	boolean isDateTimePicker;
	private boolean lockOrientation;

	public interface DateTimePickerDialogInterface extends SimpleDialogInterface
	{
		void OnDateSelected(String value);
	}

	/**
	 * The bundle keys written here must match those read back in onCreateDialog.
	 */
	public static DateTimePickerDialogFragment newInstance(boolean isDateTimePicker,  String datevalue, String inputDateFormat, String outputDateFormat, boolean lockOrientation)
	{
		DateTimePickerDialogFragment fragment = new DateTimePickerDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("isdatetimepicker", isDateTimePicker);
		args.putString("datevalue", datevalue);
		args.putString("outputDateFormat", outputDateFormat);
		args.putString("inputDateFormat", inputDateFormat);
		args.putBoolean("lockOrientation", lockOrientation);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getTargetFragment() instanceof DateTimePickerDialogInterface) {
			mListener = (DateTimePickerDialogInterface) getTargetFragment();
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof DateTimePickerDialogInterface) {
			mListener = (DateTimePickerDialogInterface) context;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle bundle = getArguments();
		int currentTab = 0;
		Calendar currentDateTime = null;

		if (getArguments() != null)
		{
			isDateTimePicker = bundle.getBoolean("isdatetimepicker");
			selectedDate = bundle.getString("datevalue");
			outputDateFormat = bundle.getString("outputDateFormat");
			inputDateFormat = bundle.getString("inputDateFormat");
			lockOrientation = bundle.getBoolean("lockOrientation");
		}

		if (savedInstanceState != null)
		{
			// Tab index 1 is the time tab, so a visible time picker at save time reopens on that
			// tab.
			currentTab = savedInstanceState.getBoolean("isTimePickerVisible") ? 1 : 0;
			// The saved selection takes priority over the argument string, so edits made before a
			// rotation are kept.
			currentDateTime = (Calendar) savedInstanceState.getSerializable("currentSelection");
		}
		else
		{
			// Starts at the current date and time, which is kept when the string is empty or fails
			// to parse.
			currentDateTime = Calendar.getInstance();

			if (!TextUtils.isEmpty(selectedDate))
			{
				try
				{

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(inputDateFormat, DateTimeUtil.getDefaultLocale());
					currentDateTime.setTime(simpleDateFormat.parse(selectedDate));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
		}
		final Calendar finalCurrentDateTime = currentDateTime;
		// Done formats the pickers' values with the output pattern, Clear reports null, and Cancel
		// only signals the dismissal.
		AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(null).setView(createDateTimePicker(currentTab)).setPositiveButton(getResources().getString(R.string.common_done), (dialogInterface, i) ->
				mListener.OnDateSelected(DateTimeUtil.formatCalendar(getCurrentSelection(), outputDateFormat))).setNegativeButton(getResources().getString(R.string.common_cancel), (dialogInterface, i) ->
				mListener.onDialogDismissed()).setNeutralButton(R.string.date_time_picker_clear_value, (dialogInterface, i) ->
				mListener.OnDateSelected(null)).create();

		// The starting value is applied to the pickers when the dialog appears, not while the view
		// is being built.
		alertDialog.setOnShowListener(dialogInterface -> setCurrentSelection(finalCurrentDateTime));

		return alertDialog;
	}

	public Calendar getCurrentSelection()
	{
		// Built from the current clock, so seconds and milliseconds, and in date-only mode also
		// hour and minute, are those of the moment of the call.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, datePickerDp.getDayOfMonth());
		calendar.set(Calendar.MONTH, datePickerDp.getMonth());
		calendar.set(Calendar.YEAR, datePickerDp.getYear());
		if (isDateTimePicker)
		{
			// API 23 added getHour and getMinute, and older releases need getCurrentHour and
			// getCurrentMinute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				calendar.set(Calendar.HOUR_OF_DAY, timePickerTp.getHour());
				calendar.set(Calendar.MINUTE, timePickerTp.getMinute());
			}
			else
			{
				calendar.set(Calendar.HOUR_OF_DAY, timePickerTp.getCurrentHour());
				calendar.set(Calendar.MINUTE, timePickerTp.getCurrentMinute());
			}
		}

		return calendar;
	}

	public void setCurrentSelection(Calendar calendar)
	{
		datePickerDp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		if (isDateTimePicker)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				timePickerTp.setHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePickerTp.setMinute(calendar.get(Calendar.MINUTE));
			}
			else
			{
				timePickerTp.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePickerTp.setCurrentMinute(calendar.get(Calendar.MINUTE));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("currentSelection", getCurrentSelection());
		// Saved so the same tab can be chosen when the dialog is recreated.
		outState.putBoolean("isTimePickerVisible", timePickerTp.getVisibility() == View.VISIBLE);

	}

	View createDateTimePicker(int currentTab)
	{
		View dateTimePickerView = LayoutInflater.from(getContext()).inflate(R.layout.date_time_picker, null, false);
		datePickerDp = (DatePicker) dateTimePickerView.findViewById(R.id.date_picker);
		timePickerTp = (TimePicker) dateTimePickerView.findViewById(R.id.time_picker);

		// With view state saving off, the pickers cannot restore their own values over the
		// selection restored through setCurrentSelection.
		datePickerDp.setSaveEnabled(false);
		timePickerTp.setSaveEnabled(false);
        
		TabLayout tabLayout = dateTimePickerView.findViewById(R.id.tabLayout);

		if (isDateTimePicker)
		{
			tabLayout.addTab(tabLayout.newTab().setText(R.string.common_date));
			tabLayout.addTab(tabLayout.newTab().setText(R.string.common_time));

			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
			{
				@Override
				public void onTabSelected(TabLayout.Tab tab)
				{
					if (tab.getPosition() == 0)
					{
						datePickerDp.setVisibility(View.VISIBLE);
						timePickerTp.setVisibility(View.INVISIBLE);
					}
					else
					{
						datePickerDp.setVisibility(View.INVISIBLE);
						timePickerTp.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});

			// The first addTab already selects tab 0, so only selecting tab 1 fires onTabSelected
			// and swaps the pickers' visibility.
			tabLayout.getTabAt(currentTab).select();
		}
		else
		{
			// In date-only mode the tab bar is hidden and the time picker is never read.
			tabLayout.setVisibility(View.GONE);
		}

		return dateTimePickerView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(lockOrientation){
			// Orientation stays fixed while the dialog is in front, and onPause releases it.
			getActivity().setRequestedOrientation(Utilities.INSTANCE.getOrientation());
		}

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;

		if(getDialog() == null || getDialog().getWindow() == null) {
			return;
		}
		// The width is 340 dp when the screen is taller than it is wide and 470 dp otherwise,
		// never more than the screen width; for example, a converted 1020 px on a 600 px wide
		// screen becomes 600 px.
		getDialog().getWindow().setLayout(Math.min(width, AppUtil.convertDpToPixel(displayMetrics.widthPixels < displayMetrics.heightPixels ? 340 : 470)), WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onPause()
	{
		if(lockOrientation){
			// Orientation goes back to following the sensor before the fragment pauses.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		super.onPause();
	}

}
