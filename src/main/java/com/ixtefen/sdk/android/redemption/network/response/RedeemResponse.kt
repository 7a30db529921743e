/*
 * The redemption server's data for a redeemed code, and its mapping to RedemptionInfo.
 */
package com.ixtefen.sdk.android.redemption.network.response

import com.google.gson.annotations.SerializedName
import com.ixtefen.sdk.android.redemption.model.RedemptionInfo

data class RedeemResponse(
    @SerializedName("code") val code: String,
    @SerializedName("reward_name") val rewardName: String,
    @SerializedName("quantity") val quantity: Int
) {
    fun toRedemptionInfo() = RedemptionInfo(code, rewardName, quantity)
}
