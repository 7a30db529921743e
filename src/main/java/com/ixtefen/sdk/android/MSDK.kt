/*
 * The SDK's process-wide state: the application, stored by MSDKInitializer when androidx.startup
 * runs at start, and BuildEnv's platform version checks.
 */
package com.ixtefen.sdk.android

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.startup.Initializer

object MSDK {
    @JvmStatic
    lateinit var application: Application
}

class MSDKInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        MSDK.application = context.applicationContext as Application
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}

object BuildEnv {
    object Version {
        @JvmStatic
        fun isAndroid13orAbove(): Boolean = Build.VERSION.SDK_INT >= 33
    }
}
