/*
 * Exposes one sign-out event name, set once in the static initializer, through the shared
 * INSTANCE.
 */
package app.tracking;

public final class SignOutEvents {

	public static final SignOutEvents INSTANCE;

	private static String signOutEvent;
	public static final int COUNT = 8;

	static {
		SignOutEvents instance = new SignOutEvents();
		INSTANCE = instance;
		signOutEvent = "app_restriction_sign_out-sign_out";
	}

	private SignOutEvents() {
	}

	public final String getSignOutEvent() {
		return signOutEvent;
	}
}
