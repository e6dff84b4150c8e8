/*
 * Turns a followers response into one insert per follower for the ticket followers table, tagging
 * each row with the portal, department and entity taken from args. Only the "data" array of the
 * first response element is read, and only when the result is not empty.
 */
package app.daltano;

import android.content.ContentProviderOperation;
import android.os.Bundle;

import media.AgentCache;

import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ResponseUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.sync.SyncResultProcessor;

public class FollowerSyncParser extends SyncResultProcessor {

  Bundle args;

  public FollowerSyncParser(Bundle args) {
    super(args);
    this.args = args;
  }

  @Override
  public ArrayList<ContentProviderOperation> buildOperations(JSONArray jsonArray) {
    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
    String orgId = args.getString("portalid");
    String deptId = args.getString("departmentid");
    String entityId = args.getString("entityId");
    // getString throws when a follower lacks a field, which ends the loop; rows built before that
    // one are still returned.
    try {
      JSONObject resultJson = jsonArray.getJSONObject(0);
      if (resultJson.has("data") && !ResponseUtils.isEmptyResult(jsonArray)) {
        JSONArray dataArray = resultJson.getJSONArray("data");
        for (int i = 0; i < dataArray.length(); i++) {
          JSONObject tempObj = dataArray.getJSONObject(i);
          ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportDatabaseContract.SupportTicketFollowersListColumns.CONTENT_URI);
          builder.withValue("PORTALID", orgId);
          builder.withValue("DEPARTMENTID", deptId);
          builder.withValue("CASEID", entityId);
          builder.withValue("FOLLOWERSID", tempObj.getString("id"));
          // The joined name has each run of whitespace cut to one space and is trimmed, so " A   B
          // " becomes "A B".
          String followerName = AttachmentUtils.instance.joinNameParts(tempObj.getString("firstName"), tempObj.getString("lastName"));
          followerName = followerName.replaceAll("\\s+", " ").trim();
          builder.withValue("FULL_NAME", followerName);
          builder.withValue("PHOTO_URL", AgentCache.instance.getPhotoUrl(tempObj.getString("photoURL")));
          builder.withValue("EMAIL", tempObj.getString("email"));
          operations.add(builder.build());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return operations;
  }


}
