package com.ixtefen.sdk.android.share.core;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int share_close = 0x7f070112;
        public static int share_dialog_bg = 0x7f070113;
        public static int share_send_button_bg = 0x7f070114;
        public static int video_pause_button = 0x7f070121;
        public static int video_play_button = 0x7f070122;
        public static int video_seek_bar_progress = 0x7f070123;
        public static int video_seek_bar_thumb = 0x7f070124;
    }

    public static final class id {
        private id() {
        }

        public static int avatar = 0x7f080056;
        public static int closeButton = 0x7f08008a;
        public static int current_time = 0x7f0800a2;
        public static int displayName = 0x7f0800c0;
        public static int divider = 0x7f0800c4;
        public static int logo = 0x7f080120;
        public static int play_button = 0x7f080189;
        public static int progress = 0x7f08018c;
        public static int remainingCharCount = 0x7f080197;
        public static int sendButton = 0x7f0801bd;
        public static int shareContent = 0x7f0801be;
        public static int shareImage = 0x7f0801bf;
        public static int shareVideoLayout = 0x7f0801c0;
        public static int total_time = 0x7f08021b;
        public static int userName = 0x7f080230;
    }

    public static final class layout {
        private layout() {
        }

        public static int layout_share_dialog = 0x7f0b003e;
        public static int layout_video_control = 0x7f0b0040;
    }
}
