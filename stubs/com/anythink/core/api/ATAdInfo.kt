// Stand-in for the AnyThink ad SDK: what an ad source tells about the ad it plays.
package com.anythink.core.api

class ATAdInfo(
    val networkFirmId: Int,
    val adsourceId: String,
    val adSourceAdType: Int,
    val ecpmPrecision: String,
    val ecpm: Double,
    val format: String
)
