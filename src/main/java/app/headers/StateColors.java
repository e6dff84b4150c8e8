/*
 * Singleton holding theme attribute arrays for state colours. Each inner array wraps one
 * attribute, in the order critical, positive, warning, and the getter returns that same shared
 * array.
 */
package app.headers;

import com.zoho.im.sdk.R;

public final class StateColors {
    public static final StateColors INSTANCE = new StateColors();
    public static final int STATE_LIMIT = 8;
    private static final int[][] stateAttributes = {new int[]{R.attr.im_state_critical}, new int[]{R.attr.im_state_positive}, new int[]{R.attr.im_state_warning}};

    public final int[][] getStateAttributes() {
        return stateAttributes;
    }

    private StateColors() {
    }
}
