/*
 * Provides three onboarding event names through the singleton INSTANCE: one for the screen being
 * shown and one for each of its two buttons.
 */
package app.tracking;

public final class ImOnboardingEvents {

	public static final ImOnboardingEvents INSTANCE;
	
	private static String notNowClickedEvent;
	
	private static String displayedEvent;
	
	private static String getStartedClickedEvent;
	
	public static final int COUNT = 8;

	static {
		// Runs once, on the class's first use. It creates INSTANCE and then fills the three
		// strings that the getters read.
		ImOnboardingEvents instance = new ImOnboardingEvents();
		INSTANCE = instance;
		notNowClickedEvent = "action_not_now_clicked-im_onboarding";
		
		displayedEvent = "onboarding_displayed-im_onboarding";
		
		getStartedClickedEvent = "action_get_started_clicked-im_onboarding";
	}

	private ImOnboardingEvents() {
	}

	public final String getGetStartedClickedEvent() {
		return getStartedClickedEvent;
	}

	public final String getNotNowClickedEvent() {
		return notNowClickedEvent;
	}
	
	public final String getDisplayedEvent() {
		return displayedEvent;
	}

}
