/*
 * Per-position list callbacks: enabled check, view type, item offset and binding a View.
 */
package app.listener2;

import android.view.View;

public interface ViewPositionListener {
    boolean isPositionEnabled(int pos);

    int getViewType(int position);

    void bindView(View view, int pos);

    int getItemOffset(int pos);
}
