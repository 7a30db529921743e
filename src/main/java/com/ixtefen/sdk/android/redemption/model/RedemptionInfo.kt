/*
 * A redeemed code and the reward it gave.
 */
package com.ixtefen.sdk.android.redemption.model

data class RedemptionInfo(val code: String, val rewardName: String, val quantity: Int)
