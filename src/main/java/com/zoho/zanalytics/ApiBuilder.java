/*
 * Builds the full request URLs for the analytics endpoints. Each URL is a base host chosen by the
 * configured build type, followed by an endpoint path and query values taken from string resources
 * and the shared engine. Builders with a UInfo parameter use it for the host when it is given;
 * otherwise the current UInfo is fetched. Any exception during building is caught, so callers
 * receive null or a partial value instead of an exception.
 */
package com.zoho.zanalytics;

class ApiBuilder {
	
	private static String getBaseUrl() 	
	{
		// Reads the current user info on every call, so the host follows whichever user is active
		// at that moment.
		return processBaseUrl(UInfoProcessor.getUInfo());
	}

	private static String getBaseUrl(UInfo uinfo) {
		return processBaseUrl(uinfo);
	}

	private static String processBaseUrl(UInfo uinfo) {
		String buildType = ConfigLoaders.getBuildType();
		String urlDCLString = getDCL(uinfo);
		String localBaseDomain = getBD(urlDCLString, true);
		String baseDomain = getBD(urlDCLString, false);
		String url;
		try {
			if (buildType.equalsIgnoreCase("pre")) {
				url = "prejproxy.";
			} else if (buildType.equalsIgnoreCase("local")) {
				url = "jproxy.";
				baseDomain = localBaseDomain;
			} else if (buildType.equalsIgnoreCase("localv2")) {
				url = "jproxyv2.";
				baseDomain = localBaseDomain;
			} else if (buildType.equalsIgnoreCase("live")) {
				url = "jproxy.";
			} else {
				url = null;
				baseDomain = null;
			}
		} catch (Exception e) {
			url = "jproxy.";
			baseDomain = "zoho.com/";
		}
		// An unrecognised build type throws here; every public builder catches it and returns
		// null.
		if (url == null) {
			throw new IllegalStateException("Unknown build type: " + buildType);
		}
		return "https://" + url + baseDomain;
	}
	
	static String getSessionApi() {
		return getSessionApi(null, null,  null);
	}
	
	static String getSessionApi(String deviceId, String userID) {
		return getSessionApi(null, deviceId,  userID);
	}

	/**
	 * Example: with a device id, the result is base +
	 * "api/janalytic/v3/addsessions?identifier=<appid>&mode=<mode>&deviceid=<id>". The device id
	 * and user id are appended only when they are not null.
	 */
	static String getSessionApi(UInfo uinfo, String deviceId, String userID) {
		String url;
		try {
			url = ((uinfo == null) ? getBaseUrl()
					: getBaseUrl(uinfo))
					+ "api/janalytic/v3/addsessions?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
			if(deviceId != null){
				url = url + "&deviceid="+ deviceId;
			}
			if(userID != null){
				url = url + "&userid="+ userID;
			}
		} catch (Exception e) {
			return null;
		}
		return url;
	}

	static String getEventApi() {
		return getEventApi(null, null,  null);
	}

	static String getEventApi(String deviceId, String userID) {
		return getEventApi(null, deviceId,  userID);
	}
	
	static String getEventApi(UInfo uinfo, String deviceId, String userID) {
		String url;
		try {
			url = ((uinfo == null) ? getBaseUrl()
					: getBaseUrl(uinfo))
					+ "api/janalytic/v3/addevents?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
			if(deviceId != null){
				url = url + "&deviceid="+ deviceId;
			}
			if(userID != null){
				url = url + "&userid="+ userID;
			}
		} catch (Exception e) {
			return null;
		}
		return url;
	}

	static String getScreenApi() {
		return getScreenApi(null, null,  null);
	}

	static String getScreenApi(String deviceId, String userID) {
		return getScreenApi(null, deviceId,  userID);
	}
	
	static String getScreenApi(UInfo uinfo, String deviceId, String userID) {
		String url;
		try {
			url = ((uinfo == null) ? getBaseUrl()
					: getBaseUrl(uinfo))
					+ "api/janalytic/v3/addscreens?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
			if(deviceId != null){
				url = url + "&deviceid="+ deviceId;
			}
			if(userID != null){
				url = url + "&userid="+ userID;
			}
		} catch (Exception e) {
			return null;
		}
		return url;
	}

	static String getApiTrackApi() {
		return getApiTrackApi(null);
	}
	
	/**
	 * Unlike the other endpoints, this one uses the v2 path and sends the engine's API token
	 * instead of the app identifier.
	 */
	static String getApiTrackApi(UInfo uinfo) {
		String url;
		try {
			url = ((uinfo == null) ? getBaseUrl()
					: getBaseUrl(uinfo))
					+ "api/janalytic/v2/addapistats?apitoken="
					+ Singleton.engine.getApiToken() + "&mode="
					+ Singleton.engine.getAppMode();
		} catch (Exception e) {
			return null;
		}
		return url;
	}

	static String getCrashApi() {
		return getCrashApi(null, null,  null);
	}
	
	static String getCrashApi(String deviceId, String userID) {
		return getCrashApi(null, deviceId,  userID);
	}

	static String getCrashApi(UInfo uinfo, String deviceId, String userID) {
		String url;
		try {
			url = ((uinfo == null) ? getBaseUrl()
					: getBaseUrl(uinfo))
					+ "api/janalytic/v3/addandroidcrash?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
			if(deviceId != null){
				url = url + "&deviceid="+ deviceId;
			}
			if(userID != null){
				url = url + "&userid="+ userID;
			}
		} catch (Exception e) {
			return null;
		}
		return url;
	}

	static String getNonFatalApi() {
		return getNonFatalApi(null, null,  null);
	}

	static String getNonFatalApi(String deviceId, String userID) {
		return getNonFatalApi(null, deviceId,  userID);
	}
	
	static String getNonFatalApi(UInfo uinfo, String deviceId, String userID) {
		String url;
		try {
			url = ((uinfo == null) ? getBaseUrl()
					: getBaseUrl(uinfo))
					+ "api/janalytic/v3/addandroidnonfatal?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
			if(deviceId != null){
				url = url + "&deviceid="+ deviceId;
			}
			if(userID != null){
				url = url + "&userid="+ userID;
			}
		} catch (Exception e) {
			return null;
		}
		return url;
	}

	static String getFeedbackApi() {
		return getFeedbackApi(null, null);
	}
	
	static String getFeedbackApi(String deviceId, String userID) {
		String url;
		try {
			// Always uses the current user info for the host, and the query starts with "?&mode="
			// before the identifier.
			url = getBaseUrl()	+ "api/janalytic/v3/addfeedback?" + "&mode="+ Singleton.engine.getAppMode() +"&identifier="
					+ Utils.getStringResource("zanal_config_appid");
			if(userID != null){
				url = url + "&userid="+ userID;
			}
			if(deviceId != null){
				url = url + "&deviceid="+ deviceId;
			}
		} catch (Exception e) {
			return null;
		}
		return url;
	}

	static String getDeviceIdApi() {
		String url;
		try {
			url = getBaseUrl()
					+ "api/janalytic/v3/regdevice?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
		} catch (Exception e) {
			return null;
		}
		return url;
	}
	
	/**
	 * The UInfo is passed straight to the host lookup, and it only affects the result through
	 * getDCL.
	 */
	static String getDeviceIdApi(UInfo uinfo) {
		String url;
		try {
			url = getBaseUrl(uinfo)
					+ "api/janalytic/v3/regdevice?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
		} catch (Exception e) {
			return null;
		}
		return url;
	}
	
	static String getUpdateDeviceApi() {
		String url;
		try {
			url = getBaseUrl()
					+ "api/janalytic/v3/updatedevice?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
		} catch (Exception e) {
			return null;
		}
		return url;
	}
	
	/**
	 * Any failure in the three-argument builder shows up here as null.
	 */
	static String getOptStatusApi(String status) {
		String url = null;
		try {
			url = getOptStatusApi(null,null,status);
		}catch(Exception e){	
		}
		return url;
	}
	
	static String getOptStatusApi(String deviceId,String userId,String status) {
		String url;
		try {
			url = getBaseUrl()
					+ "api/janalytic/v3/setoptinoptout?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode() +"&optstatus="+ status;
			
			if(userId != null){
				url = url + "&userid="+ userId;
			}
			if(deviceId != null){
				url = url + "&deviceid="+ deviceId;
			}
		} catch (Exception e) {
			return null;
		}
		return url;
	}
	
	static String getUserRegApi() {
		return getUserRegApi(null);
	}
	
	static String getUserRegApi(String deviceId) {
		String url;
		try {
			url = getBaseUrl()
					+ "api/janalytic/v3/reguser?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
			if(deviceId != null){
				url = url + "&deviceid="+ deviceId;
			}
		} catch (Exception e) {
			return null;
		}
		return url;
	}
	
	
	/**
	 * Both ids go in unconditionally, so a null argument appears in the URL as the text "null".
	 */
	static String getUserUnRegApi(String deviceId,String userId) {
		String url;
		try {
			url = getBaseUrl()
					+ "api/janalytic/v3/unreguser?" + "deviceid="+ deviceId + "&userid="+ userId +"&identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
		} catch (Exception e) {
			return null;
		}
		return url;
	}

	static String dcMapping(String dc) {
		return dcMapping(null,dc);
	}
	
	/**
	 * The host is fixed to the live domain here and does not depend on the build type.
	 */
	static String dcMapping(String deviceId,String dc) {
		String url;
		try {
			url = "https://jproxy.zoho.com/api/janalytic/v3/mapdcdeviceid?"
					+ "dc=" + dc + "&mode="
					+ Singleton.engine.getAppMode() + "&identifier="
					+ Utils.getStringResource("zanal_config_appid");
			if(deviceId != null){
				url = url + "&deviceid="+ deviceId;
			}
		} catch (Exception e) {
			return null;
		}
		return url;
	}

	/**
	 * url starts as null, so a failure while building returns null even though the exception is
	 * ignored.
	 */
	static String getCriteriaForRateUs() {
		String url = null;
		try {
			url = getBaseUrl()
					+ "api/janalytic/v3/rateus/criteria?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode();
		} catch (Exception e) {
		}
		return url;
	}
	
	/**
	 * actionId goes into source, numOfTimes into action and currentPosition into impression.
	 */
	static String sendRateUsStats(int actionId, int numOfTimes,  int currentPosition) {
		String url = null;
		try
		{
			url = getBaseUrl()
					+ "api/janalytic/v3/rateus/new/popup/action?identifier="
					+ Utils.getStringResource("zanal_config_appid") + "&mode="
					+ Singleton.engine.getAppMode()
					+ "&source="+ actionId
					+ "&action=" + numOfTimes
					+ "&impression=" + currentPosition;
		}catch(Exception e){}
		return url;
	}
	
	static String isAppUpdateAvailable(String appversion)
	{
		String url = null;
		try
		{
			url = getBaseUrl()
				+ "api/janalytic/getupdateinfo?identifier="
				+ Utils.getStringResource("zanal_config_appid")
				+ "&mode=" + Singleton.engine.getAppMode()
				+ "&version=" + appversion;
		}catch(Exception e){}
		return url;
	}
	
	/**
	 * The action and updateId values are appended as given, after the identifier and mode.
	 */
	static String updateStats(String action,String updateId)
	{
		String url = null;
		try
		{
			url = getBaseUrl()
			+ "api/janalytic/appupdatestat?identifier="
			+ Utils.getStringResource("zanal_config_appid")
			+ "&mode=" + Singleton.engine.getAppMode()
			+ "&action=" + action
			+ "&updateId="+updateId;
		}catch(Exception e){}
		return url;
	}

	/**
	 * This method returns the BD based on docType
	 * 
	 * @return String
	 */
	private static String getBD(String dcl, boolean docType) {
		// The dcl argument is not read; only the flag picks the local domain or the live domain.
		if (docType) {
			return "localzoho.com/";
		}
		return "zoho.com/";
	}

	/**
	 * This method returns the DCL; always "US".
	 * 
	 * @return String
	 */
	public static String getDCL(UInfo uinfo) {
		// Returns "US" for any input, including a null UInfo.
		return "US";
	}

}
