/*
 * Shows messages either as a long system toast through AppState's context or as a styled TextView
 * laid directly over an activity's window content. The window variant builds a new view on each
 * call, anchors it near the bottom of the decor view and schedules its own removal, so no caller
 * has to dismiss it.
 */
package app.book.source

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.state.AppState
import com.suite.cope.draw.R

object ToastUtils {

    fun showToast(s: String?) {
        // Null or empty text shows nothing, but whitespace-only text still shows.
        if (AdConfigChecker.isNotEmpty(s)) {
            Toast.makeText(AppState.getContext(), s, Toast.LENGTH_LONG).show()
        }
    }

    fun showWindowToast(activity: Activity?, s: String?) {
        // Skips activities that are already finishing, whose windows are about to go away.
        if (activity == null || activity.isFinishing) return
        val decorView = activity.window.decorView as ViewGroup
        // Only one window toast exists per decor view, and it is removed after 3.5 seconds, the
        // length of a long toast. While one is present, later calls do nothing and their text is
        // dropped.
        if (decorView.findViewById<View?>(R.id.windowToast) == null) {
            val textView = TextView(decorView.context)
            textView.id = R.id.windowToast
            val d16 = ScreenUtils.dpToPx(16f)
            // Full width minus 16dp on each side, 82dp tall, and raised 120dp above the bottom
            // edge.
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(82f)
            )
            layoutParams.setMargins(
                d16, 0, d16, ScreenUtils.dpToPx(120f)
            )
            layoutParams.gravity = Gravity.BOTTOM
            textView.setTextColor(ContextCompat.getColor(decorView.context, com.kwad.sdk.R.color.white))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            textView.gravity = Gravity.CENTER
            textView.setLineSpacing(0f, 1.5f)
            textView.setBackgroundResource(R.drawable.bg_toast_window)
            decorView.addView(textView, layoutParams)
            decorView.postDelayed({ decorView.removeView(textView) }, 3500L)
            // Text passes through htmlToText, so simple markup in s is rendered.
            textView.text = RandomUtil.htmlToText(s)
        }
    }

    fun clear() {}
}
