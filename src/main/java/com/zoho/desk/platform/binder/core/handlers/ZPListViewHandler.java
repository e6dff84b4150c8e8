package com.zoho.desk.platform.binder.core.handlers;

/**
 * Handler of a list, tab or page view: tells the view which positions changed in the binder's
 * data.
 */
public interface ZPListViewHandler extends ZPBaseHandler {

    void insert(int position, int count);

    void delete(int position, int count);

    void update(int position, int count);

    void move(int fromPosition, int toPosition);

    void select(int position, boolean selected);
}
