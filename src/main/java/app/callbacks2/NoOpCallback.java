/*
 * A ResultCallback whose result, error and cancel handlers all do nothing.
 */
package app.callbacks2;

import app.base.ErrorResult;

public class NoOpCallback implements ResultCallback {
    @Override
    public void onResult(Object data) {

    }

    @Override
    public void onError(ErrorResult e) {

    }

    @Override
    public void onCancel() {

    }
}
