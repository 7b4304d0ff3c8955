/*
 * Serves book, cartoon, chapter, image and configuration data by parsing bundled assets with Gson,
 * with no network calls. Most asset names go through readAsset with its default encrypted flag,
 * which asks the native core for Base64 text and decodes it; names passed with false are read as
 * plain UTF-8 asset files. The fetch methods parse on an IO coroutine and hand the list to the
 * callback on the main thread, often after shuffling it. The load methods parse on the calling
 * thread and return the result directly. Chapter and image lookups share a per-book integer kept
 * in KeyValueStore, and loadChapters is the only method here that writes it.
 */
package app.book.source

import android.content.Context
import android.util.Base64
import app.state.AppState
import callback.ResultCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlin.Core
import com.caldalor.entity.AppJson
import com.caldalor.entity.Block
import com.caldalor.entity.Book
import com.caldalor.entity.BookDetail
import com.caldalor.entity.CartoonIndexItem
import com.caldalor.entity.CartoonItem
import com.caldalor.entity.Chapter
import com.caldalor.entity.Config
import com.caldalor.entity.Image
import com.caldalor.entity.Strong
import com.caldalor.entity.TaskConfig
import com.caldalor.net.entity.ResultData
import com.caldalor.net.entity.ResultDataList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BookRepository {
    /**
     * Set only by fetchByCategory and setLoading; while it is true, further fetchByCategory calls
     * return without invoking their callback.
     */
    private var loading = false

    /**
     * Lets callers set or clear the guard that fetchByCategory checks, apart from its own reset on
     * the main thread.
     */
    fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    fun loadAppJson(): AppJson {
        return Gson().fromJson(readAsset("json"), AppJson::class.java)
    }

    fun loadBlock(): Block {
        return Gson().fromJson(readAsset("block"), Block::class.java)
    }

    fun fetchByCategory(category: String, categoryType: String, callback: ResultCallback<List<Book>>?) {
        // Drops overlapping requests: a second call made before the first one reaches its
        // main-thread step simply returns, and its callback is never called.
        if (loading) return
        loading = true
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<Book>>() {}.type
            val result: ResultDataList<Book> = Gson().fromJson(readAsset("all"), type)
            // The list keeps asset order only when category and categoryType both equal these two
            // literals; any other pair, such as the first literal with a different type, gets a
            // shuffled copy.
            if ("全部" != category || "最新" != categoryType) {
                result.list = result.list?.shuffled() as MutableList<Book>?
            }
            withContext(Dispatchers.Main) {
                // Cleared on the main thread just before delivery, so a new request made from
                // inside the callback is accepted.
                loading = false
                callback?.onSuccess(result.list)
            }
        }
    }

    /**
     * Runs on the caller's thread, so the native decode and the parse both happen there.
     */
    fun fetchDetail(id: String?): BookDetail? {
        val type = object : TypeToken<ResultData<BookDetail>>() {}.type
        val result: ResultData<BookDetail> = Gson().fromJson(readAsset("detail"), type)
        return result.data
    }

    fun fetchCategory(category: String?, callback: ResultCallback<List<Book>>?) {
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<Book>>() {}.type
            val result: ResultDataList<Book> = Gson().fromJson(readAsset("category"), type)
            // Keeps asset order only when CategoryMatcher reports that the requested category
            // matches the app's categoryLike setting; otherwise the list is shuffled.
            if (!CategoryMatcher.matches(AppState.getAppJson().categoryLike, category)) {
                result.list = result.list?.shuffled() as MutableList<Book>?
            }
            withContext(Dispatchers.Main) {
                callback?.onSuccess(result.list)
            }
        }
    }

    fun fetchCartoonItems(callback: ResultCallback<List<CartoonItem>>?) {
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<CartoonItem>>() {}.type
            // Names passed with false are opened directly from assets with no Base64 step, unlike
            // the default reads.
            val result: ResultDataList<CartoonItem> = Gson().fromJson(readAsset("categoryIndex.json", false), type)
            withContext(Dispatchers.Main) {
                callback?.onSuccess(result.list)
            }
        }
    }

    fun fetchChangedItems(callback: ResultCallback<List<CartoonItem>>?) {
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<CartoonItem>>() {}.type
            val result: ResultDataList<CartoonItem> = Gson().fromJson(readAsset("changed.json", false), type)
            withContext(Dispatchers.Main) {
                callback?.onSuccess(result.list)
            }
        }
    }

    fun fetchCartoonIndex(callback: ResultCallback<List<CartoonIndexItem>>?) {
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<CartoonIndexItem>>() {}.type
            val result: ResultDataList<CartoonIndexItem> = Gson().fromJson(readAsset("index2.json", false), type)
            withContext(Dispatchers.Main) {
                callback?.onSuccess(result.list)
            }
        }
    }

    fun fetchImages(bookId: String?, chapterIds: String?, callback: ResultCallback<List<Image>>?) {
        // Key under which loadChapters stores the chosen chapter file number: cartoonId followed
        // by bookId, so a cartoonId of c and a bookId of 42 give c42.
        val detailId = AppState.getAppJson().cartoonId!! + bookId
        val savedId = KeyValueStore.getInt(detailId)
        // The bookJson pattern takes the stored number and then a second argument. That argument
        // is a value from RandomUtil.randomInt(0, 1) when RandomUtil.count reports more than one
        // for chapterIds, and otherwise chapterIds itself.
        val filePath = if (RandomUtil.count(chapterIds) > 1) {
            String.format(AppState.getAppJson().bookJson!!, savedId, RandomUtil.randomInt(0, 1))
        } else {
            String.format(AppState.getAppJson().bookJson!!, savedId, chapterIds)
        }
        // Only the read and parse run on IO, since the path is built on the calling thread. The
        // image file parses to a bare list rather than a ResultDataList wrapper.
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<List<Image>>() {}.type
            val result: List<Image> = Gson().fromJson(readAsset(filePath, false), type)
            withContext(Dispatchers.Main) {
                callback?.onSuccess(result)
            }
        }
    }

    fun fetchPrivateBooks(shuffle: Boolean, callback: ResultCallback<List<Book>>?) {
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<Book>>() {}.type
            val result: ResultDataList<Book> = Gson().fromJson(readAsset("private"), type)
            if (shuffle) {
                result.list = result.list?.shuffled() as MutableList<Book>?
            }
            withContext(Dispatchers.Main) {
                callback?.onSuccess(result.list)
            }
        }
    }

    /**
     * Runs synchronously and parses a bare List<Chapter> from a plain asset whose name comes from
     * the detailJson pattern.
     */
    fun loadChapters(bookId: String?): List<Chapter>? {
        val detailId = AppState.getAppJson().cartoonId!! + bookId
        var chapterId = KeyValueStore.getInt(detailId)
        val chapterFile: String
        // A positive stored value means a file was already picked for this book, so later calls
        // reuse the same one.
        if (chapterId > 0) {
            chapterFile = String.format(AppState.getAppJson().detailJson!!, chapterId)
        } else {
            // Pick a chapter file not used yet for this book and remember the choice
            val randomSet = KeyValueStore.getStringSet("randoms_$bookId")?.toMutableSet() ?: LinkedHashSet()
            // Once the set holds any number it is emptied, so every candidate becomes available
            // again.
            if (randomSet.size >= 1) randomSet.clear()

            val available = ArrayList<Int>()
            // Candidates are the numbers in 1..1 that are not in the set; after the clear above,
            // that is just 1, so chapterId becomes 1.
            for (num in 1..1) {
                if (!randomSet.contains(num.toString())) available.add(num)
            }
            // The RandomUtil fallback is taken only when every candidate is already in the set.
            chapterId = if (available.isNotEmpty()) available.random() else RandomUtil.randomInt(1, 1)

            chapterFile = String.format(AppState.getAppJson().detailJson!!, chapterId)
            randomSet.add(chapterId.toString())
            KeyValueStore.putStringSet("randoms_$bookId", randomSet)
            // Stores the pick under the same cartoonId plus bookId key read at the top and by
            // fetchImages, so the next call takes the positive branch.
            KeyValueStore.putInt(AppState.getAppJson().cartoonId!! + bookId, chapterId)
        }
        val type = object : TypeToken<List<Chapter>>() {}.type
        return Gson().fromJson(readAsset(chapterFile, false), type)
    }

    /**
     * The delay runs inside the IO coroutine before the asset is read, so the caller's thread does
     * not wait; the result is always shuffled.
     */
    fun fetchDelayedOther(callback: ResultCallback<List<Book>>?, delayMillis: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            delay(delayMillis)
            val type = object : TypeToken<ResultDataList<Book>>() {}.type
            val result: ResultDataList<Book> = Gson().fromJson(readAsset("other"), type)
            result.list = result.list?.shuffled() as MutableList<Book>?
            withContext(Dispatchers.Main) {
                callback?.onSuccess(result.list)
            }
        }
    }

    /**
     * Synchronous counterpart of fetchDelayedOther that reads the same asset; shuffling is on by
     * default and can be turned off.
     */
    fun loadOtherBooks(shuffle: Boolean = true): List<Book>? {
        val type = object : TypeToken<ResultDataList<Book>>() {}.type
        val result: ResultDataList<Book> = Gson().fromJson(readAsset("other"), type)
        if (shuffle) {
            result.list = result.list?.shuffled() as MutableList<Book>?
        }
        return result.list
    }

    /**
     * Reads the more asset and always shuffles it before delivering it on the main thread.
     */
    fun fetchMore(id: String?, callback: ResultCallback<List<Book>>?) {
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<Book>>() {}.type
            val result: ResultDataList<Book> = Gson().fromJson(readAsset("more"), type)
            result.list = result.list?.shuffled() as MutableList<Book>?
            withContext(Dispatchers.Main) {
                callback?.onSuccess(result.list)
            }
        }
    }

    fun loadConfig(): Config? {
        return Gson().fromJson(readAsset("config"), Config::class.java)
    }

    /**
     * The context defaults to the app-wide one from AppState, so callers in this object never pass
     * one.
     */
    fun readAsset(fileName: String, encrypted: Boolean = true, context: Context = AppState.getContext()): String? {
        // Encrypted assets are resolved through the native core
        if (encrypted) {
            // Every name read without false takes this path, including the short names such as
            // json, block, config and task.
            return decodeTypeJson(fileName, context)
        }
        context.assets.open(fileName).use { stream ->
            val bytes = ByteArray(stream.available())
            stream.read(bytes)
            return String(bytes, Charsets.UTF_8)
        }
    }

    /**
     * Runs on whatever thread calls it, including the caller's thread when reached from the
     * synchronous load methods.
     */
    fun decodeTypeJson(name: String, context: Context): String {
        // The native core returns Base64 text; the decoded bytes are read as UTF-8 JSON.
        return String(
            Base64.decode(Core.typeJson(context, name), Base64.DEFAULT),
            Charsets.UTF_8
        )
    }

    fun loadStrong(): Strong {
        return Gson().fromJson(readAsset("strong"), Strong::class.java)
    }

    fun loadTaskConfig(): TaskConfig? {
        return Gson().fromJson(readAsset("task"), TaskConfig::class.java)
    }
}
