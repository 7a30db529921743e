/*
 * The login server: the platforms that the app may use, and the exchange of a platform's sign-in
 * for the SDK's token.
 */
package com.ixtefen.sdk.android.login.api

import com.ixtefen.sdk.android.login.model.LoginResponse
import com.ixtefen.sdk.android.model.MSDKError
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

object LoginError {
    @JvmField val INVALID_TOKEN = MSDKError(201, "Invalid token")
    @JvmField val ACCESS_TOKEN_EXCHANGE_FAILED = MSDKError(202, "Access token exchange failed")
    @JvmField val PLATFORM_LOGIN_FAILED = MSDKError(203, "Platform login failed")
}

data class PlatformsResponse(val platforms: List<Int>? = null, val error: String? = null)

interface LoginApi {
    @GET("login/platforms")
    suspend fun platforms(@Query("app_id") appId: String): Response<PlatformsResponse>

    @FormUrlEncoded
    @POST("login/token")
    suspend fun token(@FieldMap fields: Map<String, String>): Response<LoginResponse>
}
