/*
 * Callback pair that creates a ViewContainer and fills it from CalendarMonthInfo.
 */
package app.datepicker;

import android.view.View;

public interface ItemBinder {
    void bindHolder(ViewContainer container, CalendarMonthInfo data);

    ViewContainer createHolder(View view);
}
