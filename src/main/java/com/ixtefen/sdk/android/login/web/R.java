package com.ixtefen.sdk.android.login.web;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int tv_back = 0x7f080225;
        public static int tv_close = 0x7f080226;
        public static int webview = 0x7f08023a;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_login_web_auth = 0x7f0b0020;
    }
}
