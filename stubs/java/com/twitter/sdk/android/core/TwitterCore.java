/*
 * Stand-in for Twitter Kit (not served by a registry): holds the app's auth config and the API's
 * base URL, which the app initializes from its settings.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    private TwitterAuthConfig authConfig;
    private String apiHost;

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public static void initialize(TwitterAuthConfig authConfig, String apiHost) {
        INSTANCE.authConfig = authConfig;
        INSTANCE.apiHost = apiHost;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    public String getApiHost() {
        return apiHost;
    }
}
