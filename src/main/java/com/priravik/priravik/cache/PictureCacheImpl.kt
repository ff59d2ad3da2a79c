/*
 * Serves each picture from the first of three places that has it: an in-memory map, a file under
 * the cache directory named by the URL's hash code, or a download on a single background thread.
 * The loading set keeps a URL from being queued twice, and the finally block clears it, so a
 * failed download is tried again on the next request. A decoded download is kept in memory and
 * written to disk when a file was given. Every registered screen is then refreshed on the main
 * thread.
 */
package com.priravik.priravik.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.ui.interfaces.Refreshable
import java.io.File
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

class PictureCacheImpl : PictureCache {

    private val bitmaps = ConcurrentHashMap<String, Bitmap>()
    private val loading = ConcurrentHashMap.newKeySet<String>()
    private val screens = CopyOnWriteArraySet<Refreshable>()
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun loadBitmap(url: String?, keepOnDisk: Boolean): Bitmap? {
        if (url.isNullOrEmpty()) return null
        bitmaps[url]?.let { return it }
        val file = File(PriravikApplication.getContext().cacheDir, "pictures/" + url.hashCode())
        if (file.exists()) BitmapFactory.decodeFile(file.path)?.let { bitmaps[url] = it; return it }
        // With keepOnDisk false nothing is written, though a file saved by an earlier call is
        // still read.
        if (loading.add(url)) executor.execute { download(url, if (keepOnDisk) file else null) }
        return null
    }

    private fun download(url: String, file: File?) {
        try {
            val bytes = URL(url).readBytes()
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { bitmap ->
                bitmaps[url] = bitmap
                file?.run { parentFile?.mkdirs(); writeBytes(bytes) }
                mainHandler.post { screens.forEach { it.refreshViews() } }
            }
        } catch (e: Exception) {
            // The picture stays missing; the next loadBitmap tries again.
        } finally {
            loading.remove(url)
        }
    }

    override fun register(screen: Refreshable) {
        screens.add(screen)
    }

    override fun unregister(screen: Refreshable) {
        screens.remove(screen)
    }
}
