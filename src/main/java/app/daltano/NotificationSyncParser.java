/*
 * Turns a notifications response into inserts for the feed notification table, storing nested
 * sublists as child rows that point at their parent. buildOperations requires status 200, may
 * queue a full-table delete, then calls addNotification for each top-level entry. addNotification
 * maps known keys to columns through keyMap, collects the rest into UNUSED_VALUES and recurses
 * into any sublist. Load-more state is saved to app settings, and any exception clears every
 * queued operation, so a partial list is never returned.
 */
package app.daltano;

import android.content.ContentProviderOperation;
import android.os.Bundle;

import com.zoho.support.provider.SupportDatabaseContract.SupportFeedNotificationDetailsColumns;
import com.zoho.support.util.ResponseUtils;
import com.zoho.support.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sync.SyncResultProcessor;

public class NotificationSyncParser extends SyncResultProcessor {

  Bundle args = null;
  /**
   * JSON key to notification column; "ap.zgid" and "ap_zgid" both map to AP_ZGID.
   */
  private Properties keyMap = new Properties();

  public NotificationSyncParser(Bundle args) {
    super(args);
    this.args = args;
    initKeyMap();
  }

  private void initKeyMap() {
    keyMap.put("ap_LAST_ACTIVITY", "AP_LASTACTIVITY");
    keyMap.put("ap_contact_photoid", "AP_CONTACT_PHOTO_ID");
    keyMap.put("isNew", "ZISNEW");
    keyMap.put("accFrom", "AP_ACCFROM");
    keyMap.put("Feed.fdk", "FDK");
    keyMap.put("Feed.type", "FEEDTYPE");
    keyMap.put("type", "TYPE");
    keyMap.put("info", "INFO");
    keyMap.put("aowner", "AOWNER");
    keyMap.put("time", "TIME");
    keyMap.put("ap.zgid", "AP_ZGID");
    keyMap.put("ap_zgid", "AP_ZGID");
    keyMap.put("ap_info", "AP_INFO");
    keyMap.put("skey", "SEQKEY");
    keyMap.put("Feed.viewkey", "VIEWKEY");
    keyMap.put("repCount", "REPCOUNT");
    keyMap.put("ap_subject", "SUBJECT");
    keyMap.put("ap_caseNumber", "TICKETID");
    keyMap.put("ap_caseId", "ENTITY_ID");
    keyMap.put("ap_Department", "DEPARTMENT_ID");
    keyMap.put("ap_activityid", "TASK_ID");
  }

  /**
   * isSubList marks child rows with "true", and skey carries the parent's SEQKEY into PARENT_SKEY;
   * top-level calls pass "false" and null.
   */
  private void addNotification(JSONObject matchingObject, ArrayList<ContentProviderOperation> ops, String isSubList, String skey) throws JSONException {
    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportFeedNotificationDetailsColumns.CONTENT_URI);
    builder.withValue("ISSUBLIST", isSubList);
    JSONObject newJSON = new JSONObject();
    String activityType = matchingObject.optString("ap_activityType");
    // Plural activity type becomes the singular feed type
    if ((!activityType.isEmpty() && activityType.equals("Tasks")) || activityType.equals("Events") || activityType.equals("Calls")) {
      matchingObject.put("Feed.type",activityType.substring(0,activityType.length()-1));
    }

    Iterator<String> keys = matchingObject.keys();
    String seqKey = null;
    String zgid = null;
    while (keys.hasNext()) {
      String key = keys.next();
      if (keyMap.containsKey(key)) {
        Object value = matchingObject.get(key);
        String column;
        column = keyMap.get(key).toString();
        String colValue = ViewUtils.toSafeString(value);
        builder.withValue(column, colValue);
        // Only the underscore key fills PORTALID; a value under "ap.zgid" fills AP_ZGID but leaves
        // PORTALID null.
        if("ap_zgid".equals(key)){
          zgid = colValue;
        }else if("skey".equals(key)){
          seqKey = colValue;
        }
      } else {
        newJSON.put(key, ViewUtils.toSafeString(matchingObject.get(key)));
      }
    }
    // Children are handled before this row's insert is queued, so child operations come before
    // their parent in the list. A child without its own ap_Department is given the parent's before
    // the recursive call.
    if (matchingObject.has("sublist")) {
      Object sublistObj = matchingObject.get("sublist");
      if (sublistObj instanceof JSONArray) {
        JSONArray arr = (JSONArray) sublistObj;
        for (int i = 0; i < arr.length(); i++) {
          JSONObject jsonObj = arr.getJSONObject(i);
          String deptId = matchingObject.has("ap_Department") ? ViewUtils.toSafeString(matchingObject.get("ap_Department")) : null;
          if (deptId != null && !jsonObj.has("ap_Department")) {
            jsonObj.put("ap_Department", deptId);
          }
          addNotification(jsonObj, ops, "true", seqKey);
        }
      } else if (sublistObj instanceof JSONObject) {
        addNotification((JSONObject) sublistObj, ops, "true", seqKey);
      }
    }
    builder.withValue("PARENT_SKEY", skey);
    builder.withValue("PORTALID", zgid);
    builder.withValue("UNUSED_VALUES", newJSON.toString());
    ops.add(builder.build());
  }

  /**
   * With RESET_LIST set, queues a delete with no selection, which removes every notification row.
   */
  private void addResetOperation(ArrayList<ContentProviderOperation> ops) {
    if (args.getBoolean("RESET_LIST", false)) {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(SupportFeedNotificationDetailsColumns.CONTENT_URI);
      ops.add(builder.build());
    }
  }

  @Override
  public ArrayList<ContentProviderOperation> buildOperations(JSONArray response) {
    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
    try {
      int statusCode = ResponseUtils.getStatusCode(response);
      // Any status other than 200 returns an empty list.
      if (statusCode != 200) {
        return operations;
      }
      JSONArray dataArray = ResponseUtils.getDataArray(response);
      // Only the first data element is read; an empty array throws, so the result is the empty
      // list from the catch below.
      JSONObject resultJSON = dataArray.getJSONObject(0);
      addResetOperation(operations);
      if (resultJSON.has("ntfnlist")) {
        Object notificationsObj = resultJSON.get("ntfnlist");
        if (notificationsObj instanceof JSONArray) {
          JSONArray notifications = (JSONArray) notificationsObj;
          for (int i = 0; i < notifications.length(); i++) {
            addNotification(notifications.getJSONObject(i), operations, "false", null);
          }
        } else if (notificationsObj instanceof JSONObject) {
          JSONObject notifications = (JSONObject) notificationsObj;
          addNotification(notifications, operations, "false", null);
        }
      }
      // The load-more flag and key follow the presence of "morekey"; without it the stored key
      // becomes null.
      ViewUtils.setAppBoolean("is_Load_More_Notification_Available", resultJSON.has("morekey"));
      ViewUtils.setAppString("load_More_Notification_Morekey", resultJSON.has("morekey") ? resultJSON.getString("morekey") : null);
    } catch (Exception e) {
      e.printStackTrace();
      operations.clear();
    }
    return operations;
  }
}
