/*
 * Registers a device's push token with the push host through a form-encoded POST signed by an HMAC
 * hook on the Retrofit client. Callers use registerToken, which supplies only the token, account
 * and notify type. App id, nonce, timestamp in seconds, device type and device id come from the
 * interface method's default arguments, which are evaluated again on every call.
 */
package com.ixtefen.sdk.android.push.api

import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.deviceId.DeviceIdManager
import com.ixtefen.sdk.android.exts.bodyToString
import com.ixtefen.sdk.android.http.ApiHostType
import com.ixtefen.sdk.android.http.RetrofitFactory
import com.ixtefen.sdk.android.push.model.RegisterTokenResponse
import com.ixtefen.sdk.android.runCatchingError
import com.ixtefen.sdk.android.utils.MetaDataProvider
import com.ixtefen.sdk.android.utils.SecurityUtils
import java.util.UUID
import java.util.concurrent.TimeUnit
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PushApi {
    companion object {

        /**
         * Removing the four dashes from a random UUID string leaves 32 hex characters, and the cap
         * keeps the nonce at most 32 long.
         */
        private fun generateNonce(): String {
            val nonce = UUID.randomUUID().toString().replace("-", "")
            return if (nonce.length > 32) {
                nonce.substring(0, 32)
            } else {
                nonce
            }
        }

        // Requests are signed with an HMAC-SHA256 of "POST|url|body" keyed by the push app key.
        private val retrofit: PushApi
            get() = RetrofitFactory.createSignatureRetrofit(ApiHostType.PUSH) {
                // The getter runs on every access, so each call builds a new signing client. The
                // lambda gets the outgoing request and returns the digest computed from it.
                val url = it.url()
                val requestBody = it.bodyToString()
                val signContent = "POST|$url|$requestBody"
                SecurityUtils.hmacSha256Digest(MetaDataProvider.pushAppKey, signContent)
            }.create(PushApi::class.java)


        suspend fun registerToken(token: String, openId: String): Result<Boolean> {
            val notifyType = 4
            return runCatchingError {
                val response = retrofit.registerPushToken(
                    notifyType = notifyType.toString(),
                    notifyToken = token,
                    account = openId
                )
                // Only the HTTP status decides the value: any 2xx gives true whatever the
                // RegisterTokenResponse body holds, and other statuses give false. Thrown errors
                // are left to runCatchingError.
                response.isSuccessful
            }
        }

    }


    @FormUrlEncoded
    @POST("/api/device/register")
    suspend fun registerPushToken(
        @Field("app_id")
        appId: String = MetaDataProvider.appId,
        @Field("nonce")
        nonce: String = generateNonce(),
        @Field("timestamp")
        timestampInSecond: String = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()).toString(),
        @Field("device_type")
        deviceType: String = "2",
        @Field("device_id")
        deviceId: String = DeviceIdManager.getLegacyDeviceId().toString(),
        @Field("notify_type")
        notifyType: String,
        @Field("notify_token")
        notifyToken: String,
        @Field("account")
        account: String
    ): Response<RegisterTokenResponse>
}
