/*
 * Asks the verifier controller for a bind OTP sent to the recipient, using the current locale's
 * country when region is empty, and hands the converted result to the callback.
 */
package com.ixtefen.sdk.android.user.account.security

import com.ixtefen.sdk.android.Callback
import com.ixtefen.sdk.android.user.account.security.model.OTPRecipient
import com.ixtefen.sdk.android.utils.LocaleUtils
import java.util.Locale

internal suspend fun requestBindAccountOtp(
    region: String,
    locale: Locale,
    recipient: OTPRecipient,
    callback: Callback<String>
) = SecurityVerifierController.getBindOTPAsync(
    region = region.ifEmpty { LocaleUtils.getLocale().country },
    locale = locale,
    recipient = recipient
).convertToResultType().let { callback.onResult(it) }
