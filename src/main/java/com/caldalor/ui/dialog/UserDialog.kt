/*
 * Lays out the unlock dialog centred, at the screen width less 48dp, and lets its unlock button
 * start a reward video through AdManager. Only a REWARDED outcome adds an unlock and redraws the
 * UserController; CLOSED and FAILED change nothing.
 */
package com.caldalor.ui.dialog

import android.content.Context
import android.view.Gravity
import android.widget.Button
import app.ads.AdManager
import app.book.source.ScreenUtils
import app.core.ads.callback.AdCallback
import app.core.ads.callback.AdOutcome
import app.state.AdPlayState
import com.caldalor.base.BaseDialog
import com.caldalor.ui.widgets.UserController
import com.suite.cope.draw.R

/**
 * The unlock dialog: the UserController and a button that plays a reward video; a rewarded
 * video counts one unlock.
 */
class UserDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutRes(): Int = R.layout.dialog_user

    override fun initViews() {
        applyLayout(Gravity.CENTER, ScreenUtils.dpToPx(48f))
        val controller = findViewById<UserController>(R.id.userController)!!
        findViewById<Button>(R.id.btnUnlock)!!.setOnClickListener {
            AdManager.startRewardVideo(storedContext, object : AdCallback() {
                override fun onVideoFinished(outcome: AdOutcome) {
                    if (outcome == AdOutcome.REWARDED) {
                        // The count is raised before update so the controller reads the new value;
                        // in ScreenTest this drops the remaining-unlock text from 5 to 4.
                        AdPlayState.incrementCurrentCount()
                        controller.update()
                    }
                }
            })
        }
    }
}
