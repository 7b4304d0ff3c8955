/*
 * Sets up the ATSDK reward-video placement and decides which reward ads may play. initAdSdk must
 * run first, and it registers this object as the ad filter only when forced ads are allowed at
 * that moment. From then on, isAdFilter rejects any ad whose source type is in blockedAdTypes, a
 * list that updateAdFilter rebuilds from the play count. startRewardVideo and startForcedVideo
 * store a single pendingCallback and open AdVideoActivity. The notify methods pass events on to
 * that callback, and notifyAdOutcome clears it so each callback gets at most one outcome.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.core.ads.callback.AdCallback
import app.core.ads.callback.AdOutcome
import app.core.ads.loader.RewardAdLoader
import app.state.AdPlayState
import app.state.AppState
import task.TaskManager
import app.book.source.AdConfigChecker
import app.book.source.ChannelInfo
import app.book.source.KeyValueStore
import app.book.source.Logger
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.IATAdFilter
import com.anythink.core.api.IATThirdPartyMaterial
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.caldalor.ads.widgets.AdVideoActivity
import com.caldalor.task.ui.dialog.TaskInterceptDialog

object AdManager: IATAdFilter {
    fun preloadRewardVideo() {
        val placementId = rewardPlacementId
        if (AdConfigChecker.isEmpty(placementId)) return
        ATRewardVideoAutoAd.init(AppState.getContext(), arrayOf(placementId), null)
    }
    fun loadRewardVideo(activity: Activity) {
        if (!isAdEnabled()) return
        val placementId = rewardPlacementId
        if (AdConfigChecker.isEmpty(placementId)) return
        // 强拉广时不支持缓存
        if (ForcedAdScheduler.isForcedAdAllowed()) {
            Logger.logDebug("强拉广不支持缓存")
            return
        }
        // Unlike preloadRewardVideo, this uses the passed activity rather than the app context,
        // and it only runs when ads are enabled.
        ATRewardVideoAutoAd.init(activity, arrayOf(placementId), null)
    }

    /**
     * Shared list of ad source types to reject. isAdFilter reads it, and only updateAdFilter
     * clears and refills it, so it stays empty until that runs.
     */
    var blockedAdTypes = mutableListOf<Int>()
    /**
     * Linear scan. A null type never matches, so an ad without a source type always passes.
     */
    fun isBlockedAdType(adType: Int?): Boolean {
        for(blockedType in blockedAdTypes){
            if(adType != null && adType==blockedType)return true
        }
        return false
    }
    fun registerAdFilter(){
        // 指定过滤的广告位
        val placementId = rewardPlacementId
        if (!AdConfigChecker.isEmpty(placementId)) {
            // Only the reward placement is handed to the SDK filter; other placements are never
            // filtered here.
            ATSDK.setATAdFilter(arrayOf(placementId), this)
        }

    }
    fun initAdSdk(context: Context) {
        if (!isAdEnabled()) return
        ATSDK.setNetworkLogDebug(false)
        ATSDK.setAdLogoVisible(false)
        ATSDK.init(context, "YOUR_APP_ID", AppState.getAppJson().adKey)
        // The filter is registered once, at startup, and only if forced ads are allowed then.
        // Later changes in that answer neither register nor remove it, but updateAdFilter still
        // empties the list when they are disallowed.
        if (ForcedAdScheduler.isForcedAdAllowed()) registerAdFilter()
        ATSDK.setChannel(ChannelInfo.getChannel())
        ATSDK.start()


    }
    /**
     * @param adInfo               广告基本信息
     * @param aTThirdPartyMaterial 广告源中的原始广告对象，可能为空
     * @return true: 过滤掉当前广告，不进行展示; false: 不过滤当前广告，允许展示
     */
    override fun isAdFilter(
        adInfo: ATAdInfo?,
        aTThirdPartyMaterial: IATThirdPartyMaterial?
    ): Boolean {
        Logger.logDebug("filterRule-->" + "广告平台：" + adInfo?.networkFirmId + "，广告源Id：" + adInfo?.adsourceId + "，广告源类型：" + adInfo?.adSourceAdType + "，价格类型：" + adInfo?.ecpmPrecision + "，价格：" + adInfo?.ecpm+",广告类型："+adInfo?.format)
        // Example: after updateAdFilter runs with a count of 1, the list is [3], so an ad with
        // source type 3 returns true and is skipped, while type 1 passes.
        if(isBlockedAdType(adInfo?.adSourceAdType)) {
            Logger.logDebug("filterRule-->" + "已过滤广告源Id：" + adInfo?.adsourceId + "，广告源类型：" + adInfo?.adSourceAdType)
            return true
        }
        return false
    }
    /**
     * ------------------------广告展示回调-----------------------------
     */
    var pendingCallback: AdCallback?=null
    fun notifyAdShown(adInfo: ATAdInfo?) {
        pendingCallback?.onAdShown(adInfo)
    }

    fun notifyAdOutcome(outcome: AdOutcome) {
        // The slot is cleared before the callback runs. A callback that starts another video, as
        // the forced-ad callback does, can then store its new pendingCallback without it being
        // wiped afterwards.
        val callback = pendingCallback
        pendingCallback = null
        callback?.onVideoFinished(outcome)
    }

    fun notifyAdPlayed(adInfo: ATAdInfo?, activity: Activity?) {
        pendingCallback?.onAdPlayed(adInfo,activity)
    }
    val interstitialPlacementId: String get(){return "YOUR_INTERSTITIAL_PLACEMENT_ID"}
    //横幅广告
    val bannerPlacementId: String get(){return "YOUR_BANNER_PLACEMENT_ID"}
    val nativePlacementId: String get(){return "YOUR_NATIVE_PLACEMENT_ID"}
    //激励广告
    val rewardPlacementId: String get(){
        return "YOUR_REWARD_PLACEMENT_ID"
    }
    /** 通过 RewardAdLoader 延迟加载激励广告。 */
    fun showRewardVideo(activity: Activity, delayMs: Long = 500L) {
        RewardAdLoader().load(activity,delayMs )
    }
    fun isAdEnabled(): Boolean {
        return AdConfigChecker.isNotEmpty("YOUR_APP_ID")
    }
    /** 统一入口：停止强拉广，检查后台任务并打开新的激励视频活动。 */
    fun startRewardVideo(
        context: Context?,
        callback: AdCallback?,
        checkTask: Boolean = false,
        tab: Int = 0
    ) {
        // Any manual start first cancels a scheduled or running forced-ad sequence, even when
        // context is null.
        ForcedAdScheduler.stopForcedAd()
        if (context == null) return
        // 未跳过任务检查且有待处理任务时，先弹出任务拦截对话框
        if (!checkTask && TaskManager.isTaskDue()) {
            // In this branch the callback is not stored, so it gets no ad events.
            TaskInterceptDialog(context).show()
        } else {
            this.pendingCallback = callback

            val intent = Intent(context, AdVideoActivity::class.java).apply {
                putExtra("taskIntercept", checkTask)
                putExtra("scene", tab)
                // 从非 Activity 上下文启动时需要此标志
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
    fun startForcedVideo(context: Context?,callback: AdCallback?){
        if (context == null) return
        // Unlike startRewardVideo, this neither stops forced ads nor checks tasks, because it is
        // the step ForcedAdScheduler repeats for each video in a sequence.
        this.pendingCallback = callback
        val intent = Intent(context, AdVideoActivity::class.java).apply {
            putExtra("isStrongMode", true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
    /**
     * Rebuilds blockedAdTypes from scratch. The early returns leave it empty, so nothing is
     * filtered when forced ads are disallowed, while a forced run is active, or at five or more
     * plays. Worked cases: a count of 0 or 1 blocks type 3, a count of 2 to 4 blocks type 1, and a
     * count of 5 blocks nothing.
     */
    fun updateAdFilter(){
        val isStrong = KeyValueStore.getBoolean("strong",false)
        val count = AdPlayState.getVideoCount()
        val allowed = ForcedAdScheduler.isForcedAdAllowed()
        blockedAdTypes.clear()
        Logger.logDebug("updateFilter-->"+"是否支持强拉广："+allowed+"，是否强拉广中："+isStrong+"，播放次数："+count)
        if(!allowed){
            Logger.logDebug("updateFilter-->不支持")
            return
        }
        if(isStrong) {
            Logger.logDebug("updateFilter-->强拉广中")
            return
        }
        if(count>=5){
            Logger.logDebug("updateFilter-->大于等于5次了")
            return

        }
        if(count<2){
            Logger.logDebug("updateFilter-->小于2次，屏蔽短广")
            blockedAdTypes.add(3)
            return
        }
        if(count<5){
            Logger.logDebug("updateFilter-->小于5次，屏蔽长广")
            blockedAdTypes.add(1)
            return
        }
        Logger.logDebug("updateFilter-->其它未知")
    }
}
