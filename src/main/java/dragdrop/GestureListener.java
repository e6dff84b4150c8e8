/*
 * Callbacks for a drag gesture on a view: enabled check, start, movement deltas, end, attach and a
 * one-argument listener.
 */
package dragdrop;

import android.view.View;

import kotlin.jvm.functions.Function1;

public interface GestureListener {
    boolean isEnabled();
    void onStart();
    void onEnd();
    void onMove(float deltaX, float deltaY);
    void onAttach(View attachedView);

    void setListener(Function1 l);
}
