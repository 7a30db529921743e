/*
 * The account security verifier for callers in Java: each call runs on a coroutine and answers
 * its callback on the main thread.
 */
package com.ixtefen.sdk.android.user.account.security

import android.app.Activity
import com.ixtefen.sdk.android.Callback
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.login.listener.OnLoginListener
import com.ixtefen.sdk.android.user.account.security.model.Credential
import com.ixtefen.sdk.android.user.account.security.model.OTPRecipient
import com.ixtefen.sdk.android.user.account.security.model.SecurityVerifierBindInfo
import com.ixtefen.sdk.android.user.account.security.model.SwapTokenInfo
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object AccountSecurityVerifierManager {
    /**
     * MainScope runs its coroutines on the main dispatcher, so every callback below starts on the
     * main thread.
     */
    private val scope = MainScope()

    /**
     * Launches call on the shared scope and hands its Result unchanged to the callback; calls made
     * one after another can finish in any order.
     */
    private fun <T> answer(callback: Callback<T>, call: suspend () -> Result<T>) {
        scope.launch { callback.onResult(call()) }
    }

    @JvmStatic
    fun getBindInfo(activity: Activity, callback: Callback<SecurityVerifierBindInfo>) =
        answer(callback) { SecurityVerifierController.getBindInfoAsync() }

    /** loginAccess is the region; an empty one takes the locale's country. */
    @JvmStatic
    fun getBindAccountOTP(activity: Activity, loginAccess: String, locale: Locale, recipient: OTPRecipient, callback: Callback<String>) {
        // Launched on the same scope as answer, but the callback goes to requestBindAccountOtp
        // rather than through answer.
        scope.launch { requestBindAccountOtp(loginAccess, locale, recipient, callback) }
    }

    @JvmStatic
    fun verifyBindAccountOTP(activity: Activity, otp: String, recipient: OTPRecipient, callback: Callback<String>) {
        scope.launch { verifyBindAccountOtp(otp, recipient, callback) }
    }

    @JvmStatic
    fun createBindRequest(activity: Activity, recipient: OTPRecipient, replay: String?, callback: Callback<String>) =
        answer(callback) {
            // A null replay becomes an empty string, so the field is always sent; requestAsync
            // adds the verifier token stored by an earlier identity check.
            SecurityVerifierController.requestAsync("bind", "recipient_type" to recipient.type, "recipient" to recipient.value, "replay" to replay.orEmpty())
        }

    /**
     * Sends no fields of its own, only the stored verifier token that requestAsync adds.
     */
    @JvmStatic
    fun createUnbindRequest(activity: Activity, callback: Callback<String>) =
        answer(callback) { SecurityVerifierController.requestAsync("unbind") }

    @JvmStatic
    fun cancelRequest(activity: Activity, callback: Callback<String>) =
        answer(callback) { SecurityVerifierController.cancelAsync() }

    /**
     * On success the reply's verifier token is stored and later sent by the bind, unbind and
     * rebind requests.
     */
    @JvmStatic
    fun verifyIdentityByOTP(activity: Activity, credential: Credential, recipient: OTPRecipient, callback: Callback<String>) =
        answer(callback) { SecurityVerifierController.verifyIdentityAsync(credential, recipient) }

    /**
     * A null recipient leaves the recipient fields out of the request.
     */
    @JvmStatic
    fun verifyIdentityByPassword(activity: Activity, credential: Credential, callback: Callback<String>) =
        answer(callback) { SecurityVerifierController.verifyIdentityAsync(credential, null) }

    @JvmStatic
    fun createRebindRequest(activity: Activity, recipient: OTPRecipient, callback: Callback<String>) =
        answer(callback) {
            // Like bind, but without a replay field.
            SecurityVerifierController.requestAsync("rebind", "recipient_type" to recipient.type, "recipient" to recipient.value)
        }

    @JvmStatic
    fun getSwapAccountOTP(activity: Activity, loginAccess: String, locale: Locale, recipient: OTPRecipient, callback: Callback<String>) {
        scope.launch { requestSwapAccountOtp(loginAccess, locale, recipient, callback) }
    }

    /**
     * The stored swap open id is sent along with the OTP.
     */
    @JvmStatic
    fun verifySwapOTP(activity: Activity, otp: String, recipient: OTPRecipient, callback: Callback<SwapTokenInfo>) =
        answer(callback) { SecurityVerifierController.verifySwapOTPAsync(otp, recipient) }

    /** Exchanges the swap token: the swap account becomes the active session. */
    @JvmStatic
    fun onSwapComplete(activity: Activity, listener: OnLoginListener) {
        scope.launch { reportSwapComplete(listener) }
    }
}
