/*
 * Finishes an account swap by exchanging the swap token through the verifier controller, then
 * reports the resulting login session status to the listener.
 */
package com.ixtefen.sdk.android.user.account.security

import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.login.AccountManager
import com.ixtefen.sdk.android.login.api.LoginError
import com.ixtefen.sdk.android.login.listener.OnLoginListener
import com.ixtefen.sdk.android.login.model.LoginSessionStatus

internal suspend fun reportSwapComplete(callback: OnLoginListener) {
    when (val resp = SecurityVerifierController.exchangeTokenAsync()) {
        is Result.Failure -> callback.onSessionStatusChanged(LoginSessionStatus.CLOSED_WITH_ERROR, resp.error)
        is Result.Success -> when (AccountManager.getLastLoginRecord()) {
            // A successful exchange still closes with INVALID_TOKEN when AccountManager has no
            // last login record afterwards.
            null -> callback.onSessionStatusChanged(LoginSessionStatus.CLOSED_WITH_ERROR, LoginError.INVALID_TOKEN)
            else -> callback.onSessionStatusChanged(LoginSessionStatus.TOKEN_AVAILABLE)
        }
    }
}
