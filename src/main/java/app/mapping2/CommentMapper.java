/*
 * Maps ticket comments between database cursor rows, JSON arrays and ContentValues. It does this
 * by putting the generic RecordMapper entry points in front of typed methods. toCommentValues
 * writes the same column names, and the same "true"/"false" text encoding, that commentFromCursor
 * reads back. When JSON is parsed, each comment's nested attachments become RecordModel entries in
 * the comment's own attachment list. JSON errors escape unchecked through sneakyThrow.
 */
package app.mapping2;

import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.provider.ZohoSupportContentProvider;
import com.zoho.support.util.ViewUtils;

import app.base.TicketData;
import app.mapper.RecordMapper;
import app.model5.RecordModel;
import comment.model.Comment;
import media.AgentCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentMapper implements RecordMapper {
   /**
    * Every override casts its arguments to Comment and TicketData, so an object of any other type
    * throws ClassCastException before any mapping runs.
    */
   @Override
   public HashMap toMap(Object param, Object parent) {
      return commentParams((Comment)param, (TicketData)parent);
   }

   @Override
   public ContentValues toContentValues(Object param, Object parent) {
      return toCommentValues((Comment)param, (TicketData)parent);
   }

   @Override
   public Object fromCursor(Cursor c, Object parent) {
      return commentFromCursor(c, (TicketData)parent);
   }

   @Override
   public List listFromCursor(Cursor c, Object parent) {
      return commentsFromCursor(c, (TicketData)parent);
   }

   @Override
   public List listFromJsonArray(JSONArray j, Object parent) {
      return commentsFromJson(j, (TicketData)parent);
   }

   @Override
   public Object fromJson2(JSONObject j, Object parent) {
      return commentFromJson(j, (TicketData)parent);
   }

   public Comment commentFromCursor(Cursor cur, TicketData tkt) {
      // Each column goes through getColumnIndexOrThrow, so a missing column fails at once.
      // CANSHOWTOCUSTOMER is compared case-sensitively to "true", and a null value there throws
      // NullPointerException.
      return new Comment(cur.getLong(cur.getColumnIndexOrThrow("COMMENTID")), cur.getLong(cur.getColumnIndexOrThrow("CASEID")), cur.getString(cur.getColumnIndexOrThrow("COMMENT")), cur.getString(cur.getColumnIndexOrThrow("HTML_CONTENT")), null, cur.getString(cur.getColumnIndexOrThrow("CANSHOWTOCUSTOMER")).equals("true"), null, cur.getString(cur.getColumnIndexOrThrow("COMMENTEDBY")), cur.getString(cur.getColumnIndexOrThrow("COMMENTER_PHOTO_URL")), cur.getString(cur.getColumnIndexOrThrow("COMMENTEDTIME")), cur.getString(cur.getColumnIndexOrThrow("COMMENTERID")), cur.getString(cur.getColumnIndexOrThrow("MENTIONS")));
   }

   public Comment commentFromJson(JSONObject commentJson, TicketData tkt) {
      return null;
   }

   public List commentsFromCursor(Cursor cur, TicketData tkt) {
      return null;
   }

   public List commentsFromJson(JSONArray json, TicketData tkt) {
      try {
         List data = new ArrayList();
         int len = json.length();

         for(int i = 0; i < len; ++i) {
            JSONObject js = json.getJSONObject(i);
            // Elements without "id" are skipped, and the loop goes on to the next one.
            if (js.has("id")) {
               long commentId = Long.parseLong(js.getString("id"));
               // The comment's entity id is taken from the ticket's modified time, not from the
               // JSON.
               long entityId = tkt.getModifiedTime();
               // "isPublic" counts only when present and its text parses as true. The fresh
               // ArrayList is what the attachment loop below adds to. Commenter name and photo
               // start null and are filled from "commenter".
               Comment comment = new Comment(commentId, entityId, js.getString("content"), js.getString("originalContent"), null, (js.has("isPublic")) && Boolean.parseBoolean(js.getString("isPublic")), new ArrayList(), null, null, js.getString("commentedTime"), js.getString("commenterId"), null);
               // The mention array is stored as its JSON text.
               if (js.optJSONArray("mention") != null) {
                  comment.setMentions(js.optJSONArray("mention").toString());
               }

               JSONObject commenter = js.optJSONObject("commenter");
               if (commenter != null) {
                  // Inside "commenter", "name" and "photoURL" are both required. A missing one
                  // throws JSONException and ends the whole call.
                  comment.setCommentedBy(commenter.getString("name"));
                  String photoUrl = commenter.getString("photoURL");
                  comment.setCommenterPhotoURL(AgentCache.INSTANCE.resolvePhotoUrl(photoUrl));
               }

               JSONArray attachArray = js.optJSONArray("attachments");
               if (attachArray != null) {
                  int attachCount = attachArray.length();

                  for(int j = 0; j < attachCount; ++j) {
                     JSONObject attachmentJson = attachArray.getJSONObject(j);
                     if (attachmentJson.has("id")) {
                        RecordModel attachment = new RecordModel();
                        attachment.setId(Long.parseLong(attachmentJson.getString("id")));
                        // The attachment's starred flag follows the parent comment's "isPublic",
                        // not the attachment's own. The default is false here, whereas
                        // AttachmentMapper.fromJson defaults to true.
                        if (js.has("isPublic")) {
                           attachment.setStarred(Boolean.parseBoolean(js.getString("isPublic")));
                        } else {
                           attachment.setStarred(Boolean.FALSE);
                        }

                        // This sequence is overwritten below by the ticket's modified time. The
                        // comment id is kept as the timestamp instead.
                        attachment.setSequence(comment.getCommentId());
                        attachment.setDetailsSize(Long.parseLong(attachmentJson.getString("size")));
                        attachment.setDetailsName(attachmentJson.getString("name"));
                        // The file category comes from the file name, so the name must be set
                        // first.
                        attachment.setDetailsDescription(ViewUtils.getFileCategory(attachment.getDetailsName()));
                        attachment.setModule(tkt.getModule());
                        attachment.setSequence(tkt.getModifiedTime());
                        attachment.setParentModule(Module.COMMENTS);
                        // The URI uses the "tasks" segment with the id and name already set above.
                        attachment.setDetailsUri(ZohoSupportContentProvider.buildDeskAttachmentUri("tasks", attachment.getId(), attachment.getDetailsName()));
                        attachment.setTimestamp(comment.getCommentId());
                        comment.getAttachments().add(attachment);
                     }
                  }
               }

               data.add(comment);
            }
         }

         return data;
      } catch (JSONException e) {
         throw sneakyThrow(e);
      }
   }

   public ContentValues toCommentValues(Comment c, TicketData tkt) {
      ContentValues values = new ContentValues();
      values.put("COMMENTID", c.getCommentId());
      values.put("CASEID", c.getEntityId());
      // getContent() is converted with toString(), so null content throws NullPointerException.
      values.put("COMMENT", c.getContent().toString());
      values.put("HTML_CONTENT", c.getHtmlContent());
      // The boolean is stored as text so that commentFromCursor's equals("true") reads it back:
      // true becomes "true" and comes back as true.
      String canShow = c.isPublic() ? "true" : "false";
      values.put("CANSHOWTOCUSTOMER", canShow);
      values.put("COMMENTEDBY", c.getCommentedBy());
      values.put("COMMENTER_PHOTO_URL", c.getCommenterPhotoURL());
      values.put("COMMENTEDTIME", c.getCommentedTime());
      values.put("COMMENTERID", c.getCommenterId());
      values.put("MENTIONS", c.getMentions());
      return values;
   }

   public HashMap commentParams(Comment c, TicketData tkt) {
      return null;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
