package com.caldalor.ads.widgets

import android.app.Activity
import android.os.Bundle
import app.ads.AdManager

/**
 * Hosts one reward video; it finishes when the video is closed or fails.
 */
class AdVideoActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdManager.showRewardVideo(this)
    }
}
