/*
 * Callback pair that creates a ViewContainer and fills it from CalendarDay.
 */
package app.datepicker;

import android.view.View;

public interface ViewItemBinder {
    void bindHolder(ViewContainer container, CalendarDay data);

    ViewContainer createHolder(View view);
}
