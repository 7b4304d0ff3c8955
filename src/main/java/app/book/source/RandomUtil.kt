/*
 * Stateless conversions, most of which turn missing or malformed input into a default such as an
 * empty string, 0 or false instead of throwing. getFileName gives ImageLoader.buildFolderUri bare
 * file names, htmlToText renders the text of ToastUtils' window toast, and openUrl reports its own
 * failure through ToastUtils.
 */
package app.book.source

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.text.HtmlCompat
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.random.Random
import app.state.AppState

object RandomUtil {

    fun getFileName(s: String?): String {
        if (s == null) return ""
        var result = s
        // The query is cut first so that a slash inside it is not taken as the last separator:
        // a/b/c.jpg?p=x/y gives c.jpg. A name with no slash is returned whole.
        if (result.contains("?")) {
            result = result.substring(0, result.indexOf("?"))
            val lastIndexOf = result.lastIndexOf(File.separator)
            if (lastIndexOf != -1) {
                result = result.substring(lastIndexOf + 1)
            }
        } else {
            val lastIndexOf = result.lastIndexOf(File.separator)
            if (lastIndexOf != -1) {
                result = result.substring(lastIndexOf + 1)
            }
        }
        return result
    }

    fun getDate(): String {
        return SimpleDateFormat("yyyy-MM-dd").format(Date())
    }

    fun htmlToText(s: String?): CharSequence? {
        return try {
            // Null is parsed as empty text; if parsing throws, the raw string is returned instead.
            HtmlCompat.fromHtml(
                s ?: "",
                HtmlCompat.FROM_HTML_MODE_COMPACT
                        or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE
                        or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                        or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                        or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                        or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH,
            )
        } catch (e: Exception) {
            s
        }
    }

    fun anyContains(list: MutableList<String?>?, str: String): Boolean {
        // Matches substrings rather than whole items, and skips null items.
        if (list.isNullOrEmpty()) return false
        for (s in list) {
            if (s?.contains(str) == true) return true
        }
        return false
    }

    fun formatCount(i: Int): String {
        if (i < 10000) {
            return i.toString()
        }
        // Counts from 10000 up are shown in units of ten thousand to two decimals with no suffix,
        // so 12345 gives 1.23.
        return String.format("%.2f", i / 10000.0)
    }

    fun openUrl(
        url: String,
        context: Context = AppState.getContext(),
    ) {
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW
                ).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    // NEW_TASK allows starting from the default AppState context, which need not
                    // be an activity. If no app handles the URL, the exception message is toasted.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse(url)
                })
        } catch (e: Exception) {
            ToastUtils.showToast(e.message)
        }
    }

    fun parseInt(s: String?): Int {
        return s?.toIntOrNull() ?: 0
    }

    fun randomInt(min: Int, max: Int): Int {
        if (min == max) return max
        // Both bounds are inclusive because nextInt excludes its upper bound, so (1, 3) yields 1,
        // 2 or 3; min must not exceed max.
        return Random.nextInt(min, max + 1)
    }

    /**
     * How many ids a comma-separated text holds, e.g. "1,2" gives 2; null or blank gives 0.
     */
    fun count(ids: String?): Int {
        return ids?.split(",")?.count { it.isNotBlank() } ?: 0
    }
}
