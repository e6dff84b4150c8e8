/*
 * Builds LayoutSection objects from a layout's JSON sections array or from section rows in a
 * cursor. parseSections numbers the sections by array position and calls parseSection for each
 * one. parseSection copies the layout id from the parent held in the incoming TicketData. It then
 * passes the section's fields to FieldMapper through a new TicketData, whose parent Field holds
 * the layout id as created time and the section id as modified time. The RecordMapper overrides
 * cast their Object arguments and delegate to these typed methods.
 */
package app.layout.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.support.layouts.domain.models.Field;

import app.form.LayoutSection;
import app.base.TicketData;
import app.mapper.RecordMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionMapper implements RecordMapper{

    public FieldMapper fieldMapper;

    SectionMapper() {
        this.fieldMapper=new FieldMapper();
    }

    @Override
    public HashMap toMap(Object record, Object ticketData) {
        return sectionToMap((LayoutSection)record, (app.base.TicketData)ticketData);
    }

    @Override
    public ContentValues toContentValues(Object record, Object ticketData){
        return sectionToValues((LayoutSection)record, (app.base.TicketData)ticketData);
    }

    @Override
    public Object fromCursor(Cursor cursor, Object ticketData){
        return readSectionFromCursor(cursor, (app.base.TicketData)ticketData);
    }

    @Override
    public List listFromCursor(Cursor cursor, Object ticketData){
        return readSectionList(cursor, (app.base.TicketData)ticketData);
    }

    @Override
    public List listFromJsonArray(JSONArray jsonArray, Object ticketData){
        return parseSections(jsonArray, (app.base.TicketData)ticketData);
    }

    @Override
    public Object fromJson2(JSONObject jsonObject,Object ticketData) throws JSONException {
        return parseSection(jsonObject, (app.base.TicketData)ticketData);
    }



    /**
     * Reads every row through readSectionList and keeps only the first, so the whole cursor is
     * consumed and closed. Gives null when no row was read.
     */
    public LayoutSection readSectionFromCursor(Cursor cursor,TicketData ticketData) {
        List<LayoutSection> list = readSectionList(cursor, ticketData);
        return list==null||list.isEmpty()?null:list.get(0);
    }

    public LayoutSection parseSection(JSONObject jsonObject,TicketData ticketData) throws JSONException {
        LayoutSection layoutSection=new LayoutSection(Long.parseLong(jsonObject.getString("id")));
        layoutSection.setCollapsed(jsonObject.getBoolean("isCustomSection"));
        layoutSection.setName(jsonObject.getString("name"));
        layoutSection.setDisplayName(jsonObject.getString("i18NLabel"));
        // The incoming parent must be a LayoutSection, or a ClassCastException is thrown. Its
        // sectionId holds the layout id.
        layoutSection.setSectionId(((LayoutSection)ticketData.getParent()).getSectionId());
        // Replaces the shared context's parent with this section. The next call in parseSections
        // then copies the layout id from this section, which carries the same value, and
        // fieldTicket below is built with it as well.
        ticketData.setParent(layoutSection);
        // A section without a fields array throws JSONException, which parseSections rethrows
        // unchecked.
        JSONArray fields=jsonObject.getJSONArray("fields");
        TicketData fieldTicket = new TicketData(((LayoutSection)ticketData.getParent()).getSectionId());
        Field f=new Field(0);
        f.setCreatedTime(layoutSection.getSectionId());
        f.setModifiedTime(layoutSection.getId());
        fieldTicket.setParent(f);
        fieldTicket.setModule(ticketData.getModule());
        layoutSection.setFields(fieldMapper.parseFields(fields,fieldTicket));
        return layoutSection;
    }

    /**
     * Gives an empty list, not null, for a null or empty cursor, and closes the cursor only after
     * reading rows. Every row copies its sectionId from the context's parent, so that parent must
     * be a LayoutSection.
     */
    public List readSectionList(Cursor cursor, TicketData ticketData) {
        List sectionList=new ArrayList();
        if (cursor != null) {
            if(cursor.moveToFirst()){
            do {
                LayoutSection layoutSection = new LayoutSection(cursor.getLong(cursor.getColumnIndex("SECTION_ID")));
                layoutSection.setName(cursor.getString(cursor.getColumnIndex("SECTION_NAME")));
                layoutSection.setDisplayName(cursor.getString(cursor.getColumnIndex("DISPLAY_LABEL")));
                layoutSection.setSectionId(((LayoutSection)ticketData.getParent()).getSectionId());
                sectionList.add(layoutSection);
            }while (cursor.moveToNext());
            cursor.close();
        }
        }
        return sectionList;
    }

    public List parseSections(JSONArray sections,TicketData ticketData) {
        try {
            int size= sections.length();
            List sectionList=new ArrayList(size);
            for (int i=0;i<size;i++){
               LayoutSection section=parseSection(sections.getJSONObject(i),ticketData);
               if(section!=null) {
                   // The order is the 1-based array position: the third element gets 3.
                   section.setOrder(i + 1);
                   sectionList.add(section);
               }
            }
            return sectionList;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public ContentValues sectionToValues(LayoutSection layoutSection,TicketData ticketData) {
        return null;
    }

    public HashMap sectionToMap(LayoutSection layoutSection,TicketData ticketData) {
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
