/*
 * Loads remote images through Glide, either into an ImageView with a transform or as a Bitmap
 * handed to a callback. Every load turns the given name into a .webp address by filling a URL
 * template from AppState's app config. buildUri formats the whole string into imagePath2, while
 * buildFolderUri keeps only the bare file name and formats it, with a folder, into imagePath1.
 * View loads share disk caching and use one drawable as both the placeholder and the error image.
 */
package app.book.source

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.state.AppState
import callback.ResultCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ImageLoader {

    fun loadBitmap(
        context: Context,
        url: String?,
        callback: ResultCallback<Bitmap>?) {
        // Runs on an IO-dispatched scope because submit().get() blocks until the image is decoded.
        // Any exception, including a missing template, leaves bitmap null.
        CoroutineScope(Dispatchers.IO).launch {
            var bitmap: Bitmap? = null
            try {
                bitmap = Glide.with(context)
                    .asBitmap()
                    .load(buildFolderUri(url))
                    .submit()
                    .get()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The callback is always reached on the main thread: onSuccess with the bitmap,
            // otherwise onError with code 0 and the text error.
            withContext(Dispatchers.Main) {
                bitmap?.let {
                    callback?.onSuccess(it)
                } ?: callback?.onError(0, "error")
            }
        }
    }

    fun loadCenterInside(
        imageView: ImageView,
        s: String?,
        @DrawableRes placeHolder: Int = 0
    ) {
        val requestOptions = RequestOptions.centerInsideTransform()
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .placeholder(placeHolder)
            .error(placeHolder)
        // An exception while starting the request, such as a missing template, is ignored and the
        // view keeps what it showed.
        try {
            // Unlike the other view loaders, this passes the whole string to buildUri rather than
            // stripping it to a file name.
            Glide.with(imageView.context)
                .load(buildUri(s))
                .apply(requestOptions)
                .into(imageView)
        } catch (_: Exception) {
        }
    }

    fun loadCircle(
        imageView: ImageView,
        s: String?,
        @DrawableRes placeHolder: Int = 0
    ) {
        val requestOptions = RequestOptions.bitmapTransform(CircleCrop())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .placeholder(placeHolder)
            .error(placeHolder)
        try {
            Glide.with(imageView.context)
                .load(buildFolderUri(s))
                .apply(requestOptions)
                .into(imageView)
        } catch (_: Exception) {
        }
    }


    fun loadCenterInsideWithFolder(
        imageView: ImageView,
        s: String?,
        @DrawableRes placeHolder: Int = 0
    ) {
        val requestOptions = RequestOptions.centerInsideTransform()
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .placeholder(placeHolder)
            .error(placeHolder)
        try {
            Glide.with(imageView.context)
                .load(buildFolderUri(s))
                .apply(requestOptions)
                .into(imageView)
        } catch (_: Exception) {
        }
    }

    fun loadRounded(
        imageView: ImageView,
        s: String?,
        round: Int = ScreenUtils.dpToPx(6f),
        @DrawableRes placeHolder: Int = 0
    ) {
        // round is passed to RoundedCorners as a corner radius in pixels.
        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(round))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .placeholder(placeHolder)
            .error(placeHolder)
        try {
            Glide.with(imageView.context)
                .load(buildFolderUri(s))
                .apply(requestOptions)
                .into(imageView)
        } catch (_: Exception) {
        }
    }

    fun buildUri(s: String?): Any {
        // Every .jpg in the string becomes .webp, so covers/a.jpg becomes covers/a.webp before it
        // is formatted in; a null name stays null.
        val fileName = s?.replace(".jpg", ".webp")
        return Uri.parse(String.format(AppState.getAppJson().imagePath2!!, fileName))
    }

    fun buildFolderUri(
        s: String?,
        folder: String = "images"
    ): Any {
        // For example, x/y/a.jpg?v=2 reduces to a.webp, and with the default folder the template
        // receives images and a.webp, in that order.
        val fileName = RandomUtil.getFileName(s).replace(".jpg", ".webp")
        return Uri.parse(String.format(AppState.getAppJson().imagePath1!!, folder, fileName))
    }
}
