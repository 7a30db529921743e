package com.ixtefen.sdk.android.login.listener

import com.ixtefen.sdk.android.login.model.LoginSessionStatus
import com.ixtefen.sdk.android.model.MSDKError

interface OnLoginListener {
    fun onSessionStatusChanged(status: LoginSessionStatus, error: MSDKError? = null)
}
