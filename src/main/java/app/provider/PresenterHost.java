/*
 * Contract for an object that accepts a Presenter to attach.
 */
package app.provider;

public interface PresenterHost {
    void attachPresenter(Presenter presenter);
}
