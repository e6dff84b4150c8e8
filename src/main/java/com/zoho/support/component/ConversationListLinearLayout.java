/*
 * Renders a ticket's conversation as a vertical stack of thread rows and comment rows, built from
 * a Cursor in which a row is a thread when its comment-id column (index 1) is empty. buildView
 * turns one cursor row into a view and also records that row's id in three lists. displayedIds
 * holds the ids built so far, cursorIds holds the current cursor's ids in row order, and childIds
 * holds ids in child-view order so an id can be mapped to a child index. loadCursor updates the
 * list by diffing these lists: it rebuilds the ids, removes stale rows, inserts new rows at the
 * top and refreshes the rest. A full reset instead fills the list gradually with
 * ConversationRefreshRunnable, which reposts itself on the view's queue; while that fill runs,
 * loadCursor only parks its cursor as pending. CursorItemRunnable walks a cursor for the append
 * and pin modes, and stopUpdates sets the stopped flag that both runnables check.
 */
package com.zoho.support.component;

import android.animation.LayoutTransition;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;

import conversation.attachments.ConversationAttachmentBinder;

import app.callbacks2.AbstractProgressCallback;

import com.zoho.support.R;
import com.zoho.support.module.tickets.details.ConversationCommentView;
import com.zoho.support.module.tickets.details.ConversationExactTimeTextView;
import com.zoho.support.module.tickets.details.ConversationItemView;
import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.module.tickets.details.readreceipts.enums.ReadReceiptStatus;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import media.AgentCache;

import permissions.AccessContext;

import app.pins.Pins;

import app.thread.readinfo.ThreadReadInfoSheet;

import app.readreceipts.TicketCountFetcher;

import app.department.SentimentBottomSheet;

import app.prefs.SessionPrefs;

import app.provider.TaskExecutor;

public class ConversationListLinearLayout extends LinearLayout {

	/**
	 * Walks a cursor one row per posted pass and adds views only for rows of one kind, threads or
	 * comments, chosen by operation. The APPEND modes insert each view at its cursor position, and
	 * the PIN modes add it at the end.
	 */
	private class CursorItemRunnable implements Runnable {

		private final Cursor itemCursor;
		private final int operation;
		private final CompletionCallback callback;
		/**
		 * Ensures the matching counter is zeroed once per walk, before the first row of that kind
		 * is built, because buildView increments that counter for every row it builds.
		 */
		private boolean countsReset = false;

		CursorItemRunnable(Cursor cursor, int operation, CompletionCallback callback) {
			itemCursor = cursor;
			this.operation = operation;
			this.callback = callback;
			// Positions the cursor on row 0 so the first pass reads the first row.
			if (cursor != null) {
				cursor.moveToFirst();
			}
		}

		@Override
		public void run() {
			// Checks the layout's current cursor, not itemCursor. If that cursor has been set to
			// null or closed, the walk ends here without reporting the child count or calling the
			// callback.
			if ((getCursor(ConversationListLinearLayout.this) == null) || (getCursor(ConversationListLinearLayout.this).isClosed())) {
				return;
			}
			processCursorItem();
			// Reposting rather than looping lets the main thread handle drawing and input between
			// rows.
			if (moveToNextItem()) {
				post(this);
			} else {
				// After the last row, or when stopped, the host hears the new child count before
				// the completion callback runs.
				updateChildCount(ConversationListLinearLayout.this);
				if (callback != null) {
					callback.onComplete();
				}
			}
		}

		private void processCursorItem() {
			// An IndexOutOfBoundsException raised by a row, for example from an insert index
			// beyond the current child count, is swallowed so the walk goes on with the next row.
			try {
				if (stopped || getCursor(ConversationListLinearLayout.this).isClosed()) {
					return;
				}
				// The column is looked up by name here. An empty or null value marks the row as a
				// thread, the same test buildView applies to column 1.
				String commentId = itemCursor.getString(itemCursor.getColumnIndex("COMMENTID"));
				boolean isThread = TextUtils.isEmpty(commentId);
				switch (operation) {
				case COMMENT_APPEND:
					if (!isThread) {
						if (!countsReset) {
							setCommentCount(ConversationListLinearLayout.this, 0);
							countsReset = true;
						}
						// buildView has just appended this id to the end of childIds. The next two
						// lines insert the view at the cursor position and move that id there too.
						// Example: with childIds [a,b,c,d] and new id x at position 2, the list
						// becomes [a,b,c,d,x] and then [a,b,x,c,d], matching the child order.
						View commentView = createViewOf(ConversationListLinearLayout.this, itemCursor, itemCursor.getPosition(), false, false);
						ConversationListLinearLayout.this.addView(commentView, itemCursor.getPosition());
						childIds.add(itemCursor.getPosition(), childIds.remove(childIds.size() - 1));
					}
					break;
				case THREAD_APPEND:
					if (isThread) {
						if (!countsReset) {
							setThreadCount(ConversationListLinearLayout.this, 0);
							countsReset = true;
						}
						View threadView = createViewOf(ConversationListLinearLayout.this, itemCursor, itemCursor.getPosition(), false, false);
						ConversationListLinearLayout.this.addView(threadView, itemCursor.getPosition());
						childIds.add(itemCursor.getPosition(), childIds.remove(childIds.size() - 1));
					}
					break;
				case THREAD_PIN:
					if (isThread) {
						if (!countsReset) {
							setThreadCount(ConversationListLinearLayout.this, 0);
							countsReset = true;
						}
						View threadView = createViewOf(ConversationListLinearLayout.this, itemCursor, itemCursor.getPosition(), false, false);
						// Pinned rows go to the end, where buildView already put the id, so
						// childIds needs no reordering.
						ConversationListLinearLayout.this.addView(threadView);
					}
					break;
				case COMMENT_PIN:
					if (!isThread) {
						if (!countsReset) {
							setCommentCount(ConversationListLinearLayout.this, 0);
							countsReset = true;
						}
						View commentView = createViewOf(ConversationListLinearLayout.this, itemCursor, itemCursor.getPosition(), false, false);
						ConversationListLinearLayout.this.addView(commentView);
					}
					break;
				}
			} catch (IndexOutOfBoundsException ex) {
				// ignored
			}
		}
		/**
		 * Returning false when stopped ends the walk at the next run, which goes straight to
		 * completion.
		 */
		private boolean moveToNextItem() {
			if (stopped) {
				return false;
			}
			return itemCursor.moveToNext();
		}
	}

	/**
	 * Builds views from cursor position 0 upward, maxChild rows per pass, and reposts itself until
	 * the cursor is used up or updates are stopped. When it finishes, it applies any cursor that
	 * arrived meanwhile through the same diff loadCursor uses. It then reports the child count and
	 * calls its callback.
	 */
	private class ConversationRefreshRunnable implements Runnable {
		private final Cursor sourceCursor;
		private final CompletionCallback callback;
		private final int maxChild;
		/**
		 * Passed to createView as the reinit argument for each row built.
		 */
		private boolean flag;
		private boolean paused;
		private int position = 0;
		/**
		 * Set by assignCursor when loadCursor is called while this fill is still running. The
		 * parked cursor is only applied once the fill completes.
		 */
		private boolean hasPendingCursor = false;
		private Cursor pendingCursor;
		private CompletionCallback pendingCallback;

		/**
		 * Static bridge the outer class uses to hand a newer cursor to a running fill.
		 */
		static void assignCursorOf(ConversationRefreshRunnable conversationRefreshRunnable, Cursor cursor, CompletionCallback callback) {
			conversationRefreshRunnable.assignCursor(cursor, callback);
		}

		ConversationRefreshRunnable(Cursor cursor, int maxChildToAdd, CompletionCallback callback) {
			this(cursor, maxChildToAdd, false, false, callback);
		}

		ConversationRefreshRunnable(Cursor cursor, int maxChild, boolean paused, boolean flag, CompletionCallback callback) {
			sourceCursor = cursor;
			this.flag = flag;
			this.callback = callback;
			this.maxChild = maxChild;
			this.paused = paused;
		}

		/**
		 * A second call before completion replaces the first, so only the latest cursor and
		 * callback are applied.
		 */
		private void assignCursor(Cursor cursor, CompletionCallback callback) {
			hasPendingCursor = true;
			pendingCursor = cursor;
			pendingCallback = callback;
		}

		@Override
		public void run() {
			addViewsBatch();
			if (hasMoreItems()) {
				// Pacing: a paused fill always waits 200 ms between passes. Otherwise a pass waits
				// 200 ms only when position is a multiple of 5. Example with maxChild 1: after
				// building rows 0 to 4, position is 5 and the next pass is delayed, while
				// positions 6 to 9 repost at once.
				if (paused) {
					postDelayed(this, 200L);
				}else {
					if(position %5==0){
						postDelayed(this, 200L);
					}else{
						post(this);
					}
				}
			} else {
				if (hasPendingCursor) {
					// Closes the layout's current cursor, which is the source of this fill when it
					// was started by resetWithCursor, before switching to the parked one.
					closeCursor();
					setCursor(ConversationListLinearLayout.this, pendingCursor);
					if ((pendingCursor != null) && (!pendingCursor.isClosed())) {
						// The same diff order as loadCursor: ids first because both following
						// steps read cursorIds, stale removal before insertion so childIds indexes
						// still match the children, and refresh last.
						fillCursorIds(pendingCursor);
						removeStaleViews();
						addNewViews(pendingCursor);
						refreshExistingViews(pendingCursor);
					}
					if (pendingCallback != null) {
						pendingCallback.onComplete();
					}
				}
				updateChildCount(ConversationListLinearLayout.this);
				if (callback != null) {
					callback.onComplete();
				}
			}
		}

		private void addViewsBatch() {
			try {
				// position advances even when stopped or when no view was built, so hasMoreItems
				// always reaches its end condition.
				for (int i = 0; i < maxChild; i++) {
					if (!stopped) {
						ConversationItemView bindView = createItemOf(ConversationListLinearLayout.this, sourceCursor, position, flag);
						if (bindView != null) {
							// Rows are inserted at their cursor position in ascending order, which
							// matches buildView appending each id to the end of childIds.
							addView(bindView, position);
						}
					}
					position += 1;
				}
			} catch(IndexOutOfBoundsException ex) {
				// ignored
			} 
		}

		private boolean hasMoreItems() {
			// A stopped fill counts as finished, so run then takes the completion path and the
			// callbacks still fire.
			return (!stopped) && (position < sourceCursor.getCount());
		}
	}

	/**
	 * Signals that a load, walk or fill has finished applying its cursor.
	 */
	public static abstract interface CompletionCallback {
		public abstract void onComplete();
	}

	/**
	 * Implemented by the host screen to receive child-count changes, item taps and scroll requests
	 * from this layout.
	 */
	public static abstract interface ConversationListListener {
		public abstract void onChildCountChanged(int childCount);

		public abstract void onCommentClick(View v, ConversationCommentView conversationCommentViewItem, boolean isReadOnlyComment);

		/**
		 * The four counts passed to onThreadClick are this layout's running thread, comment,
		 * non-case thread and social-thread counters.
		 */
		public abstract void onThreadClick(View v, ConversationThreadViewItem conversationThreadViewItem, int threadCount, int commentCount,
				int nonCaseThreadCount, int twitterFacebookCount);

		public abstract void scrollToPosition(int yOffset);

	}

	/**
	 * Set only by stopUpdates, and nothing in this class sets it back to false, so a stopped
	 * layout no longer builds rows from either runnable.
	 */
	boolean stopped = false;
	/**
	 * Fetched lazily by buildView the first time a comment row is built, then reused for every
	 * later comment.
	 */
	AccessibilityManager accessibilityManager = null;
	/**
	 * Operation codes for CursorItemRunnable: the APPEND modes insert at the cursor position, and
	 * the PIN modes add at the end.
	 */
	private static final int COMMENT_APPEND = 0;
	private static final int THREAD_APPEND = 1;
	private static final int THREAD_PIN = 2;
	private static final int COMMENT_PIN = 3;

	AccessContext profile;
	String conversationKey;
	/**
	 * buildView sets each comment's more-options icon tag to its comment view, so the tag is
	 * recovered here. A view with any other tag passes null as the comment.
	 */
	public OnClickListener commentClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (getListener(ConversationListLinearLayout.this) != null) {
				ConversationCommentView comment = null;
				if (v.getTag() instanceof ConversationCommentView) {
					comment = (ConversationCommentView) v.getTag();
				}
				getListener(ConversationListLinearLayout.this).onCommentClick(v, comment, getReadOnlyComment(ConversationListLinearLayout.this));
			}
		}
	};

	/**
	 * Thread more-options icons are tagged with their thread view by buildView. The host receives
	 * the thread together with the current counters.
	 */
	private OnClickListener threadClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (getListener(ConversationListLinearLayout.this) != null) {
				ConversationThreadViewItem thread = null;
				if (v.getTag() instanceof ConversationThreadViewItem) {
					thread = (ConversationThreadViewItem) v.getTag();
				}
				getListener(ConversationListLinearLayout.this).onThreadClick(v, thread,
						getThreadCount(ConversationListLinearLayout.this),
						getCommentCount(ConversationListLinearLayout.this),
						getNonCaseThreadCount(ConversationListLinearLayout.this),
						getTwitterFacebookCount(ConversationListLinearLayout.this));
			}
		}
	};

	private Cursor cursor;
	private String portalId;
	private String departmentId;
	private String customerName;
	private String customerEmail;
	/**
	 * Ids of every row built since the last reset, in build order. removeStaleViews compares it
	 * with cursorIds.
	 */
	private ArrayList displayedIds;
	/**
	 * Ids of the latest cursor in row order: the comment id, or the thread id (column 15) when the
	 * comment id is empty.
	 */
	private ArrayList cursorIds;
	/**
	 * Ids kept in the same order as the child views, so indexOf(id) gives the child index. Every
	 * add or remove of a child must change this list at the same index.
	 */
	private ArrayList childIds;
	private ConversationAttachmentBinder itemHelper;
	/**
	 * Counters raised by buildView and addThreadAt/addCommentAt and lowered on removal. They are
	 * reported to the host on thread clicks.
	 */
	private int threadCount = 0;
	private int commentCount = 0;
	private boolean readOnlyComment;
	private View addCommentMenuItem;
	private int nonCaseThreadCount = 0;
	private int twitterFacebookCount = 0;
	private ConversationListListener conversationListListener;
	/**
	 * Non-null only while the fill started by resetWithCursor is running. loadCursor checks it to
	 * park its cursor instead of diffing.
	 */
	private ConversationRefreshRunnable refreshRunnable;
	/**
	 * Pins looked up by entity id when a row is built, so changing them affects only rows built
	 * afterwards.
	 */
	private ArrayList commentPins = new ArrayList();
	private List threadPins = new ArrayList();
	/**
	 * The transition captured at construction, so addNewViews can switch animations off and then
	 * restore them.
	 */
	private LayoutTransition layoutTransition;
	private ScrollView scrollView;
	private boolean isAutoFit = true;
	private ConversationItemView.ProtectedContentClickListener protectedContentListener;
	private ConversationItemView.RevealedContentProvider revealedContentProvider;
	public ConversationListLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The id lists must exist before any cursor arrives, since every load path reads them.
	 */
	public ConversationListLinearLayout(Context context, AttributeSet attrs, int theme) {
		super(context, attrs, theme);
		initLists();
	}

	/**
	 * Leaves the cursor positioned on its last row. An empty cursor simply clears cursorIds.
	 */
	private void fillCursorIds(Cursor cursor) {
		cursorIds.clear();
		int i = 0;
		while (i < cursor.getCount()) {
			cursor.moveToPosition(i);
			if (TextUtils.isEmpty(cursor.getString(1))) {
				String threadId = cursor.getString(15);
				cursorIds.add(threadId);
			} else {
				String commentId = cursor.getString(1);
				cursorIds.add(commentId);
			}
			i++;
		}
	}

	/**
	 * Returns a new list holding the pins whose pinned entity id equals the given id. It is empty
	 * when none match, and every element must be a Pins.
	 */
	private List filterPinsById(List pinTickets, String threadId) {
		ArrayList filteredPinTickets = new ArrayList();
		for (Object item : pinTickets) {
			Pins pinTicket = (Pins) item;
			if (pinTicket.getPinnedEntityId().equals(threadId)) {
				filteredPinTickets.add(pinTicket);
			}
		}
		return filteredPinTickets;
	}

	private void initLists() {
		displayedIds = new ArrayList();
		cursorIds = new ArrayList();
		childIds = new ArrayList();
		initLayoutTransition();
		itemHelper = new ConversationAttachmentBinder(getContext());
	}

	private void initLayoutTransition() {
		// Reads the transition already set on this layout, possibly from XML. It is null if none
		// was set, in which case enableLayoutTransition leaves animations off.
		layoutTransition = getLayoutTransition();
	}

	public void bindThreadAttachments(Cursor cursor, Object record, String draftContent) {
		// Delegates to the attachment binder: it parses a thread's attachments from the cursor,
		// record and draft text, then binds them into the item's attachment views.
		ConversationThreadViewItem item = itemHelper.parseThreadAttachments(cursor, record, draftContent);
		itemHelper.bindAttachmentsView(item);
	}

	/**
	 * Removes the rows whose ids were displayed but are absent from the new cursor. Their child
	 * indexes come from childIds and are removed from highest to lowest, so each removal leaves
	 * the remaining indexes valid. Example: stale indexes [1,4] are removed as 4 then 1.
	 */
	private void removeStaleViews() {
		ArrayList staleViewIndexes = new ArrayList();
		ArrayList staleIds = new ArrayList();
		for (int i = 0; i < displayedIds.size(); i++) {
			String id = (String) displayedIds.get(i);
			if (!cursorIds.contains(id)) {
				// An id missing from childIds yields -1. getChildAt(-1) returns null, and that
				// entry is skipped below.
				staleViewIndexes.add(childIds.indexOf(id));
				staleIds.add(id);
			}
		}
		Collections.sort(staleViewIndexes, Collections.reverseOrder());
		for (int j = 0; j < staleViewIndexes.size(); j++) {
			int staleIndex = (int) staleViewIndexes.get(j);
			View view = getChildAt(staleIndex);
			if (view == null) {
				continue;
			}
			removeViewAt(staleIndex);
			if (view instanceof ConversationCommentView) {
				// Any removed view that is not a comment counts as a thread.
				commentCount--;
			} else {
				threadCount--;
			}
		}
		// The lists are trimmed only after all view removals, because the indexes above were
		// computed from childIds in its earlier state.
		for (int k = 0; k < staleIds.size(); k++) {
			displayedIds.remove(staleIds.get(k));
			childIds.remove(staleIds.get(k));
		}
	}

	/**
	 * Builds a row with its id appended at the end of childIds, for callers that add the view in
	 * cursor order.
	 */
	private ConversationItemView createView(Cursor cursor, int position, boolean reinit) {
		return buildView(cursor, position, reinit, false);
	}

	/**
	 * Returns null when the cursor is null, closed, or cannot move to position; otherwise it reads
	 * that row into a new thread or comment view. It also records the id in displayedIds and
	 * childIds (at the front when insertAtTop is set) and bumps the counters, so the caller must
	 * add the view at the matching child index or the lists and children drift apart.
	 */
	private ConversationItemView buildView(Cursor cursor, int position, boolean reinit, boolean insertAtTop) {
		boolean isThread;
		String conversationTimeAS;
		ConversationItemView viewItem;
		String conversationTimeLS;
		if (cursor == null) {
			return null;
		}
		if ((cursor.isClosed()) || (!cursor.moveToPosition(position))) {
			return null;
		}
		// Column 5 is the row time. It is formatted twice: as a long date-time for the exact-time
		// view and as a short relative string for the compact time view.
		String conversationTime = cursor.getString(5);
		isThread = TextUtils.isEmpty(cursor.getString(1));
		conversationTimeLS = DateTimeUtil.formatDueString(conversationTime, "dd MMM yyyy hh:mm a");
		conversationTimeAS = DateTimeUtil.formatShortRelative(conversationTime, "yyyy-MM-dd HH:mm:ss.SSS");
		if (isThread) {
			final ConversationThreadViewItem vi = new ConversationThreadViewItem(getContext(), isAutoFit,portalId);
			vi.setConversationTime(conversationTime);
			final String close_concern = cursor.getString(24);
			String stag = cursor.getString(25);
			String hold_concern = cursor.getString(26);
			int read_later = cursor.getInt(27);
			// Column 27 holds an integer flag, and only the value 1 counts as true.
			vi.bindScheduleInfo(close_concern, stag, hold_concern, read_later == 1);
			String threadStatus = cursor.getString(10);
			vi.setDirection(cursor.getString(32));
			vi.setThreadStatus(threadStatus);
			String summary = cursor.getString(9);
			String messageId = cursor.getString(16);
			String threadId = cursor.getString(15);
			String hasAttachments = cursor.getString(6);
			String isPrivateThread = cursor.getString(20);
			final String sentiment = cursor.getString(21);
			final String sentimentData = cursor.getString(22);
			final String text = cursor.getString(23);
			String sender_id = cursor.getString(4);
			String userid = cursor.getString(31);
			// Any non-null value counts here, including the text "null", which the keywords check
			// below treats as absent.
			vi.setIsSentiment(sentimentData != null);
			List<Pins> pins = filterPinsById(this.threadPins, threadId);
			vi.setPins(pins);

			// Only the three known sentiment values map to an icon. Any other non-null value hides
			// the icon, although the tap listener below is still attached.
			if (sentiment != null) {
				int res = 0;
				if (sentiment.equals("NEGATIVE")) {
					res = R.drawable.ic_ticket_response_sad;
				} else if (sentiment.equals("POSITIVE")) {
					res = R.drawable.ic_ticket_response_happy;
				} else if (sentiment.equals("NEUTRAL")) {
					res = R.drawable.ic_ticket_response_neutral;}
				else {
					vi.sentimentIcon.setVisibility(View.GONE);
				}
				if (res != 0) {
					vi.sentimentIcon.setImageResource(res);
				}

				vi.sentimentIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SentimentBottomSheet sentimentBottomSheet = new SentimentBottomSheet();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isSentiment",true);
						bundle.putString("sentiment",sentiment);
						bundle.putString("data",text);
						sentimentBottomSheet.setArguments(bundle);
						// Both sheets cast the context to AppCompatActivity, so this layout must
						// live in such an activity for the taps to work.
						sentimentBottomSheet.show(((AppCompatActivity)getContext()).getSupportFragmentManager(),sentimentBottomSheet.getTag());

					}
				});
			} else {
				vi.sentimentIcon.setVisibility(View.GONE);
			}
			if(sentimentData !=null && !sentimentData.equals("null")){
				vi.keywordsIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SentimentBottomSheet sentimentBottomSheet = new SentimentBottomSheet();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isSentiment",false);
						bundle.putString("sentiment",null);
						bundle.putString("data",sentimentData);
						sentimentBottomSheet.setArguments(bundle);
						sentimentBottomSheet.show(((AppCompatActivity)getContext()).getSupportFragmentManager(),sentimentBottomSheet.getTag());
					}
				});
			}else{
				vi.keywordsIcon.setVisibility(View.GONE);
			}



			// A thread counts as the agent's own reply when its trimmed status contains any
			// outgoing type from the binder as a substring, so a longer status that includes one
			// of them also matches.
			boolean isMyReply = false;
			String[] myReplyStatuses = itemHelper.getOutgoingTypes();
			int statusCount = myReplyStatuses.length;

			int statusIndex = 0;
			while (statusIndex < statusCount) {
				String myReplyThreadStatus = myReplyStatuses[statusIndex];
				if (((threadStatus != null) && (threadStatus.trim().contains(myReplyThreadStatus.trim())))) {
					isMyReply = true;
					break;
				}
				statusIndex += 1;
			}


			vi.setTicketContactEmail(customerEmail);

			// For outgoing threads, column 13 names the agent, column 29 selects the cached
			// avatar, and read receipts are fetched.
			if (isMyReply) {
				String senderName = cursor.getString(13);
				String zuid = cursor.getString(29);
				vi.nameView.setText(senderName);
				if (vi.isDraft()) {
					vi.nameView.setContentDescription(getContext().getString(R.string.talkback_draft_by, senderName));
				} else {
					vi.nameView.setContentDescription(getContext().getString(R.string.talkback_thread_sent_by, senderName));
				}
				AgentCache.instance.loadImage(getContext(), senderName, zuid, vi.avatarView, true);
				loadReadReceipts(conversationTimeAS, vi, threadId, hasAttachments, senderName, zuid, threadStatus);
			} else {
				// Incoming threads with a null or empty sender fall back to the ticket contact
				// given to resetWithCursor.
				String senderName = (cursor.getString(13) == null || cursor.getString(13).equals("")) ? null : cursor.getString(13);

				if (senderName == null) {
					senderName = customerName;
					vi.loadAvatar(customerName, customerName);
					vi.setCustomerEmailFromList(customerEmail);
					vi.setCustomerNameFromList(customerName);
				} else {
					vi.loadAvatar(senderName, cursor.getString(13));
				}
				vi.nameView.setText(senderName);
				vi.nameView.setContentDescription(getContext().getString(R.string.talkback_thread_received_from, senderName));
				// For the case description thread, both times come from
				// dataHelper.getSelectedThreadId(), parsed with the ISO-style pattern, so
				// setDataHelper must have been called before rows are built.
				if ((threadStatus != null) && (threadStatus.trim().equals("Case Description"))) {
					vi.setConversationTime(dataHelper.getSelectedThreadId());
					conversationTimeLS = DateTimeUtil.convertDate(dataHelper.getSelectedThreadId(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy hh:mm a");
					conversationTimeAS = DateTimeUtil.formatShortRelative(dataHelper.getSelectedThreadId(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				}
			}
			vi.setMessageId(messageId);
			vi.setThreadId(threadId);
			vi.setZuid(sender_id);
			vi.setSenderId(userid);
			// threadCount has not been incremented yet, so this is the zero-based order of this
			// thread among the threads built since the last reset.
			vi.setPosition(threadCount);
			vi.setDataHelper(dataHelper);
			vi.threadHeader.setTag(vi);
			vi.threadHeader.setOnClickListener(vi.releaseClickListener);
			vi.attachJsBridge();
			vi.setProtectedContentClickListener(protectedContentListener);
			vi.setRevealedContentProvider(revealedContentProvider);
			vi.timeView.setText(conversationTimeAS);
			// The second argument is true for drafts or when column 25 is non-empty.
			vi.exactTimeView.setExactTime(conversationTimeLS, (vi.isDraft()) || ((stag != null) && (!stag.isEmpty())));
			setThreadSubjectText(vi, summary);
			// Only the value "true", in any letter case, shows the attachment icon.
			if ("true".equals(hasAttachments.toLowerCase(Locale.ENGLISH))) {
				vi.attachmentIcon.setVisibility(View.VISIBLE);
				vi.setHasAttachments(true);
			}
			vi.setIsPrivateThread(isPrivateThread);
			vi.moreOptionsView.setTag(vi);
			vi.moreOptionsView.setOnClickListener(this.threadClickListener);
			// Records the id as built and places it where the caller will insert the view: at the
			// front for top insertion, otherwise at the end.
			displayedIds.add(String.valueOf(threadId));
			if (insertAtTop) {
				childIds.add(0, threadId);
			} else {
				childIds.add(threadId);
			}
			threadCount++;

			// nonCaseThreadCount counts incoming threads with any status other than the case
			// description. twitterFacebookCount counts incoming threads whose status mentions
			// either network, ignoring case.
			if (!isMyReply && (threadStatus != null) && !threadStatus.trim().equals("Case Description")) {
				nonCaseThreadCount++;
			}
			if (!isMyReply && (threadStatus != null)
					&& ((threadStatus.toLowerCase(Locale.US).contains("twitter")) || (threadStatus.toLowerCase(Locale.US).contains("facebook")))) {
				twitterFacebookCount++;
			}
			viewItem = vi;

			// Tapping the attachment icon asks the host to scroll the row into full view.
			vi.attachmentIcon.setOnClickListener(v -> scrollThreadIntoView(vi, v));
			return viewItem;
		} else {
			// Comment branch: it reads the sender (column 3), avatar key (29), mentions (28), text
			// (0), comment id (1), visibility flag (2) and sender id (4).
			ConversationCommentView commentView = new ConversationCommentView(getContext());
			commentView.setParentContainers(scrollView, this);
			String senderName = cursor.getString(3);
			String zuid = cursor.getString(29);
			String mentionsId = cursor.getString(28);
			String content = cursor.getString(0);
			String commentId = cursor.getString(1);
			String isCommentPublic = cursor.getString(2);
			String sender_id = cursor.getString(4);

			List<Pins> pins = filterPinsById(this.commentPins, commentId);
			commentView.setPins(pins);
			commentView.updatePinIcons();

			commentView.setSenderId(sender_id);
			commentView.setOrgId(portalId);
			commentView.setProtectedContentClickListener(protectedContentListener);
			commentView.setRevealedContentProvider(revealedContentProvider);

			String commentType = "";

			// A visibility value of "true", ignoring case, marks a public comment; anything else,
			// null included, marks it private. The label text follows the same choice.
			if ("true".equalsIgnoreCase(isCommentPublic)) {
				commentView.setCanShowToCustomer(true);
				commentType = commentType + getResources().getString(R.string.conversation_public_comment);
			} else {
				commentView.setCanShowToCustomer(false);
				commentType = commentType + getResources().getString(R.string.conversation_private_comment);
			}
			// The HTML column is looked up by name and bound with the mentions. Rich text is
			// applied only when that column is non-null.
			if (content != null) {
				final String rawContent = cursor.getString(cursor.getColumnIndex("HTML_CONTENT"));
				commentView.setContent(content);
				commentView.setContentMentions(mentionsId);
				commentView.bind(rawContent, mentionsId, portalId, departmentId);
				if (rawContent != null) {
					commentView.setRichTextContent(rawContent);
				}
			}
			commentView.contactName.setText(senderName);
			commentView.contactName.setContentDescription(getContext().getString(R.string.talkback_comment_by, senderName));
			commentView.exactTimeView.setText(conversationTimeLS);
			commentView.exactTimeView.setVisibility(VISIBLE);
			commentView.privateOrPublicText.setVisibility(VISIBLE);
			commentView.privateOrPublicText.setText(commentType);
			commentView.setCommentId(commentId);
			commentView.contactImage.setTag(sender_id);

			AgentCache.instance.loadImage(getContext(), senderName, zuid, commentView.contactImage, true);

			commentView.moreOptionsIcon.setVisibility(VISIBLE);
			commentView.moreOptionsIcon.setTag(commentView);
			commentView.moreOptionsIcon.setOnClickListener(commentClickListener);

			// Records the id and bumps commentCount, as the thread branch does for threads.
			displayedIds.add(String.valueOf(commentId));
			if (insertAtTop) {
				childIds.add(0, commentId);
			} else {
				childIds.add(commentId);
			}
			commentCount++;

			ConversationCommentView finalCommentView = commentView;
			// Lets the tap behaviour follow the touch-exploration state after the row is built.
			AccessibilityManager.TouchExplorationStateChangeListener listener = new AccessibilityManager.TouchExplorationStateChangeListener() {
				@Override
				public void onTouchExplorationStateChanged(boolean enabled) {
					updateCommentTouchListener(finalCommentView, enabled);
				}
			};
			setupCommentAttachments(finalCommentView);
			// Both preferences default to true when unset. The onboarding popup is scheduled one
			// second later only for the comment at cursor row 0, while onboarding has not been
			// shown and the accessed flag is still true.
			boolean isRteAccessed = ViewUtils.getBooleanPref("RTE_ACCESSED_BEFORE_ADD_COMMENT", true);
			boolean isOnboardingShown = ViewUtils.getBooleanPref("RTE_ONBOARDING_SHOWN", true);

			if (!isOnboardingShown && cursor.getPosition() == 0 && isRteAccessed) {
				finalCommentView.postDelayed(() -> showRteOnboarding(finalCommentView), 1000);
			}

			// The AccessibilityManager is fetched once and reused. When it exists, the foreground
			// tap listener follows the touch-exploration state: it is set from the current state
			// on attach, and a callback registered only while the view is attached clears it while
			// exploration is on and sets scroll-on-tap when exploration turns off. Without it,
			// scroll-on-tap is attached directly.
			if (accessibilityManager == null) {
				accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
			}
			if (accessibilityManager != null) {
				finalCommentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					@Override
					public void onViewAttachedToWindow(View v) {
						updateCommentTouchListener(finalCommentView, accessibilityManager.isTouchExplorationEnabled());
						accessibilityManager.addTouchExplorationStateChangeListener(listener);
					}

					@Override
					public void onViewDetachedFromWindow(View v) {
						accessibilityManager.removeTouchExplorationStateChangeListener(listener);
					}
				});
				return finalCommentView;
			}
			// Without an AccessibilityManager, taps on the comment body always scroll it into
			// view.
			finalCommentView.foregroundLayout.setOnClickListener(v -> scrollCommentOnTap(finalCommentView, v));
			return finalCommentView;
		}

	}

	/**
	 * Scrolls the given row into full view; the tapped view is not used.
	 */
	private void scrollThreadIntoView(ConversationThreadViewItem finalCommentView, View v) {
		scrollIntoView(finalCommentView);
	}

	private void scrollCommentIntoView(ConversationCommentView finalCommentView, View v) {
		scrollIntoView(finalCommentView);
	}

	/**
	 * While touch exploration is on, the comment body has no click listener. When it is off, a tap
	 * scrolls the comment into full view.
	 */
	private void updateCommentTouchListener(ConversationCommentView finalCommentView, boolean enabled) {
		if (enabled) {
			finalCommentView.foregroundLayout.setOnClickListener(null);
		} else {
			finalCommentView.foregroundLayout.setOnClickListener(v -> scrollCommentIntoView(finalCommentView, v));
		}
	}

	/**
	 * Clearing the accessed flag and setting the shown flag after the popup prevents buildView
	 * from scheduling it again.
	 */
	private void showRteOnboarding(ConversationCommentView finalCommentView) {
		AttachmentUtils.instance.createOnboardingPopup(getContext()).showAsDropDown(finalCommentView.moreOptionsIcon);
		ViewUtils.setAppBoolean("RTE_ACCESSED_BEFORE_ADD_COMMENT", false);
		ViewUtils.setAppBoolean("RTE_ONBOARDING_SHOWN", true);
	}

	private void setupCommentAttachments(ConversationCommentView conversationCommentViewItem) {
		// Loads attachments for the case id taken from dataHelper, so setDataHelper must have run
		// first.
		itemHelper.loadCommentAttachments(dataHelper.getCaseIdAsLong(), conversationCommentViewItem, true);
	}

	private void scrollCommentOnTap(ConversationCommentView finalCommentView, View v) {
		scrollIntoView(finalCommentView);
	}

	/**
	 * Logs analytics event 1107, then opens the read-info sheet for the thread with its subject
	 * text, time, sender and attachment flag. The host context must be an AppCompatActivity.
	 */
	private void showReadReceiptDialog(Long threadId, String senderName,
			ConversationThreadViewItem vi, String timeAS, String senderId,
			String hasAttachments, String threadStatus, View v) {

		Analytics.trackEvent(1107);
		final ThreadReadInfoSheet readInfoSheet = ThreadReadInfoSheet.Factory.create(
				portalId,
				threadId,senderName,vi.summaryView.get(), timeAS, senderId, "true".equals(hasAttachments.toLowerCase(Locale.ENGLISH)),threadStatus);

		readInfoSheet.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "");

	}

	/**
	 * Statuses not listed leave the icon unchanged. Returns null.
	 */
	private Integer setReadReceiptIcon(ConversationThreadViewItem vi, ReadReceiptStatus readReceiptStatus){
		// Each handled status sets both the icon and its content description, so screen readers
		// announce the same state the icon shows.
		switch (readReceiptStatus) {
			case DELIVERED:
				vi.readReceiptIcon.setImageResource(R.drawable.ic_delivered);
				vi.readReceiptIcon.setContentDescription(getResources().getString(R.string.delivered));
				break;
			case READ_BY_TO:
				vi.readReceiptIcon.setImageResource(R.drawable.ic_readby_to_);
				vi.readReceiptIcon.setContentDescription(getResources().getString(R.string.read_by_to));
				break;
			case READ_BY_CCS:
				vi.readReceiptIcon.setImageResource(R.drawable.ic_readby_cc_bcc_);
				vi.readReceiptIcon.setContentDescription(getResources().getString(R.string.read_by_cc_bcc));
				break;
			case READ_BY_ALL:
				vi.readReceiptIcon.setImageResource(R.drawable.ic_readby_all_);
				vi.readReceiptIcon.setContentDescription(getResources().getString(R.string.read_by_all));
				break;
			case BOUNCED:
				vi.readReceiptIcon.setImageResource(R.drawable.ic_bounced);
				vi.readReceiptIcon.setContentDescription(getResources().getString(R.string.bounced));
				break;
			case FAILED:
				vi.readReceiptIcon.setImageResource(R.drawable.ic_failed);
				vi.readReceiptIcon.setContentDescription(getResources().getString(R.string.failed));
				break;
		}
		return null;
	}

	/**
	 * Runs on the main thread through the post in loadReadReceipts and returns the count
	 * unchanged.
	 */
	private Integer applyReadReceipts(final ConversationThreadViewItem vi,
									  final Long threadId,
									  final String senderName,
									  final String timeAS,
									  final String senderId,
									  final String hasAttachments,
									  final String threadStatus,
									  Integer count){
		// A positive count switches the thread to its collapsed layout with a tappable receipt
		// icon and fetches the receipt status. Otherwise the plain layout is shown.
		if(count > 0) {
			vi.bindCollapsedView(true);
			vi.readReceiptIcon.setOnClickListener((View v) ->{
				showReadReceiptDialog(threadId, senderName, vi, timeAS, senderId, hasAttachments, threadStatus, v);
			});

			// The status is fetched separately from the count. The callback sets the icon matching
			// the returned ReadReceiptStatus.
			TicketCountFetcher.INSTANCE.loadTicketIcon(threadId,(Function1<Object, kotlin.Unit>) (Object item)->{
				setReadReceiptIcon(vi, (ReadReceiptStatus) item);
				return kotlin.Unit.INSTANCE;
			});
		}
		else{
			vi.bindCollapsedView(false);
		}
		return count;
	}

	/**
	 * Inserts the cursor rows whose ids have not been built, always at the top of the list
	 * whatever their cursor index. They are built from last to first and each is added at index 0,
	 * which keeps their cursor order. Example: new rows at indexes [0,1] become row 1 at index 0,
	 * then row 0 in front of it.
	 */
	private void addNewViews(Cursor cursor) {
		List<Integer> indexPositions = new ArrayList<Integer>();
		for (int i = 0; i < cursorIds.size(); i++) {
			String id = (String) cursorIds.get(i);
			if (!displayedIds.contains(id)) {
				indexPositions.add(i);
			}
		}
		if (indexPositions.size() > 0) {
			// When the user has scrolled down, animations are switched off and the old top child's
			// Y is recorded. After layout the scroll moves by how far that child shifted, keeping
			// the visible content still. Example: rows totalling 600 px push the old top child
			// from 0 to 600, so scrollY grows by 600.
			if (scrollView.getScrollY() > 0) {
				View topChild = getChildAt(0);
				final float offsetPre = topChild != null ? topChild.getY() : 0;
				disableLayoutTransition();
				for (int i = indexPositions.size() - 1; i >= 0; i--) {
					ConversationItemView conversationItemView = buildView(cursor, (int) indexPositions.get(i), false, true);
					addView(conversationItemView, 0);
				}
				getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener removes itself so the scroll correction happens for one
						// frame only.
						getViewTreeObserver().removeOnPreDrawListener(this);
						final float offsetPost = topChild != null ? topChild.getY() : 0;
						final float offSet = offsetPost - offsetPre;
						scrollView.scrollTo(scrollView.getScrollX(), scrollView.getScrollY() + (int) offSet);
						enableLayoutTransition();
						return true;
					}
				});
			} else {
				for (int i = indexPositions.size() - 1; i >= 0; i--) {
					ConversationItemView conversationItemView = buildView(cursor, (int) indexPositions.get(i), false, true);
					addView(conversationItemView, 0);
				}
				// At the top of the list, the first thread is opened at once through its header
				// click.
				clickFirstThread();
			}
		}
	}

	/**
	 * Computes how far the host should scroll to show the whole view. A fully hidden view uses its
	 * global Y offset, while a partly visible view uses its hidden height; for example, height 400
	 * with 150 visible gives 250. A fully visible view triggers no call, and a listener must be
	 * set, since none is checked for null here.
	 */
	private void scrollIntoView(View view) {
		Rect r = new Rect();
		Point globalOffset = new Point();
		boolean success = view.getGlobalVisibleRect(r, globalOffset);
		if ((!success) || ((view.getHeight() != r.height()) || (view.getWidth() != r.width()))) {
			int scrollOffset;
			if (success) {
				scrollOffset = view.getHeight() - r.height();
			} else {
				scrollOffset = globalOffset.y;
			}
			conversationListListener.scrollToPosition(scrollOffset);
		}
	}

	private ConversationRefreshRunnable getConversationRefreshRunnable() {
		return this.refreshRunnable;
	}

	/**
	 * Static accessors and bridges through which the inner runnables and listeners reach this
	 * layout's state.
	 */
	static boolean getReadOnlyComment(ConversationListLinearLayout conversationListLinearLayout) {
		return conversationListLinearLayout.readOnlyComment;
	}

	static int getCommentCount(ConversationListLinearLayout conversationListLinearLayout) {
		return conversationListLinearLayout.commentCount;
	}

	static Cursor getCursor(ConversationListLinearLayout conversationListLinearLayout) {
		return conversationListLinearLayout.cursor;
	}

	static int getTwitterFacebookCount(ConversationListLinearLayout conversationListLinearLayout) {
		return conversationListLinearLayout.twitterFacebookCount;
	}

	static int getNonCaseThreadCount(ConversationListLinearLayout conversationListLinearLayout) {
		return conversationListLinearLayout.nonCaseThreadCount;
	}

	static ConversationListListener getListener(ConversationListLinearLayout conversationListLinearLayout) {
		return conversationListLinearLayout.conversationListListener;
	}

	static ScrollView getScrollViewOf(ConversationListLinearLayout conversationListLinearLayout) {
		return conversationListLinearLayout.scrollView;
	}

	static int getThreadCount(ConversationListLinearLayout conversationListLinearLayout) {
		return conversationListLinearLayout.threadCount;
	}

	static void setCommentCount(ConversationListLinearLayout conversationListLinearLayout, int commentCount) {
		conversationListLinearLayout.commentCount = commentCount;
	}

	static void setThreadCount(ConversationListLinearLayout conversationListLinearLayout, int threadCount) {
		conversationListLinearLayout.threadCount = threadCount;
	}

	static void setRefreshRunnable(ConversationListLinearLayout conversationListLinearLayout, ConversationRefreshRunnable refreshRunnable) {
		conversationListLinearLayout.refreshRunnable = refreshRunnable;
	}

	static void setCursor(ConversationListLinearLayout conversationListLinearLayout, Cursor cursor) {
		conversationListLinearLayout.cursor = cursor;
	}

	static void callAddNewViews(ConversationListLinearLayout conversationListLinearLayout, Cursor cursor) {
		conversationListLinearLayout.addNewViews(cursor);
	}

	static ConversationItemView createItemOf(ConversationListLinearLayout conversationListLinearLayout, Cursor cursor, int position, boolean reinit) {
		return conversationListLinearLayout.createView(cursor, position, reinit);
	}

	static ConversationItemView createViewOf(ConversationListLinearLayout conversationListLinearLayout, Cursor cursor, int position, boolean reinit,
			boolean insertAtTop) {
		return conversationListLinearLayout.buildView(cursor, position, reinit, insertAtTop);
	}
	static void fillCursorIdsOf(ConversationListLinearLayout conversationListLinearLayout, Cursor cursor) {
		conversationListLinearLayout.fillCursorIds(cursor);
	}

	static void refreshExistingViewsOf(ConversationListLinearLayout conversationListLinearLayout, Cursor cursor) {
		conversationListLinearLayout.refreshExistingViews(cursor);
	}

	static void removeStaleViewsOf(ConversationListLinearLayout conversationListLinearLayout) {
		conversationListLinearLayout.removeStaleViews();
	}

	static void updateChildCount(ConversationListLinearLayout conversationListLinearLayout) {
		conversationListLinearLayout.notifyChildCount();
	}

	/**
	 * Reports the current number of child views, threads and comments together, when a listener is
	 * set.
	 */
	private void notifyChildCount() {
		if (conversationListListener != null) {
			conversationListListener.onChildCountChanged(getChildCount());
		}
	}

	/**
	 * Walks every cursor row and updates the views already matched to it through childIds. A row
	 * without a view maps to index -1, getChildAt gives null, and the row is skipped. Thread rows
	 * refresh schedule info, times, subject, status and, for outgoing threads, read receipts.
	 * Comment rows rebind their body only when the text changed, but always refresh the name, time
	 * and attachments.
	 */
	private void refreshExistingViews(Cursor cursor) {
		if ((cursor == null) || (!cursor.moveToFirst())) {
			return;
		}
		do {
			boolean isThread = TextUtils.isEmpty(cursor.getString(1));
			if (isThread){
				String threadId = cursor.getString(15);
				String conversationTime = cursor.getString(5);
				String conversationTimeLS = DateTimeUtil.formatDueString(conversationTime, "dd MMM yyyy hh:mm a");
				String conversationTimeAS = DateTimeUtil.formatShortRelative(conversationTime, "yyyy-MM-dd HH:mm:ss.SSS");
				View childView = getChildAt(childIds.indexOf(threadId));
				if (childView != null && childView instanceof ConversationThreadViewItem) {
					ConversationThreadViewItem threadViewItem = (ConversationThreadViewItem) childView;
					// Same case description timestamp substitution as in buildView.
					if("Case Description".equals(cursor.getString(10))){
						conversationTimeLS = DateTimeUtil.convertDate(dataHelper.getSelectedThreadId(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd MMM yyyy hh:mm a");
						conversationTimeAS = DateTimeUtil.formatShortRelative(dataHelper.getSelectedThreadId(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					}
					threadViewItem.bindScheduleInfo(cursor.getString(24), cursor.getString(25), cursor.getString(26), cursor.getInt(27) == 1);
					threadViewItem.timeView.setText(conversationTimeAS);
					ConversationExactTimeTextView exactTimeView = threadViewItem.exactTimeView;
					// Here the second flag is true for drafts or pinned views.
					exactTimeView.setExactTime(conversationTimeLS, (threadViewItem.isDraft()) || (threadViewItem.isPinnedView()));
					setThreadSubjectText(threadViewItem, cursor.getString(9));
					String threadStatus = cursor.getString(10);
					threadViewItem.setThreadStatus(threadStatus);

					// The same substring match on outgoing types as buildView. A match re-requests
					// read receipts and then stops checking further types.
					String[] myReplyStatuses = itemHelper.getOutgoingTypes();
					int statusCount = myReplyStatuses.length;
					int statusIndex = 0;
					while (statusIndex < statusCount) {
						String myReplyThreadStatus = myReplyStatuses[statusIndex];
						if (((threadStatus != null) && (threadStatus.trim().contains(myReplyThreadStatus.trim())))) {
							String senderName = cursor.getString(13);
							String zuid = cursor.getString(29);
							loadReadReceipts(conversationTimeAS,threadViewItem,threadId,cursor.getString(6),senderName,zuid,threadStatus);
							break;
						}
						statusIndex += 1;
					}
				}

			}
			else {
				String commentId = cursor.getString(1);
				View childView = getChildAt(childIds.indexOf(commentId));
				if (childView instanceof ConversationCommentView) {
					final ConversationCommentView commentView = (ConversationCommentView) childView;
					String senderName = cursor.getString(3);
					String content = cursor.getString(0);
					String mentionsId = cursor.getString(28);
					if (content != null && !content.equals(commentView.getContent())) {
						String rawContent = cursor.getString(cursor.getColumnIndex("HTML_CONTENT"));
						if (rawContent != null) {
							commentView.setRichTextContent(rawContent);
						}
						commentView.setContent(content);
						commentView.setContentMentions(mentionsId);
						commentView.bind(rawContent,mentionsId,portalId,departmentId);
					}

					commentView.contactName.setText(senderName);
					commentView.contactName.setContentDescription(getContext().getString(R.string.talkback_comment_by, senderName));

					updateCommentTime(cursor, commentView);

					setupCommentAttachments(commentView);
				}
			}
		} while (cursor.moveToNext());
	}

	/**
	 * Drafts get no receipts. The thread id must be numeric, because Long.parseLong throws
	 * NumberFormatException otherwise.
	 */
	void loadReadReceipts(final String timeAS,
						  final ConversationThreadViewItem vi,
						  final String threadId,
						  final String hasAttachments,
						  final String senderName,
						  final String senderId,
						  final String threadStatus) {
		if (!vi.isDraft()) {
			final Long id = Long.parseLong(threadId);
			// The count arrives on a background thread; the views change on the main thread.
			TicketCountFetcher.INSTANCE.loadTicketCount(id,(Function1<Integer, kotlin.Unit>) (Integer item)->{
				post(() -> applyReadReceipts(vi,
										id,
										senderName,
										timeAS,
										senderId,
										hasAttachments,
										threadStatus,
										item));
				return kotlin.Unit.INSTANCE;
			});
		}
	}

	/**
	 * Formats the stored time, then parses that formatted text again to get separate date and time
	 * parts. These build the spoken description, while the view shows the full string.
	 */
	private void updateCommentTime(Cursor cursor, ConversationCommentView commentView) {
		String commentTime = cursor.getString(5);
		String localizedTime = DateTimeUtil.formatDueString(commentTime, "dd MMM yyyy hh:mm a");
		String cleanDate = DateTimeUtil.convertDate(localizedTime, "dd MMM yyyy hh:mm a", "dd MMM yyyy");
		String cleanTime = DateTimeUtil.convertDate(localizedTime, "dd MMM yyyy hh:mm a", "hh:mm a");

		commentView.exactTimeView.setText(localizedTime);
		commentView.exactTimeView.setContentDescription(getContext().getString(R.string.talkback_comment_time, cleanDate, cleanTime));
	}

	/**
	 * Both bind methods pass the row and data to the attachment binder along with dataHelper.
	 */
	public void bindCommentItem(Cursor cursor, Object data) {
		itemHelper.bindThreadCursor(cursor, data, dataHelper);
	}

	public void bindCommentItemUpdate(Cursor cursor, Object data) {
		itemHelper.bindThreadCursorDetails(cursor, data, dataHelper);
	}

	/**
	 * Does nothing for a missing, closed or empty cursor. Otherwise it posts a COMMENT_APPEND
	 * walk, which rebuilds the comment rows at their cursor positions and resets commentCount
	 * first.
	 */
	public void postCommentInsert() {
		if (cursor == null) {
			return;
		}
		if ((cursor.isClosed()) || (!cursor.moveToFirst())) {
			return;
		}
		post(new CursorItemRunnable(cursor, COMMENT_APPEND, null));
	}

	/**
	 * Adds the id and view at the same index to keep childIds aligned with the children, then
	 * notifies the host.
	 */
	public void addCommentAt(int index, ConversationCommentView itemView) {
		childIds.add(index, itemView.getCommentId());
		displayedIds.add(itemView.getCommentId());
		commentCount++;
		addView(itemView, index);
		notifyChildCount();
	}

	/**
	 * Replaces the cursor without diffing or rebuilding any rows.
	 */
	public void swapCursor(Cursor newCursor) {
		closeCursor();
		cursor = newCursor;
	}

	/**
	 * Unlike addCommentAt, this sends no child-count notification.
	 */
	public void addThreadAt(int index, ConversationThreadViewItem itemView) {
		childIds.add(index, itemView.getThreadId());
		displayedIds.add(itemView.getThreadId());
		threadCount++;
		addView(itemView, index);
	}

	/**
	 * While the initial fill is running, the cursor and callback are only parked and applied when
	 * the fill completes. Otherwise the old cursor is closed and the new one is diffed against the
	 * displayed rows. A null or closed cursor skips the diff but still completes the callback.
	 */
	public void loadCursor(Cursor cursor, CompletionCallback callback) {
		ConversationRefreshRunnable refreshRunnable = getConversationRefreshRunnable();
		if (refreshRunnable != null) {
			ConversationRefreshRunnable.assignCursorOf(refreshRunnable, cursor, callback);
			return;
		}
		closeCursor();
		this.cursor = cursor;
		if ((cursor != null) && (!cursor.isClosed())) {
			// Order matters: ids first because both following steps read cursorIds, and removal
			// before insertion so childIds indexes still match the children.
			fillCursorIds(cursor);
			removeStaleViews();
			addNewViews(cursor);
			refreshExistingViews(cursor);
		}
		if (callback != null) {
			callback.onComplete();
		}
	}

	/**
	 * Posts a COMMENT_PIN walk, which adds the cursor's comment rows at the end of the list.
	 */
	public void postLastItemInsert() {
		if (cursor == null) {
			return;
		}
		if ((cursor.isClosed()) || (!cursor.moveToFirst())) {
			return;
		}
		post(new CursorItemRunnable(cursor, COMMENT_PIN, null));
	}

	/**
	 * Posts a THREAD_PIN walk, which adds the cursor's thread rows at the end of the list.
	 */
	public void postThreadPin() {
		if (cursor == null) {
			return;
		}
		if (cursor.isClosed()) {
			return;
		}
		if (!cursor.moveToFirst()) {
			return;
		}
		post(new CursorItemRunnable(cursor, THREAD_PIN, null));
	}

	/**
	 * Posts a THREAD_APPEND walk, which inserts the cursor's thread rows at their cursor
	 * positions.
	 */
	public void postThreadInsert() {
		if (cursor == null) {
			return;
		}
		if (cursor.isClosed()) {
			return;
		}
		if (!cursor.moveToFirst()) {
			return;
		}
		post(new CursorItemRunnable(cursor, THREAD_APPEND, null));
	}

	/**
	 * The field keeps pointing at the closed cursor. The runnables check isClosed on it before
	 * each row.
	 */
	public void closeCursor() {
		if (cursor != null) {
			cursor.close();
		}
	}

	public void disableLayoutTransition() {
		setLayoutTransition(null);
	}

	public void enableLayoutTransition() {
		setLayoutTransition(layoutTransition);
	}

	public String getCommentLabel(ConversationCommentView itemView) {
		return itemHelper.getCommentTypeLabel(itemView);
	}

	/**
	 * index counts thread rows only, skipping comments. The counter starts at -1, so the first
	 * thread is index 0. Returns null when there are fewer threads.
	 */
	public ConversationThreadViewItem getThreadViewAt(int index) {
		int childCount = getChildCount();
		int itemCount = -1;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if ((childView instanceof ConversationThreadViewItem) && (++itemCount == index)) {
				return (ConversationThreadViewItem) childView;
			}
		}
		return null;
	}

	/**
	 * Linear scan of the children. Returns the first thread whose id equals threadId, or null.
	 */
	public ConversationThreadViewItem findThreadViewById(String threadId) {
		int childCount = getChildCount();
		ConversationThreadViewItem view = null;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if(childView instanceof ConversationThreadViewItem) {
				 view=(ConversationThreadViewItem) childView;
				if (view.getThreadId().equals(threadId)) {
					return view;
				}
			}
		}
		return null;
	}

	/**
	 * When the first child is a comment, counting starts at 0, so the first thread is index 1.
	 * Example: for [comment, threadA, threadB], index 1 returns threadA. An empty layout starts at
	 * -1, like getThreadViewAt.
	 */
	public ConversationThreadViewItem getThreadViewAtSkipComments(int index) {
		int childCount = getChildCount();
		int itemCount = getChildAt(0) instanceof ConversationCommentView ? 0 : -1;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if ((childView instanceof ConversationThreadViewItem) && (++itemCount == index)) {
				return (ConversationThreadViewItem) childView;
			}
		}
		return null;
	}

	/**
	 * Matches thread rows by thread id and comment rows by comment id; returns null when no row
	 * matches.
	 */
	public ConversationItemView findItemById(String itemId) {

		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView instanceof ConversationThreadViewItem && itemId.equals(((ConversationThreadViewItem) childView).getThreadId())) {
				return (ConversationItemView) childView;
			}
			if (childView instanceof ConversationCommentView && itemId.equals(((ConversationCommentView) childView).getCommentId())) {
				return (ConversationItemView) childView;
			}

		}
		return null;
	}

	public String getThreadLabel(ConversationThreadViewItem itemView) {
		return itemHelper.getThreadTypeLabel(itemView);
	}

	public List<Pins> getCommentPins() {
		return commentPins;
	}

	/**
	 * Chooses how resetWithCursorAndFilter loads a cursor: 1 selects a THREAD_PIN walk, 2 a
	 * COMMENT_PIN walk, and any other value a full refresh fill.
	 */
	private int currentFilterView = 0;

	public int getCurrentFilterView() {
		return currentFilterView;
	}

	public TicketDetailsPresenter getDataHelper() {
		return dataHelper;
	}

	private TicketDetailsPresenter dataHelper;

	public List<Pins> getThreadPins() {
		return threadPins;
	}

	/**
	 * Blocks further row building in both runnables and drops the queued passes of the refresh
	 * fill.
	 */
	public void stopUpdates() {
		stopped = true;
		removeCallbacks(refreshRunnable);
	}

	/**
	 * Opens the first thread row, if any, by clicking its header.
	 */
	public void clickFirstThread() {
		for (int index = 0; index < getChildCount(); index++) {
			View childView = getChildAt(index);
			if (childView instanceof ConversationThreadViewItem) {
				ConversationThreadViewItem itemView = (ConversationThreadViewItem) childView;
				itemView.threadHeader.performClick();
				return;
			}
		}


	}

	/**
	 * Closes the old cursor, clears every row and counter, and stores the contact used as the
	 * fallback sender. A null cursor stops here without calling back. Otherwise a fill builds one
	 * row per pass; while it runs loadCursor parks cursors.
	 */
	public void resetWithCursor(Cursor cursor, String ticketContactName, String ticketContactEmail, boolean scrollFirst,
			CompletionCallback callback) {
		closeCursor();
		this.cursor = cursor;
		this.customerName = ticketContactName;
		this.customerEmail = ticketContactEmail;
		resetState();
		removeAllViews();
		if (cursor == null) {
			return;
		}
		refreshRunnable = new ConversationRefreshRunnable(cursor, 1, false, true, new CompletionCallback() {
			private void scrollToFirstThreadIfNeeded(boolean scroll) {
				if (scroll) {
					clickFirstThread();
				}
			}

			@Override
			public void onComplete() {
				// Clearing the field ends the parking mode of loadCursor. The first thread is
				// opened 500 ms later when scrollFirst is set, and then the caller's callback
				// runs.
				setRefreshRunnable(ConversationListLinearLayout.this, null);
				TaskExecutor.postDelayed(() -> scrollToFirstThreadIfNeeded(scrollFirst), 500L);
				if (callback != null) {
					callback.onComplete();
				}
			}
		});
		TaskExecutor.post(refreshRunnable);
	}

	/**
	 * Pins, filter mode and the cursor are not reset here.
	 */
	private void resetState() {
		displayedIds.clear();
		cursorIds.clear();
		childIds.clear();
		threadCount = 0;
		commentCount = 0;
		nonCaseThreadCount = 0;
		twitterFacebookCount = 0;
	}

	/**
	 * Same reset as resetWithCursor, but the loader follows currentFilterView. Since
	 * refreshRunnable is not set, loadCursor calls made meanwhile are diffed at once instead of
	 * parked.
	 */
	public void resetWithCursorAndFilter(Cursor cursor, String ticketContactName, String ticketContactEmail, CompletionCallback callback) {
		closeCursor();
		this.cursor = cursor;
		this.customerName = ticketContactName;
		this.customerEmail = ticketContactEmail;
		resetState();
		removeAllViews();
		if (cursor == null) {
			return;
		}
		if (currentFilterView == 1) {
			post(new CursorItemRunnable(cursor, THREAD_PIN, callback));
		} else if (currentFilterView == 2) {
			post(new CursorItemRunnable(cursor, COMMENT_PIN, callback));
		} else {
			post(new ConversationRefreshRunnable(cursor, 1, callback));
		}
	}

	/**
	 * Closes the current cursor; the field keeps pointing at the closed cursor, which the
	 * runnables check before each row.
	 */
	public void closeCursorOnDetach() {
		closeCursor();
	}

	/**
	 * Asks every item row to hide content it has revealed.
	 */
	public void refreshChildItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof ConversationItemView)
				((ConversationItemView) view).hideRevealedContents();
		}
	}

	public void clearAllViews() {
		removeAllViews();
		notifyChildCount();
	}

	/**
	 * Walks backwards so each removal leaves the lower indexes valid. Every child must be a
	 * ConversationItemView for the cast. Only child views are removed; childIds, displayedIds and
	 * the counters are left as they are.
	 */
	public void removeDeletedItems() {

		for (int i = getChildCount() - 1; i >= 0; i--) {
			ConversationItemView childView = (ConversationItemView) getChildAt(i);
			if (childView.isCommentItem(childView)) {
				removeViewAt(i);
			}
		}

		notifyChildCount();
	}

	/** Position of the comment's row, -1 when it is not listed. */
	public int indexOfComment(String commentId) {
		return childIds.indexOf(commentId);
	}

	/** Position of the thread's row, -1 when it is not listed. */
	public int indexOfThread(String threadId) {
		return childIds.indexOf(threadId);
	}

	/**
	 * The id must be listed: there is no check for -1, so an unknown id makes the list removal
	 * throw. Returns the removed row's index.
	 */
	public int removeCommentById(String commentId) {
		int indexOfByCommentId = childIds.indexOf(commentId);
		childIds.remove(indexOfByCommentId);
		displayedIds.remove(commentId);
		removeViewAt(indexOfByCommentId);
		commentCount--;
		notifyChildCount();
		return indexOfByCommentId;
	}

	/**
	 * Removes the row only when the index holds a thread view with this exact id, and returns that
	 * index. Otherwise it changes nothing and returns -1.
	 */
	public int removeThreadById(String threadId) {
		int indexOfByThreadId = childIds.indexOf(threadId);
		if ((indexOfByThreadId != -1) && ((getChildAt(indexOfByThreadId) instanceof ConversationThreadViewItem))) {
			ConversationThreadViewItem itemView = (ConversationThreadViewItem) getChildAt(indexOfByThreadId);
			if (itemView.getThreadId().equals(threadId)) {
				childIds.remove(indexOfByThreadId);
				displayedIds.remove(threadId);
				removeViewAt(indexOfByThreadId);
				threadCount--;
				notifyChildCount();
				return indexOfByThreadId;
			}
		}
		return -1;
	}

	/**
	 * The inverse of removeDeletedItems: it keeps only the rows for which isCommentItem is true,
	 * walking backwards for the same reason.
	 */
	public void removeNonDeletedItems() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			ConversationItemView childView = (ConversationItemView) getChildAt(i);
			if (!childView.isCommentItem(childView)) {
				removeViewAt(i);
			}
		}

		notifyChildCount();
	}

	/**
	 * Does nothing until a menu item view has been supplied.
	 */
	public void setAddCommentEnabled(boolean enabled) {
		if (addCommentMenuItem != null) {
			addCommentMenuItem.setEnabled(enabled);
		}
	}

	public void setAddCommentMenuItemView(View addCommentMenuItem) {
		this.addCommentMenuItem = addCommentMenuItem;
	}

	public void setConversationListListener(ConversationListListener conversationListListener) {
		this.conversationListListener = conversationListListener;
	}

	public void setCurrentFilterView(int currentFilterView) {
		this.currentFilterView = currentFilterView;
	}

	public void setDataHelper(TicketDetailsPresenter dataHelper) {
		this.dataHelper = dataHelper;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public void setIsAutoFit(boolean isAutoFit) {
		this.isAutoFit = isAutoFit;
	}

	/**
	 * Copies into the existing list, so callers holding getCommentPins see the update. Rows
	 * already built keep their earlier pins.
	 */
	public void setPinnedComments(List<Pins> pinnedComments) {
		commentPins.clear();
		commentPins.addAll(pinnedComments);
	}

	public void setPinnedThreads(List<Pins> pinnedThreads) {
		threadPins.clear();
		threadPins.addAll(pinnedThreads);
	}

	/**
	 * Reads departmentId to derive conversationKey, so setDepartmentId should be called first.
	 * Permissions are requested for the portal and arrive later.
	 */
	public void setPortalId(String portalId) {
		this.portalId = portalId;
		setProfilePermission(portalId);
		conversationKey = SessionPrefs.INSTANCE.getUserAssigneeId(this.portalId, departmentId);
		itemHelper.setOrgId(portalId);

	}

	public void setProtectedContentClickListener(ConversationItemView.ProtectedContentClickListener l) {
		this.protectedContentListener = l;
	}

	public void setReadOnlyComment(boolean readOnlyComment) {
		this.readOnlyComment = readOnlyComment;
	}

	public void setRevealedContentProvider(ConversationItemView.RevealedContentProvider provider) {
		this.revealedContentProvider = provider;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * The permission result is applied in a callback. profile stays unchanged when the result is
	 * null.
	 */
	private void setProfilePermission(String portalId) {
		OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
			@Override
			public void onResult(Object acc) {
				applyPermissions((OrgLevelPreferences) acc);

			}

			public void applyPermissions(OrgLevelPreferences dept) {
				if (dept != null) {
					profile = dept.getProfilePermissions();
				}

			}
		});
	}

	private void setThreadSubjectText(ConversationThreadViewItem itemView, String subject) {
		String text;
		if (subject == null || subject.equals("")) {
			text = "...";
		} else {
			text = subject;
		}
		itemView.summaryView.setText(text.replaceAll("\u00a0", ""));

	}
}
