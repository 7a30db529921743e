/*
 * The verifier token and the swap open id, kept in preferences until the user logs out.
 */
package com.ixtefen.sdk.android.user.account.security

import android.content.Context
import com.ixtefen.sdk.android.MSDK

object AccountSecurityVerifierStorage {
    private val prefs get() = MSDK.application.getSharedPreferences("msdk_security_verifier", Context.MODE_PRIVATE)

    var verifierToken: String
        get() = prefs.getString("verifier_token", "").orEmpty()
        set(value) = prefs.edit().putString("verifier_token", value).apply()

    fun getSwapOpenID(): String = prefs.getString("swap_open_id", "").orEmpty()

    fun setSwapOpenID(openId: String) = prefs.edit().putString("swap_open_id", openId).apply()

    fun onUserLogout() = prefs.edit().clear().apply()
}
