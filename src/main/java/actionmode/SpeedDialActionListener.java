package actionmode;

import com.zoho.evvevel.universalfab.SpeedDialFling;

/** Hears the speed-dial item that the home screen's fab hands on. */
public interface SpeedDialActionListener {
    void onSpeedDialItemSelected(SpeedDialFling.SpeedDialItem item);
}
