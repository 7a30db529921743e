/*
 * Account security models: where an OTP goes, the credential that proves the user, the login
 * parameters of an account swap, and the security server's replies.
 */
package com.ixtefen.sdk.android.user.account.security.model

import com.ixtefen.sdk.android.login.model.LoginParams

class OTPRecipient private constructor(val type: String, val value: String) {
    companion object {
        @JvmStatic fun email(value: String) = OTPRecipient("email", value)
        @JvmStatic fun mobile(value: String) = OTPRecipient("mobile", value)
        @JvmStatic fun whatsapp(value: String) = OTPRecipient("whatsapp", value)
    }
}

class Credential private constructor(val type: String, val value: String) {
    object OTP {
        @JvmStatic fun otp(value: String) = Credential("otp", value)
        @JvmStatic fun password(value: String) = Credential("password", value)
    }
}

/** Logs in to the account to swap to; the current account stays logged in. */
class AccountSecurityLoginParams(val loginParams: LoginParams) : LoginParams(loginParams.platformType)

data class SecurityVerifierBindInfo(
    val mobile: String = "",
    val email: String = "",
    val mobileToBe: String = "",
    val emailToBe: String = "",
    /** Seconds until the pending request takes effect. */
    val remainingCoolDownTime: Long = 0,
    val isInCoolDown: Boolean = false
)

data class SwapTokenInfo(val swapOpenId: String = "", val recipient: String = "", val expireTimeInSeconds: Long = 0)

/** The security server's reply: code 0 and no error is a success. */
data class SecurityResponse(
    val code: Int = 0,
    val error: String = "",
    val message: String = "",
    val verifierToken: String = "",
    val bindInfo: SecurityVerifierBindInfo? = null,
    val swapTokenInfo: SwapTokenInfo? = null
) {
    fun isSuccessResponse() = code == 0 && error.isEmpty()
}
