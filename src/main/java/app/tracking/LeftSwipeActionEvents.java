/*
 * Names every left-swipe action on three ticket lists for tracking and exposes the names through
 * the singleton INSTANCE. The twenty-seven strings form a grid. Each of three list prefixes
 * (ticket_search_list, contact_ticket_list, ticket_classic_list) is combined with each of nine
 * actions (pick, read, none, close, reopen, more, unread, move, assign), and every value ends in
 * "-left_swipe_action". The static initializer fills the fields in no grid order, so the field and
 * getter names, not their position, tell which cell a string belongs to.
 */
package app.tracking;

public final class LeftSwipeActionEvents {

	public static final LeftSwipeActionEvents INSTANCE;

	/**
	 * Field names are the action followed by the list. Search, Contact and Classic stand for the
	 * ticket_search_list, contact_ticket_list and ticket_classic_list prefixes of their values.
	 */
	private static String pickSearchEvent;
	private static String readContactEvent;
	private static String noneClassicEvent;
	private static String closeSearchEvent;
	private static String reopenSearchEvent;
	private static String moreContactEvent;
	private static String unreadClassicEvent;
	private static String moveContactEvent;
	private static String reopenContactEvent;
	private static String pickContactEvent;
	private static String closeContactEvent;
	private static String reopenClassicEvent;
	private static String moveClassicEvent;
	private static String moreClassicEvent;
	private static String readClassicEvent;
	private static String unreadSearchEvent;
	private static String assignContactEvent;
	private static String assignClassicEvent;
	private static String pickClassicEvent;
	private static String noneSearchEvent;
	private static String readSearchEvent;
	private static String moreSearchEvent;
	private static String unreadContactEvent;
	private static String moveSearchEvent;
	private static String noneContactEvent;
	private static String closeClassicEvent;
	private static String assignSearchEvent;
	
	public static final int COUNT = 8;

	static {
		LeftSwipeActionEvents instance = new LeftSwipeActionEvents();
		INSTANCE = instance;
		// Each value is built as <list>_left_swipe_action_<action>-left_swipe_action. For
		// pickSearchEvent the list is ticket_search_list and the action is pick.
		pickSearchEvent = "ticket_search_list_left_swipe_action_pick-left_swipe_action";
		readContactEvent = "contact_ticket_list_left_swipe_action_read-left_swipe_action";
		// The action none gets a name in every list, just like the other eight. Adding a list
		// therefore means adding all nine names, none included.
		noneClassicEvent = "ticket_classic_list_left_swipe_action_none-left_swipe_action";
		closeSearchEvent = "ticket_search_list_left_swipe_action_close-left_swipe_action";
		reopenSearchEvent = "ticket_search_list_left_swipe_action_reopen-left_swipe_action";
		moreContactEvent = "contact_ticket_list_left_swipe_action_more-left_swipe_action";
		unreadClassicEvent = "ticket_classic_list_left_swipe_action_unread-left_swipe_action";
		moveContactEvent = "contact_ticket_list_left_swipe_action_move-left_swipe_action";
		reopenContactEvent = "contact_ticket_list_left_swipe_action_reopen-left_swipe_action";
		pickContactEvent = "contact_ticket_list_left_swipe_action_pick-left_swipe_action";
		closeContactEvent = "contact_ticket_list_left_swipe_action_close-left_swipe_action";
		reopenClassicEvent = "ticket_classic_list_left_swipe_action_reopen-left_swipe_action";
		moveClassicEvent = "ticket_classic_list_left_swipe_action_move-left_swipe_action";
		moreClassicEvent = "ticket_classic_list_left_swipe_action_more-left_swipe_action";
		readClassicEvent = "ticket_classic_list_left_swipe_action_read-left_swipe_action";
		unreadSearchEvent = "ticket_search_list_left_swipe_action_unread-left_swipe_action";
		assignContactEvent = "contact_ticket_list_left_swipe_action_assign-left_swipe_action";
		assignClassicEvent = "ticket_classic_list_left_swipe_action_assign-left_swipe_action";
		pickClassicEvent = "ticket_classic_list_left_swipe_action_pick-left_swipe_action";
		noneSearchEvent = "ticket_search_list_left_swipe_action_none-left_swipe_action";
		readSearchEvent = "ticket_search_list_left_swipe_action_read-left_swipe_action";
		moreSearchEvent = "ticket_search_list_left_swipe_action_more-left_swipe_action";
		unreadContactEvent = "contact_ticket_list_left_swipe_action_unread-left_swipe_action";
		moveSearchEvent = "ticket_search_list_left_swipe_action_move-left_swipe_action";
		noneContactEvent = "contact_ticket_list_left_swipe_action_none-left_swipe_action";
		closeClassicEvent = "ticket_classic_list_left_swipe_action_close-left_swipe_action";
		// This is the last of the twenty-seven assignments. A field left out of this block would
		// stay null, and its getter would return null.
		assignSearchEvent = "ticket_search_list_left_swipe_action_assign-left_swipe_action";
	}

	private LeftSwipeActionEvents() {
	}

	/**
	 * Getters are grouped by list: getUnreadSearchEvent first, then contact, then classic, then
	 * the rest of search. Adding an action means one field, one assignment and one getter per
	 * list, three of each.
	 */
	public final String getUnreadSearchEvent() {
		return unreadSearchEvent;
	}

	public final String getAssignContactEvent() {
		return assignContactEvent;
	}

	public final String getCloseContactEvent() {
		return closeContactEvent;
	}

	public final String getMoreContactEvent() {
		return moreContactEvent;
	}

	public final String getMoveContactEvent() {
		return moveContactEvent;
	}

	public final String getNoneContactEvent() {
		return noneContactEvent;
	}

	public final String getPickContactEvent() {
		return pickContactEvent;
	}

	public final String getReadContactEvent() {
		return readContactEvent;
	}

	public final String getReopenContactEvent() {
		return reopenContactEvent;
	}

	public final String getUnreadContactEvent() {
		return unreadContactEvent;
	}

	public final String getAssignClassicEvent() {
		return assignClassicEvent;
	}

	public final String getCloseClassicEvent() {
		return closeClassicEvent;
	}

	public final String getMoreClassicEvent() {
		return moreClassicEvent;
	}

	public final String getMoveClassicEvent() {
		return moveClassicEvent;
	}

	public final String getNoneClassicEvent() {
		return noneClassicEvent;
	}

	public final String getPickClassicEvent() {
		return pickClassicEvent;
	}

	public final String getReadClassicEvent() {
		return readClassicEvent;
	}

	public final String getReopenClassicEvent() {
		return reopenClassicEvent;
	}

	public final String getUnreadClassicEvent() {
		return unreadClassicEvent;
	}

	public final String getAssignSearchEvent() {
		return assignSearchEvent;
	}

	public final String getCloseSearchEvent() {
		return closeSearchEvent;
	}

	public final String getMoreSearchEvent() {
		return moreSearchEvent;
	}

	public final String getMoveSearchEvent() {
		return moveSearchEvent;
	}

	public final String getNoneSearchEvent() {
		return noneSearchEvent;
	}

	public final String getPickSearchEvent() {
		return pickSearchEvent;
	}

	public final String getReadSearchEvent() {
		return readSearchEvent;
	}

	public final String getReopenSearchEvent() {
		return reopenSearchEvent;
	}
}
