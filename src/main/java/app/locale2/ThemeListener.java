/*
 * Two no-argument callbacks, one for a theme being applied and one for a reset.
 */
package app.locale2;

public interface ThemeListener {
	void onThemeApplied();

	void onThemeReset();
}
