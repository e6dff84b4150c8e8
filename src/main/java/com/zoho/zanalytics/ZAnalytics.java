package com.zoho.zanalytics;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import android.util.Patterns;

import org.json.JSONObject;

public class ZAnalytics {
	/**
	 * To specify emailId, consent and to perform other user actions.
	 *
	 * @return User
	 */
	public static User getUserInstance() {
		return new User();
	}

	public interface UserConsentInterface {
		void includePersonalData();
		void shareAnonymously();
		void dontSend();
	}

	public static class User {

		/**
		 * To enable user actions without personal data(Email Id).
		 *
		 */
		public enum DefaultType {
			ANONYMOUS,
			WITH_ID,
			DONT_TRACK;
		}

		private String emailId;
		private String isPfx;
		private String dclPfx;
		private String dclBd;
		private boolean isCurrent = true;

		private User(){}
		/**
		 * To set DCL option.
		 */
		public User setDCL(String isPfx,String dclPfx,String dclBd) {
			this.isPfx = isPfx;
			this.dclPfx = dclPfx;
			this.dclBd = dclBd;
			return this;
		}

		/**
		 * To specify the emailId of the current user.
		 *
		 * @param emailId To specify the emailId of the user.
		 */
		public User setEmailId(String emailId) {
			this.emailId = emailId;
			return this;
		}

		/**
		 * To set current user to an older user before switching to new user.
		 */
		public void bringBackUser(){
			for ( UInfo info1 : UInfoProcessor.allUInfo ) {
				if ( info1.getEmailId().equals(emailId) ) {
					UInfoProcessor.processUserInfo(info1.getEmailId(),info1.isCurrent(),info1.getAnonymous(),info1.getDontSend(),info1.getSendCrash(),info1.getIsPfx(),info1.getDclPfx(),info1.getDclBd());
				}
			}
		}

		public void setUserWithNoConsent(DefaultType type) {
			if( type == null ) {
				throw new IllegalArgumentException("Type cannot be null");
			}
			if( emailId != null && !emailId.trim().equals("") ) {
				if (isPfx != null && isPfx.trim().equalsIgnoreCase("true") && (dclPfx == null || dclPfx.trim().equals(""))) {
					return;
				}
				String anonymity, dontSend, sendCrash;

				if( type == DefaultType.WITH_ID ) {
					anonymity = "false";
					dontSend = "false";
					sendCrash = "true";
				} else if ( type == DefaultType.ANONYMOUS ) {
					anonymity = "true";
					dontSend = "false";
					sendCrash = "true";
				} else {
					anonymity = "false";
					dontSend = "true";
					sendCrash = "false";
				}

				UInfoProcessor.processUserInfo(emailId, isCurrent, anonymity, dontSend, sendCrash, isPfx, dclPfx, dclBd);
				if( type == DefaultType.WITH_ID ) {
					Message message = new Message();
					message.what = 7;
					Singleton.engine.sendMessage(message);
				} else if ( type == DefaultType.ANONYMOUS ) {
					Message message = new Message();
					message.what = 8;
					Singleton.engine.sendMessage(message);
				}
			}
		}

		/**
		 * To show alert to user asking whether analytics can be personalized or should be anonymous or not to collect any data.
		 */
		public void setUser(final Activity activity, int theme, final UserConsentInterface uci) {
			if( activity == null ) {
				throw new IllegalArgumentException("activity cannot be null");
			}
			if( emailId != null && !emailId.trim().equals("") ) {
				if (isPfx != null && isPfx.trim().equalsIgnoreCase("true") && (dclPfx == null || dclPfx.trim().equals(""))) {
					return;
				}
			} else {
				return;
			}
			for ( UInfo info1 : UInfoProcessor.allUInfo ) {
				if ( info1.getEmailId().equals(emailId) ) {
					UInfoProcessor.processUserInfo(info1.getEmailId(),info1.isCurrent(),info1.getAnonymous(),info1.getDontSend(),info1.getSendCrash(),info1.getIsPfx(),info1.getDclPfx(),info1.getDclBd());
					return;
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
			builder.setTitle(activity.getString(R.string.zanalytics_user_permission_title));
			builder.setMessage(activity.getString(R.string.zanalytics_user_permission_desc));
			builder.setCancelable(false);

			if( Patterns.EMAIL_ADDRESS.matcher(emailId).matches() ){
				builder.setMessage(activity.getString(R.string.zanalytics_user_permission_desc));
				builder.setPositiveButton(activity.getString(R.string.zanalytics_user_permission_opt1), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UInfoProcessor.processUserInfo(emailId, isCurrent, "false", "false", "true", isPfx, dclPfx, dclBd);
						Message message = new Message();
						message.what = 7;
						Singleton.engine.sendMessage(message);
						if (uci != null) {
							uci.includePersonalData();
						}
					}
				});
			} else {
				builder.setMessage(activity.getString(R.string.zanalytics_user_permission_desc_user_id));
				builder.setPositiveButton(activity.getString(R.string.zanalytics_user_permission_opt1_user_id), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UInfoProcessor.processUserInfo(emailId, isCurrent, "false", "false", "true", isPfx, dclPfx, dclBd);
						Message message = new Message();
						message.what = 7;
						Singleton.engine.sendMessage(message);
						if (uci != null) {
							uci.includePersonalData();
						}
					}
				});
			}

			builder.setNegativeButton(activity.getString(R.string.zanalytics_user_permission_opt2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					UInfoProcessor.processUserInfo(emailId, isCurrent, "true", "false", "true", isPfx, dclPfx, dclBd);
					Message message = new Message();
					message.what = 8;
					Singleton.engine.sendMessage(message);
					if( uci != null ) {
						uci.shareAnonymously();
					}
				}
			});

			builder.setNeutralButton(activity.getString(R.string.zanalytics_user_permission_opt3), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					UInfoProcessor.processUserInfo(emailId, isCurrent, "false", "true", "false", isPfx, dclPfx, dclBd);
					if( uci != null ) {
						uci.dontSend();
					}
				}
			});

			builder.create().show();


		}

		/**
		 * To remove clear the data saved about the user.
		 */
		public void removeUser() {
			if ( emailId != null && !emailId.trim().equals("") ) {
				UInfoProcessor.removeUser(emailId);
			}
		}

		/**
		 * To check if the given user is tracked anonymously.
		 *
		 * @return boolean
		 */
		public boolean isUserTrackedAnonymously(String email) {
			if( email == null || email.isEmpty() ) {
				return false;
			}
			boolean response = false;
			try {
				response = DataWrapper.getAnonymity(email).equals("true");
			} catch (Exception e) {
			}
			return response;

		}

		/**
		 * To get emailid of the current user.
		 *
		 * @return String
		 */
		public String getCurrentUserEmail() {
			if (BasicInfo.getUInfo() != null) {
				return BasicInfo.getUInfo().getEmailId();
			}
			return null;
		}

		/**
		 * To switch the current user to share data anonymously.
		 *
		 */
		public void trackAnonymously() {
			if (Utils.getContext() == null) { // Context not yet set
				return;
			}
			if (UInfoProcessor.getUInfo() != null) {
				UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, "true", UInfoProcessor.getUInfo().getDontSend(), UInfoProcessor.getUInfo().getSendCrash(), UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(), UInfoProcessor.getUInfo().getDclBd());
				if (Singleton.engine != null) {
					Message message = new Message();
					message.what = 8;
					Singleton.engine.sendMessage(message);
				}
			}
		}

		/**
		 * To switch the current user to share data along with the email id.
		 *
		 */
		public void trackWithEmailId() {
			if (Utils.getContext() == null) { // Context not yet set
				return;
			}
			if (UInfoProcessor.getUInfo() != null) {
				UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, "false", UInfoProcessor.getUInfo().getDontSend(), UInfoProcessor.getUInfo().getSendCrash(), UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(), UInfoProcessor.getUInfo().getDclBd());
				if (Singleton.engine != null) {
					Message message = new Message();
					message.what = 7;
					Singleton.engine.sendMessage(message);
				}
			}
		}

	}

	/**
	 * To get Info of a particular user.
	 *
	 * @param emailId of the user.
	 * @return Info of the user
	 *
	 */
	public static ZAnalyticsUser getUserDetails(String emailId) {
		if (emailId == null || emailId.isEmpty()) {
			throw new IllegalArgumentException("EmailId cannot be null");
		}
		ZAnalyticsUser user = new ZAnalyticsUser();
		for ( UInfo info : UInfoProcessor.allUInfo ) {
			if ( info.getEmailId().equals(emailId) ) {
				user.setEmailId(info.getEmailId());
				user.setIsPfx(info.getIsPfx());
				user.setDclPfx(info.getDclPfx());
				user.setDclBd(info.getDclBd());
				user.setCrashReportingEnabled(Boolean.parseBoolean(info.getSendCrash()));
				user.setTrackingAnonymously(Boolean.parseBoolean(info.getAnonymous()));
				user.setUsageStatsEnabled(!Boolean.parseBoolean(info.getDontSend()));
				return user;
			}
		}

		return DataWrapper.getUserByEmail(emailId);
	}

	/**
	 * To define custom properties by the user
	 *
	 * @param properties JSONObject
	 */
	public static void setCustomProperties(JSONObject properties) {
		if (properties.toString().length() > 10000) {
			Utils.printLog("Custom Property limit exceeded.");
		} else {
			BasicInfo.customProperties = properties;
		}
	}

	/**
	 * To set In-App syncing interval.
	 * A default interval of 25000 will be set if the parameter is out of bounds.
	 * @param mins interval between 20000 and 60000
	 */
	public static void setSyncInterval(long mins) {
		if ( mins >= 20000 && mins <= 60000 ) {
			PrefWrapper.setData(mins,"inappsyncinterval");
		} else {
			PrefWrapper.setData(25000L,"inappsyncinterval");
		}
	}

	/**
	 * This method can be called from an activity to say not to show prompt whenever device is in demo mode.
	 *
	 */
	public static void dontShowModeAlert() {
		if ( Singleton.engine != null ) {
			Singleton.strokes.dontShowPrompt = true;
		}
	}

	/**
	 * To override the user agent.
	 *
	 * @param userAgent String
	 */
	public static void overrideUserAgent(String userAgent) {
		if ( Singleton.engine != null ) {
			Singleton.engine.overridedUserAgent = userAgent;
		}
	}

	/**
	 * To open the settings activity.
	 *
	 * @param activity
	 */
	public static void openSettings(Activity activity) {
		Intent intent = new Intent(activity, ZAnalyticsSettings.class);
		activity.startActivity(intent);
	}

	/**
	 * To open the settings activity with the given theme.
	 *
	 * @param activity
	 * @param theme
	 */
	public static void openSettings(Activity activity,int theme) {
		Intent intent= new Intent(activity, ZAnalyticsSettings.class);
		intent.putExtra("theme",theme);
		activity.startActivity(intent);
	}

	/**
	 * This method is to get notified about crash consent and it will be useful only when the user has not given any permission for tracking crash.
	 */
	public interface CrashConsentInterface {

		/**
		 * User agreed to send crashes
		 */
		public void sendNow();

		/**
		 * User declined to send crashes at this moment
		 */
		public void notNow();

		/**
		 * User does not want to see crash dialog anymore at this or future occasions
		 */
		public void dontAsk();
	}

	/**
	 * To show a dialog to user saying that the app crashed in the last session and asking to send the crash log.
	 *
	 * @param activity
	 * @param theme
	 * @param cci
	 * @throws IllegalArgumentException activity cannot be null.
	 */
	public static void showLastSessionCrashedDialog(final Activity activity, int theme, final CrashConsentInterface cci) {
		if(activity == null) {
			throw new IllegalArgumentException("activity cannot be null") ;
		}
		final String lastCrashInfo = PrefWrapper.getLastCrashInfo(activity) ;
		final String lastCrashTrace = PrefWrapper.getLastCrashTrace(activity) ;
		if(!getCrashReportingStatusForCurrentUser() && lastCrashInfo != null && !PrefWrapper.crashDontAskConsent() ){
			PrefWrapper.setStringPrefrences(activity, "lastCrashInfo", null, "JProxyHandsetId");
			PrefWrapper.setStringPrefrences(activity, "lastCrashTrace", null, "JProxyHandsetId");
			AlertDialog.Builder builder = new AlertDialog.Builder(activity,theme);
			builder.setTitle(String.format(activity.getString(R.string.zanalytics_crash_consent_title), Utils.getAppName()));
			builder.setMessage(activity.getString(R.string.zanalytics_crash_consent_desc));
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.zanalytics_crash_consent_opt1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						SyncModel smodel = new SyncModel();
						smodel.setExtraData(lastCrashTrace);
						smodel.setFormedJson(new JSONObject(lastCrashInfo));
						smodel.setUid("-1");
						new SyncManager.CrashSendThread(smodel).start();
					} catch (Exception e) {
					}

					if(cci != null){
						cci.sendNow();
					}
				}
			});
			builder.setNegativeButton(R.string.zanalytics_crash_consent_opt2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(cci != null){
						cci.notNow();
					}
				}
			});
			builder.setNeutralButton(R.string.zanalytics_crash_consent_opt3, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PrefWrapper.setData(true, "dont_ask_crash_consent");
					if(cci != null){
						cci.dontAsk();
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * To know whether or not the consent for sending crash is set previously for the current user.
	 *
	 * @return status
	 */
	public static boolean getCrashReportingStatusForCurrentUser() {
		if(BasicInfo.getUInfo() != null){
			return BasicInfo.getUInfo().getSendCrash().equals("true") ;
		}else {
			return PrefWrapper.sendCrashAlone();
		}
	}

	/**
	 * To set to send crashes for the current user automatically.
	 *
	 */
	public static void reportCrashForCurrentUser() {
		if (Utils.getContext() == null) { // Context not yet set
			return;
		}
		if (UInfoProcessor.getUInfo() != null) {
			UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, UInfoProcessor.getUInfo().getAnonymous(), UInfoProcessor.getUInfo().getDontSend(), "true", UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(), UInfoProcessor.getUInfo().getDclBd());
		}else{
			PrefWrapper.setData(true, "default_send_crash_alone");
		}
	}

	/**
	 * To set to disable send crashes for the current user automatically.
	 *
	 */
	public static void dontReportCrashForCurrentUser() {
		if ( Utils.getContext() == null ) { // Context not yet set
			return;
		}
		if (UInfoProcessor.getUInfo() != null) {
			UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, UInfoProcessor.getUInfo().getAnonymous(), UInfoProcessor.getUInfo().getDontSend(), "false", UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(), UInfoProcessor.getUInfo().getDclBd());
		}else{
			PrefWrapper.setData(false, "default_send_crash_alone");

		}
	}

	/**
	 * To block sending all the data automatically.
	 *
	 * @param application
	 *
	 */
	public static void disable(Application application) {
		if (Utils.getContext() == null) { // Context not yet set
			return;
		}
		if (UInfoProcessor.getUInfo() != null) {
			if ( !UInfoProcessor.getUInfo().getDontSend().equals("true") ) {
				UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, UInfoProcessor.getUInfo().getAnonymous(), "true", UInfoProcessor.getUInfo().getSendCrash(), UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(), UInfoProcessor.getUInfo().getDclBd());
			}
		}else{
			PrefWrapper.setData(false, "is_enabled");

		}
		if ( Singleton.engine != null ) {
			Singleton.engine.setEnabled(application, false);
		}
	}

	/**
	 * To set to send all the data automatically.
	 *
	 * @param application
	 *
	 */
	public static void enable(Application application) {
		if (Utils.getContext() == null) { // Context not yet set
			return;
		}
		if (UInfoProcessor.getUInfo() != null) {
			if ( UInfoProcessor.getUInfo().getDontSend().equals("true") ) {
				UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, UInfoProcessor.getUInfo().getAnonymous(), "false", UInfoProcessor.getUInfo().getSendCrash(), UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(), UInfoProcessor.getUInfo().getDclBd());
			}
		}else{
			PrefWrapper.setData(true, "is_enabled");

		}
		if ( Singleton.engine != null ) {
			Singleton.engine.setEnabled(application, true);
		}
	}

	/**
	 * To check whether ZAnalytics SDK is enabled or disabled currently.
	 *
	 * @return status
	 *
	 */
	public static boolean isEnabled() {
		if (Utils.getContext() == null) { // Context not yet set
			return false;
		}
		if (UInfoProcessor.getUInfo() != null) {
			return UInfoProcessor.getUInfo().getDontSend().equals("false");
		}else{
			return PrefWrapper.getData("is_enabled");

		}
	}
}
