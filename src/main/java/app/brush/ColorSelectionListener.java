/*
 * Callbacks for tapping, long-pressing or cancelling a choice among positioned items.
 */
package app.brush;

import android.view.View;

public interface ColorSelectionListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int pos);

    void onCancel();

}
