/*
 * Maps a numeric platform id to its icon drawable for the login dialog. Only ids 5, 6, 3 and 13
 * have separate night icons, and any other unlisted id returns null, so the dialog shows no entry
 * for it.
 */
package com.ixtefen.sdk.android.login.ui

object PlatformIcons {
    /**
     * Ids without a night variant return the same drawable in both modes.
     */
    fun getByPlatformType(id: Int, isNightMode: Boolean): Int? {
        return when (id) {
            1 -> R.drawable.garena_sdk_ic_garena
            5 -> if (isNightMode) R.drawable.garena_sdk_ic_vk_night
            else R.drawable.garena_sdk_ic_vk

            6 -> if (isNightMode) R.drawable.garena_sdk_ic_line_night
            else R.drawable.garena_sdk_ic_line

            3 -> if (isNightMode) R.drawable.garena_sdk_ic_facebook_night
            else R.drawable.garena_sdk_ic_facebook

            13 -> if (isNightMode) R.drawable.garena_sdk_ic_email_night
            else R.drawable.garena_sdk_ic_email

            4 -> R.drawable.garena_sdk_ic_guest

            10 -> R.drawable.garena_sdk_ic_apple
            8 -> R.drawable.garena_sdk_ic_google
            11 -> R.drawable.garena_sdk_ic_twitter
            7 -> R.drawable.garena_sdk_ic_huawei
            14 -> R.drawable.garena_sdk_ic_google_play
            else -> null
        }
    }
}
