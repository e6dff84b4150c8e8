/*
 * Registers or deregisters this device for push notifications as background work. onHandleWork
 * reads the isRegister flag, the token and an optional ResultReceiver, then registers a callback
 * with SessionHelper; the network calls run in that callback's onResult. The instance id comes
 * from preferences or from NotificationApi.fetchInsId, and buildRegistrationMap supplies the
 * request parameters. Outcomes reach the receiver as status codes: the deregister status, 403 when
 * no instance id is available, and 401 or 500 on session errors. Registration itself sends nothing
 * to the receiver.
 */
package com.zoho.support.module.notification;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

import com.zoho.support.util.AppDefaults;
import com.zoho.support.util.AppUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import media.AgentCache;

import org.json.JSONObject;

import app.prefs.SessionPrefs;

import app.core3.PnsCrypto;
import app.core3.WafManager;

import app.support.session.ActivityCallbacks;
import app.support.session.SessionHelper;

public class RegisterNotificationService extends JobIntentService {

	@Override
	protected void onHandleWork(Intent intent) {
		String usercurrentzuid = AgentCache.instance.getCurrentUserZuid();
		// Defaults to true, so an intent without this extra registers.
		boolean isRegister = intent.getBooleanExtra("isRegister", true);
		String token = intent.getStringExtra("token");
		final ResultReceiver statusReceiver = intent.getParcelableExtra("com.zoho.support.extra.STATUS_RECEIVER");
		// With no current user and a receiver present, the receiver gets code 1 and the work ends
		// here.
		if(usercurrentzuid==null){
			if(statusReceiver!=null){
				statusReceiver.send(1,null);
				return;
			}
		}
		SessionHelper.getInstance().addLogoutListener(new ActivityCallbacks() {
			@Override
			public void onReady() {
			}

			@Override
			public void onResult(Bundle result) {
				String instanceId = AppUtils.getStringPref("insid");
				{

					if(instanceId==null) {
						instanceId = NotificationApi.fetchInsId();
					}
					if(instanceId!=null){
						//register
						if(isRegister){
							String pubDer = null;
							// A public key is attached only when WafManager is ready, and a
							// missing key pair is generated first. register then records whether a
							// key was sent.
							if(WafManager.INSTANCE.isReady()){
								PnsCrypto pnsCrypto = PnsCrypto.INSTANCE;
								pubDer = pnsCrypto.getPublicKey();
								if(pubDer==null) {
									pnsCrypto.ensureKeyPair();
									pubDer = pnsCrypto.getPublicKey();
								}
							}
							NotificationApi.register(buildRegistrationMap(instanceId,token,pubDer), pubDer!=null);
						}else{
							int statusCode = NotificationApi.deregister(buildRegistrationMap(instanceId,token,null));
							if(statusReceiver!=null){
								statusReceiver.send(statusCode,null);
							}
						}
					}else{
						if(statusReceiver!=null){
							statusReceiver.send(HttpURLConnection.HTTP_FORBIDDEN, null);
						}
					}

				}

			}

			@Override
			public void onError(int statusCode, String errorMessage) {
				if(statusReceiver!=null){
					// Error code 17 is reported as 401 and every other code as 500.
					statusReceiver.send(statusCode== 17?HttpURLConnection.HTTP_UNAUTHORIZED:HttpURLConnection.HTTP_INTERNAL_ERROR, null);
				}
				AppUtils.handleErrorCode(statusCode);
			}
		});
	}

	/**
	 * Device info capitalizes the manufacturer's first letter: "xyz" with model "M1" gives "Xyz
	 * M1". dataJson is an empty JSON object unless a public key is given. orgId is WafManager's
	 * session id when it is ready, otherwise the stored portal id. Any exception inside the try
	 * block is dropped, and the map built so far is returned.
	 */
	private HashMap buildRegistrationMap(String instanceId, String token, String pnsPublicKeyDer) {
		String capstring = Build.MANUFACTURER;
		capstring = capstring.substring(0, 1).toUpperCase() + capstring.substring(1);
		String deviceInfo = capstring+" "+Build.MODEL;
		HashMap map = new HashMap();
		try {
			map.put("insId", instanceId);
			map.put("nfId", token);
			map.put("sInfo", Build.VERSION.RELEASE);
			map.put("dInfo", deviceInfo);
			JSONObject dataObject = new JSONObject();
			if(pnsPublicKeyDer!=null)
				dataObject.put("encryptionKey", pnsPublicKeyDer);
			map.put("dataJson", dataObject.toString());
			WafManager wafManager = WafManager.INSTANCE;
			if(wafManager.isReady()) {
				map.put("orgId", wafManager.getSessionId());
			}else {
				// Fall back to the stored portal id
				map.put("orgId", SessionPrefs.INSTANCE.getCurrentPortalId());
			}
			map.put("accFrom", "android");
			AppDefaults.addPushRequestParams(map);
		} catch (Exception e) {
		}
		return map;
	}
}
