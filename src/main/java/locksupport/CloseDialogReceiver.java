package locksupport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

/**
 * Registered for ACTION_CLOSE_SYSTEM_DIALOGS while the lock hides the app from recents: when the
 * user leaves for home or recents, the activity's window becomes secure, so the recents thumbnail
 * shows no content.
 */
public class CloseDialogReceiver extends BroadcastReceiver {

    private final Activity activity;

    public CloseDialogReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
