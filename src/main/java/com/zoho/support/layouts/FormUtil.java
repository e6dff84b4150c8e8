/*
 * Moves values between form field views and JSON records, and holds helpers that the forms share.
 * populateValue reads a record key and renders it on a view according to the field's type.
 * getValue reads the view back into the string form the record stores, so the date patterns and
 * the ';' separator used by one are reversed by the other. filterChangedValues compares a stored
 * record with an edited one and keeps only the changes. The remaining methods map field names to
 * label resources, configure character counters, parse numbers leniently, and format numbers and
 * currency amounts.
 */
package com.zoho.support.layouts;

import com.google.android.material.textfield.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.Utilities;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FormUtil {
    /**
     * The key must exist in the record, because JSONObject.get throws JSONException for a missing
     * key. A JSON null becomes a Java null so each case can render an empty view. When field is
     * null, the view is treated as a TextView and given the raw string form.
     */
    public static void populateValue(View fieldValueView, Field field, JSONObject record, String name) throws JSONException {
        Object fieldValue = record.get(name) == JSONObject.NULL ? null : record.get(name);
        if (field != null) {
            switch (field.getType()) {
                case Picklist: {
                    String value = record.optString(name);
                    AdapterView<Adapter> picklistValueView = (AdapterView<Adapter>) fieldValueView;
                    Adapter adapter = picklistValueView.getAdapter();
                    final int size = adapter.getCount();
                    // Selects the first adapter item whose string form equals the stored value; if
                    // none matches, the current selection is kept.
                    for (int index = 0; index < size; index++) {
                        String indexData = String.valueOf(adapter.getItem(index));
                        if(TextUtils.equals(indexData, value)) {
                            picklistValueView.setSelection(index);
                            break;
                        }
                    }
                    break;
                }
                case LookUp: {
                    // For the assignee, the record also stores display names keyed by the id
                    // values themselves, so the assignee and team ids are looked up as keys to get
                    // the agent and team names. Both ids are kept as view tags and then drawn by
                    // populateAgentAndTeam.
                    if ("assigneeId".equals(name)) {
                        String assigneeId = String.valueOf(fieldValue);
                        String teamId = record.optString("teamId") == JSONObject.NULL ? null : String.valueOf(record.get("teamId"));
                        String agentName = record.optString(assigneeId,null);
                        String teamName = record.optString(teamId,null);
                        teamName = ((teamName != null) && (teamName.length() == 0)) ? null : record.optString(teamId,null);
                        fieldValueView.setTag(R.id.agentlist_agent_id, assigneeId);
                        fieldValueView.setTag(R.id.team_id, teamId);
                        populateAgentAndTeam(fieldValueView, teamId, assigneeId, teamName, agentName);

                    } else {
                        // Other lookups work the same way: the id goes into the lookupid tag,
                        // which getValue reads back, and the shown text is the record entry keyed
                        // by that id. A null value clears both the tag and the text.
                        if(fieldValue != null) {
                            String lookupValue = String.valueOf(fieldValue);
                            fieldValueView.setTag(R.id.lookupid, lookupValue);
                            ((TextView)fieldValueView).setText(record.optString(lookupValue,null));
                        } else {
                            fieldValueView.setTag(R.id.lookupid, null);
                            ((TextView)fieldValueView).setText(null);
                        }
                    }
                    break;
                }
                // Stored ISO timestamps with milliseconds and a Z suffix are shown as day, short
                // month name, year and a 12-hour time with AM/PM. getValue converts back using the
                // same two patterns in reverse order.
                case DateTime:
                    ((TextView) fieldValueView).setText(fieldValue != null ? DateTimeUtil.convertDate(String.valueOf(fieldValue), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a") : null);
                    break;
                case Date:
                    ((TextView)fieldValueView).setText(fieldValue != null ? DateTimeUtil.convertDate(String.valueOf(fieldValue), "yyyy-MM-dd", "dd MMM yyyy") : null);
                    break;
                // optBoolean also accepts the strings true and false; any other value, or a
                // missing one, unchecks the box.
                case Boolean:
                case Checkbox: {
                    boolean value = record.optBoolean(name, false);
                    ((CompoundButton)fieldValueView).setChecked(value);
                    break;
                }
                // Multiselect values are stored as one ';'-joined string, so a;b is shown as two
                // chips.
                case Multiselect: {
                    ((TextView)fieldValueView).setText(fieldValue != null ? AppUtil.getChipsSpan(String.valueOf(fieldValue).split(";")) : null);
                    break;
                }
                default: {
                    // Plain values are rendered as HTML, so markup in the stored text is
                    // formatted. Views that are not TextViews are left untouched.
                    if (fieldValueView instanceof TextView) {
                        ((TextView)fieldValueView).setText(fieldValue != null ? Html.fromHtml(String.valueOf(fieldValue)) : null);
                    }
                    break;
                }
            }
        } else {
            ((TextView)fieldValueView).setText(fieldValue != null ? String.valueOf(fieldValue) : null);
        }
    }

    /**
     * Returns the string the record stores for a field, or null when the field has no value.
     */
    public static String getValue(View recordValueView, Field field, boolean isAdd) {
        switch (field.getType()) {
            case DateTime:
                return DateTimeUtil.convertDate(((TextView)recordValueView).getText().toString(), "dd MMM yyyy, hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            case Date:
                return DateTimeUtil.convertDate(((TextView)recordValueView).getText().toString(), "dd MMM yyyy", "yyyy-MM-dd");
            case LookUp: {
                // String.valueOf turns a missing tag into the text null, which is why that string
                // is treated as no selection.
                String lookupId = String.valueOf(recordValueView.getTag(R.id.lookupid));
                if (lookupId != null && !"null".equals(lookupId)) {
                    return lookupId;
                }
                return null;
            }
            case Multiselect: {
                // Chip values are joined back with ';' to match the split in populateValue; no
                // chips gives null rather than an empty string.
                List<String> ids = AppUtil.getChipValuesAsList((TextView) recordValueView);
                return ((ids == null) || ids.isEmpty()) ? null : Utilities.INSTANCE.convertToString(ids, ";");
            }
            default: {
                if (recordValueView instanceof EditText) {
                    String text = ((TextView)recordValueView).getText().toString();
                    // An empty EditText gives null, so blank text is not sent as an empty value.
                    return TextUtils.isEmpty(text) ? null : text;
                } else if (recordValueView instanceof AdapterView) {
                    // With no selected item this yields the text null; checkboxes yield true or
                    // false.
                    return String.valueOf(((AdapterView<?>)recordValueView).getSelectedItem());
                } else if (recordValueView instanceof CompoundButton) {
                    return String.valueOf(((CompoundButton)recordValueView).isChecked());
                } else {
                    return null;
                }
            }
        }
    }
    
    public static void setAgentAndTeamDetails(View fieldValueView, Field field, JSONObject record, String name) {
    }

    /**
     * Fills a compound agent-and-team view. Ids that arrive as the text null, as String.valueOf
     * produces for missing values, count as absent.
     */
    public static void populateAgentAndTeam(View value_add,String teamId,String agentId,String teamName,String agentName){

        // With a team, the team row is shown with its name. The agent row appears, with its id in
        // the lookupid tag, only when an agent id is present. The early return keeps the team row
        // from being hidden by the code below.
        if((teamId != null) && !(teamId.equals("null"))){
            value_add.findViewById(R.id.team_image).setVisibility(View.VISIBLE);
            value_add.findViewWithTag("teamId").setVisibility(View.VISIBLE);
            ((TextView)value_add.findViewWithTag("teamId")).setText(teamName);
            if(agentId != null && !agentId.equals("null")){
                value_add.findViewById(R.id.agent_image).setVisibility(View.VISIBLE);
                value_add.findViewById(R.id.assign_to_field).setVisibility(View.VISIBLE);
                ((TextView)value_add.findViewById(R.id.assign_to_field)).setText(agentName);
                value_add.findViewById(R.id.assign_to_field).setTag(R.id.lookupid,agentId);
                ((TextView)value_add.findViewWithTag("agentName")).setText(agentName);
            }
            else{
                value_add.findViewById(R.id.agent_image).setVisibility(View.GONE);
                value_add.findViewById(R.id.assign_to_field).setVisibility(View.GONE);
            }
            return;
        }
        // Without a team, the team row is hidden and the agent row's visibility follows the agent
        // id. The agentName view is set even when the name is null, which clears it.
        if(agentId != null && !agentId.equals("null")){
            value_add.findViewById(R.id.agent_image).setVisibility(View.VISIBLE);
            value_add.findViewById(R.id.assign_to_field).setVisibility(View.VISIBLE);
        }
        else{
            value_add.findViewById(R.id.agent_image).setVisibility(View.GONE);
            value_add.findViewById(R.id.assign_to_field).setVisibility(View.GONE);
        }
        value_add.findViewWithTag("teamId").setVisibility(View.GONE);
        value_add.findViewById(R.id.team_image).setVisibility(View.GONE);
        ((TextView)value_add.findViewWithTag("agentName")).setText(agentName);

    }

    /**
     * Returns the keys of updatedJson whose values differ from dbJson, plus any keys dbJson lacks;
     * keys found only in dbJson are left out. For example, db {a:1,b:2} and updated {a:1,b:3,c:4}
     * give {b:3,c:4}. With a in excludeSet the result also holds a:1, because excluded keys are
     * always copied.
     */
    public static JSONObject filterChangedValues(JSONObject dbJson, JSONObject updatedJson, HashSet excludeSet){
        JSONObject changedJson = new JSONObject();
        Iterator<String> itr=updatedJson.keys();
        while(itr.hasNext()){
            String key=itr.next();
            try {
                if(dbJson.has(key)){
                    Object oldObj=dbJson.get(key);
                    Object newObj=updatedJson.get(key);
                    // Nested objects are compared recursively with an empty exclude set. The child
                    // result is stored even when it is empty, so a nested key appears as {} when
                    // nothing inside it changed.
                    if(oldObj instanceof JSONObject && newObj instanceof JSONObject){
                        JSONObject childObj = filterChangedValues((JSONObject)oldObj,(JSONObject)newObj,new HashSet(0));
                        changedJson.put(key, childObj);
                    } else{
                        if((excludeSet != null && excludeSet.contains(key)) || !Utilities.INSTANCE.equals(oldObj,newObj)){
                            changedJson.put(key, newObj);
                        }
                    }
                }
                else{
                    changedJson.put(key, updatedJson.get(key));
                }
            } catch(Exception e){
                // A failure on one key is printed and that key is skipped; the remaining keys are
                // still compared.
                e.printStackTrace();
            }
        }
        return changedJson;
    }

    /**
     * Maps a field API name to a string resource for its label, or 0 when none is known. ownerId
     * is labelled per module; for any other module it falls through to the second switch, which
     * has no ownerId case and so returns 0. The field must not be null, since a string switch on
     * null throws NullPointerException.
     */
    public static int getDisplayLabel(String field, Module module) {
        if ("ownerId".equals(field)) {
            switch (module) {
                case TICKETS:
                    return R.string.ticketinformation_ticket_owner_name;
                case CONTACTS:
                    return R.string.common_contact_owner;
                case ACCOUNTS:
                    return R.string.common_account_owner;
                case PRODUCTS:
                    return R.string.common_product_owner;
            }
        }
        switch (field) {
            case "contactId":
                return R.string.common_contact_name;
            case "departmentId":
                return R.string.common_department;
            case "subject":
                return R.string.common_subject;
            case "dueDate":
                return R.string.ticketinformation_duedate;
            case "category":
                return R.string.ticketinformation_category_name;
            case "subCategory":
                return R.string.ticketinformation_subcategory_name;
            case "classification":
                return R.string.ticketinformation_classification_name;
            case "description":
                return R.string.common_description;
            case "accountId":
                return R.string.ticketinformation_account_name;
            case "phone":
                return R.string.common_phone;
            case "assigneeId":
                return R.string.ticketinformation_ticket_owner_name;
            case "status":
                return R.string.ticketinformation_status;
            case "channel":
                return R.string.ticketinformation_channel_name;
            case "type":
                return R.string.common_type;
            case "priority":
                return R.string.ticketinformation_priority;
            case "firstName":
                return R.string.common_first_name;
            case "lastName":
                return R.string.common_last_name;
            case "email":
                return R.string.contacts_email;
            case "title":
                return R.string.common_title;
            case "mobile":
                return R.string.common_mobile;
            case "fax":
                return R.string.common_fax;
            case "twitter":
                return R.string.common_twitter;
            case "secondaryEmail":
                return R.string.common_secondary_email;
            case "facebook":
                return R.string.common_facebook;
            case "street":
                return R.string.common_street;
            case "city":
                return R.string.common_city;
            // zip and code share the zip label, and productId below reuses the product name label.
            case "zip":
            case "code":
                return R.string.common_zip;
            case "state":
                return R.string.common_state;
            case "annualrevenue":
                return R.string.common_annual_revenue;
            case "industry":
                return R.string.common_industry;
            case "website":
                return R.string.common_website;
            case "country":
                return R.string.common_country;
            case "productCode":
                return R.string.common_product_code;
            case "productCategory":
                return R.string.common_product_category;
            case "unitPrice":
                return R.string.common_unit_price;
            case "productName":
                return R.string.product_products_name;
            case "manufacturer":
                return R.string.common_manufacturer;
            case "productId":
                return R.string.product_products_name;
            case "resolution":
                return R.string.title_resolution;
            case "accountName":
                return R.string.ticketinformation_account_name;
        }
        return 0;
    }

    public static void setCharacterCounter(final TextInputLayout fieldValueView, int maxLength) {
        // Nothing is configured for a non-positive maxLength. Limits of 10 or less show the
        // counter at once.
        if (maxLength > 0) {
            if (maxLength <= 10) {
                fieldValueView.setCounterEnabled(true);
                fieldValueView.setCounterMaxLength(maxLength);
            } else {
                // Longer fields only show the counter once three quarters of the limit is reached
                final int threshold = (int) (maxLength * 0.75);
                fieldValueView.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() >= threshold) {
                            fieldValueView.setCounterEnabled(true);
                            fieldValueView.setCounterMaxLength(maxLength);
                            // The watcher removes itself once the counter is on, so the threshold
                            // is checked only until it is first reached. Deleting text afterwards
                            // keeps the counter visible.
                            fieldValueView.getEditText().removeTextChangedListener(this);
                        }
                    }
                });
            }
        }
    }

    public static int getInt(View view) {
        // A null view gives 0; a non-null view must be a TextView.
        return view != null ? parseInt(((TextView)view).getText().toString()) : 0;
    }

    public static int parseInt(String text) {
        // Empty or non-integer text gives 0, so 12.5 and abc both read as 0 and cannot be told
        // apart from a real 0.
        if (!TextUtils.isEmpty(text)) {
            try {
                return Integer.parseInt(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static double getDouble(View view) {
        // The view must be a non-null TextView.
        return parseDouble(((TextView)view).getText().toString());
    }

    public static double parseDouble(String text) {
        // Same rule as parseInt: empty or unparsable text, such as abc, gives 0.0.
        if (!TextUtils.isEmpty(text)) {
            try {
                return Double.parseDouble(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0d;
    }

    public static String formatDouble(double value) { return formatDouble(value, 2); }

    public static String formatDouble(double value, int places) {
        long _value = (long) value;
        // Whole numbers print without a decimal part, so 5.0 becomes 5. Other values keep at most
        // places fraction digits, with trailing zeros dropped by the 0.# pattern: with 2 places,
        // 3.14159 gives 3.14 and 2.50 gives 2.5. DecimalFormat rounds half-even by default.
        if (value == _value) {
            return String.valueOf(_value);
        }
        DecimalFormat df = new DecimalFormat("0.#");
        df.setMaximumFractionDigits(places);
        return df.format(value);
    }

    public static String formatCurrencyForDisplay(double value) {
        String currencySymbol = getCurrencySymbol();
        long _value = (long) value;
        // Whole amounts show no decimals and others show exactly two. With the symbol $, 12.0
        // gives $ 12 and 12.5 gives $ 12.50. The locale from DateTimeUtil sets the decimal
        // separator.
        if (value == _value) {
            return String.format(DateTimeUtil.getDefaultLocale(), "%s %s", currencySymbol, _value);
        }
        return String.format(DateTimeUtil.getDefaultLocale(), "%s %.2f", currencySymbol, value);
    }

    public static String getCurrencySymbol() {
        // The country code comes from a preference whose key ends with the currently selected
        // portal id, and defaults to US when unset.
        String currencyLocale = AppUtil.getSharedPreferences("currencyLocale_" + AppUtil.getSharedPreferences("current_Selected_Portal_Id", ""), "US");
        String symbol;
        try {
            // The code is used as the country of an English locale. Currency.getInstance throws
            // for a country it cannot map to a currency, and in that case $ is used.
            symbol = Currency.getInstance(new Locale("en", currencyLocale)).getSymbol(DateTimeUtil.getDefaultLocale());
        } catch (Exception e) {
            e.printStackTrace();
            symbol = "$";
        }
        return symbol;
    }

}
