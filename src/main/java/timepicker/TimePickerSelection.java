package timepicker;

import android.os.Parcelable;

import com.zoho.desk.ui.datetimepicker.time.TimePoint;

/**
 * Parcelable, so the selection can be written into a Bundle and restored later.
 */
public interface TimePickerSelection extends Parcelable {

    boolean isInitialized();

    boolean isAmPmMode();

    TimePoint clampTime(
            TimePoint reference,
            TimePoint.TimeUnit2 hourCol,
            TimePoint.TimeUnit2 minCol);

    boolean isValidTime(
            TimePoint time,
            int checkWhat,
            TimePoint.TimeUnit2 hourCol);

}
