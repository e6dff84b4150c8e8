/*
 * Turns attachment rows from a database cursor, or items from a JSON array, into Attachment models
 * for one parent entity. The cursor path reads each row's file columns and fills in the module,
 * sub-module and entity ids that the caller passes in the others map. It marks each result as an
 * uploaded, non-local file and gives it a content URI built from its id and name. The JSON path
 * stops at the first item without an id, and the single-item helpers reuse the list parsers or
 * return nothing.
 */
package com.zoho.support.module.parsers;

import android.database.Cursor;

import com.zoho.support.module.BaseParser;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.provider.ZohoSupportContentProvider;
import com.zoho.support.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentsParser implements BaseParser<Attachment> {

    @Override
    public List<Attachment> parseList(Cursor cursor, HashMap<String, Object> others) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        long entityId = (long) others.get("entityId");
        long subEntityId = others.containsKey("subEntityId") ? (long) others.get("subEntityId") : 0;

        com.zoho.support.base.domain.model.Module module = (com.zoho.support.base.domain.model.Module) others
                .get("module");
        com.zoho.support.base.domain.model.Module subModule = others
                .containsKey("subModule") ? (com.zoho.support.base.domain.model.Module) others
                .get("subModule") : null;
        // A null or empty cursor skips the loop and yields an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {

                Attachment attachment = new Attachment();
                // The field is set only when getColumnIndex returns a positive index; a missing
                // column gives -1 and leaves the created time unset.
                if (cursor.getColumnIndex("CREATED_TIME") > 0) {
                    String date = cursor.getString(cursor.getColumnIndex("CREATED_TIME"));
                    if (date != null)
                        attachment.setCreatedTime(
                                DateTimeUtil.getSimpleDateStringFromTZString(date));
                }
                // A non-zero entityId from the caller wins for every row; only when it is 0 does
                // each row take its own CASEID column.
                if (entityId != 0)
                    attachment.setEntityId(entityId);
                else {
                    if (cursor.getColumnIndex("CASEID") > 0)
                        attachment.setEntityId(cursor.getLong(cursor.getColumnIndex("CASEID")));
                }
                // A present column with a null value gives the creator name "User"; a missing
                // column gives null.
                attachment.setCreatorName(cursor.getColumnIndex("FULL_NAME") > 0 ? getString(cursor, cursor.getColumnIndex("FULL_NAME"), "User") : null);
                attachment.setName(cursor.getString(cursor.getColumnIndex("FILENAME")));
                // ISPUBLIC is read as text, so only a case-insensitive "true" makes the attachment
                // public.
                attachment.setPublic(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("ISPUBLIC"))));
                attachment.setSize(cursor.getLong(cursor.getColumnIndex("FILESIZE")));
                attachment.setFileType(cursor.getString(cursor.getColumnIndex("FILETYPE")));
                attachment.setModule(module);
                attachment.setSubModule(subModule);
                attachment.setSubEntityId(subEntityId);
                attachment.setUploaded(true);
                attachment.setLocalFile(false);
                attachment.setId(cursor.getLong(cursor.getColumnIndex("FILEID")));
                // The URI always uses the "tickets" segment, whatever module was passed in, and
                // depends on the id and name being set just above.
                attachment.setUri(ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", attachment.getId(), attachment.getName()));
                attachments.add(attachment);

            } while (cursor.moveToNext());
        }
        return attachments;
    }

    /**
     * Returns defaultValue only when the cell is null; an empty string is returned as it is.
     */
    public static String getString(Cursor cursor, int columnIndex, String defaultValue) {
        String resultString = cursor.getString(columnIndex);
        if (resultString == null) {
            return defaultValue;
        }
        return resultString;

    }


    @Override
    public List<Attachment> parseList(JSONArray list, HashMap<String, Object> others) {
        int count = list.length();
        // A null map gives entityId 0, but a non-null map without entityId fails when the null
        // value is unboxed.
        long entityId = others != null ? (long) others.get("entityId") : 0;
        List<Attachment> attachmentsList = new ArrayList<Attachment>(count);
        JSONObject item;
        for (int i = 0; i < count; i++) {
            try {
                item = list.getJSONObject(i);
                // The first item lacking an id ends parsing, so later items are dropped even if
                // they have ids.
                if (item.has("id")) {
                    Attachment model = new Attachment();
                    // The id and size arrive as strings and are parsed to long, so a non-numeric
                    // value throws NumberFormatException.
                    model.setId(Long.parseLong(item.getString("id")));
                    model.setName(item.getString("name"));
                    model.setPublic(item.getBoolean("isPublic"));
                    model.setSize(Long.parseLong(item.getString("size")));
                    model.setCreatorId(item.getString("creatorId"));
                    model.setCreatedTime(item.getString("createdTime"));
                    model.setEntityId(entityId);
                    attachmentsList.add(model);
                } else {
                    break;
                }

            } catch (JSONException e) {
                // The throw keyword only satisfies the compiler; sneakyThrow itself throws the
                // original JSONException unchanged.
                throw sneakyThrow(e);
            }
        }
        return attachmentsList;
    }

    @Override
    public Attachment parseItem(Cursor cursor, HashMap<String, Object> others) {
        // Parses every row and keeps only the first, so the cursor must already be narrowed to the
        // wanted attachment.
        List<Attachment> attachments = parseList(cursor, others);
        if (attachments == null || attachments.isEmpty())
            return null;
        return attachments.get(0);
    }

    @Override
    public Attachment parseItem(JSONObject object, HashMap<String, Object> others) {
        // Always returns null; single attachments are only read from a cursor.
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
