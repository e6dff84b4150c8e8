/*
 * Names every control in the classic ticket list's sort and filter panel for tracking, each value
 * ending in "-ticket_classic_list_sort_and_filter", and serves them from the singleton INSTANCE.
 * The names fall into three groups. The first is opening, applying and closing the whole panel.
 * The second is sort fields and sort orders, with their own apply and cancel buttons. The third is
 * eight filter fields, with apply, clear and clear-all. The static initializer sets all
 * twenty-four fields once, and each getter returns one.
 */
package app.tracking;

public final class TicketListSortFilterEvents {

	public static final TicketListSortFilterEvents INSTANCE;

	/**
	 * Every field is private and static and written only by the static block, so the getters are
	 * the only way to read them. A field the block skipped would read as null.
	 */
	private static String sortOrderLatestFirst;

	private static String sortCancel;

	/**
	 * Sort has its own apply name, separate from filterApply and from applySortAndFilter. That
	 * makes three different apply names, which must not be mixed up.
	 */
	private static String sortApply;

	private static String agentFilter;

	private static String openFilter;

	private static String departmentFilter;

	/**
	 * Together with applySortAndFilter, the open and close names cover the panel as a whole rather
	 * than any single sort or filter.
	 */
	private static String closeSortAndFilter;

	private static String channelFilter;
	
	private static String applySortAndFilter;
	
	private static String sortByDueDate;
	
	private static String dueDateFilter;
	
	private static String openSortAndFilter;
	
	/**
	 * filterClear and selectedFiltersClearAll are distinct names. The second carries
	 * selected_filters_clear_all; the first carries just filter_clear.
	 */
	private static String filterClear;
	
	/**
	 * There are four sort-order names: ascending and descending, alongside latest first and oldest
	 * first. Each has its own string and getter.
	 */
	private static String sortOrderDescending;
	
	private static String statusFilter;
	
	private static String priorityFilter;
	
	private static String sortByCreatedTime;
	
	private static String sortByTicketId;
	
	private static String sortOrderAscending;
	
	private static String selectedFiltersClearAll;
	
	private static String sortByRecentThread;
	
	private static String sortOrderOldestFirst;
	
	private static String receivedInFilter;
	
	private static String filterApply;
	
	public static final int COUNT = 8;

	static {
		TicketListSortFilterEvents instance = new TicketListSortFilterEvents();
		INSTANCE = instance;
		// Each value is the field's words in snake case plus the group suffix. sortCancel and
		// sortApply also add _button, as in
		// "sort_cancel_button-ticket_classic_list_sort_and_filter".
		sortOrderLatestFirst = "sort_order_latest_first-ticket_classic_list_sort_and_filter";
		sortCancel = "sort_cancel_button-ticket_classic_list_sort_and_filter";
		sortApply = "sort_apply_button-ticket_classic_list_sort_and_filter";
		agentFilter = "agent_filter-ticket_classic_list_sort_and_filter";
		openFilter = "open_filter-ticket_classic_list_sort_and_filter";
		departmentFilter = "department_filter-ticket_classic_list_sort_and_filter";
		closeSortAndFilter = "close_sort_and_filter-ticket_classic_list_sort_and_filter";
		channelFilter = "channel_filter-ticket_classic_list_sort_and_filter";
		applySortAndFilter = "apply_sort_and_filter-ticket_classic_list_sort_and_filter";
		sortByDueDate = "sort_by_due_date-ticket_classic_list_sort_and_filter";
		dueDateFilter = "due_date_filter-ticket_classic_list_sort_and_filter";
		openSortAndFilter = "open_sort_and_filter-ticket_classic_list_sort_and_filter";
		filterClear = "filter_clear-ticket_classic_list_sort_and_filter";
		sortOrderDescending = "sort_order_descending-ticket_classic_list_sort_and_filter";
		statusFilter = "status_filter-ticket_classic_list_sort_and_filter";
		priorityFilter = "priority_filter-ticket_classic_list_sort_and_filter";
		sortByCreatedTime = "sort_by_created_time-ticket_classic_list_sort_and_filter";
		sortByTicketId = "sort_by_ticket_id-ticket_classic_list_sort_and_filter";
		sortOrderAscending = "sort_order_ascending-ticket_classic_list_sort_and_filter";
		selectedFiltersClearAll = "selected_filters_clear_all-ticket_classic_list_sort_and_filter";
		sortByRecentThread = "sort_by_recent_thread-ticket_classic_list_sort_and_filter";
		sortOrderOldestFirst = "sort_order_oldest_first-ticket_classic_list_sort_and_filter";
		receivedInFilter = "received_in_filter-ticket_classic_list_sort_and_filter";
		filterApply = "filter_apply-ticket_classic_list_sort_and_filter";
	}

	private TicketListSortFilterEvents() {
	}

	/**
	 * Getters are in alphabetical order, unlike the field declarations, so look them up by name.
	 */
	public final String getAgentFilter() {
		return agentFilter;
	}

	public final String getApplySortAndFilter() {
		return applySortAndFilter;
	}

	public final String getChannelFilter() {
		return channelFilter;
	}

	public final String getCloseSortAndFilter() {
		return closeSortAndFilter;
	}

	public final String getDepartmentFilter() {
		return departmentFilter;
	}

	public final String getDueDateFilter() {
		return dueDateFilter;
	}

	public final String getFilterApply() {
		return filterApply;
	}

	public final String getFilterClear() {
		return filterClear;
	}

	public final String getOpenFilter() {
		return openFilter;
	}

	public final String getOpenSortAndFilter() {
		return openSortAndFilter;
	}

	public final String getPriorityFilter() {
		return priorityFilter;
	}

	public final String getReceivedInFilter() {
		return receivedInFilter;
	}

	public final String getSelectedFiltersClearAll() {
		return selectedFiltersClearAll;
	}

	public final String getSortApply() {
		return sortApply;
	}

	public final String getSortByCreatedTime() {
		return sortByCreatedTime;
	}

	public final String getSortByDueDate() {
		return sortByDueDate;
	}

	public final String getSortByRecentThread() {
		return sortByRecentThread;
	}

	public final String getSortByTicketId() {
		return sortByTicketId;
	}

	public final String getSortCancel() {
		return sortCancel;
	}

	public final String getSortOrderAscending() {
		return sortOrderAscending;
	}

	public final String getSortOrderDescending() {
		return sortOrderDescending;
	}

	public final String getSortOrderLatestFirst() {
		return sortOrderLatestFirst;
	}

	public final String getSortOrderOldestFirst() {
		return sortOrderOldestFirst;
	}

	public final String getStatusFilter() {
		return statusFilter;
	}
}
