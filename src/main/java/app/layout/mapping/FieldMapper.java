/*
 * Builds Field objects for a layout from two sources: a JSON array from the server and rows of a
 * database cursor. The RecordMapper methods cast their untyped arguments and delegate to typed
 * methods. Single-item reads reuse the list readers: readField takes the first result of
 * readFields, and parseFields calls parseField for each array element. For each Picklist or
 * Multiselect row, the cursor path also queries the picklist table through the content resolver to
 * fill in its values.
 */
package app.layout.mapping;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.ArrayMap;

import app.base.TicketData;
import app.mapper.RecordMapper;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldMapper implements RecordMapper {
	/**
	 * Package-private, so only code in this package can create instances.
	 */
	FieldMapper() {}

	@Override
	public HashMap toMap(Object record, Object ticketData) {
		// The casts throw ClassCastException when record is not a Field or ticketData is not a
		// TicketData.
		return buildMap((Field) record, (TicketData) ticketData);
	}

	@Override
	public ContentValues toContentValues(Object record, Object ticketData) {
		return buildContentValues((Field) record, (TicketData) ticketData);
	}

	@Override
	public Field fromCursor(Cursor cursor, Object ticketData) {
		return readField(cursor, (TicketData) ticketData);
	}

	@Override
	public List<Field> listFromCursor(Cursor cursor, Object ticketData) {
		return readFields(cursor, (TicketData) ticketData);
	}

	@Override
	public List<Field> listFromJsonArray(JSONArray array, Object ticketData) {
		return parseFields(array, (TicketData) ticketData);
	}

	@Override
	public Field fromJson2(JSONObject jsonObject, Object ticketData) throws JSONException {
		return parseField(jsonObject, (TicketData) ticketData);
	}

	public HashMap buildMap(Field curDataObj, TicketData ticketData) {
		return null;
	}

	public ContentValues buildContentValues(Field curDataObj, TicketData ticketData) {
		return null;
	}

	/**
	 * Reads every row and keeps the first; gives null only when no row was read.
	 */
	public Field readField(Cursor cursor, TicketData ticketData) {
		List<Field> fields = readFields(cursor, ticketData);
		return fields != null && !fields.isEmpty() ? fields.get(0) : null;
	}

	public Field parseField(JSONObject object, TicketData ticketData) throws JSONException {
		// The id arrives as a string and is parsed to long; a non-numeric id throws
		// NumberFormatException, and a missing id or isCustomField key throws JSONException.
		Field curDataObj = new Field(Long.parseLong(object.getString("id")));
		curDataObj.setCustomField(object.getBoolean("isCustomField"));
		// isNested is optional and defaults to false.
		curDataObj.setMultiValued(object.optBoolean("isNested",false));
		// PHI field handling
		if(object.has("isPHI")){
			// The isPHI flag is stored through setVisible; when the key is absent, the value is
			// false.
			curDataObj.setVisible(object.getBoolean("isPHI"));
		} else {
			curDataObj.setVisible(false);
		}
		// Encrypted field handling
		if(object.has("isEncryptedField")){
			// isEncryptedField is stored through setReadOnly; when the key is absent, the value is
			// false.
			curDataObj.setReadOnly(object.getBoolean("isEncryptedField"));
		} else {
			curDataObj.setReadOnly(false);
		}

		// displayLabel fills both the internal name and the display label.
		curDataObj.setInternalName(object.getString("displayLabel"));
		curDataObj.setDisplayLabel(curDataObj.getInternalName());
		// The parent of ticketData must be a Field, otherwise the cast throws. Created and modified times
		// are copied from it.
		curDataObj.setCreatedTime(((Field) ticketData.getParent()).getCreatedTime());

		Object value;
		// isNull is true for an absent key and for JSON null alike. In either case the name
		// decides: exactly Description gives the api name description, any other name is used as
		// is, and a missing name gives null.
		if (!object.isNull("apiName")) {
			curDataObj.setApiName(object.getString("apiName"));
		} else {
			if(object.optString("name").equals("Description")){
				curDataObj.setApiName("description");
			} else {
				curDataObj.setApiName(object.optString("name",null));
			}
		}

		curDataObj.setModifiedTime(((Field) ticketData.getParent()).getModifiedTime());

		// optBoolean gives false when isMandatory is absent.
		value = object.optBoolean("isMandatory");
		curDataObj.setMandatory((boolean)value);

		// maxLength is required; getInt throws JSONException when it is missing or not numeric,
		// and parseFields rethrows that.
		value = object.getInt("maxLength");
		curDataObj.setDigits((int)value);

		if (!object.isNull("defaultValue")) {
			value = object.get("defaultValue");
			// Any default value is stored as its text; e.g. the number 5 becomes "5".
			curDataObj.setPlaceholder(String.valueOf(value));
		}

		if (!object.isNull("sortBy")) {
			value = object.get("sortBy");
			// The value passes through ToastHelper capitalize before the enum lookup. A string
			// with no matching constant makes valueOf throw IllegalArgumentException, which is not
			// caught here. A missing sortBy gives Alphabetical.
			curDataObj.setSortBy(Field.SortBy.valueOf(ToastHelper.instance.capitalize(String.valueOf(value))));
		}else{
			curDataObj.setSortBy(Field.SortBy.Alphabetical);
		}

		if (!object.isNull("decimalPlaces")) {
			value = object.getInt("decimalPlaces");
			// decimalPlaces goes to the position while roundingPrecision goes to the decimal
			// places; absent keys leave the Field's own values.
			curDataObj.setPosition((int)value);
		}

		if (!object.isNull("isReadOnly")) {
			value = object.getBoolean("isReadOnly");
			// isReadOnly is passed straight to setEditable.
			curDataObj.setEditable((boolean)value);
		}

		if (!object.isNull("roundingPrecision")) {
			value = object.getInt("roundingPrecision");
			curDataObj.setDecimalPlaces((int)value);
		}

		if (!object.isNull("roundingOption")) {
			value = object.get("roundingOption");
			// As with sortBy, an unmatched value makes valueOf throw out of this method.
			curDataObj.setRoundingOption(Field.RoundingOption.valueOf(ToastHelper.instance.capitalize(String.valueOf(value))));
		}

		if (object.has("toolTip")) {
			curDataObj.setDisplayName(object.getString("toolTip"));
		}

		if (object.has("toolTipType")) {
			curDataObj.setTooltipType(Field.TooltipType.valueOf(ToastHelper.instance.capitalize(object.getString("toolTipType"))));
		}

		try {
			// A missing or empty type becomes Empty. Any exception in this block, such as an
			// unknown type name, is dropped silently; the type then keeps the Field's own value
			// and the CALLS override below is skipped.
			curDataObj.setType(Field.Type.valueOf(object.optString("type") != null && object.optString("type").length() > 0 ? object.getString("type") : "Empty"));
			// In the CALLS module a status field is forced into a single-valued picklist with four
			// fixed values and Completed as its default.
			if(ticketData.getModule()== Module.CALLS && !object.isNull("apiName") && object.optString("apiName").equalsIgnoreCase("status")){
				curDataObj.setType(Field.Type.valueOf("Picklist"));
				List<String> picklistValues = new ArrayList<>(Arrays.asList("Completed","Scheduled","Canceled","In Progress"));
				curDataObj.setMultiValued(false);
				curDataObj.setValues(picklistValues);
				curDataObj.setPlaceholder("Completed");
				curDataObj.setSortBy(Field.SortBy.valueOf(ToastHelper.instance.capitalize("userDefined")));
				curDataObj.setPicklistValues(picklistValues);
			}

		}catch (Exception e){
		}

		try {
			// An empty or missing returnType gives EMPTY. Otherwise the value is upper-cased and
			// looked up; an unknown value is only logged, and the formula type keeps its previous
			// value.
			curDataObj.setFormulaType( object.optString("returnType").isEmpty() ? Field.FormulaType.EMPTY : Field.FormulaType.valueOf(object.getString("returnType").toUpperCase()));
		}
		catch (Exception e){
			ViewUtils.logError(e);
		}

		// Only Plain and ColorCoded, in any letter case, set a picklist type; other values are
		// ignored.
		if(object.has("subType")){
			String subType = object.optString("subType");
			if (!subType.isEmpty()) {
				if (subType.equalsIgnoreCase("Plain")) {
					curDataObj.setPicklistType(Field.PicklistType.Plain);
				} else if (subType.equalsIgnoreCase("ColorCoded")) {
					curDataObj.setPicklistType(Field.PicklistType.ColorCoded);
				}
			}
		}
		if(object.has("pickListValues")){
			// Non-object entries are skipped. The subType step runs first, so any picklist type it
			// set is already in place when isColorCodedPicklist is checked. A pickListValues array
			// replaces the values set by the CALLS status override above.
			JSONArray jPicklist = (JSONArray) object.getJSONArray("pickListValues");
			Map<String,String> attributes = new ArrayMap<>();
			List<String> picklistValues = new ArrayList<>();
			for (int pIndex = 0, pCount = jPicklist.length(); pIndex < pCount; pIndex++) {
				JSONObject curPickObj = jPicklist.optJSONObject(pIndex);
					if(curPickObj!=null) {
						String picklistValue = curPickObj.optString("value");
						picklistValues.add(picklistValue);

						if(curDataObj.isColorCodedPicklist()) {
							boolean hasColorCode = curPickObj.has("colorCode");
							String colorCode = curPickObj.optString("colorCode");
							// A missing, empty or literal null color code is stored as "#"; e.g.
							// {"value":"Open"} with no colorCode maps Open to #.
							if (!hasColorCode || colorCode.isEmpty() || colorCode.equalsIgnoreCase("null")) {
								colorCode = "#";
							}
							attributes.put(picklistValue, colorCode);
						}
					}
			}
			curDataObj.setValues(picklistValues);
			curDataObj.setPicklistValues(picklistValues);
			if(curDataObj.isColorCodedPicklist())
				curDataObj.setAttributes(attributes);
		}

		return curDataObj;
	}

	/**
	 * Reads columns by fixed position, so the query's projection must keep the order this code
	 * expects. Returns an empty list, never null, for a null or empty cursor.
	 */
	public List<Field> readFields(Cursor cursor, TicketData ticketData) {
		List<Field> objs = new ArrayList<>();
		if (cursor != null && cursor.moveToFirst()) {
			// LAYOUT_ID is read once, from the first row, and used for every picklist lookup; a
			// missing column gives index -1 and the read fails.
			String layoutId = cursor.getString(cursor.getColumnIndex("LAYOUT_ID"));
			do {
				Field curDataObj = new Field(cursor.getLong(1));
				curDataObj.setApiName(cursor.getString(6));
				curDataObj.setName(cursor.getString(6));
				// The stored type text must match a Field.Type constant exactly, or valueOf
				// throws.
				curDataObj.setType(Field.Type.valueOf(cursor.getString(9)));
				curDataObj.setDigits(cursor.getInt(7));
				// Flags are stored as integers, where 1 means true and any other value means
				// false.
				curDataObj.setMandatory(cursor.getInt(12) == 1);
				curDataObj.setLength(cursor.getInt(8));
				curDataObj.setInternalName(cursor.getString(5));
				curDataObj.setDisplayLabel(curDataObj.getInternalName());
				curDataObj.setCustomField(cursor.getInt(11) == 1);
				curDataObj.setPlaceholder(cursor.getString(15));
				curDataObj.setEditable(cursor.getInt(14) == 1);

				curDataObj.setPosition(cursor.getInt(17));
				curDataObj.setDecimalPlaces(cursor.getInt(18));
				curDataObj.setVisible(cursor.getInt(21) == 1);
				curDataObj.setMultiValued(cursor.getInt(22) == 1);
				curDataObj.setReadOnly(cursor.getInt(20) == 1);
		      // A null or "-1" tooltip type means none is set.
		      if(cursor.getString(24)!= null && !cursor.getString(24).equals("-1")) {
			    	curDataObj.setTooltipType(Field.TooltipType.valueOf(ToastHelper.instance.capitalize(cursor.getString(24))));
					}
				curDataObj.setDisplayName(cursor.getString(25));
				String sortBy = cursor.getString(16);
				// A null sort order leaves the Field's own value, which may be null; the picklist
				// ordering below handles that case.
				if (sortBy != null) {
					curDataObj.setSortBy(Field.SortBy.valueOf(sortBy));
				}
				Field.Type fieldType = curDataObj.getType();
				switch (fieldType) {
					case Multiselect:
					case Picklist:
						// A missing or Alphabetical sort order sorts values by VALUE, any other
						// order by DISPLAY_ORDER.
						String plorder = curDataObj.getSortBy() == null ? "VALUE" : (curDataObj.getSortBy() == Field.SortBy.Alphabetical ? "VALUE" : "DISPLAY_ORDER");
						String pickListType = cursor.getString(26);
						if (pickListType != null && !pickListType.isEmpty() ) {
							if (pickListType.equalsIgnoreCase("Plain")) {
								curDataObj.setPicklistType(Field.PicklistType.Plain);
							} else if (pickListType.equalsIgnoreCase("ColorCoded")) {
								curDataObj.setPicklistType(Field.PicklistType.ColorCoded);
							}
						}
						String columns[] = {"VALUE", "STATUS_MAPPING"};
						// One query runs per picklist field, filtered by this field's id and the
						// first row's layout id.
						Cursor picklistCursor = AppConstants.instance.getContentResolver()
								.query(SupportDatabaseContract.SupportPickListDataColumns.CONTENT_URI, columns,
										"FIELD_ID =? AND LAYOUT_ID =? ",
										new String[]{String.valueOf(curDataObj.getId()), layoutId},plorder + " ASC");
							List<String>picklistValues = new ArrayList<>();
							Map<String,String> attributes = new ArrayMap<>();
							if (picklistCursor != null && picklistCursor.moveToFirst()) {
								do {
									String value = picklistCursor.getString(picklistCursor.getColumnIndex("VALUE"));
									// Null or empty values are dropped, and their color codes with
									// them.
									if(value != null && !value.isEmpty()) {
										picklistValues.add(value);

										if(curDataObj.isColorCodedPicklist()) {
											String colorCode = picklistCursor.getString(picklistCursor.getColumnIndex("STATUS_MAPPING"));
											attributes.put(value, colorCode);
										}
									}
								} while (picklistCursor.moveToNext());
							}
							// The cursor is closed after reading, and also when the query returned
							// no rows.
							if (picklistCursor != null) {
								picklistCursor.close();
							}
							curDataObj.setValues(picklistValues);
							curDataObj.setPicklistValues(picklistValues);
							if(curDataObj.isColorCodedPicklist())
								curDataObj.setAttributes(attributes);
						break;
						case Formula:
							String formulaType = cursor.getString(23);
							// The stored formula type must match a FormulaType constant, or
							// valueOf throws.
							curDataObj.setFormulaType( Field.FormulaType.valueOf(formulaType) );
							break;
				}

				// Every non-formula field gets EMPTY, the same as parseField gives for a blank
				// returnType.
				if (fieldType != Field.Type.Formula ) curDataObj.setFormulaType( Field.FormulaType.EMPTY );
				objs.add(curDataObj);
			} while (cursor.moveToNext());
		}
		return objs;
	}

	public List<Field> parseFields(JSONArray array, TicketData ticketData) {
		try {
			// array must not be null.
			int count = array.length();
			List<Field> objs = new ArrayList<>();
			for (int dataIndex = 0; dataIndex < count; dataIndex++) {
				JSONObject curObject = array.getJSONObject(dataIndex);
				Field curDataObj = parseField(curObject, ticketData);
				if (curDataObj != null) {
					// In the JSON path, the length holds the 1-based array position; e.g. the
					// third element gets 3.
					curDataObj.setLength(dataIndex + 1);
					objs.add(curDataObj);
				}
			}
			return objs;
		} catch (JSONException e) {
			// A JSONException from a missing key or a non-object element escapes unchecked, since
			// listFromJsonArray declares no checked exception.
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T has no effect at run time, so the original exception is thrown unchanged;
		// the RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
