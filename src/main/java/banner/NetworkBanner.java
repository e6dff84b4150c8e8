package banner;

import android.view.View;

/**
 * The root view of the screen in front, on which the network state is shown; pages set it when
 * they resume and clear it when they pause.
 */
public class NetworkBanner {

    private static final NetworkBanner instance = new NetworkBanner();

    private View rootView;

    public static NetworkBanner getInstance() {
        return instance;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
