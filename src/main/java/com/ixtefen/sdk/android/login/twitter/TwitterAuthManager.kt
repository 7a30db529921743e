/*
 * Twitter sign-in: TwitterLoginActivity signs in through the installed Twitter app, else on the
 * web, and hands the session back here. The activities that take the OAuth callback deep link are
 * enabled and disabled here.
 */
package com.ixtefen.sdk.android.login.twitter

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.ixtefen.sdk.android.MSDK
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.utils.MetaDataProvider
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object TwitterAuthManager {
    private var pending: ((Result<TwitterSession>) -> Unit)? = null

    suspend fun login(activity: Activity): Result<TwitterSession> = suspendCancellableCoroutine { cont ->
        TwitterCore.initialize(
            TwitterAuthConfig(MetaDataProvider.twitterConsumerKey, MetaDataProvider.twitterConsumerSecret),
            MetaDataProvider.get("msdk.host.twitter")
        )
        pending = { cont.resume(it) }
        activity.startActivity(Intent(activity, TwitterLoginActivity::class.java))
    }

    internal fun deliver(result: Result<TwitterSession>) {
        val callback = pending ?: return
        pending = null
        callback(result)
    }

    /** Only the named activity takes the callback deep link while a web sign-in runs. */
    fun setActiveDeeplinkComponent(className: String) {
        deepLinkComponents().forEach { setEnabled(it, it.className == className) }
    }

    fun setDeeplinkComponentsEnable(enable: Boolean) {
        deepLinkComponents().forEach { setEnabled(it, enable) }
    }

    private fun deepLinkComponents(): List<ComponentName> {
        val app = MSDK.application
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("twittersdk://callback")).setPackage(app.packageName)
        return app.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS)
            .map { ComponentName(it.activityInfo.packageName, it.activityInfo.name) }
    }

    private fun setEnabled(component: ComponentName, enable: Boolean) {
        MSDK.application.packageManager.setComponentEnabledSetting(
            component,
            if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }
}
