/*
 * The SDK's result type: a value or an MSDKError. Callback hands one to its listener, and
 * runCatchingError turns what a block throws into a Failure.
 */
package com.ixtefen.sdk.android

import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.model.MSDKError
import kotlinx.coroutines.CancellationException

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(val error: MSDKError) : Result<Nothing>()

    fun isSuccess(): Boolean = this is Success

    /** The value of a Success; a Failure throws its error. */
    fun unwrap(): T = when (this) {
        is Success -> data
        is Failure -> throw error
    }

    fun getErrorInfo(): MSDKError? = (this as? Failure)?.error

    inline fun <R> map(transform: (T) -> R): Result<R> = when (this) {
        is Success -> Success(transform(data))
        is Failure -> this
    }

    companion object {
        @JvmField
        val SUCCESS: Result<String> = Success("")
    }
}

fun interface Callback<T> {
    fun onResult(result: Result<T>)
}

/** Cancellation passes through; an MSDKError stays itself and anything else is a SERVER_ERROR. */
inline fun <T> runCatchingError(block: () -> T): Result<T> = try {
    Result.Success(block())
} catch (e: CancellationException) {
    throw e
} catch (e: MSDKError) {
    Result.Failure(e)
} catch (e: Exception) {
    Result.Failure(CommonError.SERVER_ERROR.withCauseMessage(e.toString()))
}
