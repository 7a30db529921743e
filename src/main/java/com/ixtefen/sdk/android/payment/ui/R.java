package com.ixtefen.sdk.android.payment.ui;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int picker_header_text_color = 0x7f05026e;
        public static int picker_sub_text_color = 0x7f05026f;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int msdk_blue_btn = 0x7f0700f6;
        public static int msdk_icon_promo = 0x7f0700f7;
        public static int msdk_payment_icon = 0x7f0700f8;
        public static int msdk_picker_corner = 0x7f0700f9;
    }

    public static final class id {
        private id() {
        }

        public static int currency_amount = 0x7f0800a0;
        public static int currency_amount_button = 0x7f0800a1;
        public static int item_place_holder = 0x7f08010f;
        public static int picker_header_text = 0x7f080184;
        public static int picker_item_desc = 0x7f080185;
        public static int picker_item_icon = 0x7f080186;
        public static int picker_item_list = 0x7f080187;
        public static int progress_view = 0x7f080191;
        public static int promotionTextIcon = 0x7f080192;
        public static int retry_btn = 0x7f080198;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_denomination = 0x7f0b001f;
        public static int msdk_picker_denomination_item_view = 0x7f0b0055;
        public static int msdk_picker_view = 0x7f0b0056;
    }
}
