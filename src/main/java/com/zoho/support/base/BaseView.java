package com.zoho.support.base;

/**
 * Base interface for all views.
 */

public interface BaseView<Presenter extends BasePresenter> {
    /**
     * Links the view to the presenter that drives it.
     */
    void setPresenter(Presenter presenter);
}
