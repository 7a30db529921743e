/*
 * The SDK's shared models: its error type with the common error codes, the theme and file kinds,
 * and the servers' data envelope.
 */
package com.ixtefen.sdk.android.model

/** An SDK error; two errors are equal when their codes are. */
open class MSDKError @JvmOverloads constructor(
    val code: Int,
    val description: String,
    val causeMessage: String? = null
) : Exception(if (causeMessage == null) description else "$description: $causeMessage") {
    override fun equals(other: Any?): Boolean = other is MSDKError && other.code == code
    override fun hashCode(): Int = code
    override fun toString(): String = "MSDKError($code, $message)"
}

object CommonError {
    @JvmField val INVALID_PARAMETERS = MSDKError(1, "Invalid parameters")
    @JvmField val USER_CANCELLED = MSDKError(2, "User cancelled")
    @JvmField val APP_NOT_INSTALLED = MSDKError(3, "App not installed")
    @JvmField val SERVER_ERROR = MSDKError(4, "Server error")
    @JvmField val UNSUPPORTED_OPERATION = MSDKError(5, "Unsupported operation")
}

object PlatformError {
    @JvmField val CANNOT_START_ACTIVITY = MSDKError(101, "Cannot start activity")
}

enum class ThemeType { Default, Light, Dark }

enum class FileType { IMAGE, VIDEO }

data class DataResponse<T>(val data: T)
