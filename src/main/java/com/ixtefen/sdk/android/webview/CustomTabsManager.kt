/*
 * Opens a page in a Custom Tab and tells its listener how the visit ended: the deep link that came
 * back to the app (handed on by the activity that receives it), or a cancel when the user returns
 * to the activity without one.
 */
package com.ixtefen.sdk.android.webview

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.model.MSDKError
import com.ixtefen.sdk.android.model.PlatformError

class CustomTabsManager(private val activity: Activity) {

    interface Listener {
        fun onDeepLinkTrigger(deepLink: String)
        fun onCanceled()
        fun onError(error: MSDKError)
    }

    fun open(url: String, listener: Listener): Result<String> {
        val browser = CustomTabsClient.getPackageName(activity, null)
            ?: return Result.Failure(CommonError.UNSUPPORTED_OPERATION.withCauseMessage("no browser offers Custom Tabs"))
        val tab = CustomTabsIntent.Builder().build()
        tab.intent.setPackage(browser)
        try {
            tab.launchUrl(activity, Uri.parse(url))
        } catch (e: Exception) {
            return Result.Failure(PlatformError.CANNOT_START_ACTIVITY.withCauseMessage(e.toString()))
        }
        pending = listener
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleEventObserver {
            private var left = false
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_STOP) left = true
                if (event == Lifecycle.Event.ON_RESUME && left || event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    if (pending === listener) {
                        pending = null
                        listener.onCanceled()
                    }
                }
            }
        })
        return Result.SUCCESS
    }

    companion object {
        private var pending: Listener? = null

        @JvmStatic
        fun isSupport(activity: Activity): Boolean = CustomTabsClient.getPackageName(activity, null) != null

        /** The deep link that the browser sent back to the app ends the visit. */
        @JvmStatic
        fun onDeepLink(deepLink: String) {
            val listener = pending ?: return
            pending = null
            listener.onDeepLinkTrigger(deepLink)
        }
    }
}
