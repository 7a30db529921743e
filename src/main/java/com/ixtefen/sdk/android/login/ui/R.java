package com.ixtefen.sdk.android.login.ui;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int column_count = 0x7f0300ed;
        public static int item_height_landscape = 0x7f03020d;
        public static int item_height_portrait = 0x7f03020e;
        public static int item_width_landscape = 0x7f03020f;
        public static int item_width_portrait = 0x7f030210;
        public static int vertical_gap = 0x7f0303ff;
    }

    public static final class color {
        private color() {
        }

        public static int garena_sdk_color_login_ui_desc = 0x7f050082;
        public static int garena_sdk_color_login_ui_desc_night = 0x7f050083;
        public static int garena_sdk_color_login_ui_email_icon_bg_night = 0x7f050084;
        public static int garena_sdk_color_login_ui_facebook_icon_bg_night = 0x7f050085;
        public static int garena_sdk_color_login_ui_frame_bg = 0x7f050086;
        public static int garena_sdk_color_login_ui_frame_bg_night = 0x7f050087;
        public static int garena_sdk_color_login_ui_line_icon_bg_night = 0x7f050088;
        public static int garena_sdk_color_login_ui_vk_icon_bg_night = 0x7f050089;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int garena_sdk_drawable_login_icon_bg = 0x7f0700b4;
        public static int garena_sdk_drawable_login_icon_bg_night = 0x7f0700b5;
        public static int garena_sdk_drawable_login_ui_frame_bg = 0x7f0700b6;
        public static int garena_sdk_drawable_login_ui_frame_bg_night = 0x7f0700b7;
        public static int garena_sdk_ic_apple = 0x7f0700b8;
        public static int garena_sdk_ic_close = 0x7f0700b9;
        public static int garena_sdk_ic_email = 0x7f0700ba;
        public static int garena_sdk_ic_email_night = 0x7f0700bb;
        public static int garena_sdk_ic_facebook = 0x7f0700bc;
        public static int garena_sdk_ic_facebook_night = 0x7f0700bd;
        public static int garena_sdk_ic_garena = 0x7f0700be;
        public static int garena_sdk_ic_google = 0x7f0700bf;
        public static int garena_sdk_ic_google_play = 0x7f0700c0;
        public static int garena_sdk_ic_guest = 0x7f0700c1;
        public static int garena_sdk_ic_huawei = 0x7f0700c2;
        public static int garena_sdk_ic_line = 0x7f0700c3;
        public static int garena_sdk_ic_line_night = 0x7f0700c4;
        public static int garena_sdk_ic_twitter = 0x7f0700c5;
        public static int garena_sdk_ic_vk = 0x7f0700c6;
        public static int garena_sdk_ic_vk_night = 0x7f0700c7;
    }

    public static final class id {
        private id() {
        }

        public static int btn_close = 0x7f080067;
        public static int desc = 0x7f0800af;
        public static int layout_ui_entries = 0x7f080116;
        public static int title = 0x7f080214;
    }

    public static final class layout {
        private layout() {
        }

        public static int garena_sdk_layout_login_ui = 0x7f0b003c;
    }

    public static final class style {
        private style() {
        }

        public static int GarenaSdkLoginEntryIcon = 0x7f11011c;
        public static int GarenaSdkLoginEntrySpace = 0x7f11011d;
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
         * <td><code>{@link #SparseLayout_column_count garena_sdk:column_count}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #SparseLayout_item_height_landscape garena_sdk:item_height_landscape}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #SparseLayout_item_height_portrait garena_sdk:item_height_portrait}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #SparseLayout_item_width_landscape garena_sdk:item_width_landscape}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #SparseLayout_item_width_portrait garena_sdk:item_width_portrait}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #SparseLayout_vertical_gap garena_sdk:vertical_gap}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #SparseLayout_column_count
         * @see #SparseLayout_item_height_landscape
         * @see #SparseLayout_item_height_portrait
         * @see #SparseLayout_item_width_landscape
         * @see #SparseLayout_item_width_portrait
         * @see #SparseLayout_vertical_gap
         */
        public static int[] SparseLayout = {
                0x7f0300ed, 0x7f03020d, 0x7f03020e, 0x7f03020f,
                0x7f030210, 0x7f0303ff
        };
        /**
         * <p>
         * This symbol is the offset where the {@link com.ixtefen.sdk.android.login.ui.R.attr#column_count com.ixtefen.sdk.android.login.ui.R.attr.column_count}
         * attribute's value can be found in the {@link #SparseLayout} array.
         *
         * @attr name com.ixtefen.sdk.android.login.ui.R:attr/column_count
         */
        public static int SparseLayout_column_count = 0;
        /**
         * <p>
         * This symbol is the offset where the {@link com.ixtefen.sdk.android.login.ui.R.attr#item_height_landscape com.ixtefen.sdk.android.login.ui.R.attr.item_height_landscape}
         * attribute's value can be found in the {@link #SparseLayout} array.
         *
         * @attr name com.ixtefen.sdk.android.login.ui.R:attr/item_height_landscape
         */
        public static int SparseLayout_item_height_landscape = 1;
        /**
         * <p>
         * This symbol is the offset where the {@link com.ixtefen.sdk.android.login.ui.R.attr#item_height_portrait com.ixtefen.sdk.android.login.ui.R.attr.item_height_portrait}
         * attribute's value can be found in the {@link #SparseLayout} array.
         *
         * @attr name com.ixtefen.sdk.android.login.ui.R:attr/item_height_portrait
         */
        public static int SparseLayout_item_height_portrait = 2;
        /**
         * <p>
         * This symbol is the offset where the {@link com.ixtefen.sdk.android.login.ui.R.attr#item_width_landscape com.ixtefen.sdk.android.login.ui.R.attr.item_width_landscape}
         * attribute's value can be found in the {@link #SparseLayout} array.
         *
         * @attr name com.ixtefen.sdk.android.login.ui.R:attr/item_width_landscape
         */
        public static int SparseLayout_item_width_landscape = 3;
        /**
         * <p>
         * This symbol is the offset where the {@link com.ixtefen.sdk.android.login.ui.R.attr#item_width_portrait com.ixtefen.sdk.android.login.ui.R.attr.item_width_portrait}
         * attribute's value can be found in the {@link #SparseLayout} array.
         *
         * @attr name com.ixtefen.sdk.android.login.ui.R:attr/item_width_portrait
         */
        public static int SparseLayout_item_width_portrait = 4;
        /**
         * <p>
         * This symbol is the offset where the {@link com.ixtefen.sdk.android.login.ui.R.attr#vertical_gap com.ixtefen.sdk.android.login.ui.R.attr.vertical_gap}
         * attribute's value can be found in the {@link #SparseLayout} array.
         *
         * @attr name com.ixtefen.sdk.android.login.ui.R:attr/vertical_gap
         */
        public static int SparseLayout_vertical_gap = 5;
    }
}
