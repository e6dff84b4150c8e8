package com.zoho.desk.platform.binder.core.handlers;

/**
 * Handler of a screen's plain views.
 */
public interface ZPViewHandler extends ZPBaseHandler {
}
