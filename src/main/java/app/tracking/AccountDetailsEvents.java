/*
 * Holds one analytics event name behind a single shared instance with one getter; the text after
 * the hyphen names the event group.
 */
package app.tracking;

public final class AccountDetailsEvents {

	public static final AccountDetailsEvents INSTANCE;
	private static final String accountDetailsEvent;

	static {
		AccountDetailsEvents instance = new AccountDetailsEvents();
		INSTANCE = instance;
		accountDetailsEvent = "ticket_detail_view_account_details-account_details";
	}

	private AccountDetailsEvents() {
	}

	public final String getAccountDetailsEvent() {
		return accountDetailsEvent;
	}
}
