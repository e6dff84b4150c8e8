/*
 * Declares lifecycle callbacks from start through destroy, plus a getter returning a ModuleView.
 */
package app.customers.list2;

import app.velmetia.ModuleView;

public interface ActivityCallbacks {
    void onPause();
    void onStop();
    ModuleView getChannel();
    void onDestroy();
    void onStart();
    void onResume();
}
