/*
 * Turns attachment data into lists of RecordModel, either from the rows of a database cursor or
 * from the elements of a JSON array. A caller-supplied HashMap gives context that the rows
 * themselves lack: the entity id, and for cursors also the modules and a sub-entity id. Neither
 * method keeps state between calls. Each new row or element becomes one new model. JSON errors
 * escape unchecked through sneakyThrow.
 */
package app.mapping2;

import android.database.Cursor;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.provider.ZohoSupportContentProvider;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;

import app.model5.RecordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentMapper {
   public List fromCursor(Cursor cursor, HashMap params) {
      // "entityId" must map to a Long: a missing key unboxes null into a NullPointerException. A
      // nonzero value is then used as the sequence for every row.
      long sequence = (Long)params.get("entityId");
      long subEntityId = 0L;
      if (params.containsKey("subEntityId")) {
         subEntityId = (Long)params.get("subEntityId");
      }

      Module currModule = (Module)params.get("module");
      Module parentModule = null;
      // The value under "subModule" becomes each item's parent module; without the key it stays
      // null.
      if (params.containsKey("subModule")) {
         parentModule = (Module)params.get("subModule");
      }

      List list = new ArrayList();
      // A null cursor or an empty cursor both give an empty list.
      if (cursor != null) {
         if (!cursor.moveToFirst()) {
            return list;
         }

         do {
            RecordModel item = new RecordModel();
            // CREATED_TIME is read only when the column exists, and a null time
            // leaves the label unset.
            if (cursor.getColumnIndex("CREATED_TIME") >= 0) {
               String ct = cursor.getString(cursor.getColumnIndex("CREATED_TIME"));
               if (ct != null) {
                  item.setLabel(DateTimeUtil.formatDate(ct));
               }
            }

            // A nonzero entityId wins. A zero falls back to the CASEID column when it exists, for
            // example entityId 0 with CASEID 42 gives sequence 42. With neither, the sequence is
            // left unset.
            if (sequence != 0L) {
               item.setSequence(sequence);
            } else if (cursor.getColumnIndex("CASEID") >= 0) {
               item.setSequence(cursor.getLong(cursor.getColumnIndex("CASEID")));
            }

            // Unlike CREATED_TIME and CASEID, the columns from here on are read without checking
            // that they exist.
            item.setSummary(cursor.getString(cursor.getColumnIndex("CREATOR_NAME")));
            item.setDetailsName(cursor.getString(cursor.getColumnIndex("FILENAME")));
            // ISPUBLIC is stored as text. parseBoolean gives true only for "true" in any letter
            // case, so null or other text means not starred.
            item.setStarred(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("ISPUBLIC"))));
            item.setDetailsSize(cursor.getLong(cursor.getColumnIndex("FILESIZE")));
            item.setDetailsDescription(cursor.getString(cursor.getColumnIndex("FILETYPE")));
            item.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
            item.setModule(currModule);
            item.setParentModule(parentModule);
            // subEntityId, 0 when the key is absent, is stored as the item's timestamp.
            item.setTimestamp(subEntityId);
            item.setDetailsReadOnly(true);
            item.setDetailsHidden(false);
            item.setId(cursor.getLong(cursor.getColumnIndex("FILEID")));
            // Needs the id and name set just above, since the URI is built from both.
            item.setDetailsUri(ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", item.getId(), item.getDetailsName()));
            list.add(item);
         } while(cursor.moveToNext());
      }

      return list;
   }

   public List fromJson(JSONArray jsonArray, HashMap params) {
      try {
         int jsonAttachments = jsonArray.length();
         long parentId = 0L;
         // With null params the parent id stays 0. Non-null params without "entityId" throw
         // NullPointerException on unboxing.
         if (params != null) {
            parentId = (Long)params.get("entityId");
         }

         List attachments = new ArrayList(jsonAttachments);

         for(int i = 0; i < jsonAttachments; ++i) {
            JSONObject jsonAttachment = jsonArray.getJSONObject(i);
            // An element without "id" is skipped and later elements are still read.
            if (!jsonAttachment.has("id")) {
               continue;
            }

            RecordModel genericAttachment = new RecordModel();
            // The id arrives as a string and is parsed to long. Non-numeric text throws
            // NumberFormatException, which is not caught here.
            genericAttachment.setId(Long.parseLong(jsonAttachment.getString("id")));
            genericAttachment.setDetailsName(jsonAttachment.getString("name"));
            // An element with no "isPublic" is treated as public, so it is starred.
            if (jsonAttachment.has("isPublic")) {
               genericAttachment.setStarred(jsonAttachment.getBoolean("isPublic"));
            } else {
               genericAttachment.setStarred(Boolean.TRUE);
            }

            // The summary comes from the first usable source in this order: the creator's first
            // and last name joined, then params "creatorName", then the text "User".
            JSONObject creator = jsonAttachment.optJSONObject("creator");
            if (creator != null) {
               String firstName = creator.optString("firstName");
               String lastName = creator.optString("lastName");
               genericAttachment.setSummary(AttachmentUtils.INSTANCE.joinNameParts(firstName, lastName));
            } else if (params != null && params.get("creatorName") != null) {
               genericAttachment.setSummary((String)params.get("creatorName"));
            } else {
               genericAttachment.setSummary("User");
            }

            // "size", "creatorId" and "createdTime" are required. A missing one throws
            // JSONException and abandons the whole array, including elements already built.
            genericAttachment.setDetailsSize(Long.parseLong(jsonAttachment.getString("size")));
            genericAttachment.setSubtitle(jsonAttachment.getString("creatorId"));
            // The label keeps the raw createdTime string, unlike the cursor path, which formats it
            // through DateTimeUtil.
            genericAttachment.setLabel(jsonAttachment.getString("createdTime"));
            genericAttachment.setSequence(parentId);
            attachments.add(genericAttachment);
         }

         return attachments;
      } catch (JSONException e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable is thrown as it is. The
      // RuntimeException return type lets callers write "throw sneakyThrow(e)" so that the
      // compiler treats the path as ending.
      throw (T) thrown;
   }
}
