/*
 * Two helpers for the ticket details fragment, each holding the fragment by weak reference.
 * TicketReadStatusUpdateHelper makes the mark-as-read call once the ticket is known to be unread
 * and the fragment has been visible. It rechecks on each visibility or data event.
 * InitialDataQueue buffers the database and server cursors until the open animation has finished.
 * It then applies them in order, database first and server second.
 */
package com.zoho.support.module.tickets.details;

import android.database.Cursor;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

public class TicketDetailsHelperClasses {

    static class TicketReadStatusUpdateHelper {
        /**
         * Defaults to read, so no call is made until a caller sets it to false.
         */
        private boolean mIsTicketRead = true;
        boolean isAlreadyReadCallInitiated = false;
        private boolean mIsFragmentVisibleAtleastOnce = false;
        private WeakReference<TicketDetailsFragment> mFragment;

        TicketReadStatusUpdateHelper(TicketDetailsFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        void setIsTicketAlreadyRead(boolean isTicketRead) {
            mIsTicketRead = isTicketRead;
            checkAndSetTicketToRead();
        }

        /**
         * Example: the ticket is unread, the fragment has been visible once and no call has been
         * made yet, so setTicketToRead(true) runs and the flag is set. mIsTicketRead becomes true
         * even when mDataHelper is null, so nothing is retried unless a caller sets it back to
         * false.
         */
        void checkAndSetTicketToRead() {
            if (!mIsTicketRead && mIsFragmentVisibleAtleastOnce && !isAlreadyReadCallInitiated) {
                if (mFragment.get().mDataHelper != null) {
                    mFragment.get().mDataHelper.setTicketToRead(true);
                    isAlreadyReadCallInitiated = true;
                }
                mIsTicketRead = true;
            }
        }

        void setFragmentAsVisible(boolean isVisibleAtleastOnce) {
            mIsFragmentVisibleAtleastOnce = isVisibleAtleastOnce;
            checkAndSetTicketToRead();
        }

        /**
         * The argument is unused; this method and setServerDataVisible only rerun the check.
         */
        void setDbDataVisible(boolean isDbDataVisible) {
            checkAndSetTicketToRead();
        }

        void setServerDataVisible(boolean isServerDataVisible) {
            checkAndSetTicketToRead();
        }

        /**
         * Unlike setIsTicketAlreadyRead, it does not rerun the check; a following
         * setServerDataVisible or setFragmentAsVisible call does.
         */
        public void setIsTicketRead(boolean isTicketRead) {
            mIsTicketRead = isTicketRead;
        }

        boolean getIsTicketRead() {
            return mIsTicketRead;
        }
    }

    static class InitialDataQueue {
        private boolean mHasOpenAnimationCompleted = false;
        private boolean mHasDataFromDb = false;
        private boolean mHasDataFromServer = false;
        private boolean mHasDbDataAdded = false;
        private Cursor mDbCursor, mServerCursor;
        private WeakReference<TicketDetailsFragment> mFragment;

        InitialDataQueue(TicketDetailsFragment fragment) {
            mFragment = new WeakReference<>(fragment);
            // If the pager's open animation has already finished, data is applied as soon as it
            // arrives instead of waiting for onOpenAnimationCompleted.
            if(TicketDetailsPagerFragment.hasOpenAnimationCompleted) {
                mHasOpenAnimationCompleted = true;
            }
        }

        public void onOpenAnimationCompleted() {
            mHasOpenAnimationCompleted = true;
            // When server data is present, the database cursor is skipped and the server cursor is
            // applied directly.
            if(mHasDataFromServer) {
                mHasDbDataAdded = true;
                mFragment.get().setInitialServerData(mServerCursor);
            } else {
                if(mHasDataFromDb) {
                    if(mDbCursor != null && mDbCursor.getCount() > 0) {
                        mFragment.get().setInitialDbData(mDbCursor);
                    } else {
                        if(mDbCursor != null) {
                            // Closed because the empty cursor is not handed to the fragment.
                            mDbCursor.close();
                        }
                        if(mFragment.get().mIsUnableToSync) {
                            mFragment.get().showUnableToSyncEmptyState();
                        } else {
                            mFragment.get().mMaterialProgressBarLayout.setVisibility(View.VISIBLE);
                            mFragment.get().mMaterialProgressBar.animate().alpha(1.0f).setDuration(300).setInterpolator(new DecelerateInterpolator())
                                    .setListener(null);
                            // Set directly rather than through onDbDataAdded, since this branch
                            // already knows that no server data has arrived.
                            mHasDbDataAdded = true;
                        }
                    }
                }
            }
        }

        public void setInitialDataFromDb(Cursor data) {
            mHasDataFromDb = true;
            mDbCursor = data;
            if(mHasOpenAnimationCompleted) {
                if(data != null && data.getCount() > 0) {
                    mFragment.get().setInitialDbData(data);
                } else {
                    if(mFragment.get().mIsUnableToSync) {
                        mFragment.get().showUnableToSyncEmptyState();
                    } else {
                        mFragment.get().mMaterialProgressBarLayout.setVisibility(View.VISIBLE);
                        mFragment.get().mMaterialProgressBar.animate().alpha(1.0f).setDuration(300).setInterpolator(new DecelerateInterpolator())
                                .setListener(null);
                        onDbDataAdded();
                    }
                }
            }
        }

        public void setInitialDataFromServer(Cursor data) {
            mHasDataFromServer = true;
            mServerCursor = data;
            // Example: the database cursor is applied, then the server cursor arrives before
            // onDbDataAdded. It stays buffered until onDbDataAdded runs.
            if(mHasOpenAnimationCompleted) {
                if(mHasDbDataAdded) {
                    mFragment.get().setInitialServerData(data);
                }
            }
        }

        public void onDbDataAdded() {
            mHasDbDataAdded = true;
            if(mHasDataFromServer) {
                mFragment.get().setInitialServerData(mServerCursor);
            }
        }
    }

}
