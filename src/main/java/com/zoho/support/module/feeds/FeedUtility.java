/*
 * Feed helpers for the support app: they read feed, view key, comment, user and team rows through
 * the app's content resolver, download feed data over HTTP, and hand each successful response to a
 * parser that writes it to the provider. The display methods rewrite raw feed text that carries
 * mention markers (zsu[@user:…]zsu, zsu[#…]zsu, zsu[@team:…]zsu and "@CRM Contact Owner").
 * modifyContentDisplayable turns them into HTML font tags, and replaceMentionWithSpan turns them
 * into plain names with spans recorded at their positions. getUserOperationMessage builds an
 * activity sentence from a feed's istr value and its iprops entries, picking a string resource and
 * bolding the actor's name. The static Properties caches idAndName and teamIdAndName are shared by
 * every lookup and are filled on first use.
 */
package com.zoho.support.module.feeds;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.CircleView;
import com.zoho.support.module.tickets.details.ConversationCommentSendEditText;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.SupportFeedViewKeyParser;
import com.zoho.support.parser.SupportFeedsCommentsParser;
import com.zoho.support.parser.SupportFeedsDetailParser;
import com.zoho.support.parser.XMLParser;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.evvevel.components.CustomSpan;
import com.zoho.evvevel.resources.FontManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class FeedUtility {

	private static FeedUtility instance;
	/**
	 * Keys into the Properties built by getPropertyValues; each one is the "type" value of an
	 * iprops entry, and getFormatedString reads the entry's text under that key.
	 */
	private static String contacts = "CONTACTS";
	private static String accounts = "ACCOUNTS";
	private static String label_request = "LABEL_REQUEST";
	private static String action_owner = "ACTION_OWNER";
	private static String record_owner = "RECORD_OWNER";
	/**
	 * JSON field read by getLastCommentTime to get a comment's time.
	 */
	private static String at = "at";
	private static String from_department = "FROM_DEPARTMENT";
	private static String to_department = "TO_DEPARTMENT";
	/**
	 * JSON field names read by getPropertyValues: iprops holds the entries, "type" names each one
	 * and "defaultvalue" gives its text.
	 */
	private static String IPROPS = "iprops";
	private static String default_value = "defaultvalue";
	private static String feedType = "type";
	private static String mentioned_by = "MENTIONED_BY";
	private static String department = "DEPARTMENT";
	/**
	 * Survey rating keys, checked in the order Good, Bad, then OK by the SURVEY cases.
	 */
	private static String good = "Good";
	private static String bad = "Bad";
	private static String ok = "OK";
	private static String label_task = "LABEL_TASK";
	/**
	 * Colour for mention tags in feed HTML. enableFontStyle matches the escaped opening tag with
	 * this exact value written out in its pattern, so changing this string means changing that
	 * pattern too.
	 */
	private static String userColor = "#BF000000";
	/**
	 * Colour used for mention tags when isNeedHTML is false.
	 */
	private static String threadCommentUserColor = "#616161";
	/**
	 * Cache of display names keyed as userId + "_" + portalId. It is static, so every caller and
	 * every portal shares it. Entries are added on first lookup, including the "User" fallback,
	 * and nothing in this class removes them.
	 */
	static Properties idAndName = new Properties();
	/**
	 * Cache of team names keyed only by team id, so the first name resolved for an id is reused
	 * whatever portal or department a later call passes.
	 */
	static Properties teamIdAndName = new Properties();
	Properties istrProperties = new Properties();
	
	private FeedUtility() {

	}

	/**
	 * Returns the corresponding viewkey cursor of the parameters
	 * 
	 * @param portalId
	 * @param departmentId
	 * @return Cursor
	 */
	static Cursor getViewKeyCursor(String portalId, String departmentId) {
		// Matches rows of one portal and one department. Each id goes through String.valueOf, so a
		// null id is sent as the text "null" rather than as a null argument.
		String where;
		where = "PORTALID = ? AND "
				+ "DEPARTMENTID = ?";

		Cursor cursor = AppConstants.appContext.getContentResolver().query(
				ZohoSupportContract.SupportFeedsViewKeyDetailsDataEntity.CONTENT_URI, null, where,
				new String[] { String.valueOf(portalId), String.valueOf(departmentId) }, null);
		// Right after the query, observers registered on the view key URI are told that it
		// changed. The caller owns the returned cursor and must close it.
		AppConstants.appContext.getContentResolver().notifyChange(
				ZohoSupportContract.SupportFeedsViewKeyDetailsDataEntity.CONTENT_URI, null);
		return cursor;
	}
	/**
	 * Returns the corresponding feed details cursor of the parameters
	 * 
	 * @param portalId
	 * @param departmentId
	 * @return Cursor
	 */
	static Cursor getFeedDetailsCursor(String portalId, String departmentId) {
		String where;
		where = "PORTALID = ? AND "
				+ "DEPARTMENTID = ?";

		// Unlike getViewKeyCursor, this sends no change notification. The caller must close the
		// cursor.
		return AppConstants.appContext.getContentResolver().query(
				ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI, null, where,
				new String[] { String.valueOf(portalId), String.valueOf(departmentId) }, null);
	}
	/**
	 * Returns the corresponding feed comments cursor of the parameters
	 *
	 * @param fdk
	 * @return Cursor
	 */
	static Cursor getFeedComments(String fdk) {
		String where;
		where = "FDK= ?";
		// Reads the comments table, not the feed table that getFeedCursor queries with the same
		// FDK filter.
		return AppConstants.appContext.getContentResolver().query(
				ZohoSupportContract.SupportFeedCommentsDataEntity.CONTENT_URI, null, where,
				new String[] { String.valueOf(fdk) }, null);
	}

	/**
	 * Returns the feed details cursor for the given feed key
	 * 
	 * @param fdk
	 * @return Cursor
	 */
	public static Cursor getFeedCursor(String fdk) {
		String where;
		where = "FDK= ?";
		return AppConstants.appContext.getContentResolver().query(
				ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI, null, where,
				new String[] { String.valueOf(fdk) }, null);
	}
	/**
	 * Downloads the feed viewkeys and persists them
	 * 
	 */
	static Bundle downloadViewKeys(HashMap<String, Object> params) {
		// Runs the request, parses the XML reply into the provider and returns a bundle naming the
		// portal and department. Any non-200 status or any exception gives null, so a caller
		// cannot tell a failed request from a bad reply.
		try {
			// The endpoint comes from AppUtil.getURL by a numeric identifier; urlParams is the map
			// after AppUtil.addDefaultParams has run.
			String url = AppUtil.getURL(278);
			HashMap<String, Object> urlParams = AppUtil.addDefaultParams(params);
			VHttpResponse response = AppUtil.executeRequest(url, urlParams);
			int statusCode = response.statusCode;
			if (statusCode == 200) {
				XmlPullParser parser = XMLParser.newParser(response.response);

				Bundle b = new Bundle();
				// After the defaults are added, urlParams must hold portalid and departmentid. If
				// either is missing, toString throws, the catch below handles it and the method
				// returns null.
				b.putString("portalid", urlParams.get("portalid").toString());

				if (urlParams.get("departmentid").toString().equals("0")) {
					b.putString("departmentid", "0");
				}else{
					b.putString("departmentid", urlParams.get("departmentid").toString());
				}

				// The parser gets the bundle and the content resolver and does the writes itself;
				// this method only returns the bundle once parsing has finished.
				new SupportFeedViewKeyParser(null, b).parseAndPersist(parser,
						AppConstants.appContext.getContentResolver());

				return b;
			} else {

				// On a non-200 status the code goes to the expiry handler and then falls through
				// to return null.
				AppUtil.handleTicketExpiry(statusCode);
			}
		} catch (Exception e) {
			// Every failure, whether network, XML or a missing parameter, is only printed.
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Downloads the feeds from the given url and persists them
	 *
	 */
	public static Bundle downloadFeedsDetails(HashMap<String, Object> params, String viewKey,boolean isUserFirstTime) {
		try {
			HashMap<String, Object> urlParams = AppUtil.addDefaultParams(params);
			
			// The map value is compared with equals("0") as an Object, so only a String "0"
			// matches; an Integer 0 would not.
			if(urlParams.containsKey("departmentid") && urlParams.get("departmentid").equals("0")) {
				urlParams.put("departmentid", "0");
			}
			// viewKey is used directly as the request URL, so callers pass the full view key
			// endpoint rather than an identifier.
			VHttpResponse response = AppUtil.executeRequest(viewKey, urlParams);
			int statusCode = response.statusCode;
			if (statusCode == 200) {
			    InputStream parser = response.response;
				Bundle b = new Bundle();
				b.putString("portalid", urlParams.get("portalid").toString());
				if(urlParams.containsKey("departmentid")) {
					b.putString("departmentid", urlParams.get("departmentid").toString());
				}

				// The "0" department written here lasts only when urlParams has no departmentid,
				// because the block at 202 rewrites the key whenever the parameter is present.
				if(isUserFirstTime){
					b.putString("departmentid", "0");
					b.putBoolean("IS_ONE_FEED", true);
				}else if(isUserFirstTime){
					b.putBoolean("RESET_LIST", true);
				}
				if (urlParams.containsKey("departmentid")) {
					if(urlParams.get("departmentid").equals("0")) {
						b.putString("departmentid", "0");
					} else {
						b.putString("departmentid", urlParams.get("departmentid").toString());
					}//end else
				}//end if

				// The raw response stream goes straight to the parser. downloadViewKeys instead
				// wraps its stream in an XmlPullParser first.
				new SupportFeedsDetailParser(b).parseAndPersist(parser,
						AppConstants.appContext.getContentResolver());

				return b;
			} else {
				AppUtil.handleTicketExpiry(statusCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Downloads the comments of a feed and persists them
	 *
	 */
	static Bundle downloadFeedsComments(HashMap<String, Object> params, String fdk) {
		// The endpoint comes from AppUtil.getURL by a numeric identifier, and the request carries
		// the default parameters.
		try {
			VHttpResponse response = AppUtil.executeRequest(AppUtil.getURL(281),
					AppUtil.addDefaultParams(params));
			int statusCode = response.statusCode;
			if (statusCode == 200) {

				InputStream parser = response.response;
				Bundle b = new Bundle();

				// The bundle holds only the feed key. The same bundle is returned to the caller as
				// the sign of success; null means failure.
				b.putString("FDK", fdk);
				new SupportFeedsCommentsParser(b).parseAndPersist(parser,
							AppConstants.appContext.getContentResolver());

				return b;
			} else {
				AppUtil.handleTicketExpiry(statusCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Posts a new feed status and returns the parsed response
	 * 
	 */

	static Bundle addFeedStatus(HashMap<String, Object> params) {
		// Gives one of three results. A 200 reply gives the parsed bundle or an error bundle, any
		// other status gives an empty bundle, and an exception gives null.
		try {
			VHttpResponse response = AppUtil.executeRequest(
					AppUtil.getURL(289),
					(AppUtil.addDefaultParams(params)));
			int statusCode = response.statusCode;
			if (statusCode == 200) {

				String json = AppUtil.getResponseString(response.response);
				// Error replies still arrive with status 200, so the body is checked for an error
				// before it is parsed as a success.
				if (AppUtil.isError(json)) {
					return AppUtil.getErrorCodeFromJsonResponse(json, new Bundle());
				}
				return AppUtil.parseJSONResponse(json, 1);
			} else {
				AppUtil.handleTicketExpiry(statusCode);
				return new Bundle();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Changes and returns the same map the caller passed in; the flag is stored as the string
	 * "false".
	 */
	public static HashMap addServerTimeZoneParams(HashMap params) {
		params.put("useservertimezone", "false");
		return params;
	}
	 
	/**
	 * Any value other than exactly "Request", null included, maps to "StatusMessage". The check is
	 * case-sensitive, so "request" also becomes "StatusMessage".
	 */
	static String getFeedType(String type) {
		String feedType = type;
		if("Request".equals(type))
			feedType = "Request";
		else {
			feedType = "StatusMessage";
		}

		return feedType;
	}
	
	/**
	 * Adds "#" only for the Request or Ticket feed types, ignoring case; for example ("123",
	 * "ticket") gives "#123". A null number is returned unchanged.
	 */
	static String getTicketNumberWithHash(String stNumber, String feedType) {
		
		if(stNumber != null && ("Request".equalsIgnoreCase(feedType) || "Ticket".equalsIgnoreCase(feedType)))
		{
			stNumber = "#"+stNumber;
		}	
		return stNumber;
	}
	
	static Cursor getUserDetailsCursor(String zuid, String portalId, String departmentId) {
		
		String where = "PORTALID = ? AND "
				+ "ZUID = ?";
		String[] whereArgs;
		// A null or "0" department drops the department filter, so the query matches the user in
		// any department of the portal.
		if(departmentId != null && !departmentId.equals("0")){
			where += " AND "+"DEPARTMENTID = ?";
			whereArgs = new String[] { String.valueOf(portalId), String.valueOf(zuid), departmentId };
		} else {
			whereArgs = new String[] { String.valueOf(portalId), String.valueOf(zuid) };
		}
		Cursor cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, where, whereArgs, null);
		// Observers of the users URI are notified after the query, as getViewKeyCursor does for
		// view keys. The caller closes the cursor.
		AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null);
		return cursor;
	}
	public static String getLastCommentTime(String json, int isOneFeed){
		String lastComment = null;

		try {
			JSONObject jsonObject;
			// isOneFeed 1 means json is a single object; any other value means an array whose
			// first element is read. An empty array or a missing "at" throws, the error is printed
			// and the method returns null.
			if(isOneFeed==1){
				jsonObject = new JSONObject(json);
				lastComment = jsonObject.getString(at);
			}else{
				JSONArray jsonArray = new JSONArray(json);
				jsonObject = (JSONObject) jsonArray.get(0);
				lastComment = jsonObject.getString(at);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastComment;
	}
	

    public static void setFeedContent(TextView feedContent, String content, String portalId, String departmentId) {
        // Null or empty content hides the view. Otherwise the marker-expanded HTML from
        // modifyContentDisplayable is parsed with Html.fromHtml.
        if (content != null && content.length() != 0) {
			feedContent.setVisibility(View.VISIBLE);
            feedContent.setText(Html.fromHtml(modifyContentDisplayable(content, portalId, departmentId)));
        }else{
			feedContent.setVisibility(View.GONE);
		}
    }


    /**
     * Order matters. "<br/>" is swapped for "@@@" before encoding so encodeString does not touch
     * it, and is restored as "<br>" afterwards. enableFontStyle matches the escaped "&lt;font
     * ...&gt;" form, so it has to run after encodeString.
     */
    public static String modifyContentDisplayable(String content, String portalId,
			String departmentId) {

		String hashContent = replaceHTMLContentToSymbol(content);
		// Mentions are expanded with isNeedHTML true, so user, ticket and team tags all use
		// userColor. That is the colour written out in enableFontStyle's pattern, so these tags
		// are the ones that get bolded.
		String temp = findAndReplaceMentionedUsers(hashContent, true,portalId);
		temp = findAndReplaceMentionedTicket(temp, true);
		temp = findAndReplaceMentionedTeam(temp, true,portalId, departmentId);
		temp = findAndReplaceMentionedCRMContactOwner(temp);
		temp = AppUtil.encodeString(temp);
		temp = replaceSymbolToHTML(temp);
		temp = enableFontStyle(temp);

		return temp;
	}
    /**
     * The pattern has no regex metacharacters, so this is a literal swap. Only the exact form
     * "<br/>" is protected; "<br>" and "<br />" are not swapped.
     */
    public static String replaceHTMLContentToSymbol(String content) {
		return content.replaceAll("<br/>", "@@@");
	}
	public static String findAndReplaceMentionedUsers(String content, boolean isNeedHTML, String portalId) {

		// Each replaceName call removes the first user marker and every other marker with the same
		// id, so the loop ends when none remain.
		while (content.indexOf("zsu[@user:") != -1 && content.indexOf("]zsu") != -1)
			content = replaceName(content, isNeedHTML, portalId);

		return content;
	}

	public static String replaceName(String content, boolean isNeedHTML, String portalId) {



		String name;
		String userId;
		String replaceWithPrefix;

		// startIndex skips the 10 characters of "zsu[@user:". endIndex is the first "]zsu" after
		// it, and replaceWithPrefixEndIndex is where the marker starts.
		int startIndex = content.indexOf("zsu[@user:") + 10;
		int endIndex = content.indexOf("]zsu", startIndex);
		int replaceWithPrefixEndIndex = startIndex - 10;
		userId = content.substring(startIndex, endIndex);
		// The name is looked up, and cached, before the digit check, so even non-numeric ids cause
		// a users-table query.
		String key = userId + "_" + portalId;
		if (idAndName.containsKey(key)) {
			name = (String) idAndName.get(key);
		} else {
			name = getUserName(userId, portalId);
			idAndName.put(key, name);
		}


		if (userId != null ) {

			// Only all-digit ids become font tags, and every copy of the same marker is replaced
			// at once. Digits contain no regex metacharacters, so the built pattern matches the
			// marker literally.
			if (TextUtils.isDigitsOnly(userId)) {
				if (isNeedHTML) {

					replaceWithPrefix = "<font color=" + userColor+ ">" + name + "</font>";
					return replaceWithPattern("zsu\\[@user:" + userId + "\\]zsu", replaceWithPrefix, content);
				}

				else {
					replaceWithPrefix = "<font color=" + threadCommentUserColor + ">" + name + "</font>";
					return replaceWithPattern("zsu\\[@user:" + userId + "\\]zsu", replaceWithPrefix, content);
				}

			} else {
				// A non-numeric id drops the whole marker. For "zsu[@user:abc]zsu" at index 0,
				// startIndex is 10, and 10 + 3 + 4 (the length of "]zsu") gives 17, the full
				// marker length.
				return content.replace(
						content.substring(replaceWithPrefixEndIndex, startIndex + userId.length() + 4), "");
			}
		}
		return content;
	}

	/**
	 * Joins FIRST_NAME and LAST_NAME with one space, or uses whichever is non-null. When no row
	 * matches, it gives "User". The cursor is closed on both paths.
	 */
	public static String getUserName(String zuid, String portalId) {
		String userName = null;
		String where = "ZUID = ? AND "+"PORTALID"+" = ?";

		Cursor cursor = AppConstants.appContext.getContentResolver().query(
				ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI,
				new String[] { "FIRST_NAME",
						"LAST_NAME" },
				where, new String[] { String.valueOf(zuid), String.valueOf(portalId) }, null);

		if (cursor != null && cursor.getCount() != 0) {

			cursor.moveToFirst();
			String firstName = cursor.getString(cursor.getColumnIndex("FIRST_NAME"));
			String lastName = cursor.getString(cursor.getColumnIndex("LAST_NAME"));
			cursor.close();
			if (firstName == null) {
				userName = lastName;
			} else if (lastName == null) {
				userName = firstName;
			} else {
				userName = firstName + " " + lastName;
			}
		} else {
			if (cursor != null)
				cursor.close();
			userName = "User";
		}

		return userName;
	}

	/**
	 * Replaces every match. appendReplacement reads "$" and "\" in replaceWithString as group
	 * references and escapes, so literal text passed here must not rely on those characters.
	 */
	private static String replaceWithPattern(String pattern, String replaceWithString, String baseString) {

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(baseString);
		StringBuffer sb = new StringBuffer();

		while (m.find()) {
			m.appendReplacement(sb, replaceWithString);
		}
		m.appendTail(sb);

		return sb.toString();
	}

	public static String findAndReplaceMentionedTicket(String content, boolean isNeedHTML) {
		// Each replaceTicketNumber call consumes the first ticket marker, together with any
		// identical copies.
		while (content.indexOf("zsu[#") != -1 && content.indexOf("]zsu") != -1)
			content = replaceTicketNumber(content, isNeedHTML);
		return content;

	}

	/**
	 * The marker body must contain ":"; the text before it is the shown number. For
	 * "zsu[#101:x]zsu", id is "101:x" and name is "101". The HTML form shows "#101" in userColor,
	 * and the thread form shows "101" in threadCommentUserColor.
	 */
	private static String replaceTicketNumber(String content, boolean isNeedHTML) {

		int startIndex = content.indexOf("zsu[#") + 5;
		int endIndex = content.indexOf("]zsu", startIndex);
		String id = content.substring(startIndex, endIndex);
		String name = content.substring(startIndex, content.indexOf(":", startIndex));

		if(isNeedHTML){
			return replaceWithPattern("zsu\\[#" + id + "\\]zsu", "<font color="
					+ userColor +">#" + name+"</font>", content);
		}else{
			return replaceWithPattern("zsu\\[#" + id + "\\]zsu", "<font color="
					+threadCommentUserColor +">" + name+"</font>", content);
		}

		
	}

	public static String findAndReplaceMentionedTeam(String content, boolean isNeedHTML,
			String portalId, String departmentId) {

		// Each replaceTeamName call replaces every copy of the first team marker, so the loop
		// shrinks the text until none remain.
		while (content.indexOf("zsu[@team:") != -1 && content.indexOf("]zsu") != -1)
			content = replaceTeamName(content, isNeedHTML, portalId, departmentId);

		return content;
	}

	public static String findAndReplaceMentionedCRMContactOwner(String content) {
		// Only the first occurrence is wrapped, once per call.
		if (content.contains("@CRM Contact Owner")) {
			content = content.replaceFirst("@CRM Contact Owner",
					"<font color=" + userColor	+ ">CRM Contact Owner</font>");
		}
		return content;
	}

	private static String replaceTeamName(String content, boolean isNeedHTML, String portalId,
			String departmentID) {



		String markerBody;
		String teamName;
		String temp;

		int startIndex = content.indexOf("zsu[@team:") + 10;
		int endIndex = content.indexOf("]zsu", startIndex);
		markerBody = content.substring(startIndex, endIndex);
		String[] arr = markerBody.split("_");
		if (teamIdAndName.containsKey(arr[0])) {

			teamName = (String) teamIdAndName.get(arr[0]);

		} else {

			teamName = getTeamName(arr[0], portalId, departmentID, ((arr.length == 2) ? arr[1] : null));

			teamIdAndName.put(arr[0], teamName);

		}
		if (isNeedHTML) {

			temp = "<font color=" + userColor+ ">" + teamName + "</font>";

		} else {
			temp = "<font color=" + threadCommentUserColor + ">" + teamName + "</font>";
		}

		return replaceWithPattern("zsu\\[@team:" + Pattern.quote(markerBody) + "\\]zsu", temp, content);

	}

	/**
	 * Resolves the name in three steps: the teams table (queried only when teamId and departmentID
	 * are both non-null), then prefetchedTeamName, then the teams_default_mention string. An empty
	 * name at any step counts as missing.
	 */
	private static String getTeamName(String teamId, String portalId, String departmentID, String prefetchedTeamName) {
		String teamName = null;
		Cursor cursor = null;

		if (teamId != null && departmentID != null)
			cursor = AppConstants.appContext.getContentResolver().query(
					ZohoSupportContract.TeamsListDataEntity.CONTENT_URI,
					new String[] {"TEAM_NAME"},
					"TEAM_ID = ? AND " +
							"PORTALID = ? AND " +
							"DEPARTMENTID = ? ",
							new String[]{teamId, portalId, departmentID}, null);
		

		if (cursor != null && cursor.getCount() != 0) {

			cursor.moveToFirst();
			teamName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
			cursor.close();
			

		} else if (cursor != null) {
			cursor.close();
		}
		if(teamName == null || teamName.length() <= 0) {
			teamName = prefetchedTeamName;
		}

		if (teamName == null || teamName.length() <= 0) {
			teamName = AppConstants.appContext.getResources().getString(R.string.teams_default_mention);
		} 
		
		return teamName;
	}

	public static String replaceSymbolToHTML(String content) {
		// Restores line breaks as "<br>". Any "@@@" that was already in the original text becomes
		// a break as well.
		return content.replaceAll("@@@", "<br>");
	}
	public static String enableFontStyle(String content) {
		// Turns only escaped opening tags with the exact userColor value back into real tags
		// wrapped in bold. Every escaped closing tag becomes "</font></b>", whichever opening tag
		// it belonged to.
		return content.replaceAll("&lt;font color=#BF000000&gt;", "<b><font color="
				+ userColor + ">").replaceAll("&lt;/font&gt;", "</font></b>");
	}

	static String processStringForUsers(String feedComment, HashMap<String, String> nameAndId) {
		

		if (nameAndId != null && nameAndId.size() > 0 && feedComment != null && feedComment.contains("@")) {
			StringBuffer regex = new StringBuffer("@(");
			for (Iterator keys = nameAndId.keySet().iterator(); keys.hasNext();) {
				regex.append(keys.next() + "|");

			}
			// The map is non-empty, so the buffer always ends in "|", which is overwritten to
			// close the group, as in "@(Sam|Lee)".
			regex.setCharAt(regex.length() - 1, ')');

			Pattern p = Pattern.compile(regex.toString());
			Matcher m = p.matcher(feedComment);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, "zsu[@user:" + nameAndId.get(m.group(1)) + "]zsu");
			}
			m.appendTail(sb);
			return sb.toString();
		}
		return feedComment;
	}

	/**
	 * Reads the istr value and the iprops entries from the same JSON, then formats them through
	 * getFormatedString.
	 */
	public static SpannableString getUserOperationMessage(String json, boolean isDashBoard) {
		String istr = getISTRValue(json);
		Properties props = getPropertyValues(json);

		SpannableString occurenceMessage = getFormatedString(istr, props, isDashBoard);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(occurenceMessage);

		return SpannableString.valueOf(builder);
	}

	/**
	 * Gives null when the JSON does not parse or has no "istr" field.
	 */
	public static String getISTRValue(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			return jsonObject.getString("istr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills every placeholder value with a default first, so each switch case can format without
	 * null checks for these fields. It then loads the template resource for the istr value and
	 * bolds the actor name that the case chooses.
	 */
	private static SpannableString getFormatedString(String istr, Properties props, boolean isDashBoard) {

		String from_dept = null;
		String req_all = null;
		String label_task_value = null;
		String contact = null;
		String account = null;
		String action_ownr = null;
		String record_ownr = null;
		String comment = null;
		String bug_url = null;
		String resourceName;
		String err_resource = null;

		if (props.getProperty(department) != null) {
			from_dept = props.getProperty(department);
		} else {
			from_dept = "";
		}

		if (props.getProperty(label_request) != null) {
			req_all = props.getProperty(label_request);
		} else if (props.getProperty("LABEL_REQUESTS") != null) {
			req_all = props.getProperty("LABEL_REQUESTS");
		} else {
			req_all = AppConstants.appContext.getResources().getString(R.string.title_tickets);
		}

		if (props.getProperty(label_task) != null) {
			label_task_value = props.getProperty(label_task);
		} else {
			label_task_value = AppConstants.appContext.getString(R.string.common_task);
		}

		if (props.getProperty(contacts) != null) {
			contact = props.getProperty(contacts);
		} else {
			contact = "";
		}

		if (props.getProperty(accounts) != null) {
			account = props.getProperty(accounts);
		} else {
			account = "";
		}

		if (props.getProperty(action_owner) == null) {
			action_ownr = AppConstants.appContext.getResources().getString(R.string.feeds_user);
		} else {
			action_ownr = props.getProperty(action_owner);
		}

		if (props.getProperty(record_owner) == null) {
			record_ownr = AppConstants.appContext.getResources().getString(R.string.feeds_user);
		} else {
			record_ownr = props.getProperty(record_owner);
		}

		// The commenter is COMMENTED_BY, else CUSTOMER, else the generic user string.
		if (props.getProperty("COMMENTED_BY") != null) {
			comment = props.getProperty("COMMENTED_BY");
		} else if (props.getProperty("CUSTOMER") == null) {
			comment = AppConstants.appContext.getResources().getString(R.string.feeds_user);
		} else {
			comment = props.getProperty("CUSTOMER");
		}

		if (props.getProperty("BUG_URL") != null) {
			bug_url = props.getProperty("BUG_URL");
		} else {
			bug_url = AppConstants.appContext.getString(R.string.common_bug);
		}

		// The dashboard uses a shorter ".min" template unless all departments are in view. For
		// example, "request.merged" gives the resource "feed_title_request_merged_min".
		if(isDashBoard && !AppUtil.isAllDepartmentView()){
			resourceName = istr+".min";
		}else{
			resourceName = istr;
		}

		String defaultFeedLabel = getStringResourceByName(resourceName);

		// A missing template resource gives the unhandled-activity message. So does a known
		// template whose istr matches no case (the default branch).
		if (defaultFeedLabel != null) {
			String occurenceMessage;

			// The switch keys are upper case. toUpperCase with Locale.US keeps the device locale
			// from changing letters such as "i". Each case's argument count must cover the
			// template's placeholders, or String.format throws and the exception reaches the
			// caller.
			switch (getOperationalPosition(istr)) {


                case "UNASSIGNED.REQUEST.ADDED.WITH.ACCOUNT":
					occurenceMessage = String.format(defaultFeedLabel, req_all, contact,
							account, from_dept);
					return new SpannableString(occurenceMessage);

				case "UNASSIGNED.REQUEST.ADDED.WITHOUT.ACCOUNT":
					occurenceMessage = String
							.format(defaultFeedLabel, req_all, contact, from_dept);
					return new SpannableString(occurenceMessage);

				case "REQUEST.ADD.WITH.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel, req_all,
							contact, account, record_ownr, from_dept), record_ownr);

				case "REQUEST.ADD.WITHOUT.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel, req_all,
							contact, record_ownr, from_dept), record_ownr);

				case "REQUEST.OWNERUPDATE.WITH.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel, req_all,
							contact, account, record_ownr, from_dept), record_ownr);

				case "REQUEST.OWNERUPDATE.WITHOUT.ACCOUNT":
					return getSpannableString(String.format(
							defaultFeedLabel, req_all, contact,
							record_ownr, from_dept), record_ownr);

				case "REQUEST.PICKEDUP.WITH.ACCOUNT":
					return getSpannableString(String.format(
							defaultFeedLabel, req_all, contact,
							account, record_ownr, from_dept), record_ownr);

				case "REQUEST.PICKEDUP.WITHOUT.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel, req_all,
							contact, record_ownr, from_dept), record_ownr);

				case "REQUEST.REASSIGNED.WITH.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel, req_all,
							contact, account, record_ownr, action_ownr, from_dept), action_ownr);

				case "REQUEST.REASSIGNED.WITHOUT.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel, req_all,
							contact, record_ownr, action_ownr, from_dept), action_ownr);

                // The ticket variant shares the argument list of the with-account request case,
                // including account.
                case "TICKET.UPDATED.WITHOUT.ACCOUNT":
				case "REQUEST.UPDATED.WITH.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel, req_all,
							contact, account, action_ownr, from_dept), action_ownr);

				case "REQUEST.UPDATED.WITHOUT.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel, req_all,
							contact, action_ownr, from_dept), action_ownr);

				case "COMMENT.ADDED":
					return getSpannableString(
							String.format(defaultFeedLabel, comment, from_dept), comment);

				case "COMMENT.UPDATED":
					return getSpannableString(
							String.format(defaultFeedLabel, comment, from_dept), comment);

				case "REQUEST.CLOSED.WITH.ACCOUNT":
					// The leading null fills the first argument position, so req_all is the second
					// format argument in both closed cases.
					occurenceMessage = String.format(defaultFeedLabel, null, req_all, contact, account,
							from_dept);
					return new SpannableString(occurenceMessage);

				case "REQUEST.CLOSED.WITHOUT.ACCOUNT":
					occurenceMessage = String.format(defaultFeedLabel, null, req_all, contact,
							from_dept);
					return new SpannableString(occurenceMessage);

				case "REQUEST.REOPENED.WITH.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel,
							action_ownr, req_all, contact, account, from_dept), action_ownr);

				case "REQUEST.REOPENED.WITHOUT.ACCOUNT":
					return getSpannableString(
							String.format(defaultFeedLabel, action_ownr, req_all, contact, from_dept),
							action_ownr);

				case "REQUEST.RESPONSE.RECEIVED.WITH.ACCOUNT":
					occurenceMessage = String.format(defaultFeedLabel, contact, account,
							from_dept);
					return new SpannableString(occurenceMessage);

				case "REQUEST.RESPONSE.RECEIVED.WITHOUT.ACCOUNT":
					occurenceMessage = String.format(defaultFeedLabel, contact, from_dept);
					return new SpannableString(occurenceMessage);

				case "REQUEST.RESPONSE.SENT.WITH.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel,
							contact, account, action_ownr, from_dept), action_ownr);

				case "REQUEST.RESPONSE.SENT.WITHOUT.ACCOUNT":
					return getSpannableString(String.format(defaultFeedLabel,
							contact, action_ownr, from_dept), action_ownr);

				case "REQUEST.SPLIT.TO.WITH.ACCOUNT.AND.WITH.OWNER":
					return getSpannableString(String.format(defaultFeedLabel, req_all, contact,
							account, record_ownr, from_dept), record_ownr);

				case "REQUEST.SPLIT.TO.WITH.ACCOUNT.AND.WITHOUT.OWNER":
					occurenceMessage = String.format(defaultFeedLabel, req_all, contact, account,
							from_dept);
					return new SpannableString(occurenceMessage);

				case "REQUEST.SPLIT.TO.WITHOUT.ACCOUNT.AND.WITH.OWNER":
					return getSpannableString(String.format(defaultFeedLabel, req_all, contact,
							record_ownr, from_dept), record_ownr);

				case "REQUEST.SPLIT.TO.WITHOUT.ACCOUNT.AND.WITHOUT.OWNER":
					occurenceMessage = String.format(defaultFeedLabel, req_all, contact, from_dept);
					return new SpannableString(occurenceMessage);

				case "REQUEST.SPLITTED":
					return getSpannableString(
							String.format(defaultFeedLabel, req_all, contact, action_ownr, from_dept),
							action_ownr);

				case "REQUEST.RESOLUTION.ADDED":
					return getSpannableString(
							String.format(defaultFeedLabel, action_ownr, from_dept), action_ownr);

				case "REQUEST.RESOLUTION.MODIFIED":
					return getSpannableString(
							String.format(defaultFeedLabel, action_ownr, from_dept), action_ownr);

				case "REQUEST.RESOLUTION.DELETED":
					return getSpannableString(
							String.format(defaultFeedLabel, action_ownr, from_dept), action_ownr);

				case "REQUEST.MERGED":
					return getSpannableString(
							String.format(defaultFeedLabel, req_all, action_ownr, from_dept),
							action_ownr);

				// The departments here come straight from props with no default, instead of from
				// from_dept.
				case "REQUEST.MOVED":
					return getSpannableString(String
							.format(defaultFeedLabel, req_all, props.get(to_department),
									props.get(from_department), action_ownr), action_ownr);

				case "REQUEST.BUG.ADDED":
					return getSpannableString(
							String.format(defaultFeedLabel, bug_url, action_ownr, from_dept),
							action_ownr);

				case "REQUEST.BUG.CLOSED":
					return getSpannableString(
							String.format(defaultFeedLabel, bug_url, action_ownr, from_dept),
							action_ownr);

				case "REQUEST.BUG.REOPENED":
					return getSpannableString(
							String.format(defaultFeedLabel, bug_url, action_ownr, from_dept),
							action_ownr);

				case "TASK.ADD":
					return getSpannableString(String.format(defaultFeedLabel,
							label_task_value, record_ownr, action_ownr, from_dept), action_ownr);

				case "TASK.UPDATE":
					return getSpannableString(String.format(defaultFeedLabel,
							label_task_value, action_ownr, from_dept), action_ownr);

				case "TASK.COMPLETED":
					return getSpannableString(String.format(defaultFeedLabel, action_ownr, label_task_value, from_dept), action_ownr);

				case "TASK.REOPENED":
					return getSpannableString(String.format(defaultFeedLabel, label_task_value, action_ownr, from_dept), action_ownr);

				case "STATUS.DIRECT.MESSAGE.TITLE":
					return getSpannableString(String.format(defaultFeedLabel, record_ownr, from_dept), record_ownr);

				case "STATUS.UPDATE.MESSAGE":
					return getSpannableString(String.format(defaultFeedLabel, record_ownr, from_dept), record_ownr);

				case "TASK.PICKEDUP":
					return getSpannableString(String.format(defaultFeedLabel, label_task_value, action_ownr, from_dept), action_ownr);

				case "TASK.OWNER.REASSIGNED":
					return getSpannableString(String.format(defaultFeedLabel, label_task_value, record_ownr, action_ownr, from_dept), action_ownr);

				case "REQUEST.RESTORE.TITLE.WITH.ACCOUNT":
					occurenceMessage = String.format(defaultFeedLabel, req_all, contact, account,
							from_dept);
					return new SpannableString(occurenceMessage);

				case "REQUEST.RESTORE.TITLE.WITHOUT.ACCOUNT":
					occurenceMessage = String.format(defaultFeedLabel, req_all, contact, from_dept);
					return new SpannableString(occurenceMessage);

				case "TASK.RESTORE.TITLE":
					return getSpannableString(String.format(defaultFeedLabel, label_task_value, record_ownr, from_dept), record_ownr);

				case "REQUEST.FORWARDED":
					return getSpannableString(String.format(defaultFeedLabel, req_all, action_ownr, from_dept), action_ownr);

				case "USER.MENTIONS.COMMENT":

					// For mention feeds the bolded name is MENTIONED_BY, which replaces the record
					// owner value set above.
					if (props.getProperty(mentioned_by) != null) {
						record_ownr = props.getProperty(mentioned_by);
					} else {
						record_ownr = AppConstants.appContext.getResources().getString(R.string.feeds_user);
					}

					return getSpannableString(String.format(defaultFeedLabel, record_ownr), record_ownr);

				case "SURVEY.ADDED.WITH.ACCOUNT":
					// rating value of the survey
					if (props.containsKey(good)) {
						record_ownr = props.getProperty(good);
					} else if (props.containsKey(bad)) {
						record_ownr = props.getProperty(bad);
					} else {
						record_ownr = props.getProperty(ok);
					}

					return getSpannableString(String.format(defaultFeedLabel,
							req_all, contact, account, record_ownr, from_dept), contact);

				case "SURVEY.ADDED.WITHOUT.ACCOUNT":
					// rating value of the survey
					if (props.containsKey(good)) {
						record_ownr = props.getProperty(good);
					} else if (props.containsKey(bad)) {
						record_ownr = props.getProperty(bad);
					} else {
						record_ownr = props.getProperty(ok);
					}

					return getSpannableString(String.format(defaultFeedLabel,
							req_all, contact, record_ownr, from_dept), contact);

				case "REQUEST.TBA.UPDATE":
					// action_ownr is bolded but is not a format argument, so a span is added only
					// if that text happens to appear in the template.
					return getSpannableString(String.format(defaultFeedLabel, req_all, from_dept), action_ownr);

				default:

					// The dashboard and notification views use different unhandled-activity
					// strings.
					if(isDashBoard){
						occurenceMessage = AppConstants.appContext.getString(R.string.feed_title_error_unhandled_activity_type);
					} else {
						occurenceMessage = AppConstants.appContext.getString(R.string.notification_title_error_unhandled_activity_type);
					}
					return new SpannableString(occurenceMessage);

			}

		} else {
			if(isDashBoard){
				err_resource = AppConstants.appContext.getString(R.string.feed_title_error_unhandled_activity_type);
			} else {
				err_resource = AppConstants.appContext.getString(R.string.notification_title_error_unhandled_activity_type);
			}

			return new SpannableString(err_resource);
		}

	}

	/**
	 * Maps "a.b" to the resource name "feed_title_a_b". getIdentifier returns 0 for an unknown
	 * name, and getString(0) throws, which is caught here and turned into null.
	 */
	private static String getStringResourceByName(String aValue) {
		try {
			int aValue2Int = AppConstants.appContext.getResources()
					.getIdentifier("feed_title_" + aValue.replace('.', '_'), "string", AppConstants.appContext.getPackageName());


			return getStringValueFromResource(aValue2Int);
		} catch (Exception e) {
			return null;
		}
	}

	private static String getStringValueFromResource(int aValue) {
		return AppConstants.appContext.getString(aValue);
	}

	public static String getOperationalPosition(String istr) {

		return istr.toUpperCase(Locale.US);

	}

	/**
	 * Styles only the first occurrence of boldString with the MEDIUM CustomSpan font and black
	 * colour. Text without it is returned unstyled; an empty boldString gives a zero-length span
	 * at index 0.
	 */
	private static SpannableString getSpannableString(String occurenceMessage, String boldString) {
		SpannableString ss = new SpannableString(occurenceMessage);
		if(occurenceMessage.contains(boldString)){
			ss.setSpan(new CustomSpan(FontManager.Font.MEDIUM), occurenceMessage.indexOf(boldString), occurenceMessage.indexOf(boldString) + boldString
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.BLACK),occurenceMessage.indexOf(boldString),occurenceMessage.indexOf(boldString)+boldString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

    /**
     * iprops may be a single object or an array. Each entry stores its "type" mapped to
     * "defaultvalue", and optString gives "" when "defaultvalue" is missing. A later entry with
     * the same type overwrites an earlier one. A parse error leaves whatever was collected before
     * it.
     */
    static Properties getPropertyValues(String json) {
		JSONObject jsonObject;
		Properties istrProperties = new Properties();

		try {
			jsonObject = new JSONObject(json);

			Object istrPropertyObject = jsonObject.get(IPROPS);
			if (istrPropertyObject instanceof JSONObject) {
				JSONObject propTemp = (JSONObject) istrPropertyObject;
				istrProperties.put(propTemp.getString(feedType),
						propTemp.optString(default_value));

			} else {
				JSONArray props = (JSONArray) istrPropertyObject;
				JSONObject propTemp;
				for (int i = 0; i < props.length(); i++) {
					propTemp = (JSONObject) props.get(i);
					istrProperties.put(propTemp.getString(feedType),
							propTemp.optString(default_value));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return istrProperties;
	}

	public static SpannableString replaceMentionWithSpan(String feedMessage,  String portalId, String departmentId){

		String content = feedMessage;

		ArrayList<JSONObject> userName = new ArrayList<>();
		ArrayList<JSONObject> ticketNumber = new ArrayList<>();
		ArrayList<JSONObject> teamName = new ArrayList<>();
		ArrayList<JSONObject> ownerName = new ArrayList<>();
		// replaceSpan always handles the earliest remaining marker, so every edit happens at or
		// after the last recorded span and earlier start and end indexes stay valid. The CRM owner
		// text is handled at most once, because ownerName.size() gates both this condition and
		// replaceSpan.
		while ((content.contains("zsu[@user:") && content.contains("]zsu"))
				|| (content.contains("zsu[#") && content.contains("]zsu"))
				|| (content.contains("zsu[@team:") && content.contains("]zsu"))
				|| ((content.contains("@CRM Contact Owner") && ownerName.size() == 0)))
			content = replaceSpan(content, portalId, departmentId, userName, ticketNumber, teamName, ownerName);

		return setSpanForContent(content, userName, ticketNumber, teamName, ownerName);
	}

	private static SpannableString setSpanForContent(String content, ArrayList<JSONObject> userName,
													 ArrayList<JSONObject> ticketNumber,
													 ArrayList<JSONObject> teamName,
													 ArrayList<JSONObject> ownerName){

		SpannableString modifiedContent = new SpannableString(content);

		for(int i=0;i<userName.size();i++){
			JSONObject name = userName.get(i);
			try {
				modifiedContent.setSpan(new ConversationCommentSendEditText.CommentMentionSpan(name.getString("name"), name.getString("zuid"), true, false), name.getInt("startIndex"), name.getInt("endIndex"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for(int i=0;i<ticketNumber.size();i++){
			JSONObject number = ticketNumber.get(i);
			try {
				modifiedContent.setSpan(new StyleSpan(Typeface.BOLD),number.getInt("startIndex"), number.getInt("endIndex"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				modifiedContent.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),number.getInt("startIndex"), number.getInt("endIndex"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for(int i=0;i<teamName.size();i++){
			JSONObject name = teamName.get(i);
			try {
				modifiedContent.setSpan(new ConversationCommentSendEditText.CommentMentionSpan(name.getString("name"), name.getString("zuid"), false, false), name.getInt("startIndex"), name.getInt("endIndex"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for(int i=0;i<ownerName.size();i++){
			JSONObject name = ownerName.get(i);
			try {
				modifiedContent.setSpan(new ConversationCommentSendEditText.CommentMentionSpan(name.getString("name"), "@CRM Contact Owner", false, false), name.getInt("startIndex"), name.getInt("endIndex"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		return modifiedContent;
	}

	/**
	 * Finds the first position of each marker kind and processes whichever comes earliest. The
	 * owner text counts only while ownerName is still empty.
	 */
	private static String replaceSpan(String content, String portalId, String departmentId, ArrayList<JSONObject> userName,
                                      ArrayList<JSONObject> ticketNumber, ArrayList<JSONObject> teamName, ArrayList<JSONObject> ownerName){

		int indexOfUserName = content.indexOf("zsu[@user:");
		int indexOfTicketNumber = content.indexOf("zsu[#");
		int indexOfTeamName = content.indexOf("zsu[@team:");
		int indexOfOwnerName = ownerName.size() == 0 ? content.indexOf("@CRM Contact Owner") : -1;

		if (indexOfUserName != -1
				&& (indexOfTicketNumber == -1 || indexOfUserName < indexOfTicketNumber)
				&& (indexOfTeamName == -1 || indexOfUserName < indexOfTeamName)
				&& (indexOfOwnerName == -1 || indexOfUserName < indexOfOwnerName)) {
			content = processUserName(content, portalId, userName);
		} else if (indexOfTicketNumber != -1 && (indexOfTeamName == -1 || indexOfTicketNumber < indexOfTeamName) &&
                (indexOfOwnerName == -1 || indexOfTicketNumber < indexOfOwnerName)) {
			content = processTicketNumber(content, ticketNumber);
		} else if (indexOfTeamName != -1 && (indexOfOwnerName == -1 || indexOfTeamName < indexOfOwnerName)){
			content = processTeamName(content, teamName, portalId, departmentId);
		}else if( ownerName.size() == 0){
			content = processCRMContactOwner(content, ownerName);
		}

		return content;
	}

	private static String processUserName(String content,String portalId, ArrayList<JSONObject> userName) {
		String name;
		String userId;
		String replaceWithPrefix;

		// 10 is the length of "zsu[@user:". For "Hi zsu[@user:42]zsu" the prefix starts at 3 and
		// userId is "42". The name replaces the whole marker, so index 3 becomes the span start and 3
		// + name length its end.
		int startIndex = content.indexOf("zsu[@user:") + 10;
		int endIndex = content.indexOf("]zsu", startIndex);
		int replaceWithPrefixEndIndex = startIndex - 10;
		userId = content.substring(startIndex, endIndex);
		String key = userId + "_" + portalId;
		if (idAndName.containsKey(key)) {
			name = (String) idAndName.get(key);
		} else {
			name = getUserName(userId, portalId);
			idAndName.put(key, name);
		}


		if (userId != null) {

			// Every copy of this marker is replaced, but only one span is recorded, at the first
			// copy. A non-numeric id removes the marker and records nothing.
			if (TextUtils.isDigitsOnly(userId)) {
				replaceWithPrefix = name;
				content = replaceWithPattern("zsu\\[@user:" + userId + "\\]zsu", replaceWithPrefix, content);
				JSONObject name_json = new JSONObject();
				try {
					name_json.put("name", name);
					name_json.put("zuid", userId);
					name_json.put("startIndex", replaceWithPrefixEndIndex);
					name_json.put("endIndex", replaceWithPrefixEndIndex + name.length());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				userName.add(name_json);
			} else {
				return content.replace(
						content.substring(replaceWithPrefixEndIndex, startIndex + userId.length() + 4), "");
			}
		}
		return content;
	}

	private static String processTicketNumber(String content, ArrayList<JSONObject> ticketNumber) {
		int startIndex;
		int endIndex;
		int replaceWithPrefixEndIndex;
		String id;
		String name;

		// For "See zsu[#101:x]zsu", the marker starts at 4 and startIndex is 9. The text becomes
		// "See #101", and the span runs from 4 to 8, the name length plus 1 for the "#".
		startIndex = content.indexOf("zsu[#") + 5;
		endIndex = content.indexOf("]zsu", startIndex);
		replaceWithPrefixEndIndex = startIndex - 5;
		id = content.substring(startIndex, endIndex);
		name = content.substring(startIndex, content.indexOf(":", startIndex));
		content = replaceWithPattern("zsu\\[#" + id + "\\]zsu", "#"+ name, content);
		JSONObject number_json = new JSONObject();
		try {
			number_json.put("ticketId", "#" +name);
			number_json.put("startIndex", replaceWithPrefixEndIndex);
			number_json.put("endIndex", replaceWithPrefixEndIndex + name.length()+1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ticketNumber.add(number_json);

		return content;
	}

	private static String processTeamName(String content, ArrayList<JSONObject> teamName, String portalId, String departmentID) {
		int startIndex;
		int endIndex;
		int replaceWithPrefixEndIndex;
		String markerBody;
		String name;

		startIndex = content.indexOf("zsu[@team:") + 10;
		endIndex = content.indexOf("]zsu", startIndex);
		replaceWithPrefixEndIndex = startIndex - 10;
		// The team id goes into the "zuid" field of the recorded JSON, the same field name used
		// for users.
		markerBody = content.substring(startIndex, endIndex);
		String[] arr = markerBody.split("_");

		if (teamIdAndName.containsKey(arr[0])) {
			name = (String) teamIdAndName.get(arr[0]);
		} else {
			name = getTeamName(arr[0], portalId, departmentID,((arr.length == 2) ? arr[1] : null));
			teamIdAndName.put(arr[0], name);
		}
		content = replaceWithPattern("zsu\\[@team:" + Pattern.quote(markerBody) + "\\]zsu", name, content);
		JSONObject name_json = new JSONObject();
		try {
			name_json.put("name", name);
			name_json.put("zuid", arr[0]);
			name_json.put("startIndex", replaceWithPrefixEndIndex);
			name_json.put("endIndex", replaceWithPrefixEndIndex + name.length());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		teamName.add(name_json);

		return content;
	}

	private static String processCRMContactOwner(String content, ArrayList<JSONObject> ownerName) {
		int startIndex;

		// The index is taken before the "@" is removed, so the 17-character span starts where the
		// "@" was and covers "CRM Contact Owner" exactly.
		startIndex = content.indexOf("@CRM Contact Owner");
		content = content.replaceFirst("@CRM Contact Owner", "CRM Contact Owner");
		JSONObject name_json = new JSONObject();
		try {
			name_json.put("name", "CRM Contact Owner");
			name_json.put("startIndex", startIndex);
			name_json.put("endIndex", startIndex + "CRM Contact Owner".length());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ownerName.add(name_json);

		return content;
	}

	private static String replaceSpan(String content, String portalId, ArrayList<JSONObject> userName, ArrayList<JSONObject> ticketNumber){

		int indexOfUserName = content.indexOf("zsu[@user:");
		int indexOfTicketNumber = content.indexOf("zsu[#");

		if (indexOfTicketNumber == -1 || (indexOfUserName != -1 && indexOfUserName < indexOfTicketNumber)){
			content = processUserName(content, portalId, userName);
		} else {
			content = processTicketNumber(content, ticketNumber);
		}

		return content;
	}


	/**
	 * Resolves a display name through the same shared cache as the mention code, so names fetched
	 * here are reused by mention expansion and the reverse.
	 */
	public static String getAgentName(String id, String portalId) {
		String userName;
		String name;

		String key = id + "_" + portalId;
		if (idAndName.containsKey(key)) {
			name = (String) idAndName.get(key);
		} else {
			name = getUserName(id, portalId);
			idAndName.put(key, name);
		}
		userName = name;

		return userName;
	}
	/**
	 * Resolves the display name of the action owner of a feed.
	 *
	 * @param json
	 * @param actionOwner
	 * @param portalId
	 * @return actionOwner
	 */
	String getActionOwner(String json,  String actionOwner, String portalId){
		try {
			// The text "null" means there is no owner id. The name then comes from the iprops
			// ACTION_OWNER, else RECORD_OWNER, else "User".
			if (!"null".equals(actionOwner)) {
				String name;
				String key = actionOwner + "_" + portalId;
				if (idAndName.containsKey(key)) {
					name = (String) idAndName.get(key);
				} else {
					name = getUserName(actionOwner, portalId);
					idAndName.put(key, name);
				}
				// If the resolved name is the same text as the raw id, "User" is shown instead of
				// the id.
				if (!name.equals(actionOwner))
					actionOwner = name;
				else
					actionOwner = "User";

			} else {

				Properties props =getPropertyValues(json);

				if (props.containsKey(FeedUtility.action_owner)) {
					actionOwner = (String) props.get(FeedUtility.action_owner);
				} else if (props.containsKey(FeedUtility.record_owner)) {
					actionOwner = (String) props.get(FeedUtility.record_owner);
				} else {
					actionOwner = "User";
				}
			}
		}catch (Exception e){
			// Any exception, such as a null name from the lookup, gives an empty string.
			actionOwner = "";
		}
		return actionOwner;
	}
	public void setPriority(CircleView circleStatus, String priority){
		// Hides the indicator for a null or empty priority. Otherwise it shows the indicator in
		// the colour from getPriorityColor.
		if(priority == null || priority.equals("")){
			circleStatus.setVisibility(View.GONE);
		}else{
			circleStatus.setCircleColor(getPriorityColor(priority));
			circleStatus.setVisibility(View.VISIBLE);
		}
	}
	public int getPriorityColor(String priority){

		// Exact, case-sensitive matches: "High" is red and "Medium" is orange. Any other value
		// stays grey (84, 84, 84). A null priority throws, which setPriority avoids by checking
		// first.
		int priorityColor = Color.rgb(84,84,84);
		if(priority.equals("High")) {
			priorityColor = Color.rgb(255, 0, 0);
		}
		else if(priority.equals("Medium")) {
			priorityColor = Color.rgb(242, 145, 33);
		}

		return priorityColor;
	}

}
