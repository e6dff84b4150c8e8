/*
 * Provides the startup entry point and shared read-only app details for the analytics core.
 * startEngine stores the Application as the current context and marks the app as first started. It
 * then loads the manifest metadata through Gasoline and registers lifecycle monitoring through
 * Strokes with the given Valves listener. Most getters pass straight through to Gasoline. The
 * static flag accessors read and write the AppFlags fields that the Strokes lifecycle callbacks
 * also update.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

@SuppressWarnings("All")
public abstract class Engine {
    /**
     * Each Engine gets its own Strokes object, but Strokes keeps its listener list, application
     * and callbacks in static fields, so all instances share one monitoring state.
     */
    private Strokes strokes = new Strokes();

    /**
     * The context must be set before the metadata is read, because getAppMetaData reaches the
     * package manager through getCurrentContext. If the metadata is missing or invalid,
     * EngineFailure is thrown before any lifecycle callbacks are registered.
     */
    protected void startEngine(Application pApplication, Valves pValves) throws EngineFailure {
        Gasoline.setCurrentContext(pApplication);
        AppFlags.appFirstStarted = true;
        Gasoline.getAppMetaData();
        strokes.startStrokesMonitor(pApplication, pValves);
    }

    /**
     * Removes only this listener; callbacks are unregistered only once no listeners remain.
     */
    public void stopEngine(Valves pValves)
    {
        strokes.stopMonitoring(pValves);
    }

    public  String getApiToken() throws EngineFailure{
        return Gasoline.getApiToken();
    }

    public  String getAppName() throws EngineFailure{
        return Gasoline.getAppName();
    }

    public  int getAppMode() throws EngineFailure{
        return Gasoline.getAppMode();
    }

    public static int getAuthModel() throws EngineFailure {
        return Gasoline.getAuthenticationType();
    }

    public  Context getContext()
    {
        return Gasoline.getCurrentContext();
    }

    public   Activity getActivity()
    {
        return Gasoline.getCurrentActivity();
    }

    public   String getDeviceName()
    {
        return Gasoline.getDeviceName();
    }

    public static String getAndroidVersion()
    {
        return Gasoline.getAndroidVersion();
    }

    public static String getAppVersionName()
    {
        return Gasoline.getAppVersionName();
    }

    public static String getAppVersionCode()
    {
        return Gasoline.getAppReleaseVersion();
    }

    public static int getTotalActivityCount()
    {
        return AppFlags.totalActivityCount;
    }

    public static void setTotalActivityCount(int count)
    {
        AppFlags.totalActivityCount = count;
    }

    public static void setAppBackgroundFlag(boolean flag)
    {
        AppFlags.appBackgroundFlag = flag;
    }

    public static boolean isAppBackground()
    {
        return AppFlags.appBackgroundFlag;
    }

    public static boolean isAppFirstStarted()
    {
        return AppFlags.appFirstStarted;
    }

    public static void setAppFirstStartedFlag(boolean flag)
    {
        AppFlags.appFirstStarted = flag;
    }



}
