/*
 * Parcelable selection state that reports whether it is initialized and whether AM/PM mode is on,
 * and validates or clamps a TimePoint against hour and minute units.
 */
package timepicker;

import android.os.Parcelable;

import com.zoho.desk.ui.datetimepicker.time.TimePoint;

public interface TimePickerSelection extends Parcelable {

    boolean isInitialized();

    boolean isAmPmMode();

    TimePoint clampTime(
            TimePoint reference,
            TimePoint.TimeUnitType hourCol,
            TimePoint.TimeUnitType minCol);

    boolean isValidTime(
            TimePoint time,
            int checkWhat,
            TimePoint.TimeUnitType hourCol);

}
