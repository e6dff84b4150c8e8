// Stand-in for the in-app update SDK's installer (update.UpdateInstaller), which is not in this tree. It installs an
// update that the SDK has downloaded; the update server can't be reached here (see ZennonixInAppUpdates), so no update
// is ever downloaded and there is nothing to install.
package update;

import android.content.Context;

public class UpdateInstaller {

    private static UpdateInstaller instance;

    public static synchronized UpdateInstaller getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateInstaller();
        }
        return instance;
    }

    /** Installs the downloaded update: none is ever downloaded here. */
    public void install() {
    }
}
