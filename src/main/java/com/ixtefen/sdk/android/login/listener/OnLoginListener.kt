/*
 * Receives each change of a login session's status, with the error when it closed with one.
 */
package com.ixtefen.sdk.android.login.listener

import com.ixtefen.sdk.android.login.model.LoginSessionStatus
import com.ixtefen.sdk.android.model.MSDKError

interface OnLoginListener {
    fun onSessionStatusChanged(status: LoginSessionStatus, error: MSDKError? = null)
}
