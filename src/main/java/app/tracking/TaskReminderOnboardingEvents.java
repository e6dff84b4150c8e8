/*
 * Names the two choices offered by the task reminder notification onboarding, configure settings
 * and not now. Each value ends in -task_reminder_notification_onboarding and is returned by a
 * getter on INSTANCE.
 */
package app.tracking;

public final class TaskReminderOnboardingEvents {

    private TaskReminderOnboardingEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String configureSettingsClick = "onboarding_configure_settings_option_click-task_reminder_notification_onboarding";

    public final String getConfigureSettingsClick() {
        return configureSettingsClick;
    }

    private static String notNowClick = "onboarding_not_now_option_click-task_reminder_notification_onboarding";

    public final String getNotNowClick() {
        return notNowClick;
    }

    public static final TaskReminderOnboardingEvents INSTANCE = new TaskReminderOnboardingEvents();
}
