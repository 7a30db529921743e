/*
 * The SDK's servers, each with a base-URL setting, and the Retrofit clients for them: a plain one
 * and one that signs every request.
 */
package com.ixtefen.sdk.android.http

import com.ixtefen.sdk.android.utils.MetaDataProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

enum class ApiHostType(val settingKey: String) {
    LOGIN("msdk.host.login"),
    SECURITY("msdk.host.security"),
    ANNOUNCEMENT("msdk.host.announcement"),
    PUSH("msdk.host.push"),
    COMMON("msdk.host.common");

    val baseUrl: String get() = MetaDataProvider.get(settingKey)
}

object RetrofitFactory {
    const val SIGNATURE_HEADER = "Signature"

    fun getRetrofit(type: ApiHostType): Retrofit = build(type, OkHttpClient())

    /** Every request carries the signature that sign computes from it. */
    fun createSignatureRetrofit(type: ApiHostType, sign: (Request) -> String): Retrofit =
        build(type, OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().header(SIGNATURE_HEADER, sign(request)).build())
        }.build())

    /** The client sends the access token as a bearer token. */
    fun createAuthorizedRetrofit(type: ApiHostType, accessToken: () -> String): Retrofit =
        build(type, OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer ${accessToken()}").build())
        }.build())

    private fun build(type: ApiHostType, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(type.baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
