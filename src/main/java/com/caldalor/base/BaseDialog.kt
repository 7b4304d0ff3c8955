/*
 * Provides a base for dialogs that inflate their own layout and set up their views while being
 * constructed, and that can react to a lifecycle owner's events. Subclasses supply the layout
 * resource and the view setup. The constructor calls both before any subclass constructor body
 * runs. Window helpers either stretch the dialog edge to edge or size it to the screen width less
 * a margin.
 */
package com.caldalor.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.book.source.ScreenUtils

abstract class BaseDialog : AppCompatDialog, LifecycleEventObserver {

    @JvmField
    var context: Context? = null

    /**
     * Falls back to the dialog's own getContext() whenever the field is null.
     */
    val storedContext: Context
        get() = context ?: getContext()

    constructor(context: Context) : this(context, 0)

    /**
     * super runs first so the window exists, then the layout is set, then initViews runs; subclass
     * fields set in their own constructor bodies are still unset inside initViews.
     */
    constructor(context: Context, theme: Int) : super(context, theme) {
        this.context = context
        setContentView(getLayoutRes())
        initViews()
    }

    fun setFullScreen() {
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.gravity = Gravity.CENTER
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // From API 28, content may extend into the short-edge display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes!!.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        //让应用主题内容占用系统状态栏的空间
        window!!
            .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)


        // Lays content out under the status bar and keeps insets stable when the bars show or
        // hide.
        window!!.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    abstract fun getLayoutRes(): Int

    /**
     * 初始化View
     */
    abstract fun initViews()

    open fun onResumed() {}

    open fun onPaused() {}


    fun applyLayout(gravity: Int, marginDp: Int) {
        val attributes = window?.attributes
        // For example, a screen width of 1080 with marginDp 80 gives a width of 1000.
        attributes?.width = ScreenUtils.getScreenWidth() - marginDp
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.gravity = gravity
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


    }

    open fun dismissIfShowing() {
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * ON_RESUME and ON_PAUSE go to the hooks, ON_DESTROY dismisses only if showing, and every
     * other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResumed()
            Lifecycle.Event.ON_PAUSE -> onPaused()
            Lifecycle.Event.ON_DESTROY -> dismissIfShowing()
            else -> {}
        }
    }
}
