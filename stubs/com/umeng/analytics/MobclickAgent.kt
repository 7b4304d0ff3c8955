// Stand-in for Umeng's analytics SDK, which no registry serves: it logs the events it receives.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    /**
     * This only logs; the real agent reports events.
     */
    fun onEvent(context: Context, eventId: String?) {
        Log.i("MobclickAgent", "onEvent $eventId")
    }

    fun onEventObject(context: Context, eventId: String?, map: Map<String, Any>) {
        Log.i("MobclickAgent", "onEventObject $eventId $map")
    }
}
