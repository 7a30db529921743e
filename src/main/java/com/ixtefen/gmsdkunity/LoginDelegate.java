/*
 * Turns the game's login parameters (JSON) into the SDK's, and sends the game the outcome of a
 * login: the last login record's token, or the error.
 */
package com.ixtefen.gmsdkunity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixtefen.gmsdkunity.features.EmailLogin;
import com.ixtefen.gmsdkunity.model.BaseResult;
import com.ixtefen.sdk.android.login.AccountManager;
import com.ixtefen.sdk.android.login.model.LoginParams;
import com.ixtefen.sdk.android.login.model.LoginSessionStatus;
import com.ixtefen.sdk.android.login.model.LoginToken;
import com.ixtefen.sdk.android.model.MSDKError;

public class LoginDelegate {
    private static final Gson GSON = new Gson();
    private static AccountManager accountManager;
    private static Object accountManagerActivity;

    /** CREATED and OPENING are steps on the way; every later status gives the game one message. */
    public void onSessionStatusChanged(LoginSessionStatus status, MSDKError error) {
        if (status == LoginSessionStatus.CREATED || status == LoginSessionStatus.OPENING) {
            return;
        }
        LoginResult result = new LoginResult();
        LoginToken token = AccountManager.getLastLoginRecord();
        if (error != null) {
            result.setMSDKError(error);
        } else if (status == LoginSessionStatus.TOKEN_AVAILABLE && token != null) {
            result.setData(token);
        } else {
            result.resultCode = -2;
            result.message = "LoginSessionStatus is " + status;
        }
        SdkUnity.sendToGame(MsgType.OnLoginResult, result);
    }

    /** Null for JSON that can't be read; platform 13 takes the email login's parameters. */
    public static LoginParams parseLoginParams(String json) {
        CompatibleLoginParams params;
        try {
            params = GSON.fromJson(json, CompatibleLoginParams.class);
        } catch (JsonParseException e) {
            SdkUnity.logError("parseLoginParams: " + e.getMessage());
            return null;
        }
        if (params == null) {
            return null;
        }
        if (params.platform == 13) {
            return EmailLogin.getLoginParams(params);
        }
        return new LoginParams(params.platform);
    }

    /** One manager for the game's current activity. */
    public static AccountManager getAccountManager() {
        if (accountManager == null || accountManagerActivity != SdkUnity.getGameActivity()) {
            accountManagerActivity = SdkUnity.getGameActivity();
            accountManager = new AccountManager(SdkUnity.getGameActivity());
        }
        return accountManager;
    }

    public static class CompatibleLoginParams {
        public boolean shouldShowConnect;
        public String pageTitle;
        public int platform;
    }

    public static class LoginResult extends BaseResult {
        public int originalPlatform;
        public String openId;
        public String accessToken;
        public int loginPlatform;
        public int primaryPlatform;

        public void setData(LoginToken token) {
            originalPlatform = token.getOriginalPlatform();
            openId = token.getOpenId();
            accessToken = token.getAccessToken();
            loginPlatform = token.getLoginPlatform();
            primaryPlatform = token.getPrimaryPlatform();
        }
    }
}
