/*
 * Exposes the SDK's account security verifier to the game as static calls: reading bind info,
 * sending and verifying OTPs for binding and swapping, creating bind, unbind and rebind requests,
 * verifying identity, and finishing an account swap with a login. Every call runs asynchronously
 * against the current game activity. Each reports back only by sending one MsgType message whose
 * body is a BaseResult subclass, with the SDK error copied in on failure. The OTP-sending calls
 * parse a "lang_COUNTRY" locale first and reject bad input with result code -2 before any SDK
 * call. No state is kept between calls, so any order among the swap steps is left to the caller
 * and the SDK.
 */
package com.ixtefen.gmsdkunity.features;

import android.text.TextUtils;

import com.ixtefen.gmsdkunity.LoginDelegate;
import com.ixtefen.gmsdkunity.MsgType;
import com.ixtefen.gmsdkunity.SdkUnity;
import com.ixtefen.gmsdkunity.model.BaseResult;
import com.ixtefen.sdk.android.login.AccountManager;
import com.ixtefen.sdk.android.login.model.LoginParams;
import com.ixtefen.sdk.android.login.model.LoginSessionStatus;
import com.ixtefen.sdk.android.login.model.LoginToken;
import com.ixtefen.sdk.android.model.MSDKError;
import com.ixtefen.sdk.android.user.account.security.AccountSecurityVerifierManager;
import com.ixtefen.sdk.android.user.account.security.model.AccountSecurityLoginParams;
import com.ixtefen.sdk.android.user.account.security.model.Credential;
import com.ixtefen.sdk.android.user.account.security.model.OTPRecipient;
import com.ixtefen.sdk.android.user.account.security.model.SecurityVerifierBindInfo;
import com.ixtefen.sdk.android.user.account.security.model.SwapTokenInfo;

import java.util.Locale;

public class SecurityVerifierFeature {
    /**
     * The game passes the ordinal, so 0 is Email, 1 is Mobile and 2 is Whatsapp; reordering these
     * constants changes what each code means.
     */
    public enum OTPRecipientType {
        Email,
        Mobile,
        Whatsapp;
    }

    /**
     * Picks the OTPRecipient factory by ordinal, e.g. code 1 with a number string goes to
     * OTPRecipient.mobile. A negative or too-large code throws ArrayIndexOutOfBoundsException from
     * values() before any SDK call, so the game gets no result message.
     */
    private static OTPRecipient getOtpRecipient(int otpRecipientType, String otpRecipient) {
        OTPRecipient recipient = null;
        switch (OTPRecipientType.values()[otpRecipientType]) {
            case Email: {
                recipient = OTPRecipient.email(otpRecipient);
                break;
            }
            case Mobile: {
                recipient = OTPRecipient.mobile(otpRecipient);
                break;
            }
            case Whatsapp: {
                recipient = OTPRecipient.whatsapp(otpRecipient);
                break;
            }
        }
        return recipient;
    }

    public static void getSecurityVerifierBindInfo() {
        // On success the bind info is wrapped in CompatibleBindInfoItem; on failure the error is
        // logged and bindInfoItem stays null.
        AccountSecurityVerifierManager.getBindInfo(SdkUnity.getGameActivity(), result -> {
            GetBindInfoResult bindInfoResult = new GetBindInfoResult();
            if (result.isSuccess()) {
                bindInfoResult.bindInfoItem = new CompatibleBindInfoItem(result.unwrap());
            } else {
                MSDKError error = result.getErrorInfo();
                SdkUnity.logError(error);
                bindInfoResult.setMSDKError(error);
            }
            SdkUnity.sendToGame(MsgType.GetBindInfoResult, bindInfoResult);
        });
    }

    /**
     * Sends an OTP for binding; a bad locale yields an immediate BindSendOtpResult with code -2,
     * and the SDK is never called.
     */
    public static void getSecurityVerifierBindAccountOtp(int otpRecipientType, String otpRecipient, String loginAccess, String localeStr) {
        // The recipient is built before the locale is checked, so an invalid recipient code throws
        // even when the locale is also invalid.
        OTPRecipient recipient = getOtpRecipient(otpRecipientType, otpRecipient);
        BaseResult baseResult = new BaseResult();
        if (TextUtils.isEmpty(localeStr)) {
            baseResult.resultCode = -2;
            baseResult.message = "locale parameter can't be empty";
            SdkUnity.sendToGame(MsgType.BindSendOtpResult, baseResult);
            return;
        }

        // Two or more parts are accepted and only the first two are used: "en_US" gives
        // Locale("en","US"), "zh_Hant_TW" gives Locale("zh","Hant"), and "en" is rejected.
        String[] localStrArray = localeStr.split("_");
        Locale locale;
        if (localStrArray.length < 2) {
            baseResult.resultCode = -2;
            baseResult.message = "locale format is incorrect.";
            SdkUnity.sendToGame(MsgType.BindSendOtpResult, baseResult);
            return;
        } else {
            locale = new Locale(localStrArray[0], localStrArray[1]);
        }

        // The callback fills the same baseResult created above, and on success its message carries
        // the string the SDK returned.
        AccountSecurityVerifierManager.getBindAccountOTP(
            SdkUnity.getGameActivity(),
            loginAccess,
            locale,
            recipient,
            otpResult -> {
                if (otpResult.isSuccess()) {
                    baseResult.message = otpResult.unwrap();
                } else {
                    MSDKError error = otpResult.getErrorInfo();
                    SdkUnity.logError(error);
                    baseResult.setMSDKError(error);
                }

                SdkUnity.sendToGame(MsgType.BindSendOtpResult, baseResult);
            });
    }

    public static void verifySecurityVerifierBindAccountOtp(int otpRecipientType, String otpRecipient, String otp) {
        OTPRecipient recipient = getOtpRecipient(otpRecipientType, otpRecipient);
        // On success the SDK's string result goes in message. The bind, unbind, cancel, identity
        // and rebind calls below repeat this wrap, log and send pattern, each with its own
        // MsgType.
        AccountSecurityVerifierManager.verifyBindAccountOTP(SdkUnity.getGameActivity(), otp, recipient, result -> {
            BaseResult baseResult = new BaseResult();
            if (result.isSuccess()) {
                baseResult.message = result.unwrap();
            } else {
                MSDKError error = result.getErrorInfo();
                SdkUnity.logError(error);
                baseResult.setMSDKError(error);
            }
            SdkUnity.sendToGame(MsgType.VerifyBindOtpResult, baseResult);
        });
    }

    public static void createSecurityVerifierBindRequest(int otpRecipientType, String otpRecipient, String replay) {
        OTPRecipient recipient = getOtpRecipient(otpRecipientType, otpRecipient);
        // replay is passed through unchanged to createBindRequest.
        AccountSecurityVerifierManager.createBindRequest(SdkUnity.getGameActivity(), recipient, replay, (result) -> {
            BaseResult baseResult = new BaseResult();
            if (result.isSuccess()) {
                baseResult.message = result.unwrap();
            } else {
                MSDKError error = result.getErrorInfo();
                SdkUnity.logError(error);
                baseResult.setMSDKError(error);
            }
            SdkUnity.sendToGame(MsgType.CreateBindRequestResult, baseResult);
        });
    }

    public static void createSecurityVerifierUnbindRequest() {
        AccountSecurityVerifierManager.createUnbindRequest(SdkUnity.getGameActivity(), result -> {
            BaseResult baseResult = new BaseResult();
            if (result.isSuccess()) {
                baseResult.message = result.unwrap();
            } else {
                MSDKError error = result.getErrorInfo();
                SdkUnity.logError(error);
                baseResult.setMSDKError(error);
            }
            SdkUnity.sendToGame(MsgType.CreateUnbindRequestResult, baseResult);
        });
    }

    public static void cancelSecurityVerifierRequest() {
        // Cancellation is itself asynchronous; its outcome arrives as CancelBindRequestResult.
        AccountSecurityVerifierManager.cancelRequest(SdkUnity.getGameActivity(), result -> {
            BaseResult baseResult = new BaseResult();
            if (result.isSuccess()) {
                baseResult.message = result.unwrap();
            } else {
                MSDKError error = result.getErrorInfo();
                SdkUnity.logError(error);
                baseResult.setMSDKError(error);
            }
            SdkUnity.sendToGame(MsgType.CancelBindRequestResult, baseResult);
        });
    }

    public static void verifySecurityVerifierIdentityByOTP(int otpRecipientType, String otpRecipient, String otp) {
        OTPRecipient recipient = getOtpRecipient(otpRecipientType, otpRecipient);
        // The OTP string is wrapped in a Credential before verification.
        AccountSecurityVerifierManager.verifyIdentityByOTP(SdkUnity.getGameActivity(), Credential.OTP.otp(otp), recipient, result -> {
            BaseResult baseResult = new BaseResult();
            if (result.isSuccess()) {
                baseResult.message = result.unwrap();
            } else {
                MSDKError error = result.getErrorInfo();
                SdkUnity.logError(error);
                baseResult.setMSDKError(error);
            }
            SdkUnity.sendToGame(MsgType.BindVerifyIdentifyResult, baseResult);
        });
    }

    public static void verifySecurityVerifierIdentityByPassword(String password) {
        // The password is wrapped through Credential.OTP.password, and the outcome uses a message
        // type of its own, distinct from the OTP identity check.
        AccountSecurityVerifierManager.verifyIdentityByPassword(SdkUnity.getGameActivity(), Credential.OTP.password(password), result -> {
            BaseResult baseResult = new BaseResult();
            if (result.isSuccess()) {
                baseResult.message = result.unwrap();
            } else {
                MSDKError error = result.getErrorInfo();
                SdkUnity.logError(error);
                baseResult.setMSDKError(error);
            }
            SdkUnity.sendToGame(MsgType.BindVerifyIdentifyWithSecondaryPasswordResult, baseResult);
        });
    }

    public static void createSecurityVerifierRebindRequest(int otpRecipientType, String otpRecipient) {
        OTPRecipient recipient = getOtpRecipient(otpRecipientType, otpRecipient);
        AccountSecurityVerifierManager.createRebindRequest(SdkUnity.getGameActivity(), recipient, result -> {
            BaseResult baseResult = new BaseResult();
            if (result.isSuccess()) {
                baseResult.message = result.unwrap();
            } else {
                MSDKError error = result.getErrorInfo();
                SdkUnity.logError(error);
                baseResult.setMSDKError(error);
            }
            SdkUnity.sendToGame(MsgType.CreateRebindRequestResult, baseResult);
        });
    }

    /**
     * Mirrors getSecurityVerifierBindAccountOtp, with the same locale rules and -2 early replies,
     * but requests a swap OTP and answers with SwapSendOtpResult.
     */
    public static void getSecurityVerifierSwapAccountOTP(int otpRecipientType, String otpRecipient, String loginAccess, String localeStr) {
        OTPRecipient recipient = getOtpRecipient(otpRecipientType, otpRecipient);

        BaseResult baseResult = new BaseResult();

        if (TextUtils.isEmpty(localeStr)) {
            baseResult.resultCode = -2;
            baseResult.message = "locale parameter can't be empty";
            SdkUnity.sendToGame(MsgType.SwapSendOtpResult, baseResult);
            return;
        }

        String[] localStrArray = localeStr.split("_");
        Locale locale;
        if (localStrArray.length < 2) {
            baseResult.resultCode = -2;
            baseResult.message = "locale format is incorrect.";
            SdkUnity.sendToGame(MsgType.SwapSendOtpResult, baseResult);
            return;
        } else {
            locale = new Locale(localStrArray[0], localStrArray[1]);
        }

        AccountSecurityVerifierManager.getSwapAccountOTP(SdkUnity.getGameActivity(), loginAccess, locale, recipient, otpResult -> {
            if (otpResult.isSuccess()) {
                baseResult.message = otpResult.unwrap();
            } else {
                MSDKError error = otpResult.getErrorInfo();
                SdkUnity.logError(error);
                baseResult.setMSDKError(error);
            }
            SdkUnity.sendToGame(MsgType.SwapSendOtpResult, baseResult);
        });
    }

    public static void verifySecurityVerifierSwapOTP(int otpRecipientType, String otpRecipient, String otp) {
        OTPRecipient recipient = getOtpRecipient(otpRecipientType, otpRecipient);
        // On success the whole SwapTokenInfo object is sent in data instead of a string message.
        AccountSecurityVerifierManager.verifySwapOTP(SdkUnity.getGameActivity(), otp, recipient, result -> {
            SwapTokenInfoResult swapTokenInfoResult = new SwapTokenInfoResult();
            if (result.isSuccess()) {
                swapTokenInfoResult.data = result.unwrap();
            } else {
                MSDKError error = result.getErrorInfo();
                SdkUnity.logError(error);
                swapTokenInfoResult.setMSDKError(error);
            }
            SdkUnity.sendToGame(MsgType.SwapVerifyOtpResult, swapTokenInfoResult);
        });
    }

    /**
     * Parses the game's JSON into LoginParams and wraps them in AccountSecurityLoginParams; a null
     * parse result is passed to login as null.
     */
    public static void swapAccountLogin(String loginParamJson) {
        LoginParams loginParams = LoginDelegate.parseLoginParams(loginParamJson);
        LoginParams securityVerifierLoginParams = loginParams != null ? new AccountSecurityLoginParams(loginParams) : loginParams;
        LoginDelegate.getAccountManager().login(securityVerifierLoginParams, (loginSessionStatus, msdkError) -> {
            // CREATED, OPENING and CLOSED are skipped, so only other statuses produce an
            // OnSwapAccountLogin message.
            if (
                loginSessionStatus == LoginSessionStatus.CREATED
                    || loginSessionStatus == LoginSessionStatus.OPENING
                    || loginSessionStatus == LoginSessionStatus.CLOSED) {
                return;
            }

            LoginDelegate.LoginResult result = new LoginDelegate.LoginResult();
            // An SDK error takes precedence. Otherwise success needs both a logged-in account and
            // a stored last login record, and either one missing gives code -2 with a message
            // naming the gap.
            if (msdkError != null) {
                result.setMSDKError(msdkError);
            } else {
                if (AccountManager.isLoggedIn()) {
                    LoginToken loginToken = AccountManager.getLastLoginRecord();
                    if (loginToken != null) {
                        result.setData(loginToken);
                    } else {
                        result.resultCode = -2;
                        result.message = "swapAccountLogin success but get last login record failed";
                    }
                } else {
                    result.resultCode = -2;
                    result.message = "LoginSessionStatus is " + loginSessionStatus + ", but AccountManager.isLoggedIn()= false ";
                }
            }

            SdkUnity.sendToGame(MsgType.OnSwapAccountLogin, result);
        });
    }

    public static void onSwapComplete() {
        // Uses the same status filter as swapAccountLogin, but copies the token fields one by one
        // into the result instead of using setData.
        AccountSecurityVerifierManager.onSwapComplete(SdkUnity.getGameActivity(), (loginSessionStatus, msdkError) -> {

            if (
                loginSessionStatus == LoginSessionStatus.CREATED
                    || loginSessionStatus == LoginSessionStatus.OPENING
                    || loginSessionStatus == LoginSessionStatus.CLOSED) {
                return;
            }

            LoginDelegate.LoginResult result = new LoginDelegate.LoginResult();
            if (msdkError != null) {
                SdkUnity.logError("Swap error:" + msdkError.getMessage());
                result.setMSDKError(msdkError);
            } else {
                if (AccountManager.isLoggedIn()) {
                    SdkUnity.log("Swap Success");
                    LoginToken loginToken = AccountManager.getLastLoginRecord();
                    // If the account is logged in but no record exists, the result carries code -2,
                    // as in swapAccountLogin.
                    if (loginToken != null) {
                        result.originalPlatform = loginToken.getOriginalPlatform();
                        result.openId = loginToken.getOpenId();
                        result.accessToken = loginToken.getAccessToken();
                        result.loginPlatform = loginToken.getLoginPlatform();
                        result.primaryPlatform = loginToken.getPrimaryPlatform();
                    } else {
                        result.resultCode = -2;
                        result.message = "onSwapComplete success but get last login record failed";
                    }
                } else {
                    result.resultCode = -2;
                    result.message = "LoginSessionStatus is " + loginSessionStatus + ", but AccountManager.isLoggedIn()= false ";
                }
            }
            SdkUnity.sendToGame(MsgType.OnSwapComplete, result);
        });
    }

    /**
     * Message body for GetBindInfoResult; bindInfoItem is null when the lookup failed.
     */
    public static class GetBindInfoResult extends BaseResult {
        public CompatibleBindInfoItem bindInfoItem;
    }

    public static class SwapTokenInfoResult extends BaseResult {
        public SwapTokenInfo data;
    }

    /**
     * Flattens SecurityVerifierBindInfo into public fields for the game; mobileToBe and emailToBe
     * come from the SDK's same-named getters.
     */
    public static class CompatibleBindInfoItem {
        public String mobile;
        public String email;

        public String mobileToBe;
        public String emailToBe;

        public boolean isInCoolDown;
        public int requestExecCountdown;

        public CompatibleBindInfoItem(SecurityVerifierBindInfo securityVerifierBindInfo) {
            mobile = securityVerifierBindInfo.getMobile();
            email = securityVerifierBindInfo.getEmail();

            mobileToBe = securityVerifierBindInfo.getMobileToBe();
            emailToBe = securityVerifierBindInfo.getEmailToBe();

            // The remaining cool-down is narrowed to int by a cast, and its unit is whatever the
            // SDK getter returns.
            requestExecCountdown = (int) securityVerifierBindInfo.getRemainingCoolDownTime();
            isInCoolDown = securityVerifierBindInfo.isInCoolDown();
        }
    }
}
