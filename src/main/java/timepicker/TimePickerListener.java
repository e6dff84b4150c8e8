/*
 * Receives picker dismissal, changes to the chosen time, and position changes.
 */
package timepicker;

import com.zoho.desk.ui.datetimepicker.time.TimePoint;

public interface TimePickerListener {

    void onDismiss();

    void onTimeChanged(TimePoint time);

    void onPositionChanged(int position);
}
