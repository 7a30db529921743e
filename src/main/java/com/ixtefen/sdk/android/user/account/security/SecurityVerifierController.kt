/*
 * The account security calls: each sends its fields, with the verifier token or swap open id
 * from storage where the server needs them, to SecurityVerifierService.
 */
package com.ixtefen.sdk.android.user.account.security

import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.login.model.AuthToken
import com.ixtefen.sdk.android.user.account.security.model.Credential
import com.ixtefen.sdk.android.user.account.security.model.OTPRecipient
import com.ixtefen.sdk.android.user.account.security.model.SecurityVerifierBindInfo
import com.ixtefen.sdk.android.user.account.security.model.SwapTokenInfo
import java.util.Locale

internal object SecurityVerifierController {
    /**
     * These field names match the ones the manager passes by hand for bind and rebind.
     */
    private fun OTPRecipient.fields() = arrayOf("recipient_type" to type, "recipient" to value)

    /**
     * Builds the otp/send fields; the locale is sent as its toString, so Locale("en", "US") is
     * sent as "en_US".
     */
    private fun sendOtp(purpose: String, region: String, locale: Locale, recipient: OTPRecipient) =
        arrayOf("purpose" to purpose, "region" to region, "locale" to locale.toString(), *recipient.fields())

    /**
     * pick runs only on a successful reply; a reply without bindInfo yields an all-default
     * SecurityVerifierBindInfo.
     */
    suspend fun getBindInfoAsync(): Result<SecurityVerifierBindInfo> =
        SecurityVerifierService.call("bind_info").convertTo { it.bindInfo ?: SecurityVerifierBindInfo() }

    suspend fun getBindOTPAsync(region: String, locale: Locale, recipient: OTPRecipient) =
        SecurityVerifierService.call("otp/send", *sendOtp("bind", region, locale, recipient))

    suspend fun getSwapOTPAsync(region: String, locale: Locale, recipient: OTPRecipient) =
        SecurityVerifierService.call("otp/send", *sendOtp("swap", region, locale, recipient))

    suspend fun verifyBindOTPAsync(otp: String, recipient: OTPRecipient) =
        SecurityVerifierService.call("otp/verify", "purpose" to "bind", "otp" to otp, *recipient.fields())

    /**
     * The token is stored only when the reply passes convertToResultType; a successful reply with
     * no verifierToken stores an empty string.
     */
    suspend fun verifyIdentityAsync(credential: Credential, recipient: OTPRecipient?): Result<String> {
        return SecurityVerifierService.call(
            "identity", "credential_type" to credential.type, "credential" to credential.value,
            *(recipient?.fields() ?: emptyArray())
        ).convertTo { reply ->
            AccountSecurityVerifierStorage.verifierToken = reply.verifierToken
            reply.message
        }
    }

    /** Bind, unbind and rebind requests send the verifier token of an earlier verification. */
    suspend fun requestAsync(action: String, vararg fields: Pair<String, String>): Result<String> =
        SecurityVerifierService.call(action, "verifier_token" to AccountSecurityVerifierStorage.verifierToken, *fields).convertToResultType()

    /**
     * Unlike requestAsync, cancel sends no verifier token.
     */
    suspend fun cancelAsync(): Result<String> = SecurityVerifierService.call("cancel").convertToResultType()

    /**
     * The swap open id comes from storage and is an empty string if none was saved.
     */
    suspend fun verifySwapOTPAsync(otp: String, recipient: OTPRecipient): Result<SwapTokenInfo> = SecurityVerifierService.call(
        "otp/verify", "purpose" to "swap", "otp" to otp, "swap_open_id" to AccountSecurityVerifierStorage.getSwapOpenID(), *recipient.fields()
    ).convertTo { it.swapTokenInfo ?: SwapTokenInfo() }

    suspend fun exchangeTokenAsync(): Result<AuthToken> = exchangeTokenAsyncBody()
}
