package com.ixtefen.sdk.android.push.model

data class RegisterTokenResponse(val result: String? = null, val error: String? = null)
