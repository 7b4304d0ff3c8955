/*
 * Posts a task to the main looper after a delay, or runs it at once on the caller's thread when
 * the delay is not positive.
 */
package app.book.source

import android.os.Handler
import android.os.Looper

object MainThread {

    fun runOnMainDelayed(runnable: Runnable, delayMs: Long) {
        if (delayMs <= 0) {
            runnable.run()
        } else {
            Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs)
        }
    }
}
