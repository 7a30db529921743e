/*
 * Logs in: signs in on the platform, exchanges that at the login server for the SDK's token, and
 * keeps it as the active session and the last login record. A login with AccountSecurityLoginParams
 * keeps the token as the swap session instead, while the current account stays logged in. A logout
 * clears the session and posts internal event 2.
 */
package com.ixtefen.sdk.android.login

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.ixtefen.sdk.android.MSDK
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.deviceId.DeviceIdManager
import com.ixtefen.sdk.android.exts.unwrap
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.http.ApiHostType
import com.ixtefen.sdk.android.http.RetrofitFactory
import com.ixtefen.sdk.android.login.api.LoginApi
import com.ixtefen.sdk.android.login.api.LoginError
import com.ixtefen.sdk.android.login.listener.OnLoginListener
import com.ixtefen.sdk.android.login.model.AuthToken
import com.ixtefen.sdk.android.login.model.LoginParams
import com.ixtefen.sdk.android.login.model.LoginSession
import com.ixtefen.sdk.android.login.model.LoginSessionStatus
import com.ixtefen.sdk.android.login.model.LoginToken
import com.ixtefen.sdk.android.login.model.toAuthToken
import com.ixtefen.sdk.android.login.twitter.TwitterAuthManager
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.runCatchingError
import com.ixtefen.sdk.android.user.account.security.AccountSecurityVerifierStorage
import com.ixtefen.sdk.android.user.account.security.model.AccountSecurityLoginParams
import com.ixtefen.sdk.android.utils.InternalEventBus
import com.ixtefen.sdk.android.utils.MetaDataProvider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The activity is used only as the one that platform sign-in runs on. A new AccountManager is made
 * whenever the game's activity changes.
 */
class AccountManager(private val activity: Activity) {

    fun login(params: LoginParams?, listener: OnLoginListener) {
        // Null params come from LoginDelegate.parseLoginParams when the game's JSON can't be read.
        // The failure goes through the listener, like every other outcome, and nothing is
        // launched.
        if (params == null) {
            listener.onSessionStatusChanged(
                LoginSessionStatus.CLOSED_WITH_ERROR,
                CommonError.INVALID_PARAMETERS.withCauseMessage("login params are null")
            )
            return
        }
        // CREATED and OPENING reach the listener synchronously, before sign-in starts, and
        // LoginDelegate ignores both. Every later status arrives from the coroutine.
        listener.onSessionStatusChanged(LoginSessionStatus.CREATED)
        val swap = params as? AccountSecurityLoginParams
        // For a swap, the platform sign-in uses the wrapped params.
        val platformParams = swap?.loginParams ?: params
        listener.onSessionStatusChanged(LoginSessionStatus.OPENING)
        // The scope is a MainScope, so the sign-in coroutine and the listener's final call run on
        // the main thread.
        AccountManagerInternal.scope.launch {
            when (val result = AccountManagerInternal.signIn(activity, platformParams)) {
                is Result.Failure -> listener.onSessionStatusChanged(LoginSessionStatus.CLOSED_WITH_ERROR, result.error)
                is Result.Success -> {
                    if (swap != null) {
                        // A swap leaves the active session and the last login record as they were.
                        // Only the swap token and its openId change.
                        AccountManagerInternal.setSwapSession(result.data)
                    } else {
                        // The record is saved before TOKEN_AVAILABLE is posted. A listener that
                        // reads getLastLoginRecord then sees this token, because apply() updates
                        // the in-memory preferences at once.
                        AccountManagerInternal.saveLastLoginToken(result.data)
                        AccountManagerInternal.setActiveSession(LoginSession(result.data))
                    }
                    listener.onSessionStatusChanged(LoginSessionStatus.TOKEN_AVAILABLE)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun isLoggedIn(): Boolean = AccountManagerInternal.activeSession != null

        @JvmStatic
        fun getLastLoginRecord(): LoginToken? = AccountManagerInternal.lastLoginToken()

        @JvmStatic
        fun logout() {
            // Logout leaves the saved last login record in place.
            AccountManagerInternal.setActiveSession(null)
            AccountManagerInternal.clearSwapSession()
            InternalEventBus.post(2)
        }
    }
}

object AccountManagerInternal {
    /**
     * A MainScope that nothing here cancels, so its work outlives any one activity.
     */
    internal val scope = MainScope()
    private val gson = Gson()
    private val prefs get() = MSDK.application.getSharedPreferences("msdk_login", Context.MODE_PRIVATE)
    /**
     * A new Retrofit is built on each access. The login host's base URL is therefore read from the
     * settings at call time.
     */
    private val api get() = RetrofitFactory.getRetrofit(ApiHostType.LOGIN).create(LoginApi::class.java)

    var activeSession: LoginSession? = null
        private set
    private var swapToken: AuthToken? = null

    fun getAvailableLoginPlatforms(activity: Activity, callback: (Result<List<Int>>) -> Unit) {
        scope.launch {
            callback(runCatchingError {
                val reply = api.platforms(MetaDataProvider.appId).unwrap()
                // A 2xx reply without platforms becomes a SERVER_ERROR carrying the reply's error
                // text. A non-2xx reply becomes one through unwrap and runCatchingError.
                reply.platforms ?: throw CommonError.SERVER_ERROR.withCauseMessage(reply.error)
            })
        }
    }

    /** Signs in on the platform, then has the login server issue the SDK's token for it. */
    internal suspend fun signIn(activity: Activity, params: LoginParams): Result<AuthToken> {
        val fields = if (params.platformType == 11) {
            when (val twitter = TwitterAuthManager.login(activity)) {
                is Result.Failure -> return twitter
                is Result.Success -> twitter.data.let {
                    // Twitter (11) sends Twitter's token, secret and user id in place of the
                    // params' fields, and no device id.
                    mapOf("token" to it.authToken.token, "secret" to it.authToken.secret, "user_id" to it.userId.toString())
                }
            }
        } else {
            params.toFields() + ("device_id" to DeviceIdManager.getLegacyDeviceId())
        }
        val reply = runCatchingError {
            // Later pairs in a Map plus override earlier ones. If toFields also yields "platform"
            // or "app_id", the values added here win.
            api.token(fields + ("platform" to params.platformType.toString()) + ("app_id" to MetaDataProvider.appId)).unwrap()
        }
        return when (reply) {
            is Result.Failure -> reply
            is Result.Success -> reply.data.error?.takeIf { it.isNotEmpty() }
                ?.let { Result.Failure(LoginError.PLATFORM_LOGIN_FAILED.withCauseMessage(it)) }
                ?: reply.data.toAuthToken(params.platformType, LoginError.ACCESS_TOKEN_EXCHANGE_FAILED)
        }
    }

    fun lastLoginToken(): LoginToken? =
        prefs.getString("last_login", null)?.let { gson.fromJson(it, LoginToken::class.java) }

    fun saveLastLoginToken(token: AuthToken) {
        prefs.edit().putString("last_login", gson.toJson(token)).apply()
    }

    fun setActiveSession(session: LoginSession?) {
        activeSession = session
    }

    fun getSwapToken(): AuthToken? = swapToken

    internal fun setSwapSession(token: AuthToken) {
        swapToken = token
        // The swap's openId is also kept in AccountSecurityVerifierStorage. clearSwapSession does
        // not clear it there.
        AccountSecurityVerifierStorage.setSwapOpenID(token.openId)
    }

    fun clearSwapSession() {
        swapToken = null
    }
}
