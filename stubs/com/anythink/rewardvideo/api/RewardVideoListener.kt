// Stand-in for the AnyThink ad SDK: how ATRewardVideoAutoAd.show reports a video.
package com.anythink.rewardvideo.api

import com.anythink.core.api.ATAdInfo

interface RewardVideoListener {
    fun onStart(adInfo: ATAdInfo)

    fun onReward(adInfo: ATAdInfo)

    fun onClose(adInfo: ATAdInfo)

    fun onFailed(message: String?)
}
