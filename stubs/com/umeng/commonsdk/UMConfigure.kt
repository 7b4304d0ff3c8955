// Stand-in for Umeng's analytics SDK, which no registry serves: it logs what it receives.
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {
    fun preInit(context: Context, appKey: String?, channel: String?) {
        Log.i("UMConfigure", "preInit appKey=$appKey channel=$channel")
    }
}
