/*
 * Checks an entered bind OTP with the verifier controller, maps the reply to a result for the
 * callback, and stores the returned verifier token only on success.
 */
package com.ixtefen.sdk.android.user.account.security

import com.ixtefen.sdk.android.Callback
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.user.account.security.model.OTPRecipient

internal suspend fun verifyBindAccountOtp(
    otp: String,
    recipient: OTPRecipient,
    callback: Callback<String>
) = when (val result = SecurityVerifierController.verifyBindOTPAsync(
    otp = otp,
    recipient = recipient
)) {
    is Result.Success -> {
        val verifyBind = result.data
        when {
            // A reply marked successful but carrying no token is still treated as a server error,
            // so an empty verifier token is never stored.
            verifyBind.isSuccessResponse() && verifyBind.verifierToken.isEmpty() ->
                Result.Failure(CommonError.SERVER_ERROR.withCauseMessage("service respond empty security token"))

            verifyBind.error.isNotEmpty() -> Result.Failure(SecurityVerifierService.mapError(verifyBind.error))
            // With no error string, any nonzero code fails, using the whole reply as the cause
            // message.
            verifyBind.code != 0 -> Result.Failure(CommonError.SERVER_ERROR.withCauseMessage("$verifyBind"))
            else -> {
                // store the verifier token
                AccountSecurityVerifierStorage.verifierToken = verifyBind.verifierToken
                Result.SUCCESS
            }
        }
    }

    is Result.Failure -> result
}.let { callback.onResult(it) }
