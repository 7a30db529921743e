package com.ixtefen.sdk.android.login.apple;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int webview = 0x7f08023a;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_apple_login = 0x7f0b001c;
    }
}
