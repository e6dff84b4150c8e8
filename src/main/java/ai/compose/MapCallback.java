/*
 * Callback that receives a HashMap result through its one method.
 */
package ai.compose;

import java.util.HashMap;

public interface MapCallback {
	void onResult(HashMap result);
}
