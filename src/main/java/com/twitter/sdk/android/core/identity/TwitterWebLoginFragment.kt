/*
 * Runs the Twitter OAuth 1.0a web login in a Custom Tab from a fragment and reports the outcome to
 * a callback as an ActivityResult. show checks support and adds the fragment with the auth config
 * in its arguments. onCreate then requests a temporary token and opens its authorize URL. The tab
 * listener checks the returned deep link against the callback URL, reads its query and exchanges
 * the verifier for an access token. Success yields RESULT_OK with user and token extras, while
 * every failure or cancel yields RESULT_FIRST_USER with the exception under "auth_error". The temp
 * token survives recreation through saved state, but the callback is a plain field that
 * restoreCallback must set again.
 */
package com.twitter.sdk.android.core.identity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.ixtefen.sdk.android.BuildEnv
import com.ixtefen.sdk.android.exts.showFragment
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.login.twitter.TwitterAuthManager
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.model.MSDKError
import com.ixtefen.sdk.android.webview.CustomTabsManager
import com.ixtefen.sdk.android.widget.LoadingDialog
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterAuthException
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.internal.TwitterApi
import com.twitter.sdk.android.core.internal.network.UrlUtils
import com.twitter.sdk.android.core.internal.oauth.CustomOAuth1aService
import com.twitter.sdk.android.core.internal.oauth.OAuthResponse

import java.io.Serializable
import java.net.URI

import com.ixtefen.sdk.android.Result as MSDKResult

/**
 * Use the Fragment to carry out the Twitter web auth
 */
class TwitterWebLoginFragment: Fragment() {

    companion object {

        /**
         * The mere presence of this query key in the returned deep link, whatever its value, is
         * treated as the user refusing access.
         */
        private const val DEEPLINK_PARAM_DENIED = "denied"
        /**
         * show and restoreCallback both use this tag, so it is how a recreated fragment gets found
         * again.
         */
        private const val FRAGMENT_TAG = "OAUTH_FRAGMENT"
        private const val EXTRA_AUTH_CONFIG = "AUTH_CONFIG"
        private const val EXTRA_REQUEST_TOKEN = "REQUEST_TOKEN"

        /**
         * Adds this fragment to the given activity and starts the web auth
         */
        fun show(
            activity: Activity,
            authConfig: TwitterAuthConfig,
            callback: ActivityResultCallback<ActivityResult>
        ): MSDKResult<String> {
            // check custom tabs
            if (!CustomTabsManager.isSupport(activity)) {
                // Custom Tab support is checked before the activity type, so an activity failing
                // both checks reports the Custom Tab error.
                return MSDKResult.Failure(
                    CommonError.UNSUPPORTED_OPERATION.withCauseMessage("Custom tabs is not supported.")
                )
            }
            if (activity !is FragmentActivity) {
                return MSDKResult.Failure(
                    CommonError.UNSUPPORTED_OPERATION.withCauseMessage(
                        "The activity ${activity::class.qualifiedName} " +
                                "must be inherited from ${FragmentActivity::class.qualifiedName}"
                    )
                )
            }
            // A new fragment is created on every call. The config goes into arguments, which
            // survive recreation, but the callback is only a field and is lost then.
            TwitterWebLoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        EXTRA_AUTH_CONFIG,
                        authConfig
                    )
                }
                this.callback = callback
                activity.showFragment(this, tag = FRAGMENT_TAG)
            }
            // SUCCESS only means the fragment was added. The actual auth outcome arrives later
            // through the callback.
            return MSDKResult.SUCCESS
        }

        /**
         * Restores the callback on a previously added fragment
         */
        fun restoreCallback(activity: Activity, callback: ActivityResultCallback<ActivityResult>) {
            // Without a FragmentActivity there is no fragment manager to search, so the call does
            // nothing.
            if (activity !is FragmentActivity) {
                return
            }
            (activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? TwitterWebLoginFragment)
                ?.callback = callback
        }
    }

    // Receives the auth result
    private var callback: ActivityResultCallback<ActivityResult>? = null

    /**
     * Read from arguments in onCreate. While it stays null, the deep link listener ignores every
     * deep link.
     */
    private var authConfig: TwitterAuthConfig? = null
    /**
     * The temporary token from requestTempToken. It is needed again in requestAccessToken, so
     * onSaveInstanceState stores it.
     */
    private var requestToken: TwitterAuthToken? = null
    /**
     * Created lazily and then reused by getOAuthService.
     */
    private var oauthService: CustomOAuth1aService? = null
    private lateinit var customTabsManager: CustomTabsManager
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity().let {
            // For an activity that is not a ComponentActivity, the rest of the setup below is
            // skipped.
            if (it !is ComponentActivity) return
            it
        }

        /*
        * 1. When display this fragment
        * : To set the component to be processed as a Deeplink
        */
        TwitterAuthManager.setActiveDeeplinkComponent(activity.javaClass.name)

        // 2. Set the default implementation of the ui
        customTabsManager = CustomTabsManager(activity)
        loadingDialog = LoadingDialog(activity)

        // 3. Pre-processing operation settings
        arguments?.apply {
            // The typed getParcelable overload is used from Android 13 on. Older versions use the
            // untyped call and a safe cast, so a wrong type gives null.
            val authConfig = if (!BuildEnv.Version.isAndroid13orAbove()) {
                getParcelable<Parcelable>(EXTRA_AUTH_CONFIG) as? TwitterAuthConfig
            } else {
                getParcelable(EXTRA_AUTH_CONFIG, TwitterAuthConfig::class.java)
            }?.let {
                this@TwitterWebLoginFragment.authConfig = it
                it
            } ?: return@apply

            // The token request and the tab run only on first creation. After recreation the flow
            // is already in progress, and only the token is restored.
            if (savedInstanceState == null) {
                loadingDialog.showSafely()
                // Use OAuthService#requestTempToken to request authorize temp tokens(oauth_token) for authorization.
                getOAuthService().requestTempToken(object: Callback<OAuthResponse>() {
                    override fun success(result: Result<OAuthResponse>) {
                        // The authorize URL is built and opened only when the response carries a
                        // token.
                        result.data?.authToken?.let { authToken ->
                            requestToken = authToken
                            // Generate the authorize url for the temp token
                            val authorizeUrl = getOAuthService().getAuthorizeUrl(requestToken)
                            // Use customtab to open the web page
                            val openResult = customTabsManager.open(authorizeUrl, listener = buildCustomTabsListener())
                            loadingDialog.dismiss()
                            if (openResult is MSDKResult.Failure) {
                                // A Failure from open means the page could not be shown, so an
                                // auth error is reported at once and no deep link will follow.
                                handleAuthError(TwitterAuthException("Authorization failed, custom tabs is not supported."))
                            }
                        }
                    }
                    override fun failure(exception: TwitterException) {
                        loadingDialog.dismiss()
                        // The exception from the service is not forwarded. The callback always
                        // receives this fixed message.
                        handleAuthError(TwitterAuthException("Failed to get request token"))
                    }
                })
            } else {
                // Restores the temp token written by onSaveInstanceState, using the same version
                // split as the config.
                requestToken = if (!BuildEnv.Version.isAndroid13orAbove()) {
                    savedInstanceState.getParcelable<Parcelable>(EXTRA_REQUEST_TOKEN) as? TwitterAuthToken
                } else {
                    savedInstanceState.getParcelable(EXTRA_REQUEST_TOKEN, TwitterAuthToken::class.java)
                }
            }
        }
    }

    /**
     * Handles the cancel authorization process.
     */
    private fun handleCancelAuth() {
        // Cancels share the error path and result code. Receivers tell them apart only by the
        // TwitterCancelAuthException type in the extra.
        handleAuthError(
            TwitterCancelAuthException(
                "Authorization failed, request was canceled."
            )
        )
    }

    override fun onDestroy() {
        // Turns the deeplink components back on when the fragment is destroyed.
        TwitterAuthManager.setDeeplinkComponentsEnable(true)
        super.onDestroy()
    }

    /**
     * OAuth service
     */
    private fun getOAuthService(): CustomOAuth1aService {
        return this.oauthService ?: CustomOAuth1aService(
            TwitterCore.getInstance(),
            TwitterApi()
        ).also { oauthService = it }
    }

    /**
     * Handling an Authorization Exception
     */
    private fun handleAuthError(exception: TwitterAuthException) {
        // RESULT_FIRST_USER marks an error. The exception travels as a Serializable extra under
        // "auth_error". With no callback set, the error is dropped.
        callback?.onActivityResult(ActivityResult(
            Activity.RESULT_FIRST_USER,
            Intent().putExtra("auth_error", exception as Serializable)
        ))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written even when no token was received yet, in which case the restored value is null.
        outState.putParcelable(EXTRA_REQUEST_TOKEN, requestToken)
    }

    private fun buildCustomTabsListener(): CustomTabsManager.Listener {
        return object: CustomTabsManager.Listener {
            override fun onDeepLinkTrigger(deepLink: String) {
                authConfig?.let { config ->
                    val callbackUrl = getOAuthService().buildCallbackUrl(config)
                    // This is a prefix match: a deep link made of the callback URL plus a query
                    // string passes, and anything else fails as a mismatch.
                    if (!deepLink.startsWith(callbackUrl)) {
                        handleAuthError(TwitterAuthException("Authorization failed, deep link mismatch."))
                        return
                    }
                    handleAuthResult(deepLink)
                }
            }

            override fun onCanceled() {
                handleCancelAuth()
            }

            override fun onError(error: MSDKError) {
                handleAuthError(TwitterAuthException(error.localizedMessage))
            }
        }
    }

    /**
     * Handling an Authorization result
     */
    private fun handleAuthResult(deepLink: String) {
        // URI.create throws on a malformed string, and runCatching turns that into null, so the
        // error is reported instead of propagating.
        val parsedDeepLink = runCatching { URI.create(deepLink) }.getOrNull() ?: run {
            handleAuthError(TwitterAuthException("Authorization failed, failed to parse deeplink uri"))
            return
        }
        val query = UrlUtils.getQueryParams(parsedDeepLink, false)
        // The denied check comes before the verifier check, so a refusal is reported as a cancel
        // rather than as an incomplete bundle.
        if (query.containsKey(DEEPLINK_PARAM_DENIED)) {
            handleCancelAuth()
            return
        }

        // Despite its name, this holds the oauth_verifier value. It is exchanged together with the
        // temp request token.
        val oauthToken = query["oauth_verifier"]
        if (oauthToken == null) {
            handleAuthError(TwitterAuthException("Failed to get authorization, bundle incomplete"))
            return
        }
        getOAuthService().requestAccessToken(
            buildRequestAccessTokenCallback(),
            requestToken,
            oauthToken
        )
    }

    private fun buildRequestAccessTokenCallback(): Callback<OAuthResponse> {
        // The loading dialog appears as the callback is built, which is just before the access
        // token request starts. Both outcomes dismiss it.
        loadingDialog.showSafely()
        return object: Callback<OAuthResponse>() {
            override fun success(result: Result<OAuthResponse>) {
                loadingDialog.dismiss()
                // The cast assumes a successful result always carries an OAuthResponse.
                val response = result.data as OAuthResponse
                callback?.onActivityResult(ActivityResult(
                    Activity.RESULT_OK,
                    Intent().apply {
                        // These extras are what the callback receives on success: screen name and
                        // user id, with "tk" and "ts" holding the access token and its secret.
                        putExtra("screen_name", response.userName)
                        putExtra("user_id", response.userId)
                        putExtra("tk", response.authToken.token)
                        putExtra("ts", response.authToken.secret)
                    }
                ))
            }

            override fun failure(exception: TwitterException) {
                loadingDialog.dismiss()
                // As with the temp token, the service exception is replaced by a fixed message.
                handleAuthError(TwitterAuthException("Failed to get access token"))
            }
        }
    }
}
