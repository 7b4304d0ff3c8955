/*
 * Reads the system display metrics rather than any activity's; dpToPx rounds, so 48dp at density
 * 2.0 gives 96px.
 */
package app.book.source

import android.content.res.Resources
import kotlin.math.roundToInt

object ScreenUtils {

    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun dpToPx(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density).roundToInt()
    }
}
