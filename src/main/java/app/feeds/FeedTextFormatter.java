/*
 * Turns feed activity payloads and comment text into display text for Android views, and also runs
 * the network and content-provider calls behind those views. An activity payload is JSON: its
 * "istr" value picks a string resource named feed_title_ plus that value with dots turned into
 * underscores, its "iprops" entries fill the format arguments, and then one person label is
 * styled. Comment bodies carry inline tokens shaped zsu[@user:…]zsu, zsu[@team:…]zsu and
 * zsu[#…]zsu. The replace* methods rewrite these tokens into HTML font or anchor markup, while the
 * link* and buildMentionSpannable paths turn them into spans. The HTML pipelines swap <br/> for
 * "@@@" around HTML escaping and put highlight font tags back afterwards, so the order of their
 * steps matters; the request methods hand server responses to parser classes that write through
 * the content resolver and report failures as Bundles.
 */
package app.feeds;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import analytics.Analytics;
import app.callback.OnFieldChangedListener;
import app.callback.OnRecordChangedListener;
import app.color.ColorUtils;
import app.daltano.FeedViewParser;
import app.daltano.CommentOperations;
import app.daltano.FeedSyncParser;
import com.zoho.evvevel.components.CustomSpan;
import app.locale2.ThemeHelper;
import app.prefs.SessionPrefs;
import app.provider.TaskExecutor;

import com.zoho.support.R;
import com.zoho.support.module.tickets.details.ConversationCommentSendEditText;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ZDeskAPIException;
import com.zoho.support.util.ZDeskAPIHandler;
import com.zoho.evvevel.resources.FontManager;

import media.AgentCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; apart from the two color strings below, the class keeps no state between
 * calls.
 */
@SuppressWarnings({"unchecked", "deprecation", "WeakerAccess"})
public abstract class FeedTextFormatter {
	
	// Written into <font color=…> tags for highlighted team and ticket mentions and the
	// contact-owner text. highlightFontColor, applyHighlightFonts, restoreHighlightFonts and
	// buildEmailHtmlDocument match a separately written literal font tag, so a change to this
	// value must be made in those match strings as well.
	private static String highlightColor = "#BF000000";
	// Used instead of highlightColor when teamMentionToFont or ticketMentionToFont runs with
	// linkify set to false.
	private static String mutedColor = "#616161";

	// Resolves every label the title templates might need from props, with resource or empty
	// fallbacks, then formats the chosen resource with the argument list its switch case dictates.
	// The argument order differs per case and must match that resource's placeholders; if there
	// are fewer arguments than placeholders, String.format throws and the exception leaves this
	// method. Cases that return through applyUserNameStyle style one name; cases that break return
	// unstyled text. Example: istr "TASK.ADD" with no .min lookup formats feed_title_TASK_ADD with
	// task, record owner, action owner and department, then styles the action owner.
	private static SpannableString buildActivityTitle(String istr, Properties props, boolean isOneFeed, Context context) {
		// Department name stays empty when absent; most cases pass it as the last format argument.
		String deptName = "";
		if (props.getProperty("DEPARTMENT") != null) {
			deptName = props.getProperty("DEPARTMENT");
		}
		// LABEL_REQUEST wins over LABEL_REQUESTS; when neither key exists, the request label falls
		// back to the title_tickets resource below.
		String labelType = "";
		if (props.getProperty("LABEL_REQUEST") != null) {
			labelType = "LABEL_REQUEST";
		} else if (props.getProperty("LABEL_REQUESTS") != null) {
			labelType = "LABEL_REQUESTS";
		}
		String request;
		if (labelType.isEmpty()) {
			request = context.getString(R.string.title_tickets);
		} else {
			request = props.getProperty(labelType);
		}
		String task;
		if (props.getProperty("LABEL_TASK") != null) {
			task = props.getProperty("LABEL_TASK");
		} else {
			task = context.getString(R.string.common_task);
		}
		String event;
		if (props.getProperty("LABEL_EVENT") != null) {
			event = props.getProperty("LABEL_EVENT");
		} else {
			event = context.getString(R.string.common_event);
		}
		String call;
		if (props.getProperty("LABEL_CALL") != null) {
			call = props.getProperty("LABEL_CALL");
		} else {
			call = context.getString(R.string.call_number);
		}
		String contactLabel;
		// Contact and account labels fall back to an empty string, not to a resource, so templates
		// using them can render with gaps.
		if (props.getProperty("CONTACTS") != null) {
			contactLabel = props.getProperty("CONTACTS");
		} else {
			contactLabel = "";
		}
		String accountLabel;
		if (props.getProperty("ACCOUNTS") != null) {
			accountLabel = props.getProperty("ACCOUNTS");
		} else {
			accountLabel = "";
		}
		String actionOwnerLabel;
		if (props.getProperty("ACTION_OWNER") != null) {
			actionOwnerLabel = props.getProperty("ACTION_OWNER");
		} else {
			actionOwnerLabel = context.getString(R.string.feeds_user);
		}
		String recordOwnerLabel;
		if (props.getProperty("RECORD_OWNER") != null) {
			recordOwnerLabel = props.getProperty("RECORD_OWNER");
		} else {
			recordOwnerLabel = context.getString(R.string.feeds_user);
		}
		String commentOwnerLabel;
		// The comment author comes from COMMENTED_BY first, then CUSTOMER, then the generic user
		// resource; the USER.MENTIONS.COMMENT case replaces it again.
		if (props.getProperty("COMMENTED_BY") != null) {
			commentOwnerLabel = props.getProperty("COMMENTED_BY");
		} else if (props.getProperty("CUSTOMER") != null) {
			commentOwnerLabel = props.getProperty("CUSTOMER");
		} else {
			commentOwnerLabel = context.getString(R.string.feeds_user);
		}
		String bugUrl;
		if (props.getProperty("BUG_URL") != null) {
			bugUrl = props.getProperty("BUG_URL");
		} else {
			bugUrl = context.getString(R.string.common_bug);
		}
		String titToSet;
		// One-feed titles use the shorter ".min" variant of the string resource
		if (isOneFeed && !SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
			// getStringResourceByName turns the dots into underscores, so for istr "TASK.ADD" this
			// looks up feed_title_TASK_ADD_min.
			titToSet = getStringResourceByName(context, istr + ".min");
		} else {
			titToSet = getStringResourceByName(context, istr);
		}
		// titToSet is null when the resource lookup throws, for example when no resource has that
		// name, and the else branch then shows the unhandled-activity title.
		if (titToSet != null) {
			String surveyRating;
			// The switch compares against the upper-cased key, but the resource lookup above used
			// istr as given, so the resource name keeps the payload's original case.
			switch (toUpperKey(istr)) {
				case "REQUEST.SPLIT.TO.WITHOUT.ACCOUNT.AND.WITHOUT.OWNER":
					titToSet = String.format(titToSet, request, contactLabel, deptName);
					break;
				case "REQUEST.SPLIT.TO.WITH.ACCOUNT.AND.WITHOUT.OWNER":
					titToSet = String.format(titToSet, request, contactLabel, accountLabel, deptName);
					break;
				case "REQUEST.SPLIT.TO.WITHOUT.ACCOUNT.AND.WITH.OWNER":
					titToSet = String.format(titToSet, request, contactLabel, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "REQUEST.SPLIT.TO.WITH.ACCOUNT.AND.WITH.OWNER":
					titToSet = String.format(titToSet, request, contactLabel, accountLabel, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "CALL.ADD":
					titToSet = String.format(titToSet, call, recordOwnerLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "EVENT.ADD":
					titToSet = String.format(titToSet, event, recordOwnerLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "TASK.ADD":
					titToSet = String.format(titToSet, task, recordOwnerLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "CALL.PICKEDUP":
					titToSet = String.format(titToSet, call, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "EVENT.PICKEDUP":
					titToSet = String.format(titToSet, event, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "TASK.PICKEDUP":
					titToSet = String.format(titToSet, task, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.PICKEDUP.WITH.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, accountLabel, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "REQUEST.PICKEDUP.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "CALL.COMPLETED":
					titToSet = String.format(titToSet, actionOwnerLabel, call, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "EVENT.COMPLETED":
					titToSet = String.format(titToSet, actionOwnerLabel, event, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "TASK.COMPLETED": {
					titToSet = String.format(titToSet, actionOwnerLabel, task, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				}
				case "REQUEST.FORWARDED":
				case "REQUEST.MERGED":
					titToSet = String.format(titToSet, request, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "EVENT.UPDATE":
					titToSet = String.format(titToSet, event, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "CALL.UPDATE":
					titToSet = String.format(titToSet, call, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "CALL.OWNER.REASSIGNED":
					titToSet = String.format(titToSet, call, recordOwnerLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "EVENT.OWNER.REASSIGNED":
					titToSet = String.format(titToSet, event, recordOwnerLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "TASK.OWNER.REASSIGNED":
					titToSet = String.format(titToSet, task, recordOwnerLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "TASK.UPDATE":
					titToSet = String.format(titToSet, task, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.ADD.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "REQUEST.ADD.WITH.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, accountLabel, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "REQUEST.REOPENED.WITH.ACCOUNT":
					titToSet = String.format(titToSet, actionOwnerLabel, request, contactLabel, accountLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.REOPENED.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, actionOwnerLabel, request, contactLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.CLOSED.WITH.ACCOUNT":
					// The two closed-request cases put null in the first argument position and
					// return unstyled text.
					titToSet = String.format(titToSet, null, request, contactLabel, accountLabel, deptName);
					break;
				case "REQUEST.CLOSED.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, null, request, contactLabel, deptName);
					break;
				case "REQUEST.RESPONSE.SENT.WITH.ACCOUNT":
					titToSet = String.format(titToSet, contactLabel, accountLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.RESPONSE.SENT.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, contactLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.RESPONSE.RECEIVED.WITH.ACCOUNT":
					titToSet = String.format(titToSet, contactLabel, accountLabel, deptName);
					break;
				case "REQUEST.RESPONSE.RECEIVED.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, contactLabel, deptName);
					break;
				case "COMMENT.ADDED":
				case "COMMENT.UPDATED":
					titToSet = String.format(titToSet, commentOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, commentOwnerLabel, context);
				case "REQUEST.UPDATED.WITH.ACCOUNT":
				case "TICKET.UPDATED.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, accountLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.UPDATED.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.TBA.UPDATE":
					// The action owner is styled without being passed to format;
					// applyUserNameStyle adds no spans when the name does not appear in the text.
					titToSet = String.format(titToSet, request, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "STATUS.UPDATE.MESSAGE":
				case "STATUS.DIRECT.MESSAGE.TITLE":
					titToSet = String.format(titToSet, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "SURVEY.ADDED.WITH.ACCOUNT":
					// The rating is taken from the first key present among Good, Bad and OK; with
					// none of them it is null.
					if (props.containsKey("Good")) surveyRating = props.getProperty("Good");
					else if (props.containsKey("Bad")) surveyRating = props.getProperty("Bad");
					else surveyRating = props.getProperty("OK");
					
					titToSet = String.format(titToSet, request, contactLabel, accountLabel, surveyRating, deptName);
					// The contact label is styled here, not an owner label.
					return applyUserNameStyle(titToSet, contactLabel, context);
				case "SURVEY.ADDED.WITHOUT.ACCOUNT":
					if (props.containsKey("Good")) surveyRating = props.getProperty("Good");
					else if (props.containsKey("Bad")) surveyRating = props.getProperty("Bad");
					else surveyRating = props.getProperty("OK");
					
					titToSet = String.format(titToSet, request, contactLabel, surveyRating, deptName);
					return applyUserNameStyle(titToSet, contactLabel, context);
				case "REQUEST.REASSIGNED.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, recordOwnerLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "UNASSIGNED.REQUEST.ADDED.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, deptName);
					break;
				case "UNASSIGNED.REQUEST.ADDED.WITH.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, accountLabel, deptName);
					break;
				case "REQUEST.REASSIGNED.WITH.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, accountLabel, recordOwnerLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.OWNERUPDATE.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "REQUEST.OWNERUPDATE.WITH.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, accountLabel, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "USER.MENTIONS.COMMENT":
					// Mention titles ignore COMMENTED_BY and CUSTOMER: the author is MENTIONED_BY
					// or the generic user label, and the template takes only that one argument.
					commentOwnerLabel = context.getString(R.string.feeds_user);
					if (props.getProperty("MENTIONED_BY") != null) {
						commentOwnerLabel = props.getProperty("MENTIONED_BY");
					}
					titToSet = String.format(titToSet, commentOwnerLabel);
					return applyUserNameStyle(titToSet, commentOwnerLabel, context);
				case "EVENT.RESTORE.TITLE":
					titToSet = String.format(titToSet, event, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "TASK.RESTORE.TITLE":
					titToSet = String.format(titToSet, task, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "CALL.RESTORE.TITLE":
					titToSet = String.format(titToSet, call, recordOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, recordOwnerLabel, context);
				case "REQUEST.MOVED":
					// Department names come straight from props as objects, and no deptName
					// argument is appended in this case.
					Object to_department = props.get("TO_DEPARTMENT");
					Object from_department = props.get("FROM_DEPARTMENT");
					titToSet = String.format(titToSet, request, to_department, from_department, actionOwnerLabel);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.BUG.CLOSED":
				case "REQUEST.BUG.REOPENED":
				case "REQUEST.BUG.ADDED":
					titToSet = String.format(titToSet, bugUrl, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.RESOLUTION.ADDED":
				case "REQUEST.RESOLUTION.MODIFIED":
					titToSet = String.format(titToSet, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.RESOLUTION.DELETED":
					titToSet = String.format(titToSet, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.RESTORE.TITLE.WITH.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, accountLabel, deptName);
					break;
				case "REQUEST.RESTORE.TITLE.WITHOUT.ACCOUNT":
					titToSet = String.format(titToSet, request, contactLabel, deptName);
					break;
				case "EVENT.REOPENED":
					titToSet = String.format(titToSet, event, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "TASK.REOPENED": {
					titToSet = String.format(titToSet, task, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				}
				case "CALL.REOPENED":
					titToSet = String.format(titToSet, call, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				case "REQUEST.SPLITTED":
					titToSet = String.format(titToSet, request, contactLabel, actionOwnerLabel, deptName);
					return applyUserNameStyle(titToSet, actionOwnerLabel, context);
				default:
					// A resource exists for this key, but no case handles it, so the generic error
					// title is used; isOneFeed picks which error string.
					if (isOneFeed) {
						titToSet = context.getString(R.string.feed_title_error_unhandled_activity_type);
					} else {
						titToSet = context.getString(R.string.notification_title_error_unhandled_activity_type);
					}
					break;
			}
		} else {
			if (isOneFeed) {
				titToSet = context.getString(R.string.feed_title_error_unhandled_activity_type);
			} else {
				titToSet = context.getString(R.string.notification_title_error_unhandled_activity_type);
			}
		}
		// Reached by the break cases and the error paths; the text carries no spans.
		return new SpannableString(titToSet);
	}
	
	// Returns the "istr" value of the payload, or null when the text is not a JSON object or lacks
	// that key, since getString throws JSONException for a missing key.
	public static String getIstr(String istr) {
		try {
			JSONObject object = new JSONObject(istr);
			return object.getString("istr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// Parses the text as a JSON array and returns the "at" value of element 0; a parse failure, an
	// empty array or a non-object element gives null.
	static String getAt(String istr, int i) {
		try {
			JSONArray array = new JSONArray(istr);
			JSONObject first = (JSONObject) array.get(0);
			return first.getString("at");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// Both null input and malformed JSON return null, so callers cannot tell the two apart.
	public static JSONArray parseJsonArray(String jsonString) {
		try {
			return jsonString != null ? new JSONArray(jsonString) : null;
		} catch (JSONException e) {
			return null;
		}
	}
	
	public static JSONObject parseJsonObject(String jsonString) {
		try {
			return jsonString != null ? new JSONObject(jsonString) : null;
		} catch (JSONException e) {
			return null;
		}
	}
	
	// Locale.US keeps the upper-casing independent of the device locale, so keys such as
	// "TASK.ADD" still match the switch under locales with special case rules.
	public static String toUpperKey(String key) {
		return key.toUpperCase(Locale.US);
	}
	
	// Collects iprops into Properties, keyed by each entry's "type" with its "defaultvalue" (empty
	// when missing). iprops may be a single object or an array; a later entry with the same type
	// overwrites an earlier one. On any failure, the entries read so far are returned rather than
	// an empty set. Example: {"iprops":[{"type":"ACTION_OWNER","defaultvalue":"A1"}]} yields
	// ACTION_OWNER=A1.
	public static Properties parseIprops(String istr) {
		Properties props = new Properties();
		try {
			JSONObject json = new JSONObject(istr);
			Object value = json.get("iprops");
			if (value instanceof JSONObject) {
				JSONObject prop = (JSONObject) value;
				String key = prop.getString("type");
				props.put(key, prop.optString("defaultvalue"));
			} else {
				JSONArray iprops = (JSONArray) value;
				for (int i = 0; i < iprops.length(); i++) {
					JSONObject prop = (JSONObject) iprops.get(i);
					String key = prop.getString("type");
					props.put(key, prop.optString("defaultvalue"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return props;
	}
	
	// Styles only the first occurrence of usrName, with a medium font and the user-name color, and
	// gives the operation color to the text before and after it. Example: "Bo closed a task" with
	// name "Bo" puts the name spans on 0..2, skips the leading span because the index is 0, and
	// colors 2..16.
	private static SpannableString applyUserNameStyle(String titToSet, String usrName, Context context) {
		SpannableString ss = new SpannableString(titToSet);
		if (titToSet.contains(usrName)) {
			ss.setSpan(new CustomSpan(FontManager.Font.MEDIUM), titToSet.indexOf(usrName), titToSet.indexOf(usrName) + usrName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.feeds_details_inital_user_name)), titToSet.indexOf(usrName), titToSet.indexOf(usrName) + usrName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (titToSet.indexOf(usrName) > 0) {
				ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.feeds_list_la_operation)), 0, titToSet.indexOf(usrName), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.feeds_list_la_operation)), titToSet.indexOf(usrName) + usrName.length(), titToSet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
	
	// Builds the resource name "feed_title_" plus the key with dots turned into underscores, so
	// "CALL.ADD" becomes feed_title_CALL_ADD. The id is found through the application resources
	// and the text through the given context. Any exception, including a null key or an unknown
	// name, gives null.
	private static String getStringResourceByName(Context context, String aString) {
		try {
			String packageName = AppConstants.instance.getPackageName();
			int resId = AppConstants.instance.getResources().getIdentifier("feed_title_" + aString.replace('.', '_'), "string", packageName);
			return getStringById(context, resId);
		} catch (Exception e) {
			return null;
		}
	}
	
	private static String getStringById(Context context, int resId) {
		return context.getString(resId);
	}
	
	// Adds "#" only for Request or Ticket types, ignoring case: id "105" with type "ticket"
	// becomes "#105". A null id or any other type is returned unchanged.
	static String addHashPrefix(String id, String type) {
		if (id != null && ("Request".equalsIgnoreCase(type) || "Ticket".equalsIgnoreCase(type))) {
			id = "#" + id;
		}
		return id;
	}
	
	// istr here is the whole JSON payload: getIstr extracts the key and parseIprops extracts the
	// labels. When getIstr returns null and isOneFeed is false, the lookup fails and the
	// unhandled-activity title is returned.
	public static SpannableString buildActivitySpannable(String istr, boolean isOneFeed, Context context) {
		String requiredIstr = getIstr(istr);
		Properties props = parseIprops(istr);
		SpannableString activityhtmlStr = buildActivityTitle(requiredIstr, props, isOneFeed, context);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(activityhtmlStr);
		return SpannableString.valueOf(builder);
	}
	
	// Queries key details for a portal and department, then signals a change on the same URI. A
	// null id becomes the literal string "null" through String.valueOf. The caller owns the
	// returned cursor and must close it.
	static Cursor queryPortalDepartmentCursor(String portalId, String deptId) {
		String selection = "PORTALID = ? AND DEPARTMENTID = ?";
		ContentResolver cr = AppConstants.instance.getContentResolver();
		Cursor cursor = cr.query(SupportDatabaseContract.SupportFeedsViewKeyDetailsColumns.CONTENT_URI, null, selection, new String[]{String.valueOf(portalId), String.valueOf(deptId)}, null);
		AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportFeedsViewKeyDetailsColumns.CONTENT_URI, null);
		return cursor;
	}
	
	// Wraps highlight-colored font tags in bold. Every closing font tag gets a closing </b>,
	// whichever color its opening tag used.
	public static String highlightFontColor(String text) {
		String tmpMessage = text;
		tmpMessage = tmpMessage.replaceAll("<font color=#BF000000>", "<b><font color=" + highlightColor + ">");
		tmpMessage = tmpMessage.replaceAll("</font>", "</font></b>");
		return tmpMessage;
	}
	
	// The steps run in a fixed order. <br/> is first hidden as "@@@", and ticket, team and
	// contact-owner mentions become font tags. Everything is then HTML-escaped, after which only
	// the breaks and the highlight font tags are turned back into markup. The escaped square
	// brackets are turned back so the user tokens match again before being converted to anchors.
	// Example: "a<br/>b" becomes "a@@@b", passes through escaping unchanged, and ends as "a<br>b".
	public static String formatFeedText(String plainText, String portalId, String orgID, JSONObject users) {
		String html = replaceBrWithMarker(plainText);
		html = replaceTicketMentions(html, true);
		html = replaceTeamMentions(html, true, portalId, orgID);
		html = AppUtils.escapeHtml(highlightCrmOwner(html));
		html = restoreBrTags(html);
		html = restoreHighlightFonts(html);
		html = replaceUserMentionTags(html.replace("zsu&#91;@user:", "zsu[@user:").replace("&#93;zsu", "]zsu"), true, portalId, users, null);
		return html;
	}
	
	// Unlike formatFeedText, this path does not escape the input, so markup in rawHtml is rendered
	// by Html.fromHtml. User tokens are left in the text for linkUserMentions, which turns them
	// into clickable spans after parsing.
	public static SpannableStringBuilder formatCommentHtml(String rawHtml, String portalId, String zuId, JSONObject users, OnFieldChangedListener listener) {
		String processed = rawHtml.replaceAll("</div>|<div>", "");
		processed = replaceTicketMentions(processed, true);
		processed = replaceTeamMentions(processed, true, portalId, zuId);
		processed = highlightCrmOwner(processed);
		processed = highlightFontColor(processed);
		Spanned spanned = Html.fromHtml(processed);
		SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
		return linkUserMentions(ssb, users, listener, portalId);
	}
	
	// Same steps as formatFeedText without the final user-mention step; user tokens remain in the
	// output, and loadFormattedText turns them into clickable spans after Html.fromHtml.
	public static String formatFeedHtmlBody(String istr, String portalId, String orgID, JSONObject orgTechTeamObj) {
		String html = replaceBrWithMarker(istr);
		html = replaceTicketMentions(html, true);
		html = replaceTeamMentions(html, true, portalId, orgID);
		html = AppUtils.escapeHtml(highlightCrmOwner(html));
		html = restoreBrTags(html);
		html = restoreHighlightFonts(html);
		return html;
	}
	
	// Handles only team mentions and the contact-owner text; no escaping, break handling or ticket
	// conversion happens here.
	public static String formatPlainHtml(String text, String portalId, String orgID) {
		String html = text;
		html = replaceTeamMentions(html, true, portalId, orgID);
		html = highlightCrmOwner(html);
		html = applyHighlightFonts(html);
		return html;
	}
	
	// Agent names come from the AGENT entries of the array. User tokens become bold anchors with
	// escaped names, and ticket tokens become anchors into the portal URL, which is queried once
	// per ticket match. Team and contact-owner mentions are then highlighted. The result is
	// wrapped in a full HTML page whose style sets link color to the accent color and whose meta
	// tag allows light and dark schemes. The final replace changes the highlight font tags into an
	// inline CSS color style.
	public static String buildEmailHtmlDocument(String content, String portalId, String orgId, JSONArray agents) {
		JSONObject agentMap = buildAgentNameMap(agents);
		String html = replaceUserMentions(content, true, portalId, agentMap);
		html = linkCaseMentions(html);
		html = replaceTeamMentions(html, true, portalId, orgId);
		html = highlightCrmOwner(html);
		html = highlightFontColor(html);
		String styledHtml = "<html><head><meta name=\"color-scheme\" content=\"light dark\">" + "<style type=\"text/css\">a{color: " + ColorUtils.INSTANCE.intToHex(ThemeHelper.getAccentColor()) + "}</style>" + "</head><body>" + html + "</body></html>";
		styledHtml = styledHtml.replace("<font color=#BF000000>", "<font style=\"color: rgba(0,0,0,0.747);\">");
		return styledHtml;
	}
	
	// Drops the "@" from the first "@CRM Contact Owner" and records where the remaining name now
	// starts. Example: "Hi @CRM Contact Owner" yields index 3 and endIndex 20, since the name is
	// 17 characters and removing the "@" shifts it onto index 3.
	private static String extractCrmOwnerMention(String text, ArrayList mention) {
		int index = text.indexOf("@CRM Contact Owner");
		String processed = text.replaceFirst("@CRM Contact Owner", "CRM Contact Owner");
		JSONObject object = new JSONObject();
		try {
			object.put("name", "CRM Contact Owner");
			object.put("startIndex", index);
			object.put("endIndex", index + "CRM Contact Owner".length());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mention.add(object);
		return processed;
	}
	
	// The token opener "zsu[@team:" is 10 characters, hence the +10 offsets. When a second opener
	// sits before the first closer, only the inner token is replaced and no position is recorded
	// for it. The body splits on "_" into a team id and, when there are exactly two parts, a
	// department id. Example: "Hi zsu[@team:7_3]zsu" gives id "7", department "3", startIndex 3,
	// and endIndex 3 plus the length of the resolved name.
	private static String extractTeamMention(String text, ArrayList mentions, String zuId, String portalId) {
		int startIndex = text.indexOf("zsu[@team:");
		// Check for nested mention and use whichever comes first
		int nestedMention = text.indexOf("zsu[@team:", startIndex + 10);
		int closingIndex = text.indexOf("]zsu", startIndex + 10);
		boolean nested = false;
		if (nestedMention != -1 && nestedMention < closingIndex) {
			startIndex = nestedMention;
			nested = true;
		}
		String mentionString = text.substring(startIndex + 10, closingIndex);
		String[] split = mentionString.split("_");
		String zuid = split[0];
		String departmentId = split.length == 2 ? split[1] : null;
		String name = AgentCache.instance.getTeamName(zuid, portalId, zuId, departmentId);
		// Pattern.quote keeps characters in the body literal; replaceRegex replaces every
		// identical token, though only the first one's position is recorded.
		String processed = replaceRegex("zsu\\[@team:" + Pattern.quote(mentionString) + "\\]zsu", name, text);
		if (!nested) {
			JSONObject mentionObject = new JSONObject();
			try {
				mentionObject.put("name", name);
				mentionObject.put("zuid", zuid);
				mentionObject.put("startIndex", startIndex);
				mentionObject.put("endIndex", startIndex + name.length());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mentions.add(mentionObject);
		}
		return processed;
	}
	
	// The opener "zsu[#" is 5 characters. The body runs to "]zsu", and the displayed number is the
	// part before its first colon. Example: "zsu[#12:900:x]zsu" becomes "#12", and "#12" is stored
	// under ticketId. The body goes into the regex unquoted, so Pattern.compile can throw on
	// metacharacters; buildMentionSpannable catches that and stops.
	private static String extractTicketMention(String text, ArrayList ticketMention) {
		int startIndex = text.indexOf("zsu[#");
		int closingIndex = text.indexOf("]zsu", startIndex + 5);
		String ticketId = text.substring(startIndex + 5, closingIndex);
		String ticketNum = text.substring(startIndex + 5, text.indexOf(":", startIndex + 5));
		String name = "#" + ticketNum;
		String processed = replaceRegex("zsu\\[#" + ticketId + "\\]zsu", name, text);
		JSONObject mentionObject = new JSONObject();
		try {
			mentionObject.put("ticketId", name);
			mentionObject.put("startIndex", startIndex);
			mentionObject.put("endIndex", startIndex + name.length());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ticketMention.add(mentionObject);
		return processed;
	}
	
	// The name comes from orgTechTeamObj first and falls back to the agent cache when missing or
	// empty. Only digit-only ids are replaced and recorded; any other id has its whole token
	// removed, and no mention is recorded.
	private static String extractUserMention(String text, String portalId, ArrayList mentions, JSONObject orgTechTeamObj) {
		int startIndex = text.indexOf("zsu[@user:");
		int closingIndex = text.indexOf("]zsu", startIndex + 10);
		String zuid = text.substring(startIndex + 10, closingIndex);
		String name = orgTechTeamObj != null ? orgTechTeamObj.optString(zuid) : null;
		if (name == null || name.isEmpty()) {
			name = AgentCache.instance.getCachedFullName(zuid, portalId);
		}
		String processed;
		if (zuid != null) {
			if (TextUtils.isDigitsOnly(zuid)) {
				processed = replaceRegex("zsu\\[@user:" + zuid + "\\]zsu", name, text);
				JSONObject mentionObject = new JSONObject();
				try {
					mentionObject.put("name", name);
					mentionObject.put("zuid", zuid);
					mentionObject.put("startIndex", startIndex);
					mentionObject.put("endIndex", startIndex + name.length());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mentions.add(mentionObject);
			} else {
				// closingIndex plus the closer length covers the full token, and replace drops
				// every identical copy of it.
				processed = text.replace(text.substring(startIndex, closingIndex + "]zsu".length()), "");
			}
		} else {
			processed = text;
		}
		return processed;
	}
	
	// COMMENTS may hold either a JSON array or a single object. The result is null when no
	// comments remain. When exactly one remains, it is returned as a bare object, not as a
	// one-element array. A matching single object also gives null. Null or empty input gives null,
	// and unparseable input is returned as it was.
	private static String removeCommentFromJson(String json, String cfdk) {
		if (TextUtils.isEmpty(json)) return null;
		try {
			if (json.trim().startsWith("[")) {
				JSONArray comments = new JSONArray(json);
				JSONArray kept = new JSONArray();
				for (int i = 0; i < comments.length(); i++) {
					JSONObject c = comments.getJSONObject(i);
					if (!cfdk.equals(c.optString("cfdk"))) {
						kept.put(c);
					}
				}
				if (kept.length() == 0) return null;
				if (kept.length() == 1) return kept.getJSONObject(0).toString();
				return kept.toString();
			} else {
				JSONObject single = new JSONObject(json);
				if (cfdk.equals(single.optString("cfdk"))) return null;
				return json;
			}
		} catch (Exception e) {
			return json;
		}
	}
	
	// Only the exact "<br/>" spelling is hidden; "<br>" and "<br />" pass through to escaping.
	// restoreBrTags also turns any "@@@" already in the text into a break.
	public static String replaceBrWithMarker(String istr) {
		return istr.replaceAll("<br/>", "@@@");
	}
	
	// Each pass extracts the earliest remaining token, so positions recorded earlier stay valid as
	// later text changes length. The contact-owner text is taken once, guarded by the empty-list
	// check. Any exception ends the loop; the mentions found so far are still turned into spans.
	public static SpannableString buildMentionSpannable(String text, JSONObject orgTechTeamObj, String zuId, String portalId, Context context) {
		ArrayList userMentions = new ArrayList();
		ArrayList ticketMentions = new ArrayList();
		ArrayList teamMentions = new ArrayList();
		ArrayList crmMentionArray = new ArrayList();
		try {
			while (text.contains("zsu[@user:") && text.contains("]zsu") || text.contains("zsu[#") && text.contains("]zsu") || (text.contains("zsu[@team:") && text.contains("]zsu")) || (text.contains("@CRM Contact Owner") && crmMentionArray.size() == 0)) {
				text = extractNextMention(text, portalId, zuId, userMentions, ticketMentions, teamMentions, crmMentionArray, orgTechTeamObj);
			}
		} catch (Exception pe) {
			AppUtils.writeLog("Pattern Match Exception");
		}
		return buildMentionSpans(text, userMentions, ticketMentions, teamMentions, crmMentionArray, context);
	}
	
	// Only PatternSyntaxException ends the loop quietly; other exceptions, such as a closer that
	// appears before the first opener, propagate to the caller.
	public static String replaceUserMentions(String text, boolean linkify, String portalId, JSONObject userMap) {
		while (text.contains("zsu[@user:") && text.contains("]zsu")) {
			try {
				text = mentionUserSpan(text, linkify, portalId, userMap);
			} catch (PatternSyntaxException e) {
				break;
			}
		}
		return text;
	}
	
	// Resolves the name the same way as mentionUserSpan. Both linkify branches produce the same
	// anchor, which puts the raw name in the href and the link text. Tokens whose id is not all
	// digits are removed; the +4 is the length of "]zsu".
	private static String linkUserMention(String text, boolean linkify, String portalId, JSONObject userMap) {
		int start = text.indexOf("zsu[@user:");
		int tokenStart = start + 10;
		int tokenEnd = text.indexOf("]zsu", tokenStart);
		String zuid = text.substring(tokenStart, tokenEnd);
		String name = userMap != null ? userMap.optString(zuid) : null;
		if (name == null || name.isEmpty()) {
			name = AgentCache.instance.getCachedFullName(zuid, portalId);
		}
		if (TextUtils.isDigitsOnly(zuid)) {
			if (linkify) {
				String regex = "zsu\\[@user:" + zuid + "\\]zsu";
				String replacement = "<a href=\"myapp://user/" + name + "\" style=\"text-decoration:none\">" + name + "</a>";
				return replaceRegex(regex, replacement, text);
			} else {
				String regex = "zsu\\[@user:" + zuid + "\\]zsu";
				String replacement = "<a href=\"myapp://user/" + name + "\" style=\"text-decoration:none\">" + name + "</a>";
				return replaceRegex(regex, replacement, text);
			}
		}
		return text.replace(text.substring(start, tokenEnd + 4), "");
	}
	
	// The message, isPrivate and departmentId values go into a JSON body, and the orgId value is
	// passed to the client as the portal. A non-empty reply gives a bundle with orgId and isError
	// false, and adds Status "success" only when the reply's status says so. An empty reply gives
	// an empty Bundle. An API exception gives an error bundle, and any other exception gives null.
	static Bundle postComment(HashMap<String, Object> listOfParams) {
		try {
			String urlString = ZDeskAPIHandler.instance.getUrl(657);
			String portalId = (String) listOfParams.get("orgId");
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("message", listOfParams.get("message"));
			jsonParams.put("isPrivate", listOfParams.get("isPrivate"));
			jsonParams.put("departmentId", listOfParams.get("departmentId"));
			jsonParams.put("accessFrom", "AND");
			String response = ApiHttpClient.instance.postJson(urlString, jsonParams.toString(), portalId);
			Bundle bundle = new Bundle();
			bundle.putString("orgId", portalId);
			bundle.putBoolean("isError", false);
			if (response != null && !response.isEmpty()) {
				JSONObject jsonobj = new JSONObject(response);
				if (!jsonobj.isNull("status") && (jsonobj.get("status").equals("success"))) {
					bundle.putString("Status", "success");
				}
			} else {
				return new Bundle();
			}
			return bundle;
		} catch (Exception e) {
			return e instanceof ZDeskAPIException ? AttachmentUtils.instance.buildErrorBundle((ZDeskAPIException) e) : null;
		}
	}
	
	// Produces a bold anchor whose href carries the numeric id and whose visible name is
	// HTML-escaped. A non-numeric id removes the token instead.
	private static String mentionUserSpan(String text, boolean linkify, String portalId, JSONObject userMap) {
		int start = text.indexOf("zsu[@user:");
		int tokenStart = start + 10;
		int tokenEnd = text.indexOf("]zsu", tokenStart);
		String zuid = text.substring(tokenStart, tokenEnd);
		String name = userMap != null ? userMap.optString(zuid) : null;
		if (name == null || name.isEmpty()) {
			name = AgentCache.instance.getCachedFullName(zuid, portalId);
		}
		if (TextUtils.isDigitsOnly(zuid)) {
			String regex = "zsu\\[@user:" + zuid + "\\]zsu";
			String replacement = "<a href=\"deskapp:comment mention://user/" + zuid + "\" style=\"text-decoration:none\"><b>" + Html.escapeHtml(name) + "</b></a>";
			return replaceRegex(regex, replacement, text);
		} else {
			return text.replace(text.substring(start, tokenEnd + 4), "");
		}
	}
	
	// Performs the same replacement as highlightFontColor.
	public static String applyHighlightFonts(String content) {
		String highlighted = content;
		highlighted = highlighted.replaceAll("<font color=#BF000000>", "<b><font color=" + highlightColor + ">");
		highlighted = highlighted.replaceAll("</font>", "</font></b>");
		return highlighted;
	}
	
	// Dispatches to the extractor for whichever token kind begins earliest; an index of -1 means
	// that kind is absent. The contact-owner text is a candidate only until one has been recorded.
	// Example: ticket at 0 and user at 20 handles the ticket first. When no opener is found and no
	// contact-owner mention is recorded yet, the contact-owner extractor still runs.
	private static String extractNextMention(String text, String portalId, String zuId, ArrayList userMentions, ArrayList ticketMentions, ArrayList teamMentions, ArrayList crmMentions, JSONObject userMap) {
		int userStart = text.indexOf("zsu[@user:");
		int ticketStart = text.indexOf("zsu[#");
		int teamStart = text.indexOf("zsu[@team:");
		int crmStart = crmMentions.size() == 0 ? text.indexOf("@CRM Contact Owner") : -1;
		if (userStart != -1 && (ticketStart == -1 || userStart < ticketStart) && (teamStart == -1 || userStart < teamStart) && (crmStart == -1 || userStart < crmStart)) {
			return extractUserMention(text, portalId, userMentions, userMap);
		}
		if (ticketStart != -1 && (teamStart == -1 || ticketStart < teamStart) && (crmStart == -1 || ticketStart < crmStart)) {
			return extractTicketMention(text, ticketMentions);
		}
		if (teamStart != -1 && (crmStart == -1 || teamStart < crmStart)) {
			return extractTeamMention(text, teamMentions, portalId, zuId);
		}
		if (crmMentions.size() == 0) {
			return extractCrmOwnerMention(text, crmMentions);
		}
		return text;
	}
	
	// The lazy groups split a ticket token into number, id and rest. Example: "zsu[#12:900:t]zsu"
	// becomes <a href="portal-url#Cases/dv/900">#12</a>. The matcher walks the original input
	// while replace edits a copy, and every identical token is replaced at its first match.
	public static String linkCaseMentions(String input) {
		Pattern pattern = Pattern.compile("zsu\\[#(.*?):(.*?):(.*?)]zsu");
		Matcher matcher = pattern.matcher(input);
		while (matcher.find()) {
			String match = matcher.group(0);
			String name = "#" + matcher.group(1);
			String id = matcher.group(2);
			String portalUrl = getPortalUrl();
			String url = portalUrl + "#Cases/dv/" + id;
			String formattedUrl = "<a href=\"" + url + "\">" + name + "</a>";
			if (match != null) {
				input = input.replace(match, formattedUrl);
			}
		}
		return input;
	}
	
	public static String restoreBrTags(String html) {
		return html.replaceAll("@@@", "<br>");
	}
	
	// Keeps only entries whose type is AGENT, ignoring case, and maps zuid to the joined first and
	// last name. Null input gives an empty map; a failure stops the loop and returns the entries
	// built so far.
	public static JSONObject buildAgentNameMap(JSONArray orgTechTeamObj) {
		JSONObject agentnameMap = new JSONObject();
		if (orgTechTeamObj != null) {
			try {
				for (int i = 0; i < orgTechTeamObj.length(); i++) {
					JSONObject zuid = orgTechTeamObj.getJSONObject(i);
					String userType = zuid.optString("type");
					if (userType.equalsIgnoreCase("AGENT")) {
						agentnameMap.put(zuid.optString("zuid"), AttachmentUtils.instance.joinNameParts(zuid.optString("firstName"), zuid.optString("lastName")));
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return agentnameMap;
	}
	
	// Uses the same 10-character opener and nested-token rule as extractTeamMention, but writes a
	// font tag around the resolved team name instead of recording positions.
	private static String teamMentionToFont(String text, boolean linkify, String zuId, String portalId) {
		int start = text.indexOf("zsu[@team:");
		// Check for nested mention and use whichever comes first
		int nestedMention = text.indexOf("zsu[@team:", start + 10);
		int closingIndex = text.indexOf("]zsu", start + 10);
		// If a nested mention exists and comes before the closing index, use the nested mention
		if (nestedMention != -1 && nestedMention < closingIndex) {
			start = nestedMention;
		}
		int tokenStart = start + 10;
		String mentionString = text.substring(tokenStart, closingIndex);
		String[] split = mentionString.split("_");
		String zuid = split[0];
		String departmentId = split.length == 2 ? split[1] : null;
		String name = AgentCache.instance.getTeamName(zuid, portalId, zuId, departmentId);
		if (linkify) {
			String regex = "zsu\\[@team:" + Pattern.quote(mentionString) + "\\]zsu";
			String replacement = "<font color=" + highlightColor + ">" + name + "</font>";
			return replaceRegex(regex, replacement, text);
		} else {
			String regex = "zsu\\[@team:" + Pattern.quote(mentionString) + "\\]zsu";
			String replacement = "<font color=" + mutedColor + ">" + name + "</font>";
			return replaceRegex(regex, replacement, text);
		}
	}
	
	// Every parameter except orgId is sent as a query value, and orgId is passed as the portal;
	// the copy leaves the caller's map untouched. A non-empty reply is applied by
	// CommentOperations with the FDK in its bundle, and that bundle is returned. An empty reply or
	// a non-API exception gives null, and the exception is logged.
	static Bundle sendFeedRequest(HashMap<String, Object> listOfParams, String fdk) {
		try {
			String urlString = ZDeskAPIHandler.instance.getUrl(649);
			String portalId = (String) listOfParams.get("orgId");
			HashMap<String, Object> queryParams = new HashMap<>(listOfParams);
			queryParams.remove("orgId");
			String response = ApiHttpClient.instance.getWithQuery(urlString, portalId, (HashMap) queryParams);
			if (response != null && !response.isEmpty()) {
				Bundle bundle = new Bundle();
				bundle.putString("FDK", fdk);
				CommentOperations updateFeedsDetails = new CommentOperations(bundle);
				updateFeedsDetails.applyResponseText(response, AppConstants.instance.getContentResolver());
				return bundle;
			}
		} catch (Exception e) {
			if (e instanceof ZDeskAPIException) {
				return AttachmentUtils.instance.buildErrorBundle((ZDeskAPIException) e);
			}
			AppUtils.logError(e);
		}
		return null;
	}
	
	// Example: "zsu[#12:900:x]zsu" becomes a highlight-colored "#12" when linkify is true, and a
	// muted "12" without the "#" when false.
	private static String ticketMentionToFont(String text, boolean linkify) {
		int start = text.indexOf("zsu[#");
		int tokenStart = start + 5;
		int tokenEnd = text.indexOf("]zsu", tokenStart);
		String token = text.substring(tokenStart, tokenEnd);
		String displayNumber = text.substring(tokenStart, text.indexOf(":", tokenStart));
		if (linkify) {
			String regex = "zsu\\[#" + token + "\\]zsu";
			String replacement = "<font color=" + highlightColor + ">#" + displayNumber + "</font>";
			return replaceRegex(regex, replacement, text);
		} else {
			String regex = "zsu\\[#" + token + "\\]zsu";
			String replacement = "<font color=" + mutedColor + ">" + displayNumber + "</font>";
			return replaceRegex(regex, replacement, text);
		}
	}
	
	// orgId is sent as the portal and removed from the query copy. RESET_LIST is set only outside
	// one-feed mode, when the endpoint equals the URL the handler returns for that id. The result
	// is whatever FeedSyncParser returns after applying the reply. An empty reply or a non-API
	// exception gives null.
	public static Bundle submitFeedRequest(HashMap<String, Object> params, String departmentId, String endpoint, boolean isOneFeed) {
		try {
			String portalId = (String) params.get("orgId");
			HashMap<String, Object> queryParams = new HashMap<>(params);
			queryParams.remove("orgId");
			String response = ApiHttpClient.instance.getWithQuery(endpoint, portalId, (HashMap) queryParams);
			if (response != null && !response.isEmpty()) {
				Bundle bundle = new Bundle();
				bundle.putString("orgId", portalId);
				if (isOneFeed) {
					bundle.putString("departmentid", "0");
					bundle.putBoolean("IS_ONE_FEED", true);
				} else if (endpoint.equals(ZDeskAPIHandler.instance.getUrl(647))) {
					bundle.putBoolean("RESET_LIST", true);
				}
				bundle.putString("departmentid", departmentId);
				FeedSyncParser updateFeedViewDetails = new FeedSyncParser(bundle);
				return updateFeedViewDetails.applyResponseText(response, AppConstants.instance.getContentResolver());
			}
		} catch (Exception e) {
			if (e instanceof ZDeskAPIException) {
				return AttachmentUtils.instance.buildErrorBundle((ZDeskAPIException) e);
			}
			AppUtils.logError(e);
		}
		return null;
	}
	
	// quoteReplacement makes "$" and "\" in names literal, so a name like "A$1" is inserted as
	// written rather than read as a group reference. Every match is replaced.
	private static String replaceRegex(String regex, String replacement, String text) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		StringBuffer sb = new StringBuffer();
		replacement = Matcher.quoteReplacement(replacement);
		while (matcher.find()) {
			matcher.appendReplacement(sb, replacement);
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
	
	// Sends departmentId as the only query value. The returned bundle, holding orgId and
	// departmentId, is also given to FeedViewParser, which applies the reply. An empty reply or a
	// non-API exception returns null; an API exception returns its error bundle.
	static Bundle postDepartmentFeed(String portalId, String departmentId) {
		HashMap<String, Object> listOfParams = new HashMap<>();
		listOfParams.put("departmentId", departmentId);
		Bundle errorBundle = null;
		try {
			String urlString = ZDeskAPIHandler.instance.getUrl(646);
			Bundle bundle = new Bundle();
			bundle.putString("orgId", portalId);
			bundle.putString("departmentId", departmentId);
			String response = ApiHttpClient.instance.getWithQuery(urlString, portalId, (HashMap) listOfParams);
			if (response != null && !response.isEmpty()) {
				FeedViewParser updateFeedsDetails = new FeedViewParser(bundle);
				updateFeedsDetails.applyResponseText(response, AppConstants.instance.getContentResolver());
				return bundle;
			}
		} catch (Exception e) {
			if (e instanceof ZDeskAPIException) {
				errorBundle = AttachmentUtils.instance.buildErrorBundle((ZDeskAPIException) e);
			} else {
				AppUtils.logError(e);
			}
		}
		return errorBundle;
	}
	
	// The comment row is deleted first, then the parent feed row is updated: its count drops by
	// one but not below zero, and the comment is removed from its COMMENTS JSON. Example: count
	// "3" becomes "2", and "0" stays "0"; an unparseable count is treated as 0. Failures are
	// swallowed, and the change notifications are sent even then. Only the early return for an
	// empty fdk or cfdk skips them.
	public static void deleteFeedComment(String fdk, String cfdk) {
		if (TextUtils.isEmpty(fdk) || TextUtils.isEmpty(cfdk)) return;
		try {
			AppConstants.instance.getContentResolver().delete(SupportDatabaseContract.SupportFeedCommentsColumns.CONTENT_URI, "FDK = ? AND CFDK = ?", new String[]{fdk, cfdk});
			// Decrement comment count and remove comment from COMMENTS field in SupportFeedDetails
			Cursor feedCursor = queryFeedCommentsCursor(fdk);
			if (feedCursor != null) {
				try {
					if (feedCursor.moveToFirst()) {
						int numComments = 0;
						try {
							numComments = Integer.parseInt(feedCursor.getString(feedCursor.getColumnIndex("NUMBEROFCOMMENTS")));
						} catch (Exception ignored) {
						}
						String commentsJson = feedCursor.getString(feedCursor.getColumnIndex("COMMENTS"));
						ContentValues values = new ContentValues();
						values.put("NUMBEROFCOMMENTS", String.valueOf(Math.max(0, numComments - 1)));
						values.put("COMMENTS", removeCommentFromJson(commentsJson, cfdk));
						AppConstants.instance.getContentResolver().update(SupportDatabaseContract.SupportFeedDetailsColumns.CONTENT_URI, values, "FDK = ?", new String[]{fdk});
					}
				} finally {
					feedCursor.close();
				}
			}
		} catch (Exception ignored) {
		}
		// Notify observers to update UI
		AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportFeedDetailsColumns.CONTENT_URI, null);
		AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportFeedCommentsColumns.CONTENT_URI, null);
	}
	
	// Works on the escaped form left by AppUtils.escapeHtml. Only escaped opening tags with the
	// highlight color are turned back into markup, but every escaped closing font tag becomes
	// </font></b>.
	public static String restoreHighlightFonts(String htmlText) {
		String html = htmlText.replaceAll("&lt;font color=#BF000000&gt;", "<b><font color=" + highlightColor + ">");
		html = html.replaceAll("&lt;/font&gt;", "</font></b>");
		return html;
	}
	
	// A fresh token object tagged on the view marks the current binding. The background result is
	// applied on the posting thread only while the view still carries that token. A view rebound
	// in the meantime, even to empty text, which replaces the tag too, drops the earlier result.
	// Null or empty text hides the view, and no work is started.
	static void loadFormattedText(final TextView view, String istr, String orgTechjson, String portalId, String zuId, final OnFieldChangedListener onFieldChangeListener) {
		final Object bindToken = new Object();
		view.setTag(R.id.content, bindToken);
		if (istr != null && istr.length() != 0) {
			view.setVisibility(View.VISIBLE);
			TaskExecutor.executeOnPool(() -> {
				String html = FeedTextFormatter.formatFeedHtmlBody(istr, portalId, zuId, FeedTextFormatter.parseJsonObject(orgTechjson));
				Spanned htmls = Html.fromHtml(html);
				SpannableStringBuilder ssb = new SpannableStringBuilder(htmls);
				SpannableStringBuilder linked = FeedTextFormatter.linkUserMentions(ssb, FeedTextFormatter.parseJsonObject(orgTechjson), onFieldChangeListener, portalId);
				TaskExecutor.post(() -> {
					if (view.getTag(R.id.content) != bindToken) {
						return;
					}
					view.setMovementMethod(LinkMovementMethod.getInstance());
					view.setText(linked);
				});
			});
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	// The matcher scans a snapshot of the text while ssb is edited, so offset subtracts the length
	// already removed. Example: token "zsu[@user:42]zsu" (16 characters) replaced by "abc" adds
	// 13, so a match found at 30 in the snapshot is edited at 17. The agent map is rebuilt on each
	// match, and when no name is found, the cache is asked with portal "0".
	public static SpannableStringBuilder linkAgentMentions(SpannableStringBuilder ssb, JSONArray orgTechArray, OnRecordChangedListener listener) {
		String patternString = "zsu\\[@user:(\\d+)]zsu";
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(ssb.toString());
		int offset = 0;
		while (matcher.find()) {
			int start = matcher.start() - offset;
			int end = matcher.end() - offset;
			String matchedText = matcher.group(1);
			JSONObject angentnameMap = buildAgentNameMap(orgTechArray);
			String name = "";
			if (orgTechArray != null) {
				name = angentnameMap.optString(matchedText);
			}
			if (name.isEmpty()) {
				name = AgentCache.instance.getCachedFullName(matchedText, "0");
			}
			String userName = name;
			String userId = matchedText;
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					Analytics.logEvent(1328);
					listener.onFieldChanged(userId, userName);
				}
				
				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			};
			// The replace must come first, because the span bounds refer to the shortened text.
			ssb.replace(start, end, name);
			ssb.setSpan(clickableSpan, start, start + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			offset = offset + (end - start) - name.length();
		}
		return ssb;
	}
	
	// orgJsonTechData is read as an activity payload to pick an action owner. A time-based action
	// with user "_NONE_" gets a fixed icon, and ResponseReceived gets a drawable built from the
	// name. Other cases load a photo by owner name when one was found, or by user id otherwise. A
	// null message type takes the same photo path.
	public static void loadActivityIcon(Context context, ImageView imageView, String user_zuid, String messagetype, String name, String orgJsonTechData, String zuId) {
		String actionOwner = FeedTextFormatter.getDefaultActionOwner(orgJsonTechData);
		if (messagetype != null) {
			if (messagetype.equalsIgnoreCase("TimeBasedAction") && user_zuid.equalsIgnoreCase("_NONE_")) {
				imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.time_action_icon));
			} else if (messagetype.equalsIgnoreCase("ResponseReceived")) {
				AgentCache.instance.showNameDrawable(context, name, imageView);
			} else {
				if (actionOwner != null) {
					AgentCache.instance.loadPhotoView(context, user_zuid, actionOwner, imageView);
				} else {
					AgentCache.instance.loadUserPhoto(context, user_zuid, imageView, zuId);
				}
			}
		} else {
			if (actionOwner != null) {
				AgentCache.instance.loadPhotoView(context, user_zuid, actionOwner, imageView);
			} else {
				AgentCache.instance.loadUserPhoto(context, user_zuid, imageView, zuId);
			}
		}
	}
	
	// Same offset-tracked replacement as linkAgentMentions, but names come from a ready id-to-name
	// object, and the cache fallback uses the given portal id. Clicks log an analytics event and
	// pass the id and name to the listener.
	public static SpannableStringBuilder linkUserMentions(SpannableStringBuilder ssb, JSONObject orgTechTeamObj, OnFieldChangedListener listener, String portalIdentifier) {
		String patternString = "zsu\\[@user:(\\d+)]zsu";
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(ssb.toString());
		int offset = 0;
		while (matcher.find()) {
			int start = matcher.start() - offset;
			int end = matcher.end() - offset;
			String matchedText = matcher.group(1);
			String name = "";
			if (orgTechTeamObj != null) {
				name = orgTechTeamObj.optString(matchedText);
			}
			if (name.isEmpty()) {
				name = AgentCache.instance.getCachedFullName(matchedText, portalIdentifier);
			}
			String userName = name;
			String userId = matchedText;
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(@NonNull View view) {
					Analytics.logEvent(1328);
					listener.onFieldChanged(userId, userName);
				}
				
				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			};
			ssb.replace(start, end, name);
			ssb.setSpan(clickableSpan, start, start + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			offset = offset + (end - start) - name.length();
		}
		return ssb;
	}
	
	// Applies spans at the positions recorded by the extractors; the text passed in must be the
	// same text those positions were taken from. Users, teams and the contact-owner text get
	// MentionSpan plus the mention color, and tickets get bold plus the color. A bad entry is
	// skipped without stopping the other entries.
	private static SpannableString buildMentionSpans(String text, ArrayList userMentions, ArrayList ticketMentions, ArrayList teamMentions, ArrayList crmMentionArray, Context context) {
		SpannableString span = new SpannableString(text);
		for (int i = 0; i < userMentions.size(); i++) {
			JSONObject user_mention = (JSONObject) userMentions.get(i);
			try {
				span.setSpan(new ConversationCommentSendEditText.MentionSpan(user_mention.getString("name"), user_mention.getString("zuid"), true, false), user_mention.getInt("startIndex"), user_mention.getInt("endIndex"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.comment_mention)), user_mention.getInt("startIndex"), user_mention.getInt("endIndex"), 33);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < ticketMentions.size(); i++) {
			JSONObject tktMention = (JSONObject) ticketMentions.get(i);
			try {
				span.setSpan(new StyleSpan(Typeface.BOLD), tktMention.getInt("startIndex"), tktMention.getInt("endIndex"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.comment_mention)), tktMention.getInt("startIndex"), tktMention.getInt("endIndex"), 33);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < teamMentions.size(); i++) {
			JSONObject teamsMention = (JSONObject) teamMentions.get(i);
			try {
				span.setSpan(new ConversationCommentSendEditText.MentionSpan(teamsMention.getString("name"), teamsMention.getString("zuid"), false, false), teamsMention.getInt("startIndex"), teamsMention.getInt("endIndex"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.comment_mention)), teamsMention.getInt("startIndex"), teamsMention.getInt("endIndex"), 33);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < crmMentionArray.size(); i++) {
			JSONObject crmMention = (JSONObject) crmMentionArray.get(i);
			try {
				span.setSpan(new ConversationCommentSendEditText.MentionSpan(crmMention.getString("name"), "@CRM Contact Owner", false, false), crmMention.getInt("startIndex"), crmMention.getInt("endIndex"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.comment_mention)), crmMention.getInt("startIndex"), crmMention.getInt("endIndex"), 33);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return span;
	}
	
	// Only the first "@CRM Contact Owner" is changed; its "@" is dropped and the name is wrapped
	// in a highlight font tag.
	public static String highlightCrmOwner(String content) {
		String highlighted = content;
		if (highlighted.contains("@CRM Contact Owner")) {
			highlighted = highlighted.replaceFirst("@CRM Contact Owner", "<font color=" + highlightColor + ">CRM Contact Owner</font>");
		}
		return highlighted;
	}
	
	// Replaces every case-sensitive "Task" inside the istr value, so "Task.Add" becomes the custom
	// name plus ".Add", while "TASK.ADD" is untouched. The object is written back out with
	// toString; unparseable input is returned unchanged.
	public static String replaceTaskIstr(String istr, String custom_task_name) {
		try {
			JSONObject jobj = new JSONObject(istr);
			String itemStr = jobj.optString("istr");
			if (itemStr.contains("Task")) {
				jobj.putOpt("istr", itemStr.replace("Task", custom_task_name));
			}
			return jobj.toString();
		} catch (JSONException e) {
			e.getMessage();
		}
		return istr;
	}
	
	// The loop runs while an opener and a closer both occur anywhere in the text; any exception
	// ends it and returns the text as converted so far.
	public static String replaceTeamMentions(String text, boolean linkify, String zuId, String portalId) {
		while (text.indexOf("zsu[@team:") != -1 && text.indexOf("]zsu") != -1) {
			try {
				text = teamMentionToFont(text, linkify, zuId, portalId);
			} catch (Exception e) {
				break;
			}
		}
		return text;
	}
	
	// Same loop shape as replaceTeamMentions; any exception from ticketMentionToFont returns the
	// text as converted so far.
	public static String replaceTicketMentions(String text, boolean linkify) {
		while (text.indexOf("zsu[#") != -1 && text.indexOf("]zsu") != -1) {
			try {
				text = ticketMentionToFont(text, linkify);
			} catch (Exception e) {
				break;
			}
		}
		return text;
	}
	
	// listener is not passed on; only PatternSyntaxException ends the loop, and other exceptions
	// propagate.
	public static String replaceUserMentionTags(String text, boolean linkify, String portalId, JSONObject userMap, OnFieldChangedListener listener) {
		while (text.contains("zsu[@user:") && text.contains("]zsu")) {
			try {
				text = linkUserMention(text, linkify, portalId, userMap);
			} catch (PatternSyntaxException e) {
				break;
			}
		}
		return text;
	}
	
	// Ticket tokens become clickable "#number" spans, using the same offset tracking as
	// linkAgentMentions. A click passes the stored portal preference, the ticket's department from
	// the array (empty when not found) and the ticket id in group 2. User tokens are then linked
	// by linkAgentMentions, and any exception returns ssb as edited so far.
	public static SpannableStringBuilder linkTicketMentions(Spanned htmlString, JSONArray array, OnRecordChangedListener listener) {
		String text = htmlString.toString();
		String patternString = "zsu\\[#(.*?):(.*?):(.*?)]zsu";
		SpannableStringBuilder ssb = new SpannableStringBuilder(htmlString);
		try {
			// Compile the pattern
			Pattern pattern = Pattern.compile(patternString);
			Matcher matcher = pattern.matcher(htmlString);
			int offset = 0;
			while (matcher.find()) {
				// Adjust start and end based on previous replacements
				int start = matcher.start() - offset;
				int end = matcher.end() - offset;
				String matchedText = matcher.group(1);
				String ticketName = "#" + matchedText;
				String ticketIdentifier = matcher.group(2);
				String portalIdentifier = AppUtils.getStringPref("portalid");
				String departmentIdentifier = FeedTextFormatter.getTicketDepartmentId(array, ticketIdentifier);
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(@NonNull View widget) {
						Analytics.logEvent(1328);
						listener.onRecordChanged(portalIdentifier, departmentIdentifier, ticketIdentifier);
					}
					
					@Override
					public void updateDrawState(@NonNull TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
					}
				};
				ssb.replace(start, end, ticketName);
				ssb.setSpan(clickableSpan, start, start + ticketName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				offset += end - start - ticketName.length();
			}
			return linkAgentMentions(ssb, array, listener);
		} catch (Exception e) {
			return ssb;
		}
	}
	
	// iprops must be an array here; a single object throws and gives null. COMMENTED_BY,
	// MENTIONED_BY or ACTION_OWNER ends the search at its first match. RECORD_OWNER is only
	// remembered, so a later entry of the other three replaces it. Example: [RECORD_OWNER=a,
	// ACTION_OWNER=b] returns b.
	public static String getDefaultActionOwner(String istr) {
		String agentReply = null;
		try {
			JSONObject mainObj = new JSONObject(istr);
			JSONArray arr = mainObj.getJSONArray("iprops");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject tmpObj = arr.getJSONObject(i);
				String type = tmpObj.optString("type");
				if (type.matches("COMMENTED_BY" + "|" + "MENTIONED_BY" + "|" + "ACTION_OWNER" + "|" + "RECORD_OWNER")) {
					if (!type.equalsIgnoreCase("RECORD_OWNER")) {
						agentReply = tmpObj.optString("defaultvalue");
						break;
					} else {
						agentReply = tmpObj.optString("defaultvalue");
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return agentReply;
	}
	
	// Null input returns "USER". Otherwise the first CONTACTS entry's value is returned, matched
	// ignoring case, or null when it is absent or parsing fails.
	public static String getContactsValue(String istr) {
		String val = "USER";
		if (istr == null) {
			return val;
		}
		try {
			JSONObject mainObj = new JSONObject(istr);
			JSONArray arr = mainObj.getJSONArray("iprops");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject tmpObj = arr.getJSONObject(i);
				String type = tmpObj.optString("type");
				if (type.equalsIgnoreCase("CONTACTS")) {
					return tmpObj.optString("defaultvalue");
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
	
	public static String getPortalUrl() {
		String portalId = AppUtils.getStringPref("portalid");
		// The portal id from preferences is concatenated into the selection. When several rows
		// match, the last one's value is kept, and no rows leave the empty string.
		Cursor localCursor = AppConstants.instance.getContentResolver().query(SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI, new String[]{"PORTAL_URL"}, "PORTALID=" + portalId, null, null);
		localCursor.moveToFirst();
		String value = "";
		while (!localCursor.isAfterLast()) {
			value = localCursor.getString(localCursor.getColumnIndex("PORTAL_URL"));
			localCursor.moveToNext();
		}
		localCursor.close();
		return value;
	}
	
	// Returns DEPID from the nested props of the first DEPARTMENT entry, whether iprops is one
	// object or an array. A missing entry or any parse failure gives null.
	public static String getDepartmentId(String istr) {
		try {
			JSONObject mainObj = new JSONObject(istr);
			Object o = mainObj.get("iprops");
			if (o instanceof JSONObject) {
				JSONObject object = ((JSONObject) o);
				if (object.getString("type").equals("DEPARTMENT")) {
					JSONObject props = (JSONObject) object.get("props");
					return props.getString("DEPID");
				}
			} else {
				JSONArray iprops = (JSONArray) o;
				for (int i = 0; i < iprops.length(); i++) {
					JSONObject object = (JSONObject) iprops.get(i);
					if (object.getString("type").equals("DEPARTMENT")) {
						JSONObject props = (JSONObject) object.get("props");
						return props.getString("DEPID");
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
	
	// Scans every entry without stopping, so the last TICKET entry with a matching id, compared
	// ignoring case, decides the result. No match or a null array gives the empty string.
	public static String getTicketDepartmentId(JSONArray agentArray, String ticketid) {
		String departmentId = "";
		if (agentArray != null) {
			try {
				for (int i = 0; i < agentArray.length(); i++) {
					JSONObject agentObj = agentArray.getJSONObject(i);
					String type = agentObj.optString("type");
					if (type.equalsIgnoreCase("TICKET")) {
						String id = agentObj.optString("id");
						if (id.equalsIgnoreCase(ticketid)) {
							departmentId = agentObj.optString("departmentId");
						}
					}
				}
			} catch (Exception e1) {
				e1.getMessage();
			}
		}
		return departmentId;
	}
	
	// Returns all comment rows for one feed key; the caller must close the cursor.
	static Cursor queryFeedComments(String fdk) {
		String selection = "FDK = ?";
		return AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportFeedCommentsColumns.CONTENT_URI, null, selection, new String[]{String.valueOf(fdk)}, null);
	}
	
	// Reads the feed details table, not the comments table; deleteFeedComment takes
	// NUMBEROFCOMMENTS and COMMENTS from this cursor.
	public static Cursor queryFeedCommentsCursor(String fdk) {
		String selection = "FDK = ?";
		return AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportFeedDetailsColumns.CONTENT_URI, null, selection, new String[]{String.valueOf(fdk)}, null);
	}
	
	// Feed details rows for one portal and department; null ids become the string "null", and the
	// caller closes the cursor.
	static Cursor queryPortalDepartmentFeed(String portalId, String deptId) {
		String selection = "PORTALID = ? AND DEPARTMENTID = ?";
		return AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportFeedDetailsColumns.CONTENT_URI, null, selection, new String[]{String.valueOf(portalId), String.valueOf(deptId)}, null);
	}
	
	// Returns its argument unchanged.
	static String identity(String s) {
		return s;
	}
	
	
}
