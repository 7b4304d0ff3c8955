/*
 * Compound view that inflates a layout and fills its texts from the superConfig section of the app
 * config, with three counters formatted through config patterns. While AdPlayState.hasCurrent is
 * false, a main-looper handler calls refreshNumbers, which adds random amounts to the counters and
 * posts itself again after a second. update switches the step panels and stops the ticking once
 * hasCurrent is true. Detaching from the window stops it as well.
 */
package com.caldalor.ui.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.state.AdPlayState
import app.state.AppState
import app.book.source.RandomUtil
import com.suite.cope.draw.R

class UserController : ConstraintLayout {
    var tickHandler: Handler? = null
    /**
     * Counters belong to each view instance, so a newly inflated view starts again from these base
     * values.
     */
    var number1Value = 6854120 // 基础值
    var number2Value = 635450
    var number3Value = 96584

    var tickRunnable: Runnable = object : Runnable {
        override fun run() {
            refreshNumbers()
        }
    }

    fun refreshNumbers() {
        // 随机增长
        number1Value += RandomUtil.randomInt(0, 100)
        // Each tick passes a smaller range per counter to randomInt: 0 to 100, 0 to 50 and 0 to
        // 10.
        number2Value = number2Value + RandomUtil.randomInt(0, 50)
        number3Value = number3Value + RandomUtil.randomInt(0, 10)
        val superConfig = AppState.getConfig().superConfig
        // A missing pattern formats as an empty string, which leaves the TextView blank.
        findViewById<TextView>(R.id.number1).text = String.format(superConfig?.number1?: "", number1Value)
        findViewById<TextView>(R.id.number2).text=String.format(superConfig?.number2?: "", number2Value)
        findViewById<TextView>(R.id.number3).text=String.format(superConfig?.number3?: "", number3Value)
        // 下一次 1 秒后再执行
        tickHandler?.postDelayed(tickRunnable, 1000)
    }

    fun startTicking() {
        // The handler is created lazily and kept after stopTicking, so a later start reuses it.
        if (tickHandler == null) {
            tickHandler = Handler(Looper.getMainLooper())
        }
        // 立即执行一次，后续每秒执行
        tickHandler?.postDelayed(tickRunnable, 0L)
    }

    fun stopTicking() {
        if (tickHandler != null) {
            // Removing all callbacks drops the pending runnable. That ends the chain, because only
            // refreshNumbers posts it again.
            tickHandler?.removeCallbacksAndMessages(null)
            tickHandler?.removeMessages(0)
        }
    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_user_controllert, this)
        val superConfig = AppState.getConfig().superConfig
        findViewById<TextView>(R.id.tips1).text = superConfig?.tips1
        findViewById<TextView>(R.id.number1).text = String.format(superConfig?.number1?: "", number1Value)
        findViewById<TextView>(R.id.number2).text=String.format(superConfig?.number2?: "", number2Value)
        findViewById<TextView>(R.id.number3).text=String.format(superConfig?.number3?: "", number3Value)
        findViewById<TextView>(R.id.txtStep1).text = superConfig?.step1
        findViewById<TextView>(R.id.txtStep1Sub).text = superConfig?.step1Sub
        findViewById<TextView>(R.id.txtStep2).text = superConfig?.step2
        findViewById<TextView>(R.id.txtStep3).text = superConfig?.step3
        findViewById<TextView>(R.id.tips2).text = superConfig?.tips2
        findViewById<TextView>(R.id.txtStep4).text =
            String.format(superConfig?.unlock?: "", (AdPlayState.getDailyLimit() - AdPlayState.getCurrentCount()))
        // Ticking starts at construction, not at attachment, and onDetachedFromWindow is the
        // matching stop.
        if (!AdPlayState.hasCurrent()) {
            startTicking()
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTicking()
    }
    fun update(){
        // Exactly one of step1 and step2 is visible at a time.
        findViewById<LinearLayoutCompat>(R.id.step1).visibility = if (AdPlayState.hasCurrent()) GONE else VISIBLE
        findViewById<LinearLayoutCompat>(R.id.step2).visibility = if (AdPlayState.hasCurrent()) VISIBLE else GONE
        findViewById<TextView>(R.id.txtStep4).text=
            String.format(AppState.getConfig().superConfig?.unlock?: "", (AdPlayState.getDailyLimit() - AdPlayState.getCurrentCount()))
        if (AdPlayState.hasCurrent()) {
            // Once hasCurrent is true, the HandelImage stops along with the ticking. Nothing here
            // restarts either one if it later turns false.
            findViewById<HandelImage>(R.id.handel).stop()
            stopTicking()
        }
    }
}
