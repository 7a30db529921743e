/*
 * Stand-in for Twitter Kit (not served by a registry): single sign-on through the installed
 * Twitter app, and the handling of the result that an authorization returns.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

public class SSOAuthHandler {
    static final String TWITTER_PACKAGE = "com.twitter.android";

    protected final TwitterAuthConfig authConfig;
    protected final Callback<TwitterSession> callback;
    protected final int requestCode;

    public SSOAuthHandler(TwitterAuthConfig authConfig, Callback<TwitterSession> callback, int requestCode) {
        this.authConfig = authConfig;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    /** The Twitter app's package when it is installed, else null. */
    public static String availableSSOPackage(PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(TWITTER_PACKAGE, 0);
            return TWITTER_PACKAGE;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * RESULT_OK with the extras "tk", "ts" and "user_id" gives the session to success; anything
     * else is a failure, with the "auth_error" extra when there is one. Returns whether the
     * request code was this handler's.
     */
    public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        if (callback == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("tk") != null
                && data.getStringExtra("ts") != null) {
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra("tk"), data.getStringExtra("ts"));
            callback.success(new Result<>(new TwitterSession(token, data.getLongExtra("user_id", 0))));
        } else if (data != null && data.getSerializableExtra("auth_error") instanceof TwitterAuthException) {
            callback.failure((TwitterAuthException) data.getSerializableExtra("auth_error"));
        } else {
            callback.failure(new TwitterAuthException("Authorization failed, result code " + resultCode));
        }
        return true;
    }
}
