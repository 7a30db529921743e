/*
 * Login models: the session states, the parameters of a login, the token that the login server
 * issues (kept as the last login record) and its reply.
 */
package com.ixtefen.sdk.android.login.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.model.MSDKError

enum class LoginSessionStatus { CREATED, OPENING, CLOSED, CLOSED_WITH_ERROR, TOKEN_AVAILABLE }

/** The platform to log in with; subclasses add the fields that their platform's sign-in takes. */
open class LoginParams(val platformType: Int) : Parcelable {
    /** The fields sent to the login server with the platform. */
    open fun toFields(): Map<String, String> = emptyMap()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(platformType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginParams> = object : Parcelable.Creator<LoginParams> {
            override fun createFromParcel(source: Parcel) = LoginParams(source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<LoginParams>(size)
        }
    }
}

data class LoginToken(
    val openId: String,
    val accessToken: String,
    val loginPlatform: Int,
    val originalPlatform: Int,
    val primaryPlatform: Int
)

typealias AuthToken = LoginToken

class LoginSession(val authToken: AuthToken)

data class LoginResponse(
    @SerializedName("open_id") val openId: String? = null,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("primary_platform") val primaryPlatform: Int = 0,
    @SerializedName("error") val error: String? = null
)

/** A token for the platform, or errorIfInvalid when the reply holds no open id or access token. */
fun LoginResponse.toAuthToken(platform: Int, errorIfInvalid: MSDKError): Result<AuthToken> =
    if (openId.isNullOrEmpty() || accessToken.isNullOrEmpty()) {
        Result.Failure(errorIfInvalid)
    } else {
        Result.Success(LoginToken(openId, accessToken, platform, platform, primaryPlatform.takeIf { it != 0 } ?: platform))
    }
