package com.ixtefen.sdk.android.share.twitter;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int twitter_blue = 0x7f05029d;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int twitter_logo = 0x7f070120;
    }
}
