/*
 * Converts the game's compatible login parameters into SDK email-login parameters, choosing the
 * CONNECT or LOGIN web title from shouldShowConnect and passing the page title through.
 */
package com.ixtefen.gmsdkunity.features;

import com.ixtefen.gmsdkunity.LoginDelegate;
import com.ixtefen.sdk.android.login.garena.model.EmailLoginParams;
import com.ixtefen.sdk.android.login.garena.model.EmailLoginWebTitle;
import com.ixtefen.sdk.android.login.model.LoginParams;

public class EmailLogin {
    public static LoginParams getLoginParams(LoginDelegate.CompatibleLoginParams loginParams) {
        // A null input yields null rather than default parameters.
        if (loginParams == null) {
            return null;
        }
        String loginType = loginParams.shouldShowConnect ?
            EmailLoginWebTitle.CONNECT.getValue()
            : EmailLoginWebTitle.LOGIN.getValue();
        return new EmailLoginParams(loginType, loginParams.pageTitle);
    }
}
