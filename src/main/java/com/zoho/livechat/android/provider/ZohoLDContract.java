/*
 * Defines the content URIs, MIME type strings, column names and SQLite CREATE TABLE statements for
 * six tables: conversations, push notifications, article departments, articles, article sync
 * records and chat messages. Each package-private columns interface holds one table's column names
 * and a CREATE_TABLE string built from them. A public nested class implements that interface
 * together with BaseColumns and derives its contenturi from basecontenturi plus one PATH_
 * constant. Its builder method adds an id segment to that URI. MSGSTATUS gives message states
 * fixed integer codes.
 */
package com.zoho.livechat.android.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class ZohoLDContract
{
	/**
	 * Package-private and not final; the shown code reads it only during class initialization, to
	 * build basecontenturi, so a value it receives later reaches no URI below.
	 */
	static String contentauthority;

	static final String PATH_CHATCONVERSATION="ChatConversation";
	static final String PATH_CHATNOTIFICATION="ChatNotification";
	static final String PATH_ARTICLES="Articles";
	static final String PATH_ARTICLEDEPTS="ArticleDepts";
	static final String PATH_ARTICLES_SYNC="ArticlesSync";
	static final String PATH_CHATMESSAGE="ChatMessage";

	static Uri basecontenturi = Uri.parse( "content://" + contentauthority );

	/**
	 * Codes rise in declaration order from 0 to 31 with gaps, so comparing value() results orders
	 * states the same way ordinal() does, though the numbers differ: SENT has value 20 but ordinal
	 * 4, and reordering constants would change ordinal but not value.
	 */
	public enum MSGSTATUS {
		NOTSENT(0),
		SENDING(5),
		ONPROGRESS(10),
		ONSUCCESS(15),
		SENT(20),
		DELIVERED(23),
		FAILURE(25),
		TIMEOUT(30),
		OFFLINE(31);

		private int value;
		private MSGSTATUS(int value){
			this.value=value;
		}

		public int value(){
			return this.value;
		}
	}

	public enum NOTTYPE {
		WMS,SIQ
	}

	/**
	 * Interface fields are implicitly public static final, so these names become public constants
	 * of ChatConversation even though the interface itself is package-private; CREATE_TABLE is
	 * assembled once when the interface initializes.
	 */
	interface ConversationColumns
	{
		String PKID = "_id";
		String CHATID = "CHATID";
		String VISITORID = "VISITORID";
		String VISITID = "VISITID";
		String ATTENDER = "ATTENDER";
		String TIME = "TIME";
		String DEPTID = "DEPTID";
		String QUESTION = "QUESTION";
		String ATTENDER_IMGKEY = "ATTENDER_IMGKEY";
		String LASTMSG = "LASTMSG";
		String ISBOTATTENDER = "ISBOTATTENDER";
		String LMTIME = "LMTIME";
		String ATTENDER_ID = "ATTENDER_ID";
		String ATTENDER_EMAIL = "ATTENDER_EMAIL";
		String DEPTNAME = "DEPTNAME";
		String STATUS="STATUS";
		/**
		 * Under SQLite affinity rules INT gives integer affinity, while LONG contains none of the
		 * INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB substrings and so gets numeric affinity;
		 * an insert that omits TIME or STATUS fails its not null constraint.
		 */
		String CREATE_TABLE = new StringBuilder().append("CREATE TABLE ").append("SIQ_CONVERSATIONS").append(" (")
				.append(PKID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
				.append(", ").append(CHATID).append(" TEXT ")
				.append(", ").append(VISITORID).append(" TEXT ")
				.append(", ").append(VISITID).append(" TEXT ")
				.append(", ").append(ATTENDER).append(" TEXT ")
				.append(", ").append(TIME).append(" LONG not null")
				.append(", ").append(DEPTID).append(" TEXT")
				.append(", ").append(QUESTION).append(" TEXT")
				.append(", ").append(ATTENDER_IMGKEY).append(" TEXT")
				.append(", ").append(LASTMSG).append(" TEXT")
				.append(", ").append(ISBOTATTENDER).append(" INT")
				.append(", ").append(LMTIME).append(" TEXT")
				.append(", ").append(ATTENDER_ID).append(" TEXT")
				.append(", ").append(ATTENDER_EMAIL).append(" TEXT")
				.append(", ").append(DEPTNAME).append(" TEXT")
				.append(", ").append(STATUS).append (" INT not null)")
				.toString();
	}

	/**
	 * BaseColumns._ID is also _id, the same name as PKID, and contenturi is computed from
	 * PATH_CHATCONVERSATION when this nested class initializes.
	 */
	public static class ChatConversation implements BaseColumns, ConversationColumns {
		/**
		 * The vnd.android.cursor.dir prefix is Android's MIME form for a set of rows rather than a
		 * single item.
		 */
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.zohoLD.chattranscript";
		public static Uri contenturi=basecontenturi.buildUpon().appendPath(PATH_CHATCONVERSATION).build();

		public static Uri buildChatTranscriptUriOnId(String id) {
			return contenturi.buildUpon().appendPath(id).build();
		}
	}

	interface PushNotificationColumns
	{
		String PKID = "_id";
		String CHATID = "CHATID";
		String SENDER = "SENDER";
		String DNAME = "DNAME";
		String TIMEUID = "TIMEUID";
		String GROUPID = "GROUPID";
		String TYPE = "TYPE";
		String MESSAGE = "MESSAGE";
		String NAVLNK = "NAVLNK";
		String IMGURL = "IMGURL";
		/**
		 * The constant is named DOM, but the column it names is STIME.
		 */
		String DOM = "STIME";
		/**
		 * The runs of spaces and tabs after some types are only whitespace to SQLite; TYPE,
		 * MESSAGE and STIME are the not null columns.
		 */
		String CREATE_TABLE = new StringBuilder().append("CREATE TABLE ").append("SIQ_NOTIFICATIONS").append(" (")
				.append(PKID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
				.append(", ").append(CHATID).append(" TEXT          ")
				.append(", ").append(SENDER).append(" TEXT          ")
				.append(", ").append(DNAME).append(" TEXT          ")
				.append(", ").append(TIMEUID).append(" TEXT \t\t   ")
				.append(", ").append(GROUPID).append(" TEXT \t\t   ")
				.append(", ").append(TYPE).append(" INT  not null")
				.append(", ").append(MESSAGE).append(" TEXT  not null")
				.append(", ").append(NAVLNK).append(" TEXT          ")
				.append(", ").append(IMGURL).append(" TEXT          ")
				.append(", ").append(DOM).append(" LONG not null)")
				.toString();
	}

	public static class PushNotification implements BaseColumns, PushNotificationColumns {
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.zohoLD.chatnotification";
		public static Uri contenturi=basecontenturi.buildUpon().appendPath(PATH_CHATNOTIFICATION).build();

		public static Uri buildChatNotificationUriOnId(String id) {
			return contenturi.buildUpon().appendPath(id).build();
		}
	}

	interface ArticleDeptColumns
	{
		String PKID = "_id";
		String COUNT = "COUNT";
		String DEPT_ID = "DEPT_ID";
		String DEPT_NAME = "DEPT_NAME";
		
		/**
		 * DEPT_ID is unique and not null, so a second row with the same department id violates the
		 * constraint unless the caller chooses a conflict strategy; COUNT is an ordinary column,
		 * distinct from BaseColumns._COUNT, which is _count.
		 */
		String CREATE_TABLE = new StringBuilder().append("CREATE TABLE ").append("SIQ_ARTICLE_DEPTS").append(" (")
				.append(PKID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
				.append(", ").append(COUNT).append(" INT          ")
				.append(", ").append(DEPT_ID).append(" TEXT  unique not null")
				.append(", ").append(DEPT_NAME).append(" TEXT not null")
				.append(")")
				.toString();
	}

	public static class ArticleDepts implements BaseColumns, ArticleDeptColumns {
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.zohoLD.articledepts";
		public static Uri contenturi=basecontenturi.buildUpon().appendPath(PATH_ARTICLEDEPTS).build();

		public static Uri buildUriOnId(String id) {
			return contenturi.buildUpon().appendPath(id).build();
		}
	}

	interface ArticlesColumns
	{
		String PKID = "_id";
		String ARTICLE_ID = "ARTICLE_ID";
		String CATEGORY_ID = "CATEGORY_ID";
		String CATEGORY_NAME = "CATEGORY_NAME";
		String VISITORS_VIEWED = "VISITORS_VIEWED";
		String USAGE_COUNT = "USAGE_COUNT";
		String LIKES = "LIKES";
		String DISLIKES = "DISLIKES";
		String DEPT_ID = "DEPT_ID";
		String CTIME = "CTIME";
		String MTIME = "MTIME";
		String ARTICLE_MESSAGE = "ARTICLE_MESSAGE";
		String LAST_SEARCH_TIME = "LAST_SEARCH_TIME";
		String LAST_VIEWED_TIME = "LAST_VIEWED_TIME";
		String RATED_TYPE = "RATED_TYPE";
		String ARTICLE_INFO = "ARTICLE_INFO";
		
		/**
		 * Apart from the primary key, ARTICLE_ID is the only unique column, so each article id has
		 * at most one row; the search and view times are TEXT while CTIME and MTIME are LONG.
		 */
		String CREATE_TABLE = new StringBuilder().append("CREATE TABLE ").append("SIQ_ARTICLES").append(" (")
				.append(PKID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
				.append(", ").append(ARTICLE_ID).append(" TEXT unique not null ")
				.append(", ").append(CATEGORY_ID).append(" TEXT ")
				.append(", ").append(CATEGORY_NAME).append(" TEXT ")
				.append(", ").append(VISITORS_VIEWED).append(" INT ")
				.append(", ").append(USAGE_COUNT).append(" INT ")
				.append(", ").append(LIKES).append(" INT ")
				.append(", ").append(DISLIKES).append(" INT ")
				.append(", ").append(DEPT_ID).append(" TEXT ")
				.append(", ").append(CTIME).append(" LONG ")
				.append(", ").append(MTIME).append(" LONG ")
				.append(", ").append(ARTICLE_MESSAGE).append(" TEXT ")
				.append(", ").append(LAST_SEARCH_TIME).append(" TEXT ")
				.append(", ").append(LAST_VIEWED_TIME).append(" TEXT ")
				.append(", ").append(RATED_TYPE).append(" INT ")
				.append(", ").append(ARTICLE_INFO).append(" TEXT ")

				.append(")")
				.toString();
	}

	public static class Articles implements BaseColumns, ArticlesColumns {
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.zohoLD.articles";
		public static Uri contenturi=basecontenturi.buildUpon().appendPath(PATH_ARTICLES).build();

		public static Uri buildUriOnId(String id) {
			return contenturi.buildUpon().appendPath(id).build();
		}
	}

	interface ArticlesSyncColumns
	{
		String PKID = "_id";
		String DEPT_ID = "DEPT_ID";
		String LAST_SYNC_TIME = "LAST_SYNC_TIME";
		String CLIENT_CRC = "CLIENT_CRC";
		
		/**
		 * Unlike SIQ_ARTICLE_DEPTS, DEPT_ID here is neither unique nor not null, so several sync
		 * rows may share one department id and no column besides the key is required.
		 */
		String CREATE_TABLE = new StringBuilder().append("CREATE TABLE ").append("SIQ_ARTICLES_SYNC").append(" (")
				.append(PKID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
				.append(", ").append(DEPT_ID).append(" TEXT ")
				.append(", ").append(LAST_SYNC_TIME).append(" TEXT ")
				.append(", ").append(CLIENT_CRC).append(" TEXT ")
				.append(")")
				.toString();
	}

	public static class ArticlesSync implements BaseColumns, ArticlesSyncColumns {
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.zohoLD.articlessync";
		public static Uri contenturi=basecontenturi.buildUpon().appendPath(PATH_ARTICLES_SYNC).build();

		public static Uri buildUriOnId(String id) {
			return contenturi.buildUpon().appendPath(id).build();
		}
	}

	interface MessageColumns
	{
		String PKID = "_id";
		String CHATID = "CHATID";
		String STIME = "STIME";
		String CTIME = "CTIME";
		/**
		 * The constant is MTYPE, but the column is TYPE, the same column name the notifications
		 * table uses.
		 */
		String MTYPE = "TYPE";
		String TEXT = "TEXT";
		String MSGID = "MSGID";
		String SENDER = "SENDER";
		String DNAME = "DNAME";
		String META = "META";
		String STATUS = "STATUS";
		
		/**
		 * SQLite ignores the leading space before CREATE; CHATID, STIME, TYPE, SENDER and STATUS
		 * are not null without defaults, so every insert must supply them.
		 */
		String CREATE_TABLE = new StringBuilder().append(" CREATE TABLE ").append("SIQ_MESSAGES").append(" (")
				.append(PKID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
				.append(", ").append(CHATID).append(" TEXT not null")
				.append(", ").append(STIME).append(" LONG not null")
				.append(", ").append(CTIME).append(" LONG ")
				.append(", ").append(MTYPE).append(" INT not null")
				.append(", ").append(TEXT).append(" TEXT ")
				.append(", ").append(MSGID).append(" TEXT ")
				.append(", ").append(SENDER).append(" TEXT not null")
				.append(", ").append(DNAME).append(" TEXT ")
				.append(", ").append(META).append(" TEXT ")
				.append(", ").append(STATUS).append(" INT not null")
				.append(")")
				.toString();
	}

	public static class ChatMessage implements BaseColumns, MessageColumns {
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.zohoLD.chatmessage";
		public static Uri contenturi=basecontenturi.buildUpon().appendPath(PATH_CHATMESSAGE).build();

		public static Uri buildChatMessageUriOnId(String id) {
			return contenturi.buildUpon().appendPath(id).build();
		}
	}


}
