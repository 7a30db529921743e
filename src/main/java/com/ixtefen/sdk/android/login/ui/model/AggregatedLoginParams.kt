/*
 * Bundles a list of LoginParams with a list of integer priorities so both can be carried in a
 * Parcel. writeToParcel writes each list as a count followed by its elements, and Creator reads
 * them back in exactly that order, so the two sides must be changed together.
 */
package com.ixtefen.sdk.android.login.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.ixtefen.sdk.android.login.model.LoginParams

class AggregatedLoginParams @JvmOverloads constructor(
    val loginParams: List<LoginParams> = emptyList(),
    val platformPriorities: List<Int> = emptyList()
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The login params go first, each written as a parcelable, and then the priorities as plain
     * ints.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(loginParams) {
            dest.writeInt(size)
            forEach { p ->
                dest.writeParcelable(p, flags)
            }
        }
        with(platformPriorities) {
            dest.writeInt(size)
            forEach(dest::writeInt)
        }
    }

    class Creator : Parcelable.Creator<AggregatedLoginParams> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AggregatedLoginParams {
            // Each list's count is read before its elements and must match what writeToParcel
            // wrote. Elements are loaded with this class's class loader, and the nullable list is
            // cast to a list of non-null items.
            val paramsCount = parcel.readInt()
            val paramsList = ArrayList<LoginParams?>(paramsCount)
            repeat(paramsCount) {
                paramsList.add(
                    parcel.readParcelable(AggregatedLoginParams::class.java.classLoader)
                )
            }
            val prioritiesCount = parcel.readInt()
            val p = ArrayList<Int>(prioritiesCount)
            repeat(prioritiesCount) {
                p.add(parcel.readInt())
            }
            return AggregatedLoginParams(paramsList as List<LoginParams>, p)
        }

        override fun newArray(size: Int): Array<AggregatedLoginParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AggregatedLoginParams> = Creator()
    }
}
