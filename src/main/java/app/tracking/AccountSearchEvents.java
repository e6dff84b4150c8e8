/*
 * Supplies two account-search event names from a singleton. Both end in "-account_search" and
 * differ only in the prefix that names where the search was opened.
 */
package app.tracking;

public final class AccountSearchEvents {

	public static final AccountSearchEvents INSTANCE;

	private static String formViewEvent;
	private static String accountModuleEvent;
	public static final int COUNT = 8;

	static {
		AccountSearchEvents instance = new AccountSearchEvents();
		INSTANCE = instance;
		formViewEvent = "from_formview-account_search";
		accountModuleEvent = "from_account_module-account_search";
	}

	private AccountSearchEvents() {
	}

	public final String getAccountModuleEvent() {
		return accountModuleEvent;
	}

	public final String getFormViewEvent() {
		return formViewEvent;
	}
}
