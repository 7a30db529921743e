/*
 * Redeems a code for a player's role on a game server by posting a RedeemRequestBody to the common
 * API host. redeemAsync runs the call on the SDK IO dispatcher and fills in the app id and client
 * type itself. It unwraps the Retrofit response and maps its data payload to RedemptionInfo, so
 * callers get a Result rather than exceptions.
 */
package com.ixtefen.sdk.android.redemption.network

import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.executor.MSDKDispatchers
import com.ixtefen.sdk.android.exts.unwrap
import com.ixtefen.sdk.android.http.ApiHostType
import com.ixtefen.sdk.android.http.RetrofitFactory
import com.ixtefen.sdk.android.model.DataResponse
import com.ixtefen.sdk.android.redemption.model.RedemptionInfo
import com.ixtefen.sdk.android.redemption.network.response.RedeemResponse
import com.ixtefen.sdk.android.runCatchingError
import com.ixtefen.sdk.android.utils.MetaDataProvider
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface RedemptionApi {

    /**
     * The SerializedName annotations fix the keys sent on the wire. Renaming a property leaves the
     * request unchanged, but editing an annotation changes it.
     */
    data class RedeemRequestBody(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("app_id")
        val appId: String,
        @SerializedName("app_server_id")
        val serverId: String,
        @SerializedName("app_role_id")
        val roleId: String,
        @SerializedName("game_region")
        val region: String,
        @SerializedName("code")
        val code: String,
        @SerializedName("client_type")
        val clientType: Int
    )

    @POST("/redemption/api/v1/code:redeem")
    suspend fun redeem(@Body body: RedeemRequestBody): Response<DataResponse<RedeemResponse>>


    companion object {
        /**
         * Created from the shared COMMON-host Retrofit on each access.
         */
        private val retrofit: RedemptionApi
            get() = RetrofitFactory.getRetrofit(ApiHostType.COMMON).create(RedemptionApi::class.java)

        suspend fun redeemAsync(accessToken: String, serverId: String, roleId: String, region: String, redeemCode: String): Result<RedemptionInfo> = withContext(MSDKDispatchers.IO) {
            runCatchingError {
                val body = RedeemRequestBody(
                    accessToken = accessToken,
                    appId = MetaDataProvider.appId,
                    serverId = serverId,
                    roleId = roleId,
                    region = region,
                    code = redeemCode,
                    clientType = 2
                )

                // A failure thrown here is caught by runCatchingError, and the map that follows
                // converts only a successful payload.
                retrofit.redeem(body).unwrap()
            }.map { it.data.toRedemptionInfo() }
        }
    }
}
