/*
 * Builds one horizontal detail row for a field: a label on the left taking 40 percent of the width
 * and a selectable, linkified value on the right taking 60 percent. Only the four-argument
 * constructor stores the label, value and selection callback and then calls addField to create
 * both text views. The standard view constructors leave the row empty. The row's weight of 1 and
 * minimum height of 30dp are set before the children are added.
 */
package com.zoho.support.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.util.AppUtil;
import com.zoho.evvevel.resources.FontManager;

public class DetailsViewLinearLayout extends LinearLayout
{
	/**
	 * Spacing in pixels used between label and value. It is computed once per instance as a field
	 * initialiser, so it is ready before the constructor body calls addField.
	 */
	int padding_8dp = AppUtil.convertDpToPixel(8);
	
	String mFieldLabel ;
	String mFieldValue ;
	ActionMode.Callback mActionModeCallBack;
	Context mContext;
	public DetailsViewLinearLayout(Context context)
	{
		super(context);
	}
	public DetailsViewLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DetailsViewLinearLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DetailsViewLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public DetailsViewLinearLayout(Context context,String fieldLabel,String fieldValue,ActionMode.Callback actionModeCallback)
	{
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		// Width fills the parent and height wraps the taller child. The weight of 1 only takes
		// effect when the parent is a LinearLayout.
		setLayoutParams(new LayoutParams
				(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT,1));
		// 30dp converted to pixels for the screen density, e.g. 60 px at density 2.0.
		setMinimumHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				30,
				context.getResources().getDisplayMetrics()));
		
		mFieldLabel = fieldLabel;
		mFieldValue = fieldValue;
		mActionModeCallBack = actionModeCallback;
		mContext = context;
		
		setGravity(Gravity.CENTER_VERTICAL);
		
		// Must stay after the field assignments, because addField reads mContext, mFieldLabel,
		// mFieldValue and the callback.
		addField();
	}
	private void addField()
	{
		// Width 0 with weights 0.4 and 0.6 splits the row's free width between label and value.
		// For example, 1000 px left after the value's end margin gives 400 px and 600 px.
		LayoutParams fieldLabelParams = new LayoutParams(
				0,
				LayoutParams.WRAP_CONTENT,0.4f);
		TextView fieldLabelTextView = new TextView(mContext);
		fieldLabelTextView.setLayoutParams(fieldLabelParams);
		fieldLabelTextView.setPadding(0, 0, padding_8dp, 0);
		// Label text hugs its end edge so it sits next to the value, separated by the 8dp end
		// padding.
		fieldLabelTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		fieldLabelTextView.setTextColor(getResources().getColor(R.color.contact_crminfo_label_color));
		fieldLabelTextView.setText(mFieldLabel);
		fieldLabelTextView.setTextSize(12);
		fieldLabelTextView.setTypeface(FontManager
				.getTypeface(FontManager.Font.REGULAR));
		
		LayoutParams fieldValueParams = new LayoutParams(
				0,
				LayoutParams.WRAP_CONTENT,0.6f);
		fieldValueParams.setMargins(0, 0, padding_8dp, 0);
		TextView fieldValueTextView = new TextView(mContext);
		fieldValueTextView.setLayoutParams(fieldValueParams);
		fieldValueTextView.setPadding(padding_8dp, 0, 0, 0);
		fieldValueTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		fieldValueTextView.setText(mFieldValue);
		fieldValueTextView.setTextColor(getResources().getColor(R.color.contact_crminfo_value_color));
		fieldValueTextView.setTextSize(14);
		// Selection shows the caller's action-mode callback. Linkify then makes web addresses,
		// emails, phone numbers and map addresses in the value clickable.
		fieldValueTextView.setTextIsSelectable(true);
		fieldValueTextView.setCustomSelectionActionModeCallback(mActionModeCallBack);
		fieldValueTextView.setTypeface(FontManager
				.getTypeface(FontManager.Font.REGULAR));
		Linkify.addLinks(fieldValueTextView, Linkify.ALL);
		// Label is added first so it appears at the start of the horizontal row.
		addView(fieldLabelTextView);
		addView(fieldValueTextView);
	}
}
