package com.zoho.desk.platform.binder.core.handlers;

/**
 * What every component handler offers its binder.
 */
public interface ZPBaseHandler {

    /**
     * Asks the component to fetch its data from the binder again.
     */
    void refresh();
}
