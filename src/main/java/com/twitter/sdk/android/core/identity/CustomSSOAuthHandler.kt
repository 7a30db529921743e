/*
 * Starts single sign-on through an installed app found by SSOAuthHandler.availableSSOPackage, and
 * launches it through the injected ActivityResultLauncher instead of from the activity directly.
 * launch builds an explicit intent that carries the consumer key and secret, and it returns a
 * Failure when no SSO package is available. Results come back through handleOnActivityResult. It
 * reports a cancel for this handler's request code to the callback itself and passes every other
 * case to SSOAuthHandler.
 */
package com.twitter.sdk.android.core.identity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.exts.launchSafely
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.model.PlatformError
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterSession

/**
 * SSO handler that uses ActivityResultLauncher instead of startActivityForResult.
 */
@Suppress("UNUSED")
class CustomSSOAuthHandler(
    private val launcher: ActivityResultLauncher<Intent>,
    authConfig: TwitterAuthConfig,
    callback: Callback<TwitterSession>,
) : SSOAuthHandler(authConfig, callback, authConfig.requestCode), AuthorizeLauncher {

    /**
     * Use ActivityResultLauncher to delegate the match result
     */
    override fun launch(activity: Activity): Result<String> {
        // A null package means no installed app passed the check, so the failure is returned and
        // nothing is launched.
        val ssoPackage = SSOAuthHandler.availableSSOPackage(activity.packageManager)
        return if (ssoPackage == null) {
            Result.Failure(
                PlatformError.CANNOT_START_ACTIVITY.withCauseMessage("Twitter SSO app signature check failed")
            )
        } else {
            // The explicit component targets the SSO activity inside the found package, and the
            // extras "ck" and "cs" carry the consumer key and secret from authConfig. The Result
            // from launchSafely is returned unchanged.
            launcher.launchSafely(Intent().apply {
                component = ComponentName(
                    ssoPackage,
                    "com.twitter.android.SingleSignOnActivity"
                )
                putExtra("ck", authConfig.consumerKey);
                putExtra("cs", authConfig.consumerSecret);
            })
        }
    }

    /**
     * Intercepts the handling of result codes [Activity.RESULT_CANCELED] to prevent triggering subsequent fallback.
     *
     * A cancellation of the SSO request is reported to the callback as a [TwitterCancelAuthException].
     */
    override fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        /*
         * Intercepts the handling of result codes [Activity.RESULT_CANCELED] to prevent triggering subsequent fallback.
         */
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_CANCELED) {
            // Any other request code, or any result code other than RESULT_CANCELED, gets the
            // parent's handling unchanged.
            return super.handleOnActivityResult(requestCode, resultCode, data)
        }

        when (resultCode) {
            /*
              User actively cancelled
             */
            Activity.RESULT_CANCELED -> {
                // Only RESULT_CANCELED reaches this branch. With a callback, the cancel is
                // reported as TwitterCancelAuthException and true is returned, so the parent never
                // sees it. With a null callback, control falls through to the parent.
                callback?.apply {
                    failure(TwitterCancelAuthException("Twitter SSO canceled"))
                    return true
                }
            }
        }
        return super.handleOnActivityResult(requestCode, resultCode, data)
    }

}
