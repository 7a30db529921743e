/*
 * The push server's reply to a token registration: its result, or the error.
 */
package com.ixtefen.sdk.android.push.model

data class RegisterTokenResponse(val result: String? = null, val error: String? = null)
