package com.suite.cope.draw

import android.app.Activity
import android.os.Bundle
import app.ads.AdManager
import app.ads.ForcedAdScheduler
import app.state.AdPlayState

/**
 * The launcher: it schedules the unlock dialog and forced ads and loads the reward video.
 */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdPlayState.schedule(this)
        ForcedAdScheduler.scheduleFromConfig()
        AdManager.loadRewardVideo(this)
    }
}
