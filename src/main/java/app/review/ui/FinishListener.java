/*
 * Declares a single callback that is invoked when something finishes.
 */
package app.review.ui;

public interface FinishListener {

    void onFinish();

}
