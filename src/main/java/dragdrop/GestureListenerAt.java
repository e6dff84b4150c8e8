/*
 * Callbacks for a drag gesture that attaches at x and y coordinates in a view and takes a
 * three-argument listener.
 */
package dragdrop;

import android.view.View;

import kotlin.jvm.functions.Function3;

public interface GestureListenerAt {
    boolean isEnabled();
    void onStart();
    void onEnd();
    void onMove(float deltaX, float deltaY);
    void onAttachAt(View view, float x, float y);

    void setListenerAt(Function3 l);
}
