package com.zoho.zanalytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.zoho.zanalytics.databinding.JanalyticsFeedbackDialogBinding;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The shake dialog's choices. Feedback and bug report ask for the user's text in the feedback
 * dialog and send it to the analytics server; a bug report also sends a picture of the screen the
 * user shook. Disable turns shake for feedback off.
 */
public class ShakeDialogModel {

    /** Where the feedback was asked from: -1 a shake, otherwise the rate-us prompt's source. */
    int source = -1;

    public int getTextColor() {
        return ShakeForFeedbackEngine.feedbackTextColor != 0 ? ShakeForFeedbackEngine.feedbackTextColor : Color.BLACK;
    }

    public int getButtonColor() {
        return Color.parseColor("#1976D2");
    }

    public int getSeparatorColor() {
        return Color.parseColor("#1F000000");
    }

    public Drawable getBackgroundRes() {
        return new ColorDrawable(Color.WHITE);
    }

    private static void dismissShakeDialog() {
        if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
            ShakeForFeedbackEngine.alertDialog.dismiss();
        }
    }

    public void feedback(View view) {
        dismissShakeDialog();
        showFeedbackDialog(null);
    }

    public void bugreport(View view) {
        dismissShakeDialog();
        Activity activity = Utils.getCurrentActivityForFeedback();
        Bitmap screen = null;
        if (activity != null) {
            View root = activity.getWindow().getDecorView().getRootView();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(screen));
            }
        }
        showFeedbackDialog(screen);
    }

    public void disable(View view) {
        ShakeForFeedback.switchOff();
        if (ConfigLoaders.getShakeForFeedbackOnDisableListener() != null) {
            ConfigLoaders.getShakeForFeedbackOnDisableListener().onDisable();
        }
        dismissShakeDialog();
    }

    public void dismiss(View view) {
        dismissShakeDialog();
    }

    /** The feedback dialog: the text, and for a known user the choice to send it anonymously. */
    private void showFeedbackDialog(final Bitmap screen) {
        Activity activity = Utils.getCurrentActivityForFeedback();
        if (activity == null) {
            return;
        }
        final JanalyticsFeedbackDialogBinding binding = JanalyticsFeedbackDialogBinding.inflate(LayoutInflater.from(activity));
        final UInfo user = UInfoProcessor.getUInfo();
        if (user != null) {
            binding.email.setText(user.getEmailId());
            binding.anoynSwitch.setChecked("true".equals(user.getAnonymous()));
        } else {
            binding.mailDetail.setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = ShakeForFeedbackEngine.feedbackTheme != 0
                ? new AlertDialog.Builder(activity, ShakeForFeedbackEngine.feedbackTheme) : new AlertDialog.Builder(activity);
        builder.setView(binding.getRoot());
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = binding.etJanalyticsFeedback.getText().toString().trim();
                if (text.isEmpty() && screen == null) {
                    return;
                }
                String email = (user != null && !binding.anoynSwitch.isChecked()) ? user.getEmailId() : null;
                sendFeedback(text, email, screen, source);
            }
        });
        builder.create().show();
    }

    private static void sendFeedback(final String text, final String email, final Bitmap screen, final int source) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = ApiBuilder.getFeedbackApi(String.valueOf(BasicInfo.getDInfoId()),
                            email == null ? null : UInfoProcessor.getUInfoId());
                    if (url == null || !Utils.isNetAvailable()) {
                        return;
                    }
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("zak", Singleton.engine.getApiToken());
                    headers.put("uuid", Utils.getDeviceUdId());
                    if (email != null) {
                        headers.put("mam", email);
                    }
                    JSONObject body = new JSONObject();
                    body.put("deviceinfo", BasicInfo.getDInfoJson());
                    body.put("feedinfo", text);
                    body.put("source", source);
                    Singleton.engine.networkStack.performRequestWithHeader(url, "POST", new JSONRequest(body.toString()), headers,
                            Singleton.engine.overridedUserAgent);
                    if (screen != null) {
                        Singleton.engine.networkStack.performRequestWithHeader(url, "POST", new ImageRequest(screen), headers,
                                Singleton.engine.overridedUserAgent);
                    }
                } catch (Exception e) {
                    Utils.printError(e.getMessage());
                }
            }
        }.start();
    }
}
