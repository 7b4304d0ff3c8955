// Stand-in for the native core that unpacks the app's packed assets; that library is not in the
// project and its assets are plain files here. It unpacks and decodes nothing: it hands the named
// asset's own bytes on as Base64 text, the form that BookRepository.decodeTypeJson reads.
package com.kotlin

import android.content.Context
import android.util.Base64

object Core {
    fun typeJson(context: Context, name: String): String {
        val bytes = context.assets.open(name).use { it.readBytes() }
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
