/*
 * A help article. It is loaded either from a server response map with lowercase keys or from a
 * database cursor row with uppercase column names. toContentValues writes the stored fields back
 * under those column names. The nested article info is kept as a string in the ARTICLE_INFO column
 * and parsed again when the row is read back.
 */
package com.zoho.livechat.android.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.wms.common.HttpDataWraper;

import java.util.Hashtable;

public class SalesIQArticle {
	private String id;
	private String canned_category_id, canned_category_name, department_id;
	private int visitors_viewed, usage_count, visitors_liked, visitors_disliked;
	private long created_time, modified_time, last_search_time, last_viewed_time;
	private String message;
	private SalesIQArticleInfo articleInfo;
	/**
	 * Stays 0 unless loaded from a cursor, because the map constructor does not read a rating.
	 */
	private int rated_type = 0;

	/**
	 * last_search_time, last_viewed_time and rated_type are not in the map, so they stay 0 here. A
	 * missing article_info leaves articleInfo null. A value that is not a Hashtable throws
	 * ClassCastException.
	 */
	public SalesIQArticle(Hashtable json) {
		id = LiveChatUtil.getString(json.get("id"));
		canned_category_id = LiveChatUtil.getString(json.get("canned_category_id"));
		canned_category_name = LiveChatUtil.getString(json.get("canned_category_name"));
		visitors_viewed = LiveChatUtil.getInteger(json.get("visitors_viewed"));
		usage_count = LiveChatUtil.getInteger(json.get("usage_count"));
		visitors_liked = LiveChatUtil.getInteger(json.get("visitors_liked"));
		visitors_disliked = LiveChatUtil.getInteger(json.get("visitors_disliked"));
		department_id = LiveChatUtil.getString(json.get("department_id"));
		created_time = LiveChatUtil.getLong(json.get("created_time"));
		modified_time = LiveChatUtil.getLong(json.get("modified_time"));
		message = LiveChatUtil.getString(json.get("message"));

		Hashtable extraInfo = (Hashtable) json.get("article_info");
		if(extraInfo != null) {
			articleInfo = new SalesIQArticleInfo(extraInfo);
		}
	}

	/**
	 * Only ARTICLE_INFO reading is guarded. A bad value in that column is printed and leaves
	 * articleInfo null, while the other columns are read without a guard.
	 */
	public SalesIQArticle(Cursor cursor) {
		id = cursor.getString(cursor.getColumnIndex("ARTICLE_ID"));
		canned_category_id = cursor.getString(cursor.getColumnIndex("CATEGORY_ID"));
		canned_category_name = cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
		visitors_viewed = cursor.getInt(cursor.getColumnIndex("VISITORS_VIEWED"));
		usage_count = cursor.getInt(cursor.getColumnIndex("USAGE_COUNT"));
		visitors_liked = cursor.getInt(cursor.getColumnIndex("LIKES"));
		visitors_disliked = cursor.getInt(cursor.getColumnIndex("DISLIKES"));
		department_id = cursor.getString(cursor.getColumnIndex("DEPT_ID"));
		created_time = cursor.getLong(cursor.getColumnIndex("CTIME"));
		modified_time = cursor.getLong(cursor.getColumnIndex("MTIME"));
		message = cursor.getString(cursor.getColumnIndex("ARTICLE_MESSAGE"));
		last_search_time = cursor.getLong(cursor.getColumnIndex("LAST_SEARCH_TIME"));
		last_viewed_time = cursor.getLong(cursor.getColumnIndex("LAST_VIEWED_TIME"));
		rated_type = cursor.getInt(cursor.getColumnIndex("RATED_TYPE"));

		String extraInfo = null;
		try {
			extraInfo = cursor.getString(cursor.getColumnIndex("ARTICLE_INFO"));
			// A null or blank column is skipped, so articleInfo stays null rather than being
			// parsed.
			if(extraInfo != null && extraInfo.trim().length() > 0) {
				Hashtable<String, Object> extraInfoHashtable = (Hashtable<String, Object>) HttpDataWraper.getObject(extraInfo);
				articleInfo = new SalesIQArticleInfo(extraInfoHashtable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * last_search_time, last_viewed_time and rated_type are not written here, so an update built
	 * from these values leaves those columns as they are.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("ARTICLE_ID", id);
		// When articleInfo is null the key is left out, so an update does not clear an existing
		// ARTICLE_INFO value. The string written must be one that HttpDataWraper.getObject can
		// parse back in the cursor constructor.
		if(articleInfo != null){
			values.put("ARTICLE_INFO", articleInfo.toString());
		}
		values.put("CATEGORY_ID", canned_category_id);
		values.put("CATEGORY_NAME", canned_category_name);

		values.put("USAGE_COUNT", usage_count);
		values.put("LIKES", visitors_liked);
		values.put("DISLIKES", visitors_disliked);
		values.put("VISITORS_VIEWED", visitors_viewed);

		values.put("DEPT_ID", department_id);
		values.put("CTIME", created_time);
		values.put("MTIME", modified_time);
		values.put("ARTICLE_MESSAGE", message);
		return values;
	}

	public String getId() {
		return id;
	}

	public String getCanned_category_id() {
		return canned_category_id;
	}

	public String getCanned_category_name() {
		return canned_category_name;
	}

	public int getVisitors_viewed() {
		return visitors_viewed;
	}

	public int getUsage_count() {
		return usage_count;
	}

	public int getVisitors_liked() {
		return visitors_liked;
	}

	public int getVisitors_disliked() {
		return visitors_disliked;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public long getCreated_time() {
		return created_time;
	}

	public long getModified_time() {
		return modified_time;
	}

	public String getMessage() {
		return message;
	}

	public int getRated_type() {
		return rated_type;
	}

	public long getLast_search_time() {
		return last_search_time;
	}

	public long getLast_viewed_time() {
		return last_viewed_time;
	}

	public SalesIQArticleInfo getArticleInfo() {
		return articleInfo;
	}
}
