/*
 * Shows the SDK's aggregated login dialog for the game and relays its login session changes back
 * through a LoginDelegate. ShowLoginDialog maps the theme code and pairs each supported platform
 * with its per-platform parameter string. It hands both lists to a lazily created
 * AggregatedLoginManager, with this object registered as listener. The SDK then calls
 * onSessionStatusChanged, which forwards to a lazily created LoginDelegate.
 */
package com.ixtefen.gmsdkunity.features;

import android.text.TextUtils;

import com.ixtefen.gmsdkunity.LoginDelegate;
import com.ixtefen.gmsdkunity.SdkUnity;
import com.ixtefen.sdk.android.login.listener.OnLoginListener;
import com.ixtefen.sdk.android.login.model.LoginParams;
import com.ixtefen.sdk.android.login.model.LoginSessionStatus;
import com.ixtefen.sdk.android.login.ui.AggregatedLoginManager;
import com.ixtefen.sdk.android.login.ui.model.AggregatedLoginParams;
import com.ixtefen.sdk.android.model.MSDKError;
import com.ixtefen.sdk.android.model.ThemeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginUIFeature implements OnLoginListener {
    private LoginDelegate loginDelegate;
    private AggregatedLoginManager manager;

    public void ShowLoginDialog(int uiThemeType, int[] supportedLoginPlatforms, String[] platformLoginParams) {
        SdkUnity.log("ShowLoginDialog() called with: themeTypeInt = [" + uiThemeType + "], platforms = [" + Arrays.asList(supportedLoginPlatforms) + "], loginParamsJsonList = [" + Arrays.asList(platformLoginParams) + "]");
        if (manager == null) {
            manager = new AggregatedLoginManager(SdkUnity.getGameActivity());
        }
        // Re-registered on every call so the reused manager always reports to this instance.
        manager.setOnLoginListener(this);

        // Theme code 1 gives Light, 2 gives Dark, and any other value Default.
        ThemeType themeType = ThemeType.Default;
        if (uiThemeType == 1) {
            themeType = ThemeType.Light;
        } else if (uiThemeType == 2) {
            themeType = ThemeType.Dark;
        }

        // set supported platform list
        List<Integer> platformTypeList = new ArrayList<>();
        for (int supportedLoginPlatform : supportedLoginPlatforms) {
            platformTypeList.add(supportedLoginPlatform);
        }

        // set login params
        List<LoginParams> paramsList = new ArrayList<>();
        // platformLoginParams is read by the same index as supportedLoginPlatforms, so it needs at
        // least as many entries; an empty string keeps plain LoginParams for that platform.
        for (int i = 0; i < supportedLoginPlatforms.length; i++) {
            LoginParams loginParams = new LoginParams(supportedLoginPlatforms[i]);
            if (!TextUtils.isEmpty(platformLoginParams[i])) {
                LoginParams parsedLoginParams = LoginDelegate.parseLoginParams(platformLoginParams[i]);
                // Parsed parameters are kept only if they name the same platform as this slot; for
                // example, JSON for platform 3 placed in the slot for platform 5 is discarded, and
                // LoginParams(5) is used.
                if (parsedLoginParams.getPlatformType() == supportedLoginPlatforms[i]) {
                    loginParams = parsedLoginParams;
                }
            }
            paramsList.add(loginParams);
        }

        AggregatedLoginParams aggregatedLoginParams = new AggregatedLoginParams(
            new ArrayList<>(paramsList),
            new ArrayList<>(platformTypeList)
        );

        manager.showDialog(
            themeType,
            aggregatedLoginParams
        );
    }

    /**
     * The delegate is created on the first status change and kept for later ones.
     */
    @Override
    public void onSessionStatusChanged(LoginSessionStatus loginSessionStatus, MSDKError error) {
        if (loginDelegate == null) {
            loginDelegate = new LoginDelegate();
        }
        loginDelegate.onSessionStatusChanged(loginSessionStatus, error);
    }
}
