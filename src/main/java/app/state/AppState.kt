/*
 * Holds the Application, lazily loaded configuration objects and a return-from-background timer in
 * a singleton that is also registered as the activity lifecycle callback. init must run first: it
 * stores the application that getContext needs, opens KeyValueStore, loads the app JSON and fills
 * the user profile through AdPlayState, pre-initialises Umeng, starts the ad SDK and clears the
 * saved location when the day changes. The getters load from BookRepository on first use and fall
 * back to a default instance when loading yields null. The pause and resume callbacks measure how
 * long the app was away.
 */
package app.state

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.ads.AdManager
import app.book.source.AdConfigChecker
import app.book.source.BookRepository
import app.book.source.ChannelInfo
import app.book.source.KeyValueStore
import app.book.source.Logger
import app.book.source.RandomUtil
import com.caldalor.entity.AppJson
import com.caldalor.entity.Block
import com.caldalor.entity.Config
import com.caldalor.entity.Strong
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

object AppState: Application.ActivityLifecycleCallbacks {

    private var application: Application? = null

    private var config: Config? = null
    private var block: Block? = null
    private var strong: Strong? = null
    private var appJson: AppJson? = null

    private var inBackground = false        //是否在后台
    private var foregroundDuration = 0L     //上次离开的时长（毫秒）
    private var foregroundStart = 0L        //离开的时间点

    fun getAppJson(): AppJson{
        // A null load leaves the field null, so the next call retries the load and a new empty
        // AppJson is returned meanwhile.
        if (null == appJson){
            appJson = BookRepository.loadAppJson()
        }
        return appJson?: AppJson()
    }

    fun getForegroundSeconds(): Int {
        // Milliseconds become whole seconds, so 4500 ms gives 4; while away the value is 0.
        return if (foregroundDuration > 0){
            (foregroundDuration/1000).toInt()
        }else{
            0
        }
    }

    fun getBlock(): Block {
        if (null == block){
            block = BookRepository.loadBlock()
        }
        return block?: Block()
    }

    fun getConfig(): Config {
        if (null == config){
            config = BookRepository.loadConfig()
        }
        return config?: Config()
    }

    fun getStrong(): Strong {
        if (null == strong) {
            strong = BookRepository.loadStrong()
        }
        return strong?: Strong()
    }

    fun init(application: Application){
        application.registerActivityLifecycleCallbacks(this)
        this.application = application

        // Order matters: KeyValueStore must be initialised before onCreateConfig, because
        // refreshUserInfo reads and writes it.
        onCreateLog()
        onCreateStorage()
        onCreateConfig(application)
        AdManager.initAdSdk(getContext())
        // The "strong" flag is reset to false on every init.
        KeyValueStore.putBoolean("strong",false)
        handleGlobalStartDay()
    }

    fun isDebug(): Boolean {
        return false 
    }

    fun isTrial():Boolean{
        return false
    }

    fun getContext(): Context {
        // Throws NullPointerException if called before init has stored the application.
        return application?.applicationContext!!
    }

    fun unregister(application: Application){
        application.unregisterActivityLifecycleCallbacks(this)
    }

    //记录特定事件
    fun trackEvent(eventId: String?) {
        MobclickAgent.onEvent(getContext(), eventId)
    }

    //记录事件属性
    fun trackEventValue(eventId: String?, eventValue: String) {
        val channel = ChannelInfo.getChannel()
        // Sends only when both channel and value are non-empty; the map uses the channel name as
        // its key, so channel "x" and value "5" give {x=5}.
        if (AdConfigChecker.isNotEmpty(channel) && AdConfigChecker.isNotEmpty(eventValue)) {
            val map = HashMap<String, Any>()
            map[channel] = eventValue
            MobclickAgent.onEventObject(getContext(), eventId, map)
        }
    }

    private fun onCreateLog() {
        Logger.setEnabled(true)
    }

    private fun onCreateStorage() {
        KeyValueStore.init(getContext())
    }

    private fun onCreateConfig(application: Application){
        // Assigning the field directly lets getAppJson, and so refreshUserInfo, reuse this load.
        appJson = BookRepository.loadAppJson()
        AdPlayState.refreshUserInfo()
        UMConfigure.preInit(application, appJson?.umKey, ChannelInfo.getChannel())
    }

    //日期变化时重置保存的定位
    private fun handleGlobalStartDay() {
        val value = RandomUtil.getDate()
        val day = KeyValueStore.getString("today")
        // When the stored day differs from RandomUtil.getDate(), the new day is saved and the
        // location is blanked; the block flag is not touched.
        if (!AdConfigChecker.equal(value,day)){
            KeyValueStore.putString("today",value)
            KeyValueStore.putString("location","")
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // Only the first resume after a pause is measured, so moving between two activities
        // records the short gap between one pausing and the next resuming.
        if (inBackground) {
            inBackground = false
            foregroundDuration = System.currentTimeMillis() - foregroundStart
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Zeroed so getForegroundSeconds reports 0 while the app is away.
        if (!inBackground) {
            inBackground = true
            foregroundDuration = 0
            foregroundStart = System.currentTimeMillis()
        }
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

}
