/*
 * Watches activity lifecycle callbacks to decide when to put PasscodeLockActivity in front of the
 * app. When the activity tracked as current stops, appGoneBackground stamps TIME_STATS and marks
 * the app as backgrounded. On each later resume of a non-exempt activity, checkPasscodeConditions
 * reads the saved passcode settings, asks AppLockUtil whether the chosen delay has passed, and
 * launches the lock screen if it has. All state lives in static flags that the static setters also
 * change to mark an unlock, suppress a lock or force one.
 */
package com.zoho.applock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;

public class RegisteredActvityCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Local class name of the activity treated as foreground; only its stop counts as the app
     * going to background.
     */
    private static String currentActivity;
    /**
     * Activity the lock screen was last launched over; it is null after backgrounding, which makes
     * the next due resume launch the lock screen.
     */
    private static String lastResumedActivity;
    /**
     * backgroundFlag is set on backgrounding and cleared when checkBackgroundFlagStatus reads it.
     * resetFlag suppresses appGoneBackground. orientationChange marks an activity destroyed
     * without finishing. appUnlockedFlag means the user has unlocked. unlockFlag marks a pending
     * lock-screen launch and blocks repeats.
     */
    private static boolean backgroundFlag, resetFlag,orientationChange,appUnlockedFlag,unlockFlag;
    /**
     * True while an exempt screen is showing, so that screen's stop does not count as
     * backgrounding.
     */
    private static boolean isCurrentActivityExculded;

    public RegisteredActvityCallback(){

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creating any activity clears a pending BACK_PRESSED of 1, so the finishAffinity path
        // runs only on resumes with no activity created since.
        if(AppLockUtil.getInt("BACK_PRESSED",-1)==1)
            AppLockUtil.put("BACK_PRESSED",0);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Only a stored PASSCODE_STATUS of 1 means enabled; a missing value reads as -1.
     */
    public Boolean isPasscodeEnabled()
    {
        if(AppLockUtil.getInt("PASSCODE_STATUS",-1)==1){
            return true;
        }
        else
            return false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // After the first resume, exempt screens never replace the tracked activity, so stopping
        // the lock screen does not count as leaving the app.
        if(currentActivity==null){
            currentActivity=activity.getLocalClassName();
        }
        else if(!currentActivity.equals(activity.getLocalClassName())){
            if(!isExemptedScreens(activity)){
                resetFlag=false;
                currentActivity = activity.getLocalClassName();
            }
        }
        checkPasscodeConditions(activity);
    }

    private void checkPasscodeConditions(Activity activity)
    {
        if(isPasscodeEnabled()){
            if(isExemptedScreens(activity)) {
                setUnlockFlag(activity);
                isCurrentActivityExculded=true;
            }
            else{
                isCurrentActivityExculded=false;
                boolean isAppUnLocked=false;
                // A pending back-press finishes this activity and those below it with the same
                // affinity instead of locking.
                if(AppLockUtil.getInt("BACK_PRESSED",-1)==1)
                     ActivityCompat.finishAffinity(activity);
                else
                if(AppLockUtil.getInt("INITIAL_SET",-1)!=1) {
                    // isAppUnLocked ends up true when a lock is due. Status 0 always gives true, 1
                    // to 3 give true when checkTimeDiffrence approves the TIME_STATS stamp, and
                    // any other value gives false.
                    int whichLockStatus = AppLockUtil.getInt("WHICH_LOCK_STATUS", -1);
                    if (whichLockStatus == 0) {
                        isAppUnLocked = true;
                    } else {
                        Long lastTimeStats = AppLockUtil.getLong("TIME_STATS", -1L);
                        switch (whichLockStatus) {
                            case 1:
                                isAppUnLocked = AppLockUtil.checkTimeDiffrence(1, lastTimeStats);
                                break;
                            case 2:
                                isAppUnLocked = AppLockUtil.checkTimeDiffrence(2, lastTimeStats);
                                break;
                            case 3:
                                isAppUnLocked = AppLockUtil.checkTimeDiffrence(3, lastTimeStats);
                                break;
                            default:
                                break;
                        }
                    }
                    if (isAppUnLocked) {
                        // The || short-circuits, so backgroundFlag is read and cleared only when
                        // appUnlockedFlag is set; one backgrounding after an unlock is used by
                        // exactly one due resume.
                        if (checkAppUnlockedStatus() || checkBackgroundFlagStatus()) {
                            // The first due resume after an activity is recreated without
                            // finishing only clears the marker, so a rotation does not raise the
                            // lock screen.
                            if (orientationChange) {
                                orientationChange = false;
                            } else {
                                // After backgrounding, lastResumedActivity is null, so the lock
                                // screen launches even if the user had unlocked, and this activity
                                // is remembered.
                                if (lastResumedActivity == null) {
                                    unlockFlag = true;
                                    appUnlockedFlag = false;
                                    lastResumedActivity = activity.getLocalClassName();
                                    startPasscodeScreenActivity(activity);
                                } else if (!lastResumedActivity.equals(activity.getLocalClassName())) {
                                    if (checkAppUnlockedStatus()) {
                                        if(!unlockFlag) {
                                            unlockFlag = true;
                                            appUnlockedFlag = false;
                                            lastResumedActivity = activity.getLocalClassName();
                                            startPasscodeScreenActivity(activity);
                                        }
                                    }
                                } else {
                                    if (checkAppUnlockedStatus()) {
                                        if(!unlockFlag) {
                                            unlockFlag = true;
                                            appUnlockedFlag = false;
                                            startPasscodeScreenActivity(activity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
       // Moving between activities resumes the new one before the old one stops, so the old one is
       // no longer current and the timer is not restarted.
       if(activity.getLocalClassName().equals(currentActivity)){
            appGoneBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
     // An activity destroyed while not finishing, as in a configuration change, sets
     // orientationChange for the next check.
     if(!activity.isFinishing()){
            orientationChange=true;
        }
    }

    /**
     * Posts the launch 100 ms later on a Handler for the calling thread's Looper; request code 149
     * returns the result to this activity's onActivityResult.
     */
    private void startPasscodeScreenActivity(final Activity activity) {
        final Intent intent=new Intent(activity.getApplicationContext(),PasscodeLockActivity.class);
        intent.putExtra("INTENT_STARTED_FROM",149);
        Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.startActivityForResult(intent, 149);
                }
            },100);
    }

    private void setUnlockFlag(Activity activity){
        // When the lock screen resumes while the app is still locked, the pending-launch guard is
        // cleared, so a later due resume may launch it again.
        if(activity.getLocalClassName().equals("com.zoho.applock.PasscodeLockActivity")){
            if(checkAppUnlockedStatus()){
                unlockFlag=false;
            }
        }
    }

    private Boolean isExemptedScreens(Activity activity){
      // Matches exact classes in the ignore list; a subclass of a listed activity is not exempt.
      return (activity instanceof PasscodeLockActivity) || (ActionListener.getIgnoreActivitiesList() != null && ActionListener.getIgnoreActivitiesList().contains(activity.getClass()));
    }

    /**
     * Reads and clears backgroundFlag in one call.
     */
    private Boolean checkBackgroundFlagStatus()
    {
        if(backgroundFlag){
            backgroundFlag=false;
            return true;
        }
        else
            return false;
    }

    /**
     * True while the user has not unlocked.
     */
    private Boolean checkAppUnlockedStatus()
    {
        return !appUnlockedFlag;
    }

    public static void resetBackgroundFlagChange()
    {
        backgroundFlag=false;
    }

    /**
     * Sets appUnlockedFlag like setAppUnlockedStatus but leaves unlockFlag and backgroundFlag
     * unchanged.
     */
    public static void resetAppUnlockedFlag(){
        appUnlockedFlag=true;
    }

    /**
     * Makes appGoneBackground skip recording until a different non-exempt activity resumes or
     * setResumeFlag runs.
     */
    public static void resetToDefault(){
        resetFlag=true;
    }

    /**
     * Forces a fresh lock cycle whatever resetFlag or exemption say: it marks the app
     * backgrounded, forgets lastResumedActivity and stamps TIME_STATS now.
     */
    public static void setResumeFlag(){
        resetFlag=false;
        backgroundFlag=true;
        lastResumedActivity=null;
        AppLockUtil.put("TIME_STATS",System.currentTimeMillis());
        if(AppLockUtil.getInt("INITIAL_SET",-1)==1)
            AppLockUtil.put("INITIAL_SET",0);
    }

    /**
     * Skipped while resetFlag is set or an exempt screen is current; otherwise it stamps the
     * TIME_STATS that checkPasscodeConditions passes to checkTimeDiffrence. INITIAL_SET 1 is
     * cleared either way.
     */
    public static void appGoneBackground(){
        if(!resetFlag && !isCurrentActivityExculded) {
            backgroundFlag = true;
            lastResumedActivity=null;
            orientationChange=false;
            AppLockUtil.put("TIME_STATS",System.currentTimeMillis());
        }
        if(AppLockUtil.getInt("INITIAL_SET",-1)==1)
            AppLockUtil.put("INITIAL_SET",0);
    }

    /**
     * Marks the app unlocked and clears the launch guard and backgroundFlag, so resumes launch
     * nothing until backgroundFlag is set again.
     */
    public static void setAppUnlockedStatus(){
        appUnlockedFlag=true;
        unlockFlag=false;
        backgroundFlag=false;
    }
    /**
     * Makes the next due, non-exempt resume launch the lock screen without touching TIME_STATS.
     */
    public static void setLockScreenExcludedStatus()
    {
        backgroundFlag = true;
        lastResumedActivity = null;
    }

}
