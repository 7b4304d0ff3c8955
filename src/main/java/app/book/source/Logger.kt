/*
 * Wraps Android Log error and debug output behind one process-wide switch; a null tag falls back
 * to this object's canonical class name.
 */
package app.book.source

import android.util.Log

object Logger {

    private var enabled = true
    private val TAG = Logger::class.java.canonicalName

    fun logError(error: String, tag: String? = null) {
        if (enabled) {
            Log.e(tag ?: TAG, error)
        }
    }

    fun logDebug(log: String, tag: String? = null) {
        if (enabled) {
            Log.d(tag ?: TAG, log)
        }
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }
}
