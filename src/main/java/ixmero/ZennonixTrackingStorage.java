/*
 * Stores a tracking state and an opt-out flag, and reports whether tracking is enabled, a tracking
 * count and whether this is the first launch.
 */
package ixmero;

import com.zoho.zennonix.common.ZennonixTrackingState;

public interface ZennonixTrackingStorage {

    boolean isTrackingEnabled();

    void setTrackingState(ZennonixTrackingState state);

    ZennonixTrackingState getTrackingState();

    boolean isOptedOut();

    void setOptedOut(boolean optedOut);

    int getTrackingCount();

    boolean isFirstLaunch();

}
