package com.zoho.support.component;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.model.SupportMetadata;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DependencyChangeListener;
import com.zoho.support.util.ValueChangeListener;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * <b>ZohoSupportField extends</b> {@link LinearLayout} <b>and implements</b>
 * {@link ZohoSupportAsyncQueryHandler.AsyncQueryListener} <b>interface.</b>
 * </p>
 * 
 * <p>
 * ZohoSupportField shows a label and a value editor for a single support field.
 * </p>
 */
public class ZohoSupportField extends LinearLayout implements
		ZohoSupportAsyncQueryHandler.AsyncQueryListener {

	TextView fieldLabel = null;
	ZohoSupportFieldManager fieldValue = null;
	View.OnClickListener lookupListener;
	ValueChangeListener valueChangeListener=null;
	DependencyChangeListener dependencyChangeListener=null;
	Context context;
	SupportMetadata metaData;
	private ZohoSupportAsyncQueryHandler dbAsyncHandler;
	HashMap<String, String> statusMappingValue=new HashMap<String,String>();
	HashMap<String,HashMap<String,ArrayList<String>>> parentIdValues=new HashMap<String, HashMap<String,ArrayList<String>>>();
	private final static int DO_PICKLIST_QUERY = 1;
	private final static int DO_DEPENDENCY_QUERY = 2;
	String[] defaultPickListValue=null;
	String defaultSelectValue=null;
	boolean isCaseStatusField;
    int moduleType ;
    String mDepartmentId;
    String mPortalId;

	private boolean isCustomField = false;

	private Button pickListField = null;

	public String selectedPickValue;

    String key;
    String value;
	String mMappingValueForSelectedStatus;

	/**
	 * <p>
	 * Constructor of ZohoSupportField.
	 * </p>
	 * 
	 * @param context Current context.
	 * @param attrs AttributeSet.
	 */
	public ZohoSupportField(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Create a horizontal layout and later a vertical layout has been
		// assigned to the fields.
		super.setOrientation(HORIZONTAL);
		this.context = context;
		// addField reads metaData and context; this constructor does not set metaData, so addField
		// only runs when metaData is present.
		if (metaData != null) {
			addField();
		}
	}

	/**
	 * <p>
	 * Constructor of ZohoSupportField.
	 * </p>
	 * 
	 * @param context
	 *            the current context
	 * @param metaData
	 *            the metadata for the field
	 * @param module Specifies module we are using.
	 * @param lookupListener
	 *            the listener for lookup fields
	 * @param valueChangeListener
	 *            the listener to get notified about value change of the field
	 * @param departmentId
	 *            the department id
	 * @param portalId
	 *            the current portal id
	 */
	public ZohoSupportField(
			Context context,
			SupportMetadata metaData,int module,
			View.OnClickListener lookupListener,
			ValueChangeListener valueChangeListener,String departmentId,String portalId) {
		super(context);
		super.setOrientation(HORIZONTAL);
		this.context = context;
		this.metaData = metaData;
		this.moduleType = module;
		this.lookupListener = lookupListener;
		this.valueChangeListener = valueChangeListener;
        this.mDepartmentId=departmentId;
        this.mPortalId=portalId;
		// context, metaData, moduleType and the listeners must be assigned before addField,
		// because it reads all of them to build the editor.
		addField();
		if (metaData.getFieldType().equals("Multiselect")) {
			doQuery();
		}
		if (metaData.getFieldLabel().equals("Status")) {
			isCaseStatusField=true;
		}
	}


    /**
     * <p>
     * Constructor of ZohoSupportField.
     * </p>
     *
	 * @param context
	 * @param metaData
	 * @param module
	 * @param lookupListener
	 * @param valueChangeListener
	 * @param accountId
	 * @param departmentId
	 * @param portalId
	 */
    public ZohoSupportField(
			Context context,
			SupportMetadata metaData,int module,
			View.OnClickListener lookupListener,
			ValueChangeListener valueChangeListener,String accountId,String departmentId,String portalId) {
		super(context);
		super.setOrientation(HORIZONTAL);
		this.context = context;
		this.metaData = metaData;
		this.moduleType = module;
		this.lookupListener = lookupListener;
		this.valueChangeListener = valueChangeListener;
        this.mDepartmentId=departmentId;
        this.mPortalId=portalId;
		addField();
		if (metaData.getFieldLabel().equals("status")) {
			isCaseStatusField=true;
		}
		fieldValue.setDefaultValue(selectedPickValue);
	}

	/**
	 * <p>
	 * Constructor of ZohoSupportField.
	 * </p>
	 * 
	 * @param context
	 *            the current context
	 * @param metaData
	 *            the metadata for the field
	 * @param module Specifies module we are using.
	 * @param assigneeListener
	 *            the listener to get notified about value change of the field
	 * @param dependencyChangeListener
	 *            the listener to get notified about dependency changes
	 * @param portalId
     *            the current portal id
	 * @param selectedPickValue
	 *            the selected picklist value
	 * @param departmentId
	 *            the department id
	 */
	public ZohoSupportField(Context context,
			SupportMetadata metaData,int module,
			ValueChangeListener assigneeListener,
			DependencyChangeListener dependencyChangeListener,
			String portalId,String selectedPickValue,String departmentId) {
		super(context);
		super.setOrientation(HORIZONTAL);
		this.context = context;
		this.metaData = metaData;
		this.moduleType = module;
		this.valueChangeListener = assigneeListener;
		this.dependencyChangeListener = dependencyChangeListener;
		this.selectedPickValue = selectedPickValue;
        this.mDepartmentId=departmentId;
        this.mPortalId=portalId;
		addField();
		// The picklist query runs asynchronously, so the default value set below is applied before
		// the options arrive; onQueryComplete applies the options afterwards.
		doQuery();
		doDependencyQuery(portalId);
		fieldValue.setDefaultValue(this.selectedPickValue);
		if (metaData.getFieldLabel().equals("Status")) {
			isCaseStatusField=true;
			value = this.selectedPickValue;
		}
	}


	/**
	 * <p>
	 * Constructor of ZohoSupportField.
	 * </p>
	 * 
	 * @param context Current context.
	 * @param metaData Metadata for the field.
	 * @param module Specifies module we are using.
	 * @param valueChangeListener
	 *            the listener to get notified about the field value changes.
	 *  @param departmentId
     *            the department id
	 * @param portalId
     *            the current portal id
	 */
	public ZohoSupportField(Context context,
							SupportMetadata metaData, int module,
							ValueChangeListener valueChangeListener,String departmentId,String portalId) {
		super(context);
		super.setOrientation(HORIZONTAL);
		this.context = context;
		this.metaData = metaData;
		this.moduleType = module;
		this.valueChangeListener = valueChangeListener;
        this.mDepartmentId=departmentId;
        this.mPortalId=portalId;
        addField();
        if (metaData.getFieldType().equals("Multiselect")) {
        	doQuery();
        }
        if (metaData.getFieldLabel().equals("status")) {
        	isCaseStatusField=true;
        }
	}

	/**
	 * <p>
	 * Helper method which is used to create layout for individual fields to be
	 * displayed.
	 * </p>
	 */
	private void addField() {
		// Create field label text view.
		fieldLabel = new TextView(context);
		String fieldDisplayValue = metaData.getFieldDisplayValue();
		fieldLabel.setText(fieldDisplayValue);
		fieldLabel.setTextColor(getResources().getColor(
				R.color.addticket_label));
		fieldLabel.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
		fieldLabel.setTextSize(12);
		fieldLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Show asterik for required fields
		if (metaData.isFieldRequired()) {
			// BufferType.SPANNABLE is what makes the cast to Spannable below valid.
			fieldLabel.setText("* " + metaData.getFieldDisplayValue(),
					TextView.BufferType.SPANNABLE);
			Spannable s = (Spannable) fieldLabel.getText();
			// The span covers characters 0 to 1, so only the leading asterisk is coloured and the
			// label text keeps its normal colour.
			s.setSpan(new ForegroundColorSpan(0xffed4848), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Create respective field
		if (metaData.getFieldType().equals("LookUp")) {
			// contains matches substrings, so any label containing "assigneeId" gets lookup type
			// 1, and labels containing account, product or contact ids get type 2.
			if (metaData.getFieldLabel().contains("assigneeId")) {
				fieldValue = new ZohoSupportFieldManager(context,
						metaData.getFieldType(), 1,
						metaData.getFieldId(), valueChangeListener,
						!metaData.isReadOnly(), lookupListener, moduleType);
			} else if (metaData.getFieldLabel().contains("accountId")
                       || metaData.getFieldLabel().contains("productId")
                       || metaData.getFieldLabel().contains("contactId")) {
				fieldValue = new ZohoSupportFieldManager(context,
						metaData.getFieldType(), 2,
						metaData.getFieldId(), valueChangeListener,
						!metaData.isReadOnly(), lookupListener, moduleType);
			} else {
				fieldValue = new ZohoSupportFieldManager(context,
						metaData.getFieldType(), metaData.getFieldLabel(), metaData.getFieldId(), lookupListener, valueChangeListener,
						!metaData.isReadOnly(), moduleType);
				// Only lookups that are neither assignee nor account, product or contact load
				// their options from the picklist table.
				doQuery();
			}
		} else {
            // The exact label "description" is passed on as a flag to the field manager.
            boolean isDescription = metaData.getFieldLabel().equals("description");
			fieldValue = new ZohoSupportFieldManager(context,
					metaData.getFieldType(), metaData.getFieldLabel(), metaData.getFieldId(), valueChangeListener,
					!metaData.isReadOnly(),isDescription, moduleType);
		}

		// With width 0 the weights share the row, giving the label 35% and the value 65%.
		LayoutParams labelParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 0.35f);
		RelativeLayout fieldLabelContainer = new RelativeLayout(context);
		fieldLabelContainer.setMinimumHeight(AppUtil.convertDpToPixel(48));
		fieldLabelContainer.setPadding(AppUtil.convertDpToPixel(16), 0,
				AppUtil.convertDpToPixel(8), 0);
		fieldLabelContainer.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		fieldLabelContainer.setBackgroundColor(getResources().getColor(
				R.color.addticket_lable_bg));
		fieldLabelContainer.setLayoutParams(labelParams);

		LayoutParams dataParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 0.65f);
		LinearLayout fieldValueContainer = new LinearLayout(context);
		fieldValueContainer.setOrientation(LinearLayout.VERTICAL);
		fieldValueContainer.setBackgroundColor(getResources().getColor(
				android.R.color.white));
		fieldValueContainer.setPadding(0, 0,
				AppUtil.convertDpToPixel(16), 0);
		fieldValueContainer.setLayoutParams(dataParams);

		// The separator is added before the editor, so it sits at the top of the value column.
		fieldValueContainer.addView(new LineSeparator(context,
				1, R.color.addticket_separator_line));

		fieldLabelContainer.addView(fieldLabel);
		fieldValueContainer.addView(fieldValue);

		this.addView(fieldLabelContainer);
		this.addView(fieldValueContainer);
	}

	/**
	 * <p>
	 * This method is used to do database query to retrieve picklist values
	 * corresponding to the field.
	 * </p>
	 */
	private void doQuery() {
		// Each call replaces dbAsyncHandler, and this field is registered as the listener for the
		// results.
		dbAsyncHandler = new ZohoSupportAsyncQueryHandler(
				context.getContentResolver(), this);

		Uri pickListUri = ZohoSupportContract.SupportPickListDataEntity.CONTENT_URI;
		// The selection arguments must stay in the same order as the placeholders: layout id
		// first, then field id.
		String selection = "LAYOUT_ID = ? AND FIELD_ID = ? ";
		dbAsyncHandler.startQuery(DO_PICKLIST_QUERY, pickListUri, null,
				selection, new String[] { metaData.getLayoutId(),
						metaData.getFieldId() }, null);
	}

	/**
	 * <p>
	 * Prepares the query handler for dependency values; no query is started here.
	 * </p>
	 *
	 * @param portalId
	 *
	 */
	private void doDependencyQuery(String portalId) {
		// Replaces dbAsyncHandler with a new handler bound to this field; portalId is not read
		// here.
		dbAsyncHandler = new ZohoSupportAsyncQueryHandler(
				context.getContentResolver(), this);

	}

	/** 
	 * <p>
	 * This method is called when a query completed its execution.
	 * </p>
	 * <p>
	 * Picklist values or dependency values are read from the cursor and
	 * passed on to the field.
	 * </p>
	 * 
	 * @param token Integer value used to identify which query was completed
	 * @param cookie Value that was passed to startQuery.
	 * @param cursor Cursor containing result of the performed query operation.
	 * 
	 */
	@Override
	public void onQueryComplete(int token, Object cookie, Cursor cursor) {
		switch (token) {
		case DO_PICKLIST_QUERY:
			if (cursor != null) {
				// The list is presized from the row count, but rows may be skipped, so its final
				// size can be smaller.
				ArrayList<String> pickListValues = new ArrayList<String>(
						cursor.getCount());
				while (cursor.moveToNext()) {

					// Populate the pickListValues ArrayList with picklist
					// values from cursor.
					if (isCaseStatusField && moduleType == 2) {
						String statusValue = cursor.getString(cursor.getColumnIndex("VALUE"));
						statusMappingValue.put(value,statusValue);
						// While the selected status maps to "Closed", the "On Hold" option is left
						// out of the list; every other row is still added.
						if ("On Hold".equals(statusValue) && mMappingValueForSelectedStatus!=null && "Closed".equals(mMappingValueForSelectedStatus)) {
							continue;
						}
					}
					String pickListValue = cursor.getString(cursor.getColumnIndex("VALUE"));

					pickListValues.add(pickListValue);

					// The metadata default is the same for every row, so when it is "true" each
					// row overwrites defaultSelectValue and the last row wins: rows A, B, C leave
					// C selected.
					String default_value = metaData.getDefaultValue();
					if (default_value != null
							&& default_value.equals("true")) {
						defaultSelectValue = pickListValue;
					}

				}
				// The cursor is closed here, once all of its rows have been read.
				cursor.close();

				// A value supplied by the caller takes precedence over the default taken from the
				// metadata.
				if (selectedPickValue != null) {
					defaultSelectValue = selectedPickValue;
				}
				// An empty cursor yields a zero-length options array, which is still passed on so
				// the field is set up with no choices.
				defaultPickListValue = new String[pickListValues.size()];
				pickListValues.toArray(defaultPickListValue);
				setDefaultValues(defaultPickListValue, false);
				// Only a Multiselect field in module 1 also gets the default applied as its
				// current value; other fields just receive the options.
				if (metaData.getFieldType().equals(
						"Multiselect")&&moduleType==1) {
					setDefaultValueForPickList(defaultSelectValue);
					setValue(defaultSelectValue);

				}

			}
			break;
		case DO_DEPENDENCY_QUERY:
			// An empty or null result leaves parentIdValues unchanged and sends no dependency
			// notification.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String fieldId = cursor.getString(cursor
							.getColumnIndex("CHILD_ID"));
					String parentValue = cursor.getString(cursor
							.getColumnIndex("PARENT_VALUE"));
					String childValue = cursor.getString(cursor
							.getColumnIndex("CHILD_VALUE"));
					// Builds parent value -> child field id -> distinct child values. Rows
					// (P1,F1,a), (P1,F1,a), (P1,F2,b) give {P1: {F1:[a], F2:[b]}}; the repeated
					// row is dropped by the contains check.
					if (parentIdValues.containsKey(parentValue)) {
						HashMap<String, ArrayList<String>> values = parentIdValues
								.get(parentValue);
						if (values.containsKey(fieldId)) {
							ArrayList<String> fieldValues = values.get(fieldId);
							if (!fieldValues.contains(childValue)) {
								fieldValues.add(childValue);
							}
						} else {
							ArrayList<String> fieldValues = new ArrayList<String>();
							fieldValues.add(childValue);
							values.put(fieldId, fieldValues);
						}
					} else {
						ArrayList<String> fieldValues = new ArrayList<String>();
						fieldValues.add(childValue);
						HashMap<String, ArrayList<String>> values = new HashMap<String, ArrayList<String>>();
						values.put(fieldId, fieldValues);
						parentIdValues.put(parentValue, values);
					}
				}
				// The cursor is closed before the collected map is handed to the editor.
				cursor.close();
				fieldValue.setDependencyOptions(dependencyChangeListener,
						parentIdValues);
                // Pushes the child values for the currently selected parent value so dependent
                // fields start out filtered; false is passed as the second argument.
                if(dependencyChangeListener!=null && parentIdValues!=null && parentIdValues.get(defaultSelectValue)!=null) {
                	dependencyChangeListener.changeDependencyChildValues(parentIdValues.get(defaultSelectValue),false);
                }
			}
			break;
		}

	}

	/**
	 * <p>
	 * This method is used to set the default value to the field.
	 * </p>
	 * 
	 * @param defaultvalue Array of strings which specifies the available options specific to the field.
	 * @param initialValue True if the Value to be initialized.
	 */
	public void setDefaultValues(String[] defaultvalue, boolean initialValue) {
		// Module 2 preselects the value given by the caller, while other modules preselect the
		// default derived from the picklist rows.
		if (moduleType != 2)
			fieldValue.setDefaultValue(defaultvalue, defaultSelectValue, moduleType,initialValue);
		else
			fieldValue.setDefaultValue(defaultvalue, selectedPickValue, moduleType,initialValue);
	}


	/**
	 * <p>
	 * This method is used to set the initial value to the field.
	 * </p>
	 *
	 * @param defaultvalue String which specifies the value to be selected.
	 */
	public void setDefaultValueForPickList(String defaultvalue) {
		fieldValue.setDefaultValue(defaultvalue);
	}


	/**
	 * <p>
	 * This method is used to set the default value to the field.
	 * </p>
	 *
	 * @param initialValue True if the Value to be initialized .
	 */
	public void setDefaultValues(boolean initialValue) {
		// Does nothing until the picklist query has completed and cached the options.
		if (defaultPickListValue != null) {
			if (moduleType != 2)
				fieldValue.setDefaultValue(defaultPickListValue,
						defaultSelectValue, moduleType,initialValue);
			else
				fieldValue.setDefaultValue(defaultPickListValue,
						selectedPickValue,moduleType,initialValue);
		}
	}

	/**
	 * <p>
	 * This method is used to set the dependency value to the field.
	 * </p>
	 *
	 * @param values Array of strings which specifies the available options
	 *               specific to the field.
	 * @param initialValue True if the Value to be initialized.
	 */
	public void setDependencyValue(String[] values, boolean initialValue) {
		// Both branches pass defaultSelectValue, whatever the module type.
		if (moduleType != 2)
			fieldValue.setDependencyValue(values, initialValue,
					defaultSelectValue);
		else
			fieldValue.setDependencyValue(values, initialValue,
					defaultSelectValue);

	}

	/**
	 * <p>
	 * This method is used to get the dependency value corresponding to the field.
	 * </p>
	 * 
	 * @return HashMap<String, ArrayList<String>> containing the values
	 *         corresponding to the dependency field.
	 */
	public HashMap<String, ArrayList<String>> getDependencyValues() {
		// The map is returned from the field manager as is.
		return fieldValue.getDependencyValues();
	}

	/**
	 * <p>
	 * This method is used to set the values corresponding to the field.
	 * </p>
	 * 
	 * @param values Array of objects containing the values.
	 */
	public void setValue(Object[] values) {
		fieldValue.setValue(values);
	}

	/**
	 * <p>
	 * This method is used to get the label corresponding to the field.
	 * </p>
	 * 
	 * @return Label corresponding to field.
	 */
	public String getFieldLabel() {
		return metaData.getFieldLabel();
	}

	/**
	 * <p>
	 * This method is used to set the field label.
	 * </p>
	 * 
	 * @param labelValue String specifying the field label.
	 */
	public void setFieldLabel(String labelValue) {
		fieldLabel.setText(labelValue);
	}

	/**
	 * <p>
	 * This method is used to get the fieldId corresponding to the field.
	 * </p>
	 * 
	 * @return fieldId corresponding to field.
	 */
	public String getFieldId() {
		return metaData.getFieldId();
	}

	/**
	 * <p>
	 * This method is used to get the type of the field.
	 * </p>
	 * 
	 * @return String containing fieldType value.
	 */
	public String getFieldType() {
		return metaData.getFieldType();
	}

	/**
	 * <p>
	 * This method is used to set the id of lookup to the field.
	 * </p>
	 * 
	 * @param layoutId Id of the lookup value.
	 * @param initialValue True if the Value to be initialized.
	 */
	public void setLookupId(String layoutId, boolean initialValue) {
		fieldValue.setLookupId(layoutId, initialValue);
	}

	/**
	 * Returns whatever the field manager reports as the current value.
	 */
	public String getValue() {
		return fieldValue.getValue();
	}

	/**
	 * <p>
	 * This method is used to set the value corresponding to the field.
	 * </p>
	 * 
	 * @param value
	 *            Object containing field value.
	 */
	public void setValue(Object value) {
		fieldValue.setValue(value);
	}

	/**
	 * Returns the lookup id kept by the field manager.
	 */
	public String getLookupId() {
		return fieldValue.getLookupId();
	}

	/**
	 * <p>
	 * This method is used to check whether the field is required or not.
	 * </p>
	 * 
	 * @return boolean value which specifies whether the field is required for
	 *         adding ticket or not
	 */
	public boolean isFieldRequired() {
		return metaData.isFieldRequired();
	}


	/**
	 * <p>
	 * This method is used to check whether the field is custom field or standard field.
	 * </p>
	 * 
	 * @return boolean value which specifies whether the field is custom field or standard field.
	 */
	public boolean isCustomField() {
		return isCustomField;
	}

	/**
	 * Sets the flag that isCustomField reports; nothing else in this class reads it.
	 */
	public void setIsCustomField(boolean isCustomField) {
		this.isCustomField = isCustomField;
	}

	public String getFieldDisplayValue() {
		return metaData.getFieldDisplayValue();
	}

	/**
	 * <p>
	 * This method is used to check whether the field value is modified by the user.
	 * </p>
	 * 
	 * @return boolean value which specifies whether the field value is modified by the
	 *         user or not
	 */
	public boolean isValueModified() {
		return fieldValue.isValueModified();
	}

	public SupportMetadata getMetaData() {
		return metaData;
	}

	/**
	 * The picklist button is only toggled when it exists; the editor's lookup state is always
	 * updated.
	 */
	public void setLookupEditable(boolean isEditable) {
		if (pickListField != null) {
			pickListField.setEnabled(isEditable);
			pickListField.setFocusable(isEditable);
		}
		fieldValue.setLookupEditable(isEditable);
	}

	/**
	 * <p>
	 * This method is used to set the field to be editable by the user.
	 * </p>
	 * 
	 * @param isEditable
	 *            boolean value specifying whether the field is editable or not
	 *            by the user
	 */
	public void setEditable(boolean isEditable) {
		fieldValue.setEditable(isEditable);
	}

	/**
	 * Passed through to the field manager under the same name.
	 */
	public void restsetOldValueOfAutoPopulatedField() {
		fieldValue.restsetOldValueOfAutoPopulatedField();

	}

    /**
	 * <p>
	 * This method is used to set the initial value of the picklist field.
	 * </p>
	 */
	public void setInitalValueForPickList(Object initialValue) {
		// defaultPickListValue stays null until the picklist query has completed.
		fieldValue.setInitalValueForPickList(initialValue,defaultPickListValue);
	}


}
