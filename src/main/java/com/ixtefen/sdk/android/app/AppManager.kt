/*
 * Finds the installed app of a share or login platform by its package: Telegram (-4), WhatsApp
 * (-3), Line (6) and Twitter (11).
 */
package com.ixtefen.sdk.android.app

import android.content.pm.PackageManager
import com.ixtefen.sdk.android.MSDK

object AppManager {
    private val packages = mapOf(
        -4 to "org.telegram.messenger",
        -3 to "com.whatsapp",
        6 to "jp.naver.line.android",
        11 to "com.twitter.android",
    )

    /** The package of the platform's app when it is installed, else "". */
    fun getInstalledPackageName(platform: Int): String {
        val name = packages[platform] ?: return ""
        return try {
            MSDK.application.packageManager.getPackageInfo(name, 0)
            name
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
