/* Stand-in for Twitter Kit (not served by a registry): the callback of an asynchronous call. */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
