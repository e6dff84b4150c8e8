package com.zoho.desk.asap.kb.activities;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.kb.R;

/**
 * Reports the outcome of an article-feedback request as a toast, then always closes the feedback
 * activity it was built with. An exception takes priority over the data. Without one, a true
 * result shows the thanks message.
 */
final class FeedbackResultObserver implements Observer {
  final KBArticleFeedbackActivity feedbackActivity;

  FeedbackResultObserver(KBArticleFeedbackActivity activity) {
    feedbackActivity = activity;
  }

  @Override
  public final void onChanged(Object resultObject) {
    DeskModelWrapper<Boolean> result = (DeskModelWrapper<Boolean>) resultObject;
    ZDPortalException e = result.getException();
    if (result.getException() != null) {
      // Error code 101 gets the bundled no-internet string; any other code shows the exception's
      // own message.
      if (101 != e.getErrorCode()) {
        Toast.makeText(feedbackActivity, e.getErrorMsg(), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(feedbackActivity, R.string.DeskPortal_Error_message_noInternet, Toast.LENGTH_SHORT)
            .show();
      }
    } else {
      if (result.getData()) {
        Toast.makeText(feedbackActivity, R.string.DeskPortal_Helpcenter_feedback_thx_msg, Toast.LENGTH_SHORT)
            .show();
      }
    }
    feedbackActivity.finish();
  }
}
