/*
 * Callback that receives a whole list of loaded items in one call.
 */
package app.callback2;

import java.util.ArrayList;

public interface ItemsListener {
	public void onItemsLoaded(ArrayList items);
}
