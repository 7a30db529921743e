/*
 * The dispatchers that the SDK's network calls run on.
 */
package com.ixtefen.sdk.android.executor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object MSDKDispatchers {
    val IO: CoroutineDispatcher = Dispatchers.IO
}
