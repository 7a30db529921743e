/*
 * The device id that the SDK sends to its servers, kept across starts.
 */
package com.ixtefen.sdk.android.deviceId

import android.content.Context
import com.ixtefen.sdk.android.MSDK
import java.util.UUID

object DeviceIdManager {
    /** A random id made on first use and kept in the SDK's preferences. */
    fun getLegacyDeviceId(): String {
        val prefs = MSDK.application.getSharedPreferences("msdk_device", Context.MODE_PRIVATE)
        return prefs.getString("legacy_device_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("legacy_device_id", it).apply() }
    }
}
