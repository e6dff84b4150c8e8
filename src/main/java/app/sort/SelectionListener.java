/*
 * Callback that receives the chosen SortOptions value.
 */
package app.sort;

public interface SelectionListener {
	void onSelected(SortOptions option);
}
