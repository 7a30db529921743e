/*
 * Runs a Twitter sign-in: CustomSSOAuthHandler when the Twitter app is installed, else
 * TwitterWebLoginFragment, whose callback deep link arrives here. Either way the result goes
 * through SSOAuthHandler's result handling to TwitterAuthManager, and the activity finishes.
 */
package com.ixtefen.sdk.android.login.twitter

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.login.api.LoginError
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.webview.CustomTabsManager
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.identity.CustomSSOAuthHandler
import com.twitter.sdk.android.core.identity.SSOAuthHandler
import com.twitter.sdk.android.core.identity.TwitterCancelAuthException
import com.twitter.sdk.android.core.identity.TwitterWebLoginFragment
import com.twitter.sdk.android.core.Result as TwitterResult

class TwitterLoginActivity : FragmentActivity() {
    private val config get() = TwitterCore.getInstance().authConfig

    private val sessionCallback = object : Callback<TwitterSession>() {
        override fun success(result: TwitterResult<TwitterSession>) = finishWith(Result.Success(result.data))

        override fun failure(exception: TwitterException) = finishWith(
            Result.Failure(
                if (exception is TwitterCancelAuthException) CommonError.USER_CANCELLED
                else LoginError.PLATFORM_LOGIN_FAILED.withCauseMessage(exception.message)
            )
        )
    }

    private val resultHandler = ActivityResultCallback<ActivityResult> {
        SSOAuthHandler(config, sessionCallback, config.requestCode).handleOnActivityResult(config.requestCode, it.resultCode, it.data)
    }

    private val ssoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        ssoHandler?.handleOnActivityResult(config.requestCode, it.resultCode, it.data)
    }

    private var ssoHandler: CustomSSOAuthHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            TwitterWebLoginFragment.restoreCallback(this, resultHandler)
            return
        }
        val started = if (SSOAuthHandler.availableSSOPackage(packageManager) != null) {
            CustomSSOAuthHandler(ssoLauncher, config, sessionCallback).also { ssoHandler = it }.launch(this)
        } else {
            TwitterWebLoginFragment.show(this, config, resultHandler)
        }
        if (started is Result.Failure) {
            TwitterAuthManager.deliver(started)
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.data?.let { CustomTabsManager.onDeepLink(it.toString()) }
    }

    private fun finishWith(result: Result<TwitterSession>) {
        TwitterAuthManager.deliver(result)
        finish()
    }
}
