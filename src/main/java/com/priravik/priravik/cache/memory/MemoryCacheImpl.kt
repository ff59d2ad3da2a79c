/*
 * ConcurrentHashMap refuses null values, so put turns a null into a removal, which get then reads
 * back as null.
 */
package com.priravik.priravik.cache.memory

import java.util.concurrent.ConcurrentHashMap

class MemoryCacheImpl : MemoryCache {

    private val values = ConcurrentHashMap<String, Any>()

    /** Null when nothing is kept under the key. */
    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: String): T = values[key] as T

    override fun put(key: String, value: Any?) {
        if (value == null) values.remove(key) else values[key] = value
    }
}
