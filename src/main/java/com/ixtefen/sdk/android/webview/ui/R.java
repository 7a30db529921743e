package com.ixtefen.sdk.android.webview.ui;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int com_ixtefen_sdk_android_browser = 0x7f070089;
        public static int com_ixtefen_sdk_android_close = 0x7f07008a;
        public static int com_ixtefen_sdk_android_left = 0x7f07008b;
        public static int com_ixtefen_sdk_android_left_disabled = 0x7f07008c;
        public static int com_ixtefen_sdk_android_left_enabled = 0x7f07008d;
        public static int com_ixtefen_sdk_android_refresh = 0x7f07008e;
        public static int com_ixtefen_sdk_android_right = 0x7f07008f;
        public static int com_ixtefen_sdk_android_right_disabled = 0x7f070090;
        public static int com_ixtefen_sdk_android_right_enabled = 0x7f070091;
        public static int com_ixtefen_sdk_retry_btn_bg = 0x7f070092;
        public static int com_ixtefen_sdk_retry_close_btn_bg = 0x7f070093;
        public static int com_ixtefen_sdk_retry_dialog_bg = 0x7f070094;
        public static int com_ixtefen_sdk_retry_ic_caution = 0x7f070095;
        public static int com_ixtefen_sdk_retry_ic_close = 0x7f070096;
        public static int com_ixtefen_sdk_retry_ic_retry = 0x7f070097;
    }

    public static final class id {
        private id() {
        }

        public static int bottom_nav_bar = 0x7f08005d;
        public static int btn_back = 0x7f080065;
        public static int btn_browser = 0x7f080066;
        public static int btn_close = 0x7f080067;
        public static int btn_forward = 0x7f080068;
        public static int btn_refresh = 0x7f080069;
        public static int btn_retry = 0x7f08006a;
        public static int error_message_desc = 0x7f0800db;
        public static int error_message_title = 0x7f0800dc;
        public static int gap = 0x7f0800f0;
        public static int ic_caution = 0x7f080100;
        public static int root_bg = 0x7f08019e;
        public static int space_between_refresh_and_browser_btn = 0x7f0801cd;
        public static int tag_id = 0x7f0801ea;
        public static int tag_is_loading = 0x7f0801eb;
        public static int tag_params = 0x7f0801ef;
        public static int tag_progress = 0x7f0801f0;
        public static int web_view = 0x7f080239;
    }

    public static final class layout {
        private layout() {
        }

        public static int com_ixtefen_sdk_android_activity_webview = 0x7f0b0029;
        public static int garena_sdk_common_webview_overlay = 0x7f0b003b;
    }
}
