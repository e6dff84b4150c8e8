/*
 * Holds event names for actions on the settings screen, each ending in "-settings_actions", and
 * serves them from the singleton INSTANCE. The static block sets all six private fields once,
 * after INSTANCE is created.
 */
package app.tracking;

public final class SettingsActionEvents {

	public static final SettingsActionEvents INSTANCE;

	private static String helpCenterEvent;
	private static String clearFilesEvent;
	private static String resetEvent;
	private static String notificationEnabledEvent;
	private static String notificationEvent;
	private static String metadataRefreshEvent;
	public static final int COUNT = 8;

	static {
		SettingsActionEvents instance = new SettingsActionEvents();
		INSTANCE = instance;
		helpCenterEvent = "help_center-settings_actions";
		clearFilesEvent = "clear_all_files_from_device-settings_actions";
		resetEvent = "reset-settings_actions";
		// The two notification names differ only by the _enabled part before the hyphen, so a
		// match on the shorter prefix would catch both.
		notificationEnabledEvent = "new_ticket_notifications_enabled-settings_actions";
		notificationEvent = "new_ticket_notifications-settings_actions";
		metadataRefreshEvent = "metadata_refresh-settings_actions";
	}

	private SettingsActionEvents() {
	}

	/**
	 * Returns "help_center-settings_actions" unchanged on every call, read from the static field.
	 */
	public final String getHelpCenterEvent() {
		return helpCenterEvent;
	}

	public final String getNotificationEvent() {
		return notificationEvent;
	}

	public final String getResetEvent() {
		return resetEvent;
	}
}
