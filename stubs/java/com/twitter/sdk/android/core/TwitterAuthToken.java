/* Stand-in for Twitter Kit (not served by a registry): an OAuth 1.0a token and its secret. */
package com.twitter.sdk.android.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TwitterAuthToken implements Parcelable {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(secret);
    }

    public static final Creator<TwitterAuthToken> CREATOR = new Creator<TwitterAuthToken>() {
        @Override
        public TwitterAuthToken createFromParcel(Parcel source) {
            return new TwitterAuthToken(source.readString(), source.readString());
        }

        @Override
        public TwitterAuthToken[] newArray(int size) {
            return new TwitterAuthToken[size];
        }
    };
}
