/*
 * Composes the launcher screen by hand, because the dialog has its own window outside the
 * activity's view tree. The activity's decor is drawn first and dimmed with half-transparent
 * black, then the dialog's decor is drawn centred over it. printTexts walks only the dialog's
 * views.
 */
package com.suite.cope.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command (README): starts the Application and the launcher as a device would, runs the
 * main looper through the unlock dialog's delay, prints the texts on screen and writes
 * target/screen.png. Left out of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Six seconds passes the dialog delay, which ScreenTest places between 4 and 5 seconds
        // after launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val dialog = ShadowDialog.getLatestDialog() ?: error("no dialog on screen")
        val dialogView = dialog.window!!.decorView
        printTexts(dialogView)

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        canvas.drawColor(Color.argb(128, 0, 0, 0))
        // Centres the dialog by half the size difference: a 480px screen and a 400px dialog shift
        // x by 40.
        canvas.translate(((root.width - dialogView.width) / 2).toFloat(), ((root.height - dialogView.height) / 2).toFloat())
        dialogView.draw(canvas)
        // A relative path, resolved against the working directory; the target folder must already
        // exist, or the stream cannot open.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen ${root.width}x${root.height} written to target/screen.png")
    }

    private fun printTexts(view: View) {
        // An invisible view cuts off its whole branch, so hidden steps print nothing; visible
        // texts print in depth-first order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
