/*
 * Keeps per-install counters and profile fields in KeyValueStore and uses them to decide whether a
 * timed UserDialog may appear. Location data from three sources is reduced to lists of non-empty
 * strings and passed to handleLocationRule, which saves the list and may set the persistent
 * "block" flag. That flag switches getDailyLimit from the fixed free limit to the vip value of
 * AppState's Block, and schedule checks that limit before posting a dialog. The handler and dialog
 * fields live in a singleton, so every caller shares them, and showDialog keeps at most one dialog
 * open by holding it until its dismiss listener clears it.
 */
package app.state

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import app.book.source.AdConfigChecker
import app.book.source.ChannelInfo
import app.book.source.KeyValueStore
import app.book.source.Logger
import app.book.source.RandomUtil
import com.google.gson.Gson
import com.caldalor.entity.Location
import com.caldalor.entity.LocationApi
import com.caldalor.entity.LocationBD
import com.caldalor.ui.dialog.UserDialog

object AdPlayState {

    private var freeLimit = 5
    /**
     * Per-book limit of 10: isMoreBookLimitReached turns true once the stored count for a book id
     * reaches 10.
     */
    private var bookLimit = 5 + 5
    /**
     * Replaced on each delayed schedule; cancelPending and schedule clear callbacks only on the
     * most recent instance.
     */
    private var handler: Handler?=null
    /**
     * Non-null while a dialog created by showDialog is open; onDialogDismissed resets it so a
     * later call can build a new one.
     */
    private var dialog: UserDialog? = null

    fun hasCurrent(): Boolean {
        return getCurrentCount()>0
    }

    /**
     * Read, add one, write back, and return the new total, so a stored 3 becomes and returns 4.
     */
    fun incrementVideoCount(): Int {
        val video = KeyValueStore.getInt("video",0) + 1
        KeyValueStore.putInt("video",video)
        Logger.logDebug("addVideoCount-->$video")
        return video
    }

    fun getAvatar(): String {
        return KeyValueStore.getString("avatar","")?:""
    }

    /**
     * The key embeds bookId as text, so a null id reads and writes the key "more_book_null".
     */
    fun getMoreBookCount(bookId: String?): Int {
        return KeyValueStore.getInt("more_book_$bookId",0)
    }

    fun getBookLimit(): Int {
        return bookLimit
    }

    fun getNick(): String {
        return KeyValueStore.getString("nick","")?:""
    }

    fun getUid(): String {
        return KeyValueStore.getString("uid","0")?:"0"
    }

    fun getVideoCount(): Int {
        return KeyValueStore.getInt("video",0)
    }

    fun getCurrentCount(): Int {
        return KeyValueStore.getInt("current",0)
    }

    fun getDailyLimit(): Int {
        // vip is force-unwrapped, so a blocked install whose Block has no vip throws
        // NullPointerException here.
        return if (isBlocked()){
            AppState.getBlock().vip!!
        }else{
            freeLimit
        }
    }

    fun refreshUserInfo(context: Context = AppState.getContext()){
        val appJson = AppState.getAppJson()
        // Each field is filled only while empty, with an entry picked at the index
        // RandomUtil.randomInt(0,9) returns, so the lists in the app JSON need an entry at that
        // index.
        if (AdConfigChecker.isEmpty(KeyValueStore.getString("uid"))){
            val uid = appJson.uid?.get(RandomUtil.randomInt(0,9)) ?: ""
            KeyValueStore.putString("uid",uid)
        }
        if (AdConfigChecker.isEmpty(KeyValueStore.getString("nick"))){
            val nick = appJson.nick?.get(RandomUtil.randomInt(0,9)) ?: ""
            KeyValueStore.putString("nick",nick)
        }
        if (AdConfigChecker.isEmpty(KeyValueStore.getString("avatar"))){
            val img = appJson.avatar?.get(RandomUtil.randomInt(0,9)) ?: ""
            KeyValueStore.putString("avatar",img)
        }
    }

    fun isBlocked(): Boolean {
        return KeyValueStore.getBoolean("block",false)
    }

    fun isCurrentLimitReached(): Boolean {
        // With the free limit of 5, a stored current of 5 already counts as reached.
        return getCurrentCount() >= getDailyLimit()
    }

    fun isMoreBookLimitReached(bookId: String?): Boolean {
        return getMoreBookCount(bookId) >= getBookLimit()
    }

    /**
     * Drops any pending dialog post; a dialog already on screen stays open.
     */
    fun cancelPending() {
        handler?.removeCallbacksAndMessages(null)
        handler?.removeMessages(0)
    }

    fun schedule(context: Context, delaySeconds: Int = 5) {
        // Cancelling before the limit check means a reached limit also leaves no older dialog
        // pending.
        handler?.removeCallbacksAndMessages(null)
        handler?.removeMessages(0)

        if (isCurrentLimitReached()){
            return
        }

        // Seconds become milliseconds, so the default 5 waits 5000 ms; zero or a negative value
        // shows the dialog at once.
        if (delaySeconds > 0){
            // Posts on the main looper so the dialog is built on the UI thread; the context stays
            // referenced by the lambda until it runs or is cancelled.
            handler = Handler(Looper.getMainLooper())
            handler?.postDelayed({
                showDialog(context)
            },(delaySeconds*1000).toLong())
        }else{
            showDialog(context)
        }
    }

    fun showDialog(context: Context?) {
        context?: return
        if (dialog?.isShowing == true){
            return
        }
        dialog = UserDialog(context).also {
            it.setOnDismissListener { dialog ->
                onDialogDismissed(dialog)
            }
            it.show()
        }
    }

    private fun onDialogDismissed(dialog: DialogInterface?) {
        this.dialog = null
    }

    fun incrementMoreBookCount(bookId: String?): Int {
        val moreBook = getMoreBookCount(bookId) + 1
        KeyValueStore.putInt("more_book_$bookId",moreBook)
        return moreBook
    }

    fun applyIpLocation(location: Location?) {
        // Returns when ipdata is missing; the fields are added in the order info1, info2, info3
        // and tagged as source 1.
        location?.ipdata?: return
        val list:ArrayList<String> = arrayListOf()
        location.ipdata?.info1?.takeIf { AdConfigChecker.isNotEmpty(it) }?.let { list.add(it) }
        location.ipdata?.info2?.takeIf { AdConfigChecker.isNotEmpty(it) }?.let { list.add(it) }
        location.ipdata?.info3?.takeIf { AdConfigChecker.isNotEmpty(it) }?.let { list.add(it) }
        handleLocationRule(list,1)
    }

    fun applyApiLocation(info: LocationApi?) {
        info?: return
        val list:ArrayList<String> = arrayListOf()
        info.country?.takeIf { AdConfigChecker.isNotEmpty(it) }?.let { list.add(it) }
        info.city?.takeIf { AdConfigChecker.isNotEmpty(it) }?.let { list.add(it) }
        info.regionName?.takeIf { AdConfigChecker.isNotEmpty(it) }?.let { list.add(it) }
        handleLocationRule(list,2)
    }

    fun applyBdLocation(location: LocationBD?) {
        val list:ArrayList<String> = arrayListOf()
        // Collects the location of every entry in data; with no entries the empty list is still
        // passed on and ignored there.
        location?.data?.takeIf { it.isNotEmpty() }?.forEach {
            it.location?.takeIf { loc -> AdConfigChecker.isNotEmpty(loc) }?.let { loc -> list.add(loc) }
        }
        handleLocationRule(list,3)
    }

    fun incrementCurrentCount() {
        val current = KeyValueStore.getInt("current",0) + 1
        KeyValueStore.putInt("current",current)
    }

    //定位命中屏蔽城市且渠道匹配时标记为屏蔽
    fun handleLocationRule(location: List<String>?, api: Int) {
        // An empty or null list returns before saving, so the previously saved location stays.
        if (location.isNullOrEmpty()){
            return
        }
        // Saved as a JSON array before the rule checks, so the location is stored even when no
        // block city or channel is configured.
        KeyValueStore.putString("location",Gson().toJson(location))

        val block = AppState.getBlock()
        val city = block.city ?: return
        if (city.isEmpty()){
            return
        }
        val channel = block.channel ?: return
        if (channel.isEmpty()){
            return
        }
        Logger.logDebug("位置：${location}，方案：$api")

        // Blocking needs a configured city that RandomUtil.anyContains finds in the list and the
        // current channel matching an entry of block.channel; the flag is only ever set to true
        // here.
        if (city.any { RandomUtil.anyContains(location.toMutableList(), it) }) {
            if (channel.any { AdConfigChecker.equal(it, ChannelInfo.getChannel()) }) {
                KeyValueStore.putBoolean("block",true)
            }
        }
    }
}
