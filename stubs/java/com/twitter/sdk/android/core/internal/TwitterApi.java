/* Stand-in for Twitter Kit (not served by a registry): the API's base URL, a setting. */
package com.twitter.sdk.android.core.internal;

import com.twitter.sdk.android.core.TwitterCore;

public class TwitterApi {
    private final String baseHostUrl;

    public TwitterApi() {
        this(TwitterCore.getInstance().getApiHost());
    }

    public TwitterApi(String baseHostUrl) {
        this.baseHostUrl = baseHostUrl;
    }

    public String getBaseHostUrl() {
        return baseHostUrl;
    }
}
