/*
 * Builds RecordLayout objects from layout JSON responses or from rows of a cursor, behind the
 * generic RecordMapper interface, whose Object-typed methods cast their arguments and delegate to
 * typed methods. parseLayout fills the layout itself and hands nested parts to collaborators.
 * Sections go to SectionMapper, which passes fields on to FieldMapper. Dependency mappings go to
 * LayoutMapper, and both validation and layout rules go to RuleMapper. Each nested call gets a
 * fresh TicketData that carries the context it needs, such as the layout id wrapped in a parent
 * LayoutSection. The cursor readers expect LAYOUT_ID, NAME, MODULE and IS_DEFAULT columns.
 */
package app.layout.mapping;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.support.base.domain.model.Module;

import app.base.TicketData;
import app.form.LayoutSection;
import app.form.RecordLayout;
import app.mapper.RecordMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutMapper2 implements RecordMapper {

    public RuleMapper ruleMapper;
    public LayoutMapper dependencyMapper;
    public SectionMapper sectionMapper;

    /**
     * Each instance creates its own collaborators, and the ContentResolver is passed only to
     * RuleMapper.
     */
    public LayoutMapper2(ContentResolver contentResolver) {
        this.sectionMapper = new SectionMapper();
        this.ruleMapper = new RuleMapper(contentResolver);
        this.dependencyMapper = new LayoutMapper();
    }

    @Override
    public HashMap toMap(Object record, Object ticketData) {
        // The casts throw ClassCastException unless the arguments are a RecordLayout and a
        // TicketData; the other overrides below cast the same way.
        return layoutToMap((RecordLayout) record, (TicketData) ticketData);
    }

    @Override
    public ContentValues toContentValues(Object record, Object ticketData) {
        return layoutToValues((RecordLayout) record, (TicketData) ticketData);
    }

    @Override
    public Object fromCursor(Cursor cursor, Object ticketData) {
        return readLayoutFromCursor(cursor, (TicketData) ticketData);
    }

    @Override
    public List listFromCursor(Cursor cursor, Object ticketData) {
        return readLayoutList(cursor, (TicketData) ticketData);
    }

    @Override
    public List listFromJsonArray(JSONArray jsonArray, Object ticketData) {
        return parseLayouts(jsonArray, (TicketData) ticketData);
    }

    @Override
    public Object fromJson2(JSONObject jsonObject, Object ticketData) throws JSONException {
        return parseLayout(jsonObject, (TicketData) ticketData);
    }


    /**
     * Reads only the first row. On an empty cursor it closes the cursor and returns null, but when
     * a row is found the cursor is left open for the caller.
     */
    public RecordLayout readLayoutFromCursor(Cursor cursor, TicketData ticketData) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                RecordLayout recordLayout = new RecordLayout(cursor.getLong(cursor.getColumnIndex("LAYOUT_ID")));
                recordLayout.setQuery(cursor.getString(cursor.getColumnIndex("NAME")));
                try {
                    // Module.valueOf throws IllegalArgumentException for a name with no matching
                    // constant, so unknown module names fall back to CUSTOM_MODULE. The raw MODULE
                    // text becomes the title in both branches.
                    recordLayout.setModule(Module.valueOf(cursor.getString(cursor.getColumnIndex("MODULE"))));
                    recordLayout.setTitle(cursor.getString(cursor.getColumnIndex("MODULE")));
                } catch (IllegalArgumentException e) {
                    recordLayout.setModule(Module.CUSTOM_MODULE);
                    recordLayout.setTitle(cursor.getString(cursor.getColumnIndex("MODULE")));
                }
                // Only the integer 1 counts as default; 0 or any other value gives false.
                recordLayout.setExpanded(cursor.getInt(cursor.getColumnIndex("IS_DEFAULT")) == 1);
                return recordLayout;
            } else {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Accepts either a bare layout object or a wrapper whose myForm member holds it. The
     * dependencyMappings, statusMappings, validationRules and layoutRules keys are still looked up
     * on the outer object, not on the unwrapped one.
     */
    public RecordLayout parseLayout(JSONObject jsonObject, TicketData ticketData) throws JSONException {
        JSONObject layoutObject = jsonObject.has("myForm") ? jsonObject.getJSONObject("myForm") : jsonObject;
        // The id is read as text and parsed, so a non-numeric id throws NumberFormatException out
        // of this method.
        RecordLayout recordLayout = new RecordLayout(Long.parseLong(layoutObject.getString("id")));
        recordLayout.setExpanded(layoutObject.getBoolean("isDefaultLayout"));
        recordLayout.setSortOrder(ticketData.getOrgId());
        // departmentId is optional; when it is absent, parsing "0" stores 0.
        recordLayout.setTimestamp(Long.parseLong(layoutObject.has("departmentId") ? layoutObject.getString("departmentId") : "0"));
        recordLayout.setModule(ticketData.getModule());
        // Only custom modules get a title here, and it comes from the TicketData rather than from
        // the JSON.
        if (ticketData.getModule() == Module.CUSTOM_MODULE) {
            recordLayout.setTitle(ticketData.getCustomModuleName());
        }
        recordLayout.setQuery(layoutObject.getString("layoutName"));

        if (layoutObject.has("sections")) {
            JSONArray sections = layoutObject.getJSONArray("sections");
            // The section context's parent LayoutSection carries the layout id in its sectionId
            // slot. SectionMapper reads that id from the parent and copies it onto every section
            // it builds.
            TicketData ticketData1 = new TicketData(0);
            LayoutSection layoutSection = new LayoutSection(0);
            layoutSection.setSectionId(recordLayout.getId());
            ticketData1.setParent(layoutSection);
            ticketData1.setModule(ticketData.getModule());
            recordLayout.setFields(sectionMapper.parseSections(sections, ticketData1));
        }
        if (jsonObject.has("dependencyMappings")) {
            JSONObject dependencyMappings = jsonObject.getJSONObject("dependencyMappings");
            // A JSON null data member is skipped, so the items stay unset rather than becoming an
            // empty list.
            if (!dependencyMappings.isNull("data")) {
                JSONArray dependencyArray = dependencyMappings.getJSONArray("data");
                recordLayout.setItems(dependencyMapper.parseLayoutItems(dependencyArray, null));
            }
        }
        if (jsonObject.has("statusMappings")) {
            // optJSONArray returns null when statusMapping is absent or is not an array. The
            // NullPointerException from length() is then caught below, leaving the properties
            // unset. Any failing entry likewise leaves them unset.
            JSONArray statusMapArray=jsonObject.getJSONObject("statusMappings").optJSONArray("statusMapping");
            try {
                int size = statusMapArray.length();
                Map<String, String> statusMap = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    JSONObject property = statusMapArray.getJSONObject(i);
                    // A repeated status name keeps its last statusType, and missing keys are read
                    // as empty strings.
                    statusMap.put(property.optString("name"), property.optString("statusType"));
                }
                recordLayout.setProperties(statusMap);
            }
            catch (Exception e){
            }
        }

        List keyPairs = null;
        // Both listFromJsonArray calls share this TicketData, so each flag must be set right before its
        // own call.
        TicketData mappingTicket = new TicketData(0);
        if (jsonObject.has("validationRules")) {
            JSONArray rules = jsonObject.getJSONObject("validationRules").optJSONArray("data");
            // 0 marks validation rules
            mappingTicket.setFlags(0);
            keyPairs = ruleMapper.listFromJsonArray(rules, mappingTicket);
        }
        List layoutRules = null;
        if (jsonObject.has("layoutRules")) {
            JSONArray rules = jsonObject.getJSONObject("layoutRules").optJSONArray("data");
            // 1 marks layout rules
            mappingTicket.setFlags(1);
            layoutRules = ruleMapper.listFromJsonArray(rules, mappingTicket);
        }
        // Validation rules come first and layout rules after. For example, 2 validation rules and
        // 3 layout rules give a list of 5, with the layout rules in positions 3 to 5. If neither
        // key is present, the filters stay unset.
        if(keyPairs != null || layoutRules != null) {
            List mergeRules = new ArrayList<>((keyPairs == null ? 0 : keyPairs.size()) + (layoutRules == null ? 0 : layoutRules.size()));
            if (keyPairs != null)
                mergeRules.addAll(keyPairs);
            if (layoutRules != null)
                mergeRules.addAll(layoutRules);
            recordLayout.setFilters(mergeRules);
        }
        return recordLayout;
    }

    /**
     * Reads every row and closes the cursor after the loop. A null or empty cursor returns null
     * rather than an empty list. There is no fallback around Module.valueOf here, so an unknown
     * MODULE name throws IllegalArgumentException.
     */
    public List readLayoutList(Cursor cursor, TicketData ticketData) {
        List layouts = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                RecordLayout recordLayout = new RecordLayout(cursor.getLong(cursor.getColumnIndex("LAYOUT_ID")));
                recordLayout.setQuery(cursor.getString(cursor.getColumnIndex("NAME")));
                recordLayout.setModule(Module.valueOf(cursor.getString(cursor.getColumnIndex("MODULE"))));
                recordLayout.setExpanded(cursor.getInt(cursor.getColumnIndex("IS_DEFAULT")) == 1);
                layouts.add(recordLayout);
            } while (cursor.moveToNext());
            cursor.close();
            return layouts;
        }
        return null;
    }

    /**
     * Every element goes through parseLayout with the same TicketData. A JSONException from any
     * element aborts the whole list and is rethrown unchecked by sneakyThrow.
     */
    public List parseLayouts(JSONArray jsonArray, TicketData ticketData) {
        try {
            int size = jsonArray.length();
            List layoutList = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                layoutList.add(parseLayout(jsonObject, ticketData));
            }
            return layoutList;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public ContentValues layoutToValues(RecordLayout recordLayout, TicketData ticketData) {
        return null;
    }

    public HashMap layoutToMap(RecordLayout recordLayout, TicketData ticketData) {
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at runtime, so the original checked exception escapes
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
