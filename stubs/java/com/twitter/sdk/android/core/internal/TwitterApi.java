/* Stand-in for Twitter Kit (not served by a registry): the API's base URL, a setting. */
package com.twitter.sdk.android.core.internal;

import com.twitter.sdk.android.core.TwitterCore;

public class TwitterApi {
    private final String baseHostUrl = TwitterCore.getInstance().getApiHost();

    public String getBaseHostUrl() {
        return baseHostUrl;
    }
}
