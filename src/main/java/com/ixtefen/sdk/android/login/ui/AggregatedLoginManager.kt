/*
 * Fetches the platforms that can be used for login and, once the asynchronous lookup succeeds,
 * opens the aggregated login dialog with them; a failed lookup goes straight to the listener. The
 * listener is stored here for later dialogs and is also pushed to any dialog that is already
 * showing.
 */
package com.ixtefen.sdk.android.login.ui

import android.app.Activity
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.login.AccountManagerInternal
import com.ixtefen.sdk.android.login.listener.OnLoginListener
import com.ixtefen.sdk.android.login.model.LoginSessionStatus
import com.ixtefen.sdk.android.login.ui.model.AggregatedLoginParams
import com.ixtefen.sdk.android.model.ThemeType

class AggregatedLoginManager(private val activity: Activity) {

    private var onLoginListener: OnLoginListener? = null
    fun setOnLoginListener(listener: OnLoginListener?) {
        this.onLoginListener = listener
        // Also reaches a dialog that is already attached under its tag, which holds its own
        // listener reference.
        AggregatedLoginDialog.setOnLoginListener(activity, listener)
    }

    fun showDialog(
        themeType: ThemeType = ThemeType.Default,
        loginParams: AggregatedLoginParams
    ) {
        AccountManagerInternal
            .getAvailableLoginPlatforms(activity) { result ->
                when (result) {
                    is Result.Success -> {
                        // The listener passed is the one stored when the lookup result arrives,
                        // not the one stored when showDialog was called.
                        AggregatedLoginDialog.show(
                            activity, loginParams, result.data, themeType, onLoginListener
                        )
                    }

                    is Result.Failure -> {
                        onLoginListener?.onSessionStatusChanged(
                            LoginSessionStatus.CLOSED_WITH_ERROR,
                            result.error
                        )
                    }
                }
            }
    }

    fun showDialog(
        loginParams: AggregatedLoginParams
    ) {
        // Same as the two-argument form with ThemeType.Default.
        showDialog(ThemeType.Default, loginParams)
    }
}
