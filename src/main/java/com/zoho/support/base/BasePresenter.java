package com.zoho.support.base;

/**
 * Base interface for all presenters.
 */

public interface BasePresenter  {

    /**
     * updateView accepts any BaseView subtype.
     */
    void start();

    void refresh();

    <T extends BaseView> void updateView(T view);
}
