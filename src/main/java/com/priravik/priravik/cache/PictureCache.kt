package com.priravik.priravik.cache

import android.graphics.Bitmap
import com.priravik.priravik.ui.interfaces.Refreshable

/** Pictures by URL (splash logo, car and driver photos), loaded off the calling thread. */
interface PictureCache {

    /**
     * The picture when it is at hand, else null: it is then downloaded in the background (kept
     * across launches when keepOnDisk) and the registered screens are refreshed.
     */
    fun loadBitmap(url: String?, keepOnDisk: Boolean): Bitmap?

    fun register(screen: Refreshable)

    fun unregister(screen: Refreshable)
}
