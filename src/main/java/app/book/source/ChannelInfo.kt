package app.book.source

import android.content.pm.PackageManager
import app.state.AppState

object ChannelInfo {

    /**
     * The app's channel, from the manifest's meta-data UMENG_CHANNEL; "" when it has none.
     */
    fun getChannel(): String {
        val context = AppState.getContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}
