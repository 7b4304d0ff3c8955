/*
 * Screen tests for the launcher's unlock dialog and a rewarded unlock, asset image loading,
 * toasts, and BaseDialog layout and lifecycle. Delays, tickers and toast timeouts advance only as
 * the main looper is idled. Each wait in a test therefore sets where in time its assertions fall.
 */
package com.suite.cope.draw

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.book.source.ImageLoader
import app.book.source.ScreenUtils
import app.book.source.ToastUtils
import app.state.AdPlayState
import com.caldalor.base.BaseDialog
import com.caldalor.ads.widgets.AdVideoActivity
import com.caldalor.ui.dialog.UserDialog
import com.caldalor.ui.widgets.UserController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Throws if the view is missing from the dialog, which fails the test at once.
     */
    private fun text(dialog: android.app.Dialog, id: Int) = dialog.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun theLauncherShowsTheUnlockDialogAndARewardedVideoUnlocksOne() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The dialog appears between 4 and 5 seconds after launch.
        looper.idleFor(Duration.ofSeconds(4))
        assertNull(ShadowDialog.getLatestDialog())
        looper.idleFor(Duration.ofSeconds(1))
        val dialog = ShadowDialog.getLatestDialog() as UserDialog
        val controller = dialog.findViewById<UserController>(R.id.userController)!!
        assertEquals("看一段视频，免费解锁全部章节", text(dialog, R.id.tips1))
        // No unlocks have been used yet, so 5 remain; the 1 rewarded unlock plus the 4 added below
        // reach that limit.
        assertEquals("今天还可解锁 5 次", text(dialog, R.id.txtStep4))
        looper.idleFor(Duration.ofSeconds(10))
        // Ten seconds of ticking lift both counters past their starting values, and the number1
        // text follows its value.
        assertTrue(controller.number1Value > 6854120 && controller.number3Value > 96584)
        assertEquals("${controller.number1Value} 人正在阅读", text(dialog, R.id.number1))

        dialog.findViewById<Button>(R.id.btnUnlock)!!.performClick()
        // The unlock click starts AdVideoActivity; building it plays the video, which ends
        // REWARDED here.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        Robolectric.buildActivity(AdVideoActivity::class.java, intent).setup()
        looper.idleFor(Duration.ofMillis(500))
        // The rewarded unlock counts 1, hides step1, shows step2, lowers the remaining count to 4
        // and clears the hand's pulse.
        assertEquals(1, AdPlayState.getCurrentCount())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.step1)!!.visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.step2)!!.visibility)
        assertEquals("今天还可解锁 4 次", text(dialog, R.id.txtStep4))
        assertNull(dialog.findViewById<View>(R.id.handel)!!.animation)
        val ticked = controller.number1Value
        // After the unlock, the counter no longer ticks.
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(ticked, controller.number1Value)
        dialog.dismiss()

        repeat(4) { AdPlayState.incrementCurrentCount() }
        AdPlayState.schedule(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        looper.idleFor(Duration.ofSeconds(6))
        // At the limit, a new schedule shows no second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun imagesLoadTheWebpThatTheTemplatesName() {
        // Names map to webp files under images in the assets, with any query dropped.
        assertEquals(Uri.parse("file:///android_asset/images/page1.webp"), ImageLoader.buildUri("page1.jpg"))
        assertEquals(Uri.parse("file:///android_asset/images/avatar.webp"), ImageLoader.buildFolderUri("avatar.jpg?n=1"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loads = listOf<(ImageView) -> Unit>(
            { ImageLoader.loadCenterInside(it, "page1.jpg") },
            { ImageLoader.loadCircle(it, "avatar.jpg?n=1") },
            { ImageLoader.loadCenterInsideWithFolder(it, "page2.jpg") },
            { ImageLoader.loadRounded(it, "page3.jpg") },
        )
        for (load in loads) {
            val view = ImageView(activity)
            activity.setContentView(view, ViewGroup.LayoutParams(40, 40))
            load(view)
            val deadline = System.currentTimeMillis() + 5000
            // Loading is asynchronous, so the looper is idled until a drawable arrives or 5
            // seconds of wall time pass.
            while (view.drawable == null && System.currentTimeMillis() < deadline) looper.idle()
            assertNotNull(view.drawable)
        }
        assertTrue(await<Bitmap> { ImageLoader.loadBitmap(activity, "page1.jpg", it) } is Bitmap)
        // A missing file makes await return the failure as its code and message.
        assertEquals("0 error", await<Bitmap> { ImageLoader.loadBitmap(activity, "missing.jpg", it) })
    }

    @Test
    fun toastsShowTheirTextOnceAndNothingWhenEmpty() {
        ToastUtils.showToast("已解锁")
        ToastUtils.showToast("")
        // The empty text shows no toast.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("已解锁", ShadowToast.getTextOfLatestToast())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToastUtils.showWindowToast(activity, "第一行<br>第二行")
        ToastUtils.showWindowToast(activity, "又一条")
        val decor = activity.window.decorView as ViewGroup
        // Window toasts are children of the decor view with the id windowToast.
        val toasts = { (0 until decor.childCount).map { decor.getChildAt(it) }.filter { it.id == R.id.windowToast } }
        // <br> has become a newline, and the second call added nothing while the first toast was
        // showing.
        assertEquals("第一行\n第二行", (toasts().single() as TextView).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        // After 3.5s the toast is gone, so the next call can show one.
        assertTrue(toasts().isEmpty())
        ToastUtils.showWindowToast(activity, "又一条")
        assertEquals("又一条", (toasts().single() as TextView).text.toString())
    }

    private class ProbeDialog(activity: Activity) : BaseDialog(activity) {
        val events = ArrayList<String>()
        /**
         * Any layout will do; the probe only records lifecycle calls.
         */
        override fun getLayoutRes() = R.layout.dialog_task
        override fun initViews() {}
        override fun onResumed() { events.add("resumed") }
        override fun onPaused() { events.add("paused") }
    }

    @Test
    fun baseDialogLaysOutAndFollowsItsOwnersLifecycle() {
        val dialog = ProbeDialog(Robolectric.buildActivity(Activity::class.java).setup().get())
        dialog.setFullScreen()
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.window!!.attributes.height)
        // applyLayout sets the gravity and a width equal to the screen width less the margin.
        dialog.applyLayout(Gravity.BOTTOM, 100)
        assertEquals(ScreenUtils.getScreenWidth() - 100, dialog.window!!.attributes.width)
        assertEquals(Gravity.BOTTOM, dialog.window!!.attributes.gravity)

        // A lifecycle owner driven by hand; its events reach the dialog, which observes it.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.addObserver(dialog)
        dialog.show()
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        assertEquals(listOf("resumed", "paused"), dialog.events)
        assertTrue(dialog.isShowing)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Resume and pause reach onResumed and onPaused while the dialog stays up; destroy
        // dismisses it.
        assertFalse(dialog.isShowing)
    }
}
