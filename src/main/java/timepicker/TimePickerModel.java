/*
 * Supplies the current hour, minute and AM/PM mode, and checks a TimePoint or rounds it to a
 * selectable value for a given unit.
 */
package timepicker;

import com.zoho.desk.ui.datetimepicker.time.TimePoint;

public interface TimePickerModel {

    TimePoint roundToSelectable(
            TimePoint base,
            TimePoint.TimeUnitType col);

    boolean isSelectable(
            TimePoint time,
            int checkWhat);

    int getHour();

    int getMinute();

    boolean isAmPm();
}
