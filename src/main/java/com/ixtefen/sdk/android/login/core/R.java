package com.ixtefen.sdk.android.login.core;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static int keep = 0x7f0f0005;
    }
}
