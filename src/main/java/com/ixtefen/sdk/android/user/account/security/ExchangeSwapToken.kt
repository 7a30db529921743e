/*
 * Exchanges a stored swap token for a real auth token. It needs a non-empty swap access token and
 * swap openID, calls the verifier service, and on success clears the swap state and installs the
 * new token as the active session. Failures from the precondition checks, the service call or the
 * token conversion come back as Result.Failure.
 */
package com.ixtefen.sdk.android.user.account.security

import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.login.AccountManagerInternal
import com.ixtefen.sdk.android.login.api.LoginError
import com.ixtefen.sdk.android.login.model.AuthToken
import com.ixtefen.sdk.android.login.model.LoginSession
import com.ixtefen.sdk.android.login.model.toAuthToken
import com.ixtefen.sdk.android.model.CommonError

internal suspend fun exchangeTokenAsyncBody(): Result<AuthToken> {
    // A missing swap token and one with an empty access token both fail with INVALID_PARAMETERS
    // before any network call.
    val swapToken = AccountManagerInternal.getSwapToken()?.takeIf { it.accessToken.isNotEmpty() }
        ?: return CommonError.INVALID_PARAMETERS
            .withCauseMessage("swap token doesn't exist")
            .let { Result.Failure(it) }

    val swapOpenID = AccountSecurityVerifierStorage.getSwapOpenID()
    if (swapOpenID.isEmpty()) return CommonError.INVALID_PARAMETERS
        .withCauseMessage("invalid swap openID")
        .let { Result.Failure(it) }

    return when (val result = SecurityVerifierService.exchangeSwapToken(
        swapOpenID = swapOpenID,
        swapToken = swapToken.accessToken,
    )) {
        is Result.Success -> {
            val loginResponse = result.data
            val error = loginResponse.error
            if (!error.isNullOrEmpty()) {
                val mappedError = SecurityVerifierService.mapError(error)
                // Only an INVALID_TOKEN error discards the swap session; other mapped errors leave
                // it in place.
                if (mappedError == LoginError.INVALID_TOKEN) {
                    AccountManagerInternal.clearSwapSession()
                }
                Result.Failure(mappedError)
            } else {
                when (val tokenResult = loginResponse.toAuthToken(
                    swapToken.loginPlatform,
                    LoginError.ACCESS_TOKEN_EXCHANGE_FAILED
                )) {
                    is Result.Success -> {
                        val authToken = tokenResult.data
                        // exchange successfully
                        AccountManagerInternal.clearSwapSession()
                        AccountSecurityVerifierStorage.setSwapOpenID("")

                        AccountManagerInternal.saveLastLoginToken(authToken)
                        AccountManagerInternal.setActiveSession(LoginSession(authToken))
                        Result.Success(authToken)
                    }

                    is Result.Failure -> tokenResult
                }
            }
        }

        is Result.Failure -> result
    }
}
