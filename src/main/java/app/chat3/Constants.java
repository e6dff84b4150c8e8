/*
 * Holds a shared retry limit of 3, set once at class initialization.
 */
package app.chat3;

public abstract class Constants {

	public static final int getRetryLimit() {
		return retryLimit;
	}

	public static final int retryLimit;

	static {
		retryLimit = 3;
	}

}
