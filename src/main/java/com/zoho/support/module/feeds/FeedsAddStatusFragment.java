/*
 * Hosts a screen where the user types a status, optionally picks a department, and posts it to the
 * feed of a portal and department. Arguments from newInstance set the portal, the department,
 * where the screen was opened from and where the reveal animation starts. onCreateView builds the
 * views and resolves the department, and onActivityCreated wires the toolbar to the listener the
 * host provides. Sending runs AddStatus in the background and reports back through the listener.
 * The enter and close animations share the reveal centre, the radius, the duration and the
 * interpolator.
 */
package com.zoho.support.module.feeds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.view.ViewCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;
import com.zoho.support.component.FeedsUserMentionEditText;
import com.zoho.support.component.LineSeparator;
import com.zoho.support.model.RevealAnimViewDimension;
import com.zoho.support.module.notification.NotificationListFragment;
import com.zoho.support.module.tickets.details.TicketDetailsPagerFragment;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.CloseAnimationListener;
import com.zoho.support.util.ZAnimatorListener;
import com.zoho.support.view.ChooseDepartmentBottomSheet;
import com.zoho.evvevel.resources.FontManager;

import java.util.HashMap;

public class FeedsAddStatusFragment extends ZohoSupportBaseFragment implements ChooseDepartmentBottomSheet.ChooseDepartmentSheetListener {

    /**
     * Request code that onActivityResult matches before it reads a department picked in another
     * screen.
     */
    public static final int OPEN_DEPT_LOOKUP = 18;

    /**
     * Opening-source values passed as fromplace; the enter animation only plays for FROM_FEED when
     * no saved state exists.
     */
    public interface FromPlace{
        int FROM_FEED=1;
        int FROM_SHORTCUT=2;
    }

    /**
     * Mention-aware editor; it gives both the processed text that is sent and the tag names used
     * to resolve mentions.
     */
    FeedsUserMentionEditText mCommentTv;
    AddStatus addStatus;
    View mRootView;
    /**
     * Set to true only after the server confirms the status was added.
     */
    boolean isStatusAdded;
    AlertDialog dialog;
    View mContainerSv;
    /**
     * Centre and radius of the circular reveal; startEnterAnimation computes them and
     * startCloseAnimation reuses them to play the reveal in reverse.
     */
    int cX, cY, revealRadius;
    Activity mActivity;
    Toolbar mToolbar;
    RelativeLayout chooseDepartmentView;
    /**
     * Duration in milliseconds and interpolator shared by the reveal and background-colour
     * animators on open and close.
     */
    int duration = 400;
    DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);
    RevealAnimViewDimension mDimension;
    int fromplace;
    /**
     * Guards startCloseAnimation so repeated calls start only one exit sequence.
     */
    boolean mIsCloseAnimationStarted;

    private NotificationListFragment.FeedNotificationCommunicator mListener;
    private String mPortalId;
    private String mDepartmentId;
    private String mDepartmentName;
    /**
     * True when the screen was opened with department id "0"; it shows the department chooser and
     * is kept across recreation.
     */
    public boolean isAllDepartmentFeed = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.

     * @return A new instance of fragment FeedsAddStatusFragment.
     */
    public static FeedsAddStatusFragment newInstance(String param1, String param2, RevealAnimViewDimension dimension, int fromplace) {
        // param1 is stored as the portal id and param2 as the department id; onCreate reads all
        // four values back under the same keys.
        FeedsAddStatusFragment fragment = new FeedsAddStatusFragment();
        Bundle args = new Bundle();
        args.putString("portalid", param1);
        args.putString("departmentid", param2);
        args.putParcelable("dimension", dimension);
        args.putInt("fromactivity",fromplace);
        fragment.setArguments(args);
        return fragment;
    }

    public FeedsAddStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FeedNotificationCommunicator, or attaching fails with
        // a RuntimeException.
        if (context instanceof NotificationListFragment.FeedNotificationCommunicator) {
            mListener = (NotificationListFragment.FeedNotificationCommunicator) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The argument check is skipped when the fragment was created without newInstance, leaving
        // the ids null.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPortalId = getArguments().getString("portalid");
            mDepartmentId = getArguments().getString("departmentid");
            mDimension = getArguments().getParcelable("dimension");
            fromplace = getArguments().getInt("fromactivity");
        }
        // Lets onCreateOptionsMenu replace the host's menu with this screen's send menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClickDepartment(Bundle data) {
        // Called by the department bottom sheet; the new id is what the next send uses through
        // addStatusParams.
        mDepartmentId = data.getString("departmentid");
        mDepartmentName = data.getString("departmentName");
        ((TextView) chooseDepartmentView.findViewById(R.id.department_name)).setText(mDepartmentName);

        // Waits 200 ms so the sheet can close before the keyboard is shown again for the editor.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                AppUtil.showKeyboard(getContext(), mCommentTv);
            }
        }, 200);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on onCreateView having already set mCommentTv and chooseDepartmentView;
        // mActivity set here is used later by the dialog builders and keyboard calls.
        mRootView = getView();
        mActivity = getActivity();
        mListener.setBackArrow();
        mListener.updateAppBarTitle(getResources().getString(R.string.common_add_status));
        // Gives the editor the portal and department, which it uses for the mention lookup.
        mCommentTv.setDepartmentId(mPortalId, mDepartmentId);
        mCommentTv.setIsFeedStatus(true);
        mCommentTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        mToolbar = (Toolbar) mRootView.findViewById(R.id.app_bar);
        initToolbar(mToolbar, getResources().getString(R.string.common_add_status), R.drawable.ic_menu_back_arrow, R.menu.feed_add_comment_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Send hides the keyboard and then runs the same checks as onAddStatus; home goes
                // through the discard check; returning true consumes every item.
                if (item.getItemId() == R.id.send_comment) {
                    AppUtil.hideKeyboard(mActivity, mCommentTv);
                    onAddStatus(null);
                } else if (item.getItemId() == android.R.id.home) {
                    validateStatus();
                }
                return true;
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that nothing calls back into a host that is gone.
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clears the menu first so items the host added do not remain next to the send action.
        menu.clear();
        inflater.inflate(R.menu.feed_add_comment_menu, menu);
    }

    public void onAddStatus(View f){
        // Checks run in order: empty text, then no network, then a send already running (silently
        // ignored), then a trimmed length over 3000. For example, 3001 characters after trimming
        // shows the limit message and nothing is sent. The untrimmed text is what gets sent.
        String status = mCommentTv.getProcessedContent();
        if(status == null || status.trim().equals("")){
            AppUtil.showStatusSnackBar(mRootView.findViewById(R.id.container), getString(R.string.feeds_enter_status_to_add), -1);
        } else{
            boolean networkPresent = AppUtil.isNetworkConnectionAvailable();
            if(!networkPresent){
                AppUtil.showStatusSnackBar(mRootView.findViewById(R.id.container), getString(R.string.common_no_network_connection), -1);
                return;
            } else if(addStatus != null && addStatus.getStatus() == AsyncTask.Status.RUNNING){
                return;
            } else if(status.trim().length() > 3000){
                AppUtil.showStatusSnackBar(mRootView.findViewById(R.id.container), getString(R.string.feeds_add_status_limit_exceeded), -1);
                return;
            }
            AppUtil.showStatusToastMessage(getContext(), getString(R.string.feeds_sending_please_wait));
            // A new task is made for each send because an AsyncTask can run only once.
            addStatus = new AddStatus();
            addStatus.execute(status);
        }
    }

    /**
     * Typed text triggers the discard dialog; an empty editor navigates up at once.
     */
    public void validateStatus(){
        if(mCommentTv.getText().toString().trim().length()!=0) {
            AppUtil.hideKeyboard(mActivity, mCommentTv);
            showDropCommentDialog(R.string.feeds_status_discard_title, R.string.feeds_status_discard_message);
        }
        else{
            AppUtil.hideKeyboard(mActivity, mCommentTv);
            // Posting the up navigation runs it after the current message, once the keyboard-hide
            // call has been made.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onUpNavigationPressed();
                }
            });
        }
    }

    protected void showDropCommentDialog(int titleId, int messageId) {

        // Returns early while a dialog is already showing, so repeated back presses do not stack
        // dialogs.
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }
        AlertDialog.Builder alertDialogBuilder = getAlertDialogBuilder(titleId, messageId);
        alertDialogBuilder.setCancelable(true);
        // Yes drops the text and navigates up; No only closes the dialog and keeps the typed text.
        alertDialogBuilder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                AppUtil.hideKeyboard(mActivity, mCommentTv);
                mListener.onUpNavigationPressed();
            }

        }).setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog = alertDialogBuilder.create();
        dialog.show();
        AppUtil.setFontStyle(dialog);
    }

    public AlertDialog.Builder getAlertDialogBuilder(int titleId, int MessageId) {
        // Resolves the string resources and delegates to the String overload.
        return getAlertDialogBuilder(getString(titleId), getString(MessageId));
    }

    public AlertDialog.Builder getAlertDialogBuilder(String title, String message) {
        // A null title or message is left off the dialog rather than set.
        AlertDialog.Builder alertDialogBuilder = getAlertDialogBuilder();
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        if (message != null) {
            alertDialogBuilder.setMessage(message);
        }
        return alertDialogBuilder;
    }

    public AlertDialog.Builder getAlertDialogBuilder() {
        // Relies on mActivity, which is only set in onActivityCreated.
        return new AlertDialog.Builder(mActivity);
    }

    /**
     * This method perform reveal animation
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startEnterAnimation(){
        // From Lollipop on, a circular reveal grows from the anchor described by mDimension; older
        // versions slide the root up from below instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(mDimension != null) {
                // The centre is the anchor's horizontal middle and a point half its height above
                // its top. For example, left 100, width 60, top 500 and height 40 give cX 130 and
                // cY 480. With no dimension, cX and cY keep their current values.
                cX = mDimension.left + (mDimension.width / 2);
                cY = mDimension.top - (mDimension.height / 2);
            }
            // The radius comes from the centre and the measured size of the root view, so this
            // must run after measuring, which the pre-draw listener in onCreateView ensures.
            revealRadius = (int)AppUtil.getMaxRadius(cX, cY, mRootView.getMeasuredHeight(), mRootView.getMeasuredWidth());
            mContainerSv.setElevation(getActivity().getResources().getDimension(R.dimen.fab_translation_z_pressed));
            Animator animator = ViewAnimationUtils.createCircularReveal(mContainerSv, cX, cY, 0, revealRadius);
            animator.addListener(new ZAnimatorListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the reveal, the editor fades in and settles into place over 200 ms.
                    // The keyboard is shown only if the fragment is still attached when that ends.
                    ViewCompat.animate(mCommentTv)
                            .alpha(1f)
                            .translationY(0)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(200)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if(getActivity() != null){
                                        AppUtil.showKeyboard(getContext(), mCommentTv);
                                        mCommentTv.requestFocus();
                                    }
                                }
                            });
                }
            });
            animator.setInterpolator(interpolator);
            animator.setDuration(duration);
            // The root background moves between the two ARGB values with the same duration and
            // interpolator as the reveal, so both finish together.
            ObjectAnimator anim2 = ObjectAnimator.ofObject(mRootView, "backgroundColor", new ArgbEvaluator(), 0x00000000, 0x44222222);
            anim2.setInterpolator(interpolator);
            anim2.setDuration(duration);
            anim2.start();

            animator.start();
        } else{
            // Fallback path: starts one full measured height below its position and slides into
            // place over 350 ms, then shows the keyboard.
            mRootView.setTranslationY(mRootView.getMeasuredHeight());
            ViewCompat.animate(mCommentTv).alpha(1f);
            ViewCompat.animate(mRootView)
                    .translationY(0)
                    .setDuration(350)
                    .setInterpolator(new DecelerateInterpolator(1.3f))
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.showKeyboard(getContext(), mCommentTv);
                        }
                    });
        }
    }

    /**
     * Builds the request map from the current portal and department, so a department picked after
     * opening is used. The status passed in is the text after mention processing.
     */
    protected HashMap<String, Object> addStatusParams(String status){
        HashMap<String, Object> params = new HashMap<>();
        params.put("portalid", mPortalId);
        params.put("departmentid", mDepartmentId);
        params.put("status", status);
        return params;
    }

    /**
     * Tag names copied from the editor on the UI thread in onPreExecute, so the background thread
     * does not read the view.
     */
    private HashMap mTagNames;

    public class AddStatus extends AsyncTask<String, Void, String> {

        /**
         * isError and code are written in doInBackground and read in onPostExecute, which runs
         * after it on the UI thread.
         */
        boolean isError;
        String code;

        @Override
        protected String doInBackground(String... params) {
            String sendMessage = params[0];
            // Converts mentions in the text using the tag names captured before the task started.
            String message = AppUtil.processStringForUsers(sendMessage, mTagNames);
            HashMap<String, Object> addStatusParams = addStatusParams(message);
            Bundle resultBundle = FeedUtility.addFeedStatus(addStatusParams);
            // Returns "" only when the result Bundle's Status equals the expected success text. An
            // error Bundle sets isError and code, and every other result, including a null Bundle,
            // returns null.
            if (resultBundle != null && resultBundle.getBoolean("isError")) {
                isError = true;
                code = resultBundle.getString("code");
            } else if (resultBundle != null && "Status added Successfully".equals(resultBundle.getString("Status"))) {
                return "";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shows the toolbar progress indicator, which onPostExecute hides whatever the
            // outcome.
            mToolbar.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
            mTagNames = mCommentTv.getTagName();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mToolbar.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            // An error flag takes precedence. A non-null result counts as success, and null falls
            // through to a generic failure snackbar.
            if (isError) {
                APIErrorHandler.handleError(mRootView, new APIException(getString(R.string.feeds_add_status_failed), code), mActivity);
            }
            else if (result != null) {
                // On success the editor is cleared and observers of the feed details URI are
                // notified, so feed lists can reload before the listener navigates up.
                mCommentTv.setText("");
                isStatusAdded = true;
                AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI, null);
                AppUtil.hideKeyboard(mActivity, mCommentTv);
                mListener.onAddStatus();
                mListener.onUpNavigationPressed();
            } else {
                AppUtil.showStatusSnackBar(mRootView.findViewById(R.id.container), getString(R.string.feeds_add_status_failed) , -1);
            }
        }
    }

    @Override
    protected void onNavigationIconClick(View v) {
        validateStatus();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startCloseAnimation(final CloseAnimationListener closeListener){
        // The exit sequence runs once: the flag is set before anything is scheduled and is never
        // reset here.
        if(!mIsCloseAnimationStarted) {
            mIsCloseAnimationStarted = true;
            Runnable exitRunnable;

            // At the end of the Lollipop reveal the root is made invisible before the caller's
            // callback, so nothing flashes before removal.
            final AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRootView.setAlpha(0f);
                    closeListener.onAnimationEnd();
                }
            };

            exitRunnable = new Runnable() {
                @Override
                public void run() {
                    // Shrinks the reveal from revealRadius to zero around the same centre used on
                    // entry, and fades the background back. It is skipped when the fragment is no
                    // longer added.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if(isAdded()) {
                            Animator animator = ViewAnimationUtils.createCircularReveal(mContainerSv, cX, cY, revealRadius, 0);
                            animator.addListener(listenerAdapter);
                            animator.setDuration(duration);
                            animator.setInterpolator(interpolator);
                            ObjectAnimator anim2 = ObjectAnimator.ofObject(mRootView, "backgroundColor", new ArgbEvaluator(), 0x44222222, 0x00000000);
                            anim2.setInterpolator(interpolator);
                            anim2.setDuration(duration);
                            anim2.start();
                            animator.start();
                        }
                    } else{
                        // Fallback path: slides the root down by its own height, then calls the
                        // caller's callback.
                        ViewCompat.animate(mRootView)
                                .translationY(mRootView.getHeight())
                                .setInterpolator(interpolator)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeListener.onAnimationEnd();
                                    }
                                });
                    }
                }
            };

            // When the activity content is more than 100 px taller than this root, the focused
            // view's soft input is hidden first. delay only serves as that threshold.
            int contentHeight = mActivity.findViewById(android.R.id.content).getHeight();
            long delay = 100;
            if (contentHeight - mRootView.getHeight() > delay) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // The exit runnable runs 200 ms later on the root view's queue.
            mRootView.postDelayed(exitRunnable, 200);
        }
    }

    @Override
    public void onDismissDepartmentBottomSheet() {
        // Shows the editor's keyboard again 200 ms after the department sheet is dismissed without
        // a choice.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                AppUtil.showKeyboard(getContext(), mCommentTv);
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled; a null Intent leaves the current department
        // unchanged.
        if (requestCode == OPEN_DEPT_LOOKUP) {
            if (data != null) {
                mDepartmentId = data.getStringExtra("targetdepartmentid");
                mDepartmentName = data.getStringExtra("department");
                ((TextView) chooseDepartmentView.findViewById(R.id.department_name)).setText(mDepartmentName);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds the container that is revealed, the editor and the department row, and adds a
        // one-pixel separator line to the row.
        mRootView = inflater.inflate(R.layout.feeds_add_status_fragment, container, false);
        mContainerSv = mRootView.findViewById(R.id.container);
        mCommentTv = (FeedsUserMentionEditText)mRootView.findViewById(R.id.comment_edit_text);
        chooseDepartmentView = (RelativeLayout) mRootView.findViewById(R.id.choose_department_view);
        chooseDepartmentView.addView(new LineSeparator(getContext(), 1, R.color.addticket_separator_line));

        // Restored values replace the argument department, so a department chosen before
        // recreation is kept.
        if (savedInstanceState != null) {
            mDepartmentId = savedInstanceState.getString("departmentid");
            mDepartmentName = savedInstanceState.getString("departmentName");
            isAllDepartmentFeed = savedInstanceState.getBoolean("isAllDepartmentFeed", false);
        }
        // Department id "0" marks the all-departments case. The first row of the portal's
        // department cursor becomes the default department and its name is shown.
        if (mDepartmentId.equals("0")) {
            isAllDepartmentFeed = true;
            Cursor cursor = TicketsListUtil.getDepartmentCursor(mPortalId);
            if (cursor != null) {
                // Reads the first row only when the cursor has any rows.
                if (cursor.moveToFirst()) {
                    mDepartmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
                    mDepartmentName = cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"));
                    ((TextView) chooseDepartmentView.findViewById(R.id.department_name)).setText(mDepartmentName);
                }
                cursor.close();
            }
        }
        // Only the all-departments case shows the chooser row, with the current department name.
        if (isAllDepartmentFeed) {
            chooseDepartmentView.setVisibility(View.VISIBLE);
            ((TextView) chooseDepartmentView.findViewById(R.id.department_name)).setText(mDepartmentName);
        }

        // Opens the department bottom sheet with this fragment as its target, so the choice
        // returns through onClickDepartment.
        chooseDepartmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideKeyboard(getActivity());
                ChooseDepartmentBottomSheet frag = ChooseDepartmentBottomSheet.newInstance(mDepartmentId, mPortalId);
                frag.setTargetFragment(FeedsAddStatusFragment.this, 0);
                frag.show(getFragmentManager(), "ChooseDepartmentBottomSheet");
            }
        });

        // The reveal is only for a fresh open from the feed. The listener removes itself so it
        // runs once, on the first draw after layout, when measured sizes are available. The editor
        // is hidden here, and the end of the enter animation fades it back in.
        if(savedInstanceState == null && fromplace == FeedsAddStatusFragment.FromPlace.FROM_FEED) {
            mRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    startEnterAnimation();
                    mCommentTv.setAlpha(0);
                    return true;
                }
            });
        }

        mCommentTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Done hides the keyboard. Returning false leaves the editor's default handling of
                // the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtil.hideKeyboard(AppConstants.appContext,view);
                }
                return false;
            }
        });

        // Older versions get a bottom-border drawable on the department row.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            chooseDepartmentView.setBackground(getContext().getResources().getDrawable(R.drawable.view_bottom_border));
        }

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the three values that onCreateView restores when the view is recreated.
        outState.putString("departmentid", mDepartmentId);
        outState.putString("departmentName", mDepartmentName);
        outState.putBoolean("isAllDepartmentFeed", isAllDepartmentFeed);
    }
}
