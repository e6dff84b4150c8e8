/*
 * Passes onMapReady straight through to the held MapContainerView, adding no state or checks of
 * its own.
 */
package com.zoho.desk.platform.sdk.ui.classic.mapview;

public final class MapViewState implements MapListener {
    public final MapContainerView cornerRadii;

    public MapViewState(MapContainerView cornerRadii) {
        this.cornerRadii = cornerRadii;
    }

    @Override
    public void onMapReady() {
        cornerRadii.onMapReady();
    }
}
