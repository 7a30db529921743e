package com.zenbevio.androidnotifications;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int game_icon_large = 0x7f0700b2;
        public static int game_icon_small = 0x7f0700b3;
        public static int kit_icon_large = 0x7f0700db;
        public static int kit_icon_small = 0x7f0700dc;
        public static int league_icon_large = 0x7f0700dd;
        public static int league_icon_small = 0x7f0700de;
    }
}
