/*
 * Base class for fragments that report errors either as a toast or inside errorView. Subclasses
 * set errorView and the optional message resources and implement retryLoad, which the retry button
 * calls. Also provides a RecyclerView scroll listener that hides a floating action button when the
 * content scrolls down and shows it again when scrolling stops, if auto show is on. A helper
 * forwards analytics events to the SDK instance.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

/**
 * This is abstract base class for fragments
 * which has error handling in it.
 */
public abstract class DeskBaseFragment extends Fragment {

    /**
     * Holds the error image, message and retry button; while it is null, panel-style errors are
     * not shown.
     */
    protected View errorView;

    /**
     * -1 means the library's default message is used instead.
     */
    protected int noDataMessageRes = -1;
    protected int serverErrorMessageRes = -1;

    protected abstract void retryLoad();

    protected void showError(DeskErrorModel errorModel, boolean actionToast) {
        if (actionToast) {
            // In toast mode only codes 101 and 102 produce a toast; any other code shows nothing.
            if (101 == errorModel.getErrorCode()) {
                Toast.makeText(getContext(), R.string.DeskPortal_Error_message_noInternet, Toast.LENGTH_SHORT).show();
            } else if (102 == errorModel.getErrorCode()) {
                Toast.makeText(getContext(), serverErrorMessageRes == -1 ? R.string.desk_library_server_error : serverErrorMessageRes, Toast.LENGTH_SHORT).show();
            }
        } else if (errorView != null) {
            ImageView errorImageView = (ImageView) errorView.findViewById(R.id.desk_community_error_img);
            TextView errorMsgTxtView = (TextView) errorView.findViewById(R.id.desk_community_error_msg);
            errorImageView.setVisibility(View.VISIBLE);
            errorMsgTxtView.setVisibility(View.VISIBLE);

            // Retry starts hidden and is made visible only for code 101; each call sets a new
            // click listener.
            errorView.findViewById(R.id.desk_community_retry).setVisibility(View.GONE);

            errorView.findViewById(R.id.desk_community_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryLoad();
                }
            });

            // 101 shows the no-network panel, 103 shows no data, and every other code shows the
            // server-error panel.
            if (101 == errorModel.getErrorCode()) {
                errorImageView.setImageResource(R.drawable.ic_desk_no_network_connection);
                errorMsgTxtView.setText(R.string.DeskPortal_Error_message_noInternet);
                errorView.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);

            } else if (103 == errorModel.getErrorCode()) {
                errorImageView.setImageResource(R.drawable.ic_desk_no_data);
                errorMsgTxtView.setText(noDataMessageRes == -1 ? R.string.desk_library_no_data : noDataMessageRes);

            } else {
                errorImageView.setImageResource(R.drawable.ic_desk_error);
                errorMsgTxtView.setText(serverErrorMessageRes == -1 ? R.string.desk_library_server_error : serverErrorMessageRes);

            }

            errorView.setVisibility(View.VISIBLE);
        }
    }

    protected class DeskRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        private FloatingActionButton fab;
        /**
         * When false, the button stays hidden after scrolling stops; setFabAutoShow can change
         * this.
         */
        private boolean fabAutoShow;

        public DeskRecyclerViewScrollListener(FloatingActionButton fab, boolean fabAutoShow) {
            this.fab = fab;
            this.fabAutoShow = fabAutoShow;
        }


        public void setFabAutoShow(boolean flag) {
            fabAutoShow = flag;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && fabAutoShow) {
                fab.show();
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only a positive dy hides the button; scrolling back up does not show it until the
            // scroll state becomes idle.
            if (dy > 0) {
                fab.hide();
            }
        }
    }

    protected void trackEvent(ZDeskEvents.ScreenName screen, ZDeskEvents.Event event,
                              ZDeskEvents.SourceOfTheEvent source,
                              ZDeskEvents.ActionName action, String key, String value) {
        // getActivity() must be non-null, so this is valid only while the fragment is attached.
        ZohoDeskPortalSDK.getInstance(getActivity().getApplication()).dispatchEvent(screen, event, source, action, key, value);
    }
}
