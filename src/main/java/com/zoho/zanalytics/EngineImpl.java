/*
 * Concrete engine that, on start, picks an HTTP transport depending on whether OkHttp classes can
 * be loaded, builds a user-agent string, starts one worker thread and installs a process-wide
 * uncaught-exception handler. Other code queues work on that thread through sendMessage or
 * sendMessageAtTop, which do nothing until startEngine has created it. The crash handler records a
 * Crash, ends the session, then either hands the crash to an AppBgJobThread or saves it in
 * preferences, depending on the user's crash-reporting setting, and finally chains to the previous
 * handler. setEnabled flips isStrokesRunning and Sync together and records the result in status.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.os.Message;
import android.os.Process;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.EngineFailure;
import com.zoho.zanalytics.corePackage.Valves;

class EngineImpl extends Engine {
	
	NetworkStack networkStack;
	
    boolean isRunning = false;
    boolean status = true;
	boolean isStrokesRunning = true;
	boolean screenTrackingEnabled = true;

	String overridedUserAgent = "";
    
	LPThread lpThread = null;
	
	Thread.UncaughtExceptionHandler defaultHandler;
    
    
    /**
     * Format is AppName/VersionName (Android androidVersion; deviceName), for example MyApp/1.2
     * (Android 9; Pixel).
     */
    static String setUserAgent(){
    	return Utils.getAppName()+"/"+Utils.getAppVersionName()+" (Android "+Utils.getAndroidVersion()+"; "+Utils.getDeviceName()+")";
    }

	/**
	 * Replaces whatever engine Singleton held before.
	 */
	static void createEngine(){
		Singleton.engine = new EngineImpl();
    }
	
	@Override
	protected void startEngine(Application app, Valves valves) throws EngineFailure {
		// The base start runs before the isRunning guard, so it runs on every call; transport,
		// thread and handler are set up only on the first successful call.
		super.startEngine(app, valves);
		if(isRunning){
			return;
		}
		try{
			// Class.forName throws when OkHttp is absent, and the catch falls back to HUrlStack.
			Class.forName("okhttp3.OkHttpClient");
			Class.forName("okhttp3.Request");
			networkStack = new OkHttp3Stack();
		}catch(Exception e){
			networkStack = new HUrlStack();
		}
		overridedUserAgent = setUserAgent();
		if(lpThread==null) {
			lpThread = new LPThread("janalyticsThread", 1);
			lpThread.start();
		}
		// The previous handler is kept so crashes still reach it after being recorded here.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				// Any failure while building or storing the crash is caught so control still
				// reaches the chaining step below.
				try {

						Crash crash = new Crash();
						crash.setStackTrace(StackTraceBuilder.getStackTrace(throwable));
						crash.setScreenname(getActivity() != null?getActivity().getClass().getCanonicalName():"");
						crash.setHappendat(Utils.getCurrentTimeInMilli());
						crash.setIssue(throwable.getMessage()!=null?throwable.getMessage():"");
						crash.setBattery(Utils.getCurrentActivity()==null?"":Utils.getBatteryLevel(Utils.getCurrentActivity()));
						crash.setOrientation(Utils.getOrientation());
						crash.setEdge(Utils.getEdgeStatus());
						crash.setPackagename(getContext() != null?getContext().getPackageName():"");

						SessionProcessor.endSession(getActivity());
						Singleton.strokes.stopTimelyTask();

					// With reporting on, any saved crash is cleared and this one goes to the
					// background job; with it off, this crash is stored under lastCrashInfo and
					// lastCrashTrace instead.
					if (ZAnalytics.getCrashReportingStatusForCurrentUser()) {
						if (getContext() != null) {
							PrefWrapper.setStringPrefrences(getContext(), "lastCrashInfo", null, "JProxyHandsetId");
							PrefWrapper.setStringPrefrences(getContext(), "lastCrashTrace", null, "JProxyHandsetId");
						}
						AppBgJobThread bgJob = new AppBgJobThread(crash);
						bgJob.start();
					}else{
						if (getContext() != null){
							PrefWrapper.setStringPrefrences(getContext(), "lastCrashInfo",crash.toString(), "JProxyHandsetId");
							PrefWrapper.setStringPrefrences(getContext(), "lastCrashTrace",crash.getStackTrace(), "JProxyHandsetId");
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Without a previous handler the process is killed, so the app never runs on after
				// an uncaught throwable.
				if(defaultHandler!=null)
					defaultHandler.uncaughtException(thread, throwable);
				else
					Process.killProcess(Process.myPid());
			}
		});
		// Set last, so a failure earlier in start leaves the engine eligible for another attempt.
		isRunning = true;
	}
	
	/**
	 * Disabling stops the engine before Sync; enabling starts it before Sync; status is stored
	 * only after both.
	 */
	void setEnabled(Application app,boolean val){
		if(!val){
			stopSingletonEngine(app);
			Sync.disable();
		}else{
			startSingletonEngine(app);
			Sync.enable();
		}
		status = val;
	}
	
	void sendMessage(Message msg){


		if(lpThread!=null){
			lpThread.handler.sendMessage(msg);
		}
	}

	/**
	 * Unlike sendMessage, this puts the message ahead of everything already queued.
	 */
	void sendMessageAtTop(Message msg){


		if(lpThread!=null){
			lpThread.handler.sendMessageAtFrontOfQueue(msg);
		}
	}
	
	
	/**
	 * Only clears the flag; the application argument is not used.
	 */
	private void stopSingletonEngine(Application app){
		try {
			isStrokesRunning = false;
			Utils.printLog("ZAnalytics Disabled.");
		} catch (Exception e) {}
	}

	private void startSingletonEngine(Application app){
		try{
			isStrokesRunning = true;
			Utils.printLog("ZAnalytics Enabled.");
		} catch (Exception e) {}
	}
	
}
