/*
 * Adds an item-selection callback on top of the dismiss callback it extends.
 */
package app.review.ui;

import com.zoho.support.component.DismissCallback;

public interface ItemSelectionListener extends DismissCallback {
    void selectItem(long id, int position, boolean selected);
}
