/*
 * Starts an authorization; the Result tells only whether it could be started.
 */
package com.twitter.sdk.android.core.identity

import android.app.Activity
import com.ixtefen.sdk.android.Result

interface AuthorizeLauncher {
    fun launch(activity: Activity): Result<String>
}
