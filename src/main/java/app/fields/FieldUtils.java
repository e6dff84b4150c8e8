/*
 * Moves record field values between JSON records and Android form views. bindFieldValue reads one
 * field from a JSON response and renders it into a view according to the field's type, storing ids
 * and selections as view tags. getViewValue later reads those same tags and texts back into the
 * strings sent with a record. getChangedFields compares an original record with an edited one to
 * build the diff of changed keys. The remaining helpers parse and format numbers, currency and
 * reminder durations, map field names to label resources, and set up character counters. The tag
 * keys and date patterns written while binding must stay in step with the ones read back.
 */
package app.fields;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.CaseApi;
import com.zoho.support.util.ChipTextHelper;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.VTextView;

import app.form.SelectablePicklistValue;
import app.input.CharacterCounterWatcher;
import app.model.ListItem;
import app.prefs.SessionPrefs;
import app.request.AppLinkRouter;
import media.AgentCache;
import organization.PortalCache;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract and holds only static members, so it is used without an instance.
 */
public abstract class FieldUtils {
    /**
     * Walks only the keys of newObj, so a key dropped from the edited record never appears in the
     * result; newObj must be non-null. A null ogObj is treated as empty, so every new key is
     * copied. Example: og {"a":1,"b":{"x":1}} and new {"a":2,"b":{"x":1},"c":3} give
     * {"a":2,"b":{},"c":3}.
     */
    public static JSONObject getChangedFields(JSONObject ogObj, JSONObject newObj, HashSet forcedFields) {
        if (ogObj == null) {
            ogObj = new JSONObject();
        }
        JSONObject outJson = new JSONObject();
        Iterator<String> notiFieldKeys = newObj.keys();
        while (notiFieldKeys.hasNext()) {
            String key = notiFieldKeys.next();
            try {
                if (ogObj.has(key)) {
                    Object oldField = ogObj.get(key);
                    Object newField = newObj.get(key);
                    if (oldField instanceof JSONObject && newField instanceof JSONObject) {
                        if (key.startsWith("cf_")) {
                            // Custom-field objects are compared only by their "id" value.
                            // optString returns "" when "id" is missing, so two cf_ objects
                            // without ids count as equal and nothing is written for them.
                            if ((((JSONObject) oldField).length() == 0 && ((JSONObject) newField).length() == 0) ||
                                    ((JSONObject) oldField).optString("id").equals(((JSONObject) newField).optString("id"))) {
                            } else {
                                outJson.put(key, newField);
                            }
                        } else {
                            // Other nested objects are diffed recursively, and the result is put
                            // even when it is empty. An unchanged nested object therefore still
                            // shows up as {}.
                            outJson.put(key, getChangedFields((JSONObject) oldField, (JSONObject) newField, forcedFields));
                        }
                    } else if((forcedFields != null && forcedFields.contains(key)) || !ToastHelper.INSTANCE.areNullSafeEqual(oldField,newField)) {
                            outJson.put(key, newField);
                        }
                } else {
                    // A key that the original lacks is always copied as is.
                    Object newField = newObj.get(key);
                    outJson.put(key, newField);
                }
            } catch (Exception e) {
                // A failure on one key is only logged; the loop goes on with the remaining keys.
                e.printStackTrace();
            }
        }
        return outJson;
    }

    /**
     * A null view gives 0, and any other view must be a TextView. Text that is not a whole number
     * also gives 0, since parseIntOrZero swallows the error. For example, "12.5" yields 0.
     */
    public static int getIntValue(View view) {
        if (view != null) {
            String value = ((TextView) view).getText().toString();
            return parseIntOrZero(value);
        }
        return 0;
    }

    public static double getDoubleValue(View view) {
        // Unlike getIntValue, there is no null check here, so the view must be a non-null
        // TextView. Text that cannot be parsed yields 0.0.
        String value = ((TextView) view).getText().toString();
        return parseDoubleOrZero(value);
    }

    /**
     * Whole amounts print without decimals and the rest print with two, always after the portal's
     * currency symbol and a space. For example, 12.0 gives "<symbol> 12" and 12.5 gives "<symbol>
     * 12.50". The separator follows the app's default locale.
     */
    public static String formatCurrency(double currencyValue) {
        String currencyS = getCurrencySymbol();
        // Casting to long and comparing back is how a value is detected as whole.
        long value = (long) currencyValue;
        if (currencyValue == value) {
          return String.format(DateTimeUtil.defaultLocale(), "%s %s", currencyS, value);
        }
        return String.format(DateTimeUtil.defaultLocale(), "%s %.2f", currencyS, currencyValue);
    }

    public static String formatDecimal(double value) {
        return formatNumber(value, 2);
    }

    /**
     * Whole values go through String.valueOf of the long, so 3.0 gives "3" rather than "3.0".
     * Otherwise the "0.#" pattern drops trailing zeros and caps the fraction at maxDecimalLimit
     * digits. For example, 3.14159 with a limit of 2 gives "3.14" and 2.5 gives "2.5".
     * DecimalFormat rounds half-even and uses the default locale's separator.
     */
    public static String formatNumber(double decimal, int maxDecimalLimit) {
        long value = (long) decimal;
        if (decimal == value) {
            return String.valueOf(value);
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        decimalFormat.setMaximumFractionDigits(maxDecimalLimit);
        return decimalFormat.format(decimal);
    }

    public static String getCurrencySymbol() {
        // The country code is stored per portal under "currencyLocale_" plus the portal id, and
        // falls back to "US" when unset.
        String currentPortal = SessionPrefs.INSTANCE.getCurrentPortalIdOrDefault("");
        String countryCode = ViewUtils.getAppStringPref("currencyLocale_" + currentPortal, "US");

        try {
            // The currency is taken from the country part of an English locale. The symbol itself
            // is rendered for the app's default locale, so the same currency can show as "$" or
            // "US$" depending on that locale.
            Currency currency = Currency.getInstance(new Locale("en", countryCode));
            return currency.getSymbol(DateTimeUtil.defaultLocale());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached when Currency.getInstance rejects the country code, for example one that
        // is not a valid ISO country.
        return "$";
    }

    /**
     * Returns null when recordJson has no "cf", when the entry is null or absent, or when reading fails
     * for any reason.
     */
    public static String getCustomFieldValue(String fieldName, JSONObject recordJson) {
        try {
            if (recordJson.has("cf")) {
                JSONObject cf = recordJson.getJSONObject("cf");
                // A null recordJson also ends in the catch and returns null. getString coerces
                // non-string entries, so a boolean true comes back as "true".
                if (!cf.isNull(fieldName))
                    return cf.getString(fieldName);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds the picklist item for a stored id. Its display text comes from delocalizeItem, and
     * its color comes from the field attributes keyed by that id, or stays null when there is
     * none.
     */
    public static SelectablePicklistValue createListItem(Context context, String itemId, Field field, PortalCache portalCache) {
        String itemValue;
        String color = null;
        // A blank id, the text "null" in any case, or "-None-" all mean no selection. The "null"
        // check matters because optString on a JSON null returns the text "null", which is what
        // bindFieldValue passes in.
        if (itemId != null && !itemId.isEmpty() && !itemId.equalsIgnoreCase("null") && !itemId.equalsIgnoreCase("-None-")) {
            itemValue = CustomFieldUtil.INSTANCE.delocalizeItem(portalCache, field.getApiName(), itemId);
            if (field.getAttributes() != null && field.getAttributes().containsKey(itemId)) {
                color = (String) field.getAttributes().get(itemId);
            }
        } else {
            // An empty selection is normalised to the "-None-" id with the localized none label,
            // so getViewValue can recognise it and return null.
            itemId = "-None-";
            itemValue = CustomFieldUtil.INSTANCE.delocalizeItem(portalCache, field.getApiName(), getNoneLabel(context));
        }
        return new SelectablePicklistValue(itemId, itemValue, color, null);
    }

    /**
     * Returns 0 when no label is known. fieldName must be non-null, because switching on a null
     * String throws. Matching is case-sensitive, which is why both spaced names and camelCase API
     * names are listed.
     */
    public static int getFieldLabelResId(String fieldName, Module module) {
        int resId = 0;

        // The owner label depends on the module. Modules not listed leave resId at 0, and module
        // must be non-null here.
        if ("ownerId".equals(fieldName)) {
            switch (module) {
                case TICKETS:
                    resId = R.string.ticketinformation_ticket_owner;
                    break;
                case PRODUCTS:
                    resId = R.string.common_product_owner;
                    break;
                case ACCOUNTS:
                    resId = R.string.common_account_owner;
                    break;
                case CONTACTS:
                    resId = R.string.common_contact_owner;
                    break;
                case EVENTS:
                    resId = R.string.activity_owner;
                    break;
                case TASKS:
                    resId = R.string.task_owner;
                    break;
            }
            return resId;
        }

        switch (fieldName) {
            case "account name":
            case "accountName":
            case "accountId":
                resId = R.string.ticketinformation_account_name;
                break;
            case "product name":
            case "productName":
            case "productId":
                resId = R.string.product_products_name;
                break;
            case "category":
                resId = R.string.ticketinformation_category_name;
                break;
            case "channel":
                resId = R.string.ticketinformation_channel;
                break;
            case "classification":
                resId = R.string.ticketinformation_classification_name;
                break;
            case "code":
            case "zip":
                resId = R.string.common_zip;
                break;
            case "subject":
                resId = R.string.common_subject;
                break;
            case "description":
            case "Description":
                resId = R.string.common_description;
                break;
            case "email":
                resId = R.string.common_email;
                break;
            case "phone":
                resId = R.string.common_phone;
                break;
            case "contact name":
            case "contactId":
                resId = R.string.common_contact_name;
                break;
            case "priority":
                resId = R.string.ticketinformation_priority;
                break;
            case "layout":
            case "layoutId":
                resId = R.string.layout_field_name;
                break;
            case "department":
            case "departmentId":
                resId = R.string.common_department;
                break;
            case "due date":
            case "dueDate":
                resId = R.string.ticketinformation_duedate;
                break;
            case "status":
                resId = R.string.ticketinformation_status;
                break;
            case "Secondary Contacts":
            case "secondaryContacts":
                resId = R.string.ticketinformation_secondary_contacts;
                break;
            case "language":
                resId = R.string.common_language;
                break;
            case "resolution":
                resId = R.string.title_resolution;
                break;
            case "duration":
                resId = R.string.common_duration;
                break;
            case "sub category":
            case "subCategory":
                resId = R.string.ticketinformation_subcategory_name;
                break;
            case "product category":
            case "productCategory":
                resId = R.string.common_product_category;
                break;
            case "product code":
            case "productCode":
                resId = R.string.common_product_code;
                break;
            case "website":
                resId = R.string.common_website;
                break;
            case "type":
                resId = R.string.common_type;
                break;
            case "unit price":
            case "unitPrice":
                resId = R.string.common_unit_price;
                break;
            case "state":
                resId = R.string.common_state;
                break;
            case "industry":
                resId = R.string.common_industry;
                break;
            case "city":
                resId = R.string.common_city;
                break;
            case "fax":
                resId = R.string.common_fax;
                break;
            case "last name":
            case "lastName":
                resId = R.string.common_last_name;
                break;
            case "first name":
            case "firstName":
                resId = R.string.common_first_name;
                break;
            case "title":
                resId = R.string.common_title;
                break;
            case "secondary email":
            case "secondaryEmail":
                resId = R.string.common_secondary_email;
                break;
            case "mobile":
                resId = R.string.common_mobile;
                break;
            case "twitter":
                resId = R.string.common_twitter;
                break;
            case "facebook":
                resId = R.string.common_facebook;
                break;
            case "country":
                resId = R.string.common_country;
                break;
            case "street":
                resId = R.string.common_street;
                break;
            case "manufacturer":
                resId = R.string.common_manufacturer;
                break;
            case "startTime":
                resId = R.string.common_start_time;
                break;

            // The assignee uses the same label as the ticket owner.
            case "assigneeId":
                resId = R.string.ticketinformation_ticket_owner;
                break;
            case "annualrevenue":
                resId = R.string.common_annual_revenue;
                break;
        }

        return resId;
    }

    private static String getNoneLabel(Context context) {
        return context.getString(R.string.common_none);
    }

    /**
     * Picks the largest whole unit and drops the remainder. For example, 59 gives "59 <minutes>",
     * 90 gives hours 1 and so "1 <hours>", and 1500 gives hours 25, days 1 and so "1 <days>". Zero
     * and negative inputs stay in minutes. AppConstants.appContext must already be set.
     */
    public static String formatReminderDuration(final int minutes) {

        int hours = 0;
        int days = 0;
        if (minutes > 59) {
            hours = minutes / 60;
        }

        if (hours >= 24) {
            days = hours / 24;
        }

        // days can only be non-zero when hours is, so these three branches cover every input.
        if (hours == 0 && days == 0) {
            return minutes + " " + AppConstants.appContext.getString(R.string.reminder_duration_minutes);
        } else if (days == 0 && hours > 0) {
            return hours + " " + AppConstants.appContext.getString(R.string.reminder_duration_hours);
        } else {
            return days + " " + AppConstants.appContext.getString(R.string.reminder_duration_days);
        }
    }

    /**
     * @param value view to read the value from
     * @param type field type
     * @param excludeAll not used
     * @return id or text if available, else null; "-None-" is also returned as null
     */
    public static String getViewValue(View value, Field.Type type, boolean excludeAll) {
        // type must be non-null. For a Picklist view that is neither a VTextView nor a
        // RelativeLayout, control falls through to the default checks.
        switch (type) {
            case DateTime:
                // This reverses bindDateTime: the displayed "dd MMM yyyy, hh:mm a" text goes back
                // to the API timestamp pattern. Both patterns must match the ones used when
                // binding.
                return DateTimeUtil.convertDate(((TextView) value).getText().toString(),
                        "dd MMM yyyy, hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            case Date:
                // This reverses bindDate, from "dd MMM yyyy" back to "yyyy-MM-dd".
                return DateTimeUtil.convertDate(((TextView) value).getText().toString(),
                        "dd MMM yyyy", "yyyy-MM-dd");

            case LookUp:
                // The lookup id is read from the tag that bindFieldValue or bindAssignee set, not
                // from the displayed name. A non-string id is stringified.
                Object saved = value.getTag(R.id.lookupid);
                return saved == null ? null : String.valueOf(saved);

            case Multiselect:
                // The list is the one setMultiSelectValues stored in the tag, and chip removal
                // mutates it directly. Ids are joined with ";", and the trailing separator is then
                // deleted. For example, A and B give "A;B". A list holding only "-None-" gives
                // null, while "-None-" inside a longer list is kept.
                List<SelectablePicklistValue> selectedItems = (List<SelectablePicklistValue>) value.getTag(R.id.multi_list_selected_value);
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    if (selectedItems.size() == 1 && value.getContext() != null && selectedItems.get(0).getItemId().equals("-None-")) {
                        return null;
                    }
                    StringBuilder concatGroups = new StringBuilder();
                    for (SelectablePicklistValue item : selectedItems) {
                        String delocalizeItem = item.getItemId();

                        concatGroups.append(delocalizeItem).append(";");
                    }
                    concatGroups.deleteCharAt(concatGroups.length() - 1);

                    return concatGroups.toString();
                }

                return null;

            case Picklist:
                if (value instanceof VTextView) {
                    // This reads the ListItem that setPicklistValue stored. A missing item, an
                    // empty id or "-None-" all give null.
                    ListItem item = (ListItem) value.getTag(R.id.pick_list_selected_value);
                    if (item != null && !TextUtils.isEmpty(item.getItemId()) && !item.getItemId().equals("-None-")) {
                        return item.getItemId();
                    }

                    return null;
                }

                if (value instanceof RelativeLayout) {
                    VTextView selectedValue = value.findViewById(R.id.selected_nested_value);
                    VTextView selectedPath = value.findViewById(R.id.selected_value_path);

                    // A visible path means a nested value was bound. Its " :: " spacing, added for
                    // display, is collapsed back to "::"; for example, "A :: B" becomes "A::B".
                    if (selectedPath.getVisibility() == View.VISIBLE) {
                        return CustomFieldUtil.INSTANCE.getDelocalizedTextOrDefault(selectedPath,
                                selectedPath.getText().toString()).replace(" :: ", "::");
                    }

                    String delocalizeText = CustomFieldUtil.INSTANCE.getDelocalizedTextOrDefault(selectedValue,
                            selectedValue.getText().toString());
                    // An empty value, or one equal to the localized none label, means nothing was
                    // chosen.
                    if (TextUtils.isEmpty(delocalizeText) || (selectedValue.getContext() != null && delocalizeText.equals(getNoneLabel(selectedValue.getContext())))) {
                        return null;
                    }
                    return delocalizeText;
                }

            default:
                // The order of the instanceof checks decides which branch a view takes, and empty
                // text gives null rather than "".
                if (value instanceof EditText) {
                    String editTextValue = ((TextView) value).getText().toString();
                    if (TextUtils.isEmpty(editTextValue)) {
                        return null;
                    }
                    return editTextValue;
                } else if (value instanceof AdapterView) {
                    // With no selection, null is returned.
                    Object selectedItem = ((AdapterView) value).getSelectedItem();
                    // A non-null selection is sent through String.valueOf, so the adapter item's
                    // toString is what gets returned.
                    return selectedItem == null ? null : String.valueOf(selectedItem);
                } else if (value instanceof CompoundButton) {
                    // Always returns "true" or "false", never null.
                    return String.valueOf(((CompoundButton) value).isChecked());
                } else if (value instanceof VTextView) {
                    String editTextValue = ((VTextView) value).getText().toString();
                    if (TextUtils.isEmpty(editTextValue)) {
                        return null;
                    }
                    return ((VTextView) value).getText().toString();
                }
                return null;
        }
    }

    /**
     * Checks whether the record holds a value other than null or "false" for this field.
     */
    public static boolean hasFieldValue(String fieldName, JSONObject record) {
        // A blank field name or a null record counts as having no value.
        if (record == null || fieldName == null || fieldName.isEmpty()) {
            return false;
        }
        String value;

        // A cf_ field is read from the nested "cf" object, and a lookup field is resolved through
        // CaseApi. Any other field is read directly, and a JSON null gives a Java null.
        if (fieldName.startsWith("cf_")) {
            value = getCustomFieldValue(fieldName, record);
        } else {
            if (CaseApi.INSTANCE.isLookUpField(record, fieldName)) {
                value = CaseApi.INSTANCE.getLookUpValue(record, fieldName);
            } else {
                value = !record.isNull(fieldName) ? record.optString(fieldName, null) : null;
            }
        }
        // The text "false" counts as empty, so an unchecked boolean such as {"flag":false} gives
        // false. An empty string still counts as a value.
        return value != null && !value.equals("false");
    }

    /**
     * Null or empty text gives 0 without logging. Text that cannot be parsed, such as "1,5", is
     * logged and gives 0.
     */
    public static double parseDoubleOrZero(String value) {
        double parsedInt = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                parsedInt = Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsedInt;
    }

    /**
     * Out-of-range text such as "3000000000" throws NumberFormatException inside parseInt, so it
     * is logged and gives 0 like any other bad input.
     */
    public static int parseIntOrZero(String value) {
        int parsedInt = 0;

        if (!TextUtils.isEmpty(value)) {
            try {
                parsedInt = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parsedInt;
    }

    /**
     * Shows a team and/or an agent in an assignee row. The views are found both by id and by the
     * tags "teamId" and "agentName", so the row's layout must contain all of them. name is used
     * only as the team label, and initialName as the agent's displayed name.
     */
    public static void bindAssignee(Context context, View itemView, String teamId, String agentId, String name, String initialName, String avatarUrl) {
        // A pending request for the agent image is cancelled before deciding whether to hide the
        // image, load a new one or show a placeholder.
        AgentCache.INSTANCE.cancelImageRequest(((ImageView) itemView.findViewById(R.id.agent_image)));
        if (teamId != null) {
            itemView.findViewById(R.id.team_image).setVisibility(View.VISIBLE);
            itemView.findViewWithTag("teamId").setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewWithTag("teamId")).setText(name);

            // With a team, the agent views appear only when an agent is also set. The agent id
            // goes into the lookupid tag so getViewValue's LookUp case can read it back.
            if (agentId != null) {
                itemView.findViewById(R.id.agent_image).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.assign_to_field).setVisibility(View.VISIBLE);

                TextView assignedTv = itemView.findViewById(R.id.assign_to_field);
                assignedTv.setText(initialName);
                // The short agent text is hidden from accessibility services.
                assignedTv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                itemView.findViewById(R.id.assign_to_field).setTag(R.id.lookupid, agentId);
                ((TextView) itemView.findViewWithTag("agentName")).setText(initialName);

                AgentCache.INSTANCE.loadImage(context, initialName, avatarUrl, (ImageView) itemView.findViewById(R.id.agent_image), true);
            } else {
                itemView.findViewById(R.id.agent_image).setVisibility(View.GONE);
                itemView.findViewById(R.id.assign_to_field).setVisibility(View.GONE);
            }
        } else {
            String agentName = initialName;
            itemView.findViewById(R.id.agent_image).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.assign_to_field).setVisibility(View.VISIBLE);
            itemView.findViewWithTag("teamId").setVisibility(View.GONE);
            itemView.findViewById(R.id.team_image).setVisibility(View.GONE);

            // Without a team or an agent, the row reads as unassigned and shows a placeholder
            // image instead of loading one.
            if (agentId == null) {
                agentName = itemView.getContext().getString(R.string.common_unassigned);
                ImageUtility.INSTANCE.setPlaceholderImage(itemView.findViewById(R.id.agent_image), true);
            } else {
                AgentCache.INSTANCE.loadImage(context, initialName, avatarUrl, (ImageView) itemView.findViewById(R.id.agent_image), true);
            }

            TextView assigneeTv = ((TextView) itemView.findViewWithTag("agentName"));
            assigneeTv.setText(agentName);
            assigneeTv.setContentDescription(agentName);
        }

    }

    /**
     * A null value clears the text and gives an empty-field description for TalkBack. Otherwise
     * the API timestamp is converted to the display pattern that getViewValue parses back.
     */
    private static void bindDateTime(View fieldView, Object value) {
        TextView tv = (TextView) fieldView;
        String desc = null;
        String output = null;
        if (value == null) {
            desc = tv.getContext().getString(R.string.talkback_empty_field);
        } else {
            output = DateTimeUtil.convertDate(String.valueOf(value), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a");
            desc = output;
        }
        tv.setText(output);
        tv.setContentDescription(desc);
    }

    /**
     * Same as bindDateTime, with date-only patterns that must match getViewValue's Date case.
     */
    private static void bindDate(View fieldView, Object value) {
        TextView tv = (TextView) fieldView;
        String desc = null;
        String output = null;
        if (value == null) {
            desc = tv.getContext().getString(R.string.talkback_empty_field);
        } else {
            output = DateTimeUtil.convertDate(String.valueOf(value), "yyyy-MM-dd", "dd MMM yyyy");
            desc = output;
        }
        tv.setText(output);
        tv.setContentDescription(desc);
    }

    /**
     * response.get throws JSONException when fieldName is absent, so the key must exist. A JSON
     * null becomes a Java null. Without a Field, the raw value is shown as plain text.
     */
    public static void bindFieldValue(View fieldView, Field field, JSONObject response, String fieldName, PortalCache portalCache) throws JSONException {
        Object value = response.get(fieldName) == JSONObject.NULL ? null : response.get(fieldName);

        // This default description is used by lookup branches that end with no value.
        String contentDescription = fieldView.getContext().getString(R.string.talkback_empty_field);

        if (field != null) {
            String output = null;
            switch (field.getType()) {
                case Picklist:
                    String optValue = response.optString(fieldName);
                    // The raw stored value is kept in the delocalized_string tag before any
                    // display text is worked out.
                    fieldView.setTag(R.id.delocalized_string, optValue);

                    if (fieldView instanceof VTextView) {
                        // optString returns "null" for a JSON null, which createListItem turns
                        // into the "-None-" item.
                        String selectedId = response.optString(fieldName);
                        SelectablePicklistValue modifiedItem = createListItem(fieldView.getContext(), selectedId, field, portalCache);
                        setPicklistValue(fieldView, field, modifiedItem);
                        return;
                    } else { // nested picklist

                        String delocalizedValue = optValue;
                        delocalizedValue = CustomFieldUtil.INSTANCE.delocalizeItem(portalCache, field.getApiName(), delocalizedValue);
                        VTextView selectedValueTV = fieldView.findViewById(R.id.selected_nested_value);
                        VTextView selectedPath = fieldView.findViewById(R.id.selected_value_path);

                        // A "::" value is a nested path. For example, "Parent::Child" shows
                        // "Child" as the selection and "Parent :: Child" as the visible path,
                        // which getViewValue reads and collapses back.
                        if (delocalizedValue.contains("::")) {
                            selectedValueTV.setVisibility(View.VISIBLE);
                            selectedValueTV.setText(delocalizedValue.split("::")[delocalizedValue.split("::").length - 1].trim());

                            selectedPath.setVisibility(View.VISIBLE);
                            selectedPath.setText(delocalizedValue.replace("::", " :: "));
                        } else {
                            // For a single-level value the path text is still set but hidden, so
                            // getViewValue reads the selected value instead.
                            selectedPath.setVisibility(View.GONE);
                            selectedPath.setText(delocalizedValue);
                            selectedValueTV.setVisibility(View.VISIBLE);

                            // An empty value is shown through the "-None-" list entry, with the
                            // none label as fallback. getViewValue returns null when the read-back
                            // text equals that label.
                            if (delocalizedValue.equals("null") || delocalizedValue.isEmpty()) {
                                String noneValue = getNoneLabel(fieldView.getContext());
                                selectedValueTV.setText(CustomFieldUtil.INSTANCE.getListItemValue(portalCache, field.getApiName(), "-None-", noneValue));
                                selectedValueTV.setTag(R.id.delocalized_string, noneValue);
                                selectedPath.setTag(R.id.delocalized_string, noneValue);

                            } else {
                                selectedValueTV.setText(delocalizedValue);
                                selectedValueTV.setTag(R.id.delocalized_string, value);
                                selectedPath.setTag(R.id.delocalized_string, value);
                            }
                        }
                    }
                    return;

                case DateTime:
                    bindDateTime(fieldView, value);
                    return;

                case Date:
                    bindDate(fieldView, value);
                    return;

                case Multiselect:
                    // A null value becomes one empty entry, and so shows a single "-None-" chip.
                    // The value "A;;B" yields A, "-None-" and B, since split keeps inner empty
                    // pieces.
                    List<String> multiList = value != null ? Arrays.asList(String.valueOf(value).split(";")) : Collections.singletonList("");
                    ArrayList<SelectablePicklistValue> getItemListMulti = new ArrayList<>();
                    for (int i = 0; i < multiList.size(); i++) {
                        String itemId = multiList.get(i);
                        String itemValue;
                        SelectablePicklistValue item;
                        // Display names are delocalized only when the portal cache has an extra
                        // map for this field; otherwise the raw id is shown.
                        boolean shouldResolve = portalCache != null && portalCache.getExtraMap().containsKey(field.getApiName());
                        String itemC = null;
                        if (TextUtils.isEmpty(itemId) || itemId.equalsIgnoreCase("-None-")) {
                            itemId = "-None-";
                            itemValue = getNoneLabel(fieldView.getContext());
                        } else {
                            itemValue = itemId;
                            itemC = field.getAttributes() == null ? null : (String) field.getAttributes().get(itemId);
                        }
                        if (shouldResolve) {
                            itemValue = CustomFieldUtil.INSTANCE.delocalizeItem(portalCache, field.getApiName(), itemValue);
                        }
                        item = new SelectablePicklistValue(itemId, itemValue, itemC, null);
                        getItemListMulti.add(item);
                    }
                    setMultiSelectValues((TextView) fieldView, getItemListMulti);
                    return;

                case Boolean:
                case Checkbox:
                    // A missing or unreadable value leaves the box unchecked. optBoolean also
                    // accepts the strings "true" and "false".
                    boolean checked = response.optBoolean(fieldName, false);
                    ((CompoundButton) fieldView).setChecked(checked);
                    return;

                case LookUp:
                    // The value is parsed as a JSON object. The display name is taken from
                    // "subject", then "lastName", then "accountName", and only after those from
                    // the key findNameFieldKey returns.
                    if (field.isJsonLookup()) {
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(value));
                            if (jsonObject.length() != 0) {
                                String yId = jsonObject.optString("id");
                                fieldView.setTag(R.id.lookupid, yId);
                                if (jsonObject.has("subject")) {
                                    ((TextView) fieldView).setText(jsonObject.optString("subject"));
                                } else if (jsonObject.has("lastName")) {
                                    ((TextView) fieldView).setText(jsonObject.optString("lastName"));
                                } else if (jsonObject.has("accountName")) {
                                    ((TextView) fieldView).setText(jsonObject.optString("accountName"));
                                } else {
                                    String nameKey = AppLinkRouter.INSTANCE.findNameFieldKey(jsonObject);
                                    if (nameKey != null) {
                                        ((TextView) fieldView).setText(jsonObject.optString(nameKey, ""));
                                    }
                                }
                                fieldView.setContentDescription(((TextView) fieldView).getText());
                            } else {
                                ((TextView) fieldView).setText(null);
                                // An empty object clears both the text and the lookup id.
                                fieldView.setTag(R.id.lookupid, null);
                                fieldView.setContentDescription(contentDescription);
                            }
                        } catch (Exception ex) {
                            // A value that is not a JSON object, such as a plain id "55", keeps
                            // that id as the lookup tag. It shows the response entry keyed by it,
                            // so {"55":"Acme"} shows "Acme".
                            String json = response.optString(String.valueOf(value));
                            fieldView.setTag(R.id.lookupid, value == null ? null : String.valueOf(value));
                            output = json;
                            ((TextView) fieldView).setText(output);
                            fieldView.setContentDescription(output);
                        }
                    } else {
                        // An owner row without an agent image takes the name from an embedded
                        // "owner" object. Failing that, it uses two hops keyed by the API name:
                        // response[apiName] gives the id, and response[id] gives the name. For
                        // example, {"ownerId":"7","7":"Ann"} shows "Ann".
                        if ("ownerId".equals(fieldName) && fieldView.findViewById(R.id.agent_image) == null) {
                            String name = "";
                            JSONObject owner = response.optJSONObject("owner");
                            if (owner != null) {
                                name = ToastHelper.INSTANCE.joinNameParts(owner.optString("firstName"), owner.optString("lastName"));
                            } else if (response.has(field.getApiName())) {
                                if (response.has(response.optString(field.getApiName(), ""))) {
                                    String getFirst = response.optString(field.getApiName(), "");
                                    name = response.optString(getFirst, "");
                                }
                            }
                            fieldView.setTag(R.id.agentlist_agent_id, value);
                            TextView owneNametv = (TextView) fieldView.findViewWithTag("ownerId");
                            owneNametv.setText(name);
                            owneNametv.setContentDescription(name);
                        } else if (("assigneeId".equals(fieldName) || "ownerId".equals(fieldName))) {

                            // value must be a String or null here, or the cast throws. The
                            // response is used as a lookup table: response[agentId] gives the
                            // agent's name, response[name] gives the photo URL, and
                            // response[teamId] gives the team name.
                            String agentId = (String) value;
                            String teamId = response.opt("teamId") != JSONObject.NULL && response.opt("teamId") != null ? response.get("teamId") + "" : null;
                            String key = response.optString(agentId);
                            String agentUrl = TextUtils.isEmpty(key) ? null : response.optString(key);
                            String teamName = null;
                            if (response.optString(teamId).length() != 0) {
                                teamName = response.optString(teamId);
                                output = teamName;
                            }
                            // These tags are set before bindAssignee so the row carries the agent,
                            // photo and team ids whatever is displayed.
                            fieldView.setTag(R.id.agentlist_agent_id, agentId);
                            fieldView.setTag(R.id.agent_photo_url, agentUrl);
                            fieldView.setTag(R.id.team_id, teamId);
                            bindAssignee(fieldView.getContext(), fieldView, teamId, agentId, teamName, key, agentUrl);
                        } else if ("layoutId".equals(field.getApiName())) {
                            // break leaves the switch without touching the view, and control
                            // reaches the return after it.
                            break; // the layout field is not bound here
                        } else if (value != null && !String.valueOf(value).isEmpty() && !String.valueOf(value).equals("0")) {
                            // accountId prefers the name in an embedded "account" object. Other
                            // lookups use response[value], so {"productId":"9","9":"Phone"} shows
                            // "Phone", and a missing entry leaves null text.
                            if ("accountId".equals(fieldName) && response.has("account") && response.optJSONObject("account") != null && response.getJSONObject("account").has("accountName")) {
                                value = String.valueOf(value);
                                fieldView.setTag(R.id.lookupid, value);
                                output = response.getJSONObject("account").getString("accountName");
                                contentDescription = output;
                                ((TextView) fieldView).setText(output);
                                fieldView.setContentDescription(contentDescription);
                            } else {
                                String key = String.valueOf(value);
                                fieldView.setTag(R.id.lookupid, key);
                                String lookupName = response.optString(key, null);
                                ((TextView) fieldView).setText(lookupName);
                                fieldView.setContentDescription(lookupName);
                            }
                        } else {
                            fieldView.setTag(R.id.lookupid, null);
                            ((TextView) fieldView).setText(null);
                            fieldView.setContentDescription(contentDescription);
                        }
                    }

                    return;

                default:
                    if (fieldView instanceof TextView) {
                        // The value is HTML-escaped before newlines become break tags. Markup in
                        // user text is therefore shown literally, while line breaks survive
                        // Html.fromHtml. Views that are not TextViews are left unchanged.
                        String html = ViewUtils.escapeHtml(String.valueOf(value)).replace("\n", "<br \\>");
                        ((TextView) fieldView).setText(value != null ? Html.fromHtml(html) : null);
                    }
                    return;
            }
            // Reached only through the layout lookup break.
            return;
        }

        ((TextView) fieldView).setText(value != null ? String.valueOf(value) : null);
    }

    /**
     * A limit of 0 or less adds no counter. Limits 1 to 10 use the layout's built-in counter in
     * the secondary text color, and larger limits use CharacterCounterWatcher, so 10 is built-in
     * and 11 is not. The layout must have an EditText.
     */
    public static void setupCounter(TextInputLayout til, int maxLimit) {
        if (maxLimit > 0) {
            if (maxLimit <= 10) {
                til.setCounterEnabled(true);
                til.setCounterTextColor(ColorStateList.valueOf(til.getContext().getResources().getColor(R.color.text_secondary)));
                til.setCounterMaxLength(maxLimit);
            } else {
                til.getEditText().addTextChangedListener(new CharacterCounterWatcher(til, maxLimit));
            }
        }
    }

    public static void bindMultiSelectRemoval(TextView selectedTV) {
        // Each close removes the tapped item from the same list stored in the tag. Removal relies
        // on SelectablePicklistValue equality, and the tag must hold an ArrayList or the cast
        // fails.
        ChipTextHelper.setChipCloseListener(selectedTV, (Function1<SelectablePicklistValue, Unit>) closeItem -> {
            ArrayList<SelectablePicklistValue> items = (ArrayList<SelectablePicklistValue>) selectedTV.getTag(R.id.multi_list_selected_value);
            if (items != null) {
                items.remove(closeItem);
            }

            // Re-rendering also re-registers this listener through setMultiSelectValues, so chips
            // created by the new text stay removable.
            setMultiSelectValues(selectedTV, items);
            return Unit.INSTANCE;
        });
    }

    public static void setMultiSelectValues(TextView selectedTV, ArrayList<SelectablePicklistValue> value) {
        // The list is stored in the tag before rendering, so getViewValue and chip removal both
        // work on this same list object.
        selectedTV.setTag(R.id.multi_list_selected_value, value);
        selectedTV.setText(ChipTextHelper.createChipsForView(selectedTV, value, true));
        bindMultiSelectRemoval(selectedTV);
    }

    public static void setPicklistValue(View listView, Field field, ListItem modifiedItem) {
        // The item is stored in the tag that getViewValue's Picklist case reads. Chips are used
        // only when the field is color coded and the item is a SelectablePicklistValue; otherwise
        // the display name is shown as plain text.
        listView.setTag(R.id.pick_list_selected_value, modifiedItem);
        if (field.isColorCodedPicklist() && modifiedItem instanceof SelectablePicklistValue) {
            TextView tv = ((TextView) listView);
            tv.setText(ChipTextHelper.createChipsForView(tv, (SelectablePicklistValue) modifiedItem));
        } else {
            ((TextView) listView).setText(modifiedItem.getDisplayName());
        }
    }
}
