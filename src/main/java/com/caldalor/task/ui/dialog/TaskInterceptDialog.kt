package com.caldalor.task.ui.dialog

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import app.ads.AdManager
import app.book.source.BookRepository
import app.book.source.ScreenUtils
import com.caldalor.base.BaseDialog
import com.suite.cope.draw.R

/**
 * Shown instead of a reward video when a task is due; its button goes on to the video.
 */
class TaskInterceptDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutRes(): Int = R.layout.dialog_task

    override fun initViews() {
        applyLayout(Gravity.CENTER, ScreenUtils.dpToPx(48f))
        findViewById<TextView>(R.id.taskText)!!.text = BookRepository.loadTaskConfig()?.text
        findViewById<Button>(R.id.btnTask)!!.setOnClickListener {
            dismiss()
            AdManager.startRewardVideo(storedContext, null, checkTask = true)
        }
    }
}
