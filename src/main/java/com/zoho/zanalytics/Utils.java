/*
 * Static helpers for the analytics library. They start the engine and stroke tracker, then read
 * device, app, network, battery and storage facts through the Context held by Singleton.engine,
 * and also offer logging, response reading and Base64 AES encryption. Nearly every getter goes
 * through getContext(), so initAnalytics must have run first or those calls fail on a null engine.
 * Some helpers catch exceptions and fall back to an empty string, null or false, while others
 * (tablet check, orientation, network type, free space, free RAM, battery) let exceptions reach
 * the caller.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

	static String boundary = "*****";
	static String twoHyphens = "--";
	static String lineEnd = "\r\n";
	static String POST = "POST";
	
	
	/**
	 * Both create calls run before startEngine, which is invoked on Singleton.engine and given
	 * Singleton.strokes; any exception is printed and swallowed, so the caller is never told that
	 * startup failed.
	 */
	static void initAnalytics(Application application) {
		try {

			EngineImpl.createEngine();
			StrokesImpl.createStrokes();

			Singleton.engine.startEngine(application, Singleton.strokes);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static Context getContext() {
		return Singleton.engine.getContext();
	}
	/**
	 * Reads from the shake-for-feedback engine rather than the main engine, so its result can
	 * differ from getContext().
	 */
	public static Context getContextForFeedback() {
		return Singleton.shakeForFeedbackEngine.getContext();
	}
	
	public static Activity getCurrentActivity(){
		return Singleton.engine.getActivity();
	}

	public static Activity getCurrentActivityForFeedback(){
		return  Singleton.shakeForFeedbackEngine.getActivity();
	}

	static String getDeviceName() {
		return Singleton.engine.getDeviceName();
	}

	static String getAndroidVersion() {
		return EngineImpl.getAndroidVersion();
	}

	static String getAppVersionName() {
		return EngineImpl.getAppVersionName();
	}

	static String getAppVersionCode(){
		return EngineImpl.getAppVersionCode();
	}
	/**
	 * Any exception from the engine yields null, so callers must handle a missing name.
	 */
	static String getAppName() {
		try {
			return Singleton.engine.getAppName();
		} catch (Exception e) {
			printError(e.getMessage());
		}
		return null;
	}

	static String getTimeZone() {
		TimeZone timeZone = TimeZone.getDefault();
		return timeZone.getID();
	}

	static boolean isTablet() {
		// Masks screenLayout down to its size bits, where 4 is extra-large and large is 3, so a
		// normal phone (size 2) returns false.
		boolean xlarge = ((getContext().getResources()
				.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((getContext().getResources()
				.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	static String getOrientation() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Rotation is relative to the device's natural orientation, so a device whose natural
		// orientation is landscape still reports portrait at ROTATION_0; any value besides 0, 90
		// and 180 maps to reverse landscape.
		int orientation = windowManager.getDefaultDisplay().getRotation();
		switch (orientation) {
		case Surface.ROTATION_0:
			return "portrait";
		case Surface.ROTATION_90:
			return "landscape";
		case Surface.ROTATION_180:
			return "reverse portrait";
		default:
			return "reverse landscape";
		}
	}

	static String getServiceProvider() {
		try {
			TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, such as a missing telephony service, yields an empty string instead of
			// null.
			return manager.getNetworkOperatorName().trim();
		} catch (Exception e) {
			return "";
		}
	}

	static long getCurrentTimeInMilli() {
		return System.currentTimeMillis();
	}

	static String getEdgeStatus() {
		// Groups the network type into a generation label; any type not listed here returns
		// Unknown.
		switch (((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "Unknown";
		}
	}

	static String getFreeSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Block counts are widened to long before multiplying so large volumes do not overflow
		// int; the result is whole megabytes, rounded down, e.g. 3,000,000 blocks of 4096 bytes
		// gives 11718.
		long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		return bytesAvailable / (1024 * 1024) + "";
	}

	static String getFreeRam() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Dividing by 1048576 (1024 * 1024) gives available memory in whole megabytes, truncated.
		return mi.availMem / 1048576L + "";
	}

	static String getDeviceUdId() {
		try {
			// Prefers Build.SERIAL unless it is null or "unknown", then the Android ID, then the
			// telephony device ID; any exception ends in an empty string.
			String did = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			String sid = Build.SERIAL;
			if (sid != null && !sid.equals("unknown")) {
				return sid;
			} else {
				if (did != null) {
					return did;
				} else {
					TelephonyManager manager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
					return manager.getDeviceId();
				}
			}
		} catch (Exception e) {
			printError(e.getMessage());
		}
		return "";
	}

	static void printLog(String print) {
		try {
			// Logging is gated by the zanal_config_show_logs flag, and the tag carries the library
			// version, e.g. "ZAnalytics V1.0.10".
			if (!ConfigLoaders.getStatus("zanal_config_show_logs")) {
				return;
			}
			if (print != null) {
				Log.d("ZAnalytics V" + getJAnalyticVersion(), print);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void printError(String errorMessage) {
	}

	static String getBatteryLevel(Context context) {
		// Registering a null receiver for the sticky battery-changed broadcast returns its last
		// intent without subscribing. A missing level or a non-positive scale gives "-1.0";
		// otherwise the percentage is a double, e.g. level 45 of scale 50 gives "90.0".
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		double batteryLevel;

		if ((level < 0) || (scale <= 0)) {
			batteryLevel = -1;
		} else {
			batteryLevel = 100 * level / scale;
		}
		return batteryLevel + "";
	}

	static boolean isNetAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// Requires both an active network and a connected state; any exception, such as a
			// missing permission, reports false.
			boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
			return isConnected;
		} catch (Exception e) {
			return false;
		}
	}

	static String getStringResource(String resourceName) {
		try {
			// Looks up a string resource by name in the app's own package; an unknown name gives
			// id 0, getString throws, and the method returns null.
			int resourceId = getContext().getResources().getIdentifier(resourceName, "string", getContext().getPackageName());
			return getContext().getString(resourceId);
		} catch (Exception e) {
		}
		return null;
	}

	static boolean shouldSyncNow() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, getActiveNetworkInfo returns null, the call throws, and the
			// catch returns false. Wi-Fi or any non-mobile network syncs, while mobile data syncs
			// only when the zanal_config_sync_with_data flag is set.
			boolean isWiFi = cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
			boolean isMobile = cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
			if (!isWiFi && isMobile) {
				return ConfigLoaders.getStatus("zanal_config_sync_with_data");
			} else {
				return true;
			}
		} catch ( Exception e ) {
			return false;
		}
	}

	static String getJAnalyticVersion() {
		return "1.0.10";
	}

	static String readResponse(InputStream inputstream) throws IOException {
		// available() only sizes the builder's initial capacity. Lines are joined without their
		// line breaks, so a multi-line body comes back as one line; the reader, and with it the
		// stream, is closed even when reading fails.
		int len = inputstream.available();

		StringBuilder string = new StringBuilder(len);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputstream));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				string.append(tempString);
			}
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				 printError(e.getMessage());
			}
		}
		return string.toString();
	}


	public static String encrypt(String texto) {

		String textoEncrypted ;
		try {
			byte[] key = ("1234567890123456").getBytes();
			// Encrypts the UTF-8 bytes with AES in ECB mode with PKCS5 padding and returns Base64
			// with DEFAULT flags, which wraps lines and ends with a newline; null input or any
			// failure prints the trace and returns null.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			SecretKeySpec secret = new SecretKeySpec(key, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, secret);
			byte[] textToEncrypt = texto.getBytes("UTF8");
			byte[] textEncrypted = cipher.doFinal(textToEncrypt);
			textoEncrypted = Base64.encodeToString(textEncrypted, Base64.DEFAULT);

			return textoEncrypted ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null ;
	}


}
