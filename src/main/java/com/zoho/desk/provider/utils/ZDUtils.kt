/*
 * Gates network calls on connectivity and a fresh OAuth token. Each check either passes the
 * caller's body an authorization value (the prefix, a space, then the token) plus the headers from
 * IAMManager, or reports a ZDBaseException through the callback's onFailure. One variant delivers
 * both outcomes on the Android main thread through RxJava. The file also forwards profile requests
 * to DeskApi and builds a shared OkHttp client builder with two-minute timeouts, a payload
 * interceptor and optional body logging.
 */
package com.zoho.desk.provider.utils

import com.zoho.desk.core.ERRORS
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.profile.ZDIAMProfiles

import io.reactivex.Observable

import network.IAMManager
import network.NetworkUtils
import network.OAuthTokenListener

import io.reactivex.disposables.CompositeDisposable

import desk.DeskApi
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Put in front of the token with one space between them, so the token value itself is never sent
 * bare.
 */
internal const val AUTH_TOKEN_PREFIX = "Zoho-oauthtoken"

/**
 * The callback is used only for failures, so success is reported through body alone, and body runs
 * on whichever thread the token listener calls back on.
 */
internal fun <T> oAuthTokenCheck(callback: ZDCallback<T>, body: (authToken: String, headers: HashMap<String, String>?) -> Unit) {
    if (NetworkUtils.isNetworkConnected()) {
        IAMManager.instance.fetchOAuthToken(object : OAuthTokenListener {
            override fun setOAuthToken(oAuthToken: String) {
                val headers = IAMManager.instance.getHeaders()
                body("$AUTH_TOKEN_PREFIX $oAuthToken", headers)
            }

            override fun onOAuthTokenFetchFailed(errorMessage: String, errorCode: Int) {
                callback.onFailure(null, ZDBaseException(errorMessage, errorCode, errorMessage, null))
            }
        })
    } else {
        // With no connection no token fetch starts. The failure carries the no-network message as
        // both message fields and the NETWORK_ERROR index as its code.
        callback.onFailure(null, ZDBaseException(NetworkUtils.getNoNetworkMessage(), ERRORS.NETWORK_ERROR.index, NetworkUtils.getNoNetworkMessage(), null))
    }
}


/**
 * Has the same contract as oAuthTokenCheck, but each outcome is re-emitted through an Observable
 * observed on the main thread, so body and onFailure both run there.
 */
internal fun <T> oAuthTokenCheckOnMainThread(callback: ZDCallback<T>, body: (authToken: String, headers: HashMap<String, String>?) -> Unit) {
    if (NetworkUtils.isNetworkConnected()) {
        // One container per call holds the single subscription made by whichever listener method
        // fires, and it is disposed from inside that subscriber.
        val disposable = CompositeDisposable()
        IAMManager.instance.fetchOAuthToken(object : OAuthTokenListener {
            override fun setOAuthToken(oAuthToken: String) {
                disposable.add(Observable.just(oAuthToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { authTokenData ->
                            val headers = IAMManager.instance.getHeaders()
                            body("$AUTH_TOKEN_PREFIX $authTokenData", headers)
                            // Disposing after body returns releases the subscription. A disposed
                            // container refuses new additions, which suits one outcome per call.
                            disposable.dispose()
                        })
            }

            override fun onOAuthTokenFetchFailed(errorMessage: String, errorCode: Int) {
                disposable.add(Observable.just(errorMessage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { errorMessageData ->
                            callback.onFailure(null, ZDBaseException(errorMessageData, errorCode, errorMessage, null))
                            disposable.dispose()
                        })
            }
        })
    } else {
        callback.onFailure(null, ZDBaseException(NetworkUtils.getNoNetworkMessage(), ERRORS.NETWORK_ERROR.index, NetworkUtils.getNoNetworkMessage(), null))
    }
}

internal fun getProfile(callback: ZDCallback<ZDIAMProfiles>) {
    DeskApi.getInstance().getProfile(callback)
}

internal fun downloadProfilePicture(callback: ZDCallback<ResponseBody>, emailId: String) {
    DeskApi.getInstance().downloadProfilePicture(callback, emailId)
}

/**
 * Built once when the file is initialised, so isLoggingEnabled is read only at that moment and
 * later changes neither add nor remove logging.
 */
private val okHttpClient = OkHttpClient.Builder().apply {
    this.readTimeout(2, TimeUnit.MINUTES)
    this.connectTimeout(2, TimeUnit.MINUTES)

    // Added before the logging interceptor, so logged requests are the ones
    // PayLoadEncryptionInterceptor has already handled.
    addInterceptor(PayLoadEncryptionInterceptor())
    if (IAMManager.instance.isLoggingEnabled()) {
        //add the logging.
        val logging = HttpLoggingInterceptor()
        // BODY logs request and response headers and full bodies.
        logging.level = HttpLoggingInterceptor.Level.BODY
        addInterceptor(logging)
    }
}

/**
 * Returns the same shared builder on every call, so settings one caller adds stay in place for
 * later callers.
 */
internal fun enableTls12OnPreLollipop(): OkHttpClient.Builder {
    return okHttpClient
}
