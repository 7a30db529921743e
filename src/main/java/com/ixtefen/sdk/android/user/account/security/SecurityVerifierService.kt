/*
 * The security server, called with the logged-in account's access token. Each call answers a
 * Result of the server's reply; mapError turns the server's error names into SDK errors.
 */
package com.ixtefen.sdk.android.user.account.security

import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.exts.unwrap
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.http.ApiHostType
import com.ixtefen.sdk.android.http.RetrofitFactory
import com.ixtefen.sdk.android.login.AccountManagerInternal
import com.ixtefen.sdk.android.login.api.LoginError
import com.ixtefen.sdk.android.login.model.LoginResponse
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.model.MSDKError
import com.ixtefen.sdk.android.runCatchingError
import com.ixtefen.sdk.android.user.account.security.model.SecurityResponse
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

internal object SecurityVerifierService {
    interface Api {
        /**
         * encoded = true keeps a slash in the action as it is, so "otp/send" calls
         * security/otp/send and is not sent as otp%2Fsend.
         */
        @FormUrlEncoded
        @POST("security/{action}")
        suspend fun call(@Path("action", encoded = true) action: String, @FieldMap fields: Map<String, String>): Response<SecurityResponse>

        @FormUrlEncoded
        @POST("security/swap/exchange")
        suspend fun exchange(@FieldMap fields: Map<String, String>): Response<LoginResponse>
    }

    /**
     * The getter builds a new Retrofit and Api on every access; the token lambda gives an empty
     * string when there is no active session.
     */
    private val api: Api
        get() = RetrofitFactory.createAuthorizedRetrofit(ApiHostType.SECURITY) {
            AccountManagerInternal.activeSession?.authToken?.accessToken.orEmpty()
        }.create(Api::class.java)

    /**
     * mapOf keeps the last value for a repeated key; the response's unwrap runs inside
     * runCatchingError.
     */
    suspend fun call(action: String, vararg fields: Pair<String, String>): Result<SecurityResponse> =
        runCatchingError { api.call(action, mapOf(*fields)).unwrap() }

    suspend fun exchangeSwapToken(swapOpenID: String, swapToken: String): Result<LoginResponse> =
        runCatchingError { api.exchange(mapOf("swap_open_id" to swapOpenID, "swap_token" to swapToken)).unwrap() }

    /**
     * For example, "invalid_params" maps to CommonError.INVALID_PARAMETERS, and any unlisted name
     * such as "quota" becomes SERVER_ERROR with that name as its cause message.
     */
    fun mapError(error: String): MSDKError = when (error) {
        "invalid_token" -> LoginError.INVALID_TOKEN
        "invalid_params" -> CommonError.INVALID_PARAMETERS
        else -> CommonError.SERVER_ERROR.withCauseMessage(error)
    }
}

/** A successful reply gives its message; a reply with an error or a nonzero code fails. */
internal fun Result<SecurityResponse>.convertToResultType(): Result<String> = when (this) {
    is Result.Failure -> this
    is Result.Success -> when {
        // The error is checked first, so a reply with both an error and a nonzero code maps
        // through mapError.
        data.error.isNotEmpty() -> Result.Failure(SecurityVerifierService.mapError(data.error))
        // The cause message is the data class's toString, which shows every field of the reply.
        data.code != 0 -> Result.Failure(CommonError.SERVER_ERROR.withCauseMessage("$data"))
        else -> Result.Success(data.message)
    }
}

/** The part of a successful reply that pick takes. */
internal fun <T> Result<SecurityResponse>.convertTo(pick: (SecurityResponse) -> T): Result<T> =
    convertToResultType().map { pick(unwrap()) }
