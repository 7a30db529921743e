package com.ixtefen.sdk.android;

public final class R {
    private R() {
    }


    public static final class attr {
        private attr() {
        }

        public static int maxHeight = 0x7f0302a2;
    }

    public static final class color {
        private color() {
        }

        public static int black_45 = 0x7f050022;
        public static int black_85 = 0x7f050023;
        public static int divider = 0x7f05007d;
        public static int white_80 = 0x7f05029e;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int msdk_common_dialog_icon_size = 0x7f060179;
        public static int msdk_common_text_size_picker = 0x7f06017a;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int loading_bg = 0x7f0700e3;
    }

    public static final class layout {
        private layout() {
        }

        public static int loading_dialog = 0x7f0b0042;
    }

    public static final class string {
        private string() {
        }

        public static int back_button_text = 0x7f100023;
        public static int bonus = 0x7f100024;
        public static int close_button_text = 0x7f100034;
        public static int copy_to_clipboard = 0x7f100064;
        public static int copy_to_clipboard_failed = 0x7f100065;
        public static int create = 0x7f100067;
        public static int garena_sdk_login_ui_desc = 0x7f100079;
        public static int garena_sdk_login_ui_title = 0x7f10007a;
        public static int msdk_startup_lazily = 0x7f1000ac;
        public static int okay = 0x7f1000d2;
        public static int recover_guest_permission_rationale = 0x7f1000e8;
        public static int retry = 0x7f1000e9;
        public static int share_sheet_title = 0x7f1000f2;
        public static int topup = 0x7f100123;
        public static int twitter_post_tweet = 0x7f100126;
        public static int webview_init_error_desc = 0x7f100128;
        public static int webview_init_error_title = 0x7f100129;
    }

    public static final class style {
        private style() {
        }

        public static int Activity_BackgroundDim = 0x7f110000;
        public static int Activity_FadeInOut = 0x7f110001;
        public static int AppFullScreenTheme = 0x7f11000a;
        public static int AppFullScreenTheme_Translucent = 0x7f11000b;
        public static int LoadingDialog = 0x7f110120;
    }

    public static final class styleable {
        private styleable() {
        }

        /**
         * <p>
         * Includes the following attributes:
         *
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #MaxHeightScrollView_maxHeight garena_sdk:maxHeight}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #MaxHeightScrollView_maxHeight
         */
        public static int[] MaxHeightScrollView = {
                0x7f0302a2
        };
        /**
         * <p>
         * This symbol is the offset where the {@link com.ixtefen.sdk.android.R.attr#maxHeight com.ixtefen.sdk.android.R.attr.maxHeight}
         * attribute's value can be found in the {@link #MaxHeightScrollView} array.
         *
         * @attr name com.ixtefen.sdk.android.R:attr/maxHeight
         */
        public static int MaxHeightScrollView_maxHeight = 0;
    }

    public static final class xml {
        private xml() {
        }

        public static int shared_file_paths = 0x7f130008;
    }

}
