/*
 * Gives Robolectric tests a callback that records its answers, a way to wait for an asynchronous
 * answer by running the main looper, and a way to change the channel in the app's manifest
 * meta-data.
 */
package com.suite.cope.draw

import android.os.Looper
import callback.ResultCallback
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Keeps every answer a callback gets: the data, or "code message" for an error. */
class Answers<T> : ResultCallback<T> {
    val answers = ArrayList<Any?>()

    override fun onSuccess(data: T?) {
        answers.add(data)
    }

    override fun onError(code: Int, message: String?) {
        answers.add("$code $message")
    }
}

/** Runs the main looper until the callback handed to call has its one answer (5 s at most). */
fun <T> await(call: (ResultCallback<T>) -> Unit): Any? {
    val callback = Answers<T>()
    call(callback)
    val deadline = System.currentTimeMillis() + 5000
    // Idling runs posted tasks, such as the ad stub's callbacks; with no answer the loop ends at
    // the deadline, and single() then throws, as it does on two answers.
    while (callback.answers.isEmpty() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
    }
    return callback.answers.single()
}

/** Sets the channel that the manifest's meta-data gives the app. */
fun setChannel(channel: String) {
    val app = RuntimeEnvironment.getApplication()
    // This edits the installed package info in place, so only reads made after this call see the
    // new channel.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        .applicationInfo!!.metaData.putString("UMENG_CHANNEL", channel)
}
