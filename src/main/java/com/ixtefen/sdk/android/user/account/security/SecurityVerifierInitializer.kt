/*
 * Hooks the security verifier into app startup through androidx.startup, registering an internal
 * event listener that calls the verifier storage's logout handler.
 */
package com.ixtefen.sdk.android.user.account.security

import android.content.Context
import androidx.startup.Initializer
import com.ixtefen.sdk.android.MSDKInitializer
import com.ixtefen.sdk.android.utils.InternalEventBus

class SecurityVerifierInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        // Notify the verifier storage when the user logs out (internal event 2)
        InternalEventBus.register { event ->
            if (event == 2) {
                AccountSecurityVerifierStorage.onUserLogout()
            }
            InternalEventBus.EventResult.CONTINUE
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>?>> {
        // Listing MSDKInitializer makes androidx.startup run it before this create.
        return listOf(MSDKInitializer::class.java)
    }
}
