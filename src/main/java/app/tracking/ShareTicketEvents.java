/*
 * Lists the event names for sharing a ticket with departments and agents, all ending in
 * "-share_ticket", and hands them out through the singleton INSTANCE. The names cover opening the
 * share flow (from the ticket detail label, its more menu, or a blueprint form), adding, updating,
 * removing and saving shared departments, and adding or removing agents per department. Each
 * getter returns one field that the static initializer sets once.
 */
package app.tracking;

public final class ShareTicketEvents {

	public static final ShareTicketEvents INSTANCE;

	/**
	 * Blueprint fields pair with the plain department ones: add, remove and save each have a
	 * version whose value names the blueprint. Callers choose by where the change was made.
	 */
	private static String removeSharedDepartmentEvent;
	private static String openAgentsListEvent;
	private static String shareTicketLabelEvent;
	private static String removeSharedDepartmentsBlueprintEvent;
	private static String removeAgentsForDepartmentEvent;
	private static String updateSharedDepartmentEvent;
	private static String addDeptBlueprintEvent;
	private static String addAgentsSelectedDepartmentEvent;
	private static String saveSharedDepartmentsBlueprintEvent;
	private static String addSharedDepartmentEvent;
	private static String shareTicketMoreEvent;
	private static String saveSharedDepartmentEvent;
	private static String openBlueprintFormEvent;
	
	public static final int COUNT = 8;

	static {
		ShareTicketEvents instance = new ShareTicketEvents();
		INSTANCE = instance;
		removeSharedDepartmentEvent = "remove_shared_department-share_ticket";
		openAgentsListEvent = "open_agents_list_fragment-share_ticket";
		// Sharing has two entry points on the detail screen, each with its own name: this one for
		// the label, and shareTicketMoreEvent for the more menu.
		shareTicketLabelEvent = "ticket_detail_share_ticket_label-share_ticket";
		// The blueprint value uses the plural shared_departments, while
		// removeSharedDepartmentEvent uses the singular. The two strings therefore do not differ
		// by a simple prefix or suffix.
		removeSharedDepartmentsBlueprintEvent = "remove_shared_departments_in_blueprint-share_ticket";
		removeAgentsForDepartmentEvent = "remove_agents_for_department-share_ticket";
		updateSharedDepartmentEvent = "update_shared_department-share_ticket";
		addDeptBlueprintEvent = "add_dept_from_blueprint-share_ticket";
		addAgentsSelectedDepartmentEvent = "add_agents_for_selected_department-share_ticket";
		saveSharedDepartmentsBlueprintEvent = "save_shared_departments_in_blueprint-share_ticket";
		addSharedDepartmentEvent = "add_shared_department-share_ticket";
		shareTicketMoreEvent = "ticket_detail_more_share_ticket-share_ticket";
		saveSharedDepartmentEvent = "save_shared_department-share_ticket";
		openBlueprintFormEvent = "open_from_blueprint_form-share_ticket";
	}

	private ShareTicketEvents() {
	}

	public final String getAddAgentsSelectedDepartmentEvent() {
		return addAgentsSelectedDepartmentEvent;
	}

	public final String getAddDeptBlueprintEvent() {
		return addDeptBlueprintEvent;
	}

	public final String getAddSharedDepartmentEvent() {
		return addSharedDepartmentEvent;
	}

	public final String getOpenAgentsListEvent() {
		return openAgentsListEvent;
	}

	public final String getOpenBlueprintFormEvent() {
		return openBlueprintFormEvent;
	}

	public final String getRemoveAgentsForDepartmentEvent() {
		return removeAgentsForDepartmentEvent;
	}

	public final String getRemoveSharedDepartmentEvent() {
		return removeSharedDepartmentEvent;
	}

	public final String getRemoveSharedDepartmentsBlueprintEvent() {
		return removeSharedDepartmentsBlueprintEvent;
	}

	public final String getSaveSharedDepartmentEvent() {
		return saveSharedDepartmentEvent;
	}

	public final String getSaveSharedDepartmentsBlueprintEvent() {
		return saveSharedDepartmentsBlueprintEvent;
	}

	public final String getShareTicketMoreEvent() {
		return shareTicketMoreEvent;
	}

	public final String getShareTicketLabelEvent() {
		return shareTicketLabelEvent;
	}

	public final String getUpdateSharedDepartmentEvent() {
		return updateSharedDepartmentEvent;
	}
}
