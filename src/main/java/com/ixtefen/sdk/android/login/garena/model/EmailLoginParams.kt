/*
 * Email login (platform 13): the web login page's title kind (connect or login) and its page
 * title, sent to the login server and kept through a Parcel.
 */
package com.ixtefen.sdk.android.login.garena.model

import android.os.Parcel
import android.os.Parcelable
import com.ixtefen.sdk.android.login.model.LoginParams

enum class EmailLoginWebTitle(val value: String) { CONNECT("connect"), LOGIN("login") }

class EmailLoginParams(val webTitle: String, val pageTitle: String?) : LoginParams(13) {
    override fun toFields() = mapOf("web_title" to webTitle, "page_title" to pageTitle.orEmpty())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(webTitle)
        dest.writeString(pageTitle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmailLoginParams> = object : Parcelable.Creator<EmailLoginParams> {
            override fun createFromParcel(source: Parcel) = EmailLoginParams(source.readString().orEmpty(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<EmailLoginParams>(size)
        }
    }
}
