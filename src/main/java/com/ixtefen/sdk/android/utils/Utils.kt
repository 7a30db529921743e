/*
 * The SDK's small services: its locale, the settings in the manifest's meta-data, HMAC digests,
 * and an in-process event bus (event 2: the user logged out).
 */
package com.ixtefen.sdk.android.utils

import android.content.pm.PackageManager
import com.ixtefen.sdk.android.MSDK
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object LocaleUtils {
    fun getLocale(): Locale = Locale.getDefault()
}

/** Reads the settings from the application's manifest meta-data on every call. */
object MetaDataProvider {
    @JvmStatic
    fun get(key: String): String {
        val app = MSDK.application
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString().orEmpty()
    }

    val appId: String get() = get("msdk.app_id")
    val pushAppKey: String get() = get("msdk.push_app_key")
    val twitterConsumerKey: String get() = get("msdk.twitter.consumer_key")
    val twitterConsumerSecret: String get() = get("msdk.twitter.consumer_secret")
}

object SecurityUtils {
    /** Lower-case hex of the HMAC-SHA256 of content under key. */
    fun hmacSha256Digest(key: String, content: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return mac.doFinal(content.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

object InternalEventBus {
    enum class EventResult { CONTINUE, STOP }

    private val listeners = CopyOnWriteArrayList<(Int) -> EventResult>()

    fun register(listener: (Int) -> EventResult) {
        listeners.add(listener)
    }

    /** Listeners run in the order they registered, until one answers STOP. */
    fun post(event: Int) {
        for (listener in listeners) {
            if (listener(event) == EventResult.STOP) return
        }
    }
}
